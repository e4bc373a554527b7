/*
 * JUnit tests of the administration DAOs. DBMiscDao covers server information, history volumes and
 * history tables, DBBackupRestoreDao covers restore points, DBScheduleDao covers tasks and timers,
 * and HighAvailableDao covers cluster instances and hot standby. Every test works through the
 * connection named adm from TestServer.connect and asserts 0 for success or a negative code for
 * refusal. The static lookup helpers fetch a whole list and pick one entry by name, IP or database
 * id, returning null when none matches, so a deletion shows as a null lookup. Current values go in
 * through DBRealtimeDataDao and history through DBHistoryDataDao, which gives restore points
 * something to bring back.
 */
package com.lorreren.driver.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.Test;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBTable;
import com.lorreren.driver.common.ClusterInstanceInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.HisDataVolumeInfo;
import com.lorreren.driver.common.HotStandbyInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.RestorePoint;
import com.lorreren.driver.common.ScheduleTaskInfo;
import com.lorreren.driver.common.ScheduleTimerInfo;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.driver.record.HistoryTableInfo;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.RecordData;
import com.lorreren.driver.util.DataWriteHandle;

import stub.TestServer;

/**
 * The system information and administration jobs against the stand-in server: server time,
 * version, configuration and paths, the licence (never registered), history volumes, history
 * tables and data files, restore points, scheduled tasks and system timers, cluster instances and
 * hot standby. Current values and history are written and read through the realtime and history
 * DAOs.
 */
public class AdminJobsTest {

	/**
	 * Helpers and tests call this each time instead of keeping a connection, always with the same
	 * name.
	 */
	static DBConnect conn() throws Exception {
		return TestServer.connect("adm", false);
	}

	static int dbId(String name) throws Exception {
		return conn().getDBaseByName(name).getID();
	}

	static RecordData value(DBPoint p, long ms, float v) {
		// Builds a float32 record for p stamped at ms milliseconds; setFloat32 then stores the
		// value.
		RecordData r = new RecordData(p.getID(), ConstantValue.TAG_TYPE_FLOAT32, new Date(ms), (short) 0, 0);
		r.setFloat32(v);
		return r;
	}

	static void insertHistory(RecordData r) throws Exception {
		Vector<RecordData> list = new Vector<RecordData>();
		list.add(r);
		// One record per call, wrapped in a Vector because insertPointHistory takes a list.
		assertEquals(0, new DBHistoryDataDao(conn()).insertPointHistory(list));
	}

	/** The history values of p from..to (ms), as "value value ...". */
	static String history(DBPoint p, long from, long to) throws Exception {
		// A sampled query over from..to; the table is keyed by the point's global name, and
		// requestPointHistory fills ph, whose sample set is read below.
		PointHistory ph = new PointHistory(p, new Date(from), new Date(to), 0, ConstantValue.HIS_VALUE_SAMPLE);
		Hashtable<String, PointHistory> t = new Hashtable<String, PointHistory>();
		t.put(p.getGlobalName(), ph);
		assertEquals(0, new DBHistoryDataDao(conn()).requestPointHistory(t, 0));
		HistoryRecordSet r = ph.getSampleRecordSet();
		StringBuilder b = new StringBuilder();
		// A null record set yields an empty string; Float.toString prints 1f as 1.0, so two
		// samples give "1.0 2.0".
		for (int i = 0; r != null && i < r.getRecordNum(); i++)
			b.append(r.getFloat32(i)).append(' ');
		return b.toString().trim();
	}

