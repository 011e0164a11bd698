/*
 * Shows the about screen and fills its version text with the value Bglamor.getVersion() returns,
 * right after inflating the layout.
 */
package com.zenvanix.bglamor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		((TextView) findViewById(R.id.about_version)).setText(Bglamor.getVersion());
	}
}
