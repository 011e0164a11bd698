/*
 * Feeds a list of return-reason strings to a spinner-style view. Both the closed selection and the
 * drop-down rows go through one initView, so they share the same layout and binding.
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

public class ReturnReasonAdapter extends ArrayAdapter<String> {
    private LayoutInflater inflater;
    int resource;
    List<String> reasons;

    public ReturnReasonAdapter(Activity activity, int resource, List<String> reasons) {
        super(activity, resource, reasons);
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.reasons = reasons;
    }


    /**
     * Inflates only when no recycled view is given and stores a ReturnReasonHolder in the view
     * tag, so later binds skip findViewById; then sets the reason text. The layout must contain an
     * R.id.text1 TextView.
     */
    private View initView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final ReturnReasonHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(resource, parent, false);
            holder = new ReturnReasonHolder();
            holder.content = (TextView) itemView.findViewById(R.id.text1);
            itemView.setTag(holder);
        } else {
            holder = (ReturnReasonHolder) itemView.getTag();
        }
        if (reasons != null) {
            String reason = reasons.get(position);
            // A null entry skips setText, so the row keeps the text it was last bound with.
            if (reason != null) {
                holder.content.setText(reason);
            }
        }

        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    class ReturnReasonHolder {
        TextView content;
    }
}
