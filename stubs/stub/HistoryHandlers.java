package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: each point's history (Store.history). Insert, query (samples,
 * statistics a step, messages), D-value statistics, replay and the begin time of a database's
 * history, all computed from the stored records. A record holds its value until the next stored
 * record, or until the end of its step or range.
 */
public class HistoryHandlers {

	static void register(StubServer s) {
		final Store st = s.store;
		// body: n x 24 RecordData; every point must exist, else nothing is stored
		s.on(ConstantValue.EV_EBASE_HISDATA_INSERT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int n = body.length / 24;
				for (int i = 0; i < n; i++)
					if (!st.points.containsKey(StubServer.intAt(body, i * 24)))
						return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				for (int i = 0; i < n; i++)
					st.addHistory(StubServer.intAt(body, i * 24), Value.fromRecordData(body, i * 24));
				return StubServer.ack(req, 0);
			}
		});
		// body: 44-byte PointHistory.getBytesById()
		s.on(ConstantValue.EV_EBASE_HISDATA_QUERY_BY_ID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				Query q = new Query(st, body, 4, 8);
				if (q.point == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				q.interval = DataReadHandle.signedInt_littleEndian(body, 12);
				q.quality = body[17];
				q.cmp1 = body[18];
				q.cmp2 = body[19];
				q.filterLow = DataReadHandle.signedFloat_littleEndian(body, 20);
				q.filterHigh = DataReadHandle.signedFloat_littleEndian(body, 24);
				q.fillValue = DataReadHandle.signedFloat_littleEndian(body, 28);
				q.statBitMap = DataReadHandle.signedInt_littleEndian(body, 36);
				q.ultraInterval = DataReadHandle.signedShort_littleEndian(body, 40);
				q.fillType = body[42];
				List<byte[]> recs;
				switch (body[16]) {
				case ConstantValue.HIS_VALUE_SAMPLE:
					recs = q.samples();
					break;
				case ConstantValue.HIS_VALUE_STAT:
					recs = q.stats();
					break;
				case ConstantValue.HIS_MSG:
					recs = q.messages();
					break;
				default:
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				}
				Collections.reverse(recs); // newest first: the client reads them in reverse
				byte[] r = StubServer.records(req, 0, recs);
				r[45] = 1; // timeUnit: samples carry milliseconds at 4
				return r;
			}
		});
		// body: 28-byte PointHistory.getDValueBytes(); answer: the 60 bytes DValueAck reads after the header
		s.on(ConstantValue.EV_EBASE_STATISTICS_D_VALUE_REQ, 60, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				Query q = new Query(st, body, 4, 12);
				if (q.point == null)
					return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
				Acc a = q.acc(new ArrayList<Value>(q.range().values()), q.end);
				byte[] b = new byte[60];
				if (a.n > 0) {
					DataWriteHandle.put_littleEndian(b, 0, a.firstTime / 1000);
					DataWriteHandle.put_littleEndian(b, 8, (float) a.first);
					DataWriteHandle.put_littleEndian(b, 12, a.lastTime / 1000);
					DataWriteHandle.put_littleEndian(b, 20, (float) a.last);
					DataWriteHandle.put_littleEndian(b, 24, (float) a.min);
					DataWriteHandle.put_littleEndian(b, 28, (float) a.max);
					DataWriteHandle.put_littleEndian(b, 32, (float) a.avg());
					DataWriteHandle.put_littleEndian(b, 36, (float) a.flow);
					DataWriteHandle.put_littleEndian(b, 40, (int) (a.duration / 1000));
					DataWriteHandle.put_littleEndian(b, 44, (float) (a.last - a.first));
					DataWriteHandle.put_littleEndian(b, 48, (float) a.stdDev());
					DataWriteHandle.put_littleEndian(b, 52, (float) (a.onDuration / 1000.0));
					DataWriteHandle.put_littleEndian(b, 56, a.switches);
				}
				return StubServer.fixed(req, 0, 60, b);
			}
		});
		// body: int32 replay time (s), n x int32 point id; answer: n x 24, the record at or before that second
		s.on(ConstantValue.EV_EBASE_HISDATA_REPLAY_QUERY_BYID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				long at = StubServer.intAt(body, 0) * 1000L + 999;
				List<byte[]> recs = new ArrayList<byte[]>();
				for (int off = 4; off + 4 <= body.length; off += 4) {
					TreeMap<Long, Value> h = st.history.get(StubServer.intAt(body, off));
					Map.Entry<Long, Value> e = h == null ? null : h.floorEntry(at);
					byte[] b = new byte[24];
					if (e == null) {
						DataWriteHandle.put_littleEndian(b, 0, (int) StubServer.ERR_NOT_FOUND);
						DataWriteHandle.put_littleEndian(b, 12, ConstantValue.Q_BAD);
					} else {
						Value v = e.getValue();
						DataWriteHandle.put_littleEndian(b, 4, v.time / 1000);
						DataWriteHandle.put_littleEndian(b, 12, v.quality);
						DataWriteHandle.put(b, 14, v.tagType);
						System.arraycopy(v.raw, 0, b, 16, 8);
					}
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
		// body: int32 dbId; answer: int64 seconds of the earliest record of its points (0: none)
		s.on(ConstantValue.EV_EBASE_HISDATA_BEGINTIME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int dbId = StubServer.intAt(body, 0);
				if (!st.dbs.containsKey(dbId))
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				long first = Long.MAX_VALUE;
				for (PointInfo p : st.pointsOfDb(dbId)) {
					TreeMap<Long, Value> h = st.history.get(p.getPointId());
					if (h != null && !h.isEmpty())
						first = Math.min(first, h.firstKey());
				}
				byte[] b = new byte[8];
				DataWriteHandle.put_littleEndian(b, 0, first == Long.MAX_VALUE ? 0L : first / 1000);
				return StubServer.ack(req, 0, b);
			}
		});
	}

	/** One point's history over [begin, end] (whole seconds, both included), with the request's filters. */
	static class Query {
		final PointInfo point;
		final TreeMap<Long, Value> h;
		final long begin, end; // ms
		int interval; // s
		byte quality, cmp1, cmp2, fillType;
		float filterLow, filterHigh, fillValue;
		int statBitMap;
		short ultraInterval;

		Query(Store st, byte[] body, int beginOff, int endOff) {
			int id = StubServer.intAt(body, 0);
			point = st.points.get(id);
			TreeMap<Long, Value> hist = st.history.get(id);
			h = hist == null ? new TreeMap<Long, Value>() : hist;
			begin = StubServer.intAt(body, beginOff) * 1000L;
			end = StubServer.intAt(body, endOff) * 1000L;
		}

		/** The stored records whose second lies in [begin, end]. */
		TreeMap<Long, Value> range() {
			return begin > end + 999 ? new TreeMap<Long, Value>() : new TreeMap<Long, Value>(h.subMap(begin, true, end + 999, true));
		}

		/** The quality filter (0 all, 1 good, 2 not good, 3 bad, 4 timeout) and the value band. */
		boolean keep(Value v) {
			if (quality == 1 && v.quality != ConstantValue.Q_GOOD || quality == 2 && v.quality == ConstantValue.Q_GOOD
					|| quality == 3 && v.quality != ConstantValue.Q_BAD || quality == 4 && v.quality != ConstantValue.Q_TIMEOUT)
				return false;
			double x = v.num();
			if (cmp1 == ConstantValue.HISTORY_FILTER_GREATE_THAN && !(x > filterLow)
					|| cmp1 == ConstantValue.HISTORY_FILTER_GREATE_EQUAL && !(x >= filterLow)
					|| cmp1 == ConstantValue.HISTORY_FILTER_EQUAL && x != filterLow)
				return false;
			if (cmp2 == ConstantValue.HISTORY_FILTER_LESS_THAN && !(x < filterHigh)
					|| cmp2 == ConstantValue.HISTORY_FILTER_LESS_EQUAL && !(x <= filterHigh))
				return false;
			return true;
		}

		TreeMap<Long, Value> kept() {
			TreeMap<Long, Value> k = new TreeMap<Long, Value>();
			for (Value v : range().values())
				if (keep(v))
					k.put(v.time, v);
			return k;
		}

		/** Type 5: the kept records, or with an interval one value a step, filled by fillType. */
		List<byte[]> samples() {
			TreeMap<Long, Value> k = kept();
			List<byte[]> r = new ArrayList<byte[]>();
			if (interval <= 0) {
				for (Value v : k.values())
					r.add(sample(v.time, v));
				return r;
			}
			for (long t = begin; t <= end; t += interval * 1000L) {
				Value v = fill(k, t);
				if (v != null)
					r.add(sample(t, v));
			}
			return r;
		}

		/** The value of step t (ms): the record in its second, or else what fillType gives; null: none. */
		Value fill(TreeMap<Long, Value> k, long t) {
			Map.Entry<Long, Value> row = k.ceilingEntry(t);
			if (row != null && row.getKey() >= t + 1000)
				row = null;
			if (row != null)
				return row.getValue();
			Map.Entry<Long, Value> lo = k.floorEntry(t + 999), hi = k.ceilingEntry(t);
			switch (fillType) {
			case ConstantValue.PRE_VALUE:
				return lo == null ? null : lo.getValue();
			case ConstantValue.NEXT_VALUE:
				return hi == null ? null : hi.getValue();
			case ConstantValue.INTERPOLATE_VALUE:
				if (lo == null || hi == null)
					return null;
				Value v = lo.getValue().copy();
				double a = lo.getValue().num(), b = hi.getValue().num();
				v.setNum(a + (b - a) * (t - lo.getKey()) / (hi.getKey() - lo.getKey()));
				return v;
			case ConstantValue.CONST_VALUE:
				return new Value(t, ConstantValue.Q_GOOD, point.getDataType(), fillValue);
			default: // ROW_VALUE
				return null;
			}
		}

		/** A 20-byte sample record: sec, ms, quality, tag type, value. */
		static byte[] sample(long t, Value v) {
			byte[] b = new byte[20];
			DataWriteHandle.put_littleEndian(b, 0, (int) (t / 1000));
			DataWriteHandle.put_littleEndian(b, 4, (int) (t % 1000));
			DataWriteHandle.put_littleEndian(b, 8, v.quality);
			DataWriteHandle.put(b, 10, v.tagType);
			System.arraycopy(v.raw, 0, b, 12, 8);
			return b;
		}

		/** Type 6: one 196-byte StatsRecord for each step (the whole range if interval is 0) that holds kept records. */
		List<byte[]> stats() {
			long step = interval * 1000L;
			TreeMap<Long, List<Value>> steps = new TreeMap<Long, List<Value>>();
			for (Value v : kept().values()) {
				long j = step > 0 ? (v.time - begin) / step : 0;
				if (j > 0 && begin + j * step >= end)
					j--; // a record on the end second belongs to the last step
				List<Value> l = steps.get(begin + j * step);
				if (l == null)
					steps.put(begin + j * step, l = new ArrayList<Value>());
				l.add(v);
			}
			List<byte[]> r = new ArrayList<byte[]>();
			for (Map.Entry<Long, List<Value>> e : steps.entrySet()) {
				long from = e.getKey();
				Acc a = acc(e.getValue(), step > 0 ? Math.min(from + step, end) : end);
				byte[] b = new byte[196];
				DataWriteHandle.put_littleEndian(b, 0, from / 1000);
				DataWriteHandle.put_littleEndian(b, 8, a.quality);
				DataWriteHandle.put_littleEndian(b, 12, a.flow);
				DataWriteHandle.put_littleEndian(b, 20, a.max);
				DataWriteHandle.put_littleEndian(b, 28, a.min);
				DataWriteHandle.put_littleEndian(b, 36, a.first);
				DataWriteHandle.put_littleEndian(b, 44, a.last);
				if ((statBitMap & ConstantValue.HISTORY_STAT_ITEM_VARIANCE) != 0)
					DataWriteHandle.put_littleEndian(b, 52, (float) a.stdDev());
				if ((statBitMap & ConstantValue.HISTORY_STAT_ITEM_CHANGE_RAGE) != 0 && a.lastTime > a.firstTime)
					DataWriteHandle.put_littleEndian(b, 56, (float) ((a.last - a.first) * 1000 / (a.lastTime - a.firstTime)));
				DataWriteHandle.put_littleEndian(b, 60, a.maxTime / 1000);
				DataWriteHandle.put_littleEndian(b, 68, a.minTime / 1000);
				DataWriteHandle.put_littleEndian(b, 76, a.firstTime / 1000);
				DataWriteHandle.put_littleEndian(b, 84, a.lastTime / 1000);
				DataWriteHandle.put_littleEndian(b, 92, a.ultraCount);
				DataWriteHandle.put_littleEndian(b, 96, (int) (a.ultraDuration / 1000));
				DataWriteHandle.put_littleEndian(b, 188, a.n);
				DataWriteHandle.put_littleEndian(b, 192, (int) (a.duration / 1000));
				r.add(b);
			}
			return r;
		}

		/** Type 7: the messages of the range as TLV items. */
		List<byte[]> messages() {
			List<byte[]> r = new ArrayList<byte[]>();
			for (Value v : range().values())
				if (v.msg != null)
					r.add(StubServer.concat(TLVHeader.toBytes(point.getPointId(), v.msg.length, (int) (v.time / 1000), v.status, v.tagType), v.msg));
			return r;
		}

		/** Accumulates records, each holding its value until the next stored record or until stop (ms). */
		Acc acc(List<Value> vs, long stop) {
			Acc a = new Acc();
			Value prev = null;
			for (Value v : vs) {
				double x = v.num();
				Long next = h.higherKey(v.time);
				long hold = Math.max(0, (next == null ? stop : Math.min(next, stop)) - v.time);
				if (a.n == 0 || x > a.max) {
					a.max = x;
					a.maxTime = v.time;
				}
				if (a.n == 0 || x < a.min) {
					a.min = x;
					a.minTime = v.time;
				}
				if (a.n == 0) {
					a.first = x;
					a.firstTime = v.time;
				}
				a.last = x;
				a.lastTime = v.time;
				a.n++;
				a.s1 += x;
				a.s2 += x * x;
				a.flow += x * hold / 1000.0;
				a.duration += hold;
				if (x != 0)
					a.onDuration += hold;
				if (prev != null && (prev.num() != 0) != (x != 0))
					a.switches++;
				if (a.quality == ConstantValue.Q_GOOD)
					a.quality = v.quality;
				if ((statBitMap & ConstantValue.HISTORY_ULTRALIMIT) != 0 && point.getAlarmSwitch() == ConstantValue.POINT_ALARM_SWITCH_ON
						&& (x > point.getAlarmHigh() || x < point.getAlarmLow()) && hold >= ultraInterval * 1000L) {
					a.ultraCount++;
					a.ultraDuration += hold;
				}
				prev = v;
			}
			return a;
		}
	}

	/** Statistics over some records; times and durations in ms. */
	static class Acc {
		int n, switches, ultraCount;
		short quality;
		double first, last, min, max, flow, s1, s2;
		long firstTime, lastTime, minTime, maxTime, duration, onDuration, ultraDuration;

		double avg() {
			return duration == 0 ? 0 : flow * 1000 / duration;
		}

		double stdDev() {
			return n == 0 ? 0 : Math.sqrt(Math.max(0, s2 / n - (s1 / n) * (s1 / n)));
		}
	}
}
