/*
 * JUnit tests of the client object tree and connection API. Each test opens a named connection
 * with TestServer.connect and gets the root through DBRoot.getInstance. The tests assert return
 * codes, where 0 means success and a negative value means refusal. The static helpers build
 * FilterItem conditions and a QueryPointsParameter page for queryPointsUseFilter, then turn the
 * points found into full names. Several tests write through one connection and read back through
 * another opened later, so the assertions reach what the server keeps and not only one client's
 * cache. The assertions also expect lookups by name to ignore case while names come back
 * upper-case.
 */
package com.lorreren.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.FilterItem;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.PointsResultSet;
import com.lorreren.driver.common.QueryPointsParameter;
import com.lorreren.driver.common.RootInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.dao.DBPointDao;
import com.lorreren.exception.DBException;

import stub.TestServer;

/**
 * The tree and connection jobs against the stand-in server: connect, heartbeat, log out and back
 * in; browse and look up the object tree; create, modify and delete databases, tables and points;
 * point properties; find points by filter; export the configuration.
 */
public class TreeJobsTest {

	/** The full names of the points found. */
	static List<String> names(List<PointInfo> points) {
		// Keeps the server's order, so tests that compare with List.of also check the order in
		// which points were returned.
		return points.stream().map(PointInfo::getFullName).collect(Collectors.toList());
	}

	/**
	 * Builds one condition; find passes several together, and the test below expects only points
	 * that meet all of them: database d1, table T1 and name like CALC% yield D1.T1.CALC_1 alone.
	 */
	static FilterItem filter(ConstantValue.FilterType item, ConstantValue.RelationType relation, String value) {
		FilterItem f = new FilterItem();
		f.setItemID(item);
		f.setRelation(relation);
		f.setValue(value);
		return f;
	}

	/** The points that pass the filters: page pageNumber of pageSize (0: all). */
	static PointsResultSet find(DBConnect c, int pageSize, int pageNumber, FilterItem... filters) {
		// pageSize 0 asks for every match; otherwise pageNumber selects a page counted from 0, as
		// findPagesThroughTheCandidates checks.
		QueryPointsParameter q = new QueryPointsParameter();
		q.pageSize = pageSize;
		q.pageNumber = pageNumber;
		for (FilterItem f : filters)
			q.filterList.add(f);
		PointsResultSet r = new PointsResultSet();
		// Success is asserted here, so callers receive a filled result set and have no return code
		// left to check.
		assertEquals(0, DBRoot.getInstance(c).queryPointsUseFilter(q, r));
		return r;
	}

	// ---------------------------------------------------------------- the jobs

	@Test
	public void connectHeartbeatLogoutAndLogInAgain() throws Exception {
		DBConnect c = TestServer.connect("conn", false);
		assertEquals(0, c.heartBeat());
		c.logout();
		assertFalse(c.isConnected());
		// A heartbeat on a logged-out connection must return a negative code, not throw.
		assertTrue(c.heartBeat() < 0); // the session has ended

		DBConnect again = TestServer.connect("conn", false);
		// Connecting again under the same name must hand back the same DBConnect object, logged in
		// again.
		assertSame(c, again);
		assertTrue(again.isConnected());
		assertEquals(0, again.heartBeat());
	}

	@Test
	public void browseTheTreeLoadedAtLogin() throws Exception {
		DBConnect c = TestServer.connect("browse", true);
		DBRoot root = DBRoot.getInstance(c);
		assertTrue(root.isLoaded());
		assertTrue(root.getDBases().stream().map(DBase::getName).collect(Collectors.toList())
				.containsAll(List.of("PUBLIC", "D1", "D4")));
		// Lower-case d1 finds D1, and the name lists hold upper-case names, so lookups by name
		// ignore case.
		DBase d1 = root.getDBaseByName("d1");
		assertTrue(d1.getDBTables().stream().map(DBTable::getName).collect(Collectors.toList())
				.containsAll(List.of("T1", "1_4")));
		DBTable t1 = d1.getDBTableByName("t1");
		assertTrue(t1.getPoints().stream().map(DBPoint::getName).collect(Collectors.toList())
				.containsAll(List.of("P1", "P2", "CALC_1")));
		assertEquals("point_value(D1.T1.P1)*2", t1.getPointByName("calc_1").getPointInfo().getExpression());

		// Lookups by id must reach the same objects as lookups by name.
		assertEquals("D4", root.getDBaseByID(1020).getName());
		assertEquals("T4", root.getDBaseByName("D4").getDBTableById(1020001).getName());
		// The connection resolves a dotted global name given in lower case to the point whose full
		// name is upper case.
		assertEquals("D4.T4.P4", c.getPointByGlobalName("d4.t4.p4").getPointInfo().getFullName());

		RootInfo info = new RootInfo();
		assertEquals(0, root.queryRoot(info));
		assertEquals("ROOT", info.getName());
		// The root record and the connection must report the same manipulate sequence, which rises
		// with each change in createModifyAndDeleteObjects.
		assertEquals(c.getManupulateSequence(), info.getManipulateSequence());
	}

