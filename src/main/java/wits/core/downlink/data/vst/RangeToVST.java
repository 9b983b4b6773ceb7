package wits.core.downlink.data.vst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.BufferOverflowException;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

import javax.media.j3d.BoundingBox;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import wits.core.common.debug.HeapWatch;
import wits.core.common.debug.Trace;
import wits.core.common.math.Vectors;
import wits.core.downlink.data.range.InvalidRangeException;
import wits.core.downlink.data.range.RangeMap;

/**
 * This class is a converter which converts range data to a VST file.
 * You may use it as a command-line application, as an "internal" command-
 * line application (from within another Java program) or by explicitly
 * setting parameters before calling <tt>go()</tt>
 *
 * Known bugs:<p>
 *     the C point is used to automatically determine whether
 *     texture coordinates need to be inverted.  If C is not set, or
 *     something breaks using it (e.g. if C is outside the
 *     range map and gives a bogus texture orientation) then you get
 *     bogus texture coordinates without even a warning.
 *
 */
public class RangeToVST extends VSTConverter
{
    private static final String cvsid =
    "$Id: RangeToVST.java,v 1.18 2003/04/11 00:28:51 devuser Exp $";

    /**
     * Geometry type used when none has been set.
     */
    public static final int DEFAULT_GEOMETRY_TYPE = RangeMapDecimator.MIXED_GEOMETRY;

    /**
     * Returns the NAME constant, "RangeToVST".
     */
    public String getName()
    {
        return NAME;
    }

////////////////
////////////////
//////////////// input settings: implementation and format
////////////////
////////////////

    public void setVSTDetails(VSTDetails details)
    {
        // The details object is stored as given, with no null check. Setting detailsSet makes go()
        // skip its fallback to DEFAULT_IMPLEMENTATION_ID.
        this.details = details;
        this.detailsSet = true;

    } // end setVSTDetails(VSTDetails)

    public void setVSTDetails(byte[] implementationID)
        throws ConversionParameterException
    {
        try
        {
            // The implementation is looked up from its ID bytes. On a mismatch the exception is
            // wrapped and rethrown before detailsSet is touched, so any earlier choice, or go()'s
            // default, stays in effect.
            this.details = VSTDetails.getInstance(implementationID);
        }
        catch (ImplementationMismatchException imExc)
        {
            throw new ConversionParameterException("Error getting VSTDetails " +
             "implementation for ID " + implementationID, imExc);
        }

        this.detailsSet = true;

    } // end setVSTDetails(byte[])

////////////////
////////////////
//////////////// input settings: additional ("non-VST-spec") data
////////////////
////////////////

    public void setTextureRelativePath(String textureRelPath)
        throws ConversionParameterException
    {
        if (textureRelPath == null)
        {
            throw new ConversionParameterException(new NullPointerException(
                "null textureRelPath"));
        }

        // Null is rejected above, but an empty path is accepted. go() refuses to run until this
        // flag is set, because every patch written refers to this single texture (textureRefIndex
        // 0).
        this.textureRelPath = new String(textureRelPath);
        this.textureRelPathSet = true;

    } // end setTextureRelativePath(String)

    public void setCoordinateSystem(byte[] data)
        throws ConversionParameterException
    {
        // The data must fit in VST.COORDINATE_SYSTEM_FIELD_LEN bytes. Anything longer is rejected
        // before any state changes, so a previous value survives a failed call.
        if (data == null)
        {
            throw new ConversionParameterException(new NullPointerException(
                "null data"));
        }
        else if (data.length > VST.COORDINATE_SYSTEM_FIELD_LEN)
        {
            throw new ConversionParameterException("Length of supplied data (" +
             data.length +
             ") is greater than allowed max (" + VST.COORDINATE_SYSTEM_FIELD_LEN +
             ")");
        }

        // The caller's array is copied, so later changes to it do not reach the output. A
        // zero-length array is allowed, and it is exactly what go() uses when nothing is set.
        this.coordinateSystemData = new byte[data.length];

        System.arraycopy(data, 0, this.coordinateSystemData, 0, data.length);

        this.coordinateSystemDataSet = true;

    } // end setCoordinateSystem(byte[])

////////////////
////////////////
//////////////// input settings: parameters
////////////////
////////////////

    public void setNumLOD(int numLOD)
        throws ConversionParameterException
    {
        // validate new numLOD
        if ((numLOD < MIN_NUM_LOD) || (numLOD > MAX_NUM_LOD))
        {
            throw new ConversionParameterException("Number of LOD must be in " +
            "the range [" + MIN_NUM_LOD + ", " + MAX_NUM_LOD + "]");
        }

        // if the numLOD has been set before and the new value does not
        // equal the old value, invalidate any previously set
        // LODSwitchThreshold and LODWeight arrays
        if (this.numLODSet && (this.numLOD != numLOD))
        {
            // Both arrays have lengths tied to numLOD (numLOD-1 thresholds, numLOD weights), so a
            // new count makes them stale. Once their flags are cleared, go() recomputes defaults
            // for them. Calling again with the same count keeps them. For example, changing from 3
            // to 4 LOD drops a 2-entry threshold array.
            this.LODSwitchThresholdSet = false;
            this.LODWeightSet = false;
        }

        // set numLOD
        this.numLOD = numLOD;
        this.numLODSet = true;

    } // end setNumLOD(int)

    public void setLODSwitchThresholds(float[] LODSwitchThreshold)
        throws ConversionParameterException
    {
        // make sure we know how many LOD we should have
        if (!this.numLODSet)
        {
            // This is a call-order precondition: the expected array length below comes from
            // numLOD. processArguments keeps this order by setting numLOD from args[1] before it
            // parses any -LODSwitchThresholds option.
            throw new ConversionParameterException("Must set the " +
                "number of LOD first");
        }

        // check for null array
        if (LODSwitchThreshold == null)
        {
            throw new ConversionParameterException(new NullPointerException(
                "null LODSwitchThreshold"));
        }

        // check number of thresholds
        else if (LODSwitchThreshold.length != (this.numLOD - 1))
        {
            // With numLOD = 1 only an empty array is accepted, since the single LOD gets
            // LAST_LOD_SWITCH_THRESHOLD when written.
            throw new ConversionParameterException("Number of supplied " +
                "switch thresholds is not equal to one less than the number " +
                "of LOD");
        }

        // validate LODSwitchThreshold[]
        for (int i = 0; i < (this.numLOD - 1); i++)
        {
            // make sure we haven't been given a negative threshold
            if (LODSwitchThreshold[i] < 0)
            {
                throw new ConversionParameterException("LOD switch " +
                    "threshold " + i + " (" + LODSwitchThreshold[i] +
                    ") is negative");
            }

            // make sure each threshold i is not greater than threshold i-1
            if ((i > 0) && (LODSwitchThreshold[i] > LODSwitchThreshold[i-1]))
            {
                // Thresholds must be non-negative and non-increasing; equal neighbours pass. For
                // numLOD = 3, {10, 5} and {5, 5} are accepted, but {5, 10} fails at i = 1.
                throw new ConversionParameterException("LOD switch " +
                    "threshold " + i + " (" + LODSwitchThreshold[i] +
                    ") is greater than LOD switch " +
                    "threshold " + (i-1) + " (" + LODSwitchThreshold[i-1] +
                    ")");
            }
        }

        // set LODSwitchThreshold
        this.LODSwitchThreshold = new float[this.numLOD - 1];

        // The array is copied element by element only after every check has passed, so a rejected
        // array leaves the previous thresholds and flag unchanged.
        for (int i = 0; i < (this.numLOD - 1); i++)
        {
            this.LODSwitchThreshold[i] = LODSwitchThreshold[i];
        }

        this.LODSwitchThresholdSet = true;

    } // end setLODSwitchThresholds(float[])

    public void setLODWeights(float[] LODWeight)
        throws ConversionParameterException
    {
        // make sure we know how many LOD we should have
        if (!this.numLODSet)
        {
            // As with thresholds, numLOD must already be known, because the weight count must
            // equal numLOD exactly.
            throw new ConversionParameterException("Must set the " +
                "number of LOD first");
        }

        // check for null array
        if (LODWeight == null)
        {
            throw new ConversionParameterException(new NullPointerException(
                "null LODWeight"));
        }

        // check number of weights
        else if (LODWeight.length != this.numLOD)
        {
            // One weight is needed per LOD. go() later passes this array to the decimator and
            // prints numLOD entries from it.
            throw new ConversionParameterException("Number of supplied " +
                "weights is not equal to number of LOD.");
        }

        // validate LODWeight
        RangeMapDecimator.checkLODWeights(LODWeight);

        // set this.LODWeight to a copy of LODWeight
        this.LODWeight = new float[this.numLOD];
        // The copy is made only after RangeMapDecimator.checkLODWeights has accepted the values,
        // so the caller's array stays decoupled from the stored one.
        for (int i = 0; i < this.numLOD; i++)
        {
            this.LODWeight[i] = LODWeight[i];
        }

        this.LODWeightSet = true;

    } // end setLODWeights(float[])

////////////////
////////////////
//////////////// input settings: range map and output file
////////////////
////////////////

