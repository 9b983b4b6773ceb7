/*
 * Provides a mechanism glyph that is drawn only in 3D. The rep's constructor maps each name in
 * SETTING_NAMES to a handler, which writes into the rep's fields and then calls
 * updateLocationTransform or the view-cone methods, so the shared model follows the mission state.
 * addToScene and removeFromScene attach or detach that model by name in the global glyph group.
 */
package wits.mission.rocky7.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import wits.core.common.glyph.GlyphRenderContext2D;
import wits.core.common.glyph.GlyphRenderContext3D;
import wits.core.common.glyph.MechanismGlyph;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.mission.rocky7.common.state.ROCKY7JMissionState;

/**
 * The ROCKY7 rover in the 3D views, placed at the site position plus its local position, with its
 * arm and mast joints from the active mission state. It has no 2D rendering.
 */
public class ROCKY7RoverGlyph extends MechanismGlyph
{
	private static final String cvsid = "$Id$";

	public static final String NAME = "ROCKY7 Rover";

	/**
	 * Each of these eight names gets one handler in ROCKY7RoverGlyphRep3D's constructor.
	 */
	public static final String[] SETTING_NAMES = {
		ROCKY7JMissionState.RN_INST_NAME,
		ROCKY7JMissionState.RN_ROVER_LOCAL_X,
		ROCKY7JMissionState.RN_ROVER_LOCAL_Y,
		ROCKY7JMissionState.RN_ROVER_LOCAL_Z,
		ROCKY7JMissionState.RN_SITE_GLOBAL_X,
		ROCKY7JMissionState.RN_SITE_GLOBAL_Y,
		ROCKY7JMissionState.RN_IA_JOINT_ANGLE,
		ROCKY7JMissionState.RN_MAST_JOINT_ANGLE,
	};

	public ROCKY7RoverGlyph()
	{
		super(NAME);
	}

	protected String[] getSettingNames()
	{
		return SETTING_NAMES;
	}

	public boolean supports2DRendering()
	{
		return false;
	}

	protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc)
	{
		// Null matches supports2DRendering returning false.
		return null;
	}

	protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc)
	{
		return new ROCKY7RoverGlyphRep3D(grc);
	}

	/**
	 * The rover model at the site position plus its local translation.
	 */
	public class ROCKY7RoverGlyphRep3D extends MechanismGlyphRep3D
	{
		ROCKY7J3DMechanismRep model = new ROCKY7J3DMechanismRep();
		Vector3d roverLocalTranslation = new Vector3d();
		/**
		 * Holds only x and y; the height comes from the rover's local z alone.
		 */
		double[] siteGlobalPosition = new double[2];

		protected ROCKY7RoverGlyphRep3D(GlyphRenderContext3D grc3d)
		{
			super(grc3d);
			settingHandlers.put(ROCKY7JMissionState.RN_INST_NAME, new ROCKY7ActiveInstrumentHandler(this));
			settingHandlers.put(ROCKY7JMissionState.RN_ROVER_LOCAL_X, new ROCKY7RoverTranslationXHandler(this));
			settingHandlers.put(ROCKY7JMissionState.RN_ROVER_LOCAL_Y, new ROCKY7RoverTranslationYHandler(this));
			settingHandlers.put(ROCKY7JMissionState.RN_ROVER_LOCAL_Z, new ROCKY7RoverTranslationZHandler(this));
			// The axis argument indexes siteGlobalPosition: 0 for x, 1 for y.
			settingHandlers.put(ROCKY7JMissionState.RN_SITE_GLOBAL_X, new ROCKY7SiteTranslationHandler(this, 0));
			settingHandlers.put(ROCKY7JMissionState.RN_SITE_GLOBAL_Y, new ROCKY7SiteTranslationHandler(this, 1));
			settingHandlers.put(ROCKY7JMissionState.RN_IA_JOINT_ANGLE, new ROCKY7IAJointAnglesHandler(this));
			settingHandlers.put(ROCKY7JMissionState.RN_MAST_JOINT_ANGLE, new ROCKY7MastJointAnglesHandler(this));
		}

		void updateLocationTransform()
		{
			// Example: site (100, 50) and local (1, 2, 0.3) give a translation of (101, 52, 0.3);
			// a fresh transform replaces the model's previous one on each call.
			Transform3D location = new Transform3D();
			location.setTranslation(new Vector3d(siteGlobalPosition[0] + roverLocalTranslation.x,
				siteGlobalPosition[1] + roverLocalTranslation.y, roverLocalTranslation.z));
			model.setLocationTransform(location);
		}

		/**
		 * Shows the view cone of the named instrument only.
		 */
		void setActiveInstrument(String instName)
		{
			// Hiding all first leaves at most the named cone visible when the instrument changes.
			model.hideAllViewCones();
			model.showViewCone(instName, true);
		}

		public void addToScene()
		{
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
			// The name check keeps repeated calls from adding the model twice.
			if (!group.hasSceneObjectChild(model.getName()))
				group.addSceneObjectChild(model);
		}

		public void removeFromScene()
		{
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
			if (group.hasSceneObjectChild(model.getName()))
				group.removeSceneObjectChild(model.getName());
		}
	}
}