	@Test
	public void objectsAddedByAnotherClientAreFoundByNameAndById() throws Exception {
		DBConnect reader = TestServer.connect("reader", false);
		DBRoot readerRoot = DBRoot.getInstance(reader);
		DBRoot writerRoot = DBRoot.getInstance(TestServer.connect("writer", false));
		DatabaseInfo db = new DatabaseInfo("D31", "", "");
		// add fills the server-assigned ids into db, ta and p, and the reader's lookups below use
		// those ids.
		assertEquals(0, writerRoot.add(db));
		DBase writerDb = writerRoot.getDBaseByName("D31");
		TableInfo ta = new TableInfo();
		ta.setTableName("TA");
		assertEquals(0, writerDb.add(ta));
		TableInfo tb = new TableInfo();
		tb.setTableName("TB");
		assertEquals(0, writerDb.add(tb));
		PointInfo p = new PointInfo("Q", "");
		assertEquals(0, writerDb.getDBTableByName("TB").add(p));

		// The reader connected before these objects existed, yet its lookups by id and by global
		// name must still find them.
		DBase d = readerRoot.getDBaseByID(db.getDatabaseId());
		assertEquals("D31", d.getName());
		assertEquals("TA", d.getDBTableById(ta.getTableId()).getName());
		assertEquals(p.getPointId(), reader.getPointByGlobalName("d31.tb.q").getID());
	}

	@Test
	public void createModifyAndDeleteObjects() throws Exception {
		DBConnect c = TestServer.connect("create", true);
		DBRoot root = DBRoot.getInstance(c);
		int seq = c.getManupulateSequence();
		DatabaseInfo db = new DatabaseInfo("d30", "", "");
		assertEquals(0, root.add(db));
		// Each successful change must raise the connection's manipulate sequence.
		assertTrue(c.getManupulateSequence() > seq);
		DBase d30 = root.getDBaseByName("D30");

		TableInfo byId = new TableInfo();
		// addTableIdForName leaves the naming to the server: the table gets its own id as its
		// name, as the next assertion checks.
		assertEquals(0, d30.addTableIdForName(byId));
		assertEquals(String.valueOf(byId.getTableId()), byId.getTableName());
		TableInfo t = new TableInfo();
		t.setTableName("t");
		assertEquals(0, d30.add(t));
		DBTable table = d30.getDBTableByName("T");
		PointInfo calc = new PointInfo("calc", "");
		calc.setPointType((byte) 2);
		calc.setExpression("point_value(D30.T.V)+1");
		assertEquals(0, table.add(calc));
		assertEquals(0, table.add(new PointInfo("v", "")));

		PointInfo change = new PointInfo("calc", "changed");
		change.setPointType((byte) 2);
		change.setExpression("point_value(D30.T.V)+2");
		// modify finds the point by its name calc and replaces its description and expression.
		assertEquals(0, table.modify(change));
		DatabaseInfo alias = new DatabaseInfo("d30", "alias30", "desc30");
		assertEquals(0, root.modifyDatabase(alias, (byte) 0));
		TableInfo tAlias = new TableInfo();
		tAlias.setTableName("t");
		tAlias.setTableAliasName("talias");
		// update finds the table by its name t and sets the alias given.
		assertEquals(0, d30.update(tAlias));

		// read back by a client that loads the tree afresh
		DBConnect other = TestServer.connect("create-check", true);
		// A fresh connection that loads the tree again shows the changes reached the server, not
		// just the objects cached under c.
		DBase seen = DBRoot.getInstance(other).getDBaseByName("D30");
		assertEquals("alias30", seen.getAliasName());
		assertEquals("talias", seen.getDBTableByName("T").getTableAliasName());
		DBPoint seenCalc = other.getPointByGlobalName("D30.T.CALC");
		assertEquals("changed", seenCalc.getDesc());
		assertEquals("point_value(D30.T.V)+2", seenCalc.getPointInfo().getExpression());

		assertEquals(0, table.delete(table.getPointByName("V")));
		// The database is deleted by name only; alias and description are left empty.
		assertEquals(0, root.delete(new DatabaseInfo("d30", "", "")));
		assertNull(DBRoot.getInstance(TestServer.connect("create-after", false)).getDBaseByName("D30"));
		PointInfo gone = new PointInfo();
		// A PointInfo carrying only the id is enough for getPointExpress, which returns a negative
		// code once the point is gone.
		gone.setPointId(calc.getPointId());
		assertTrue(DBPoint.getPointExpress(c, gone) < 0); // the delete took the table's points along
	}

