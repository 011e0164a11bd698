/*
 * Turns a tapped content slot into navigation. contentType picks the target activity and decides
 * which of contentId, h5Url, categoryRaw and categoryName travel as extras, and clearTop
 * optionally adds task flags. Afterwards an analytics event named eventName is logged with the
 * slot details. A null context makes the whole call a no-op, while an unsupported type or a blank
 * H5 URL starts nothing but still logs the event.
 */
package com.zenvanix.bglamor.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.BrowserActivity;
import com.zenvanix.bglamor.CollectionDetailActivity;
import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SeckillActivity;
import com.zenvanix.bglamor.StrategyActivity;
import com.zenvanix.bglamor.TaggedProductsActivity;

import java.util.HashMap;
import java.util.Map;

public class SlotEventDispatcher
{
    private static String TAG = SlotEventDispatcher.class.getSimpleName();

    /**
     * setFlags replaces any flags already on the intent with CLEAR_TOP plus NEW_TASK. Android
     * requires NEW_TASK when starting an activity from a non-Activity context, so clearTop must be
     * true in that case.
     */
    private static void setFlag(Intent intent, boolean flag)
    {
        if(flag && intent != null)
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static void dispatch(Context context,
                                long slotId,
                                int contentType,
                                long contentId,
                                String categoryRaw,
                                String categoryName,
                                String h5Url,
                                String eventName,
                                boolean clearTop)
    {
        Intent intent = null;
        if(context != null)
        {
            switch (contentType)
            {
                case Constants.SLOT_CONTENT_TYPE_SUBJECT:
                    intent = new Intent(context, CollectionDetailActivity.class);
                    intent.putExtra("subject_id", contentId);
                    setFlag(intent, clearTop);
                    context.startActivity(intent);
                    break;
                case Constants.SLOT_CONTENT_TYPE_PRODUCT:
                    intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("product_id", contentId);
                    setFlag(intent, clearTop);
                    context.startActivity(intent);
                    {
                        // Products get a second, fixed Click_Products event carrying the product
                        // id, plus the user id only when Setting.getUserId is non-zero. The
                        // eventName event below is still logged as well.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Id", String.valueOf(contentId));
                        long uid = Setting.getUserId();
                        if(uid != 0){params.put("User", String.valueOf(uid));}
                        FlurryAgent.logEvent("Click_Products", params);
                    }
                    break;
                case Constants.SLOT_CONTENT_TYPE_STRATEGY:
                    intent = new Intent(context, StrategyActivity.class);
                    intent.putExtra("strategy_id", contentId);
                    setFlag(intent, clearTop);
                    context.startActivity(intent);
                    break;
                // With a blank URL nothing is started, but the eventName event is still logged.
                // categoryName becomes the browser title as given, even if blank.
                case Constants.SLOT_CONTENT_TYPE_H5:
                    if(Utils.isTrimNotEmpty(h5Url))
                    {
                        intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("content_url", h5Url);
                        intent.putExtra("content_title", categoryName);
                        setFlag(intent, clearTop);
                        context.startActivity(intent);
                    }
                    break;
                case Constants.SLOT_CONTENT_TYPE_SECKILL:
                    intent = new Intent(context, SeckillActivity.class);
                    setFlag(intent, clearTop);
                    context.startActivity(intent);
                    break;
                case Constants.SLOT_CONTENT_TYPE_PRODUCTS_BY_CATEGORY:
                    intent = new Intent(context, TaggedProductsActivity.class);
                    intent.putExtra("category_tag", categoryRaw);
                    // A blank categoryName falls back to the string
                    // product_fragment_actionbar_title, so the screen always gets a title.
                    intent.putExtra(
                            "category_name",
                            !Utils.isTrimNotEmpty(categoryName) ?
                            context.getString(R.string.product_fragment_actionbar_title) : categoryName
                    );
                    setFlag(intent, clearTop);
                    context.startActivity(intent);
                    break;
                // Unknown types only log a warning; the intent stays null and nothing starts.
                default:
                    Log.w(TAG, "Unsupported content type [" + contentType + "] ...");
                    break;
            }
            // Logged after any start attempt. For example, slot 7 with type 3 and content 15
            // yields Id "7", Type "3" and Content "3_15". Url and User are added only when the URL
            // is non-blank and the user id is non-zero.
            if(Utils.isTrimNotEmpty(eventName))
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(slotId));
                params.put("Type", String.valueOf(contentType));
                params.put("Content", contentType + "_" + contentId);
                if(Utils.isTrimNotEmpty(h5Url)){params.put("Url", h5Url);}
                long uid = Setting.getUserId();
                if(uid != 0){params.put("User", String.valueOf(uid));}
                FlurryAgent.logEvent(eventName, params);
            }
        }
    }
}
