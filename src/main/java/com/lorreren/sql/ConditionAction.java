/*
 * Joins the condition tokens into one string and runs grammar analysis, then pretreatment, then
 * semantic analysis on a new SearchCondition.
 */
package com.lorreren.sql;

import com.lorreren.sql.parser.SearchCondition;

import java.sql.SQLException;
import java.util.List;

public class ConditionAction {
	private String sqlstring = "";
	private SearchCondition sqlcondition = null;
	public ConditionAction() {
	}
	public boolean parse(List<String> sqlElement) throws SQLException {
		for (int i = 0; i <sqlElement.size(); i++) {
			// sqlstring is a field that is only ever appended to, so a second parse call also
			// includes the text from earlier calls.
			sqlstring += " " + sqlElement.get(i).toString();
		}
		sqlcondition = new SearchCondition();
		boolean res=sqlcondition.grammarAnalyze(sqlstring);
		if(!res){
			// After a grammar failure, getSqlcondition returns null and the later steps are
			// skipped.
			sqlcondition=null;
			return false;
		}
		sqlcondition.pretreatment();
		res=sqlcondition.semantemeAnalyze();
		return res;
	}
	public boolean excute() throws Exception {
		return false;
	}
    public String getSqlstring() {
        return sqlstring;
    }
    public SearchCondition getSqlcondition() {
        return sqlcondition;
    }
}