	@Test
	public void calculatedPointsKeepTheirExpressions() throws Exception {
		// Point names inside expressions are non-ASCII here, so the expressions must survive
		// encoding in both directions.
		DBConnect c = TestServer.connect("non-ascii", true);
		DBase d1 = DBRoot.getInstance(c).getDBaseByName("D1");
		TableInfo t = new TableInfo();
		t.setTableName("t32");
		assertEquals(0, d1.add(t));
		DBTable table = d1.getDBTableByName("T32");
		assertEquals(0, table.add(new PointInfo("温度", "")));
		assertEquals(0, table.add(new PointInfo("压力", "")));
		PointInfo one = new PointInfo("one", "");
		one.setPointType((byte) 2);
		one.setExpression("point_value(D1.T32.温度)+1");
		assertEquals(0, table.add(one));
		// Each batch point carries the table id set by hand; points that could not be created are
		// reported through failed.
		Vector<PointInfo> batch = new Vector<PointInfo>();
		for (String name : new String[] { "two", "three" }) {
			PointInfo p = new PointInfo(name, "");
			p.setTableId(table.getID());
			p.setPointType((byte) 2);
			p.setExpression("point_value(D1.T32.压力)*2");
			batch.add(p);
		}
		Vector<PointInfo> failed = new Vector<PointInfo>();
		// A result of 0 with an empty failed list means both batch points were created and their
		// ids filled in, which the reads below rely on.
		assertEquals(0, table.add(batch, failed));
		assertTrue(failed.isEmpty());
		for (PointInfo p : List.of(one, batch.get(0), batch.get(1))) {
			PointInfo read = new PointInfo();
			read.setPointId(p.getPointId());
			// The expression read back by id must equal the one sent, Chinese point name included.
			assertEquals(0, DBPoint.getPointExpress(c, read));
			assertEquals(p.getExpression(), read.getExpression());
		}

		// a reload refreshes the cached point in place, its expression too
		DBPoint cached = table.getPointByName("one");
		PointInfo change = new PointInfo("one", "");
		change.setPointType((byte) 2);
		change.setExpression("point_value(D1.T32.温度)+2");
		DBConnect other = TestServer.connect("non-ascii-other", true);
		// The change goes through a second connection, so table's cached points know nothing of it
		// until reloadPoints.
		assertEquals(0, DBRoot.getInstance(other).getDBaseByName("D1").getDBTableByName("T32").modify(change));
		assertEquals(0, table.reloadPoints());
		// reloadPoints updates the existing DBPoint object rather than replacing it, so references
		// that callers hold see the new expression.
		assertSame(cached, table.getPointByName("one"));
		assertEquals("point_value(D1.T32.温度)+2", cached.getPointInfo().getExpression());

		// the configuration record written for a point carries the expression set on it
		DBPoint point = new DBPoint(table);
		// The DBPoint is built locally on the table and never added; it only serves to check what
		// writeInfo serialises.
		point.setExpression("point_value(D1.T1.P1)*3");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		assertEquals(0, point.writeInfo(new DataOutputStream(bytes)));
		byte[] b = bytes.toByteArray();
		// Bytes 352 and 353 hold the expression length high byte first: the 23-character
		// expression gives 0x00 and 0x17, and the text runs from byte 354 to the end.
		assertEquals("point_value(D1.T1.P1)*3".length(), ((b[352] & 0xff) << 8) | (b[353] & 0xff));
		assertEquals("point_value(D1.T1.P1)*3", new String(Arrays.copyOfRange(b, 354, b.length)));
	}

