package com.android.controller.tools;

public class ByteUtils {
	/**
	 * Convert byte[] to hex string, two hex digits per byte, each followed by a space.
	 *
	 * @param src byte[] data
	 *
	 * @return hex string
	 */
	public static String getHexString(byte[] src) {
		if (src == null)
			return "";
		String log="";
		if(src==null)
			return "";

		try {
			for (int i = 0; i < src.length; i++) {
				int v = src[i] & 0xFF;
				// Adding 256 forces three hex digits, and dropping the first keeps two: 0x0A gives
				// "10a", then "0a".
				String hv = Integer.toString(v + (1 << 8), 16).substring(1);

				log += hv+" ";
			}
		} catch (Exception e) {
			System.out.println(e);
		}
		return log;
	}
}
