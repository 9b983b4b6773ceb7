package wits.core.uplink.view;

import java.io.File;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.content.Content;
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
		File db = IsilInstance.copy();
		IsilInstance.start(db);

		JWUML plan = JWUML.createNewJWUML(((JWSML) Mission.getMission().getWSML()).getSessionById("sol-001"));
		new UplinkBrowser().addViewForContent(plan, true, null).join();
		ObservationsView view = plan.getObservationsView();
		JActivityDef navcam = Mission.getMission().getActivityDictionary().getActivityDef("Navcam");
		JActivity activity = (JActivity) Content.getNewContentForXMLNameSafely("Activity",
			UplinkDatabase.getMappingForFileType(UplinkDatabase.RML_TYPE), new Class[] {JActivityDef.class}, new Object[] {navcam});
		plan.getPlan().getObservations().getObservation(0).addElement("_planUnit", 0, activity);
		view.recomputeResourcesAction.actionPerformed(null);
		plan.getDOGraph().waitForPropagationDone();

		JSettingMap last = (JSettingMap) plan.getPlanTreeRoot().getExtremeMissionState(0).getSettings();
		assertEquals(20.0, last.getDouble("__total_duration"), 1e-9);
		assertEquals(20.0, last.getDouble("__total_cpu_duration"), 1e-9);
	}
}
