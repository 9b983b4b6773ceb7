package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageCodec;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import javax.media.jai.ComponentSampleModelJAI;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import wits.core.common.debug.Trace;
import wits.core.downlink.view.image.DisplayJAI;

/**
 * Image class for the raw PIC image format.
 * Constructs a JAI planar image for a raw pic image file.
 */
public class PICImage extends PlanarImage
{
    private static final String cvsid = "$Id: PICImage.java,v 1.2 2003/03/26 17:27:35 devuser Exp $";
    
    private	RandomAccessFile input = null;
    private	WritableRaster theTile = null;
    private	int numBands = 1;

    /**
    * Constructs a PICImage.
    * @param input            a RandomAccessFile representing the PIC file.
    * @exception IOException  if an I/O error occurs while processing the file.
    */
    public PICImage(RandomAccessFile input) throws IOException { 
	    // Kept open until computeTile reads the pixel data, which then closes it.
	    this.input = input;

	    // The header sets width and height; the checks and the sample model below depend on them.
	    readImageHeader(input);

	    // Uses long arithmetic so the check itself cannot overflow, e.g. 50000*50000 = 2.5e9,
	    // which exceeds Integer.MAX_VALUE.
	    long numPixels = (long) width * (long) height;
	    // Rejects non-positive sizes, pixel counts that cannot fit a single byte array, and files
	    // whose data after the 8-byte header is shorter than width*height.
	    if (width <= 0 || height <= 0
	            || numPixels > Integer.MAX_VALUE
	            || numPixels > input.length() - 8) {
	        throw new IOException("Invalid PIC image dimensions: "
	                              + width + "*" + height);
	    }

	    // The whole image is one tile, so only tile (0,0) exists.
	    tileWidth = width;
	    tileHeight = height;

	    // Band offsets 0..numBands-1 with a scanline stride of numBands*width. With one band this
	    // is plain row-major bytes, matching the file.
	    int bandOffsets[] = new int[numBands];
	    for (int z = 0; z < numBands; z++){
		    bandOffsets[z] = z;
	    }

	    sampleModel =  new ComponentSampleModelJAI(DataBuffer.TYPE_BYTE,
					           width, height,
					           numBands,
					           numBands*width, bandOffsets);
	    colorModel = ImageCodec.createComponentColorModel(sampleModel);
    
    	    Trace.debug("PIC image created, size: " + width + "*" + height);
    }

    /**
    * Returns a specific 'tile' of the image.  Since this is (obviously)
    * not a multiimage file, only the tile (0,0) will be valid.  The
    * underlying code will actually read the entire file and return it
    * as tile (0,0).  Tile (0,0) is returned immediately if it has
    * already been read and stored in memory.
    * @param tileX  the value of the x index of the tile in an image.
    * @param tileY  the value of the y index of the tile in an image.
    * @return the image tile
    * If x,y is not 0,0, an error is logged.
    */
    public synchronized Raster getTile(int tileX, int tileY) {
        // A request for any other tile is logged, but the single full-image tile is still
        // returned.
        Trace.debug("Get tile request (" + tileX + "," + tileY + ")");

        if (tileX != 0 || tileY != 0) {
            Trace.error("Illegal tile requested from a PICImage.");
        }

        return computeTile(tileX, tileY);
    }

    /**
    * Queries a file to determine if it is a PIC file.  Checks the file's length
    * against the length calculated from the height and width values of the header.
    * @param theFile      the PIC image file.
    * @return true if the file appears to be valid, false otherwise.
    */
    public static boolean isPICFormat(String theFile) {
        return isPICFormat(new File(theFile));
    }

    /**
    * Queries a file to determine if it is a PIC file.  Checks the file's length
    * against the length calculated from the height and width values of the header.
    * @param theFile	the PIC image file.
    * @return true if the file appears to be valid, false otherwise.
    */
    public static boolean isPICFormat(File theFile) {
	    // A file is accepted only if construction succeeds and its length is exactly height*width
	    // + 8, e.g. 100 by 200 needs 20008 bytes. Any IOException gives false.
	    boolean	result = false;
	    long	fileLen = theFile.length();

	    RandomAccessFile inputFile = null;
	    try {
	        inputFile = new RandomAccessFile(theFile, "r");
	        PICImage thePICFile = new PICImage(inputFile);

            thePICFile.readImageHeader(inputFile);
            
	        if (fileLen == thePICFile.height * thePICFile.width + 8) {
                result = true;
            }
	    }
	    catch (IOException e) {
	        Trace.warning("Error reading file: " + theFile);
	    }
	    finally {
	        if (inputFile != null) {
	            try {
	                inputFile.close();
	            }
	            catch (IOException e) {
	                Trace.warning("Error closing file: " + theFile);
	            }
	        }
	    }

	    return result;
    }

