/*
 * Shows the MER rover model in the 3D views, posed from named mission-state settings.
 * MERRoverGlyph lists the setting names and builds one MERRoverGlyphRep3D per 3D render context.
 * The rep's constructor binds each name to a handler, and the rep holds the site and rover pose
 * that updateLocationTransform combines into the model's location. addToScene and removeFromScene
 * act only when the model's presence in the global glyph group needs to change, so repeated calls
 * change nothing.
 */
package wits.mission.mer.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

import wits.core.common.glyph.GlyphRenderContext2D;
import wits.core.common.glyph.GlyphRenderContext3D;
import wits.core.common.glyph.MechanismGlyph;
import wits.core.common.math.Quaternions;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.mission.mer.common.state.MERJMissionState;

/**
 * The MER rover in the 3D views, posed by the active mission state: its site and rover pose,
 * its joints and the active instrument. It has no 2D rendering.
 */
public class MERRoverGlyph extends MechanismGlyph {
	private static final String cvsid = "$Id$";

	public static final String NAME = "MER Rover";

	/**
	 * Settings the glyph follows, each with a handler in MERRoverGlyphRep3D.
	 */
	public static final String[] SETTING_NAMES = {
		MERJMissionState.RN_INST_NAME,
		MERJMissionState.RN_BOGIE_ANGLE,
		MERJMissionState.RN_DIFFERENTIAL_ANGLE,
		MERJMissionState.RN_HGA_JOINT_ANGLE,
		MERJMissionState.RN_IDD_JOINT_ANGLE,
		MERJMissionState.RN_PMA_JOINT_ANGLE,
		MERJMissionState.RN_ROVER_LOCAL_ROTATION,
		MERJMissionState.RN_ROVER_LOCAL_TRANSLATION,
		MERJMissionState.RN_SITE_GLOBAL_ROTATION,
		MERJMissionState.RN_SITE_GLOBAL_TRANSLATION,
		MERJMissionState.RN_STEERING_ANGLE };

	public MERRoverGlyph() {
		super(NAME);
	}

	/**
	 * Returns the shared static array, not a copy, so a change to it reaches every instance.
	 */
	protected String[] getSettingNames() {
		return SETTING_NAMES;
	}

	public boolean supports2DRendering() {
		return false;
	}

	/**
	 * Null matches supports2DRendering returning false.
	 */
	protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc) {
		return null;
	}

	protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc) {
		return new MERRoverGlyphRep3D(grc);
	}

	/**
	 * The rover model placed at site pose times rover pose.
	 */
	public class MERRoverGlyphRep3D extends MechanismGlyphRep3D {
		MERJ3DMechanismRep model = new MERJ3DMechanismRep();
		Point3d roverLocalTranslation = new Point3d();
		/**
		 * Both poses start as identity rotation and zero translation, so the model sits unrotated
		 * at the global origin until pose settings arrive.
		 */
		Quat4d roverLocalRotation = new Quat4d(Quaternions.IDENTITY);
		Point3d siteGlobalTranslation = new Point3d();
		Quat4d siteGlobalRotation = new Quat4d(Quaternions.IDENTITY);

		/**
		 * Each of the eleven SETTING_NAMES gets one handler here, so a name added to that array
		 * also needs a handler.
		 */
		protected MERRoverGlyphRep3D(GlyphRenderContext3D grc3d) {
			super(grc3d);
			settingHandlers.put(MERJMissionState.RN_INST_NAME, new ActiveInstrumentHandler(this));
			settingHandlers.put(MERJMissionState.RN_BOGIE_ANGLE, new BogieAnglesHandler(this));
			settingHandlers.put(MERJMissionState.RN_DIFFERENTIAL_ANGLE, new DifferentialAngleHandler(this));
			settingHandlers.put(MERJMissionState.RN_HGA_JOINT_ANGLE, new HGAJointAnglesHandler(this));
			settingHandlers.put(MERJMissionState.RN_IDD_JOINT_ANGLE, new IDDJointAnglesHandler(this));
			settingHandlers.put(MERJMissionState.RN_PMA_JOINT_ANGLE, new PMAJointAnglesHandler(this));
			settingHandlers.put(MERJMissionState.RN_ROVER_LOCAL_ROTATION, new RoverLocalRotationHandler(this));
			settingHandlers.put(MERJMissionState.RN_ROVER_LOCAL_TRANSLATION, new RoverLocalTranslationHandler(this));
			settingHandlers.put(MERJMissionState.RN_SITE_GLOBAL_ROTATION, new SiteGlobalRotationHandler(this));
			settingHandlers.put(MERJMissionState.RN_SITE_GLOBAL_TRANSLATION, new SiteGlobalTranslationHandler(this));
			settingHandlers.put(MERJMissionState.RN_STEERING_ANGLE, new SteeringAnglesHandler(this));
		}

		/**
		 * Places the model at the site pose composed with the rover's pose in the site.
		 */
		void updateLocationTransform() {
			// mul post-multiplies, giving site times rover: a point is placed in the site frame
			// first, then globally. Example: site at (10,0,0) turned 90 degrees about Z, rover at
			// (2,0,0): the rover origin lands at (10,2,0).
			Transform3D location = new Transform3D(siteGlobalRotation, new Vector3d(siteGlobalTranslation), 1.0);
			location.mul(new Transform3D(roverLocalRotation, new Vector3d(roverLocalTranslation), 1.0));
			model.setLocationTransform(location);
		}

		/**
		 * Shows the view cone of the named instrument only.
		 */
		void setActiveInstrument(String instName) {
			// Hiding every cone first turns off the previously active instrument's cone.
			model.hideAllViewCones();
			model.showViewCone(instName, true);
		}

		public void addToScene() {
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
			// The model is looked up by name, which keeps it from being added twice.
			if (!group.hasSceneObjectChild(model.getName())) {
				group.addSceneObjectChild(model);
			}
		}

		public void removeFromScene() {
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
			if (group.hasSceneObjectChild(model.getName())) {
				group.removeSceneObjectChild(model.getName());
			}
		}
	}
}
