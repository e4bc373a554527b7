/*
 * Holds fixed build identifiers as public constants: a revision number, a main revision byte, a
 * dotted version string and build timestamps as text.
 */
package com.lorreren.driver.common;

public class ProcessDBVesion {
	public static final String EBASE_REVISION	= "2123";
	public static final byte EBASE_MAIN_REVISION = 21;
	public static final String EBASE_REVISIONSTR = "2.1.2.5";
	public static final String EBASE_DATETIME    = "2021-03-16 18:33:26";
	public static final String EBASE_DATE        = "2021-03-16";
	public static final String EBASE_TIME        = "12:33:26";
}
