/*
 * Talks to a remote server over TCP to list, create, modify and delete roles and to link actions
 * and objects to roles, and keeps a local cache of the roles it last read. Each network method
 * opens its own socket from the shared DBConnect (address, port, timeout and session id), sends
 * one request built by BuildRequest, reads one reply and closes everything in a finally block. The
 * constructor fills the cache at once. The lookup methods getRoleById, getRoleByName and
 * haveAction search only that cache, so they see server changes only after getRoleList runs again.
 * addRole and modifyRole first send the role itself, then send one link request per action and per
 * object through addAToB.
 */
package com.lorreren.driver.security.model;

import com.lorreren.connection.DBConnect;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.CommonAck;
import com.lorreren.driver.common.message.ack.ParseAcknowledge;
import com.lorreren.driver.common.message.ack.RoleAddAck;
import com.lorreren.driver.common.message.req.BuildRequest;
import com.lorreren.driver.security.bean.Role;
import com.lorreren.driver.util.DataReadHandle;
import com.lorreren.exception.DBException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

public class RoleDao
{
	/**
	 * Cache of roles from the last read by getRoleList; each read clears and refills it, and it is
	 * what the lookup methods search.
	 */
	private Vector<Role> roleList = new Vector<Role>();	
    /**
     * Supplies the server address, port, socket timeout and the session id that every request
     * carries.
     */
    DBConnect myConn = null;

	public RoleDao(DBConnect connect) throws DBException
	{
		this.myConn = connect; 
        // Loads the cache right away, so a server failure here makes the constructor throw
        // DBException.
        getRoleList();
	}
	
