/*
 * Collects the app's shared constants as public static final fields: build switches, server and
 * page addresses, request and result codes for screens, analytics event names, HTTP header, bundle
 * and settings keys, numeric codes for categories, orders, payments and content types, and
 * prefixes for keying network requests. The class holds no mutable state and runs no logic. Most
 * analytics event names are built by joining an action prefix such as Click_ to a suffix, so
 * changing a prefix renames every event built from it. Many groups are small integer codes that
 * callers compare by value, so renumbering one changes its meaning everywhere it is stored or
 * sent.
 */
package com.zenvanix.bglamor.util;

/**
 * Every member is static final, and the primitives and Strings built from literals or from other
 * such fields are compile-time constants, which Java copies into each referencing class when that
 * class is compiled; an edit here reaches a caller only after the caller is recompiled too.
 */
public class Constants {

    /**
     * 生产模式
     */
    public static final boolean PRODUCTION_MODE = true;
    /**
     * 发布版本
     */
    public static final boolean PUBLISH_TO_STORE = PRODUCTION_MODE && true;
    /**
     * 是否启用埋点
     */
    public static final boolean EVENT_TRACKING_ENABLED = PRODUCTION_MODE || false;
    /**
     * 功能开关
     */
    public static final boolean OPTION_MULTI_PRODUCT_CATEGORY_ENABLED = false;
    /**
     * Like the multi-category switch above, this is literal false and does not follow the mode
     * flag; with PRODUCTION_MODE true, PUBLISH_TO_STORE evaluates as true && true and
     * EVENT_TRACKING_ENABLED as true || false, so both of those are true.
     */
    public static final boolean OPTION_SUBJECT_SCENARIO_ENABLED = false;

    /**
     * 渠道
     */
    public static final String APP_CHANNEL = "GooglePlay";
    /**
     * 分析标签
     */
    public static final String TAG_STORE = APP_CHANNEL;
    /**
     * OS 标准标签
     */
    public static final String TAG_OS_ANDROID = "Android";


    /**
     * 服务器API地址
     */
    public static final String BASE_URL = "http://api.store.example";

    /**
     * 产品详情在WEB展示
     */
    public static final String PRODUCT_DETAILS_URL =
            "http://static.store.example/inapp/product/details.html?id=";

    /**
     * aliexpress m站 h5地址前缀
     */
    public static final String MOBILE_ALIEXPRESS_HTTP_PREFIX = "http://m.aliexpress.com/";
    /**
     * Paired with the plain-http prefix above; the two differ only in scheme, and both end with
     * the slash after the host, so a prefix test against either one needs that slash in the tested
     * address.
     */
    public static final String MOBILE_ALIEXPRESS_HTTPS_PREFIX = "https://m.aliexpress.com/";

    /**
     * JS Bridge
     */
    public static final String JS_BRIDGE_OBJECT_NAME = "BGlamor";

    /**
     * 默认H5响应编码
     */
    public static final String DEFAULT_WEB_ENCODING_NAME = "GBK";

    public static final int GREET_CODE = 2;

    /**
     * 拼接参数, 用于标记Android端
     */
    public static final String URL_APPEND_PARAM_BOS_ANDROID = "bos=Android";

    /**
     * 图片信息
     */
    public static final String JPEG_EXT = ".jpg";
    /**
     * One value serves as both width and height, so a crop at this default is square, 240 by 240.
     */
    public static final int DEFAULT_CROP_IMAGE_WIDTH_HEIGHT = 240;
    /**
     * 2048 is 2 KiB when read as a byte count.
     */
    public static final int DEFAULT_BUFFER_SIZE = 2048;

    /**
     * 默认SPLASH DELAY
     */
    public static final long SPLASH_DELAY = 2000;

    /**
     * Logout Result Code
     */
    public static final int RESULT_CODE_LOGOUT = 0x01;
    /**
     * Zero, distinct from RESULT_CODE_LOGOUT (0x01). REQUEST_CODE_SETTING below is also 0, but
     * request codes and result codes are separate values on the Android activity-result path, so
     * the overlap does not collide.
     */
    public static final int RESULT_CODE_NONE = 0;
    /**
     * 设置 RequestCode
     */
    public static final int REQUEST_CODE_SETTING = 0;

    /**
     * 下单 RequestCode
     */
    public static final int REQUEST_CODE_PLACE_ORDER = 0x692;
    /**
     * 查看评论 RequestCode
     */
    public static final int REQUEST_CODE_REVIEWS = 0x690;
    /**
     * 选择国家 RequestCode
     */
    public static final int REQUEST_CODE_SELECT_COUNTRY = 0x694;
    /**
     * 选择州 RequestCode
     */
    public static final int REQUEST_CODE_SELECT_STATE = 0x696;
    /**
     * 添加邮箱 RequestCode
     */
    public static final int REQUEST_CODE_ADD_BILLING_EMAIL = 0x698;
    /**
     * 选择城市 RequestCode
     */
    public static final int REQUEST_CODE_SELECT_CITY = 0x69A;

    /**
     * 下单成功 ResultCode
     */
    public static final int RESULT_CODE_PLACE_ORDER_SUCCESS = 0x7D0;
    /**
     * 添加评论成功 ResultCode
     */
    public static final int RESULT_CODE_ADD_REVIEWS = 0x691;
    /**
     * 购物车数据错误 ResultCode
     */
    public static final int RESULT_CODE_CART_ITEM_ERROR = 0x693;
    /**
     * 国家信息 ResultCode
     */
    public static final int RESULT_CODE_COUNTRY_CONTENT = 0x695;
    /**
     * 州信息 ResultCode
     */
    public static final int RESULT_CODE_STATE_CONTENT = 0x697;
    /**
     * 邮箱信息 ResultCode
     */
    public static final int RESULT_CODE_BILLING_EMAIL = 0x699;
    /**
     * 城市信息 ResultCode
     */
    public static final int RESULT_CODE_CITY_CONTENT = 0x69B;

    /**
     * The flags are the strings "0" and "1" rather than booleans or ints, so compare them with
     * equals: == on Strings compares references and can fail for equal text read from a server or
     * from storage.
     */
    public static final String NO = "0";
    public static final String YES = "1";

    /**
     * 60 * 1000 = 60,000 ms. The product is computed in int and then widened to long, which is
     * exact because it is far below the int limit.
     */
    public static final long MINUTE_MILLIS = 60 * 1000;
    /**
     * MINUTE_MILLIS is long, so this is long arithmetic: 60 × 60,000 = 3,600,000 ms.
     */
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * 12 × 3,600,000 = 43,200,000 ms. The name has no _MILLIS suffix, but the unit is still
     * milliseconds.
     */
    public static final long HALF_DAY = 12 * HOUR_MILLIS;
    /**
     * 10 × 60,000 = 600,000 ms.
     */
    public static final long TEN_MINUTE_MILLIS = 10 * MINUTE_MILLIS;
    /**
     * 5 * 1000 = 5,000 ms, computed in int and widened to long, like the minute value above.
     */
    public static final long FIVE_SECOND_MILLIS = 5 * 1000;
    /**
     * One second in milliseconds. Dividing a millisecond count by it gives whole seconds, e.g.
     * 5,000 / 1000 = 5; the remainder is dropped in integer division.
     */
    public static final long TIME_UNIT_MILLIS = 1000;

    /**
     * These are key names used for lookup, not the API keys themselves; the actual key values must
     * be supplied wherever these names are resolved.
     */
    public static final String META_KEY_FLURRY_API_KEY = "FLURRY_API_KEY";
    public static final String META_KEY_APPSFLYER_DEV_KEY = "APPSFLYER_DEV_KEY";

    /**
     * Flurry事件参数
     */
    public static final String FLURRY_EVENT_PARAMS_KEY_URL = "Url";
    /**
     * Parameter names attached to analytics events are single capitalized words; the event names
     * themselves come from the action-prefixed constants further down.
     */
    public static final String FLURRY_EVENT_PARAMS_KEY_TYPE = "Type";
    public static final String FLURRY_EVENT_PARAMS_KEY_CATEGORY = "Category";
    public static final String FLURRY_EVENT_PARAMS_KEY_CONTENT = "Content";
    public static final String FLURRY_EVENT_PARAMS_KEY_ID = "Id";
    public static final String FLURRY_EVENT_PARAMS_KEY_NAME = "Name";
    public static final String FLURRY_EVENT_PARAMS_KEY_STEP = "Step";
    public static final String FLURRY_EVENT_PARAMS_KEY_STATUS = "Status";
    public static final String FLURRY_EVENT_PARAMS_KEY_USER = "User";

