/*
 * Reads and writes history records in a process database over JDBC. Each public method loads the
 * driver, opens its own connection to the one fixed local instance and closes it in a finally
 * block before returning. A point is addressed by joining database, table and point name with
 * dots, and times travel as formatted strings. Failures are printed rather than thrown, so callers
 * see them only as fallback results: an empty string from the sample read, 0 or -1 from the
 * update, and nothing from the statistics query, which only prints.
 */
package example.JDBC.historyData;

import com.lorreren.jdbc.util.TimeUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JDBC的历史数据相关操作
 *
 * @ClassName：SQLHistoryData
 */
public class SQLHistoryData {

    /**
     * Runs only the statistics query, which prints today's hourly rows to standard output.
     */
    public static void main(String[] args) {

        selectStatData();

    }

    /**
     * 查询历史采样数据
     * 采样间隔为60秒，返回查询时间段内第一条历史数据的值
     * @param databaseName 数据库名
     * @param tableName 表名
     * @param pointName 点位名
     * @param startDate 开始时间
     * @param endDate 结束时间
     * @return 查询到的值，没有数据时返回空字符串
     */
    public static String selectSampleData(String databaseName, String tableName,
            String pointName, Date startDate, Date endDate ) {

        //定义返回的值
        String value="";

        // This outer try covers only loading the driver class by name, which registers it with
        // DriverManager; if the class is absent the trace is printed and the empty string comes
        // back without any connection being made.
        try {
            // 加载数据库驱动类
            Class.forName("com.lorreren.jdbc.JDBC");

            // 连接数据库URL
            // 数据库URL: jdbc:processdb://ip:port/<instance_name>
            String url = "jdbc:processdb://localhost:8301/INST01";

            // 登录数据库用户名和密码
            String user = "root";
            String password = "root";

            // Declared before the inner try so the finally block can close it; it stays null when
            // getConnection itself throws, which the null check allows for.
            Connection connection = null;
            try {

                // 连接历史数据库
                connection = DriverManager.getConnection(url, user, password);

                // 拼装完整点位名称
                String name = databaseName+"."+tableName+"."+pointName;

                // 将开始、结束时间转换成字符串格式
                String start = TimeUtils.getStringByDate(startDate);
                // Both bounds go through TimeUtils.getStringByDate and are bound as string
                // parameters, so they are compared with time_f in that text form.
                String end = TimeUtils.getStringByDate(endDate);

                // 查询时间段内的采样数据
                String sql = "select time_f,value_f,status_f from his_table where name_f=? "+
                        "and interval_f = 60 and "+"query_his_type_f = 'SAMPLE' and "
                        +"time_f>? and time_f<?";

                // 创建一个PreparedStatement对象
                PreparedStatement stmt = connection.prepareStatement(sql);
                // 设置超时时间为30秒
                stmt.setQueryTimeout(30);
                // Parameters follow the query order: the dotted name (d1, t1, p1 give d1.t1.p1),
                // then the lower and upper bounds, both strict, so a sample stamped exactly at
                // startDate or endDate is not returned.
                stmt.setString(1, name);
                stmt.setString(2, start);
                stmt.setString(3, end);

                // Only the first row is read; later 60-second samples in the window are ignored,
                // and with no rows value keeps its empty string.
                ResultSet rs = stmt.executeQuery();

                //取第一条历史数据
                if (rs.next()) {
                    value = rs.getString("value_f");
                }
            } catch (SQLException e) {
                // The failure is only logged and value stays empty, so a caller cannot tell a
                // failed query from a window with no data.
                System.err.println(e.getMessage());
                e.printStackTrace();
            } finally {
                // 释放连接资源
                try {
                    // Runs on success and failure alike; a close error is printed and swallowed so
                    // it cannot replace the value being returned.
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException e) {
                    // connection close failed.
                    System.err.println(e);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 查询历史统计数据
     *
     */
    public static void selectStatData() {

        try {
            // 加载数据库驱动类
            Class.forName("com.lorreren.jdbc.JDBC");

            // 连接数据库URL
            // 数据库URL: jdbc:processdb://ip:port/<instance_name>
            String url = "jdbc:processdb://localhost:8301/INST01";

            // 登录数据库用户名和密码
            String user = "root";
            String password = "root";

            Connection connection = null;
            try {

                // 连接历史数据库
                connection = DriverManager.getConnection(url, user, password);

                // 创建一个Statement对象
                Statement stmt = connection.createStatement();
                // 设置超时时间为30秒
                stmt.setQueryTimeout(30);

                //将获取到的时间戳转化为字符串时间格式
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // The date-only format plus the literal 00:00:00 gives the start of the current
                // day, and the full format gives the current moment, so a call at 14:30:05 covers
                // midnight to 14:30:05 of that day.
                SimpleDateFormat simpleDateFormat_end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                System.out.println("Query history stats data from table: his_table.");

                // The point name, the 3600-second interval and both times are written into the SQL
                // text rather than bound, which is why a plain Statement is enough here.
                ResultSet rs_stat = stmt.executeQuery(
                        "select time_f,flow_f,max_f,min_f,duration_f from his_table where name_f='public.sys.PDB_OS_CPU_USAGE' and interval_f = 3600 and "
                        +"query_his_type_f = 'STAT' and time_f>'"+simpleDateFormat.format(new Date())+" 00:00:00' and time_f<'"+
                                simpleDateFormat_end.format(new Date())+"'");
                // Every matching row is printed; getTime yields a java.sql.Time, so only the time
                // of day of each stamp is shown, while flow, max and min print as floats and
                // duration as an int.
                while(rs_stat.next()) {
                    // 输出记录的time、flow、max、min、duration等统计值
                    System.out.println( "    time: " + rs_stat.getTime("time_f")
                                      + ", flow: " + rs_stat.getFloat("flow_f")
                                      + ", max: " + rs_stat.getFloat("max_f")
                                      + ", min: " + rs_stat.getFloat("min_f")
                                      + ", duration: " + rs_stat.getInt("duration_f"));
                }

            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
            } finally {
                // 释放连接资源
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException e) {
                    // connection close failed.
                    System.err.println(e);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新历史采样数据
     * @return executeUpdate的返回值
     */
    public static int updateSampleData(String databaseName,String tableName,String pointName,Date date,String value) {
        // Stays 0 if the driver fails to load; -1 if the update throws.
        int code = 0;
        // When the driver class cannot be loaded the initial 0 is returned, the same value
        // executeUpdate gives when no row matches.
        try {
            // 加载数据库驱动类
            Class.forName("com.lorreren.jdbc.JDBC");

            // 连接数据库URL
            // 数据库URL: jdbc:processdb://ip:port/<instance_name>
            String url = "jdbc:processdb://localhost:8301/INST01";

            // 登录数据库用户名和密码
            String user = "root";
            String password = "root";

            Connection connection = null;
            try {

                // 连接历史数据库
                connection = DriverManager.getConnection(url, user, password);

                // 拼装完整点位名称
                String name = databaseName+"."+tableName+"."+pointName;

                // 拼接更新的sql
                String sql = "update HIS_TABLE SET value_f = ? "
                        + "WHERE " + "name_f = ? "+"and time_f = ?";

                // 创建一个PreparedStatement对象
                PreparedStatement stmt = connection.prepareStatement(sql);
                // 设置超时时间为30秒
                stmt.setQueryTimeout(30);
                // The row is located by the full dotted name and the exact formatted timestamp, so
                // the time must equal a stored sample's time for any row to change.
                stmt.setString(1, value);
                stmt.setString(2, name);
                stmt.setString(3, TimeUtils.getStringByDate(date));

                // 返回值为整形，状态码为0表示写入成功，状态码不为0表示写入失败
                code = stmt.executeUpdate();

            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
                // Overwrites any earlier result, so a thrown SQLException returns -1.
                code = -1;
            } finally {
                // 释放连接资源
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException e) {
                    // connection close failed.
                    System.err.println(e);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }


}
