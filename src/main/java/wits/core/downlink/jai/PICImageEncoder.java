package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.jai.PlanarImage;

/**
 * Encoder for writing data to a stream in PIC format.
 */
public class PICImageEncoder implements ImageEncoder
{
    private static final String cvsid = "$Id: PICImageEncoder.java,v 1.1 2003/03/25 00:15:26 devuser Exp $";
    
    protected OutputStream output = null;
    protected ImageEncodeParam param = null;

    public PICImageEncoder(OutputStream output, ImageEncodeParam param) {
	    this.output = output;
	    this.param = param;
    }

    /**
     * Wraps the raster as a one-tile image so both overloads share the same encoding path.
     */
    public void encode(Raster ras, ColorModel cm) throws IOException  {
	    encode(new SingleTileRenderedImage(this, ras, cm));
    }

    public void encode(RenderedImage im) throws IOException {
        final int height = im.getHeight();
        final int width = im.getWidth();
        final int numPixels = width*height;

        // Start building the PIC format stream.
        DataOutputStream dos = new DataOutputStream(output);
        // Same layout PICImage reads: height then width as big-endian ints, then one byte per
        // pixel.
        dos.writeInt(height);
        dos.writeInt(width);

        // Grab the internal pel data of the source rendered image as int values.
        int[] idata = new int[numPixels];
        // One int per pixel from the first band, read from the image's own origin.
        im.getData().getSamples(im.getMinX(), im.getMinY(), width, height, 0, idata);

        // Convert the int pel data into byte data for PIC format.
        byte[] data = new byte[numPixels];
        for(int z = 0; z < numPixels; z++){
            // Keeps the low 8 bits, e.g. 255 is written as 0xFF and 300 as 0x2C.
            data[z] = (byte)idata[z];
        }

        // Write out all the pels at once.
        output.write(data, 0, numPixels);
        // Flushed but not closed; the caller owns the stream.
        output.flush();
    }

    public ImageEncodeParam getParam() {
	    return param;
    }

    public void setParam(ImageEncodeParam param) {
	    this.param = param;
    }

    public OutputStream getOutputStream() {
	    return output;
    }

    /**
     * Presents one raster as an image whose single tile is the whole raster, with the tile grid
     * anchored at the raster's origin.
     */
    protected static class SingleTileRenderedImage extends PlanarImage
    {
        Raster ras;

        public SingleTileRenderedImage(PICImageEncoder pmsie,
										  Raster ras,
										  ColorModel cm) {
	        this.ras = ras;
	        minX = ras.getMinX();
	        minY = ras.getMinY();

	        tileGridXOffset = minX;
	        tileGridYOffset = minY;

	        tileWidth = width = ras.getWidth();
	        tileHeight = height = ras.getHeight();
	        sampleModel = ras.getSampleModel();
	        colorModel = cm;
        }

        public Raster getTile(int tileX, int tileY) {
	        // Only tile (0,0) exists; other indices throw.
	        if(tileX != 0 || tileY != 0) {
                throw new IllegalArgumentException("tileX, tileY may not be 0.");
            }
	            return ras;
        }
    }
}
