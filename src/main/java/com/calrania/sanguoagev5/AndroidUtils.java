/*
 * Keeps the Activity passed to init in a public static field, where it stays until the next init
 * call.
 */
package com.calrania.sanguoagev5;

import android.app.Activity;

public class AndroidUtils {

	public static Activity activity;

	public static void init(Activity a) {
		activity = a;
	}
}
