/*
 * Drives DBRealtimeDataDao, DBFormulaDao, DBFormula and the DBConnect refresher against
 * TestServer. Most tests open a fresh connection, write a realtime record with insert, then read
 * it back into the same DBPoint objects, which the DAO calls update in place. Tests that involve
 * the cache connect with true as the second argument. They run one refresh cycle by hand through
 * refreshOnce, so the outcome does not depend on the timing of the refresher thread. A point or
 * formula enters the cache on its first read, and the refresher exists only while some point or
 * formula is cached.
 */
package com.lorreren.driver.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBFormula;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.net.DBRefresher;
import com.lorreren.driver.net.DBRefresherManager;
import com.lorreren.driver.record.MemSampleRecord;
import com.lorreren.driver.record.RecordData;
import com.lorreren.exception.DBException;

import stub.TestServer;

/**
 * The realtime jobs against the stand-in server: realtime values written and read (directly, with
 * statuses, and cached by the refresher), realtime messages of string points, and formulas (one-shot
 * and scanned).
 */
public class RealtimeJobsTest {

	/**
	 * Opens a new session on every call, so state from one test's connection does not carry into
	 * another.
	 */
	static DBConnect conn() throws Exception {
		return TestServer.connect("rt", false);
	}

	/**
	 * The value is set afterwards through the setter that matches type.
	 */
	static RecordData record(DBPoint p, byte type, Date t) {
		return new RecordData(p.getID(), type, t, (short) 0, 0);
	}

	static Vector<DBPoint> list(DBPoint... points) {
		return new Vector<DBPoint>(Arrays.asList(points));
	}

	/**
	 * Sends all records in one insertRealtimeData call and returns its code: 0 on success, or
	 * negative on failure, such as -2 for an unknown point below.
	 */
	static int insert(DBConnect c, RecordData... recs) throws DBException {
		return new DBRealtimeDataDao(c).insertRealtimeData(new Vector<RecordData>(Arrays.asList(recs)));
	}

	/** One cycle of the connection's refresher, run here on a socket of its own instead of waiting for its thread. */
	static void refreshOnce(DBConnect c) throws Exception {
		// A separate socket keeps this cycle off the connection's own stream. Point data is
		// refreshed before formulas, and both calls must return 0.
		Socket s = new Socket("127.0.0.1", TestServer.port);
		DataInputStream in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		assertEquals(0, c.getRefresherManager().refreshCachePointData(in, out));
		assertEquals(0, c.getRefresherManager().refreshCacheFormulaData(in, out));
		s.close();
	}

	@Test
	public void realtimeValueIsWrittenAndReadBack() throws Exception {
		DBConnect c = conn();
		DBPoint p = c.getPointByGlobalName("d1.t1.p1");
		// Truncated to whole seconds so the time read back compares equal with assertEquals.
		Date t = new Date(System.currentTimeMillis() / 1000 * 1000);
		RecordData r = record(p, ConstantValue.TAG_TYPE_FLOAT32, t);
		r.setFloat32(8.5f);
		// A non-default quality proves that quality travels with the value, not only the number.
		r.setQuality(ConstantValue.Q_TIMEOUT);
		assertEquals(0, insert(c, r));

		assertEquals(0, DBRealtimeDataDao.queryPointRealtimeData(c, list(p)));
		assertEquals(8.5f, p.getFloat32(), 0);
		assertEquals(ConstantValue.Q_TIMEOUT, p.getQuality());
		assertEquals(t, p.getTime());
	}

