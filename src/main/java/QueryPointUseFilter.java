/*
 * Asks the server for the points whose name matches a LIKE filter on P1. For each match it prints
 * the full name, plus the timestamp and float value from its memory record. A nonzero result code
 * from queryPointsUseFilter is printed and ends the program before the result set is read.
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

public class QueryPointUseFilter {
	public static void main(String[] args) {
		ConnectInfo host;
		DBConnect myConn = null;
		host = new ConnectInfo();
		//创建连接的结构体host
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8303);
		host.setPassword("root");
		host.setUserName("root");
		
		try {
			//获取与host指定的服务器的连接
			myConn = DBConnectManager.getInstance().getConnect(host);		
		}catch(DBException e1){
			e1.printStackTrace();return;
		}
		
		DBRoot root = DBRoot.getInstance(myConn);
		
		QueryPointsParameter queryPointsParameter = new QueryPointsParameter();
		// Page size and page number are both 0 and are passed to the query as they are.
		queryPointsParameter.pageSize = 0;
		queryPointsParameter.pageNumber = 0;
		FilterItem filterItem = new FilterItem();
		filterItem.setItemID(ConstantValue.FilterType.FILTER_POINT_NAME);
		filterItem.setRelation(ConstantValue.RelationType.RELATION_LIKE);
		filterItem.setValue("P1");	
		// This single filter is the only entry in the filter list.
		queryPointsParameter.filterList.add(filterItem);
		PointsResultSet pointResultSet =  new PointsResultSet();
		int res = root.queryPointsUseFilter(queryPointsParameter, pointResultSet);
		if(res != 0){
			System.out.println("QueryPointsUseFilter failed, error code: " + res);
			return;
		}
		
		for(int k = 0;k < pointResultSet.pointList.size();k++){
			PointInfo pointInfo = pointResultSet.pointList.get(k);
			// Every match prints its value as a 32-bit float from its memory record, whatever the
			// point's data type.
			System.out.println(pointInfo.getFullName() + " " + pointInfo.getMemRecord().getTimeStamp() 
					+ " " + pointInfo.getMemRecord().getFloat32());
		}
	}
}
