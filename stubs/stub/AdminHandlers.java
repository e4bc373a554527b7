package stub;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.lorreren.driver.common.ClusterInstanceInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.HisDataVolumeInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.ProcessDBVesion;
import com.lorreren.driver.common.ScheduleTaskInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataWriteHandle;

/**
 * Part of the stand-in server: system information and the licence (always unregistered), history
 * volumes and history tables, restore points of the realtime values and of the history, scheduled
 * tasks and the system timers, cluster instances and the hot standby list. Its state lives in one
 * AdminHandlers per server.
 */
public class AdminHandlers {

	/** The history of one database from begin (s) on, up to the next table of that database or the month's end. */
	static class HisTable {
		int id, volumeId, dbId, begin;
		boolean loaded = true;
		short loadTimes, unloadTimes;
	}

	/** A snapshot of the current values (type 0) or of the history (type 1). */
	static class RestorePoint {
		int id, time;
		byte type;
		String filename;
		Map<Integer, Value> values;
		Map<Integer, TreeMap<Long, Value>> history;
	}

	final Store st;
	final int started = (int) (System.currentTimeMillis() / 1000);
	final Map<Integer, HisDataVolumeInfo> volumes = new LinkedHashMap<Integer, HisDataVolumeInfo>();
	final List<HisTable> hisTables = new ArrayList<HisTable>();
	final List<RestorePoint> restorePoints = new ArrayList<RestorePoint>();
	final Map<Integer, ScheduleTaskInfo> tasks = new LinkedHashMap<Integer, ScheduleTaskInfo>();
	final Map<Integer, ClusterInstanceInfo> instances = new LinkedHashMap<Integer, ClusterInstanceInfo>();
	int nextId = 1;

	AdminHandlers(Store st) {
		this.st = st;
		// seed: volume NAME PATH [status=N]
		for (String[] w : st.seedLines)
			if (w[0].equals("volume")) {
				HisDataVolumeInfo v = new HisDataVolumeInfo();
				v.setName(w[1]);
				v.setPath(w[2]);
				v.setStatus(w.length > 3 && w[3].startsWith("status=") ? Integer.parseInt(w[3].substring(7))
						: ConstantValue.HIS_DATA_VOLUME_TYPE_IDLE);
				v.setId(nextId++);
				volumes.put((int) v.getId(), v);
			}
	}

	static void register(StubServer s) {
		new AdminHandlers(s.store).registerOn(s);
	}

