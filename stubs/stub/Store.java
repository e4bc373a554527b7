package stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: everything it holds, in memory. The object tree (databases, tables,
 * points with their expressions), each point's current value and history, the users and the live
 * sessions. Names are stored upper-case. Handlers run under this object's lock.
 */
public class Store {

	/** One logged-in (or logging-in) client. */
	public static class Session {
		public int id;
		public User user;
		public String salt;
		public boolean loggedIn;
		public long loginTime = System.currentTimeMillis() / 1000;
		public long lastActive = loginTime;
		public String ip = "127.0.0.1";
		public final int[] requestTimes = new int[999]; // [0] total, [id-1000] per request

		public void touch(short requestId) {
			lastActive = System.currentTimeMillis() / 1000;
			requestTimes[0]++;
			int i = requestId - ConstantValue.EV_EBASE_REQUEST_BEGIN;
			if (i > 0 && i < requestTimes.length)
				requestTimes[i]++;
		}
	}

	public int rootId = 1;
	public String rootName = "ROOT";
	public String rootDesc = "stand-in server";
	/** Raised by every configuration change. */
	public int manipulateSeq = 1;

	public final Map<Integer, DatabaseInfo> dbs = new LinkedHashMap<Integer, DatabaseInfo>();
	public final Map<Integer, TableInfo> tables = new LinkedHashMap<Integer, TableInfo>();
	public final Map<Integer, PointInfo> points = new LinkedHashMap<Integer, PointInfo>();
	/** Current value of each point. */
	public final Map<Integer, Value> current = new HashMap<Integer, Value>();
	/** History of each point, by time in ms. */
	public final Map<Integer, TreeMap<Long, Value>> history = new HashMap<Integer, TreeMap<Long, Value>>();

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
	private int nextSession = 1;
	public int nextUserId = 1;

	/** Seed lines of kinds the store itself does not load (roles, actions, ...), for the handlers. */
	public final List<String[]> seedLines = new ArrayList<String[]>();

	/** A store loaded with the seed file: -Dseed, else stubs/seed.txt, or the seed.txt on the classpath. */
	public static Store seeded() throws IOException {
		Store s = new Store();
		File f = new File(System.getProperty("seed", "stubs/seed.txt"));
		InputStream in = f.exists() ? new FileInputStream(f) : Store.class.getResourceAsStream("/seed.txt");
		if (in == null)
			throw new IOException("seed.txt not found");
		try {
			s.load(in);
		} finally {
			in.close();
		}
		s.measure();
		return s;
	}

