/*
 * Converts between raw bytes or strings and Base64 text through Commons Codec; the String
 * overloads use the platform default charset both ways.
 */
package es.zalmetro.eggwars.resources;

import org.apache.commons.codec.binary.Base64;

public class B64 {

	public static String encode(String toEncode) {
		return encode(toEncode.getBytes());
	}
	
	public static String encode(byte[] toEncode) {
		
		return Base64.encodeBase64String(toEncode);
		
	}
	
	public static String decode(String b64) {
		
		return new String(decode(b64.getBytes()));
		
	}
	
	public static byte[] decode(byte[] b64) {
		return Base64.decodeBase64(b64);
	}
	
}