    public void setRangeMap(RangeMap rangeMap)
        throws ConversionParameterException
    {
        if (rangeMap == null)
        {
            throw new ConversionParameterException(new NullPointerException(
            "null rangeMap"));
        }

        // The map is kept by reference, not copied. go() calls collectStats on it and reads it
        // again while writing vertices, so the caller must not change it during a conversion.
        this.rangeMap = rangeMap;
        this.rangeMapSet = true;

    } // end setRangeMap(RangeMap)

    public void setVSTFile(File VSTFile) throws ConversionParameterException
    {
        if (VSTFile == null)
        {
            throw new ConversionParameterException(new NullPointerException(
                "null VSTFile"));
        }

        // The file is handed to VSTConverter.checkOutFile before it is stored. If that call
        // throws, VSTFile and its flag keep their earlier values.
        VSTConverter.checkOutFile(VSTFile);

        this.VSTFile = VSTFile;
        this.VSTFileSet = true;

    } // end setVSTFile(File)

////////////////
////////////////
//////////////// input settings: camera model parameters
////////////////
////////////////

    public void setCameraDirection(Vector3f A)
        throws ConversionParameterException
    {

        // set this.A to a copy of A
        if (!Vectors.closeToUnit(new Vector3d(A)))
        {
            // The vector is widened to double precision and tested with Vectors.closeToUnit. Only
            // a vector that passes is copied in, so a rejected one leaves any previous A in place.
            throw new ConversionParameterException("A is not a unit " +
                "vector");
        }

        this.A = new Vector3f(A);
        this.ASet = true;

    } // end method setCameraDirection(Vector3f)

    public void setCameraCenter(Point3f C) throws ConversionParameterException
    {

        // set this.C to a copy of C
        this.C = new Point3f(C);
        // C is copied and not validated. Marking it set also makes go() choose texture inversion
        // through computeInvertTexture, unless setInvertTexture was called.
        this.CSet = true;

    } // end method setCameraCenter(Point3f)

////////////////
////////////////
//////////////// input settings: range map decimation parameters
////////////////
////////////////

    public void setGeometryType(int geometryType)
        throws ConversionParameterException
    {
        // known geometry types are 0 through 3
        if ((geometryType < 0) || (geometryType > 3))
        {
            // Values 0 through 3 are accepted. processArguments only ever passes POINT_GEOMETRY,
            // TRIANGLE_GEOMETRY or MIXED_GEOMETRY.
            throw new ConversionParameterException("Unknown geometry type.");
        }

        this.geometryType = geometryType;
        this.geometryTypeSet = true;

    } // end setGeometryType(int)

    public void setMaxTriangleAspect(float maxTriangleAspect)
        throws ConversionParameterException
    {
        // Zero and negative values are refused here, because go() itself uses -1.0f to mean no
        // aspect limit when this setter was never called.
        if (maxTriangleAspect <= 0)
        {
            throw new ConversionParameterException("Maximum triangle aspect " +
                "must be > 0.0");
        }
        this.maxTriangleAspect = maxTriangleAspect;
        this.maxTriangleAspectSet = true;

    } // end setMaxTriangleAspect(float)

    public void setMaxTriangleSize(float maxTriangleSize)
        throws ConversionParameterException
    {
        // As with the aspect limit, only positive sizes are allowed; -1.0f is reserved for the
        // unset case that go() passes to the decimator.
        if (maxTriangleSize <= 0)
        {
            throw new ConversionParameterException("Maximum triangle size " +
                "must be > 0.0");
        }
        this.maxTriangleSize = maxTriangleSize;
        this.maxTriangleSizeSet = true;

    } // end setMaxTriangleSize(float)

    public void setTriangleCoverageThreshold(double triangleCoverageThreshold)
        throws ConversionParameterException
    {
        // The threshold is a percentage in [0, 100]. go() compares it with
        // rangeMap.getPercentValid() and switches to points only when coverage falls below it. For
        // example, with a threshold of 40 and 35 percent valid, no triangles are made.
        if (triangleCoverageThreshold < 0.0
            || triangleCoverageThreshold > 100.0)
        {
            throw new ConversionParameterException("Coverage threshold must " +
                "be in the range [0.0, 100.0]");
        }
        this.triangleCoverageThreshold = triangleCoverageThreshold;
        this.triangleCoverageThresholdSet = true;

    } // end setTriangleCoverageThreshold(double)

////////////////
////////////////
//////////////// input settings: VST output parameters
////////////////
////////////////

    public void setInvertTexture(boolean invertTexture)
    {
        // An explicit value, true or false, turns off the automatic inversion check in go(), even
        // when C is set.
        this.invertTextureSet = true;
        this.invertTexture = invertTexture;

    } // end setInvertTexture(boolean)

    public void setByteOrder(ByteOrder byteOrder)
    {
        // When this is never called, go() falls back to VST.DEFAULT_BYTE_ORDER. The chosen order
        // applies to every multi-byte value written through the mapped buffer and its float and
        // int views.
        this.byteOrder = byteOrder;
        this.byteOrderSet = true;

    } // end method setByteOrder(ByteOrder)

////////////////
////////////////
//////////////// conversion
////////////////
////////////////

    /**  The main driver method - checks parameters, does everything.
     */
    public void go(PrintStream diagnosticOut,
                   PrintStream terseLODOut)
        throws ConversionException, IOException
    {
        // timer
        long startTime = System.currentTimeMillis();
        // elapsedTime is reused for every phase: it first holds a start timestamp, then the phase
        // duration. It is only meaningful when diagnosticOut is non-null, because the timestamps
        // are taken inside those checks.
        long elapsedTime = 0;

        // print startup message
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Creating ViSTa 0.9 file from range data.");
        }

