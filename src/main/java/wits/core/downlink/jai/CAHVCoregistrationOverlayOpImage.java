/*
 * Builds a byte image in which each destination pixel is filled from one of several source images,
 * with the pixels matched through 3D geometry. For each pixel, byteLoop takes the XYZ point from
 * the destination's range map, or a point on the pixel's camera ray when range is treated as
 * infinite. It moves that point into the source's frame when the two frames differ, projects it
 * through the source camera model and reads the source pixel there. Sources are handled in list
 * order, and a pixel is written only while all three of its bands are still zero, so the first
 * source that supplies a value keeps it. Optional masking limits the visited pixels to a polygon
 * projected from the range map's bounding box.
 */
package wits.core.downlink.jai;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.media.j3d.BoundingBox;
import javax.media.j3d.Transform3D;
import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.common.math.ConvexPolyhedron;
import wits.core.common.math.MaskedRasterIterator;
import wits.core.common.math.RasterIterator;
import wits.core.common.preferences.UserPreferences;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.DefFrame;
import wits.core.downlink.content.JCAHVCameraModel;
import wits.core.downlink.content.JCameraModel;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.data.range.RangeMap;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/*
PROCEDURE

for each destination point
{
  determine the 3D point
  get the value for that point in the source image
  if 3D point is bounded by the source image
     put that value in the source image at the destination point
  else
     put black in the destination image at the destination point
}

*/

class CAHVCoregistrationOverlayOpImage extends OpImage
{
  /**
   * Supplies the range map, range reader and left camera model that give the 3D point for each
   * output pixel.
   */
  private JImageContent destImageContent;
  /**
   * Source image contents, index-aligned with the JAI sources; each entry is cast to
   * JImageContent.
   */
  private ArrayList jImageContents;
  /**
   * When this equals CameraFrameID.RIGHT, each source's right camera model is used; any other
   * value selects the left one.
   */
  private CameraFrameID srcCameraFrameID;

  public CAHVCoregistrationOverlayOpImage(Vector sources,
                                      ImageLayout layout,
                                      ArrayList jImageContents,
                                      JImageContent destImageContent,
                                      CameraFrameID id,
                                      java.util.Hashtable configuration,
                                      boolean cobbleSources,
                                      boolean useInterpolation)
  {
    // The frame lookups below need jImageContents to have one entry per JAI source, since byteLoop
    // indexes both by the same srcIdx.
    super(sources, layout, configuration, cobbleSources);
    this.jImageContents = jImageContents;
    this.destImageContent = destImageContent;
    this.srcCameraFrameID = id;
    this.useInterpolation = useInterpolation;

    // Frame of the destination image, compared with each source frame to decide whether points
    // must be transformed.
    destDefFrame = WDML.getDefFrame(destImageContent);

    int numSources = jImageContents.size();
    srcDefFrames = new DefFrame[ numSources];

    for (int i = 0; i < numSources; i++)
    {
      JImageContent jImageContent = (JImageContent) jImageContents.get(i);
      srcDefFrames[i] = WDML.getDefFrame( jImageContent );
    }


    // Only the lookup is made; a NoSuchElementException is swallowed so construction still
    // succeeds.
    try
    {
      WITSPreferences.getPreferences();
    }
    catch (NoSuchElementException ex)
    {
    }
  }

  /**
   * A destination pixel can project anywhere in a source, so every tile asks for the whole source;
   * destRect does not affect the result.
   */
  public Rectangle mapDestRect(Rectangle destRect, int sourceIndex)
  {
    return new Rectangle(0, 0, getSourceImage(sourceIndex).getWidth(),
                         getSourceImage(sourceIndex).getHeight());
  }

  /**
   * Any call throws, because a source area has no fixed footprint in the destination.
   */
  public Rectangle mapSourceRect(Rectangle sourceRect, int sourceIndex)
  {
    throw new IllegalArgumentException("This method should never be called.");
  }

