/*
 * Interactive console tool for the end-of-sol procedure on a rover's shared target database. main
 * either runs TULCommand directly when the first argument is "t" or hands off to the DemoBase
 * command loop, where the same command is registered under "t". TULCommand asks for the rover, the
 * sol number, whether wheels may move and a confirmation, then connects and stores the context in
 * sharedDBContext, which getFeatures needs. When wheels will not move, the current sol's features
 * are deep-copied with reset ids into the next sol's JFeatures, and the process then exits.
 */
package wits.mission.mer.uplink.wsml;

import java.text.DecimalFormat;
import java.util.List;

import org.exolab.castor.jdo.DatabaseNotFoundException;
import org.exolab.castor.jdo.PersistenceException;
import org.exolab.castor.mapping.MappingException;

import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.castor.JDODBContext;
import wits.core.common.castor.JOQLQuery;
import wits.core.common.content.Content;
import wits.core.common.content.ContentCrawler;
import wits.core.common.debug.DemoBase;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.gen.Feature;

//////////////////////////////////////////////////////////////////////////////
/**
 * Performs the end of sol TUL procedure on the SAP target database.<p>
 */
public class TargetDatabaseAdmin extends DemoBase
{
private static final String cvsid =
	"$Id: TargetDatabaseAdmin.java,v 1.3 2003/12/23 02:43:14 devC Exp $";
//////////////////////////////////////////////////////////////////////////////
// protected methods...

protected String getAppName()
{
	return "TargetDatabaseAdmin";
}

////////////////////////////////////////////////////////////////////////////////
/**
 * Main entry point for TargetDatabaseAdmin from commandline.
 */
public static void main(String[] args)
{
	try {
		TargetDatabaseAdmin mainDemo = new TargetDatabaseAdmin();
		// Checking the length first keeps an empty argument array away from args[0]; no argument
		// or any other first argument goes through instanceMain.
		if (args.length != 0 && args[0].equals("t")) {
			mainDemo.tulCommand.run();
		}
		else {
			mainDemo.instanceMain(args);
		}
	}
	catch (Exception e) {
		// Exceptions from run, including DemoBase.ParseException, are only reported here, and main
		// then returns normally.
		Trace.error(e);
	}
}

TargetDatabaseAdmin()
{
	// Uses the same "t" key that main checks, so the command is reachable both directly and from
	// the menu.
	registerCommand("t", tulCommand);
}

////////////////////////////////////////////////////////////////////////////////
protected TULCommand tulCommand = new TULCommand();
protected class TULCommand extends DemoBase.DemoCommand
{
	//////////////////////////////////////////////////////////////////////////////
	// public methods...

