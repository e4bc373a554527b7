/*
 * Exercises DBHistoryDataDao and DBMiscDao on a connection to TestServer. Each test writes float32
 * history through insert, then reads it back through query or a dedicated DAO call and checks the
 * records, statistics or replay values. The connection, the DAO and point p1 are opened once in
 * connect and shared by all tests. Each test therefore uses its own time window, offset from T, so
 * its history stays apart from the others'. The helpers at and values convert between whole
 * seconds relative to T and Date.
 */
package com.lorreren.driver.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.DValueAck;
import com.lorreren.driver.net.DBClientSocket;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.RecordData;
import com.lorreren.driver.record.StatsRecord;
import com.lorreren.driver.util.DataWriteHandle;

import stub.TestServer;

/**
 * History jobs against the stand-in: insert, sample/statistics/message queries, D-value
 * statistics, replay and the begin time, each on history the test writes itself (float32 points,
 * each test in its own time window).
 */
public class HistoryJobsTest {
	/**
	 * Base time in whole epoch seconds. The windows at T, T+20000, T+30000, T+40000 and T+50000
	 * belong to different tests, so their records never fall into one query.
	 */
	static final long T = 1600000000L; // s
	static DBConnect conn;
	static DBHistoryDataDao dao;
	static DBPoint p1;

	/**
	 * Runs once before any test; every test relies on conn, dao and p1 being set here.
	 */
	@BeforeClass
	public static void connect() throws Exception {
		conn = TestServer.connect("his", false);
		dao = new DBHistoryDataDao(conn);
		p1 = conn.getPointByGlobalName("D1.T1.P1");
	}

	/**
	 * Converts whole seconds to a Date: at(T+10) is (T+10)*1000 milliseconds.
	 */
	static Date at(long sec) {
		return new Date(sec * 1000);
	}

	/** Inserts float32 values of p at the given seconds; returns the DAO's result. */
	static int insert(DBPoint p, long[] secs, float... values) {
		// Builds one float32 RecordData per entry of secs, pairing value i with second i. values
		// must have at least as many entries as secs.
		Vector<RecordData> list = new Vector<RecordData>();
		for (int i = 0; i < secs.length; i++) {
			RecordData r = new RecordData();
			r.setPointId(p.getID());
			r.setTagType(ConstantValue.TAG_TYPE_FLOAT32);
			r.setTimeStamp(at(secs[i]));
			r.setFloat32(values[i]);
			list.add(r);
		}
		// Sends the whole batch in one call; the tests that check the result expect 0 for success.
		return dao.insertPointHistory(list);
	}

	/**
	 * Wraps ph in a table keyed by its point's global name and has the DAO fill it, passing 0 as
	 * the second argument. The same object comes back filled in place, and a nonzero return fails
	 * the calling test.
	 */
	static PointHistory query(PointHistory ph) {
		Hashtable<String, PointHistory> t = new Hashtable<String, PointHistory>();
		t.put(ph.getDBPoint().getGlobalName(), ph);
		assertEquals(0, dao.requestPointHistory(t, 0));
		return ph;
	}

