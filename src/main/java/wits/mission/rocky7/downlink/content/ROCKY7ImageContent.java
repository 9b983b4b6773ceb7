/*
 * Builds image content for a stereo greyscale image. It starts from a header file whose
 * disposition is 1. populateGreyscaleStereoImagePair fixes the 640x480 geometry and registers the
 * given image and any sibling hi- and lo-res greyscale JPEGs as datasets. It then adds every other
 * JPEG found in the same directory, a range map file if one is present, and the left and right
 * CAHV camera models, and takes the time index from the mission state. All datasets and models
 * accumulate in state inherited from ImageContent. The flag includeInCollection is the only state
 * this class adds itself.
 */
package wits.mission.rocky7.downlink.content;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.StringTokenizer;

import wits.core.common.debug.Trace;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.AbsoluteFile;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JDataset;
import wits.core.downlink.content.JRangeMap;
import wits.core.downlink.db.DownlinkDatabase;
import wits.core.downlink.wdml.gen.CAHVVectors;
import wits.core.downlink.wdml.gen.CameraVectorType;
import wits.core.downlink.wdml.gen.Dataset;
import wits.core.downlink.wdml.gen.DatasetFile;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.core.downlink.wdml.gen.types.CameraFrameID;
import wits.mission.rocky7.ROCKY7;

public class ROCKY7ImageContent extends ImageContent
{
    private static final String cvsid= "$Id: ROCKY7ImageContent.java,v 1.3 2003/08/28 00:40:06 jdoe Exp $";


    /**
     * The mission type is read from the "missionType" preference when the object is constructed,
     * so each instance carries whatever that preference held at creation time.
     */
    public ROCKY7ImageContent()
    {
        super();
        setMissionType(WITSPreferences.getPreferences().getString("missionType"));
    }


    /**
     * Fills in the stereo pair datasets, range map, camera models and
     * mission state from the files next to the given image.
     */
    public void populateGreyscaleStereoImagePair(JDBFile hdrMidrange, JMissionState p)
    {
        // Precondition for every helper below: the file must have disposition 1, which is the only
        // kind of JDBFile this class creates for sibling files.
        Trace.assertTrue(hdrMidrange.getDisposition() == 1);

        ROCKY7.getInstance();

        hdrMidrange.getAbsoluteFile();

        // The default dataset is named "left", although the frame of each dataset is decided later
        // from its file name prefix.
        setDefaultDataset("left");

        //TODO: get from PNG instead.
        setWidth(640);
        setHeight(480);
        setNominalWidth(640);
        setNominalHeight(480);

        //TODO: If we zoom camera won't be 0,0, what will these be?
        setOriginX(0);
        setOriginY(0);

        String instrumentName = p.getInstrumentName();
        setInstrumentName(instrumentName);

        // The header image itself is registered first at scale 1.0 with an empty product name. Its
        // frame comes from its own file name in addDataset.
        addDataset(1.0F, hdrMidrange, "");


        // Relative paths are used to build the paths stored in new JDBFiles, while the absolute
        // directory is only used to test whether sibling files exist on disk.
        File relHdrMidDir = hdrMidrange.getRelativeFile().getParentFile();
        File hdrMidDir = hdrMidrange.getAbsoluteFile().getParentFile();

        //look for left and right
        //todo: this is overkill, test file names directly.

        //add right hi-res greyscale
        String rightHiColor = hdrMidDir.getPath()+'/'+"right-bw-hi.jpg";
        // Sibling datasets get fixed scales here: 1.0 for hi-res and 0.5 for lo-res. They are not
        // measured with getImageScale as the files found by addRelatedDatasets are.
        if((new File(rightHiColor)).exists())
        {
            JDBFile rightHiColorDBFile = new JDBFile(1);
            rightHiColorDBFile.setPath(relHdrMidDir.getPath()+'/'+"right-bw-hi.jpg");
            addDataset(1.0F, rightHiColorDBFile, "");
        }

        //add left lo-res greyscale
        String leftLoColor = hdrMidDir.getPath()+'/'+"left-bw-lo.jpg";
        if((new File(leftLoColor)).exists())
        {
            JDBFile leftLoColorDBFile = new JDBFile(1);
            leftLoColorDBFile.setPath(relHdrMidDir.getPath()+'/'+"left-bw-lo.jpg");
            addDataset(0.5F, leftLoColorDBFile, "");
        }

        //add right lo-res greyscale
        String rightLoColor = hdrMidDir.getPath()+'/'+"right-bw-lo.jpg";
        if((new File(rightLoColor)).exists())
        {
            JDBFile rightLoColorDBFile = new JDBFile(1);
            rightLoColorDBFile.setPath(relHdrMidDir.getPath()+'/'+"right-bw-lo.jpg");
            addDataset(0.5F, rightLoColorDBFile, "");
        }


        // Navcam images from "wdg" directories belong to the 3D collection.

        if(instrumentName.equals("navcam"))
        {
            //TODO: Find relationships between path/name in new format.
            if(relHdrMidDir.getName().startsWith("wdg"))
            {
                // Only a navcam image whose relative parent directory name starts with "wdg" sets
                // the flag. Every other image leaves it at its initial false.
                includeInCollection = true;
            }
        }

        // This must run after the explicit addDataset calls above. It skips any JPEG whose name
        // already appears in a dataset, so the files registered above keep their fixed scales and
        // empty product names.
        addRelatedDatasets(hdrMidrange);

        addXYZMap(hdrMidrange);

        // Missing camera model files are tolerated; the content then simply has fewer models.
        addCameraModels(hdrMidrange);

        // This uses the acquisition time from the given mission state p as the time index.
        addMissionState(p);
    }