	/**
	 * Returns the cache object itself rather than a new list, so callers see later refills through
	 * the same reference.
	 */
	public Vector getRoleList() throws DBException
	{
		InetAddress inetaddr = null;
		Socket ioSocket = null;
		DataOutputStream out = null;
		DataInputStream in = null;

		try {			
			inetaddr = myConn.getInetAddress();
			
			if (inetaddr == null)				
				throw new Exception("getInetAddress failed!");

			// A new connection is made for each call; nothing stays open between requests.
			ioSocket = new Socket(inetaddr, myConn.port);

			// A read that waits longer than timeOut throws, and the catch below turns that into
			// DBException.
			ioSocket.setSoTimeout(myConn.timeOut);

			out = new DataOutputStream(ioSocket.getOutputStream());

			in = new DataInputStream(ioSocket.getInputStream());

			byte request[] = BuildRequest.BuildMessage_get_roles_req(myConn.sessionid);

			// On a failed send the method returns before the clear below, so the cache keeps its
			// previous contents.
			if (!BuildRequest.sendRequest(out, request)) {
				System.err.println("BuildMessage_get_roles_req sendRequest failed!");
				return this.roleList;
			}
		    request = null;
			// Reply layout: a count, then an id for each entry; only entries whose id is above
			// zero carry further fields, so for a zero or negative id nothing else is read and the
			// loop moves on to the next id.
			int nroles = in.readInt();
			
			String rolename = null;
			String rolememo = null;
			
			// The cache is cleared only after the request went out; a count of zero or less leaves
			// it empty, and if parsing fails partway it holds just the roles read before the
			// failure.
			this.roleList.clear();

			for(int i = 0; i < nroles; i++) {	
				int rid = in.readInt();
				
				if(rid > 0) {
					rolename = DataReadHandle.readCString(in);
					
					if(rolename != null)
						rolename = rolename.trim();
					
					rolememo = DataReadHandle.readCString(in);
					
					if(rolememo != null)
						rolememo = rolememo.trim();
					
					Role role = new Role();
					
					role.setId(rid);
					role.setRoleName(rolename);
					role.setMemo(rolememo);
					int status = in.readInt();
					role.setStatus(status);
					
					// Each of the three lists read here is an int count followed by that many int
					// ids, in the order roles, actions, objects; for example, a count of 2
					// followed by 4 and 9 adds ids 4 and 9.
					int rolenum = in.readInt();
					
					for(int j = 0; j < rolenum; j++){
						int roleid = in.readInt();
						role.getRoleList().add(roleid);
					}
					
				    int actionnum = in.readInt();
					
					for(int j = 0; j < actionnum; j++){
						int actionid = in.readInt();
						role.getActionList().add(actionid);
					}
					
					int objectnum = in.readInt();
					
					for(int j = 0; j < objectnum; j++){
						int objectid = in.readInt();
						role.getObjectList().add(objectid);
					}
					this.roleList.add(role);
				}				
			}					
        } catch (Exception e) {
        	// Any failure, including a failed address lookup or a read timeout, is reported as
        	// DBException carrying the original message.
        	e.printStackTrace();
        	throw new DBException(e.getMessage());
       }
		finally
		{
		  // Close failures are only printed, so they never replace the method's result or
		  // exception.
		  try
			{
				if (in != null) 
                    in.close();
				
				if (out != null) 
				    out.close();
				
				if (ioSocket != null) 
				    ioSocket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
        return roleList;
	}
	
	/**
	 * Matches on the decimal text of the id: for id 7 the string "7" matches but "07" or " 7" do
	 * not; returns null when no cached role matches.
	 */
	public Role getRoleById(String roleid){
		for(int i = 0; i < this.roleList.size(); i++) {
			Role role = this.roleList.get(i);		
		
			if((role.getId() + "").equals(roleid)) 
				return role;
		}
		
		return null;
	}
	
	/**
	 * Exact, case-sensitive name match over the cache; returns null when none matches.
	 */
	public Role getRoleByName(String rolename){
		for(int i = 0; i < this.roleList.size(); i++) {
			Role role = this.roleList.get(i);		
		
			if(role.getRoleName().equals(rolename)) 
				return role;
		}
		
		return null;
	}

	/**
	 * Returns 0 on success or the first nonzero code. The role must be sent first because
	 * addRoleInfor stores the server-assigned id in the role, and every link request below uses
	 * that id. Links already sent before a failing one are not undone here.
	 */
	public int addRole(Role role) throws DBException
	{
		int res;
		
		res = addRoleInfor(role);

		if(res != 0)
			return res;
		
		List roleList = role.getRoleList();
		
		for(int i = 0; i < roleList.size(); i++) {
		}

		List actionList = role.getActionList();
		
		for(int i = 0; i < actionList.size(); i++) {
			res = addActionToRole(role.getId(), actionList.get(i).toString());
			if(res != 0)
				return res;
		}
		
		List objectList = role.getObjectList();
		
		for(int i = 0; i < objectList.size(); i++) {
			res = addObjectToRole(role.getId(), objectList.get(i).toString());
			if(res != 0)
				return res;
		}
		
		return 0;
	}
	
	/**
	 * Result codes: ERROR_SOCKET_SEND_FAILED if the request cannot be written,
	 * ERROR_SOCKET_RECIEVE_FAILED if no acknowledgement is parsed, the header's error code when it
	 * is negative, and otherwise 0 after the role's id is set from the reply.
	 */
	private int addRoleInfor(Role role) throws DBException
	{
        int result = 0;
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try
        {
             inetaddr = myConn.getInetAddress();

              if (inetaddr == null)
                    throw new Exception("getInetAddress failed!");

              ioSocket = new Socket(inetaddr, myConn.port);

              ioSocket.setSoTimeout(myConn.timeOut);

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_role_add_req(role,myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request)) {
                   return ConstantValue.ERROR_SOCKET_SEND_FAILED;
              } else
              {
                   request = null; 
                   RoleAddAck ack = ParseAcknowledge.recieveRoleAddAck(in);

                   if (ack == null){
                        return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
                   }
                   else
                   {
                        if (ack.getMsgHeader().getErrCode() < 0)
                             return ack.getMsgHeader().getErrCode();
                        else{
                        	int id = ack.getId();
                        	
                        	// Writes the id back into the caller's Role object, which addRole then
                        	// uses for the link requests.
                        	role.setId(id);
                        	                        	
                        	return result;
                        }
                   }
              }
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             throw new DBException(e.getMessage());
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
                  if (out != null)
                       out.close();
                  if (ioSocket != null)
                       ioSocket.close();
             } catch (Exception e) {
                   e.printStackTrace();
             }
	   }
 
    }

