/*
 * Plain holder for one realtime point reading, with every column kept as a String. JDBCResultSet
 * copies each getter into the row map under the matching RT_TABLE column. Its number and timestamp
 * helpers parse these strings when numeric or time getters are called.
 */
package com.lorreren.sql.parser;

/**
 * One RT_TABLE row, every column as text: ID_F, NAME_F, TIME_F, VALUE_F, STATUS_F, QUALITY_F,
 * MESSAGE_F and DESC_F.
 */
public class RealtimeDataEntity {

	/**
	 * Fields start null, and a null field becomes a null column value in the row map.
	 */
	private String id;
	private String name;
	private String time;
	private String value;
	private String status;
	private String quality;
	private String message;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
