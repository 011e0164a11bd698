/*
 * Supplies state names to an adapter view, inflating the caller's layout for each row and caching
 * the state_name TextView in a holder tag, so recycled rows only get new text.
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

public class StateItemAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    /**
     * Layout for each row; it must contain an R.id.state_name TextView.
     */
    int resource;
    List<String> stateItems;

    public StateItemAdapter(Activity activity, int resource, List<String> stateItems) {
        super(activity, resource, stateItems);
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.stateItems = stateItems;
    }


    /**
     * A null list or a null name skips setText, leaving the recycled row's previous text.
     */
    private View initView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final StateItemHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(resource, parent, false);
            holder = new StateItemHolder();
            holder.stateName = (TextView) itemView.findViewById(R.id.state_name);
            itemView.setTag(holder);
        } else {
            holder = (StateItemHolder) itemView.getTag();
        }
        if (stateItems != null) {
            String stateName = stateItems.get(position);
            if (stateName != null) {
                holder.stateName.setText(stateName);
            }
        }

        return itemView;
    }

    /**
     * Only getView is routed through initView; getDropDownView is not overridden, so drop-down
     * rows come from ArrayAdapter's own implementation.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    class StateItemHolder {
        TextView stateName;
    }
}
