/*
 * Posts a review comment for either a product or a collection and returns the server's raw string
 * reply. The endpoint is chosen at load time from the isProductReview flag.
 */
package com.zenvanix.bglamor.api.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.zenvanix.bglamor.api.inter.BglamorAPI;

public class AddReviewRequest extends RetrofitSpiceRequest<String, BglamorAPI> {
    private boolean isProductReview;
    private long id;
    private String comment;
    
    public AddReviewRequest(boolean isProductReview, long id, String comment) {
        super(String.class, BglamorAPI.class);
        this.isProductReview = isProductReview;
        this.id = id;
        this.comment = comment;
        setRetryPolicy(new BglamorRetryPolicy());
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        // When true, id goes to sendProductReview as a product id. When false, the same id goes to
        // sendCollectionReview as a collection id.
        if (isProductReview) {
            return getService().sendProductReview(id, comment);
        } else {
            return getService().sendCollectionReview(id, comment);
        }
    }
}