    /**
     * Flurry事件Action
     */
    public static final String FLURRY_EVENT_ACTION_CLICK = "Click_";
    /**
     * Each action prefix ends in an underscore, so joining it with a suffix gives names like
     * Complete_Purchase. Dropping the underscore would change every derived event name.
     */
    public static final String FLURRY_EVENT_ACTION_COMPLETE = "Complete_";
    public static final String FLURRY_EVENT_ACTION_JS_OPEN = "JsOpen_";
    /**
     * Only FLURRY_LOAD_URL below uses this prefix, giving "Load_Url".
     */
    public static final String FLURRY_EVENT_ACTION_LOAD = "Load_";
    /**
     * Used by the product, strategy and subject skim events: Skim_Product, Skim_Strategy and
     * Skim_Subject.
     */
    public static final String FLURRY_EVENT_ACTION_SKIM = "Skim_";
    public static final String FLURRY_EVENT_ACTION_VIEW = "View_";

    /**
     * Flurry事件
     */
    public static final String FLURRY_OPEN_APP = "OpenApp";

    /**
     * Resolves to "Load_Url"; it is still a compile-time constant because both operands are
     * constants.
     */
    public static final String FLURRY_LOAD_URL = FLURRY_EVENT_ACTION_LOAD + "Url";

    /* Activity List */
    public static final String FLURRY_CLICK_199_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "199Products";
    /* Activity Detail */
    public static final String FLURRY_CLICK_199_CART = FLURRY_EVENT_ACTION_CLICK + "199Cart";

    /* Category List */
    public static final String FLURRY_CLICK_CATEGORY_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "CategoryProducts";
    /* Category Detail */
    public static final String FLURRY_CLICK_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "Products";


    /* Main Tab */
    public static final String TAB_TAG_HOME = "TabHome";
    /**
     * Tab tags are plain strings with no analytics prefix; each is distinct, so a tag matches a
     * single tab.
     */
    public static final String TAB_TAG_ITEM = "TabItem";
    public static final String TAB_TAG_199_ITEM = "Tab199";
    public static final String TAB_TAG_PROFILE = "TabProfile";

    /* Home */
    public static final String FLURRY_CLICK_HOME_CART = FLURRY_EVENT_ACTION_CLICK + "HomeCart";
    /**
     * Resolves to "Click_HomeProducts". Home-screen events share the Click_ prefix, so they differ
     * from each other only in the suffix.
     */
    public static final String FLURRY_CLICK_HOME_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "HomeProducts";
    public static final String FLURRY_CLICK_DISCOUNT = FLURRY_EVENT_ACTION_CLICK + "Discount";
    public static final String FLURRY_CLICK_WISH_LIST = FLURRY_EVENT_ACTION_CLICK + "WishList";
    public static final String FLURRY_CLICK_FLASH_SALE = FLURRY_EVENT_ACTION_CLICK + "FlashSale";
    public static final String FLURRY_CLICK_SPECIAL_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "SpecialProducts";
    public static final String FLURRY_CLICK_NOTIFICATION = FLURRY_EVENT_ACTION_CLICK + "Notification";
    /**
     * The suffix contains its own underscore, so the full name "Click_Carousel_Content" has two;
     * splitting on underscores to recover the action would give three parts here.
     */
    public static final String FLURRY_CLICK_CAROUSEL_CONTENT = FLURRY_EVENT_ACTION_CLICK + "Carousel_Content";
    public static final String FLURRY_CLICK_CLOSE_PROMO_POPUP = FLURRY_EVENT_ACTION_CLICK + "ClosePromoPopup";
    public static final String FLURRY_CLICK_PRODUCT_OF_PROMO_POPUP = FLURRY_EVENT_ACTION_CLICK + "ProductOfPromoPopup";


    /* Try Pay */
    public static final String FLURRY_CLICK_TRY_PAY = FLURRY_EVENT_ACTION_CLICK + "TryPay";
    /**
     * Resolves to "Click_TC".
     */
    public static final String FLURRY_CLICK_TC = FLURRY_EVENT_ACTION_CLICK + "TC";
    public static final String FLURRY_CLICK_PAYMENT = FLURRY_EVENT_ACTION_CLICK + "Payment";
    public static final String FLURRY_CLICK_DELETE_FROM_CART = FLURRY_EVENT_ACTION_CLICK + "DeleteFromCart";
    /**
     * Resolves to "Click_RelatedProducts", although the field sits in the checkout group.
     */
    public static final String FLURRY_CLICK_RELATED_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "RelatedProducts";
    public static final String FLURRY_CLICK_PLACE_ORDER = FLURRY_EVENT_ACTION_CLICK + "PlaceOrder";
    public static final String FLURRY_CLICK_GET_IN = FLURRY_EVENT_ACTION_CLICK + "GetIn";
    /**
     * Resolves to "Click_CartStartShopping". The order-list counterpart, Click_OrderStartShopping,
     * is defined further down, so the two screens report separately.
     */
    public static final String FLURRY_CLICK_CART_START_SHOPPING = FLURRY_EVENT_ACTION_CLICK + "CartStartShopping";

    /* Strategy List */
    public static final String FLURRY_CLICK_STRATEGY = FLURRY_EVENT_ACTION_CLICK + "Strategy";
    /* Subject List */
    public static final String FLURRY_CLICK_SUBJECTS = FLURRY_EVENT_ACTION_CLICK + "Subjects";


    /* Fav Subject List */
    public static final String FLURRY_CLICK_FAV_SUBJECTS = FLURRY_EVENT_ACTION_CLICK + "FavSubjects";
    /* Fav Strategy List */
    public static final String FLURRY_CLICK_FAV_STRATEGY = FLURRY_EVENT_ACTION_CLICK + "FavStrategy";
    /* Fav Product List */
    public static final String FLURRY_CLICK_FAV_PRODUCTS = FLURRY_EVENT_ACTION_CLICK + "FavProducts";


    /**
     * Resolves to "Click_NotificationSwitch". The On and Off strings just below are named as the
     * two states of that switch.
     */
    public static final String FLURRY_CLICK_NOTIFICATION_SWITCH = FLURRY_EVENT_ACTION_CLICK + "NotificationSwitch";
    /**
     * Capitalized words, unlike the "0"/"1" strings of YES and NO.
     */
    public static final String SWITCH_ON = "On";
    public static final String SWITCH_OFF = "Off";

