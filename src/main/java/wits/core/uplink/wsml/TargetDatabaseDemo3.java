/*
 * Runs a console demo that keeps named targets under one feature, stored in a MySQL database
 * through Castor JDO. main reads the first argument, builds the demo, and then either calls
 * instanceMain from DemoBase or runs the stress test. The constructor opens the connection, can
 * drop and recreate six tables, and then loads or creates the JFeatures/JFeature pair that every
 * command and the stress test share through the connection and feature fields. The registered
 * commands add, delete, rename and list targets, either on that in-memory feature or by JOQL query
 * against the database.
 */
package wits.core.uplink.wsml;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.exolab.castor.jdo.Database;

import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.content.Content;
import wits.core.common.debug.DemoBase;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JTarget;

/**
 * Generates some targets and stores them in a MySQL database.
 * @version    $Revision: 1.14 $
 */
public class TargetDatabaseDemo3 extends DemoBase { 

	private static final String cvsid = 
		"$Id: TargetDatabaseDemo3.java,v 1.14 2003/02/25 08:40:49 devuser Exp $";
	private Database db;

	protected String getAppName() {
		return "TargetDatabaseDemo3";
	}

	public static void main(String[] args) {
		boolean clearDatabase = false;
		
		
		boolean stressTest = false;
		String stressName = "";
		
		System.out.println("Args:");
		for (int i = 0; i < args.length; i++) {
			System.out.println(args[i]);	
		}
		
		
		// Both flags are substring tests on the same first argument, so one word can set both. For
		// example "empty-stress" clears the tables and then runs the stress test, while "stress"
		// alone keeps existing data.
		if (args.length > 0 )
			clearDatabase = (args[0].indexOf("empty") != -1);
			
		if (args.length > 0)
			stressTest = (args[0].indexOf("stress") != -1);
			
		// Without a second argument the stress name stays empty, so the targets it generates are
		// named "_0", "_1" and so on.
		if (stressTest && args.length > 1) {
			stressName = args[1];	
		}
			
				
		if (clearDatabase)
			System.out.println("CLEARING DATABASE...");
		
		TargetDatabaseDemo3 X = new TargetDatabaseDemo3(clearDatabase);
		
		// Only one of the two paths runs. The stress test ends the process itself, so the
		// interactive loop never starts after it.
		if (!stressTest)
			X.instanceMain(args);
	
		else
			X.stressTest(stressName);	
	}
	
