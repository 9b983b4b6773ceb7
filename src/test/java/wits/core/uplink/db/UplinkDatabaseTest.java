package wits.core.uplink.db;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import junit.framework.TestCase;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBContext;
import wits.core.common.castor.JOQLQuery;
import wits.core.common.debug.Trace;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;

/**
 * The local target database: an HSQL database in a temporary directory with
 * the tables UplinkDatabase creates, holding a session's features and their
 * targets through the JDO part of the RML mapping.
 */
public class UplinkDatabaseTest extends TestCase
{
	private static final String[] MAPPINGS = new String[] {
		UplinkDatabase.RML_MAPPING_RESOURCE, "/wits/core/common/castor/TimestampKeeper.xml"};

	public void testSessionFeaturesStoredAndReadBack() throws Exception
	{
		File dir = File.createTempFile("uplinkdb", "");
		dir.delete();
		String path = new File(dir, "uplink-local").getPath();
		JDODBContext context = JDOContentManager.createJDODBContextForHSQL("uplinktest", path, "sa", "", MAPPINGS, false);
		Method createTables = UplinkDatabase.class.getDeclaredMethod("createDatabaseTables", new Class[] {JDODBContext.class});
		createTables.setAccessible(true);
		createTables.invoke(new UplinkDatabase() {}, new Object[] {context});

		JFeatures features = new JFeatures();
		features.setSessionId("sol-001");
		JFeature rock = new JFeature();
		rock.setName("rock");
		rock.setPosition(position(1.5f));
		JTarget spot = new JTarget();
		spot.setName("spot");
		spot.setPosition(position(2f));
		rock.addTarget(spot);
		features.addFeature(rock);
		context.getNewConnection().addContent(features);

		// a second context on the same files reads the rows, not the registered objects
		JDODBContext reader = JDOContentManager.createJDODBContextForHSQL("uplinkreader", path, "sa", "", MAPPINGS, false);
		JOQLQuery query = reader.getNewConnection().getJOQLQuery(
			"select f from wits.core.uplink.wuml.ext.JFeatures f where sessionId = $1");
		query.bind("sol-001");
		List found = query.execute();
		assertEquals(1, found.size());
		JFeatures read = (JFeatures) found.get(0);
		assertNotSame(features, read);
		JFeature feature = read.getFeatureById(rock.getId());
		assertEquals("rock", feature.getName());
		assertEquals(1.5f, feature.getPosition().getX(), 0f);
		assertSame(feature, feature.getTarget(0).getParentContent());
		assertEquals(2f, feature.getTargetById(spot.getId()).getPosition().getX(), 0f);
	}

	/**
	 * With the shared database on a host that refuses, the uplink asks for its context once for
	 * each session: the user is told once that the local database stands in.
	 */
	public void testUnreachableSharedDatabaseIsReportedOnce() throws Exception
	{
		File db = IsilInstance.copy();
		Path settings = new File(db, "mer/ISIL_test_facility/settings.wcml").toPath();
		Files.write(settings, new String(Files.readAllBytes(settings), "UTF-8").replace("<value>false</value></Setting>",
			"<value>true</value></Setting><Setting name='databaseHost' type='String'><value>localhost:1</value></Setting>"
			+ "<Setting name='databaseLogin' type='String'><value>wits</value></Setting>"
			+ "<Setting name='databasePassword' type='String'><value>wits</value></Setting>").getBytes("UTF-8"));
		IsilInstance.start(db);
		final int[] told = new int[1];
		Thread user = new Thread() {
			public void run() {
				while (true) {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						if (windows[i].isShowing() && windows[i] instanceof Dialog
						    && "Activity collaboration error".equals(((Dialog) windows[i]).getTitle())) {
							told[0]++;
							windows[i].dispose();
						}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		user.start();
		UplinkDatabase database = Mission.getMission().getUplinkDatabase();
		// the failed connection is logged as a warning, which would end the test
		System.clearProperty(Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY);
		try {
			database.getJDODBContext();
			assertTrue(database.getJDODBContext().getPrettyName().startsWith("Local database"));
		} finally {
			System.setProperty(Trace.JUNIT_TEST_IN_PROGRESS_PROPERTY, "true");
			user.interrupt();
		}
		assertEquals(1, told[0]);
	}

	private static JPosition position(float x)
	{
		JPosition position = new JPosition();
		position.setX(x);
		position.setNormal(new JNormal());
		return position;
	}
}
