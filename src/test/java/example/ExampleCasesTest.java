package example;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.TableInfo;

import example.API.APITestCaseAll;
import example.API.database.UnitTestDatabase;
import example.API.realTimeData.API2RealTimeData;
import example.API.table.UnitTestTable;
import example.entity.UnitTestInfoEntity;

import stub.TestServer;

/**
 * The API sample cases (example.API) that take their connection as an argument, run against the
 * stand-in server: each step records its own outcome in the case list.
 */
public class ExampleCasesTest {

	DBConnect c;

	@Before
	public void connect() throws Exception {
		c = TestServer.connect("example", false);
		// The case list is static and each test reads its steps from index 0, so it is replaced
		// before every test. Otherwise outcomes left by an earlier test would shift the indices
		// and sizes checked below.
		APITestCaseAll.unitInfoList = new ArrayList<UnitTestInfoEntity>();
	}

	/**
	 * The text is compared before the type, so a failing assertion shows which step was recorded.
	 */
	static void assertCase(int type, String info, UnitTestInfoEntity e) {
		assertEquals(info, e.getUnitTestInfo());
		assertEquals(type, e.getType());
	}

	@Test
	public void tableCasesRecordEachStepOnce() throws Exception {
		// D1.T1 is in the seed, so the first add fails as well as the repeated one.
		UnitTestTable.TestAddTableNameRepeated(c, "d1", null);
		TableInfo t1 = new TableInfo();
		t1.setTableName("t1");
		t1.setTableAliasName("ALIAS01");
		t1.setTableDesc("desc01");
		UnitTestTable.TestUpdateTable(c, "d1", t1);

		List<UnitTestInfoEntity> l = APITestCaseAll.unitInfoList;
		// Two entries come from the add case and two from the update case, in that order.
		assertEquals(4, l.size());
		assertCase(1, "添加表，失败，状态码-3", l.get(0));
		assertCase(0, "添加表，测试名称重复，成功", l.get(1));
		assertCase(0, "修改表，测试别名，成功", l.get(2));
		// The description was sent as desc01 and reads back as DESC01, so only this step records a
		// failure.
		assertCase(1, "修改表，测试描述，失败，新的描述：desc01, 旧的描述: DESC01", l.get(3));
	}

	@Test
	public void databaseUpdateThatStoresAliasAndDescIsSuccess() throws Exception {
		// Here the description is sent as DESC01, unlike the table case, and both steps are
		// expected to succeed.
		UnitTestDatabase.TestUpdateDatabase(c, new DatabaseInfo("d1", "ALIAS01", "DESC01"));

		List<UnitTestInfoEntity> l = APITestCaseAll.unitInfoList;
		assertEquals(2, l.size());
		assertCase(0, "修改数据库，测试别名，成功", l.get(0));
		assertCase(0, "修改数据库，测试描述，成功", l.get(1));
	}

	@Test
	public void realtimeUpdateOfAMissingPointIsAnError() throws Exception {
		// The test expects p7 to be absent from t1 in the seed, so the update is refused rather
		// than recorded.
		assertEquals(ConstantValue.ERROR_OBJECT_POINT_NAME_NOT_EXISTED,
				API2RealTimeData.updateRealtimeData(c, "d1", "t1", "p7", "8"));
	}
}