	TargetDatabaseDemo3(boolean clearDatabase) {
		try {
			// Opens a single JDODBConnection from a context built with the two mapping files.
			// Every later query, in the constructor and in the commands, goes through this one
			// connection field.
			connection = 
				JDOContentManager.createJDODBContextForMySQL("wits", "localhost/wits", "dbuser", "", 
				new String [] {"/wits/core/uplink/wuml/RMLMapping.xml", 	
						"/wits/core/common/castor/TimestampKeeper.xml"					
			  }).getNewConnection();
			
			
			
			
			Database db = null;
			// Each DROP has its own try block, so a table that does not exist yet, as on a first
			// run, does not stop the other drops or the CREATE statements.
			if (clearDatabase) {
				
				// Drop the table
				try {
					connection.getJSQLQuery("DROP TABLE Features").execute();								
				} catch (Exception e) {
				}
				
				try {
					connection.getJSQLQuery("DROP TABLE Feature").execute();								
				} catch (Exception e) {
				}
				
				// Drop the table
	
				try {
					connection.getJSQLQuery("DROP TABLE Target").execute();								
				} catch (Exception e) {
				}
				
				// Drop the table
				try {
					connection.getJSQLQuery("DROP TABLE Position").execute();								
				} catch (Exception e) {
				}
				
				// Drop the table
	
				try {
					connection.getJSQLQuery("DROP TABLE Direction").execute();								
				} catch (Exception e) {
				}
				
				// Drop the table
	
				try {
					connection.getJSQLQuery("DROP TABLE Normal").execute();								
				} catch (Exception e) {
				}
	
	
	
				// Create the tables
				
				connection.getJSQLQuery("CREATE TABLE Features (id varchar(80)," +
					"jdoInternalTimestamp timestamp, sessionId varchar(20))").execute();
				
				connection.getJSQLQuery("CREATE TABLE Feature (id varchar(80), name varchar(20)," +
					" custodian varchar(20)," +
					" notes varchar(20), creationDate date," +
					" timeIndex varchar(20)," +
					" motionCounter varchar(20)," +
					" frame varchar(20)," +
					"jdoInternalTimestamp timestamp, parentContent varchar(80), position varchar(80)," +
					" direction varchar(80))").execute();
				
				connection.getJSQLQuery("CREATE TABLE Target (id varchar(80), name varchar(20)," +
					" custodian varchar(20)," +
					" notes varchar(20), creationDate date," +
					" timeIndex varchar(20)," +
					" motionCounter varchar(20)," +
					" frame varchar(20), parentContent varchar(80), " +
					"jdoInternalTimestamp timestamp, position varchar(80), direction varchar(80))").execute();
				
				// Position and Direction rows are referenced by id from the position and direction
				// varchar columns of Feature and Target. Position also points to a Normal row the
				// same way.
				connection.getJSQLQuery("CREATE TABLE Position (id varchar(80),x double, y double, z double, normal varchar(80))").execute();
				
				connection.getJSQLQuery("CREATE TABLE Direction (id varchar(80), azimuth double, elevation double)").execute();
				
				connection.getJSQLQuery("CREATE TABLE Normal (id varchar(80),x double, y double, z double)").execute();
			}				
		
		} catch (Exception e) {
			Trace.error(e);
		} 
		
		try {
			System.out.println("Fetching Features");
			// Only the first JFeatures row and its feature at index 0 are used, so any other
			// stored rows are ignored by all commands.
			List res = connection.getJOQLQuery("select f from wits.core.uplink.wuml.ext.JFeatures f").execute();
			if (res != null && res.size() != 0) {
					System.out.println("");	
					features = (JFeatures)res.get(0);
					feature = (JFeature)features.getFeature(0);
					Trace.debug("Found Features " + features);
					Trace.debug("Found Feature " + feature);
			} else {
				// On an empty database a single feature named "Feature1" is created inside a new
				// JFeatures. Only the JFeatures is passed to addContent.
				features = new JFeatures();
				feature = new JFeature();

				feature.setName("Feature1");
				features.addFeature(feature);
								
				connection.addContent(features);
				Trace.debug("Created Features " + features);
			}
		} catch (Exception e) {
			Trace.error(e, "Exception while fetching features");
		}
		
		
		// The "a", "d", "ab", "rn" and "rna" commands change only the shared in-memory feature and
		// its targets. None of them runs a query here.
		registerCommand("a", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				try {
					String targetName = getToken();
					JTarget target = new JTarget();
					target.setName(targetName);
					feature.addTarget(target);
					
				} catch(Exception e) {
					Trace.error(e);	
				}
					
			}
			
			protected String getDescription() {
				return "Add a target to the database";	
			}
			
			protected String getParamFormat() {
				return "<target name>";	
			}
		});
		

		registerCommand("d", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				try {
					String targetName = getToken();
					// When the name is unknown, the method prints a message and changes nothing.
					JTarget target = feature.getTargetByName(targetName);
					if (target != null)
						feature.removeTarget(target);
					else
						System.out.println("Target " + targetName + " not found.");
				} catch(Exception e) {
					Trace.error(e);	
				}
					
			}
			
			protected String getDescription() {
				return "Deletes a target from the database";	
			}
			
			protected String getParamFormat() {
				return "<target name>";	
			}
		});


		registerCommand("ab", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				// The count defaults to 50 when the second token is missing or not an integer,
				// because the parse failure is swallowed. For example "ab t 3" adds t0, t1 and t2,
				// while "ab t x" adds t0 to t49.
				int number = 50;
				
				String name = getToken();
				String strNumber = getToken();
				
				try {
					number = Integer.parseInt(strNumber);	
				} catch (Exception e) {	
				}
				
				for (int i = 0; i < number; i++) {
					String targetName = name + i;
					JTarget target = new JTarget();
					target.setName(targetName);
					feature.addTarget(target);
				}
			}
			
			protected String getDescription() {
				return "Add a bunch of targets to the database";	
			}
			
			protected String getParamFormat() {
				return "<prefix number_of _targets>";	
			}
		});
		
		
		registerCommand("l", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				System.out.println("DB targets:");
				try {
					// Lists what the database returns for a JOQL query over all JTarget objects,
					// independent of the local feature. Compare with "ll".
					List res = connection.getJOQLQuery("select t from wits.core.uplink.wuml.ext.JTarget t").execute();
					System.out.println("Targets in database:");
					for (int i = 0; i < res.size(); i++) {
						Content content = (Content)res.get(i);
						System.out.println(content);
					}
				} catch(Exception e) {
					Trace.error(e);	
				}
			}
			
			protected String getDescription() {
				return "List the targets in the database";	
			}			
		});
		
		registerCommand("ll", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				System.out.println("Local targets:");
				try {
					Enumeration e = feature.enumerateTarget();
					while (e.hasMoreElements()) {
						Content target = (Content)e.nextElement();
						
						// Uses a reference comparison, so a target is flagged unless its parent is
						// this exact feature instance, not merely an equal one.
						if (target.getParentContent() != feature) {
							Trace.warning("Wrong parent on " + target + "... was " + target.getParentContent());		
						}
						System.out.println(target);
					}
				} catch(Exception e) {
					Trace.error(e);	
				}
			}
			
			protected String getDescription() {
				return "List the targets locally";	
			}			
		});
		

		registerCommand("rn", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				String targetName = getToken();
				String newName = getToken();
				
				// The rename applies only to the target object that getTargetByName returns. If no
				// target matches, a message is printed and nothing changes.
				JTarget target = feature.getTargetByName(targetName);
				if (target != null) {
					target.setName(newName);
				} else {
					System.out.println("Target " + targetName + " not found.");
				}
			}
			
			protected String getDescription() {
				return "Rename target";
			}
			
			protected String getParamFormat() {
				return "<target name newname>";	
			}
		});
		
		
		
		registerCommand("rna", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				Enumeration e = feature.enumerateTarget();
				while (e.hasMoreElements()) {
					JTarget target = (JTarget)e.nextElement();
					String oldName = target.getName();
					String newName = oldName;
					
					// A name starting with "x_" becomes "y_" plus the name without its first two
					// characters; a name starting with "y_" becomes "x_" the same way; any other name
					// gets "x_" prepended. Repeated runs cycle, e.g. "t1" to "x_t1" to "y_t1" to
					// "x_t1".
					if (!oldName.startsWith("x_")) {
						if (oldName.startsWith("y_")) {
							newName = "x_" + oldName.substring(2);
						} else {
							newName = "x_" + oldName;
						}
					} else {
						newName = "y_" + oldName.substring(2);	
					}
					
					System.out.println("Renaming from " + oldName + " to " + newName + ".");
					target.setName(newName);	
				}
			}
			
			protected String getDescription() {
				return "Rename all targets";
			}
			
			protected String getParamFormat() {
				return "<>";	
			}
		});
		

					
		registerCommand("o", new DemoBase.DemoCommand() {
			protected void run() throws DemoBase.ParseException {
				// The whole rest of the input line is sent unchanged as a JOQL query. Failures
				// print a stack trace to standard output instead of going through Trace.
				String query = getRestOfLine();
				try {
					List res = connection.getJOQLQuery(query).execute();
					System.out.println("Results:");
					for (int i = 0; i < res.size(); i++) {
						System.out.println(res.get(i));	
					}
				} catch (Exception e) {
					System.out.println("An error occurred:");
					e.printStackTrace();	
				} 
			}
			
			protected String getDescription() {
				return "Issue a free-form OQL query to the database";	
			}			
			
			protected String getParamFormat() {
				return "<query text>";	
			}
		});
	}
	
	/**
	 * Adds 200 targets named with the given prefix, waits, and then compares the database's view
	 * of the targets with the feature's local list. It always ends the JVM with exit code 0,
	 * whatever mismatches are printed.
	 */
	public void stressTest(String name) {
		int counter = 200;
		String prefix = name + "_";
		

		// With name "s", this loop creates targets "s_0" to "s_199" on the shared feature.
		for(int i = 0; i < counter; i++) {
			String targetName = prefix + i;
			JTarget target = new JTarget();
			target.setName(targetName);

			feature.addTarget(target);	
			
			
		}		
		
		System.out.println();
		System.out.println("***SLEEPING***");
		System.out.println();
		
		try {
			// Pauses for 120000 ms, which is two minutes, between adding the targets and reading
			// them back. An interrupted sleep only prints a message, and the comparison still
			// runs.
			Thread.sleep(120000);	
		} catch (Exception sleepEx) {
			System.out.println("EXCEPTION DURING SLEEP !!!!!");
		}
		
		List dbContentList = new ArrayList();
		List contentList = new ArrayList();
		
		try {
					
			Database db = null;
			// If this query fails, dbContentList stays empty. Every local target is then reported
			// as ERROR2.
			List res = connection.getJOQLQuery("select t from wits.core.uplink.wuml.ext.JTarget t").execute();
			for (int i = 0; i < res.size(); i++) {
				dbContentList.add((Content)res.get(i));
			}
		} catch (Exception e) {
			Trace.error(e);	
		}
		

		try {
			Enumeration e = feature.enumerateTarget();
			while (e.hasMoreElements()) {
				Content target = (Content)e.nextElement();
				if (target.getParentContent() != feature) {
					Trace.warning("Wrong parent on " + target + "... was " + target.getParentContent());		
				}
				
				contentList.add(target);
			}
		} catch (Exception e) {
			Trace.error(e);	
		}
		
		// Both checks match targets by reference identity and use nested loops over the two lists.
		// A target counts as present on both sides only if the query returned the same object the
		// feature holds, so an equal but distinct copy is reported as a mismatch. For example, 200
		// local targets against 200 query results take up to 40000 comparisons per direction.
		for (int i = 0; i < dbContentList.size(); i++) {
			JTarget target = (JTarget)dbContentList.get(i);	
			int flag = 0;
			for (int j = 0; j < contentList.size(); j++) {
				JTarget localTarget = (JTarget)contentList.get(j);	
				if (target == localTarget) {
					flag = 1;
					break;	
				}
			}
			
			if (flag == 0) {
				System.out.println("ERROR1: Target " + target.getName() + " on server but not client.");
			}
		}
		
		// This is the reverse pass. Each local target without an identical object among the query
		// results is reported as ERROR2.
		for (int j = 0; j < contentList.size(); j++) {
			JTarget localTarget = (JTarget)contentList.get(j);	
			int flag = 0;
			for (int i = 0; i < dbContentList.size(); i++) {
				JTarget target = (JTarget)dbContentList.get(i);	
				if (target == localTarget) {
					flag = 1;
					break;	
				}	
			}

			if (flag == 0) {
				System.out.println("ERROR2: Target " + localTarget.getName() + " on client but not server.");	
			}
		}
		
		System.out.println("STRESS TEST FINISHED");
		System.exit(0);	
	}
	
	/**
	 * Overrides the DemoBase hook to return false for this demo.
	 */
	protected boolean wantsHeapWatch() {
		return false;
	}
	

	/**
	 * Set once by the constructor and used by every command and by stressTest. If opening the
	 * connection fails, it stays null.
	 */
	private JDODBConnection connection = null;
	private JFeatures features;
	/**
	 * This is the single feature that all target commands act on. It is either loaded as the first
	 * feature of the stored JFeatures or created as "Feature1".
	 */
	private JFeature feature;
}
