/*
 * Declares the shop's HTTP API as a Retrofit interface, where each method maps to one endpoint
 * under /bg/api and a RestAdapter builds the object that turns a call into a request. Methods that
 * declare a return type run synchronously, so a call blocks its thread until the reply arrives.
 * The reply comes back either converted into one of the *Json classes below or as a raw String.
 * Those *Json classes treat status 0 as success and replace missing lists or objects with empty
 * ones, and their to...() methods copy the data into model objects. Paged listings send an offset
 * and a systime, and the home and favourite-product replies carry a systime of their own.
 */
package com.zenvanix.bglamor.api.inter;

import com.zenvanix.bglamor.api.json.ApplyPayJson;
import com.zenvanix.bglamor.api.json.ApplyQuickPayJson;
import com.zenvanix.bglamor.api.json.ApplyRefundResultJson;
import com.zenvanix.bglamor.api.json.CartItemListJson;
import com.zenvanix.bglamor.api.json.CategoryListJson;
import com.zenvanix.bglamor.api.json.CheckUpdateJson;
import com.zenvanix.bglamor.api.json.FavProductListJson;
import com.zenvanix.bglamor.api.json.GetBillingEmailJson;
import com.zenvanix.bglamor.api.json.GetCartSizeJson;
import com.zenvanix.bglamor.api.json.GetPayIndicatorJson;
import com.zenvanix.bglamor.api.json.HomeContentJson;
import com.zenvanix.bglamor.api.json.OrderCountsJson;
import com.zenvanix.bglamor.api.json.OrderDetailJson;
import com.zenvanix.bglamor.api.json.OrderResultJson;
import com.zenvanix.bglamor.api.json.OrderSummaryListJson;
import com.zenvanix.bglamor.api.json.ProductInfoJson;
import com.zenvanix.bglamor.api.json.ProductListJson;
import com.zenvanix.bglamor.api.json.PromoPopupJson;
import com.zenvanix.bglamor.api.json.QuickPayListJson;
import com.zenvanix.bglamor.api.json.ReviewListJson;
import com.zenvanix.bglamor.api.json.SeckillComingSoonJson;
import com.zenvanix.bglamor.api.json.SeckillContentJson;
import com.zenvanix.bglamor.api.json.SeckillNewArrivalJson;
import com.zenvanix.bglamor.api.json.ShippingAddressJson;
import com.zenvanix.bglamor.api.json.ShippingAddressListJson;
import com.zenvanix.bglamor.api.json.SliderJson;
import com.zenvanix.bglamor.api.json.StatusJson;
import com.zenvanix.bglamor.api.json.SubjectDetailsJson;
import com.zenvanix.bglamor.api.json.SubjectListJson;
import com.zenvanix.bglamor.api.json.UserInfoJson;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface BglamorAPI {


    /**
     * init
     */
    @GET("/bg/api/app/init")
    String init(
            @Header("advertising-id") String adId,
            @Header("android-id") String androidId,
            @Header("channel") String channel,
            @Header("imei") String imei,
            @Header("imsi") String imsi,
            @Header("telenum") String telenum,
            @Header("cpu") String cpu,
            @Header("cpucore") String cpuCore,
            @Header("network") String network,
            @Header("rooted") String root,
            @Header("mac") String mac,
            @Header("has-sim") String sim,
            @Header("lcdsize") String lcd,
            @Header("resolution") String resolution
    );


    /**
     * login
     */
    @FormUrlEncoded
    @POST("/bg/api/login")
    UserInfoJson login(
            @Field("account") String email,
            @Field("password") String password
    );

    /**
     * register
     */
    @FormUrlEncoded
    @POST("/bg/api/register")
    UserInfoJson register(
            @Field("account") String email,
            @Field("password") String password,
            @Field("nickname") String nickname,
            @Field("sex") int sex
    );

    /**
     * thirdLogin
     */
    @FormUrlEncoded
    @POST("/bg/api/thirdLogin")
    UserInfoJson thirdLogin(
            @Field("account") String uniqueId,
            @Field("source") int source,
            @Field("nickname") String nickname,
            @Field("sex") int sex,
            @Field("city") String city,
            @Field("country") String country,
            @Field("avator") String photo
    );

    /**
     * getUserInfo
     */
    @GET("/bg/api/user/detail")
    UserInfoJson getUserInfo();

    /**
     * updateProfile
     */
    @FormUrlEncoded
    @POST("/bg/api/user/update")
    UserInfoJson updateProfile(
            @Field("nickname") String nickName
    );

    /**
     * updateAvator
     */
    @Multipart
    @POST("/bg/api/user/update")
    UserInfoJson updateAvator(
            @Part("userImg") TypedFile photoFile
    );

    /**
     * getHomeContents
     */
    @GET("/bg/api/home/getAll")
    HomeContentJson getHomeContents(
            @Query("offset") int offset,
            @Query("systime") long systemTime
    );




    /**
     * addQuickPayAndPay
     */
    @GET("/bg/api/quickPay/add")
    StatusJson addQuickPayAndPay(
            @Query("quickpayId") String quickPayId,
            @Query("cardNumber") String last4Numbers,
            @Query("orderIds") String idList
    );


    /**
     * Takes no arguments, so the request is just GET /bg/api/popup/getInfo plus whatever the
     * RestAdapter adds to every request; the caller reads the popup data from the PromoPopupJson
     * it returns.
     */
    @GET("/bg/api/popup/getInfo")
    PromoPopupJson getPromoPopupInfo();

    /**
     * The int id replaces {id}, so getCheckVersion(42) requests /bg/api/app/getVersionInfo/42;
     * CheckUpdateJson.isValid() then requires both status 0 and a versions object in the reply.
     */
    @GET("/bg/api/app/getVersionInfo/{id}")
    CheckUpdateJson getCheckVersion(@Path("id") int id);


    /**
     * getProductReviewPreview
     */
    @GET("/bg/api/comment/product/preview/{id}")
    ReviewListJson getProductReviewPreview(@Path("id") long itemId);

    /**
     * getProductReviews
     */
    @GET("/bg/api/comment/product/getList/{id}")
    ReviewListJson getProductReviews(
            @Path("id") long productId,
            @Query("offset") int offset,
            @Query("systime") long systime
    );

    /**
     * getCollectionReviews
     */
    @GET("/bg/api/comment/collection/getList/{id}")
    ReviewListJson getCollectionReviews(
            @Path("id") long itemId,
            @Query("offset") int offset,
            @Query("systime") long systime
    );

    /**
     * sendCollectionReview
     */
    @FormUrlEncoded
    @POST("/bg/api/comment/collection/add/{id}")
    String sendCollectionReview(
            @Path("id") long collectionId,
            @Field("comment") String comment
    );

    /**
     * sendProductReview
     */
    @FormUrlEncoded
    @POST("/bg/api/comment/product/add/{id}")
    String sendProductReview(
            @Path("id") long productId,
            @Field("comment") String comment
    );

    /**
     * getSpecialProducts
     */
    @GET("/bg/api/product/getSpecialProducts")
    ProductListJson getSpecialProducts(
            @Query("category") String categoryValue,
            @Query("offset") int offset,
            @Query("systime") long systemTime
    );

    /**
     * getProducts
     */
    @GET("/bg/api/product/getProducts")
    ProductListJson getProducts(
            @Query("category") String categoryValue,
            @Query("offset") int offset,
            @Query("systime") long systemTime
    );

    /**
     * getProductInfo
     */
    @GET("/bg/api/product/getInfo/{id}")
    ProductInfoJson getProductInfo(@Path("id") long productId);

    /**
     * addSkuToCart
     */
    @GET("/bg/api/cart/add/{id}")
    String addSkuToCart(
            @Path("id") int skuId,
            @Query("count") int skuCount
    );

    /**
     * getSkusFromCart
     */
    @GET("/bg/api/cart/getList")
    CartItemListJson getSkusFromCart();

    /**
     * deleteSkuFromCart
     */
    @GET("/bg/api/cart/delete/{id}")
    String deleteSkuFromCart(@Path("id") int skuId);

    /**
     * updateSkuCount
     */
    @GET("/bg/api/cart/updateCount/{id}")
    String updateSkuCount(
            @Path("id") int skuId,
            @Query("count") int skuCount
    );

    /**
     * getCartSize
     */
    @GET("/bg/api/cart/getCartSize")
    GetCartSizeJson getCartSize();

    /**
     * placeOrder
     */
    @GET("/bg/api/order/add")
    OrderResultJson placeOrder(
            @Query("addressId") int addressId,
            @Query("ids") String cartItemIds
    );

    /**
     * rePurchase
     */
    @GET("/bg/api/order/addToCart")
    String rePurchase(@Query("orderId") String orderId);

    /**
     * getOrderCounts
     */
    @GET("/bg/api/order/getOrderCount")
    OrderCountsJson getOrderCounts();

    /**
     * getOrderList
     */
    @GET("/bg/api/order/getList")
    OrderSummaryListJson getOrderList(
            @Query("orderStatus") String orderStatus,
            @Query("offset") int offset
    );

    /**
     * getOrderDetail
     */
    @GET("/bg/api/order/getInfo")
    OrderDetailJson getOrderDetail(@Query("orderId") String orderId);

    /**
     * receiptOrder
     */
    @GET("/bg/api/order/receiptOrder")
    String receiptOrder(@Query("orderId") String orderId);


    /**
     * getQuickPayList
     */
    @GET("/bg/api/quickPay/getList")
    QuickPayListJson getQuickPayList();

    /**
     * applyQuickPay
     */
    @GET("/bg/api/quickPay/getInfo")
    ApplyQuickPayJson applyQuickPay(@Query("orderIds") String orderIds);

    /**
     * applyPay
     */
    @GET("/bg/api/pay/doPay")
    ApplyPayJson applyPay(@Query("orderIds") String orderIds);



    /**
     * addBillingEmail
     */
    @GET("/bg/api/user/addBillingEmail")
    StatusJson addBillingEmail(@Query("email") String email);


    /**
     * quickPay
     */
    @FormUrlEncoded
    @POST("/bg/api/quickPay/pay")
    StatusJson quickPay(
            @Field("quickPayId") String quickPayId,
            @Field("orderIds") String orderIds
    );

    /**
     * getPayIndicator
     */
    @GET("/bg/api/pay/indicator")
    GetPayIndicatorJson getPayIndicator();

    /**
     * setPaying
     */
    @GET("/bg/api/pay/payIng")
    StatusJson setPaying(@Query("orderIds") String orderIds);



    /**
     * getFavProducts
     */
    @GET("/bg/api/userLike/products")
    FavProductListJson getFavProducts(
            @Query("offset") int offset
    );

    /**
     * getFavSubjects
     */
    @GET("/bg/api/userLike/collections")
    SubjectListJson getFavSubjects(
            @Query("offset") int offset
    );

    /**
     * getTodaySeckill
     */
    @GET("/bg/api/sale/getTodaySeckill")
    SeckillNewArrivalJson getNewArrivalSeckill(
            @Query("offset") int offset,
            @Query("systime") long systime
    );

    /**
     * getTomorrowSeckill
     */
    @GET("/bg/api/sale/getTomorrowSeckill")
    SeckillComingSoonJson getComingSoonSeckill(
            @Query("offset") int offset,
            @Query("systime") long systime
    );

    /**
     * getAddressList
     */
    @GET("/bg/api/address/getList")
    ShippingAddressListJson getShippingAddressList();

    /**
     * addShippingAddress
     */
    @FormUrlEncoded
    @POST("/bg/api/address/add")
    String addShippingAddress(
            @Field("isDefault") int isDefault,
            @Field("firstName") String firstName,
            @Field("middleName") String middleName,
            @Field("lastName") String lastName,
            @Field("userPhone") String phone,
            @Field("userCountry") String userCountry,
            @Field("userState") String userState,
            @Field("userCity") String userCity,
            @Field("userAddress1") String userAddress1,
            @Field("userAddress2") String userAddress2,
            @Field("userZip") String userZip,
            @Field("countryCode") String code
    );

    /**
     * getShippingAddress
     */
    @GET("/bg/api/address/get/{id}")
    String getShippingAddress(@Path("id") int id);

    /**
     * getDefaultShippingAddress
     */
    @GET("/bg/api/address/getDefault")
    ShippingAddressJson getDefaultShippingAddress();

    /**
     * updateShippingAddress
     */
    @FormUrlEncoded
    @POST("/bg/api/address/update/{id}")
    String updateShippingAddress(
            @Path("id") int id,
            @Field("isDefault") int isDefault,
            @Field("firstName") String firstName,
            @Field("middleName") String middleName,
            @Field("lastName") String lastName,
            @Field("userPhone") String phone,
            @Field("userCountry") String userCountry,
            @Field("userState") String userState,
            @Field("userCity") String userCity,
            @Field("userAddress1") String userAddress1,
            @Field("userAddress2") String userAddress2,
            @Field("userZip") String userZip
    );

    /**
     * deleteShippingAddress
     */
    @GET("/bg/api/address/delete/{id}")
    String deleteShippingAddress(@Path("id") int id);

    /**
     * updateToDefault
     */
    @GET("/bg/api/address/updateDefault/{id}")
    String updateShippingAddressToDfault(@Path("id") int id);

    /**
     * getBillingEmail
     */
    @GET("/bg/api/user/getBillingEmail")
    GetBillingEmailJson getBillingEmail();




    /**
     * getCategoryList
     */
    @GET("/bg/api/category/getList")
    CategoryListJson getCategoryList();

    /**
     * Fetches the slider content on its own from getSlotInfo, while getHomeContents also delivers
     * slider data inside HomeContentJson, read there through getBanners().
     */
    @GET("/bg/api/home/getSlotInfo")
    SliderJson getSliderInfo();

    /**
     * Takes a long collection id, the same kind of id that getCollectionReviews,
     * sendCollectionReview, likeCollection and shareCollection use; the result type calls the item
     * a subject where the paths say collection.
     */
    @GET("/bg/api/collection/getInfo/{id}")
    SubjectDetailsJson getSubjectDetails(@Path("id") long collectionId);

    /**
     * Like and unlike are two separate endpoints, not a toggle.
     */
    @GET("/bg/api/product/like/{pid}")
    String likeProduct(@Path("pid") long productId);

    /**
     * Uses the same long product id as likeProduct; neither call takes a flag, so the client must
     * know the current like state to pick the right one.
     */
    @GET("/bg/api/product/unlike/{pid}")
    String unlikeProduct(@Path("pid") long productId);

    /**
     * Collection counterpart of likeProduct, with the id in the {cid} placeholder; the reply comes
     * back as a raw String for the caller to interpret.
     */
    @GET("/bg/api/collection/like/{cid}")
    String likeCollection(@Path("cid") long collectionId);

    /**
     * Reverses likeCollection for the same {cid}; as with products, the client chooses between the
     * like and unlike calls itself.
     */
    @GET("/bg/api/collection/unlike/{cid}")
    String unlikeCollection(@Path("cid") long collectionId);

    /**
     * Calls the product share endpoint with only the id in {pid}, so the request carries no share
     * target or channel.
     */
    @GET("/bg/api/product/share/{pid}")
    String shareProduct(@Path("pid") long productId);

    /**
     * Collection version of shareProduct; only the long collection id is sent, in {cid}, and the
     * raw String reply is returned.
     */
    @GET("/bg/api/collection/share/{cid}")
    String shareCollection(@Path("cid") long collectionId);

    /**
     * Fetches seckill content on its own, while HomeContentJson also carries seckill data through
     * getSeckillAndDiscountItems(), and getNewArrivalSeckill and getComingSoonSeckill page through
     * the today and tomorrow lists with offset and systime.
     */
    @GET("/bg/api/home/getSeckill")
    SeckillContentJson getSeckillInfo();

    /**
     * Posts a form with type, email and content; the feedback type is sent as a bare int code, so
     * the client and server must agree on what each value means.
     */
    @FormUrlEncoded
    @POST("/bg/api/app/feedback")
    StatusJson sendFeedback(
            @Field("type") int feedbackType,
            @Field("email") String fromEmail,
            @Field("content") String content
    );

    /**
     * Like getOrderDetail, receiptOrder and rePurchase, this takes the order id as a String and
     * sends it as the orderId query parameter of a GET rather than in the path.
     */
    @GET("/bg/api/order/cancelOrder")
    String cancelOrder(@Query("orderId") String orderId);


    /**
     * Posts the refund as a form with orderId, refundReason and refundDesc; on the reply,
     * isValid() is true only when status is 0, and getMsg() gives the server's text.
     */
    @FormUrlEncoded
    @POST("/bg/api/refund/doRefund")
    ApplyRefundResultJson applyRefund(
            @Field("orderId") String orderId,
            @Field("refundReason") String reason,
            @Field("refundDesc") String desc
    );
}
