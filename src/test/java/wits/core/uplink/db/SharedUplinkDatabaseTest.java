package wits.core.uplink.db;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.castor.JDOContentManager;
import wits.core.common.castor.JDODBConnection;
import wits.core.common.castor.JOQLQuery;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.xmlutil.JDBFile;
import wits.core.uplink.wsml.ext.JSession;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.gen.Target;

/**
 * On a copy of the shipped ISIL instance set to use the shared database, a feature and a target
 * added to a session's shared features reach the tables of the MariaDB server of this machine,
 * where a second context reads them back.
 */
public class SharedUplinkDatabaseTest
{
	private static final String[] MAPPINGS = {
		UplinkDatabase.RML_MAPPING_RESOURCE, "/wits/core/common/castor/TimestampKeeper.xml"};
	private static final String FIELDS = "<CreationDate>2026-12-17T05:00:00</CreationDate><Source>terrain</Source>"
		+ "<MotionCounter>(1,0)</MotionCounter><Frame>SITE</Frame><Position Id='%s' X='3' Y='1' Z='0'><Normal Id='n%1$s' Z='-1'/></Position>";

	@Test
	public void testSessionFeaturesReachTheSharedDatabase() throws Exception
	{
		JDODBConnection reader = connect("sharedreader");
		startOnSharedDatabase(reader);

		JSession session = ((JWSML) Mission.getMission().getWSML()).getSessionById("sol-001");
		JFeature rock = new JFeature();
		populate(rock, "rock", 1.5f);
		session.addSharedFeature(rock);
		assertTrue(Mission.getMission().getUplinkDatabase().getJDODBContext().getPrettyName()
			.startsWith("Shared database"));
		JFeature feature = (JFeature) read(reader, "JFeature", rock.getId());
		assertEquals("rock", feature.getName());
		assertEquals(1.5f, feature.getPosition().getX(), 0f);
		assertEquals("sol-001", ((JFeatures) feature.getParentContent()).getSessionId());

		// the user adds a target to the feature later, in a dialog of its own
		JTarget spot = new JTarget();
		populate(spot, "spot", 2f);
		session.addSharedTarget(rock, spot);
		JTarget target = (JTarget) read(reader, "JTarget", spot.getId());
		assertEquals(2f, target.getPosition().getX(), 0f);
		assertEquals(rock.getId(), ((JFeature) target.getParentContent()).getId());

		// a later change to the stored feature is written over the timestamp the last pass set
		rock.setName("rock2");
		Thread.sleep(3000);
		JOQLQuery renamed = connect("sharedrereader")
			.getJOQLQuery("select c from wits.core.uplink.wuml.ext.JFeature c where name = $1");
		renamed.bind("rock2");
		assertEquals(1, renamed.execute().size());
	}

