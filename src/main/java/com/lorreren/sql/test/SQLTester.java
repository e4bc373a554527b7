/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.lorreren.sql.test;

public class SQLTester {

}
