/*
 * Parses one comparison such as "ABC > 50" into a left field name, an operator code from
 * ICondition and a right operand that is either a number or a string. grammarAnalyze must run
 * first, as the string constructor does, because toString, getResult, getConditionFields and
 * pretreatment read the leftStr, compareType, rightType and rightStr it sets. A parse failure
 * prints a message and sets rightType to -1, after which toString gives "()" and getResult gives
 * 0. getResult compares values drawn from Math.random, not stored data. pretreatment maps known
 * field names onto a PointAndTimeCond for SearchCondition.
 */
package com.lorreren.sql.parser;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class PredicateComparison
  implements ICondition
{
  /**
   * Right-operand type codes; getConditionType yields only isNumber, isString or -1.
   */
  private final byte isString = 2;

  private final byte isNumber = 0;

  String leftStr;

  int compareType;

  int rightType;

  String rightStr;

  /**
   * Written only when the right operand parses as a number.
   */
  float rightConst;
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public PredicateComparison()
  {
  }

  /**
   * The boolean from grammarAnalyze is dropped, so a failed parse shows only as rightType -1.
   */
  public PredicateComparison(String condition) {
    grammarAnalyze(condition);
  }

  /**
   * Example: "A = B" gives [A, B], "A = 5" gives [A] and "A = A" gives [A]; a quoted right operand
   * is added with its quotes.
   */
  public Vector getConditionFields()
  {
    Vector fields = new Vector();
    fields.add(this.leftStr);

    if ((this.rightType == isString) && 
      (!this.rightStr.equals(this.leftStr))) {
      fields.add(this.rightStr);
    }

    return fields;
  }

  /**
   * The text is upper-cased first, so field names and quoted values come out in capitals, and
   * pretreatment can match upper-case names.
   */
  public boolean grammarAnalyze(String condition)
  {
    condition = condition.trim();
    condition = condition.toUpperCase();
    int len = condition.length();
    // Strips one enclosing pair only when the text starts with '(' and its first ')' is the last
    // character: "(A > 5)" becomes "A > 5", while "A > (5)" or "((A > 5))" is error -1.
    if ((condition.indexOf('(') == 0) && (condition.indexOf(')') == len - 1)) {
      condition = condition.substring(1, len - 1);
    }
    else if ((condition.indexOf('(') >= 0) || (condition.indexOf(')') > 0)) {
      errorHandle(condition, -1);
      return false;
    }

    // -1 means no operator after the first character, reported as error -2.
    this.compareType = getRelationType(condition);
    if (this.compareType < 0) {
      errorHandle(condition, -2);
      return false;
    }

    String parameLeft = "";
    String parameRight = "";
    int count = 0;
    int pos = 0;

    // Splits at the first occurrence of the chosen operator; two-character operators skip two
    // characters, so "A >= 5" gives left "A" and right "5".
    switch (this.compareType) {
    case EQ:
      pos = condition.indexOf("=");
      parameLeft = condition.substring(0, pos).trim();
      parameRight = condition.substring(pos + 1).trim();
      break;
    case GR:
      pos = condition.indexOf(">");
      parameLeft = condition.substring(0, pos).trim();
      parameRight = condition.substring(pos + 1).trim();
      break;
    case LT:
      pos = condition.indexOf("<");
      parameLeft = condition.substring(0, pos).trim();
      parameRight = condition.substring(pos + 1).trim();
      break;
    case NEQ:
      pos = condition.indexOf("!=");
      parameLeft = condition.substring(0, pos).trim();
      parameRight = condition.substring(pos + 2).trim();
      break;
    case GRE:
      pos = condition.indexOf(">=");
      parameLeft = condition.substring(0, pos).trim();
      parameRight = condition.substring(pos + 2).trim();
      break;
    case LTE:
      pos = condition.indexOf("<=");
      parameLeft = condition.substring(0, pos).trim();
      parameRight = condition.substring(pos + 2).trim();
    }

    StringTokenizer token = new StringTokenizer(parameLeft);
    // Room for every token; exactly one is accepted.
    String[] paramTmp = new String[token.countTokens() + 1];
    count = 0;
    while (token.hasMoreTokens()) {
      paramTmp[count] = token.nextToken();
      count++;
    }
    // The left side must be exactly one whitespace-separated token, so "MY FIELD = 1" fails with
    // -3, as does an empty left side.
    if (count != 1) {
      errorHandle(condition, -3);
      return false;
    }
    this.leftStr = paramTmp[0];

    token = new StringTokenizer(parameRight);
    paramTmp = new String[token.countTokens() + 1];
    count = 0;
    while (token.hasMoreTokens()) {
      paramTmp[count] = token.nextToken();
      count++;
    }
    // a quoted right-hand side counts as a single operand even if it contains spaces
    if ((parameRight.startsWith("'")) && (parameRight.endsWith("'"))) {
      count = 1;
      paramTmp[0] = parameRight;
    }
    // An unquoted right side must be one token: "A = 1 2" fails with -4, while "A = 'x y'" passes
    // as "'X Y'".
    if (count != 1) {
      errorHandle(condition, -4);
      return false;
    }

    // Anything Float.parseFloat accepts counts as a number, e.g. "50", "-2.5" or "1E3"; everything
    // else, quoted or not, is a string.
    this.rightType = getConditionType(paramTmp, count);
    if (this.rightType < 0) {
      errorHandle(condition, -5);
      return false;
    }

    // Only isNumber stores a parsed value; the string cases do nothing here.
    switch (this.rightType) {
    case isNumber:
      this.rightConst = Float.valueOf(paramTmp[0]).floatValue();
    case isString:
    case 1:
    }

    // rightStr keeps the operand text after every successful parse, numbers included.
    this.rightStr = paramTmp[0];
    return true;
  }

  /**
   * Nothing is thrown; callers learn of the failure only through rightType -1 or the false return.
   */
  private void errorHandle(String condition, int code) {
    this.rightType = -1;
    System.out.println("Simple Error: " + code + ". please check the condition string!");
    System.out.println("Conition: " + condition + "]");
  }

  private int getConditionType(String[] param, int count) {
    byte condType = -1;
    if (count == 1) {
      if (isAConstant(param[0]))
        condType = isNumber;
      else {
        condType = isString;
      }
    }
    return condType;
  }

  /**
   * Two-character operators are tested before their one-character prefixes, so "A <= 5" is LTE and
   * not LT; each test needs a position above 0, so an operator at the very start is not
   * recognised.
   */
  public int getRelationType(String condition) {
    byte type = -1;

    if (condition.indexOf("<=") > 0) {
      type = LTE;
    } else if (condition.indexOf(">=") > 0) {
      type = GRE;
    } else if (condition.indexOf("!=") > 0) {
      type = NEQ;
    } else if (condition.indexOf("<") > 0) {
      type = LT;
    } else if (condition.indexOf(">") > 0) {
      type = GR;
    } else if (condition.indexOf("=") > 0) {
      type = EQ;
    }
    return type;
  }

  /**
   * Unknown codes print as "=".
   */
  public String getRelation(int relType) {
    String str = "";

    switch (relType) {
    case EQ:
      str = "=";
      break;
    case GR:
      str = ">";
      break;
    case LT:
      str = "<";
      break;
    case NEQ:
      str = "!=";
      break;
    case GRE:
      str = ">=";
      break;
    case LTE:
      str = "<=";
      break;
    default:
      str = "=";
    }

    return str;
  }

  /**
   * Any exception from Float.parseFloat means the text is not a number.
   */
  private boolean isAConstant(String str) {
    boolean isConst = true;
    try {
      Float.parseFloat(str);
    }
    catch (Exception e) {
      isConst = false;
    }
    return isConst;
  }

  /**
   * Numbers print as floats, so "ABC > 50" becomes "(ABC > 50.0)".
   */
  public String toString()
  {
    String theString = "";
    if (this.rightType == isNumber)
      theString = this.leftStr + " " + getRelation(this.compareType) + " " + this.rightConst;
    else if (this.rightType == isString)
      theString = this.leftStr + " " + getRelation(this.compareType) + " " + this.rightStr;

    theString = "(" + theString + ")";
    return theString;
  }

  // placeholder value source: the field name is ignored and a random value is returned
  private float getValueFloat(String name) {
    float val = (float)(100.0D * Math.random());
    return val;
  }

  /**
   * Same scheme as getValueFloat, truncated to an int from 0 to 99.
   */
  private int getValueInt(String name) {
    int val = (int)(100.0D * Math.random());
    return val;
  }

  /**
   * Returns 1 when val1 stands in the given relation to val2, else 0; an unknown code gives 0.
   */
  private int compare(int val1, int val2, int type) {
    int result = 0;
    switch (type) {
    case EQ:
      if (val1 == val2)
        result = 1; break;
    case GR:
      if (val1 > val2)
        result = 1; break;
    case LT:
      if (val1 < val2)
        result = 1; break;
    case NEQ:
      if (val1 != val2)
        result = 1; break;
    case GRE:
      if (val1 >= val2)
        result = 1; break;
    case LTE:
      if (val1 <= val2)
        result = 1;
    }

    return result;
  }

  /**
   * Float form of the same test; it also prints both operands and the code on each call.
   */
  private int compare(float val1, float val2, int type) {
    System.out.println("val1:" + val1 + ",val2:" + val2 + ",type:" + type);
    int result = 0;
    switch (type) {
    case EQ:
      if (val1 == val2)
        result = 1; break;
    case GR:
      if (val1 > val2)
        result = 1; break;
    case LT:
      if (val1 < val2)
        result = 1; break;
    case NEQ:
      if (val1 != val2)
        result = 1; break;
    case GRE:
      if (val1 >= val2)
        result = 1; break;
    case LTE:
      if (val1 <= val2)
        result = 1;
    }

    return result;
  }

  /**
   * A numeric operand is compared with a random left value; a string operand is read as another
   * field, so both sides are random. Any other rightType, such as -1 after a failed parse, yields
   * 0.
   */
  public int getResult()
  {
    int result = 0;
    switch (this.rightType) {
    case isNumber:
      float leftValue = getValueFloat(this.leftStr);
      result = compare(leftValue, this.rightConst, this.compareType);
      break;
    case isString:
      leftValue = getValueFloat(this.leftStr);
      float rightValue = getValueFloat(this.rightStr);

      result = compare(leftValue, rightValue, this.compareType);
    case 1:
    }

    return result;
  }

  /**
   * Only TIME_F passes compareType on; for the other names the operator is dropped, so "NAME_F !=
   * 'P1'" gives the same result as "NAME_F = 'P1'". Names other than the seven handled here return
   * null.
   */
  public PointAndTimeCond pretreatment()
  {
    PointAndTimeCond ptc = new PointAndTimeCond();

    if ("NAME_F".equals(this.leftStr)) {
      ptc.setCondType("NAME_F");
      // Quotes are stripped from rightStr itself, so a later toString shows the value unquoted;
      // ID_F, INTERVAL_F and TIME_F keep their quotes.
      this.rightStr = this.rightStr.replaceAll("'", "");
      ptc.setPonitName(this.rightStr);
    } else if ("ID_F".equals(this.leftStr)) {
      ptc.setCondType("ID_F");
      ptc.setPonitId(this.rightStr);

    }
    else if ("DESC_F".equals(this.leftStr)) {
      this.rightStr = this.rightStr.replaceAll("'", "");
      ptc.setCondType("DESC_F");
      ptc.setDesc(this.rightStr);
    } else if ("QUERY_HIS_TYPE_F".equals(this.leftStr)) {
      this.rightStr = this.rightStr.replaceAll("'", "");
      ptc.setCondType("QUERY_HIS_TYPE_F");
      ptc.setQueryHisType(this.rightStr);
    }
    else if ("INTERVAL_F".equals(this.leftStr)) {
      ptc.setCondType("INTERVAL_F");
      ptc.setHisInterval(this.rightStr);
    }
    else if (this.leftStr.equals("TIME_F")) {
      ptc.setCondType("TIME_F");
      ptc.setTimeCond(this.rightStr, this.compareType);
    } else {
      if (!this.leftStr.equals("QUALITY_F"))
        return null;
      ptc.setCondType("QUALITY_F");
      this.rightStr = this.rightStr.replaceAll("'", "");
      ptc.setQuality(this.rightStr);
    }

    return ptc;
  }

  /**
   * Parses "abc > 50", prints it as "(ABC > 50.0)" and prints a result that varies from run to
   * run.
   */
  public static void main(String[] args) {
    String condition = new String("abc > 50");
    PredicateComparison simplecondition = new PredicateComparison();

    simplecondition.grammarAnalyze(condition);

    System.out.println("**********************");
    System.out.println("CONDITION: " + simplecondition.toString());
    System.out.println("**********************");

    int result = simplecondition.getResult();
    System.out.println("Condition is: " + result);
  }

  /**
   * A single comparison has no sub-conditions, so a new empty list is returned on each call.
   */
  public List getConditionList()
  {
    List cond = new LinkedList();
    return cond;
  }
}