	/**
	 * A plan whose features are imported, opened while the session has no shared features yet:
	 * its target reaches the shared database under its feature.
	 */
	@Test
	public void testPlanImportsItsTargetsUnderTheirFeatures() throws Exception
	{
		JDODBConnection reader = connect("importreader");
		File plan = new File(startOnSharedDatabase(reader), "mer/ISIL_test_facility/uplink/plans/imported.rml");
		Files.write(plan.toPath(), ("<RML Version='2.3a' SpacecraftId='1' ImportTargetsIntoDB='true'>"
			+ "<Session><Other>sol-001</Other></Session><Plan><Features Id='fs'><Feature Id='rockA'><Name>rock</Name>"
			+ String.format(FIELDS, "pA") + "<Target Id='spotA'><Name>spot</Name>" + String.format(FIELDS, "pS")
			+ "</Target></Feature></Features><Observations/></Plan></RML>").getBytes("UTF-8"));
		Content.getContent(new ContentObserverAdapter(), new JDBFile(plan, JDBFile.COLLAB), UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE));
		JTarget target = (JTarget) read(reader, "JTarget", "spotA");
		assertEquals("rockA", ((JFeature) target.getParentContent()).getId());
	}

	/**
	 * The uplink browser reads a plan twice. With another custodian's features stored ahead of the
	 * plan's own, the plan's new feature still reaches the shared database once, with its target,
	 * and the stored features stay.
	 */
	@Test
	public void testPlanAddsItsNewFeatureBehindOtherCustodiansFeatures() throws Exception
	{
		JDODBConnection reader = connect("orderreader");
		File plan = new File(startOnSharedDatabase(reader), "mer/ISIL_test_facility/uplink/plans/feat2.rml");
		JSession session = ((JWSML) Mission.getMission().getWSML()).getSessionById("sol-001");
		String[] stored = {"rockM", "rockN", "rockB", "soilB"};
		for (int i = 0; i < stored.length; i++) {
			JFeature feature = new JFeature();
			populate(feature, stored[i], i);
			feature.setId(stored[i]);
			session.addSharedFeature(feature);
		}
		read(reader, "JFeature", "soilB");
		Files.write(plan.toPath(), ("<RML Version='2.3a' SpacecraftId='1' ImportTargetsIntoDB='true'>"
			+ "<Session><Other>sol-001</Other></Session><Plan><Features Id='fs2'>" + feature("rockB", "")
			+ feature("soilB", "") + feature("pebbleC", "<Target Id='spotC'><Name>spotC</Name>"
			+ String.format(FIELDS, "pspotC") + "</Target>") + "</Features><Observations/></Plan></RML>").getBytes("UTF-8"));
		ContentObserverAdapter observer = new ContentObserverAdapter();
		Content.getContent(observer, new JDBFile(plan, JDBFile.COLLAB), UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE))
			.replaceFromFile(observer, true, null);
		JTarget target = (JTarget) read(reader, "JTarget", "spotC");
		assertEquals("pebbleC", ((JFeature) target.getParentContent()).getId());
		assertEquals("rockM", ((JFeature) read(reader, "JFeature", "rockM")).getName());
	}

	private static String feature(String id, String targets)
	{
		return "<Feature Id='" + id + "'><Name>" + id + "</Name>" + String.format(FIELDS, "p" + id) + targets + "</Feature>";
	}

	/**
	 * Empties the shared tables through the given client, then starts a copy of the ISIL instance
	 * set to use them, and returns the copy's database root.
	 */
	private static File startOnSharedDatabase(JDODBConnection client) throws Exception
	{
		String[] tables = {"Features", "Feature", "Target", "Position", "Normal"};
		for (int i = 0; i < tables.length; i++) {
			client.getJSQLQuery("DELETE FROM " + tables[i]).execute();
		}

		File db = IsilInstance.copy();
		Path settings = new File(db, "mer/ISIL_test_facility/settings.wcml").toPath();
		String text = new String(Files.readAllBytes(settings), "UTF-8").replace("<value>false</value></Setting>",
			"<value>true</value></Setting>\n"
			+ "    <Setting name=\"databaseHost\" type=\"String\"><value>localhost</value></Setting>\n"
			+ "    <Setting name=\"databaseLogin\" type=\"String\"><value>wits</value></Setting>\n"
			+ "    <Setting name=\"databasePassword\" type=\"String\"><value>wits</value></Setting>");
		Files.write(settings, text.getBytes("UTF-8"));
		IsilInstance.start(db);
		return db;
	}

	/** A second client of the instance's shared database, with a context of its own. */
	private static JDODBConnection connect(String name) throws Exception
	{
		return JDOContentManager.createJDODBContextForMySQL(name, "localhost/mer-isil_test_facility-uplink-shared",
			"wits", "wits", MAPPINGS, false).getNewConnection();
	}

	/** Waits for the auto-sync thread, which writes about once a second. */
	private static Object read(JDODBConnection reader, String type, String id) throws Exception
	{
		JOQLQuery query = reader.getJOQLQuery("select c from wits.core.uplink.wuml.ext." + type + " c where id = $1");
		query.bind(id);
		List found = query.execute();
		for (int i = 0; i < 100 && found.isEmpty(); i++) {
			Thread.sleep(100);
			found = query.execute();
		}
		assertEquals(1, found.size());
		return found.get(0);
	}

	/** Fills in what the downlink view's target dialog sets. */
	private static void populate(Target target, String name, float x)
	{
		target.setName(name);
		target.setFrame("SITE");
		target.setMotionCounter("(1,0)");
		target.setCreationDate("2004-01-04T12:00:00");
		target.setSource("terrain");
		JPosition position = new JPosition();
		position.setX(x);
		position.setNormal(new JNormal());
		target.setPosition(position);
	}
}
