/*
 * Stand-in for the SDK's login screen: a name field and a button. The sid is made from
 * the name; leaving the screen without signing in answers no sid.
 */
package com.cydetra.gamesdk.impl;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class VG_LoginActivityImpl extends VG_PlainActivityImpl {

	@Override
	protected void show(final Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(activity);
		name.setHint("用户名");
		Button login = new Button(activity);
		login.setText("登录");
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String n = name.getText().toString().trim();
				if (n.length() == 0) {
					Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
					return;
				}
				VG_GameCenterImpl.getInstance().answer("v5sid-" + n);
				activity.finish();
			}
		});
		layout.addView(name);
		layout.addView(login);
		activity.setContentView(layout);
	}

	@Override
	public void onDestroy(Activity activity) {
		VG_GameCenterImpl.getInstance().answer(null);
	}
}
