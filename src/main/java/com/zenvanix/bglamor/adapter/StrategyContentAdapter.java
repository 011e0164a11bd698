/*
 * Renders a list of content blocks, each either an image or a paragraph of text. getItemViewType
 * maps each block's type to one of two row kinds, and getView inflates the matching layout and
 * holder for that kind. The block's content string is then either loaded as an image or set as
 * text. Adapter views recycle a row only into a position of the same view type, so the tag cast in
 * getView matches the holder created for that kind.
 */
package com.zenvanix.bglamor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.model.StrategyContent;
import com.zenvanix.bglamor.util.Utils;
import com.zenvanix.bglamor.view.ScalingImageView;

import java.util.List;

public class StrategyContentAdapter extends BaseAdapter {
    Context context;
    private List<StrategyContent> contents;

    LayoutInflater mInflater;

    public StrategyContentAdapter(Context context, List<StrategyContent> contents) {
        this.context = context;
        this.contents = contents;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents != null ? contents.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two row kinds, 0 for image and 1 for text; getItemViewType must return values in this
        // range for recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (contents != null) {
            // content type 1 is an image, 2 is text
            switch (contents.get(position).getType()) {
                case 1:
                    return 0;
                case 2:
                    return 1;
            }
        }
        // Unknown types and a null list both fall through to 1, so a block of type 3, for example,
        // is drawn as text.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder textViewHolder = null;
        ImageViewHolder imageViewHolder = null;
        // The same view type drives inflation, the holder cast for a recycled row and the binding
        // below, which keeps all three in step.
        int type = getItemViewType(position);

        if (convertView == null) {
            switch (type) {
                case 0:
                    imageViewHolder = new ImageViewHolder();
                    convertView = mInflater.inflate(R.layout.strategy_content_image_view, null);
                    imageViewHolder.image = (ScalingImageView) convertView.findViewById (R.id.strategy_content_image);
                    convertView.setTag(imageViewHolder);
                    break;
                case 1:
                default:
                    textViewHolder = new TextViewHolder();
                    convertView = mInflater.inflate(R.layout.strategy_content_text_view, null);
                    textViewHolder.text = (TextView) convertView.findViewById(R.id.strategy_content_text);
                    convertView.setTag(textViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    imageViewHolder = (ImageViewHolder) convertView.getTag();
                    break;
                case 1:
                default:
                    textViewHolder = (TextViewHolder) convertView.getTag();
                    break;
            }
        }
        StrategyContent strategyContent = contents.get(position);
        if (strategyContent != null) {
            switch(type) {
                case 0:
                    // For image rows the content string is the image source passed to
                    // Utils.loadImage.
                    Utils.loadImage(context, imageViewHolder.image, strategyContent.getContent());
                    break;
                case 1:
                default:
                    if (textViewHolder.text != null) {
                    textViewHolder.text.setText(strategyContent.getContent());
                }
                    break;
            }
        }
        return convertView;
    }

    class TextViewHolder {
        TextView text;
    }

    class ImageViewHolder {
        ScalingImageView image;
    }
}
