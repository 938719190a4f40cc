/*
 * Static helpers, built on VG_GameCenter, for checking and switching the signed-in user.
 */
package com.cydetra.gamesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.cydetra.gamesdk.callback.VG_UserCheckCallBack;

public class VG_UserStateCheck 
{	
	
	public static void checkUser(final Context mContext,final VG_UserCheckCallBack callback)
	{
		// Fetches the sid on a background thread; onPostExecute then delivers it to the callback
		// on the UI thread.
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... params) {
				return VG_GameCenter.getInstance().getSid(mContext);
			}
			@Override
			protected void onPostExecute(String result) {
				callback.onUserCheck(result);
			}
			
		}.execute();
		
	}
	
	
	
	public static void checkUser(Context mContext,String sid ,VG_UserCheckCallBack callback)
	{
		// Forwards to VG_GameCenter, which does nothing until the implementation is loaded.
		VG_GameCenter.checkUser(mContext, sid, callback);
	}

	public static void changeUser(Activity context,VG_UserCheckCallBack callback)
	{
		try 
		{
			// The callback is registered on the implementation before VG_LoginActivity starts. If
			// getGameCenter returns null, the NullPointerException is caught and printed, and no
			// login screen opens.
			VG_GameCenter.getInstance().getGameCenter().setCallback(callback);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context, VG_LoginActivity.class));
            context.startActivity(intent);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
	}

}
