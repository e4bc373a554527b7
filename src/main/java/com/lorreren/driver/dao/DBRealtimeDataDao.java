/*
 * Sends realtime point values and messages to a database server and reads realtime values and
 * messages back, each exchange over its own short-lived TCP socket. Public methods split their
 * lists into batches of at most ConstantValue.EBASE_MAX_REALDATA_REQ entries and hand each batch
 * to a private Do method. That method connects with the DBConnect's address, port, timeout and
 * session id, sends one request built by BuildRequest, reads one CommonAck and, for queries, reads
 * the reply body straight into the DBPoint objects. Numeric points and string or blob points use
 * different request types, so the combined query methods first split the list by data type. The
 * Ex3 variants also append a status for each point read to a caller-supplied list.
 */
package com.lorreren.driver.dao;

import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.TLVHeader;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.record.RecordData;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

/**
 * Inserts go through the DBConnect held by the instance; every query is static and takes its
 * connection as an argument.
 */
public class DBRealtimeDataDao {
    /**
     * Package-private and not null-checked; a null connection surfaces as a DBException on the
     * first insert, because the resulting NullPointerException is caught inside
     * insertRealtimeDataDo.
     */
    DBConnect conn = null;

    public DBRealtimeDataDao(DBConnect connect) {
        this.conn = connect;
    }

    public DBConnect getDBConnect() {
        return this.conn;
    }

    /**
     * Returns 0 when every batch succeeds or pointList is empty, otherwise the first negative
     * server code; batches already sent are not undone. For a limit of L, 2L+1 records go out as
     * requests of L, L and 1 records.
     */
    public int insertRealtimeData(Vector<RecordData> pointList) throws DBException {
        int res = 0;
        Vector<RecordData> batch = new Vector<>();
        for (int i = 0; i < pointList.size(); i++) {
            batch.add( pointList.get(i) );
            // A batch is flushed the moment it reaches the limit, so no request ever carries more
            // records than that.
            if (batch.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
                res = insertRealtimeDataDo(batch);
                // The same Vector is refilled for the next batch, so it is cleared only after the
                // request has been built and answered.
                batch.clear();
                if (res < 0) {
                    return res;
                }
            }
        }
        // Sends whatever is left after the last full batch; when the count is an exact multiple of
        // the limit this remainder is empty and skipped.
        if (batch.size() != 0) {
            res = insertRealtimeDataDo(batch);
            batch.clear();
            if (res < 0) {
                return res;
            }
        }
        return 0;
    }