  /**
   * Returns the outline, in destination image coordinates, of the range map's axis-aligned 3D box,
   * optionally clipped to the source camera's frustum planes; byteLoop skips the source when this
   * returns null.
   */
  protected Polygon computeCoregistrationMask(JImageContent destImageContent,
                                              JImageContent srcImageContent,
                                              JCameraModel destCameraModel,
                                              JCameraModel srcCameraModel,
                                              int destWidth, int destHeight)
    throws IOException
  {
    int xPoints[] = new int[4];
    int yPoints[] = new int[4];

    RangeMap rangeMap = destImageContent.getCorrespondingRangeMap();
    rangeMap.collectStats();

    BoundingBox bb = new BoundingBox();
    rangeMap.getBoundingBox(bb);

    Point3d lowerPoint = new Point3d();
    Point3d upperPoint = new Point3d();
    bb.getUpper(upperPoint);
    bb.getLower(lowerPoint);

    // The solid starts at the lower corner and spans upper minus lower on each axis; e.g. lower
    // (-2,-3,0) and upper (5,4,1) give extents 7, 7 and 1.
    ConvexPolyhedron solid = new ConvexPolyhedron(lowerPoint.x,
                                                  lowerPoint.y,
                                                  lowerPoint.z,
                                                  upperPoint.x - lowerPoint.x,
                                                  upperPoint.y - lowerPoint.y,
                                                  upperPoint.z - lowerPoint.z);

    // bound the destination camera frustrum with respect to the source frustrum

    destCameraModel.getFrustrumPlanes();
    // On by default, so only the part of the box that the source camera can see is projected.
    if (intersectWithFrustrum)
      solid.restrictToRegion( srcCameraModel.getFrustrumPlanes() );

    Trace.debug("CREATED SOLID...");

    // The projection may return null, which the caller treats as no overlap.
    Polygon mask = destCameraModel.projectPolyhedronIntoImagePlane( solid);

    if ( mask == null)
      Trace.debug("NULL POLY");
    else
      Trace.debug("NUM SIDES: " + mask.npoints);

    return mask;
  }

  /**
   * Builds accessors for all sources and the destination, refreshes the source frames, and fills
   * the tile only for byte data; the other types print a message to stderr and nothing is drawn.
   */
  protected void computeRect(PlanarImage[] sources, WritableRaster dest,
                             Rectangle destRect)
  {
    int numSources = sources.length;
    RasterFormatTag[] formatTags = getFormatTags();

    RasterAccessor[] srcAcc = new RasterAccessor[numSources];
    Rectangle[] srcRect = new Rectangle[numSources];

    // Create a RasterAccessor for each source.
    int i;
    for (i = 0; i < numSources; i++) 
    {
      // Each accessor covers the whole source, because of mapDestRect.
      srcRect[i] = mapDestRect( destRect, i);
      srcAcc[i] = new RasterAccessor( sources[i].getData( srcRect[i]),
                     srcRect[i], formatTags[i], getSourceImage( i).getColorModel());

      // now take care of source image defFrames
      JImageContent jImageContent = (JImageContent) jImageContents.get(i);
      // Frames are reloaded on every tile, so a frame change made after construction is picked up
      // here.
      srcDefFrames[i] = WDML.getDefFrame( jImageContent );
    }

    // Create a RasterAccessor for the destination.
    RasterAccessor dstAcc =
        new RasterAccessor( dest, destRect, formatTags[numSources],
                            getColorModel());

    // Pixels are visited in absolute image coordinates; this origin turns them into offsets within
    // the tile's raster.
    Point destOrigin = new Point( dest.getMinX(), dest.getMinY());
    switch( dstAcc.getDataType())
    {
      case DataBuffer.TYPE_BYTE:
        {
          byteLoop(sources, srcAcc, dstAcc, destOrigin);
        }
        break;
      case DataBuffer.TYPE_USHORT:
      case DataBuffer.TYPE_SHORT:
        {
          String name = getClass().getName();
          System.err.println(name + " does not implement " +
                             "computeRect for short data.");
        }
        break;
      default:
        {
          String name = getClass().getName();
          System.err.println(name + " does not implement " +
                             "computeRect for int/float/double data.");
        }
        break;
    }

    // When the accessor worked on a copy, the copy must be written back, or the tile would stay
    // unchanged.
    if(dstAcc.isDataCopy()) {
      dstAcc.clampDataArrays();
      dstAcc.copyDataToRaster();
    }
  }

