/*
 * Finds the app's own APK through Sanguo.instance and returns the channel that JarMetaReader reads
 * from that file.
 */
package com.calrania.sanguoagev5;

import com.a.a.JarMetaReader;

import java.io.File;

/**
 * 渠道号：读取自身 APK 中的渠道标记，同时作为网页的 channel 接口
 */
public class Channel {

	public String getChannelID() {
		try {
			return JarMetaReader.read(new File(Sanguo.instance.getApplicationInfo().sourceDir));
		} catch (Exception e) {
			// Any exception ends here as an empty string, including a file that does not exist or
			// Sanguo.instance still being null.
			return "";
		}
	}
}
