/*
 * Computes the MD5 digest of a file, read in 512-byte chunks, or of a byte array, and hex-encodes
 * it. File digests come back in upper case and array digests in lower case. Both methods print the
 * error and return null when hashing fails.
 */
package cc.zendelor.bang.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Util {
	private static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	/**
	 * Java bytes are signed, so negatives are shifted up by 256 first: -1 becomes 255, which
	 * splits into digits 15 and 15 and gives "ff".
	 */
	private static String byteToHex(byte b) {
		int n = b;
		if (n < 0)
			n += 256;
		int d1 = n / 16;
		int d2 = n % 16;
		return HEX_DIGITS[d1] + HEX_DIGITS[d2];
	}

	public static String md5OfFile(File file) {
		final String algorithm = "MD5";
		try {
			final int readBufferSize = 512;
			FileInputStream in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] buffer = new byte[readBufferSize];
			// Byte counts read
			int count = -1;
			while ((count = in.read(buffer)) != -1)
				digest.update(buffer, 0, count);
			// hex-encode the digest
			return bytesToHex(digest.digest()).toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 32 lowercase hex characters of the bytes' MD5, or null when the digest is not available.
	 */
	public static String md5(byte[] bytes) {
		try {
			return bytesToHex(MessageDigest.getInstance("MD5").digest(bytes));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String bytesToHex(byte[] b) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			buffer.append(byteToHex(b[i]));
		return buffer.toString();
	}
}
