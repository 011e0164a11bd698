/*
 * Lists saved shipping addresses as cards. getView binds the name, address lines, city summary,
 * country and phone, and gives the default address its own background. It also wires an edit
 * button that opens AddressDetailActivity in edit mode for that row's address. The list is held by
 * reference and read both when binding and when the edit button is clicked, so a click looks up
 * the address at click time from the position it is given.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenvanix.bglamor.AddressDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.listener.IndexedClickListener;
import com.zenvanix.bglamor.listener.OnIndexedClickListener;
import com.zenvanix.bglamor.model.ShippingAddress;

import java.util.List;

public class ShippingAddressAdapter extends ArrayAdapter<ShippingAddress> {

    /**
     * Kept so the edit click can start AddressDetailActivity from it.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private int resource;
    private List<ShippingAddress> addresses;

    public ShippingAddressAdapter(Activity activity, int resource, List<ShippingAddress> addresses) {
        super(activity, resource, addresses);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.addresses = addresses;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        final ShippingAddressHolder holder;
        if (itemView == null) {
            itemView = inflater.inflate(resource, parent, false);
            holder = new ShippingAddressHolder();
            // addressArea and editAddrBtn only receive a background and a click listener, so they
            // stay plain Views without a cast.
            holder.addressArea = itemView.findViewById(R.id.address_area);
            holder.addressName = (TextView) itemView.findViewById(R.id.address_name);
            holder.address12 = (TextView) itemView.findViewById(R.id.address12);
            holder.addressCitySummary = (TextView) itemView.findViewById(R.id.address_city_summary);
            holder.addressCountry = (TextView) itemView.findViewById(R.id.address_country);
            holder.addressPhone = (TextView) itemView.findViewById(R.id.address_phone);
            holder.editAddrBtn = itemView.findViewById(R.id.edit_addr_btn);
            itemView.setTag(holder);
        } else {
            holder = (ShippingAddressHolder) itemView.getTag();
        }
        if (addresses != null) {
            ShippingAddress shippingAddress = addresses.get(position);
            if (shippingAddress != null) {
                // Only isDefault == 1 counts as default; 0 or any other value gets the normal
                // background. Both branches set a background, so a recycled row that last showed
                // the default address is reset.
                if (shippingAddress.isDefault == 1) {
                    holder.addressArea.setBackgroundResource(R.drawable.default_address_bg);
                } else {
                    holder.addressArea.setBackgroundResource(R.drawable.address_normal);
                }
                holder.addressName.setText(shippingAddress.getUserName());
                holder.address12.setText(shippingAddress.getAddress());
                holder.addressCitySummary.setText(shippingAddress.getCitySummary());
                holder.addressCountry.setText(shippingAddress.userCountry);
                holder.addressPhone.setText(shippingAddress.userPhone);
                // A new listener is set on every bind, replacing the one from the row's previous
                // position. It is built with this row's position, and the callback reads the
                // address at the position it receives.
                holder.editAddrBtn.setOnClickListener(
                        new IndexedClickListener(
                                new OnIndexedClickListener() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        ShippingAddress addressToEdit = addresses.get(position);
                                        if (addressToEdit != null) {
                                            Intent intent = new Intent(activity, AddressDetailActivity.class);
                                            intent.putExtra("shipping_address_id", addressToEdit.id);
                                            intent.putExtra("edit_mode", true);
                                            // Passing the object as an extra requires
                                            // ShippingAddress to be Parcelable or Serializable;
                                            // the id and the edit_mode flag are sent alongside it.
                                            intent.putExtra("shipping_address_object", addressToEdit);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }, position));
            }
        }

        return itemView;
    }


    class ShippingAddressHolder {
        View addressArea;
        TextView addressName;
        TextView address12;
        TextView addressCitySummary;
        TextView addressCountry;
        TextView addressPhone;
        View editAddrBtn;
    }
}