    /* My Orders */
    public static final String FLURRY_CLICK_GOTO_MY_ORDERS = FLURRY_EVENT_ACTION_CLICK + "GotoMyOrders";
    /**
     * "Click_CartMyOrders" and "Click_GotoMyOrders" above are separate events from the plain
     * "Click_MyOrders", so each entry point to the order list is counted on its own.
     */
    public static final String FLURRY_CLICK_CART_MY_ORDERS = FLURRY_EVENT_ACTION_CLICK + "CartMyOrders";
    public static final String FLURRY_CLICK_MY_ORDERS = FLURRY_EVENT_ACTION_CLICK + "MyOrders";
    /**
     * Pay and repurchase clicks are split between the list ("...InList") and detail
     * ("...InDetail") screens, giving four distinct names.
     */
    public static final String FLURRY_CLICK_PAY_IN_LIST = FLURRY_EVENT_ACTION_CLICK + "PayInList";
    public static final String FLURRY_CLICK_REPURCHASE_IN_LIST = FLURRY_EVENT_ACTION_CLICK + "RepurchaseInList";
    public static final String FLURRY_CLICK_PAY_IN_DETAIL = FLURRY_EVENT_ACTION_CLICK + "PayInDetail";
    public static final String FLURRY_CLICK_REPURCHASE_IN_DETAIL = FLURRY_EVENT_ACTION_CLICK + "RepurchaseInDetail";
    /**
     * The string is "Click_ToPayOrders", not the field name's wording, so searches of analytics
     * data must use the value.
     */
    public static final String FLURRY_CLICK_AWAITING_PAYMENT_ORDERS = FLURRY_EVENT_ACTION_CLICK + "ToPayOrders";
    /**
     * The value is "Click_ToConfirmOrders".
     */
    public static final String FLURRY_CLICK_AWAITING_CONFIRMATION_ORDERS = FLURRY_EVENT_ACTION_CLICK + "ToConfirmOrders";
    /**
     * The field says RECEIPT_ORDER but the event string is "Click_ConfirmOrder".
     */
    public static final String FLURRY_CLICK_RECEIPT_ORDER = FLURRY_EVENT_ACTION_CLICK + "ConfirmOrder";
    public static final String FLURRY_CLICK_CANCEL_ORDER = FLURRY_EVENT_ACTION_CLICK + "CancelOrder";
    public static final String FLURRY_CLICK_CONTINUE_PAY = FLURRY_EVENT_ACTION_CLICK + "ContinuePay";
    public static final String FLURRY_CLICK_APPLY_REFUND = FLURRY_EVENT_ACTION_CLICK + "ApplyRefund";
    public static final String FLURRY_CLICK_APPLY_RETURN = FLURRY_EVENT_ACTION_CLICK + "ApplyReturn";
    /**
     * Resolves to "Click_OrderStartShopping".
     */
    public static final String FLURRY_CLICK_ORDER_START_SHOPPING = FLURRY_EVENT_ACTION_CLICK + "OrderStartShopping";


    /**
     * "Complete_Purchase", distinct from "Complete_PurchaseInTryPay" further down, so the two
     * checkout paths are counted apart.
     */
    public static final String FLURRY_COMPLETE_PURCHASE = FLURRY_EVENT_ACTION_COMPLETE + "Purchase";

    /* Product Intro */
    public static final String FLURRY_VIEW_PRODUCT_INTRO = FLURRY_EVENT_ACTION_VIEW + "ProductIntro";

    /* Buy */
    public static final String FLURRY_CLICK_BUY = FLURRY_EVENT_ACTION_CLICK + "Buy";
    /**
     * Resolves to "Click_ColorSizeSelector".
     */
    public static final String FLURRY_CLICK_COLOR_SIZE_SELECTOR = FLURRY_EVENT_ACTION_CLICK + "ColorSizeSelector";
    /**
     * Resolves to "Click_AddToCart".
     */
    public static final String FLURRY_CLICK_ADD_TO_CART = FLURRY_EVENT_ACTION_CLICK + "AddToCart";

    /* Product Detail */
    public static final String FLURRY_CLICK_PRODUCT_CONTINUE_SHOPPING = FLURRY_EVENT_ACTION_CLICK + "ProductContinueShopping";
    /**
     * The value is "Click_ProductGoToCart", with a capital T that the field name does not show.
     */
    public static final String FLURRY_CLICK_PRODUCT_GOTO_CART = FLURRY_EVENT_ACTION_CLICK + "ProductGoToCart";
    public static final String FLURRY_CLICK_VK_SHARE_PRODUCT = FLURRY_EVENT_ACTION_CLICK + "VkShareProduct";
    public static final String FLURRY_CLICK_TRY_SHARE_PRODUCT = FLURRY_EVENT_ACTION_CLICK + "TryShareProduct";
    public static final String FLURRY_CLICK_PRODUCT_SIZE_TABLE = FLURRY_EVENT_ACTION_CLICK + "ProductSizeTable";
    public static final String FLURRY_CLICK_PRODUCT_VIEW_ALL = FLURRY_EVENT_ACTION_CLICK + "ProductViewAll";
    public static final String FLURRY_CLICK_PRODUCT_DETAIL_CART = FLURRY_EVENT_ACTION_CLICK + "ProductDetailCart";
    /**
     * The suffix carries an underscore, giving "Click_Product_Category".
     */
    public static final String FLURRY_CLICK_PRODUCT_CATEGORY = FLURRY_EVENT_ACTION_CLICK + "Product_Category";
    /**
     * Resolves to "Skim_Product".
     */
    public static final String FLURRY_SKIM_PRODUCT = FLURRY_EVENT_ACTION_SKIM + "Product";

    /* JS Open */
    public static final String FLURRY_JS_OPEN_STRATEGY = FLURRY_EVENT_ACTION_JS_OPEN + "Strategy";
    /**
     * JS-open events share the "JsOpen_" prefix and name the kind of page opened: Strategy,
     * Category, Product, Subject or H5.
     */
    public static final String FLURRY_JS_OPEN_CATEGORY = FLURRY_EVENT_ACTION_JS_OPEN + "Category";
    public static final String FLURRY_JS_OPEN_PRODUCT = FLURRY_EVENT_ACTION_JS_OPEN + "Product";
    public static final String FLURRY_JS_OPEN_SUBJECT = FLURRY_EVENT_ACTION_JS_OPEN + "Subject";
    /**
     * Resolves to "JsOpen_H5".
     */
    public static final String FLURRY_JS_OPEN_H5 = FLURRY_EVENT_ACTION_JS_OPEN + "H5";

    /* Strategy Detail */
    public static final String FLURRY_CLICK_PRODUCT_OF_STRATEGY = FLURRY_EVENT_ACTION_CLICK + "ProductOfStrategy";
    /**
     * Strategy sharing has two events: "Click_VkShareStrategy" here and "Click_TryShareStrategy"
     * below.
     */
    public static final String FLURRY_CLICK_VK_SHARE_STRATEGY = FLURRY_EVENT_ACTION_CLICK + "VkShareStrategy";
    public static final String FLURRY_CLICK_TRY_SHARE_STRATEGY = FLURRY_EVENT_ACTION_CLICK + "TryShareStrategy";
    /**
     * Resolves to "Skim_Strategy".
     */
    public static final String FLURRY_SKIM_STRATEGY = FLURRY_EVENT_ACTION_SKIM + "Strategy";

    /* Subject Detail */
    public static final String FLURRY_CLICK_PRODUCT_OF_SUBJECT = FLURRY_EVENT_ACTION_CLICK + "ProductOfSubject";
    /**
     * Subject sharing mirrors the strategy pair: "Click_VkShareSubject" and
     * "Click_TryShareSubject".
     */
    public static final String FLURRY_CLICK_VK_SHARE_SUBJECT = FLURRY_EVENT_ACTION_CLICK + "VkShareSubject";
    public static final String FLURRY_CLICK_TRY_SHARE_SUBJECT = FLURRY_EVENT_ACTION_CLICK + "TryShareSubject";
    public static final String FLURRY_SKIM_SUBJECT = FLURRY_EVENT_ACTION_SKIM + "Subject";
    /**
     * Listed in the subject group but resolves to "Click_ProductOfFlashSale".
     */
    public static final String FLURRY_CLICK_PRODUCT_OF_FLASH_SALE = FLURRY_EVENT_ACTION_CLICK + "ProductOfFlashSale";


    /**
     * Resolves to "Click_CustomerService".
     */
    public static final String FLURRY_CLICK_CUSTOMER_SERVICE = FLURRY_EVENT_ACTION_CLICK + "CustomerService";
    public static final String FLURRY_CLICK_FEEDBACK = FLURRY_EVENT_ACTION_CLICK + "Feedback";
    public static final String FLURRY_CLICK_RETURN_POLICY = FLURRY_EVENT_ACTION_CLICK + "ReturnPolicy";
    public static final String FLURRY_CLICK_PRIVACY_POLICY = FLURRY_EVENT_ACTION_CLICK + "PrivacyPolicy";
    /**
     * Resolves to "Click_Logout".
     */
    public static final String FLURRY_CLICK_LOGOUT = FLURRY_EVENT_ACTION_CLICK + "Logout";

    /* Profile */
    public static final String FLURRY_CLICK_PROFILE_CART = FLURRY_EVENT_ACTION_CLICK + "ProfileCart";

    /**
     * Resolves to "Click_VkShareApp".
     */
    public static final String FLURRY_CLICK_VK_SHARE_APP = FLURRY_EVENT_ACTION_CLICK + "VkShareApp";

