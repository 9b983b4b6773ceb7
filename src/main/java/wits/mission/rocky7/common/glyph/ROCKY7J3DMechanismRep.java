package wits.mission.rocky7.common.glyph;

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
 * Java 3D model of ROCKY7, cloned from a shared VRML scene. The joint setters pass only changed
 * angles to setDOF.
 */
public class ROCKY7J3DMechanismRep extends J3DMechanismRepWithScene
{
	private static final String
		cvsid = "$Id: ROCKY7J3DMechanismRep.java,v 1.1 2003/09/25 15:44:03 asmith Exp $";

	//
	// variables for loading and describing the 3D model file
	//
	public static final String MODEL_RESOURCE =
	    "/wits/mission/rocky7/common/glyph/ROCKY7_model.wrl";

	public static final String[] MODEL_DESCRIPTION = {
		"Author: Casey Lane",
		"Format: VRML",
		"Produced: 4/17/2003",
		"Avaliable From: ??",
		"Based On: ??",
	};

	public static final String DOF_NAME_DIFFERENTIAL = "body";
	public static final String[] DOF_NAME_BOGEY =
	    {"leftBogie", "rightBogie",};
	public static final String[] DOF_NAME_IA =
	   {"arm_waist_theta","arm_shoulder_theta","scoop_1_theta","scoop_2_theta",};
	public static final String[] DOF_NAME_MAST =
	{ "mast_waist_theta", "mast_shoulder_theta", "mast_elbow_theta"};
	public static final String[] DOF_NAME_PMA =
	    {"pmaAzimuth", "pmaElevation",};
	public static final String[] DOF_NAME_HGA =
	    {"hgaAzimuth", "hgaElevation",};

    /**
     * The RDOF arrays are parallel and indexed by position: the arm and mast joints, turned by
     * the named transforms of the model.
     */
    public static final String[] RDOF_NAME =
    {DOF_NAME_IA[0],DOF_NAME_IA[1],DOF_NAME_IA[2],DOF_NAME_IA[3],DOF_NAME_MAST[0],DOF_NAME_MAST[1],DOF_NAME_MAST[2],};

    // DEFs of pieces of our model that we'll manipulate
    public static final String[] RDOF_DEF_NAME =
    {"arm_waist_XForm","arm_shoulder_XForm","scoop_1_XForm","scoop_2_XForm","mast_waist_XForm","mast_shoulder_XForm","mast_elbow_XForm",};

    // axes about which to rotate our pieces
    public static final int[] RDOF_AXIS =
    {  2, 1, 1, 1, 2, 1, 1
    };

    // offsets to apply to our DOFs
    public static final double[] RDOF_OFFSET =
    {  0, 0, 0, 0, 0, 0, 0,
    };

    // scales to apply to our DOFs
    public static final double[] RDOF_SCALE =
    {  1, 1, 1, 1, 1, 1, 1,
    };

    // defaults of our DOFs
    public static final double[] RDOF_DEFAULT =
    {  0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
    };

	public ROCKY7J3DMechanismRep()
	{
		// The counter makes each name unique: "ROCKY7 mechanism rep 0", then "... 1", and so on.
		super("ROCKY7 mechanism rep " + instanceCounter++,
			  makeScene());

		//
		// iterate over all our named objects
		//
		Hashtable namedObjects = scene.getNamedObjects();
		Iterator i = namedObjects.keySet().iterator();
		while (i.hasNext()) {
			i.next();
		}

		//
		// set capabilities on the transform groups for our dofs
		//

		int j = 0;

		// Transform-group capabilities are set before the groups are handed to RDOF.
		for (j=0; j<RDOF_NAME.length; j++) Capabilities.setCapabilities((TransformGroup)namedObjects.get(RDOF_DEF_NAME[j]),Capabilities.ALLOW_TRANSFORM_RW);

		for (j=0; j<RDOF_NAME.length; j++)
		 dofTable.put(RDOF_NAME[j],new RDOF((TransformGroup)namedObjects.get(RDOF_DEF_NAME[j]),RDOF_AXIS[j],RDOF_OFFSET[j],RDOF_SCALE[j],RDOF_DEFAULT[j]));


		
		// The name arrays capture the table keys at construction, in the key set's order.
		Set s = dofTable.keySet();
		dofName = (String[])s.toArray(new String[s.size()]);
		s = optionTable.keySet();
		optionName = (String[])s.toArray(new String[s.size()]);
	}

	//
	// IA
	//

	public synchronized void setIAJointAngles(double[] angles)
	{
		// Exactly four angles, in DOF_NAME_IA order.
		if (angles == null ||
			angles.length != DOF_NAME_IA.length)
		{
			throw new IllegalArgumentException("null or incorrect " +
				"length arg");
		}

		// The cache starts as NaN. Because NaN differs from every value, the first call sets every
		// DOF.
		if (iaJointAngle == null) {
			iaJointAngle = new double[DOF_NAME_IA.length];
			for (int i = 0; i < DOF_NAME_IA.length; i++) {
				iaJointAngle[i] = Double.NaN;
		    }
		}

		for (int i = 0; i < DOF_NAME_IA.length; i++) {
			// An unchanged angle is not sent to setDOF again. A NaN input is always re-sent, since
			// NaN != NaN.
			if (iaJointAngle[i] != angles[i]) {
				iaJointAngle[i] = angles[i];
				setDOF(DOF_NAME_IA[i], iaJointAngle[i]);
			}
		}
	}

	//
	// Mast
	//

