/*
 * Encodes one query filter, made of a filter type, a relation and a text value, into a fixed
 * record of ConstantValue.FILTER_RECORD_LEN bytes for sending with a query command.
 */
package com.lorreren.driver.common;

import com.lorreren.driver.util.DataWriteHandle;

/**
 * Filter information for query command
 *
 */
public class FilterItem {
	ConstantValue.FilterType itemID;
	ConstantValue.RelationType relation;
	String value;
	
	public ConstantValue.FilterType getItemID() {
		return itemID;
	}
	public void setItemID(ConstantValue.FilterType itemID) {
		this.itemID = itemID;
	}
	public ConstantValue.RelationType getRelation() {
		return relation;
	}
	public void setRelation(ConstantValue.RelationType relation) {
		this.relation = relation;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Convert all data to bytes.
	 * @return Bytes.
	 */
	public byte[] getBytes() {
		if(this.value == null) this.value = "";
		byte[] ret = new byte[ConstantValue.FILTER_RECORD_LEN];
		// Each enum is sent as its ordinal, so the wire code follows declaration order in
		// ConstantValue and reordering the constants changes what is sent; a null itemID or
		// relation throws NullPointerException.
		DataWriteHandle.put_littleEndian(ret, 0, itemID.ordinal());
		DataWriteHandle.put_littleEndian(ret, 4, relation.ordinal());
		DataWriteHandle.put(ret, 8, ConstantValue.FILTER_VALUE_LEN, value);
		return ret;
	}
}
