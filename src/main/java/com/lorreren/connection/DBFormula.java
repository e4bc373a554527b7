/*
 * Wraps a formula expression bound to a connection: construction has DBFormulaDao evaluate it, and
 * each read of the value or status registers the formula with the connection's refresher, starting
 * that refresher first if it is not running.
 */
package com.lorreren.connection;

import com.lorreren.driver.dao.DBFormulaDao;
import com.lorreren.driver.net.DBRefresherManager;
import com.lorreren.exception.DBException;

public class DBFormula
{

	String id;
	String formula;
	public double result;
	/**
	 * This class never assigns result or status after construction, so until something else does,
	 * getStatus returns -1 and getValue returns 0.0.
	 */
	public short status = -1;
	DBConnect myConn = null;
	public boolean onScan = false;
	public int idleTime;

	public DBFormula(DBConnect connect, String _id, String _formula)
			throws DBException
	{
		myConn = connect;
		formula = _formula;
		id = _id;
		DBFormulaDao formulaDao = new DBFormulaDao(myConn);
		// A DBException from the evaluation propagates, so no object is created when it fails.
		formulaDao.calcFormula(formula);
	}

	public DBFormula(DBConnect connect, String _formula)
			throws DBException
	{
		myConn = connect;
		formula = _formula;

		DBFormulaDao formulaDao = new DBFormulaDao(myConn);
		formulaDao.calcFormula(formula);
	}

	public String getFormula()
	{
		return formula;
	}

	public void accessFormula()
	{
		DBRefresherManager refresherManager = myConn.getRefresherManager();
		// 如果刷新线程还未运行，那么首先启动刷新线程
		if (refresherManager.getRefresh() == null
				|| !refresherManager.getRefresh().getStatus())
		{
			refresherManager.startRefresher();
			refresherManager.addScanFormula(this);
			onScan = true;
		}

		// 如果当前公式没有添加到扫描列表中，那么添加到扫描末端
		if (!onScan)
		{
			refresherManager.addScanFormula(this);
		}
		// 重置idleTime
		idleTime = 0;
	}

	public double getValue(){
		accessFormula();
		return result;
	}

	public short getStatus(){
		accessFormula();
		return status;
	}
	  public String getId() { return this.id; }
	  //失效
	  public void removeFromCache() {
	    DBRefresherManager refresherManager = myConn.getRefresherManager();
	    refresherManager.removeScanFormulaFromCache(this.formula);
	  }
}