	@Test
	public void ex3QueryGivesStatusesAndDropsAMissingPoint() throws Exception {
		DBConnect c = conn();
		DBPoint p = c.getPointByGlobalName("D1.T1.P5");
		// Looking up an unknown name still yields a DBPoint object; it is used here to see how the
		// query reports a missing point.
		DBPoint missing = c.getPointByGlobalName("D1.T1.NO_SUCH_POINT");
		RecordData r = record(p, ConstantValue.TAG_TYPE_FLOAT64, new Date());
		r.setFloat64(2.25);
		assertEquals(0, insert(c, r));

		Vector statuses = new Vector();
		// The missing point comes first, yet statuses holds a single entry: the existing point's
		// 0. A missing point adds no status; instead it is marked invalid, with a negative status
		// on the object.
		assertEquals(0, DBRealtimeDataDao.queryPointRealtimeDataEx3(c, list(missing, p), statuses));
		assertEquals("[0]", statuses.toString());
		assertEquals(2.25, p.getFloat64(), 0);
		assertFalse(missing.isDataValid);
		assertTrue(missing.getJustStatus() < 0);
	}

	@Test
	public void missingPointGetsItsErrorNotAValue() throws Exception {
		DBConnect c = conn();
		DBPoint missing = c.getPointByGlobalName("D1.T1.NOT_THERE");
		RecordData r = record(missing, ConstantValue.TAG_TYPE_FLOAT32, new Date());
		// For an unknown point, insert returns -2.
		assertEquals(-2, insert(c, r));

		// The query as a whole still succeeds; the per-point error lands in getJustStatus.
		assertEquals(0, DBRealtimeDataDao.queryPointRealdata(c, list(missing)));
		assertEquals(-2, missing.getJustStatus());
	}

	@Test
	public void valuesKeepThePointsDataType() throws Exception {
		DBConnect c = conn();
		DBPoint int32 = c.getPointByGlobalName("D1.T1.P3");
		DBPoint int64 = c.getPointByGlobalName("D1.T1.P4");
		DBPoint time = c.getPointByGlobalName("D1.T1.P8");
		Date t = new Date();
		RecordData a = record(int32, ConstantValue.TAG_TYPE_FLOAT32, t);
		a.setFloat32(-7.9f); // a float32 record into an int32 point
		RecordData b = record(int64, ConstantValue.TAG_TYPE_INT64, t);
		b.setInt64(1234567890123456789L);
		RecordData d = record(time, ConstantValue.TAG_TYPE_TIME, t);
		// The time-typed point is written and read through the int64 accessors.
		d.setInt64(1605855600L);
		assertEquals(0, insert(c, a, b, d));

		assertEquals(0, DBRealtimeDataDao.queryPointRealdata(c, list(int32, int64, time)));
		// -7.9 stored into an int32 point reads back as -7, truncated toward zero, and the point
		// keeps its own type, INT32.
		assertEquals(-7, int32.getInt32());
		assertEquals(ConstantValue.TAG_TYPE_INT32, int32.getTagType());
		// This value lies above 2^53, so reading it back intact shows the int64 is kept exactly
		// rather than passed through a double.
		assertEquals(1234567890123456789L, int64.getInt64());
		assertEquals(1605855600L, time.getInt64());
	}

	@Test
	public void cachedGettersAreFedByTheRefresher() throws Exception {
		// Passing true gives the connection the refresher that getInt32 and getQuality read from.
		DBConnect c = TestServer.connect("rt-cache", true);
		DBPoint p = c.getPointByGlobalName("D1.T1.P2");
		RecordData r = record(p, ConstantValue.TAG_TYPE_UINT32, new Date());
		r.setUInt32(4242);
		assertEquals(0, insert(c, r));

		p.getInt32(); // the first read puts the point in the cache
		refreshOnce(c);
		// After one manual cycle the cached value matches the insert. Its quality is Q_GOOD
		// because the record's quality was left as built.
		assertEquals(4242, p.getInt32());
		assertEquals(ConstantValue.Q_GOOD, p.getQuality());
	}

