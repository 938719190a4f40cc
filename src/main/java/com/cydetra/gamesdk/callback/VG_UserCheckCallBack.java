/*
 * Answer from the SDK's user check; PlatformV5Sanguo treats a null or empty sid as a cancelled
 * sign-in.
 */
package com.cydetra.gamesdk.callback;

public interface VG_UserCheckCallBack {

	void onUserCheck(String sid);
}
