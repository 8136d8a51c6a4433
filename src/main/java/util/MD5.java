/*
 * Hex-encodes an MD5 digest: 16 bytes give 32 lower-case characters, and masking makes negative
 * bytes print as two digits. It returns null if the digest cannot be made.
 */
package util;

import java.security.MessageDigest;

public class MD5 {
	/** The MD5 digest of the bytes as lower-case hex. */
	public static String getMD5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
