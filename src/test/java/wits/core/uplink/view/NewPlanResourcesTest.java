package wits.core.uplink.view;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wits.WITS;
import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.settings.WITSSettings;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * On a copy of the shipped ISIL instance, a new plan of its session opened in the uplink
 * browser, given a Navcam activity from the dictionary, totals its duration once resources are
 * recomputed. A failed propagation never ends its wait, hence the time limit.
 */
public class NewPlanResourcesTest
{
	@Test(timeout = 60000)
	public void testNewPlanTotalsTheDurationOfAnAddedActivity() throws Exception
	{
		File db = Files.createTempDirectory("wits").toFile();
		Path from = Paths.get("WITS-db/mer/ISIL_test_facility");
		Path to = new File(db, "mer/ISIL_test_facility").toPath();
		Files.createDirectories(to.getParent());
		Stream files = Files.walk(from);
		for (Iterator i = files.iterator(); i.hasNext();) {
			Path file = (Path) i.next();
			Files.copy(file, to.resolve(from.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
		}
		files.close();
		System.setProperty("user.home", db.getPath());
		System.setProperty(WITS.FLAVOR_PROPERTY_NAME, "Public");
		UserPreferences.init();
		WITSPreferences.init(new String[] {"-dbRoot", db.getPath(), "-missionType", "mer",
		                                   "-missionInstance", "ISIL_test_facility"});
		WITSSettings.init();
		Mission.reinstantiateMission();

		JWUML plan = JWUML.createNewJWUML(((JWSML) Mission.getMission().getWSML()).getSessionById("sol-001"));
		new UplinkBrowser().addViewForContent(plan, true, null).join();
		ObservationsView view = plan.getObservationsView();
		JActivityDef navcam = (JActivityDef) Mission.getMission().getActivityDictionary().getActivityDef("Navcam");
		JActivity activity = (JActivity) Content.getNewContentForXMLNameSafely("Activity",
			UplinkDatabase.getMappingForFileType(201), new Class[] {JActivityDef.class}, new Object[] {navcam});
		plan.getPlan().getObservations().getObservation(0).addElement("_planUnit", 0, activity);
		view.recomputeResourcesAction.actionPerformed(null);
		plan.getDOGraph().waitForPropagationDone();

		JSettingMap last = (JSettingMap) plan.getPlanTreeRoot().getExtremeMissionState(0).getSettings();
		assertEquals(20.0, last.getDouble("__total_duration"), 1e-9);
		assertEquals(20.0, last.getDouble("__total_cpu_duration"), 1e-9);
	}
}
