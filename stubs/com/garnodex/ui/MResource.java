// Stand-in for the GarnoDex resource lookup: resources by name in the app's own package.
package com.garnodex.ui;

import android.content.Context;

public class MResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}

	public static int getLayoutID(Context context, String name) {
		return getIdByName(context, "layout", name);
	}

	public static int getStringID(Context context, String name) {
		return getIdByName(context, "string", name);
	}
}
