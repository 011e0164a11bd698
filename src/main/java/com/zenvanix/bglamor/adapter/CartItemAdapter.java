/*
 * Binds CartItem rows for the shopping cart and reuses inflated views through a CartItemHolder
 * kept as the view tag. Each bind attaches new indexed listeners. Tapping the row opens product
 * details, the plus and minus buttons change the item's count in place and report it to the host,
 * and delete hands the sku to the host. The host Activity must be a ShoppingCartActivity, since
 * those callbacks cast to it. The login token read at construction decides whether a stored promo
 * entry hides a row's quantity controls.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvanix.bglamor.ProductDetailActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.ShoppingCartActivity;
import com.zenvanix.bglamor.listener.IndexedClickListener;
import com.zenvanix.bglamor.listener.OnIndexedClickListener;
import com.zenvanix.bglamor.model.CartItem;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class CartItemAdapter extends ArrayAdapter<CartItem> {

    private LayoutInflater inflater;
    private int resource;

    private List<CartItem> cartItems;

    private int skuImageSize;
    private Activity activity;
    private String token;

    public CartItemAdapter(Activity activity,
                    int resource, List<CartItem> cartItems) {
        super(activity, resource, cartItems);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.resource = resource;
        this.cartItems = cartItems;
        skuImageSize = Utils.getDimen(getContext().getResources(), R.dimen.cart_item_image_size);
        // The token is read once, so a login change only takes effect when a new adapter is built.
        token = Setting.getToken();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CartItemHolder holder;
        View view = convertView;
        if (view == null) {
            // Inflated with attachToRoot false, so the parent's layout params apply without adding
            // the row to the parent itself.
            view = inflater.inflate(resource, parent, false);
            holder = new CartItemHolder();

            holder.item = view.findViewById(R.id.item);

            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.discountPrice = (TextView) view.findViewById(R.id.discount_price);
            holder.amount = (EditText) view.findViewById(R.id.amount);
            holder.increase = (TextView) view.findViewById(R.id.increase);
            holder.decrease = (TextView) view.findViewById(R.id.decrease);
            holder.quantityArea = view.findViewById(R.id.quantity_area);
            holder.deleteBtn = view.findViewById(R.id.delete);
            holder.specification = (TextView) view.findViewById(R.id.specification);
            holder.errorHint = (TextView) view.findViewById(R.id.error_hint);

            view.setTag(holder);

        } else {
            holder = (CartItemHolder) view.getTag();
        }


        if (cartItems != null) {
            final CartItem cartItem = cartItems.get(position);
            if (cartItem != null) {
                // Listeners are replaced on every bind, so a recycled view reports its current
                // position. The item is looked up again by index at click time.
                holder.item.setOnClickListener(new IndexedClickListener(new OnIndexedClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        CartItem cartItem = cartItems.get(index);
                        if (cartItem != null) {
                            Intent intent = new Intent(activity, ProductDetailActivity.class);
                            // The id is cast to long so the extra is stored as a long value.
                            intent.putExtra("product_id", (long) cartItem.spuId);
                            activity.startActivity(intent);
                        }
                    }
                }, position));
                Context ctx = getContext();
                Utils.loadImage(ctx, holder.image, cartItem.image);

                holder.title.setText(cartItem.title);

                setPrice(holder, cartItem.price, cartItem.discountPrice);

                holder.amount.setText(String.valueOf(cartItem.count));

                holder.specification.setText(getSpecification(cartItem));

                holder.increase.setOnClickListener(new IndexedClickListener(new OnIndexedClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        CartItem cartItem = cartItems.get(index);
                        // Count is capped at 99. The pre-increment changes the model before it is
                        // reported, so 98 becomes 99 and is sent, while at 99 the tap does
                        // nothing.
                        if (cartItem != null && cartItem.count < 99) {
                            ((ShoppingCartActivity) activity).updateCartItemAmount(cartItem.skuId, ++cartItem.count);
                            holder.amount.setText(String.valueOf(cartItem.count));
                        }
                    }
                }, position));
                holder.decrease.setOnClickListener(new IndexedClickListener(new OnIndexedClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        CartItem cartItem = cartItems.get(index);
                        // Count never drops below 1. A successful decrement also hides any error
                        // hint on the row.
                        if (cartItem != null && cartItem.count > 1) {
                            ((ShoppingCartActivity) activity).updateCartItemAmount(cartItem.skuId, --cartItem.count);
                            holder.amount.setText(String.valueOf(cartItem.count));
                            holder.errorHint.setVisibility(View.GONE);
                        }
                    }
                }, position));

                // hide quantity area when a promo entry exists for this user and product
                if (Utils.isTrimNotEmpty(token)) {
                    // The key combines the token and spuId. If a setting exists under it, the
                    // quantity controls are hidden. Without a token they are always shown.
                    if (Setting.exists("promo-" + token + "-" + cartItem.spuId))
                        holder.quantityArea.setVisibility(View.GONE);
                    else
                        holder.quantityArea.setVisibility(View.VISIBLE);
                } else {
                    holder.quantityArea.setVisibility(View.VISIBLE);
                }

                holder.deleteBtn.setOnClickListener(new IndexedClickListener(new OnIndexedClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        CartItem cartItem = cartItems.get(index);
                        if (cartItem != null)
                        ((ShoppingCartActivity) activity).deleteSkuFromCart(cartItem.skuId);
                    }
                }, position));

                // Shows the item's error hint when it has non-blank text and hides it otherwise,
                // so recycled rows don't keep an old hint.
                if (Utils.isTrimNotEmpty(cartItem.errorHint)) {
                    holder.errorHint.setText(cartItem.errorHint);
                    holder.errorHint.setVisibility(View.VISIBLE);
                } else {
                    holder.errorHint.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }

    /**
     * Joins the non-blank color and size. For example, "Red" and "M" give "Red, M", only "M" gives
     * "M", and neither gives an empty string.
     */
    private String getSpecification(CartItem cartItem) {
        StringBuilder specs = new StringBuilder();
        boolean hasColor = false;
        if (Utils.isTrimNotEmpty(cartItem.color)) {
            specs.append(cartItem.color);
            hasColor = true;
        }
        if (Utils.isTrimNotEmpty(cartItem.size)) {
            if (hasColor)
                specs.append(", " + cartItem.size);
            else
                specs.append(cartItem.size);
        }
        return specs.toString();
    }

    /**
     * The original price appears struck through only when it is non-empty and differs from the
     * discount price. For example, "100" with "80" shows both, and "80" with "80" hides the
     * original. The discount price is always set.
     */
    private void setPrice(CartItemHolder holder, String price, String discountPrice ) {
        if (Utils.isNotEmpty(price)) {
            if (Utils.equals(price, discountPrice)) {
                holder.price.setText(null);
                holder.price .setVisibility(View.GONE);
            } else {
                SpannableString priceStr = new SpannableString(price);
                // The span covers the whole price string.
                priceStr.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                holder.price.setText(priceStr);
                holder.price.setVisibility(View.VISIBLE);
            }
        } else {
            holder.price.setVisibility(View.GONE);
        }

        holder.discountPrice.setText(discountPrice);
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    class CartItemHolder {

        // on the whole item
        View item;

        ImageView image;
        TextView specification;
        View deleteBtn;
        TextView title;
        TextView price;
        TextView discountPrice;

        EditText amount;
        TextView increase;
        TextView decrease;
        View quantityArea;

        TextView errorHint;
    }

}
