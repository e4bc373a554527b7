/*
 * Turns acknowledgement messages read from a DataInputStream into ack objects. Simple acks are
 * read as one fixed-size byte block and handed to the matching ack constructor. Most list-style
 * acks first read msgHeadLen header bytes into a CommonAck; if its error code is not negative, the
 * body length divided by a fixed per-record length gives the record count, and each record object
 * reads itself from the stream and is appended to the collection the caller passed in. Each public
 * method returns null when a required argument is null or a read reports failure.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ClusterInstanceInfo;
import com.lorreren.driver.common.CommandAccessInfo;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.HisDataVolumeInfo;
import com.lorreren.driver.common.HotStandbyInfo;
import com.lorreren.driver.common.IpAccessInfo;
import com.lorreren.driver.common.RestorePoint;
import com.lorreren.driver.common.RootInfo;
import com.lorreren.driver.common.ScheduleTaskInfo;
import com.lorreren.driver.common.ScheduleTimerInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.record.HistoryRecordSet;
import com.lorreren.driver.record.HistoryTableInfo;
import com.lorreren.driver.record.MessageRecord;
import com.lorreren.driver.record.PointHistory;
import com.lorreren.driver.record.StatsRecord;
import com.lorreren.driver.security.bean.Session;
import com.lorreren.driver.security.bean.WorkerStat;
import com.lorreren.driver.util.DataReadHandle;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 解析所有的应答
 * 
 */
public class ParseAcknowledge {