    /**
     * is this image part of a stereo collection?
     */
    public boolean includeInCollection()
    {
        return includeInCollection;
    }

    /**
     * Returns the JPEG width, read from its start-of-frame marker, relative to 640.
     */
    private float getImageScale(JDBFile file)
    {
        Trace.assertTrue(file.getDisposition() == 1);
        // Width stays 0 if the file is not a JPEG, has no SOF0/SOF1/SOF2 marker, or cannot be
        // read, so those cases return a scale of 0.
        int width = 0;

        AbsoluteFile a = file.getAbsoluteFile();
        RandomAccessFile aFile = null; 

        try
        {
            aFile = new RandomAccessFile(a, "r");
            FileChannel inChannel = aFile.getChannel();
            // The whole file is mapped read-only. ByteBuffer reads are big-endian by default,
            // which matches the byte order of JPEG marker fields.
            MappedByteBuffer buffer = aFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, (int)aFile.length());

            byte soi[] = new byte[2];
            buffer.get(soi);

            // The first two bytes must be the FF D8 start-of-image marker; otherwise scanning is
            // skipped and the width stays 0.
            if (soi[0] == (byte)0xFF && soi[1] == (byte)0xD8)
            {
                // scan until a SOF0/SOF1/SOF2 marker; running past the end throws and is caught below
                while (true)
                {
                    if (buffer.get() == (byte)0xFF)
                    {
                        byte marker = buffer.get();
                        // The segment after the marker holds a 2-byte length, a 1-byte precision,
                        // a 2-byte height and then a 2-byte width, which is why three fields are
                        // read and discarded first.
                        if (marker == (byte)0xC0 || marker == (byte)0xC1 || marker == (byte)0xC2)
                        {
                            // skip length, precision and height
                            buffer.getShort();
                            buffer.get();
                            buffer.getShort();
                            width = buffer.getShort();
                            break;
                        }
                    }
                }
            }

            inChannel.close();
        }
        catch(Exception e)
        {
            Trace.warning( "Exception reading JPEG file: " + aFile + "File path: "+a);
        }
        finally
        {
            if(aFile != null)
            {
                try { aFile.close(); } catch(IOException ignored) { }
            }
        }

