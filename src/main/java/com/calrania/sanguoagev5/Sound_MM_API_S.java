/*
 * Each play call creates its own MediaPlayer, prepares it synchronously and starts it. Its
 * completion listener replays the sound until it has played loopCount times, then releases the
 * player. Volume is read when play starts, while loopCount is read at each completion.
 */
package com.calrania.sanguoagev5;

import android.media.MediaPlayer;

/**
 * 用 MediaPlayer 播放声音，data 为文件路径或网址
 */
public class Sound_MM_API_S implements PlatformSound {

	private String data;
	private int loopCount = 1;
	private float volume = 1;

	public Sound_MM_API_S(int type, String data) {
		this.data = data;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	/** 音量 0..100 */
	public void setVolume(int volume) {
		// Dividing by 100f keeps the fraction: 50 gives 0.5f, where 50 / 100 would give 0.
		this.volume = volume / 100f;
	}

	@Override
	public void play() {
		try {
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(data);
			player.setVolume(volume, volume);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// Counts finished runs for this one player, so every play call keeps its own
				// count.
				int played = 1;

				@Override
				public void onCompletion(MediaPlayer mp) {
					// With loopCount 3, the first completion (1 < 3) restarts, the second (2 < 3)
					// restarts, and the third (3 < 3 is false) releases, so the sound plays three
					// times; a loopCount of 1 or less plays it once.
					if (played++ < loopCount) {
						mp.start();
					} else {
						mp.release();
					}
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
