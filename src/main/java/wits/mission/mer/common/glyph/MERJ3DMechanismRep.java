package wits.mission.mer.common.glyph;

import com.sun.j3d.loaders.Scene;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import wits.core.common.math.Transforms;
import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.J3DMechanismRepWithScene;

/**
 * A Java3D mechanism rep for the MER rover, loaded from a VRML model.
 */

public class MERJ3DMechanismRep extends J3DMechanismRepWithScene {
	// Meta information
	private static final String cvsid =
		"$Id: MERJ3DMechanismRep.java,v 1.8 2003/06/20 15:22:07 devtwo Exp $";

	public String[] getModelDescription() {
		return MODEL_DESCRIPTION;
	}

	public static final String MODEL_RESOURCE =
		"/wits/mission/mer/common/glyph/MER_model.wrl";
	public static final String[] MODEL_DESCRIPTION =
		{
			"Author: Pat Example",
			"Format: VRML",
			"Produced: 4/17/2003",
			"Avaliable From: ??",
			"Based On: ??" };

	public static final String DOF_NAME_DIFFERENTIAL = "differential";

	public static final String[] DOF_NAME_BOGEY =
		new String[] { "leftBogie", "rightBogie" };

	public static final String[] DOF_NAME_IDD =
		new String[] {
			"iddJoint1",
			"iddJoint2",
			"iddJoint3",
			"iddJoint4",
			"iddJoint5" };

	public static final String[] DOF_NAME_PMA =
		new String[] { "pmaAzimuth", "pmaElevation" };

	public static final String[] DOF_NAME_HGA =
		new String[] { "hgaAzimuth", "hgaElevation" };

	/**
	 * The six RDOF arrays are parallel and indexed alike, twelve entries each. Reordering one
	 * means reordering all.
	 */
	public static final String[] RDOF_NAME =
		new String[] {
			DOF_NAME_DIFFERENTIAL,
			DOF_NAME_BOGEY[0],
			DOF_NAME_BOGEY[1],
			DOF_NAME_IDD[0],
			DOF_NAME_IDD[1],
			DOF_NAME_IDD[2],
			DOF_NAME_IDD[3],
			DOF_NAME_IDD[4],
			DOF_NAME_PMA[0],
			DOF_NAME_PMA[1],
			DOF_NAME_HGA[0],
			DOF_NAME_HGA[1] };

	public static final String[] RDOF_DEF_NAME =
		new String[] {
			"differential_XForm",
			"bogey_left_XForm",
			"bogey_right_XForm",
			"IDD_articulated_shoulder_XForm",
			"IDD_articulated_upper_arm_XForm",
			"IDD_articulated_fore_arm_XForm",
			"IDD_articulated_wrist_XForm",
			"IDD_articulated_turret_XForm",
			"pma_mast_XForm",
			"pma_head_XForm",
			"hga_az_XForm",
			"hga_head_XForm" };

	/**
	 * Axis code handed to RDOF for each joint, in RDOF_NAME order.
	 */
	public static final int[] RDOF_AXIS =
		new int[] { 0, 0, 0, 1, 0, 0, 0, 1, 2, 0, 2, 0 };
	public static final double[] RDOF_OFFSET =
		new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * A -1 reverses the sign of the incoming angle for that joint.
	 */
	public static final double[] RDOF_SCALE =
		new double[] {
			1,
			1,
			1,
			-1,
			1,
			1,
			1,
			-1,
			-1,
			-1,
			1,
			1 };
	public static final double[] RDOF_DEFAULT =
		new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Parsed model shared by all instances. Each instance works on a clone from makeScene.
	 */
	protected static Scene loadedScene = null;

	/**
	 * Only used to give each rep a distinct name.
	 */
	protected static int instanceCounter = 0;

	protected double[] iddJointAngle = null;
	protected double differentialAngle = Double.NaN;
	protected double[] bogieAngle = null;
	protected double[] pmaJointAngle = null;
	protected double[] hgaJointAngle = null;
	protected Vector3d locationTranslation = new Vector3d();
	// just preallocate this vector

	public MERJ3DMechanismRep() {
		super(
			("MER mechanism rep " + instanceCounter++),
			makeScene());

		// get the named objects of the model
		Hashtable ht = scene.getNamedObjects();

		Iterator iter = ht.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
		}

