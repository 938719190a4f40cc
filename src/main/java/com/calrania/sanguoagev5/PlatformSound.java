/*
 * A sound that the app starts with play; Sound_MM_API_S implements it with MediaPlayer.
 */
package com.calrania.sanguoagev5;

public interface PlatformSound {

	void play();
}