	@Test
	public void pointPropertyIsSetAndRead() throws Exception {
		DBPointDao dao = new DBPointDao(TestServer.connect("property", false));
		// The property is addressed by full point name and property name, and its value is a
		// short.
		assertEquals(0, dao.updatePointProperty("D1.T1.CALC_1", "PE", (short) 10));
		assertEquals(10, dao.queryPointProperty("D1.T1.CALC_1", "PE").getShort());
	}

	@Test
	public void findPointsByFilter() throws Exception {
		DBConnect c = TestServer.connect("filter", false);
		List<String> like = names(find(c, 0, 0,
				filter(ConstantValue.FilterType.FILTER_POINT_NAME, ConstantValue.RelationType.RELATION_LIKE, "p1")).pointList);
		// p1 with no wildcard matches P1 in every database and table, ignoring case, but not P2.
		assertTrue(like.containsAll(List.of("D1.T1.P1", "D1.1_4.P1", "PUBLIC.T1.P1")));
		assertFalse(like.contains("D1.T1.P2"));

		PointsResultSet calc = find(c, 0, 0,
				filter(ConstantValue.FilterType.FILTER_DB_NAME, ConstantValue.RelationType.RELATION_EQUAL, "d1"),
				filter(ConstantValue.FilterType.FILTER_TABLE_NAME, ConstantValue.RelationType.RELATION_EQUAL, "T1"),
				filter(ConstantValue.FilterType.FILTER_POINT_NAME, ConstantValue.RelationType.RELATION_LIKE, "CALC%"));
		assertEquals(List.of("D1.T1.CALC_1"), names(calc.pointList));
		assertEquals("point_value(D1.T1.P1)*2", calc.pointList.get(0).getExpression());

		// List equality also checks that exactly these two points come back, in this order.
		assertEquals(List.of("D1.T1.P1", "D4.T4.TEMP_HIGH"), names(find(c, 0, 0,
				filter(ConstantValue.FilterType.FILTER_POINT_ALARM_SWITCH, ConstantValue.RelationType.RELATION_EQUAL, "1")).pointList));
		// Alarm status 1 picks only the point that is alarming now; its in-memory record holds 95,
		// compared with delta 0 as an exact float.
		PointsResultSet alarming = find(c, 0, 0,
				filter(ConstantValue.FilterType.FILTER_POINT_ALARM_STATUS, ConstantValue.RelationType.RELATION_EQUAL, "1"));
		assertEquals(List.of("D4.T4.TEMP_HIGH"), names(alarming.pointList));
		assertEquals(95f, alarming.pointList.get(0).getMemRecord().getFloat32(), 0);
	}

	@Test
	public void findPagesThroughTheCandidates() throws Exception {
		DBConnect c = TestServer.connect("paging", false);
		FilterItem d1 = filter(ConstantValue.FilterType.FILTER_DB_NAME, ConstantValue.RelationType.RELATION_EQUAL, "D1");
		PointsResultSet all = find(c, 0, 0, d1);
		PointsResultSet page = find(c, 2, 1, d1);
		// getCandidateCount counts every match, not the size of the returned page.
		assertEquals(all.pointList.size(), page.getCandidateCount());
		// Page 1 of size 2 equals items 2 and 3 of the full list, so pages are counted from 0.
		assertEquals(names(all.pointList).subList(2, 4), names(page.pointList));
	}

