package wits.core.downlink.data.range;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.BoundingSphere;
import javax.vecmath.Point3d;

import wits.core.common.debug.Trace;

/**
 * The pathfinder range map format contains interleaved 
 * coordinates for each range point.
 * These are stored contiguously with x first, y second 
 * and z third, from upper left to bottom right.
 * <pre>
 * [IMAGE_HEIGHT] [IMAGE_WIDTH] [dataPoint] [dataPoint] ... [last_data_point]
 * </pre>
 * Each data point contains 3 coordinates (X, Y, Z), stored
 * on disk as either 2-byte short integers, 4-byte floats
 * or 8-byte (double precision) floats.
 */
public class RangeMapPathfinder extends RangeMap
{
	private static final String cvsid =
		"$Id: RangeMapPathfinder.java,v 1.27 2003/11/13 20:07:59 devuser Exp $";

	/**
	 * Byte length of an integer, number of bytes
	 * occupied to store the image height and width.
	 */
	public static final int INT_LEN = 4;

	/** Byte length of the header <pre>[IMAGE_HEIGHT] [IMAGE_WIDTH] [data]</pre> */
	public static final int HEADER_LEN = 2 * INT_LEN;
	/** Number of string argument parameters required for instantiation. */
	public static final int ARG_ARRAY_LENGTH = 1;
	/**
	 * Name of the range map format, without the Pathfinder
	 * specific info in parentheses.
	 */
	public static final String TYPE_NAME_BASE = "Pathfinder";

	/** Sentinel value for invalid double entries. */
	protected static final double NO_RANGE_SENTINEL_DOUBLE = Double.longBitsToDouble(0xC0F86A0000000000L);

	/** Sentinel value for invalid float entries. */
	protected static final float NO_RANGE_SENTINEL_FLOAT = -100000f;

	/** Sentinel value for short entries. */
	protected static final short NO_RANGE_SENTINEL_SHORT = Short.MIN_VALUE;

	/** Float exponent bits; all set means infinity or NaN, both invalid. */
	protected static final int EXPONENT_255 = 0x7F800000;

	/** Double exponent bits of the upper word; all set means infinity or NaN, both invalid. */
	protected static final long EXPONENT_2048 = 0x7FF00000;

	/** Scaling factor for converting between short and floating point values. */
	public static final float REDUCING_SCALE = 327.67f;

	protected int width;
	protected int height;

	/** Size of each image sample in bytes, either two, four or eight. */
	protected int sampleSize = -1;

	/** Type name, one of <i>Pathfinder (short)</i>, <i>Pathfinder (float)</i>
	 *  or <i>Pathfinder (double)</i>. */
	private final String typeName;

	/**
	 * Memory mapped range point data following the header.
	 */
	protected ByteBuffer rangeDataBuffer;

	/**
	 * Constructs a range map object from a Pathfinder XYZ range map,
	 * and inspects the data length to determine 
	 * the sample size (16-bit, 32-bit or 64-bit).
	 * @param args	A single element array consisting of the
	 * 				filename for an array of XYZ coordinates.
	 * @throws InvalidRangeMapFormatException whenever the file size of the array
	 * 											is not the expected size.
	 * @throws IOException if the file can't be opened.
	 */
	public RangeMapPathfinder( String[] args )
		throws InvalidRangeMapFormatException, IOException
	{
		// parseArg rejects any array whose length is not exactly one, so the file name must be the
		// only element.
		this( (File)parseArg( 0, args ) );
	}

