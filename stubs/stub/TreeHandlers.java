package stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.RootInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

/**
 * Part of the stand-in server: the object tree. The root, the child lists, databases, tables and
 * points by id and by name, their add / modify / delete (action in header controlCode: 0 modify,
 * 1 add, 2 delete), the expression of a calculated point, point properties by name and the
 * filtered point query.
 */
public class TreeHandlers {

	static void register(StubServer s) {
		final Store st = s.store;

		// answer: the 180-byte RootInfo, manipulate sequence @116
		s.on(ConstantValue.EV_EBASE_EROOT_QUERY_REQ, ConstantValue.rootLen, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				RootInfo r = new RootInfo();
				r.setId(st.rootId);
				r.setName(st.rootName);
				r.setDesc(st.rootDesc);
				byte[] b;
				try {
					b = r.getBytes();
				} catch (DBException e) {
					return c.server.refuse(req, StubServer.ERR_FAILED);
				}
				DataWriteHandle.put_littleEndian(b, 116, st.manipulateSeq);
				return StubServer.fixed(req, 0, ConstantValue.rootLen, b);
			}
		});
		// answer: n x 148 DatabaseInfo
		s.on(ConstantValue.EV_EBASE_EROOT_CHILD_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> r = new ArrayList<byte[]>();
				for (DatabaseInfo d : st.dbs.values())
					r.add(st.dbBytes(d));
				return StubServer.records(req, 0, r);
			}
		});
		// body: int32 databaseId; answer: n x 152 TableInfo
		s.on(ConstantValue.EV_EBASE_EDATABASE_CHILD_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int id = StubServer.intAt(body, 0);
				if (!st.dbs.containsKey(id))
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				List<byte[]> r = new ArrayList<byte[]>();
				for (TableInfo t : st.tablesOf(id))
					r.add(st.tableBytes(t));
				return StubServer.records(req, 0, r);
			}
		});
		// body: int32 tableId; answer: n x 352 PointInfo
		s.on(ConstantValue.EV_EBASE_ETABLE_CHILD_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int id = StubServer.intAt(body, 0);
				if (!st.tables.containsKey(id))
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				List<byte[]> r = new ArrayList<byte[]>();
				for (PointInfo p : st.pointsOf(id))
					r.add(st.pointBytes(p));
				return StubServer.records(req, 0, r);
			}
		});
		// body: int32 databaseId / name[16]; answer: one 148 DatabaseInfo
		s.on(ConstantValue.EV_EBASE_EDATABASE_QUERY_BYID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				DatabaseInfo d = st.dbs.get(StubServer.intAt(body, 0));
				return d == null ? StubServer.ack(req, StubServer.ERR_NOT_FOUND) : StubServer.ack(req, 0, st.dbBytes(d));
			}
		});
		s.on(ConstantValue.EV_EBASE_EDATABASE_QUERY_BYNAME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				DatabaseInfo d = st.dbByName(StubServer.strAt(body, 0, ConstantValue.DATABASE_NAME_LEN));
				return d == null ? StubServer.ack(req, StubServer.ERR_NOT_FOUND) : StubServer.ack(req, 0, st.dbBytes(d));
			}
		});
		// body: int32 tableId / "DB.TABLE"[33]; answer: one 152 TableInfo
		s.on(ConstantValue.EV_EBASE_ETABLE_QUERY_BYID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				TableInfo t = st.tables.get(StubServer.intAt(body, 0));
				return t == null ? StubServer.ack(req, StubServer.ERR_NOT_FOUND) : StubServer.ack(req, 0, st.tableBytes(t));
			}
		});
		s.on(ConstantValue.EV_EBASE_ETABLE_QUERY_BYNAME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				String[] n = StubServer.strAt(body, 0, ConstantValue.TABLE_FULL_NAME_LEN).split("\\.", 2);
				TableInfo t = n.length == 2 ? st.tableByName(n[0], n[1]) : null;
				return t == null ? StubServer.ack(req, StubServer.ERR_NOT_FOUND) : StubServer.ack(req, 0, st.tableBytes(t));
			}
		});
		// body: int32 pointId; answer: one 352 PointInfo
		s.on(ConstantValue.EV_EBASE_POINT_QUERY_BYID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				PointInfo p = st.points.get(StubServer.intAt(body, 0));
				return p == null ? StubServer.ack(req, StubServer.ERR_NOT_FOUND) : StubServer.ack(req, 0, st.pointBytes(p));
			}
		});
		// body: "DB.TABLE.POINT"[98]. messageType 0: answer n x 352; messageType 1 (read by a
		// 60-byte reader): int32 98 @56, then the 352-byte record
		s.on(ConstantValue.EV_EBASE_POINT_QUERY_BYNAME_REQ, 4, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				PointInfo p = st.pointByName(StubServer.strAt(body, 0, ConstantValue.POINT_FULL_NAME_LEN));
				if (p == null)
					return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
				if (req.getMessageType() != 1)
					return StubServer.ack(req, 0, st.pointBytes(p));
				byte[] len = new byte[4];
				DataWriteHandle.put_littleEndian(len, 0, ConstantValue.POINT_FULL_NAME_LEN);
				return StubServer.ack(req, 0, StubServer.concat(len, st.pointBytes(p)));
			}
		});
		// body: int32 pointId; answer: the expression bytes, no terminator
		s.on(ConstantValue.EV_EBASE_POINT_GET_EXPRESS_BYID_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				PointInfo p = st.points.get(StubServer.intAt(body, 0));
				if (p == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				return StubServer.ack(req, 0, p.getExpression() == null ? new byte[0] : p.getExpression().getBytes());
			}
		});

		// body: 148 DatabaseInfo; answer: the id @56. Modify and delete find it by id, else by name.
		s.on(ConstantValue.EV_EBASE_EDATABASE_MODIFY_REQ, 4, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				DatabaseInfo in = new DatabaseInfo(body);
				String name = in.getDatabaseName();
				DatabaseInfo d = in.getDatabaseId() > 0 ? st.dbs.get(in.getDatabaseId()) : st.dbByName(name);
				DatabaseInfo same = st.dbByName(name);
				switch (req.getControlCode()) {
				case 1:
					if (name.length() == 0)
						return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
					if (same != null)
						return c.server.refuse(req, StubServer.ERR_EXISTS);
					in.setErased(0);
					d = st.addDatabase(in, 0);
					break;
				case 0:
					if (d == null)
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					if (same != null && same != d)
						return c.server.refuse(req, StubServer.ERR_EXISTS);
					if (name.length() > 0)
						d.setDatabaseName(name.toUpperCase());
					d.setDatabaseAliasName(in.getDatabaseAliasName());
					d.setDatabaseDesc(in.getDatabaseDesc());
					st.changed();
					break;
				case 2:
					if (d == null)
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					st.deleteDatabase(d.getDatabaseId());
					break;
				default:
					return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
				}
				return idAnswer(req, d.getDatabaseId());
			}
		});
		// body: 152 TableInfo (databaseId @4, default-name flag @116); answer: the id @56
		s.on(ConstantValue.EV_EBASE_ETABLE_MODIFY_REQ, 4, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				TableInfo in = new TableInfo(body);
				String name = in.getTableName();
				TableInfo t = in.getTableId() > 0 ? st.tables.get(in.getTableId()) : st.tableIn(in.getDatabaseId(), name);
				switch (req.getControlCode()) {
				case 1:
					if (!st.dbs.containsKey(in.getDatabaseId()))
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					if (!in.isDefaultName() && st.tableIn(in.getDatabaseId(), name) != null)
						return c.server.refuse(req, StubServer.ERR_EXISTS);
					t = st.addTable(in, 0);
					t.setDefaultName(false);
					break;
				case 0:
					if (t == null)
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					TableInfo same = st.tableIn(t.getDatabaseId(), name);
					if (same != null && same != t)
						return c.server.refuse(req, StubServer.ERR_EXISTS);
					if (name.length() > 0)
						t.setTableName(name.toUpperCase());
					t.setTableAliasName(in.getTableAliasName());
					t.setTableDesc(in.getTableDesc());
					st.changed();
					break;
				case 2:
					if (t == null)
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					st.deleteTable(t.getTableId());
					break;
				default:
					return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
				}
				return idAnswer(req, t.getTableId());
			}
		});
		// body: 352 PointInfo (tableId @4); a calculated point (byte 136 == 2) is followed by a
		// big-endian int32 length and the expression, outside the body; answer: the id @56
		s.on(ConstantValue.EV_EBASE_POINT_MODIFY_REQ, 4, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) throws IOException {
				String expr = null;
				if (body.length > 136 && body[136] == 2) {
					byte[] e = new byte[c.in.readInt()];
					c.in.readFully(e);
					expr = new String(e);
				}
				PointInfo in = new PointInfo(body);
				String name = in.getPointName().trim().toUpperCase();
				in.setPointName(name);
				in.setExpression(expr);
				PointInfo p = in.getPointId() > 0 ? st.points.get(in.getPointId()) : st.pointIn(in.getTableId(), name);
				switch (req.getControlCode()) {
				case 1:
					if (!st.tables.containsKey(in.getTableId()))
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					if (name.length() == 0)
						return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
					if (st.pointIn(in.getTableId(), name) != null)
						return c.server.refuse(req, StubServer.ERR_EXISTS);
					p = st.addPoint(in, 0);
					break;
				case 0:
					if (p == null)
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					PointInfo same = st.pointIn(p.getTableId(), name);
					if (same != null && same != p)
						return c.server.refuse(req, StubServer.ERR_EXISTS);
					in.setPointId(p.getPointId());
					in.setTableId(p.getTableId());
					in.setCreateTime(p.getCreateTime());
					if (name.length() == 0)
						in.setPointName(p.getPointName());
					st.points.put(p.getPointId(), in);
					st.changed();
					break;
				case 2:
					if (p == null)
						return c.server.refuse(req, StubServer.ERR_NOT_FOUND);
					st.deletePoint(p.getPointId());
					break;
				default:
					return c.server.refuse(req, StubServer.ERR_BAD_REQUEST);
				}
				return idAnswer(req, p.getPointId());
			}
		});

		// body: pointName[98], propertyName[32]; answer (read whole, even on error): int16 value.
		// Properties: PE, the period.
		s.on(ConstantValue.EV_EBASE_QUERY_OBJECT_PROPERTY_BYNAME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				PointInfo p = st.pointByName(StubServer.strAt(body, 0, ConstantValue.POINT_FULL_NAME_LEN));
				if (p == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				if (!StubServer.strAt(body, ConstantValue.POINT_FULL_NAME_LEN, 32).equalsIgnoreCase("PE"))
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				byte[] v = new byte[2];
				DataWriteHandle.put_littleEndian(v, 0, p.getPeriod());
				return StubServer.ack(req, 0, v);
			}
		});
		// body: pointName[98], propertyName[32], int16 value
		s.on(ConstantValue.EV_EBASE_UPDATE_OBJECT_PROPERTY_BYNAME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				PointInfo p = st.pointByName(StubServer.strAt(body, 0, ConstantValue.POINT_FULL_NAME_LEN));
				if (p == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				if (!StubServer.strAt(body, ConstantValue.POINT_FULL_NAME_LEN, 32).equalsIgnoreCase("PE")
						|| body.length < ConstantValue.POINT_FULL_NAME_LEN + 34)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				p.setPeriod(DataReadHandle.signedShort_littleEndian(body, ConstantValue.POINT_FULL_NAME_LEN + 32));
				st.changed();
				return StubServer.ack(req, 0);
			}
		});

		// body: int32 pageSize (0: all), int32 pageNumber (from 0), int32 n, n x 264 FilterItem;
		// answer: the page as n x 352, header reserved = the number of points that pass
		s.on(ConstantValue.EV_EBASE_QUERY_POINTS_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int pageSize = StubServer.intAt(body, 0);
				int pageNumber = StubServer.intAt(body, 4);
				int n = StubServer.intAt(body, 8);
				List<PointInfo> found = new ArrayList<PointInfo>();
				for (PointInfo p : st.points.values()) {
					boolean pass = true;
					for (int i = 0; i < n && pass; i++) {
						int off = 12 + i * ConstantValue.FILTER_RECORD_LEN;
						Boolean m = passes(st, p, StubServer.intAt(body, off), StubServer.intAt(body, off + 4),
								StubServer.strAt(body, off + 8, 256));
						if (m == null)
							return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
						pass = m;
					}
					if (pass)
						found.add(p);
				}
				int from = pageSize > 0 ? Math.min(found.size(), pageNumber * pageSize) : 0;
				int to = pageSize > 0 ? Math.min(found.size(), from + pageSize) : found.size();
				List<byte[]> r = new ArrayList<byte[]>();
				for (PointInfo p : found.subList(from, to))
					r.add(st.pointBytes(p));
				byte[] recs = StubServer.concat(r.toArray(new byte[r.size()][]));
				return StubServer.concat(StubServer.header(req, 0, recs.length, found.size()), recs);
			}
		});
	}

	static byte[] idAnswer(MessageHeader req, int id) {
		byte[] b = new byte[4];
		DataWriteHandle.put_littleEndian(b, 0, id);
		return StubServer.fixed(req, 0, 4, b);
	}

	/**
	 * Whether a point passes one filter: database, table or point name, alarm switch, alarm status
	 * (1: in alarm), each with EQUAL or LIKE (the value found anywhere in the field, % and _ as
	 * wildcards), case-insensitive. Null for a filter or relation the stand-in does not know.
	 */
	static Boolean passes(Store st, PointInfo p, int item, int relation, String value) {
		ConstantValue.FilterType[] types = ConstantValue.FilterType.values();
		if (item < 0 || item >= types.length)
			return null;
		TableInfo t = st.tables.get(p.getTableId());
		String field;
		switch (types[item]) {
		case FILTER_DB_NAME:
			field = st.dbs.get(t.getDatabaseId()).getDatabaseName();
			break;
		case FILTER_TABLE_NAME:
			field = t.getTableName();
			break;
		case FILTER_POINT_NAME:
			field = p.getPointName();
			break;
		case FILTER_POINT_ALARM_SWITCH:
			field = String.valueOf(p.getAlarmSwitch());
			break;
		case FILTER_POINT_ALARM_STATUS:
			field = inAlarm(st, p) ? "1" : "0";
			break;
		default:
			return null;
		}
		if (relation == ConstantValue.RelationType.RELATION_EQUAL.ordinal())
			return field.equalsIgnoreCase(value);
		if (relation != ConstantValue.RelationType.RELATION_LIKE.ordinal())
			return null;
		StringBuilder re = new StringBuilder();
		for (char ch : value.toCharArray())
			re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE).matcher(field).find();
	}

	/** In alarm: the alarm switch is on and the current value lies above alarmHigh or below alarmLow. */
	static boolean inAlarm(Store st, PointInfo p) {
		Value v = st.current.get(p.getPointId());
		return p.getAlarmSwitch() == 1 && v != null && !v.isMessage()
				&& (v.num() > p.getAlarmHigh() || v.num() < p.getAlarmLow());
	}
}
