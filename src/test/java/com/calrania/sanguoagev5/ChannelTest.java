/*
 * Builds small jars in a temporary folder to serve as the app's APK. It checks that the channel
 * read from the name of a marker entry reaches the channel bridge and the first statistics
 * request. It also checks that a jar without a marker, or a file that does not exist, gives an
 * empty channel.
 */
package com.calrania.sanguoagev5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import com.a.a.JarMetaReader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends AppTestBase {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A jar holding the given entries (an APK is one). */
	private File apk(String... entries) throws Exception {
		File file = folder.newFile();
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(file))) {
			for (String e : entries) {
				jar.putNextEntry(new ZipEntry(e));
				jar.closeEntry();
			}
		}
		return file;
	}

	/** The channel marker: each byte as two hex digits, the low nibble first. */
	private static String marker(String channel) {
		StringBuilder name = new StringBuilder("META-INF/ia1");
		for (byte b : channel.getBytes()) {
			// For the byte '0' (0x30) the low nibble 0 comes first and then 3, giving "03".
			name.append(Character.forDigit(b & 0xf, 16)).append(Character.forDigit((b >> 4) & 0xf, 16));
		}
		return name.toString();
	}

	@Test
	public void theChannelOfTheApkGoesToThePageAndTheRequests() throws Exception {
		// sourceDir is changed before startup, so Channel reads this jar rather than the real APK.
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk("classes.dex", marker("lenovo01"))
				.getPath();

		Sanguo sanguo = startSanguo();

		Channel bridge = (Channel) shadowOf(sanguo.mWebView).getJavascriptInterface("channel");
		assertEquals("lenovo01", bridge.getChannelID());
		// The first statistics request goes out on another thread, so the test waits until the
		// server has recorded it.
		waitFor(() -> !server.statistics.isEmpty());
		assertEquals("lenovo01", server.statistics.get(0).get("channel"));
	}

	@Test
	public void aJarWithoutMarkerOrAMissingFileHasNoChannel() throws Exception {
		assertEquals("", JarMetaReader.read(apk("classes.dex", "META-INF/MANIFEST.MF")));
		try {
			// JarMetaReader itself throws for a file that does not exist, and fail() makes sure it
			// does.
			JarMetaReader.read(new File(folder.getRoot(), "missing.apk"));
			fail();
		} catch (Exception expected) {
		}
		RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = folder.getRoot() + "/missing.apk";
		// Channel catches that exception and answers an empty string.
		assertEquals("", startSanguo().channel.getChannelID());
	}
}