  /**
   * For each source in turn, sets up band arrays and offsets, picks the source camera model,
   * optionally builds a mask, then runs a per-pixel functor over the tile; all sources share one
   * range reader and the destination correction transform.
   */
  private void byteLoop(PlanarImage[] sources,
                        RasterAccessor[] srcAcc,
                        RasterAccessor dstAcc,
                        Point originOfRaster)
  {
    int dwidth = dstAcc.getWidth();
    int dheight = dstAcc.getHeight();
    int dnumBands = dstAcc.getNumBands();
    RangeMap.RangeMapReader reader = destImageContent.getRangeMapReader();

    int srcCount = sources.length;
    JCameraModel destCameraModel = destImageContent.getLeftCameraModel();

    // get coordinate correction transform for destination image
    Transform3D destCorrectionTransform =
      WDML.getDataFrameCorrectionTransform( destImageContent );

    // Order matters: earlier sources claim pixels first, and later ones fill only what is still
    // zero.
    for (int srcIdx = 0; srcIdx < sources.length; srcIdx++)
    {
      // Set up the destination accessor
      byte[][] dstDataArrays = dstAcc.getByteDataArrays();
      int[] dstBandOffsets = dstAcc.getBandOffsets();
      int dstPixelStride = dstAcc.getPixelStride();
      int dstScanlineStride = dstAcc.getScanlineStride();

      byte[] dstData0 = dstDataArrays[0];
      // With fewer than three destination bands, band 0's array is used again, so a one-band image
      // is written three times in the same place.
      byte[] dstData1 = dstDataArrays.length >= 2 ?
                        dstDataArrays[1] : dstDataArrays[0];
      byte[] dstData2 = dstDataArrays.length >= 3 ?
                        dstDataArrays[2] : dstDataArrays[0];

      int d0OffsetInit = dstBandOffsets[0];
      int d1OffsetInit =
          dstBandOffsets.length >= 2 ? dstBandOffsets[1] : dstBandOffsets[0];
      int d2OffsetInit =
          dstBandOffsets.length >= 3 ? dstBandOffsets[2] : dstBandOffsets[0];

      int d0BandOffset = dstBandOffsets[0];
      int d1BandOffset = dstBandOffsets.length >= 2 ?
                         dstBandOffsets[1] : dstBandOffsets[0];
      int d2BandOffset = dstBandOffsets.length >= 3 ?
                         dstBandOffsets[2] : dstBandOffsets[0];

      // Set up the source accessor
      PlanarImage src = sources[srcIdx];
      RasterAccessor s = srcAcc[srcIdx];
      int snumBands = srcAcc[srcIdx].getNumBands();
      int swidth = sources[srcIdx].getWidth();
      int sheight = sources[srcIdx].getHeight();

      byte[][] src_data_n = s.getByteDataArrays();
      int[] src_bandOffsets_n = s.getBandOffsets();
      int src_pixelstride_n = s.getPixelStride();
      int src_scanlinestride_n = s.getScanlineStride();

      // src bands
      int s0Offset = s.getBandOffsets()[0];
      // Missing source bands default to offset 0; they are only read when snumBands shows that
      // they exist.
      int s1Offset =
          s.getBandOffsets().length >= 2 ? s.getBandOffsets()[1] : 0;
      int s2Offset =
          s.getBandOffsets().length >= 3 ? s.getBandOffsets()[2] : 0;

      // get objects we need for this source
      JImageContent jImageContent = (JImageContent) jImageContents.get(srcIdx);
      DefFrame oldDefFrame = srcDefFrames[srcIdx];
      // When the frames are equal, the point is used as is and no transform is made.
      boolean sameRoverLocation = oldDefFrame.equals(destDefFrame);

      JCameraModel srcCameraModel;

      // get model for the source image
      if (srcCameraFrameID.equals(CameraFrameID.RIGHT))
        srcCameraModel = jImageContent.getRightCameraModel();
      else
        srcCameraModel = jImageContent.getLeftCameraModel();

      Polygon coregistrationMask=null;

      // Masking is off by default, so normally every pixel of the tile is visited.
      if (useMasking)
      {
        // An IOException leaves the mask null, and the whole tile is iterated without it.
        try
        {
          // project onto the camera frustrum of source image
          coregistrationMask = computeCoregistrationMask( destImageContent,
                                                     jImageContent,
                                                     destCameraModel,
                                                     srcCameraModel,
                                                     dwidth, dheight);
          if (coregistrationMask == null)
          {
            Trace.debug("Mask null, skipping coregistration...");
            // No projected outline means this source cannot cover the destination, so the next
            // source is tried.
            continue;
          }
        }
        catch (IOException ioex)
        {
          // no good, dont use a mask, ...
          coregistrationMask=null;
        }
      }

      // When set, range validity is not checked, and without interpolation each 3D point comes
      // from the pixel's ray rather than the range map.
      boolean allRangeInfinity = UserPreferences.coregistrationRangeAtInfinity();

      // These scratch objects are reused for every pixel this functor visits.
      RasterIterator.IterationFunctor func = new RasterIterator.IterationFunctor() {
        Point3f p3f = new Point3f();
        Point3f inter3f = new Point3f();
        Point3f inf3f = new Point3f();
        Vector3d inf3d = new Vector3d();
        Point2D.Double p2d = new Point2D.Double();

        public void computeAt( int rx, int ry)
        {
          try
          {
            // dx and dy are tile-relative for buffer offsets, while rx and ry stay absolute for
            // range and camera lookups.
            int dx = rx - originOfRaster.x;
            int dy = ry - originOfRaster.y;
            double dxD = rx * 1.0;
            double dyD = ry * 1.0;
            // Example: band offset 2, dy 3, scanline stride 300, dx 4 and pixel stride 3 give 2 +
            // 900 + 12 = 914.
            int bb0 = d0BandOffset + dy*dstScanlineStride + dx*dstPixelStride;
            int bb1 = d1BandOffset + dy*dstScanlineStride + dx*dstPixelStride;
            int bb2 = d2BandOffset + dy*dstScanlineStride + dx*dstPixelStride;
            int d0Offset = bb0;
            int d1Offset = bb1;
            int d2Offset = bb2;
            // Pixels with no source hit keep these zeros.
            byte pd0 = 0, pd1 = 0, pd2 = 0;

            // if this point in bounded by the mesh, then put src data at the
            // position in dest
            if (allRangeInfinity || destImageContent.isRangePointValid(rx, ry, reader))
            {
              // find the xyz for the point in the destination image
              Point3f p3f2 = null;
              // Interpolation samples the range map at the pixel's double coordinates, with the
              // correction transform applied.
              if (useInterpolation)
              {
                p3f2 = destImageContent.getInterpolatedXYZ(
                   dxD, dyD, p3f, reader, destCorrectionTransform);
              }
              else
              {
                if (allRangeInfinity)
                {
                  // The fixed 1000.0 argument sets where along the destination pixel's ray the
                  // point is placed.
                  inf3d = ((JCAHVCameraModel)destCameraModel).project2Dto3D( rx, ry, 1000.0, inf3d);
                  inf3f.set( inf3d);
                  p3f2 = inf3f;
                }
                else
                  p3f2 = destImageContent.getXYZ(rx, ry, p3f, reader, destCorrectionTransform);
              }

              // if the rover has moved since the destination image captured,
              Point3f p3f3;
              if (!sameRoverLocation)
              {
                // With no 3D point, the functor returns and the destination pixel is not touched.
                if (p3f2 == null)
                   return; // dont do anything
                // transform the point to the source image coordinate frame
                oldDefFrame.transformToHere(p3f2, inter3f, destDefFrame);
                // inter3f is reused scratch, so p3f3 is valid only until the next pixel.
                p3f3 = inter3f;
              }
              else
              {
                // rover hasn't moved, coord frames are the same!
                if (p3f2 == null)
                   return; // dont do anything
                p3f3 = p3f2;
              }

              // ok, we have the point in coord frame of src image

              // project it the camera frustrum of source image
              // if the point is in front of the camera
              if ( !srcCameraModel.isPointInFrontOfCamera(p3f3.x, p3f3.y, p3f3.z))
                return;

              // p2d receives the source image coordinates of the point.
              srcCameraModel.project3Dto2D( p3f3.x, p3f3.y, p3f3.z, p2d);

              // see if the projected point is inside the source image
              if (!srcCameraModel.isPointInImage(p2d.x, p2d.y, p3f3))
                return;

              // Coordinates are truncated to whole pixels, so the accepted range is 0 to width-1;
              // e.g. p2d (10.7, 4.2) with pixel stride 3, scanline stride 300 and s0Offset 0 gives
              // r0 = 30 + 1200 = 1230.
              if (p2d.x >= 0 && p2d.x <= swidth-1 && p2d.y >= 0 && p2d.y <= sheight-1)
              {
                // finally .. we have a pixel value inside the source image
                int r0 = (int)p2d.x*src_pixelstride_n + (int)p2d.y*src_scanlinestride_n + s0Offset;
                int r1 = (int)p2d.x*src_pixelstride_n + (int)p2d.y*src_scanlinestride_n + s1Offset;
                int r2 = (int)p2d.x*src_pixelstride_n + (int)p2d.y*src_scanlinestride_n + s2Offset;

                try
                {
                    // get data from source image
                    switch (snumBands) {
                    // A gray source is copied into all three output bands.
                    case 1:
                      pd0 = src_data_n[0][r0];
                      pd1 = pd2 = pd0;
                      break;
                    // With two bands, the second is repeated into the third output band.
                    case 2:
                      pd0 = src_data_n[0][r0];
                      pd1 = src_data_n[1][r1];
                      pd2 = pd1;
                      break;
                    default:
                      pd0 = src_data_n[0][r0];
                      pd1 = src_data_n[1][r1];
                      pd2 = src_data_n[2][r2];
                    }
                } catch (ArrayIndexOutOfBoundsException ex)
                {
                  // The error is only logged; bands read before the failure keep their values, and
                  // the rest stay zero.
                  System.err.println("index: " + (r0 - s0Offset) + " out of bounds (length=" + src_data_n[0].length
                            + ")");
                }
              }

            } // end if for-each pixel in mapped region


            // only paint where the destination image has no data yet
            if (dstData0[d0Offset] == 0 && dstData1[d1Offset] == 0 && dstData2[d2Offset] == 0)
            {
              // A pixel that is zero in all three bands is open, so the first source with a
              // nonzero value claims it; a miss writes zeros, which leaves the pixel open.
              dstData0[d0Offset] = pd0;
              dstData1[d1Offset] = pd1;
              dstData2[d2Offset] = pd2;
            }
          }
          catch (IOException ioex) { Trace.error( ioex, "IOException in coregistration overlay"); }
        }
      };

      // create region for destination image to iterate over
      Rectangle2D.Double destBB = new Rectangle2D.Double(originOfRaster.x, originOfRaster.y, dwidth-1, dheight-1);
      // The masked iterator visits only pixels inside the polygon, clipped to the tile box.
      RasterIterator ri;
      if (useMasking && coregistrationMask != null)
      {
        Polygon pgs[] = { coregistrationMask};
        ri = new MaskedRasterIterator(pgs, destBB);
      }
      else
        ri = new RasterIterator( destBB);

      // iterate over pixels
      ri.iterate(func);

      // Debug aid, off by default: tints the masked area after the pixels are filled.
      if (showMasks && coregistrationMask != null)
      {
        System.out.println("COLORING MASKS");
        Polygon pols[] = {coregistrationMask};
        MaskedRasterIterator mri = new MaskedRasterIterator(pols, destBB);
        RasterIterator.IterationFunctor func2 = new RasterIterator.ByteTintFunctor( dstAcc, originOfRaster,
          (byte) 0, (byte) 0, (byte) 100, (byte) 255);
        mri.iterate( func2);
      }

    } // for-each source image
  } // byteLoop

    // config vars
  private boolean useMasking = false;
  /**
   * Enables the mask tint drawn after each source.
   */
  private boolean showMasks = false;
  /**
   * Set from the constructor; chooses interpolated range lookups over whole-pixel ones.
   */
  private boolean useInterpolation = false;
  /**
   * Enables clipping of the mask solid by the source frustum.
   */
  private boolean intersectWithFrustrum = true;

  // rover location info
  private DefFrame destDefFrame;
  /**
   * One frame per source, index-aligned with jImageContents and refreshed in computeRect.
   */
  private DefFrame srcDefFrames[];
}
