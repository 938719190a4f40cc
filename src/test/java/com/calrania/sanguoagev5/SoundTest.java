/*
 * Checks that Sanguo keeps one media player per sound key, plays it by key and ignores unknown
 * keys.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest extends AppTestBase {

	@Test
	public void aCreatedSoundIsPlayedByKey() throws Exception {
		Sanguo sanguo = startSanguo();
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every MediaPlayer made from here on is recorded, so the count below covers both
		// createSound calls.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource bgm = DataSource.toDataSource("/sdcard/sanguo/bgm.mp3");
		// Only bgm.mp3 gets media info (1000 ms long), so it is the file the kept player must
		// hold.
		ShadowMediaPlayer.addMediaInfo(bgm, new MediaInfo(1000, 0));

		sanguo.createSound("bgm", "/sdcard/sanguo/bgm.mp3");
		// A second create under an existing key must not add a player: one player with the first
		// file is expected.
		sanguo.createSound("bgm", "/sdcard/sanguo/other.mp3");
		sanguo.playSound("bgm");
		// An unknown key must neither throw nor make a player.
		sanguo.playSound("unknown");

		assertEquals(1, players.size());
		assertEquals(bgm, players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(1f, players.get(0).getLeftVolume(), 0f);
	}
}
