/*
 * Shell activity for the login screen. onCreate loads VG_LoginActivityImpl through VG_InitCode's
 * class loader and forwards create, resume, pause and destroy to it, finishing at once if that
 * fails. Unlike the other shells, it keeps the default title bar.
 */
package com.cydetra.gamesdk;

import android.app.Activity;
import android.os.Bundle;

import com.cydetra.gamesdk.vinterface.IActivity;

public class VG_LoginActivity extends Activity 
{

	private IActivity activity ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			VG_InitCode.getNetInstance(this).init();
			Class<?> clazz = VG_InitCode.getNetInstance(this).dcl.loadClass("com.cydetra.gamesdk.impl.VG_LoginActivityImpl");
			activity =(IActivity)clazz.newInstance();
			activity.onCreate(this,savedInstanceState);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Closing here avoids leaving a login screen open with no delegate behind it.
			finish();
		}
	}

	
	
	@Override
	protected void onDestroy() 
	{
		// Null here when onCreate failed and finished the activity.
		if (activity != null)
			activity.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		activity.onResume(this);
	}

	@Override
	protected void onPause() 
	{
		activity.onPause(this);
		super.onPause();
	}
	
}