    /**
     * Returns 0 or the negative error code from the ack header. Any exception (no address, socket
     * or stream failure, failed send, missing ack) is logged and the streams and socket are
     * closed. It is then rethrown as a DBException that carries only the message, so the
     * ERROR_NETWORK_IO_FAILED set in the catch never reaches the caller.
     */
    private int insertRealtimeDataDo(Vector<RecordData> realtimeDataList) throws DBException {
        Exception exception = null;
        int result = 0;
        // An empty batch returns 0 without opening a connection.
        if (realtimeDataList.size() == 0) {
            return result;
        }
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            inetaddr = conn.getInetAddress();
            if (inetaddr == null) {
                throw new Exception("getInetAddress failed!");
            }
            // Each batch opens its own socket, so every request pays for a new TCP connect.
            ioSocket = new Socket(inetaddr,  conn.port);
            // Bounds each blocking read on this socket to conn.timeOut milliseconds; a silent
            // server then raises a timeout exception that ends up as a DBException.
            ioSocket.setSoTimeout(conn.timeOut);
            ioSocket.setReuseAddress(true);
            out = new DataOutputStream(ioSocket.getOutputStream());
            in = new DataInputStream(ioSocket.getInputStream());
            // The session id of the connection is embedded in the request, so the connection must
            // already hold a valid session.
            byte[] request = BuildRequest.BuildMessage_realdata_insert_req(realtimeDataList, conn.sessionid);
            if ( !BuildRequest.sendRequest(out, request)) {
                throw new Exception("sendRequest failed!");
            }
            request = null;
            // A null ack means the reply header could not be read or parsed; this is treated like
            // a network failure.
            CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
            if (ack == null) {
                throw new Exception("receiveResponse failed!");
            }
            // An insert reads only the ack header; a non-negative code counts as success and
            // leaves result at 0.
            if (ack.getMsgHeader().getErrCode() < 0) {
                result = ack.getMsgHeader().getErrCode();
            }
        }
        catch (Exception ioe) {
            // This code is overwritten by the rethrow below; it matters only in that the method
            // does not return normally.
            result = ConstantValue.ERROR_NETWORK_IO_FAILED;
            exception = ioe;
            ioe.printStackTrace();
        }
        finally {
            // Closes in the reverse order of opening; close errors are only logged and do not
            // change the result.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (ioSocket != null) {
                    ioSocket.close();
                }
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
        // The rethrow waits until the finally block has released the socket.
        if (exception != null) {
            throw new DBException(exception.getMessage());
        }
        return result;
    }

    /**
     * Null entries are dropped, and values are written into the given DBPoint objects themselves.
     * Numeric points are queried first, and a negative result there skips the message query
     * entirely.
     */
    public static int queryPointRealtimeData(DBConnect connect_, Vector<DBPoint> pointList) throws DBException {
        Vector<DBPoint> numberPointList = new Vector<>();
        Vector<DBPoint> messagePointList = new Vector<>();
        for (int i = 0; i < pointList.size(); i++) {
            DBPoint dbpoint = pointList.get(i);
            if (dbpoint != null) {
                // Any data type other than TAG_TYPE_STRING or TAG_TYPE_BLOB is handled as numeric.
                if (dbpoint.getDataType() != ConstantValue.TAG_TYPE_STRING && dbpoint.getDataType() != ConstantValue.TAG_TYPE_BLOB) {
                    numberPointList.add(dbpoint);
                } else {
                    messagePointList.add(dbpoint);
                }
            }
        }
        // With no numeric points no batch is formed, so no request is made.
        int res = queryPointRealdata(connect_, numberPointList);
        if (res < 0) {
            return res;
        }
        res = queryRealtimeMessage(connect_, messagePointList);
        if (res < 0) {
            return res;
        }
        return 0;
    }

    /**
     * Raw Vector: every element must be a DBPoint, because queryPointRealdataDo casts each one.
     * Batching and early exit on a negative code work as in insertRealtimeData.
     */
    public static int queryPointRealdata(DBConnect connect_, Vector pointList) throws DBException {
        int res;
        Vector batch = new Vector();
        for (int i = 0; i < pointList.size(); i++) {
            batch.add(pointList.get(i));
            if (batch.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
                res = queryPointRealdataDo(connect_, batch);
                batch.clear();
                if (res < 0) {
                    return res;
                }
            }
        }
        if (batch.size() != 0) {
            res = queryPointRealdataDo(connect_, batch);
            batch.clear();
            if (res < 0) {
                return res;
            }
        }
        batch = null;
        return 0;
    }

    /**
     * Each reply record is read into the point at the same position in the batch, so records are
     * assumed to come back in request order.
     */
    private static int queryPointRealdataDo(DBConnect connect_, Vector pointList) throws DBException {
        Exception exception = null;
        int result = 0;
        if (pointList.size() == 0) {
            return result;
        }
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            inetaddr = connect_.getInetAddress();
            if (inetaddr == null) {
                throw new Exception("getInetAddress failed!");
            }
            ioSocket = new Socket(inetaddr,  connect_.port);
            ioSocket.setSoTimeout(connect_.timeOut);
            ioSocket.setReuseAddress(true);
            out = new DataOutputStream(ioSocket.getOutputStream());
            in = new DataInputStream(ioSocket.getInputStream());
            // Builds a query-by-id request for every point in the batch, in list order.
            byte[] request = BuildRequest.BuildMessage_realdata_query_byid_req(pointList, connect_.sessionid);
            if ( !BuildRequest.sendRequest(out, request)) {
                throw new Exception("sendRequest failed!");
            }
            request = null;
            CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
            if (ack == null) {
                throw new Exception("receiveResponse failed!");
            }
            // On a non-negative code the record body follows the ack on the same stream; on a
            // negative code nothing more is read and that code is returned.
            if (ack.getMsgHeader().getErrCode() >= 0) {
                // The record count comes from the body length. A body three record lengths long
                // gives num = 3 and fills points 0, 1 and 2, while points past num are not updated
                // here. Integer division drops a trailing partial record.
                int num = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.MAX_REALDATA_RECORD_LEN;
                for (int i = 0; i < num; i++) {
                    DBPoint dbpoint = (DBPoint) pointList.elementAt(i);
                    // A negative return from readValue fails the whole batch as a network error,
                    // although points earlier in the batch have already been updated.
                    int res = dbpoint.readValue(in);
                    if (res < 0) {
                        throw new Exception("receiveResponse failed!");
                    }
                    // Counts this successful read on the point.
                    dbpoint.idleTime++;
                }
            } else {
                // The server's negative code is returned as is, and no body is read.
                result = ack.getMsgHeader().getErrCode();
            }
        }
        catch (Exception ioe) {
            result = ConstantValue.ERROR_NETWORK_IO_FAILED;
            exception = ioe;
            ioe.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (ioSocket != null) {
                    ioSocket.close();
                }
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
        if (exception != null) {
            throw new DBException(exception.getMessage());
        }
        return result;
    }

    /**
     * Same split by data type as queryPointRealtimeData, but every point read also appends a
     * status to statusList. Message points go to queryRealtimeMessageDoEx3 directly, so they are
     * sent as a single request without batching.
     */
    public static int queryPointRealtimeDataEx3(DBConnect connect_, Vector<DBPoint> pointList, Vector statusList) throws DBException {
        int res;
        Vector<DBPoint> numberPointList = new Vector<>();
        Vector<DBPoint> messagePointList = new Vector<>();
        for (int i = 0; i < pointList.size(); i++) {
            DBPoint dbpoint = pointList.get(i);
            if (dbpoint != null) {
                if (dbpoint.getDataType() != ConstantValue.TAG_TYPE_STRING && dbpoint.getDataType() != ConstantValue.TAG_TYPE_BLOB) {
                    numberPointList.add(dbpoint);
                } else {
                    messagePointList.add(dbpoint);
                }
            }
        }
        // Both calls append to the same statusList, so numeric statuses come before message
        // statuses.
        res = queryPointRealdataEx3(connect_, numberPointList, statusList);
        if (res < 0) {
            return res;
        }
        // Reached only when the numeric query returned a non-negative code.
        res = queryRealtimeMessageDoEx3(connect_, messagePointList, statusList);
        if (res < 0) {
            return res;
        }
        return 0;
    }

    /**
     * Batches like queryPointRealdata, except that a batch answering EBASE_PART_ERROR does not
     * stop the remaining batches.
     */
    public static int queryPointRealdataEx3(DBConnect connect_, Vector pointList, Vector statusList) throws DBException {
        int res;
        Vector batch = new Vector();
        for (int i = 0; i < pointList.size(); i++) {
            batch.add(pointList.get(i));
            if (batch.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
                res = queryPointRealdataDoEx3(connect_, batch, statusList);
                batch.clear();
                // Any other negative code stops here; batches already answered keep their values
                // and statuses.
                if (res < 0 && res != ConstantValue.EBASE_PART_ERROR) {
                    return res;
                }
            }
        }
        if (batch.size() != 0) {
            res = queryPointRealdataDoEx3(connect_, batch, statusList);
            batch.clear();
            if (res < 0 && res != ConstantValue.EBASE_PART_ERROR) {
                return res;
            }
        }
        batch = null;
        return 0;
    }

    /**
     * Accepts both a fully and a partly successful reply. Points with a negative status are
     * dropped from their parent's cache and marked invalid instead of adding a status, so
     * statusList can end up shorter than the batch.
     */
    private static int queryPointRealdataDoEx3(DBConnect connect_, Vector pointList, Vector statusList) throws DBException {
        Exception exception = null;
        int result = 0;
        if (pointList.size() == 0) {
            return result;
        }
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            inetaddr = connect_.getInetAddress();
            if (inetaddr == null) {
                throw new Exception("getInetAddress failed!");
            }
            ioSocket = new Socket(inetaddr,  connect_.port);
            ioSocket.setSoTimeout(connect_.timeOut);
            ioSocket.setReuseAddress(true);
            out = new DataOutputStream(ioSocket.getOutputStream());
            in = new DataInputStream(ioSocket.getInputStream());
            byte[] request = BuildRequest.BuildMessage_realdata_query_byid_ex3_req(pointList, connect_.sessionid);
            if ( !BuildRequest.sendRequest(out, request)) {
                throw new Exception("sendRequest failed!");
            }
            request = null;
            CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
            if (ack == null) {
                throw new Exception("receiveResponse failed!");
            }
            // EBASE_PART_ERROR is handled like success: the body is still read and result stays 0,
            // so the caller sees 0 for a partial reply.
            if (ack.getMsgHeader().getErrCode() >= 0 ||
                    ack.getMsgHeader().getErrCode() == ConstantValue.EBASE_PART_ERROR) {
                // Same count rule as queryPointRealdataDo: body length divided by the fixed record
                // length, remainder dropped.
                int num = ack.getMsgHeader().getMsgBodyLen() / ConstantValue.MAX_REALDATA_RECORD_LEN;
                for (int i = 0; i < num; i++) {
                    DBPoint dbpoint = (DBPoint) pointList.elementAt(i);
                    int res = dbpoint.readValue(in);
                    if (res < 0) {
                        throw new Exception("receiveResponse failed!");
                    }
                    // For a negative status the point's idle count is not advanced and no status
                    // is recorded.
                    if (dbpoint.getStatus() < 0) {
                        dbpoint.getParent().deleteFromCache(dbpoint);
                        dbpoint.isDataValid = false;
                    } else {
                        // Statuses are appended in the order records arrive, one per point that
                        // has a non-negative status.
                        statusList.add(dbpoint.getJustStatus());
                        dbpoint.idleTime++;
                    }
                }
            } else {
                // Any negative code other than EBASE_PART_ERROR is returned and the body is not
                // read.
                result = ack.getMsgHeader().getErrCode();
            }
        }
        catch (Exception ioe) {
            result = ConstantValue.ERROR_NETWORK_IO_FAILED;
            exception = ioe;
            ioe.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (ioSocket != null) {
                    ioSocket.close();
                }
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
        if (exception != null) {
            throw new DBException(exception.getMessage());
        }
        return result;
    }

    /**
     * Shortcut that sends the message as MessageType.INFO.
     */
    public static int insertRealtimeMessage(DBConnect dbConnect, String pointName, String message) {
        return insertRealtimeMessage(dbConnect, pointName, ConstantValue.MessageType.INFO, message);
    }

    /**
     * Sends a single message and never throws: failures are logged and reported as
     * ERROR_NETWORK_IO_FAILED, a negative server code is returned as is, and 0 means success. An
     * empty message returns 0 without connecting; a null message throws NullPointerException
     * before the try block.
     */
    public static int insertRealtimeMessage(DBConnect dbConnect, String pointName, ConstantValue.MessageType messageType, String message) {
        int result = 0;
        if (message.length() == 0) {
            return result;
        }
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            inetaddr = dbConnect.getInetAddress();
            if (dbConnect == null || inetaddr == null) {
                throw new Exception("getInetAddress failed!");
            }
            ioSocket = new Socket(inetaddr, dbConnect.port);
            ioSocket.setSoTimeout(dbConnect.timeOut);
            ioSocket.setReuseAddress(true);
            out = new DataOutputStream(ioSocket.getOutputStream());
            in = new DataInputStream(ioSocket.getInputStream());
            byte[] request = BuildRequest.BuildMessage_message_insert_req(pointName, messageType, message, dbConnect.sessionid);
            if ( !BuildRequest.sendRequest(out, request)) {
                throw new Exception("sendRequest failed!");
            }
            request = null;
            // A null ack is reported through the same catch as a send failure.
            CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
            if (ack == null) {
                throw new Exception("sendRequest failed!");
            }
            if (ack.getMsgHeader().getErrCode() < 0) {
                result = ack.getMsgHeader().getErrCode();
            }
        }
        catch (Exception ioe) {
            // No exception is kept here, so the caller gets only the error code.
            result = ConstantValue.ERROR_NETWORK_IO_FAILED;
            ioe.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (ioSocket != null) {
                    ioSocket.close();
                }
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Batches string and blob points; stops on the first negative code, like the numeric query.
     */
    public static int queryRealtimeMessage(DBConnect connect_, Vector<DBPoint> pointList) throws DBException {
        int res;
        Vector batch = new Vector();
        for (int i = 0; i < pointList.size(); i++) {
            batch.add(pointList.get(i));
            if (batch.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
                res = queryRealtimeMessageDo(connect_, batch);
                batch.clear();
                if (res < 0) {
                    return res;
                }
            }
        }
        if (batch.size() != 0) {
            res = queryRealtimeMessageDo(connect_, batch);
            batch.clear();
            if (res < 0) {
                return res;
            }
        }
        return 0;
    }

    /**
     * Records vary in length, so the loop is driven by the remaining body length from the ack
     * rather than by a record count.
     */
    private static int queryRealtimeMessageDo(DBConnect connect_, Vector<DBPoint> pointList) throws DBException {
        Exception exception = null;
        int result = 0;
        if (pointList.size() == 0) {
            return result;
        }
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            inetaddr = connect_.getInetAddress();
            if (inetaddr == null) {
                throw new Exception("getInetAddress failed!");
            }
            ioSocket = new Socket(inetaddr, connect_.port);
            ioSocket.setSoTimeout(connect_.timeOut);
            ioSocket.setReuseAddress(true);
            out = new DataOutputStream(ioSocket.getOutputStream());
            in = new DataInputStream(ioSocket.getInputStream());
            // The request lists the batch's points; the reply may carry records in any order,
            // because each one is matched by ID.
            byte[] request = BuildRequest.BuildMessage_message_query_realtime_req(pointList, connect_.sessionid);
            if ( !BuildRequest.sendRequest(out, request)) {
                throw new Exception("sendRequest failed!");
            }
            request = null;
            CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
            if (ack == null) {
                throw new Exception("receiveResponse failed!");
            }
            if (ack.getMsgHeader().getErrCode() >= 0) {
                // The body is read as a sequence of 16-byte TLV headers, each followed by a string
                // payload. Each record is matched to a requested point by ID; the payload of an
                // unmatched ID is skipped, so every record reduces messageBodyLen.
                for (int messageBodyLen = ack.getMsgHeader().getMsgBodyLen(); messageBodyLen > 0; ) {
                    // A fresh header buffer is used for each record; a negative count from
                    // readBytes fails the batch as a network error.
                    byte[] headBuff = new byte[ConstantValue.TLV_HEAD_LEN];
                    int rev = DataReadHandle.readBytes(in, headBuff, 0, ConstantValue.TLV_HEAD_LEN);
                    if (rev < 0) {
                        throw new Exception("receiveResponse failed!");
                    }
                    // The header supplies the record's point ID and payload length, which drive
                    // both the match and the skip below.
                    TLVHeader tlvHead = new TLVHeader(headBuff);
                    boolean matched = false;
                    Iterator<DBPoint> iter = pointList.iterator();
                    while (iter.hasNext()) {
                        DBPoint p = iter.next();
                        // The point reads its own payload through readString, given the length
                        // from the header.
                        if (p.getID() == tlvHead.getId()) {
                            int res = p.readString(in, tlvHead.getLen(), tlvHead);
                            if (res < 0) {
                                throw new Exception("receiveResponse failed!");
                            }
                            // Example: a header followed by a 20-byte payload lowers the remaining
                            // length by TLV_HEAD_LEN + 20, and the loop ends once it reaches 0 or
                            // below.
                            messageBodyLen -= ConstantValue.TLV_HEAD_LEN + tlvHead.getLen();
                            matched = true;
                        }
                    }
                    // The payload of an unknown ID must still be consumed, or the next header
                    // would be read from the middle of it.
                    if (!matched) {
                        if (DataReadHandle.readBytes(in, new byte[tlvHead.getLen()], 0, tlvHead.getLen()) < 0) {
                            throw new Exception("receiveResponse failed!");
                        }
                        messageBodyLen -= ConstantValue.TLV_HEAD_LEN + tlvHead.getLen();
                    }
                }
            } else {
                // A negative code leaves every point unchanged.
                result = ack.getMsgHeader().getErrCode();
            }
        }
        catch (Exception ioe) {
            result = ConstantValue.ERROR_NETWORK_IO_FAILED;
            exception = ioe;
            ioe.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (ioSocket != null) {
                    ioSocket.close();
                }
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
        // The exception is rethrown only after the socket and streams are closed.
        if (exception != null) {
            throw new DBException(exception.getMessage());
        }
        return result;
    }

    /**
     * Message-point batching for Ex3; statuses from every batch go into the same statusList, in
     * batch order.
     */
    public static int queryRealtimeMessageEx3(DBConnect connect_, Vector<DBPoint> pointList, Vector statusList) throws DBException {
        int res;
        Vector batch = new Vector();
        for (int i = 0; i < pointList.size(); i++) {
            batch.add(pointList.get(i));
            if (batch.size() == ConstantValue.EBASE_MAX_REALDATA_REQ) {
                res = queryRealtimeMessageDoEx3(connect_, batch, statusList);
                batch.clear();
                if (res < 0) {
                    return res;
                }
            }
        }
        if (batch.size() != 0) {
            res = queryRealtimeMessageDoEx3(connect_, batch, statusList);
            batch.clear();
            if (res < 0) {
                return res;
            }
        }
        return 0;
    }

    /**
     * Uses the same record loop as queryRealtimeMessageDo and adds one status for each matched
     * record; skipped records add none.
     */
    private static int queryRealtimeMessageDoEx3(DBConnect connect_, Vector<DBPoint> pointList, Vector statusList) throws DBException {
        Exception exception = null;
        int result = 0;
        if (pointList.size() == 0) {
            return result;
        }
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;
        try {
            inetaddr = connect_.getInetAddress();
            if (inetaddr == null) {
                throw new Exception("getInetAddress failed!");
            }
            ioSocket = new Socket(inetaddr, connect_.port);
            ioSocket.setSoTimeout(connect_.timeOut);
            ioSocket.setReuseAddress(true);
            out = new DataOutputStream(ioSocket.getOutputStream());
            in = new DataInputStream(ioSocket.getInputStream());
            // Sends the same realtime message query as the non-Ex3 form; only the handling of the
            // reply differs.
            byte[] request = BuildRequest.BuildMessage_message_query_realtime_req(pointList, connect_.sessionid);
            if ( !BuildRequest.sendRequest(out, request)) {
                throw new Exception("sendRequest failed!");
            }
            request = null;
            // The reply is a 16-byte TLV header per record; records are matched to points by ID,
            // and each record reduces the remaining body length by 16 plus its payload length (the
            // payload of an unmatched ID is skipped).
            CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
            if (ack == null) {
                throw new Exception("receiveResponse failed!");
            }
            if (ack.getMsgHeader().getErrCode() >= 0) {
                for (int messageBodyLen = ack.getMsgHeader().getMsgBodyLen(); messageBodyLen > 0; ) {
                    byte[] headBuff = new byte[ConstantValue.TLV_HEAD_LEN];
                    int rev = DataReadHandle.readBytes(in, headBuff, 0, ConstantValue.TLV_HEAD_LEN);
                    if (rev < 0) {
                        throw new Exception("receiveResponse failed!");
                    }
                    TLVHeader tlvHead = new TLVHeader(headBuff);
                    boolean matched = false;
                    Iterator<DBPoint> iter = pointList.iterator();
                    while (iter.hasNext()) {
                        DBPoint p = iter.next();
                        if (p.getID() == tlvHead.getId()) {
                            int res = p.readString(in, tlvHead.getLen(), tlvHead);
                            if (res < 0) {
                                throw new Exception("receiveResponse failed!");
                            }
                            // The status comes from the record's TLV header, not from the point.
                            statusList.add(tlvHead.getStatus());
                            messageBodyLen -= ConstantValue.TLV_HEAD_LEN + tlvHead.getLen();
                            matched = true;
                        }
                    }
                    // Unmatched records are skipped exactly as in queryRealtimeMessageDo, keeping
                    // the stream aligned on the next header.
                    if (!matched) {
                        if (DataReadHandle.readBytes(in, new byte[tlvHead.getLen()], 0, tlvHead.getLen()) < 0) {
                            throw new Exception("receiveResponse failed!");
                        }
                        messageBodyLen -= ConstantValue.TLV_HEAD_LEN + tlvHead.getLen();
                    }
                }
            } else {
                // A negative code adds no statuses and leaves every point unchanged.
                result = ack.getMsgHeader().getErrCode();
            }
        }
        catch (Exception ioe) {
            result = ConstantValue.ERROR_NETWORK_IO_FAILED;
            exception = ioe;
            ioe.printStackTrace();
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (ioSocket != null) {
                    ioSocket.close();
                }
            } catch (Exception re) {
                re.printStackTrace();
            }
        }
        // Any failure inside the exchange, including a bad payload read, reaches the caller as a
        // DBException.
        if (exception != null) {
            throw new DBException(exception.getMessage());
        }
        return result;
    }
}
