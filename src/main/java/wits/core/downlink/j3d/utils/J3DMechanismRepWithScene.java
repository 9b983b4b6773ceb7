/*
 * Loads a Lightwave or VRML model into a Java 3D scene and exposes its named nodes as controllable
 * parts: each named TransformGroup yields three rotation and three translation degrees of freedom,
 * and each named Switch yields an on/off option. The URL constructor loads the model through
 * loadModelSafely and hands the scene to the protected constructor. It then walks the named
 * objects to fill dofTable, optionTable and initialPose, and finally copies their keys into the
 * name arrays. setDOF and setOption look entries up by name and delegate to the inner DOF and
 * Option objects, which edit the scene graph between the inherited geometry-change notifications.
 */
package wits.core.downlink.j3d.utils;

import com.sun.j3d.loaders.IncorrectFormatException;
import com.sun.j3d.loaders.Loader;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.loaders.lw3d.Lw3dLoader;
import com.sun.j3d.loaders.vrml97.VrmlLoader;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.Background;
import javax.media.j3d.Behavior;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DanglingReferenceException;
import javax.media.j3d.Fog;
import javax.media.j3d.Light;
import javax.media.j3d.Node;
import javax.media.j3d.NodeReferenceTable;
import javax.media.j3d.Sound;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Vectors;

/**
 * Non-abstract MechanismRep wrapping a single Java 3D Scene object.
 */
public class J3DMechanismRepWithScene extends J3DMechanismRep {

    private static final String cvsid =
	"$Id: J3DMechanismRepWithScene.java,v 1.6 2003/05/22 23:06:45 jdoe Exp $";

    /** Lightwave model suffix. Don't include period. */
    public static final String LWS_SUFFIX = "lws";

    /** VRML model suffix. Don't include period. */
    public static final String VRML_SUFFIX = "wrl";
    
    /** Wrapped scene. */
    protected Scene scene;

    //----------------
    // construction
    //----------------

    /**
     * Constructs an instance of this class using the specified model
     * URL.
     *
     * @exception NullPointerException if null model
     */
    public J3DMechanismRepWithScene(URL modelURL) {

	// construct object
	this(
	    modelURL.toString(),
	    loadModelSafely(modelURL,0));

	// create initial pose table
	initialPose = new LinkedHashMap();

	// get all named objects from the scene
	Hashtable hash = scene.getNamedObjects();
	// A failed load yields a null scene, which the protected constructor has already rejected with
	// IllegalArgumentException, so scene is non-null here. Named objects that are neither
	// TransformGroups nor Switches are ignored.
	Iterator i = hash.entrySet().iterator();
	while (i.hasNext()) {
	    Map.Entry entry = (Map.Entry)i.next();
	    String name = (String)entry.getKey();
	    Node node = (Node)entry.getValue();

	    // transform group defines three r dofs and three t dofs
	    if (node instanceof TransformGroup) {
		// Without these capabilities Java 3D rejects the getTransform and setTransform calls that
		// the DOF objects make on this group.
		node.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		node.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		// add degrees of freedom
		for (int k=0; k<3; ++k) {
		    // Each axis k gets one rotation and one translation entry, keyed by the node name, .R
		    // or .T, and the axis name, so a group named arm gives six keys. Offset 0 and scale 1
		    // pass values through unchanged, and the default is 0.
		    dofTable.put(
			name+".R"+Vectors.AXIS_NAME[k],
			new RDOF(
			    (TransformGroup)node,
			    Vectors.AXIS_INDEX[k],
			    0.0, // offset
			    1.0, // scale
			    0.0 // default
			));
		    dofTable.put(
			name+".T"+Vectors.AXIS_NAME[k],
			new TDOF(
			    (TransformGroup)node,
			    Vectors.AXIS_INDEX[k],
			    0.0, // offset
			    1.0, // scale
			    0.0 // default
			));
		}

		// save initial pose
		Transform3D t3d = new Transform3D();
		((TransformGroup)node).getTransform(t3d);
		// The transform as loaded is stored per node name; because initialPose is now non-null,
		// setDefaultPose restores these transforms instead of applying the DOF defaults.
		initialPose.put(name, t3d);
	    }

	    // switch grouip defines options
	    else if (node instanceof Switch) {
		// Switch options write whichChild, so read and write capabilities are set just as for
		// transform groups.
		node.setCapability(Switch.ALLOW_SWITCH_READ);
		node.setCapability(Switch.ALLOW_SWITCH_WRITE);

		// Options built from model switches default to false, so setDefault hides all of the
		// switch's children.
		optionTable.put(name, new SwitchOption((Switch)node,false));
	    }
	}

	// get list of degree of freedom names
	Set set = dofTable.keySet();
	// The name array is a snapshot of the keys in insertion order, so entries put into dofTable
	// later are not listed.
	this.dofName = (String[])set.toArray(new String[set.size()]);

	// get list of option names
	set = optionTable.keySet();
	// This replaces the single-entry array set by the protected constructor; because the
	// LinkedHashMap keeps insertion order, ARTICULATIONFRAMES stays first, followed by the switch
	// names.
	this.optionName = (String[])set.toArray(new String[set.size()]);
    }

