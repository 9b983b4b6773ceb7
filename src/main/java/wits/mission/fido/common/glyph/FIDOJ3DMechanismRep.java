/*
 * Builds a 3D rover glyph from a VRML model and exposes its moving parts as named degrees of
 * freedom that callers set by name. The model is read from the classpath once, cached statically,
 * and each instance gets the result of passing that cache through cloneScene. The constructor
 * looks up named scene-graph nodes, opens their transforms for writing, and registers an RZDOF for
 * each joint from five parallel tables, plus a compound rocker DOF that drives two nodes. It also
 * gathers each instrument's view-cone Switch nodes so they can be shown or hidden together.
 * Location transforms are shifted by a fixed offset before the superclass receives them.
 */
package wits.mission.fido.common.glyph;

import com.sun.j3d.loaders.Scene;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.J3DMechanismRepWithScene;
import wits.core.downlink.j3d.utils.SceneGraphDFS;
import wits.mission.fido.common.state.FIDOJMissionState;

public class FIDOJ3DMechanismRep extends J3DMechanismRepWithScene {
    private static final String cvsid = "$Id: FIDOJ3DMechanismRep.java,v 1.12 2003/05/02 18:55:01 devuser Exp $";

    public FIDOJ3DMechanismRep() {
        // instanceCounter++ gives each rep a distinct name, so the first is "FIDO mechanism rep
        // 0"; makeScene is static because it runs before super returns.
        super("FIDO mechanism rep " + instanceCounter++, makeScene());

        // Every lookup below casts the result, so a DEF name absent from the model gives null, and
        // a node of another type throws ClassCastException.
        Hashtable namedObjects = scene.getNamedObjects();

        ((Switch)namedObjects.get("MINICORERRAINBOWSWITCH")).setWhichChild(
                Switch.CHILD_NONE);

        // The loop bound comes from RZDOF_NAME, so the other RZDOF_ tables must have at least as
        // many entries; entry i of each describes the same joint.
        for (int i=0; i<RZDOF_NAME.length; i++) {
            Capabilities.setCapabilities((TransformGroup)namedObjects.get(RZDOF_DEF_NAME[i]),
                                         Capabilities.ALLOW_TRANSFORM_RW);
        }
        for (int i=0; i<RZDOF_NAME.length; i++) {
            // For i = 4 this pairs RN_MAST[0] with node MAST_SHOULDER_YAW, offset -π/2, scale 1
            // and default π/2.
            dofTable.put(RZDOF_NAME[i],
                         new RZDOF((TransformGroup)namedObjects.get(RZDOF_DEF_NAME[i]),
                                   RZDOF_OFFSET[i],
                                   RZDOF_SCALE[i],
                                   RZDOF_DEFAULT[i]));
        }
        Capabilities.setCapabilities((TransformGroup)namedObjects.get("RIGHT_ROCKER"),
                                     Capabilities.ALLOW_TRANSFORM_RW);
        // The rockers are registered under their node names with offset 0, scale 1 and default 0,
        // so the rockerPotAngle DOF below can reach them through setDOF.
        dofTable.put("RIGHT_ROCKER",
                     new RZDOF((TransformGroup)namedObjects.get("RIGHT_ROCKER"),
                               0, 1, 0));
        Capabilities.setCapabilities((TransformGroup)namedObjects.get("LEFT_ROCKER"),
                                     Capabilities.ALLOW_TRANSFORM_RW);
        dofTable.put("LEFT_ROCKER",
                     new RZDOF((TransformGroup)namedObjects.get("LEFT_ROCKER"),
                               0, 1, 0));
        // the rocker pot angle is split evenly, in opposite directions, between both rockers
        dofTable.put("rockerPotAngle", new DOF() {
                // A value of 0.2 sets RIGHT_ROCKER to -0.1 and LEFT_ROCKER to 0.1.
                public void setValue(double value) {
                    setDOF("RIGHT_ROCKER", -value/2);
                    setDOF("LEFT_ROCKER", value/2);
                }

                // Both rockers go to 0 directly rather than through setValue(0), which gives the
                // same result.
                public void setDefault() {
                    setDOF("RIGHT_ROCKER", 0);
                    setDOF("LEFT_ROCKER", 0);
                }
            });
        // The name list is a snapshot taken after every DOF is added, so entries put into dofTable
        // later will not appear in dofName.
        Set set =  dofTable.keySet();
        dofName = (String[])set.toArray(new String[set.size()]);               

        for (Iterator i=INSTNAME_TO_CONENAMES.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry)i.next();
            String[] val = (String[])me.getValue();
            for (int e=0; e<val.length; e++) {
                // Every Switch named in INSTNAME_TO_CONENAMES must exist in the model, or the next
                // line fails on null.
                Switch coneSwitch = (Switch)namedObjects.get(val[e]);
                coneSwitch.setCapability(18);
                SceneGraphDFS.setPolygonMode(coneSwitch, PolygonAttributes.POLYGON_LINE);                
                // Switches are kept by node name so showViewCone and hideAllViewCones reuse them
                // instead of searching the scene again.
                this.coneSwitch.put(val[e], coneSwitch);
            }
        }
        // This constructor adds nothing to optionTable, so optionName lists only the options the
        // superclass put there.
        set =  optionTable.keySet();
        optionName = (String[])set.toArray(new String[set.size()]);               
    }

    /**
     * Things that have view cones, and the names of the Switch nodes that
     * draw them.
     */
    public static final Map INSTNAME_TO_CONENAMES = new LinkedHashMap();
    static {
        // A LinkedHashMap keeps this insertion order, so the constructor and hideAllViewCones
        // visit instruments from ips through bellyCam.
        INSTNAME_TO_CONENAMES.put("ips", new String[] {
            "IPSCONESWITCH"
        });
        INSTNAME_TO_CONENAMES.put("microImager", new String[] {
            "MICROIMAGERCONESWITCH"
        });
        INSTNAME_TO_CONENAMES.put("pancam", new String[] {
            "LEFTSCICONESWITCH",
            "RIGHTSCICONESWITCH"
        });
        INSTNAME_TO_CONENAMES.put("navcam", new String[] {
            "LEFTNAVCONESWITCH",
            "RIGHTNAVCONESWITCH"
        });
        INSTNAME_TO_CONENAMES.put("frontHazcam", new String[] {
            "LEFTFRONTHAZCONESWITCH",
            "RIGHTFRONTHAZCONESWITCH"
        });
        INSTNAME_TO_CONENAMES.put("rearHazcam", new String[] {
            "LEFTREARHAZCONESWITCH",
            "RIGHTREARHAZCONESWITCH"
        });
        INSTNAME_TO_CONENAMES.put("bellyCam", new String[] {
            "LEFTBELLYCONESWITCH",
            "RIGHTBELLYCONESWITCH"
        });
    }

    /**
     * Offset added to the translation of every location transform given
     * to this rep.
     */
    public static final Vector3d LOCATION_TRANSLATION_TWEAK =
        new Vector3d(0, 0, -.4);

    public static final float VIEW_CONE_TRANSPARENCY = .8F;
    public static final int VIEW_CONE_POLYGON_MODE = PolygonAttributes.POLYGON_LINE;

    /**
     * Relies on the constructor having stored a Switch in coneSwitch for every name in
     * INSTNAME_TO_CONENAMES.
     */
    public void hideAllViewCones() {
        for (Iterator i=INSTNAME_TO_CONENAMES.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry)i.next();
            String[] val = (String[])me.getValue();
            for (int e=0; e<val.length; e++) {
                ((Switch)coneSwitch.get(val[e])).setWhichChild(Switch.CHILD_NONE);
            }
        }
    }

    /**
     * Returns false and changes nothing for an unknown instrument name; "pancam", for example,
     * toggles both LEFTSCICONESWITCH and RIGHTSCICONESWITCH and returns true.
     */
    public boolean showViewCone(String instName, boolean show) {
        String[] val = (String[])INSTNAME_TO_CONENAMES.get(instName);
        if (val == null) return false;

        int chosen = (show ? Switch.CHILD_ALL : Switch.CHILD_NONE);
        for (int e=0; e<val.length; e++) {
            Switch coneSwitch = (Switch)this.coneSwitch.get(val[e]);
            coneSwitch.setWhichChild(chosen);
        }
        return true;
    }

    /**
     * Modifies the caller's transform in place: a translation of (1, 2, 3) becomes (1, 2, 2.6),
     * while the rotation part is left unchanged; tempVec is reused as scratch instead of
     * allocating per call.
     */
    public void setLocationTransform(Transform3D tf) {
        tf.get(tempVec);
        tempVec.add(LOCATION_TRANSLATION_TWEAK);
        tf.setTranslation(tempVec);
        super.setLocationTransform(tf);
    }

    public static final String MODEL_RESOURCE = "/wits/mission/fido/common/glyph/FidoRoverFix.wrl";
    /**
     * Returns the static array itself, shared by all instances.
     */
    public String[] getModelDescription() { return MODEL_DESCRIPTION; }
    public static final String[] MODEL_DESCRIPTION = {
        "Author: Sam Example",
        "Format: VRML",
        "Produced: 7/10/2002",
        "Avaliable From: ??",
        "Based On: ??"
    };

    /**
     * Sixteen joints in four groups: four arm, four mast, two bogie and six steering entries, in
     * the same order as the four tables that follow.
     */
    public static final String[] RZDOF_NAME = {
        FIDOJMissionState.RN_ARM[0],
        FIDOJMissionState.RN_ARM[1],
        FIDOJMissionState.RN_ARM[2],
        FIDOJMissionState.RN_ARM[3],

        FIDOJMissionState.RN_MAST[0],
        FIDOJMissionState.RN_MAST[1],
        FIDOJMissionState.RN_MAST[2],
        FIDOJMissionState.RN_MAST[3],

        "leftBogieAngle",
        "rightBogieAngle",

        FIDOJMissionState.RN_STEERING_WHEEL[0],
        FIDOJMissionState.RN_STEERING_WHEEL[1],
        FIDOJMissionState.RN_STEERING_WHEEL[2],
        FIDOJMissionState.RN_STEERING_WHEEL[3],
        FIDOJMissionState.RN_STEERING_WHEEL[4],
        FIDOJMissionState.RN_STEERING_WHEEL[5],
    };

    /**
     * These must match DEF names in the VRML model exactly, since the constructor looks each one
     * up in the scene's named objects.
     */
    public static final String[] RZDOF_DEF_NAME = {
        "IATHETA0",
        "IATHETA1",
        "IATHETA2",
        "IATHETA3",

        "MAST_SHOULDER_YAW",
        "MAST_SHOULDER_PITCH",
        "MAST_ELBOW_PITCH",
        "MAST_WRIST_PITCH",
        
        "LEFT_BOGEY",
        "RIGHT_BOGEY",

        "LEFT_FRONT_STRUT",
        "LEFT_MIDDLE_STRUT",
        "LEFT_REAR_STRUT",
        "RIGHT_REAR_STRUT",
        "RIGHT_MIDDLE_STRUT",
        "RIGHT_FRONT_STRUT",
    };

    /**
     * Only the four mast joints have nonzero offsets here.
     */
    public static final double[] RZDOF_OFFSET = {
        0,          // arm
        0,          // arm
        0,          // arm
        0,          // arm

        -Math.PI/2, // mast
        -Math.PI,   // mast
        Math.PI,    // mast
        Math.PI/2,  // mast

        0,          // left bogey
        0,          // right bogey

        0,          // left strut front
        0,          // left strut middle
        0,          // left strut rear
        0,          // right strut rear
        0,          // right strut middle
        0,          // right strut front
    };

    public static final double[] RZDOF_SCALE = {
        -1,         // arm
         1,         // arm
         1,         // arm
         1,         // arm

         1,         // mast
        -1,         // mast
        -1,         // mast
        -1,         // mast

        -1,         // left bogey
         1,         // right bogey

         1,         // left strut front
         1,         // left strut middle
         1,         // left strut rear
         1,         // right strut rear
         1,         // right strut middle
         1,         // right strut front
    };

    /**
     * Only the mast joints have nonzero defaults, and the first of them differs from its offset in
     * sign.
     */
    public static final double[] RZDOF_DEFAULT = {
        0,          // arm
        0,          // arm
        0,          // arm
        0,          // arm

        Math.PI/2,  // mast
        -Math.PI,   // mast
        Math.PI,    // mast
        Math.PI/2,  // mast

        0,          // left bogey
        0,          // right bogey

        0,          // left strut front
        0,          // left strut middle
        0,          // left strut rear
        0,          // right strut rear
        0,          // right strut middle
        0,          // right strut front
    };

    /**
     * Filled on the first makeScene call and then shared by every instance as the source for
     * cloning.
     */
    protected static Scene loadedScene = null;
    /**
     * A nested instance supplies getClass() for getResource, which static code cannot get from
     * this; the leading slash resolves MODEL_RESOURCE from the classpath root.
     */
    private static class LoadHack {
        private Scene scene;
        LoadHack() {
            scene = loadModelSafely(this.getClass().getResource(MODEL_RESOURCE),
                                    0);
        }
        Scene getScene() { return scene; }
    }
    protected static Scene makeScene() {
        // The file is read only while the cache is null; every later construction reuses it and
        // still receives its own cloneScene result.
        if (loadedScene == null) loadedScene = (new LoadHack()).getScene();
        return cloneScene(loadedScene);
    }

    /**
     * Static, so the count runs across all instances and feeds the name passed to super.
     */
    protected static int instanceCounter = 0;
    protected Vector3d tempVec = new Vector3d();
    /**
     * Keyed by Switch node name; locals in the constructor and showViewCone share this name, hence
     * the explicit this.coneSwitch there.
     */
    protected Map coneSwitch = new HashMap();
}
