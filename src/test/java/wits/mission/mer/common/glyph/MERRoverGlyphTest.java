/*
 * Starts a MER instance with an empty sites.svf and reinstantiates the mission. It then makes a
 * mission state with site and rover translations and arm joint angles the active state, adds the
 * rover glyph's 3D rep to a scene and checks where its model lands.
 */
package wits.mission.mer.common.glyph;

import java.io.File;

import javax.vecmath.Vector3d;

import junit.framework.TestCase;

import wits.core.common.state.MissionStateRepository;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.mission.TestInstance;
import wits.mission.mer.MER;
import wits.mission.mer.common.state.MERFrameRepository;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * The MER rover glyph placed in a 3D scene by the active mission state.
 */
public class MERRoverGlyphTest extends TestCase
{
	public void testRoverPlacedAtSitePlusRoverPosition() throws Exception
	{
		// The sites file is written before MER.reinstantiate, so the reinstantiated mission finds
		// it.
		TestInstance.write(new File(TestInstance.start("mer", "glyph", null), MERFrameRepository.RMC_MASTER_DIRECTORY + "/sites.svf"),
			"<rmc_file/>");
		MER.reinstantiate();
		MERJMissionState state = new MERJMissionState();
		JSettingMap settings = new JSettingMap();
		settings.setSettingValue(MERJMissionState.RN_SITE_GLOBAL_TRANSLATION, new double[] {10, 0, 0});
		settings.setSettingValue(MERJMissionState.RN_ROVER_LOCAL_TRANSLATION, new double[] {1, 2, 0});
		settings.setSettingValue(MERJMissionState.RN_IDD_JOINT_ANGLE, new double[] {0.1, 0.2, 0.3, 0.4, 0.5});
		state.setSettings(settings);
		MissionStateRepository.getInstance().setActiveMissionState(state);

		SceneObjectGroup scene = new SceneObjectGroup("glyphs");
		MERRoverGlyph.MERRoverGlyphRep3D rep = (MERRoverGlyph.MERRoverGlyphRep3D) TestInstance.addToScene(new MERRoverGlyph(), scene);

		assertTrue(scene.hasSceneObjectChild(rep.model.getName()));
		Vector3d translation = TestInstance.location(rep.model);
		// Site x 10 plus rover (1, 2) gives x 11 and y 2; the expected z of 0.294 is not the 0 of
		// either translation, and the check allows 1e-9 on each axis.
		assertTrue(translation.toString(), translation.epsilonEquals(new Vector3d(11, 2, 0.294), 1e-9));
	}
}
