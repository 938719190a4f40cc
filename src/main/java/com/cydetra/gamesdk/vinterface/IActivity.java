/*
 * Hooks that match the Activity lifecycle, each given the Activity it acts for; onKeyDown returns
 * true when it has handled the key, as Activity.onKeyDown does.
 */
package com.cydetra.gamesdk.vinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public interface IActivity {

	void onCreate(Activity activity, Bundle savedInstanceState);

	void onDestroy(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onNewIntent(Activity activity, Intent intent);

	boolean onKeyDown(int keyCode, KeyEvent event);
}
