package com.lorreren.driver.common.message.req;

import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ClusterInstanceInfo;
import com.lorreren.driver.common.CommandAccessInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.FilterItem;
import com.lorreren.driver.common.HisDataVolumeInfo;
import com.lorreren.driver.common.IpAccessInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.QueryPointsParameter;
import com.lorreren.driver.common.ScheduleTaskInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.RecordData;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.security.bean.User;
import com.lorreren.driver.util.DataWriteHandle;
import com.lorreren.exception.DBException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Vector;

/**
 * 构造所有的请求报文
 * 
 * Every request is the 56-byte MessageHeader (little-endian, msgBodyLen = body length) followed
 * by the body. All integers in a body are little-endian. Strings go into fixed, NUL-padded slots.
 * Lists carry no count prefix: the item count is msgBodyLen / item size. Builders whose record
 * serializer throws DBException return null, and sendRequest(out, null) returns false.
 */
public class BuildRequest {

	/**
	 * 发送请求报文到server端
	 * 
	 * @param out 数据输出流
	 * @param request 请求报文
	 * @return 成功返回true, 失败返回false
	 */
	public static boolean sendRequest(DataOutputStream out, byte[] request) {
		// Builders return null when a record fails to serialize or MD5 is unavailable, so a null
		// request is reported as false rather than throwing.
		if (out == null || request == null) {
			return false;
		}
		try {
			out.write(request);
			// Flushing pushes the bytes through any buffering beneath this stream, so the server
			// receives the complete message now.
			out.flush();
		} catch (IOException e) {
			// Part of the message may already have been written when this fails, so the stream can
			// be left mid-message.
			return false;
		}
		return true;
	}

	// ------------------------------------------------------------------ helpers

	/**
	 * Copies the header into a new array followed by the body. getMessageHeaderByte returns a
	 * shared internal array, so it is copied at once.
	 */
	private static byte[] build(MessageHeader header, byte[] body) {
		// Total length is 56 header bytes plus the body; for example, a two-int body of 8 bytes
		// gives a 64-byte message.
		byte[] ret = new byte[ConstantValue.msgHeadLen + body.length];
		System.arraycopy(header.getMessageHeaderByte(), 0, ret, 0, ConstantValue.msgHeadLen);
		System.arraycopy(body, 0, ret, ConstantValue.msgHeadLen, body.length);
		return ret;
	}

	private static byte[] build(short id, long sessionid, byte[] body) {
		// msgBodyLen is taken from body.length, so the header always agrees with the body that
		// follows.
		return build(new MessageHeader(body.length, id, sessionid), body);
	}

	/** A record serializer (getBytes), which throws DBException when a field does not fit. */
	private interface Record {
		/**
		 * Shaped so that method references such as info::getBytes fit, which lets one helper serve
		 * every record type.
		 */
		byte[] getBytes() throws DBException;
	}

	/** The record as the body; null when it does not serialize. */
	private static byte[] build(short id, long sessionid, Record record) {
		try {
			return build(id, sessionid, record.getBytes());
		} catch (DBException e) {
			// A field that does not fit turns the whole request into null, and nothing partial is
			// built.
			return null;
		}
	}

	/** Header only, msgBodyLen 0. */
	private static byte[] build(short id, long sessionid) {
		// An empty body gives a 56-byte message with msgBodyLen 0.
		return build(id, sessionid, new byte[0]);
	}

	/** Body of int32 values. */
	private static byte[] buildInt(short id, long sessionid, int... values) {
		byte[] body = new byte[4 * values.length];
		for (int i = 0; i < values.length; i++) {
			// Value i sits at offset 4*i; for example, values (7, 9) give an 8-byte body with 9 at
			// offset 4.
			DataWriteHandle.put_littleEndian(body, 4 * i, values[i]);
		}
		return build(id, sessionid, body);
	}

	/** Body = one fixed string slot of len bytes. */
	private static byte[] buildString(short id, long sessionid, int len, String s) {
		// The slot is always len bytes, whatever the string's length; bytes the string does not
		// fill stay 0, which gives the NUL padding.
		byte[] body = new byte[len];
		DataWriteHandle.put(body, 0, len, s);
		return build(id, sessionid, body);
	}

