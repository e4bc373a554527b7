/*
 * Represents one database on the server and caches its tables in two hashtables, one keyed by
 * upper-cased table name and one by table id. A lookup that misses the cache asks the server and
 * fills both maps from the reply. Create, delete and update each send one table-modify request on
 * a new socket, and they change the cache only when the server returns 0; failures come back as
 * negative codes. The export method writes the database as an XML element, with its tables sorted
 * by id.
 */
package com.lorreren.connection;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.TableInfo;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.TableModifyAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DBase {

	DBRoot                          parent;

	/**
	 * Tables keyed by upper-cased name; every add, delete and successful query keeps this map in
	 * step with tableByIdList.
	 */
	Hashtable<String, DBTable>       tableByNameList     = new Hashtable<String, DBTable>();
	/**
	 * The same DBTable objects, keyed by the table id the server assigned.
	 */
	Hashtable<Integer, DBTable>      tableByIdList       = new Hashtable<Integer, DBTable>();

	/**
	 * Set by the second constructor or by read(); every getter dereferences it, so it must be set
	 * before they are called.
	 */
	DatabaseInfo                    databaseInfo        = null;

	public DBase(DBRoot parent) {
		this.parent = parent;
	}
	
	public DBase(DBRoot parent, DatabaseInfo info) {
		this.parent = parent;
		this.databaseInfo = info;
	}
	public int getID() {
		return databaseInfo.getDatabaseId();
	}
	
	public DBConnect getConnect() {
		return parent.getConnect();
	}
	
	public String getName() {
		return databaseInfo.getDatabaseName();
	}
	
	public String getAliasName() {
		return databaseInfo.getDatabaseAliasName();
	}
	
	public String getDesc() {
		return databaseInfo.getDatabaseDesc();
	}

	/**
	 * Matching ignores case because keys are upper-cased. On a miss the server is queried by name,
	 * which fills both maps, and the map is read again. A null name or a nonzero query code gives
	 * null, and so does a successful query that returned no matching record.
	 */
	public DBTable getDBTableByName(String tabelName) {
		if (tabelName != null) {
			DBTable dbtable = tableByNameList.get(tabelName.toUpperCase());
			if (dbtable != null) {
				return dbtable;
			} else {
				if (queryTable(tabelName) == 0) {
					return tableByNameList.get(tabelName.toUpperCase());
				} else {
					return null;
				}
			}
		} else {
			return null;
		}
	}	
	
	/**
	 * Same cache-then-server lookup as by name, keyed by id; a nonzero query code gives null.
	 */
	public DBTable getDBTableById(int id) {
		DBTable dbtable = tableByIdList.get(id);
		if (dbtable != null) {
			return dbtable;
		} else {
			if (queryTable(id) == 0) {
				return tableByIdList.get(id);
			} else {
				return null;
			}
		}
	}		
	
	/**
	 * Returns a new Vector in hashtable order, not sorted; changing it does not change the cache.
	 */
	public Vector<DBTable> getDBTables() {
		Vector<DBTable> v     = new Vector<DBTable>();
		String key;
        for (Enumeration enu=tableByNameList.keys();enu.hasMoreElements();) {
            key=(String)enu.nextElement();
            DBTable dbtable = tableByNameList.get(key);
	  		v.add(dbtable);
        }
		return v;
	}

	/**
	 * Stores the table under its upper-cased name and its id, replacing any entry with the same
	 * key; it always returns true.
	 */
	public boolean addToLocalCache(DBTable table) {
		tableByNameList.remove(table.getName());
		tableByNameList.put(table.getName().toUpperCase(), table);
		tableByIdList.put(table.getID(), table);
		return true;
	}
	
	/**
	 * The name is upper-cased before sending so that the server and the cache key agree; action 1
	 * creates. modifyTable writes the server-assigned id into info, so the id map uses that id. On
	 * a nonzero code the cache is left as it was.
	 */
	public int add(TableInfo info) {
		//0:OK
		
		info.setTableName(info.getTableName().toUpperCase());
		info.setDatabaseId(this.getID());
		
		int rc = modifyTable(info, (byte)1);
		if (rc != 0)
			return rc;
		//更新缓存		
		DBTable table = new DBTable(this, info);
		tableByNameList.put(info.getTableName().toUpperCase(), table);
		tableByIdList.put(info.getTableId(), table);			
		return 0;
	}

	/**
	 * Asks the server to create a table with a default name, then uses the decimal id it returned
	 * as the name; for example, id 57 is cached under "57".
	 */
	public int addTableIdForName(TableInfo info) {
		//0:OK
		info.setDatabaseId(this.getID());
		info.setDefaultName(true);
		
		int rc = modifyTable(info, (byte)1);
		if (rc != 0)
			return rc;
		String name = String.valueOf(info.getTableId());
		info.setTableName(name);
		//以表ID作为表名
		//更新缓存		
		DBTable table = new DBTable(this, info);
		tableByNameList.put(info.getTableName().toUpperCase(), table);
		tableByIdList.put(info.getTableId(), table);			
		return 0;
	}
	
	/**
	 * Action 2 deletes; the cache entries are removed only after the server confirms with 0.
	 */
	public int delete(TableInfo info) {
		//0:OK
		int rc = modifyTable(info, (byte)2);
		if (rc != 0)
			return rc;
		//更新缓存
		tableByNameList.remove(info.getTableName().toUpperCase());
		tableByIdList.remove(info.getTableId());		
		return 0;
	}

	/**
	 * Only tables already in the cache can be deleted this way; a miss does not query the server
	 * and returns the not-existed code.
	 */
	public int delete(String tableName) {
		//0:OK
		//-41102:表名不存在
		DBTable dbtable = tableByNameList.get(tableName.toUpperCase());
		if (dbtable == null) {
			return ConstantValue.ERROR_OBJECT_TABLE_NAME_NOT_EXISTED;
		}
		int rc = modifyTable(dbtable.getTableInfo(), (byte)2);
		if (rc != 0)
			return rc;
		//更新缓存
		tableByNameList.remove(dbtable.getTableInfo().getTableName().toUpperCase());
		tableByIdList.remove(dbtable.getTableInfo().getTableId());		
		return 0;
	}
	
	/**
	 * The table must already be cached under this name; action 0 updates. The cached info is
	 * replaced only when the id after the call is positive.
	 */
	public int update(TableInfo info) {
		//0:OK
		//-41102:表名不存在
		DBTable table = tableByNameList.get(info.getTableName().toUpperCase());
		if (table == null) {
			return ConstantValue.ERROR_OBJECT_TABLE_NAME_NOT_EXISTED;
		} else {		
			info.setDatabaseId(this.getID());
			int rc = modifyTable(info, (byte)0);	
			if (rc != 0)
				return rc;
			//更新缓存
			if (info.getTableId() > 0)
				table.setTableInfo(info);		
		}
		return 0;
	}
	
	/**
	 * Connects to the address, port and timeout held by the connection, sends one modify request
	 * with the session id, and reads one acknowledgement. A negative header error code is returned
	 * as it is; otherwise the returned id is written into info. Any exception, including a failed
	 * send or a null acknowledgement, becomes the network IO error code. The streams and the
	 * socket are always closed in finally.
	 */
	private int modifyTable(TableInfo info, byte action) {
		int         result         = 0;
		InetAddress inetaddr       = null;
		Socket      ioSocket       = null;
		DataOutputStream out         = null;
		DataInputStream in          = null;

		try {
			inetaddr = parent.getConnect().getInetAddress();
			if (parent == null || inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in  = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_table_modify_req(info, action, this.getConnect().sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				throw new Exception("sendRequest failed!");
			} else {
				request = null;
			}

			TableModifyAck ack = ParseAcknowledge.receveTableModifyAck(in);
			if (ack == null) {
				throw new Exception("receiveResponse failed!");
			} else {
				if (ack.getMsgHeader().getErrCode() < 0) {
					result = ack.getMsgHeader().getErrCode();
				} else {
					info.setTableId(ack.getId());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Sends the qualified name "DBNAME.tableName". The reply body is a run of fixed-size table
	 * records, so the count is bodyLen / tableLen; a body of 3*tableLen gives 3 records, and any
	 * bytes after the last whole record are read but not parsed. Each record whose read returns 0
	 * is cached. It returns 0 even when no record came back.
	 */
	private int queryTable(String tableName) {
		int       result      = 0;
		InetAddress inetaddr    = null;
		Socket      ioSocket    = null;
		DataOutputStream out    = null;
		DataInputStream in      = null;

		try {
			inetaddr = parent.getConnect().getInetAddress();
			if (parent == null || inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in  = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_table_query_by_name_req(databaseInfo.getDatabaseName() + "." + tableName, this.getConnect().sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				throw new Exception("sendRequest failed!");
			} else {
				request = null;
			}

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new Exception("receiveResponse failed!");
			} else {
				if (ack.getMsgHeader().getErrCode() < 0) {
					result = ack.getMsgHeader().getErrCode();
				} else {
					int len = ack.getMsgHeader().getMsgBodyLen();
					int table_num = len / ConstantValue.tableLen;
					byte[] buf = new byte[len];
					// The whole body is read into buf before any record is parsed, because each
					// record is sliced from it by index.
					DataReadHandle.readBytes(in, buf, 0, len);
                    for(int i = 0; i < table_num; i++) {
                        DBTable table = new DBTable(this);
						int rev = table.read(i, buf);
					    if (rev == 0) {
					    	addToLocalCache(table);
					    }
                    }
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Same exchange as the name query, but the request carries only the numeric id; the matching
	 * records are cached the same way.
	 */
	private int queryTable(int tableID) {
		int       result      = 0;
		InetAddress inetaddr    = null;
		Socket      ioSocket    = null;
		DataOutputStream out    = null;
		DataInputStream in      = null;

		try {
			inetaddr = parent.getConnect().getInetAddress();
			if (parent == null || inetaddr == null) {
				throw new Exception("getInetAddress failed!");
			}
			ioSocket = new Socket(inetaddr, parent.getConnect().port);
			ioSocket.setSoTimeout(parent.getConnect().timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in  = new DataInputStream(ioSocket.getInputStream());

			byte[] request = BuildRequest.BuildMessage_table_query_by_id_req(tableID, this.getConnect().sessionid);

			if (!BuildRequest.sendRequest(out, request)) {
				throw new Exception("sendRequest failed!");
			} else {
				request = null;
			}

			CommonAck ack = ParseAcknowledge.recieveCommonAck(in);
			if (ack == null) {
				throw new Exception("receiveResponse failed!");
			} else {
				if (ack.getMsgHeader().getErrCode() < 0) {
					result = ack.getMsgHeader().getErrCode();
				} else {
					int len = ack.getMsgHeader().getMsgBodyLen();
					int table_num = len / ConstantValue.tableLen;
					byte[] buf = new byte[len];
					DataReadHandle.readBytes(in, buf, 0, len);
                    for(int i = 0; i < table_num; i++) {
                        DBTable table = new DBTable(this);
						int rev = table.read(i, buf);
					    if (rev == 0) {
					    	addToLocalCache(table);
					    }
                    }
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = ConstantValue.ERROR_NETWORK_IO_FAILED;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
				if (ioSocket != null)
					ioSocket.close();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Record pos starts at pos*databaseLen in buff; pos 2 starts at offset 2*databaseLen. Replaces
	 * databaseInfo with a new object and always returns 0.
	 */
	public int read(int pos, byte[] buff) {
		byte[] tmp = new byte[ConstantValue.databaseLen];
		System.arraycopy(buff, pos * ConstantValue.databaseLen, tmp, 0, ConstantValue.databaseLen);
		this.databaseInfo = new DatabaseInfo(tmp);
		return 0;
	}
	
	/**
	 * Takes the same slice as read() but reloads the existing DatabaseInfo in place, so any code
	 * holding that object sees the new values; databaseInfo must not be null.
	 */
	public int reloadInfo(int pos, byte[] buff) {
		byte[] tmp = new byte[ConstantValue.databaseLen];
		System.arraycopy(buff, pos * ConstantValue.databaseLen, tmp, 0, ConstantValue.databaseLen);
		this.databaseInfo.reloadInfo(tmp);
		return 0;
	}
	
    public DatabaseInfo getDatabaseInfo() {
    	return databaseInfo;
    }
	
    /**
     * A database named exactly "PUBLIC" is skipped. The method writes the opening Database tag
     * with attributes escaped by DBPoint.xmlAttr, then each table's own export in ascending id
     * order, then the closing tag. Write errors are printed and not passed on, so the tables are
     * still written even if the opening tag failed.
     */
    public void exportToFile(FileWriter out) {
    	if (databaseInfo.getDatabaseName().equals("PUBLIC"))
    		return ;
    	Vector commonVector=new Vector();  	
		try {
			out.write("\t<Database id=\"" + databaseInfo.getDatabaseId() + 
		              "\" name=\"" + DBPoint.xmlAttr(databaseInfo.getDatabaseName()) + 
		              "\" aliasName=\"" + DBPoint.xmlAttr(databaseInfo.getDatabaseAliasName()) + 
		              "\" desc=\"" + DBPoint.xmlAttr(databaseInfo.getDatabaseDesc()) + "\">\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		String key;
        for (Enumeration enu = tableByNameList.keys(); enu.hasMoreElements();) {
            key = (String) enu.nextElement();
            DBTable table = tableByNameList.get(key);
	  		commonVector.add(table);
        }
		// Hashtable order is unspecified, so the tables are sorted here to give the same output on
		// every run.
		Comparator ct = new TableCompare();
		Collections.sort(commonVector, ct);
		for (int i = 0; i < commonVector.size() ; i++) {
			DBTable table = (DBTable) commonVector.get(i);
			table.exportToFile(out);
		}

		try {
			out.write("\t</Database>\n");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    /**
     * Empties both maps; later lookups then go back to the server.
     */
    public void clearLocalCache() {
    	tableByNameList.clear();
    	tableByIdList.clear();
    }


	/**
	 * Orders tables by ascending id. It compares the ids directly instead of subtracting them, so
	 * large ids of opposite sign cannot overflow.
	 */
	class TableCompare implements Comparator {
		public int compare(Object o1, Object o2) {
		 DBTable e1 = (DBTable) o1;
		 DBTable e2 = (DBTable) o2;
		 if (e1.getID() > e2.getID()) {
			 return 1;
		 } else {
			 if (e1.getID() < e2.getID()) {
			 return -1;
			 } else {
			 return 0;
			 }
		 }
		}
	}
    
	public int getCreateTime() {
		return databaseInfo.getCreateTime();
	}
}
