package stub;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: one value of a point (current or historical), kept as the 8 value
 * bytes of the wire records with their tag type, or as the text of a string or blob point.
 */
public class Value {
	public long time; // ms since the epoch
	public short quality;
	public byte tagType;
	public final byte[] raw = new byte[8];
	public byte[] msg; // string and blob points
	public short status; // the message type of a string or blob value

	public Value() {
	}

	public Value(long time, short quality, byte tagType, double v) {
		this.time = time;
		this.quality = quality;
		this.tagType = tagType;
		setNum(v);
	}

	public Value copy() {
		Value v = new Value();
		v.time = time;
		v.quality = quality;
		v.tagType = tagType;
		System.arraycopy(raw, 0, v.raw, 0, 8);
		v.msg = msg;
		v.status = status;
		return v;
	}

	/** Reads a 24-byte RecordData (pointId 0, int64 seconds 4, quality 12, tag type 14, value 16). */
	public static Value fromRecordData(byte[] b, int off) {
		Value v = new Value();
		v.time = DataReadHandle.signedLong_littleEndian(b, off + 4) * 1000L;
		v.quality = DataReadHandle.signedShort_littleEndian(b, off + 12);
		v.tagType = DataReadHandle.signedByte(b, off + 14);
		System.arraycopy(b, off + 16, v.raw, 0, 8);
		return v;
	}

	/** The value as a number, read by its tag type. */
	public double num() {
		switch (tagType) {
		case ConstantValue.TAG_TYPE_FLOAT32:
			return DataReadHandle.signedFloat_littleEndian(raw, 0);
		case ConstantValue.TAG_TYPE_FLOAT64:
			return DataReadHandle.signedDouble_littleEndian(raw, 0);
		case ConstantValue.TAG_TYPE_DIGITAL:
		case ConstantValue.TAG_TYPE_BOOL:
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			return raw[0];
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			return DataReadHandle.signedShort_littleEndian(raw, 0);
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			return DataReadHandle.signedInt_littleEndian(raw, 0);
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			return DataReadHandle.signedLong_littleEndian(raw, 0);
		default:
			return 0;
		}
	}

	/** Sets the value from a number, written by its tag type. */
	public void setNum(double v) {
		java.util.Arrays.fill(raw, (byte) 0);
		switch (tagType) {
		case ConstantValue.TAG_TYPE_FLOAT32:
			DataWriteHandle.put_littleEndian(raw, 0, (float) v);
			break;
		case ConstantValue.TAG_TYPE_FLOAT64:
			DataWriteHandle.put_littleEndian(raw, 0, v);
			break;
		case ConstantValue.TAG_TYPE_DIGITAL:
		case ConstantValue.TAG_TYPE_BOOL:
		case ConstantValue.TAG_TYPE_UINT8:
		case ConstantValue.TAG_TYPE_INT8:
			raw[0] = (byte) v;
			break;
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			DataWriteHandle.put_littleEndian(raw, 0, (short) v);
			break;
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			DataWriteHandle.put_littleEndian(raw, 0, (int) v);
			break;
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			DataWriteHandle.put_littleEndian(raw, 0, (long) v);
			break;
		default:
			break;
		}
	}

	public boolean isMessage() {
		return tagType == ConstantValue.TAG_TYPE_STRING || tagType == ConstantValue.TAG_TYPE_BLOB;
	}
}
