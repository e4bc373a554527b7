/*
 * Decodes the extended registration reply from a raw message buffer. MessageHeader parses the
 * header, and the body is then read at fixed offsets starting at byte 56: eight little-endian
 * ints, then two 64-byte strings. The constructor sets every field once, and getters expose them.
 * Only the header has a setter.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class RegisterInfoEx2Ack 
{
    MessageHeader msgHeader;	//消息头
    
    int registerDay;			/*注册日期*/
    int	expireDay;				/*过期日期*/
    int maxDatabaseCount;
    int maxTableCount;
    int maxPointCount;
    int	maxGatewayCount;
	int maxDiagramCount;
    int	status;						/*状态*/
    String machineInfo;   
    String registerCode;
    
    
    public int getStatus()
    {
    	return this.status;
    }
    
    public String getMachineInfo()
    {
    	return this.machineInfo;
    }
    
    public String getRegisterCode()
    {
    	return this.registerCode;
    }
    
    public int getRegisterDay()
    {
    	return this.registerDay;
    }
    
    public int getExpireDay()
    {
    	return this.expireDay;
    }

	
	public int getMaxPointCount() {
		return this.maxPointCount;
	}

	public int getMaxDatabaseCount() {
		return this.maxDatabaseCount;
	}

	public int getMaxTableCount() {
		return this.maxTableCount;
	}

	public int getMaxGatewayCount() {
		return this.maxGatewayCount;
	}

	public int getMaxDiagramCount() {
		return this.maxDiagramCount;
	}
	
    
    public MessageHeader getMsgHeader() {
		return msgHeader;
	}


	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}


	/**
	 * Layout: the ints sit at 56, 60, 64, 68, 72, 76, 80 and 84, four bytes each. machineInfo
	 * starts at 88 (84 + 4) and registerCode at 152 (88 + 64), each 64 bytes long. The buffer
	 * therefore needs at least 216 bytes (152 + 64) for every read to stay in range.
	 */
	public RegisterInfoEx2Ack(byte[] buf)
    {
		
		this.msgHeader = new MessageHeader(buf);
		
		this.registerDay = DataReadHandle.signedInt_littleEndian(buf, 56);;
		this.expireDay = DataReadHandle.signedInt_littleEndian(buf, 60);
		this.maxDatabaseCount = DataReadHandle.signedInt_littleEndian(buf, 64);
		this.maxTableCount = DataReadHandle.signedInt_littleEndian(buf, 68);
		this.maxPointCount = DataReadHandle.signedInt_littleEndian(buf, 72);
		this.maxGatewayCount= DataReadHandle.signedInt_littleEndian(buf, 76);
		this.maxDiagramCount= DataReadHandle.signedInt_littleEndian(buf, 80);
		this.status = DataReadHandle.signedInt_littleEndian(buf, 84);
		
		this.machineInfo = DataReadHandle.parseString(buf, 88, 64);		
		this.registerCode = DataReadHandle.parseString(buf, 152, 64);	
		
    }
}