	void registerOn(final StubServer s) {
		// ------------------------------------------------ system information
		s.on(ConstantValue.EV_EBASE_SERVERTIME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, 0, int64(st.now()));
			}
		});
		s.on(ConstantValue.EV_EBASE_INSTALLED_DATETIME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, 0, int64(started));
			}
		});
		s.on(ConstantValue.EV_EBASE_VERSION_INFO_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, 0, ("stand-in server stub.StubServer, protocol "
						+ ProcessDBVesion.EBASE_REVISIONSTR + ", Java " + System.getProperty("java.version")).getBytes());
			}
		});
		s.on(ConstantValue.EV_EBASE_RELEASED_DATETIME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				// when the stand-in was built: the time of its class file
				URL u = StubServer.class.getResource("StubServer.class");
				long t = "file".equals(u.getProtocol()) ? new File(u.getPath()).lastModified() : started * 1000L;
				return StubServer.ack(req, 0, format(t).getBytes());
			}
		});
		s.on(ConstantValue.EV_EBASE_SERVERPATH_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, 0, new File("").getAbsolutePath().getBytes());
			}
		});
		s.on(ConstantValue.EV_EBASE_CONFIGURATION_INFO_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				String conf = "server=stub.StubServer (stand-in, data in memory)\nlisten=127.0.0.1:"
						+ c.socket.getLocalPort() + "\nroot=" + new File("").getAbsolutePath() + "\ndatabases="
						+ st.dbs.size() + "\ntables=" + st.tables.size() + "\npoints=" + st.points.size() + "\nusers="
						+ st.users.size() + "\nsessions=" + st.sessions.size() + "\nvolumes=" + volumes.size()
						+ "\nregistered=0";
				return StubServer.ack(req, 0, conf.getBytes());
			}
		});

		// ------------------------------------------------ licence: never registered
		s.on(ConstantValue.EV_EBASE_REGISTER_INFO_REQ, 188 - 56, unregistered(188 - 56));
		s.on(ConstantValue.EV_EBASE_REGISTER_INFO_EX_REQ, 200 - 56, unregistered(200 - 56));
		s.on(ConstantValue.EV_EBASE_REGISTER_INFO_EX2_REQ, 216 - 56, unregistered(216 - 56));
		StubServer.Handler refused = new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, StubServer.ERR_REFUSED);
			}
		};
		s.on(ConstantValue.EV_EBASE_REGISTER_REQ, refused);
		s.on(ConstantValue.EV_EBASE_REGISTER_EX_REQ, refused);
		s.on(ConstantValue.EV_EBASE_REGISTER_EX2_REQ, refused);
		s.on(ConstantValue.EV_EBASE_CONSOLE_REG_REQ, refused);

		// ------------------------------------------------ history volumes
		s.on(ConstantValue.EV_EBASE_HISDATA_GET_VOLUME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (HisDataVolumeInfo v : volumes.values())
					recs.add(StubServer.bytes(v::getBytes));
				return StubServer.records(req, 0, recs);
			}
		});
		// body: 104-byte HisDataVolumeInfo; the id is assigned here
		s.on(ConstantValue.EV_EBASE_HISDATA_ADD_VOLUME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				HisDataVolumeInfo v = new HisDataVolumeInfo();
				if (v.read(in(body)) < 0 || v.getName().length() == 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				if (volume(0, v.getName()) != null)
					return StubServer.ack(req, StubServer.ERR_EXISTS);
				v.setId(nextId++);
				volumes.put((int) v.getId(), v);
				return StubServer.ack(req, 0);
			}
		});
		// body: 104-byte HisDataVolumeInfo, by id or else by name; a volume that holds history tables stays
		s.on(ConstantValue.EV_EBASE_HISDATA_DELETE_VOLUME_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				HisDataVolumeInfo r = new HisDataVolumeInfo();
				r.read(in(body));
				HisDataVolumeInfo v = volume((int) r.getId(), r.getName());
				if (v == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				syncTables();
				for (HisTable t : hisTables)
					if (t.volumeId == v.getId())
						return StubServer.ack(req, StubServer.ERR_REFUSED);
				volumes.remove((int) v.getId());
				return StubServer.ack(req, 0);
			}
		});
		// body: 104-byte HisDataVolumeInfo (id @0, status @100)
		s.on(ConstantValue.EV_EBASE_HISDATA_MODIFY_VOLUME_STATUS_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				HisDataVolumeInfo r = new HisDataVolumeInfo();
				r.read(in(body));
				HisDataVolumeInfo v = volumes.get((int) r.getId());
				if (v == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				v.setStatus(r.getStatus());
				return StubServer.ack(req, 0);
			}
		});

		// ------------------------------------------------ history tables and their data files
		s.on(ConstantValue.EV_EBASE_HISDATA_HIS_TABLE_INFO_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				syncTables();
				List<byte[]> recs = new ArrayList<byte[]>();
				for (HisTable t : hisTables)
					recs.add(tableRecord(t));
				return StubServer.records(req, 0, recs);
			}
		});
		// body: int32 databaseId, int32 beginTime: the table of that whole month, in the volume in use
		s.on(ConstantValue.EV_EBASE_HISDATA_CREATE_HIS_TABLE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int dbId = StubServer.intAt(body, 0);
				int begin = monthBegin(StubServer.intAt(body, 4));
				if (!st.dbs.containsKey(dbId))
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				syncTables();
				for (HisTable t : hisTables)
					if (t.dbId == dbId && monthBegin(t.begin) == begin)
						return StubServer.ack(req, StubServer.ERR_EXISTS);
				if (usingVolume() == 0)
					return StubServer.ack(req, StubServer.ERR_REFUSED);
				addTable(dbId, begin);
				return StubServer.ack(req, 0);
			}
		});
		// body: int32 databaseId, int32 beginTime: drops the table holding that time, with its data
		s.on(ConstantValue.EV_EBASE_HISDATA_DROP_HIS_TABLE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				syncTables();
				HisTable t = tableAt(StubServer.intAt(body, 0), StubServer.intAt(body, 4));
				if (t == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				dropTable(t);
				return StubServer.ack(req, 0);
			}
		});
		// body: int32 databaseId, int32 beginTime, int32 status (1 load, 0 unload)
		s.on(ConstantValue.EV_EBASE_HISDATA_HIS_TABLE_CACHE_LOAD_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				syncTables();
				HisTable t = tableAt(StubServer.intAt(body, 0), StubServer.intAt(body, 4));
				if (t == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				t.loaded = StubServer.intAt(body, 8) != 0;
				if (t.loaded)
					t.loadTimes++;
				else
					t.unloadTimes++;
				return StubServer.ack(req, 0);
			}
		});
		// body: int32 databaseId, filename[80]: the table's data file goes, with its data
		s.on(ConstantValue.EV_EBASE_HISDATA_DEL_FILE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				syncTables();
				HisTable t = tableNamed(StubServer.intAt(body, 0), StubServer.strAt(body, 4, ConstantValue.FILE_NAME_BUFF_LEN));
				if (t == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				dropTable(t);
				return StubServer.ack(req, 0);
			}
		});
		// body: int32 databaseId, filename[80]: the data from now on goes to a new file
		s.on(ConstantValue.EV_EBASE_HISDATA_SPLIT_HISTORY_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				syncTables();
				HisTable t = tableNamed(StubServer.intAt(body, 0), StubServer.strAt(body, 4, ConstantValue.FILE_NAME_BUFF_LEN));
				if (t == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				int now = st.now();
				if (now <= t.begin || now >= end(t))
					return StubServer.ack(req, StubServer.ERR_REFUSED);
				addTable(t.dbId, now).volumeId = t.volumeId;
				return StubServer.ack(req, 0);
			}
		});

		// ------------------------------------------------ restore points
		s.on(ConstantValue.EV_EBASE_CREATE_RP4RT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				RestorePoint rp = newRestorePoint((byte) 0, "RT");
				rp.values = new HashMap<Integer, Value>();
				for (Map.Entry<Integer, Value> e : st.current.entrySet())
					rp.values.put(e.getKey(), e.getValue().copy());
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_CREATE_RP4HT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				newRestorePoint((byte) 1, "HT").history = copy(st.history);
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_GET_RP4RT_LIST_REQ, restorePointList((byte) 0));
		s.on(ConstantValue.EV_EBASE_GET_RP4HT_LIST_REQ, restorePointList((byte) 1));
		// body: int32 id; the values of the points that still exist go back to the snapshot
		s.on(ConstantValue.EV_EBASE_RESTOR_RP4RT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				RestorePoint rp = restorePoint((byte) 0, StubServer.intAt(body, 0));
				if (rp == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				st.current.clear();
				for (Map.Entry<Integer, Value> e : rp.values.entrySet())
					if (st.points.containsKey(e.getKey()))
						st.current.put(e.getKey(), e.getValue().copy());
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_RESTOR_RP4HT_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				RestorePoint rp = restorePoint((byte) 1, StubServer.intAt(body, 0));
				if (rp == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				st.history.clear();
				for (Map.Entry<Integer, TreeMap<Long, Value>> e : copy(rp.history).entrySet())
					if (st.points.containsKey(e.getKey()))
						st.history.put(e.getKey(), e.getValue());
				return StubServer.ack(req, 0);
			}
		});
		// body: int32 type, int32 id; 1316 deletes a realtime restore point, 1317 a history one
		StubServer.Handler deleteRestorePoint = new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				byte type = (byte) (req.getRequestId() == ConstantValue.EV_EBASE_DELETE_RP4RT_REQ ? 0 : 1);
				RestorePoint rp = restorePoint(type, StubServer.intAt(body, 4));
				if (rp == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				restorePoints.remove(rp);
				return StubServer.ack(req, 0);
			}
		};
		s.on(ConstantValue.EV_EBASE_DELETE_RP4RT_REQ, deleteRestorePoint);
		s.on(ConstantValue.EV_EBASE_DELETE_RP4HT_REQ, deleteRestorePoint);

		// ------------------------------------------------ scheduled tasks and system timers
		s.on(ConstantValue.EV_EBASE_GET_SCHEDULE_TASK_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (ScheduleTaskInfo t : tasks.values()) {
					byte[] b = StubServer.bytes(t::getBytes);
					DataWriteHandle.put_littleEndian(b, 84, (int) (t.getCreateDate().getTime() / 1000));
					DataWriteHandle.put_littleEndian(b, 88, (int) (t.getModifyDate().getTime() / 1000));
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
		// body: 596-byte ScheduleTaskInfo; the id is assigned here
		s.on(ConstantValue.EV_EBASE_ADD_SCHEDULE_TASK_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				ScheduleTaskInfo t = new ScheduleTaskInfo();
				if (t.read(in(body)) < 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				t.setId(nextId++);
				t.setCreateDate(new Date(st.now() * 1000L));
				t.setModifyDate(t.getCreateDate());
				tasks.put(t.getId(), t);
				return StubServer.ack(req, 0);
			}
		});
		// body: 596-byte ScheduleTaskInfo, by id
		s.on(ConstantValue.EV_EBASE_MODIFY_SCHEDULE_TASK_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				ScheduleTaskInfo t = new ScheduleTaskInfo();
				if (t.read(in(body)) < 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				ScheduleTaskInfo old = tasks.get(t.getId());
				if (old == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				t.setCreateDate(old.getCreateDate());
				t.setModifyDate(new Date(st.now() * 1000L));
				tasks.put(t.getId(), t);
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_DELETE_SCHEDULE_TASK_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, tasks.remove(StubServer.intAt(body, 0)) == null ? StubServer.ERR_NOT_FOUND : 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_GET_SYSTEM_TASK_LIST_EX_REQ, timerList(false));
		s.on(ConstantValue.EV_EBASE_GET_TO_PROCESS_TASK_LIST_EX_REQ, timerList(true));

		// ------------------------------------------------ cluster instances and hot standby
		s.on(ConstantValue.EV_EBASE_CLUSTER_MANAGER_QUERY_ALL_PROCESSDB_INSTANCES_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (ClusterInstanceInfo i : instances.values()) {
					byte[] b = StubServer.bytes(i::getBytes);
					DataWriteHandle.put_littleEndian(b, 252, (int) (i.getCreateTime().getTime() / 1000));
					DataWriteHandle.put_littleEndian(b, 256, (int) (i.getModifyTime().getTime() / 1000));
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
		// body: 388-byte ClusterInstanceInfo; the id is assigned here
		s.on(ConstantValue.EV_EBASE_CLUSTER_MANAGER_ADD_PROCESSDB_INSTANCE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				ClusterInstanceInfo i = new ClusterInstanceInfo();
				if (i.read(in(body)) < 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				i.setId(nextId++);
				i.setCreateTime(new Date(st.now() * 1000L));
				i.setModifyTime(i.getCreateTime());
				instances.put(i.getId(), i);
				return StubServer.ack(req, 0);
			}
		});
		// body: 388-byte ClusterInstanceInfo, by id
		s.on(ConstantValue.EV_EBASE_CLUSTER_MANAGER_MODIFY_PROCESSDB_INSTANCE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				ClusterInstanceInfo i = new ClusterInstanceInfo();
				if (i.read(in(body)) < 0)
					return StubServer.ack(req, StubServer.ERR_BAD_REQUEST);
				ClusterInstanceInfo old = instances.get(i.getId());
				if (old == null)
					return StubServer.ack(req, StubServer.ERR_NOT_FOUND);
				i.setCreateTime(old.getCreateTime());
				i.setModifyTime(new Date(st.now() * 1000L));
				instances.put(i.getId(), i);
				return StubServer.ack(req, 0);
			}
		});
		s.on(ConstantValue.EV_EBASE_CLUSTER_MANAGER_DELETE_PROCESSDB_INSTANCE_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.ack(req, instances.remove(StubServer.intAt(body, 0)) == null ? StubServer.ERR_NOT_FOUND : 0);
			}
		});
		// one record per instance, as this server's peer: nothing is mirrored, so nothing sent or received
		s.on(ConstantValue.EV_EBASE_CLUSTER_MANAGER_GET_HOT_STANDBY_LIST_REQ, new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int dataSeq = 0;
				for (TreeMap<Long, Value> h : st.history.values())
					dataSeq += h.size();
				List<byte[]> recs = new ArrayList<byte[]>();
				for (ClusterInstanceInfo i : instances.values()) {
					byte[] b = new byte[344];
					b[2] = 1; // isActive: this server serves
					DataWriteHandle.put(b, 5, 128, i.getIp());
					DataWriteHandle.put_littleEndian(b, 133, i.getPort());
					DataWriteHandle.put(b, 137, 32, i.getUserName());
					DataWriteHandle.put(b, 169, 32, i.getPassword());
					DataWriteHandle.put_littleEndian(b, 201, st.manipulateSeq);
					DataWriteHandle.put_littleEndian(b, 205, dataSeq);
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	static DataInputStream in(byte[] body) {
		return new DataInputStream(new ByteArrayInputStream(body));
	}

	static byte[] int64(long v) {
		byte[] b = new byte[8];
		DataWriteHandle.put_littleEndian(b, 0, v);
		return b;
	}

	static String format(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static StubServer.Handler unregistered(final int size) {
		return new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				return StubServer.fixed(req, 0, size, null); // status 0, no machine code, no key
			}
		};
	}

	HisDataVolumeInfo volume(int id, String name) {
		for (HisDataVolumeInfo v : volumes.values())
			if (id > 0 ? v.getId() == id : v.getName().equalsIgnoreCase(name))
				return v;
		return null;
	}

	/** The id of the first volume in use, or 0. */
	int usingVolume() {
		for (HisDataVolumeInfo v : volumes.values())
			if (v.getStatus() == ConstantValue.HIS_DATA_VOLUME_TYPE_USING)
				return (int) v.getId();
		return 0;
	}

	static int monthBegin(long sec) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(sec * 1000);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}

	/** Where a table's data ends (s): the next table of its database, or the end of its month. */
	int end(HisTable t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(monthBegin(t.begin) * 1000L);
		c.add(Calendar.MONTH, 1);
		int end = (int) (c.getTimeInMillis() / 1000);
		for (HisTable o : hisTables)
			if (o.dbId == t.dbId && o.begin > t.begin && o.begin < end)
				end = o.begin;
		return end;
	}

	/** The table of a database that holds the time sec, or null. */
	HisTable tableAt(int dbId, long sec) {
		for (HisTable t : hisTables)
			if (t.dbId == dbId && t.begin <= sec && sec < end(t))
				return t;
		return null;
	}

	HisTable tableNamed(int dbId, String name) {
		for (HisTable t : hisTables)
			if (t.dbId == dbId && tableName(t).equalsIgnoreCase(name))
				return t;
		return null;
	}

	String tableName(HisTable t) {
		return st.dbs.get(t.dbId).getDatabaseName() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t.begin * 1000L));
	}

	HisTable addTable(int dbId, int begin) {
		HisTable t = new HisTable();
		t.id = nextId++;
		t.dbId = dbId;
		t.begin = begin;
		t.volumeId = usingVolume();
		hisTables.add(t);
		return t;
	}

	/** Drops a table with the history that it holds. */
	void dropTable(HisTable t) {
		long from = t.begin * 1000L, to = end(t) * 1000L;
		for (PointInfo p : st.pointsOfDb(t.dbId)) {
			TreeMap<Long, Value> h = st.history.get(p.getPointId());
			if (h != null)
				h.subMap(from, to).clear();
		}
		hisTables.remove(t);
	}

	/** Forgets the tables of deleted databases, and makes the month table for history that has none. */
	void syncTables() {
		for (HisTable t : new ArrayList<HisTable>(hisTables))
			if (!st.dbs.containsKey(t.dbId))
				hisTables.remove(t);
		for (PointInfo p : st.points.values()) {
			TreeMap<Long, Value> h = st.history.get(p.getPointId());
			Long k = h == null || h.isEmpty() ? null : h.firstKey();
			int dbId = st.tables.get(p.getTableId()).getDatabaseId();
			while (k != null) {
				HisTable t = tableAt(dbId, k / 1000);
				if (t == null)
					t = addTable(dbId, monthBegin(k / 1000));
				k = h.ceilingKey(end(t) * 1000L);
			}
		}
	}

	/** The 180-byte HistoryTableInfo record, with the data counted from the history it holds. */
	byte[] tableRecord(HisTable t) {
		long from = t.begin * 1000L, to = end(t) * 1000L;
		int points = 0, records = 0;
		for (PointInfo p : st.pointsOfDb(t.dbId)) {
			TreeMap<Long, Value> h = st.history.get(p.getPointId());
			int n = h == null ? 0 : h.subMap(from, to).size();
			if (n > 0)
				points++;
			records += n;
		}
		HisDataVolumeInfo v = volumes.get(t.volumeId);
		byte[] b = new byte[180];
		DataWriteHandle.put_littleEndian(b, 0, t.id);
		DataWriteHandle.put_littleEndian(b, 4, t.volumeId);
		DataWriteHandle.put_littleEndian(b, 8, t.dbId);
		DataWriteHandle.put_littleEndian(b, 12, (long) t.begin);
		DataWriteHandle.put(b, 20, 32, tableName(t));
		DataWriteHandle.put(b, 52, 16, v == null ? "" : v.getName());
		b[68] = (byte) (t.loaded ? 1 : 0);
		DataWriteHandle.put_littleEndian(b, 100, points);
		DataWriteHandle.put_littleEndian(b, 148, t.loadTimes);
		DataWriteHandle.put_littleEndian(b, 150, t.unloadTimes);
		DataWriteHandle.put_littleEndian(b, 164, records * 20); // 20-byte samples
		return b;
	}

	RestorePoint newRestorePoint(byte type, String prefix) {
		RestorePoint rp = new RestorePoint();
		rp.id = nextId++;
		rp.type = type;
		rp.time = st.now();
		rp.filename = prefix + "_" + rp.id + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(rp.time * 1000L));
		restorePoints.add(rp);
		return rp;
	}

	RestorePoint restorePoint(byte type, int id) {
		for (RestorePoint rp : restorePoints)
			if (rp.type == type && rp.id == id)
				return rp;
		return null;
	}

	static Map<Integer, TreeMap<Long, Value>> copy(Map<Integer, TreeMap<Long, Value>> history) {
		Map<Integer, TreeMap<Long, Value>> r = new HashMap<Integer, TreeMap<Long, Value>>();
		for (Map.Entry<Integer, TreeMap<Long, Value>> e : history.entrySet()) {
			TreeMap<Long, Value> h = new TreeMap<Long, Value>();
			for (Map.Entry<Long, Value> v : e.getValue().entrySet())
				h.put(v.getKey(), v.getValue().copy());
			r.put(e.getKey(), h);
		}
		return r;
	}

	/** The 50-byte RestorePoint records of one type. */
	StubServer.Handler restorePointList(final byte type) {
		return new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				List<byte[]> recs = new ArrayList<byte[]>();
				for (RestorePoint rp : restorePoints)
					if (rp.type == type) {
						byte[] b = new byte[ConstantValue.resotorepointRecordLen];
						DataWriteHandle.put_littleEndian(b, 0, rp.id);
						DataWriteHandle.put(b, 4, 34, rp.filename);
						DataWriteHandle.put_littleEndian(b, 38, (long) rp.time);
						b[46] = rp.type;
						recs.add(b);
					}
				return StubServer.records(req, 0, recs);
			}
		};
	}

	/**
	 * The 16540-byte ScheduleTimerInfo records: one calculation timer per calculated point, that
	 * last fired at its current value's time (or its creation) and fires again a period later;
	 * dueOnly keeps those whose next time has come.
	 */
	StubServer.Handler timerList(final boolean dueOnly) {
		return new StubServer.Handler() {
			public byte[] handle(StubServer.Conn c, MessageHeader req, byte[] body) {
				int now = st.now();
				List<byte[]> recs = new ArrayList<byte[]>();
				for (PointInfo p : st.points.values()) {
					if (p.getPointType() != 2)
						continue;
					Value v = st.current.get(p.getPointId());
					int last = v == null ? p.getCreateTime() : (int) (v.time / 1000);
					int next = last + p.getPeriod();
					if (dueOnly && next > now)
						continue;
					TreeMap<Long, Value> h = st.history.get(p.getPointId());
					byte[] b = new byte[ConstantValue.SCHEDULE_TIMER_INFO_LEN];
					DataWriteHandle.put_littleEndian(b, 0, p.getPointId());
					DataWriteHandle.put_littleEndian(b, 4, ConstantValue.SCHEDULE_TIMER_TYPE_CALC_POINT);
					DataWriteHandle.put_littleEndian(b, 8, (int) p.getPeriod());
					DataWriteHandle.put_littleEndian(b, 16, last);
					DataWriteHandle.put_littleEndian(b, 24, h == null ? 0 : h.size());
					DataWriteHandle.put(b, 28, ConstantValue.SCHEDULE_TIMER_CALC_EXPRESS_LEN,
							p.getExpression() == null ? "" : p.getExpression());
					DataWriteHandle.put_littleEndian(b, 16412, next);
					recs.add(b);
				}
				return StubServer.records(req, 0, recs);
			}
		};
	}
}
