/*
 * Wraps the history update and sample read as test cases. Each fills null arguments with defaults,
 * calls SQLHistoryData, turns the outcome into a success or failure UnitTestInfoEntity and appends
 * it to the unitInfoList reached through SQLTestCaseAll, where results wait to be output.
 */
package example.JDBC.historyData;

import example.JDBC.SQLTestCaseAll;
import example.common.TestCommon;
import example.entity.UnitTestInfoEntity;

import java.util.Date;

/**
 * 历史数据，测试用例
 *
 */
public class UnitTestHistoryData extends SQLTestCaseAll{



    /** 更新一条历史数据，默认时间是1分钟之前，默认点位为d1.t1.p1，可传入自定义的存在的点位 */
    public static void testUpdateHistoryData(String databaseName,String tableName,String pointName,Date startDate,Date endDate,String value) {

        // Null name parts fall back to d1, t1 and p1, addressing the point d1.t1.p1.
        if(databaseName == null) databaseName = "d1";
        if(tableName == null)tableName = "t1";
        if(pointName == null)pointName = "p1";

        if(startDate == null) {
            Date dateTemp = new Date();
            // The default start is 1 * 1 * 60 * 1000 = 60000 ms before now, so each call with a
            // null start picks a new instant.
            startDate = new Date(dateTemp.getTime() - 1 * 1 * 60 *1000);
        }
        if(endDate == null) {
            // One second after startDate: 1 * 1 * 1000 = 1000 ms.
            endDate = new Date(startDate.getTime() + 1 *1 *1000);
        }

        if(value == null) {
            float floatValue = 8;
            // Concatenating a float with an empty string makes the default value the text 8.0, not
            // 8.
            value = floatValue+"";
        }

        //1.测试对象实体
        UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();
        //  2.调用方法
        int code = SQLHistoryData.updateSampleData(databaseName, tableName, pointName, startDate, value);


        //  3.获取返回值
        if(code != 0) {
            // Any code other than 0, including -1 from a thrown SQLException, is recorded as a
            // failure with the code in its message.
            unitTestInfoEntity.setType(TestCommon.failedLogType);
            unitTestInfoEntity.setUnitTestInfo("更新历史数据，失败，状态码："+code);
        }else {
            unitTestInfoEntity.setType(TestCommon.successLogType);
            unitTestInfoEntity.setUnitTestInfo("更新历史数据，成功");
        }

        //  4.测试实体添加到集合中，等待输出测试结果
        unitInfoList.add(unitTestInfoEntity);
    }

    /** 查询历史数据 */
    public static void testSelectHistoryData(String databaseName,String tableName,String pointName,Date startDate,Date endDate,String value) {

        if(databaseName == null) databaseName = "d1";
        if(tableName == null)tableName = "t1";
        if(pointName == null)pointName = "p1";

        if(startDate == null) {
            Date dateTemp = new Date();
            startDate = new Date(dateTemp.getTime() - 1 * 1 * 60 *1000);
        }
        if(endDate == null) {
            endDate = new Date(startDate.getTime() + 1 *1 *1000);
        }

        if(value == null) {
            float floatValue = 8;
            value = floatValue+"";
        }

        UnitTestInfoEntity unitTestInfoEntity = new UnitTestInfoEntity();

        // The read covers only the one-second window strictly between startDate and endDate.
        String queryValue = SQLHistoryData.selectSampleData(databaseName, tableName, pointName, startDate, endDate);


        //  3.获取返回值
        if(!value.equals(queryValue)) {
            // equals is called on value, which is never null here, because queryValue is the empty
            // string when no row comes back or the query fails; both cases log as failures.
            unitTestInfoEntity.setType(TestCommon.failedLogType);
            unitTestInfoEntity.setUnitTestInfo("查询历史数据，校验值，失败，新值："+value+ " 旧值："+queryValue);

        }else {
            unitTestInfoEntity.setType(TestCommon.successLogType);
            unitTestInfoEntity.setUnitTestInfo("查询历史数据，校验值，成功");
        }

        //  4.测试实体添加到集合中，等待输出测试结果
        unitInfoList.add(unitTestInfoEntity);
    }

}
