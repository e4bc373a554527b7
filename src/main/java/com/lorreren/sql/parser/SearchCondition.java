/*
 * Parses a condition string of comparisons joined by AND and OR into an ordered list of child
 * conditions and the connectors between them. Each bracketed group becomes a nested
 * SearchCondition, and each plain comparison becomes a PredicateComparison. grammarAnalyze, run by
 * the string constructor, first brackets bare operands through addBracket and then scans the
 * top-level groups. toString, getResult, getConditionFields and pretreatment walk the children in
 * order, recursing into nested groups. pretreatment gathers the leaves' PointAndTimeCond objects
 * into pointAndTimeCondList, which pointAndTimeCondList() returns.
 */
package com.lorreren.sql.parser;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import com.lorreren.sql.util.InsertUtils;

public class SearchCondition
  implements ICondition
{
  private static final int ERROR = -1;
  private static final int AND = 0;
  private static final int OR = 1;
  /**
   * Size of the arrays grammarAnalyze fills; a level with more groups indexes past them and throws
   * ArrayIndexOutOfBoundsException.
   */
  static int MAX_CONDITION = 50;

  /**
   * 0 before parsing or for empty input, -1 after a parse error, otherwise the number of top-level
   * groups.
   */
  int numCond = 0;

  /**
   * Entry i joins child i to child i + 1; the last entry is left at 0 and is never read by
   * toString or getResult.
   */
  List<Integer> condsConnector = new LinkedList();

  List<ICondition> conds = new LinkedList();

  Vector<PointAndTimeCond> pointAndTimeCondList = new Vector();

  int result = 0;

  /**
   * Both flags stay true until a parsed AND clears isAllOr or an OR clears isAllAnd; getResult
   * uses them to stop early.
   */
  boolean isAllAnd = true;

  boolean isAllOr = true;

  public SearchCondition() {
    this.numCond = 0;
  }

  public SearchCondition(String condition) {
    this.numCond = 0;
    grammarAnalyze(condition);
  }

  public int getConditionNumber()
  {
    return this.numCond;
  }

  /**
   * Union of the children's fields in first-seen order, with nulls and duplicates dropped; nested
   * groups contribute their own union.
   */
  public Vector<String> getConditionFields()
  {
    Vector theAllFields = new Vector();
    for (int i = 0; i < this.numCond; i++) {
      Vector fieldNames = this.conds.get(i).getConditionFields();

      if (fieldNames != null)
        for (int j = 0; j < fieldNames.size(); j++) {
          String fieldName = (String)fieldNames.elementAt(j);
          if ((fieldName != null) && (!theAllFields.contains(fieldName)))
            theAllFields.add(fieldName);
        }
    }
    return theAllFields;
  }

  /**
   * Brackets wrap the result only when there are two or more children; each child's text is also
   * printed.
   */
  public String toString()
  {
    String theString = "";
    if (this.numCond > 1)
      theString = theString + "(";
    for (int i = 0; i < this.numCond; i++) {
      String temp = this.conds.get(i).toString();
      System.out.println("Object " + hashCode() + " condition:" + temp);
      theString = theString + temp;
      if (i < this.numCond - 1)
        theString = theString + " " + getOperator(this.condsConnector.get(i).intValue()) + " ";
    }
    if (this.numCond > 1)
      theString = theString + ")";
    return theString;
  }

  // OR or AND as a word of its own, outside quoted values
  private static final String WORD_OUTSIDE_QUOTES = "\\b" + InsertUtils.OUTSIDE_QUOTES;

  // wraps every unbracketed OR/AND operand in parentheses
  public String addBracket(String condition) {
    // Example: "A = 1 AND B = 2 OR C = 3" splits on OR into "A = 1 AND B = 2 " and " C = 3"; the
    // first part splits on AND and becomes "(A = 1 ) AND ( B = 2 )", then " OR ( C = 3)" is
    // appended. A piece holding both '(' and ')' is kept unwrapped.
    String[] orCondition = condition.split("\\bOR" + WORD_OUTSIDE_QUOTES);
    condition = "";
    for (int i = 0; i < orCondition.length; i++) {
      String[] andCondition = orCondition[i].split("\\bAND" + WORD_OUTSIDE_QUOTES);
      if (andCondition.length > 1) {
        for (int j = 0; j < andCondition.length; j++)
          if (andCondition[j].indexOf('(') >= 0 && andCondition[j].indexOf(')') >= 0) {
            // The first AND piece follows the previous OR piece, which is why j == 0 joins with
            // OR.
            if (condition.length() > 0)
              condition = condition + (j == 0 ? " OR " : " AND ") + andCondition[j];
            else
              condition = andCondition[j];
          }
          else if (condition.length() > 0) {
            if (j == 0)
              condition = condition + " OR (" + andCondition[j] + ")";
            else
              condition = condition + " AND (" + andCondition[j] + ")";
          }
          else {
            condition = "(" + andCondition[j] + ")";
          }
      }
      else if ((orCondition[i].indexOf('(') >= 0) && (orCondition[i].indexOf(')') >= 0)) {
        if (condition.length() > 0)
          condition = condition + " OR " + orCondition[i];
        else
          condition = orCondition[i];
      }
      else if (condition.length() > 0)
        condition = condition + " OR (" + orCondition[i] + ")";
      else {
        condition = "(" + orCondition[i] + ")";
      }
    }
    return condition;
  }

  /**
   * Returns false for empty input or on an error, which also sets numCond to -1; children that
   * fail their own parse are still kept as groups.
   */
  public boolean grammarAnalyze(String condition)
  {
    condition = condition.trim();
    condition = condition.toUpperCase();
    int len = condition.length();
    if (len == 0) {
      return false;
    }
    // bracket balance check: equal numbers of '(' and ')' give equal split counts
    String tCondition = " " + condition;
    tCondition = tCondition + " ";
    // The lower-case markers cannot clash with the text, which was upper-cased above. The padding
    // spaces stop split from dropping a bracket at either end, so "(A = 1" gives 2 pieces against
    // 1 and error 7. Only the counts are compared, not their order.
    tCondition = tCondition.replace("(", "a");
    tCondition = tCondition.replace(")", "b");
    if (tCondition.split("a").length != tCondition.split("b").length) {
      errorHandle(condition, 7);
      return false;
    }

    // From here every top-level operand sits in brackets, which the scan below relies on, since it
    // starts a group only at '('.
    condition = addBracket(condition);

    len = condition.length();
    int idx = 0;

    int conditionNum = 0;
    int leftBracketNum = 0;
    int rightBracketNum = 0;
    int prePerPartEnd = 0;

    int beginPos = 0;
    int[] ops = new int[MAX_CONDITION];
    ICondition[] conds1 = new ICondition[MAX_CONDITION];

    // Counts '(' and ')' since the last group ended; when the counts match, the text from beginPos
    // to this ')' is one top-level group.
    while (idx < len) {
      if (condition.charAt(idx) == '(') {
        leftBracketNum++;
        idx++;
      } else if (condition.charAt(idx) == ')') {
        rightBracketNum++;
        if (leftBracketNum == rightBracketNum) {
          if (conditionNum > 0) {
            // The text between the previous group's end and this group's '(' must be exactly AND
            // or OR, or error 2 follows; in "(A = 1 ) AND ( B = 2 )" it is " AND ".
            String perOp = condition.substring(prePerPartEnd, beginPos).trim();
            int opType = getOperatorType(perOp);
            if (AND == opType)
              this.isAllOr = false;
            if (OR == opType) {
              this.isAllAnd = false;
            }
            ops[(conditionNum - 1)] = opType;
            if (ops[(conditionNum - 1)] < 0) {
              errorHandle(condition, 2);
              return false;
            }
          }
          // More than one '(' means the group holds inner brackets, so its outer pair is removed
          // and the rest is parsed as a nested group; otherwise the bracketed text goes to
          // PredicateComparison, which strips the pair itself.
          if (leftBracketNum > 1) {
            String cond = condition.substring(beginPos, idx + 1).trim();
            cond = cond.substring(1, cond.length() - 1);

            conds1[conditionNum] = new SearchCondition(cond);
          } else {
            String cond = condition.substring(beginPos, idx + 1).trim();
            conds1[conditionNum] = new PredicateComparison(cond);
          }

          conditionNum++;
          leftBracketNum = 0;
          rightBracketNum = 0;
          idx++;
          prePerPartEnd = idx;

          // The text skipped here becomes the connector that is checked when the next group
          // closes.
          while ((idx < len) && 
            (condition.charAt(idx) != '('))
          {
            idx++;
          }
          beginPos = idx;
        } else {
          idx++;
        }
      } else {
        idx++;
      }
    }
    // More than one character after the last group, or no group at all in a string longer than one
    // character, is error 6.
    if (prePerPartEnd < len - 1) {
      errorHandle(condition, 6);
      return false;
    }
    // Children and connectors are stored only when the whole scan succeeds.
    this.numCond = conditionNum;
    for (int i = 0; i < this.numCond; i++) {
      this.conds.add(i, conds1[i]);
      this.condsConnector.add(i, Integer.valueOf(ops[i]));
    }

    return true;
  }

  /**
   * Exact match only; any other text, including an empty string, gives ERROR (-1).
   */
  private int getOperatorType(String op) {
    int opType = ERROR;
    if (op.equals("AND"))
      opType = AND;
    else if (op.equals("OR")) {
      opType = OR;
    }
    return opType;
  }

  /**
   * Returns null for any code other than AND and OR.
   */
  String getOperator(int opType)
  {
    String opString = "";
    switch (opType) {
    case AND:
      opString = "AND";
      break;
    case OR:
      opString = "OR";
      break;
    default:
      opString = null;
    }

    return opString;
  }

  /**
   * After this, getResult treats the whole group as 1 and pretreatment returns at once.
   */
  private void errorHandle(String condition, int code) {
    this.numCond = -1;
    System.out.println("Error: " + code + ". Please check the condition string!");
    System.out.println("Conition: [" + condition + "]");
  }

  /**
   * Evaluates left to right with no AND/OR precedence. numCond 0 or -1 evaluates to 1, so a child
   * that failed to parse counts as true.
   */
  public int getResult()
  {
    if (this.numCond <= 0) return 1; int result = this.conds.get(0).getResult();
    for (int i = 1; i < this.numCond; i++)
    {
      int sonResult = this.conds.get(i).getResult();
      // Early exits: with only AND connectors any 0 decides 0, and with only OR connectors any 1
      // decides 1.
      if ((sonResult == 0) && (this.isAllAnd)) {
        return 0;
      }
      if ((sonResult == 1) && (this.isAllOr)) return 1;
      // Otherwise the running result is updated left to right: "(A) OR (B) AND (C)" with children
      // 1, 0, 0 stays 1 after the OR, then becomes 0 after the AND.
      switch (this.condsConnector.get(i - 1).intValue()) {
      case AND:
        if (sonResult == 0)
          result = 0; break;
      case OR:
        if (sonResult == 1) {
          result = 1;
          break;
        }
      }
    }

    return result;
  }

  /**
   * Only type 1 changes oldCond, appending each element of newCond in order. An empty newCond or
   * type 0 returns true with no change, and any other type returns false.
   */
  public boolean mergeCond(List<PointAndTimeCond> oldCond, List<PointAndTimeCond> newCond, int type)
  {
    if (newCond.size() == 0) return true;
    PointAndTimeCond ptc1 = newCond.get(0);
    if (type == 0) {
      for (int i = 0; i < oldCond.size(); i++) {
        PointAndTimeCond ptc = oldCond.get(i);
      }
      return true;
    }
    if (type == 1) {
      for (int i = 0; i < newCond.size(); i++) {
        PointAndTimeCond ptc0 = newCond.get(i);
        oldCond.add(ptc0);
      }
      return true;
    }
    return false;
  }

  /**
   * Collects leaf results into pointAndTimeCondList, with those of nested groups in their place,
   * and always returns null. Each call appends again.
   */
  public PointAndTimeCond pretreatment() {
    if (this.numCond <= 0) return null;
    for (int i = 0; i < this.numCond; i++) {
      // For a nested group this call fills that group's own list and returns null, so the merge
      // below has something to copy.
      PointAndTimeCond ptc = this.conds.get(i).pretreatment();
      if (ptc != null) {
        this.pointAndTimeCondList.add(ptc);
      } else if (this.conds.get(i) instanceof SearchCondition) {
        mergeCond(this.pointAndTimeCondList, ((SearchCondition)this.conds.get(i)).pointAndTimeCondList(), 1);
      }
    }
    return null;
  }

  /**
   * Always returns true; it performs no checks.
   */
  public boolean semantemeAnalyze()
  {
    return true;
  }

  /**
   * Returns the live children list, so changes made by the caller alter this condition.
   */
  public List getConditionList()
  {
    return this.conds;
  }

  /**
   * Returns the live vector that pretreatment appends to.
   */
  public List<PointAndTimeCond> pointAndTimeCondList() {
    return this.pointAndTimeCondList;
  }
}