    /**
     * Flurry Events
     */
    public static final String FLURRY_COMPLETE_REGISTRATION = FLURRY_EVENT_ACTION_COMPLETE + "Registration";
    /**
     * Resolves to "Complete_PurchaseInTryPay".
     */
    public static final String FLURRY_COMPLETE_PURCHASE_IN_TRY_PAY = FLURRY_EVENT_ACTION_COMPLETE + "PurchaseInTryPay";
    /**
     * A bare name with no action prefix, so it does not change if a prefix is edited.
     */
    public static final String FLURRY_PAY_FAILURE = "PayFailure";
    /**
     * Written as a literal equal to the Click_ prefix plus "ContinueShopping" rather than built by
     * concatenation, so a change to FLURRY_EVENT_ACTION_CLICK would not reach it.
     */
    public static final String FLURRY_CLICK_CONTINUE_SHOPPING = "Click_ContinueShopping";

    /**
     * Payment-failure step labels are camel-case strings, and most match their field names word
     * for word.
     */
    public static final String PAY_FAILURE_STEP_APPLY_QUICKPAY_INVALID = "ApplyQuickPayInvalid";
    /**
     * "ApplyPayInvalid" and "ApplyQuickPayInvalid" above differ only by "Quick", so a step
     * comparison must use the full string.
     */
    public static final String PAY_FAILURE_STEP_APPLY_PAY_INVALID = "ApplyPayInvalid";
    /* QuickPay Info Null 信息 */
    public static final String PAY_FAILURE_STEP_QUICKPAY_INFO_NULL = "QuickPayInfoNull";
    /* QuickPay Info Invalid信息 */
    public static final String PAY_FAILURE_STEP_QUICKPAY_INFO_INVALID = "QuickPayInfoInvalid";
    /* GetQuickPayInfo Fail 信息 */
    public static final String PAY_FAILURE_STEP_GET_QUICKPAY_INFO_FAIL = "GetQuickPayInfoFail";
    /* QuickPay Invalid 信息 */
    public static final String PAY_FAILURE_STEP_QUICKPAY_INVALID = "QuickPayInvalid";
    /* QuickPay Fail信息 */
    public static final String PAY_FAILURE_STEP_QUICKPAY_FAIL = "QuickPayFail";
    /* ApplyPay Fail信息 */
    public static final String PAY_FAILURE_STEP_APPLY_PAY_FAIL = "ApplyPayFail";
    /* ApplyQuickPay Fail信息 */
    public static final String PAY_FAILURE_STEP_APPLY_QUICKPAY_FAIL = "ApplyQuickPayFail";
    /* AddQuickPayInfo Fail信息 */
    public static final String PAY_FAILURE_STEP_ADD_QUICKPAY_INFO_FAIL = "AddQuickPayInfoFail";
    /* AddQuickPayInfo Invalid信息 */
    public static final String PAY_FAILURE_STEP_ADD_QUICKPAY_INFO_INVALID = "AddQuickPayInfoInvalid";
    /* GarnoDex Fail信息 */
    public static final String PAY_FAILURE_STEP_OCEAN_PAY_FAIL = "GarnoDexFail";

    //系统默认ID
    public static final int DEFAULT_EVENT_ID = -1;
    /**
     * The "all categories" marker is a String, while the concrete categories below are ints, so
     * the two cannot be compared directly.
     */
    public static final String CATEGORY_ALL = "All";
    /**
     * −1 sits below the 0–12 range used by the other category codes. DEFAULT_EVENT_ID above is
     * also −1, but they are separate fields with separate meanings.
     */
    public static final int CATEGORY_LATEST = -1;
    /**
     * Zero is the lowest non-negative category code.
     */
    public static final int CATEGORY_HYBRID = 0;
    /**
     * The concrete categories run from 1 to 12 with no gaps, continuing through PARTY, HOUSEHOLD
     * and FESTIVAL below; a new one would take 13.
     */
    public static final int CATEGORY_CLOTH = 1;
    public static final int CATEGORY_SHOE = 2;
    public static final int CATEGORY_BAG = 3;
    public static final int CATEGORY_UNDERWEAR = 4;
    public static final int CATEGORY_ACCESSORIES = 5;
    public static final int CATEGORY_CHILDREN = 6;
    public static final int CATEGORY_BEAUTY = 7;
    public static final int CATEGORY_TREND = 8;
    /**
     * Nine; the next three, 10 to 12, carry their own doc comments.
     */
    public static final int CATEGORY_OFFICE = 9;
    /**
     * 派对
     */
    public static final int CATEGORY_PARTY = 10;
    /**
     * 家居
     */
    public static final int CATEGORY_HOUSEHOLD = 11;
    /**
     * 节日
     */
    public static final int CATEGORY_FESTIVAL = 12;

    /**
     * 产品大类目菜单标签
     */
    public static final int LABEL_CATEGORY_CATEGORY = 0x01;
    /**
     * 产品颜色尺寸菜单标签
     */
    public static final int LABEL_CATEGORY_COLOR = 0x2;

    /**
     * 请求头 Keys
     */
    public static final String HEADER_KEY_TOKEN = "token";
    /**
     * Header names are lowercase and hyphenated. Servers treat HTTP header names
     * case-insensitively, but exact spelling still matters for matching.
     */
    public static final String HEADER_KEY_USER_LOCALE = "user-locale";
    public static final String HEADER_KEY_ANDROID_ID = "android-id";
    public static final String HEADER_KEY_ADVERTISING_ID = "advertising-id";
    /**
     * "mac" and "imei" below are plain words with no hyphen.
     */
    public static final String HEADER_KEY_MAC = "mac";
    public static final String HEADER_KEY_IMEI = "imei";
    /**
     * The header string is "resolution".
     */
    public static final String HEADER_KEY_ROSULUTION = "resolution";
    //网络类型 1：WIFI  2：3G
    public static final String HEADER_KEY_NET = "network";
    //0：未root 1：root设备
    public static final String HEADER_KEY_ROOTED = "rooted";
    //0 ：不存在IMSI
    public static final String HEADER_KEY_IMSI = "imsi";
    //0 ：不存在电话号码
    public static final String HEADER_KEY_TELENUM = "telenum";
    //0：没有SIM卡 1：有SIM卡
    public static final String HEADER_KEY_HASSIM = "has-sim";
    /**
     * "cpu" and "cpucore" are separate headers.
     */
    public static final String HEADER_KEY_CPU = "cpu";
    public static final String HEADER_KEY_CPUCORE = "cpucore";
    public static final String HEADER_KEY_LCDSIZE = "lcdsize";
    public static final String HEADER_KEY_APP_VERSION = "app-version";
    /**
     * Header name "channel"; APP_CHANNEL near the top of the class holds a channel value.
     */
    public static final String HEADER_KEY_CHANNEL = "channel";

    /**
     * 通用标识符
     */
    public static final String NETWORK_WIFI = "1";
    /**
     * These strings match the network header codes in the comment above HEADER_KEY_NET: "1" for
     * WIFI and "2" for 3G.
     */
    public static final String NETWORK_3G = "2";

    public static final String BGLAMOR_GROUP_ID = "100755913";
    /**
     * Unlike the other fields this is an array, so it is not a compile-time constant and is not
     * copied into callers; they all share this single array object.
     */
    public static final String[] BGLAMOR_VK_SCOPE = {"friends", "wall", "photos", "nohttps", "messages", "groups"};
    /**
     * A comma-separated field list with no spaces, as one request parameter value.
     */
    public static final String VK_USER_SUMMARY_FIELDS = "id,first_name,last_name,sex,city,country,photo_200";
    /**
     * Each source line break falls right after a comma, so joining the pieces with + keeps every
     * separator and yields one unbroken comma list. Because every part is a literal, the result is
     * still a compile-time constant.
     */
    public static final String VK_USER_DETAILS_FIELDS = "id,first_name,last_name,sex,bdate,city,country,photo_50,photo_100," +
            "photo_200_orig,photo_200,photo_400_orig,photo_max,photo_max_orig,online,online_mobile,lists,domain,has_mobile," +
            "contacts,connections,site,education,universities,schools,can_post,can_see_all_posts,can_see_audio," +
            "can_write_private_message,status,last_seen,common_count,relation,relatives,counters";
    /**
     * A tag string for the share dialog.
     */
    public static final String VK_SHARE_DIALOG_TAG = "VK_SHARE_DIALOG";
    /**
     * Begins with '#', making it a hashtag-style string.
     */
    public static final String VK_SHARE_BGLAMOR_TAG = "#Bglamor";

