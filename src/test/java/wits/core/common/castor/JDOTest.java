package wits.core.common.castor;

import java.io.File;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.List;

import junit.framework.TestCase;

import wits.core.common.debug.Trace;
import wits.core.common.state.gen.RelativeTo;

/**
 * Databases made the way the uplink makes them: a local HSQL one and the
 * shared MySQL engine on the MariaDB server of this machine (started by
 * .ci/run); content added, queried with OQL and SQL, removed.
 */
public class JDOTest extends TestCase
{
	private static final String[] MAPPINGS = {
		"/wits/core/common/castor/RelativeToJDOMapping.xml", "/wits/core/common/castor/TimestampKeeper.xml"};

	public void testLocalHSQLDatabase() throws Exception
	{
		File dir = File.createTempFile("jdotest", "");
		dir.delete();
		String path = new File(dir, "coretest").getPath();
		exercise(JDOContentManager.createJDODBContextForHSQL("coretest", path, "sa", "", MAPPINGS, false),
			"DROP TABLE RelativeTo IF EXISTS", "CALL SQL CALL NOW() AS ");
	}

	public void testSharedMySQLDatabase() throws Exception
	{
		exercise(shared("wits_core_test"), "DROP TABLE IF EXISTS RelativeTo", "CALL SQL SELECT NOW() AS ");
	}

	/**
	 * A sync to the server fails on a change to content whose row another client has removed, and
	 * is retried on a new connection once the row is back: the changes, whose server objects were
	 * loaded before the failure, still reach the server.
	 */
	public void testSyncRetriedAfterAFailureStoresEveryChange() throws Exception
	{
		JDODBContext context = shared("syncwriter");
		JDODBContext other = shared("syncreader");
		try {
			JDODBConnection connection = emptyTable(context, "DROP TABLE IF EXISTS RelativeTo");
			RelativeTo rover = new RelativeTo();
			rover.setFrameID("ROVER");
			connection.addContent(rover);
			RelativeTo site = new RelativeTo();
			site.setFrameID("SITE");
			connection.addContent(site);

			JDODBConnection client = other.getNewConnection();
			JOQLQuery query = client.getJOQLQuery("SELECT r FROM wits.core.common.state.gen.RelativeTo r WHERE frameID = $1");
			query.bind("SITE");
			RelativeTo stored = (RelativeTo) query.execute().get(0);
			client.removeContent(stored);
			rover.setFrameID("MAST");
			site.setFrameID("ARM");
			JDOAutoSyncThread sync = context.getJDOAutoSyncThread();
			// the failed pass is logged as a warning, which would fail the test from the sync thread
			System.setProperty(Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY, "false");
			context.startSynchronizationToServer();
			for (int i = 0; i < 100 && !sync.retrying; i++)
				Thread.sleep(100);
			assertTrue(sync.retrying);
			client.addContent(stored);
			for (int i = 0; i < 100 && sync.retrying; i++)
				Thread.sleep(100);

			ResultSet frames = connection.getJSQLQuery("SELECT frameID FROM RelativeTo ORDER BY frameID").executeQuery(true);
			assertTrue(frames.next());
			assertEquals("ARM", frames.getString(1));
			assertTrue(frames.next());
			assertEquals("MAST", frames.getString(1));
		} finally {
			System.setProperty(Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY, "true");
			context.destroy(true);
			other.destroy(true);
		}
	}

	/**
	 * Registry changes queued by a sync pass that cancel out change nothing: content removed twice
	 * and then added back stays in the database.
	 */
	public void testCancelledRemovalsLeaveTheContent() throws Exception
	{
		JDODBContext context = shared("syncqueue");
		try {
			JDODBConnection connection = emptyTable(context, "DROP TABLE IF EXISTS RelativeTo");
			RelativeTo rover = new RelativeTo();
			connection.addContent(rover);

			JDOAutoSyncThread sync = context.getJDOAutoSyncThread();
			sync.stopRunning(true);
			Integer[] types = {sync.REMOVE_TYPE, sync.REMOVE_TYPE, sync.ADD_TYPE};
			for (int i = 0; i < types.length; i++) {
				sync.addremoves.add(rover);
				sync.addremovetypes.add(types[i]);
			}
			sync.db.begin();
			sync.doAddRemoves();
			sync.db.commit();
			assertEquals(1, connection.getJOQLQuery("SELECT r FROM wits.core.common.state.gen.RelativeTo r").execute().size());
		} finally {
			context.destroy(true);
		}
	}

	/**
	 * A pull that meets a local change not yet pushed leaves the content as the user made it,
	 * instead of putting back what the server still holds.
	 */
	public void testPullKeepsALocalChangeNotYetPushed() throws Exception
	{
		JDODBContext context = shared("syncpull");
		try {
			JDODBConnection connection = emptyTable(context, "DROP TABLE IF EXISTS RelativeTo");
			RelativeTo rover = new RelativeTo();
			rover.setFrameID("ROVER");
			connection.addContent(rover);

			JDOAutoSyncThread sync = context.getJDOAutoSyncThread();
			sync.stopRunning(true);
			sync.syncToServer = true;
			connection.getJSQLQuery("UPDATE RelativeTo SET frameID = 'SITE', jdoInternalTimestamp = NOW()").execute();
			rover.setFrameID("MAST");
			sync.syncClassFromServer(RelativeTo.class.getName(), new Timestamp(0));
			assertEquals("MAST", rover.getFrameID());
		} finally {
			context.destroy(true);
		}
	}

	/** A context of its own on the shared test database. */
	private static JDODBContext shared(String name) throws Exception
	{
		return JDOContentManager.createJDODBContextForMySQL(name, "localhost/wits_core_test", "wits", "wits", MAPPINGS, false);
	}

	/** Makes the RelativeTo table anew and returns a connection of the context. */
	private static JDODBConnection emptyTable(JDODBContext context, String drop) throws Exception
	{
		JDODBConnection connection = context.getNewConnection();
		connection.getJSQLQuery(drop).execute();
		connection.getJSQLQuery("CREATE TABLE RelativeTo (id VARCHAR(80) PRIMARY KEY, frameID VARCHAR(80),"
			+ " jdoInternalTimestamp TIMESTAMP NULL)").execute();
		return connection;
	}

	private void exercise(JDODBContext context, String drop, String now) throws Exception
	{
		try {
			JDODBConnection connection = emptyTable(context, drop);
			RelativeTo rover = new RelativeTo();
			rover.setFrameID("ROVER");
			// a connection whose Database is lost and made anew adds through the new one
			connection.db.close();
			connection.regenerateDatabase();
			connection.addContent(rover);

			JOQLQuery query = connection.getJOQLQuery(
				"SELECT r FROM wits.core.common.state.gen.RelativeTo r WHERE frameID = $1");
			query.bind("ROVER");
			List found = query.execute();
			assertEquals(1, found.size());
			// the registry hands back the local copy
			assertSame(rover, found.get(0));

			// rows read with SQL in a transaction of their own stay readable after its commit
			ResultSet frames = connection.getJSQLQuery("SELECT frameID FROM RelativeTo").executeQuery(true);
			assertTrue(frames.next());
			assertEquals("ROVER", frames.getString(1));

			List time = connection.getJOQLQuery(now + TimestampKeeper.class.getName()).execute();
			assertNotNull(((TimestampKeeper) time.get(0)).getTs());

			connection.removeContent(rover);
			query = connection.getJOQLQuery("SELECT r FROM wits.core.common.state.gen.RelativeTo r");
			assertEquals(0, query.execute().size());
		} finally {
			context.destroy(true);
		}
	}
}
