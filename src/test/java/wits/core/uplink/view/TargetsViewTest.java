package wits.core.uplink.view;

import java.io.File;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import wits.IsilInstance;
import wits.core.Mission;
import wits.core.common.browser.ViewPane;
import wits.core.common.glyph.LocationMarkerGlyph;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.wsml.ext.JSession;
import wits.core.uplink.wsml.ext.JWSML;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.ext.JWUML;
import wits.core.uplink.wuml.gen.Target;

/**
 * On a copy of the shipped ISIL instance, a new plan open in the uplink browser: a feature that
 * comes with a target joins the session's shared features, and the target's glyph in the
 * targets view follows a later rename.
 */
public class TargetsViewTest
{
	@Test(timeout = 60000)
	public void testTargetOfAnAddedFeatureKeepsItsGlyph() throws Exception
	{
		File db = IsilInstance.copy();
		IsilInstance.start(db);
		IsilInstance.writeStateT1(db);
		JSession session = ((JWSML) Mission.getMission().getWSML()).getSessionById("sol-001");
		JWUML plan = JWUML.createNewJWUML(session);
		new UplinkBrowser().addViewForContent(plan, true, null).join();
		TargetsView view = (TargetsView) ((ViewPane) plan.getObservationsView().getViewPane().getGroup().get(1)).getView();

		JFeature rock = new JFeature();
		populate(rock, "rock");
		JTarget spot = new JTarget();
		populate(spot, "spot");
		rock.addTarget(spot);
		session.addSharedFeature(rock);
		spot.setName("spot2");
		assertEquals("spot2", ((LocationMarkerGlyph) view.getGlyph(spot)).getName());
	}

	/** Fills in what the downlink view's target dialog sets. */
	private static void populate(Target target, String name)
	{
		target.setName(name);
		target.setFrame("SITE");
		target.setMotionCounter("(1,0)");
		target.setCreationDate("2004-01-04T12:00:00");
		target.setSource("terrain");
		target.setTimeIndex("t1");
		JPosition position = new JPosition();
		position.setNormal(new JNormal());
		target.setPosition(position);
	}
}