	/**
	 * Reads seed lines: "user NAME PASSWORD", "db NAME [id=N] [alias=A]", "table DB.TABLE [id=N]",
	 * "point DB.TABLE.POINT [key=value ...] [expr=rest of the line]"; other kinds are kept in seedLines.
	 */
	public void load(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			String expr = null;
			int e = line.indexOf(" expr=");
			if (e >= 0) {
				expr = line.substring(e + 6).trim();
				line = line.substring(0, e);
			}
			String[] w = line.split("\\s+");
			Map<String, String> kv = new HashMap<String, String>();
			for (String t : w) {
				int i = t.indexOf('=');
				if (i > 0)
					kv.put(t.substring(0, i), t.substring(i + 1));
			}
			int id = kv.containsKey("id") ? Integer.parseInt(kv.get("id")) : 0;
			if (w[0].equals("user")) {
				User u = new User();
				u.setId(id > 0 ? id : nextUserId);
				u.setUserName(w[1]);
				u.setPassword(w[2]);
				u.setMemo("");
				u.setPortal("");
				u.setIsCreateTable(true);
				users.put(u.getId(), u);
				nextUserId = Math.max(nextUserId, u.getId() + 1);
			} else if (w[0].equals("db")) {
				DatabaseInfo d = new DatabaseInfo();
				d.setDatabaseName(w[1].toUpperCase());
				d.setDatabaseAliasName(kv.containsKey("alias") ? kv.get("alias") : "");
				d.setDatabaseDesc("");
				addDatabase(d, id);
			} else if (w[0].equals("table")) {
				String[] n = w[1].toUpperCase().split("\\.");
				TableInfo t = new TableInfo();
				t.setTableName(n[1]);
				t.setTableAliasName("");
				t.setTableDesc("");
				t.setDatabaseId(dbByName(n[0]).getDatabaseId());
				addTable(t, id);
			} else if (w[0].equals("point")) {
				String[] n = w[1].toUpperCase().split("\\.");
				PointInfo p = new PointInfo(n[2], "");
				p.setTableId(tableByName(n[0], n[1]).getTableId());
				if (kv.containsKey("dataType"))
					p.setDataType(Byte.parseByte(kv.get("dataType")));
				if (kv.containsKey("pointType"))
					p.setPointType(Byte.parseByte(kv.get("pointType")));
				if (kv.containsKey("archived"))
					p.setArchived(Byte.parseByte(kv.get("archived")));
				if (kv.containsKey("alarmSwitch"))
					p.setAlarmSwitch(Byte.parseByte(kv.get("alarmSwitch")));
				if (kv.containsKey("alarmHigh"))
					p.setAlarmHigh(Float.parseFloat(kv.get("alarmHigh")));
				if (kv.containsKey("alarmLow"))
					p.setAlarmLow(Float.parseFloat(kv.get("alarmLow")));
				if (kv.containsKey("alarmHH"))
					p.setAlarmHH(Float.parseFloat(kv.get("alarmHH")));
				if (kv.containsKey("topScale"))
					p.setTopScale(Float.parseFloat(kv.get("topScale")));
				if (kv.containsKey("period"))
					p.setPeriod(Short.parseShort(kv.get("period")));
				if (expr != null)
					p.setExpression(expr);
				addPoint(p, id);
				if (kv.containsKey("value"))
					setCurrent(p.getPointId(), new Value(System.currentTimeMillis(), (short) 0, p.getDataType(),
							Double.parseDouble(kv.get("value"))));
				if (kv.containsKey("msg")) { // the message of a string or blob point
					Value v = new Value(System.currentTimeMillis(), (short) 0, p.getDataType(), 0);
					v.msg = kv.get("msg").getBytes();
					setCurrent(p.getPointId(), v);
				}
			} else {
				seedLines.add(w);
			}
		}
	}

	// ---------------------------------------------------------------- the tree

	public int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public void changed() {
		manipulateSeq++;
	}

	public DatabaseInfo addDatabase(DatabaseInfo d, int id) {
		if (id <= 0) {
			id = ConstantValue.DEFAULT_DB_ID;
			while (dbs.containsKey(id))
				id++;
		}
		d.setDatabaseId(id);
		d.setDatabaseName(d.getDatabaseName().toUpperCase());
		d.setCreateTime(now());
		dbs.put(id, d);
		changed();
		return d;
	}

	public TableInfo addTable(TableInfo t, int id) {
		DatabaseInfo d = dbs.get(t.getDatabaseId());
		if (id <= 0) {
			id = t.getDatabaseId() * 1000 + 1;
			while (tables.containsKey(id))
				id++;
		}
		t.setTableId(id);
		if (t.isDefaultName() || t.getTableName() == null || t.getTableName().trim().length() == 0)
			t.setTableName(String.valueOf(id));
		t.setTableName(t.getTableName().toUpperCase());
		t.setDbName(d.getDatabaseName());
		tables.put(id, t);
		changed();
		return t;
	}

	public PointInfo addPoint(PointInfo p, int id) {
		TableInfo t = tables.get(p.getTableId());
		if (id <= 0) {
			id = t.getDatabaseId() * 1000000 + 1;
			while (points.containsKey(id))
				id++;
		}
		p.setPointId(id);
		p.setPointName(p.getPointName().toUpperCase());
		p.setCreateTime(now());
		points.put(id, p);
		changed();
		return p;
	}

	/** Deletes a database with its tables and their points. */
	public void deleteDatabase(int id) {
		for (TableInfo t : tablesOf(id))
			deleteTable(t.getTableId());
		dbs.remove(id);
		changed();
	}

	/** Deletes a table with its points. */
	public void deleteTable(int id) {
		for (PointInfo p : pointsOf(id))
			deletePoint(p.getPointId());
		tables.remove(id);
		changed();
	}

	public void deletePoint(int id) {
		points.remove(id);
		current.remove(id);
		history.remove(id);
		changed();
	}

	public DatabaseInfo dbByName(String name) {
		for (DatabaseInfo d : dbs.values())
			if (d.getDatabaseName().equalsIgnoreCase(name.trim()))
				return d;
		return null;
	}

	public TableInfo tableByName(String db, String table) {
		DatabaseInfo d = dbByName(db);
		return d == null ? null : tableIn(d.getDatabaseId(), table);
	}

	/** A table of a database by name, case-insensitive. */
	public TableInfo tableIn(int dbId, String table) {
		for (TableInfo t : tablesOf(dbId))
			if (t.getTableName().equalsIgnoreCase(table.trim()))
				return t;
		return null;
	}

	/** A point by "DB.TABLE.POINT", case-insensitive. */
	public PointInfo pointByName(String fullName) {
		String[] n = fullName.trim().split("\\.");
		if (n.length != 3)
			return null;
		TableInfo t = tableByName(n[0], n[1]);
		return t == null ? null : pointIn(t.getTableId(), n[2]);
	}

	/** A point of a table by name, case-insensitive. */
	public PointInfo pointIn(int tableId, String point) {
		for (PointInfo p : pointsOf(tableId))
			if (p.getPointName().equalsIgnoreCase(point.trim()))
				return p;
		return null;
	}

	public List<TableInfo> tablesOf(int dbId) {
		List<TableInfo> r = new ArrayList<TableInfo>();
		for (TableInfo t : tables.values())
			if (t.getDatabaseId() == dbId)
				r.add(t);
		return r;
	}

	public List<PointInfo> pointsOf(int tableId) {
		List<PointInfo> r = new ArrayList<PointInfo>();
		for (PointInfo p : points.values())
			if (p.getTableId() == tableId)
				r.add(p);
		return r;
	}

	/** The points of all tables of a database. */
	public List<PointInfo> pointsOfDb(int dbId) {
		List<PointInfo> r = new ArrayList<PointInfo>();
		for (TableInfo t : tablesOf(dbId))
			r.addAll(pointsOf(t.getTableId()));
		return r;
	}

	/** "DB.TABLE" of a point. */
	public String tableFullName(PointInfo p) {
		TableInfo t = tables.get(p.getTableId());
		return t == null ? "" : dbs.get(t.getDatabaseId()).getDatabaseName() + "." + t.getTableName();
	}

	public String fullName(PointInfo p) {
		return tableFullName(p) + "." + p.getPointName();
	}

	// ---------------------------------------------------------------- records as the client reads them

	public byte[] dbBytes(DatabaseInfo d) {
		byte[] b = StubServer.bytes(d::getBytes);
		DataWriteHandle.put_littleEndian(b, 80, 0);
		DataWriteHandle.put_littleEndian(b, 88, d.getCreateTime());
		return b;
	}

	public byte[] tableBytes(TableInfo t) {
		byte[] b = StubServer.bytes(t::getBytes);
		DataWriteHandle.put_littleEndian(b, 88, t.getCreateTime());
		DataWriteHandle.put(b, 96, ConstantValue.DATABASE_NAME_LEN, dbs.get(t.getDatabaseId()).getDatabaseName());
		return b;
	}

	public byte[] pointBytes(PointInfo p) {
		byte[] b = StubServer.bytes(p::getBytes);
		DataWriteHandle.put_littleEndian(b, 256, p.getCreateTime());
		DataWriteHandle.put(b, 312, 33, tableFullName(p));
		// the current sample @116: sec, ms, quality, tag type @+10, value @+12
		Value v = current.get(p.getPointId());
		if (v != null && !v.isMessage()) {
			DataWriteHandle.put_littleEndian(b, 116, (int) (v.time / 1000));
			DataWriteHandle.put_littleEndian(b, 120, (int) (v.time % 1000));
			DataWriteHandle.put_littleEndian(b, 124, v.quality);
			b[126] = v.tagType;
			System.arraycopy(v.raw, 0, b, 128, 8);
		}
		return b;
	}

	// ---------------------------------------------------------------- values

	public void setCurrent(int pointId, Value v) {
		current.put(pointId, v);
	}

	public void addHistory(int pointId, Value v) {
		TreeMap<Long, Value> h = history.get(pointId);
		if (h == null) {
			h = new TreeMap<Long, Value>();
			history.put(pointId, h);
		}
		h.put(v.time, v);
	}

	// ---------------------------------------------------------------- sessions

	public Session newSession(User u) {
		Session s = new Session();
		s.id = nextSession++;
		s.user = u;
		sessions.put(s.id, s);
		return s;
	}

	public User userByName(String name) {
		for (User u : users.values())
			if (u.getUserName().equals(name))
				return u;
		return null;
	}

	// ---------------------------------------------------------------- the system points

	private static final String[] SYS = { "PDB_OS_CPU_USAGE", "PDB_OS_MEM_USAGE", "PDB_DISK_READ_SPEED",
			"PDB_DISK_WRITE_SPEED", "PDB_PROC_CPU_USAGE", "PDB_PROC_MEM_USED", "PDB_FREE_DISK" };
	private long lastRead = -1, lastWrite = -1, lastDiskTime;

	/** Measures this machine and stores the values of PUBLIC.SYS's system points. */
	public synchronized void measure() {
		com.sun.management.OperatingSystemMXBean os = (com.sun.management.OperatingSystemMXBean) ManagementFactory
				.getOperatingSystemMXBean();
		long[] disk = diskSectors();
		long t = System.currentTimeMillis();
		double secs = lastDiskTime == 0 ? 0 : (t - lastDiskTime) / 1000.0;
		double readSpeed = secs > 0 && lastRead >= 0 ? (disk[0] - lastRead) * 512 / 1024.0 / secs : 0;
		double writeSpeed = secs > 0 && lastWrite >= 0 ? (disk[1] - lastWrite) * 512 / 1024.0 / secs : 0;
		lastRead = disk[0];
		lastWrite = disk[1];
		lastDiskTime = t;
		Runtime rt = Runtime.getRuntime();
		double[] v = { Math.max(0, os.getCpuLoad()) * 100,
				100.0 * (os.getTotalMemorySize() - os.getFreeMemorySize()) / os.getTotalMemorySize(), readSpeed,
				writeSpeed, Math.max(0, os.getProcessCpuLoad()) * 100, (rt.totalMemory() - rt.freeMemory()) / 1048576.0,
				new File(".").getUsableSpace() / 1048576.0 };
		for (int i = 0; i < SYS.length; i++) {
			PointInfo p = pointByName("PUBLIC.SYS." + SYS[i]);
			if (p != null) {
				Value val = new Value(t, (short) 0, p.getDataType(), v[i]);
				setCurrent(p.getPointId(), val);
				addHistory(p.getPointId(), val.copy());
			}
		}
	}

	/** Sectors read and written by all disks, from /proc/diskstats (0 where it can't be read). */
	private static long[] diskSectors() {
		long[] r = new long[2];
		try {
			BufferedReader b = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/diskstats")));
			String l;
			while ((l = b.readLine()) != null) {
				String[] f = l.trim().split("\\s+");
				if (f.length > 9 && !f[2].startsWith("loop") && !f[2].startsWith("ram")) {
					r[0] += Long.parseLong(f[5]);
					r[1] += Long.parseLong(f[9]);
				}
			}
			b.close();
		} catch (Exception e) {
			// not on this machine
		}
		return r;
	}

	/** Measures the system points once a second, in a daemon thread. */
	public void startMeasuring() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					measure();
				}
			}
		}, "stub-measure");
		t.setDaemon(true);
		t.start();
	}
}
