/*
 * Stores one feature under session sol-010 in the MER A shared uplink database and runs
 * TargetDatabaseAdmin in a child JVM with the argument t and scripted answers. It then reads the
 * database again to check that a copy now sits under sol-011. It needs a reachable
 * MySQL-compatible server holding that database, and it first deletes every row of the target
 * tables.
 */
package wits.mission.mer.uplink.wsml;

import java.util.List;

import junit.framework.TestCase;

import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.castor.JDODBContext;
import wits.core.common.castor.JOQLQuery;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;

/**
 * The end of sol procedure run from the command line ("t") against the
 * shared database of MER A on the MariaDB server of this machine: the
 * features of sol 10 are copied into sol 11.
 */
public class TargetDatabaseAdminTest extends TestCase
{
	private static final String[] MAPPINGS = {
		"/wits/core/uplink/wuml/RMLMapping.xml", "/wits/core/common/castor/TimestampKeeper.xml"};

	private static JDODBContext context() throws Exception
	{
		return JDOContentManager.createJDODBContextForMySQL("mer-mera-ops-ops-uplink-shared",
			"meradb.example/mer-mera-ops-ops-uplink-shared", "sap", "", MAPPINGS, false);
	}

	/**
	 * Fails unless the query finds exactly one Features row for the session and that row holds
	 * exactly one feature, which it returns.
	 */
	private static JFeature feature(JDODBContext context, String sessionId) throws Exception
	{
		JOQLQuery query = context.getNewConnection().getJOQLQuery(
			"select f from wits.core.uplink.wuml.ext.JFeatures f where sessionId = $1");
		query.bind(sessionId);
		List found = query.execute();
		assertEquals(1, found.size());
		JFeatures features = (JFeatures) found.get(0);
		assertEquals(1, features.getFeature().length);
		return (JFeature) features.getFeature(0);
	}

	public void testFeaturesOfTheSolAreCopiedIntoTheNextSol() throws Exception
	{
		JDODBContext context = context();
		JFeature rock = new JFeature();
		try {
			JDODBConnection connection = context.getNewConnection();
			// Emptied so that rows left by earlier runs can't break the one-row checks in feature.
			String[] tables = {"Features", "Feature", "Target", "Position", "Normal"};
			for (int i = 0; i < tables.length; i++)
				connection.getJSQLQuery("DELETE FROM " + tables[i]).execute();
			JFeatures features = new JFeatures();
			features.setSessionId("sol-010");
			// what the downlink view's feature dialog fills in
			rock.setName("rock");
			rock.setFrame("SITE");
			rock.setMotionCounter("(1,0)");
			rock.setCreationDate("2004-01-04T12:00:00");
			rock.setSource("terrain");
			JPosition position = new JPosition();
			position.setX(1.5f);
			position.setNormal(new JNormal());
			rock.setPosition(position);
			features.addFeature(rock);
			connection.addContent(features);
		} finally {
			// Destroyed in finally so a failed setup still releases the context. A fresh context
			// is made after the child exits.
			context.destroy(true);
		}

		// The child uses this JVM's java binary and class path. Its stderr is merged into stdout
		// so error text reaches the assertions.
		Process process = new ProcessBuilder(new String[] {
			System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			TargetDatabaseAdmin.class.getName(), "t"}).redirectErrorStream(true).start();
		// Four answers to the tool's prompts. Closing the stream after them ends the child's
		// input.
		process.getOutputStream().write("A\n10\nN\nY\n".getBytes());
		process.getOutputStream().close();
		// All output is read before waitFor, so the child can't stall on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		assertEquals(output, 0, process.waitFor());
		assertTrue(output, output.contains("You are planning sol 10 for the MERA rover"));
		assertFalse(output, output.contains("DB SYNC ERROR"));

		context = context();
		try {
			JFeature copy = feature(context, "sol-011");
			assertEquals("rock", copy.getName());
			assertEquals(1.5f, copy.getPosition().getX(), 0f);
			// The copy must be a new row with its own id, while sol 10 still holds the original
			// under rock's id.
			assertFalse(rock.getId().equals(copy.getId()));
			assertEquals(rock.getId(), feature(context, "sol-010").getId());
		} finally {
			context.destroy(true);
		}
	}
}
