/*
 * Represents one point of a table: its configuration as a PointInfo plus the raw configuration
 * record, and its latest realtime record and history replay record as little-endian byte buffers.
 * The read methods fill these buffers from a stream, and the getters decode fixed offsets: a
 * status int at 0, time at 4, a quality short at 12, a tag type byte at 14 and the value at 16.
 * Realtime getters first call accessPoint, which starts the connection's refresher if needed and
 * queues this point for scanning; replay getters do not. Static getPointInfo and getPointExpress
 * fetch configuration over a fresh socket per request, and writeToFile exports the configuration
 * as an XML element.
 */
package com.lorreren.connection;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.PointQueryByNameAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.net.DBRefresherManager;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;

public class DBPoint
{
	private PointInfo pointInfo;
	private DBTable parent;
	/**
	 * Holds the raw record last copied by readInfo, reloadInfo or updateInfo; writeInfo sends
	 * these bytes, and constructors that receive a PointInfo do not fill it.
	 */
	private byte[] pntInfo = new byte[ConstantValue.pointLen]; // 点组态的长度
	private byte[] realtimeData = new byte[ConstantValue.MAX_REALDATA_RECORD_LEN]; // 实时点的当前数据

	/**
	 * Static, so this one lock guards the realtime buffer of every DBPoint, and reads of different
	 * points wait on each other.
	 */
	private static Object realtimeDataLock = new Object();

	private byte[] hisReplayData = new byte[ConstantValue.MAX_REALDATA_RECORD_LEN];// 实时点得到的历史数据
	private static Object replayDataLock = new Object();


	public int idleTime;

	/**
	 * Set true by readValue and readString before they read, whatever the read returns;
	 * getQualityStr returns null until then.
	 */
	public boolean isDataValid = false;

	/**
	 * String or blob payload from readString, replaced by a new array on each call and read
	 * without any lock.
	 */
	private byte[] messageData;

	/**
	 * Header from the last readString; getTime takes the time from it for string and blob points.
	 */
	private TLVHeader tlvHead;

	private Date replayTime;

	public DBPoint(DBTable table)
	{
		pointInfo = new PointInfo();
		pointInfo.setDatabaseName(table.getParentName());
		pointInfo.setTableName(table.getName());
		pntInfo[9] = (byte) -1; // 正在使用的点
		parent = table;
	}

	public DBPoint(DBTable table, String name)
	{
		pointInfo = new PointInfo();
		parent = table;
		pointInfo.setDatabaseName(parent.getParentName());
		pointInfo.setTableName(parent.getName());
		pointInfo.setPointName(name);
		// Queries the server by global name during construction; a failure is only printed, so the
		// point may keep just the names set above.
		getPointInfo(parent.getConnect(), this);

	}

	public DBPoint(DBTable table, PointInfo point)
	{
		pointInfo = point;
		parent = table;
		getPointInfo(parent.getConnect(), this);
	}

	public DBPoint(DBTable table, PointInfo point, boolean loaded)
	{
		// Uses the supplied PointInfo as is, with no server query.
		pointInfo = point;
		parent = table;
	}

	public DBConnect getConnect()
	{
		return parent.getConnect();
	}

	public DBTable getParent()
	{
		return parent;
	}

	public int getID()
	{
		return pointInfo.getPointId();
	}

	public String getName()
	{
		return pointInfo.getPointName();
	}

	public String getFullName()
	{
		return pointInfo.getFullName();
	}

	public String getAliasName()
	{
		return pointInfo.getPointAliasName();
	}

	public void setName(String pname)
	{

	}

	public String getDesc()
	{

		return pointInfo.getPointDesc();
	}

	public Date getTime()
	{
		accessPoint();

		// 数据类型 13 和 14 的时间取自 TLV 头
		if (pointInfo.getDataType() == ConstantValue.TAG_TYPE_STRING
				|| pointInfo.getDataType() == ConstantValue.TAG_TYPE_BLOB)
		{
			if (tlvHead != null)
				return tlvHead.getTime();
			else
				return null;
		}
		else
		{
			// 同步
			synchronized (realtimeDataLock)
			{
				Date _date = null;

				long nsecond = DataReadHandle.signedInt_littleEndian(
						realtimeData, 4);
				long usecond = DataReadHandle.signedInt_littleEndian(
						realtimeData, 8);
				// The second field is added directly as milliseconds: seconds 10 and a second
				// field of 250 give a Date 10250 ms after the epoch.
				_date = new Date(nsecond * 1000 + usecond);
				return _date;
			}

		}
	}