	/**
	 * Same result codes as addRoleInfor, but with a plain acknowledgement that carries no id; the
	 * local cache is not changed.
	 */
	public int deleteRole(Role role) throws DBException
	{
 		int result = 0;
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try
        {
             inetaddr = myConn.getInetAddress();

              if (inetaddr == null)
                    throw new Exception("getInetAddress failed!");

              ioSocket = new Socket(inetaddr, myConn.port);

              ioSocket.setSoTimeout(myConn.timeOut);

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_role_delete_req(role,myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request)) {
                   return ConstantValue.ERROR_SOCKET_SEND_FAILED;
              } else
              {
                   request = null; 
                   CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

                   if (ack == null){
                        return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
                   }
                   else
                   {
                        if (ack.getMsgHeader().getErrCode() < 0)
                             return ack.getMsgHeader().getErrCode();
                        else{
                        	return result;
                        }
                   }
              }
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             throw new DBException(e.getMessage());
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
                  if (out != null)
                       out.close();
                  if (ioSocket != null)
                       ioSocket.close();
             } catch (Exception e) {
                   e.printStackTrace();
             }
	   }
	}
	
	/**
	 * Sends only the role itself; modifyRole calls this before sending the action and object
	 * links.
	 */
	public int modifyRoleDo(Role role) throws DBException
	{
		int result = 0;
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try
        {
             inetaddr = myConn.getInetAddress();

              if (inetaddr == null)
                    throw new Exception("getInetAddress failed!");

              ioSocket = new Socket(inetaddr, myConn.port);

              ioSocket.setSoTimeout(myConn.timeOut);

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_role_modify_req(role,myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request)) {
                   return ConstantValue.ERROR_SOCKET_SEND_FAILED;
              } else
              {
                   request = null; 
                   CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

                   if (ack == null){
                        return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
                   }
                   else
                   {
                        if (ack.getMsgHeader().getErrCode() < 0)
                             return ack.getMsgHeader().getErrCode();
                        else{
                        	return result;
                        }
                   }
              }
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             throw new DBException(e.getMessage());
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
                  if (out != null)
                       out.close();
                  if (ioSocket != null)
                       ioSocket.close();
             } catch (Exception e) {
                   e.printStackTrace();
             }
	   }
	}
	
	/**
	 * Uses the id already stored in the role, since nothing here assigns one. After the modify
	 * request it sends an add-link request for each action and then for each object, stopping at
	 * the first nonzero code.
	 */
	public int modifyRole(Role role) throws DBException
	{
		int res;
		
		res = modifyRoleDo(role);

		if( res != 0)
			return res;
		
		List roleList = role.getRoleList();
		
		for(int i = 0; i < roleList.size(); i++) {
		}

		List actionList = role.getActionList();
		
		for(int i = 0; i < actionList.size(); i++) {
			res = addActionToRole(role.getId(), actionList.get(i).toString());
			if(res != 0)
				return res;
		}

		List objectList = role.getObjectList();
		
		for(int i = 0; i < objectList.size(); i++) {
			res = addObjectToRole(role.getId(), objectList.get(i).toString());
			if(res != 0)
				return res;
		}
		
		return 0;
	}
	
	// 1365: request id for linking an action to a role
	public int addActionToRole(int roleId, String actionId)throws NumberFormatException,DBException
	{
		// Integer.parseInt throws NumberFormatException for text that is not a decimal int, before
		// any request is sent; for example, "12" becomes 12 but "a1" throws.
		return addAToB(roleId, Integer.parseInt(actionId), ConstantValue.EV_EBASE_ROLE_ADD_ACTION_TO_ROLE_REQ);
	}

	// 1366: request id for linking an object to a role
	public int addObjectToRole(int roleId, String objectId)throws NumberFormatException,DBException
	{	
		return addAToB(roleId, Integer.parseInt(objectId), ConstantValue.EV_EBASE_ROLE_ADD_OBJECT_TO_ROLE_REQ);
	}
	
	/**
	 * Exits at once with status 0.
	 */
	public static void main(String args[])
	{		    
		System.exit(0);
	}
	
	/**
	 * Expects the string form of each element to be the id of a cached role, since the lookup
	 * result is used directly. Returns true as soon as one of those roles has the action, and
	 * false for an empty list.
	 */
	public boolean haveAction(List inRoleList, int actionId)
	{
		for(int i = 0; i < inRoleList.size(); i++){
			Role role = getRoleById(inRoleList.get(i).toString());
			
			if(role.haveAction(actionId))
				return true;
	   }
		return false;
	}
	
	/**
	 * Generic link request in which requestId selects what the server links; both callers here
	 * pass the role id as fromId and the action or object id as toId. Result codes are the same as
	 * addRoleInfor, and exceptions become DBException.
	 */
	public int addAToB(int fromId, int toId, short requestId) throws DBException
	{
		int result = 0;
        InetAddress inetaddr = null;
        Socket ioSocket = null;
        DataOutputStream out = null;
        DataInputStream in = null;

        try
        {
             inetaddr = myConn.getInetAddress();

              if (inetaddr == null)
                    throw new Exception("getInetAddress failed!");

              ioSocket = new Socket(inetaddr, myConn.port);

              ioSocket.setSoTimeout(myConn.timeOut);

              out = new DataOutputStream(ioSocket.getOutputStream());

              in = new DataInputStream(ioSocket.getInputStream());

              byte request[] = BuildRequest.BuildMessage_security_add_a_to_b_req(fromId, toId, requestId, myConn.sessionid);

              if (!BuildRequest.sendRequest(out, request)) {
                   return ConstantValue.ERROR_SOCKET_SEND_FAILED;
              } else
              {
                   request = null; 
                   CommonAck ack = ParseAcknowledge.recieveCommonAck(in);

                   if (ack == null){
                        return ConstantValue.ERROR_SOCKET_RECIEVE_FAILED;
                   }
                   else
                   {
                        if (ack.getMsgHeader().getErrCode() < 0)
                             return ack.getMsgHeader().getErrCode();
                        else{
                        	return result;
                        }
                   }
              }
        }
        catch (Exception e)
        {
             result = ConstantValue.ERROR_NETWORK_IO_FAILED;
             e.printStackTrace();
             throw new DBException(e.getMessage());
        }
        finally {
             try {
                  if (in != null){
                       in.close();		
                  }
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
