/*
 * Builds and binds one page of a ConvenientBanner carousel. createView inflates slider_item, sizes
 * its image to the carousel height given at construction and keeps the image view in a field.
 * UpdateUI later loads a slot's image into that view and sets a click listener that dispatches the
 * slot as a carousel click. UpdateUI depends on createView having run first; until then its null
 * check makes it do nothing.
 */
package com.zenvanix.bglamor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.bean.SlotContent;
import com.zenvanix.bglamor.util.SlotEventDispatcher;
import com.zenvanix.bglamor.util.Utils;

public class SliderImageHolderView implements CBPageAdapter.Holder<SlotContent> {

    private ImageView imageView;
    private RelativeLayout sliderItemLayout;
    private int carouselImageHeight;

    private String TAG = SliderImageHolderView.class.getSimpleName();

    public SliderImageHolderView(int height) {
        carouselImageHeight = height;
    }

    @Override
    public View createView(final Context context) {

        sliderItemLayout = (RelativeLayout) View.inflate(context, R.layout.slider_item, null);
        imageView = (ImageView) sliderItemLayout.findViewById(R.id.slider_image);
        // Full width and a fixed height from the constructor; CENTER_CROP then fills that box and
        // trims the overflow instead of letterboxing.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, carouselImageHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return sliderItemLayout;
    }

    @Override
    public void UpdateUI(final Context context, final int position, final SlotContent slotContent) {
        if (this.imageView != null && slotContent != null) {
            String imageUrl = slotContent.getImage();
            Utils.loadImage(context, imageView, imageUrl);
            // Slot fields are copied into final locals so the listener carries this bind's values;
            // a later UpdateUI replaces the listener with one for the new slot.
            final long id = slotContent.getId();
            final int type = slotContent.getType();
            final long contentId = slotContent.getContentId();
            final String category = slotContent.getCategory();
            final String title = slotContent.getName();
            final String h5Url = slotContent.getH5Url();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlotEventDispatcher.dispatch(
                            context, id, type, contentId, category, title, h5Url, "Click_Carousel_Content", false);
                }
            });
        }
    }

}