        // if we're not certain that we should show the GUI
        // (ideally the caller will have already setShowGUI())
        if (!this.showGUISet)
        {
            // Without an explicit setShowGUI call or a -GUI/-NoGUI option, the GUI is shown. The
            // flag is also passed on to the decimator below.
            this.showGUI = true;
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default GUI setting: " +
                ((this.showGUI == true) ? "show" : "hide"));
            }
        }
        else
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println((this.showGUI == true) ?
                    "Showing GUI." : "Not showing GUI.");
            }
        }

        // initialize the GUI
        if (this.showGUI == true)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Initializing GUI...");
                elapsedTime = System.currentTimeMillis();
            }

            // A HeapWatch is constructed only on the GUI path; nothing else in this method reads
            // it.
            HeapWatch guiInitializer = new HeapWatch(null);

            if (diagnosticOut != null)
            {
                elapsedTime = System.currentTimeMillis() - elapsedTime;
                diagnosticOut.println("GUI initialized (elapsed time: " +
                    elapsedTime + "ms).");
            }
        }

        // Required inputs are checked in this order: range map, enough valid points, output file,
        // texture path. Each failure throws ConversionException before the output file is opened,
        // so a missing setting never leaves a partly written file.
        if (!this.rangeMapSet)
        {
            throw new ConversionException("RangeMap must be set");
        }
        Trace.assertTrue(this.rangeMap != null);
        int width = this.rangeMap.getWidth();
        int height = this.rangeMap.getHeight();
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Input RangeMap has the following properties:");
            diagnosticOut.print(this.rangeMap.getBasicSummary());
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.println("Collecting stats on input RangeMap ...");
        }

        // Stats are collected before the bounding box and the getNumValid and getPercentValid
        // values are read; every one of those reads comes later in this method.
        this.rangeMap.collectStats();

        // get the RangeMap's bounding box - presumably we already know
        // the ref system transform, so assume that
        javax.media.j3d.BoundingBox rangeBox = new javax.media.j3d.BoundingBox();
        // rangeBox is used three times: its half-diagonal gives the default switch thresholds, it
        // is written as the overall bounding box, and it is passed to each LOD's getBoundingBox.
        this.rangeMap.getBoundingBox(rangeBox);

        if (diagnosticOut != null)
        {
            diagnosticOut.print(this.rangeMap.getStatsSummary());
        }

        // check number of valid points
        if (this.rangeMap.getNumValid() < MIN_NUM_VALID_POINTS)
        {
            // MIN_NUM_VALID_POINTS is 1, so a map made entirely of holes stops here. This also
            // means computeDefaultLODWeights never divides 100 by zero.
            throw new ConversionException("Range map has fewer than the " +
             "minimum required number valid points (has " +
             this.rangeMap.getNumValid() +
             ", needs " + MIN_NUM_VALID_POINTS + "); aborting.");
        }

        // check output VST filename
        if (!this.VSTFileSet)
        {
            throw new ConversionException("VSTFile must be set");
        }
        Trace.assertTrue(this.VSTFile != null);
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Output will be saved in \""
                + this.VSTFile.getName() + "\".");
        }

        // check texture filename
        if (!this.textureRelPathSet)
        {
            throw new ConversionException("Texture relative path must be set");
        }
        Trace.assertTrue(this.textureRelPath != null);
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Using texture relative path \""
                + this.textureRelPath + "\".");
        }

        // check VST implementation to use
        if (!this.detailsSet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default VSTDetails implementation.");
            }

            try
            {
                // The default ID is VSTDetails.IMPLEMENTATION_ID_SIMPLE. A mismatch exception is
                // treated as unreachable for it, so details is expected to be non-null from here
                // on.
                this.details = VSTDetails.getInstance(
                    DEFAULT_IMPLEMENTATION_ID);
            }
            catch (ImplementationMismatchException imExc)
            {
                Trace.assertTrue(false);  // can't happen with default ID
            }
        }
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Using " + this.details.getName() +
                " VSTDetails implementation.");
        }

        // get coordinate system (or use default)
        if (!this.coordinateSystemDataSet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default CoordinateSystem data.");
            }
            // The default is zero bytes of coordinate-system data, which encodeCoordinateSystem
            // then receives.
            this.coordinateSystemData = new byte[0];
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.println("Using " + this.coordinateSystemData.length +
                " bytes of CoordinateSystem data.");
        }

        ///////////////
        ///////////////
        /////////////// set up decimator
        ///////////////
        ///////////////

        // get LOD weightings (or use default)
        if (!this.LODWeightSet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default LODWeights.");
            }
            // Default weights depend on the valid count. For example, with numLOD = 3 and 1000
            // valid points the floor is 0.1, and the weights are 0.25, 0.5 and 1.0.
            computeDefaultLODWeights(this.rangeMap.getNumValid());
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.print("LODWeights:");
            // numLOD weights are printed. This relies on the stored array having exactly numLOD
            // entries, which both setLODWeights and computeDefaultLODWeights ensure.
            for (int i = 0; i < this.numLOD; i++)
            {
                diagnosticOut.print(" ");
                diagnosticOut.print(LODWeight[i]);
            }
            diagnosticOut.print("\n");
        }

        if (!this.LODSwitchThresholdSet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default LODSwitchThresholds.");
            }
            // The radius is half the box diagonal. For corners (0,0,0) and (3,4,0) the distance is
            // 5, so the radius is 2.5, and numLOD = 3 gives thresholds 5.0 and 2.5.
            Point3d lowerCorner = new Point3d();
            Point3d upperCorner = new Point3d();
            rangeBox.getLower(lowerCorner);
            rangeBox.getUpper(upperCorner);
            float boundingBoxRadius = 0.5f *
                (float) lowerCorner.distance(upperCorner);
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Bounding box radius: " +
                    boundingBoxRadius);
            }
            computeDefaultLODSwitchThresholds(boundingBoxRadius);
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.print("LODSwitchThresholds:");
            for (int i = 0; i < this.numLOD - 1; i++)
            {
                diagnosticOut.print(" ");
                diagnosticOut.print(LODSwitchThreshold[i]);
            }
            diagnosticOut.print("\n");
        }

        if (!this.ASet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("No A vector set.");
            }
            // Unset A and C are forced to null, so the decimator receives null rather than a value
            // left over from an earlier call.
            this.A = null;
        }
        else if (diagnosticOut != null)
        {
            diagnosticOut.println("A vector: " + this.A);
        }

        if (!this.CSet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("No C point set.");
            }
            this.C = null;
        }
        else if (diagnosticOut != null)
        {
            diagnosticOut.println("C point: " + this.C);
        }

        if (!this.geometryTypeSet)
        {
            // When unset, the geometry type falls back to DEFAULT_GEOMETRY_TYPE, which is
            // MIXED_GEOMETRY. The coverage check below may still override it.
            this.geometryType = DEFAULT_GEOMETRY_TYPE;
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default geometry type.");
            }
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.println("Using geometry type: " +
                RangeMapDecimator.getGeometryTypeName(this.geometryType));
        }

        if (!this.maxTriangleAspectSet)
        {
            // -1.0f marks the aspect limit as unused for the decimator. The field is overwritten,
            // but maxTriangleAspectSet stays false.
            this.maxTriangleAspect = -1.0f;
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Not using a maximum triangle " +
"aspect ratio.");
            }
        }
        else if (diagnosticOut != null)
        {
            diagnosticOut.println("Using maximum triangle " +
                "aspect ratio: " + this.maxTriangleAspect);
        }

        if (!this.maxTriangleSizeSet)
        {
            // -1.0f likewise marks the size limit as unused when setMaxTriangleSize was never
            // called.
            this.maxTriangleSize = -1.0f;
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Not using a maximum triangle " +
                    "size ratio.");
            }
        }
        else if (diagnosticOut != null)
        {
            diagnosticOut.println("Using maximum triangle " +
                "size ratio: " + this.maxTriangleSize);
        }

        // if the coverage is below the threshold, switch to points only
        // (geometry type 0)
        if (this.triangleCoverageThresholdSet &&
            (this.rangeMap.getPercentValid() < this.triangleCoverageThreshold))
        {
            // Low coverage forces POINT_GEOMETRY even over a geometry type the caller set
            // explicitly, so no triangle strips are produced for this map.
            this.geometryType = RangeMapDecimator.POINT_GEOMETRY;
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Range map coverage (" +
                    this.rangeMap.getPercentValid() +
                ") is below triangle coverage threshold (" +
                    this.triangleCoverageThreshold +
                  "), not generating triangles.");
            }
        }
        else if (diagnosticOut != null)
        {
            diagnosticOut.println("Triangle coverage threshold not set.");
        }

        // if the texture inversion flag isn't set but we have a C point,
        // check to see if we should invert the texture
        if (!this.invertTextureSet)
        {
            if (!this.CSet)
            {
                if (diagnosticOut != null)
                {
                    diagnosticOut.println("Using default texture inversion.");
                }
                // Without an explicit flag and without C, DEFAULT_INVERT_TEXTURE (false) is used.
                this.invertTexture = DEFAULT_INVERT_TEXTURE;
            }
            else
            {
                if (diagnosticOut != null)
                {
                    diagnosticOut.println("Automatically determining "
                     + "texture inversion.");
                    elapsedTime = System.currentTimeMillis();
                }

                // This reads the whole range map once more through a separate reader and sets
                // invertTexture from the mean squared distances to C in the top and bottom halves.
                computeInvertTexture(width, height);

                if (diagnosticOut != null)
                {
                    diagnosticOut.println("Texture inversion analysis complete " +
                        "(elapsed time: " + (System.currentTimeMillis() - elapsedTime) +
                        "ms).");
                }
            }
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.println((this.invertTexture ? "Inverting" :
                "Not inverting") + " texture.");
        }

        if (!this.byteOrderSet)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.println("Using default byte order.");
            }
            // VST.DEFAULT_BYTE_ORDER is stored in the field, so the header and the mapped buffer
            // below both use it.
            this.byteOrder = VST.DEFAULT_BYTE_ORDER;
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.println("Using " + this.byteOrder.toString() +
                " byte order.");
        }

        ///////////////
        ///////////////
        /////////////// decimate the object into LOD
        ///////////////
        ///////////////
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Creating LOD...");
            elapsedTime = System.currentTimeMillis();
        }

        // The decimator receives the range map, A and C (possibly null), the geometry type, the
        // two limits (possibly -1), both diagnostic streams and the GUI flag. It produces the
        // per-LOD coordinate and strip-length arrays used below.
        RangeMapDecimator decimator =
            new RandomizedPointCloudDecimator(this.rangeMap, this.A, this.C,
            this.geometryType, this.maxTriangleAspect,
            this.maxTriangleSize,
                diagnosticOut, terseLODOut, this.showGUI);

        RangeLOD[] LODArray = null;

        try
        {
            // The returned array is indexed from 0 to numLOD-1 below. A parameter problem found
            // while decimating surfaces as a ConversionException with the original as its cause.
            LODArray = decimator.decimate(this.LODWeight);
        }
        catch (ConversionParameterException cpExc)
        {
            throw new ConversionException("Invalid decimator " +
            "parameter", cpExc);
        }

        if (diagnosticOut != null)
        {
            elapsedTime = System.currentTimeMillis() - elapsedTime;
            diagnosticOut.println("LOD creation complete (elapsed time (s): " +
                ((double) elapsedTime / 1000) + ").");
        }

        ///////////////
        ///////////////
        /////////////// assign indices
        ///////////////
        ///////////////
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Assigning indices...");
            elapsedTime = System.currentTimeMillis();
        }

        int numIndices = 0;
        // indices is indexed [row j][column i] over the whole map. Every pixel starts at NO_INDEX,
        // so only pixels used by some LOD ever receive a vertex index.
        int indices[][] = new int[height][width];

        // initialize indices[][]
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                indices[j][i] = NO_INDEX;
            }
        }

        // Indices are handed out LOD by LOD, strips before points, and a pixel keeps its first
        // index. For example, if LOD 0 uses pixels p and q, they become 0 and 1; if LOD 1 then
        // uses q, r and s, r and s become 2 and 3.
        for (int h = 0; h < this.numLOD; h++)
        {
            numIndices = assignIndices(indices,
                LODArray[h].triangleStripCoord, numIndices);
            numIndices = assignIndices(indices,
                LODArray[h].pointCloudCoord, numIndices);
            // highestVertexIndex is the largest index used by this or any earlier LOD. In the
            // example above it is 1 for LOD 0 and 3 for LOD 1; an LOD that adds no new pixels
            // repeats the previous value.
            LODArray[h].highestVertexIndex = numIndices - 1;
        }

        if (diagnosticOut != null)
        {
            elapsedTime = System.currentTimeMillis() - elapsedTime;
            diagnosticOut.println("Index assignment complete " +
                "(elapsed time: " + elapsedTime + "ms).");
            diagnosticOut.println("Assigned " + numIndices + " indices.");
        }

        ///////////////
        ///////////////
        /////////////// compute size of, create output file
        ///////////////
        ///////////////

        // compute required file size: fixed-size leading sections plus
        // 20 bytes (5 floats) per vertex
        long fileSize = 0;
        // The four constants add up to 6208 bytes ahead of the vertex block, and each vertex takes
        // 20 bytes. For example, 1000 vertices give 6208 + 20000 = 26208 bytes before the LOD
        // sizes are added.
        fileSize +=
            40L +
            24L +
            4096L +
            2048L +
            20 * numIndices;
        for (int h = 0; h < this.numLOD; h++)
        {
            fileSize += LODArray[h].getSize();
        }

        // require that the file be of an acceptable size
        if (fileSize > 1073741824L)
        {
            // The cap is 2^30 bytes. It also keeps the (int) cast in the map call below within int
            // range.
            throw new ConversionException("VST file size (" + fileSize +
                ") would be greater than the allowed max (" +
                1073741824L + ")");
        }

        if (diagnosticOut != null)
        {
            diagnosticOut.println("Creating " + fileSize + " byte " +
                "output file.");
        }

        // create memory-mapped output file
        MappedByteBuffer buffer;
        // setLength sizes the file exactly to the computed total, extending or truncating any
        // existing file, so the mapped region below covers the whole file.
        RandomAccessFile vstInOutFile = new RandomAccessFile(this.VSTFile,
            "rw");
        vstInOutFile.setLength(fileSize);
        try
        {
            {
              Trace.assertTrue(true);
            }
            // The whole file, from offset 0 to fileSize, is mapped read-write. Every section is
            // then written through this one buffer.
            buffer = vstInOutFile.getChannel().map(
                FileChannel.MapMode.READ_WRITE, (long) 0, (int) fileSize);
        }

        // be very careful to always close the file, whether mapping succeeds
        // or fails
        catch (Throwable t)
        {
            // The file is closed on every failure path. Errors and runtime exceptions are rethrown
            // as they are, and anything else (such as an IOException from map) is wrapped in a
            // RuntimeException.
            vstInOutFile.close();
            if (t instanceof Error)
            {
                throw (Error) t;
            }
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            throw new RuntimeException("unexpected throwable", t);
        }
        // Closing the file after a successful map is allowed by NIO: the mapping stays valid after
        // its channel is closed, and the buffer is written until force() below.
        vstInOutFile.close();

        // set a byte order for buffer
        buffer.order(this.byteOrder);

        ///////////////
        ///////////////
        /////////////// write output file
        ///////////////
        ///////////////
        if (diagnosticOut != null)
        {
            diagnosticOut.println("Writing output file.");
            elapsedTime = System.currentTimeMillis();
        }

        // header
        VST.VSTHeader header = new VST.VSTHeader();

        // The header byte order must match the buffer order set just above, so a reader can decode
        // the rest of the file.
        header.byteOrder = this.byteOrder;
        // The implementation ID is copied into a fresh array of VST.IMPLEMENTATION_ID_LEN bytes.
        header.implementationID = details.getImplementationID(new byte[VST.IMPLEMENTATION_ID_LEN]);
        // There is exactly one texture reference: the one written below. Every patch header uses
        // textureRefIndex 0.
        header.numTextureRef = 1;
        // numVertex equals the number of distinct pixels given indices, which is also the count
        // the vertex loop must write.
        header.numVertex = numIndices;
        header.numLOD = this.numLOD;
        try
        {
            header.encode(buffer);
        }
        catch (EncodeException eExc)
        {
            throw new ConversionException("Error encoding VSTHeader", eExc);
        }

        // overall bounding box
        VST.BoundingBox boundingBox = new VST.BoundingBox();

        // This first bounding box covers the whole range map. The same VST.BoundingBox object is
        // reused for each LOD box later.
        boundingBox.boundingBox = rangeBox;
        try
        {
            boundingBox.encode(buffer);
        }
        catch (EncodeException eExc)
        {
            throw new ConversionException(
                "Error encoding terrain BoundingBox", eExc);
        }

        // texture reference
        try
        {
            // The texture path is encoded through the chosen VSTDetails implementation, so its
            // on-disk form depends on which implementation was picked.
            details.encodeTextureRef(buffer, this.textureRelPath);
        }
        catch (EncodeException eExc)
        {
            throw new ConversionException("Error encoding TextureRef", eExc);
        }

        // coordinate system
        try
        {
            // The coordinate system is the last fixed section. After it, buffer's position marks
            // the start of the vertex block.
            VST.encodeCoordinateSystem(buffer, this.coordinateSystemData);
        }
        catch (EncodeException eExc)
        {
            throw new ConversionException("Error encoding CoordinateSystem",
            eExc);
        }

        // read through rangemap looking for non-hole vertices
        // (whose indices are stored in indices[][]) and write
        // them to the output file
        FloatBuffer floatBuffer = buffer.slice().order(buffer.order()).
         asFloatBuffer();

        // an independent range map reader makes things much simpler
        RangeMap.RangeMapReader rangeMapReader =
            this.rangeMap.makeIndependentRangeMapReader();

        // sequential range point coordinate storage
        float rangePoint[] = new float[3];

        // The float view above starts at buffer's current position. slice() gives a view whose
        // byte order is big-endian, which is why order(buffer.order()) is applied again. Because
        // the view keeps its own position, buffer is later advanced past the vertex block by hand.
        // numVerticesEncoded counts writes for the check after the loop.
        int numVerticesEncoded = 0;

        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                // Holes and pixels no LOD uses are skipped. The pixel scan is row-major, but each
                // vertex lands at the slot given by its index, so the file follows index order,
                // not scan order.
                if (indices[j][i] == NO_INDEX)
                {
                    continue;
                }
                try
                {
                    // overall index of this point is indices[j][i],
                    // each vertex takes 5 floats (2 texture, 3 position)
                    floatBuffer.position(5 * indices[j][i]);

                    // Each vertex is 5 floats at offset 5 * index: u, v, then the three floats
                    // that copyNextRangePoint writes. u = i / width; for width 4 and i = 1 this
                    // gives 0.25.
                    floatBuffer.put((float) i / width);

                    if (this.invertTexture)
                    {
                        // Inverted v counts from the bottom. For height 2, j = 0 gives 1.0 and j =
                        // 1 gives 0.5; without inversion they give 0.0 and 0.5.
                        floatBuffer.put((float) (height - j) / height);
                    }
                    else
                    {
                        floatBuffer.put((float) j / height);
                    }

                    // seek to pixel location in range map
                    rangeMapReader.seekToRangePoint(i, j);

                    // write range location to output file
                    rangeMapReader.copyNextRangePoint(floatBuffer);
                    // A BufferOverflowException is only possible if an index is at or beyond
                    // numIndices, which would put a vertex outside the 20 * numIndices bytes
                    // reserved.
                    numVerticesEncoded++;
                }
                catch (BufferOverflowException boExc)
                {
                    throw new ConversionException(
                        "Buffer overflow while writing vertex data", boExc);
                }
            }
        }

        // safety check
        Trace.assertTrue(numVerticesEncoded == numIndices);

        // skip past the vertices in the output buffer
        buffer.position(
            buffer.position() + 20 * numIndices);

        // LODs and patches
        VST.LODHeader LODHeader = new VST.LODHeader();
        // The LOD header and patch header objects are reused for every LOD, so every field they
        // encode is assigned again on each pass.
        VST.PatchHeader patchHeader = new VST.PatchHeader();

        for (int h = 0; h < this.numLOD; h++)
        {
            // size comes from the same getSize() that was summed into fileSize, so the sizes
            // encoded here match the space reserved.
            LODHeader.size = LODArray[h].getSize();
            LODHeader.numVertices = LODArray[h].numVertices;

            if (h != (this.numLOD - 1))
            {
                // LOD h gets LODSwitchThreshold[h]. For numLOD = 3 with thresholds 5.0 and 2.5,
                // LOD 0 gets 5.0, LOD 1 gets 2.5, and LOD 2 falls to the else branch.
                LODHeader.threshold = LODSwitchThreshold[h];
            }
            else
            {
                // The final LOD has no successor, so it is written with LAST_LOD_SWITCH_THRESHOLD,
                // 0.0.
                LODHeader.threshold = LAST_LOD_SWITCH_THRESHOLD;
            }

            int numTriangleStripCoord = LODArray[h].triangleStripCoord.length;
            int numPointCloudCoord = LODArray[h].pointCloudCoord.length;
            int numTriangleStripLength = LODArray[h].triangleStripLength.length;
            int numPointCloudLength = LODArray[h].pointCloudLength.length;

            // numPatches counts the non-empty patch kinds: 0, 1 or 2. Under POINT_GEOMETRY, for
            // example, an LOD with points and no strips gets 1.
            LODHeader.numPatches = ((numTriangleStripCoord > 0) ? 1 : 0) +
                ((numPointCloudCoord > 0) ? 1 : 0);
            LODHeader.highestVertexIndex = LODArray[h].highestVertexIndex;
            try
            {
                LODHeader.encode(buffer);
            }
            catch (EncodeException eExc)
            {
                throw new ConversionException("Error encoding LODHeader "
                + h, eExc);
            }

            // LOD bounding box
            boundingBox.boundingBox =
             LODArray[h].getBoundingBox(rangeBox, rangeMapReader);
            // The shared bounding-box object now holds this LOD's box, computed by the LOD from
            // the overall box and the range reader.
            try
            {
                boundingBox.encode(buffer);
            }
            catch (EncodeException eExc)
            {
                throw new ConversionException(
                    "Error encoding BoundingBox in LOD " + h, eExc);
            }

            // write out the triangle strip (patch type 0)
            if (numTriangleStripCoord > 0)
            {
                patchHeader.type = VST.TRIANGLE_STRIP_PATCH;
                patchHeader.textureRefIndex = 0;
                // numIndexArrays is the number of strips (entries in triangleStripLength), and
                // numIndices is the total coordinate count across all strips.
                patchHeader.numIndexArrays = numTriangleStripLength;
                patchHeader.numIndices = numTriangleStripCoord;
                try
                {
                    patchHeader.encode(buffer);
                }
                catch (EncodeException eExc)
                {
                    throw new ConversionException(
                        "Error encoding triangle strip PatchHeader for LOD "
                        + h, eExc);
                }

                // write triangle strip lengths
                // the int view takes the buffer's byte order
                IntBuffer intBuffer = buffer.asIntBuffer();
                try
                {
                    // Strip lengths come first, then one int vertex index per coordinate, looked
                    // up as indices[J][I]. Every such pixel received an index during assignment,
                    // so none is NO_INDEX. The int view has its own position, so buffer is
                    // advanced afterwards by 4 bytes per length plus 4 per index.
                    intBuffer.put(LODArray[h].triangleStripLength);
                    // write triangle strip indices
                    for (int i = 0; i < numTriangleStripCoord; i++)
                    {
                        intBuffer.put(indices[LODArray[h].triangleStripCoord[i].J]
                                        [LODArray[h].triangleStripCoord[i].I]);
                    }
                }
                catch (BufferOverflowException boExc)
                {
                    throw new ConversionException(
                        "Buffer overflow while writing triangle strip data "
                        + "for LOD " + h, boExc);
                }

                // skip past triangle strip in output buffer
                buffer.position(buffer.position() + 4*numTriangleStripLength +
                 4*numTriangleStripCoord);
            }

            // write out point cloud (patch type 1)
            if (numPointCloudCoord > 0)
            {
                // The point-cloud patch uses the same layout as the strips: header, the
                // pointCloudLength entries, then the vertex indices, with buffer advanced by hand
                // afterwards.
                patchHeader.type = VST.POINT_CLOUD_PATCH;
                patchHeader.textureRefIndex = 0;
                patchHeader.numIndexArrays = numPointCloudLength;
                patchHeader.numIndices = numPointCloudCoord;
                try
                {
                    patchHeader.encode(buffer);
                }
                catch (EncodeException eExc)
                {
                    throw new ConversionException(
                        "Error encoding point cloud PatchHeader for LOD "
                        + h, eExc);
                }

                // write point cloud indices
                // already set buffer order, can re-use
                IntBuffer intBuffer = buffer.asIntBuffer();
                try
                {
                    // The length array is written as it is, followed by the index of every
                    // point-cloud coordinate, looked up through the same indices table.
                    intBuffer.put(LODArray[h].pointCloudLength);
                    for (int i = 0; i < numPointCloudCoord; i++)
                    {
                        intBuffer.put(indices[LODArray[h].pointCloudCoord[i].J]
                                             [LODArray[h].pointCloudCoord[i].I]);
                    }
                }
                catch (BufferOverflowException boExc)
                {
                    throw new ConversionException(
                        "Buffer overflow while writing point cloud data "
                        + "for LOD " + h, boExc);
                }

                // skip past point cloud in output buffer
                buffer.position(buffer.position() + 4*numPointCloudLength +
                 4*numPointCloudCoord);
            }

        }

        // make sure buffer changes get shipped to output file
        buffer.force();

        if (diagnosticOut != null)
        {
            elapsedTime = System.currentTimeMillis() - elapsedTime;
            diagnosticOut.println("Write complete " +
                "(elapsed time (s): " + ((double) elapsedTime / 1000) + ").");
            // The total time runs from startTime at entry to go(), so it includes GUI start-up,
            // stats collection, decimation, index assignment and writing.
            elapsedTime = System.currentTimeMillis() - startTime;
            diagnosticOut.println("Range to VST conversion complete " +
                "(total elapsed time (s): " + ((double) elapsedTime / 1000) +
                ").");
        }

    } // end go(PrintStream, PrintStream)

