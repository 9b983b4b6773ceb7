/*
 * Sets an active ROCKY7 mission state with a site position and a rover position, adds a rover
 * glyph to a scene group, and checks that its model is a child placed at the sum of the two.
 */
package wits.mission.rocky7.common.glyph;

import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import wits.core.common.state.MissionStateRepository;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.mission.TestInstance;
import wits.mission.rocky7.common.state.ROCKY7JMissionState;

/**
 * The ROCKY7 rover glyph placed in a 3D scene by the active mission state.
 */
public class ROCKY7RoverGlyphTest extends TestCase
{
	public void testRoverPlacedAtSitePlusRoverPosition() throws Exception
	{
		TestInstance.start("rocky7", "glyph", null);
		ROCKY7JMissionState state = new ROCKY7JMissionState();
		JSettingMap settings = new JSettingMap();
		settings.setDouble(ROCKY7JMissionState.RN_SITE_GLOBAL_X, 1);
		settings.setDouble(ROCKY7JMissionState.RN_SITE_GLOBAL_Y, 0.5);
		settings.setDouble(ROCKY7JMissionState.RN_ROVER_LOCAL_X, 2);
		settings.setDouble(ROCKY7JMissionState.RN_ROVER_LOCAL_Y, 1);
		state.setSettings(settings);
		MissionStateRepository.getInstance().setActiveMissionState(state);

		SceneObjectGroup scene = new SceneObjectGroup("glyphs");
		ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D rep = (ROCKY7RoverGlyph.ROCKY7RoverGlyphRep3D) TestInstance.addToScene(new ROCKY7RoverGlyph(), scene);

		assertTrue(scene.hasSceneObjectChild(rep.model.getName()));
		Vector3d translation = TestInstance.location(rep.model);
		// Site (1, 0.5) plus rover (2, 1) gives (3, 1.5). z is expected to be 0, as no height is
		// set.
		assertTrue(translation.toString(), translation.epsilonEquals(new Vector3d(3, 1.5, 0), 1e-9));
	}
}
