package wits.core.common.math;

import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.media.jai.RasterAccessor;

/** Implements a rectangular iterator through a raster.
* <DL><DT><B>Description:</B></DT><DD> 
* The RasterIterator class allows for clean iteration through a raster, without the need for repeat methods that have
* clumsy nested loops everywhere. It offers a simple way to iterate through a raster, passing the current coordinates to an
* iteration functor which then performs arbitrary computations on a per-pixel basis. RasterIterator
* provides a simple method, iterate(functor), which takes a RasterIterator.IterationFunctor object which is called at each unit
* per-pixel loop iteration to perform actual computations on the image at those coordinates.</DD><BR>
*/

public class RasterIterator
{
	private static final String cvsid = "$Id: RasterIterator.java,v 1.4 2003/10/02 21:39:25 jdoe Exp $";

	/** A rectangle2D which indicates the bounds of the iterator. */
	protected Rectangle2D bounds;
	
	/** Constructs a new RasterIterator with the specified bounds
	* @param bounds rectangle defining the bounds of the RasterIterator
	*/
	public RasterIterator(Rectangle2D bounds) {	this.bounds = bounds;	}
		
	/** An interface to implement to perform arbitrary operations in the iterate method. */
	public interface IterationFunctor
	{
		/** Implements a function, performed at a single iterator element
		* @param x the x-axis (horizontal) coordinate
		* @param y the y-axis (vertical) coordinate
		* @see RasterIterator#iterate
		*/
		public void computeAt(int x, int y);
	}

	/** Iterates horizontally over x for each row y, running the passed functor at each step. Both bounds edges are
	* inclusive. This method provides a convenient way to perform operations on an image.
	* @see RasterIterator
	* @param functor the RasterIterator.IterationFunctor to execute at each step
	*/
	public void iterate(IterationFunctor functor)
	{
		// The int casts truncate toward zero, and the far edge is x + width, not x + width - 1.
		// The loops below include both edges, so a 100 by 100 rectangle at 0,0 visits x and y from
		// 0 to 100.
		int minX = (int) bounds.getX();
		int maxX = (int) (bounds.getX() + bounds.getWidth());
		int minY = (int) bounds.getY();
		int maxY = (int) (bounds.getY() + bounds.getHeight());

		// Rows run in the outer loop, so the functor sees every x of one row before the next y. A
		// negative width or height leaves max below min and nothing is visited, while a zero width
		// still visits one column.
		for (int y = minY; y <= maxY; y++)
		{
			for (int x = minX; x <= maxX; x++)
			{
				functor.computeAt(x, y);
			}
		}
	}

	/** The test case for the RasterIterator class. */
	public static void main(String[] args)
	{
		System.out.println("TESTING COUNT FUNCTOR ON RASTERITERATOR");

		Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, 100, 100);
		// 10201 is 101 * 101, because both edges of the 0..100 range are inclusive.
		int expected = 10201;
        CountingFunctor functor = new CountingFunctor();
        new RasterIterator(bounds).iterate(functor);
        int count = functor.getCount();

