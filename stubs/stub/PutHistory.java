package stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBPoint;
import com.lorreren.connection.DBRoot;
import com.lorreren.connection.DBTable;
import com.lorreren.connection.DBase;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.dao.DBHistoryDataDao;
import com.lorreren.driver.record.RecordData;

/**
 * A tool of the stand-in server, not part of the library: puts history into a running server
 * through the library's own DBHistoryDataDao, so that the history query and replay samples have
 * data to read (the stand-in makes up none). Arguments, in groups of six:
 * POINT BEGIN STEP_SECONDS COUNT FIRST INCREMENT, where POINT is DB.TABLE.POINT and may be "*" in
 * the table or point part, BEGIN is yyyy-MM-ddTHH:mm:ss (local time), and FIRST "time" makes each
 * value the epoch seconds of its record. The port is -Dport (default 8301).
 */
public class PutHistory {

	public static void main(String[] args) throws Exception {
		ConnectInfo host = new ConnectInfo();
		host.setConnectName("putHistory");
		host.setHostName("127.0.0.1");
		host.setHostPort(Integer.getInteger("port", 8301));
		host.setUserName("root");
		host.setPassword("root");
		DBConnect conn = DBConnectManager.getInstance().getConnect(host);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Vector<RecordData> records = new Vector<RecordData>();
		for (int g = 0; g + 6 <= args.length; g += 6) {
			String[] name = args[g].toUpperCase().split("\\.");
			long begin = fmt.parse(args[g + 1]).getTime();
			int step = Integer.parseInt(args[g + 2]), count = Integer.parseInt(args[g + 3]);
			double inc = Double.parseDouble(args[g + 5]);
			DBase db = DBRoot.getInstance(conn).getDBaseByName(name[0]);
			for (DBTable t : db.getDBTables()) {
				if (!name[1].equals("*") && !name[1].equals(t.getName()))
					continue;
				for (DBPoint p : t.getPoints()) {
					if (!name[2].equals("*") && !name[2].equals(p.getName()))
						continue;
					for (int i = 0; i < count; i++) {
						long ms = begin + i * step * 1000L;
						double v = args[g + 4].equals("time") ? ms / 1000 : Double.parseDouble(args[g + 4]) + i * inc;
						records.add(record(p, ms, v));
					}
				}
			}
		}
		int res = new DBHistoryDataDao(conn).insertPointHistory(records);
		System.out.println("put " + records.size() + " records: " + (res == 0 ? "ok" : "error " + res));
		System.exit(res == 0 ? 0 : 1);
	}

	static RecordData record(DBPoint p, long ms, double v) {
		RecordData r = new RecordData();
		r.setPointId(p.getID());
		r.setTimeStamp(new Date(ms));
		r.setQuality((short) 0);
		r.setTagType(p.getDataType());
		switch (p.getDataType()) {
		case ConstantValue.TAG_TYPE_FLOAT32:
			r.setFloat32((float) v);
			break;
		case ConstantValue.TAG_TYPE_FLOAT64:
			r.setFloat64(v);
			break;
		case ConstantValue.TAG_TYPE_UINT16:
		case ConstantValue.TAG_TYPE_INT16:
			r.setInt16((short) v);
			break;
		case ConstantValue.TAG_TYPE_UINT32:
		case ConstantValue.TAG_TYPE_INT32:
			r.setInt32((int) v);
			break;
		case ConstantValue.TAG_TYPE_UINT64:
		case ConstantValue.TAG_TYPE_INT64:
		case ConstantValue.TAG_TYPE_TIME:
			r.setInt64((long) v);
			break;
		default:
			r.setDigital((byte) v);
			r.setInt8((byte) v);
		}
		return r;
	}
}
