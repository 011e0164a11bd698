/*
 * Binds Subject entries to list rows, inflating a row only when no recycled view is given and
 * caching its child views in a DealHolder kept as the row tag. Each bind fills the image, title,
 * optional description, like count, like icon and new badge from the subject at that position. The
 * like area, when the layout has one, gets a click listener. With no stored token the listener
 * opens sign-in; otherwise it flips the subject's liked flag and count in the subjects list and
 * sends a SubjectLikeRequest through the host activity's SpiceManager, whose result
 * ActionRequestListener only logs.
 */
package com.zenvanix.bglamor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.zenvanix.bglamor.MainActivity;
import com.zenvanix.bglamor.R;
import com.zenvanix.bglamor.SignInActivity;
import com.zenvanix.bglamor.api.request.SubjectLikeRequest;
import com.zenvanix.bglamor.listener.IndexedClickListener;
import com.zenvanix.bglamor.listener.OnIndexedClickListener;
import com.zenvanix.bglamor.model.Subject;
import com.zenvanix.bglamor.util.Setting;
import com.zenvanix.bglamor.util.Utils;

import java.util.List;

public class CollectionAdapter extends ArrayAdapter<Subject> {
    Activity activity;
    int resource;
    List<Subject> subjects;
    /**
     * Computed once in the constructor and applied as the image height of every newly inflated
     * row.
     */
    int subjectImageHeight;

    /**
     * When false, newly inflated rows hide the collection_fav area with GONE; its click listener
     * is still attached below whenever the view exists.
     */
    boolean showFavArea;

    public CollectionAdapter(Activity activity, int resource, List<Subject> subjects, boolean showFavArea) {
        super(activity, resource, subjects);

        this.activity = activity;
        this.resource = resource;
        this.subjects = subjects;

        this.showFavArea = showFavArea;

        this.subjectImageHeight = Utils.getSubjectImageHeight(activity);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        DealHolder holder = null;

        // Child view lookups run only for a freshly inflated row; a recycled row already carries
        // its DealHolder in its tag.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(resource, parent, false);

            holder = new DealHolder();
            holder.image = (ImageView) row.findViewById(R.id.image);
            // The layout's image size is replaced so each image spans the parent width at the
            // height computed in the constructor.
            holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, subjectImageHeight));
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.desc = (TextView) row.findViewById(R.id.desc);
            holder.likeCount = (TextView) row.findViewById(R.id.collection_like_count);
            holder.likeIndicator = (ImageView) row.findViewById(R.id.collection_fav_img);
            holder.tag = (ImageView) row.findViewById(R.id.collection_tag);

            // hide fav area when not wanted
            if (!showFavArea) {
                View favArea = row.findViewById(R.id.collection_fav);
                if (favArea != null) {
                    favArea.setVisibility(View.GONE);
                }
            }

            // The else branch casts this tag back, so every row passed in as convertView must come
            // from this adapter.
            row.setTag(holder);
        } else {
            holder = (DealHolder) row.getTag();
        }

        if (subjects != null) {
            // Position must be within the list; a null subject skips binding, so a recycled row
            // keeps the previous subject's content.
            Subject subject = subjects.get(position);
            if (subject != null) {
                // A new listener carrying the current position is attached on each bind, replacing
                // whatever a recycled row had.
                View v = row.findViewById(R.id.collection_fav);
                if ( v != null ) {
                    v.setOnClickListener(new IndexedClickListener(new OnIndexedClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            // Without a token the user is sent to sign-in and no local state or
                            // request changes.
                            if (Utils.isEmpty(Setting.getToken())) {
                                Intent intent = new Intent(activity, SignInActivity.class);
                                activity.startActivity(intent);

                            } else {
                                // The icon and count are looked up under the view handed to
                                // onClick; if no like icon is found there, the tap does nothing.
                                ImageView favImg = (ImageView) view.findViewById(R.id.collection_fav_img);
                                if (favImg != null) {
                                    // update state
                                    Subject subject = subjects.get(position);
                                    // The cast requires the adapter's activity to be a
                                    // MainActivity, otherwise a signed-in tap throws
                                    // ClassCastException.
                                    SpiceManager spiceManager = ((MainActivity) activity).getSpiceManager();
                                    ImageView likeIndicator = (ImageView) view.findViewById(R.id.collection_fav_img);
                                    TextView likeCount = (TextView) view.findViewById(R.id.collection_like_count);

                                    // The shown state flips at once, before the request completes:
                                    // a liked subject with likeCount 5 becomes unliked with 4
                                    // shown and stored, and the reverse tap sends a like and shows
                                    // 5 again; the request listener only logs, so it never changes
                                    // this state.
                                    if (subject.liked) {
                                        SubjectLikeRequest req = new SubjectLikeRequest(subject.id, false);
                                        spiceManager.execute(req, new ActionRequestListener(subject.id));

                                        likeIndicator.setImageResource(R.drawable.fav_normal);
                                        likeCount.setText(String.valueOf(--subject.likeCount));
                                        subject.liked = false;
                                    } else {
                                        SubjectLikeRequest req = new SubjectLikeRequest(subject.id, true);
                                        spiceManager.execute(req, new ActionRequestListener(subject.id));

                                        likeIndicator.setImageResource(R.drawable.fav_selected);
                                        likeCount.setText(String.valueOf(++subject.likeCount));
                                        subject.liked = true;
                                    }
                                }
                            }
                        }
                    }, position));
                }

                // Every field is rebound on each call, so a recycled row does not keep another
                // subject's text, icon or badge.
                Context ctx = getContext();
                Utils.loadImage(ctx, holder.image, subject.imageUrl);
                holder.title.setText(subject.title);
                // Null, empty or whitespace-only descriptions clear the text and collapse the view
                // with GONE rather than leaving a blank line.
                if (Utils.isTrimNotEmpty(subject.description)) {
                    holder.desc.setText(subject.description);
                    holder.desc.setVisibility(View.VISIBLE);
                } else {
                    holder.desc.setText(null);
                    holder.desc.setVisibility(View.GONE);
                }
                holder.likeCount.setText(String.valueOf(subject.likeCount));
                holder.likeIndicator.setImageResource(subject.liked ? R.drawable.fav_selected : R.drawable.fav_normal);

                // Only tag 1 shows the new badge; any other value clears the image so a recycled
                // row drops an old badge.
                if (subject.tag == 1) {
                    Utils.setImage(ctx, holder.tag, R.drawable.collection_tag_new);
                } else {
                    holder.tag.setImageDrawable(null);
                }
            }
        }

        return row;
    }

    /**
     * Holds the child views found once at inflation so rebinding avoids repeated findViewById
     * calls.
     */
    static class DealHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView likeCount;
        ImageView likeIndicator;
        ImageView tag;
    }

    /**
     * Receives the outcome of one like or unlike request and only logs it with the subject id; it
     * does not touch the adapter, the list or the row.
     */
    private class ActionRequestListener implements RequestListener<String> {
        private String TAG = "COLLECTION_LIKE";
        private long id;

        public ActionRequestListener(long id) {
            this.id = id;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e(TAG, "Failed to like/unlike collection [" + id + "] ...");
        }

        @Override
        public void onRequestSuccess(String result) {
            Log.d(TAG, "Succeed to like/unlike collection [" + id + "] ...");
        }
    }
}
