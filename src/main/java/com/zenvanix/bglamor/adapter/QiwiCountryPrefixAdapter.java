/*
 * Supplies rows of a country flag image and phone prefix from QiwiCountryPrefix entries for both
 * the closed view and the drop-down list of widgets such as Spinner. getView and getDropDownView
 * both delegate to initView, so the selected item and the drop-down entries share one layout and
 * one binding. The flag is set through Utils.setImage, not loadImage, and the prefix text from
 * getCountryPrefix.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.bean.QiwiCountryPrefix;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class QiwiCountryPrefixAdapter extends ArrayAdapter<QiwiCountryPrefix> {
    int resource;
    List<QiwiCountryPrefix> qiwiCountryPrefixes;
    private LayoutInflater inflater;

    public QiwiCountryPrefixAdapter(Activity activity, int resource,
            List<QiwiCountryPrefix> qiwiCountryPrefixes) {
        super(activity, resource, qiwiCountryPrefixes);
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.qiwiCountryPrefixes = qiwiCountryPrefixes;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Delegates so the collapsed view and the drop-down entries share one binding.
        return initView(position, convertView, parent);

    }

    /**
     * Inflates the resource layout when no view is recycled and caches both child views in a
     * CountryPrefixHolder tag. Both callers share it, so any view passed back as convertView must
     * carry this holder.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        CountryPrefixHolder countryPrefixHolder = null;

        if (row == null) {
            row = inflater.inflate(resource, parent, false);
            countryPrefixHolder = new CountryPrefixHolder();
            countryPrefixHolder.countryImage = (ImageView) row.findViewById(R.id.country_image);
            countryPrefixHolder.countryPrefix = (TextView) row.findViewById(R.id.country_prefix);
            row.setTag(countryPrefixHolder);
        } else {
            countryPrefixHolder = (CountryPrefixHolder) row.getTag();
        }

        // With a null list or a null item the row is returned unbound, keeping whatever flag and
        // prefix it already showed.
        if (qiwiCountryPrefixes != null) {
            QiwiCountryPrefix qiwiCountryPrefix = qiwiCountryPrefixes.get(position);
            if (qiwiCountryPrefix != null) {
                Context ctx = getContext();
                Utils.setImage(ctx, countryPrefixHolder.countryImage,
                        qiwiCountryPrefix.getCountryImage());
                countryPrefixHolder.countryPrefix.setText(qiwiCountryPrefix.getCountryPrefix());
            }
        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);

    }

    class CountryPrefixHolder {
        ImageView countryImage;
        TextView countryPrefix;
    }
}
