/*
 * Shows the FIDO rover in the 3D views, posed from named mission-state settings. The setting names
 * are built statically: pose settings first, then joint settings, and getSettingNames hands out
 * that list. Each 3D rep registers one handler per name in settingHandlers. A pose handler stores
 * element 0 of its value on the rep and rebuilds the whole location transform from all eight
 * stored values, so changing one value keeps the others. A joint handler passes its angle straight
 * to the model by DOF name. The model is added to the global glyph scene group at most once, keyed
 * by its name.
 */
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
 * The setting handlers are the nested classes at its end, one for each setting.
 */
public class FIDORoverGlyph extends MechanismGlyph {
	private static final String cvsid = "$Id$";

	public static final String NAME = "FIDO Rover";

	/**
	 * Joint settings, each also a DOF of FIDOJ3DMechanismRep.
	 */
	static final String[] JOINT_ANGLE_SETTING_NAME = new String[FIDOJ3DMechanismRep.RZDOF_NAME.length + 1];
	static {
		// The model's DOF names fill the first slots in their own order, and the rocker name fills
		// the one extra last slot, so the array is RZDOF_NAME.length + 1 long.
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

	/**
	 * Static initializers run in textual order, so both source arrays must stay declared above
	 * this one, or reading their length would meet null. Joint names start right after the pose
	 * names: with 9 pose names, the first joint is at index 9.
	 */
	static final String[] SETTING_NAMES = new String[POSE_SETTING_NAME.length + JOINT_ANGLE_SETTING_NAME.length];
	static {
		System.arraycopy(POSE_SETTING_NAME, 0, SETTING_NAMES, 0, POSE_SETTING_NAME.length);
		System.arraycopy(JOINT_ANGLE_SETTING_NAME, 0, SETTING_NAMES, POSE_SETTING_NAME.length, JOINT_ANGLE_SETTING_NAME.length);
	}

	public FIDORoverGlyph() {
		super(NAME);
	}

	/**
	 * Returns the shared static array itself, so writing into the result changes the names for
	 * every instance.
	 */
	protected String[] getSettingNames() {
		return SETTING_NAMES;
	}

	public boolean supports2DRendering() {
		return false;
	}

	/**
	 * Returns null, in line with supports2DRendering returning false.
	 */
	protected GlyphRep2D makeGlyphRep2D(GlyphRenderContext2D grc) {
		return null;
	}

	/**
	 * Each call builds a new rep with its own model and its own stored pose values.
	 */
	protected GlyphRep3D makeGlyphRep3D(GlyphRenderContext3D grc) {
		return new FIDORoverGlyphRep3D(grc);
	}

	/**
	 * The rover model at the site position plus the rover's local position, turned by heading,
	 * tilt and roll.
	 */
	public class FIDORoverGlyphRep3D extends MechanismGlyphRep3D {
		FIDOJ3DMechanismRep model = new FIDOJ3DMechanismRep();
		/**
		 * Pose values start at 0.0, so a transform built before every setting has arrived uses 0
		 * for the missing ones.
		 */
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
			// Handlers are keyed by the same names as SETTING_NAMES. A second put under the same
			// key replaces the first.
			settingHandlers.put(FIDOJMissionState.RN_INST_NAME, new ActiveInstrumentHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_LOCAL_X, new RoverLocalXHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_LOCAL_Y, new RoverLocalYHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_LOCAL_Z, new RoverLocalZHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_HEADING, new RoverHeadingHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_TILT, new RoverTiltHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_ROVER_ROLL, new RoverRollHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_SITE_GLOBAL_X, new SiteGlobalXHandler(this));
			settingHandlers.put(FIDOJMissionState.RN_SITE_GLOBAL_Y, new SiteGlobalYHandler(this));
			for (int i = 0; i < JOINT_ANGLE_SETTING_NAME.length; i++) {
				// The handler keeps i and later looks up JOINT_ANGLE_SETTING_NAME[i], the same
				// name it is registered under here.
				settingHandlers.put(JOINT_ANGLE_SETTING_NAME[i], new JointAngleHandler(this, i));
			}
		}

		/**
		 * Heading about Z, as FIDOJMissionState.updateRoverFrame turns the ROVER frame, then tilt
		 * about Y and roll about X.
		 */
		void updateLocationTransform() {
			Transform3D location = new Transform3D();
			// The result is Rz(heading)·Ry(tilt)·Rx(roll). Applied to a point, roll acts first,
			// then tilt, then heading.
			location.rotZ(roverHeading);
			Transform3D turn = new Transform3D();
			turn.rotY(roverTilt);
			location.mul(turn);
			// rotX overwrites the whole of turn, so reusing it after the tilt multiply carries no
			// tilt into the roll step.
			turn.rotX(roverRoll);
			location.mul(turn);
			// X and Y add the site and local values, while Z uses the local value alone. For
			// example, site (100, 50) and local (2, 3, -0.5) give (102, 53, -0.5).
			location.setTranslation(new Vector3d(siteGlobalPositionX + roverLocalPositionX,
					siteGlobalPositionY + roverLocalPositionY, roverLocalPositionZ));
			model.setLocationTransform(location);
		}

		/**
		 * Shows the view cones of the named instrument only.
		 */
		void setActiveInstrument(String instName) {
			// Hiding every cone first makes the previous instrument's cones disappear when the
			// active instrument changes.
			model.hideAllViewCones();
			model.showViewCone(instName, true);
		}

		public void addToScene() {
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
			// The name check keeps repeated addToScene calls from adding the model twice.
			if (!group.hasSceneObjectChild(model.getName())) {
				group.addSceneObjectChild(model);
			}
		}

		public void removeFromScene() {
			SceneObjectGroup group = grc3d.getGlobalGlyphSceneObjectGroup();
			// Removal goes by model name and is skipped when the model is not in the group.
			if (group.hasSceneObjectChild(model.getName())) {
				group.removeSceneObjectChild(model.getName());
			}
		}
	}

