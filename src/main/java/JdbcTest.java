/*
 * Runs SQL queries over JDBC against realtime, history and statistics tables. main_do loads the
 * driver by class name, opens a connection and creates one Statement. It passes that Statement to
 * the Statement-based realtime query, then closes the statement and the connection. Each query
 * method prints every row and then the getRow value, and closes its own ResultSet in finally. The
 * overloads that take only a Connection bind parameters through a PreparedStatement instead.
 * main_do calls only the three-argument queryRealtimeData.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

public class JdbcTest {
	/**
	 * Uses a Statement owned by the caller and does not close it. The rs argument is a local copy,
	 * so assigning the query result to it here leaves the caller's variable unchanged.
	 */
	public static void queryRealtimeData(java.sql.Connection connection, Statement statement, ResultSet rs) {
		try {
            // 使用类似不带通配符的JSQL语句进行实时库查询实时数据
            System.out.println("Query realtime data from table: rt_table.");
            // Both global names are written into the SQL text, so a row matches when name_f equals
            // either one.
            rs = statement.executeQuery("select * from rt_table where name_f='public.sys.pdb_os_cpu_usage' or name_f='public.sys.pdb_os_mem_usage'");	// 替换where后的条件语句可进行不同条件查询
            		
            while (rs.next()) {
                // 使用点的全局名（globalName）读取名称
                System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getString("time_f") + ", status: " + rs.getShort("status_f")
                		+ ", value: " + rs.getFloat("value_f")
                		);
            }
			System.out.println("Count: " + rs.getRow());
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				// The finally block closes the result set on success and on SQLException alike.
				// The null check covers an executeQuery that threw before rs was assigned. A
				// failure while closing is only printed, so it cannot escape the method.
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Compiles the query as a PreparedStatement and binds the values, instead of writing them into
	 * the SQL text as the three-argument overload does.
	 */
	public static void queryRealtimeData(java.sql.Connection connection) {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		
		try {
			// 使用类似不带通配符的JSQL语句为实时库查询编译了一个语句
			System.out.println("Query realtime data from table: rt_table.");
			// Placeholders are numbered from 1 in the order they appear. A row matches on either
			// global name or on the numeric id, which is bound with setInt.
			String strsql = "select * from rt_table where name_f=? or name_f=? or id_f=?";
			pstmt = connection.prepareStatement(strsql);
			pstmt.setString(1, "public.sys.pdb_os_cpu_usage");
			pstmt.setString(2, "public.sys.pdb_os_mem_usage");
			pstmt.setInt(3, 1001000051);
			
			// 使用PreparedStatement来执行刚编译的语句
			rs = pstmt.executeQuery();
			
			// Each row prints twice. By label, getTime yields a java.sql.Time holding only the
			// time of day. By position 1 to 4, each column is read as a string, which assumes
			// select * returns name, time, status and value in that order.
			while (rs.next()) {
				// 使用点的全局名（globalName）读取名称、时间和状态
				System.out.println("    name: " + rs.getString("name_f") + ", time: " + rs.getTime("time_f") + ", status: " + rs.getShort("status_f")
						+ ", value: " + rs.getFloat("value_f")
						);
				// 也可以按列序号读取结果集中的数据
				System.out.println("    name: " + rs.getString(1) + ", time: " + rs.getString(2) + ", status: " + rs.getString(3)
						+ ", value: " + rs.getString(4)
						);
			}
			System.out.println("Count: " + rs.getRow());
		} catch ( SQLException e ) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	/**
	 * Asks for SAMPLE rows of one point with interval_f = 1. Both bounds are inclusive, so the
	 * window runs one second, from 17:00:00 to 17:00:01.
	 */
	public static void queryHisSampleData(Connection connection, Statement statement, ResultSet rs) {
		try {
            // 使用SQL语句进行历史库样本数据查询
			System.out.println("Query history sample data from table: his_table.");
			//查询某一个点，在某一个时间段，以一定时间间隔(秒级别)，查询的历史样本数据
			// query_his_type_f = 'SAMPLE' 是固定的
			rs = statement.executeQuery("select *  from his_table where name_f='TAIAN.T1.23706' and interval_f = 1 and query_his_type_f = 'SAMPLE' and time_f>='2017-05-17 17:00:00'and time_f<='2017-05-17 17:00:01'");
            
			while (rs.next()) {
				//  也可以使用日期数据读取时间
				System.out.println("    time: " + rs.getTimestamp("time_f") 
				+ ", status: " + rs.getShort("status_f")
				+ ", value: " + rs.getFloat("value_f")
				);
			}
			System.out.println("Count: " + rs.getRow());
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	
	/**
	 * All five values are bound as strings, the interval "1" included. The bounds use > and <, so
	 * rows stamped exactly at 00:00:00 or 22:00:00 fall outside the 22-hour window. quality_f is
	 * matched against "ALL".
	 */
	public static void queryHisSampleData(Connection connection) {
		SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		
		try {
			System.out.println("Query history sample data from table: his_table.");
			String strsql = "select * from his_table where name_f = ? and interval_f = ? and query_his_type_f = 'SAMPLE' and time_f > ? and time_f < ? and quality_f = ?";
			pstmt = connection.prepareStatement(strsql);
			pstmt.setString(1, "public.t1.p2");
			pstmt.setString(2, "1");
			pstmt.setString(3, "2017-08-06 00:00:00");
			pstmt.setString(4, "2017-08-06 22:00:00");
			pstmt.setString(5, "ALL");
			
			// 使用PreparedStatement来执行刚编译的语句
			rs = pstmt.executeQuery();
			
			while (rs.next()) {
				//  也可以使用日期数据读取时间
				System.out.println("    time: " + rs.getTimestamp("time_f") 
						+ ", name: " + rs.getString("name_f") 
						+ ", status: " + rs.getShort("status_f")
						+ ", value: " + rs.getFloat("value_f")
						+ ", quality: " + rs.getString("quality_f")
						);
			}
			System.out.println("Count: " + rs.getRow());
		} catch ( SQLException e ) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Requests STAT rows for one point with interval_f = 60 over an exclusive 12-hour window,
	 * which spans 720 sixty-second intervals. Only the listed columns come back.
	 */
	public static void queryHisStatData(Connection connection, Statement statement, ResultSet rs) {
		try {
            // 使用SQL语句进行历史库统计数据查询
			System.out.println("Query history stats data from table: his_table.");
			//查询某一个点，在某一个时间段，以一定时间间隔(秒级别)，查询的历史统计数据
			// query_his_type_f = 'STAT' 是固定的
			rs = statement.executeQuery("select time_f,flow_f,max_f,min_f,avg_f,interval_f from his_table where name_f='public.sys.pdb_os_cpu_usage' and interval_f = 60 and query_his_type_f = 'STAT' and time_f>'2017-04-01 00:00:00' and time_f<'2017-04-01 12:00:00'");	// 替换where后的条件语句可进行不同条件查询

            // JDBC column labels are case-insensitive, so "FLOW_F" reads flow_f from the select
            // list. The value printed as duration is interval_f, the requested interval.
            while (rs.next()) {
                // 使用字段名称读取值
                System.out.println("    time: " + rs.getString("time_f") 
                		+ ", flow: " + rs.getString("FLOW_F") 
                		+ ", max: " + rs.getString("max_f")
                		+", min: " + rs.getString("min_f")
		+", duration: " + rs.getString("interval_f"));
            }
			System.out.println("Count: " + rs.getRow());
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Reads one point's figures from STAT_TABLE with fourteen named columns and no query type. The
	 * inclusive bounds give a window of 4 minutes 45 seconds, from 14:13:15 to 14:18:00.
	 */
	public static void queryStatData(Connection connection, Statement statement, ResultSet rs) {
		try {
            // 使用SQL语句进行统计数据查询
			System.out.println("Query stat data from table: STAT_TABLE.");
			rs = statement.executeQuery("select NAME_F,FIRST_TIME_F,FIRST_VAL_F,LAST_TIME_F,LAST_VAL_F,MIN_VAL_F,MAX_VAL_F,AVG_VAL_F,FLOW_F,DURATION_F,D_VAL_F,STD_DEV_VAL_F,ON_DURATION_F,SWITCH_TIMES_F from STAT_TABLE where name_f='public.t1.p2' and time_f>='2017-07-25 14:13:15' and time_f<='2017-07-25 14:18:00'");	// 替换where后的条件语句可进行不同条件查询

            while (rs.next()) {
                // 使用字段名称读取值
               System.out.println(
            		     "    NAME_F: " + rs.getString("NAME_F")
            		   + ", FIRST_TIME_F: " + rs.getString("FIRST_TIME_F")
            		   + ", FIRST_VAL_F: " + rs.getString("FIRST_VAL_F")
            		   + ", LAST_TIME_F: " + rs.getString("LAST_TIME_F")
            		   + ", LAST_VAL_F: " + rs.getString("LAST_VAL_F")
            		   + ", MIN_VAL_F: " + rs.getString("MIN_VAL_F")
            		   + ", MAX_VAL_F: " + rs.getString("MAX_VAL_F")
            		   + ", AVG_VAL_F: " + rs.getString("AVG_VAL_F")
            		   + ", FLOW_F: " + rs.getString("FLOW_F")
            		   + ", DURATION_F: " + rs.getString("DURATION_F")
            		   + ", D_VAL_F: " + rs.getString("D_VAL_F")
            		   + ", STD_DEV_VAL_F: " + rs.getString("STD_DEV_VAL_F")
            		   + ", ON_DURATION_F: " + rs.getString("ON_DURATION_F")
            		   + ", SWITCH_TIMES_F: " + rs.getString("SWITCH_TIMES_F")
            		   );
            }
            System.out.println("Count: " + rs.getRow());
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	
	/**
	 * Asks for MESSAGE rows of one point with no interval condition, over an inclusive window of
	 * four and a half days.
	 */
	public static void queryHisMessageData(Connection connection, Statement statement, ResultSet rs) {
		try {
            // 使用SQL语句进行历史库消息数据查询
			System.out.println("Query history message data from table: his_table.");
			//查询某一个点，在某一个时间段内的历史消息数据
			rs = statement.executeQuery("select time_f,status_f,message_f from his_table where name_f='public.t1.p1' and query_his_type_f = 'MESSAGE' and time_f>='2017-04-01 00:00:00' and time_f<='2017-04-05 12:00:00'");	// 替换where后的条件语句可进行不同条件查询
            
            // getTime drops the date part, so messages from different days in the window can print
            // with the same time.
            while (rs.next()) {
        		//  也可以使用日期数据读取时间
                System.out.println("    time: " + rs.getTime("time_f") 
                		+ ", status: " + rs.getShort("status_f")
                        + ", string value: " + rs.getString("message_f")
                        );
            }
			System.out.println("Count: " + rs.getRow());
		} catch (SQLException e) {
			System.err.println(e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException e) {
				System.err.println(e);
			}
		}
	}
	public static void main_do() {
		try {
			// Loading the driver class by name before getConnection is the usual JDBC way for a
			// driver to register with DriverManager. If the class is absent, the outer catch skips
			// every query.
			Class.forName("com.lorreren.jdbc.JDBC");
			
			java.sql.Connection connection = null;
			Statement statement = null;
			try {
				connection = DriverManager.getConnection("jdbc:processdb://localhost:8301/instance01", "root", "root");
				// 创建执行SQL的语句
				statement = connection.createStatement();
				// Further down, rs is still null after the call, because the query method assigns
				// only its own copy. The loop bound of 1 runs the query once; a higher bound would
				// reuse this Statement on each run.
				statement.setQueryTimeout(30);  // 设置30秒后超时
				
				// 定义变量
				ResultSet rs = null;
				
				// 读取实时数据表
				for (int i = 0; i < 1; i++)
					queryRealtimeData(connection, statement, rs);
                
			} catch (SQLException e) {
				// 连接失败
				System.err.println(e.getMessage());
				e.printStackTrace();
			} finally {
				try {
					// The statement is closed before the connection, each behind a null check for
					// the case where it was never created.
					if (statement != null)
						statement.close();
					if (connection != null)
						connection.close();
				} catch ( SQLException e ) {
					System.err.println(e);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String args[]) {
		main_do();
	}
}