    //版本说明中的换行占位符
    public static final String VERSION_NEW_LINE_REPLACEMENT_REG = "\\{n\\}";

    //SKU Key前缀
    public static final String KEY_SKU_PREFIX = "sku";

    //默认计数字符串
    public static final String DEFAULT_COUNTER_STR = "00";

    //默认开启线程数量
    public static final int DEFAULT_REQUEST_THREAD_COUNT = 5;

    //性别
    public static final int SEX_FEMALE = 1;
    /**
     * Male is 0 and female is 1 (declared just above).
     */
    public static final int SEX_MALE = 0;

    //版本更新状态
    public static final int VERSION_STATUS_DISABLED = 1;
    /**
     * Status codes 1 to 3: disabled, update through the store, or update from a URL.
     */
    public static final int VERSION_STATUS_STORE_UPDATE = 2;
    public static final int VERSION_STATUS_URL_UPDATE = 3;
    /**
     * Shares the value 1 with VERSION_STATUS_DISABLED, but it is a separate code and is not a
     * status.
     */
    public static final int CHECK_UPDATE_ANDROID = 1;

    /**
     * 登录失败情况
     */
    public static final int SIGNIN_WRONG_PASSWORD = 1;
    /**
     * Value 2. REGISTER_ACCOUNT_ALREADY_EXIST below is also 2, so the code is read by which
     * request returned it.
     */
    public static final int SIGNIN_ACCOUNT_NOT_EXIST = 2;
    /**
     * 注册失败情况
     */
    public static final int REGISTER_ACCOUNT_ALREADY_EXIST = 2;

    /**
     * 商品标签
     */
    public static final int ITEM_TAG_NONE = 0;
    /**
     * Item tags 0 to 2: none, new and hot.
     */
    public static final int ITEM_TAG_NEW = 1;
    public static final int ITEM_TAG_HOT = 2;

    //显示回到顶部的阈值
    public static final int ITEM_SHOW_TO_TOP_THRESHOLD = 2;

    //首页显示回到顶部的阈值
    public static final int HOME_SHOW_TO_TOP_THRESHOLD = 3;

    /**
     * 每1个每2个节点
     */
    public static final int DAILY_1_DOT_CHECK_SEQ = 1;
    /**
     * Sequence 2, pairing with DAILY_1_DOT_CHECK_SEQ = 1 and with the two daily dot-indicator
     * check-time settings keys further down.
     */
    public static final int DAILY_2_DOT_CHECK_SEQ = 2;

    /**
     * 分隔字符
     */
    public static final String SPLIT_CHAR = ",";
    /**
     * Bundle extra keys are lowercase snake_case; the sender and the receiver must use the same
     * string for the value to be found.
     */
    public static final String BUNDLE_KEY_CATEGORY_ID = "category_id";
    public static final String BUNDLE_KEY_CATEGORY_NAME = "category_name";
    public static final String BUNDLE_KEY_CATEGORY_TAG = "category_tag";
    public static final String BUNDLE_KEY_PRODUCT_ID = "product_id";
    /**
     * "subtotal", "shipping_price" and "need_pay_price" below are separate keys, so each amount is
     * passed under its own name.
     */
    public static final String BUNDLE_KEY_SUBTOTAL = "subtotal";
    public static final String BUNDLE_KEY_SHIPPING_PRICE = "shipping_price";
    public static final String BUNDLE_KEY_DIRECT_HIDE = "direct_hide";
    /**
     * The plural keys ("cart_item_ids", "cart_item_error_messages", "order_ids") are set apart
     * from the singular ones, so one extra can carry a list while another carries a single id.
     */
    public static final String BUNDLE_KEY_CART_ITEM_IDS = "cart_item_ids";
    public static final String BUNDLE_KEY_CART_ITEM_ERROR_MESSAGES = "cart_item_error_messages";
    public static final String BUNDLE_KEY_NEED_PAY_PRICE = "need_pay_price";
    /**
     * The same string, "billing_email", as SETTING_KEY_BILLING_EMAIL further down. Bundles and
     * settings are separate stores, so the equal names do not collide.
     */
    public static final String BUNDLE_KEY_BILLING_EMAIL = "billing_email";
    public static final String BUNDLE_KEY_ORDER_ID = "order_id";
    /**
     * Plural partner of "order_id" above.
     */
    public static final String BUNDLE_KEY_ORDER_IDS = "order_ids";
    public static final String BUNDLE_KEY_ORDER_PRICE = "order_price";
    /**
     * "select_home_tab"; the TAB_TAG_* strings further up are the tab tags.
     */
    public static final String BUNDLE_KEY_SELECT_HOME_TAB = "select_home_tab";
    public static final String BUNDLE_KEY_SUBJECT_ID = "subject_id";
    public static final String BUNDLE_KEY_STRATEGY_ID = "strategy_id";
    public static final String BUNDLE_KEY_CITY_NAME = "city_name";
    public static final String BUNDLE_KEY_STATE_NAME = "state_name";
    public static final String BUNDLE_KEY_COUNTRY_NAME = "country_name";
    public static final String BUNDLE_KEY_COMMENTS_ID = "comments_id";
    public static final String BUNDLE_KEY_CONTENT_TITLE = "content_title";
    public static final String BUNDLE_KEY_CONTENT_URL = "content_url";
    /**
     * "support_zoom", for a zoom choice passed with content_title and content_url.
     */
    public static final String BUNDLE_KEY_SUPPORT_ZOOM = "support_zoom";
    public static final String BUNDLE_KEY_IS_PRODUCT_REVIEW = "is_product_review";
    public static final String BUNDLE_KEY_ORDER_SET_PAYING = "order_set_paying";
    /**
     * "order_status"; the ORDER_STATUS_* ints further down are order status codes.
     */
    public static final String BUNDLE_KEY_ORDER_STATUS = "order_status";
    //修改用户信息类型标签
    public static final String BUNDLE_KEY_EDIT_PROFILE_WHAT = "edit_profile_what";
    //修改的用户昵称
    public static final String BUNDLE_KEY_EDIT_PROFILE_NICKNAME = "edit_profile_nickname";
    /**
     * "promo_popup" and "promo_popup_info" are distinct keys.
     */
    public static final String BUNDLE_KEY_PROMO_POPUP = "promo_popup";
    public static final String BUNDLE_KEY_PROMO_POPUP_INFO = "promo_popup_info";

    //修改用户信息类型
    public static final int EDIT_PROFILE_AVATOR_BY_CAMERA = 1;
    /**
     * Edit-profile codes 1 to 3: avatar by camera, avatar by photo, and nickname.
     */
    public static final int EDIT_PROFILE_AVATOR_BY_PHOTO = 2;
    /**
     * Shares the word NICKNAME with BUNDLE_KEY_EDIT_PROFILE_NICKNAME, but this one is an int code,
     * not a key.
     */
    public static final int EDIT_PROFILE_NICKNAME = 3;

    /**
     * 邮编长度
     */
    public static final int MAX_ZIP_CODE_LENGTH = 6;
    /**
     * With MAX_ZIP_CODE_LENGTH this gives a zip length range of 5 to 6.
     */
    public static final int MIN_ZIP_CODE_LENGTH = 5;

