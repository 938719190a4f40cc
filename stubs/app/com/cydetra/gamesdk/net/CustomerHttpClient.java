/*
 * Stand-in for the SDK's update client, which fetches a newer v5game_dex.jar.
 * There is nothing to fetch here: it logs the request.
 */
package com.cydetra.gamesdk.net;

import android.content.Context;
import android.util.Log;

import com.cydetra.gamesdk.vinterface.IHttpClient;

public class CustomerHttpClient implements IHttpClient {

	@Override
	public void downDex(Context context, String url, String params, String dexDir, String fileName) {
		Log.i("CustomerHttpClient", "no dex update fetched: " + url + " " + params + " -> " + dexDir + "/" + fileName);
	}
}
