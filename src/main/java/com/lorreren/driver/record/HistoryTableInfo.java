/*
 * Holds the status and cache counters of one history table, decoded from a fixed-size
 * little-endian block. read fills a buffer of HIS_TABLE_INFO_LEN bytes from the stream and then
 * copies each field from its fixed offset; the getters and setters only hold the values
 * afterwards. Fields follow the block order: identifiers, start time, names, two flag bytes, page
 * counters, node counters, load counts and a final group of page and size counters.
 */
package com.lorreren.driver.record;

import com.lorreren.driver.common.ConstantValue;
import com.lorreren.driver.util.DataReadHandle;

import java.io.DataInputStream;
import java.util.Date;

public class HistoryTableInfo {
	int id;
	int volumeId;
	int databaseId;
	/**
	 * Built by read from an 8-byte seconds count converted to milliseconds.
	 */
	Date beginTime;
	/**
	 * Taken from a 32-byte text area at offset 20; volumeName comes from a 16-byte area at offset
	 * 52.
	 */
	String name;
	String volumeName;
	/**
	 * Both flags come from single signed bytes at offsets 68 and 69.
	 */
	boolean isLoaded;
	boolean isHA;
	
	/**
	 * Page counters occupy eight consecutive ints from offset 72 through 103.
	 */
	int pageCount;
	int cachedPageCount;
	int readPageCount;
	int writePageCount;
	int modifyPageCount;
	int hitPageCount;
	int missedPageCount;
	int maxPointCount;
	/**
	 * Node counters occupy eleven consecutive ints from offset 104 through 147.
	 */
	int innerNodeCount;
	int cachedInnerNodeCount;
	int hitInnerNodeCount;
	int missedInnerNodeCount;
	int leafNodeCount;
	int cachedLeafNodeCount;
	int hitLeafNodeCount;
	int missedLeafNodeCount;
	int readNodeCount;
	int writeNodeCount;
	int modifyNodeCount;
	/**
	 * The only 2-byte counters, at offsets 148 and 150.
	 */
	short loadtimes;
	short unloadtimes;
	/**
	 * The last four ints start at offset 152, so the block must be at least 168 bytes for dataSize
	 * at 164 to be read.
	 */
	int swapedPageCount;
	int modifyedPageCount;
	int deletedPageCount;
	int dataSize;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVolumeId() {
		return volumeId;
	}

	public void setVolumeId(int volume_id) {
		this.volumeId = volume_id;
	}

	public int getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(int database_id) {
		this.databaseId = database_id;
	}