	public void run() throws DemoBase.ParseException
	{
		try {
			System.out.println(TUL_START_PROMPT);

			String s;
			while (true) {
				// Lower-cased so "A" and "a" both pass; merName then becomes "mera" or "merb",
				// which feeds the database name and the host name.
				s = getWord("Are you working on MER A or B (A/B)? ").toLowerCase();
				if (s.equals("a") || s.equals("b")) {
					break;
				}
				else {
					System.out.println("\nPlease enter A or B.");
				}
			}
			final String merName = "mer"+s;
				
			System.out.println();
			int solNumber;
			while (true) {
				solNumber = getInt("What sol number are you currently building a plan for? ");
				// Accepts 1 to 299 only; 0, negatives and 300 or more repeat the question.
				if (solNumber <= 0 || solNumber >= 300) {
					System.out.println("\nThe number you entered was not between 0 and 300.");
				}
				else {
					break;
				}
			}

			System.out.println();
			String sWithWheels;
			while (true) {
				sWithWheels = getWord("Do the sequences being uplinked for sol "
					+solNumber+" include any\ncommands that could cause the rover's "
					+"wheels to move (Y/N)? ").toUpperCase();

				if (sWithWheels.equals("Y") || sWithWheels.equals("N")) {
					break;
				}
				else {
					System.out.println("\nPlease enter Y or N.");
				}
			}
			boolean planWithWheels;
			if (sWithWheels.equals("Y")) {
				planWithWheels = true;
			}
			else {
				planWithWheels = false;
			}

			// verify, and be absolutely certain...
			System.out.println();
			System.out.println("Let me be sure I understand you:\n");
			System.out.println("You are planning sol "+solNumber+" for the "
				+merName.toUpperCase()+" rover and the sequences\nto be uplinked "
				+(planWithWheels ? "* DO " : "* DO NOT ")
				+"CONTAIN * commands that could cause the\n"
				+"rover's wheels to move.\n");
				
			String sConfirm;
			while (true) {
				sConfirm = getWord("Are you SURE this is correct (Y/N)? ")
					.toUpperCase();

				if (sConfirm.equals("Y") || sConfirm.equals("N")) {
					break;
				}
				else {
					System.out.println("\nPlease enter Y or N.");
				}
			}
			boolean confirm;
			if (sConfirm.equals("Y")) {
				confirm = true;
			}
			else {
				confirm = false;
			}

			// Answering N returns before any database connection is made.
			if (confirm == false) {
				System.out.println("Whoops! I'm aborting so you can try again.");
				return;
			}

			try {
				System.out.println("\nConnecting to database . . .");

				String[] mapShortNames = {
					"/wits/core/uplink/wuml/RMLMapping.xml",
					"/wits/core/common/castor/TimestampKeeper.xml"
				};

				// For "merb" this gives "mer-merb-ops-ops-uplink-shared".
				final String dbname = "mer-"+merName.toLowerCase().trim()
					+"-ops-ops-uplink-shared";
				final String username = "sap";
				final String password = "";
				final String databaseHost = merName.toLowerCase().trim()
					+"db.example";
				final String url = databaseHost+"/"+dbname;

				// The field is set only if this call returns; when it throws, the catch blocks
				// below see the field's earlier value, null on a first run, hence their null
				// checks.
				sharedDBContext = JDOContentManager
					.createJDODBContextForMySQL(dbname, url, username,
						password, mapShortNames, false);
				sharedDBContext.setPrettyName("Shared database "+dbname);
				sharedDBContext.startSynchronization();
			}
			catch (MappingException e) {
				Trace.error(e, "Mapping error trying to connect to MySQL");
				if (sharedDBContext != null) {
					sharedDBContext.showDebugInfo();
				}
				return;
			}
			catch (DatabaseNotFoundException e) {
				Trace.error(e, "Database not found error connecting to MySQL");
				if (sharedDBContext != null) {
					sharedDBContext.showDebugInfo();
				}
				return;
			}
			catch (PersistenceException e) {
				Trace.error(e, "Exception trying to connect to MySQL");
				if (sharedDBContext != null) {
					sharedDBContext.showDebugInfo();
				}
				return;
			}

			// Features are copied only for an N answer; with moving wheels the connection is still
			// made but no features are touched.
			if (planWithWheels == false) {
				// copy all features of this sol into the next sol's
				// features, with all ids reset...

				// latest and target t-sigma0 features
				JFeatures latest = getFeatures("sol-"
					+THREE_DIGIT_SOL_NUMBER_FORMAT.format(solNumber));

				// getFeatures creates a JFeatures when none exists, so these asserts hold whenever
				// the query itself succeeds.
				Trace.assertTrue(latest != null);

				// For sol 7 this reads "sol-008" after "sol-007"; sol 299 gives "sol-300", which
				// still fits the three-digit format.
				final JFeatures tSigma0 = getFeatures("sol-"
					+THREE_DIGIT_SOL_NUMBER_FORMAT.format(solNumber+1));

				Trace.assertTrue(tSigma0 != null);

				// deep-copy latest
				final JFeatures latestCopy = (JFeatures) latest.clone();

				// reset all ids
				latestCopy.resetId();
				(new ContentCrawler(latestCopy) {
					// Resets the id of each non-null content the crawler passes in and always
					// answers true.
					public boolean forEach(Content content)
					{
						if (content != null) {
							content.resetId();
						}
						return true;
					}
				}).run();
				
				// and add each feature to the target t-sigma0 list...
				Feature[] ff = latestCopy.getFeature();
				for (int i=0; i<ff.length; i++) {
					// Each copy, now with reset ids, is added to the next sol's list; features
					// already in that list are not removed here.
					tSigma0.addFeature(ff[i]);
				}
			}

			System.out.print("Performing transaction .");
			// Waits 15 seconds, printing a dot each second, before reporting completion.
			for (int i=0; i<15; i++) {
				Thread.sleep(1000);
				System.out.print(" .");
			}

			System.out.println("\n\nOperation complete.  If any error messages "
				+"were displayed,\nplease contact a SAP developer.");
			System.out.println("\nYou should not run this script again "
				+"until the next sol.");
			System.out.println("Thank you!\n");
			// Ends the JVM after a completed run, so this path never returns to the menu; earlier
			// aborts return instead.
			System.exit(0);
		}
		catch (Exception e)
		{
			// any exception is a game-ender...
			Trace.error(e);
		}
	}
	
