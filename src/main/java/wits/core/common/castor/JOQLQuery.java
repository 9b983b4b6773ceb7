/*
 * Runs an OQL query with bound parameters and retries after persistence failures. Values passed to
 * bind are kept in order and reapplied to a fresh OQLQuery on every attempt. execute calls
 * executeImpl up to numRetries times, rolling back any transaction still open after each attempt
 * and sleeping timeout milliseconds between failed attempts. executeImpl reads every row inside
 * one transaction and commits. It then swaps each Content row for the instance already registered
 * under the same id, so repeated queries return the same local object.
 */
package wits.core.common.castor;

import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.OQLQuery;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.jdo.QueryException;
import org.exolab.castor.jdo.QueryResults;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;

public class JOQLQuery extends JDOQuery 
{
	protected JOQLQuery(String queryString, JDODBContext context, JDODBConnection connection, Database db, JDOContentRegistry registry)
	{
		super(queryString, context, connection, db, registry);

		boundValues = new ArrayList();
	}

	public void setNumRetries(int numRetries)
	{
		this.numRetries = numRetries;
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * Values are boxed so that bindValuesToQuery can pick the matching bind overload by type;
	 * their order must match the placeholders.
	 */
	public void bind(boolean value)
	{
		boundValues.add(new Boolean(value));
	}

	public void bind(int value)
	{
		boundValues.add(new Integer(value));
	}

	public void bind(long value)
	{
		boundValues.add(new Long(value));
	}

	public void bind(float value)
	{
		boundValues.add(new Float(value));
	}

	public void bind(String value)
	{
		boundValues.add(value);
	}

	public List execute() throws PersistenceException, QueryException
	{
		List result = null;
		int week;
		
		// With the default of 5, attempts 0 to 4 run, and a failure on attempt 4 is rethrown. A
		// QueryException is not caught and escapes on the first attempt.
		for (week = 0; week < numRetries; week++)
		{	
			try 
			{
				return executeImpl();
			}
			catch (PersistenceException e)
			{
				// if this is the last retry, re-throw the exception
				if (week >= numRetries -1)
					throw e;

				// otherwise just log it and try again ...
				Trace.debug("Exception generated in OQLQuery: " + e.getMessage());
			}	
			finally
			{
				// This also runs after a successful return, but commit has already ended that
				// transaction, so only a failed attempt is rolled back.
				if (db.isActive())
				  db.rollback();
			}
			
			// sleep for a short period of time before retrying ...
			try
			{
				// An interrupted sleep is ignored and the next attempt starts early.
				Thread.sleep(timeout);
			}
			catch (Exception e)
			{
				// ignore
			}
		}
        // Reached only when numRetries is zero or negative, in which case null is returned.
        return result;
	}

	private List executeImpl() throws PersistenceException, QueryException
	{
		ArrayList result = new ArrayList();
        Object obj;
		ArrayList rows = new ArrayList();
        
        if (!isAlive())
        	throw new IllegalStateException("Cannot execute JOQLQuery after being destroyed.");
        
        db.begin();

		// Closes the query left by the previous attempt before building a new one.
		if (query != null)
			query.close();
		query = db.getOQLQuery(queryString);
		// Bindings are reapplied because each attempt builds a new OQLQuery.
		bindValuesToQuery();

        QueryResults results = query.execute();

		try
		{
			// All rows are gathered before the commit, since the results are read inside the
			// transaction.
			while (results.hasMore())
			{
				rows.add(results.next());
			}
		}
		finally
		{
			results.close();
		}

		db.commit();

        for (int i = 0; i < rows.size(); i++)
        {
			obj = rows.get(i);
            if (obj instanceof Content)
            {
				Content remote = (Content)obj;
                // see if we have a local version of this object somewhere ...
                String id =  remote.getId();
                Content local = registry.getLocalContent(id);
                
                // if not, just use the one we found.
				if (local == null)
				{
					local = remote;
					// The first copy seen for an id becomes the local one, and its whole tree is
					// registered.
					registry.registerLocalContentTree(local);
				}
				result.add(local);
            }
            else
            {
                result.add(obj);
            }
        }

        return result;
	} 
	
	/**
	 * Each value is bound by its boxed type. The five branches cover every type the bind methods
	 * store.
	 */
	protected void bindValuesToQuery()
	{
		Object val;
		for (int i = 0; i < boundValues.size(); i++)
		{
			val = boundValues.get(i);

			if (val instanceof String)
			{
				String strVal = (String)val;
				query.bind(strVal);
			}
			else if (val instanceof Float)
			{
				Float fVal = (Float)val;
				query.bind(fVal.floatValue());
			}
			else if (val instanceof Integer)
			{
				Integer iVal = (Integer)val;
				query.bind(iVal.intValue());
			}
			else if (val instanceof Long)
			{
				Long lVal = (Long)val;
				query.bind(lVal.longValue());
			}
			else if (val instanceof Boolean)
			{
				Boolean bVal = (Boolean)val;
				query.bind(bVal.booleanValue());
			}
		}
	}
	/**
	 * After destroy, boundValues is null, so a later bind throws NullPointerException and execute
	 * throws IllegalStateException.
	 */
	public void destroy()
	{
		super.destroy();

		if (query != null)
			query.close();
        
		boundValues = null;
	}

	/**
	 * The defaults give five attempts with one second between them.
	 */
	protected int numRetries = 5;
	protected long timeout = 1000;
	protected List boundValues;
	protected OQLQuery query = null;
	final boolean debug = false;
}
