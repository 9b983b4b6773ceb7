/*
 * Runs raw SQL through the JDBC connection that underlies a Castor Database. execute runs a
 * statement and discards any result, while executeQuery returns a ResultSet to its caller. When
 * doTransaction is true, each call opens its own transaction and commits it. When it is false, the
 * caller must already have begun one.
 */
package wits.core.common.castor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.engine.DatabaseImpl;

public class JSQLQuery extends JDOQuery 
{
	protected JSQLQuery(String queryString, JDODBContext context, JDODBConnection connection, Database db, JDOContentRegistry registry)
	{
		super(queryString, context, connection, db, registry);
	}

	public void execute() throws SQLException, PersistenceException
	{
        execute(true);
	}

    protected void execute(boolean doTransaction) throws SQLException, PersistenceException
    {
   		PreparedStatement stmt = null;
        
        if (!isAlive())
        	throw new IllegalStateException("Cannot execute JOQLQuery after being destroyed.");
        
        if (doTransaction)
        	db.begin();
        
		try
		{
			// The cast requires db to be a DatabaseImpl; any other Database throws
			// ClassCastException.
			stmt = ((Connection)((DatabaseImpl)db).getConnection()).prepareStatement(queryString);
			if (debug)
				System.out.println("Executing query: " + queryString);
			stmt.execute();
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			try
			{
				if (stmt != null)
					stmt.close();
			}
			finally
			{
				// The nested finally commits even if closing the statement throws, and it also
				// commits after a failed statement.
				if (doTransaction)
					db.commit();
			}
		}
		if (debug)
			System.out.println("Query executed. ");
    }

    /**
     * The caller owns the returned ResultSet. Nothing here closes it or its statement. With
     * doTransaction true, it is a copy of the rows that stays readable after the commit.
     */
    protected ResultSet executeQuery(boolean doTransaction) throws SQLException, PersistenceException
    {
    	ResultSet result = null;
    	PreparedStatement stmt;
        
        if (!isAlive())
        	throw new IllegalStateException("Cannot execute JOQLQuery after being destroyed.");
        
        if (doTransaction)
         	db.begin();
        
		try
		{
			stmt = ((Connection)((DatabaseImpl)db).getConnection()).prepareStatement(queryString);
			if (debug)
				System.out.println("Executing query: " + queryString);
			result = stmt.executeQuery();
			// The commit below may close the set with its connection, so the rows are copied first.
			if (doTransaction)
			{
				CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate(result);
				result = rows;
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			// As in execute, this commits whether or not the query succeeded.
			if (doTransaction)
				db.commit();
		}
		if (debug)
			System.out.println("Query executed. ");
		
		return result;
    }

	protected Database getDB()
	{
		return db;
	}
	
	boolean debug = false;
}
