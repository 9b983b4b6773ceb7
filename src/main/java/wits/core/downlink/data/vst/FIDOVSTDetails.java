package wits.core.downlink.data.vst;

import java.io.IOException;
import java.nio.BufferUnderflowException;

import javax.media.j3d.Transform3D;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.debug.Trace;
import wits.core.common.math.Transforms;
import wits.core.downlink.data.ReadableByteBufferProxy;
import wits.core.downlink.j3d.terrain.ImageContentTerrainTextureKey;
import wits.core.downlink.j3d.terrain.TerrainTextureKey;

/**
 * FIDO-specific VSTDetails.
 *
 */
public class FIDOVSTDetails
    extends SimpleVSTDetails {

    // CVS ID
    private static final String cvsid =
        "$Id: FIDOVSTDetails.java,v 1.4 2003/09/26 22:03:00 devuser Exp $";

    ////////////////////////////////////////////////////////////////////
    //// CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////

    /**
     * Constructs a new <code>FIDOVSTDetails</code> from the data in
     * <code>vstData</code>.
     *
     * @param vstData the data containing the <code>FIDOVSTDetails</code>
     * fields.
     * @throws ImplementationMismatchException  if the view state being
     *     constructed is specific to a different dataset (e.g. FIDO VS
     *     MER).
     */
    public FIDOVSTDetails(byte[] vstData) throws ImplementationMismatchException {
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
        return "FIDO";
    } //***** END METHOD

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
            // The length must be exactly 4 to match the copy loop; a null array fails with a
            // NullPointerException instead.
            throw new IllegalArgumentException(
                "implementationID.length != VST.IMPLEMENTATION_ID_LEN");
        }

        // copy implementation ID into parameter array
        for (int i = 0; i < VST.IMPLEMENTATION_ID_LEN; i++) {
            // Writes into the caller's array, so the caller owns the result.
            implementationID[i] = IMPLEMENTATION_ID_FIDO[i];
        }

        // return that array
        return implementationID;
    }

    /**
     * Get the TerrainFrameID name for the given texture number.
     * For FIDO this is always "ROVER".
     *
     * @param i the texture number whose frameID name to return.
     * @return the texture's frameID name.
     */
    public String getTerrainFrameIDName(int i) {
        // The argument is ignored.
        return "ROVER";
    } //***** END METHOD

    ////////////////////////////////////////////////////////////////////
    //// DECODING COORDINATE SYSTEM
    ////////////////////////////////////////////////////////////////////

    /**
     * Decodes the SingleTimeStampVST CoordinateSystem field into an
     * appropriate <code>Transform3D</code>.  This implementation
     * does a <code>proxy.position(...)</code> past the unused coordinate
     * system field, then takes the transform from the first of the
     * <code>textureKeys</code>.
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
        // advance proxy to the next field
        try {
            // The whole 4096-byte CoordinateSystem field is skipped without being read. Skipping
            // comes first, so the proxy is past the field even if a check below throws.
            proxy.position(proxy.position() + VST.COORDINATE_SYSTEM_FIELD_LEN);
        } catch (BufferUnderflowException e) {
            throw new DecodeException("Buffer underflow while decoding CoordinateSystem", e);
        }

        // initialize to identity
        transform.set(Transforms.IDENTITY);

        // sanity check
        if (textureKeys.length != 1) {
            // Exactly one key is required; an empty array would otherwise fail on textureKeys[0].
            throw new DecodeException("VST file does not contain exactly one TextureRef");
        }

        // get the porcupine-local-to-root-def-frame transform
        // using the metadata attached to textureKeys[0]
        if (textureKeys[0] instanceof ImageContentTerrainTextureKey) {
            try {
                // it's FIDO, so ask the texture key...
                Transform3D textureKeyTransform =
                    ((ImageContentTerrainTextureKey) textureKeys[0]).
                        getLocalToRootDefFrameTransform(getTerrainFrameIDName(textureKeys.length));

                // check for null return value from getLocalToRootDefFrameTransform
                if (textureKeyTransform == null) {
                    // A null result is an error rather than a silent fall back to identity.
                    throw new DecodeException("Error getting terrain transform.");
                }

                transform.set(textureKeyTransform);
            } catch (IOException e) {
                throw new DecodeException("Error getting terrain transform.", e);
            } catch (MarshalException e) {
                throw new DecodeException("Error getting terrain transform.", e);
            }
        } else if (System.getProperty("WITS") != null) {
            Trace.error("textureKey[0] is not an ImageContentTerrainTextureKey");
        } else {
            Trace.warning("Loading \"" + getName()
                          + "\" implementation VST outside of WITS application; "
                          + "using identity transform.");
        }

        // return that transformation
        return transform;
    } //***** END METHOD
} //***** END CLASS
