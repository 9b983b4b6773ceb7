/*
 * Console demo that stores JTarget objects through Castor JDO. The constructor opens the database
 * configured in testTargetDatabase.xml and rebuilds the TARGET, POSITION and DIRECTION tables with
 * raw SQL. It then registers three commands that share the single db field: a adds a named target,
 * l lists all targets, and o runs any OQL query typed after it. Each command opens its own
 * transaction and closes it with commit or rollback, rolling back after a failure if the
 * transaction is still open.
 */
package wits.core.uplink.wsml;

import java.sql.Connection;

import org.exolab.castor.jdo.Database;
import org.exolab.castor.jdo.JDO;
import org.exolab.castor.jdo.QueryResults;
import org.exolab.castor.jdo.engine.DatabaseImpl;

import wits.core.common.debug.DemoBase;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JTarget;

public class TargetDatabaseDemo
  extends DemoBase
{
  //
  // Static fields.
  //

  // This revision string.
  private static final String cvsid =
    "$Id: TargetDatabaseDemo.java,v 1.2 2003/02/17 18:22:07 devthree Exp $";


  //
  // Overridden methods
  //

  /**
   * Indicates that this app does not want the heap watch turned on.
   *
   * @return false
   */
  protected boolean wantsHeapWatch()
  {
    return false;
  }


  //
  // Private fields.
  //
  private Database db;


  //
  // Overridden methods.
  //
  protected String getAppName()
  {
    return "TargetDatabaseDemo";
  }


  public static void main(String args[])
  {
    new TargetDatabaseDemo().instanceMain(args);
  }


  TargetDatabaseDemo()
  {
    try{
      JDO jdo = new JDO();
      jdo.setDatabaseName("testdb");
      jdo.setConfiguration("testTargetDatabase.xml");
      // Castor loads the mapped classes, such as JTarget, through this class's loader.
      jdo.setClassLoader(this.getClass().getClassLoader());
      db = jdo.getDatabase();
      db.begin();

      // Recreate the tables from scratch.
      Connection conn = (Connection) ((DatabaseImpl) db).getConnection();
      // Each DROP has its own empty catch, so a table that is missing on first run does not stop
      // the rest. The CREATE statements are not guarded: a failure there skips the commit and
      // lands in the outer catch.
      try {conn.prepareStatement("DROP TABLE TARGET").execute();} catch (Exception ex) {}
      try {conn.prepareStatement("DROP TABLE POSITION").execute();} catch (Exception ex) {}
      try {conn.prepareStatement("DROP TABLE DIRECTION").execute();} catch (Exception ex) {}

      conn.prepareStatement("CREATE TABLE TARGET (id varchar(20), name varchar(20), custodian varchar(20), notes varchar(20), creationDate date, timeIndex varchar(20), motionCounter varchar(20), frame varchar(20))").execute();
      conn.prepareStatement("CREATE TABLE POSITION (id varchar(20),x double, y double, z double)").execute();
      conn.prepareStatement("CREATE TABLE DIRECTION (id varchar(20), azimuth double, elevation double)").execute();
      // Ends the transaction begun above, in which the raw JDBC statements were issued.
      db.commit();
    }catch (Exception e){
      Trace.error(e);
    }

    //
    // Commands
    //
    registerCommand("a", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			try{
			  String name = getToken();
			  db.begin();
			  JTarget targ = new JTarget();
			  targ.setName(name);
			  // The new object joins the open transaction; its row is written when the commit
			  // succeeds.
			  db.create(targ);
			  db.commit();
			}catch(Exception ex){
			  Trace.error(ex);
			  try{
			    // Rolls back only while the transaction is still active, so a failure that already
			    // ended it is not rolled back a second time.
			    if (db.isActive()) db.rollback();
			  }catch(Exception rex){
			    Trace.error(rex);
			  }
			}
		      }


		      protected String getDescription()
		      {
			return "Add a target to the database";
		      }


		      protected String getParamFormat()
		      {
			return "<target name>";
		      }
		    } );

    registerCommand("l", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			try{
			  db.begin();
			  QueryResults results = db.getOQLQuery("select t from wits.core.uplink.wuml.ext.JTarget t").execute();

			  System.out.println("Targets in database:");
			  while (results.hasMore()) {
			    System.out.println(results.next());
			  }
			  // The query changes nothing, so the read transaction is ended with rollback instead
			  // of commit.
			  db.rollback();
			}catch (Exception ex){
			  Trace.error(ex);
			  try{
			    if (db.isActive()) db.rollback();
			  }catch(Exception rex){
			    Trace.error(rex);
			  }
			}
		      }

		      protected String getDescription()
		      {
			return "List the targets in the database";
		      }
		    } );

    registerCommand("o", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			// Everything after the command name is the OQL text; for example, "o select t from
			// wits.core.uplink.wuml.ext.JTarget t" prints what l prints, without the header.
			String query = getRestOfLine();
			try{
			  db.begin();
			  QueryResults results = db.getOQLQuery(query).execute();

			  while (results.hasMore()) {
			    System.out.println(results.next());
			  }
			  db.rollback();
			}catch (Exception ex){
			  Trace.error(ex);
			  try{
			    if (db.isActive()) db.rollback();
			  }catch(Exception rex){
			    Trace.error(rex);
			  }
			}
		      }

		      protected String getDescription()
		      {
			return "Issue a free-form OQL query to the database";
		      }

		      protected String getParamFormat()
		      {
			return "<query text>";
		      }
		    } );

  } // Constructor

} // TargetDatabaseDemo
