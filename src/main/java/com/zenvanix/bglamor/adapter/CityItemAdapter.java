/*
 * Adapter that shows each city string in the city_name TextView of a row, reusing inflated rows
 * through a CityItemHolder kept as the view tag. getView delegates to initView.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvanix.bglamor.R;

import java.util.List;

public class CityItemAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    int resource;
    List<String> cityItems;

    public CityItemAdapter(Activity activity,
                           int resource, List<String> cityItems) {
        super(activity, resource, cityItems);
        inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.cityItems = cityItems;
    }

    private View initView(final int position, View convertView, ViewGroup parent) {

        final CityItemHolder holder;
        View view = convertView;
        if (view == null) {
            // Inflated without attaching, so the parent's layout params apply without adding the
            // row to the parent itself.
            view = inflater.inflate(resource, parent, false);
            holder = new CityItemHolder();
            holder.cityName = (TextView) view.findViewById(R.id.city_name);
            view.setTag(holder);
        } else {
            holder = (CityItemHolder) view.getTag();
        }

        if (cityItems != null) {
            final String cityItem = cityItems.get(position);
            // A null entry leaves the TextView's text as it was.
            if (cityItem != null) {
            	holder.cityName.setText(cityItem);
            }
        }

        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }


    /**
     * Holds the single TextView so recycled rows skip findViewById.
     */
    class CityItemHolder {
    	TextView cityName;
    }

}