    /**
     * 分隔符
     */
    public static final String DOT_REG = "\\.";
    /**
     * A key string, "feedback_type"; the FEEDBACK_TYPE_* codes that follow are ints 1 to 4.
     */
    public static final String SETTING_FEEDBACK_TYPE = "feedback_type";
    //反馈类型
    public static final int FEEDBACK_TYPE_APP_PROBLEM = 1;
    /**
     * Suggest is 2; APP_PROBLEM is 1.
     */
    public static final int FEEDBACK_TYPE_SUGGEST = 2;
    public static final int FEEDBACK_TYPE_SHOP_PROBLEM = 3;
    /**
     * Four is the highest feedback type.
     */
    public static final int FEEDBACK_TYPE_CONTACT_CEO = 4;
    //跳转页面编辑模式
    public static final String BUNDLE_KEY_SHIPPING_ADDRESS_EDIT_MODE = "edit_mode";
    /**
     * The shipping-address keys are "edit_mode", "shipping_address_object" and
     * "shipping_address_id"; the first is shorter and drops the shipping prefix.
     */
    public static final String BUNDLE_KEY_SHIPPING_ADDRESS_OBJECT = "shipping_address_object";
    public static final String BUNDLE_KEY_SHIPPING_ADDRESS_ID = "shipping_address_id";
    //是否默认配送地址
    public static final int SHIPPING_ADDRESS_IS_DEFAULT = 1;
    /**
     * Default is 1 and not-default is 2, so 0 is neither.
     */
    public static final int SHIPPING_ADDRESS_IS_NOT_DEFAULT = 2;

    /**
     * 商品交易币种
     */
    public static final int CART_CURRENCY_TYPE_RUB = 1;
    /**
     * RUB is 1 and USD is 2. The currency labels CURRENCY_RUB and CURRENCY_USD further down are
     * strings and separate from these ints.
     */
    public static final int CART_CURRENCY_TYPE_USD = 2;

    /**
     * 购物车商品错误码
     */
    public static final int CART_ITEM_ERROR_CODE_OFF_SHELF = 1;
    /**
     * Off-shelf is 1 and not-enough-stock is 2; RESULT_CODE_CART_ITEM_ERROR near the top is a
     * separate result code.
     */
    public static final int CART_ITEM_ERROR_CODE_NOT_ENOUGH_STOCK = 2;

    /**
     * Account
     */
    public static final String DEFAULT_SETTING_NAME = "bglamor_setting";
    public static final String EMPTY = "";
    /**
     * A single space character.
     */
    public static final String BLANK = " ";
    /**
     * The regex source \s matches one whitespace character; for runs of whitespace a pattern needs
     * \s+.
     */
    public static final String BLANK_REG = "\\s";
    /**
     * A literal dot. String.split takes a regex, where "." matches any character, so splitting on
     * this gives empty pieces; DOT_REG above is the escaped form for splitting.
     */
    public static final String CHAR_DOT = ".";
    public static final String CHAR_AND = "&";
    /**
     * Same text as SPLIT_CHAR above, ",".
     */
    public static final String CHAR_COMMA = ",";
    /**
     * '[' and ']' are regex metacharacters, so these two need escaping before use in split or
     * replaceAll.
     */
    public static final String CHAR_LEFT_BRACKET = "[";
    public static final String CHAR_RIGHT_BRACKET = "]";
    public static final String CHAR_LINE = "-";
    /**
     * '?' is also a regex metacharacter.
     */
    public static final String CHAR_QUERY = "?";
    public static final String CHAR_SLASH = "/";
    public static final String CHAR_UNDERLINE = "_";
    /**
     * An uppercase letter X.
     */
    public static final String CHAR_X = "X";
    /**
     * Settings keys are lowercase snake_case names inside the store named by DEFAULT_SETTING_NAME.
     */
    public static final String SETTING_KEY_USER_ID = "uid";
    public static final String SETTING_KEY_NICKNAME = "nickname";
    public static final String SETTING_KEY_AVATOR = "avator";
    public static final String SETTING_KEY_TEMPORARY_AVATOR_PATH = "temporary_avator_path";
    public static final String SETTING_KEY_TEMPORARY_CROP_AVATOR_PATH = "temporary_crop_avator_path";
    /**
     * The same text, "token", as HEADER_KEY_TOKEN; one names a stored setting, the other an HTTP
     * header.
     */
    public static final String SETTING_KEY_TOKEN = "token";
    public static final String SETTING_KEY_BILLING_EMAIL = "billing_email";
    public static final String SETTING_KEY_SEX = "sex";
    /**
     * The two JPush keys hold the alias and the version tag; SUCCEED_SET_ALIAS_TAGS further down
     * is 0.
     */
    public static final String SETTING_KEY_JPUSH_UID_ALIAS = "jpush_uid_alias";
    public static final String SETTING_KEY_JPUSH_VERSION_TAG = "jpush_version_tag";
    /**
     * "request_thread_count"; DEFAULT_REQUEST_THREAD_COUNT above is 5.
     */
    public static final String SETTING_KEY_REQUEST_THREAD_COUNT = "request_thread_count";
    /**
     * The key ends in an underscore so that a suffix can be appended to form a full key, e.g.
     * "promo_time_" + "42" gives "promo_time_42".
     */
    public static final String SETTING_KEY_PROMO_TIME = "promo_time_";
    public static final String SETTING_KEY_PROMO_COUNT = "promo_count_";
    /**
     * Also a prefix ending in '_', so each appended suffix forms its own "greeted_…" key.
     */
    public static final String SETTING_KEY_GREETED = "greeted_";
    /**
     * The two daily dot-indicator keys differ only in "1" and "2", matching the
     * DAILY_*_DOT_CHECK_SEQ values.
     */
    public static final String SETTING_KEY_DAILY_1_DOT_INDICATOR_CHECK_TIME = "daily_1_dot_indicator_check_time";
    public static final String SETTING_KEY_DAILY_2_DOT_INDICATOR_CHECK_TIME = "daily_2_dot_indicator_check_time";
    public static final String SETTING_KEY_DAILY_PROMO_CHECK_TIME = "daily_promo_check_time";
    public static final String SETTING_KEY_NOTIFICATION_ENABLED = "notification_enabled";
    /**
     * Written with an underscore, "advertising_id", while HEADER_KEY_ADVERTISING_ID uses a hyphen.
     */
    public static final String SETTING_KEY_ADVERTISING_ID = "advertising_id";
    //用户总内存大小
    public static final String SETTING_KEY_MEMORY_SIZE = "memory_size";
    //是否是第一次打开应用
    public static final String SETTING_KEY_FIRST_LAUNCH = "first_launch";

    /**
     * Credit Card 以 4 开头，为 Visa，以 5 开头，为 MasterCard。
     */
    public static final int CARD_TYPE_OTHER = 0x00;
    /**
     * Card types are 0 (other), 1 and 2. An unrecognized first digit maps to 0.
     */
    public static final int CARD_TYPE_VISA = 0x01;
    public static final int CARD_TYPE_MASTER_CARD = 0x02;
    /**
     * Both prefixes are one-character strings, suited to a startsWith test on the card-number
     * text, e.g. a number beginning "4" for Visa.
     */
    public static final String VISA_CARD_NO_PREFIX = "4";
    public static final String MASTER_CARD_NO_PREFIX = "5";

    /**
     * 国家编码
     */
    public static final String COUNTRY_CODE_RUSSIAN = "RU";
    /**
     * Country codes are ISO 3166 alpha-2; each country has a code, a display name and a dialing
     * prefix.
     */
    public static final String COUNTRY_NAME_RUSSIAN = "Russian Federation";
    /**
     * +7 is the international calling code for Russia.
     */
    public static final String MOBILE_PREFIX_RUSSIA = "+7";
    public static final String COUNTRY_CODE_BELARUS = "BY";
    public static final String COUNTRY_NAME_BELARUS = "Belarus";
    /**
     * +375 is Belarus's calling code.
     */
    public static final String MOBILE_PREFIX_BELARUS = "+375";
    public static final String COUNTRY_CODE_UKRAINE = "UA";
    public static final String COUNTRY_NAME_UKRAINE = "Ukraine";
    /**
     * +380 is Ukraine's calling code.
     */
    public static final String MOBILE_PREFIX_UKRAINE = "+380";
    /**
     * A fallback city name, "Other".
     */
    public static final String CITY_NAME_OTHER = "Other";

    /**
     * QIWI 国家号码前缀
     */
    public static final String QIWI_COUNTRY_PREFIX_RUSSIA = "+7";
    /**
     * The same values as the Russia and Ukraine mobile prefixes above, but kept as separate
     * fields, so editing one does not change the other.
     */
    public static final String QIWI_COUNTRY_PREFIX_UKRAINE = "+380";

