/*
 * Computes the MD5 digest of a string and returns it as lowercase hex, two characters per byte, so
 * 32 characters for the 16-byte digest.
 */
package info.teldezo.ess.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String getMD5Hex(final String input) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		// The string is turned into bytes with the platform default charset.
		messageDigest.update(input.getBytes());
		byte[] digest = messageDigest.digest();
		
		return convertByteToHex(digest);
	}
	
	private static String convertByteToHex(byte[] byteData) {
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < byteData.length; i++) {
	        // Adding 0x100 forces three hex digits and substring(1) drops the first, keeping a
	        // leading zero: byte 10 gives 266, "10a", then "0a"; byte -1 masks to 255, giving
	        // "1ff", then "ff".
	        sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
	    }
	    return sb.toString();
	}

}