    /**
     * Constructs an instance of this class using the specified scene.
     *
     * @exception IllegalArgumentException if null scene
     */
    protected J3DMechanismRepWithScene(String name, Scene scene) {
	super(name);

	// A null scene, which is also what loadModelSafely returns on a load error, is rejected before
	// the scene is used.
	if (scene == null) {
	    throw new IllegalArgumentException("null scene");
	}

	this.scene = scene;

	// allow local-to-vworld reads on all transform groups
	Hashtable hash = scene.getNamedObjects();
	Iterator i = hash.entrySet().iterator();
	while (i.hasNext()) {
	    Map.Entry entry = (Map.Entry)i.next();
	    Node node = (Node)entry.getValue();

	    // Applied to every named TransformGroup whichever constructor is used, before the scene
	    // group is added below.
	    if (node instanceof TransformGroup) {
		node.setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
	    }
	}

	// track effective "articulation frames" from associated
	// transform groups
	optionTable.put("ARTICULATIONFRAMES",
	    new ArticulationFramesOption());
	// The option array starts with only this entry; the URL constructor rebuilds it from
	// optionTable after adding the switches.
	optionName = new String[] {"ARTICULATIONFRAMES"};

	// add scene to top-level branch group
	addModelNode(scene.getSceneGroup());
    }

    //==========================================================
    // DOF subclasses
    //==========================================================

    /**
     * Base class of Degree Of Freedom classes.
     */
    public abstract class DOF {

	/** */
	public abstract void setValue(double valueInSIUnits);

	/** */
	public abstract void setDefault();
    }

    /** */
    public abstract class TGDOF extends DOF {

	/** */
	public TGDOF(TransformGroup tg) {
	    Trace.assertTrue(tg != null);

	    this.tg = tg;
	}

	/** */
	protected TransformGroup tg;

	/** temporary transformation */
	protected Transform3D t3d = new Transform3D();
    }

    /** */
    public abstract class TGAxisDOF extends TGDOF {

	/** */
	public TGAxisDOF(
	    TransformGroup  tg,
	    int             axis,
	    double          offset,
	    double          scale,
	    double          defaultValue
	) {
	    super(tg);

	    // RDOF and TDOF only act for the axis values 0, 1 and 2 in their switches.
	    Trace.assertTrue(axis>=0 && axis<3);
	    this.tg = tg;
	    this.axis = axis;
	    this.offset = offset;
	    this.scale = scale;
	    this.defaultValue = defaultValue;
	}

	/** */
	public void setDefault() {
	    // The default also passes through offset and scale: with offset 0.1, scale 2 and default
	    // 0, the applied value is 0.1.
	    setValue(defaultValue);
	}

	/***/
	protected int axis;
	protected double offset;
	protected double scale;
	protected double defaultValue;

	/** */
	protected double computeValue(double valueInSIUnits) {
	    // Maps the SI input linearly: offset 0.1, scale 2 and input 0.5 give 0.1+2*0.5 = 1.1. The
	    // DOFs created from the model use offset 0 and scale 1, so their input is used unchanged.
	    return offset+scale*valueInSIUnits;
	}
    }