	/**
	 * Seconds since the epoch at local midnight on the first of this month;
	 * historyTablesAreCreatedLoadedSplitAndDropped compares it times 1000 with a table's begin
	 * time in milliseconds.
	 */
	static int thisMonth() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}

	static HisDataVolumeInfo volume(DBMiscDao dao, String name) throws Exception {
		LinkedList<HisDataVolumeInfo> list = new LinkedList<HisDataVolumeInfo>();
		assertEquals(0, dao.getHisDataVolumeList(list));
		for (HisDataVolumeInfo v : list)
			if (v.getName().equals(name))
				return v;
		return null;
	}

	static HisDataVolumeInfo newVolume(String name, int status) {
		HisDataVolumeInfo v = new HisDataVolumeInfo();
		v.setName(name);
		// The path follows the name, so VOL2 gives /data/VOL2, as the volume test checks after the
		// add.
		v.setPath("/data/" + name);
		v.setStatus(status);
		return v;
	}

	/**
	 * The server lists the history tables of every database; this keeps only those of dbId, in the
	 * server's order.
	 */
	static LinkedList<HistoryTableInfo> tables(DBMiscDao dao, int dbId) throws Exception {
		LinkedList<HistoryTableInfo> list = new LinkedList<HistoryTableInfo>();
		assertEquals(0, dao.getHisDataTableList(list));
		LinkedList<HistoryTableInfo> r = new LinkedList<HistoryTableInfo>();
		for (HistoryTableInfo t : list)
			if (t.getDatabaseId() == dbId)
				r.add(t);
		return r;
	}

	static RestorePoint last(Vector<RestorePoint> list) {
		// Tests take the last element as the restore point they just created; an empty list gives
		// null.
		return list.isEmpty() ? null : list.lastElement();
	}

	static ScheduleTaskInfo task(DBScheduleDao dao, String name) throws Exception {
		LinkedList<ScheduleTaskInfo> list = new LinkedList<ScheduleTaskInfo>();
		assertEquals(0, dao.getScheduleTaskList(list));
		for (ScheduleTaskInfo t : list)
			if (t.getName().equals(name))
				return t;
		return null;
	}

	static ClusterInstanceInfo instance(HighAvailableDao dao, String ip) throws Exception {
		LinkedList<ClusterInstanceInfo> list = new LinkedList<ClusterInstanceInfo>();
		assertEquals(0, dao.getClusterInstanceList(list));
		for (ClusterInstanceInfo i : list)
			if (i.getIp().equals(ip))
				return i;
		return null;
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void systemInformation() throws Exception {
		DBMiscDao dao = new DBMiscDao(conn());
		long now = System.currentTimeMillis();
		// Server time is in milliseconds and must lie within 5 s of the local clock.
		assertTrue(Math.abs(dao.getDBServerTime() - now) < 5000);
		long installed = dao.getInstalledDatetime();
		assertTrue(installed > 0 && installed <= now);
		assertFalse(dao.getVersionInfo().isEmpty());
		assertTrue(dao.getConfigurationInfo().contains("listen=127.0.0.1:" + TestServer.port));
		assertTrue(dao.getReleasedDatetime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// The root path must equal this process's working directory as new
		// File("").getAbsolutePath() reports it.
		assertEquals(new File("").getAbsolutePath(), dao.getRootPaths());
	}

	@Test
	public void registrationIsRefusedAndTheServerStaysUnregistered() throws Exception {
		DBMiscDao dao = new DBMiscDao(conn());
		// Every registration variant must be refused, and registerConsole must return a negative
		// code.
		assertFalse(dao.register("ABCD-EFGH"));
		assertFalse(dao.registerEx(0, 365, 1000, "ABCD-EFGH"));
		assertFalse(dao.registerEx2(0, 365, 10, 100, 1000, 1, 1, "ABCD-EFGH"));
		assertTrue(dao.registerConsole() < 0);
	}

	@Test
	public void historyVolumeIsAddedSetAndDeleted() throws Exception {
		DBMiscDao dao = new DBMiscDao(conn());
		// The DEFAULT volume exists before any change and is in use.
		assertEquals(ConstantValue.HIS_DATA_VOLUME_TYPE_USING, volume(dao, "DEFAULT").getStatus());

		assertEquals(0, dao.addHisDataVolume(newVolume("VOL2", ConstantValue.HIS_DATA_VOLUME_TYPE_IDLE)));
		HisDataVolumeInfo v = volume(dao, "VOL2");
		assertEquals("/data/VOL2", v.getPath());
		// v is read back from the list, so it carries the server-assigned id that the status
		// change and the delete below use.
		assertTrue(v.getId() > 0);

		v.setStatus(ConstantValue.HIS_DATA_VOLUME_TYPE_BACKUP);
		assertEquals(0, dao.modifyHisDataVolumeStatus(v));
		assertEquals(ConstantValue.HIS_DATA_VOLUME_TYPE_BACKUP, volume(dao, "VOL2").getStatus());

		assertEquals(0, dao.deleteHisDataVolume(v));
		assertNull(volume(dao, "VOL2"));
	}

	@Test
	public void historyTablesAreCreatedLoadedSplitAndDropped() throws Exception {
		DBMiscDao dao = new DBMiscDao(conn());
		// The test expects D20 to have no history table yet, so exactly one appears after the
		// create.
		int db = dbId("D20");
		int month = thisMonth();
		// A time one hour into the month creates the table for that month, whose begin time is the
		// month start, as the next assertions show.
		assertEquals(0, dao.createHistoryTable(db, month + 3600));
		LinkedList<HistoryTableInfo> list = tables(dao, db);
		assertEquals(1, list.size());
		HistoryTableInfo t = list.get(0);
		assertEquals(month * 1000L, t.getBeginTime().getTime());
		assertEquals("DEFAULT", t.getVolumeName());
		assertTrue(t.isLoaded());

		// Passing false unloads the table, and its unload count rises to 1.
		assertEquals(0, dao.loadHistoryTable(db, month, false));
		t = tables(dao, db).get(0);
		assertFalse(t.isLoaded());
		assertEquals(1, t.getUnloadtimes());

		// Splitting adds a second table that begins now, within 5 s of the local clock.
		assertEquals(0, dao.splitDataFile(db, t.getName()));
		list = tables(dao, db);
		assertEquals(2, list.size());
		assertTrue(Math.abs(list.get(1).getBeginTime().getTime() - System.currentTimeMillis()) < 5000);

		// The split file is deleted by name before the month table is dropped by its begin time,
		// which leaves D20 with no tables.
		assertEquals(0, dao.deleteDataFile_(db, list.get(1).getName()));
		assertEquals(0, dao.dropHistoryTable(db, month));
		assertEquals(0, tables(dao, db).size());
	}

	@Test
	public void historyTableRecordGivesItsPageCounts() throws Exception {
		// Six ints at offsets 72 to 92, each set to its own offset so every getter can be matched
		// to a position: 72 must come back from getPageCount and 92 from getHitPageCount.
		byte[] b = new byte[180];
		for (int off = 72; off <= 92; off += 4)
			DataWriteHandle.put_littleEndian(b, off, off); // page, cached, read, write, modify, hit
		HistoryTableInfo t = new HistoryTableInfo();
		// read returns the number of bytes it consumed, here all 180.
		assertEquals(180, t.read(new DataInputStream(new ByteArrayInputStream(b))));
		assertEquals(72, t.getPageCount());
		assertEquals(76, t.getCachedPageCount());
		assertEquals(80, t.getReadPageCount());
		assertEquals(84, t.getWritePageCount());
		assertEquals(88, t.getModifyPageCount());
		assertEquals(92, t.getHitPageCount());
	}

	@Test
	public void realtimeRestorePointIsCreatedListedRestoredAndDeleted() throws Exception {
		DBConnect c = conn();
		DBBackupRestoreDao dao = new DBBackupRestoreDao(c);
		DBPoint p = c.getPointByGlobalName("D1.T1.P1");
		Vector<RecordData> values = new Vector<RecordData>();
		// Value 1 is stored before the restore point and value 2 after it, so a working restore
		// must bring back 1.
		values.add(value(p, System.currentTimeMillis(), 1f));
		assertEquals(0, new DBRealtimeDataDao(c).insertRealtimeData(values));
		long now = System.currentTimeMillis();
		assertEquals(0, dao.createRealtimeTableBRP());
		values.set(0, value(p, System.currentTimeMillis(), 2f));
		assertEquals(0, new DBRealtimeDataDao(c).insertRealtimeData(values));

		Vector<RestorePoint> list = new Vector<RestorePoint>();
		assertEquals(0, dao.getRealtimeTableBRP(list));
		RestorePoint rp = last(list);
		assertEquals(0, rp.getType());
		assertTrue(Math.abs(rp.getCreate_tm() - now) < 5000);
		// rp is the last listed restore point, type 0 for realtime, and restoring it must undo the
		// later write.
		assertEquals(0, dao.restoreRealtimeTableBRP(rp.getId()));
		Vector<DBPoint> points = new Vector<DBPoint>();
		points.add(p);
		// queryPointRealtimeData fills the current value into the DBPoint objects passed, so
		// p.getFloat32 shows it afterwards.
		assertEquals(0, DBRealtimeDataDao.queryPointRealtimeData(c, points));
		assertEquals(1f, p.getFloat32(), 0);

		// The first argument of deleteBRP is the restore point type, 0 here to match getType
		// above.
		assertEquals(0, dao.deleteBRP(0, rp.getId()));
		list.clear();
		assertEquals(0, dao.getRealtimeTableBRP(list));
		for (RestorePoint left : list)
			assertTrue(left.getId() != rp.getId());
	}

	@Test
	public void scheduledTaskIsAddedModifiedAndDeleted() throws Exception {
		DBScheduleDao dao = new DBScheduleDao(conn());
		ScheduleTaskInfo t = new ScheduleTaskInfo();
		t.setName("nightly");
		t.setMemo("backup");
		t.setActive(true);
		// A weekly trigger with week2 set to 1; the lookup below checks that week2 and the start
		// time come back unchanged, the time to the millisecond.
		t.setTriggerType((byte) ConstantValue.SCHEDULE_TASK_TRIGGER_TYPE_WEEK);
		t.setStartTime(new Date(1700000000000L));
		t.setInterval(1);
		t.setExeCommand(2);
		t.setWeek2((byte) 1);
		assertEquals(0, dao.addSchedule(t));
		ScheduleTaskInfo got = task(dao, "nightly");
		assertTrue(got.getId() > 0);
		assertEquals("backup", got.getMemo());
		assertEquals(1700000000000L, got.getStartTime().getTime());
		assertEquals(1, got.getWeek2());
		assertTrue(got.getCreateDate().getTime() > 0);

		got.setName("weekly");
		// modifySchedule finds the task by id, so the renamed task keeps its id and is found under
		// the new name.
		assertEquals(0, dao.modifySchedule(got));
		assertEquals(got.getId(), task(dao, "weekly").getId());

		assertEquals(0, dao.deleteScheduleTask(got.getId()));
		assertNull(task(dao, "weekly"));
	}

	@Test
	public void systemTimersAreTheCalculatedPointsAndTheDueOnesAreToProcess() throws Exception {
		DBScheduleDao dao = new DBScheduleDao(conn());
		LinkedList<ScheduleTimerInfo> all = new LinkedList<ScheduleTimerInfo>();
		assertEquals(0, dao.getScheduleSystemTaskList(all));
		ScheduleTimerInfo calc = null;
		// Each calculated point must have a system timer tied to its point id that carries its
		// expression and an interval of 1.
		for (ScheduleTimerInfo t : all)
			if (t.getPointId() == conn().getPointByGlobalName("D1.T1.CALC_1").getID())
				calc = t;
		assertEquals(ConstantValue.SCHEDULE_TIMER_TYPE_CALC_POINT, calc.getType());
		assertEquals("point_value(D1.T1.P1)*2", calc.getCalcExpression());
		assertEquals(1, calc.getInterval());

		// a calculated point with period 0 is due at once
		DBTable t2 = conn().getDBaseByName("D20").getDBTableByName("T2");
		// The new point is built without setting a period, so its timer must already have expired
		// when the to-process list is read.
		PointInfo p = new PointInfo("DUE", "");
		p.setPointType((byte) 2);
		p.setExpression("point_value(D1.T1.P1)+1");
		assertEquals(0, t2.add(p));
		LinkedList<ScheduleTimerInfo> due = new LinkedList<ScheduleTimerInfo>();
		assertEquals(0, dao.getScheduleToProcessTaskList(due));
		ScheduleTimerInfo mine = null;
		for (ScheduleTimerInfo t : due)
			if (t.getPointId() == p.getPointId())
				mine = t;
		assertTrue(mine.getNextExpiredTime().getTime() <= System.currentTimeMillis());
	}

	@Test
	public void clusterInstanceIsAddedModifiedAndDeletedAndIsTheHotStandbyPeer() throws Exception {
		HighAvailableDao dao = new HighAvailableDao(conn());
		ClusterInstanceInfo i = new ClusterInstanceInfo();
		// The helper instance() finds this entry again by its IP, the field it matches on.
		i.setInstanceId(7);
		i.setIp("10.0.0.7");
		i.setPort((short) 8301);
		i.setUserName("root");
		i.setPassword("root");
		i.setVersion("2.1.2.5");
		assertEquals(0, dao.addClusterInstance(i));
		ClusterInstanceInfo got = instance(dao, "10.0.0.7");
		assertEquals(7, got.getInstanceId());
		assertEquals(8301, got.getPort());
		assertEquals("2.1.2.5", got.getVersion());

		LinkedList<HotStandbyInfo> standby = new LinkedList<HotStandbyInfo>();
		assertEquals(0, dao.getHotStandbyList(standby));
		// The new instance must appear as the first hot-standby entry, with its IP and port as the
		// peer.
		assertEquals("10.0.0.7", standby.get(0).getPeerIp());
		assertEquals(8301, standby.get(0).getPeerTcpPort());

		got.setPort((short) 8302);
		assertEquals(0, dao.modifyClusterInstance(got));
		assertEquals(8302, instance(dao, "10.0.0.7").getPort());

		// Deletion uses getId of the listed entry, not the instance id 7 set above.
		assertEquals(0, dao.deleteCLusterInstance(got.getId()));
		assertNull(instance(dao, "10.0.0.7"));
	}

	// ---------------------------------------------------------------- the rules

	@Test
	public void aHistoryRestoreBringsBackTheOlderHistory() throws Exception {
		DBBackupRestoreDao dao = new DBBackupRestoreDao(conn());
		DBPoint p = conn().getPointByGlobalName("D1.T1.P1");
		// Whole seconds one hour back, so both inserts and the queried range lie on second
		// boundaries in the past.
		long t = System.currentTimeMillis() / 1000 * 1000 - 3600000;
		insertHistory(value(p, t - 60000, 1f));
		assertEquals(0, dao.createHistoryTableBRP());
		insertHistory(value(p, t, 2f));
		// Both values lie in the range t-60000..t, ends included, so the sample holds 1.0 then
		// 2.0.
		assertEquals("1.0 2.0", history(p, t - 60000, t));

		Vector<RestorePoint> list = new Vector<RestorePoint>();
		assertEquals(0, dao.getHistoryTableBRP(list));
		// Type 1 marks a history restore point.
		assertEquals(1, last(list).getType());
		assertEquals(0, dao.restoreHistoryTableBRP(last(list).getId()));
		// After the restore, only the value written before the restore point remains.
		assertEquals("1.0", history(p, t - 60000, t));
	}

	@Test
	public void aRestorePointIsFoundOnlyUnderItsOwnType() throws Exception {
		DBBackupRestoreDao dao = new DBBackupRestoreDao(conn());
		assertEquals(0, dao.createHistoryTableBRP());
		Vector<RestorePoint> list = new Vector<RestorePoint>();
		assertEquals(0, dao.getHistoryTableBRP(list));
		int id = last(list).getId();
		// A history restore point id is refused by the realtime restore and by deleteBRP with type
		// 0; with type 1 it is deleted, after which restoring it fails.
		assertTrue(dao.restoreRealtimeTableBRP(id) < 0);
		assertTrue(dao.deleteBRP(0, id) < 0);
		assertEquals(0, dao.deleteBRP(1, id));
		assertTrue(dao.restoreHistoryTableBRP(id) < 0);
	}

	@Test
	public void taskNameMustFitItsFieldInBytes() throws Exception {
		DBScheduleDao dao = new DBScheduleDao(conn());
		ScheduleTaskInfo t = new ScheduleTaskInfo();
		t.setName("每日备份历史数据表任务"); // 11 characters, 33 bytes
		t.setStartTime(new Date());
		// 33 bytes are refused and 30 accepted, so the field limit lies between 30 and 32 bytes.
		assertTrue(dao.addSchedule(t) < 0);
		t.setName("每日备份历史数据表任"); // 10 characters, 30 bytes
		assertEquals(0, dao.addSchedule(t));
		ScheduleTaskInfo got = task(dao, "每日备份历史数据表任");
		// The task is removed again, so the name is free for later runs.
		assertEquals(0, dao.deleteScheduleTask(got.getId()));
	}

	@Test
	public void aDeletedTaskIsGoneAndCannotBeModifiedOrDeletedAgain() throws Exception {
		DBScheduleDao dao = new DBScheduleDao(conn());
		ScheduleTaskInfo t = new ScheduleTaskInfo();
		t.setName("once");
		t.setStartTime(new Date());
		assertEquals(0, dao.addSchedule(t));
		ScheduleTaskInfo got = task(dao, "once");
		assertEquals(0, dao.deleteScheduleTask(got.getId()));
		assertNull(task(dao, "once"));
		// got still holds the removed task's id, so a modify and a second delete must both return
		// negative codes.
		assertTrue(dao.modifySchedule(got) < 0);
		assertTrue(dao.deleteScheduleTask(got.getId()) < 0);
	}
}
