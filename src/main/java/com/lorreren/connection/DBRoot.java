/*
 * Keeps, per connection name, one cache of a remote server's databases (DBase) and their tables
 * (DBTable), filled over short-lived TCP sockets. A static registry maps each connect name to one
 * DBRoot. A new root loads databases, then each database's tables, then points when the connection
 * is cacheable, and starts a Loader thread that retries while no database is cached. Each network
 * method opens its own socket to myConn's address and port, sets myConn's timeout, sends one
 * request tagged with myConn.sessionid, and reads an acknowledgement. The acknowledgement header
 * carries an error code, negative on failure, and a body length; fixed-size records are then
 * parsed from the body. Methods return 0 on success, the server's negative code, or
 * ConstantValue.ERROR_NETWORK_IO_FAILED when anything throws.
 */
package com.lorreren.connection;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.DatabaseInfo;
import com.lorreren.driver.common.PointInfo;
import com.lorreren.driver.common.PointsResultSet;
import com.lorreren.driver.common.QueryPointsParameter;
import com.lorreren.driver.common.RootInfo;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.DatabaseModifyAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.RootQueryAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class DBRoot
{
	/** 当前root属于哪一个connect */
	private DBConnect myConn=null;

	
	/**
	 * Registry of roots by connect name; every method shown reads or writes it only inside
	 * synchronized(connectNameToRootMapLock), so a lookup and the put that follows it cannot
	 * interleave with another thread's.
	 */
	private static Hashtable<String,DBRoot> connectNameToRootMap=new Hashtable<String,DBRoot>(); /**String 连接名，DBRoot*/
	
	/** 用work synchronize(connectNameToRootMapLock)代码段,用与对connectNameToRootMap的访问控制*/
	private static Object connectNameToRootMapLock=new Object(); 

	/**	字典:  <binary(64)> name->DBase*/
	private Hashtable<String,DBase> nameToDBaseMap =new Hashtable<String,DBase>(); 

	/**
	 * Set to true only when init finishes every step; no code shown ever sets it back to false.
	 */
	private boolean loaded=false;         // 是否被加载

	/**
	 * While true, getObjectFromDB returns without touching the server.
	 */
	private boolean paused=false;

	/**
	 * Background retry thread; setPaused replaces it with a new one on resume.
	 */
	private Loader loader;
			
	private DBRoot()
	{
	
	}
	
	/**
	 * The first full load runs on the caller's thread, and inside getInstance that happens while
	 * the registry lock is held, so other lookups wait for these network calls. The Loader is
	 * started afterwards to keep retrying if that load left the database map empty.
	 */
	private DBRoot(DBConnect connection)
	{

		myConn=connection;
		
		init();
		
		loader =new Loader();
        loader.start();
        
	}

	
	/**
	 * Returns the registered root for this connection's name, creating and loading one on first
	 * use. An existing root is only rebound to the given connection and is not reloaded, so its
	 * caches keep the data fetched through the old connection.
	 */
	public static DBRoot getInstance(DBConnect connection)
	{
		synchronized(connectNameToRootMapLock)
		{
			
			DBRoot root =connectNameToRootMap.get(connection.getHostInfo().getConnectName() );
			if(root==null)
			{
				root =new DBRoot(connection);
				connectNameToRootMap.put(connection.getHostInfo().getConnectName(),root);
			}
			else
			{
				root.setDBConnect( connection );
			}
			return root;
		}
		
	} 
	
	/*
	 * 更新当前root使用的连接
	 */
	private void setDBConnect( DBConnect connection )
	{
		myConn=connection;	
	}	
			

	/**
	 * Unlike the DBConnect overload, this never rebinds an existing root. For an unknown name it
	 * asks DBConnectManager for a connection and returns null when there is none.
	 */
	public static DBRoot getInstance(String connectName)
	{
		synchronized(connectNameToRootMapLock)
		{
			
			DBRoot root =connectNameToRootMap.get(connectName);
			if(root==null)
			{
				// A null here means no connection is registered under this name, so no root is
				// created or registered.
				DBConnect connection = DBConnectManager.getInstance().getConnect(connectName);
				if(connection==null)
				  return null;
				root =new DBRoot(connection);
				connectNameToRootMap.put(connection.getHostInfo().getConnectName(),root);
			}
			return root;
		}
		
	} 
	
	/**
	 * Only removes the registry entry. The root's Loader thread and caches are left as they are,
	 * and callers still holding the object can keep using it. Returns true only if a root was
	 * registered under the name.
	 */
	public boolean deleteRootByName(String connectName)
	{
		synchronized(connectNameToRootMapLock)
		{
			if(connectNameToRootMap.containsKey(connectName))
			{
				DBRoot root=connectNameToRootMap.remove(connectName );
				if(root!=null)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	public DBConnect getConnect()
	{
		return myConn;
	}

	/**
	 * Repeats the full init load; it does nothing while paused.
	 */
	public void getObjectFromDB()
	{
        if(paused){
            return;
        }
        init();
	}

    /**
     * Pausing interrupts the current Loader, which only wakes it from its sleep. Its loop still
     * runs while the map is empty, but each getObjectFromDB call returns at once because paused is
     * set just after. Resuming always starts a fresh Loader. Calls that repeat the current state
     * change nothing.
     */
    public synchronized void setPaused(boolean _paused)
    {
        if(!paused&&_paused){
            loader.interrupt();
        }
        else if(paused&&!_paused)
        {
            loader =new Loader();
            loader.start();
        }
        paused=_paused;
    }

	/**
	 * The steps must run in this order: tables are fetched only for databases already in the map,
	 * and points only for tables already cached. The first step that returns non-zero ends the
	 * load and leaves loaded unchanged.
	 */
	public synchronized void init()
	{
		if(loadDBases()!=0)
			return;	
		if(loadDBTables()!=0)
			return;
		// Points are cached only for connections that report themselves cacheable.
		if(myConn.isCacheable())
		{
			if(loadPoints()!=0)
				return;
		}
		
		loaded=true;
	}

	/**
	 * Refreshes every registered root, doing databases, tables and points in that order, all under
	 * the registry lock. The first non-zero result returns immediately and skips the remaining
	 * steps and roots. Unlike init, reloadPoints runs whether or not the connection is cacheable.
	 */
	public static void reloadAllDBRoot()
	{
		synchronized(connectNameToRootMapLock)
		{
			Iterator<Map.Entry<String,DBRoot>> it = connectNameToRootMap.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry<String,DBRoot> item = it.next();
				if(item.getValue().reloadDBases()!=0)
					return;
				if(item.getValue().reloadDBTables()!=0)
					return;
				if(item.getValue().reloadPoints() !=0)
					return;
			}
			
			return;
		}
	}

	
	
	/**
	 * Synchronized like init, so a caller sees the flag written at the end of a completed load.
	 */
	public synchronized boolean isLoaded()
	{
		return loaded;
	} 
	
	
	/**
	 * Looks the name up upper-cased. On a miss it asks the server for that database and looks
	 * again, so a name the server does not know costs one round trip on every call. A null name
	 * returns null without any request.
	 */
	public DBase getDBaseByName(String dbname)
	{
		if( dbname !=null )
		{
			DBase dbase=nameToDBaseMap.get( dbname.toUpperCase() );
            if(dbase!=null)
                return dbase;

            //没有找到，进行查库
            int result=queryDatabase(dbname);
            // queryDatabase adds the records it receives under dbase.getName(), so the second
            // lookup succeeds only if that key equals the upper-cased name requested.
            if(result==0)
            {
                return nameToDBaseMap.get( dbname.toUpperCase() );
            }
            else
            {    
                return null;
            }
		}
		else
		{
			return null;
		}
	}

	/**
	 * Scans all cached databases for a matching ID, since the map is keyed by name. On a miss it
	 * asks the server by ID and scans again, returning null if the query fails or the ID is still
	 * absent.
	 */
	public DBase getDBaseByID(int id)
	{
		Iterator iter = nameToDBaseMap.keySet().iterator(); 
		
		while (iter.hasNext())
		{ 
		    String key = (String)iter.next(); 
		    DBase dbase = nameToDBaseMap.get(key);
		    if( dbase.getID() == id )
				return dbase;
		}
		//没有找到，进行查库
        int result = queryDatabase(id);

		// A successful query only adds or overwrites entries, so the rescan sees the old databases
		// plus whatever the server returned.
		if(result==0) 
		{
		    Iterator iter1 = nameToDBaseMap.keySet().iterator(); 
		
		    while (iter1.hasNext())
		    { 
		         String key1 = (String)iter1.next(); 
		         DBase dbase =nameToDBaseMap.get(key1);
		         if( dbase.getID() == id )
		     	   return dbase;
		    }
		}
		else
		{
			return null;
		}
		return null;
	}


	/**
	 * Returns a new Vector holding the cached DBase objects in the Hashtable's iteration order,
	 * which is unspecified. Adding to or removing from the Vector does not change the cache.
	 */
	public Vector<DBase> getDBases()
	{
		Vector v=new Vector();
		    Iterator iter = nameToDBaseMap.keySet().iterator(); 
		        
		    while (iter.hasNext())
		    { 
		         String key = (String)iter.next(); 
		         DBase value =nameToDBaseMap.get(key);
		         v.add( value );
		    }
		return v;
	}


	/**
	 * Sends an add (action 1). On success modifyDatabase has already written the server's returned
	 * ID into info. A negative ID is passed back as the result: an acknowledgement with ID -5 and
	 * no header error gives -5, while ID 12 gives 0.
	 */
	public int add(DatabaseInfo info)
	{
		int rc=modifyDatabase(info,(byte)1);		
		if(rc!=0)
			return rc;	
		
		// The DBase put into the cache by modifyDatabase remains there even when this returns a
		// negative ID.
		if( info.getDatabaseId()<0 )
			return info.getDatabaseId();
		else
			return 0;
	}


	/**
	 * Sends a delete (action 2). On success modifyDatabase also drops the upper-cased name from
	 * the cache.
	 */
	public int delete(DatabaseInfo info)
	{
		
        
		int rc=modifyDatabase(info,(byte)2);		
		if(rc!=0)
			return rc;	
		
		return 0;
	}
		
			
	/**
	 * Fills rootInfo_ from the server's root query reply through receveRootAck. Any exception,
	 * including a null reply or a failed send, becomes ERROR_NETWORK_IO_FAILED after its stack
	 * trace is printed.
	 */
	public int queryRoot(RootInfo rootInfo_)
	{
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;	
		
		try {
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");

			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out=new DataOutputStream(ioSocket.getOutputStream());
			in=new DataInputStream(ioSocket.getInputStream());
			
			// The request carries only the session ID.
			if(!(BuildRequest.sendRequest( out,BuildRequest.BuildMessage_root_query_req( myConn.sessionid) ) ) )
				throw new Exception("sendRequest failed!");

			RootQueryAck ack=ParseAcknowledge.receveRootAck(in,rootInfo_);
			if(ack==null)
				throw new Exception("receiveResponse failed!");

			if(ack.getMsgHeader().getErrCode()<0)
				result= ack.getMsgHeader().getErrCode();
			
		}		
		catch (Exception e) 
		{
			// Streams and socket are closed in the finally block, inner streams first, whichever
			// way the try ended.
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * 
	 * @param info
	 * @param action 0 更新，1 添加，2 删除
	 * @return
	 */
	public int modifyDatabase(DatabaseInfo info,byte action)
	{
		// Updates the local cache only after the server accepts the change, so a failed request
		// leaves the cache untouched. Exceptions are turned into ERROR_NETWORK_IO_FAILED without
		// printing anything.
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;	
		
		try {
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");

			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out=new DataOutputStream(ioSocket.getOutputStream());
			in=new DataInputStream(ioSocket.getInputStream());
			
			// The session ID is read through getConnect(), the same myConn used for the socket.
			byte[] request = BuildRequest.BuildMessage_database_modify_req(info,action,getConnect().sessionid);	
			if(!(BuildRequest.sendRequest( out,request ) ) )
				throw new Exception("sendRequest failed!");
			request=null;
	
			DatabaseModifyAck ack=ParseAcknowledge.receveDatabaseModifyAck(in);
			if(ack==null)
				throw new Exception("receiveResponse failed!");

			if(ack.getMsgHeader().getErrCode()<0)
			{
				result= ack.getMsgHeader().getErrCode();
			}
			else
			{		
				// The server's ID is written back into the caller's info for every action that
				// succeeds, delete included.
				info.setDatabaseId(ack.getId());
				
				// Update (0) and add (1) both replace any cached entry under the upper-cased name
				// with a new DBase built from info. Objects held from the old entry are no longer
				// in the map.
				if(action==1 || action==0)
                {   
					DBase dbase=new DBase(this,info);
					nameToDBaseMap.put(info.getDatabaseName().toUpperCase(),dbase);
				}
				else if( action==2 )
				{
					// Removal is by upper-cased name, so it only finds entries stored under that
					// key.
					nameToDBaseMap.remove(info.getDatabaseName().toUpperCase() );
				}
			}
		}
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}
    
   /**
    * Asks the server for one database by name and merges whatever records come back into the map
    * under dbase.getName(). Nothing is removed. A negative error code is returned as is, and
    * exceptions become ERROR_NETWORK_IO_FAILED.
    */
   public int queryDatabase(String databaseName) 
   {
       int result=0;   
       InetAddress inetaddr=null;
       Socket ioSocket=null;
       DataOutputStream out=null; 
       DataInputStream  in=null;   
       
       try {
           inetaddr = myConn.getInetAddress();
           if(inetaddr==null)
               throw new Exception("getInetAddress failed!");

           ioSocket = new Socket(inetaddr,myConn.port);
           ioSocket.setSoTimeout(myConn.timeOut);
           out=new DataOutputStream(ioSocket.getOutputStream());
           in=new DataInputStream(ioSocket.getInputStream());
           
           byte[] request = BuildRequest.BuildMessage_database_query_by_name_req(databaseName,getConnect().sessionid); 
           if(!(BuildRequest.sendRequest( out,request ) ) )
               throw new Exception("sendRequest failed!");
           request=null;

           CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
           if(ack==null)
               throw new Exception("receiveResponse failed!");

           if(ack.getMsgHeader().getErrCode()<0)
           {
               result= ack.getMsgHeader().getErrCode();
           }
           else
           {    
               // The whole body is read into one buffer before parsing, so the stream is left at
               // the end of this reply.
               int len=ack.getMsgHeader().getMsgBodyLen();
               // Integer division drops any trailing partial record. If databaseLen were 148, a
               // 300-byte body would give 2 records and leave 4 bytes unread by the loop.
               int database_num=len/ConstantValue.databaseLen; //每条数据库信息占148字节
               
               byte[] buf=new byte[len];
               DataReadHandle.readBytes(in, buf, 0, len);
           
               for( int i=0;i < database_num; i++)
               {
                   DBase dbase=new DBase(this);
                   int rev = dbase.read(i,buf);
                   // Records that DBase.read rejects (non-zero) are skipped, not reported.
                   if(rev==0 )  
                       nameToDBaseMap.put(dbase.getName(),dbase);
               }           
           }
       }     
       catch (Exception e) 
       {
           result=ConstantValue.ERROR_NETWORK_IO_FAILED;
       }
       finally
       {
           try 
           {
               if(in!=null)
                   in.close();
               if (out!=null)
                   out.close();
               
               if(ioSocket!=null)
                   ioSocket.close();
           }
           catch (Exception e) 
           {
               e.printStackTrace();
           }
       }

       return result;
   }
    
	/**
	 * Same as the by-name query, but the request names the database by ID. getDBaseByID depends on
	 * this merging results into the map so that its rescan can find them.
	 */
	public int queryDatabase(int databaseId)
	{
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;	
		
		try {
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");

			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out=new DataOutputStream(ioSocket.getOutputStream());
			in=new DataInputStream(ioSocket.getInputStream());
			
			byte[] request = BuildRequest.BuildMessage_database_query_by_id_req(databaseId,getConnect().sessionid);	
			if(!(BuildRequest.sendRequest( out,request ) ) )
				throw new Exception("sendRequest failed!");
			request=null;
	
			CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
			if(ack==null)
				throw new Exception("receiveResponse failed!");

			if(ack.getMsgHeader().getErrCode()<0)
			{
				result= ack.getMsgHeader().getErrCode();
			}
			else
			{	
		        int len=ack.getMsgHeader().getMsgBodyLen();
		        int database_num=len/ConstantValue.databaseLen; //每条数据库信息占148字节
			    
				byte[] buf=new byte[len];
		        DataReadHandle.readBytes(in, buf, 0, len);
			
	            for( int i=0;i < database_num; i++)
	            {
					DBase dbase=new DBase(this);
					int rev = dbase.read(i,buf);
					if(rev==0 )  
	    		  		nameToDBaseMap.put(dbase.getName(),dbase);
	            }			
			}
		}		
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * A null DBase returns ERROR_OBJECT_DATABASE_NOT_EXISTED without any network call. Otherwise
	 * it deletes through the database's own info.
	 */
	public int delete(DBase dbase)
	{
		if(dbase==null)
		{
			return ConstantValue.ERROR_OBJECT_DATABASE_NOT_EXISTED;	
		}

        int rc = delete(dbase.getDatabaseInfo());
        return rc;
	}

	
	
	
	/**
	 * Replaces the database map with the server's current list of databases. The map is cleared
	 * once the socket is open, so a failure after that point leaves it empty or partly filled. An
	 * empty map is what keeps the Loader retrying.
	 */
	private  int loadDBases() // 返回0，正常；　负值，错误
	{
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;		
		
		try {

			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");

			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out=new DataOutputStream(ioSocket.getOutputStream());
			in=new DataInputStream(ioSocket.getInputStream());
			
			// Clearing before the request means entries the server no longer lists do not survive.
			// Any DBase objects held elsewhere also drop out of the cache.
			nameToDBaseMap.clear();
			
			if(!(BuildRequest.sendRequest( out,BuildRequest.BuildMessage_eroot_child_req(myConn.sessionid) ) ) )
				throw new Exception("sendRequest failed!");
	
			CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
			if(ack==null)
				throw new Exception("receiveResponse failed!");

			if(ack.getMsgHeader().getErrCode()<0)
				result= ack.getMsgHeader().getErrCode();
			else
			{	
		        int len=ack.getMsgHeader().getMsgBodyLen();
		        // Records are numbered 0..database_num-1, and DBase.read takes the index together
		        // with the shared buffer.
		        int database_num=len/ConstantValue.databaseLen; //每条数据库信息占148字节
			    
				byte[] buf=new byte[len];
		        DataReadHandle.readBytes(in, buf, 0, len);
			
	            for( int i=0;i < database_num; i++)
	            {
					DBase dbase=new DBase(this);
					int rev = dbase.read(i,buf);
					if(rev==0 )  
	    		  		nameToDBaseMap.put(dbase.getName(),dbase);
	            }			
			}
		}		
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Merges instead of clearing. A database that is already cached keeps its DBase object and has
	 * only its info refreshed, so its cached tables stay in place for reloadDBTables. New names
	 * get fresh objects, and cached names missing from the reply are removed afterwards.
	 */
	private int reloadDBases() // 返回0，正常；　负值，错误
	{			
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;		
	
		try {

			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");

			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out=new DataOutputStream(ioSocket.getOutputStream());
			in=new DataInputStream(ioSocket.getInputStream());
			
			if(!(BuildRequest.sendRequest( out,BuildRequest.BuildMessage_eroot_child_req(myConn.sessionid) ) ) )
				throw new Exception("sendRequest failed!");
	
			CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
			if(ack==null)
				throw new Exception("receiveResponse failed!");

			if(ack.getMsgHeader().getErrCode()<0)
				result= ack.getMsgHeader().getErrCode();
			else
			{	
		        int len=ack.getMsgHeader().getMsgBodyLen();
		        int database_num=len/ConstantValue.databaseLen; //每条数据库信息占148字节
			    
				byte[] buf=new byte[len];
		        DataReadHandle.readBytes(in, buf, 0, len);
			
				// Collects every name in the reply so that the pass below can tell which cached
				// entries have disappeared on the server.
				ArrayList<String> newDbaseNameArray=new ArrayList<String>();
				
	            for( int i=0;i < database_num; i++)
	            {
	            	String name =DatabaseInfo.getName(i,buf);
	            	newDbaseNameArray.add( name );
	            	// The match uses the name read straight from the record, with no upper-casing,
	            	// so it must equal the stored key exactly.
	            	if(nameToDBaseMap.containsKey( name ))
	            	{
	            		DBase dbase=nameToDBaseMap.get( name );
	            		dbase.reloadInfo(i,buf);
	            	}
	            	else
	            	{
						DBase dbase=new DBase(this);
						dbase.read(i,buf);		
	    		  		nameToDBaseMap.put(dbase.getName(),dbase);
	            	}
	            }
	            
	            //删除服务器上已不存在的数据库
	            Iterator<Map.Entry<String,DBase>> it = nameToDBaseMap.entrySet().iterator();
	            // Removal goes through the iterator, which avoids a
	            // ConcurrentModificationException while walking the map.
	            while(it.hasNext())
	            {
	            	 Map.Entry<String,DBase> item = it.next();
	            	 if(!newDbaseNameArray.contains(item.getKey()))
	            	 {
	            		 it.remove();
	            	 }
	            }
	            
			}
		}		
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}
	
	/**
	 * Uses one socket for all databases: for each cached database it sends a child request and
	 * reads that reply before sending the next. Each request therefore pairs with the reply that
	 * follows it on the same stream.
	 */
	public int loadDBTables() // 返回0，正常；　负值，错误
	{
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;		
		
		try 
		{
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");
			
			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());
			
		    // Only databases already in the map are visited, so loadDBases must have run first.
		    Iterator iter = nameToDBaseMap.keySet().iterator(); 
		    while (iter.hasNext())
		    { 
		         String key = (String)iter.next(); 
		         DBase dbase =nameToDBaseMap.get(key);
		        		
				if(!(BuildRequest.sendRequest( out,BuildRequest.BuildMessage_edatabase_child_req(dbase.getID(),myConn.sessionid) ) ) )
					throw new Exception("sendRequest failed!");
				
				CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
				if(ack==null)
					throw new Exception("receiveResponse failed!");
	
				// An error for one database is recorded but the loop continues with the next, so
				// the result is the last error code seen. Databases processed after it still get
				// their tables loaded.
				if(ack.getMsgHeader().getErrCode()<0)
					result= ack.getMsgHeader().getErrCode();
				else
				{	
			        int len=ack.getMsgHeader().getMsgBodyLen();
			        int table_num=len/ConstantValue.tableLen; //每条表信息占152字节
			    
					byte[] buf=new byte[len];
			        DataReadHandle.readBytes(in, buf, 0, len);
				
					// The table cache of this database is emptied only once a reply was accepted.
					// A failed database keeps its previous tables.
					dbase.clearLocalCache();
				    for( int i=0;i < table_num; i++)
		            {
						DBTable table =new DBTable( dbase );
						int rev = table.read(i,buf);
						if(rev==0)
							dbase. addToLocalCache(table);
		            }
					
				}
		    }

		} 
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Refreshes each cached database's tables in place over one shared socket. A table already
	 * cached under the same upper-cased name or the same ID first gets its info reloaded, and then
	 * both index maps are pointed at the newly read object. Tables absent from the reply are
	 * dropped from both maps.
	 */
	public  int reloadDBTables() // 返回0，正常；　负值，错误
	{
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;		
		
		try 
		{
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");
			
			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out = new DataOutputStream(ioSocket.getOutputStream());
			in = new DataInputStream(ioSocket.getInputStream());

		    Iterator iter = nameToDBaseMap.keySet().iterator(); 
		    while (iter.hasNext())
		    { 
		         String key = (String)iter.next(); 
		         DBase dbase =nameToDBaseMap.get(key);
		        		
				if(!(BuildRequest.sendRequest( out,BuildRequest.BuildMessage_edatabase_child_req(dbase.getID(),myConn.sessionid) ) ) )
					throw new Exception("sendRequest failed!");
				
				CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
				if(ack==null)
					throw new Exception("receiveResponse failed!");
	
				if(ack.getMsgHeader().getErrCode()<0)
				{
					result= ack.getMsgHeader().getErrCode();
                    // Unlike loadDBTables, the first error stops the loop, so later databases keep
                    // their old tables.
                    break;
                }
				else
				{	
			        int len=ack.getMsgHeader().getMsgBodyLen();
			        int table_num=len/ConstantValue.tableLen; //每条表信息占152字节
			    
					byte[] buf=new byte[len];
			        DataReadHandle.readBytes(in, buf, 0, len);
				
					ArrayList<String> newDBTableNameArray=new ArrayList<String>();
					ArrayList<Integer> newDBTableIdArray=new ArrayList<Integer>();
					
				
					// Only records that DBTable.read accepts (0) are listed as present, so a
					// rejected record's cached table is removed by the passes below.
					for(int i=0;i < table_num; i++)
	            	{
					    DBTable dbtable=new DBTable(dbase);
					    int rev = dbtable.read(i,buf);
					    if(rev==0)
					    {
					        String upperName = dbtable.getName().toUpperCase();
	            	        newDBTableNameArray.add( upperName );
			                newDBTableIdArray.add( dbtable.getID() );

					        // The old objects are refreshed before being replaced, so code still
					        // holding them sees the new info. After this block the maps hold the
					        // new object under both keys.
					        if(dbase.tableByNameList.containsKey( upperName ))
						    {
							   dbase.tableByNameList.get( upperName ).reloadInfo(i,buf);
						    }
		
						    if(dbase.tableByIdList.containsKey( dbtable.getID() ))
						    {
							   dbase.tableByIdList.get( dbtable.getID() ).reloadInfo(i,buf);
						    }
		
		                    // Removing first clears a stale pairing before the put. For example, a
		                    // table renamed from A to B with ID 7 is removed under ID 7 and then
		                    // stored under B and 7. The entry left under A is removed by the name
		                    // pass below.
		                    dbase.tableByNameList.remove( upperName );
		                    dbase.tableByIdList.remove( dbtable.getID() );
					        dbase.tableByNameList.put( upperName ,dbtable );
					        dbase.tableByIdList.put(dbtable.getID(),dbtable);
					    }
					}

		            // Name keys are upper-cased, as are the names just read, so a table whose name
		            // arrives in lower or mixed case stays in the cache.
		            Iterator<Map.Entry<String,DBTable>> it = dbase.tableByNameList.entrySet().iterator();
	            	while(it.hasNext())
	            	{
	            		 Map.Entry<String,DBTable> item = it.next();
	            		 if(!newDBTableNameArray.contains(item.getKey()))
	            			 it.remove();
	            	}

		            // The ID index is pruned the same way, against the IDs collected from accepted
		            // records.
		            Iterator<Map.Entry<Integer,DBTable>> it1 = dbase.tableByIdList.entrySet().iterator();
	            	while(it1.hasNext())
	            	{
	            		 Map.Entry<Integer,DBTable> item1 = it1.next();
	            		 if(!newDBTableIdArray.contains(item1.getKey()))
	            			 it1.remove();
	            	}
				}
		    }

		} 
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}	
	
	
	
	
	
	
	
	/**
	 * Sends the filter to the server and appends every returned point to pointResultSet.pointList.
	 * The list is not cleared first, so earlier contents remain. Exceptions, including those from
	 * expression lookups, become ERROR_NETWORK_IO_FAILED.
	 */
	public int queryPointsUseFilter(QueryPointsParameter queryPointsParameter,PointsResultSet pointResultSet)    
	{
		int result=0;	
		InetAddress inetaddr=null;
		Socket ioSocket=null;
		DataOutputStream out=null; 
		DataInputStream  in=null;	
		
		try {
			inetaddr = myConn.getInetAddress();
			if(inetaddr==null)
				throw new Exception("getInetAddress failed!");

			ioSocket = new Socket(inetaddr,myConn.port);
			ioSocket.setSoTimeout(myConn.timeOut);
			out=new DataOutputStream(ioSocket.getOutputStream());
			in=new DataInputStream(ioSocket.getInputStream());
			
			
			
			
			if(!(BuildRequest.sendRequest( out,BuildRequest.BuildMessage_query_points_req( queryPointsParameter,myConn.sessionid ) ) ) )
				throw new Exception("sendRequest failed!");
	
			CommonAck ack=ParseAcknowledge.recieveCommonAck(in);
			if(ack==null)
				throw new Exception("receiveResponse failed!");

			if(ack.getMsgHeader().getErrCode()<0)
				result= ack.getMsgHeader().getErrCode();
			else
			{	
		        int len=ack.getMsgHeader().getMsgBodyLen();
		        int point_num=len/ConstantValue.pointLen; //每条点信息占352字节
		        // The total number of candidate matches comes from the header's reserved field,
		        // separately from the number of records actually in the body.
		        pointResultSet.setCandidateCount(ack.getMsgHeader().getReserved());
			    
				byte[] buf=new byte[len];
		        DataReadHandle.readBytes(in, buf, 0, len);
			
	            for( int i=0;i < point_num; i++)
	            {
	            	// Each record is copied into its own pointLen-sized array, because PointInfo
	            	// is built from a single record. Record i starts at offset i*pointLen, so with
	            	// 352-byte records the third record starts at byte 704.
	            	byte[] pntInfo=new byte[ConstantValue.pointLen];
	            	System.arraycopy(buf, i*ConstantValue.pointLen, pntInfo, 0, ConstantValue.pointLen);
	            	PointInfo pointInfo =new PointInfo(pntInfo);
	            	if(pointInfo.getPointType()==ConstantValue.POINT_CAL) //计算点，读取表达式
	            	{
	            		// Calculation points need their expression fetched separately through
	            		// DBPoint using myConn; this happens while the current socket is still
	            		// open.
	            		DBPoint.getPointExpress(myConn,pointInfo);
	            	}
	            	// Points are added in reply order.
	            	pointResultSet.pointList.add(pointInfo);
	            }			
			}
		}		
		catch (Exception e) 
		{
			result=ConstantValue.ERROR_NETWORK_IO_FAILED;
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				if(in!=null)
					in.close();
				if (out!=null)
					out.close();
				
				if(ioSocket!=null)
					ioSocket.close();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}

		return result;
	}
   
	/**
	 *  load point describe even link data in db
	 * @return
	 */
	private int loadPoints()
	{
        
		// Walks every cached database and each of its tables. The first negative result from a
		// table is returned at once, leaving the remaining tables unloaded; non-negative results
		// are treated as success.
		Iterator iter = nameToDBaseMap.keySet().iterator(); 
		while (iter.hasNext())
		{ 
		    String key = (String)iter.next(); 
		    DBase dbase = nameToDBaseMap.get(key);
	
		    Vector vt=dbase.getDBTables();
		    for( int j=0;j < vt.size(); j++)
		    {
		   	    DBTable table=(DBTable)vt.elementAt(j);
		   	    int res = table.loadPoints();
		   	    // Only negative values count as failures here.
		   	    if(res<0)
                    return res;
		    }
		    
		}
		return 0;
	}
    
	/**
	 * Same walk as loadPoints, calling reloadPoints on each table and stopping at the first
	 * negative result.
	 */
	private int reloadPoints()
	{
		
		Iterator iter = nameToDBaseMap.keySet().iterator(); 
		while (iter.hasNext())
		{ 
		    String key = (String)iter.next(); 
		    DBase dbase = nameToDBaseMap.get(key);
	
		    Vector vt=dbase.getDBTables();
		    for( int j=0;j < vt.size(); j++)
		    {
		   	    DBTable table=(DBTable)vt.elementAt(j);
		   	    int res = table.reloadPoints();
		   	    if(res<0)
                    return res;
		    }
		    
		}
		return 0;
	}
	
    
	/**
	 * Builds a new Vector of the cached databases, in the Hashtable's enumeration order.
	 */
	public Vector<DBase> getDatabaseList() 
	{
		Vector<DBase> v=new Vector<DBase>();
		Enumeration enu = nameToDBaseMap.keys();
		            
		while(enu.hasMoreElements())
        {
        	String key =(String) enu.nextElement();
        	DBase value = nameToDBaseMap.get(key);
			v.add( value );
         }   
	
	return v;
	}	
	
	
	
	
	
	/**
	 * Background retry: once a second it repeats the full load for as long as the database map is
	 * empty. The thread ends after any database is cached, so a server with no databases keeps it
	 * polling.
	 */
	class Loader extends Thread
	{
		Loader()
		{
		    
		}
		
		public void run()
		{
			// The map size is read on each pass; a load that fills the map ends the loop.
			while(nameToDBaseMap.size()==0)
			{
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
				// An interrupted sleep also reaches this call. It is a no-op while paused, but it
				// runs the full load otherwise.
				getObjectFromDB();
			}
		}
	}
    
    /**
     * Writes the cached databases to the file in ascending ID order. Each DBase writes its own
     * part.
     */
    public void exportToFile(FileWriter file)
	{

		Vector<DBase> commonVector =new Vector<DBase>();
		Iterator iter = nameToDBaseMap.keySet().iterator();
		while(iter.hasNext())
		{
		    String key = (String)iter.next();
		    DBase dbase=nameToDBaseMap.get(key);
		    commonVector.add(dbase);
		}

		// The sort is done on a copied Vector, so the map itself is not reordered.
		Comparator ct = new   DatabaseCompare();
		Collections.sort( commonVector,ct );

   
		for( int i=0;i< commonVector.size();i++)
		{
		    DBase dbase = commonVector.get(i);
		    dbase.exportToFile(file);
		    
		}
		
	}

    
    public Object getSchema( String schemaName )
    {
        return null;
    }


    public int addSchema(DatabaseInfo databaseInfo)
    {
        return 0;
    }


    /**
     * Sorting with this comparator puts lower IDs first. For IDs 3 and 7 it returns -1. Using
     * explicit comparisons instead of subtraction avoids int overflow when the IDs are far apart.
     */
    class DatabaseCompare implements Comparator
	{
		/**
		 * 按数据库ID比较
		 * @param o1 一项
		 * @param o2 另一项
		 * @return int 0代表相等。1代表o1 > o2, -1代表o1 < o2
		 */
		 public int compare(Object o1, Object o2) 
		 {
			 DBase e1 = (DBase)o1;
			 DBase e2 = (DBase)o2;
		  
			 // Casting will throw ClassCastException for anything that is not a DBase.
			 if( e1.getID()   > e2.getID()  ) return 1;
			 if( e1.getID()   < e2.getID()  ) return -1;
		  
			 return 0; 
		 }
	}  
	
	
	
	
}