	@Test
	public void exportTheConfiguration() throws Exception {
		DBConnect c = TestServer.connect("export", true);
		DBRoot root = DBRoot.getInstance(c);
		// The alias and descriptions contain &, quotes and <, which the export must escape to stay
		// valid XML.
		assertEquals(0, root.add(new DatabaseInfo("D32", "a&b", "say \"hi\" <x>")));
		DBase d32 = root.getDBaseByName("D32");
		TableInfo t = new TableInfo();
		t.setTableName("t");
		t.setTableDesc("in & out");
		assertEquals(0, d32.add(t));
		PointInfo q = new PointInfo("q", "1 < 2 \"q\"");
		q.setUnit("m&s");
		assertEquals(0, d32.getDBTableByName("T").add(q));
		File f = File.createTempFile("tree", ".xml");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// exportToFile writes through the caller's Writer, and the writer is closed before the
		// file is read back.
		DBRoot.getInstance(c).exportToFile(w);
		w.close();
		String xml = new String(Files.readAllBytes(f.toPath()));
		assertTrue(xml.contains("<Database id=\"1020\" name=\"D4\""));
		assertTrue(xml.contains("<Table id=\"1020001\" name=\"T4\""));
		assertTrue(xml.matches("(?s).*<Point [^>]*name=\"CALC_1\"[^>]*express=\"point_value\\(D1.T1.P1\\)\\*2\".*"));
		// The PUBLIC database is left out of the export.
		assertFalse(xml.contains("name=\"PUBLIC\""));

		// the export reads back as XML, with each text as it was given
		Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<Export>" + xml + "</Export>"))).getDocumentElement();
		// The export has several top-level elements, so it is wrapped in Export to parse as one
		// document; the loop scans Database elements until it meets D32.
		Element db = null;
		for (int i = 0; db == null; i++) {
			Element e = (Element) doc.getElementsByTagName("Database").item(i);
			if (e.getAttribute("name").equals("D32"))
				db = e;
		}
		// The parser undoes the escaping, so each attribute must equal the original text exactly.
		assertEquals("a&b", db.getAttribute("aliasName"));
		assertEquals("say \"hi\" <x>", db.getAttribute("desc"));
		assertEquals("in & out", ((Element) db.getElementsByTagName("Table").item(0)).getAttribute("desc"));
		Element point = (Element) db.getElementsByTagName("Point").item(0);
		assertEquals("1 < 2 \"q\"", point.getAttribute("desc"));
		assertEquals("m&s", point.getAttribute("unit"));
	}

	// ---------------------------------------------------------------- the rules

	@Test
	public void loginIsRefusedForAWrongPasswordOrAnUnknownUser() throws Exception {
		// One case has a wrong password for a known user, the other an unknown user; each must
		// throw DBException.
		for (String[] up : new String[][] { { "root", "rooterror" }, { "rooterror", "root" } }) {
			try {
				// Each case uses its own connection name, so no session opened earlier under
				// another name is handed back.
				DBConnectManager.getInstance().getConnect(TestServer.info("refused-" + up[0], up[0], up[1], false));
				fail("logged in as " + up[0] + "/" + up[1]);
			} catch (DBException e) {
				// refused
			}
		}
	}

	@Test
	public void duplicateNamesAreRefused() throws Exception {
		DBRoot root = DBRoot.getInstance(TestServer.connect("duplicate", true));
		// Names that differ only in case from D1, T1 and P1 clash with them and are refused.
		assertTrue(root.add(new DatabaseInfo("d1", "", "")) < 0);
		DBase d1 = root.getDBaseByName("D1");
		TableInfo t = new TableInfo();
		t.setTableName("t1");
		assertTrue(d1.add(t) < 0);
		assertTrue(d1.getDBTableByName("T1").add(new PointInfo("p1", "")) < 0);
	}

	@Test
	public void missingObjectsAreNotFound() throws Exception {
		DBConnect c = TestServer.connect("missing", false);
		DBRoot root = DBRoot.getInstance(c);
		assertNull(root.getDBaseByName("NO_DB"));
		assertNull(root.getDBaseByID(99999));
		assertNull(root.getDBaseByName("D1").getDBTableByName("NO_TABLE"));
		// Deleting an unknown database returns a negative code instead of throwing.
		assertTrue(root.delete(new DatabaseInfo("NO_DB", "", "")) < 0);
		// An unknown point and an unknown property name each make updatePointProperty return a
		// negative code.
		assertTrue(new DBPointDao(c).updatePointProperty("D1.T1.NO_POINT", "PE", (short) 1) < 0);
		assertTrue(new DBPointDao(c).updatePointProperty("D1.T1.P1", "NO_PROPERTY", (short) 1) < 0);
	}
}