	static class ActiveInstrumentHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    ActiveInstrumentHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        // The value is read as a String array, and only element 0 is used.
	        rep.setActiveInstrument(((String[])val)[0]);
	    }
	}

	static class RoverLocalXHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    RoverLocalXHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        // The value is read as a double array with element 0 used. The transform is rebuilt so
	        // that the new value takes effect together with the other stored pose values.
	        rep.roverLocalPositionX = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class RoverLocalYHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    RoverLocalYHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.roverLocalPositionY = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class RoverLocalZHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    RoverLocalZHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.roverLocalPositionZ = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class RoverHeadingHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    RoverHeadingHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.roverHeading = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class RoverTiltHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    RoverTiltHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.roverTilt = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class RoverRollHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    RoverRollHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.roverRoll = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class SiteGlobalXHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    SiteGlobalXHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.siteGlobalPositionX = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class SiteGlobalYHandler extends MechanismGlyph.SettingHandler {
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    SiteGlobalYHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep) {
	        this.rep = rep;
	    }

	    public void setValue(Object val) {
	        rep.siteGlobalPositionY = ((double[])val)[0];
	        rep.updateLocationTransform();
	    }
	}

	static class JointAngleHandler extends MechanismGlyph.SettingHandler {
	    private final int index;
	    private final FIDORoverGlyph.FIDORoverGlyphRep3D rep;

	    JointAngleHandler(FIDORoverGlyph.FIDORoverGlyphRep3D rep, int index) {
	        this.rep = rep;
	        this.index = index;
	    }

	    public void setValue(Object val) {
	        // Joint angles skip updateLocationTransform and go straight to the model's DOF of the
	        // matching name.
	        rep.model.setDOF(FIDORoverGlyph.JOINT_ANGLE_SETTING_NAME[index], ((double[])val)[0]);
	    }
	}
}
