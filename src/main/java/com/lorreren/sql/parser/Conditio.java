/*
 * Holds seven string lists, each starting as an empty ArrayList, behind plain getters and setters
 * with no other logic. Each getter returns the stored list object itself, so adding to a returned
 * list changes this holder. Each setter replaces the stored reference with whatever is passed,
 * null included, so a later getter may then return null.
 */
package com.lorreren.sql.parser;

import java.util.ArrayList;
import java.util.List;

public class Conditio
{
  private List<String> db_name_f = new ArrayList<String>();
  private List<String> table_name_f = new ArrayList();
  private List<String> point_name_f = new ArrayList();
  private List<String> name_f = new ArrayList();
  private List<String> alias_f = new ArrayList();
  private List<String> desc_f = new ArrayList();

  private List<String> time_f = new ArrayList();

  public List<String> getName_f()
  {
    return this.name_f;
  }

  public void setName_f(List<String> name_f) {
    this.name_f = name_f;
  }

  public List<String> getTime_f()
  {
    return this.time_f;
  }

  public void setTime_f(List<String> time_f)
  {
    this.time_f = time_f;
  }

  public List<String> getDb_name_f() {
    return this.db_name_f;
  }

  public void setDb_name_f(List<String> list)
  {
    this.db_name_f = list;
  }

  public List<String> getTable_name_f()
  {
    return this.table_name_f;
  }

  public void setTable_name_f(List<String> table_name_f)
  {
    this.table_name_f = table_name_f;
  }

  public List<String> getPoint_name_f()
  {
    return this.point_name_f;
  }

  public void setPoint_name_f(List<String> point_name_f)
  {
    this.point_name_f = point_name_f;
  }

  public List<String> getAlias_f()
  {
    return this.alias_f;
  }

  public void setAlias_f(List<String> alias_f)
  {
    this.alias_f = alias_f;
  }

  public List<String> getDesc_f()
  {
    return this.desc_f;
  }

  public void setDesc_f(List<String> desc_f)
  {
    this.desc_f = desc_f;
  }
}
