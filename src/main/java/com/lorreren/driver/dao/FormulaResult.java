/*
 * Holds a double value paired with a short status code, each set and read through plain accessors.
 */
package com.lorreren.driver.dao;

public class FormulaResult {

	double value;
	short status;

	public double getValue() {
		return value;
	}

	public void setValue(double val) {
		this.value = val;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
}