    /**
     * 订单状态
     */
    public static final int ORDER_STATUS_ORDERED = 0x01;
    /**
     * Order statuses run from 1 to 12 with no gaps.
     */
    public static final int ORDER_STATUS_PAID = 0x02;
    public static final int ORDER_STATUS_SENT = 0x03;
    public static final int ORDER_STATUS_SIGNED = 0x04;
    public static final int ORDER_STATUS_COMPLETED = 0x05;
    /**
     * 6 means cancelled.
     */
    public static final int ORDER_STATUS_CANCELLED = 0x06;
    public static final int ORDER_STATUS_APPLY_REFUND = 0x07;
    public static final int ORDER_STATUS_APPLY_RETURN = 0x08;
    public static final int ORDER_STATUS_REFUNDED = 0x09;
    /**
     * 0x0A is 10.
     */
    public static final int ORDER_STATUS_RETURNED = 0x0A;
    /**
     * 0x0B is 11.
     */
    public static final int ORDER_STATUS_RETURN_REFUSED = 0x0B;
    /**
     * 0x0C is 12. It is listed last, so its position says nothing about its order in the order
     * lifecycle.
     */
    public static final int ORDER_STATUS_PAYING = 0x0C;
    /**
     * 支付渠道
     */
    public static final String QUICK_PAY_REQUEST_CACHE_KEY_PREFIX = "quick_pay";
    /**
     * 支付渠道信息
     */
    public static final String GET_QUICK_PAY_LIST_REQUEST_CACHE_KEY_PREFIX = "quick_pay_list";
    /**
     * 支付
     */
    public static final String COUNT_ZERO = "0";
    /**
     * Written with Unicode escapes, so the source file stays ASCII; it is a display label,
     * distinct from the three-letter code in CURRENCY_RUB_STR.
     */
    public static final String CURRENCY_RUB = "\u0440\u0443\u0431.";
    public static final String CURRENCY_RUB_STR = "RUB";
    /**
     * The label contains a space between "US" and "$".
     */
    public static final String CURRENCY_USD = "US $";
    /**
     * Payment display names are plain words; "Credit Card" and "QuickPay Card" differ only in the
     * first word.
     */
    public static final String PAYMENT_NAME_YANDEX = "Yandex";
    public static final String PAYMENT_NAME_CREDIT_CARD = "Credit Card";
    public static final String PAYMENT_NAME_QUICK_PAY_CARD = "QuickPay Card";
    public static final String PAYMENT_NAME_QIWI = "Qiwi";
    /**
     * The two pay modes are the strings "1" (create quick pay) and "0" (normal pay), unlike the
     * int status below.
     */
    public static final String OCEAN_PAY_CREATE_QUICK_PAY = "1";
    public static final String OCEAN_PAY_NORMAL_PAY = "0";
    /**
     * A success status of 1 as an int; it differs from the string "1" above in type.
     */
    public static final int QUICK_OCEAN_PAY_STATUS_SUCCESS = 1;
    /**
     * 收藏
     */
    public static final int COLLECTION_TAG_NONE = 0;
    /**
     * Tag values are 0 (none) and 1 (new); type values are 1 and 2, with no 0.
     */
    public static final int COLLECTION_TAG_NEW = 1;
    public static final int COLLECTION_TYPE_SUBJECT = 1;
    public static final int COLLECTION_TYPE_STRATEGY = 2;
    /**
     * Zero is the default version code.
     */
    public static final int DEFAULT_VERSION_CODE = 0;
    public static final String CHECK_UPDATE_REQUEST_CACHE_KEY_PREFIX = "check_update";
    public static final String COLLECT_DEVICE_INFO_REQUEST_CACHE_KEY_PREFIX = "collect_device_info";
    /**
     * Uses a hyphen, "promo-", unlike the underscore-terminated promo settings keys above.
     */
    public static final String PROMO_PREF_KEY_PREFIX = "promo-";
    //获取产品详情
    public static final String PRODUCT_DETAIL_REQUEST_CACHE_KEY_PREFIX = "product_detail";
    //获取产品列表
    public static final String PRODUCT_LIST_REQUEST_CACHE_KEY_PREFIX = "product_list";
    //获取更多产品列表
    public static final String PRODUCT_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "product_list_load_more";
    //获取Labels
    public static final String PRODUCT_LABELS_REQUEST_CACHE_KEY_PREFIX = "product_labels";
    //获取Labels下产品
    public static final String PRODUCTS_BY_LABEL_REQUEST_CACHE_KEY_PREFIX = "products_by_label";
    //获取更多Labels下产品
    public static final String PRODUCTS_BY_LABEL_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "product_by_label_load_more";
    //添加到购物车
    public static final String ADD_TO_CART_REQUEST_CACHE_KEY_PREFIX = "add_to_cart";
    //获取登录信息
    public static final String SIGNIN_REQUEST_CACHE_KEY_PREFIX = "signin";
    //注册登录信息
    public static final String REGISTER_REQUEST_CACHE_KEY_PREFIX = "register";
    //获取用户信息
    public static final String GET_USER_INFO_REQUEST_CACHE_KEY_PREFIX = "get_user_info";
    //更新用户信息
    public static final String UPDATE_USER_INFO_REQUEST_CACHE_KEY_PREFIX = "update_user_info";
    //提交Billing Email
    public static final String ADD_BILLING_EMAIL_REQUEST_CACHE_KEY_PREFIX = "add_billing_email";
    /**
     * The request-key prefixes are lowercase snake_case names; each request kind has its own
     * prefix.
     */
    public static final String GET_ORDER_LIST_REQUEST_CACHE_KEY_PREFIX = "get_order_list";
    /**
     * Order list and order detail each have their own prefix.
     */
    public static final String GET_ORDER_DETAIL_REQUEST_CACHE_KEY_PREFIX = "get_order_detail";
    //购物车列表
    public static final String GET_SKUS_FROM_CART_REQUEST_CACHE_KEY_PREFIX = "get_skus_from_cart";
    //更新购物车列表
    public static final String UPDATE_SKU_QUANTITY_REQUEST_CACHE_KEY_PREFIX = "update_sku_quantity";
    /**
     * "get_cart_size" differs from "get_skus_from_cart" above, so a cart count and the cart
     * contents have separate keys.
     */
    public static final String GET_CART_SIZE_REQUEST_CACHE_KEY_PREFIX = "get_cart_size";
    //删除购物车产品
    public static final String DELETE_SKU_FROM_CART_REQUEST_CACHE_KEY_PREFIX = "delete_sku_from_cart";
    //获取配送地址列表
    public static final String GET_SHIPPING_ADDRESS_LIST_REQUEST_CACHE_KEY_PREFIX = "get_shipping_address_list";
    //添加新的配送地址
    public static final String ADD_NEW_ADDRESS_REQUEST_CACHE_KEY_PREFIX = "add_new_address";
    //编辑配送地址
    public static final String EDIT_ADDRESS_REQUEST_CACHE_KEY_PREFIX = "edit_address";
    //制造订单
    public static final String PLACE_ORDER_REQUEST_CACHE_KEY_PREFIX = "place_order";
    //获取配送地址
    public static final String GET_SHIPPING_ADDRESS_REQUEST_CACHE_KEY_PREFIX = "get_shipping_address";
    //获得支付状态
    public static final String GET_PAY_INDICATOR_REQUEST_CACHE_KEY_PREFIX = "get_pay_indicator";
    //设置默认配送地址
    public static final String UPDATE_DEFAULT_ADDRESS_REQUEST_CACHE_KEY_PREFIX = "update_default_shipping_address";
    //取消订单
    public static final String CANCEL_ORDER_REQUEST_CACHE_KEY_PREFIX = "cancel_order";
    //再次购买
    public static final String REPURCHASE_REQUEST_CACHE_KEY_PREFIX = "repurchase";
    //确认收货
    public static final String RECEIPT_ORDER_REQUEST_CACHE_KEY_PREFIX = "receipt_order";
    //设置为支付中状态
    public static final String SET_PAYING_REQUEST_CACHE_KEY_PREFIX = "set_paying";
    //申请退款
    public static final String APPLY_REFUND_REQUEST_CACHE_KEY_PREFIX = "apply_refund";
    //支付
    public static final String APPLY_PAY_REQUEST_CACHE_KEY_PREFIX = "apply_pay";
    //快捷支付
    public static final String APPLY_QUICK_PAY_REQUEST_CACHE_KEY_PREFIX = "apply_quick_pay";
    //添加快捷支付
    public static final String ADD_QUICK_PAY_REQUEST_CACHE_KEY_PREFIX = "add_quick_pay";
    //首页滑播
    public static final String SLIDER_REQUEST_CACHE_KEY_PREFIX = "slider";
    //商品详情页Like设置
    public static final String PRODUCT_DETAIL_LIKE_REQUEST_CACHE_KEY_PREFIX = "product_detail_like";
    //专题列表Like设置
    public static final String SUBJECT_LIST_LIKE_REQUEST_CACHE_KEY_PREFIX = "subject_list_like";
    //专题列表更多
    public static final String SUBJECT_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "subject_list_load_more";
    //专题列表分享
    public static final String SUBJECT_LIST_SHARE_REQUEST_CACHE_KEY_PREFIX = "subject_list_share";
    //专题详情
    public static final String SUBJECT_DETAIL_REQUEST_CACHE_KEY_PREFIX = "subject_detail";
    //穿搭详情
    public static final String STRATEGY_DETAIL_REQUEST_CACHE_KEY_PREFIX = "strategy_detail";
    //获取首页信息
    public static final String HOME_CONTENT_REQUEST_CACHE_KEY_PREFIX = "home_content";
    //产品详情分享
    public static final String PRODUCT_DETAIL_SHARE_REQUEST_CACHE_KEY_PREFIX = "product_detail_share";
    //收藏专题列表
    public static final String FAV_SUBJECT_LIST_REQUEST_CACHE_KEY_PREFIX = "fav_subject_list";
    //收藏专题列表更多
    public static final String FAV_SUBJECT_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "fav_subject_list_load_more";
    //收藏产品列表
    public static final String FAV_PRODUCT_LIST_REQUEST_CACHE_KEY_PREFIX = "fav_product_list";
    //收藏产品列表更多
    public static final String FAV_PRODUCT_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "fav_product_list_load_more";
    //评论更多
    public static final String REVIEW_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "review_list_load_more";
    //评论列表
    public static final String REVIEW_LIST_REQUEST_CACHE_KEY_PREFIX = "review_list";
    //评论预览
    public static final String REVIEW_PREVIEW_REQUEST_CACHE_KEY_PREFIX = "review_preview";
    //添加评论
    public static final String ADD_REVIEW_REQUEST_CACHE_KEY_PREFIX = "add_review";
    //提交FeedBack
    public static final String FEEDBACK_REQUEST_CACHE_KEY_PREFIX = "feedback";
    //第三方登录
    public static final String THIRD_SIGNIN_REQUEST_CACHE_KEY_PREFIX = "third_signin";
    //获取促销信息
    public static final String GET_PROMO_INFO_REQUEST_CACHE_KEY_PREFIX = "get_promo_info";

