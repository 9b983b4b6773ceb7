package wits.mission.fido.common.glyph;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

import wits.core.common.glyph.GlyphRenderContext2D;
import wits.core.common.glyph.GlyphRenderContext3D;
import wits.core.common.glyph.MechanismGlyph;
import wits.core.downlink.j3d.SceneObjectGroup;
import wits.mission.fido.common.state.FIDOJMissionState;

/**
 * The FIDO rover in the 3D views, posed by the active mission state. It has no 2D rendering.
 * <p>
 * The setting handlers are the top-level classes FIDORoverGlyph$2 to FIDORoverGlyph$11, whose
 * names are those javac gives anonymous classes of this class: this class must declare no
 * anonymous or local class, or compiling it would overwrite them.
 */
public class FIDORoverGlyph extends MechanismGlyph {
	private static final String cvsid = "$Id$";

	public static final String NAME = "FIDO Rover";

	/**
	 * Joint settings, each also a DOF of FIDOJ3DMechanismRep.
	 */
	static final String[] JOINT_ANGLE_SETTING_NAME = new String[FIDOJ3DMechanismRep.RZDOF_NAME.length + 1];
	static {
		System.arraycopy(FIDOJ3DMechanismRep.RZDOF_NAME, 0, JOINT_ANGLE_SETTING_NAME, 0, FIDOJ3DMechanismRep.RZDOF_NAME.length);
		JOINT_ANGLE_SETTING_NAME[FIDOJ3DMechanismRep.RZDOF_NAME.length] = FIDOJMissionState.RN_ROCKER;
	}

	/**
	 * Settings of the rover pose and active instrument, followed by the joints.
	 */
	static final String[] POSE_SETTING_NAME = {
		FIDOJMissionState.RN_INST_NAME,
		FIDOJMissionState.RN_ROVER_LOCAL_X,
		FIDOJMissionState.RN_ROVER_LOCAL_Y,
		FIDOJMissionState.RN_ROVER_LOCAL_Z,
		FIDOJMissionState.RN_ROVER_HEADING,
		FIDOJMissionState.RN_ROVER_TILT,
		FIDOJMissionState.RN_ROVER_ROLL,
		FIDOJMissionState.RN_SITE_GLOBAL_X,
		FIDOJMissionState.RN_SITE_GLOBAL_Y };

	static final String[] SETTING_NAMES = new String[POSE_SETTING_NAME.length + JOINT_ANGLE_SETTING_NAME.length];
	static {
		System.arraycopy(POSE_SETTING_NAME, 0, SETTING_NAMES, 0, POSE_SETTING_NAME.length);
		System.arraycopy(JOINT_ANGLE_SETTING_NAME, 0, SETTING_NAMES, POSE_SETTING_NAME.length, JOINT_ANGLE_SETTING_NAME.length);
	}

	public FIDORoverGlyph() {
		super(NAME);
	}

	protected String[] getSettingNames() {
		return SETTING_NAMES;
	}

	public boolean supports2DRendering() {
		return false;
	}

	protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc) {
		return null;
	}

	protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc) {
		return new FIDORoverGlyphRep3D(grc);
	}

	/**
	 * The rover model at the site position plus the rover's local position, turned by heading,
	 * tilt and roll.
	 */
	public class FIDORoverGlyphRep3D extends MechanismGlyphRep3D {
		FIDOJ3DMechanismRep model = new FIDOJ3DMechanismRep();
		double roverLocalPositionX;
		double roverLocalPositionY;
		double roverLocalPositionZ;
		double roverHeading;
		double roverTilt;
		double roverRoll;
		double siteGlobalPositionX;
		double siteGlobalPositionY;

		protected FIDORoverGlyphRep3D(GlyphRenderContext3D grc3d) {
			super(grc3d);
			settingHandlers.put(FIDOJMissionState.RN_INST_NAME, new FIDORoverGlyph$2(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_LOCAL_X, new FIDORoverGlyph$3(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_LOCAL_Y, new FIDORoverGlyph$4(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_LOCAL_Z, new FIDORoverGlyph$5(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_HEADING, new FIDORoverGlyph$6(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_TILT, new FIDORoverGlyph$7(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_ROLL, new FIDORoverGlyph$8(this));
			settingHandlers.put(FIDOJMissionState.RN_SITE_GLOBAL_X, new FIDORoverGlyph$9(this));
			settingHandlers.put(FIDOJMissionState.RN_SITE_GLOBAL_Y, new FIDORoverGlyph$10(this));
			for (int i = 0; i < JOINT_ANGLE_SETTING_NAME.length; i++) {
				settingHandlers.put(JOINT_ANGLE_SETTING_NAME[i], new FIDORoverGlyph$11(this, i));
			}
		}

		/**
		 * Heading about Z, as FIDOJMissionState.updateRoverFrame turns the ROVER frame, then tilt
		 * about Y and roll about X.
		 */
		void updateLocationTransform() {
			Transform3D location = new Transform3D();
			location.rotZ(roverHeading);
			Transform3D turn = new Transform3D();
			turn.rotY(roverTilt);
			location.mul(turn);
			turn.rotX(roverRoll);
			location.mul(turn);
			location.setTranslation(new Vector3d(siteGlobalPositionX + roverLocalPositionX,
					siteGlobalPositionY + roverLocalPositionY, roverLocalPositionZ));
			model.setLocationTransform(location);
		}

		/**
		 * Shows the view cones of the named instrument only.
		 */
		void setActiveInstrument(String instName) {
			model.hideAllViewCones();
			model.showViewCone(instName, true);
		}

		public void addToScene() {
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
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
