/*
 * Shows product intro images, one row per URL, loading each into the row's ImageView through
 * Utils.loadImage. The row's view is looked up only on inflation and kept in an IntroHolder tag
 * for recycled rows. Binding position 0 for the first time logs a single Flurry View_ProductIntro
 * event.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class ItemOfProductIntroAdapter extends ArrayAdapter<String> {
    Activity activity;
    int resource;
    List<String> urls;
    /**
     * Guards the view event so it is logged once per adapter instance, even though position 0 is
     * rebound each time it scrolls back into view.
     */
    private boolean tracked = false;

    public ItemOfProductIntroAdapter(Activity activity, int resource, List<String> urls) {
        super(activity, resource, urls);
        this.activity = activity;
        this.resource = resource;
        this.urls = urls;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        IntroHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(resource, parent, false);
            holder = new IntroHolder();
            holder.image = (ImageView) row.findViewById(R.id.product_detail_intro);
            row.setTag(holder);
        } else {
            holder = (IntroHolder) row.getTag();
        }

        // With a null list nothing is bound or logged, and the row is returned as is.
        if (urls != null) {
            String url = urls.get(position);
            Utils.loadImage(getContext(), holder.image, url);
            
            if (position == 0 && !tracked) {
                FlurryAgent.logEvent("View_ProductIntro");
                tracked = true;
            }
        }

        return row;
    }

    static class IntroHolder {
        ImageView image;
    }
}