	public int getStatus()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedInt_littleEndian(realtimeData, 0);
		}
	}

	/**
	 * Same decode as getStatus but without accessPoint, so it neither starts the refresher nor
	 * resets idleTime.
	 */
	public int getJustStatus()
	{
		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedInt_littleEndian(realtimeData, 0);
		}
	}

	public short getQuality()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedShort_littleEndian(realtimeData, 12);
		}
	}

	public String getQualityStr()
	{
		accessPoint();
		synchronized (realtimeDataLock)
		{
			int quality = DataReadHandle.signedShort_littleEndian(realtimeData, 12);
			// Codes outside the four named constants all map to UNCERTAIN, and before any realtime
			// record has been read the result is null.
			if (isDataValid)
			{
				switch (quality)
				{// 根据code 赋值
				case ConstantValue.Q_GOOD:
					return "GOOD";
				case ConstantValue.Q_DEVICE_OFFLINE:
					return "DEVICE_OFFLINE";
				case ConstantValue.Q_TIMEOUT:
					return "TIMEOUT";
				case ConstantValue.Q_BAD:
					return "BAD";
				default:
					return "UNCERTAIN";
				}
			}
			else
				return null;
		}
	}

	public byte getTagType()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedByte(realtimeData, 14);
		}
	}

	/**
	 * getDigital and getInt8 decode the same byte at offset 16; the value slot is read with the
	 * getter's width, so the caller must choose the getter that matches the point's data type.
	 */
	public byte getDigital()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedByte(realtimeData, 16);
		}
	}

	public byte getInt8()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedByte(realtimeData, 16);
		}
	}

	public short getInt16()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedShort_littleEndian(realtimeData, 16);
		}
	}

	public int getInt32()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedInt_littleEndian(realtimeData, 16);
		}
	}

	public long getInt64()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedLong_littleEndian(realtimeData, 16);
		}
	}

	public float getFloat32()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedFloat_littleEndian(realtimeData, 16);
		}
	}

	public double getFloat64()
	{
		accessPoint();

		synchronized (realtimeDataLock)
		{
			return DataReadHandle.signedDouble_littleEndian(realtimeData, 16);
		}
	}

	/**
	 * Replay getters skip accessPoint. This one reads eight bytes from offset 4 as one seconds
	 * count and multiplies it by 1000, whereas getTime reads two 4-byte fields.
	 */
	public Date getReplayTime()
	{
		Date _date = null;

		synchronized (replayDataLock)
		{
			_date = new Date(
					DataReadHandle.signedLong_littleEndian(hisReplayData, 4) * 1000);
		}
		return _date;
	}

	public short getReplayQuality()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedShort_littleEndian(hisReplayData, 12);
		}
	}

	public byte getReplayTagType()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedByte(hisReplayData, 14);
		}
	}

	public byte getReplayDigital()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedByte(hisReplayData, 16);
		}
	}

	public byte getReplayInt8()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedByte(hisReplayData, 16);
		}
	}

	public short getReplayInt16()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedShort_littleEndian(hisReplayData, 16);
		}
	}

	public int getReplayInt32()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedInt_littleEndian(hisReplayData, 16);
		}
	}

	public long getReplayInt64()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedLong_littleEndian(hisReplayData, 16);
		}
	}

	public float getReplayFloat32()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedFloat_littleEndian(hisReplayData, 16);
		}
	}

	public double getReplayFloat64()
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.signedDouble_littleEndian(hisReplayData, 16);
		}
	}

	public String getGlobalName()
	{
		return parent.getGlobalName() + "." + pointInfo.getPointName();
	}

	public String getDbName()
	{
		return parent.getParentName();
	}

	public String getTableName()
	{
		return parent.getName();
	}

	public byte getDataType()
	{
		return pointInfo.getDataType();

	}

	/**
	 * Takes a DBPoint, so this overload is chosen only when the argument's static type is DBPoint;
	 * the parent table is compared by identity and the name by value.
	 */
	public boolean equals(DBPoint dbpoint)
	{
		if (this.parent == dbpoint.getParent()
				&& this.pointInfo.getPointName().equals(dbpoint.getName()))
			return true;
		return false;
	}

	public int readValue(DataInputStream in)
	{
		isDataValid = true;
		synchronized (realtimeDataLock)
		{
			// Always reads MAX_REALDATA_RECORD_LEN bytes into the start of the buffer, so the
			// stream must be positioned at a full realtime record; the count from readBytes is
			// returned unchanged.
			int rev = DataReadHandle.readBytes(in, realtimeData, 0, ConstantValue.MAX_REALDATA_RECORD_LEN);
			return rev;
		}
	}

	public int readString(DataInputStream in, int len, TLVHeader tlvHead)
	{

		this.tlvHead = tlvHead;

		this.isDataValid = true;

		messageData = new byte[len];

		int rev = DataReadHandle.readBytes(in, messageData, 0, len);

		return rev;

	}

	/**
	 * Returns null before any readString; otherwise decodes the bytes with the platform default
	 * charset.
	 */
	public String getString()
	{
		if (messageData == null)
		{
			return null;
		}
		else
			return new String(messageData);

	}

	public byte[] getBlob()
	{
		return messageData;
	}

	public String getBlobHex()
	{
		// Returns null for both a missing and an empty payload.
		if (messageData == null || messageData.length == 0)
			return null;

		StringBuilder buf = new StringBuilder(2 * messageData.length);
		for (byte b : messageData)
		{
			// Masking drops sign extension, and each byte becomes two uppercase hex digits: bytes
			// 0x0A and 0xFF give "0AFF".
			buf.append(String.format("%02X", b & 0x0ff));
		}
		return buf.toString();
	}

	public int readHisReplayValue(DataInputStream in)
	{
		synchronized (replayDataLock)
		{
			return DataReadHandle.readBytes(in, hisReplayData, 0, ConstantValue.MAX_REALDATA_RECORD_LEN);
		}
	}

	public int readInfo(int offset, byte[] buf)
	{
		// offset is a record index, not a byte offset: offset 2 copies pointLen bytes starting at
		// 2 * pointLen in buf. Database and table names are then refilled from the parent, since
		// they do not come from the record.
		System.arraycopy(buf, offset * ConstantValue.pointLen, pntInfo, 0, ConstantValue.pointLen);
		pointInfo = new PointInfo(pntInfo);
		pointInfo.setDatabaseName(parent.getParentName());
		pointInfo.setTableName(parent.getName());
		return 0;
	}

	public int reloadInfo(int offset, byte[] buf)
	{
		System.arraycopy(buf, offset * ConstantValue.pointLen, pntInfo, 0, ConstantValue.pointLen);
		// Updates the existing PointInfo in place, so code holding that object sees the new
		// values, whereas readInfo and updateInfo replace it.
		pointInfo.reloadInfo(pntInfo);
		pointInfo.setDatabaseName(parent.getParentName());
		pointInfo.setTableName(parent.getName());
		return 0;
	}

	public int updateInfo(int offset, byte[] buf)
	{
		System.arraycopy(buf, offset * ConstantValue.pointLen, pntInfo, 0, ConstantValue.pointLen);
		pointInfo = new PointInfo(pntInfo);
		pointInfo.setDatabaseName(parent.getParentName());
		pointInfo.setTableName(parent.getName());
		return 0;
	}

	public int writeInfo(DataOutputStream out)
	{
		try
		{
			// Sends the raw record first, then the expression as a C string, or a zero short when
			// there is none; any IOException returns -41300.
			out.write(pntInfo, 0, pntInfo.length);

			if (pointInfo.getExpression() != null && pointInfo.getExpression() != "")
			{
				DataReadHandle.writeCString(out, pointInfo.getExpression());
			}
			else
			{
				// 发送空字符串
				out.writeShort(0);
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			return -41300;
		}
		return 0;
	}

	public int getInfoFromDBServer()
	{
		int rev = getPointInfo(parent.getConnect(), this);
		// Caches the point on the parent only after a successful query that produced a positive
		// id, so an error code or a reply without configuration leaves it uncached.
		if (rev == 0 && pointInfo.getPointId() > 0)
			parent.addToCache(this);

		return rev;
	}

	/** 访问实时点，启动刷新线程等操作 */
	public void accessPoint()
	{
		DBRefresherManager refresherManager = parent.getConnect()
				.getRefresherManager();
		// 如果刷新线程还未运行，那么首先启动刷新线程
		if (refresherManager.getRefresh() == null
				|| !refresherManager.getRefresh().getStatus())
		{
			refresherManager.startRefresher();
		}
		// Registers the point on every access, even when the refresher was already running.
		refresherManager.addScanPoint(this);

		idleTime = 0;
	}

	public byte[] getBytes()
	{
		try
		{
			return pointInfo.getBytes();
		}
		catch (DBException e)
		{
			e.printStackTrace();
		}
		// Returns null when PointInfo cannot serialize itself; the exception is only printed.
		return null;
	}

	public void setPointInfo(PointInfo pointInfo)
	{
		this.pointInfo = pointInfo;
	}

	/**
	 * @return the pointInfo
	 */
	public PointInfo getPointInfo()
	{
		return pointInfo;
	}

	public int getPointId()
	{
		return pointInfo.getPointId();
	}

	public void setPointId(int pointId)
	{
		pointInfo.setPointId(pointId);
	}

	public void setExpression(String exp)
	{
		pointInfo.setExpression(exp);
	}

	/**
	 * Synchronized on the class, so calls to this method and getPointExpress run one at a time;
	 * this method calls getPointExpress while holding the same monitor, which the reentrant lock
	 * allows. Returns 0 on success, the server's negative error code, or ERROR_NETWORK_IO_FAILED
	 * for any exception.
	 */
	public static synchronized int getPointInfo(DBConnect connect,
			DBPoint dbpoint)
	{
		int result = 0;

		// 创建套接字
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		try
		{
			// 获取到网络地址
			inetaddr = connect.getInetAddress();
			if (inetaddr == null)
			{
				throw new Exception("getInetAddress failed!");
			}

			// 创建套接字
			ioSocket = new Socket(inetaddr, connect.port);
			// The timeout bounds each blocking read, so a server that never replies ends in an
			// exception and the network error code.
			ioSocket.setSoTimeout(connect.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_point_query_byname_req(
							dbpoint.getGlobalName(), connect.sessionid);
			boolean ret = BuildRequest.sendRequest(out, request);
			if (!ret)
			{
				throw new Exception("sendRequest failed!");
			}

			request = null; // 提示垃圾回收

			// 接受到服务器返回来的消息
			PointQueryByNameAck ack = ParseAcknowledge
					.recevePointQueryByNameAck(in);
			if (ack == null)
			{
				throw new Exception("receiveResponse failed!");
			}
			else if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}
			else
			{
				// Only a body of exactly POINT_FULL_NAME_LEN is followed by a configuration
				// record; any other length returns 0 and leaves dbpoint unchanged.
				if (ack.getBodyLen() == ConstantValue.POINT_FULL_NAME_LEN)
				{
					// 继续去读实时点的数据
					// 如果要获取到实时点的具体信息，那么需要继续读数据
					// 点组态信息长度 352
					int len = ConstantValue.pointLen;
					byte[] buf = new byte[len];
					DataReadHandle.readBytes(in, buf, 0, len);
					dbpoint.readInfo(0, buf);

					// 如果是计算点的话，还要读取计算点的表达式
					if (dbpoint.getPointInfo().getPointType() == ConstantValue.POINT_CAL)
					{
						// Opens a second connection for the expression, and its result code is
						// ignored, so a failure there still returns 0.
						getPointExpress(connect, dbpoint.getPointInfo());
					}
				}
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			// Closes input, output, then the socket; a failure here is only printed and does not
			// change result.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
				if (ioSocket != null)
				{
					ioSocket.close();
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}
		return result;
	}

	public static synchronized int getPointExpress(DBConnect conn,
			PointInfo pointinfo)
	{
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		int result = 0;
		InetAddress inetaddr = null;
		try
		{
			// 获取到网络地址
			inetaddr = conn.getInetAddress();
			if (inetaddr == null)
			{
				throw new Exception("getInetAddress failed!");
			}

			// 创建套接字
			ioSocket = new Socket(inetaddr, conn.port);
			ioSocket.setSoTimeout(conn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest
					.BuildMessage_point_get_express_byid_req(
							pointinfo.getPointId(), conn.sessionid);
			boolean ret = BuildRequest.sendRequest(out, request);
			if (!ret)
			{
				throw new Exception("sendRequest failed!");
			}

			request = null; // 提示垃圾回收

			// 接受到服务器返回来的消息
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null)
			{
				throw new Exception("receiveResponse failed!");
			}
			else if (ack.getMsgHeader().getErrCode() < 0)
			{
				result = ack.getMsgHeader().getErrCode();
			}
			else
			{
				// The expression length is the message body length; zero leaves any existing
				// expression untouched, and the bytes are decoded with the platform default
				// charset.
				int explen = ack.getMsgHeader().getMsgBodyLen();
				if (explen > 0)
				{
					byte[] expbuf = new byte[explen];
					DataReadHandle.readBytes(in, expbuf, 0, explen);
					String exp = new String(expbuf);
					pointinfo.setExpression(exp);
				}
			}
		}
		catch (Exception e)
		{
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
				if (ioSocket != null)
				{
					ioSocket.close();
				}
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
		}

		return result;
	}

	public void writeToFile(FileWriter file)
	{

		// Calculation points fetch their expression from the server first so that the export
		// includes it; a failed fetch is ignored and whatever expression is present is written.
		if (this.getPointInfo().getPointType() == ConstantValue.POINT_CAL)
		{
			getPointExpress(parent.getConnect(), this.getPointInfo());
		}
		try
		{
			// Writes one self-closing Point element on a single line, indented three tabs; string
			// fields go through xmlAttr, numeric fields are written as is, and a null expression
			// becomes an empty attribute.
			file.write("\t\t\t<Point "
					+ "id=\""
					+ this.getID()
					+ "\" "
					+ "pointType=\""
					+ this.getPointInfo().getPointType()
					+ "\" "
					+ "unit=\""
					+ xmlAttr(this.getPointInfo().getUnit())
					+ "\" "
					+ "bottomScale=\""
					+ this.getPointInfo().getBottomScale()
					+ "\" "
					+ "topScale=\""
					+ this.getPointInfo().getTopScale()
					+ "\" "
					+ "alarmSwitch=\""
					+ this.getPointInfo().getAlarmSwitch()
					+ "\" "
					+ "alarmAckType=\""
					+ this.getPointInfo().getAlarmAckType()
					+ "\" "
					+ "alarmType=\""
					+ this.getPointInfo().getAlarmType()
					+ "\" "
					+ "alarmLevel=\""
					+ this.getPointInfo().getAlarmLevel()
					+ "\" "
					+ "alarmLow=\""
					+ this.getPointInfo().getAlarmLow()
					+ "\" "
					+ "alarmHigh=\""
					+ this.getPointInfo().getAlarmHigh()
					+ "\" "
					+ "alarmLL=\""
					+ this.getPointInfo().getAlarmLL()
					+ "\" "
					+ "alarmHH=\""
					+ this.getPointInfo().getAlarmHH()
					+ "\" "
					+ "alarmTimeDeadBand=\""
					+ this.getPointInfo().getAlarmTimeDeadBand()
					+ "\" "
					+ "alarmValueDeadBand=\""
					+ this.getPointInfo().getAlarmValueDeadBand()
					+ "\" "
					+ "alarmGroupId=\""
					+ this.getPointInfo().getAlarmGroupId()
					+ "\" "
					+ "name=\""
					+ xmlAttr(this.getName())
					+ "\" "
					+ "aliasName=\""
					+ xmlAttr(this.getAliasName())
					+ "\" "
					+ "achived=\""
					+ this.getPointInfo().getArchived()
					+ "\" "
					+ "ioType=\""
					+ this.getPointInfo().getIOType()
					+ "\" "
					+ "compress=\""
					+ this.getPointInfo().getCompress()
					+ "\" "
					+ "devType=\""
					+ this.getPointInfo().getDevType()
					+ "\" "
					+ "deviation=\""
					+ this.getPointInfo().getDeviation()
					+ "\" "
					+ "period=\""
					+ this.getPointInfo().getPeriod()
					+ "\" "
					+ "express=\""
					+ xmlAttr(this.getPointInfo().getExpression() == null ? ""
							: this.getPointInfo().getExpression()) + "\" "
					+ "desc=\"" + xmlAttr(this.getDesc()) + "\"" + "/>\n");
		}
		catch (IOException e)
		{
			// Write failures are printed and not propagated, so the caller cannot tell that a
			// point was skipped.
			e.printStackTrace();
		}
	}

	/** 导出文件的属性值：转义 &、<、>、" */
	static String xmlAttr(Object value)
	{
		// & is replaced first so the entities added by later replacements are not escaped again:
		// a<"b" becomes a&lt;&quot;b&quot;. A null value becomes the text null.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void setReplayTime(Date replayTime)
	{
		this.replayTime = replayTime;
	}
}
