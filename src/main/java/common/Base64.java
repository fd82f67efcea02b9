/*
 * Standard Base64 (A–Z, a–z, 0–9, '+', '/') with '=' padding and no line breaks. The static block
 * fills the alphabet and a 128-entry reverse table; encodeToChars packs each 3 bytes into 4
 * characters and decodeChars reverses it. The String helpers use the platform default charset.
 */
package common;

import codec.DecodeException;

/**
 * Base64のエンコード・デコードを行う
 * 
 */
public final class Base64 {

	/*
	 * final static 変数
	 */
	
	private static final char[] alphabet = new char[64];

	private static final byte[] decodeTable = new byte[128];

	static {
		int i = 0;

		for (char c = 'A'; c <= 'Z'; c++) {
			Base64.alphabet[i++] = c;
		}

		for (char c = 'a'; c <= 'z'; c++) {
			Base64.alphabet[i++] = c;
		}

		for (char c = '0'; c <= '9'; c++) {
			Base64.alphabet[i++] = c;
		}

		Base64.alphabet[i++] = '+';
		Base64.alphabet[i++] = '/';

		// Unlisted ASCII codes, '=' among them, stay -1 so that decoding rejects them.
		for (int j = 0; j < Base64.decodeTable.length; j++) {
			Base64.decodeTable[j] = -1;
		}

		for (int j = 0; j < 64; j++) {
			Base64.decodeTable[Base64.alphabet[j]] = (byte) j;
		}
	}

	/*
	 * public static メソッド
	 */

	public static String encodeToString(String text) {
		final byte[] bytes = text.getBytes();
		return new String(encodeToChars(bytes));
	}
	
	/**
	 * エンコードをする
	 * 
	 * @param in
	 *            エンコードするデータ
	 * @return エンコードされたデータ
	 */
	public static char[] encodeToChars(byte[] in) {
		int iLen = in.length;
		// oDataLen counts the characters that carry data; positions from it up to oLen become '='.
		// Example: 4 bytes give oLen 8 and oDataLen (16+2)/3 = 6, so the output ends in "==".
		int oDataLen = (iLen * 4 + 2) / 3;
		int oLen = ((iLen + 2) / 3) * 4;
		char[] out = new char[oLen];
		int ip = 0;
		int iEnd = 0 + iLen;
		int op = 0;

		while (ip < iEnd) {
			int i0 = in[ip++] & 0xFF;
			// Missing bytes of a short final group read as 0, and the characters made only from
			// them are replaced by padding.
			int i1 = ip < iEnd ? in[ip++] & 0xFF : 0;
			int i2 = ip < iEnd ? in[ip++] & 0xFF : 0;

			int o0 = i0 >>> 2;
			int o1 = ((i0 & 0x3) << 4) | (i1 >>> 4);
			int o2 = ((i1 & 0xF) << 2) | (i2 >>> 6);
			int o3 = i2 & 0x3F;

			out[op++] = Base64.alphabet[o0];
			out[op++] = Base64.alphabet[o1];
			out[op] = op < oDataLen ? Base64.alphabet[o2] : '=';
			op++;
			out[op] = op < oDataLen ? Base64.alphabet[o3] : '=';
			op++;
		}

		return out;
	}

	public static String decodeToString(String text) throws DecodeException {
		final byte[] bytes = decodeToBytes(text);
		return new String(bytes);
	}

	/**
	 * デコードをする
	 * 
	 * @param in
	 *            デコードするデータ
	 * @return デコードされたデータ
	 */
	public static byte[] decodeToBytes(String in) throws DecodeException {
		final char[] bytes = in.toCharArray();

		return decodeChars(bytes);
	}

	/**
	 * デコードをする
	 * 
	 * @param in
	 *            デコードするデータ
	 * @return デコードされたデータ
	 */
	public static byte[] decodeChars(char[] in) throws DecodeException {
		int iOff = 0;
		final int iLen = in.length;

		// Input must be a whole number of 4-character groups; an empty array passes and gives an
		// empty result.
		if (iLen % 4 != 0) {
			throw new DecodeException();
		}

		int iEnd = iOff + iLen;

		while (iEnd > iOff && in[iEnd - 1] == '=') {
			--iEnd;
		}

		// Example: one group ending in a single '=' leaves 3 data characters, so oLen is 3*3/4 = 2
		// bytes.
		final int oLen = (iEnd - iOff) * 3 / 4;
		final byte[] out = new byte[oLen];

		int ip = iOff;
		int op = 0;

		while (ip < iEnd) {
			int i0 = in[ip++];
			int i1 = in[ip++];
			// Positions past the stripped padding read as 'A', which decodes to 0, and the op <
			// oLen checks below drop the bytes they would give.
			int i2 = ip < iEnd ? in[ip++] : 'A';
			int i3 = ip < iEnd ? in[ip++] : 'A';

			// Characters above 127 are rejected before they are used to index decodeTable, whose
			// length is 128.
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127) {
				throw new DecodeException();
			}

			final int b0 = Base64.decodeTable[i0];
			final int b1 = Base64.decodeTable[i1];
			final int b2 = Base64.decodeTable[i2];
			final int b3 = Base64.decodeTable[i3];

			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
				throw new DecodeException();
			}

			final int o0 = (b0 << 2) | (b1 >>> 4);
			final int o1 = ((b1 & 0xF) << 4) | (b2 >>> 2);
			final int o2 = ((b2 & 3) << 6) | b3;

			out[op++] = (byte) o0;

			if (op < oLen) {
				out[op++] = (byte) o1;
			}

			if (op < oLen) {
				out[op++] = (byte) o2;
			}
		}

		return out;
	}

	/*
	 * private static 変数
	 */

	private static final String lineSeparator = System.getProperty("line.separator");
}