	/**
	 * 接收后台返回的应答报文
	 * 
	 * @param in
	 * @return PointQueryByNameAck
	 */
	public static PointQueryByNameAck recevePointQueryByNameAck(
			DataInputStream in) {
		if (in == null) {
			return null;
		}
		// 60 bytes hold a message header plus one 4-byte field: PointQueryByNameAck parses the
		// header from the start of the buffer and a little-endian int at offset 56, so 56 + 4 =
		// 60.
		byte[] ackbyte = new byte[60];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 60);
		// A negative result from readBytes is the only failure signal checked; the caller then
		// gets null instead of an ack built from a partly filled buffer.
		if (rev < 0) {
			return null;
		}
		PointQueryByNameAck ack = new PointQueryByNameAck(ackbyte);
		return ack;
	}

	/**
	 * 接收到登录应答报文
	 * 
	 * @param in
	 * @return
	 */
	public static LoginAck receveLoginAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// The login ack is parsed from the header bytes alone, so only msgHeadLen bytes are taken
		// from the stream here.
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		LoginAck ack = new LoginAck(ackbyte);
		return ack;
	}

	/**
	 * recevieve salt and so on
	 * 
	 * @param in
	 * @return
	 */
	public static SaltAck receveSaltAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// The salt ack is one fixed 88-byte block that SaltAck parses entirely from the buffer.
		byte[] ackbyte = new byte[88];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 88);
		if (rev < 0) {
			return null;
		}
		SaltAck ack = new SaltAck(ackbyte);
		return ack;
	}

	/**
	 * 接收到域查询应答报文
	 * 
	 * @param in
	 * @param rootInfo_
	 * @return RootQueryAck
	 */
	public static RootQueryAck receveRootAck(DataInputStream in, RootInfo rootInfo_) {
		if (in == null) {
			return null;
		}
		// Fixed 236-byte ack; rootInfo_ goes to RootQueryAck's constructor together with the
		// bytes.
		byte[] ackbyte = new byte[236];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 236);
		if (rev < 0) {
			return null;
		}
		RootQueryAck ack = new RootQueryAck(ackbyte,rootInfo_);
		return ack;
	}

	/**
	 * 接收到添加数据库应答报文
	 * 
	 * @param in
	 * @return DatabaseModifyAck
	 */
	public static DatabaseModifyAck receveDatabaseModifyAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		byte[] ackbyte = new byte[60];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 60);
		if (rev < 0) {
			return null;
		}
		DatabaseModifyAck ack = new DatabaseModifyAck(ackbyte);
		return ack;
	}

	/**
	 * 接收到添加数据表应答报文
	 * 
	 * @param in
	 * @return TableModifyAck
	 */
	public static TableModifyAck receveTableModifyAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		byte[] ackbyte = new byte[60];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 60);
		if (rev < 0) {
			return null;
		}
		TableModifyAck ack = new TableModifyAck(ackbyte);
		return ack;
	}

	/**
	 * 接收到修改点位的应答报文
	 * 
	 * @param in
	 * @return PointModifyAck
	 */
	public static PointModifyAck recevePointModifyAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// Same 60-byte layout as the point query ack: PointModifyAck takes the header and then the
		// point id as a little-endian int at offset 56.
		byte[] ackbyte = new byte[60];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 60);
		if (rev < 0) {
			return null;
		}
		PointModifyAck ack = new PointModifyAck(ackbyte);
		return ack;
	}

	/**
	 * 接收后台应答的公式运算结果
	 * 
	 * @param in
	 * @return
	 */
	public static FormulaCalcAck receveFormulaCalcAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// The formula result ack is a fixed 66-byte block.
		byte[] ackbyte = new byte[66];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 66);
		if (rev < 0) {
			return null;
		}
		FormulaCalcAck ack = new FormulaCalcAck(ackbyte);
		return ack;
	}
	
	/**
	 * 接收注册信息的应答
	 * @param in
	 * @return
	 */
	public static RegisterInfoAck receveRegisterInfoAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// 188 bytes match RegisterInfoAck's layout: header, status int at 56, 64-byte machine info
		// from 60 and 64-byte register code from 124, ending at 124 + 64 = 188.
		byte[] ackbyte = new byte[188];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 188);
		if (rev < 0) {
			return null;
		}
		RegisterInfoAck ack = new RegisterInfoAck(ackbyte);
		return ack;
	}
	
	public static RegisterInfoExAck receveRegisterInfoExAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// The extended register-info variants are read the same way but with larger fixed sizes,
		// 200 bytes here and 216 bytes for the Ex2 form.
		byte[] ackbyte = new byte[200];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 200);
		if (rev < 0) {
			return null;
		}
		RegisterInfoExAck ack = new RegisterInfoExAck(ackbyte);
		return ack;
	}
	
	/**注册信息另一种ack**/
	public static RegisterInfoEx2Ack receveRegisterInfoEx2Ack(DataInputStream in) {
		if (in == null) {
			return null;
		}
		byte[] ackbyte = new byte[216];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 216);
		if (rev < 0) {
			return null;
		}
		RegisterInfoEx2Ack ack = new RegisterInfoEx2Ack(ackbyte);
		return ack;
	}

	/**
	 * 接收后台的添加用户应答报文
	 * 
	 * @param in
	 * @return
	 */
	public static UserAddAck recieveUserAddAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		byte[] ackbyte = new byte[60];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 60);
		if (rev < 0) {
			return null;
		}
		UserAddAck ack = new UserAddAck(ackbyte);
		return ack;
	}

	/**
	 * 接收后台的添加角色的应答报文
	 * 
	 * @param in
	 * @return
	 */
	public static RoleAddAck recieveRoleAddAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		byte[] ackbyte = new byte[60];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 60);
		if (rev < 0) {
			return null;
		}
		RoleAddAck ack = new RoleAddAck(ackbyte);
		return ack;
	}

	/**
	 * 接收通用应答
	 * 
	 * @param in
	 * @return
	 */
	public static CommonAck recieveCommonAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		// A common ack is the message header alone, parsed by CommonAck.
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		return ack;
	}

	/**
	 * 接受历史块数据
	 * 
	 * @param in
	 * @param ph
	 * @return
	 */
	public static CommonAck recieveHisQueryAck(DataInputStream in,
			PointHistory ph) {
		// ph is required because the parsed records are stored into it rather than returned; the
		// returned ack carries only the header.
		if (in == null || ph == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		// On a negative error code the body is not parsed and ph is left unchanged; the caller
		// reads the error from the returned ack.
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		try {
			DBPoint dbpoint = ph.getDBPoint();
			if (dbpoint == null) {
				return null;
			}
			// The point's data type is only used by the sample branch, where it is recorded on the
			// HistoryRecordSet.
			int dataType = dbpoint.getDataType();
			int ht = ph.getHistoryType();
			if (ht == ConstantValue.HIS_VALUE_STAT) {
				// The record count is the body length divided by the fixed stat record length,
				// rounded down; a body three records long gives three StatsRecord reads in stream
				// order.
				int num = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.MAX_HIS_STAT_RECORD_LEN;
				for (int i = 0; i < num; i++) {
					StatsRecord srecord = new StatsRecord();
					srecord.read(in);
					ph.addStatsRecord(srecord);
				}
			} else if (ht == ConstantValue.HIS_VALUE_SAMPLE) {
				// Samples are read as a single block of num * MAX_HIS_SAMPLE_RECORD_LEN bytes
				// rather than record by record; the count, record length, data type and the
				// header's time unit are stored alongside the block.
				int num = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.MAX_HIS_SAMPLE_RECORD_LEN;
				int buflen = ConstantValue.MAX_HIS_SAMPLE_RECORD_LEN;
				HistoryRecordSet record = new HistoryRecordSet();
				record.read(in, (buflen * num));
				record.setRecordNum(num);
				record.setRecordLen(buflen);
				record.setDataType(dataType);
				record.setTimeUnit(ack.getMsgHeader().getTimeUnit());
				ph.setSampleRecordSet(record);
			} else if (ht == ConstantValue.HIS_MSG) {
				int messageBodyLen = ack.getMsgHeader().getMsgBodyLen();
				// Message records have variable length: each is a TLV header followed by
				// head.getLen() bytes, and the loop subtracts both from the remaining body length
				// until it reaches zero or below.
				while (messageBodyLen > 0) {
					byte[] headBuff = new byte[ConstantValue.TLV_HEAD_LEN];
					rev = DataReadHandle.readBytes(in, headBuff, 0,
							ConstantValue.TLV_HEAD_LEN);
					if (rev < 0) {
						return null;
					}
					TLVHeader head = new TLVHeader(headBuff);
					MessageRecord messageRecord = new MessageRecord(head);
					// A record whose length is not positive consists of the TLV header only, so no
					// body read is attempted.
					if (head.getLen() > 0) {
						rev = messageRecord.read(in, head.getLen());
						if (rev < 0) {
							return null;
						}
					}
					// Example: with 100 body bytes left and a record whose len is 20, the
					// remaining count drops to 100 - TLV_HEAD_LEN - 20.
					messageBodyLen = messageBodyLen - ConstantValue.TLV_HEAD_LEN - head.getLen();
					ph.addMessageRecord(messageRecord);
				}
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
			return null;
		}

		return ack;
	}

	/**
	 * 接收瞬时数据应答
	 * 
	 * @param in
	 * @param ph
	 * @return
	 */
	public static DValueAck recieveHisDValueAck(DataInputStream in,
			PointHistory ph) {
		if (in == null || ph == null) {
			return null;
		}
		// The instantaneous-value ack is a fixed 116-byte block.
		byte[] ackbyte = new byte[116];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, 116);
		if (rev < 0) {
			return null;
		}
		DValueAck ack = new DValueAck(ackbyte);
		// The ack is labelled with the queried point's name and also stored on ph, so the result
		// is reachable through both.
		ack.setPointName(ph.getDBPoint().getName());
		ph.setDValueRecord(ack);
		return ack;
	}


	/**
	 * 接收获取session列表应答
	 * @param myConn
	 * @param in
	 * @param sessionList
	 * @return
	 */
	public static CommonAck recieveGetSessionListAck(DBConnect myConn,DataInputStream in,Vector<Session> sessionList) {
		if (in == null || sessionList == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Sessions are fixed-size SESSION_INFO_LEN records; body length divided by that size gives
		// the count, and each Session is given that length to read.
		int usernum = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.SESSION_INFO_LEN;
		for(int i=0;i<usernum;i++){
			Session session = new Session();
			session.read(in, ConstantValue.SESSION_INFO_LEN);
			sessionList.add(session);
		}
		return ack;
	}

	/**
	 * 接收获取工作状态列表应答
	 * @param myConn
	 * @param in
	 * @param workerStatList
	 * @return
	 */
	public static CommonAck recieveGetWorkerStatListAck(DBConnect myConn,DataInputStream in,Vector<WorkerStat> workerStatList) {
		if (in == null || workerStatList == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Worker states follow the same scheme with WORKER_STAT_INFO_LEN as the record size.
		int count = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.WORKER_STAT_INFO_LEN;
		for(int i=0;i<count;i++){
			WorkerStat workerStat = new WorkerStat();
			workerStat.read(in, ConstantValue.WORKER_STAT_INFO_LEN);
			workerStatList.add(workerStat);
		}
		return ack;
	}

	/**
	 * 接收获取数据卷列表应答
	 * @param myConn
	 * @param in
	 * @param hisDataVolumeInfoList
	 * @return
	 */
	public static CommonAck recieveGetVolumeListAck(DBConnect myConn,DataInputStream in,LinkedList hisDataVolumeInfoList) {
		if (in == null || hisDataVolumeInfoList == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Volume records are counted by HIS_DATA_VOLUME_INFO_LEN but read without an explicit
		// length, so HisDataVolumeInfo.read decides how many bytes each takes.
		int volumeNum = ack.getMsgHeader().getMsgBodyLen() /ConstantValue.HIS_DATA_VOLUME_INFO_LEN;
		for(int i=0;i<volumeNum;i++){
			HisDataVolumeInfo volumeInfo = new HisDataVolumeInfo();
			volumeInfo.read(in);
			hisDataVolumeInfoList.add(volumeInfo);
		}
		return ack;
	}

	/**
	 * 接收目录下历史数据表信息
	 * @param myConn
	 * @param in
	 * @param fileNameList
	 * @return
	 */
	public static CommonAck recieveHistoryTableListAck(DBConnect myConn,DataInputStream in,LinkedList fileNameList){
		if (in == null || fileNameList == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// History table entries are counted by HIS_TABLE_INFO_LEN; the list receives
		// HistoryTableInfo objects, not plain names.
		int tableCount = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.HIS_TABLE_INFO_LEN;
		for(int i=0;i<tableCount;i++){
			HistoryTableInfo hisTableInfo = new HistoryTableInfo();
			hisTableInfo.read(in);
			fileNameList.add(hisTableInfo);
		}
		return ack;
	}
	
	/**
	 * 接收还原点列表应答
	 * @param in
	 * @param list
	 * @return
	 */
	public static CommonAck recieveBRPQueryAck(DataInputStream in,Vector list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Restore points are handled differently: the whole body is read into memory first through
		// readBody, then cut into fixed-length slices for RestorePoint.
		int nRecNum = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.resotorepointRecordLen;
		byte[] buf = readBody(in, ack.getMsgHeader().getMsgBodyLen());
		if (buf == null) {
			return null;
		}
		for(int i=0;i<nRecNum;i++){
			byte[] rpInfo = new byte[ConstantValue.resotorepointRecordLen];
			// Record i occupies bytes i*len through (i+1)*len - 1 of the body; for example i = 2
			// starts at twice the record length.
			System.arraycopy(buf, i*ConstantValue.resotorepointRecordLen, rpInfo, 0, ConstantValue.resotorepointRecordLen);
			RestorePoint rp = new RestorePoint(rpInfo);
			list.add(rp);
		}
		return ack;
	}

	/**
	 * Result set acks keep the body as raw bytes: the header is parsed on its own and the whole
	 * body of getMsgBodyLen bytes goes to ResultSetAck, with no error-code check here.
	 */
	public static ResultSetAck recieveResultSetAck(DataInputStream in) {
		if (in == null) {
			return null;
		}
		byte[] headerByte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, headerByte, 0,
				ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		MessageHeader header = new MessageHeader(headerByte);
		byte[] resultSetByte = readBody(in, header.getMsgBodyLen());
		if (resultSetByte == null) {
			return null;
		}
		ResultSetAck ack = new ResultSetAck(header, resultSetByte);
		return ack;
	}

	/**
	 * Collects len body bytes into one array, reading in chunks of at most 8192 bytes so the
	 * temporary buffer stays bounded for large bodies.
	 */
	private static byte[] readBody(DataInputStream in, int len) {
		// A negative length yields null; a length of 0 skips the loop and returns an empty array.
		if (len < 0) {
			return null;
		}
		// Example: len 20000 is read as 8192, 8192 and 3616 bytes; len 100 uses a single 100-byte
		// chunk.
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			int rev = DataReadHandle.readBytes(in, chunk, 0, n);
			// A failed chunk discards everything collected so far.
			if (rev < 0) {
				return null;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}


	public static CommonAck receiveGetClusterInstanceListAck(DBConnect myConn,DataInputStream in,LinkedList list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Cluster instances use CLUSTER_INSTANCE_INFO_LEN as the per-record size for the count.
		int count = ack.getMsgHeader().getMsgBodyLen() /ConstantValue.CLUSTER_INSTANCE_INFO_LEN;
		for(int i=0;i<count;i++){
			ClusterInstanceInfo info = new ClusterInstanceInfo();
			info.read(in);
			list.add(info);
		}
		return ack;
	}


	
	public static CommonAck receiveGetTaskListAck(DBConnect myConn,DataInputStream in,LinkedList list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Scheduled tasks are counted by SCHEDULE_TASK_INFO_LEN and each ScheduleTaskInfo reads
		// its own bytes.
		int count = ack.getMsgHeader().getMsgBodyLen() /ConstantValue.SCHEDULE_TASK_INFO_LEN;
		for(int i=0;i<count;i++){
			ScheduleTaskInfo info = new ScheduleTaskInfo();
			info.read(in);
			list.add(info);
		}
		return ack;
	}

	public static CommonAck receiveIpAccessListAck(DBConnect myConn,DataInputStream in,LinkedList list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// IP access entries are counted by IPADDRESS_ACCESS_INFO_LEN.
		int count = ack.getMsgHeader().getMsgBodyLen() /ConstantValue.IPADDRESS_ACCESS_INFO_LEN;
		for(int i=0;i<count;i++){
			IpAccessInfo info = new IpAccessInfo();
			info.read(in);
			list.add(info);
		}
		return ack;
	}

	public static CommonAck receiveCommandAccessListAck(DBConnect myConn,DataInputStream in,LinkedList list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Command access entries are counted by COMMAND_ACCESS_INFO_LEN.
		int count = ack.getMsgHeader().getMsgBodyLen() /ConstantValue.COMMAND_ACCESS_INFO_LEN;
		for(int i=0;i<count;i++){
			CommandAccessInfo info = new CommandAccessInfo();
			info.read(in);
			list.add(info);
		}
		return ack;
	}

	public static CommonAck receiveGetTimerListAck(DBConnect myConn,DataInputStream in,LinkedList list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Timers are counted by SCHEDULE_TIMER_INFO_LEN and added to the list in stream order.
		int count = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.SCHEDULE_TIMER_INFO_LEN;
		for(int i=0;i<count;i++){
			ScheduleTimerInfo info = new ScheduleTimerInfo();
			info.read(in);
			list.add(info);
		}
		return ack;
	}

	public static CommonAck receiveHotStandbyListAck(DBConnect myConn,DataInputStream in,LinkedList list) {
		if (in == null || list == null) {
			return null;
		}
		byte[] ackbyte = new byte[ConstantValue.msgHeadLen];
		int rev = DataReadHandle.readBytes(in, ackbyte, 0, ConstantValue.msgHeadLen);
		if (rev < 0) {
			return null;
		}
		CommonAck ack = new CommonAck(ackbyte);
		if (ack.getMsgHeader().getErrCode() < 0) {
			return ack;
		}
		// Hot standby entries are counted by HOT_STANDBY_INFO_LEN; a body shorter than one record
		// adds nothing.
		int num = ack.getMsgHeader().getMsgBodyLen() /ConstantValue.HOT_STANDBY_INFO_LEN;
		for(int i=0;i<num;i++){
			HotStandbyInfo info = new HotStandbyInfo();
			info.read(in);
			list.add(info);
		}
		return ack;
	}

}
