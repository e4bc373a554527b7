package stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: realtime values (insert, query by id, query by id with statuses),
 * realtime messages of string and blob points, and formulas.
 */
public class RealtimeHandlers {

	static void register(StubServer s) {
		final Store st = s.store;
		// body: n x 24-byte RecordData; each value becomes the point's current value, converted to
		// the point's data type, and goes into its history if the point is archived
		s.on(ConstantValue.EV_EBASE_REALDATA_INSERT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int err = 0;
				for (int off = 0; off + 24 <= body.length; off += 24) {
					PointInfo p = st.points.get(StubServer.intAt(body, off));
					Value v = Value.fromRecordData(body, off);
					if (p == null || v.isMessage() || isMessage(p)) {
						err = p == null ? StubServer.ERR_NOT_FOUND : StubServer.ERR_BAD_REQUEST;
						continue;
					}
					if (v.tagType != p.getDataType())
						v = new Value(v.time, v.quality, p.getDataType(), v.num());
					st.setCurrent(p.getPointId(), v);
					if (p.getArchived() != 0)
						st.addHistory(p.getPointId(), v.copy());
				}
				return StubServer.ack(req, err);
			}
		});
		// body: n x int32 pointId; answer: one 24-byte value record a point, by position
		s.on(ConstantValue.EV_EBASE_REALDATA_QUERY_BYID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (int off = 0; off + 4 <= body.length; off += 4)
					recs.add(valueRecord(st, StubServer.intAt(body, off)));
				return StubServer.records(req, 0, recs);
			}
		});
		// the same, with errCode -1200 (and every record still sent) when a point fails
		s.on(ConstantValue.EV_EBASE_REALDATA_QUERY_BYID_EX3_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				int err = 0;
				for (int off = 0; off + 4 <= body.length; off += 4) {
					byte[] r = valueRecord(st, StubServer.intAt(body, off));
					if (StubServer.intAt(r, 0) < 0)
						err = ConstantValue.EBASE_PART_ERROR;
					recs.add(r);
				}
				return StubServer.records(req, err, recs);
			}
		});
		// body: pointName[98], int32 message type, message bytes to the end of the body
		s.on(ConstantValue.EV_EBASE_MESSAGE_INSERT_BYNAME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				PointInfo p = st.pointByName(StubServer.strAt(body, 0, ConstantValue.POINT_FULL_NAME_LEN));
				if (p == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				if (!isMessage(p))
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				Value v = new Value();
				v.time = System.currentTimeMillis();
				v.tagType = p.getDataType();
				v.status = (short) StubServer.intAt(body, ConstantValue.POINT_FULL_NAME_LEN);
				int start = ConstantValue.POINT_FULL_NAME_LEN + 4;
				v.msg = new byte[Math.max(0, body.length - start)];
				System.arraycopy(body, start, v.msg, 0, v.msg.length);
				st.setCurrent(p.getPointId(), v);
				if (p.getArchived() != 0)
					st.addHistory(p.getPointId(), v.copy());
				return StubServer.ack(req, 0);
			}
		});
		// body: n x int32 pointId; answer: a TLV item (head and bytes) for each of those that has a message
		s.on(ConstantValue.EV_EBASE_MESSAGE_QUERY_REALTIME_BYNAME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> items = new ArrayList<byte[]>();
				Set<Integer> done = new HashSet<Integer>();
				for (int off = 0; off + 4 <= body.length; off += 4) {
					int id = StubServer.intAt(body, off);
					Value v = st.current.get(id);
					if (v == null || v.msg == null || !done.add(id))
						continue;
					items.add(TLVHeader.toBytes(id, v.msg.length, (int) (v.time / 1000), v.status, v.tagType));
					items.add(v.msg);
				}
				return StubServer.records(req, 0, items);
			}
		});
		// body: the formula text; answer: double value, short status (negative: it cannot be evaluated)
		s.on(ConstantValue.EV_EBASE_CALC_EXPRESS_REQ, 10, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				byte[] r = new byte[10];
				Formula f = new Formula(st, new String(body));
				try {
					DataWriteHandle.put_littleEndian(r, 0, f.eval());
					DataWriteHandle.put_littleEndian(r, 8, f.status);
				} catch (Formula.Failure e) {
					DataWriteHandle.put_littleEndian(r, 8, e.status);
				}
				return StubServer.fixed(req, 0, r.length, r);
			}
		});
	}

	static boolean isMessage(PointInfo p) {
		return p.getDataType() == ConstantValue.TAG_TYPE_STRING || p.getDataType() == ConstantValue.TAG_TYPE_BLOB;
	}

	/**
	 * The 24-byte value record of a point: status int32 @0 (negative: no such point), seconds int32 @4,
	 * milliseconds int32 @8, quality @12, tag type @14, value @16. A point never written reads as BAD.
	 * A calculated point reads as its expression on the current values at the time of the read, with
	 * the evaluation's status as its quality, or as its status where the evaluation fails.
	 */
	static byte[] valueRecord(Store st, int id) {
		byte[] r = new byte[24];
		PointInfo p = st.points.get(id);
		if (p == null) {
			DataWriteHandle.put_littleEndian(r, 0, (int) StubServer.ERR_NOT_FOUND);
			return r;
		}
		Value v = st.current.get(id);
		if (p.getPointType() == 2) {
			Formula f = new Formula(st, p.getExpression() == null ? "" : p.getExpression());
			try {
				v = new Value(System.currentTimeMillis(), (short) 0, p.getDataType(), f.eval());
				v.quality = f.status;
			} catch (Formula.Failure e) {
				DataWriteHandle.put_littleEndian(r, 0, (int) e.status);
				return r;
			}
		}
		if (v == null) {
			DataWriteHandle.put_littleEndian(r, 12, ConstantValue.Q_BAD);
			DataWriteHandle.put(r, 14, p.getDataType());
			return r;
		}
		DataWriteHandle.put_littleEndian(r, 4, (int) (v.time / 1000));
		DataWriteHandle.put_littleEndian(r, 8, (int) (v.time % 1000));
		DataWriteHandle.put_littleEndian(r, 12, v.quality);
		DataWriteHandle.put(r, 14, v.tagType);
		System.arraycopy(v.raw, 0, r, 16, 8);
		return r;
	}
}