    /** Rotation degree of freedom. */
    public class RDOF extends TGAxisDOF {

	/** */
	public RDOF(
	    TransformGroup  tg,
	    int             axis,
	    double          offset,
	    double          scale,
	    double          defaultValue
	) {
	    super(tg,axis,offset,scale,defaultValue);
	}

	/** */
	public void setValue(double valueInSIUnits) {
	    // The current translation is saved first because rotX, rotY and rotZ overwrite the whole
	    // transform with a pure rotation, clearing the translation; it is put back afterwards.
	    tg.getTransform(t3d);
	    t3d.get(transvec);
	    // Each call replaces the rotation with one about a single axis, so setting the Y rotation
	    // discards an earlier X rotation on the same group; any scale in the transform is reset as
	    // well.
	    switch (axis) {
	    case 0 : 
		t3d.rotX(computeValue(valueInSIUnits));
		break;
	    case 1 : 
		t3d.rotY(computeValue(valueInSIUnits));
		break;
	    case 2 : 
		t3d.rotZ(computeValue(valueInSIUnits));
		break;
	    }
	    t3d.setTranslation(transvec);

	    // The transform write is bracketed by the inherited started and stopped change
	    // notifications.
	    fireSceneObjectGeometryStartedChanging();
	    tg.setTransform(t3d);
	    fireSceneObjectGeometryStoppedChanging();
	}

	/** temporary object */
	private Vector3d transvec = new Vector3d();
    }

    /** Rotation around the Z axis. */
    public class RZDOF extends RDOF {

	/** */
	public RZDOF(
	    TransformGroup  tg,
	    double          offset,
	    double          scale,
	    double          defaultValue
	) {
	    // Fixes the axis index at 2, which RDOF maps to rotZ.
	    super(tg,2,offset,scale,defaultValue);
	}
    }

    /** Translation degree of freedom. */
    public class TDOF extends TGAxisDOF {

	/** */
	public TDOF(
	    TransformGroup  tg,
	    int             axis,
	    double          offset,
	    double          scale,
	    double          defaultValue
	) {
	    super(tg,axis,offset,scale,defaultValue);
	}

	/** */
	public void setValue(double valueInSIUnits) {
	    // Only the selected translation component is replaced; the rotation part stays as read,
	    // because setTranslation changes only the translation.
	    tg.getTransform(t3d);
	    t3d.get(transvec);
	    switch (axis) {
	    case 0 : 
		transvec.x = computeValue(valueInSIUnits);
		break;
	    case 1 : 
		transvec.y = computeValue(valueInSIUnits);
		break;
	    case 2 : 
		transvec.z = computeValue(valueInSIUnits);
		break;
	    }
	    t3d.setTranslation(transvec);

	    fireSceneObjectGeometryStartedChanging();
	    tg.setTransform(t3d);
	    fireSceneObjectGeometryStoppedChanging();
	}

	/** temporary object */
	private Vector3d transvec = new Vector3d();
    }

    //==========================================================
    // general public methods
    //==========================================================

    /**
     * Restores the saved initial transforms if there are any,
     * otherwise sets every degree of freedom to its default.
     */
    public void setDefaultPose() {
	// initialPose is non-null only after the URL constructor. A model-loaded rep therefore
	// restores the saved transforms and ignores DOF defaults, while a rep built directly from a
	// scene falls back to each DOF's setDefault.
	if (initialPose != null) {
	    Hashtable namedObjects = scene.getNamedObjects();
	    Iterator i = initialPose.entrySet().iterator();
	    while (i.hasNext()) {
		Map.Entry entry = (Map.Entry)i.next();
		String key = (String)entry.getKey();
		Transform3D t3d = (Transform3D)entry.getValue();

		TransformGroup tg =
		    (TransformGroup)namedObjects.get(key);
		// Every key was taken from the scene's named objects as a TransformGroup, so this lookup
		// is expected to succeed.
		Trace.assertTrue(tg != null);

		// Each group's restore gets its own started and stopped notification pair.
		fireSceneObjectGeometryStartedChanging();
		tg.setTransform(t3d);
		fireSceneObjectGeometryStoppedChanging();
	    }
	    return;
	}

	// With no saved pose, each DOF is set to its own default after offset and scale.
	Iterator i = dofTable.entrySet().iterator();
	while (i.hasNext()) {
	    Map.Entry entry = (Map.Entry)i.next();
	    DOF dof = (DOF)entry.getValue();

	    dof.setDefault();
	}
    }