	/** Record body with the modify action (0 modify, 1 add, 2 delete) in header controlCode. */
	private static byte[] buildModify(short id, byte action, long sessionid, Record record) {
		byte[] body;
		try {
			// The body is serialized first because the header needs its length.
			body = record.getBytes();
		} catch (DBException e) {
			return null;
		}
		MessageHeader header = new MessageHeader(body.length, id, sessionid);
		// action is written as given, with no check here that it is 0, 1 or 2.
		header.setControlCode(action);
		return build(header, body);
	}

	/** Body = n x int32 point id, in list order. */
	private static byte[] buildPointIds(short id, long sessionid, Vector pointList) {
		// An empty list gives a header-only message; the server learns the count only from
		// msgBodyLen / 4.
		byte[] body = new byte[4 * pointList.size()];
		for (int i = 0; i < pointList.size(); i++) {
			// Every element must be a DBPoint, or the cast throws ClassCastException.
			DataWriteHandle.put_littleEndian(body, 4 * i, ((DBPoint) pointList.get(i)).getID());
		}
		return build(id, sessionid, body);
	}

	/** Body = n x 24-byte RecordData. */
	private static byte[] buildRecords(short id, long sessionid, Vector dataList) {
		byte[] body = new byte[24 * dataList.size()];
		for (int i = 0; i < dataList.size(); i++) {
			// Exactly 24 bytes are taken from each record; a shorter getBytes result makes
			// arraycopy throw, and extra bytes are dropped. Elements must be RecordData.
			System.arraycopy(((RecordData) dataList.get(i)).getBytes(), 0, body, 24 * i, 24);
		}
		return build(id, sessionid, body);
	}

	/** Body = n x int32, then code[64]. */
	private static byte[] buildRegister(short id, long sessionid, String registerCode, int... values) {
		// The code slot follows the ints; for example, three values put the code at offset 12, for
		// a 76-byte body.
		byte[] body = new byte[4 * values.length + 64];
		for (int i = 0; i < values.length; i++) {
			DataWriteHandle.put_littleEndian(body, 4 * i, values[i]);
		}
		DataWriteHandle.put(body, 4 * values.length, 64, registerCode);
		return build(id, sessionid, body);
	}

	// ------------------------------------------------------------------ login / session

	/** body: userName[32]; header sessionId 0 */
	public static byte[] BuildMessage_salt_req(String userName) {
		return buildString(ConstantValue.EV_EBASE_SALT_REQ, 0, ConstantValue.USER_NAME_LEN, userName);
	}

