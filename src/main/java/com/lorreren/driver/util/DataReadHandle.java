package com.lorreren.driver.util;

import com.lorreren.driver.common.ConstantValue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 读取工具：从流中读取字节，从字节数组中按小端序解析数值和字符串
 */
public class DataReadHandle {

	/**
	 * Reads exactly len bytes into buf[off..]. Returns len, or ERROR_SOCKET_READ_FAILED on end of
	 * stream or IOException (including a read timeout); never throws.
	 */
	public static int readBytes(DataInputStream in, byte[] buf, int off, int len) {
		// A zero or negative length reads nothing and returns 0, not an error code.
		if (len <= 0)
			return 0;
		try {
			in.readFully(buf, off, len);
		} catch (IOException e) {
			return ConstantValue.ERROR_SOCKET_READ_FAILED;
		}
		return len;
	}

	/**
	 * 读取字符串：2字节大端长度，后跟相应字节；长度为0时返回""
	 */
	public static String readCString(DataInputStream in) throws IOException {
		// The length is unsigned, from 0 to 65535. A stream that ends here throws EOFException
		// instead of returning an error code.
		int len = in.readUnsignedShort();
		if (len == 0)
			return "";
		byte[] b = new byte[len];
		in.readFully(b);
		// 去掉结尾的0
		if (b[len - 1] == 0)
			len--;
		// This decodes with the platform default charset. writeCString encodes the same way, so
		// both ends must share that charset.
		return new String(b, 0, len);
	}

	/**
	 * 写入字符串：2字节大端长度，后跟字符串字节（readCString的逆操作）
	 */
	public static void writeCString(DataOutputStream out, String s) throws IOException {
		byte[] b = (s == null) ? new byte[0] : s.getBytes();
		// The string must encode to at most 65535 bytes, because writeShort keeps only the low 16
		// bits of the length.
		out.writeShort(b.length);
		out.write(b);
	}

	public static byte signedByte(byte[] b, int off) {
		return b[off];
	}

	public static short signedShort_littleEndian(byte[] b, int off) {
		// The high byte is left unmasked so its sign carries. Bytes 0xFF,0x7F give 32767, and
		// 0x00,0x80 give -32768.
		return (short) ((b[off] & 0xFF) | (b[off + 1] << 8));
	}

	public static int signedInt_littleEndian(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | (b[off + 3] << 24);
	}

	public static long signedLong_littleEndian(byte[] b, int off) {
		// The low word is masked with 0xFFFFFFFFL so its sign bit does not fill the upper 32 bits.
		return (signedInt_littleEndian(b, off) & 0xFFFFFFFFL) | ((long) signedInt_littleEndian(b, off + 4) << 32);
	}

	public static float signedFloat_littleEndian(byte[] b, int off) {
		return Float.intBitsToFloat(signedInt_littleEndian(b, off));
	}

	public static double signedDouble_littleEndian(byte[] b, int off) {
		return Double.longBitsToDouble(signedLong_littleEndian(b, off));
	}

	public static double signedFloat64_littleEndian(byte[] b, int off) {
		return signedDouble_littleEndian(b, off);
	}

	/**
	 * Decodes the fixed-width slot b[off..off+len) up to its first 0 byte. The slot is clamped to
	 * the array; never returns null.
	 */
	public static String parseString(byte[] b, int off, int len) {
		// An off at or past the array end gives "".
		int end = Math.min(off + len, b.length);
		int i = off;
		while (i < end && b[i] != 0)
			i++;
		if (i <= off)
			return "";
		return new String(b, off, i - off);
	}

	/**
	 * Splits s on sep into an array of exactly n parts. Missing parts are null; the last part
	 * keeps any extra separators. A null s gives n nulls.
	 */
	public static String[] sscan(String s, int n, char sep) {
		String[] result = new String[n];
		if (s == null)
			return result;
		int start = 0;
		for (int k = 0; k < n; k++) {
			int pos = s.indexOf(sep, start);
			// The last part takes the rest of s. sscan("a,b,c", 2, ',') gives {"a", "b,c"},
			// sscan("a", 3, ',') gives {"a", null, null}, and n = 0 gives an empty array.
			if (pos < 0 || k == n - 1) {
				result[k] = s.substring(start);
				break;
			}
			result[k] = s.substring(start, pos);
			start = pos + 1;
		}
		return result;
	}
}
