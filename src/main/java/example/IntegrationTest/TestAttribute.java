/*
 * Runs two integration suites one after the other and prints their results to the console. testAPI
 * and testJDBC each replace the shared static testInfoList with an empty list. They then let
 * TestAttributeAPI or TestAttributeSQL append one TestInfoEntity per suite step, print a centred
 * heading with outHead, and print every entity followed by its unit entries. Unit entries whose
 * type equals TestCommon.failedLogType go to standard error, and all others go to standard output.
 * Both suites write to the same static list, so the second run discards the first run's entries.
 */
package example.IntegrationTest;

import com.lorreren.exception.DBException;

import example.API.APITestCaseAll;
import example.JDBC.SQLTestCaseAll;
import example.common.TestCommon;
import example.entity.TestInfoEntity;
import example.entity.UnitTestInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class TestAttribute {

	/**
	 * 不输出任何内容
	 * 
	 * @param text
	 */
	public static void outPrintln(String text) {
	}

	/**
	 * 不输出任何内容
	 * 
	 * @param text
	 */
	public static void errPrintln(String text) {
	}

	/**
	 * Held while each unit entry is checked and printed. It is private, so only the two print
	 * loops of this class contend for it.
	 */
	private static Object lock = new Object();

	public static Object unitLock = new Object();

	/**
	 * 集成测试的集合
	 */
	public static List<TestInfoEntity> testInfoList = null;

	/**
	 * Runs the API suite, then the JDBC suite.
	 */
	public static void main(String[] args) throws DBException {
		// 测试API
		testAPI();
		// 测试JDBC
		testJDBC();
	}

	private static void testAPI() throws DBException {
		// Reset first: TestAttributeAPI only appends, so without a fresh list the previous suite's
		// entries would be printed again.
		testInfoList = new ArrayList<>();
		TestAttributeAPI();

		outHead("测试API");

		for (int i = 0; i < testInfoList.size(); i++) {
			int showI = i + 1;
			// Numbering is 1-based. The first entity prints as 1 followed directly by its summary
			// text, with no separator.
			System.out.println(showI + testInfoList.get(i).getIntegrationTestInfo());
			for (int ii = 0; ii < testInfoList.get(i).getUnitTestInfoList().size(); ii++) {
				// Unit lines are indented and numbered parent-child. For example, the third unit
				// entry of the second entity prints as a tab, then 2-3, then its text.
				int showIi = ii + 1;
				synchronized (lock) {
					// 类型 1 表示失败
					if (testInfoList.get(i).getUnitTestInfoList().get(ii).getType() == TestCommon.failedLogType) {
						System.err.println("\t" + showI + "-" + showIi
								+ testInfoList.get(i).getUnitTestInfoList().get(ii).getUnitTestInfo());
					} else {
						System.out.println("\t" + showI + "-" + showIi
								+ testInfoList.get(i).getUnitTestInfoList().get(ii).getUnitTestInfo());
					}
				}
			}
		}
	}

	private static void testJDBC() throws DBException {
		testInfoList = new ArrayList<>();
		TestAttributeSQL();

		outHead("测试JDBC");

		for (int i = 0; i < testInfoList.size(); i++) {
			int showI = i + 1;
			System.out.println(showI + testInfoList.get(i).getIntegrationTestInfo());
			for (int ii = 0; ii < testInfoList.get(i).getUnitTestInfoList().size(); ii++) {
				int showIi = ii + 1;
				synchronized (lock) {
					// 类型 1 表示失败
					if (testInfoList.get(i).getUnitTestInfoList().get(ii).getType() == TestCommon.failedLogType) {
						System.err.println("\t" + showI + "-" + showIi
								+ testInfoList.get(i).getUnitTestInfoList().get(ii).getUnitTestInfo());
					} else {
						System.out.println("\t" + showI + "-" + showIi
								+ testInfoList.get(i).getUnitTestInfoList().get(ii).getUnitTestInfo());
					}
				}
			}
		}

	}

	private static List<TestInfoEntity> TestAttributeAPI() throws DBException {
		// 测试连接
		testInfoList.add(APITestCaseAll.TestConnection(null));
		// 测试数据库
		testInfoList.add(APITestCaseAll.TestDataBase(null));
		// 测试表
		testInfoList.add(APITestCaseAll.TestTable(null, null));
		// 测试点
		testInfoList.add(APITestCaseAll.TestPoint(null, null, null));
		// 测试实时数据
		testInfoList.add(APITestCaseAll.TestRealTimeData(null, null, null, null));
		// 测试历史数据
		testInfoList.add(APITestCaseAll.TestSampleData(null, null, null, null));
		return testInfoList;
	}

	private static List<TestInfoEntity> TestAttributeSQL() {

		// 测试数据库
		testInfoList.add(SQLTestCaseAll.TestDataBase(null));
		// 测试表
		testInfoList.add(SQLTestCaseAll.TestTable(null, null));
		// 测试点
		testInfoList.add(SQLTestCaseAll.TestPoint(null, null, null));
		// 测试实时数据
		testInfoList.add(SQLTestCaseAll.TestRealtimeData(null, null, null, null));
		// 测试历史数据
		testInfoList.add(SQLTestCaseAll.TestHistoryData(null, null, null, null, null, null));
		return testInfoList;
	}

	private static void outHead(String text) {
		System.out.println();
		System.out.print("\t\t\t\t\t\t\t\t\t\t");
		System.out.println(text);
		System.out
				.println("-----------------------------------------------------------------------------------------------------------------------------");

	}
}
