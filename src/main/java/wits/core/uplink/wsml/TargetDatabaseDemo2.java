/*
 * Console demo that keeps JTarget objects in a MySQL database through the project's JDO layer and
 * mirrors them in a local table. The constructor opens a JDODBConnection with two Castor mapping
 * files, creates the Target, Position and Direction tables, and registers the commands. The
 * commands a and ab add targets, l reads all stored targets, and o runs a typed OQL query. Each of
 * a, ab and l also puts the objects it handles into idToLocalContent, which ll, rn and rna then
 * list or rename without querying.
 */
package wits.core.uplink.wsml;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.exolab.castor.jdo.Database;

import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.content.Content;
import wits.core.common.debug.DemoBase;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JTarget;

/** JDO version of TargetDatabaseDemo.
 */

public class TargetDatabaseDemo2
  extends DemoBase
{
  /**
   * Stays null if opening the database throws in the constructor.
   */
  JDODBConnection connection = null;
  /**
   * Objects this session has added or read, keyed by content id; a later object with the same id
   * replaces the earlier entry.
   */
  Hashtable idToLocalContent;

  /**
   * Read once by the constructor; false skips the DROP statements, so existing Position and
   * Direction tables are kept.
   */
  boolean removeOldEntries = false;
  
  //
  // Static fields.
  //

  // This revision string.
  private static final String cvsid =
    "$Id: TargetDatabaseDemo2.java,v 1.2 2003/02/17 19:29:01 devthree Exp $";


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
    return "TargetDatabaseDemo2";
  }


  public static void main(String args[])
  {
    new TargetDatabaseDemo2().instanceMain(args);
  }


  TargetDatabaseDemo2()
  {
    idToLocalContent = new Hashtable();
    
    try{
      connection = JDOContentManager.createJDODBContextForMySQL("wits","localhost/wits","devthree","",new
	String[]{"/wits/core/uplink/wuml/RMLMapping.xml","/wits/core/common/castor/TimestampKeeper.xml"}).getNewConnection();
      
      Object ret = null;

      // Make sure these tables exist.
      if(removeOldEntries){
	// Errors are ignored, so a table that does not exist yet does not stop the setup.
	try {
	  connection.getJSQLQuery("DROP TABLE Position").execute();
	} catch (Exception ex) {}
	
	try{
	  connection.getJSQLQuery("DROP TABLE Direction").execute();
	} catch (Exception ex) {}
      }


      // These CREATE statements are unguarded: if a table already exists, the failure jumps to the
      // catch below and the statements after it are skipped.
      connection.getJSQLQuery("CREATE TABLE Target (id varchar(20), name varchar(20), "
			      +"custodian varchar(20), notes varchar(20), creationDate date, "
			      +"timeIndex varchar(20), motionCounter varchar(20), frame varchar(20)"
			      +",jdoInternalTimestamp timestamp)").execute();
      connection.getJSQLQuery("CREATE TABLE Position (id varchar(20),x double, y double, z double)").execute();
      connection.getJSQLQuery("CREATE TABLE Direction (id varchar(20), azimuth double, "
			      +"elevation double)").execute();
    }catch (Exception e){
      Trace.errorNoExit(e);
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
			  JTarget targ = new JTarget();
			  targ.setName(name);
			  connection.addContent(targ);
			  // The target is stored locally under its id as read after addContent, so ll, rn and
			  // rna can reach it.
			  idToLocalContent.put(targ.getId(),targ);
			}catch(Exception ex){
			  Trace.error(ex);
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
    registerCommand("ab", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			// The count defaults to 50 and keeps that value when the second token is not a number.
			// For example, "ab t 3" adds t0, t1 and t2, while "ab t x" adds t0 through t49.
			int nr = 50;
			
			try{
			  String name = getToken();
			  String nrTxt = getToken();
			  try{
			    nr = Integer.parseInt(nrTxt);
			  }catch(Exception ex){
			  }
			  for(int i=0;i<nr;i++){
			    String fullname = name+i;
			    JTarget targ = new JTarget();
			    targ.setName(fullname);
			    connection.addContent(targ);
			    idToLocalContent.put(targ.getId(),targ);
			  }
			}catch(Exception ex){
			  Trace.error(ex);
			}
		      }


		      protected String getDescription()
		      {
			return "Add a bunch of targets to the database";
		      }

		      protected String getParamFormat()
		      {
			return "<prefix number_of _targets>";
		      }
		    } );

    registerCommand("l", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			System.out.println("DB targets:");
			try{
			  
			  
			  List results = connection.getJOQLQuery("select t from wits.core.uplink.wuml.ext.JTarget t").execute();

			  System.out.println("Targets in database:");
			  for(int i=0;i<results.size();i++){
			    Content content = (Content)results.get(i);
			    System.out.println(content);
			    // Each stored object read here is also put into the local table, replacing any
			    // entry with the same id.
			    idToLocalContent.put(content.getId(),content);
			  }
			}catch (Exception ex){
			  Trace.error(ex);
			}
		      }

		      protected String getDescription()
		      {
			return "List the targets in the database";
		      }
		    } );

    registerCommand("ll", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			System.out.println("Local targets:");
			try{
			  // Reads only the local table; the database is not queried.
			  for(Enumeration e = idToLocalContent.elements(); e.hasMoreElements(); )
			  {
			    Content content = (Content)e.nextElement();
			    System.out.println(content);
			  }
			}catch (Exception ex){
			  Trace.error(ex);
			}
		      }

		      protected String getDescription()
		      {
			return "List the targets locally";
		      }
		    } );

    registerCommand("rn", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			try{
			  String oldName = getToken();
			  String newName = getToken();
			  // Every local JTarget is checked: each one whose name equals oldName is renamed, and
			  // each other one prints a "Wrong name" line.
			  for(Enumeration e = idToLocalContent.elements(); e.hasMoreElements(); )
			  {
			    Content content = (Content)e.nextElement();
			    if(content instanceof JTarget){
			      JTarget target = (JTarget)content;
			      
			      if(target.getName().equals(oldName)){
				System.out.println("Renaming "+oldName+" to "+newName);
				target.setName(newName);
			      }else{
				System.out.println(oldName+" Wrong name: "+target.getName());
			      }
			    }
			  }
			}catch (Exception ex){
			  Trace.error(ex);
			}
		      }

		      protected String getDescription()
		      {
			return "Rename target";
		      }

		      protected String getParamFormat()
		      {
			return "<target name newname>";
		      }
		    } );

    registerCommand("rna", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			try{
			  for(Enumeration e = idToLocalContent.elements(); e.hasMoreElements(); )
			  {
			    Content content = (Content)e.nextElement();
			    if(content instanceof JTarget){
			      JTarget target = (JTarget)content;
			      String oldName = target.getName();
			      String name = oldName;
			      // Toggle the "x_" prefix
			      if(!name.startsWith("x_")){
				name = "x_"+name;
			      } else {
				name = name.substring(2);
			      }
			      System.out.println("Renaming from "+oldName+" to "+name+".");
			      target.setName(name);
			    }
			  }
			}catch (Exception ex){
			  Trace.error(ex);
			}
		      }

		      protected String getDescription()
		      {
			return "Rename all targets";
		      }

		      protected String getParamFormat()
		      {
			return "<>";
		      }
		    } );
		    
    				

    registerCommand("o", new
		    DemoCommand()
		    {
		      protected void run()
			throws ParseException
		      {
			// The rest of the line is the OQL text; the results are printed as returned, under the
			// same header that l uses.
			String query = getRestOfLine();
			try{
			  List results = connection.getJOQLQuery(query).execute();
			  System.out.println("Targets in database:");
			  for(int i=0;i<results.size();i++){
			    System.out.println(results.get(i));
			  }
			}catch (Exception ex){
			  Trace.error(ex);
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

} // TargetDatabaseDemo2
