/*
 * Mutable holder for one condition reduced to a point, time or query setting.
 * PredicateComparison.pretreatment fills a new instance, setting condType to the left-hand field
 * name and the one value field that goes with it. SearchCondition then gathers these instances
 * into its list. Every string field starts null, so normally only the field tied to condType is
 * set.
 */
package com.lorreren.sql.parser;

import java.util.Date;

public final class PointAndTimeCond
{
  String hisInterval = null;

  String condType = null;

  String queryHisType = null;

  String pointName = null;

  String pointId = null;

  String desc = null;
  String quality = null;

  TimeCond timeCond = null;

  /**
   * Defaults to 0, which equals ICondition.EQ; pretreatment never sets it and passes its operator
   * only into TimeCond.
   */
  int compareType = 0;

  public String getQuality() {
    return this.quality;
  }

  public void setQuality(String quality) {
    this.quality = quality;
  }

  public int getCompareType() {
    return this.compareType;
  }

  public void setCompareType(int compareType) {
    this.compareType = compareType;
  }

  public String getCondType() {
    return this.condType;
  }

  public void setCondType(String condType) {
    this.condType = condType;
  }

  public String getHisInterval() {
    return this.hisInterval;
  }

  public void setHisInterval(String hisInterval) {
    this.hisInterval = hisInterval;
  }

  public String getQueryHisType() {
    return this.queryHisType;
  }

  public void setQueryHisType(String queryHisType) {
    this.queryHisType = queryHisType;
  }

  public String getDesc()
  {
    return this.desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public String getPonitName() {
    return this.pointName;
  }

  public void setPonitName(String ponitName) {
    this.pointName = ponitName;
  }

  public String getPointId() {
    return this.pointId;
  }

  /**
   * Writes pointId, the field that getPointId reads.
   */
  public void setPonitId(String id) {
    this.pointId = id;
  }

  public TimeCond getTimeCond() {
    return this.timeCond;
  }

  /**
   * Each call builds a new TimeCond from the value and operator code and replaces any earlier one.
   */
  public void setTimeCond(String timeCond, int compareType) {
    this.timeCond = new TimeCond(timeCond, compareType);
  }

  public void setTimeCond(Date timeCond, int compareType) {
    this.timeCond = new TimeCond(timeCond, compareType);
  }
}
