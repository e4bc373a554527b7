/*
 * Parses a root query reply and mirrors its fields into a caller-supplied RootInfo. The
 * constructor reads the id, a 16-byte name, a 32-byte description and the manipulate sequence
 * number at fixed offsets, and trims both strings. Only after all of that does it write the four
 * values into rootInfo_.
 */
package com.lorreren.driver.common.message.ack;

import com.lorreren.driver.common.RootInfo;
import com.lorreren.driver.common.message.MessageHeader;
import com.lorreren.driver.util.DataReadHandle;

public class RootQueryAck 
{
    MessageHeader msgHeader; //消息头
    int id;                  //id
    String name;             //name
    String desc;         //描述
    int manipulateSequence;   //操作码顺序号
    
    public MessageHeader getMsgHeader() {
		return msgHeader;
	}


	public void setMsgHeader(MessageHeader msgHeader) {
		this.msgHeader = msgHeader;
	}
       
    /**
     * Besides parsing, this copies id, name, desc and manipulateSequence into rootInfo_, which
     * must not be null.
     */
    public RootQueryAck(byte[] buf, RootInfo rootInfo_)
    {
        this.msgHeader = new MessageHeader(buf);
        this.id = DataReadHandle.signedInt_littleEndian(buf, 56);
        
        // name occupies bytes 60–75 and desc bytes 76–107. trim strips leading and trailing
        // characters up to U+0020 from these fixed-width fields.
        this.name = DataReadHandle.parseString(buf, 60, 16);
        this.name = this.name.trim();
        
        this.desc = DataReadHandle.parseString(buf, 76, 32);        
        this.desc = this.desc.trim();
        
        // Offset 172 skips bytes 108–171, which this class does not read.
        this.manipulateSequence = DataReadHandle.signedInt_littleEndian(buf, 172);
        
        
        // These copies come last, so rootInfo_ is left unchanged if any read above throws.
        rootInfo_.setId(this.id);
        rootInfo_.setName(this.name);
        rootInfo_.setDesc(this.desc);
        rootInfo_.setManipulateSequence(this.manipulateSequence);
        
    }
}
