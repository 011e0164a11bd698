/*
 * Binds a list of saved payment cards into rows of a caller-supplied layout. getView inflates a
 * row or reuses a recycled one, and caches its three child views in a DealHolder stored as the
 * view tag. It then picks a card-brand image from the card number and fills in the number and the
 * enabled indicator. The list passed to the constructor is kept by reference and read on every
 * bind.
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
import com.zenvanix.bglamor.model.QuickPay;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class QuickPayAdapter extends ArrayAdapter<QuickPay> {
    private LayoutInflater inflater;
    /**
     * Layout resource inflated for each new row; it must contain the quick_pay_card_image,
     * quick_pay_card_number and quick_pay_card_indicator ids that getView looks up.
     */
    int resource;
    List<QuickPay> quickPays;

    public QuickPayAdapter(Activity activity, int resource, List<QuickPay> quickPays) {
        super(activity, resource, quickPays);
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.quickPays = quickPays;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final DealHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(resource, parent, false);
            holder = new DealHolder();
            holder.cardImage = (ImageView) itemView.findViewById(R.id.quick_pay_card_image);
            holder.cardNumber = (TextView) itemView.findViewById(R.id.quick_pay_card_number);
            holder.cardIndicator = (TextView) itemView.findViewById(R.id.quick_pay_card_indicator);
            itemView.setTag(holder);
        } else {
            holder = (DealHolder) itemView.getTag();
        }
        if (quickPays != null) {
            QuickPay quickPay = quickPays.get(position);
            if (quickPay != null) {
                // A result of 1 selects the visa drawable and 2 the master_card drawable; any
                // other value falls back to the generic credit_card drawable, so an unrecognized
                // number still shows a card image.
                int cardType = Utils.getCardType(quickPay.cardNumber);
                Context context = getContext();
                switch (cardType) {
                    case 1:
                        Utils.setImage(context, holder.cardImage, R.drawable.visa);
                        break;
                    case 2:
                        Utils.setImage(context, holder.cardImage, R.drawable.master_card);
                        break;
                    default:
                        Utils.setImage(context, holder.cardImage, R.drawable.credit_card);
                        break;
                }
                holder.cardNumber.setText(quickPay.cardNumber);
                // The indicator only has its enabled state changed here; its text stays as the
                // layout defines it.
                holder.cardIndicator.setEnabled(quickPay.enabled);
            }
        }

        return itemView;
    }

    class DealHolder{
        ImageView cardImage;
        TextView cardNumber;
        TextView cardIndicator;
    }
}