	@Test
	public void refresherRunsWhilePointsOrFormulasRemainCached() throws Exception {
		// Each step below caches or drops one of two items. The refresher survives while the point
		// or the formula is still cached, and becomes null once neither is.
		DBConnect c = TestServer.connect("rt-keep", true);
		DBRefresherManager m = c.getRefresherManager();
		DBPoint p = c.getPointByGlobalName("D1.T1.P2");
		DBFormula f = new DBFormula(c, "002", "1+1;");
		p.getInt32();
		// Calling getStatus on a new formula caches it, as getInt32 does for a point.
		f.getStatus();
		m.removeScanPoint(p);
		assertNotNull(m.getRefresh()); // the formula is still cached
		p.getInt32();
		f.removeFromCache();
		assertNotNull(m.getRefresh()); // the point is still cached
		m.removeScanPoint(p);
		assertNull(m.getRefresh());
	}

	@Test
	public void aStoppedRefresherLeavesTheCachesOfTheNextOne() throws Exception {
		DBConnect c = TestServer.connect("rt-restart", true);
		DBRefresherManager m = c.getRefresherManager();
		DBPoint p = c.getPointByGlobalName("D1.T1.P2");
		p.getInt32();
		// Removing the only cached item stops this refresher, so the next read must start a fresh
		// one.
		DBRefresher old = m.getRefresh();
		m.removeScanPoint(p); // the last cached item: the refresher is stopped
		p.getInt32(); // and a new one serves the point
		assertNotSame(old, m.getRefresh());
		// Waits for the old thread to end before reading the count. A count of exactly one shows
		// the new refresher holds only the re-read point.
		old.join();
		assertEquals(1, m.getScanCount());
	}

	@Test
	public void serverErrorForAFormulaBecomesTheStatusOfEachFormula() throws Exception {
		// logout ends the session while both formulas are still cached.
		DBConnect c = TestServer.connect("rt-logout", true);
		DBFormula f1 = new DBFormula(c, "003", "1+2;");
		DBFormula f2 = new DBFormula(c, "004", "2+3;");
		f1.getStatus();
		f2.getStatus();
		DBRefresher r = c.getRefresherManager().getRefresh();
		assertEquals(0, c.logout()); // the server now refuses the session's requests
		// Joining the refresher's thread ensures none of its cycles runs alongside the manual one
		// below.
		r.join(); // its last cycle is over
		Socket s = new Socket("127.0.0.1", TestServer.port);
		// The call itself returns 0; the server's refusal shows up as -7 on every cached formula.
		assertEquals(0, c.getRefresherManager().refreshCacheFormulaData(new DataInputStream(s.getInputStream()),
				new DataOutputStream(s.getOutputStream())));
		s.close();
		assertEquals(-7, f1.status);
		assertEquals(-7, f2.status);
	}

	@Test
	public void sampleRecordKeepsItsValueAndMillisecondsThroughItsBytes() {
		// A time ending in 123 ms shows that the byte form keeps milliseconds; the double 8.5 is
		// exact in float32.
		Date t = new Date(1605855600123L);
		MemSampleRecord back = new MemSampleRecord();
		back.init(new MemSampleRecord(ConstantValue.TAG_TYPE_FLOAT32, t, ConstantValue.Q_TIMEOUT, 8.5).getBytes());
		assertEquals(t, back.getTimeStamp());
		assertEquals(8.5f, back.getFloat32(), 0);
		assertEquals(ConstantValue.Q_TIMEOUT, back.getQuality());
	}

	@Test
	public void calculatedPointFollowsThePointItReads() throws Exception {
		DBConnect c = conn();
		DBPoint p = c.getPointByGlobalName("D1.T1.P1");
		// Two successive values check that the calculated point follows each new input instead of
		// keeping its first result. 41.25*2=82.5 and 10*2=20 are both exact in float.
		DBPoint calc = c.getPointByGlobalName("D1.T1.CALC_1"); // point_value(D1.T1.P1)*2
		for (float v : new float[] { 41.25f, 10f }) {
			RecordData r = record(p, ConstantValue.TAG_TYPE_FLOAT32, new Date());
			r.setFloat32(v);
			assertEquals(0, insert(c, r));
			assertEquals(0, DBRealtimeDataDao.queryPointRealdata(c, list(calc)));
			assertEquals(v * 2, calc.getFloat32(), 0);
		}
	}

