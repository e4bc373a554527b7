package com.lorreren.driver.util;

/**
 * 写入工具：向字节数组中写入单字节、小端序数值和定长字符串
 */
public class DataWriteHandle {

	public static void put(byte[] b, int off, byte v) {
		b[off] = v;
	}

	/**
	 * Writes one byte only, the low byte of v.
	 */
	public static void put(byte[] b, int off, short v) {
		// Use put_littleEndian for a 2-byte write. For example, put(b, 0, 300) stores only 44,
		// since 300 is 0x12C.
		b[off] = (byte) v;
	}

	/**
	 * Writes one byte only, the low byte of v.
	 */
	public static void put(byte[] b, int off, int v) {
		b[off] = (byte) v;
	}

	public static void put(byte[] b, int off, boolean v) {
		b[off] = (byte) (v ? 1 : 0);
	}

	/**
	 * Copies at most len bytes of s into the slot b[off..off+len) and zero-fills the rest. A null
	 * s is written as "".
	 */
	public static void put(byte[] b, int off, int len, String s) {
		byte[] src = (s == null) ? new byte[0] : s.getBytes();
		// Truncation to len may cut a multibyte character. When src fills the whole slot no 0 byte
		// follows, and parseString then reads the full slot.
		int n = Math.min(src.length, len);
		System.arraycopy(src, 0, b, off, n);
		for (int i = n; i < len; i++)
			b[off + i] = 0;
	}

	public static void put_littleEndian(byte[] b, int off, byte v) {
		b[off] = v;
	}

	public static void put_littleEndian(byte[] b, int off, short v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	public static void put_littleEndian(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	public static void put_littleEndian(byte[] b, int off, long v) {
		// The low word goes first, which gives little-endian order across all 8 bytes.
		put_littleEndian(b, off, (int) v);
		put_littleEndian(b, off + 4, (int) (v >> 32));
	}

	public static void put_littleEndian(byte[] b, int off, float v) {
		put_littleEndian(b, off, Float.floatToIntBits(v));
	}

	public static void put_littleEndian(byte[] b, int off, double v) {
		put_littleEndian(b, off, Double.doubleToLongBits(v));
	}
}
