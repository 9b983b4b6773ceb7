package wits.mission.mer.uplink.sim.modeler;

import java.io.File;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wits.IsilInstance;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.wuml.ext.JWUML;
import wits.mission.TestInstance;

/**
 * On a copy of the shipped ISIL instance, a plan that imports a target and points a Navcam at it
 * through the mast target field's value: its state has the mast moved from the session's 0, 0.
 * A failed propagation never ends its wait, hence the time limit.
 */
public class NavcamPublicFlavorTest
{
	@Test(timeout = 60000)
	public void testNavcamPointsTheMastAtItsTarget() throws Exception
	{
		File db = IsilInstance.copy();
		IsilInstance.start(db);
		File instance = new File(db, "mer/ISIL_test_facility");
		IsilInstance.writeStateT1(db);
		JDBFile file = new JDBFile(new File(instance, "uplink/plans/mast.rml"), JDBFile.COLLAB);
		String place = "<Source>terrain</Source><TimeIndex>t1</TimeIndex><Frame>SITE</Frame>"
			+ "<Position Id='p%s' X='%s' Y='1' Z='0.2'><Normal Id='n%1$s' Z='-1'/></Position>";
		TestInstance.write(file.getAbsoluteFile(), "<RML Version='2.3a' SpacecraftId='1' ImportTargetsIntoDB='true'>"
			+ "<Session><Other>sol-001</Other></Session><Plan><Features Id='fs'><Feature Id='fA'><Name>RockA</Name>"
			+ String.format(place, "A", "3") + "<Target Id='tA1'><Name>SpotA1</Name>" + String.format(place, "A1", "3.1")
			+ "</Target></Feature></Features><Observations><Observation Id='o1'><Activity Id='a1' Type='Navcam'><Args>"
			+ "<Arg Name='Target' Type='mast_target'>TARGET,tA1,SpotA1,SITE,-1.0,-1.0,0,NA</Arg></Args></Activity>"
			+ "</Observation></Observations></Plan></RML>");

		UplinkBrowser browser = UplinkBrowser.getOpenUplinkBrowser();
		try {
			browser.addViewForContent(file, true, null).join();
			JWUML plan = UplinkBrowser.getActivePlan();
			plan.getDOGraph().waitForPropagationDone();

			JSettingMap last = (JSettingMap) plan.getPlanTreeRoot().getExtremeMissionState(0).getSettings();
			double[] mast = (double[]) last.getSettingValue("pmaJointAngle");
			assertEquals(0.3835, mast[0], 1e-3);
			assertEquals(-0.3815, mast[1], 1e-3);
		} finally {
			browser.destroy();
		}
	}
}
