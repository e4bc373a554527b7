/*
 * Contract shared by single comparisons and AND/OR groups: parse a condition string, evaluate it
 * (both implementations here give 0 or 1), list the field names it uses and reduce it to a
 * PointAndTimeCond.
 */
package com.lorreren.sql.parser;

import java.util.List;
import java.util.Vector;

public abstract interface ICondition
{
  /**
   * Operator codes that the implementations store as compareType and switch on.
   */
  public static final int EQ = 0;
  public static final int GR = 1;
  public static final int LT = 2;
  public static final int NEQ = 3;
  public static final int GRE = 4;
  public static final int LTE = 5;

  public abstract boolean grammarAnalyze(String paramString)
    throws Exception;

  public abstract String toString();

  public abstract int getResult();

  public abstract Vector<String> getConditionFields();

  public abstract PointAndTimeCond pretreatment();

  public abstract List getConditionList();
}
