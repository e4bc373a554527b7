/*
 * Sends one administrative request per call to the database server and turns the reply into a Java
 * value. Every public method follows the same path: it gets the server address from the shared
 * connection object and opens a new socket using that object's port and read timeout. It builds a
 * request that carries the connection's session id and sends it, then reads the reply header. From
 * there it either reads the body through readBody or passes the stream to a reply parser, and it
 * closes the streams and socket in a finally block. The connection object is the only state shared
 * between calls, so each call stands alone and calls need no particular order. Failures come back
 * as error codes (the server's negative header codes or ConstantValue constants), as null or false
 * results, or as a DBException for anything thrown during the exchange.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.HisDataVolumeInfo;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.RegisterInfoAck;
import com.lorreren.driver.common.message.ack.RegisterInfoEx2Ack;
import com.lorreren.driver.common.message.ack.RegisterInfoExAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.LinkedList;

public class DBMiscDao {

	/**
	 * Connection descriptor read by every request: getInetAddress() gives the target host, and
	 * port, timeOut and sessionid are read directly as fields. It stays null until the constructor
	 * assigns it.
	 */
	DBConnect myConn = null;

	/**
	 * Keeps the given reference as is, with no null check. A null argument only shows up on the
	 * first request, where dereferencing it throws inside the try block and comes back as a
	 * DBException.
	 */
	public DBMiscDao(DBConnect connect) {
		myConn = connect;
	}

	/**
	 * Copies exactly len bytes of a reply body from the stream into body, reusing one buffer for
	 * each chunk. It returns len on success, or the negative value from DataReadHandle.readBytes
	 * as soon as a read fails; bytes already copied stay in body in that case. Callers treat any
	 * negative return as a receive failure.
	 */
	private static int readBody(DataInputStream in, ByteArrayOutputStream body, int len) throws Exception {
		// A negative length from a reply header would make the loop skip and the buffer size
		// invalid, so it is rejected with an exception. The calling method's catch block wraps
		// that exception again as a DBException.
		if (len < 0) {
			throw new DBException("Invalid message body length: " + len);
		}
		// The buffer is capped at 8192 bytes, so a large body is not allocated as one array here.
		// For example, len 20000 gives an 8192-byte chunk and reads of 8192, 8192 and 3616 bytes.
		// A len of 0 gives an empty chunk, the loop never runs, and 0 is returned with body left
		// empty.
		byte[] chunk = new byte[Math.min(len, 8192)];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			// Asks for exactly n bytes, which is either the remaining count or a full chunk. A
			// negative result stops the copy at once.
			int rev = DataReadHandle.readBytes(in, chunk, 0, n);
			if (rev < 0) {
				return rev;
			}
			// Only runs after a non-negative read result, and appends the first n bytes of the
			// chunk to the body.
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return len;
	}

	/*
	 * 功能：根据session id获取数据库服务器的时间
	 */
	public long getDBServerTime() throws Exception {
		// Asks the server for its current time and returns it multiplied by 1000. Error paths
		// return non-time values instead: the server's negative header code, or a ConstantValue
		// send or receive code. Callers must therefore check for these values before treating the
		// result as a time.
		long srvtime = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			// A null address is turned into an exception, so the catch block below reports it as a
			// DBException rather than a return code.
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			// Each call opens its own socket and never reuses one, so this method holds no
			// connection state between calls.
			ioSocket = new Socket(inetaddr, myConn.port);
			// Any blocking read longer than timeOut milliseconds throws SocketTimeoutException,
			// which the catch block turns into a DBException.
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			// The request carries the session id of the shared connection, so the server answers
			// for the session that connection holds.
			byte[] request = BuildRequest.BuildMessage_get_servertime_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_servertime_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// A missing reply header is treated as a failure and is reported by throwing, not by
			// returning a code.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new DBException("Receive response failed.");
			}

			// A negative header code from the server becomes the method's return value, with the
			// body left unread.
			if (ack.getMsgHeader().getErrCode() < 0) {
				return ack.getMsgHeader().getErrCode();
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The header's body length tells readBody exactly how many bytes to read. A negative
			// length throws there and ends up as a DBException.
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			byte[] buf = body.toByteArray();
			// The first eight body bytes are read as a signed little-endian long and then
			// multiplied by 1000. For example, a wire value of 1500 gives a result of 1500000.
			srvtime = DataReadHandle.signedLong_littleEndian(buf, 0) * 1000;
		} catch (Exception e) {
			// Any failure inside the exchange is printed and then rethrown as a DBException that
			// carries only the original message. The assignment on the line before it never
			// reaches the caller.
			srvtime = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			// Runs on every exit from the try block, including the early returns, so the socket is
			// closed on every path. Close errors are only printed and never replace the value
			// returned or the exception thrown.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return srvtime;
	}

	/*
	 * 功能：获取数据库版本信息
	 */
	public String getVersionInfo() throws DBException {
		// Returns the server's version text, or null if the request could not be sent. A negative
		// reply code or a failed body read is thrown and comes back as a DBException, not as null.
		String versioninfo = null;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_versioninfo_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_versioninfo_req sendRequest failed!");
				return null;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			// Unlike the other string getters, an error header here raises an exception instead of
			// returning null.
			if (ack.getMsgHeader().getErrCode() < 0) {
				throw new Exception("recieveCommonAck failed!");
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				throw new Exception("readBytes failed!");
			}
			byte[] buf = body.toByteArray();

			// The whole body is read as one string, using the length from the header. For example,
			// a 12-byte body gives parseString the range 0 to 12 of a 12-byte array.
			versioninfo = DataReadHandle.parseString(buf, 0, ack.getMsgHeader().getMsgBodyLen());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return versioninfo;
	}

	/*
	 * 功能：获取数据库配置信息
	 */
	public String getConfigurationInfo() throws DBException {
		// Starts as an empty string, but every early-exit path returns null. A normal result is
		// whatever parseString builds from the body.
		String configurationinfo = "";

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_configurationinfo_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("getConfigurationInfo sendRequest failed!");
				return null;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			// An error code from the server gives null, not an exception, so the caller cannot see
			// which code it was.
			if (ack.getMsgHeader().getErrCode() < 0) {
				return null;
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				return null;
			}
			byte[] buf = body.toByteArray();
			// Uses the same decoding as getVersionInfo: the full body, sized by the header,
			// becomes a single string.
			configurationinfo = DataReadHandle.parseString(buf, 0, ack.getMsgHeader().getMsgBodyLen());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return configurationinfo;
	}

	/*
	 * 功能：获取数据库发布的时间
	 */
	public String getReleasedDatetime() throws DBException {
		// Returns the release time as text taken straight from the reply body. This differs from
		// getInstalledDatetime, which decodes a number.
		String releaseDatetime = "";

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_released_datetime_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_released_datetime_req sendRequest failed!");
				return null;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			// A negative header code ends the call with null, and the streams are still closed by
			// the finally block.
			if (ack.getMsgHeader().getErrCode() < 0) {
				return null;
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				return null;
			}
			byte[] buf = body.toByteArray();
			releaseDatetime = DataReadHandle.parseString(buf, 0, ack.getMsgHeader().getMsgBodyLen());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return releaseDatetime;
	}

	/*
	 * 功能：获取数据库被安装的时间
	 */
	public long getInstalledDatetime() throws DBException {
		// Asks for the install time and decodes it in the same way as getDBServerTime. A negative
		// header code or a ConstantValue send or receive code is returned in place of a time.
		long installedDatetime = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_installed_datetime_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_installed_datetime_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() < 0) {
				return ack.getMsgHeader().getErrCode();
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
			}
			byte[] buf = body.toByteArray();

			// Eight little-endian bytes are read as a signed long and multiplied by 1000, so a
			// wire value of 42 gives 42000.
			installedDatetime = DataReadHandle.signedLong_littleEndian(buf, 0) * 1000;
		} catch (Exception e) {
			installedDatetime = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return installedDatetime;
	}

	/*
	 * 功能：获取数据库根目录
	 */
	public String getRootPaths() throws DBException {
		// Returns the server's root path as a string, or null on a send failure, an error reply or
		// a failed body read.
		String serverpath = "";

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_serverpath_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_serverpath_req sendRequest failed!");
				return null;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() < 0) {
				return null;
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				return null;
			}
			byte[] buf = body.toByteArray();
			// The path string is built from the whole body, using the length in the reply header.
			serverpath = DataReadHandle.parseString(buf, 0, ack.getMsgHeader().getMsgBodyLen());
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serverpath;
	}

	/*
	 * 功能：获取分区信息列表
	 */
	@SuppressWarnings("rawtypes")
	public int getHisDataVolumeList(LinkedList hisDataVolumeInfoList) throws DBException {
		// Fills the caller's list with volume entries and returns 0 on success, or an error code
		// otherwise. The list is raw because the parser decides what element objects it adds.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_hisdata_volume_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_hisdata_volume_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// The parser receives the connection and the caller's list and reads the reply itself,
			// so readBody is not used here. Any entries are added to the list object the caller
			// passed in.
			CommonAck ack = ParseAcknowledge.recieveGetVolumeListAck(myConn, in, hisDataVolumeInfoList);

			// A missing reply header is reported as a receive-failure code, not thrown.
			if (ack == null)
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;

			// A non-negative server code maps to 0, and a negative one is passed back unchanged.
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：增加分区信息列表
	 */
	public int addHisDataVolume(HisDataVolumeInfo volumeInfo) throws DBException {
		// Sends a volume description for the server to add and returns 0 or the server's negative
		// code. Only the reply header is read, because this reply carries no data the method uses.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_add_hisdata_volume_req(volumeInfo, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_add_hisdata_volume_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			// Success is judged only by the sign of the header code. Any body bytes are left
			// unread, and the socket is closed right after.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：删除分区信息列表
	 */
	public int deleteHisDataVolume(HisDataVolumeInfo volumeInfo) throws DBException {
		// Asks the server to remove the described volume. Codes are mapped in the same way as
		// addHisDataVolume: 0 on success, or the server's negative code.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_delete_hisdata_volume_req(volumeInfo, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_delete_hisdata_volume_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			// Only the sign of the reply header code is used to decide the result.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：修改分区信息列表状态
	 */
	public int modifyHisDataVolumeStatus(HisDataVolumeInfo volumeInfo) throws DBException {
		// Sends the described volume so the server can change its status. The method returns 0 on
		// success, the server's negative code, or the send-failure constant.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_modify_hisdata_volume_status_req(volumeInfo,
					myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_modify_hisdata_volume_status_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			// No body is read. A non-negative header code counts as success.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：获取历史表文件名列表
	 */
	@SuppressWarnings("rawtypes")
	public int getHisDataTableList(LinkedList fileNameList) throws DBException {
		// Fills the caller's raw list with the names of history tables. It returns 0 on success or
		// an error code, in the same way as getHisDataVolumeList.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_hisdata_table_list_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_hisdata_filename_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// The dedicated parser reads the whole reply and adds entries to fileNameList. The
			// header it returns is used only for the status code.
			CommonAck ack = ParseAcknowledge.recieveHistoryTableListAck(myConn, in, fileNameList);

			// No header means the exchange failed, and this is reported as the receive-failure
			// constant.
			if (ack == null)
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;

			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：删除指定的历史数据文件
	 */
	public int deleteDataFile_(int databaseId, String filename) throws DBException {
		// Asks the server to delete the named data file of the given database. The method returns
		// 0 on success, the server's negative code, or the send-failure constant.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_delete_hisdata_file_req(databaseId, filename, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_hisdata_filename_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// The reply is checked only through its header code. No body is read.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：创建整月的历史表
	 */
	public int createHistoryTable(int databaseId, int beginTime) throws DBException {
		// Sends the database id and the beginTime value exactly as given, with no checks or
		// conversion on this side. It returns 0 on success or a negative code.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_create_history_table_req(databaseId, beginTime,
					myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_create_history_table_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// A non-negative code maps to 0, so any positive value the server sends is not passed
			// on.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：删除整月的历史表
	 */
	public int dropHistoryTable(int databaseId, int beginTime) throws DBException {
		// Works like createHistoryTable with a drop request: the same arguments, the same return
		// codes and a header-only reply.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_drop_history_table_req(databaseId, beginTime, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_drop_history_table_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// Only the header's error code decides the result. Nothing else in the reply is read.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：导入历史数据文件
	 */
	public int loadHistoryTable(int databaseId, int beginTime, boolean status) throws DBException {
		// Passes the status flag through to the request unchanged, along with the database id and
		// begin time. It returns 0 or a negative code.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_load_hisdata_file_req(databaseId, beginTime, status,
					myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_load_hisdata_file_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// A header-only reply: a non-negative code means the server accepted the load request.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：拆分历史数据文件
	 */
	public int splitDataFile(int databaseId, String filename) throws DBException {
		// Asks the server to split the named data file. Return codes follow the same 0 or negative
		// pattern as deleteDataFile_.
		int result = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_split_hisdata_file_req(databaseId, filename, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_hisdata_filename_req sendRequest failed!");
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			// The result comes only from the reply header's code.
			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();

		} catch (Exception e) {
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 功能：获取数据库中历史数据的起始时间
	 */
	public long getDatabaseDataBegintime(int databaseId) throws DBException {
		// Returns the earliest data time of one database as the raw signed long from the body.
		// Unlike getDBServerTime, it is not multiplied by 1000.
		long beginTime = 0;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_get_hisdata_begintime_req(databaseId, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_hisdata_begintime_req sendRequest failed!");
				// A send failure here returns this fixed negative literal instead of a
				// ConstantValue code.
				return -41400L;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack.getMsgHeader().getErrCode() < 0) {
				// The server's negative code becomes the return value, in place of a time.
				return ack.getMsgHeader().getErrCode();
			}

			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int rev = readBody(in, body, ack.getMsgHeader().getMsgBodyLen());
			if (rev < 0) {
				System.err.print("Get realtime data failed, error code:" + rev);
				// A failed body read returns readBody's own negative value rather than a
				// ConstantValue code.
				return rev;
			}
			byte[] buf = body.toByteArray();

			// The first eight body bytes are decoded as a little-endian signed long and returned
			// unchanged, so a wire value of 1500 returns 1500.
			beginTime = DataReadHandle.signedLong_littleEndian(buf, 0);
		} catch (Exception e) {
			beginTime = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return beginTime;
	}

	/*
	 * 功能：获取注册信息列表
	 */
	public RegisterInfoAck getRegisterInfo() throws DBException {
		// Returns the parsed registration reply object, or null if the request could not be sent.
		// The caller checks the status and fields inside that object.
		RegisterInfoAck ack = null;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_register_info_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_register_info_req sendRequest failed!");
				return null;
			}

			request = null; // release memory

			// All reading of header and body is left to this parser, and its result is returned as
			// is without any error-code check here.
			ack = ParseAcknowledge.receveRegisterInfoAck(in);
		} catch (Exception e) {
			ack = null;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ack;
	}

	/*
	 * 功能：获取注册信息列表
	 */
	public RegisterInfoEx2Ack getRegisterInfoEx2() throws DBException {
		// Same exchange as getRegisterInfo, but it sends the Ex2 request and parses the reply into
		// a RegisterInfoEx2Ack.
		RegisterInfoEx2Ack ack = null;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_register_info_ex2_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_register_info_req sendRequest failed!");
				return null;
			}

			request = null; // release memory

			// The Ex2 parser reads the whole reply, and any error code stays inside the returned
			// object.
			ack = ParseAcknowledge.receveRegisterInfoEx2Ack(in);
		} catch (Exception e) {
			ack = null;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ack;
	}

	/*
	 * 功能：获取注册信息列表
	 */
	public RegisterInfoExAck getRegisterInfoEx() throws DBException {
		// Same exchange as getRegisterInfo, using the Ex request and reply types.
		RegisterInfoExAck ack = null;

		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_register_info_ex_req(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_register_info_req sendRequest failed!");
				return null;
			}

			request = null; // release memory

			// Returned without any check here, so callers must check the object's own header.
			ack = ParseAcknowledge.receveRegisterInfoExAck(in);
		} catch (Exception e) {
			ack = null;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ack;
	}

	/*
	 * 功能：设置注册码
	 */
	public boolean register(String registerCode) throws DBException {

		// Sends the registration code and returns true only when the server replies with a
		// non-negative code. A send failure or a negative code returns false, and exchange
		// failures throw DBException.
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_register_req(registerCode, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_register_req sendRequest failed!");
				return false;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			// A negative code falls out of the try block. After the finally block runs, the method
			// reaches the final return false.
			if (ack.getMsgHeader().getErrCode() >= 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when the server's reply code is negative. All other outcomes have already
		// returned or thrown.
		return false;
	}

	/*
	 * 功能：设置扩展注册码
	 */
	public boolean registerEx(int registerSecond, int expireDay, int pointCount, String registerCode)
			throws DBException {

		// Sends the registration values and code, and returns true or false in the same way as
		// register.
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_register_ex_req(registerSecond, expireDay, pointCount,
					registerCode, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_register_req sendRequest failed!");
				return false;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			// true is returned only for a non-negative code. Otherwise control falls through to
			// return false.
			if (ack.getMsgHeader().getErrCode() >= 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*
	 * 功能：设置扩展注册码
	 */
	public boolean registerEx2(int registerSecond, int expireDay, int databaseCount, int tableCount, int pointCount,
			int gatewayCount, int diagramCount, String registerCode) throws DBException {

		// Sends the extended set of registration values with the code. The true or false rule is
		// the same as register.
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_register_ex2_req(registerSecond, expireDay, databaseCount,
					tableCount, pointCount, gatewayCount, diagramCount, registerCode, myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_register_req sendRequest failed!");
				return false;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			// A non-negative reply code means the server accepted the values. A negative one leads
			// to the final return false.
			if (ack.getMsgHeader().getErrCode() >= 0)
				return true;
		} catch (Exception e) {
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/*
	 * 功能：注册console
	 */
	public int registerConsole() throws DBException {
		// Sends a console registration for the current session. It returns 0 on success, the
		// server's negative code, or a send or receive failure constant.
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		int result = 0;
		try {
			inetaddr = myConn.getInetAddress();
			if (inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}

			ioSocket = new Socket(inetaddr, myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_regconsole(myConn.sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				return ConstantValue.ERROR_SOCKET_SEND_FAILED;
			}

			request = null; // release memory

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

			// A missing reply header gives the receive-failure constant instead of an exception.
			if (ack == null)
				return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;

			if (ack.getMsgHeader().getErrCode() >= 0)
				return result;
			else
				return ack.getMsgHeader().getErrCode();
		} catch (Exception e) {
			// Any exception is printed and rethrown as a DBException. The code assigned on this
			// line is never returned.
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
			throw new DBException(e.getMessage());
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
