/*
 * Recovers a string hidden in a JAR's entry names. read opens the archive, scans every entry, and
 * decodes the hex that follows the prefix of a matching META-INF entry. A missing or unreadable
 * file, or any I/O failure, surfaces as a plain Exception; an archive with no matching entry
 * yields an empty string.
 */
package com.a.a;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class JarMetaReader {
	
	public static String read(File file) throws Exception {
		return readFromJar(file);
	}

	// Two hex digits per byte, the low nibble comes first.
	private static String decodeHex(String hex) {
		byte[] result = new byte[hex.length() / 2];
		byte[] digits = hex.getBytes();
		for (int i = 0; i < digits.length; i += 2) {
			if ((digits[i] >= 48) && (digits[i] <= 57)) {
				digits[i] = (byte)(digits[i] - 48);
			} else if ((digits[i] >= 97) && (digits[i] <= 102)) {
				digits[i] = (byte)(digits[i] - 97 + 10);
			}
			if ((digits[i + 1] >= 48) && (digits[i + 1] <= 57)) {
				digits[i + 1] = (byte)(digits[i + 1] - 48);
			} else if ((digits[i + 1] >= 97) && (digits[i + 1] <= 102)) {
				digits[i + 1] = (byte)(digits[i + 1] - 97 + 10);
			}
			// Low nibble first, so the pair "1f" gives 1 + (15 << 4) = 241, that is 0xF1 rather
			// than 0x1F.
			result[i / 2] = (byte)(digits[i] + (digits[i + 1] << 4));
		}
		return new String(result);
	}

	// The value is hex-encoded in the name of an entry starting with "META-INF/ia1".
	private static String readFromJar(File file) throws Exception {
		JarFile jarFile = null;
		try {
			if (!file.exists() || !file.canRead()) {
				throw new Exception("Cannot read file or not exists");
			}
			jarFile = new JarFile(file);
			Enumeration<JarEntry> entries = jarFile.entries();
			String str = "";
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith("META-INF/ia1")) {
					// 12 is the length of the prefix, so only the text after it is decoded; if
					// several entries match, the last one enumerated wins.
					str = decodeHex(name.substring(12));
				}
			}
			return str;
		} catch (IOException e) {
			throw new Exception(e);
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
