/*
 * Lists database points by their alarm settings. main opens one connection through the connection
 * manager, then runs two static queries in turn on it. Each query builds a single-filter point
 * query, sends it through the root object for that connection, and prints the full name of each
 * point returned. The first query matches points whose alarm switch equals "1", and the second
 * matches points whose alarm status equals "1". Both read only page 0 with a page size of 100, so
 * at most the first 100 matches of each are printed.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBRoot;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.FilterItem;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.PointsResultSet;
import com.lorreren.driver.common.QueryPointsParameter;
import com.lorreren.exception.DBException;

public class AlarmPoint
{		
	//列出开启告警的点
    public static void getAllAlarmPoint(DBConnect myConn) 
    {   
        // The root object is fetched for the passed connection on every call, so both queries work
        // against whatever connection main supplied.
        DBRoot root = DBRoot.getInstance(myConn);
        QueryPointsParameter queryPointsParameter = new QueryPointsParameter();
        // Only page 0 is requested and no later page is fetched, so matches beyond the first 100
        // are never listed.
        queryPointsParameter.pageSize = 100;
        queryPointsParameter.pageNumber = 0;
        
        FilterItem filterItem = new FilterItem();
        filterItem.setItemID(ConstantValue.FilterType.FILTER_POINT_ALARM_SWITCH); 
        filterItem.setRelation(ConstantValue.RelationType.RELATION_EQUAL);
        // The filter value is given as a string; with RELATION_EQUAL, "1" keeps the points whose
        // alarm switch field equals 1.
        filterItem.setValue("1");
        queryPointsParameter.filterList.add(filterItem);
        
        PointsResultSet pointResultSet = new PointsResultSet();

        // queryPointsUseFilter fills pointResultSet in place and returns a status. 0 means
        // success; any other code is printed and the method returns without listing anything.
        int res = root.queryPointsUseFilter(queryPointsParameter,pointResultSet);
        if (res != 0) {
            System.out.println("QueryPointsUseFilter failed, error code: " + res);            
            return;
        }

        int i;
        for (i = 0; i < pointResultSet.pointList.size(); i++){
            PointInfo pointInfo = pointResultSet.pointList.get(i);
            System.out.println(pointInfo.getFullName());
        }        
    }

    //列出正在告警的点
    public static void getAllAlarmingPoint(DBConnect myConn) 
    {   
        DBRoot root = DBRoot.getInstance(myConn);
        QueryPointsParameter queryPointsParameter = new QueryPointsParameter();
        queryPointsParameter.pageSize = 100;
        queryPointsParameter.pageNumber = 0;
        
        FilterItem filterItem = new FilterItem();
        // This is the same query as getAllAlarmPoint except that the filtered field is the alarm
        // status instead of the alarm switch.
        filterItem.setItemID(ConstantValue.FilterType.FILTER_POINT_ALARM_STATUS); 
        filterItem.setRelation(ConstantValue.RelationType.RELATION_EQUAL);
        filterItem.setValue("1");
        queryPointsParameter.filterList.add(filterItem);
        
        PointsResultSet pointResultSet = new PointsResultSet();

        int res = root.queryPointsUseFilter(queryPointsParameter,pointResultSet);
        if (res != 0) {
            System.out.println("QueryPointsUseFilter failed, error code: " + res);            
            return;
        }

        int i;
        for (i = 0; i < pointResultSet.pointList.size(); i++){
            PointInfo pointInfo = pointResultSet.pointList.get(i);
            System.out.println(pointInfo.getFullName());
        }        
    }

    
    public static void main(String[] args) 
    {
        ConnectInfo host = new ConnectInfo();
        host.setConnectName("testConn");
        host.setHostName("127.0.0.1");
        host.setHostPort(8301);
        host.setPassword("root");
        host.setUserName("root");
        
        DBConnect myConn = null;
        
        try{
            // On DBException the trace is printed and main returns, so neither query runs without
            // a connection.
            myConn = DBConnectManager.getInstance().getConnect(host);
       
        }
        catch (DBException e){
            e.printStackTrace();
            return;
        }
        
        System.out.println("All alarm points: ");
        // Both queries run in order on the same connection, each preceded by a header line so the
        // two lists can be told apart in the output.
        getAllAlarmPoint(myConn);
        System.out.println("All alarming points: ");
        getAllAlarmingPoint(myConn);
        
        
    }
}
