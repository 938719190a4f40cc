/*
 * Downloads a dex file from url, sending params, into dexDir under fileName.
 */
package com.cydetra.gamesdk.vinterface;

import android.content.Context;

public interface IHttpClient {

	void downDex(Context context, String url, String params, String dexDir, String fileName);
}
