package com.lorreren.driver.common;

import java.util.Vector;

/**
 * 实时历史数据库点位查询结果
 *
 */
public class PointsResultSet {

	/**
	 * One page of point definitions; candidateCount is the total number of matches, which can
	 * exceed the page.
	 */
	public Vector<PointInfo> pointList;
	/**
	 * Stays 0 until setCandidateCount is called, and may exceed pointList.size() when the matches
	 * span several pages.
	 */
	private int candidateCount;

	public PointsResultSet() {
		pointList = new Vector<PointInfo>();	//当前页点位
		candidateCount = 0;						//符合条件的点位总数
	}

	public int getCandidateCount() {
		return candidateCount;
	}

	public void setCandidateCount(int candidateCount) {
		this.candidateCount = candidateCount;
	}
}