	/**
	 * Renders each record as seconds after T, then '=', then its float32 value, separated by
	 * spaces. Records at T and T+10 holding 1 and 2 give "0=1.0 10=2.0".
	 */
	static String values(HistoryRecordSet r) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < r.getRecordNum(); i++)
			b.append(r.getTime(i).getTime() / 1000 - T).append('=').append(r.getFloat32(i)).append(' ');
		return b.toString().trim();
	}

	@Test
	public void insertedHistoryComesBackAsTheStoredRecords() {
		long b = T;
		// The records are inserted out of order (20, 0 and 10 seconds after b), and the query must
		// return them sorted by time.
		assertEquals(0, insert(p1, new long[] { b + 20, b, b + 10 }, 3f, 1f, 2f));
		PointHistory ph = query(new PointHistory(p1, at(b), at(b + 20), 0, ConstantValue.HIS_VALUE_SAMPLE));
		assertEquals("0=1.0 10=2.0 20=3.0", values(ph.getSampleRecordSet()));
	}

	@Test
	public void statisticsAStep() {
		long b = T + 20000;
		insert(p1, new long[] { b, b + 30, b + 60, b + 90 }, 2f, 4f, 6f, 8f);
		// A 60 s step over 120 s gives two steps. The sums are time-weighted, with each value held
		// until the next record. First step: 2*30+4*30=180, average 180/60=3. Second step:
		// 6*30+8*30=420.
		PointHistory ph = query(new PointHistory(p1, at(b), at(b + 120), 60, ConstantValue.HIS_VALUE_STAT, (byte) 0));
		assertEquals(2, ph.getStatsRecords().size());
		StatsRecord s = ph.getStatsRecords().get(0);
		assertEquals(b, s.getTime().getTime() / 1000);
		assertEquals(180.0, s.getSumValue(), 1e-9);
		assertEquals(3.0, s.getAvg(), 1e-9);
		assertEquals(60, s.getDuration());
		assertEquals(2, s.getCount());
		assertEquals(4.0, s.getMaxValue(), 1e-9);
		assertEquals(b + 30, s.getMaxValueTime().getTime() / 1000);
		assertEquals(2.0, s.getMinValue(), 1e-9);
		assertEquals(b, s.getMinValueTime().getTime() / 1000);
		assertEquals(4.0, s.getLastValue(), 1e-9);
		assertEquals(420.0, ph.getStatsRecords().get(1).getSumValue(), 1e-9);
	}

	@Test
	public void messagesOfAStringPoint() {
		DBPoint sp = conn.getPointByGlobalName("PUBLIC.T1.P1");
		assertEquals(0, DBRealtimeDataDao.insertRealtimeMessage(conn, "PUBLIC.T1.P1", "valve opened"));
		// Realtime messages are stamped with the current time, so the query window is now ±60 s.
		long now = System.currentTimeMillis() / 1000;
		PointHistory ph = query(new PointHistory(sp, at(now - 60), at(now + 60), 0, ConstantValue.HIS_MSG));
		assertEquals(1, ph.getMessageRecords().size());
		assertEquals("valve opened", ph.getMessageRecords().get(0).getMessage());
	}

	@Test
	public void dValueStatistics() {
		long b = T + 30000;
		// Expected results for 1 at b, 5 at b+10 and 0 at b+20 in a 30 s range. DVal is last minus
		// first: 0-1=-1. The mean of squares is (1+25+0)/3=26/3 and the mean is 2, so the standard
		// deviation is sqrt(26/3-4). Flow is 1*10+5*10+0*10=60, with each value held to the next
		// record or to the end. The value is nonzero for 20 s and changes once between nonzero and
		// zero.
		insert(p1, new long[] { b, b + 10, b + 20 }, 1f, 5f, 0f);
		PointHistory ph = new PointHistory(p1, at(b), at(b + 30), 1, ConstantValue.HIS_VALUE_SAMPLE);
		assertEquals(0, dao.requestStatisticDValue(ph));
		DValueAck d = ph.getDValueRecord();
		assertEquals(b, d.getFirstTime().getTime() / 1000);
		assertEquals(b + 20, d.getLastTime().getTime() / 1000);
		assertEquals(1f, d.getFirstVal(), 1e-6);
		assertEquals(0f, d.getLastVal(), 1e-6);
		assertEquals(0f, d.getMinVal(), 1e-6);
		assertEquals(5f, d.getMaxVal(), 1e-6);
		assertEquals(-1f, d.getDVal(), 1e-6);
		assertEquals(Math.sqrt(26 / 3.0 - 4), d.getStdDevVal(), 1e-5);
		assertEquals(20f, d.getOnDuration(), 1e-6);
		assertEquals(1, d.getSwitchTimes());
		assertEquals(30, d.getDuration());
		assertEquals(60f, d.getFlowVal(), 1e-6);
	}

	@Test
	public void replayGivesEachPointTheRecordAtOrBeforeTheInstant() {
		long b = T + 40000;
		DBPoint q = conn.getPointByGlobalName("D1.1_4.P1");
		insert(p1, new long[] { b, b + 10 }, 1f, 2f);
		insert(q, new long[] { b + 7 }, 7f);
		Vector<DBPoint> list = new Vector<DBPoint>();
		list.add(p1);
		list.add(q);
		// At b+7, p1's latest record is the one at b (value 1), while q has a record exactly at
		// b+7. The results are written into the DBPoint objects themselves.
		assertEquals(0, dao.requestHistoryReplay(list, at(b + 7)));
		assertEquals(b, p1.getReplayTime().getTime() / 1000);
		assertEquals(1f, p1.getReplayFloat32(), 0);
		assertEquals(b + 7, q.getReplayTime().getTime() / 1000);
		assertEquals(7f, q.getReplayFloat32(), 0);
	}

	@Test
	public void beginTimeIsTheEarliestRecordOfTheDatabase() throws Exception {
		DBPoint p = conn.getPointByGlobalName("D4.T4.P4");
		// The later time is inserted first; the begin time reported must be the smaller one, T+50.
		insert(p, new long[] { T + 100, T + 50 }, 1f, 2f);
		assertEquals(T + 50, new DBMiscDao(conn).getDatabaseDataBegintime(1020));
	}

	@Test
	public void anEmptyRangeGivesNothing() throws Exception {
		// No test writes into this window, so each kind of query must report an empty result
		// rather than fail.
		long b = T + 50000;
		assertEquals(0, query(new PointHistory(p1, at(b), at(b + 60), 0, ConstantValue.HIS_VALUE_SAMPLE)).getSampleRecordSet()
				.getRecordNum());
		assertEquals(0, query(new PointHistory(p1, at(b), at(b + 60), 10, ConstantValue.HIS_VALUE_STAT)).getStatsRecords().size());
		// For D-values, replay and begin time, emptiness shows as zeros: a duration of 0, a replay
		// time of epoch 0 with Q_BAD, and a begin time of 0 for database D20.
		PointHistory ph = new PointHistory(p1, at(b), at(b + 60), 1, ConstantValue.HIS_VALUE_SAMPLE);
		dao.requestStatisticDValue(ph);
		assertEquals(0, ph.getDValueRecord().getDuration());
		Vector<DBPoint> list = new Vector<DBPoint>();
		list.add(conn.getPointByGlobalName("D1.T1.P2"));
		dao.requestHistoryReplay(list, at(b));
		assertEquals(0, list.get(0).getReplayTime().getTime());
		assertEquals(ConstantValue.Q_BAD, list.get(0).getReplayQuality());
		assertEquals(0, new DBMiscDao(conn).getDatabaseDataBegintime(DBRoot.getInstance(conn).getDBaseByName("D20").getID()));
	}

	@Test
	public void microsecondRecordsGiveTheirMilliseconds() {
		// A 20-byte record holds seconds since the epoch as a little-endian int at offset 0, then
		// a little-endian int at offset 4 read as microseconds. setTimeUnit(2) selects that
		// reading, so 250000 µs adds 250 ms.
		byte[] rec = new byte[20];
		DataWriteHandle.put_littleEndian(rec, 0, (int) T);
		DataWriteHandle.put_littleEndian(rec, 4, 250000); // microseconds
		HistoryRecordSet r = new HistoryRecordSet(at(T), rec);
		r.setRecordNum(1);
		r.setRecordLen(20);
		r.setTimeUnit(2);
		assertEquals(T * 1000 + 250, r.getTime(0).getTime());
		assertEquals(r.getMicrosecondTime(0).getTime(), r.getTime(0).getTime());
	}

	@Test
	public void insertOnASocketWhoseReplyNeverComesGivesAnErrorCode() throws Exception {
		// getIn is overridden to return an empty stream, so reading the reply hits end of stream
		// at once. The DAO must turn that into its error code instead of throwing.
		DBClientSocket s = new DBClientSocket(conn) {
			public DataInputStream getIn() { // the server closed the connection before its reply
				return new DataInputStream(new ByteArrayInputStream(new byte[0]));
			}
		};
		RecordData r = new RecordData();
		r.setPointId(p1.getID());
		r.setTimeStamp(at(T + 60000));
		Vector<RecordData> list = new Vector<RecordData>();
		list.add(r);
		assertEquals(-41302, dao.insertPointHistory(s, list));
		s.close();
	}

	@Test
	public void insertForAnUnknownPointIsRefused() {
		RecordData r = new RecordData();
		r.setPointId(999);
		r.setTimeStamp(at(T));
		Vector<RecordData> list = new Vector<RecordData>();
		list.add(r);
		// The point id 999 is taken to name no point on the server; any negative result counts as
		// a refusal.
		assertTrue(dao.insertPointHistory(list) < 0);
	}
}
