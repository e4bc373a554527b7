/*
 * Carries the parameters of one history query and also collects that query's results. The
 * constructors fix the point, time window, interval and history type. The widest constructor also
 * sets filters, fill options and the stat bitmap. getBytesById and getDValueBytes flatten those
 * fields into little-endian request buffers, with both times reduced to whole seconds. Results
 * come in afterwards through the add and set methods: statistics and message records go into
 * vectors, while a sample record set and a DValueAck are each held as a single reference.
 */
package com.lorreren.driver.record;

import com.lorreren.connection.DBPoint;
import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.common.message.ack.DValueAck;
import com.lorreren.driver.util.DataWriteHandle;

import java.util.Date;
import java.util.Vector;

public class PointHistory {

	private DBPoint point = null;
	private Date beginTime = null;
	private Date endTime = null;
	private int interval = 0;
	private byte comparison1;//High value comparison
	private byte comparison2;//Low value comparison
	private float filterLow = 0.0f;
	private float filterHigh = 0.0f;
	private float fillValue = 0.0f;
	private short pageSize = 0;//The number of records returned per page (not set at this time)
	private short pageNum = 0;//Page number (not settable)
	private int statBitMap = 0;
	private byte historyType = 0;
	/**
	 * The add methods insert each new record at index 0, so both vectors hold records in the
	 * reverse of the order they were added.
	 */
	private Vector<StatsRecord> statsRecordList = new Vector<StatsRecord>();
	private Vector<MessageRecord> messageRecordList = new Vector<MessageRecord>();
    private HistoryRecordSet sampleRecordSet = null;
	private byte quality;
	private DValueAck dValueAck ;
	private short ultralimitInterval ;
	private byte fillValueType;//Interpolation (the default used when calculating is 1: average interpolation)
	
	public PointHistory(DBPoint point, Date beginTime, Date endTime, int interval, byte historyType){
		this.point = point;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.interval = interval;
		this.historyType = historyType;
		// Only the two shorter constructors choose a fill type on their own: an interval above
		// zero selects 1, and an interval of 0 or less leaves the field at its default 0.
		if(this.interval > 0)
			this.fillValueType = 1;
	}
	/**
	 * Only this constructor sets quality; the other two leave it 0, and that 0 is what
	 * getBytesById then writes at offset 17.
	 */
	public PointHistory(DBPoint point, Date beginTime, Date endTime, int interval, byte historyType,byte quality){
		this.point = point;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.interval = interval;
		this.historyType = historyType;
		this.quality = quality;
		if(this.interval > 0)
			this.fillValueType = 1;
	}
	/**
	 * @param fillValueType
	 * 	0: null, 1: mean, 2: linear
	 */
	public PointHistory(DBPoint point, Date beginTime, Date endTime, int interval, byte historyType, byte comparison1, byte comparison2, float filterLow, float filterHigh, byte fillValueType, float fillValue, int statBitMap, short ultralimitInterval){
		this.point = point;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.interval = interval;
		this.historyType = historyType;
		this.statBitMap = statBitMap;
		this.comparison1 = comparison1;
		this.comparison2 = comparison2;
		this.filterLow = filterLow;
		this.filterHigh = filterHigh;
		this.fillValueType = fillValueType;
		this.fillValue = fillValue;
		this.ultralimitInterval = ultralimitInterval;
	}
	
	public DBPoint getDBPoint(){
		return point;
	}
	public Date getBeginTime(){
		return beginTime;
	}
	public Date getEndTime(){
		return endTime;
	}
	public int getInterval(){
		return interval;
	}
	/**
	 * The stored byte is sign-extended when widened to short, so a stored 0x80 comes back as -128.
	 */
	public short getHistoryType(){
		return this.historyType;
	}
	public Vector<MessageRecord> getMessageRecords() {
		return messageRecordList;
	}
	public void addMessageRecord(MessageRecord messageRecord) {
		this.messageRecordList.insertElementAt(messageRecord, 0);
	}
	public Vector<StatsRecord> getStatsRecords() {
		return statsRecordList;
	}
	
	/**
	 * Replaces the vector reference itself, so records added earlier are dropped from this object
	 * and later addStatsRecord calls insert into the caller's vector.
	 */
	public void setStatsRecords(Vector<StatsRecord> statsRecordList){
		this.statsRecordList=statsRecordList;
	}
	public void addStatsRecord(StatsRecord statsRecord) {
		this.statsRecordList.insertElementAt(statsRecord, 0);
	}
	
	public void setSampleRecordSet(HistoryRecordSet recordSet) {
		this.sampleRecordSet = recordSet;
	}
	public HistoryRecordSet getSampleRecordSet() {
		return sampleRecordSet;
	}

	/**
	 * Packs the request at fixed offsets whose steps match each field's width: ints at 0, 4, 8 and
	 * 12; four bytes at 16 to 19; floats at 20, 24 and 28; shorts at 32 and 34; the bitmap int at
	 * 36; a short at 40; and fillValueType at 42. ConstantValue.hisRequestByIdLen must therefore
	 * be at least 43.
	 */
	public byte[] getBytesById(){
		byte[] buf = new byte[ConstantValue.hisRequestByIdLen];
		DataWriteHandle.put_littleEndian(buf, 0, point.getID());
		// Times go out as whole seconds: the milliseconds are divided by 1000 before the int cast,
		// which truncates, so 12345 ms is sent as 12.
		DataWriteHandle.put_littleEndian(buf, 4, (int)(beginTime.getTime()/1000));
		DataWriteHandle.put_littleEndian(buf, 8, (int)(endTime.getTime()/1000));
		DataWriteHandle.put_littleEndian(buf, 12, interval);
		DataWriteHandle.put_littleEndian(buf, 16, historyType);
		DataWriteHandle.put_littleEndian(buf, 17, quality);
		DataWriteHandle.put_littleEndian(buf, 18, comparison1);
		DataWriteHandle.put_littleEndian(buf, 19, comparison2);
		DataWriteHandle.put_littleEndian(buf, 20, filterLow);
		DataWriteHandle.put_littleEndian(buf, 24, filterHigh);
		DataWriteHandle.put_littleEndian(buf, 28, fillValue);
		DataWriteHandle.put_littleEndian(buf, 32, pageSize);
		DataWriteHandle.put_littleEndian(buf, 34, pageNum);
		DataWriteHandle.put_littleEndian(buf, 36, statBitMap);
		DataWriteHandle.put_littleEndian(buf, 40, ultralimitInterval);
		DataWriteHandle.put_littleEndian(buf, 42, fillValueType);
		return buf;
	}
	/**
	 * Builds a 28-byte request: id at 0, begin at 4, end at 12, interval at 20 and history type at
	 * 24. Bytes 25 to 27 and the upper half of each time slot stay zero because a new Java array
	 * is zero-filled.
	 */
	public byte[] getDValueBytes(){
		byte[] buf = new byte[4+8+8+4+4];
		// begin and end times are written as 4-byte values into 8-byte slots
		DataWriteHandle.put_littleEndian(buf, 0, point.getID());
		DataWriteHandle.put_littleEndian(buf, 4, (int)(beginTime.getTime()/1000));
		DataWriteHandle.put_littleEndian(buf, 12, (int)(endTime.getTime()/1000));
		DataWriteHandle.put_littleEndian(buf, 20, interval);
		DataWriteHandle.put_littleEndian(buf, 24, historyType);
		return buf;
	}
	
	public void setDValueRecord(DValueAck ack){
		this.dValueAck = ack;
	}
	public DValueAck getDValueRecord() {
		return dValueAck;
	}
    
    

}