	public synchronized void setMastJointAngles(double[] angles)
	{
		// Exactly three angles, in DOF_NAME_MAST order.
		if (angles == null ||
			angles.length != DOF_NAME_MAST.length)
		{
			throw new IllegalArgumentException("null or incorrect " +
				"length arg");
		}

		if (mastJointAngle == null) {
			mastJointAngle = new double[DOF_NAME_MAST.length];
			for (int i = 0; i < DOF_NAME_MAST.length; i++) {
				mastJointAngle[i] = Double.NaN;
			}
		}

		for (int i = 0; i < DOF_NAME_MAST.length; i++) {
			if (mastJointAngle[i] != angles[i]) {
				mastJointAngle[i] = angles[i];
				setDOF(DOF_NAME_MAST[i], mastJointAngle[i]);
			}
		}
	}
	//
	// Differential
	//

	public void setDifferentialAngle(double angle)
	{
		// differentialAngle starts as NaN, so the first call always applies.
		if (differentialAngle != angle) {
			differentialAngle = angle;
			setDOF(DOF_NAME_DIFFERENTIAL,differentialAngle);
		}
		
	}

    //
    // Bogies
    //

    public void setBogieAngles(double[] angles)
    {
        // Exactly two angles, left bogie then right.
        if (angles == null ||
            angles.length != DOF_NAME_BOGEY.length)
        {
            throw new IllegalArgumentException("null or incorrect " +
                "length arg");
        }

        if (bogieAngle == null) {
            bogieAngle = new double[DOF_NAME_BOGEY.length];
            for (int i = 0; i < DOF_NAME_BOGEY.length; i++) {
                bogieAngle[i] = Double.NaN;
            }
        }

        for (int i = 0; i < DOF_NAME_BOGEY.length; i++) {
            if (bogieAngle[i] != angles[i]) {
                bogieAngle[i] = angles[i];
                setDOF(DOF_NAME_BOGEY[i], bogieAngle[i]);
            }
        }
    }

    //
    // Steering
    //

    public void setSteeringAngles(double[] angles)
    {
    }

    //
    // Rockers
    //

    public void setRockerAngles(double[] angles)
    {
    }

	//
	// PMA Joint Angles
	//

	public void setPMAJointAngles(double[] angles)
	{
		// Exactly two angles, azimuth then elevation.
		if (angles == null ||
			angles.length != DOF_NAME_PMA.length)
		{
			throw new IllegalArgumentException("null or incorrect " +
				"length arg");
		}

		if (pmaJointAngle == null) {
			pmaJointAngle = new double[DOF_NAME_PMA.length];
			for (int i = 0; i < DOF_NAME_PMA.length; i++) {
				pmaJointAngle[i] = Double.NaN;
		    }
		}

		for (int i = 0; i < DOF_NAME_PMA.length; i++) {
			if (pmaJointAngle[i] != angles[i]) {
				pmaJointAngle[i] = angles[i];
				setDOF(DOF_NAME_PMA[i], pmaJointAngle[i]);
			}
		}
	}

	//
	// HGA Joint Angles
	//

	public void setHGAJointAngles(double[] angles)
	{
		// Exactly two angles, azimuth then elevation.
		if (angles == null ||
			angles.length != DOF_NAME_HGA.length)
		{
			throw new IllegalArgumentException("null or incorrect " +
				"length arg");
		}

		if (hgaJointAngle == null) {
			hgaJointAngle = new double[DOF_NAME_HGA.length];
			for (int i = 0; i < DOF_NAME_HGA.length; i++) {
				hgaJointAngle[i] = Double.NaN;
		    }
		}

		for (int i = 0; i < DOF_NAME_HGA.length; i++) {
			if (hgaJointAngle[i] != angles[i]) {
				hgaJointAngle[i] = angles[i];
				setDOF(DOF_NAME_HGA[i], hgaJointAngle[i]);
			}
		}
	}

    /**
     * Hides all view cones. Does nothing for this model.
     * 
     */
    public void hideAllViewCones() {

    }
    
	/**
	 * Shows or hides a view cone. This model has no view cones.
	 * 
	 * @param viewConeName the name of the cone to show or hide
	 * @param show whether to show or hide it
	 * @return always false
	 */
    public boolean showViewCone(String viewConeName, boolean show) {
		return false;  
    }
    
    /**
     * Modifies the caller's transform in place before passing it to the superclass.
     */
    public void setLocationTransform(Transform3D t) {
        // pre-reflect across the z axis
        t.mul(Transforms.FLIP_Z);
        
        // re-apply the extracted translation
        t.get(locationTranslation);
        t.setTranslation(locationTranslation);
        
        super.setLocationTransform(t);
    }

	public String[] getModelDescription()
	{
		return MODEL_DESCRIPTION;
	}

    /**
     * A scene that loads as null is not cached, so the load is tried again on the next call.
     */
    protected static Scene makeScene()
    {
        // load model the first time it's asked for and hang onto it in a cache
        if (loadedScene == null)
            loadedScene = (new LoadHack()).getScene();

        // return a clone of the loaded model
        return cloneScene(loadedScene);
    }
    
    private static class LoadHack {
        private Scene scene;
        
        LoadHack() {
        	System.out.println("LoadHack: " + LoadHack.class.getResource(ROCKY7J3DMechanismRep.MODEL_RESOURCE));
            // The resource path starts with "/", so it is resolved from the classpath root.
            scene = loadModelSafely(LoadHack.class.getResource(ROCKY7J3DMechanismRep.MODEL_RESOURCE), 0);
        }
        
        Scene getScene() {
            return scene;
        }
    }

	protected static int instanceCounter = 0;

	// joint angles
	protected double[] iaJointAngle = null;
	protected double[] mastJointAngle = null;
	protected double differentialAngle = Double.NaN;
    protected double[] bogieAngle = null;
    protected double[] pmaJointAngle = null;
    protected double[] hgaJointAngle = null;
    
	// stored location for calculating transform offset
    protected Vector3d locationTranslation = new Vector3d();

    protected static Scene loadedScene;
}