	/**
	 * Hook for subclass.  This is what appears in the script command
	 * menu describing this command.
	 */
	protected String getDescription()
	{
		return "Perform end of sol TUL procedure";
	}

	/**
	 * Hook for subclass.
	 * Subclass must implement to generate an appropriate error
	 * message given the input received and the input expected.
	 */
	protected void printErrorOnInputMessage(
		String received, String expected)
	{
		System.out.println("Error!  You entered \""+received+"\" when "+expected
			+" was expected.  Aborting\nthis action and returning you "
			+"to the main menu.");
	}
}

////////////////////////////////////////////////////////////////////////////////
// protected methods...

protected boolean wantsHeapWatch() { return false; }

////////////////////////////////////////////////////////////////////////////////
// private methods...

private JFeatures getFeatures(String ssvid)
	throws DatabaseNotFoundException, PersistenceException
{
	// Get features from database if any...
	Trace.assertTrue(sharedDBContext != null);
	// Each call opens its own connection; the finally block destroys it whether the query returns
	// or throws.
	JDODBConnection tdb =
		sharedDBContext.getNewConnection();
	try {

	// fetch features for this session id
	JOQLQuery jq = tdb.getJOQLQuery(
		"select f from wits.core.uplink.wuml.ext.JFeatures f "
		+"where sessionId = $1");
	jq.bind(ssvid);
	jq.setNumRetries(10);
	jq.setTimeout(500L);
	List results = jq.execute();

	JFeatures f;
	// A null or empty result means no features yet for this session id; a new JFeatures carrying
	// that id is added through this connection, so callers always get a non-null object.
	if (results == null || results.size() == 0) {
		// does not exist, create
		f = new JFeatures();
		f.setSessionId(ssvid);
		tdb.addContent(f);
	}
	else {
		// features already exist for this session id
		f = (JFeatures) results.get(0);
	}
	return f;
	}
	finally {
		tdb.destroy();
	}
}

// formats the sol number as the 3-digit sol number used in session ids.
private static DecimalFormat THREE_DIGIT_SOL_NUMBER_FORMAT =
	new DecimalFormat("000");

/**
 * Set by TULCommand.run before the first getFeatures call; getFeatures asserts it is non-null.
 */
private JDODBContext	sharedDBContext;

////////////////////////////////////////////////////////////////////////////////
// static values...

private static String TUL_START_PROMPT =
	"\nYou have chosen to initiate the TUL2's end-of-sol SAP target database\n"
	+"procedure.  Please answer the following questions carefully as\n"
	+"incorrect answers may corrupt the SAP target database!\n\n"
	+"If you wish to cancel this action at any time, press Control-C.\n";
}
