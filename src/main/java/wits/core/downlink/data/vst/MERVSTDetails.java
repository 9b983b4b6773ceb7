package wits.core.downlink.data.vst;

import java.io.IOException;
import java.nio.BufferUnderflowException;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.debug.Trace;
import wits.core.common.math.Transforms;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.cmod.CAHV;
import wits.core.downlink.data.ReadableByteBufferProxy;
import wits.core.downlink.j3d.terrain.ImageContentTerrainTextureKey;
import wits.core.downlink.j3d.terrain.TerrainTextureKey;

/**
 * MER-specific VSTDetails.
 *
 */
public class MERVSTDetails
    extends SimpleVSTDetails {

    ////////////////////////////////////////////////////////////////////
    // STATICS
    ////////////////////////////////////////////////////////////////////

    // CVS ID
    private static final String cvsid =
        "$Id: MERVSTDetails.java,v 1.9 2003/11/05 21:19:19 devuser Exp $";

    // static variable(s)
    public static final String SHOW_VISTA_TRANSFORM_MISMATCH_WARNINGS_SETTING_NAME = "showVISTATransformMismatchWarnings";

    // static constant(s)
    public static final double TRANSFORM_WARN_THRESH  = 0.001;

    ////////////////////////////////////////////////////////////////////
    //// CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////

    /**
     * Constructs a new <code>MERVSTDetails</code> from the data in
     * <code>vstData</code>.
     * 
     * @param vstData the data containing the <code>MERVSTDetails</code> fields. 
     * @throws ImplementationMismatchException  if the view state being 
     *     constructed is specific to a different dataset (e.g. MER VS FIDO)
     */
    public MERVSTDetails(byte[] vstData) throws ImplementationMismatchException {
        // Construction is left entirely to SimpleVSTDetails.
        super(vstData);
    } //***** END CONSTRUCTOR

    ////////////////////////////////////////////////////////////////////
    //// ACCESSORS
    ////////////////////////////////////////////////////////////////////

    /** 
     * Return the name of this implementation.  The name returned is
     * a "formal" name, e.g. "FIDO", "MER", etc, example is the name
     * of the mission.
     * 
     * @return the name of this implementation.
     */
    public String getName() {
        return "MER";
    } //**** END METHOD
    
    /**
     * Get the implementation ID for this implementation, put the result
     * in <code>implementationID</code> and return that result.
     *
     * @param implementationID  the buffer into which the implementation 
     * ID for this implementation will be put.
     * @return the implementation ID.
     */
    public byte[] getImplementationID(byte[] implementationID) {
        // implementationID buffer must be of length 4
        if (implementationID.length != VST.IMPLEMENTATION_ID_LEN) {
            // The length must be exactly 4 to match the copy loop.
            throw new IllegalArgumentException("implementationID.length != VST.IMPLEMENTATION_ID_LEN");
        }
        
        // copy implementation ID into parameter array
        for (int i = 0; i < VST.IMPLEMENTATION_ID_LEN; i++) {
            implementationID[i] = IMPLEMENTATION_ID_MER[i];
        }
        
        // return that array
        return implementationID;
    } // **** END METHOD
    
    /**
     * Get the TerrainFrameID name for the given number of texture keys:
     * "LCMD" for exactly one, "ROVER" otherwise.
     *
     * @param i the number of texture keys.
     * @return the texture's frameID name.
     */
    public String getTerrainFrameIDName(int i) {
        // For example, one key gives "LCMD" and two keys give "ROVER".
        return (i == 1) ? "LCMD" : "ROVER";
    } //***** END METHOD
    
    ////////////////////////////////////////////////////////////////////
    //// DECODING COORDINATE SYSTEM
    ////////////////////////////////////////////////////////////////////
    
    /**
     * Decodes the SingleTimeStampVST CoordinateSystem field into an 
     * appropriate <code>Transform3D</code>.  The transform of the first
     * of the <code>textureKeys</code> is used, and a warning with
     * threshold set by the constant <code>TRANSFORM_WARN_THRESH</code>
     * is generated if the transform disagrees with the transform
     * implied by the <code>CoordinateSystem</code> field by an
     * <code>epsilon</code> > <code>TRANSFORM_WARN_THRESH</code>.
     *
     * @param proxy a <code>ReadableByteBufferProxy</code> that
     * wraps the packet's data.  <code>proxy</code> must be positioned
     * at the beginning of the <code>CoordinateSystem</code> field.
     * Upon completion, <code>proxy</code> will be positioned right
     * past the <code>CoordinateSystem</code> field.
     * @param textureKeys the decoded texture keys.
     * @param transform <code>Transform3D</code> to stuff transformation into.
     * @return the transform put in <code>transform</code>.
     * @throws DecodeException if a problem is encountered.
     */    
    public Transform3D decodeCoordinateSystem(
        ReadableByteBufferProxy proxy,
        TerrainTextureKey[] textureKeys,
        Transform3D transform)
	throws DecodeException {
        
        // CAHV vectors read from the CoordinateSystem field
        double[] data0 = new double[3];
        // Filled in field order as C, A, H, V for cmod_cahv_pose.
        double[] data1 = new double[3];
        double[] data2 = new double[3];
        double[] data3 = new double[3];

        // Without exactly one key the field is skipped unread and the result starts as identity.
        if (textureKeys.length != 1) {

            try {
                // advance proxy to the next field
                proxy.position(proxy.position() + VST.COORDINATE_SYSTEM_FIELD_LEN);
            } catch (BufferUnderflowException e) {
                throw new DecodeException("Buffer underflow while decoding CoordinateSystem", e);
            }

            // initialize to identity
            transform.set(Transforms.IDENTITY);
            
        } else {
            try {
                int bytes_read = 0;
                for (int i = 0; i < 3; i++) {
                    data0[i] = proxy.getDouble();
                }
                for (int i = 0; i < 3; i++) {
                    data1[i] = proxy.getDouble();
                }
                for (int i = 0; i < 3; i++) {
                    data2[i] = proxy.getDouble();
                }
                for (int i = 0; i < 3; i++) {
                    data3[i] = proxy.getDouble();
                }
                // Twelve doubles of 8 bytes each make 96 bytes. Skipping the remaining 4000 keeps
                // the field at 4096 bytes in both branches.
                bytes_read += 96;

                // advance proxy to the next field
                proxy.position(proxy.position() + (VST.COORDINATE_SYSTEM_FIELD_LEN - bytes_read));
            } catch (BufferUnderflowException e) {
                throw new DecodeException("Buffer underflow while decoding CoordinateSystem", e);
            }

            // compute the camera pose from the CAHV vectors
            double[] camera_pos = new double[3];
            double[][] camera_rot = new double[3][3];
            // The pose gives a rotation and a position; the transform is built from these with a
            // scale of 1.
            CAHV.cmod_cahv_pose(data0, data1, data2, data3, camera_pos, camera_rot);
            // set the transform from the camera pose
            transform.set(new Matrix3d(camera_rot[0][0], camera_rot[0][1], camera_rot[0][2],
                                       camera_rot[1][0], camera_rot[1][1], camera_rot[1][2],
                                       camera_rot[2][0], camera_rot[2][1], camera_rot[2][2]),
                          new Vector3d(camera_pos),
                          1.0);
        }

        
        if (textureKeys.length == 0) {
            throw new DecodeException("No texture keys for CoordinateSystem transform.");
        }

        // get the porcupine-local-to-root-def-frame transform
        // using the metadata attached to textureKeys[0]
        if (textureKeys[0] instanceof ImageContentTerrainTextureKey) {
            // it's MER, so ask the texture key...
            String terrainFrameIDName = getTerrainFrameIDName(textureKeys.length);
            
            try {
                Transform3D textureKeyTransform = 
                    ((ImageContentTerrainTextureKey)textureKeys[0]).
                            getLocalToRootDefFrameTransform(terrainFrameIDName);

                // check for null return value from getLocalToRootDefFrameTransform
                if (textureKeyTransform == null) {
                    throw new DecodeException("Error getting terrain transform.");
                }

                Transform3D roverLocalToRootDefFrameTransform = 
                    ((ImageContentTerrainTextureKey)textureKeys[0]).
                            getLocalToRootDefFrameTransform("ROVER");
                
                if (roverLocalToRootDefFrameTransform != null) {
                    // Left-multiplies, so the result is the ROVER local-to-root transform applied
                    // after the computed pose. This makes it comparable with the texture key's
                    // transform.
                    transform.mul(roverLocalToRootDefFrameTransform, transform);
                    
                    JSettingMap preferences = WITSPreferences.getPreferences();
                    
                    // Warns when any element differs by more than 0.001. The warning shows unless
                    // the preference exists and is false.
                    if (!transform.epsilonEquals(textureKeyTransform, TRANSFORM_WARN_THRESH)
                    && ((!preferences.containsSetting(SHOW_VISTA_TRANSFORM_MISMATCH_WARNINGS_SETTING_NAME))
                       || (preferences.getBoolean(SHOW_VISTA_TRANSFORM_MISMATCH_WARNINGS_SETTING_NAME))
                       )) {
                       Trace.warning("transform \"" + terrainFrameIDName
                    		   					  + "\" from texture key \"" + textureKeys[0]
                    		   					 	+ "\" " + "disagrees with transform computed from "
                    		   					 	+ "CoordinateSystem field " + "using the texture key transform");
                  
                    }
                    
                } else {
                    // Without the ROVER transform the comparison is skipped and only a warning is
                    // logged.
                    Trace.warning("Error getting rover frame transform.");
                }
                
                // The texture key's transform always replaces the computed one, which serves only
                // for the comparison above.
                transform.set(textureKeyTransform);
            } catch (IOException e) {
                throw new DecodeException("I/O error getting transform \"" + 
        				terrainFrameIDName + "\" from texture key \"" + textureKeys[0] + "\"", e);
            } catch (MarshalException e) {
                throw new DecodeException("Format error getting transform \"" + 
        				terrainFrameIDName + "\" from texture key \"" + textureKeys[0] + "\"", e);
            }
        } else if (System.getProperty("WITS") != null) {
            // In both non-ImageContent branches the transform computed or skipped above is
            // returned unchanged.
            Trace.warning("textureKey[0] is not an ImageContentTerrainTextureKey");
        } else {
            Trace.warning("Loading \"" + getName() + "\" implementation VST outside of WITS application; " +
                          "computed transform from the CoordinateSystem field.");
        }
        
        // return that transformation
        return transform; 
    } // **** END METHOD
}