	public String getRangeMapTypeName()
	{
		return typeName;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Returns the buffer holding the mapped range point data.
	 *
	 * @return range point data buffer.
	 */
	public ByteBuffer getRangeDataBuffer()
	{
		return rangeDataBuffer;
	}

	/**
	 * Returns number of bytes per coordinate in range point.
	 *
	 * @return Number of bytes per coordinate in range point.
	 */
	public int getSampleSize()
	{
		return sampleSize;
	}

	/**
	 * Create and populate a new file with the downsampled
	 * version of the original range map by the factor given.
	 * Each reduced point takes the coordinates of the upper-left
	 * point of its factor by factor block of the original map;
	 * if that point is invalid, the reduced point is set to the
	 * sentinel value.
	 *
	 * @param factor image length and width downsampling factor
	 * @param dstFile File to create for reduced range map.
	 * @return RangeMap object for reduced XYZ range map
	 * @throws IOException if the destination file can not
	 * 						be written to.
	 * @throws IndexOutOfBoundsException if a range point is set
	 * 									outside the bounds of the
	 * 									newly created reduced range map.
	 */
	public RangeMap reduce( int factor, File dstFile )
		throws IOException, IndexOutOfBoundsException
	{
		int
			srcX = 0,
			srcY = 0,
			rangePoints = 0;

		// Reduced sizes round down: a 1001 by 750 map with factor 2 gives 500 by 375. A factor of
		// 0 throws ArithmeticException here. A negative factor, or one larger than the width or
		// height, gives a non-positive size, which the constructor rejects with
		// IllegalArgumentException.
		RangeMapPathfinder rangeMap =
			new RangeMapPathfinder( width / factor,
									height / factor,
									this.sampleSize,
									dstFile );

		// Each put advances this buffer's position, so reduced points land in the order the loops
		// visit blocks. That order is row-major, matching the layout of the new file.
		ByteBuffer outBuffer = rangeMap.getRangeDataBuffer();

		double
			sum_x, sum_y, sum_z;

		int notZeroValues;
		double[] srcPoint = new double[3];

		// Only whole factor x factor blocks fit into the reduced map.
		for ( srcY = 0; srcY + factor <= height; srcY += factor )
		{
			// The test srcX + factor <= width yields exactly width / factor columns. For width
			// 1001 and factor 2, srcX runs 0, 2, ..., 998, which is 500 blocks, and the trailing
			// column is dropped.
			for ( srcX = 0; srcX + factor <= width; srcX += factor )
			{
				// Coordinates of the block's point and count of valid points read.
				sum_x = sum_y = sum_z = 0;
				notZeroValues = 0;

				// Each reader works on its own slice, so these reads never move rangeDataBuffer's
				// position.
				RangeMapReader srcReader = makeIndependentRangeMapReader();
				try
				{
					srcPoint = srcReader.getRangePoint( srcPoint, srcX, srcY );
					sum_x += srcPoint[0];
					sum_y += srcPoint[1];
					sum_z += srcPoint[2];
					notZeroValues++;
				}
				catch ( InvalidRangeException ire )
				{
					// Invalid point, so the reduced point gets the sentinel value.
				}

				// Point invalid/missing
				if ( notZeroValues == 0 )
				{
					// The new map was created with this.sampleSize, so output samples use the same
					// encoding as the source.
					if ( sampleSize == Float.SIZE/8 )
					{
						outBuffer.putFloat( NO_RANGE_SENTINEL_FLOAT );
						outBuffer.putFloat( NO_RANGE_SENTINEL_FLOAT );
						outBuffer.putFloat( NO_RANGE_SENTINEL_FLOAT );
					}
					else if ( sampleSize == Short.SIZE/8 )
					{
						outBuffer.putShort( NO_RANGE_SENTINEL_SHORT );
						outBuffer.putShort( NO_RANGE_SENTINEL_SHORT );
						outBuffer.putShort( NO_RANGE_SENTINEL_SHORT );
					}
					else
					{
						outBuffer.putDouble( NO_RANGE_SENTINEL_DOUBLE );
						outBuffer.putDouble( NO_RANGE_SENTINEL_DOUBLE );
						outBuffer.putDouble( NO_RANGE_SENTINEL_DOUBLE );
					}
				}
				// Valid data to store
				else
				{
					if ( sampleSize == Float.SIZE/8 )
					{
						outBuffer.putFloat( (float)sum_x );
						outBuffer.putFloat( (float)sum_y );
						outBuffer.putFloat( (float)sum_z );
					}
					else if ( sampleSize ==  Short.SIZE/8 )
					{
						// Short output is the metre value scaled back by REDUCING_SCALE, the
						// inverse of shortCoordinateToFloat.
						outBuffer.putShort( floatCoordinateToShort( (float)sum_x ));
						outBuffer.putShort( floatCoordinateToShort( (float)sum_y ));
						outBuffer.putShort( floatCoordinateToShort( (float)sum_z ));
					}
					else
					{
						outBuffer.putDouble( sum_x );
						outBuffer.putDouble( sum_y );
						outBuffer.putDouble( sum_z );
					}
				}
				rangePoints++;
			}
		}

		return rangeMap;
	}

	/**
	 * Iterate over each range point validating it, counting the invalid
	 * points by the reason for their invalidity.  This function also computes
	 * the bounding box and bounding sphere of the valid points.
	 *
	 * @return elapsed time in milliseconds, or -1 if the statistics
	 * were already collected.
	 * @throws IOException if a filesystem or buffer error occurs
	 */
	public long collectStats()
		throws IOException
	{
		// Statistics are computed once; later calls return -1 and keep the earlier results.
		if ( statsTaken )
			return -1;

		long start = System.currentTimeMillis();

		// Allocate reference variable for use with multiple data types.
		Buffer dataBuffer = null;
		// The slice gives this pass its own position, and positions in the typed view count
		// components, not bytes.
		if ( sampleSize ==  Float.SIZE/8 )
			dataBuffer = rangeDataBuffer.slice().asFloatBuffer();
		else if ( sampleSize == Short.SIZE/8 )
			dataBuffer = rangeDataBuffer.slice().asShortBuffer();
		else
			dataBuffer = rangeDataBuffer.slice().asDoubleBuffer();

		// Counters are reset so a pass starts from zero even if fields held older values.
		numInvalid = 0;
		invalidReasons.clear();

		// Type variables to hold current range point coordinates.
		float[] floatPoint = new float[3];
		short[] shortPoint = new short[3];
		double[] doublePoint = new double[3];

		// Current min/max coordinate values for the bounding box.
		double[] minPoint = new double[3];
		double[] maxPoint = new double[3];
		// Components of the current point, applied once the whole point is valid.
		double[] pointVal = new double[3];

		// Value of current point component when looping
		double val = 0;

		int points=0,
			invalidReason = 0;

		boolean firstValidPoint = true;
		
		int numPoints = getNumPoints();
		try
		{
pointsLoop:
			for ( points = 0; points < numPoints; points++ )
			{
				// Number of components read in before an invalid
				// component ruled the point invalid.
				int componentsProcessed = 0;

				for ( int coord = 0; coord < 3; coord++ )
				{
					componentsProcessed++;
					if ( sampleSize ==  Float.SIZE/8 )
						floatPoint[coord] = ((FloatBuffer)dataBuffer).get();
					else if ( sampleSize ==  Short.SIZE/8 )
						shortPoint[coord] = ((ShortBuffer)dataBuffer).get();
					else
						doublePoint[coord] = ((DoubleBuffer)dataBuffer).get();

					switch ( sampleSize )
					{
						case Short.SIZE/8:
							invalidReason = getRangeComponentInvalidReason( shortPoint[coord] );
							break;
						case Float.SIZE/8:
							invalidReason = getRangeComponentInvalidReason( floatPoint[coord] );
							break;
						case Double.SIZE/8:
							invalidReason = getRangeComponentInvalidReason( doublePoint[coord] );
							break;
						default:
							Trace.warning( "incorrect range map sample size!" );
							break;
					}

					// Any invalid component causes the point to be declared invalid.
					if ( invalidReason != InvalidRangeException.VALID )
					{
						numInvalid++;
						// Each map value is a one-element int array, so a count is raised in place
						// without putting the key again.
						int[] counter = (int[])invalidReasons.get( new Integer(
															invalidReason ) );

						if ( counter == null )
							invalidReasons.put(
									new Integer( invalidReason ),
									new int[]{1} );
						else
							counter[0]++;

						// Advance to next point, accounting for components not
						// yet read in.
						dataBuffer.position(
							dataBuffer.position() + ( 3 - componentsProcessed ) );
						// This skips the firstValidPoint update below, so an invalid point never
						// seeds the bounding box. Before the jump, the position was moved past the
						// unread components: if the second component is invalid,
						// componentsProcessed is 2 and one component is skipped.
						continue pointsLoop;
					}
					// Update coordinate minimums/maximums for bounding boxes.
					else
					{
						// Get current coordinate and widen if necessary.
						switch ( sampleSize )
						{
							case Short.SIZE/8:
								// Short samples are widened to metres so the bounding box has the
								// same units as float and double maps.
								val = shortCoordinateToFloat( shortPoint[coord] );
								break;
							case Float.SIZE/8:
								val = floatPoint[coord];
								break;
							case Double.SIZE/8:
								val = doublePoint[coord];
								break;
							default:
								Trace.warning( "Invalid range map sample size!" );
								break;
						}

						pointVal[coord] = val;
					}

				}// Loop: current range point

				// This line is reached only after all three components were valid, because an
				// invalid one continues the outer loop.
				for ( int coord = 0; coord < 3; coord++ )
				{
					val = pointVal[coord];
					// Use components from first valid point for minimum/maximums.
					if ( firstValidPoint )
					{
						// The first fully valid point seeds both minimum and maximum, so the
						// box never includes the zero the arrays start with.
						maxPoint[coord] = val;
						minPoint[coord] = val;
					}
					else
					{
						// Set to next minimum value if less than last minimum.
						if ( val < minPoint[coord] )
							minPoint[coord] = val;
						// Set to next maximum value if greater than last maximum.
						if ( val > maxPoint[coord] )
							maxPoint[coord] = val;
					}
				}
				firstValidPoint = false;

			}// Loop: ALL range points

		}
		catch ( BufferUnderflowException bue )
		{
			throw new IOException( "Buffer underflow" );
		}

		// Compute bounding box and sphere.
		boundingBox = new BoundingBox( new Point3d( minPoint ), new Point3d( maxPoint ));
		// If no point is valid, minPoint and maxPoint stay zero and the box collapses to the
		// origin.
		boundingSphere = new BoundingSphere( boundingBox );

		statsElapsedTimeMS = System.currentTimeMillis() - start;
		// The flag is set only after the box and sphere are built, so a pass that throws can be
		// retried.
		statsTaken = true;

		return statsElapsedTimeMS;
	}

	/**
	 * Create a reader with its own position in the range data.
	 *
	 * @return New RangeMapReader object, positioned at the upper-left range point.
	 */
	public RangeMapReader makeIndependentRangeMapReader()
	{
		// Each call yields a reader with its own position, so several readers can walk the map at
		// once.
		return new RangMapReaderPathfinder();
	}

	/**
	 * Nested subclass for reading range point data with its own
	 * buffer position.
	 */
	protected class RangMapReaderPathfinder
		extends RangeMapReader
	{
		protected Buffer independentRangeDataBuffer;

		/**
		 * Create a RangeMapReader object positioned at upper-left point of
		 * range map.
		 */
		public RangMapReaderPathfinder()
		{
			super();
			// A slice of rangeDataBuffer gives this reader its own position and limit. Positions
			// count components of the sample type, not bytes.
			if ( sampleSize ==  Float.SIZE/8 )
				independentRangeDataBuffer = rangeDataBuffer.slice().asFloatBuffer();
			else if ( sampleSize == Short.SIZE/8 )
				independentRangeDataBuffer = rangeDataBuffer.slice().asShortBuffer();
			else
				independentRangeDataBuffer = rangeDataBuffer.slice().asDoubleBuffer();
		}

		/**
		 * Move to specified range map point.
		 */
		public void seekToRangePoint( int x, int y )
			throws IOException
		{
			// Checking both indices keeps the computed position inside the buffer: the largest
			// allowed is (height * width - 1) * 3.
			if ( x < 0 || x >= width
					|| y < 0 || y >= height )
				throw new IllegalArgumentException(
					"At least one index is out of bounds." );

			try
			{
				// Points hold three components in row-major order. For width 640, point (2, 1)
				// starts at (640 + 2) * 3 = 1926.
				independentRangeDataBuffer.position(
					( ( y * width ) + x ) * 3 );
			}
			catch ( BufferUnderflowException bue )
			{
				throw new IOException( "Buffer underflow" );
			}
		}

		/**
		 * Test whether all components of the next range point are valid,
		 * then advance past the point or rewind to its start.
		 */
		public boolean isNextRangePointValid( boolean advance )
			throws IOException
		{
			// If the first component is invalid, componentsRead is 1; advancing then skips 2 more,
			// and rewinding moves back 1 to the point's start.
			int componentsRead = 0, coord = 0;

			if ( sampleSize ==  Float.SIZE/8 )
				for ( ; coord < 3; coord++ )
				{
					componentsRead++;
					if ( getRangeComponentInvalidReason(
						((FloatBuffer)independentRangeDataBuffer).get() ) !=
						InvalidRangeException.VALID )
						break;
				}
			else if ( sampleSize == Short.SIZE/8 )
				for ( ; coord < 3; coord++ )
				{
					componentsRead++;
					if ( getRangeComponentInvalidReason(
						((ShortBuffer)independentRangeDataBuffer).get() ) !=
						InvalidRangeException.VALID )
						break;
				}
			else
				for ( ; coord < 3; coord++ )
				{
					componentsRead++;
					if ( getRangeComponentInvalidReason(
						((DoubleBuffer)independentRangeDataBuffer).get() ) !=
						InvalidRangeException.VALID )
						break;
				}

			// Advance/rewind position for next iteration.
			if ( advance )
				independentRangeDataBuffer.position(
					independentRangeDataBuffer.position()
					+ ( 3 - componentsRead ) );
			else
				independentRangeDataBuffer.position(
					independentRangeDataBuffer.position() - componentsRead );

			// All components must be valid for point to be valid.
			return ( coord == 3 );
		}/* isNextRangePointValid() */

		/**
		 * Read the components of the next range point up to the first
		 * invalid one, then advance past the point or rewind to its start.
		 */
		public int getNextRangePointValidity( boolean advance )
			throws IOException
		{
			// componentsRead decides how far to advance or rewind, as in isNextRangePointValid.
			int coord = 0;
			int componentsRead = 0;
			int invalidReason = InvalidRangeException.VALID;

			if ( sampleSize ==  Float.SIZE/8 )
			{
				for ( ; coord < 3; coord++ )
				{
					componentsRead++;
					if ( ( invalidReason =
							getRangeComponentInvalidReason(
								((FloatBuffer)independentRangeDataBuffer).get())
							) != InvalidRangeException.VALID ) 
						break;
				}
			}
			else if ( sampleSize == Short.SIZE/8 )
			{
				for ( ; coord < 3; coord++ )
				{
					componentsRead++;
					if ( ( invalidReason =
							getRangeComponentInvalidReason(
								((ShortBuffer)independentRangeDataBuffer).get())
							) != InvalidRangeException.VALID ) 
						break;
				}
			}
			else
			{
				for ( ; coord < 3; coord++ )
				{
					componentsRead++;
					if ( ( invalidReason =
							getRangeComponentInvalidReason(
								((DoubleBuffer)independentRangeDataBuffer).get())
							) != InvalidRangeException.VALID ) 
						break;
				}
			}

			// Advance/rewind position for next iteration.
			if ( advance )
				independentRangeDataBuffer.position(
					independentRangeDataBuffer.position()
					+ ( 3 - componentsRead ) );
			else
				independentRangeDataBuffer.position(
					independentRangeDataBuffer.position() - componentsRead );

			// The invalid reason is reported; -1 means the point is valid.
			return invalidReason;
		}/* getNextRangePointValidity() */

		/**
		 * Copy next range point from current position to provided buffer.
		 * Unlike when reading into a <code>double</code> array, this method cannot
		 * exclude invalid points because it may add to the length of the float buffer.
		 * This would cause algorithms executing BufferOverflow or
		 * BufferUnderrun exceptions that used the buffer as a normal
		 * array to not know when they complete (or if they accidentally
		 * read more items than expected, and therefore misinterpret the
		 * data!)
		 * <p>
		 * As with the one-coordinate-a-time methods, this method does not
		 * test for validity.
		 *
		 * @throws IOException if buffer position is out of bounds.
		 */
		public void copyNextRangePoint( FloatBuffer dstPoint )
			throws IOException
		{
			try
			{
				// No validity test is made, so sentinels are copied as values. The short sentinel
				// becomes -32768 / 327.67, about -100.003.
				if ( sampleSize ==  Float.SIZE/8 )
					for ( int coord = 0; coord < 3; coord++ )
						dstPoint.put( ((FloatBuffer)independentRangeDataBuffer).get() );
				else if ( sampleSize == Short.SIZE/8 )
					for ( int coord = 0; coord < 3; coord++ )
						dstPoint.put( shortCoordinateToFloat(
										((ShortBuffer)independentRangeDataBuffer).get() ));
				else
					for ( int coord = 0; coord < 3; coord++ )
						dstPoint.put( (float) ((DoubleBuffer)independentRangeDataBuffer).get() );
			}
			catch ( BufferOverflowException boe )
			{
				throw new IOException( "Buffer overflow" );
			}
			catch ( BufferUnderflowException bue )
			{
				throw new IOException( "Buffer underflow" );
			}
		}

		/**
		 * Copy next range point from current position to provided buffer.
		 * Unlike when writing into a float buffer, this method cannot
		 * exclude invalid points because it may add to the length of the double buffer.
		 * This would cause algorithms executing BufferOverflow or
		 * BufferUnderrun exceptions that used the buffer as a normal
		 * array to not know when they complete (or if they accidentally
		 * read more items than expected, and therefore misinterpret the
		 * data!)
		 * <p>
		 * As with the one-coordinate-a-time methods, this does not test for
		 * validity.
		 *
		 * @throws IOException if buffer position is out of bounds.
		 */
		public void copyNextRangePoint( DoubleBuffer dstPoint )
			throws IOException
		{
			try
			{
				// Float and short samples widen to double without further loss. The short scaling
				// is still done in float.
				if ( sampleSize ==  Float.SIZE/8 )
					for ( int coord = 0; coord < 3; coord++ )
						dstPoint.put( ((FloatBuffer)independentRangeDataBuffer).get() );
				else if ( sampleSize == Short.SIZE/8 )
					for ( int coord = 0; coord < 3; coord++ )
						dstPoint.put( shortCoordinateToFloat(
										((ShortBuffer)independentRangeDataBuffer).get() ));
				else
					for ( int coord = 0; coord < 3; coord++ )
						dstPoint.put( ((DoubleBuffer)independentRangeDataBuffer).get() );
			}
			catch ( BufferOverflowException boe )
			{
				throw new IOException( "Buffer overflow" );
			}
			catch ( BufferUnderflowException bue )
			{
				throw new IOException( "Buffer underflow" );
			}
		}

		/**
		 * Return array with three elements that contain the coordinates
		 * of the next range point.
		 *
		 * @param dstPoint array to fill with the coordinates.
		 * @return dstPoint holding the coordinates of the range point.
		 * @exception InvalidRangeException if the current range point is invalid, i.e. empty.
		 * @exception IOException IOException if buffer position is out of bounds.
		 */
		public float[] getNextRangePoint( float[] dstPoint )
			throws IOException, InvalidRangeException
		{
			// This holds the last invalid component's exception. The loop continues so all three
			// components are consumed.
			InvalidRangeException bin = null;
			// Block invalid coordinates
			for ( int coord = 0; coord < 3; coord++ )
			{
				// Keep reading after an invalid component so that the
				// position reaches the end of the point and the next
				// point can be read.
				try
				{
					// Valid components are stored even when another component of the point turns
					// out invalid. An invalid component leaves its slot unchanged.
					dstPoint[coord] = getNextRangePointComponentFloat();
				}
				catch ( InvalidRangeException ire )
				{
					bin = ire;
				}
			}

			// At least one coordinate from the current point is invalid, so declare the
			// entire point is invalid.
			if ( bin != null )
				throw bin;

			return dstPoint;
		}/* getNextRangePoint() */

		/**
		 * Return array with three elements that contain the X, Y, and Z position
		 * values of the next range point.
		 *
		 * @param dstPoint array to fill with the coordinates.
		 * @return dstPoint holding the coordinates of the range point.
		 * @exception InvalidRangeException if the current range point is invalid, i.e. empty.
		 * @exception IOException IOException if buffer position is out of bounds.
		 */
		public double[] getNextRangePoint( double[] dstPoint )
			throws IOException, InvalidRangeException
		{
			InvalidRangeException bin = null;
			// Block invalid coordinates
			for ( int coord = 0; coord < 3; coord++ )
			{
				// Keep reading after an invalid component so that the
				// position reaches the end of the point and the next
				// point can be read.
				try
				{
					dstPoint[coord] = getNextRangePointComponentDouble();
				}
				catch ( InvalidRangeException ire )
				{
					bin = ire;
				}
			}

			// At least one coordinate from the current point is invalid, so declare the
			// entire point is invalid.
			if ( bin != null )
				throw bin;

			return dstPoint;
		}/* getNextRangePoint() */

		/**
		 * Get the next range point component and advance the position.
		 *
		 * @return value of current coordinate as double
		 * @exception InvalidRangeException if the component is invalid.
		 */
		public double getNextRangeAsDouble()
			throws IOException, InvalidRangeException
		{
			return getNextRangePointComponentDouble();
		}

		/**
		 * Get the next range point component and advance the position.
		 *
		 * @return value of current coordinate as float
		 * @exception InvalidRangeException if the component is invalid.
		 */
		public float getNextRangeAsFloat()
			throws IOException, InvalidRangeException
		{
			return getNextRangePointComponentFloat();
		}

		/**
		 * Get next range map point component value and advance
		 * position.  If the value is invalid, throw an
		 * InvalidRangeException after position is advanced.
		 *
		 * @return the current point's component
		 * @exception InvalidRangeException the component is invalid,
		 * carrying the invalid reason.
		 */
		protected float getNextRangePointComponentFloat()
			throws InvalidRangeException, IOException
		{
			float val = 0;
			try
			{
				// Double samples are narrowed to float here and may lose precision.
				if ( sampleSize ==  Float.SIZE/8 )
					val = checkRangeComponentValid( ((FloatBuffer) independentRangeDataBuffer).get() );
				else if ( sampleSize == Short.SIZE/8 )
					val = checkRangeComponentValid( ((ShortBuffer) independentRangeDataBuffer).get() );
				else
					val = (float)checkRangeComponentValid( ((DoubleBuffer) independentRangeDataBuffer).get() );
			}
			catch ( BufferUnderflowException bue )
			{
				throw new IOException( "Buffer underflow" );
			}

			return val;
		}/* getNextRangePointComponentFloat() */

		/**
		 * Get next range map point component value and advance
		 * position.  If the value is invalid, throw an
		 * InvalidRangeException after position is advanced, to
		 * ensure that the next coordinate is positioned correctly.
		 *
		 * @return the current point's component
		 * @exception InvalidRangeException the component is invalid,
		 * carrying the invalid reason.
		 */
		protected double getNextRangePointComponentDouble()
			throws InvalidRangeException, IOException
		{
			try
			{
				// Each branch reads exactly one component, so the position advances by one whether
				// or not the value is valid.
				if ( sampleSize ==  Float.SIZE/8 )
					return checkRangeComponentValid( ((FloatBuffer) independentRangeDataBuffer).get() );
				if ( sampleSize == Short.SIZE/8 )
					return checkRangeComponentValid( ((ShortBuffer) independentRangeDataBuffer).get() );
				return checkRangeComponentValid( ((DoubleBuffer) independentRangeDataBuffer).get() );
			}
			catch ( BufferUnderflowException bue )
			{
				throw new IOException( "Buffer underflow" );
			}
		}/* getNextRangePointComponentDouble() */

		/**
		 * Check if coordinate value is valid.
		 *
		 * @return the coordinate
		 * @exception InvalidRangeException if the current coordinate
		 * is invalid, carrying the invalid reason.
		 */
		protected float checkRangeComponentValid( float val )
			throws InvalidRangeException
		{
			int invalidReason = getRangeComponentInvalidReason( val );
			if ( invalidReason != InvalidRangeException.VALID )
				throw new InvalidRangeException( invalidReason );
			return val;
		}

		/**
		 * Check if coordinate value is valid and return value or
		 * throw exception.
		 *
		 * @return the coordinate converted to a float
		 * @exception InvalidRangeException if the current coordinate
		 * is invalid, carrying the invalid reason.
		 */
		protected float checkRangeComponentValid( short val )
			throws InvalidRangeException
		{
			int invalidReason = getRangeComponentInvalidReason( val );
			if ( invalidReason != InvalidRangeException.VALID )
				throw new InvalidRangeException( invalidReason );
			// Validity is tested on the raw short before scaling, because the sentinel is defined
			// in the stored units.
			return shortCoordinateToFloat( val );
		}

		/**
		 * Check if coordinate value is valid and return value or
		 * throw exception.
		 *
		 * @return the coordinate
		 * @exception InvalidRangeException if the current coordinate
		 * is invalid, carrying the invalid reason.
		 */
		protected double checkRangeComponentValid( double val )
			throws InvalidRangeException
		{
			int invalidReason = getRangeComponentInvalidReason( val );
			if ( invalidReason != InvalidRangeException.VALID )
				throw new InvalidRangeException( invalidReason );
			return val;
		}

	}/* class RangMapReaderPathfinder */

	/**
	 * Retrieve and parse the specified command line argument.
	 *
	 * @param argNum	Index of the argument to parse.
	 * @param args 		Parameter strings passed to constructor.
	 * @return			File object for the range data.
	 * @throws IllegalArgumentException if the argument count or index is wrong.
	 */
	protected static Object parseArg( int argNum, String[] args )
	{
		// Exactly one argument is accepted, whatever argNum is requested.
		if ( args.length != ARG_ARRAY_LENGTH )
			throw new IllegalArgumentException(
				"Arguments expected: <filename>" );

		// Only one argument, the filename.
		switch ( argNum )
		{
			// Index 0 is the only argument; any other index falls through to the throw below.
			case 0:
				return new File( args[ argNum ] );
		}

		throw new IllegalArgumentException();
	}

	/**
	 * Creates a new range map file of the given dimensions and sample
	 * size, writes its header and maps its data area for writing.
	 * @param width image width in range points.
	 * @param height image height in range points.
	 * @param sampleSize the size in bytes of each coordinate, 2, 4 or 8.
	 * @param rangeCoordinates3D file to create for the range map.
	 * @throws IOException if the file can't be opened.
	 */
	public RangeMapPathfinder( int width, int height, int sampleSize, File rangeCoordinates3D )
		throws IOException
	{
		// Zero or negative sizes are rejected before any file is created.
		if ( width <= 0 )
			throw new IllegalArgumentException(
				"width must be positive integer." );
		if ( height <= 0 )
			throw new IllegalArgumentException(
				"height must be positive integer." );
		if ( sampleSize != Short.SIZE/8
				&& sampleSize != Float.SIZE/8
				&& sampleSize != Double.SIZE/8)
			throw new IllegalArgumentException(
				"sampleSize must be either " + Float.SIZE/8 + " or " + Double.SIZE/8 + "." );

		this.width = width;
		this.height = height;

		this.sampleSize = sampleSize;

		// Data bytes exclude the header. For 640 by 480 floats this is 4 * 3 * 480 * 640 =
		// 3,686,400, giving a file of 3,686,408 bytes.
		final int requiredFileSize = sampleSize * 3 * height * width;
		
		switch (sampleSize)
		{
			case Short.SIZE/8:
				typeName = TYPE_NAME_BASE + " (short)";
				break;
			case Float.SIZE/8:
				typeName = TYPE_NAME_BASE + " (float)";
				break;
			case Double.SIZE/8:
				typeName = TYPE_NAME_BASE + " (double)";
				break;
			default:
				typeName = TYPE_NAME_BASE;
		}

		// Open and map file.
		RandomAccessFile data =
			new RandomAccessFile( rangeCoordinates3D, "rw" );
		data.setLength( 0 );

		// Create rangeMap image length and width header.
		data.writeInt( height );
		// writeInt stores big-endian, height first. This matches readInt and the default
		// big-endian order of a newly mapped buffer.
		data.writeInt( width );
		data.seek( 0 );

		try
		{
			// Mapping past the end of the file extends it to HEADER_LEN + requiredFileSize bytes,
			// so the data area exists before any put.
			rangeDataBuffer =
				data.getChannel().map( FileChannel.MapMode.READ_WRITE,
											RangeMapPathfinder.HEADER_LEN,
											requiredFileSize );
		}
		finally
		{
			// The mapped buffer stays valid after the file is closed.
			data.close();
		}
	}

	/**
	 * Reads and validates a range map represented
	 * as a single file.
	 * <p>
	 * The file can hold short, single or double precision
	 * coordinates, inferred from the file length.
	 *
	 * @param rangePoints	Range map file.
	 *
	 * @throws InvalidRangeMapFormatException if the file does not have a valid size
	 * 										for short, single or double precision coordinates.
	 * @throws IOException if the file can't be read.
	 */
	public RangeMapPathfinder( File rangePoints )
		throws InvalidRangeMapFormatException, IOException
	{
		// Open and map file.
		RandomAccessFile data = new RandomAccessFile( rangePoints, "r" );
		try
		{
			// Height precedes width in the header, the order the writing constructor uses.
			height = data.readInt();
			width = data.readInt();

			if ( width < 0 || height < 0 )
				throw new InvalidRangeMapFormatException(
					"Pathfinder XYZ range file with negative width or height." );

			// Limiting the length to Integer.MAX_VALUE keeps the int cast below exact.
			if ( data.length() > Integer.MAX_VALUE )
				throw new InvalidRangeMapFormatException(
					"Range map file is larger than maximum supported size (" + Integer.MAX_VALUE + ")." );

			// A file shorter than the header already failed in readInt with EOFException. Float is
			// tested first, so a zero width or height with an 8-byte file is read as float.
			int extent = (int)data.length() - HEADER_LEN;

			// Infer sample size from data length provided.
			if ( extent == (  width * height
										* 3
										* ( Float.SIZE/8 ) ))
				sampleSize = Float.SIZE/8;
			else if ( extent == (  width * height
										* 3
										* ( Double.SIZE/8 ) ))
				sampleSize = Double.SIZE/8;
			else if ( extent == (  width * height
										* 3
										* ( Short.SIZE/8 ) ))
				sampleSize = Short.SIZE/8;
			else
				throw new InvalidRangeMapFormatException(
					"Pathfinder XYZ file is not the correct size." );

			switch (sampleSize)
			{
				case Short.SIZE/8:
					typeName = TYPE_NAME_BASE + " (short)";
					break;
				case Float.SIZE/8:
					typeName = TYPE_NAME_BASE + " (float)";
					break;
				case Double.SIZE/8:
					typeName = TYPE_NAME_BASE + " (double)";
					break;
				default:
					typeName = TYPE_NAME_BASE;
			}
			// Map starting at HEADER_LEN to skip image height and width.
			rangeDataBuffer =
				data.getChannel().map( FileChannel.MapMode.READ_ONLY,
											HEADER_LEN,
											extent );
		}
		finally
		{
			// The read-only mapping stays usable after close, but writes to it throw
			// ReadOnlyBufferException.
			data.close();
		}
	}

	/**
	 * Test a float range point component to see if it is a valid
	 * coordinate or a flag value.
     *
     * @param coordinate range map coordinate as a float
     * @return -1 if valid, 1 for the no-range sentinel,
     * 2 for infinity or NaN.
     */
	protected int getRangeComponentInvalidReason( float coordinate )
	{
		// Each overload applies only to its own sample size; the overload called follows the
		// static type of the argument.
		Trace.assertTrue( sampleSize == Float.SIZE/8 );
		// Infinity and not a number.
		if ( ( Float.floatToRawIntBits( coordinate ) & EXPONENT_255 ) == EXPONENT_255 )
			return InvalidRangeException.FP_INVALID;
		// Empty float range point data coordinates are equal verbatim.
		if ( coordinate == NO_RANGE_SENTINEL_FLOAT )
			return InvalidRangeException.SENTINEL;

		return InvalidRangeException.VALID;
	}

	/**
	 * Test specified range map point component, for sample size
	 * equivalent to a Java <code>short</code>.
	 * @param coordinate A 16-bit signed(!) short integer.
	 * @return -1 if valid, 1 for the no-range sentinel.
	 */
	protected int getRangeComponentInvalidReason( short coordinate )
	{
		Trace.assertTrue( sampleSize == Short.SIZE/8 );
		// Sentinel, invalid/no data value, is verbatim.
		if ( coordinate == NO_RANGE_SENTINEL_SHORT )
			return InvalidRangeException.SENTINEL;
		
		return InvalidRangeException.VALID;
	}

	/**
	 * Test a double range point component to see if it is a valid
	 * coordinate or a flag value.
	 *
	 * @param coordinate range map coordinate as a double
	 * @return -1 if valid, 1 for the no-range sentinel,
	 * 2 for infinity or NaN.
	 */
	protected int getRangeComponentInvalidReason( double coordinate )
	{
		Trace.assertTrue( sampleSize == Double.SIZE/8 );
		// EXPONENT_2048 must stay a long: in Java an int shifted by 32 is unchanged, so the mask
		// would miss the upper word. The shifted mask is 0x7FF0000000000000, all exponent bits of
		// a double.
		final long bitValue = Double.doubleToRawLongBits( coordinate );
		// Infinity and not a number; the exponent lies in the upper word.
		if ( ( bitValue & ( EXPONENT_2048 << 32 ) ) == ( EXPONENT_2048 << 32 ) )
			return InvalidRangeException.FP_INVALID;

		// Empty double range point data coordinates are equal verbatim.
		if ( coordinate == NO_RANGE_SENTINEL_DOUBLE )
			return InvalidRangeException.SENTINEL;

		return InvalidRangeException.VALID;
	}

	/**
	 * Return a short value used to store a scaled float coordinate.
	 * @param floatM	Position in real world coordinates
	 * @return short	position * REDUCING_SCALE
	 */
	public static short floatCoordinateToShort( float floatM )
	{
		// The product is rounded to the nearest integer: 1.5 m gives 491.505, stored as 492. Because 100 * 327.67
		// = 32767, only about -100 to 100 m fits. A result of -32768 equals
		// NO_RANGE_SENTINEL_SHORT.
		return (short)Math.round(floatM*RangeMapPathfinder.REDUCING_SCALE);
	}

	/**
	 * Convert a reduced precision short value to a
	 * full precision float.
	 * @param val reduced precision coordinate stored as a short
	 * @return corresponding full precision float value.
	 */
	public static float shortCoordinateToFloat( short val )
	{
		// This is the inverse of floatCoordinateToShort, so 32767 maps back to 100.0 m.
		return val / REDUCING_SCALE;
	}

}/* class RangeMapPathfinder */
