/*
 * Fetches the full category list from the API service as CategoryListJson. It takes no parameters,
 * so every instance makes the same call with the same retry policy.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.CategoryListJson;

public class CategoryRequest extends RetrofitSpiceRequest<CategoryListJson, BglamorAPI> {

    public CategoryRequest() {
        super(CategoryListJson.class, BglamorAPI.class);
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public CategoryListJson loadDataFromNetwork() throws Exception {
        return getService().getCategoryList();
    }
}
