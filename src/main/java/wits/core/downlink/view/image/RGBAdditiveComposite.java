/*
 * Java2D Composite that is its own CompositeContext: compose adds each source pixel's four band
 * values to the matching destination input pixel and writes the sums to the output raster.
 */
package wits.core.downlink.view.image;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class RGBAdditiveComposite implements Composite, CompositeContext
{
    private static final String cvsid = "$Id: RGBAdditiveComposite.java,v 1.1 2001/11/27 19:29:03 devuser Exp $";


    public RGBAdditiveComposite()
    {
    }


    public CompositeContext createContext(ColorModel srcColorModel,
                                          ColorModel dstColorModel,
                                          RenderingHints hints)
    {
        return this;
    }



    /**
     * Assumes four bands per pixel and iterates over the source size, so dstIn and dstOut must be
     * at least as large. Sums are written as computed, with no clamping here.
     */
    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
        int w = src.getWidth();
        int h = src.getHeight();

        int[] inPixels = new int[4];
        int[] outPixels = new int[4];

        for (int x=0; x < w; x++)
        {
            for (int y=0; y < h; y++)
            {
                inPixels = src.getPixel(x, y, inPixels);
                outPixels = dstIn.getPixel(x,y,outPixels);

                for (int i=0; i < 4; i++)
                    outPixels[i] += inPixels[i];

                dstOut.setPixel(x, y, outPixels);
            }
        }
    }


    public void dispose()
    {
    }
}