    //秒杀内容
    public static final String SECKILL_CONTENT_REQUEST_CACHE_KEY_PREFIX = "seckill_content";

    //商品促销类型
    public static final int SPU_TYPE_NORMAL = 0x00;
    /**
     * SPU types are 0 (normal), 1 (promo) and 2.
     */
    public static final int SPU_TYPE_PROMO = 0x01;
    /**
     * The value is 0x02, i.e. 2.
     */
    public static final int SPU_TYPE_99 = 0x02;

    /**
     * 促销信息
     */
    public static final int POPUP_ITEM_IS_PROMO = 0x01;

    /**
     * 商品库存状态
     */
    public static final int SKU_STSTUS_OFF_THE_SHELF = 0x01;
    /**
     * SKU statuses run 1 to 3; the off-the-shelf code above is 1.
     */
    public static final int SKU_STATUS_OUT_OF_STOCK = 0x02;
    /**
     * 3 covers any other status.
     */
    public static final int SKU_STATUS_OTHER = 0x03;

    /**
     * Six hex digits in #RRGGBB form with no alpha pair, so it is fully opaque when parsed as a
     * color.
     */
    public static final String DEFAULT_SECTION_BG_COLOR = "#F3F3F4";

    /**
     * 订单列表ACTION状态标记
     */
    public static final int ORDER_SUMMARY_ACTION_PAY = 1;
    /**
     * Order-summary actions: 1 pay, 2 repurchase, 3 normal.
     */
    public static final int ORDER_SUMMARY_ACTION_REPURCHASE = 2;
    /**
     * Normal is 3.
     */
    public static final int ORDER_SUMMARY_ACTION_NORMAL = 3;

    /**
     * JPush Callback
     */
    public static final int SUCCEED_SET_ALIAS_TAGS = 0;

    /**
     * Requires a letter first and one or more letters last; in between it allows dots, letters,
     * whitespace, commas and digits, matched lazily. For example, "Main St" matches; "12 Main St"
     * fails on its first character; "Main St 12" fails on its last; "a" fails because at least two
     * letters are needed; a hyphen or apostrophe anywhere causes failure.
     */
    public static final String ENGLISH_ADDRESS_REG = "^[a-zA-Z][\\.a-zA-Z\\s,0-9]*?[a-zA-Z]+$";

    //秒杀
    public static final String SECKILL_COMING_SOON_LIST_REQUEST_CACHE_KEY_PREFIX = "seckill_coming_soon_list";
    //秒杀等待列表更多
    public static final String SECKILL_COMING_SOON_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "seckill_coming_soon_list_load_more";

    //新品
    public static final String SECKILL_NEW_ARRIVAL_LIST_REQUEST_CACHE_KEY_PREFIX = "seckill_new_arrival_list";
    //新品更多
    public static final String SECKILL_NEW_ARRIVAL_LIST_LOAD_MORE_REQUEST_CACHE_KEY_PREFIX = "seckill_new_arrival_list_load_more";

    /**
     * Slot content types run from 1 to 6.
     */
    public static final int SLOT_CONTENT_TYPE_SUBJECT = 0x01;
    public static final int SLOT_CONTENT_TYPE_PRODUCT = 0x02;
    public static final int SLOT_CONTENT_TYPE_STRATEGY = 0x03;
    public static final int SLOT_CONTENT_TYPE_H5 = 0x04;
    /**
     * 5 is the seckill slot.
     */
    public static final int SLOT_CONTENT_TYPE_SECKILL = 0x05;
    /**
     * 6 opens products by category.
     */
    public static final int SLOT_CONTENT_TYPE_PRODUCTS_BY_CATEGORY = 0x06;

    /**
     * 秒杀状态
     */
    public static final int SECKILL_STATUS_WAITING = 0x01;
    /**
     * Seckill states: 1 waiting, 2 on sale, 3 none.
     */
    public static final int SECKILL_STATUS_ON_SALE = 0x02;
    /**
     * 3 means none.
     */
    public static final int SECKILL_STATUS_NONE = 0x03;

    /**
     * 进入专题类型
     */
    public static final int SOURCE_BGLAMOR = 0x01;
    /**
     * Sources: 1 BGLAMOR, 2 VK, 3 FACEBOOK.
     */
    public static final int SOURCE_VK = 0x02;
    /**
     * 3 is the highest source code.
     */
    public static final int SOURCE_FACEBOOK = 0x03;

    /**
     * 穿搭内容类型
     */
    public static final int STRATEGY_CONTENT_TYPE_IMAGE = 0x01;
    /**
     * Content types here start at 1 (image) and 2 (text), while the item types below start at 0,
     * so the two sets are not interchangeable without mapping.
     */
    public static final int STRATEGY_CONTENT_TYPE_TEXT = 0x02;

    /**
     * 穿搭内容Item类型
     */
    public static final int STRATEGY_CONTENT_ITEM_TYPE_IMAGE = 0x00;
    /**
     * Text item is 1; image item is 0.
     */
    public static final int STRATEGY_CONTENT_ITEM_TYPE_TEXT = 0x01;
    /**
     * Equals the number of item types defined just above (0 and 1). If a type is added, this count
     * must grow with it for any code that relies on types running from 0 to count minus one.
     */
    public static final int STRATEGY_CONTENT_ITEM_TYPE_COUNT = 0x02;
}
