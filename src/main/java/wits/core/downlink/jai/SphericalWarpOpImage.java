package wits.core.downlink.jai;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;
import javax.vecmath.Point3d;
import javax.vecmath.Point4d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.Misc;
import wits.core.common.math.RasterIterator;
import wits.core.common.preferences.WITSPreferences;
import wits.core.downlink.content.JImageContent;

/**
 * A general content image warp op image source for use with
 * spherical projections.  This does the work by calling object
 * methods of the AzElCoordinateProjector for mapping between a point in
 * azimuth/elevation space (on the sphere surface) to a point on the 2D plane.
 */
class SphericalWarpOpImage extends OpImage {

  private final SphericalWarpDescriptor descriptor;

  /* Color table */
  private Color[] colors;
  /* Coordinate Projector */
  private AzElCoordinateProjector projection;
  /* Mask for each camera */
  private Polygon[] cameraMasks;
  private int numSources;
  private ArrayList sourceImageContents; 
  private ArrayList sourceImageCenterProjections; 

  private double sphereRadius;
  private Point3d sphereCenter;
  
  public SphericalWarpOpImage(SphericalWarpDescriptor descriptor, Vector sources,
                              ImageLayout layout, AzElCoordinateProjector projection, 
                              ArrayList sourceContents, Hashtable configuration,
                              boolean cobbleSources) {
    super(sources, layout, configuration, cobbleSources);

    this.projection = projection;
    this.descriptor = descriptor;
    this.sphereCenter = projection.getSphereCenter();
    this.sphereRadius = projection.getSphereRadius();
    this.sourceImageContents = sourceContents;
    // Field initializers run before this body, so the showMasks default of true never survives
    // construction. The value is false unless the preference below is found.
    this.showMasks = false;

    // A missing preference throws NoSuchElementException, which is ignored, leaving masks off.
    try {
    	// whether to show the masks
      showMasks = WITSPreferences.getPreferences().getBoolean("showMasks");
    } catch (NoSuchElementException ignore) { }

    // numSources counts the content entries and sizes the colour table. The loops use
    // sources.length instead.
    numSources = sourceContents.size();
    createColors(numSources);
  }

  protected void createColors(int numSources) {
    colors = new Color[numSources];
    for(int i=0; i<numSources; i++) {
      // Hues are evenly spaced around the colour wheel. For example, four sources get hues 0,
      // 0.25, 0.5 and 0.75. Zero sources give an empty array.
      colors[i] = new Color(Color.HSBtoRGB(i/(float)numSources, 1f, 1f));
    }
  }

  /** returns the input's [pan.min,pan.max,tilt.min,tilt.max] bounds.
   *  But the last element in the array is a the "enclosing" bounds of all others */
  private static Point4d[] createCameraRects(ArrayList sourceImageContents) {
      int size = sourceImageContents.size();
      // This holds one slot per source plus a final enclosing entry. With an empty list, the array
      // holds only that enclosing entry, still at its starting values.
      Point4d[] rects = new Point4d[size+1];
      double minx= Double.MAX_VALUE;
      double miny= Double.MAX_VALUE;
      double maxx= Double.MIN_VALUE;
      double maxy= Double.MIN_VALUE;
      for(int i=0; i<size; i++) {
    	  JImageContent iis = (JImageContent) sourceImageContents.get(i);
          // Each entry stores x,y = pan min/max in 0..2π and z,w = tilt bounds. Tilt is negated,
          // so the minimum comes from the negated maximum tilt; isAzElInAWedge reads the fields in
          // this order.
          double tminx = Misc.convertTo0To2PI(iis.getCenterMinPanAngleLeft());
          double tmaxx = Misc.convertTo0To2PI(iis.getCenterMaxPanAngleLeft());
          double tminy = Misc.canonicalizeAngle(-iis.getMaxTiltAngleLeft());
          double tmaxy = Misc.canonicalizeAngle(-iis.getMinTiltAngleLeft());
          rects[i] = new Point4d(tminx,tmaxx,tminy,tmaxy);
          if(tminx < minx) minx = tminx;
          if(tminy < miny) miny = tminy;
          if(tmaxx > maxx) maxx = tmaxx;
          if(tmaxy > maxy) maxy = tmaxy;
      }
      rects[size] = new Point4d(minx,maxx,miny,maxy);
      return rects;
  }