    //==========================================================
    // freedom of movement methods
    //==========================================================

    /** */
    public void setDOF(String dofName, double valueInSIUnits) {
	// Null and unknown names both raise IllegalArgumentException; a known name hands the value
	// straight to that DOF's setValue.
	if (dofName == null) {
	    throw new IllegalArgumentException("null name");
	}
	DOF dof = (DOF)dofTable.get(dofName);
	if (dof == null) {
	    throw new IllegalArgumentException(
		"DOF \""+dofName+"\" not recognized.");
	}

	dof.setValue(valueInSIUnits);
    }

    /** Degrees of freedom by name. */
    protected LinkedHashMap dofTable = new LinkedHashMap();

    /** List of dof names. */
    protected String[] dofName = new String[0];

    //==========================================================
    // option methods
    //==========================================================

    /** */
    protected abstract class Option {

	/** */
	public abstract void setValue(boolean newValue);

	/** */
	public abstract void setDefault();
    }

    /** */
    protected class SwitchOption extends Option {

	/** */
	SwitchOption(Switch sw, boolean defaultValue) {
	    Trace.assertTrue(sw != null);

	    this.sw = sw;
	    this.defaultValue = defaultValue;
	}

	/** */
	protected Switch sw;

	/***/
	protected boolean defaultValue;

	/** */
	public void setValue(boolean newValue) {
	    fireSceneObjectGeometryStartedChanging();
	    // true shows all children and false shows none, so an option controls the whole switch
	    // rather than selecting one child.
	    sw.setWhichChild(newValue?Switch.CHILD_ALL:Switch.CHILD_NONE);
	    fireSceneObjectGeometryStoppedChanging();
	}
	    
	/** */
	public void setDefault() {
	    setValue(defaultValue);
	}
    }
    
    /** */
    protected class ArticulationFramesOption extends SwitchOption {

	/** */
	ArticulationFramesOption() {
	    // The switch starts as a fresh, empty node; it is filled and attached only on the first
	    // setValue call.
	    super(new Switch(),false);
	}

	public void setValue(boolean newValue) {


	    // Construction is deferred to the first call and done only once, guarded by constructed.
	    // The capabilities are set before the switch is added to the annotation branch, because
	    // Java 3D only accepts capability changes on nodes that are not yet live or compiled.
	    if (!constructed) {
		sw.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
		sw.setCapability(Switch.ALLOW_SWITCH_READ);
		sw.setCapability(Switch.ALLOW_SWITCH_WRITE);

		// construct annotations node
		BranchGroup annotationNode = new BranchGroup();
		annotationNode.addChild(sw);
		addAnnotationNode(annotationNode);

		// for each item of interest in the scene...
		Hashtable hash = scene.getNamedObjects();
		// Walks the same named objects as the constructors and adds one axes marker under the
		// switch for each TransformGroup; other node types get none.
		Iterator i = hash.entrySet().iterator();
		while (i.hasNext()) {
		    Map.Entry entry = (Map.Entry)i.next();
		    String name = (String)entry.getKey();
		    Node node = (Node)entry.getValue();

		    // add axes of each transform group to tree
		    if (node instanceof TransformGroup) {

			TransformGroup tg = (TransformGroup)node;

			// create AxesSceneObject
			AxesSceneObject aso =
			    new AxesSceneObject(name);
			aso.track(J3DMechanismRepWithScene.this,tg,false);
			aso.setScale(0.01f);
			aso.setScaleInvariant(true);
			SceneGraphDFS.disableDepthBuffer(aso.getRootBG());
			addSceneObjectChild(aso,sw);
		    }
		}

		// Set only after all markers are added, so later calls skip construction and just switch
		// visibility.
		constructed = true;
	    }

	    // Visibility is then handled by SwitchOption.setValue: true shows every axes marker and
	    // false hides them all.
	    super.setValue(newValue);
	}

