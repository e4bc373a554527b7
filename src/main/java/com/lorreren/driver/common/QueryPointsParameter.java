/*
 * Carries a point query's paging settings and its filter list; the constructor starts both
 * counters at zero and the list empty.
 */
package com.lorreren.driver.common;

import java.util.Vector;

 /**
 * 实时历史数据库查询点位信息参数
 *
 */
public class QueryPointsParameter {
	
	public int pageSize;
	public int pageNumber;
	public Vector<FilterItem>	filterList;
	
	public QueryPointsParameter() {
		pageSize = 0;		//每页大小
		pageNumber = 0;		//页码
		filterList = new Vector<FilterItem>();  //查询过滤器
	}
}
