/*
 * Decodes the shorter registration reply. The header is parsed by MessageHeader. The body then
 * holds four little-endian ints starting at byte 56 and two 64-byte strings, and the getters
 * expose these values.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class RegisterInfoExAck 
{
    MessageHeader msgHeader;	//消息头
    
    int registerDay;			/*注册日期*/
    int	expireDay;				/*过期日期*/
    int maxPointCount;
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
    

    
    public MessageHeader getMsgHeader() {
		return msgHeader;
	}


	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}


	/**
	 * Ints sit at 56, 60, 64 and 68. machineInfo starts at 72 (68 + 4) and registerCode at 136 (72
	 * + 64). A buffer needs at least 200 bytes (136 + 64) to cover every field.
	 */
	public RegisterInfoExAck(byte[] buf)
    {		
		this.msgHeader = new MessageHeader(buf);
		
		this.registerDay = DataReadHandle.signedInt_littleEndian(buf, 56);;
		this.expireDay = DataReadHandle.signedInt_littleEndian(buf, 60);
		this.maxPointCount = DataReadHandle.signedInt_littleEndian(buf, 64);
		this.status = DataReadHandle.signedInt_littleEndian(buf, 68);		
		this.machineInfo = DataReadHandle.parseString(buf, 72, 64);		
		this.registerCode = DataReadHandle.parseString(buf, 136, 64);	
		
    }
}