		if (count == expected)
			System.out.println("Count worked");
		else
		{
			System.out.println("Count failed.");
			System.out.println("Predicted number: " + expected);
			System.out.println("Actual number: " + count);
		}
	}

	/** CountingFunctor is used to test the functionality provided by the RasterIterator.iterate method. It simply increases a
	* counter each time computeAt is called.
	* @see RasterIterator#main
	*/
	public static class CountingFunctor implements IterationFunctor
	{
		private int count;

		public CountingFunctor()
		{
			count = 0;
		}

		public void computeAt(int x, int y)		{	count++;	}
		public int getCount()			 		{	return count;	}
	}

	/** ByteTintFunctor is used to tint a byte image. */
	public static class ByteTintFunctor implements IterationFunctor
	{
		private RasterAccessor dest;
		private int count;
		private Point destOrigin;

		private byte redTint;
		private byte greenTint;
		private byte blueTint;

		private byte[] destData0;
		private byte[] destData1;
		private byte[] destData2;

		private int destBandOffset0;
		private int destBandOffset1;
		private int destBandOffset2;
		private int destPixelStride;
		private int destScanlineStride;

		private byte maxVal;

		public ByteTintFunctor(RasterAccessor dest, Point destOrigin, byte redTint, byte greenTint, byte blueTint,
							   byte maxVal)
		{
			count = 0;

			this.dest											= dest;
			this.destOrigin										= destOrigin;
			this.redTint										= redTint;
			this.greenTint										= greenTint;
			this.blueTint										= blueTint;
			this.maxVal											= maxVal;

			// Bands 0, 1 and 2 are read directly, so the accessor must hold at least three byte
			// bands.
			byte[][] byteDataArrays								= dest.getByteDataArrays();
			int[] bandOffsets									= dest.getBandOffsets();
			this.destPixelStride								= dest.getPixelStride();
			this.destScanlineStride								= dest.getScanlineStride();
			this.destBandOffset0								= bandOffsets[0];
			this.destBandOffset1								= bandOffsets[1];
			this.destBandOffset2								= bandOffsets[2];
			this.destData0										= byteDataArrays[0];
			this.destData1										= byteDataArrays[1];
			this.destData2										= byteDataArrays[2];
		}

		public void computeAt(int x, int y)
		{
			// Iterator coordinates are shifted so that destOrigin maps to pixel 0,0 of the
			// accessor data.
			int dx												= x - destOrigin.x;
			int dy												= y - destOrigin.y;

			int zero											= 0;
			// The sample index is bandOffset + dy * scanlineStride + dx * pixelStride. For
			// example, band offset 1, scanline stride 300, pixel stride 3, dx 2 and dy 1 give 1 +
			// 300 + 6 = 307.
			int offset0											= zero + destBandOffset0 + (dy * destScanlineStride)	+ (dx * destPixelStride);
			int offset1											= zero + destBandOffset1 + (dy * destScanlineStride)	+ (dx * destPixelStride);
			int offset2											= zero + destBandOffset2 + (dy * destScanlineStride)	+ (dx * destPixelStride);

			// Java bytes are signed, so += narrows the int sum back to a byte in -128..127. The
			// comparison with maxVal below also works on that signed value.
			destData0[offset0] += 								redTint;
			destData1[offset1] += 								greenTint;
			destData2[offset2] += 								blueTint;

			// Clamping runs only after all three tints are added, and it caps only from above.
			if (destData0[offset0] > maxVal)					destData0[offset0] = maxVal;
			if (destData1[offset1] > maxVal)					destData1[offset1] = maxVal;
			if (destData2[offset2] > maxVal)					destData2[offset2] = maxVal;
		}
	}

	/** ShortTintFunctor is used to tint a short image. */
	public static class ShortTintFunctor implements IterationFunctor
	{
		private RasterAccessor dest;
		private int count;
		private Point destOrigin;

		private short redTint;
		private short greenTint;
		private short blueTint;

		private short[] destData0;
		private short[] destData1;
		private short[] destData2;

		private int destBandOffset0;
		private int destBandOffset1;
		private int destBandOffset2;
		private int destPixelStride;
		private int destScanlineStride;

		private short maxVal;

		public ShortTintFunctor(RasterAccessor dest, Point destOrigin, short redTint, short greenTint, short blueTint,
                                short maxVal)
		{
			count = 0;

			this.dest											= dest;
			this.destOrigin										= destOrigin;
			this.redTint										= redTint;
			this.greenTint										= greenTint;
			this.blueTint										= blueTint;
			this.maxVal											= maxVal;

			short[][] shortDataArrays							= dest.getShortDataArrays();
			int[] bandOffsets									= dest.getBandOffsets();
			this.destPixelStride								= dest.getPixelStride();
			this.destScanlineStride								= dest.getScanlineStride();
			this.destBandOffset0								= bandOffsets[0];
			// With fewer than three bands, the missing ones fall back to band 0 and its data
			// array. With one band, all three tints land on the same sample before any clamp:
			// tints 10, 20 and 30 add 60 in total.
			this.destBandOffset1								= (bandOffsets.length > 1) ? bandOffsets[1] : bandOffsets[0];
			this.destBandOffset2								= (bandOffsets.length > 2) ? bandOffsets[2] : bandOffsets[0];
			this.destData0										= shortDataArrays[0];
			this.destData1										= (bandOffsets.length > 1) ? shortDataArrays[1] : shortDataArrays[0];
			this.destData2										= (bandOffsets.length > 2) ? shortDataArrays[2] : shortDataArrays[0];
		}

		public void computeAt(int x, int y)
		{
			int dx												= x - destOrigin.x;
			int dy												= y - destOrigin.y;

			int zero											= 0;
			int offset0											= zero + destBandOffset0 + (dy * destScanlineStride)	+ (dx * destPixelStride);
			int offset1											= zero + destBandOffset1 + (dy * destScanlineStride)	+ (dx * destPixelStride);
			int offset2											= zero + destBandOffset2 + (dy * destScanlineStride)	+ (dx * destPixelStride);

			destData0[offset0] +=								redTint;
			destData1[offset1] +=								greenTint;
			destData2[offset2] +=								blueTint;

			// The comparison is on signed shorts, so only values above maxVal in -32768..32767 are
			// capped.
			if (destData0[offset0] > maxVal)					destData0[offset0] = maxVal;
			if (destData1[offset1] > maxVal)					destData1[offset1] = maxVal;
			if (destData2[offset2] > maxVal)					destData2[offset2] = maxVal;
		}
	}
}