	/** */
	private boolean constructed = false;
    }

    /** */
    public void setOption(String optionName, boolean newValue) {
	// Same lookup rule as setDOF: null or unknown names raise IllegalArgumentException.
	// ARTICULATIONFRAMES is always present in optionTable.
	if (optionName == null) {
	    throw new IllegalArgumentException("null name");
	}
	Option option = (Option)optionTable.get(optionName);
	if (option == null) {
	    throw new IllegalArgumentException(
		"Option \""+optionName+"\" not recognized.");
	}

	option.setValue(newValue);
    }

    /**
     * Options by name.
     */
    protected LinkedHashMap optionTable = new LinkedHashMap();

    /** List of option names. */
    protected String[] optionName = new String[0];

    /**
     * Loads the specified 3D model.
     *
     * <p>The reference to the base URL (directory) is obtained by
     * removing the filename from the model URL.
     *
     * <p>The model file type must have the correct filename suffix to
     * identify it as a known file type.
     *
     * @return scene loaded from model url
     * @exception IllegalArgumentException if
     *   modelURL lacks recognized filename suffix.
     */
    public static Scene loadModel(URL modelURL, int loaderFlags) 
	throws FileNotFoundException, IncorrectFormatException, 
	       ParsingErrorException
    {
	if (modelURL == null) {
	    throw new IllegalArgumentException("null modelURL");
	}

	String modelString = modelURL.toString();
	
	// The suffix is everything after the last dot in the whole URL string: for
	// file:/models/arm.wrl it is wrl. A URL with no dot at all is rejected.
	int dot = modelString.lastIndexOf('.');
	if (dot<0) {
	    throw new IllegalArgumentException(
		"modelURL \""+modelString+"\" has no suffix");
	}
	String suffix = modelString.substring(dot+1);

	// create BaseURL from model
	int slash = modelString.lastIndexOf('/');
	// The base is the URL up to and including the last slash, so file:/models/arm.wrl gives
	// file:/models/, against which the loader resolves relative references. If the base cannot be
	// parsed, the error is logged and a null base is passed on.
	String baseString = modelString.substring(0,slash+1);
	URL baseURL = null;
	try {
	    baseURL = new URL(baseString);
	} catch (MalformedURLException ex) {
	    Trace.error(ex);
	}

	Loader loader = null;
	// Suffix matching ignores case, so ARM.WRL also selects the VRML loader; loaderFlags are
	// passed through unchanged.
	if (suffix.toLowerCase().equals(LWS_SUFFIX)) {
	    loader = new Lw3dLoader(loaderFlags);
	}
	else if (suffix.toLowerCase().equals(VRML_SUFFIX)) {
	    loader = new VrmlLoader(loaderFlags);
	}
	else {
	    throw new IllegalArgumentException(
		"file type of modelURL \""+modelString+"\" (suffix \""+
		suffix+"\") unrecognized");
	}
	loader.setBaseUrl(baseURL);

	// Loader failures surface as the declared checked exceptions.
	return loader.load(modelURL);
    }

    /**
     * Loads the specified 3-D model with no exceptions.
     *
     * @return scene loaded from model url, or null on error
     */
    public static Scene loadModelSafely(URL modelURL, int loaderFlags) {
	// Only the three checked load exceptions are logged and turned into a null result.
	// IllegalArgumentException for a null URL or an unknown suffix is not caught and reaches the
	// caller.
	Scene scene = null;
	try {
	    scene = loadModel(modelURL,loaderFlags);
	} catch (FileNotFoundException e) {
	    Trace.error(e,"Error while loading model from "+modelURL);
	} catch (IncorrectFormatException e) {
	    Trace.error(e,"Error while loading model from "+modelURL);
	} catch (ParsingErrorException e) {
	    Trace.error(e,"Error while loading model from "+modelURL);
	}
	return scene;
    }