	@Test
	public void realtimeMessageIsWrittenAndReadBack() throws Exception {
		DBConnect c = conn();
		// The name is written in lower case and read below in upper case, so global names match
		// regardless of case.
		assertEquals(0, DBRealtimeDataDao.insertRealtimeMessage(c, "public.t1.p1", ConstantValue.MessageType.WARN, "disk nearly full"));
		DBPoint p = c.getPointByGlobalName("PUBLIC.T1.P1");

		Vector statuses = new Vector();
		// For a string point, Ex3 gives the message text through getString and the message type as
		// the status.
		assertEquals(0, DBRealtimeDataDao.queryPointRealtimeDataEx3(c, list(p), statuses));
		assertEquals("disk nearly full", p.getString());
		assertEquals("[1]", statuses.toString()); // WARN
		// Messages are stamped with the current time; the 5 s margin allows for the round trip.
		assertTrue(Math.abs(p.getTime().getTime() - System.currentTimeMillis()) < 5000);
	}

	@Test
	public void messageGoesOnlyToStringAndBlobPoints() throws Exception {
		DBConnect c = conn();
		// The message is refused both for a numeric point and for an unknown name.
		assertTrue(DBRealtimeDataDao.insertRealtimeMessage(c, "D1.T1.P1", "text") < 0);
		assertTrue(DBRealtimeDataDao.insertRealtimeMessage(c, "D1.T1.NO_SUCH_POINT", "text") < 0);

		DBPoint number = c.getPointByGlobalName("D1.T1.P1");
		// Reading messages of a numeric point succeeds but leaves its string null.
		assertEquals(0, DBRealtimeDataDao.queryRealtimeMessage(c, list(number)));
		assertNull(number.getString());
	}

	@Test
	public void formulaIsCalculatedOnceAndInABatch() throws Exception {
		DBConnect c = conn();
		DBPoint p = c.getPointByGlobalName("D1.1_4.P2");
		RecordData r = record(p, ConstantValue.TAG_TYPE_FLOAT64, new Date());
		r.setFloat64(7);
		assertEquals(0, insert(c, r));

		// 7*2+1=15, using the value just written to the point.
		FormulaResult one = new DBFormulaDao(c).calcFormula("point_value(D1.1_4.P2) * 2 + 1;");
		assertEquals(15, one.getValue(), 0);
		assertEquals(0, one.getStatus());

		// The duplicate expression collapses because results are keyed by expression text, which
		// leaves two entries. ^ is power: 2^4=16.
		Hashtable<String, FormulaResult> all = DBFormulaDao.calcFormula(c,
				new ArrayList<String>(Arrays.asList("(1+2)*4;", "2^4;", "(1+2)*4;")));
		assertEquals(2, all.size());
		assertEquals(12, all.get("(1+2)*4;").getValue(), 0);
		assertEquals(16, all.get("2^4;").getValue(), 0);
	}

	@Test
	public void scannedFormulaIsFedByTheRefresher() throws Exception {
		DBConnect c = TestServer.connect("rt-formula", true);
		// exp(0)+cos(0)=1+1=2.
		DBFormula f = new DBFormula(c, "001", "exp(0) + cos(0);");
		f.getStatus(); // the first read puts the formula in the cache
		refreshOnce(c);
		assertEquals(0, f.getStatus());
		assertEquals(2, f.getValue(), 0);
	}

	@Test
	public void formulaThatCannotBeEvaluatedGetsAnErrorStatus() throws Exception {
		DBConnect c = conn();
		// An unknown point inside a formula gives a negative status on the result rather than an
		// exception.
		assertTrue(DBFormulaDao.calcFormula(c, "point_value(D1.T1.NO_SUCH_POINT);").getStatus() < 0);
	}
}
