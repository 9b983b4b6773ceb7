/*
 * Holds the state shared by the query subclasses: the query text, the Castor database, the owning
 * connection and context, the content registry, and an alive flag. destroy clears the flag and
 * detaches the query from its connection, and the subclasses refuse to execute once the flag is
 * false.
 */
package wits.core.common.castor;

import org.exolab.castor.jdo.Database;

public abstract class JDOQuery 
{
	private static final String cvsid = "$Id: JDOQuery.java,v 1.2 2003/09/01 07:04:02 devuser Exp $";
	
	String queryString;
	JDOContentRegistry registry;
	JDODBContext context;
	JDODBConnection connection;
	Database db;
	boolean alive;
	
	public JDOQuery(String queryString, JDODBContext context, JDODBConnection connection, Database db, JDOContentRegistry registry)
	{
		this.queryString = queryString;
		this.registry = registry;
		this.connection = connection;
		this.context = context;
		this.db = db;
		this.alive = true;
	}

	protected void setDatabase(Database db)
	{
		this.db = db;
	}

	public void destroy() 
	{
		// The flag is cleared first, so the query counts as dead even if removal from the
		// connection fails.
		alive = false;
		if (connection != null)
			connection.removeQuery(this);
	}

	public boolean isAlive()
	{
		return alive;
	}
	
}