        // Width is expressed relative to 640. For example, a 320-pixel image gives 0.5 and a
        // 640-pixel image gives 1.0.
        return width/(float)640;
    }


    /**
     * Wraps a single file in a new JDataset at the given scale and adds it to this content. The
     * dataset is also returned to the caller.
     */
    private JDataset addDataset(float scale, JDBFile file, String productName)
    {
        Trace.assertTrue(file.getDisposition() == 1);
        JDataset d = new JDataset();

        ROCKY7.getInstance();

        //set scale
        d.setScale(scale);

        DatasetFile f = new DatasetFile();
        f.setScale(1.0F);
        f.setDataFile(file);

        //todo: determine delay
        d.addDatasetFile(f);

        //set name
        d.setProductName(productName);

        //set frame
        CameraFrameID frame = null;
        // The frame is chosen from the file name, ignoring case. For example, "Right-bw-lo.jpg"
        // gives RIGHT, "left-bw-lo.jpg" gives LEFT, and anything else gives MONO.
        String name = file.getRelativeFile().getName();
        if(name.toLowerCase().startsWith("right"))
        {
            frame = CameraFrameID.RIGHT;
        }
        else if(name.toLowerCase().startsWith("left"))
        {
            frame = CameraFrameID.LEFT;
        }
        else
        {
            frame = CameraFrameID.MONO;
        }
        d.setFrame(frame);

        //add dataset
        addDataset(d);
        return d;
    }


    /**
     * Adds every JPEG in the header's directory that is not already registered, each as its own
     * dataset with a measured scale and a product name derived from its file name.
     */
    private void addRelatedDatasets(JDBFile hdrMidrange)
    {
        Trace.assertTrue(hdrMidrange.getDisposition() == 1);
        ROCKY7.getInstance();

        File relativeFile = hdrMidrange.getRelativeFile();
        File relHdrMidDir = relativeFile.getParentFile();

        File absoluteFile = hdrMidrange.getAbsoluteFile();
        File hdrMidDir = absoluteFile.getParentFile();

        // listFiles returns null when the directory cannot be listed, and in that case nothing is
        // added.
        File[] jpegFiles = hdrMidDir.listFiles(DownlinkDatabase.JPEG_FILTER);
        if(jpegFiles != null)
        {
            for(int j = 0; j < jpegFiles.length; j++)
            {
                File jpegFile = jpegFiles[j];

                //skip anaglyph and overhead images
                String jpegName = jpegFile.getName();

                // These prefixes are matched case-sensitively, unlike the left/right checks below,
                // which lower-case the name first.
                if(jpegName.startsWith("anaglyph") || jpegName.startsWith("overhead"))
                {
                    continue;
                }

                //check if present
                boolean present = false;

                // Presence is tested by bare file name across the files of every dataset, so a
                // file with the same name from another directory also counts as present.
                datasetLoop:
                for(int sI = 0, am = getDatasetCount(); sI < am; sI++)
                {
                    Dataset dataset = getDataset(sI);
                    for(int dI = 0, bm = dataset.getDatasetFileCount(); dI < bm; dI++)
                    {
                        DatasetFile datasetFile = dataset.getDatasetFile(dI);

                        JDBFile dataFile = (JDBFile)datasetFile.getDataFile();

                        String name = dataFile.getRelativeFile().getName();
                        if(jpegName.equals(name)) 
                        {
                            present = true;
                            break datasetLoop; 
                        }
                    }
                }

                //add all that are not present;
                if(! present)
                {
                    // The new file gets disposition 1 so that getImageScale's precondition holds.
                    JDBFile f = new JDBFile(1);
                    f.setPath(relHdrMidDir.getPath()+'/'+jpegName);

                    JDataset d = new JDataset();
                    // The scale is measured from the JPEG's SOF width. It is 0 when the file
                    // cannot be parsed.
                    d.setScale(getImageScale(f));

                    DatasetFile df = new DatasetFile();
                    df.setScale(1.0F);
                    df.setDataFile(f);

                    //todo: determine delay
                    d.addDatasetFile(df);

                    // The product name is the file name without its extension, with a leading
                    // "left" or "right" removed by length, since only these prefixes are tested.
                    String dPN = jpegName.substring(0, jpegName.lastIndexOf('.'));
                    if(dPN.toLowerCase().startsWith("left"))
                    {
                        dPN = dPN.substring(4);
                    }
                    else if(dPN.toLowerCase().startsWith("right"))
                    {
                        dPN = dPN.substring(5);
                    }

                    // The characters + - * / ~ all become underscores. For example,
                    // "left-bw-hi.jpg" becomes "-bw-hi" and then "_bw_hi".
                    dPN = dPN.replace('+', '_');
                    dPN = dPN.replace('-', '_'); 
                    dPN = dPN.replace('*','_');  
                    dPN = dPN.replace('/','_');  
                    dPN = dPN.replace('~','_');  

                    // we append an _ if last character is a number <0-9>.

                    if(dPN.length() > 0)
                    {
                        // An underscore is appended after a trailing digit. For example,
                        // "right-view2.jpg" becomes "_view2" and then "_view2_".
                        char c = dPN.charAt(dPN.length()-1);
                        if(c >= '0' && c <= '9') dPN += "_";  
                    }

                    d.setProductName(dPN );

                    //set frame
                    CameraFrameID frame = null;
                    if(jpegName.toLowerCase().startsWith("right"))
                    {
                        frame = CameraFrameID.RIGHT;
                    }
                    else if(jpegName.toLowerCase().startsWith("left"))
                    {
                        frame = CameraFrameID.LEFT;
                    }
                    else
                    {
                        frame = CameraFrameID.MONO;
                    }
                    d.setFrame(frame);

                    //add dataset
                    addDataset(d);
                }
            }
        }
    }





    //TODO: Add at least timestamp, any other junk from crude file?

    private void addCameraModels(JDBFile hdrMidrange)
    {
        Trace.assertTrue(hdrMidrange.getDisposition() == 1);
        ROCKY7.getInstance();

        // Each warp file is read independently, so a failure on the left model does not stop the
        // right one from being tried.
        AbsoluteFile absoluteFile = hdrMidrange.getAbsoluteFile();
        File hdrMidDir = absoluteFile.getParentFile();

        BufferedReader reader = null;

        File cameraModelFile = new File(hdrMidDir.getPath()+'/'+"left-warp.cahv");
        if(cameraModelFile.exists())
        {
            try
            {
                reader = new BufferedReader(new FileReader(cameraModelFile));
                JCAHVCameraModel m = new JCAHVCameraModel();

                // A NumberFormatException propagates out of parseCameraModel unchanged. Other
                // runtime errors from short or missing lines reach the general catch and are
                // logged there.
                parseCameraModel(reader, m);

                m.setFrame(CameraFrameID.LEFT);

                // The model is added only after all four vectors have parsed, so a partly read
                // file contributes no model.
                addCameraModel(m);
            }
            catch(NumberFormatException nfe)
            {
                // already logged by parseVector; the model is not added
            }
            catch(Exception ioe)
            {
                Trace.error(ioe, "I/O error reading file: "+cameraModelFile);
            }
            finally
            {
                if(reader != null)
                {
                    try { reader.close(); } catch(IOException ignored) { }
                }
            }
        }

        // Same sequence as for the left model, tagged with the RIGHT frame.
        cameraModelFile = new File(hdrMidDir.getPath()+'/'+"right-warp.cahv");
        if(cameraModelFile.exists())
        {
            try
            {
                reader = new BufferedReader(new FileReader(cameraModelFile));
                JCAHVCameraModel m = new JCAHVCameraModel();

                parseCameraModel(reader, m);

                m.setFrame(CameraFrameID.RIGHT);

                addCameraModel(m);
            }
            catch(NumberFormatException nfe)
            {
                // already logged by parseVector; the model is not added
            }
            catch(Exception ioe)
            {
                Trace.error(ioe, "I/O error reading file: "+cameraModelFile);
            }
            finally
            {
                if(reader != null)
                {
                    try { reader.close(); } catch(IOException ignored) { }
                }
            }
        }
    }



    private void parseCameraModel(BufferedReader reader, JCAHVCameraModel m)
        throws IOException
    {
        // The vectors object is attached to the model before parsing, so the model is filled in
        // place as each vector is read.
        CAHVVectors cahv = new CAHVVectors();
        m.setCAHVVectors(cahv);

        // These one-element arrays carry results out of parseVector and are reused for every
        // vector. If a number fails to parse, parseVector rethrows the error.
        float[] x = new float[1];
        float[] y = new float[1];
        float[] z = new float[1];

        // skip to the C vector; A, H and V follow on the next lines
        String line = reader.readLine();
        // Lines before the first one starting with C, in either case, are ignored. The A, H and V
        // vectors are then taken from the next three lines in that order, with no check of their
        // labels.
        while(line != null && ! line.toUpperCase().startsWith("C"))
        {
            line = reader.readLine();
        }
        // Reaching the end of the file without a C line is reported as an IOException, which
        // addCameraModels logs.
        if(line == null)
        {
            throw new IOException("No C vector in camera model");
        }
        parseVector(line, x, y, z);

        cahv.setCenter(new CameraVectorType());
        cahv.getCenter().setX(x[0]);
        cahv.getCenter().setY(y[0]);
        cahv.getCenter().setZ(z[0]);

        // A null line here, meaning the file ended early, makes parseVector fail inside
        // StringTokenizer, and the general handler in addCameraModels catches that.
        line = reader.readLine();
        parseVector(line, x, y, z);

        cahv.setAxis(new CameraVectorType());
        cahv.getAxis().setX(x[0]);
        cahv.getAxis().setY(y[0]);
        cahv.getAxis().setZ(z[0]);

        line = reader.readLine();
        parseVector(line, x, y, z);

        cahv.setHorizontal(new CameraVectorType());
        cahv.getHorizontal().setX(x[0]);
        cahv.getHorizontal().setY(y[0]);
        cahv.getHorizontal().setZ(z[0]);

        line = reader.readLine();
        parseVector(line, x, y, z);

        cahv.setVertical(new CameraVectorType());
        cahv.getVertical().setX(x[0]);
        cahv.getVertical().setY(y[0]);
        cahv.getVertical().setZ(z[0]);
    }

    private void parseVector(String line, float[] x, float[] y, float[]z)
    {
        // the first two tokens precede the three components
        StringTokenizer tokens = new StringTokenizer(line);
        // The first two whitespace-separated tokens are discarded. For example, "C = 1.5 -2 0.25"
        // yields x=1.5, y=-2 and z=0.25.
        tokens.nextToken();
        tokens.nextToken();

        String s0 = tokens.nextToken();
        String s1 = null;
        String s2 = null;

        try
        {
            // Results go into slot 0 of the caller's arrays. Components parsed before a failure
            // are already written, but the caller discards them when the exception propagates.
            x[0] = Float.parseFloat(s0);

            s1 = tokens.nextToken();
            y[0] = Float.parseFloat(s1);

            s2 = tokens.nextToken();
            z[0] = Float.parseFloat(s2);
        }
        catch(NumberFormatException e)
        {
            Trace.error(e, "Camera model number format error");
            // The error is logged here and rethrown, so addCameraModels can leave out the model
            // without logging it again.
            throw e;
        }
    }



    /**
     * Attaches a range map only if the named file exists next to the header. Otherwise the range
     * map is left unset.
     */
    private void addXYZMap(JDBFile hdrMidrange)
    {
        Trace.assertTrue(hdrMidrange.getDisposition() == 1);
        ROCKY7.getInstance();

        File relativeFile = hdrMidrange.getRelativeFile();
        File relHdrMidDir = relativeFile.getParentFile();

        File absoluteFile = hdrMidrange.getAbsoluteFile();
        File hdrMidDir = absoluteFile.getParentFile();

        File rangeMapFile;
        rangeMapFile = new File(hdrMidDir.getPath()+'/'+"left-warp-rect.ran");
        if(rangeMapFile.exists())
        {
            JDBFile rangeMapDBFile = new JDBFile(1);
            // This stored path is joined with the platform separator, while other stored paths in
            // this class use '/'.
            rangeMapDBFile.setPath(relHdrMidDir+File.separator+"left-warp-rect.ran");

            JRangeMap rangeMap = new JRangeMap();
            // The range map type is set to a fixed string, and the map refers to the file through
            // a new JDBFile with disposition 1.
            rangeMap.setRangeMapType("Pathfinder");
            rangeMap.setRangeMapDBFile(rangeMapDBFile);
            setRangeMap(rangeMap);

            return;
        }
    }




    /**
     * This copies the mission state's acquisition time into the time index without any conversion.
     */
    private void addMissionState(JMissionState p)
    {
        // TODO: Determine whether or not we can safely set the time index to the
        //       acquisition time.
        setTimeIndex(p.getAcquisitionTime());
    }

    /**
     * Set only by populateGreyscaleStereoImagePair and never cleared there. Without a package
     * modifier it is visible to the whole package as well as through includeInCollection().
     */
    boolean includeInCollection = false;

}
