/*
 * Adapts a list of CountryItem values to rows showing an image and a name. getView delegates to
 * initView, which inflates the layout only when no recycled row is given, caches the two views in
 * a CountryItemHolder stored as the row tag, and then sets both from the item at that position.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.bean.CountryItem;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class CountryItemAdapter extends ArrayAdapter<CountryItem>{
    private LayoutInflater inflater;
    int resource;
    List<CountryItem> countryItems;

    public CountryItemAdapter(Activity activity, int resource, List<CountryItem> countryItems) {

        super(activity, resource, countryItems);
        // The inflater is obtained once from the activity and reused for every new row.
        inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.countryItems = countryItems;
    }

    /**
     * Binds the item at position, reusing convertView and its holder when given. A null list
     * or null item leaves the row unchanged, so a recycled row keeps the previous country's image
     * and name.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CountryItemHolder holder = null;

        if (row == null) {
            row = inflater.inflate(resource, parent, false);

            holder = new CountryItemHolder();
            holder.countryImage = (ImageView) row.findViewById(R.id.country_image);
            holder.countryName = (TextView) row.findViewById(R.id.country_name);

            // Storing the holder lets recycled rows skip the lookups; the else branch casts the
            // tag back, so recycled rows must come from this adapter.
            row.setTag(holder);
        } else {
            holder = (CountryItemHolder) row.getTag();
        }

        if (countryItems != null) {
            // Position must be within the list; the item's image goes through Utils.setImage and
            // its name straight to the TextView.
            CountryItem countryItem = countryItems.get(position);
            if (countryItem != null) {
                Utils.setImage(getContext(), holder.countryImage, countryItem.getCountryImage());
                holder.countryName.setText(countryItem.getCountryName());
            }
        }

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row creation and binding both happen in initView.
        return initView(position, convertView, parent);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter instance.
     */
    class CountryItemHolder {
        ImageView countryImage;
        TextView countryName;
    }
}