////////////////
////////////////
//////////////// protected methods
////////////////
////////////////

    /**  Process command-line arguments and set converter parameters
     * accordingly.
     * @param args An array of command-line arguments.
     * @exception ConversionParameterException If one or more of the args[]
     * contain one or more invalid parameters.
     * @exception IOException If a CAHVOR file is given but there is
     * an error reading from it.
     */
    protected void processArguments(String[] args, PrintStream diagnosticOut)
        throws ConversionParameterException, IOException
    {
        // <VSTFile>
        // <numLOD>
        // <textureFile>
        // [-NoGUI | -GUI]
        // [-Implementation <VST implemenatation name>]
        // [-CoordinateSystemFile <file>]
        // [-LODWeights <weight[0]> ... <weight[numLOD]>]
        // [-LODSwitchThresholds <threshold[0]> ... <threshold[numLOD-1]>]
        // [-CameraModel <cahvor file>]
        // [-PointsOnly | -TrianglesOnly | -PointsAndTriangles]
        // [-MaxTriangleAspect <max aspect ratio>]
        // [-MaxTriangleSize <max size ratio>]
        // [-TriangleCoverageThreshold <coverage threshold>]
        // [-DontInvertTexture | -InvertTexture]
        // [-BigEndian | -LittleEndian]
        // <RangeMap parameters>
        if (args.length < 3)
        {
            // The first three positional arguments are mandatory. With fewer, the usage text is
            // thrown before any setter runs.
            throw new ConversionParameterException(
                "Arguments expected: " +
                "<VSTFile> " +
                "<numLOD> " +
                "<texture relative path> " +
                "[-NoGUI | -GUI] " +
                "[-Implementation <VST implemenatation name] " +
                " " +
                "[-CoordinateSystemFile < file>] " +
                "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                "[-LODSwitchThresholds <threshold(0)> ... " +
                "<threshold(numLOD-1)>] " +
                "[-CameraModel <cahvor file>] " +
                "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                "[-MaxTriangleAspect <max aspect ratio> " +
                "[-MaxTriangleSize <max size ratio> " +
                "[-TriangleCoverageThreshold <coverage threshold>] " +
                "[-DontInvertTexture | -InvertTexture] " +
                "[-BigEndian | -LittleEndian] " +
                "<RangeMap parameters>"
            );
        }
        // Positional values go straight through their setters, so an invalid output file path, an
        // LOD count outside [1, 32] or a null texture path fails at once.
        setVSTFile(new File(args[0]));
        // numLOD is parsed before any option, because the -LODWeights and -LODSwitchThresholds
        // passes below read this.numLOD to know how many values follow.
        try
        {
            // other parameter checks happen when we're actually ready to
            // use them, we don't know here how many LOD we'll be using
            setNumLOD(Integer.parseInt(args[1]));
        }
        catch (NumberFormatException nfExc)
        {
            throw new ConversionParameterException(
                "Error parsing numLOD", nfExc);
        }
        setTextureRelativePath(args[2]);

        // convert -NoGUI parameter to a boolean
        for (int a = 3; a < args.length; a++)
        {
            // Each option gets its own pass over args[3..]. A matched token, and any values it
            // takes, is set to null, so later passes ignore it and the final leftover check treats
            // it as consumed.
            if ((args[a] != null) && (args[a].equals("-NoGUI")))
            {
                setShowGUI(false);
                args[a] = null;
            }
        }
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-GUI"))
            {
                // -NoGUI has already been processed, so finding -GUI with showGUISet true means
                // both were given, or the GUI flag was set before this call, and the usage text is
                // thrown.
                if (this.showGUISet)
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                setShowGUI(true);
                args[a] = null;
            }
        }

        // geometry types: 0 = points only, 1 = triangles only,
        // 2 = points and triangles
        for (int a = 3; a < args.length; a++)
        {
            if ((args[a] != null) && (args[a].equals("-PointsOnly")))
            {
                // -PointsOnly is handled first. Repeating it is harmless, since it sets the same
                // type again.
                setGeometryType(RangeMapDecimator.POINT_GEOMETRY);
                args[a] = null;
            }
        }
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-TrianglesOnly"))
            {
                // Once any geometry option has set the type, a second one fails. For example,
                // -PointsOnly -TrianglesOnly throws, and so does -TrianglesOnly given twice.
                if (this.geometryTypeSet)
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                setGeometryType(RangeMapDecimator.TRIANGLE_GEOMETRY);
                args[a] = null;
            }
        }

        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-PointsAndTriangles"))
            {
                if (this.geometryTypeSet)
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                setGeometryType(RangeMapDecimator.MIXED_GEOMETRY);
                args[a] = null;
            }
        }

        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-MaxTriangleAspect"))
            {
                // A value must follow the option and must not already be consumed. For example,
                // "-MaxTriangleAspect -PointsOnly" fails, because the earlier pass nulled
                // -PointsOnly.
                if ((args.length - a - 1 < 1) || (args[a+1] == null))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                try
                {
                    // A parse failure is wrapped; a parsed value that is zero or negative is
                    // refused by setMaxTriangleAspect.
                    setMaxTriangleAspect(Float.parseFloat(args[a+1]));
                }
                catch (NumberFormatException nfExc)
                {
                    throw new ConversionParameterException(
                        "Error parsing -MaxTriangleAspect", nfExc);
                }
                args[a] = null;
                args[a+1] = null;
            }
        }

        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-MaxTriangleSize"))
            {
                if ((args.length - a - 1 < 1) || (args[a+1] == null))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                try
                {
                    // The parsed size goes through setMaxTriangleSize, which refuses anything that
                    // is not positive.
                    setMaxTriangleSize(Float.parseFloat(args[a+1]));
                }
                catch (NumberFormatException nfExc)
                {
                    throw new ConversionParameterException(
                        "Error parsing -MaxTriangleSize", nfExc);
                }
                args[a] = null;
                args[a+1] = null;
            }
        }

        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null &&
                args[a].equals("-TriangleCoverageThreshold"))
            {
                if ((args.length - a - 1 < 1) || (args[a+1] == null))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                try
                {
                    // The value goes through setTriangleCoverageThreshold, which enforces the [0,
                    // 100] range.
                    setTriangleCoverageThreshold(
                        Double.parseDouble(args[a+1]));
                }
                catch (NumberFormatException nfExc)
                {
                    throw new ConversionParameterException(
                        "Error parsing -MaxTriangleAspect", nfExc);
                }
                args[a] = null;
                args[a+1] = null;
            }
        }

        // get VST implementation
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-Implementation"))
            {
                if ((args.length - a - 1 < 1) || (args[a+1] == null))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                try
                {
                    // The implementation name is turned into ID bytes in a fresh
                    // IMPLEMENTATION_ID_LEN array, and the byte[] setter then resolves those bytes
                    // to a VSTDetails instance.
                    setVSTDetails(VSTDetails.getImplementationIDForName(
                        args[a+1], new byte[VST.IMPLEMENTATION_ID_LEN]));
                }
                catch (ImplementationMismatchException imExc)
                {
                    throw new ConversionParameterException(
                        "Error parsing -Implementation", imExc);
                }
                args[a] = null;
                args[a+1] = null;
            }
        }

        // check for optional coordinate system file
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-CoordinateSystemFile"))
            {
                if ((args.length - a - 1 < 1) || (args[a+1] == null))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                File coordinateSystemFile = new File(args[a+1]);
                // The named file goes through checkInFile before its length is read.
                checkInFile(coordinateSystemFile);

                try
                {
                    long coordinateSystemLength =
                        coordinateSystemFile.length();
                    // The size is checked before any bytes are read. A file larger than
                    // VST.COORDINATE_SYSTEM_FIELD_LEN is refused without opening it, and the check
                    // also keeps the (int) cast below in range.
                    if (coordinateSystemLength > VST.COORDINATE_SYSTEM_FIELD_LEN)
                    {
                        throw new ConversionParameterException("Length of " +
                            "supplied coordinate system file \"" +
                            coordinateSystemFile.getName() +
                            "\" (" + coordinateSystemLength +
                            ") is greater than allowed max (" +
                            VST.COORDINATE_SYSTEM_FIELD_LEN + ")");
                    }
                    byte[] coordinateSystemData =
                        new byte[(int) coordinateSystemLength];
                    RandomAccessFile coordinateSystemFileAccess =
                        new RandomAccessFile(coordinateSystemFile, "r");
                    try
                    {
                        // readFully fills the whole array or throws. The finally block closes the
                        // file either way.
                        coordinateSystemFileAccess.readFully(coordinateSystemData);
                    }
                    finally
                    {
                        coordinateSystemFileAccess.close();
                    }
                    // setCoordinateSystem stores its own copy of the bytes just read.
                    setCoordinateSystem(coordinateSystemData);
                }
                catch (FileNotFoundException fnfExc)
                {
                    Trace.assertTrue(false);  // generally can't occur here
                }
                args[a] = null;
                args[a+1] = null;
            }
        }

        // get user-specified LODWeights
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-LODWeights"))
            {
                // At least numLOD tokens must follow the option. For example, with numLOD = 3, a =
                // 5 and 9 arguments, exactly 3 remain, which is enough.
                if (args.length - a - 1 < this.numLOD)
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                float LODWeight[] = new float[this.numLOD];
                for (int i = 0; i < this.numLOD; i++)
                {
                    // A null slot means that token was already consumed by another option, so it
                    // cannot count as a weight.
                    if (args[a+1+i] == null)
                    {
                        throw new ConversionParameterException(
                        "Arguments expected: " +
                        "<VSTFile> " +
                        "<numLOD> " +
                        "<texture relative path> " +
                        "[-NoGUI | -GUI] " +
                        "[-Implementation <VST implemenatation name] " +
                        " " +
                        "[-CoordinateSystemFile < file>] " +
                        "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                        "[-LODSwitchThresholds <threshold(0)> ... " +
                        "<threshold(numLOD-1)>] " +
                        "[-CameraModel <cahvor file>] " +
                        "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                        "[-MaxTriangleAspect <max aspect ratio> " +
                        "[-MaxTriangleSize <max size ratio> " +
                        "[-TriangleCoverageThreshold <coverage threshold>] " +
                        "[-DontInvertTexture | -InvertTexture] " +
                        "[-BigEndian | -LittleEndian] " +
                        "<RangeMap parameters>"
                        );
                    }
                    try
                    {
                        LODWeight[i] = Float.parseFloat(args[a+1+i]);
                    }
                    catch (NumberFormatException nfExc)
                    {
                        throw new ConversionParameterException(
                            "Error parsing -LODWeights", nfExc);
                    }
                }
                // setLODWeights checks the count against numLOD and validates the values before
                // any weight token is cleared.
                setLODWeights(LODWeight);
                args[a] = null;
                // The option and all numLOD weight tokens are cleared, so they are not mistaken
                // for range-map arguments.
                for (int i = 0; i < this.numLOD; i++)
                {
                    args[a+1+i] = null;
                }
            }
        }

        // get user-specified LODSwitchThresholds
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-LODSwitchThresholds"))
            {
                // numLOD - 1 values must follow the option; with numLOD = 1 none are needed, and
                // the array passed on is empty.
                if (args.length - a - 1 < (this.numLOD - 1))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                float LODSwitchThreshold[] = new float[this.numLOD - 1];
                for (int i = 0; i < (this.numLOD - 1); i++)
                {
                    if (args[a+1+i] == null)
                    {
                        throw new ConversionParameterException(
                        "Arguments expected: " +
                        "<VSTFile> " +
                        "<numLOD> " +
                        "<texture relative path> " +
                        "[-NoGUI | -GUI] " +
                        "[-Implementation <VST implemenatation name] " +
                        " " +
                        "[-CoordinateSystemFile < file>] " +
                        "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                        "[-LODSwitchThresholds <threshold(0)> ... " +
                        "<threshold(numLOD-1)>] " +
                        "[-CameraModel <cahvor file>] " +
                        "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                        "[-MaxTriangleAspect <max aspect ratio> " +
                        "[-MaxTriangleSize <max size ratio> " +
                        "[-TriangleCoverageThreshold <coverage threshold>] " +
                        "[-DontInvertTexture | -InvertTexture] " +
                        "[-BigEndian | -LittleEndian] " +
                        "<RangeMap parameters>"
                        );
                    }
                    try
                    {
                        LODSwitchThreshold[i] = Float.parseFloat(args[a+1+i]);
                    }
                    catch (NumberFormatException nfExc)
                    {
                        throw new ConversionParameterException(
                          "Error parsing -LODSwitchThresholds", nfExc);
                    }
                }
                // setLODSwitchThresholds enforces non-negative, non-increasing values before the
                // tokens are cleared.
                setLODSwitchThresholds(LODSwitchThreshold);
                args[a] = null;
                for (int i = 0; i < (this.numLOD - 1); i++)
                {
                    args[a+1+i] = null;
                }
            }
        }

        // get camera model
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-CameraModel"))
            {
                if ((args.length - a - 1 < 1) || (args[a+1] == null))
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }
                File CAHVORFile = new File(args[a+1]);
                checkInFile(CAHVORFile);

                BufferedReader stringIn = null;

                // tokenize input
                try
                {
                    // The camera model file is read as US-ASCII text, one line at a time.
                    stringIn = new BufferedReader(
                     new InputStreamReader(
                      new FileInputStream(CAHVORFile), "US-ASCII"));

                    String line = null;
                    String tokens[];

                    // for every line in file
                    while ((line = stringIn.readLine()) != null)
                    {
                        // split the line
                        tokens = line.split("\\p{Blank}+");

                        // if A is found
                        if ((tokens.length == 5) &&
                            tokens[0].equals("A") &&
                            tokens[1].equals("="))
                        {
                            // Only lines that split on blanks into exactly five tokens of the form
                            // A = x y z or C = x y z are used. A line with leading blanks splits
                            // into an empty first token plus five more, so it is ignored.
                            float x = Float.parseFloat(tokens[2]);
                            float y = Float.parseFloat(tokens[3]);
                            float z = Float.parseFloat(tokens[4]);
                            // A later A or C line replaces an earlier one. A non-unit A throws
                            // ConversionParameterException from setCameraDirection, and that
                            // exception is not caught here.
                            setCameraDirection(new Vector3f(x, y, z));
                        }

                        // if C is found
                        else if ((tokens.length == 5) &&
                            tokens[0].equals("C") &&
                            tokens[1].equals("="))
                        {
                            float x = Float.parseFloat(tokens[2]);
                            float y = Float.parseFloat(tokens[3]);
                            float z = Float.parseFloat(tokens[4]);
                            setCameraCenter(new Point3f(x, y, z));
                        }

                        // ignore other stuff in the cahvor file
                    }
                }
                catch (FileNotFoundException fnfExc)
                {
                    Trace.assertTrue(false);
                }
                catch (NumberFormatException nfExc)
                {
                    // Any coordinate that does not parse as a float aborts with the file name from
                    // args[a+1].
                    throw new ConversionParameterException(
                     "Error parsing camera model file: " +  args[a+1], nfExc);
                }
                catch (IOException ioExc)
                {
                    throw new ConversionParameterException(
                     "Error reading camera model file: " + args[a+1], ioExc);
                }
                finally
                {
                    if (stringIn != null)
                    {
                        // The reader is closed whether parsing succeeds or throws. A failure while
                        // closing propagates as an IOException.
                        stringIn.close();
                    }
                }
                args[a] = null;
                args[a+1] = null;
            }
        }

        // convert -DontInvertTexture parameter to a boolean
        for (int a = 3; a < args.length; a++)
        {
            if ((args[a] != null) && (args[a].equals("-DontInvertTexture")))
            {
                // -DontInvertTexture is handled first, so its pass is what sets invertTextureSet
                // for the conflict check below.
                setInvertTexture(false);
                args[a] = null;
            }
        }
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-InvertTexture"))
            {
                // Both inversion options together, or an inversion flag set before this call, are
                // rejected with the usage text.
                if (this.invertTextureSet)
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }

                setInvertTexture(true);
                args[a] = null;
            }
        }

        // convert -BigEndian parameter to a byte order
        for (int a = 3; a < args.length; a++)
        {
            if ((args[a] != null) && (args[a].equals("-BigEndian")))
            {
                setByteOrder(ByteOrder.BIG_ENDIAN);
                args[a] = null;
            }
        }
        for (int a = 3; a < args.length; a++)
        {
            if (args[a] != null && args[a].equals("-LittleEndian"))
            {
                // -BigEndian was handled first, so a set byteOrder here means a conflicting
                // option, or an earlier setByteOrder call.
                if (this.byteOrderSet)
                {
                    throw new ConversionParameterException(
                    "Arguments expected: " +
                    "<VSTFile> " +
                    "<numLOD> " +
                    "<texture relative path> " +
                    "[-NoGUI | -GUI] " +
                    "[-Implementation <VST implemenatation name] " +
                    " " +
                    "[-CoordinateSystemFile < file>] " +
                    "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                    "[-LODSwitchThresholds <threshold(0)> ... " +
                    "<threshold(numLOD-1)>] " +
                    "[-CameraModel <cahvor file>] " +
                    "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                    "[-MaxTriangleAspect <max aspect ratio> " +
                    "[-MaxTriangleSize <max size ratio> " +
                    "[-TriangleCoverageThreshold <coverage threshold>] " +
                    "[-DontInvertTexture | -InvertTexture] " +
                    "[-BigEndian | -LittleEndian] " +
                    "<RangeMap parameters>"
                    );
                }

                setByteOrder(ByteOrder.LITTLE_ENDIAN);
                args[a] = null;
            }
        }

        // jump to the end of args
        int rangeMapArgsJ = args.length - 1;

        // if we've processed all the non-rangemap parameters off
        // the front of the command line, there may be rangemap
        // parameters left at the end; step back over them to the
        // last processed parameter
        while ((rangeMapArgsJ >= 3) && (args[rangeMapArgsJ] != null))
        {
            // Starting from the end, this steps back over the unconsumed tail. For args {f, 3,
            // tex, -NoGUI, dir, x}, -NoGUI is null, so the scan stops at 3 and {dir, x} remain for
            // the range map.
            rangeMapArgsJ--;
        }

        // compute how many rangemap parameters we have
        int rangeMapArgsCount = args.length - rangeMapArgsJ - 1;

        // make sure we have no unprocessed non-rangemap parameters left
        // at the front of the list
        for (int a = rangeMapArgsJ; a >= 3; a--)
        {
            // Any non-null token between the positional arguments and the trailing block is an
            // unknown option or a stray value, and the usage text is thrown. A range-map argument
            // that matches an option name is consumed by the passes above.
            if (args[a] != null)
            {
                throw new ConversionParameterException(
                "Arguments expected: " +
                "<VSTFile> " +
                "<numLOD> " +
                "<texture relative path> " +
                "[-NoGUI | -GUI] " +
                "[-Implementation <VST implemenatation name] " +
                " " +
                "[-CoordinateSystemFile < file>] " +
                "[-LODWeights <weight(0)> ... <weight(numLOD)>] " +
                "[-LODSwitchThresholds <threshold(0)> ... " +
                "<threshold(numLOD-1)>] " +
                "[-CameraModel <cahvor file>] " +
                "[-PointsOnly | -TrianglesOnly | -PointsAndTriangles] " +
                "[-MaxTriangleAspect <max aspect ratio> " +
                "[-MaxTriangleSize <max size ratio> " +
                "[-TriangleCoverageThreshold <coverage threshold>] " +
                "[-DontInvertTexture | -InvertTexture] " +
                "[-BigEndian | -LittleEndian] " +
                "<RangeMap parameters>"
                );
            }
        }

        // copy unprocessed parameters beginning with parameter rangeMapArgsJ+1
        String[] rangeMapArgs = new String[rangeMapArgsCount];
        // When no option precedes them, the scan stops at index 2 and every argument after the
        // texture path is copied.
        for (int a = 0; a < rangeMapArgsCount; a++)
        {
            rangeMapArgs[a] = args[rangeMapArgsJ+1+a];
        }

        // get a RangeMap using remaining args
        LinkedList instantiationErrors = new LinkedList();
        RangeMap rangeMap =
            RangeMap.getInstance(rangeMapArgs, instantiationErrors);

        // A null RangeMap means no implementation accepted the arguments. The collected
        // instantiation errors are printed only when diagnosticOut is non-null, while the
        // exception is always thrown.
        if (rangeMap == null)
        {
            if (diagnosticOut != null)
            {
                diagnosticOut.print(
                    "Unable to instantiate a RangeMap using the following " +
                    "parameters:");
                for (int a = 0; a < rangeMapArgsCount; a++)
                {
                    diagnosticOut.print(" ");
                    diagnosticOut.print(rangeMapArgs[a]);
                }
                diagnosticOut.print("\n");
                diagnosticOut.print(
                    RangeMap.makeInstantiationErrorsMessage(
                        instantiationErrors));
            }
            throw new ConversionParameterException(
                "Unable to instantiate a RangeMap");
        }

        // setRangeMap sets rangeMapSet, which go() checks first.
        setRangeMap(rangeMap);

    } // end processArguments(String[], PrintStream)

    /**  Compute a set of default LOD weights for a region containing
     * <i>numValidPixels</i> range points.  Sets <i>this.LODWeight</i>.
     * <p>Each LOD <i>j</i> (0 <= j < numLOD) is weighted
     * <i>1/(2^(numLOD-j-1))</i>, but no less than
     * <i>100/numValidPixels</i>.
     * @param numValidPixels the number of valid pixels in the rangemap to
     * decimate.
     */
    protected void computeDefaultLODWeights(int numValidPixels)
    {
        // numLOD must already be set, which go() relies on by this point.
        Trace.assertTrue(this.numLODSet);

        // compute default weightings
        float LODWeight[] = new float[this.numLOD];

        // compute a minimum relative weighting that will give LODs
        // at least a minimum number of vertices
        float minimumRelativeWeighting =
         (float) 100 / (float) numValidPixels;
        // For numLOD = 4 and 400 valid pixels, the floor is 0.25 and the raw weights are 0.125,
        // 0.25, 0.5 and 1.0, giving 0.25, 0.25, 0.5 and 1.0. The last LOD always gets 1.0 unless
        // the floor is higher.
        for (int i = 0; i < this.numLOD; i++)
        {
            // The divisor is the power of two 2^(numLOD-1-i), built by shifting; it halves at each
            // step towards the last LOD.
            float weighting = 1.0f / (1 << (this.numLOD - 1 - i));
            LODWeight[i] = (weighting > minimumRelativeWeighting ?
                weighting : minimumRelativeWeighting);
        }

        // set this.LODWeight
        this.LODWeight = LODWeight;

    } // end computeDefaultLODWeights(int)

    /** Set <i>LODSwitchThreshold[]</i> to numLOD-1 default values.
     * @param boundingBoxRadius radius of a bounding sphere for the
     * object.
     */
    protected void computeDefaultLODSwitchThresholds(float boundingBoxRadius)
    {
        // numLOD must be set, because it sizes the array. For numLOD = 1 the array is empty.
        Trace.assertTrue(this.numLODSet);

        // compute default thresholds
        float LODSwitchThreshold[] = new float[this.numLOD-1];
        for (int i = 0; i < (this.numLOD - 1); i++)
        {
            // Thresholds are whole multiples of the radius, falling by one radius per LOD. For
            // numLOD = 4 and radius 2 they are 6, 4 and 2, which meets setLODSwitchThresholds'
            // non-increasing rule.
            LODSwitchThreshold[i] = (this.numLOD - 1 - i) * boundingBoxRadius;
        }

        // set this.LODSwitchThreshold
        this.LODSwitchThreshold = LODSwitchThreshold;

    } // end computeDefaultLODSwitchThresholds(float)

    /** This method uses this.C to compare the mean squared distances
     * from C of the valid points in the top and bottom halves of
     * this.rangeMap to guess whether the texture needs to be inverted,
     * then sets <i>this.invertTexture</i> appropriately.  This method
     * requires that this.C have been set.
     * @param width the width of the range map in pixels.
     * @param height the height of the range map in pixels.
     */
    protected void computeInvertTexture(int width, int height)
        throws IOException
    {
        Trace.assertTrue(this.CSet);
        Trace.assertTrue(this.rangeMapSet);

        // A separate reader walks the map in row-major order through getNextRangePoint, so this
        // scan does not disturb other readers of the same map.
        RangeMap.RangeMapReader rangeMapReader =
            this.rangeMap.makeIndependentRangeMapReader();
        // The sums start as NaN, so the first valid distance replaces the NaN instead of being
        // added to it. A half with no valid points keeps NaN.
        float topSquaredDistances = Float.NaN;
        float bottomSquaredDistances = Float.NaN;
        float rangePoint[] = new float[3];
        int numTopValid = 0;
        int j = 0;

        // The top half is rows 0 to height/2 - 1. For odd heights the extra row goes to the
        // bottom; for height 5, the top is rows 0 to 1 and the bottom rows 2 to 4.
        while (j < (height / 2))
        {
            for (int i = 0; i < width; i++)
            {
                try
                {
                    rangeMapReader.getNextRangePoint(rangePoint);
                }
                catch (InvalidRangeException irExc)
                {
                    // Invalid points are skipped and not counted, so each mean covers only valid
                    // pixels.
                    continue;
                }
                numTopValid++;
                float distance =
                    ((rangePoint[0] - this.C.x) * (rangePoint[0] - this.C.x)) +
                    ((rangePoint[1] - this.C.y) * (rangePoint[1] - this.C.y)) +
                    ((rangePoint[2] - this.C.z) * (rangePoint[2] - this.C.z));
                if (Float.isNaN(topSquaredDistances))
                {
                    topSquaredDistances = distance;
                }
                else
                {
                    topSquaredDistances += distance;
                }
            }
            j++;
        }
        // This turns the sum into a mean. If the top had no valid points, NaN / 0 stays NaN, which
        // the final test catches.
        topSquaredDistances /= numTopValid;

        int numBottomValid = 0;

        // j carries on from the first loop, and the reader continues from where the top half
        // ended.
        while (j < height)
        {
            for (int i = 0; i < width; i++)
            {
                try
                {
                    rangeMapReader.getNextRangePoint(rangePoint);
                }
                catch (InvalidRangeException irExc)
                {
                    continue;
                }
                numBottomValid++;
                float distance =
                    ((rangePoint[0] - this.C.x) * (rangePoint[0] - this.C.x)) +
                    ((rangePoint[1] - this.C.y) * (rangePoint[1] - this.C.y)) +
                    ((rangePoint[2] - this.C.z) * (rangePoint[2] - this.C.z));
                if (Float.isNaN(bottomSquaredDistances))
                {
                    bottomSquaredDistances = distance;
                }
                else
                {
                    bottomSquaredDistances += distance;
                }
            }
            j++;
        }
        bottomSquaredDistances /= numBottomValid;

        // If either half has no valid points, texture inversion defaults to false.
        if (Float.isNaN(topSquaredDistances) ||
            Float.isNaN(bottomSquaredDistances))
        {
            this.invertTexture = false;
        }
        else
        {
            // Inversion happens when the top half is closer to C on average. For example, a top
            // mean of 4 and a bottom mean of 9 gives true.
            this.invertTexture =
             (topSquaredDistances < bottomSquaredDistances);
        }

    } // end computeInvertTexture(int, int)

    /** Iterates through <i>vertCoord</i>[] and assigns unique indices
     * into the
     * index array <i>indices</i>.
     * @param indices the index table into which the indices are assigned.
     * @param vertCoord the array of (i, j) points to index.
     * @param numIndices the number of indices assigned so far.
     * @return the new number of assigned indices.
     */
    protected int assignIndices(int indices[][], RangeCoord vertCoord[],
     int numIndices)
    {
        for (int i = 0; i < vertCoord.length; i++)
        {
            int row = vertCoord[i].J;
            int col = vertCoord[i].I;
            // A pixel that already has an index keeps it, so duplicates within one array, or
            // across LODs, share a single vertex. numIndices only grows for new pixels.
            if (indices[row][col] == NO_INDEX)
            {
                indices[row][col] = numIndices++;
            }
        }
        return numIndices;

    } // end assignIndices(int[][], RangeCoord[], int)

////////////////
////////////////
//////////////// public static methods
////////////////
////////////////

    /** Command-script entry point.
     */
    public static void main(String[] args)
    {
        // A fresh converter receives the command-line arguments through instanceMain.
        RangeToVST converter = new RangeToVST();
        converter.instanceMain(args);

    } // end main(String[])

////////////////
////////////////
//////////////// public static constants
////////////////
////////////////

    public static final byte[] DEFAULT_IMPLEMENTATION_ID =
        VSTDetails.IMPLEMENTATION_ID_SIMPLE;

    /**
     * The name of this converter.
     */
    public static final String NAME = "RangeToVST";

    /**
     * The smallest number of LODs we can generate.
     */
    public static final int MIN_NUM_LOD = 1;

    /**
     * The largest number of LODs we can generate.
     */
    public static final int MAX_NUM_LOD = 32;

    /**
     * The fewest number of points we can decimate.
     */
    public static final int MIN_NUM_VALID_POINTS = 1;

    /**
     * Roughly, the default minimum number of vertices
     * allowed in a lower-resolution LOD.
     */
    public static final int DEFAULT_MIN_LOD_NUM_VERTS = 100;

    /**
     * Switch threshold value for the final LOD.
     */
    public static final float LAST_LOD_SWITCH_THRESHOLD = 0.0f;

    /**
     * Texture inversion used when it is neither set nor
     * determined automatically.
     */
    public static final boolean DEFAULT_INVERT_TEXTURE = false;

////////////////
////////////////
//////////////// protected constants
////////////////
////////////////

    /**
     * The value assigned in indices[][] to indicate points which
     * will not be written.
     */
    protected static final int NO_INDEX = -1;

////////////////
////////////////
//////////////// protected variables
////////////////
////////////////

    protected VSTDetails details = null;
    /**
     * Each setting below is paired with a ...Set flag. go() reads the flag, not the value, to
     * decide between the caller's setting and a default.
     */
    protected boolean detailsSet = false;

    protected String textureRelPath;
    /**
     * The texture path is required; go() throws if it was never set.
     */
    protected boolean textureRelPathSet = false;

    protected byte[] coordinateSystemData;
    /**
     * This holds at most VST.COORDINATE_SYSTEM_FIELD_LEN bytes. go() replaces it with an empty
     * array when it was never set.
     */
    protected boolean coordinateSystemDataSet = false;

    protected int numLOD;
    /**
     * The LOD count, in [MIN_NUM_LOD, MAX_NUM_LOD]. It sizes the weight and threshold arrays and
     * the LOD loops in go().
     */
    protected boolean numLODSet = false;

    protected float LODSwitchThreshold[];
    /**
     * numLOD - 1 non-increasing, non-negative values, one for each LOD except the last.
     */
    protected boolean LODSwitchThresholdSet = false;

    protected float LODWeight[];
    /**
     * numLOD weights, passed to the decimator's decimate call.
     */
    protected boolean LODWeightSet = false;

    protected RangeMap rangeMap;
    protected boolean rangeMapSet = false;

    protected File VSTFile;
    protected boolean VSTFileSet = false;

    protected Vector3f A;
    /**
     * Set only through setCameraDirection's unit-length check; go() nulls A when this flag is
     * false.
     */
    protected boolean ASet = false;

    protected Point3f C;
    /**
     * When set, C drives automatic texture inversion; go() nulls C when this flag is false.
     */
    protected boolean CSet = false;

    protected int geometryType;
    /**
     * This may be overridden to POINT_GEOMETRY in go() when coverage falls below
     * triangleCoverageThreshold.
     */
    protected boolean geometryTypeSet = false;

    protected float maxTriangleAspect;
    protected boolean maxTriangleAspectSet = false;

    protected float maxTriangleSize;
    protected boolean maxTriangleSizeSet = false;

    protected double triangleCoverageThreshold;
    /**
     * A percentage in [0, 100], compared with the map's getPercentValid().
     */
    protected boolean triangleCoverageThresholdSet = false;

    protected boolean invertTexture;
    /**
     * An explicit inversion choice; when this flag is false, go() picks a default or computes one
     * from C.
     */
    protected boolean invertTextureSet = false;

    protected ByteOrder byteOrder;
    protected boolean byteOrderSet = false;

} // end class RangeToVST