    /**
    * Reads the PIC header information, which consists of the file's height
    * and width in pixels respectively.
    * @param theFile	the PIC image file.
    */
    private void readImageHeader(RandomAccessFile theFile) {
	    // Seeks to 0 first, so the header can be re-read at any time. Layout: big-endian int
	    // height, then int width. If a read fails, the error is only logged and a field that was
	    // not read keeps its old value.
	    try {
	        theFile.seek(0);
	        height = theFile.readInt();
	        width = theFile.readInt();
	    }
	    catch (IOException e) {
	        Trace.error(e, "I/O error parsing PIC header ");
	    }
    }

    /**
    * Creates a local Raster for tile (0,0) of the image.
    * @return a Raster whose backing data is an array of bytes.
    */
    private Raster computeTile(int tileX, int tileY) {
	    Trace.debug("Compute tile request.");

	    // The file is read once and then closed, so every later call must be answered from this
	    // cache.
	    if (theTile != null) return theTile;

	    // Origin and tile grid are fixed at 0,0, so tile (0,0) starts at pixel (0,0).
	    minX = minY = 0;
	    tileGridXOffset = tileGridYOffset = 0;
	    Point pt = new Point(tileXToX(tileX), tileYToY(tileY));
	    theTile = Raster.createWritableRaster(sampleModel, pt);

	    theTile.getBounds();

	    // Read in the pel data.
	    try {
	        input.seek(0);
	        FileChannel chan = input.getChannel();
	        // The mapping skips the 8-byte header. The constructor ensures it holds at least
	        // width*height bytes.
	        MappedByteBuffer tileData =
        		chan.map(FileChannel.MapMode.READ_ONLY, 8, input.length() - 8);
	        readImagePixels(theTile, tileData);
	    }
	    catch (IOException e) {
		    // The raster is already cached, so this call and later ones return it with whatever
		    // data was copied before the failure.
		    Trace.error(e, "Error occured while processing PIC file.");
	    }
	    finally {
	        try {
	            input.close();
	        }
	        catch (IOException e) {
	            Trace.error(e, "Error closing PIC file.");
	        }
	    }

	    return theTile;
    }

    /**
    * Reads the pel data of the PIC image.
    * @param tile       the tile to write to.
    * @param tileData   the raw pel data from the PIC file to read.
    */
    private void readImagePixels(WritableRaster tile, MappedByteBuffer tileData) {
        // Writes straight into the raster's backing array of width*height bytes.
        byte[] dataArray = ((DataBufferByte)tile.getDataBuffer()).getData();

	    // Copies exactly the array length; any bytes past width*height in the file are ignored.
	    tileData.get(dataArray);

	    // Capacity counts all mapped bytes, which can exceed the pixel count.
	    Trace.debug("Read " + tileData.capacity() + " image pixels.");
    }

    /**
    * Main method, used for testing the class only.
    */
    public static void main(String[] args)
    {
	    PlanarImage img = null;

	    // Remove the default bmp codec because it will get called by default
	    ImageCodec.unregisterCodec("bmp");

	    // Add the custom PIC codec.
	    ImageCodec.registerCodec(new PICImageCodec());

	    try {
	        // The decode param opens its own file by name; PICImage reads its pixels from that
	        // file.
	        img = (PlanarImage) JAI.create("fileload", args[0],
					       new PICImageDecodeParam(args[0]));

	        int iWidth = img.getWidth();
	        int iHeight = img.getHeight();
    	    
	        Trace.debug("PIC image: " + img + " width: " + iWidth + " height: " + iHeight);
    	
	        // Tests DisplayJAI method of viewing image.
	        DisplayJAI dj = new DisplayJAI(img);
	        JScrollPane scrollPane = new JScrollPane();
	        scrollPane.setViewportView(dj);
	        JFrame frame = new JFrame("PIC Image Test");
	        frame.getContentPane().add(scrollPane);
	        frame.setSize(640,480);
	        frame.setVisible(true);
	        
	        // Tests JAI filestore method of writing the image.
	        JAI.create("filestore", img, "test.pic", "pic", null);
	    }
	    catch (Exception e) {
	        Trace.error(e, "Could not load or view image.");
	    }
    }
}