	/** body: digest[32] = lowercase hex MD5(password+salt) as ASCII, salt[32] */
	public static byte[] BuildMessage_salt_login_ex_req(String password, String salt, long sessionid) {
		String digest;
		try {
			// The string is encoded with the platform default charset, so non-ASCII passwords hash
			// differently on hosts with different defaults.
			byte[] md5 = MessageDigest.getInstance("MD5").digest((password + salt).getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : md5) {
				// Masking gives 0..255, so each byte becomes exactly two lowercase hex digits (for
				// example, -1 becomes "ff"), and 16 MD5 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			digest = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The null reaches sendRequest, which then returns false.
			return null;
		}
		byte[] body = new byte[ConstantValue.PASSWD_LEN + ConstantValue.SALT_LEN];
		// The ASCII hex digest goes on the wire, not the raw 16 digest bytes.
		DataWriteHandle.put(body, 0, ConstantValue.PASSWD_LEN, digest);
		DataWriteHandle.put(body, ConstantValue.PASSWD_LEN, ConstantValue.SALT_LEN, salt);
		return build(ConstantValue.EV_EBASE_SALT_LOGIN_EX_REQ, sessionid, body);
	}

	/** body: none */
	public static byte[] BuildMessage_logout(long sessionid) {
		return build(ConstantValue.EV_EBASE_LOGOUT_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_heart_beat(long sessionid) {
		return build(ConstantValue.EV_EBASE_HEART_BEAT_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_ManupulateSequence_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_MANIPULATE_SEQ_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_regconsole(long sessionid) {
		return build(ConstantValue.EV_EBASE_CONSOLE_REG_REQ, sessionid);
	}

	// ------------------------------------------------------------------ object tree

	/** body: none */
	public static byte[] BuildMessage_root_query_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_EROOT_QUERY_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_eroot_child_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_EROOT_CHILD_REQ, sessionid);
	}

	/** body: int32 databaseId */
	public static byte[] BuildMessage_edatabase_child_req(int databaseId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_EDATABASE_CHILD_REQ, sessionid, databaseId);
	}

	/** body: int32 tableId */
	public static byte[] BuildMessage_table_child_req(int tableId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_ETABLE_CHILD_REQ, sessionid, tableId);
	}

	/** body: int32 pageSize, int32 pageNumber, int32 filterCount, filterCount x 264-byte FilterItem */
	public static byte[] BuildMessage_query_points_req(QueryPointsParameter parameter, long sessionid) {
		int n = parameter.filterList.size();
		// Unlike the other lists, this one carries an explicit count after the two paging ints;
		// for example, two filters give 12 + 2 * 264 = 540 bytes.
		byte[] body = new byte[12 + n * ConstantValue.FILTER_RECORD_LEN];
		DataWriteHandle.put_littleEndian(body, 0, parameter.pageSize);
		DataWriteHandle.put_littleEndian(body, 4, parameter.pageNumber);
		DataWriteHandle.put_littleEndian(body, 8, n);
		for (int i = 0; i < n; i++) {
			FilterItem item = parameter.filterList.get(i);
			// Each item's getBytes must return at least FILTER_RECORD_LEN bytes, or arraycopy
			// throws.
			System.arraycopy(item.getBytes(), 0, body, 12 + i * ConstantValue.FILTER_RECORD_LEN,
					ConstantValue.FILTER_RECORD_LEN);
		}
		return build(ConstantValue.EV_EBASE_QUERY_POINTS_REQ, sessionid, body);
	}

	/** body: 148-byte DatabaseInfo; action (0 modify, 1 add, 2 delete) in header controlCode */
	public static byte[] BuildMessage_database_modify_req(DatabaseInfo info, byte action, long sessionid) {
		// The method reference defers serialization to buildModify, so a DBException from getBytes
		// becomes a null return.
		return buildModify(ConstantValue.EV_EBASE_EDATABASE_MODIFY_REQ, action, sessionid, info::getBytes);
	}

	/** body: int32 databaseId */
	public static byte[] BuildMessage_database_query_by_id_req(int databaseId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_EDATABASE_QUERY_BYID_REQ, sessionid, databaseId);
	}

	/** body: name[16] */
	public static byte[] BuildMessage_database_query_by_name_req(String databaseName, long sessionid) {
		return buildString(ConstantValue.EV_EBASE_EDATABASE_QUERY_BYNAME_REQ, sessionid,
				ConstantValue.DATABASE_NAME_LEN, databaseName);
	}

	/** body: 152-byte TableInfo; action (0 modify, 1 add, 2 delete) in header controlCode */
	public static byte[] BuildMessage_table_modify_req(TableInfo info, byte action, long sessionid) {
		return buildModify(ConstantValue.EV_EBASE_ETABLE_MODIFY_REQ, action, sessionid, info::getBytes);
	}

