/*
 * Builds fourteen formula objects with ids "001" to "014" and prints each one's text, value and
 * status once a second. The formulas cover arithmetic, powers, exp/sin/cos, a point read, and
 * nested if/then/else with and/or. testFormulaCalc only reads getFormula, getValue and getStatus
 * from each list entry. This file connects on a different port from the other files. If a
 * constructor throws, the formulas built before it stay in the list and are still polled.
 */
import com.lorreren.connection.DBConnect;
import com.lorreren.connection.DBConnectManager;
import com.lorreren.connection.DBFormula;
import com.lorreren.driver.common.ConnectInfo;
import com.lorreren.exception.DBException;

import java.util.ArrayList;

public class FormulaTest {

	/**
	 * Walks the list in insertion order; an empty list prints nothing and still returns true.
	 */
	public boolean testFormulaCalc(ArrayList<DBFormula> list) {
		int i =0;
		for( i = 0 ;i<list.size();i++){		
			DBFormula formula = list.get(i);
			System.out.println("formula:"+formula.getFormula()+",value:"+formula.getValue()+",status:"+formula.getStatus());
		}
		
		return true;		
	}
	public static void main(String[] args) 
	{
        ConnectInfo host = new ConnectInfo();
		host.setConnectName("testConn");
		host.setHostName("127.0.0.1");
		host.setHostPort(8303);
		host.setPassword("root");
		host.setUserName("root");
		
		DBConnect myConn = null;
		
		try{
			myConn = DBConnectManager.getInstance().getConnect(host);
		}
		catch (DBException e1){
			//get from DBException object
			e1.printStackTrace();
           // A failed connect ends main, since every formula constructor below takes the
           // connection.
           return;
		}
		
		ArrayList<DBFormula> list = new ArrayList<DBFormula>();
		try {
			DBFormula formula = new DBFormula(myConn,"001","1*2;");
			list.add(formula);
			DBFormula formula2 = new DBFormula(myConn,"002","1+2;");
			list.add(formula2);
			DBFormula formula3 = new DBFormula(myConn,"003","(1+2)*4;");
			list.add(formula3);
			DBFormula formula4 = new DBFormula(myConn,"004","2^4;");
			list.add(formula4);
			DBFormula formula5 = new DBFormula(myConn,"005","exp(4);");
			list.add(formula5);
			DBFormula formula6 = new DBFormula(myConn,"006","sin(4);");
			list.add(formula6);
			DBFormula formula7 = new DBFormula(myConn,"007","cos(4);");
			list.add(formula7);
			DBFormula formula8 = new DBFormula(myConn,"008","point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)+1;");
			list.add(formula8);
			DBFormula formula9 = new DBFormula(myConn,"009","if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) then 1 else 0;");
			list.add(formula9);
			DBFormula formula10 = new DBFormula(myConn,"010","if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;");
			list.add(formula10);
			// The text of this formula is identical to "010", so the two printed lines differ only
			// in the id.
			DBFormula formula11 = new DBFormula(myConn,"011","if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;");
			list.add(formula11);
			DBFormula formula12 = new DBFormula(myConn,"012","if((point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) and 1) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;");
			list.add(formula12);
			DBFormula formula13 = new DBFormula(myConn,"013","if((point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) and 0) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;");
			list.add(formula13);
			DBFormula formula14 = new DBFormula(myConn,"014","if((point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>10) or 1) then 15 else if(point_value(PUBLIC.SYS.PDB_OS_CPU_USAGE)>5) then 6 else 0;");
			list.add(formula14);
		} catch (DBException e) {
			e.printStackTrace();
		}	

		
		// An instance is created because testFormulaCalc is an instance method.
		FormulaTest validate = new FormulaTest();
		
		while(true) 
		{
			try 
			{
				// The inner loop polls up to 1000000000 times with a one-second sleep between
				// passes. An InterruptedException skips the break, so the while restarts this loop
				// from 0 and polling continues; only finishing every pass reaches break and
				// System.exit.
				for( int i = 0 ;i<1000000000;i++) {
					 validate.testFormulaCalc(list);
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
