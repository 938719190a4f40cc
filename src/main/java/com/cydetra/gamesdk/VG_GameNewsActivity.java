/*
 * Shell activity with a title-less window that hands creation, resume, pause and destroy to
 * VG_GameNewsActivityImpl from the dynamically loaded code. It closes itself if that class cannot
 * be loaded or created.
 */
package com.cydetra.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cydetra.gamesdk.vinterface.IActivity;

public class VG_GameNewsActivity extends Activity 
{
	private IActivity activity ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        // Must precede any content being set, so it runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		try
		{
			VG_InitCode.getNetInstance(this).init();
			Class<?> clazz = VG_InitCode.getNetInstance(this).dcl.loadClass("com.cydetra.gamesdk.impl.VG_GameNewsActivityImpl");
			activity =(IActivity)clazz.newInstance();
			activity.onCreate(this,savedInstanceState);
		}
		catch(Exception e)
		{
			e.printStackTrace();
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
