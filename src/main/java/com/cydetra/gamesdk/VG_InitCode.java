/*
 * Prepares and refreshes the code the SDK runs. On the first init, a dex archive is copied from
 * the app's assets into private storage if absent and wrapped in a DexClassLoader; the copy is
 * rebuilt from assets once more if the loader or the VG_GameCenterImpl lookup fails. The loaded
 * implementation then reports its version and download URL and receives the manifest APP_ID. A
 * background thread then has the loaded HTTP client fetch a newer archive. VG_GameCenter and every
 * shell activity read classes through the shared dcl field.
 */
package com.cydetra.gamesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cydetra.gamesdk.vinterface.IGameCenter;
import com.cydetra.gamesdk.vinterface.IHttpClient;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class VG_InitCode 
{

	/**
	 * Full path of the copied archive; init sets it before readFromAssets or reloadDex use it.
	 */
	public static File dexInternalStoragePath = null;

	public static final String DEX_FILE_NAME = "v5game_dex.jar";

	/**
	 * Stays null until a loader is built; callers dereference it right after calling init.
	 */
	public DexClassLoader dcl = null;
	
	private Context mContext;
	 
	private static VG_InitCode mInitCodeInstance = null;
	
	
	private VG_InitCode(Context c)
	{
		this.mContext = c;
	}
	
	/**
	 * Synchronized so concurrent first calls share one instance; the context from the first call
	 * is the one kept.
	 */
	public static VG_InitCode getNetInstance(Context c)
	{
		synchronized (VG_InitCode.class)
		{
			if (mInitCodeInstance == null)
			{	
				mInitCodeInstance = new VG_InitCode(c);
			}
			
			return mInitCodeInstance;
		}
	}
	
	public void init()
	{
		// Once dcl is set, later calls skip all of this, including the update download.
		if (dcl == null) {
			final File file = mContext.getDir("dex", Context.MODE_PRIVATE);
			dexInternalStoragePath = new File(file, DEX_FILE_NAME);
			
			try
			{
				readFromAssets();
				// Optimized output goes to a separate private dex_out directory. The app's loader
				// is the parent, so shared interfaces such as IGameCenter resolve to the same
				// classes on both sides.
				dcl = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
						mContext.getDir("dex_out", Context.MODE_PRIVATE).getAbsolutePath(),
						null, mContext.getClassLoader());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}


			if (dcl == null)
			{
				reloadDex();
			}
            Method m = null;
			try 
			{
				Class<?> clazz = dcl.loadClass("com.cydetra.gamesdk.impl.VG_GameCenterImpl");
                m = clazz.getMethod("getInstance");
			} 
			catch (Exception e1) 
			{
				try 
				{
					e1.printStackTrace();
					// A failed lookup is treated as a bad copy: the file is deleted, copied again
					// from assets and loaded once more before giving up.
					reloadDex();
					m = dcl.loadClass("com.cydetra.gamesdk.impl.VG_GameCenterImpl").getMethod("getInstance");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			} 
			
            try 
            {
                IGameCenter gameCenter = (IGameCenter)m.invoke(null);
                String versionCode = gameCenter.getSDKVersion();
                final JSONObject params = new JSONObject();
                
                params.put("versionCode", versionCode);
                params.put("packageName", "com.cydetra.gamesdk");
                try {
                	ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(
                			mContext.getPackageName(),
                	        PackageManager.GET_META_DATA);
                	// Bundle.getInt returns 0 when APP_ID is absent from the meta-data.
                	int appId = ai.metaData.getInt("APP_ID");
                	gameCenter.setAppId(appId);
                } catch (PackageManager.NameNotFoundException e) {
                	e.printStackTrace();
                }
                // The downloader is given the dex directory and the same file name the loader
                // reads.
                final String dexFilePath = file.getAbsolutePath();
                final String p = params.toString();
                final String url = gameCenter.getDexUrl();
				// init is called from activities' onCreate, so the network request runs on its own
				// thread.
				new Thread(new Runnable() {
					public void run() {
						try
						{
							Class<?> clazz = dcl.loadClass("com.cydetra.gamesdk.net.CustomerHttpClient");
							IHttpClient httpClient = (IHttpClient)clazz.newInstance();
							httpClient.downDex(mContext, url, p, dexFilePath, DEX_FILE_NAME);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
			    }).start();
			    
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	private void readFromAssets()
	{
		try
		{
			// Copies only when the file is missing or shorter than 10 bytes, so an existing copy
			// is kept.
			if (!dexInternalStoragePath.exists() || dexInternalStoragePath.length() < 10)
			{
				dexInternalStoragePath.createNewFile();
				InputStream is = mContext.getAssets().open(DEX_FILE_NAME);
				byte[] bytes = new byte[1024];
				FileOutputStream fos = new FileOutputStream(dexInternalStoragePath);
				int c;
				 
				// Copies in 1024-byte chunks, writing only the c bytes that each read returned.
				while((c = is.read(bytes, 0, 1024)) != -1 )
				{
					fos.write(bytes, 0, c);
				}

				fos.flush();
				fos.close();
				is.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	private void reloadDex()
	{
		try
		{
			// Deleting first forces readFromAssets to copy again, since it skips a file that
			// already exists.
			if (dexInternalStoragePath.exists())
			{
				dexInternalStoragePath.delete();
				readFromAssets();
			}
			dcl = new DexClassLoader(dexInternalStoragePath.getAbsolutePath(),
					mContext.getDir("dex_out", Context.MODE_PRIVATE).getAbsolutePath(),
					null, mContext.getClassLoader());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
