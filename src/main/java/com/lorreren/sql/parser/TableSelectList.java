/*
 * Holds a single list of DBTable vectors that starts empty; no code here reads or fills it.
 */
package com.lorreren.sql.parser;

import com.lorreren.connection.DBTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TableSelectList
{
  List<Vector<DBTable>> dbTableTemp = new ArrayList();
}