  private Polygon createRectanglePolygon(int x0, int y0, int x1, int y1) {
    // Corners run (x0,y0), (x1,y0), (x1,y1), (x0,y1), so the edges trace the rectangle without
    // crossing.
    int[] xpoints = new int[] {x0, x1, x1, x0};
    int[] ypoints = new int[] {y0, y0, y1, y1};
    return new Polygon(xpoints, ypoints, 4);
  }

  /**
   * Returns the source rectangle needed to compute the given destination
   * rectangle: always the whole bounds of the indicated source image.
   *
   * @param destRect  The layout bounds of the destination.
   *
   * @param sourceIndex  The index of the source in this OpImage source Vector.
   */  
  public Rectangle mapDestRect(Rectangle destRect, int sourceIndex) {
    // Every destination area may need any pixel of the source
    return new Rectangle(getSourceImage(sourceIndex).getMinX(),
                         getSourceImage(sourceIndex).getMinY(),
                         getSourceImage(sourceIndex).getWidth(),
                         getSourceImage(sourceIndex).getHeight());
  }

  /**
   * Not supported by this image; always returns null.
   *
   * @param sourceRect The layout bounds of a source.
   *
   * @param sourceIndex  The index of the source in this OpImage source Vector.
   */
  public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex) {
    System.out.println("This method should never be called.");
    return null;
  }

  protected void computeRect(PlanarImage[] sources, WritableRaster dest, 
                             Rectangle destRect) {
    
	// Number of sources.
    int nbands = sources.length;
    // The tags hold the sources first and the destination last, which is why the destination uses
    // formatTags[nbands].
    RasterFormatTag[] formatTags = getFormatTags();
    
    // Initialize the destination RasterAccessor.
    RasterAccessor dst = 
      new RasterAccessor(dest, destRect, 
                         formatTags[nbands], getColorModel());

    // The origin of the destination raster.
    Point positionAt = new Point(dest.getMinX(), dest.getMinY());
            
    // Source RasterAccessors, created lazily by the loops.
    RasterAccessor srcs[] = new RasterAccessor[nbands];

    // Only byte and short destinations are filled. For other types an error line is printed, and
    // the copy-back below still runs on unchanged data.
    switch (dst.getDataType()) {
    case DataBuffer.TYPE_BYTE:
      byteLoop(sources, srcs, dst, positionAt, destRect);
      break;

    case DataBuffer.TYPE_USHORT:
    case DataBuffer.TYPE_SHORT:
      shortLoop(sources, srcs, dst, positionAt, destRect);
      break;

    case DataBuffer.TYPE_INT:
    case DataBuffer.TYPE_FLOAT:
    case DataBuffer.TYPE_DOUBLE:
    default:
      String name = getClass().getName();
      System.err.println(name + " does not implement computeRect for "+
                         "int/float/double data. : "+ dst.getDataType());
    }
    
    // Copy back the destination data if the data were copied and not stored directly.
    if(dst.isDataCopy()) {
      // Clamping must happen before the copy so that out-of-range values are not written to the
      // raster.
      dst.clampDataArrays();
      dst.copyDataToRaster();
    }
  }

  /**
   * The whole source bounds are fetched, as mapDestRect returns, because any destination pixel may
   * sample anywhere in the source.
   */
  private RasterAccessor getSource(int i, PlanarImage[] sources, Rectangle destRect) {
     // Retrieve format tags.
	  RasterFormatTag[] formatTags = getFormatTags();
  
	  // Get the currently required source area.
	  Rectangle srcRect = mapDestRect(destRect, i);
      // Create the new RasterAccessor.
	  return new RasterAccessor(sources[i].getData(srcRect),
	                            srcRect, formatTags[i], getSourceImage(i).getColorModel());
  }
  
  /** The inner loop for short data.  The AzElCoordinateProjector projection maintained in the
   *  class is consulted to find the source image for each destination pixel, and the nearest
   *  source value is copied into the destination. */
  private void shortLoop(PlanarImage[] sources, RasterAccessor[] srcs, 
            RasterAccessor dst,Point destOrigin, Rectangle destRect) {
	  try {
	    int dstWidth = dst.getWidth();
	    int dstHeight = dst.getHeight();
	    int dstBands = dst.getNumBands();

	    int numSources = sources.length;        // source count
	    short[][][] srcData = new short[numSources][][];  // data arrays for each source

	    // how to index into destination and source images
	    short[][] dstData = dst.getShortDataArrays();
	    int[] dstBandOffsets = dst.getBandOffsets();
	    int dstPixelStride = dst.getPixelStride();
	    int dstScanlineStride = dst.getScanlineStride();

	    // grab the first three bands (repeating the first band if there are fewer)
	    short dar0[] = dstData[0];
	    // With fewer than three destination bands, dar1 and dar2 alias dar0 and dbo1/dbo2 equal
	    // dbo0. The three writes then hit the same sample, and the last one (o2) is what remains.
	    short dar1[] = dstData.length >= 2 ? dstData[1] : dstData[0];
	    short dar2[] = dstData.length >= 3 ? dstData[2] : dstData[0];

	    int dbo0 = dstBandOffsets[0];
	    int dbo1 = dstBandOffsets.length >= 2 ? dstBandOffsets[1] : dstBandOffsets[0];
	    int dbo2 = dstBandOffsets.length >= 3 ? dstBandOffsets[2] : dstBandOffsets[0];

	    int dbdelta0 = dstBandOffsets[0];
	    int dbdelta1 = (dstBandOffsets.length >= 2 ? dstBandOffsets[1] : dstBandOffsets[0]);
	    int dbdelta2 = (dstBandOffsets.length >= 3 ? dstBandOffsets[2] : dstBandOffsets[0]);

	    // for the equivalent functionality for the source images
	    int[] spixelStride = new int[numSources];
	    int[] sscanlineStride = new int[numSources];

	    Point3d destPoint = new Point3d();
	    Vector3d azel = new Vector3d();
	    Point2D.Double icParams = new Point2D.Double();

	    RasterIterator.IterationFunctor outerloop = new RasterIterator.IterationFunctor() {
	        private Point2D.Double iterDest = new Point2D.Double();  // screen/destination pixel
	        private Point2D.Double iterAzEl = new Point2D.Double();  // reused per iteration

	        public void computeAt(int ovx, int ovy) {
	          int samplei=0;
	          int samplej=0;
	          int samplek=0;
	          short o0 = 0;
	          short o1 = 0;
	          short o2 = 0;

	          // ovx/ovy are raster coordinates, and the band arrays are indexed from the tile
	          // origin. For example, with origin (256,0), pixel (258,1), dbo0=0, pixel stride 3
	          // and scanline stride 300, the index is 300 + 6 = 306.
	          int vx = ovx - destOrigin.x;
	          int vy = ovy - destOrigin.y;

	          // index of this pixel in each destination band
	          int dbvo0 = dbo0 + (vy*dstScanlineStride) + (vx*dstPixelStride);
	          int dbvo1 = dbo1 + (vy*dstScanlineStride) + (vx*dstPixelStride);
	          int dbvo2 = dbo2 + (vy*dstScanlineStride) + (vx*dstPixelStride);

	          iterDest.x = ovx;
	          iterDest.y = ovy;

	          projection.getAzElPoint(iterDest, iterAzEl);

	          double az = iterAzEl.x;
	          double el = iterAzEl.y;

	          // elevation out of range: leave the pixel untouched
	          if(el <- Math.PI/2)    { return; }
	          if(el > Math.PI/2)    { return; }

	          int camIndex = 0;
	          // which source image this direction falls on, and where on its image plane
	          int sourceIndex = projection.getImagePlanePoint(iterAzEl, icParams, destPoint);

	          // only sample if a source was found and the point lies within it
	          if ((sourceIndex > -1) && ((icParams.x >= 0.0) && (icParams.x <= (sources[sourceIndex].getWidth()-1)))	&& ((icParams.y >= 0.0) && (icParams.y <= (sources[sourceIndex].getHeight()-1)))) {
	            try {
	            // srcs is created fresh on every computeRect call, so each source's accessor is
	            // built at most once per tile, and only if some pixel actually lands on it.
	            if(srcs[sourceIndex] == null) {
	              srcs[sourceIndex] = getSource(sourceIndex, sources, destRect);
	              srcData[sourceIndex] = srcs[sourceIndex].getShortDataArrays();
	              spixelStride[sourceIndex] = srcs[sourceIndex].getPixelStride();
	              sscanlineStride[sourceIndex] = srcs[sourceIndex].getScanlineStride();
	            }
	                
	            // The (int) casts truncate rather than round. For example, x=10.7, y=3.2 with
	            // pixel stride 1 and scanline stride 640 gives 10 + 3*640 = 1930. Band offsets are
	            // added per band below.
	            int srcpv_offset = ((int) icParams.x)*spixelStride[sourceIndex] + ((int) icParams.y)*sscanlineStride[sourceIndex];

		            switch(sources[sourceIndex].getNumBands()) {
		            case 1:
			              samplei=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[0]; 	// get the luma
			              o0 = (srcData)[sourceIndex][0][samplei]; 
			              o1 = o0; 
			              o2 = o0;
			              break;
		            case 2:
			              samplei=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[0]; 	// get the luma
			              samplej=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[1]; 	// get the second band
			              o0 = (srcData)[sourceIndex][0][samplei];
			              o1 = (srcData)[sourceIndex][1][samplej];
			              o2 = o1;
			              break;
		            default:
			              samplei=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[0];								// get the first three bands
			              samplej=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[1];
			              samplek=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[2];
			              o0 = (srcData)[sourceIndex][0][samplei];
			              o1 = (srcData)[sourceIndex][1][samplej];
			              o2 = (srcData)[sourceIndex][2][samplek];
		            } // end switch image type
	            } catch (ArrayIndexOutOfBoundsException oob) {
	              System.err.println("index out of bounds (length=" + srcData[0].length + ")");
	            }
	          }

	          // clamp to the 12-bit range
	          if (o0 > 4095) o0 = (short)4095;
	          if (o1 > 4095) o1 = (short)4095;
	          if (o2 > 4095) o2 = (short)4095;

	          dar0[dbvo0] = o0;
	          dar1[dbvo1] = o1;
	          dar2[dbvo2] = o2;  
 
	        }// computeAt
	    };  // IterationFunctor

	    // Width and height are one less than the pixel counts. For example, a 256×128 tile at
	    // (0,0) spans to (255,127).
	    Rectangle2D.Double raw_destRect =
	    	new Rectangle2D.Double(destOrigin.x,destOrigin.y,dstWidth-1,dstHeight-1);
	    projection.getMasks(); 

	    Point2D.Double[] icptemp = null;
	    
	    // iterate over the entire destination, computing each pixel with the functor
	    RasterIterator rastertIterator = new RasterIterator(raw_destRect);
	    
	    rastertIterator.iterate(outerloop);

	    // This runs after the warp pass, so the tint is applied over the warped pixels. It is
	    // applied only when masks are enabled and the projection wraps around.
	    if((showMasks)&&(projection.isWraparound())) { 
	    	rastertIterator.iterate(new RasterIterator.ShortTintFunctor(dst, destOrigin, (short)0x0000, (short)0x0190, (short)0x07D0, (short)0x0FFF));
	    }
	} catch ( Exception ex ) {   
		Trace.warning ( ex );
	}

  }   // short loop iteration
  
  /** The inner loop for byte data; works like shortLoop. */
  private void byteLoop(PlanarImage[] sources, RasterAccessor[] srcs, 
          RasterAccessor dst,Point destOrigin, Rectangle destRect) {

	  try {
		  int dstWidth = dst.getWidth();
		  int dstHeight = dst.getHeight();
		  int dstBands = dst.getNumBands();
 
		  int numSources = sources.length;        // source count
		  byte[][][] srcData = new byte[numSources][][];  // data arrays for each source

		  // how to index into destination and source images
		  byte[][] dstData = dst.getByteDataArrays();
		  int[] dstBandOffsets = dst.getBandOffsets();
		  int dstPixelStride = dst.getPixelStride();
		  int dstScanlineStride = dst.getScanlineStride();

		  // grab the first three bands (repeating the first band if there are fewer)
		  byte dar0[] = dstData[0];
		  byte dar1[] = dstData.length >= 2 ? dstData[1] : dstData[0];
		  byte dar2[] = dstData.length >= 3 ? dstData[2] : dstData[0];

		  int dbo0 = dstBandOffsets[0];
		  int dbo1 = dstBandOffsets.length >= 2 ? dstBandOffsets[1] : dstBandOffsets[0];
		  int dbo2 = dstBandOffsets.length >= 3 ? dstBandOffsets[2] : dstBandOffsets[0];

		  int dbdelta0 = dstBandOffsets[0];
		  int dbdelta1 = (dstBandOffsets.length >= 2 ? dstBandOffsets[1] : dstBandOffsets[0]);
		  int dbdelta2 = (dstBandOffsets.length >= 3 ? dstBandOffsets[2] : dstBandOffsets[0]);

		  // for the equivalent functionality for the source images
		  int[] spixelStride = new int[numSources];
		  int[] sscanlineStride = new int[numSources];

		  Point3d destPoint = new Point3d();
		  Vector3d azel = new Vector3d();
		  Point2D.Double icParams = new Point2D.Double();

		  RasterIterator.IterationFunctor outerloop = new RasterIterator.IterationFunctor() {
	        private Point2D.Double iterDest = new Point2D.Double();  // screen/destination pixel
	        private Point2D.Double iterAzEl = new Point2D.Double();  // reused per iteration

	        public void computeAt(int ovx, int ovy) {
	          int samplei=0;
	          int samplej=0;
	          int samplek=0;
	          byte o0 = 0;
	          byte o1 = 0;
	          byte o2 = 0;

	          int vx = ovx - destOrigin.x;
	          int vy = ovy - destOrigin.y;

	          // index of this pixel in each destination band
	          int dbvo0 = dbo0 + (vy*dstScanlineStride) + (vx*dstPixelStride);
	          int dbvo1 = dbo1 + (vy*dstScanlineStride) + (vx*dstPixelStride);
	          int dbvo2 = dbo2 + (vy*dstScanlineStride) + (vx*dstPixelStride);

	          iterDest.x = ovx;
	          iterDest.y = ovy;

	          projection.getAzElPoint(iterDest, iterAzEl);

	          double az = iterAzEl.x;
	          double el = iterAzEl.y;

	          // elevation out of range: leave the pixel untouched
	          if(el <- Math.PI/2)    { return; }
	          if(el > Math.PI/2)    { return; }

	          int camIndex = 0;
	          // which source image this direction falls on, and where on its image plane
	          int sourceIndex = projection.getImagePlanePoint(iterAzEl, icParams, destPoint);

	          // only sample if a source was found and the point lies within it
	          if ((sourceIndex > -1) && ((icParams.x >= 0.0) && (icParams.x <= (sources[sourceIndex].getWidth()-1)))	&& ((icParams.y >= 0.0) && (icParams.y <= (sources[sourceIndex].getHeight()-1)))) {
	            try {
	            if(srcs[sourceIndex] == null) {
	              srcs[sourceIndex] = getSource(sourceIndex, sources, destRect);
	              srcData[sourceIndex] = srcs[sourceIndex].getByteDataArrays();
	              spixelStride[sourceIndex] = srcs[sourceIndex].getPixelStride();
	              sscanlineStride[sourceIndex] = srcs[sourceIndex].getScanlineStride();
	            }
	                
	            // Same offset rule as shortLoop. Java bytes are signed, so samples above 127 are
	            // held as negative values, with their bits unchanged.
	            int srcpv_offset = ((int) icParams.x)*spixelStride[sourceIndex] + ((int) icParams.y)*sscanlineStride[sourceIndex];

		            switch(sources[sourceIndex].getNumBands()) {
		            case 1:
			              samplei=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[0]; 	// get the luma
			              o0 = (srcData)[sourceIndex][0][samplei]; 
			              o1 = o0; 
			              o2 = o0;
			              break;
		            case 2:
			              samplei=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[0]; 	// get the luma
			              samplej=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[1]; 	// get the second band
			              o0 = (srcData)[sourceIndex][0][samplei];
			              o1 = (srcData)[sourceIndex][1][samplej];
			              o2 = o1;
			              break;
		            default:
			              samplei=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[0];								// get the first three bands
			              samplej=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[1];
			              samplek=srcpv_offset+ (srcs[sourceIndex].getBandOffsets())[2];
			              o0 = (srcData)[sourceIndex][0][samplei];
			              o1 = (srcData)[sourceIndex][1][samplej];
			              o2 = (srcData)[sourceIndex][2][samplek];
		            } // end switch image type
	            } catch (ArrayIndexOutOfBoundsException oob) {
	              System.err.println("index out of bounds (length=" + srcData[0].length + ")");
	            }
	          }

	          if (o0 > 255) o0 = (byte)0xff;
	          if (o1 > 255) o1 = (byte)0xff;
	          if (o2 > 255) o2 = (byte)0xff;

	          // With fewer than three destination bands these writes share one sample, and o2 is
	          // what remains.
	          dar0[dbvo0] = o0;
	          dar1[dbvo1] = o1;
	          dar2[dbvo2] = o2;        
	        }// computeAt
		  };  // IterationFunctor

		  Rectangle2D.Double raw_destRect =
	     	new Rectangle2D.Double(destOrigin.x,destOrigin.y,dstWidth-1,dstHeight-1);
		  projection.getMasks(); 

		  Point2D.Double[] icptemp = null;
		    
		  // iterate over the entire destination, computing each pixel with the functor
		  RasterIterator rastertIterator = new RasterIterator(raw_destRect);
		    
		  rastertIterator.iterate(outerloop);

		  if ((showMasks) && (projection.isWraparound())) { 
			  // The tint pass again runs after the warp, with byte-range values.
			  rastertIterator.iterate(new RasterIterator.ByteTintFunctor(dst, destOrigin, (byte)0x00, (byte)0x40, (byte)0x80, (byte)0xFf));
		  }
	  } catch ( Exception ex ) {   
	    Trace.warning ( ex );
	  }

  }  	

  /** Returns the index of the first of the bounds (all but the last, enclosing one)
   *  that contains the given angles, or -1 if none does. */
  public static final int isAzElInAWedge(double elon, double edgedist,	Point4d[] bounds) {
    Point4d showAlls = bounds[bounds.length - 1];
    for (int i=0; i < bounds.length - 1; i++) {
    	Point4d boundsi = bounds[i];    	
    	if (Misc.isAngleBetween(elon, boundsi.x, boundsi.y) && 
    		Misc.isAngleBetween(edgedist, boundsi.z, boundsi.w)) { 
    		return i; 
    	}
    }
    return -1;
  }

  // flag for whether or not to show the masks in image
  private boolean showMasks = true; // value set in constructor
  private static final boolean showBlank = false;

}
