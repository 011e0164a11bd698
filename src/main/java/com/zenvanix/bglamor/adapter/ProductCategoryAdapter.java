/*
 * Fills category cells, each showing a CategoryItem's name and the image loaded through
 * Utils.loadImage from getImg. The inflater comes from the constructor's Context. Cell views are
 * kept in a ViewHolder tag and reused when a cell is recycled.
 */
package com.zenvanix.bglamor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.bean.CategoryItem;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class ProductCategoryAdapter extends ArrayAdapter<CategoryItem> {
    private LayoutInflater inflater;
    private int resource;
    private List<CategoryItem> mCategoryItems;

    /**
     * Holds a cell's image and name views, found once per inflated cell.
     */
    class ViewHolder {
        ImageView image;
        TextView name;
    }

    public ProductCategoryAdapter(Context context, int resource,
            List<CategoryItem> categoryItems) {
        super(context, resource, categoryItems);
        this.mCategoryItems = categoryItems;
        this.resource = resource;
        this.inflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView itself is reassigned and returned, so a recycled cell is refilled in place.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(this.resource, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.label_image);
            holder.name = (TextView) convertView.findViewById(R.id.label_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        if (mCategoryItems != null) {
            CategoryItem categoryItem = mCategoryItems.get(position);
            if (categoryItem != null) {
                // The name view is optional in the layout, so it is set only when found. The image
                // view is passed to loadImage without that check.
                if (holder.name != null) {
                    holder.name.setText(categoryItem.getName());
                }
                String image = categoryItem.getImg();
                Utils.loadImage(getContext(), holder.image, image);
            }
        }
        return convertView;
    }
}