		// allow the DOF transform groups to be read and written
		for (int i = 0; i < RDOF_NAME.length; i++) {
			// Each RDOF_DEF_NAME must exist as a named node in the VRML model.
			TransformGroup tg = (TransformGroup) ht.get(RDOF_DEF_NAME[i]);
			Capabilities.setCapabilities(
				tg,
				Capabilities.ALLOW_TRANSFORM_RW);
		}
		// setup our DOF table
		for (int i = 0; i < RDOF_NAME.length; i++) {
			TransformGroup tg = (TransformGroup) ht.get(RDOF_DEF_NAME[i]);
			RDOF d =
				new RDOF(
					tg,
					RDOF_AXIS[i],
					RDOF_OFFSET[i],
					RDOF_SCALE[i],
					RDOF_DEFAULT[i]);
			dofTable.put(RDOF_NAME[i], d);
		}
		// put an array containing all dof names in dofName
		Set keys = dofTable.keySet();
		// Built after every DOF is added, so the array lists all twelve.
		dofName = (String[]) keys.toArray(new String[keys.size()]);
		keys = optionTable.keySet();
		optionName = (String[]) keys.toArray(new String[keys.size()]);
		// put an array containing all options in optionName
	}

	/**
	 * Needs exactly five angles. The cache starts as NaN, and NaN never equals anything, so the
	 * first call applies every joint. Later calls forward only changed angles.
	 */
	public synchronized void setIDDJointAngles(double[] angles) {
		// are there arriving angles
		if (angles == null || angles.length != DOF_NAME_IDD.length) {
			throw new IllegalArgumentException("null or incorrect length arg");
		}

		// initialize state
		if (iddJointAngle == null) {
			iddJointAngle = new double[DOF_NAME_IDD.length];
			for (int i = 0; i < DOF_NAME_IDD.length; ++i) {
				iddJointAngle[i] = Double.NaN;
			}
		}

		// check each angle
		for (int i = 0; i < DOF_NAME_IDD.length; ++i) {
			// if different than current angle
			// save it and set it
			if (iddJointAngle[i] != angles[i]) {
				iddJointAngle[i] = angles[i];
				setDOF(DOF_NAME_IDD[i], angles[i]);
			}
		}
	}

	/**
	 * Starts as NaN, so the first call always reaches setDOF. A NaN argument is re-applied on
	 * every call.
	 */
	public void setDifferentialAngle(double differentialAngle) {
		// if different than current angle
		// save it and set it
		if (this.differentialAngle != differentialAngle) {
			this.differentialAngle = differentialAngle;
			setDOF(DOF_NAME_DIFFERENTIAL, differentialAngle);
		}
	}

	/**
	 * Same rule as the IDD joints, but with two angles.
	 */
	public void setBogieAngles(double[] angles) {
		// are there arriving angles
		if (angles == null || angles.length != DOF_NAME_BOGEY.length) {
			throw new IllegalArgumentException("null or incorrect length arg");
		}

		// initialize state
		if (bogieAngle == null) {
			bogieAngle = new double[DOF_NAME_BOGEY.length];
			for (int i = 0; i < DOF_NAME_BOGEY.length; ++i) {
				bogieAngle[i] = Double.NaN;
			}
		}

		// check each angle
		for (int i = 0; i < DOF_NAME_BOGEY.length; ++i) {
			// if different than current angle
			// save it and set it
			if (bogieAngle[i] != angles[i]) {
				bogieAngle[i] = angles[i];
				setDOF(DOF_NAME_BOGEY[i], angles[i]);
			}
		}
	}

	/**
	 * This model has no steering or rocker DOFs, so these calls are ignored.
	 */
	public void setSteeringAngles(double[] angles) {
	} // does nothing

	public void setRockerAngles(double[] angles) {
	} // does nothing

	/**
	 * Same rule as the IDD joints, but with two angles.
	 */
	public void setPMAJointAngles(double[] angles) {
		// are there arriving angles
		if (angles == null || angles.length != DOF_NAME_PMA.length) {
			throw new IllegalArgumentException("null or incorrect length arg");
		}

		// initialize state
		if (pmaJointAngle == null) {
			pmaJointAngle = new double[DOF_NAME_PMA.length];
			for (int i = 0; i < DOF_NAME_PMA.length; ++i) {
				pmaJointAngle[i] = Double.NaN;
			}
		}

		// check each angle
		for (int i = 0; i < DOF_NAME_PMA.length; ++i) {
			// if different than current angle
			// save it and set it
			if (pmaJointAngle[i] != angles[i]) {
				pmaJointAngle[i] = angles[i];
				setDOF(DOF_NAME_PMA[i], angles[i]);
			}
		}
	}

	/**
	 * Same rule as the IDD joints, but with two angles.
	 */
	public void setHGAJointAngles(double[] angles) {
		// are there arriving angles
		if (angles == null || angles.length != DOF_NAME_HGA.length) {
			throw new IllegalArgumentException("null or incorrect length arg");
		}

		// initialize state
		if (hgaJointAngle == null) {
			hgaJointAngle = new double[DOF_NAME_HGA.length];
			for (int i = 0; i < DOF_NAME_HGA.length; ++i) {
				hgaJointAngle[i] = Double.NaN;
			}
		}

		// check each angle
		for (int i = 0; i < DOF_NAME_HGA.length; ++i) {
			// if different than current angle
			// save it and set it
			if (hgaJointAngle[i] != angles[i]) {
				hgaJointAngle[i] = angles[i];
				setDOF(DOF_NAME_HGA[i], angles[i]);
			}
		}
	}

	public void hideAllViewCones() {
	} // does nothing

	public boolean showViewCone(String viewModelKey, boolean removeFromGroup) {
		return false;
	}

	/**
	 * Mutates the caller's transform. The translation is read after the flip, then z is raised by
	 * 0.294, e.g. 1.0 becomes 1.294.
	 */
	public void setLocationTransform(Transform3D xform) {
		// apply the flip, then raise the model by 0.294 meters
		xform.mul(Transforms.FLIP_Z);
		xform.get(locationTranslation);
		locationTranslation.z += 0.294;
		xform.setTranslation(locationTranslation);
		// now update
		super.setLocationTransform(xform);
	}

	/**
	 * Loads the model only once. Callers always receive cloneScene of the cache, never the cache
	 * itself.
	 */
	protected static Scene makeScene() {
		if (loadedScene == null) {
			loadedScene = (new LoadHack()).getScene();
		}
		return cloneScene(loadedScene);
	}

	/**
	 * An instance is needed because getClass() is unavailable in static makeScene. The leading "/"
	 * resolves MODEL_RESOURCE from the classpath root.
	 */
	private static class LoadHack {
		private Scene scene = null;

		LoadHack() {
			scene =
				loadModelSafely(
					getClass().getResource(MODEL_RESOURCE),
					0);
		}

		Scene getScene() {
			return scene;
		}
	}
}
