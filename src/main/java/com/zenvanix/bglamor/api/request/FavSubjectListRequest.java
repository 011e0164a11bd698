/*
 * Loads one page of the user's favourite subjects, starting at the given offset, as
 * SubjectListJson. As with the product list, only the offset passed at construction is sent and no
 * page size is given.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;
import com.zenvanix.bglamor.api.json.SubjectListJson;

public class FavSubjectListRequest extends RetrofitSpiceRequest<SubjectListJson, BglamorAPI> {
    private int offset;
    
    public FavSubjectListRequest(int offset) {
        super(SubjectListJson.class, BglamorAPI.class);
        this.offset = offset;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public SubjectListJson loadDataFromNetwork() throws Exception {
        return getService().getFavSubjects(offset);
    }
}
