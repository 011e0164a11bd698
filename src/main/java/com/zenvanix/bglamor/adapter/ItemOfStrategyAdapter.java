/*
 * Binds Spu items into rows holding two images, a description and a nested StaggeredGridView. Each
 * bind loads the item's imageBrief into both images with Picasso when it is non-empty and sets the
 * description. It also gives the nested grid a new ItemAdapter built over the same spus list. Row
 * views are cached in an ItemHolder tag so recycled rows skip the lookups.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dreamobi.staggeredview.StaggeredGridView;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.model.Spu;
import com.zenvanix.bglamor.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ItemOfStrategyAdapter extends ArrayAdapter<Spu> {
    Activity activity;
    int resource;
    List<Spu> spus;
    /**
     * Holds the most recently created nested adapter; each bind of a row that has a grid replaces
     * it.
     */
    ItemAdapter adapter;

    public ItemOfStrategyAdapter(Activity activity, int resource, List<Spu> spus) {
        super(activity, resource, spus);
        this.activity = activity;
        this.resource = resource;
        this.spus = spus;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ItemHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(resource, parent, false);
            holder = new ItemHolder();
            holder.image1 = (ImageView) row.findViewById(R.id.collection_strategy_item_image1);
            holder.image2 = (ImageView) row.findViewById(R.id.collection_strategy_item_image2);
            holder.desc = (TextView) row.findViewById(R.id.collection_strategy_item_desc);
            holder.gridView = (StaggeredGridView) row
                    .findViewById(R.id.collection_strategy_item_grid);
            
            row.setTag(holder);
        } else
            holder = (ItemHolder) row.getTag();

        // The list and the item are read without null checks, so both must be present for every
        // bound position.
        final Spu spu = spus.get(position);
        // Each image is loaded only when imageBrief is non-empty. Otherwise the view keeps
        // whatever it already shows.
        if (holder.image1 != null)
            if (Utils.isNotEmpty(spu.imageBrief)) {
                Picasso.with(getContext()).load(spu.imageBrief).into(holder.image1);
            }
        if (holder.image2 != null && Utils.isNotEmpty(spu.imageBrief)) {
            Picasso.with(getContext()).load(spu.imageBrief).into(holder.image2);
        }
        // The description is set unconditionally, so the row layout must contain the
        // collection_strategy_item_desc view.
        holder.desc.setText(spu.description);

        if (holder.gridView != null) {
            // Create the List Adapter
            adapter = new ItemAdapter(activity, R.layout.staggered_grid_item_view, spus);
            holder.gridView.setAdapter(adapter);
        }

        return row;
    }

    static class ItemHolder {
        ImageView image1;
        ImageView image2;
        TextView desc;
        StaggeredGridView gridView;
    }
}