    /**
     * Clones specified scene.
     */
    public static Scene cloneScene(Scene scene) {

	SceneBase result = new SceneBase();
	// During cloneTree the reference table records which copy belongs to each original node; the
	// lookups below use it to map the named objects and special nodes onto their copies.
	NodeReferenceTable nrt = new NodeReferenceTable();
	BranchGroup bg = scene.getSceneGroup();
	bg = (BranchGroup)bg.cloneTree(nrt,true);
	result.setSceneGroup(bg);

	result.addDescription(scene.getDescription());
	
	float[] floats = scene.getHorizontalFOVs();
	if (floats != null) {
	    for (int i=0; i<floats.length; ++i) {
		result.addHorizontalFOV(floats[i]);
	    }
	}

	// An entry whose node is not in the cloned tree raises DanglingReferenceException and is
	// skipped with a warning; the same rule applies to each node list below.
	if (scene.getNamedObjects() != null) {
	    Iterator i = scene.getNamedObjects().entrySet().iterator();
	    while (i.hasNext()) {
		Map.Entry entry = (Map.Entry)i.next();
		try {
		    result.addNamedObject(
			(String)entry.getKey(),
			(Node)nrt.getNewObjectReference((Node)entry.getValue())
		    );
		} catch (DanglingReferenceException e) {
                    Trace.warning("Ignoring null object reference:"+entry.getKey());
                }
	    }
	}

	// Each node array may be null, in which case that category is left empty in the copy.
	Background[] backgrounds = scene.getBackgroundNodes();
	if (backgrounds != null) {
            for(int i=0; i<backgrounds.length; i++) {
                try {
                    result.addBackgroundNode(
			(Background)nrt.getNewObjectReference(backgrounds[i])
		    );
	        } catch(DanglingReferenceException e) {
                    Trace.warning(
			"Ignoring null object reference:"+backgrounds[i]);
                }
	    }
	}

	Behavior[] behaviors = scene.getBehaviorNodes();
	if (behaviors != null) {
            for (int i=0; i<behaviors.length; ++i) {
                try {
	            result.addBehaviorNode(
			(Behavior)nrt.getNewObjectReference(behaviors[i])
		    );
	        } catch (DanglingReferenceException e) {
                    Trace.warning(
			"Ignoring null object reference:"+behaviors[i]);
                }
	    }
	}

	Fog[] fogs = scene.getFogNodes();
	if (fogs != null) {
            for (int i = 0; i < fogs.length; ++i) {
                try {
	            result.addFogNode((Fog)nrt.getNewObjectReference(fogs[i]));
	        } catch (DanglingReferenceException e ) {
                    Trace.warning("Ignoring null object reference:"+fogs[i]);
                }
	    }
	}

	Light[] lights = scene.getLightNodes();
	if (lights != null) {
            for (int i=0; i<lights.length; ++i) {
                try {
	            result.addLightNode(
			(Light)nrt.getNewObjectReference(lights[i])
		    );
	        } catch (DanglingReferenceException e) {
                    Trace.warning("Ignoring null object reference:"+lights[i]);
                }
	    }
	}

	Sound[] sounds = scene.getSoundNodes();
	if (sounds != null) {
            for (int i=0; i<sounds.length; ++i) {
                try {
	            result.addSoundNode(
			(Sound)nrt.getNewObjectReference(sounds[i])
		    );
	        } catch (DanglingReferenceException e) {
                    Trace.warning("Ignoring null object reference:"+sounds[i]);
                }
	    }
	}

	TransformGroup[] viewGroups = scene.getViewGroups();
	if (viewGroups != null) {
            for (int i=0; i<viewGroups.length; ++i) {
                try {
	            result.addViewGroup(
			(TransformGroup)nrt.getNewObjectReference(viewGroups[i])
		    );
	        } catch (DanglingReferenceException e) {
                    Trace.warning("Ignoring null object reference:"+viewGroups[i]);
                }
	    }
	}

	return result;
    }

    //==========================================================
    // name list methods
    //==========================================================

    /** */
    public String[] getDOFNames() {
	// Returns the stored array itself, as built when construction finished.
	return dofName;
    }

    /** */
    public String[] getOptionNames() {
	return optionName;
    }

    /**
     * Initial values for TDOF and RDOF degrees of freedom.
     *   key   : object name (String)
     *   value : initial transform (Transform3D)
     */
    protected LinkedHashMap initialPose = null;
}
