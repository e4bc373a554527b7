/*
 * Manages point definitions in P_TABLE over JDBC: insert, update of description and alias, delete,
 * and lookup of a single point. Each method loads the driver, opens its own connection to the
 * fixed local instance, runs one parameterized statement keyed by the dotted name
 * database.table.point, and closes the connection in a finally block. Errors are printed, not
 * thrown. The write methods return the executeUpdate count, -1 on an SQLException or 0 when the
 * driver class is missing, and the lookup returns null on any failure or when no point matches.
 */
package example.JDBC.point;

import com.lorreren.driver.common.PointInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * JDBC库的点位相关操作
 *
 * @ClassName：SQLPoint
 */
public class SQLPoint {

	public static void main(String[] args) {
    }

    /**
     * 插入点位，成功返回0，失败返回状态码
     * @param databaseName 数据库名
     * @param tableName 表名
     * @param pointInfo Javabean连接器对象，点位相关参数
     * @return 状态码
     */
    public static int insertPoint(String databaseName, String tableName, PointInfo pointInfo) {

        // Stays 0 if the driver fails to load; -1 if the insert throws.
        int code = 0;
        // Loading the driver class by name registers it with DriverManager; when the class is
        // missing, the catch at the bottom prints the trace and code stays 0.
        try {
            // 加载数据库驱动类
            Class.forName("com.lorreren.jdbc.JDBC");

            // 连接数据库URL
            // 数据库URL: jdbc:processdb://ip:port/<instance_name>
            String url = "jdbc:processdb://localhost:8301/INST01";

            // 登录数据库用户名和密码
            String user = "root";
            String password = "root";

            // Kept outside the inner try so finally can close it; it stays null when getConnection
            // itself throws.
            Connection connection = null;
            try {

                // 连接历史数据库
                connection = DriverManager.getConnection(url, user, password);

                // 拼装完整的点位名称
                String name = databaseName + "." + tableName + "." + pointInfo.getPointName();

                // 编写SQL语句：拼接插入点位的sql语句
                String sql = "INSERT INTO P_TABLE("
                        + "name_f" +
                        ",desc_f " +
                        ", Alias_f " +
                        ", TOP_SCALE_F " +
                        ",BOTTOM_SCALE_F " +
                        ", ALARM_HIGH_F " +
                        ", ALARM_HH_F " +
                        ", ALARM_LOW_F " +
                        ", ALARM_LL_F " +
                        ", ARCHIVED_F " +
                        " )"
                        + "VALUES(?,?,?,?,?,?,?,?,?,?)";

                // 创建一个PreparedStatement对象
                PreparedStatement stmt = connection.prepareStatement(sql);
                // 设置超时时间为30秒
                stmt.setQueryTimeout(30);
                // The ten placeholders follow the column list order: first the dotted name, for
                // example d1.t1.p1, then description and alias as strings.
                stmt.setString(1, name);
                stmt.setString(2, pointInfo.getPointDesc());
                stmt.setString(3, pointInfo.getPointAliasName());
                // The scale limits, the four alarm limits and the archived value go through
                // setObject, so the driver picks the SQL type from each getter's runtime value.
                stmt.setObject(4, pointInfo.getTopScale());
                stmt.setObject(5, pointInfo.getBottomScale());
                stmt.setObject(6, pointInfo.getAlarmHigh());
                stmt.setObject(7, pointInfo.getAlarmHH());
                stmt.setObject(8, pointInfo.getAlarmLow());
                stmt.setObject(9, pointInfo.getAlarmLL());
                stmt.setObject(10, pointInfo.getArchived());

                // 返回值为整形，状态码为0表示写入成功，状态码不为0表示写入失败
                code = stmt.executeUpdate();

            } catch (SQLException e) {
                // Errors are printed, and the method returns -1.
                System.err.println(e.getMessage());
                e.printStackTrace();
                code = -1;
            } finally {
                // 释放连接资源
                try {
                    // Runs on success and failure alike; a close error is printed and swallowed,
                    // so the code already computed is still returned.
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
        // After a completed insert this is the row count executeUpdate reported.
        return code;
    }

    /**
     * 删除点位，成功返回0，失败返回状态码
     * */
    public static int deletePoint(String databaseName, String tableName, String pointName) {

        // Stays 0 if the driver fails to load; -1 if the delete throws.
        int code = 0;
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

                // 拼装完整的点位名称
                String name = databaseName + "." + tableName + "." + pointName;

                // 编写SQL语句：拼接删除点位的sql语句
                String sql = "delete from P_TABLE where " + "name_f = ?";

                // 创建一个PreparedStatement对象
                PreparedStatement stmt = connection.prepareStatement(sql);
                // 设置超时时间为30秒
                stmt.setQueryTimeout(30);
                // Only name_f is matched, so every row carrying that dotted name is removed; a
                // name with no row makes executeUpdate return 0.
                stmt.setString(1, name);

                // 返回值为整形，状态码为0表示写入成功，状态码不为0表示写入失败
                code = stmt.executeUpdate();

            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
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

    /**
     * 更新点位描述和别名，成功返回0，失败返回状态码
     * */
    public static int updatePoint(String databaseName, String tableName, PointInfo pointInfo) {

        // Stays 0 if the driver fails to load; -1 if the update throws.
        int code = 0;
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

                // 拼装完整的点位名称
                String name = databaseName + "." + tableName + "." + pointInfo.getPointName();

                // 编写SQL语句：拼接更新点位的sql语句
                String sql = "Update P_TABLE set desc_f = ? , "
                        + " Alias_f = ?" + " where" + " name_f = ?";

                // 创建一个PreparedStatement对象
                PreparedStatement stmt = connection.prepareStatement(sql);
                // 设置超时时间为30秒
                stmt.setQueryTimeout(30);
                // Only desc_f and alias_f change; scales, alarm limits and the archived flag keep
                // their stored values, and pointInfo supplies the key through getPointName.
                stmt.setString(1, pointInfo.getPointDesc());
                stmt.setString(2, pointInfo.getPointAliasName());
                // The name binds last to fill the WHERE placeholder; a name matching no row
                // returns 0, the same value as a driver load failure.
                stmt.setString(3, name);

                // 返回值为整形，状态码为0表示写入成功，状态码不为0表示写入失败
                code = stmt.executeUpdate();

            } catch (SQLException e) {
                System.err.println(e.getMessage());
                e.printStackTrace();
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

    /**
     * 查询点位信息，返回对象为Javabean连接器对象
     *
     * 调用例子：
     * 	PointInfo pointInfo = selectPoint(databaseName, tableName, pointName);
     * 	System.out.println("PointInfo.AliasName:"+pointInfo.getPointAliasName()); //查询点位别名
     *
     * @param databaseName 数据库名
     * @param tableName 表名
     * @param pointName 点位名
     * @return 点位对象，查询没有点位时返回null
     */
    public static PointInfo selectPoint(String databaseName, String tableName, String pointName) {

        // 定义返回对象PointInfo
        PointInfo pointInfo = null;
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

                // 拼装完整的点位名称
                String name = databaseName + "." + tableName + "." + pointName;

                // 编写SQL语句
                String sql = "select name_f,alias_f,desc_f from P_TABLE where name_f = ?";

                // 创建一个PreparedStatement对象
                PreparedStatement stmt = connection.prepareStatement(sql);
                // The dotted name is the only parameter, and the query selects just name, alias
                // and description.
                stmt.setString(1, name);

                ResultSet rs = stmt.executeQuery();

                // Only the first matching row is used; with none, pointInfo stays null, as it also
                // does when the driver is missing or the query throws.
                if (rs.next()) {
                    pointInfo = new PointInfo();
                    // The SELECT lists these columns in lower case, but JDBC column labels are
                    // case-insensitive, so the upper-case labels find them; only name, description
                    // and alias are filled in.
                    pointInfo.setPointName(rs.getString("NAME_F"));
                    pointInfo.setPointDesc(rs.getString("DESC_F"));
                    pointInfo.setPointAliasName(rs.getString("ALIAS_F"));
                }
            } catch (SQLException e) {
                // A failed query is printed and null is returned, the same result as an unknown
                // point.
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
        return pointInfo;
    }
}