	/** body: int32 tableId */
	public static byte[] BuildMessage_table_query_by_id_req(int tableId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_ETABLE_QUERY_BYID_REQ, sessionid, tableId);
	}

	/** body: "DB.TABLE"[33] */
	public static byte[] BuildMessage_table_query_by_name_req(String tableFullName, long sessionid) {
		return buildString(ConstantValue.EV_EBASE_ETABLE_QUERY_BYNAME_REQ, sessionid,
				ConstantValue.TABLE_FULL_NAME_LEN, tableFullName);
	}

	/** body: 352-byte PointInfo; action in header controlCode; caller may append BE int32 len + expression */
	public static byte[] BuildMessage_point_modify_req(PointInfo info, byte action, long sessionid) {
		return buildModify(ConstantValue.EV_EBASE_POINT_MODIFY_REQ, action, sessionid, info::getBytes);
	}

	/** body: int32 pointId */
	public static byte[] BuildMessage_point_query_by_id_req(int pointId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_POINT_QUERY_BYID_REQ, sessionid, pointId);
	}

	/** body: "DB.TABLE.POINT"[98]; header messageType 0 (answer: n x 352 PointInfo) */
	public static byte[] BuildMessage_point_query_by_name_req(String pointFullName, long sessionid) {
		return buildString(ConstantValue.EV_EBASE_POINT_QUERY_BYNAME_REQ, sessionid,
				ConstantValue.POINT_FULL_NAME_LEN, pointFullName);
	}

	/** body: "DB.TABLE.POINT"[98]; header messageType 1 (answer: int32 98 + one 352 PointInfo) */
	public static byte[] BuildMessage_point_query_byname_req(String pointFullName, long sessionid) {
		byte[] body = new byte[ConstantValue.POINT_FULL_NAME_LEN];
		// The same request id and body as BuildMessage_point_query_by_name_req; only the
		// messageType set below tells the server which answer form to send.
		DataWriteHandle.put(body, 0, ConstantValue.POINT_FULL_NAME_LEN, pointFullName);
		MessageHeader header = new MessageHeader(body.length, ConstantValue.EV_EBASE_POINT_QUERY_BYNAME_REQ, sessionid);
		header.setMessageType((byte) 1);
		return build(header, body);
	}

	/** body: int32 pointId */
	public static byte[] BuildMessage_point_get_express_byid_req(int pointId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_POINT_GET_EXPRESS_BYID_REQ, sessionid, pointId);
	}

	/** body: pointName[98], propertyName[32] */
	public static byte[] BuildMessage_query_point_property_req(String pointName, String propertyName, long sessionid) {
		byte[] body = new byte[ConstantValue.POINT_FULL_NAME_LEN + 32];
		DataWriteHandle.put(body, 0, ConstantValue.POINT_FULL_NAME_LEN, pointName);
		DataWriteHandle.put(body, ConstantValue.POINT_FULL_NAME_LEN, 32, propertyName);
		return build(ConstantValue.EV_EBASE_QUERY_OBJECT_PROPERTY_BYNAME_REQ, sessionid, body);
	}

	/** body: pointName[98], propertyName[32], int16 value, 2 zero bytes (132) */
	public static byte[] BuildMessage_update_point_property_req(String pointName, String propertyName,
			short propertyValue, long sessionid) {
		// Four bytes are reserved after the two name slots, but the short fills only the first
		// two; the last two stay 0.
		byte[] body = new byte[ConstantValue.POINT_FULL_NAME_LEN + 32 + 4];
		DataWriteHandle.put(body, 0, ConstantValue.POINT_FULL_NAME_LEN, pointName);
		DataWriteHandle.put(body, ConstantValue.POINT_FULL_NAME_LEN, 32, propertyName);
		DataWriteHandle.put_littleEndian(body, ConstantValue.POINT_FULL_NAME_LEN + 32, propertyValue);
		return build(ConstantValue.EV_EBASE_UPDATE_OBJECT_PROPERTY_BYNAME_REQ, sessionid, body);
	}

	// ------------------------------------------------------------------ realtime

	/** body: n x 24-byte RecordData */
	public static byte[] BuildMessage_realdata_insert_req(Vector<RecordData> realtimeDataList, long sessionid) {
		return buildRecords(ConstantValue.EV_EBASE_REALDATA_INSERT_REQ, sessionid, realtimeDataList);
	}

	/** body: n x int32 pointId (elements are DBPoint) */
	public static byte[] BuildMessage_realdata_query_byid_req(Vector pointList, long sessionid) {
		return buildPointIds(ConstantValue.EV_EBASE_REALDATA_QUERY_BYID_REQ, sessionid, pointList);
	}

	/** body: n x int32 pointId (elements are DBPoint) */
	public static byte[] BuildMessage_realdata_query_byid_ex3_req(Vector pointList, long sessionid) {
		return buildPointIds(ConstantValue.EV_EBASE_REALDATA_QUERY_BYID_EX3_REQ, sessionid, pointList);
	}

	/** body: pointName[98], int32 type.ordinal(), message bytes to the end of the body */
	public static byte[] BuildMessage_message_insert_req(String pointName, ConstantValue.MessageType type,
			String message, long sessionid) {
		// The platform default charset is used; the text has no length prefix or NUL, and its end
		// is the end of the body.
		byte[] msg = message.getBytes();
		byte[] body = new byte[ConstantValue.POINT_FULL_NAME_LEN + 4 + msg.length];
		DataWriteHandle.put(body, 0, ConstantValue.POINT_FULL_NAME_LEN, pointName);
		// The enum ordinal goes on the wire, so reordering MessageType constants changes the codes
		// sent.
		DataWriteHandle.put_littleEndian(body, ConstantValue.POINT_FULL_NAME_LEN, type.ordinal());
		System.arraycopy(msg, 0, body, ConstantValue.POINT_FULL_NAME_LEN + 4, msg.length);
		return build(ConstantValue.EV_EBASE_MESSAGE_INSERT_BYNAME_REQ, sessionid, body);
	}

	/** body: n x int32 pointId, possibly empty */
	public static byte[] BuildMessage_message_query_realtime_req(Vector<DBPoint> pointList, long sessionid) {
		// An empty list yields a header-only request, which is allowed here.
		return buildPointIds(ConstantValue.EV_EBASE_MESSAGE_QUERY_REALTIME_BYNAME_REQ, sessionid, pointList);
	}

	/** body: formula bytes (default charset), no NUL */
	public static byte[] BuildMessage_formula_calc_req(String formula, long sessionid) {
		// The body is the raw formula bytes in the default charset; its length is known only from
		// msgBodyLen.
		return build(ConstantValue.EV_EBASE_CALC_EXPRESS_REQ, sessionid, formula.getBytes());
	}

	// ------------------------------------------------------------------ history

	/** body: 44-byte PointHistory.getBytesById() */
	public static byte[] BuildMessage_query_his_by_id_req(PointHistory ph, long sessionid) {
		return build(ConstantValue.EV_EBASE_HISDATA_QUERY_BY_ID_REQ, sessionid, ph.getBytesById());
	}

	/** body: 28-byte PointHistory.getDValueBytes() */
	public static byte[] BuildMessage_query_his_dvalue_req(PointHistory ph, long sessionid) {
		return build(ConstantValue.EV_EBASE_STATISTICS_D_VALUE_REQ, sessionid, ph.getDValueBytes());
	}

	/** body: n x 24-byte RecordData */
	public static byte[] BuildMessage_history_insert_req(Vector hisDataList, long sessionid) {
		return buildRecords(ConstantValue.EV_EBASE_HISDATA_INSERT_REQ, sessionid, hisDataList);
	}

	/** body: int32 replayTime (epoch seconds), n x int32 pointId */
	public static byte[] BuildMessage_his_replay_query_byid_req(Vector<DBPoint> pointList, Date replayTime, long sessionid) {
		byte[] body = new byte[4 + 4 * pointList.size()];
		// Integer division drops the milliseconds; for example, 1999 ms gives 1 second.
		DataWriteHandle.put_littleEndian(body, 0, (int) (replayTime.getTime() / 1000));
		for (int i = 0; i < pointList.size(); i++) {
			// Point ids start at offset 4, after the time.
			DataWriteHandle.put_littleEndian(body, 4 + 4 * i, pointList.get(i).getID());
		}
		return build(ConstantValue.EV_EBASE_HISDATA_REPLAY_QUERY_BYID_REQ, sessionid, body);
	}

	/** body: int32 databaseId */
	public static byte[] BuildMessage_get_hisdata_begintime_req(int databaseId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_HISDATA_BEGINTIME_REQ, sessionid, databaseId);
	}

	// ------------------------------------------------------------------ history volumes / tables

	/** body: none */
	public static byte[] BuildMessage_get_hisdata_volume_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_HISDATA_GET_VOLUME_REQ, sessionid);
	}

	/** body: 104-byte HisDataVolumeInfo */
	public static byte[] BuildMessage_add_hisdata_volume_req(HisDataVolumeInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_HISDATA_ADD_VOLUME_REQ, sessionid, info::getBytes);
	}

	/** body: 104-byte HisDataVolumeInfo */
	public static byte[] BuildMessage_delete_hisdata_volume_req(HisDataVolumeInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_HISDATA_DELETE_VOLUME_REQ, sessionid, info::getBytes);
	}

	/** body: 104-byte HisDataVolumeInfo (id @0, status @100) */
	public static byte[] BuildMessage_modify_hisdata_volume_status_req(HisDataVolumeInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_HISDATA_MODIFY_VOLUME_STATUS_REQ, sessionid, info::getBytes);
	}

	/** body: none */
	public static byte[] BuildMessage_get_hisdata_table_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_HISDATA_HIS_TABLE_INFO_LIST_REQ, sessionid);
	}

	/** body: int32 databaseId, filename[80] */
	public static byte[] BuildMessage_delete_hisdata_file_req(int databaseId, String filename, long sessionid) {
		byte[] body = new byte[4 + ConstantValue.FILE_NAME_BUFF_LEN];
		DataWriteHandle.put_littleEndian(body, 0, databaseId);
		DataWriteHandle.put(body, 4, ConstantValue.FILE_NAME_BUFF_LEN, filename);
		return build(ConstantValue.EV_EBASE_HISDATA_DEL_FILE_REQ, sessionid, body);
	}

	/** body: int32 databaseId, filename[80] */
	public static byte[] BuildMessage_split_hisdata_file_req(int databaseId, String filename, long sessionid) {
		byte[] body = new byte[4 + ConstantValue.FILE_NAME_BUFF_LEN];
		DataWriteHandle.put_littleEndian(body, 0, databaseId);
		DataWriteHandle.put(body, 4, ConstantValue.FILE_NAME_BUFF_LEN, filename);
		return build(ConstantValue.EV_EBASE_HISDATA_SPLIT_HISTORY_REQ, sessionid, body);
	}

	/** body: int32 databaseId, int32 beginTime (epoch seconds) */
	public static byte[] BuildMessage_create_history_table_req(int databaseId, int beginTime, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_HISDATA_CREATE_HIS_TABLE_REQ, sessionid, databaseId, beginTime);
	}

	/** body: int32 databaseId, int32 beginTime (epoch seconds) */
	public static byte[] BuildMessage_drop_history_table_req(int databaseId, int beginTime, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_HISDATA_DROP_HIS_TABLE_REQ, sessionid, databaseId, beginTime);
	}

	/** body: int32 databaseId, int32 beginTime (epoch seconds), int32 status (1 load, 0 unload) */
	public static byte[] BuildMessage_load_hisdata_file_req(int databaseId, int beginTime, boolean status, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_HISDATA_HIS_TABLE_CACHE_LOAD_REQ, sessionid, databaseId, beginTime,
				status ? 1 : 0);
	}

	// ------------------------------------------------------------------ system info / licence

	/** body: none */
	public static byte[] BuildMessage_get_servertime_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_SERVERTIME_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_get_versioninfo_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_VERSION_INFO_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_get_released_datetime_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_RELEASED_DATETIME_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_get_installed_datetime_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_INSTALLED_DATETIME_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_get_serverpath_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_SERVERPATH_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_get_configurationinfo_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_CONFIGURATION_INFO_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_register_info_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_REGISTER_INFO_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_register_info_ex_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_REGISTER_INFO_EX_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_register_info_ex2_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_REGISTER_INFO_EX2_REQ, sessionid);
	}

	/** body: registerCode[64] */
	public static byte[] BuildMessage_register_req(String registerCode, long sessionid) {
		return buildRegister(ConstantValue.EV_EBASE_REGISTER_REQ, sessionid, registerCode);
	}

	/** body: int32 registerSecond, int32 expireDay, int32 pointCount, registerCode[64] (76) */
	public static byte[] BuildMessage_register_ex_req(int registerSecond, int expireDay, int pointCount,
			String registerCode, long sessionid) {
		return buildRegister(ConstantValue.EV_EBASE_REGISTER_EX_REQ, sessionid, registerCode, registerSecond,
				expireDay, pointCount);
	}

	/** body: int32 registerSecond, expireDay, databaseCount, tableCount, pointCount, gatewayCount, diagramCount, registerCode[64] (92) */
	public static byte[] BuildMessage_register_ex2_req(int registerSecond, int expireDay, int databaseCount,
			int tableCount, int pointCount, int gatewayCount, int diagramCount, String registerCode, long sessionid) {
		return buildRegister(ConstantValue.EV_EBASE_REGISTER_EX2_REQ, sessionid, registerCode, registerSecond,
				expireDay, databaseCount, tableCount, pointCount, gatewayCount, diagramCount);
	}

	// ------------------------------------------------------------------ security / sessions / access

	/** body: none (answer has no header: big-endian user stream) */
	public static byte[] BuildMessage_get_users_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_ALL_USERS_REQ, sessionid);
	}

	/** body: none (answer has no header: big-endian role stream) */
	public static byte[] BuildMessage_get_roles_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_ALL_ROLES_REQ, sessionid);
	}

	/** body: none (answer has no header: big-endian action stream) */
	public static byte[] BuildMessage_get_actions_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_ALL_ACTIONS_REQ, sessionid);
	}

	/** body: 268-byte User */
	public static byte[] BuildMessage_user_add_req(User user, long sessionid) {
		return build(ConstantValue.EV_EBASE_USER_ADD_REQ, sessionid, user::getBytes);
	}

	/** body: 268-byte User */
	public static byte[] BuildMessage_user_delete_req(User user, long sessionid) {
		return build(ConstantValue.EV_EBASE_USER_DELETE_REQ, sessionid, user::getBytes);
	}

	/** body: 268-byte User */
	public static byte[] BuildMessage_user_modify_req(User user, long sessionid) {
		return build(ConstantValue.EV_EBASE_USER_MODIFY_REQ, sessionid, user::getBytes);
	}

	/** body: 268-byte Role */
	public static byte[] BuildMessage_role_add_req(Role role, long sessionid) {
		return build(ConstantValue.EV_EBASE_ROLE_ADD_REQ, sessionid, role::getBytes);
	}

	/** body: 268-byte Role */
	public static byte[] BuildMessage_role_delete_req(Role role, long sessionid) {
		return build(ConstantValue.EV_EBASE_ROLE_DELETE_REQ, sessionid, role::getBytes);
	}

	/** body: 268-byte Role */
	public static byte[] BuildMessage_role_modify_req(Role role, long sessionid) {
		return build(ConstantValue.EV_EBASE_ROLE_MODIFY_REQ, sessionid, role::getBytes);
	}

	/** body: int32 a, int32 b; header requestId = the requestId argument (1361..1366) */
	public static byte[] BuildMessage_security_add_a_to_b_req(int a, int b, short requestId, long sessionid) {
		// The caller supplies the request id and it is used unchecked, so one builder serves
		// several add-to requests.
		return buildInt(requestId, sessionid, a, b);
	}

	/** body: none */
	public static byte[] BuildMessage_get_session_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_SESSION_LIST_REQ, sessionid);
	}

	/** body: int32 sessionId to delete */
	public static byte[] BuildMessage_delete_session_req(int sessionId, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_DELETE_SESSION_REQ, sessionid, sessionId);
	}

	/** body: none */
	public static byte[] BuildMessage_get_woker_stat_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_WORKER_STAT_LIST_REQ, sessionid);
	}

	/** body: int32 fd */
	public static byte[] BuildMessage_close_worker_socket_req(int fd, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_CLOSE_WORKER_SOCKET_REQ, sessionid, fd);
	}

	/** body: none */
	public static byte[] BuildMessage_get_ip_access_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_IP_ACCESS_LIST_REQ, sessionid);
	}

	/** body: 304-byte IpAccessInfo */
	public static byte[] BuildMessage_add_ip_access_req(IpAccessInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_ADD_IP_ACCESS_REQ, sessionid, info::getBytes);
	}

	/** body: 304-byte IpAccessInfo */
	public static byte[] BuildMessage_modify_ip_access_req(IpAccessInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_MODIFY_IP_ACCESS_REQ, sessionid, info::getBytes);
	}

	/** body: int32 id */
	public static byte[] BuildMessage_delete_ip_access_req(int id, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_DELETE_IP_ACCESS_REQ, sessionid, id);
	}

	/** body: none */
	public static byte[] BuildMessage_get_command_access_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_COMMAND_ACCESS_LIST_REQ, sessionid);
	}

	/** body: 156-byte CommandAccessInfo */
	public static byte[] BuildMessage_enable_command_access_req(CommandAccessInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_ENABLE_COMMAND_ACCESS_REQ, sessionid, info::getBytes);
	}

	// ------------------------------------------------------------------ backup / restore points

	/** body: none */
	public static byte[] BuildMessage_create_RealtimeTableBRP_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_CREATE_RP4RT_REQ, sessionid);
	}

	/** body: int32 id */
	public static byte[] BuildMessage_restore_RealtimeTableBRP_req(int id, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_RESTOR_RP4RT_REQ, sessionid, id);
	}

	/** body: none */
	public static byte[] BuildMessage_get_RealtimeTableBRP_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_RP4RT_LIST_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_create_HistoryTableBRP_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_CREATE_RP4HT_REQ, sessionid);
	}

	/** body: int32 id */
	public static byte[] BuildMessage_restore_HistoryTableBRP_req(int id, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_RESTOR_RP4HT_REQ, sessionid, id);
	}

	/** body: none */
	public static byte[] BuildMessage_get_HistoryTableBRP_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_RP4HT_LIST_REQ, sessionid);
	}

	/** body: int32 type, int32 id; id 1316 when type == 0 (realtime), else 1317 */
	public static byte[] BuildMessage_delete_BRP_req(int type, int id, long sessionid) {
		// Only type 0 selects the realtime id; any other value, negative ones included, selects
		// the history id. The type itself is also sent in the body.
		short requestId = (type == 0) ? ConstantValue.EV_EBASE_DELETE_RP4RT_REQ : ConstantValue.EV_EBASE_DELETE_RP4HT_REQ;
		return buildInt(requestId, sessionid, type, id);
	}

	// ------------------------------------------------------------------ schedule

	/** body: none */
	public static byte[] BuildMessage_get_schedule_task_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_SCHEDULE_TASK_LIST_REQ, sessionid);
	}

	/** body: 596-byte ScheduleTaskInfo */
	public static byte[] BuildMessage_add_schedule_task_req(ScheduleTaskInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_ADD_SCHEDULE_TASK_REQ, sessionid, info::getBytes);
	}

	/** body: 596-byte ScheduleTaskInfo */
	public static byte[] BuildMessage_modify_schedule_task_req(ScheduleTaskInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_MODIFY_SCHEDULE_TASK_REQ, sessionid, info::getBytes);
	}

	/** body: int32 id */
	public static byte[] BuildMessage_delete_schedule_task_req(int id, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_DELETE_SCHEDULE_TASK_REQ, sessionid, id);
	}

	/** body: none */
	public static byte[] BuildMessage_get_system_task_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_SYSTEM_TASK_LIST_EX_REQ, sessionid);
	}

	/** body: none */
	public static byte[] BuildMessage_get_to_process_task_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_GET_TO_PROCESS_TASK_LIST_EX_REQ, sessionid);
	}

	// ------------------------------------------------------------------ cluster / HA

	/** body: none */
	public static byte[] BuildMessage_get_cluster_instance_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_CLUSTER_MANAGER_QUERY_ALL_PROCESSDB_INSTANCES_REQ, sessionid);
	}

	/** body: 388-byte ClusterInstanceInfo */
	public static byte[] BuildMessage_add_cluster_instance_req(ClusterInstanceInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_CLUSTER_MANAGER_ADD_PROCESSDB_INSTANCE_REQ, sessionid, info::getBytes);
	}

	/** body: 388-byte ClusterInstanceInfo */
	public static byte[] BuildMessage_modify_cluster_instance_req(ClusterInstanceInfo info, long sessionid) {
		return build(ConstantValue.EV_EBASE_CLUSTER_MANAGER_MODIFY_PROCESSDB_INSTANCE_REQ, sessionid, info::getBytes);
	}

	/** body: int32 id */
	public static byte[] BuildMessage_delete_cluster_instance_req(int id, long sessionid) {
		return buildInt(ConstantValue.EV_EBASE_CLUSTER_MANAGER_DELETE_PROCESSDB_INSTANCE_REQ, sessionid, id);
	}

	/** body: none */
	public static byte[] BuildMessage_get_hot_standby_list_req(long sessionid) {
		return build(ConstantValue.EV_EBASE_CLUSTER_MANAGER_GET_HOT_STANDBY_LIST_REQ, sessionid);
	}
}
