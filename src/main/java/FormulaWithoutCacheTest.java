/*
 * Evaluates formulas on each call through DBFormulaDao.calcFormula instead of keeping formula
 * objects. main gets a connection, wraps it in one instance, and calls testFormulaCalc once a
 * second. Each call computes fifteen single formulas in turn, printing text, value and status for
 * each. It then sends five formulas as one batch and prints the returned Hashtable. The connection
 * stored at construction is the only state shared across calls.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.driver.dao.DBFormulaDao;
import com.lorreren.driver.dao.FormulaResult;
import com.lorreren.exception.DBException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class FormulaWithoutCacheTest {

	/**
	 * This is set once by the constructor and passed to every calc call; if main's connect failed,
	 * it holds null.
	 */
	DBConnect myConn = null;
	public FormulaWithoutCacheTest(DBConnect connect)
	{
		myConn = connect;
	}
	public boolean testFormulaCalc() {
		try {
			String formula = "point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE);";	
			// The same text is computed again right below, so two back-to-back evaluations of the
			// point formula are printed.
			FormulaResult result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());	
			
			formula = "point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE);";	
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());	
			
			formula = "1+2;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			
			formula = "(1+2)*4;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "2^4;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "exp(4);";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "sin(4);";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "cos(4);";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)+1;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) then 1 else 0;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			// This variant writes "elseif" as one word, while the next writes "else if"; both are
			// sent so their results print side by side.
			formula = "if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) then 15 elseif(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			// This formula and the next two differ only in the constant joined by and/or to the
			// first test, so their printed values show how that constant changes the branch taken.
			formula = "if((point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) and 1) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "if((point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) and 0) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			formula = "if((point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) or 1) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;";
			result = DBFormulaDao.calcFormula(myConn,formula);
			System.out.println(formula+":" + result.getValue() + "," + result.getStatus());
			// Five texts, one of them duplicated, are sent in one call. A Hashtable keeps one
			// entry per key, so the printout can have fewer lines than texts sent.
			ArrayList<String> list = new ArrayList<String>();
			list.add("point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE);");
			list.add("point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE);");
			list.add("(1+2)*4;");
			list.add("2^4;");
			list.add("exp(4);");
			Hashtable<String,FormulaResult> ht = DBFormulaDao.calcFormula(myConn,list);
			 // Hashtable iteration does not follow insertion order, so these lines may print in
			 // any order; the raw Iterator and Map.Entry need the casts below.
			 Iterator   i   =   ht.entrySet().iterator();     
	           while(i.hasNext())     
	           {     
	               Map.Entry   entry   =   (Map.Entry)i.next();     
	               FormulaResult entryResult = (FormulaResult) entry.getValue();
	               System.out.println("Hashtable:"+entry.getKey() + "=" + entryResult.getValue() + "," + entryResult.getStatus());   
	               
	           }      
			
		} catch (DBException e) {
			e.printStackTrace();
		}
		return true;		
	}
	public static void main(String[] args) 
	{
        ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8301);
		host.setPassword("root");
		host.setUserName("root");
		
		DBConnect myConn = null;
		
		try {
			// Unlike FormulaTest, a failed connect does not return here, and main continues with a
			// null connection.
			myConn = DBConnectManager.getInstance().getConnect(host);
		} catch (DBException e) {
			e.printStackTrace();
		}
		FormulaWithoutCacheTest dft = new FormulaWithoutCacheTest(myConn);
		while(true) 
		{
			try 
			{
				// An InterruptedException skips the break, so the while restarts this loop from 0;
				// only finishing every pass reaches System.exit.
				for( int i = 0 ;i<1000000000;i++) {
					 dft.testFormulaCalc();
		             Thread.sleep(1000);
				}
				break;
			}
		    catch (InterruptedException e) {
		    }
		}
		System.exit(0);
	}

}