	public Date getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(Date beginTime) {
		this.beginTime = beginTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getVolumeName() {
		return volumeName;
	}

	public void setVolumeName(String volumeName) {
		this.volumeName = volumeName;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isHA() {
		return isHA;
	}

	public void setHA(boolean isHA) {
		this.isHA = isHA;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getCachedPageCount() {
		return cachedPageCount;
	}

	public void setCachedPageCount(int cachedPageCount) {
		this.cachedPageCount = cachedPageCount;
	}

	public int getReadPageCount() {
		return readPageCount;
	}

	public void setReadPageCount(int readPageCount) {
		this.readPageCount = readPageCount;
	}

	public int getWritePageCount() {
		return writePageCount;
	}

	public void setWritePageCount(int writePageCount) {
		this.writePageCount = writePageCount;
	}

	public int getModifyPageCount() {
		return modifyPageCount;
	}

	public void setModifyPageCount(int modifyPageCount) {
		this.modifyPageCount = modifyPageCount;
	}

	public int getHitPageCount() {
		return hitPageCount;
	}

	public void setHitPageCount(int hitPageCount) {
		this.hitPageCount = hitPageCount;
	}

	public int getMissedPageCount() {
		return missedPageCount;
	}

	public void setMissedPageCount(int missedPageCount) {
		this.missedPageCount = missedPageCount;
	}

	public int getMaxPointCount() {
		return maxPointCount;
	}

	public void setMaxPointCount(int maxPointCount) {
		this.maxPointCount = maxPointCount;
	}

	public int getInnerNodeCount() {
		return innerNodeCount;
	}

	public void setInnerNodeCount(int innerNodeCount) {
		this.innerNodeCount = innerNodeCount;
	}

	public int getCachedInnerNodeCount() {
		return cachedInnerNodeCount;
	}

	public void setCachedInnerNodeCount(int cachedInnerNodeCount) {
		this.cachedInnerNodeCount = cachedInnerNodeCount;
	}

	public int getHitInnerNodeCount() {
		return hitInnerNodeCount;
	}

	public void setHitInnerNodeCount(int hitInnerNodeCount) {
		this.hitInnerNodeCount = hitInnerNodeCount;
	}

	public int getMissedInnerNodeCount() {
		return missedInnerNodeCount;
	}

	public void setMissedInnerNodeCount(int missedInnerNodeCount) {
		this.missedInnerNodeCount = missedInnerNodeCount;
	}

	public int getLeafNodeCount() {
		return leafNodeCount;
	}

	public void setLeafNodeCount(int leafNodeCount) {
		this.leafNodeCount = leafNodeCount;
	}

	public int getCachedLeafNodeCount() {
		return cachedLeafNodeCount;
	}

	public void setCachedLeafNodeCount(int cachedLeafNodeCount) {
		this.cachedLeafNodeCount = cachedLeafNodeCount;
	}

	public int getHitLeafNodeCount() {
		return hitLeafNodeCount;
	}

	public void setHitLeafNodeCount(int hitLeafNodeCount) {
		this.hitLeafNodeCount = hitLeafNodeCount;
	}

	public int getMissedLeafNodeCount() {
		return missedLeafNodeCount;
	}

	public void setMissedLeafNodeCount(int missedLeafNodeCount) {
		this.missedLeafNodeCount = missedLeafNodeCount;
	}

	public int getReadNodeCount() {
		return readNodeCount;
	}

	public void setReadNodeCount(int readNodeCount) {
		this.readNodeCount = readNodeCount;
	}

	public int getWriteNodeCount() {
		return writeNodeCount;
	}

	public void setWriteNodeCount(int writeNodeCount) {
		this.writeNodeCount = writeNodeCount;
	}

	public int getModifyNodeCount() {
		return modifyNodeCount;
	}

	public void setModifyNodeCount(int modifyNodeCount) {
		this.modifyNodeCount = modifyNodeCount;
	}

	public short getLoadtimes() {
		return loadtimes;
	}

	public void setLoadtimes(short loadtimes) {
		this.loadtimes = loadtimes;
	}

	public short getUnloadtimes() {
		return unloadtimes;
	}

	public void setUnloadtimes(short unloadtimes) {
		this.unloadtimes = unloadtimes;
	}

	public int getSwapedPageCount() {
		return swapedPageCount;
	}

	public void setSwapedPageCount(int swapedPageCount) {
		this.swapedPageCount = swapedPageCount;
	}

	public int getModifyedPageCount() {
		return modifyedPageCount;
	}

	public void setModifyedPageCount(int modifyedPageCount) {
		this.modifyedPageCount = modifyedPageCount;
	}

	public int getDeletedPageCount() {
		return deletedPageCount;
	}

	public void setDeletedPageCount(int deletedPageCount) {
		this.deletedPageCount = deletedPageCount;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

	/**
	 * Returns the byte count from readBytes, or ERROR_SOCKET_READ_FAILED if any step throws;
	 * fields are decoded whatever count readBytes returned.
	 */
	public int read(DataInputStream in){
		int rev = 0;
		try {
			// The buffer size comes from HIS_TABLE_INFO_LEN, and every offset read below must fall
			// inside it.
			byte[] buf = new byte[ConstantValue.HIS_TABLE_INFO_LEN];

			rev = DataReadHandle.readBytes(in, buf, 0, buf.length);
			
			// The three identifiers are consecutive 4-byte ints at offsets 0, 4 and 8.
			id = DataReadHandle.signedInt_littleEndian(buf, 0);
			volumeId = DataReadHandle.signedInt_littleEndian(buf, 4);
			databaseId = DataReadHandle.signedInt_littleEndian(buf, 8);
			// t is a long, so t*1000 stays in long arithmetic; t = 1700 gives a date 1700000 ms
			// after the epoch.
			long t = DataReadHandle.signedLong_littleEndian(buf, 12);
			beginTime = new Date(t*1000);
			// parseString gets the start offset and width of the text area; name spans bytes 20 to
			// 51 and volumeName bytes 52 to 67, ending right before the flag bytes.
			name = DataReadHandle.parseString(buf, 20, 32);
			volumeName = DataReadHandle.parseString(buf, 52, 16);
			// The flag bytes are signed, so only 1 to 127 counts as true; 0 and any byte from 0x80
			// up read as false.
			isLoaded = DataReadHandle.signedByte(buf, 68) > 0;
			isHA = DataReadHandle.signedByte(buf, 69) > 0;
			// Bytes 70 and 71 are not read; the counters start at offset 72.
			pageCount = DataReadHandle.signedInt_littleEndian(buf,72);
			cachedPageCount = DataReadHandle.signedInt_littleEndian(buf,76);
			readPageCount = DataReadHandle.signedInt_littleEndian(buf,80);
			writePageCount = DataReadHandle.signedInt_littleEndian(buf,84);
			modifyPageCount = DataReadHandle.signedInt_littleEndian(buf,88);
			hitPageCount = DataReadHandle.signedInt_littleEndian(buf,92);
			missedPageCount = DataReadHandle.signedInt_littleEndian(buf,96);
			maxPointCount = DataReadHandle.signedInt_littleEndian(buf,100);
			
			// Offset 104 follows directly after maxPointCount at 100.
			innerNodeCount = DataReadHandle.signedInt_littleEndian(buf,104);
			cachedInnerNodeCount = DataReadHandle.signedInt_littleEndian(buf,108);
			hitInnerNodeCount = DataReadHandle.signedInt_littleEndian(buf,112);
			missedInnerNodeCount = DataReadHandle.signedInt_littleEndian(buf,116);
			leafNodeCount = DataReadHandle.signedInt_littleEndian(buf,120);
			cachedLeafNodeCount = DataReadHandle.signedInt_littleEndian(buf,124);
			hitLeafNodeCount = DataReadHandle.signedInt_littleEndian(buf,128);
			missedLeafNodeCount= DataReadHandle.signedInt_littleEndian(buf,132);
			readNodeCount = DataReadHandle.signedInt_littleEndian(buf,136);
			writeNodeCount = DataReadHandle.signedInt_littleEndian(buf,140);
			modifyNodeCount = DataReadHandle.signedInt_littleEndian(buf,144);
			loadtimes = DataReadHandle.signedShort_littleEndian(buf,148);
			unloadtimes = DataReadHandle.signedShort_littleEndian(buf,150);
			// These four follow the two shorts at 148 and 150 with no gap.
			swapedPageCount = DataReadHandle.signedInt_littleEndian(buf,152);
			modifyedPageCount = DataReadHandle.signedInt_littleEndian(buf,156);
			deletedPageCount = DataReadHandle.signedInt_littleEndian(buf,160);
			// If an exception occurs partway, fields decoded before it keep their new values while
			// later ones keep their earlier ones.
			dataSize = DataReadHandle.signedInt_littleEndian(buf,164);
		}catch(Exception ioe){
			
			return ConstantValue.ERROR_SOCKET_READ_FAILED;
		}
		return rev;
	}
}
