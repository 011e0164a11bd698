/*
 * Pairs an Android View with a URL string in public mutable fields.
 */
package com.zenvanix.bglamor.bean;

import android.view.View;

public class ScrollViewItem {
    public View view;

    public String url;
}
