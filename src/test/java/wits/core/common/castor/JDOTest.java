package wits.core.common.castor;

import java.io.File;
import java.sql.ResultSet;
import java.util.List;

import junit.framework.TestCase;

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
		exercise(JDOContentManager.createJDODBContextForMySQL("wits_core_test", "localhost/wits_core_test", "wits", "wits",
			MAPPINGS, false), "DROP TABLE IF EXISTS RelativeTo", "CALL SQL SELECT NOW() AS ");
	}

	private void exercise(JDODBContext context, String drop, String now) throws Exception
	{
		try {
			JDODBConnection connection = context.getNewConnection();
			connection.getJSQLQuery(drop).execute();
			connection.getJSQLQuery("CREATE TABLE RelativeTo (id VARCHAR(80) PRIMARY KEY, frameID VARCHAR(80),"
				+ " jdoInternalTimestamp TIMESTAMP NULL)").execute();
			RelativeTo rover = new RelativeTo();
			rover.setFrameID("ROVER");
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
