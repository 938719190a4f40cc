/*
 * Stand-in for the SDK's screens: a plain screen that shows its name.
 */
package com.cydetra.gamesdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cydetra.gamesdk.vinterface.IActivity;

public class VG_PlainActivityImpl implements IActivity {

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		show(activity);
	}

	protected void show(Activity activity) {
		TextView title = new TextView(activity);
		title.setText(getClass().getSimpleName());
		activity.setContentView(title);
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
