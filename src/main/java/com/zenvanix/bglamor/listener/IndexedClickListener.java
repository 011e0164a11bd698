/*
 * Turns a plain Android click into an OnIndexedClickListener call that also carries the position
 * fixed at construction, so one callback can serve many views.
 */
package com.zenvanix.bglamor.listener;

import android.view.View;

public class IndexedClickListener implements View.OnClickListener {

    private int position;
    private OnIndexedClickListener callback;

    public IndexedClickListener(OnIndexedClickListener callback, int position) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Needs a non-null callback from the constructor, and passes the stored position unchanged
        // on every click.
        callback.onClick(v, position);
    }
}
