/*
 * Opens a TCP socket to the host and port held by a DBConnect, applies its timeout to reads, and
 * wraps the socket's streams as data streams for requests and replies. getOut and getIn only work
 * after the constructor succeeds. close shuts the input stream, then the output stream, then the
 * socket.
 */
package com.lorreren.driver.net;

import com.lorreren.connection.DBConnect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A socket to the connection's server, opened in the constructor and kept until close().
 */
public class DBClientSocket {

	private Socket ioSocket = null;
	// DataOutputStream对象，用于向server传送请求信息
	private DataOutputStream out = null;
	// DataInputStream对象，用于从server读取返回信息
	private DataInputStream in = null;

	public DBClientSocket(DBConnect myConn) throws IOException {
		InetAddress inetaddr = myConn.getInetAddress();
		if (inetaddr == null)
			throw new IOException("getInetAddress failed!");
		ioSocket = new Socket(inetaddr, myConn.port);
		// A blocked read throws SocketTimeoutException after timeOut milliseconds, and zero means
		// wait forever.
		ioSocket.setSoTimeout(myConn.timeOut);
		out = new DataOutputStream(ioSocket.getOutputStream());
		in = new DataInputStream(ioSocket.getInputStream());
	}

	public DataOutputStream getOut() {
		return out;
	}

	public DataInputStream getIn() {
		return in;
	}

	public void close() {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
			if (ioSocket != null)
				ioSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
