/*
 * Receives a clicked view plus the position bound by IndexedClickListener.
 */
package com.zenvanix.bglamor.listener;

import android.view.View;

public interface OnIndexedClickListener {
    public void onClick(View view, int position);
}
