package wits.core.uplink.db;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import junit.framework.TestCase;

import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBContext;
import wits.core.common.castor.JOQLQuery;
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

	private static JPosition position(float x)
	{
		JPosition position = new JPosition();
		position.setX(x);
		position.setNormal(new JNormal());
		return position;
	}
}
