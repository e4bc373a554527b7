/*
 * Abstract pooled-connection base whose statement event listener methods accept listeners and do
 * nothing with them.
 */
package com.lorreren.jdbc.impl4;

public abstract class JDBC4PooledConnection implements javax.sql.PooledConnection
{
	public void addStatementEventListener(javax.sql.StatementEventListener listener)
	{
		
	}
	public void removeStatementEventListener(javax.sql.StatementEventListener listener)
	{
		
	}

}
