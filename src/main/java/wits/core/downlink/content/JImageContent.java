/*
 * Wraps a WDML image content record with what the image, cube and 3D viewers use: dataset images
 * loaded through a shared file-load cache, texture and pixel positions mapped to range-map points
 * and normals, and pan and tilt extents derived from the left and right CAHV camera models. The
 * dataset mutators keep registeredImageKeys and imageFilenames in step with the inherited dataset
 * list and notify texture-version listeners after each change, so the terrain texture methods see
 * current versions. The camera-model mutators pass each new model through
 * foreignTransformCameraModel, and unmarshalDone runs that pass again and translates the
 * instrument name. Pan and tilt angles are computed on the first getter call and then cached.
 * Arithmetic images are built by turning an expression into postfix with one shared parser and
 * evaluating it on a stack of constants and JAI operations.
 */
package wits.core.downlink.content;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Transform3D;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedOp;
import javax.media.jai.TiledImage;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.Mission;
import wits.core.common.cache.Cache;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.cache.MathPool;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.content.Refreshable;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.gui.Images;
import wits.core.common.math.Interpolation;
import wits.core.common.math.Misc;
import wits.core.common.math.Ray;
import wits.core.common.math.Vectors;
import wits.core.common.parser.ParseException;
import wits.core.common.parser.PostfixConverter;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.view.gen.RenderedImageEquations;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.AbsoluteFile;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.gen.DBFile;
import wits.core.downlink.data.range.InterpolatedRangeMap;
import wits.core.downlink.data.range.InvalidNormalException;
import wits.core.downlink.data.range.InvalidRangeException;
import wits.core.downlink.data.range.PDSSurfaceNormalMap;
import wits.core.downlink.data.range.RangeMap;
import wits.core.downlink.data.range.RangeMapMER;
import wits.core.downlink.data.range.RangeMapPathfinder;
import wits.core.downlink.data.range.SimulatedRangeMap;
import wits.core.downlink.j3d.terrain.IntersectResult;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.j3d.terrain.TerrainTextureLoaderDelegate;
import wits.core.downlink.j3d.terrain.TextureResolution;
import wits.core.downlink.j3d.terrain.TextureVersionListener;
import wits.core.downlink.jai.ImageOp;
import wits.core.downlink.view.image.ImageView;
import wits.core.downlink.view.imagecube.ImageCubeView;
import wits.core.downlink.view.threed.ThreeDView;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.CameraModel;
import wits.core.downlink.wdml.gen.CameraVectorType;
import wits.core.downlink.wdml.gen.Dataset;
import wits.core.downlink.wdml.gen.ImageContent;
import wits.core.downlink.wdml.gen.types.CameraFrameID;

/**
 * Comparable orders contents by layer, then left pan, then left tilt. The object observes itself
 * from construction until unmarshalDone removes it, and as a TerrainTextureLoaderDelegate it
 * serves dataset images as terrain textures, using dataset image keys as version ids.
 */
public class JImageContent extends ImageContent
  implements Comparable, ContentObserver, TerrainTextureLoaderDelegate,
  Refreshable
{
  /**
   * When using PathFinder intersection point, <br>
   * warn if the distance between range pt from linear range map <br>
   * and the range pt from projecting the texture pt onto the <br>
   * terrain model exceeds this (meters+norm.)
   */
  public static final double INTERSECT_RANGE_MISMATCH_WARN_THRESH = 0.2;

  /**
   * Orientation codes for getImage(String, int) and getYSeries. AZIMUTH_ELEVATION keeps the image
   * as loaded; the two wavelength codes rebuild a multi-band image so that its source bands run
   * along the x axis of the new image.
   */
  public static final int AZIMUTH_ELEVATION = 0;
  public static final int WAVELENGTH_AZIMUTH = 1;
  public static final int WAVELENGTH_ELEVATION = 2;

  /**
   * View classes that can show image content; getCompatibleViewTypes hands out this unmodifiable
   * list itself.
   */
  public static final List IMAGE_VIEW_TYPES =
    Collections.unmodifiableList
    (Arrays.asList
     (new Class[]{ImageView.class, ImageCubeView.class,
                  ThreeDView.class}));
  /**
   * Range map type strings that setRangeMap builds readers for. Any other type string, including
   * null, is logged as an error and leaves rangeMapData as it was.
   */
  public static final List ALLOWED_RANGEMAP_TYPES =
    Collections.unmodifiableList
    (Arrays.asList
     (new String[]
       {
         "Pathfinder",
         "MER"
        }
       ));
  
  /**
   * Shared by all instances. loadImageFile calls it with the absolute path and 0, 0, while
   * getImage passes the content's nominal width and height as the two extra arguments.
   */
  protected static FileloadOpCache fileloadOpCache =
      new FileloadOpCache();

  /**
   * Maps each image key to the string form of the first data file of the dataset that registered
   * it; the dataset mutators add and remove entries together with registeredImageKeys.
   */
  protected LinkedHashMap  imageFilenames       = null;
  /**
   * Image keys in insertion order. Several datasets can share one key, so removeDataset and
   * setDataset call isImageKeyUsedElsewhere before dropping it. arithmeticExpressionImage rejects
   * dataset names that are not in this set.
   */
  protected LinkedHashSet  registeredImageKeys  = null;
  /**
   * Set by setRangeMap or synthesizeRangeMap. Null means no range data: getXYZ returns null and
   * getIntersectionPointRange reports hasRange false.
   */
  protected RangeMap       rangeMapData = null;
  /**
   * Built on demand from rangeMapData and the left camera. It is set to null whenever rangeMapData
   * is replaced, so the next request builds it again from the new map.
   */
  protected RangeMap       interpolatedRangeMapData = null;
  /**
   * When not null, normals come from this map instead of the range map reader, in both getNormal
   * and getIntersectionPointRange.
   */
  protected PDSSurfaceNormalMap surfaceNormalMap;

  /**
   * TextureVersionListeners that notifyVersionListeners calls after each dataset change.
   */
  protected EventListenerList versionListeners = null;
  
  /**
   * First sort key in compareTo. A higher layer sorts after a lower one, whatever the angles are.
   */
  protected int layer = 0;
  /**
   * True until computePanTiltAngles has run. Each angle getter checks it, so the angles are
   * computed at the first call only. No method of this class sets it back to true.
   */
  protected boolean computeAngles = true;
  /**
   * Left camera angles, in radians. The mid values come from the camera axis. Each delta is the
   * angle between two projected image positions, and each min and max is the mid value minus or
   * plus half of the matching delta.
   */
  protected double midPanAngleLeft = 0.0;
  protected double centerMinPanAngleLeft = 0.0;
  protected double centerMaxPanAngleLeft = 0.0;
  protected double centerDeltaPanAngleLeft = 0.0;
  protected double upperMinPanAngleLeft = 0.0;
  protected double upperMaxPanAngleLeft = 0.0;
  protected double upperDeltaPanAngleLeft = 0.0;
  protected double lowerMinPanAngleLeft = 0.0;
  protected double lowerMaxPanAngleLeft = 0.0;
  protected double lowerDeltaPanAngleLeft = 0.0;
  protected double midTiltAngleLeft = 0.0;
  protected double minTiltAngleLeft = 0.0;
  protected double maxTiltAngleLeft = 0.0;
  protected double deltaTiltAngleLeft = 0.0;
  /**
   * Right camera counterparts of the left fields. They are filled only when the right model is a
   * JCAHVCameraModel; otherwise they keep their previous values, which start at zero.
   */
  protected double midPanAngleRight = 0.0;
  protected double centerMinPanAngleRight = 0.0;
  protected double centerMaxPanAngleRight = 0.0;
  protected double centerDeltaPanAngleRight = 0.0;
  protected double upperMinPanAngleRight = 0.0;
  protected double upperMaxPanAngleRight = 0.0;
  protected double upperDeltaPanAngleRight = 0.0;
  protected double lowerMinPanAngleRight = 0.0;
  protected double lowerMaxPanAngleRight = 0.0;
  protected double lowerDeltaPanAngleRight = 0.0;
  protected double midTiltAngleRight = 0.0;
  protected double minTiltAngleRight = 0.0;
  protected double maxTiltAngleRight = 0.0;
  protected double deltaTiltAngleRight = 0.0;
  /**
   * Filled by getName from WDML.getName on first use.
   */
  protected String name = null;
  
  /**
   * Set once getCorrespondingTerrainContentJDBFile has looked for terrain.wdml, so the file system
   * is checked only once even when no terrain file is found.
   */
  private boolean terrainFileChecked = false;
  /**
   * The terrain WDML file found next to this content's file, or null when it does not exist.
   */
  private JDBFile correspondingTerrainJDBFile = null;

  /**
   * A cache of BufferedImages created from {@link Dataset}
   * objects.  This is used for implementing the texture loading
   * methods.
   */
  private static final BufferedImageCache BUFFERED_IMAGE_CACHE
    = new BufferedImageCache();
  /**
   * Read and written only through its accessors and the boolean constructor.
   */
  private boolean filesystemImage = false;

  /**
   * A single parser shared by every instance. arithmeticExpressionImage locks it around ReInit,
   * one_line and getPostfix, because each parse resets it and the postfix result is read back in a
   * separate call.
   */
  protected static PostfixConverter parser =
  new PostfixConverter(new StringReader(""));

  /**
   * Chains to the no-argument constructor first so that the collections and the self-observer
   * exist, then stores the flag.
   */
  public JImageContent(boolean filesystemImage)
  {
    this();
    this.filesystemImage = filesystemImage;
  }

  /**
   * Registers the object as its own content observer, which unmarshalDone undoes. It also creates
   * the key, filename and listener collections that every dataset mutator uses, so they exist
   * before any dataset is added.
   */
  public JImageContent(){
    super();

    addContentObserver(this);
    imageFilenames      = new LinkedHashMap();
    registeredImageKeys = new LinkedHashSet();
    versionListeners    = new EventListenerList();
    
  }

  /**
   * Fetches the decoded file from the shared cache with width and height 0, while getImage passes
   * the nominal size; a failed fetch is thrown to the caller.
   */
  public RenderedOp loadImageFile(String file) throws FetchFailedException {
 
    return (RenderedOp)fileloadOpCache.get(file,0,0);
  }

  /**
   * Looks for terrain.wdml next to this content, unmarshals it, and intersects the ray with the
   * terrain's low level of detail after moving the ray into the root frame. Returns null when
   * there is no terrain file, when the file is not terrain content, or when reading or
   * intersecting fails; failures are logged.
   */
  public IntersectionPoint intersectRayWithTerrain(DefFrame producingFrame,
                                                   Ray ray)
  {
    JDBFile rtcJDBFile = getCorrespondingTerrainContentJDBFile();
    if (rtcJDBFile == null)
      return null;

    JTerrainContent rtcObj = null;
    try
    {
      // A temporary observer is attached while the terrain content is read. It is removed again
      // after the intersection, on both the success path and the fetch-failure path.
      ContentObserverAdapter rootObserver = new ContentObserverAdapter();
      Content content
        = Content.getContent
          (rootObserver,
           rtcJDBFile,
           WDML.getWDMLMapping(),
           null);
      if (!(content instanceof JTerrainContent))
      {
        Trace.warning
          ("Error reading terrain content file " + rtcJDBFile
           + " (not a terrain content)");
        return null;
      }
      rtcObj = (JTerrainContent) content;

      try
      {
        // Intersection happens in root coordinates, so the ray is first moved by the producing
        // frame's local-to-root transform.
        Ray rayInRoot = ray.transform(producingFrame.getLocalToRoot());
        IntersectResult res =
          rtcObj.getTerrainLoader().intersectLowLOD(rayInRoot);
        rtcObj.removeContentObserver(rootObserver);
        return res.bestIntersectionPoint();
      }
      catch(FetchFailedException fe)
      {
        Trace.warning(fe, "Error intersecting ray with terrain");
        rtcObj.removeContentObserver(rootObserver);
        return null;
      }
    }
    catch (IOException ioe)
    {
      Trace.warning(ioe, "Error reading terrain content file "
                                          + rtcJDBFile);
      return null;
    }
    catch (MarshalException me)
    {
      Trace.warning(me, "Error reading terrain content file "
                                          + rtcJDBFile);
      return null;
    }
  }

  /**
   * Get the camera model for the named dataset.  Currently does
   * <b>very</b> primitive matching, against the initial prefix
   * of the given name.
   */ 
  public JCameraModel getCameraModelForDataset(String name)
  {
    if (name == null)
    {
      throw new IllegalArgumentException("null argument");
    }
    JCameraModel result = getLeftCameraModel();
    // Only a case-insensitive "right" prefix selects the right camera; every other name, including
    // "left..." or "mono...", gets the left model.
    if (name.toLowerCase().startsWith("right"))
    {
      result = getRightCameraModel();
    }
    return result;
  }

  /** 
   * Represents the object as seen from the image plane specified.   
   * 
   *
   * @param pt A <code>Point3d</code> As <code>Point3d</code> giving local 
   * (i.e. to the cameraModel) <code>Point3d</code>
   * @param imagePlane a <code>String</code> label to specify which plane
   * to use.
   * @return a <code>Point2D.Double</code> value, or null if the point
   * is not in front of the camera
   */
  public Point2D.Double backproject(Point3d pt, String imagePlane){
    if (pt == null || imagePlane == null){
      throw new IllegalArgumentException("null argument");
    }
    JCameraModel cameraModel = getCameraModelForDataset(imagePlane);
    // The lookup gives null when the content has no models, has more than two, or has a single
    // model and the right plane is asked for. Such planes, and points behind the camera, yield
    // null here instead of an exception.
    if(cameraModel == null){
      return null;
    }
    if (!cameraModel.isPointInFrontOfCamera(pt.x,pt.y,pt.z)){
    
      return null;
    } else {
    
      return cameraModel.project3Dto2D(pt.x,pt.y,pt.z);
    
    
    }
  }

    /**
   * Do the reads from the ImageContent and RangeMap.
   * @param pt The <code>IntersectionPoint</code> in question
   * @return The <code>IntersectionPoint</code>, for chaining
   * @throws IOException if the lookup fails for some reason
   */
  public IntersectionPoint getIntersectionPointRange(IntersectionPoint pt)
    throws IOException
  {
    if (pt == null)
    {
      throw new IllegalArgumentException("null pt");
    }
    // Results are stored on the point itself. Once rangeLookupDone is set, later calls return at
    // once, including after a lookup that found no range.
    if (pt.rangeLookupDone)
      return pt;
    RangeMap  pmap = getCorrespondingRangeMap();
    RangeMap.RangeMapReader  prr;
    // With no range map, the lookup is marked done with no range so that later calls on the same
    // point return immediately.
    if (pmap == null)
    {
      pt.hasRange = false;
      pt.rangeLookupDone = true;
      return pt; 
    }

    double tCoordx = pt.texturePoint.x, tCoordy = pt.texturePoint.y;
    // Texture coordinates should lie in [0, 1]. Values outside that range are logged and clamped,
    // not rejected, so a stray pick still reads an edge cell.
    if(tCoordx < 0 || tCoordx > 1){
      Trace.warning("tCoord x = " + tCoordx + " not normalized, clamping");
      tCoordx = Misc.clamp(tCoordx, 0.0, 1.0);
    }
    if(tCoordy < 0 || tCoordy > 1){
      Trace.warning("tCoord y = " + tCoordy + " not normalized, clamping");
      tCoordy = Misc.clamp(tCoordy, 0.0, 1.0);
    }
    // The cell index is the coordinate scaled by width-1 or height-1 and truncated. For example, x
    // = 0.5 on a 1024-wide map gives 1023 * 0.5 = 511.5, so cell 511, and x = 1.0 reaches the last
    // cell, 1023.
    pt.rangeI = (int)((pmap.getWidth() - 1)*tCoordx);
    pt.rangeJ = (int)((pmap.getHeight() - 1)*tCoordy);
    // A new reader is made for this lookup, so its seek position is not shared with other callers.
    prr = pmap.makeIndependentRangeMapReader();
    
    // The scratch array comes from a per-thread pool and goes back to it once the point and normal
    // have been copied out.
    MathPool pool = MathPool.getThreadLocalPool();
    
    try
    {
      // The data-frame correction is applied to both the point and the normal, so that both are in
      // the same corrected frame.
      Transform3D dfcT = WDML.getDataFrameCorrectionTransform(this);
      double[] ppt = pool.getDoubleArray3();
      prr.getRangePoint(ppt, pt.rangeI, pt.rangeJ);
      // The point's rangePoint object is reused when it exists, and only created on the first
      // lookup.
      if (pt.rangePoint == null)
      {
        // create the range point first time we do this
        pt.rangePoint = new Point3d(ppt);
      }
      else
      {
        pt.rangePoint.x = ppt[0];
        pt.rangePoint.y = ppt[1];
        pt.rangePoint.z = ppt[2];
      }
      dfcT.transform(pt.rangePoint);
      // The normal overwrites the scratch array that held the point. This works because the
      // coordinates have already been copied into pt.rangePoint.
      double[] normal = ppt;
      // With a surface normal map, an invalid cell gives a zero normal instead of an exception;
      // otherwise the range reader supplies the normal and may throw InvalidNormalException.
      if (surfaceNormalMap == null)
        prr.getNormal(normal, pt.rangeI, pt.rangeJ);
      else
      {
        if (surfaceNormalMap.isValidNormal(pt.rangeI, pt.rangeJ))
          surfaceNormalMap.getNormal(normal, pt.rangeI, pt.rangeJ);
        else
          normal[0] = normal[1] = normal[2] = 0.0;
      }
      pt.rangeNormal = new Vector3d(normal);
      dfcT.transform(pt.rangeNormal);
      pool.releaseDoubleArray3(ppt);
      pt.hasRange = true; 
      // check consistency of range point and projection of pick point
      if (pt.spatialPoint != null)
      {
        DefFrame prodFrame = WDML.getDefFrame(this);
        Point3d projRayPoint = 
	  DefFrame.getRootFrame().transformToHere(pt.rangePoint, prodFrame);
        if (projRayPoint.distance(pt.spatialPoint)
            > INTERSECT_RANGE_MISMATCH_WARN_THRESH)
        {
          pt.rangeSuspect = true;
        }
      }
    }
    catch (InvalidRangeException ire)
    {
      // An invalid range cell leaves hasRange false, and the lookup is still marked done below.
      pt.hasRange = false;
    }
    catch (InvalidNormalException ine)
    {
      // A bad normal is only logged. hasRange is not set true on this path, because that
      // assignment comes after the normal is read, but rangePoint has already been filled.
      Trace.warning("Invalid normal at position "
        + pt.rangeI + "," + pt.rangeJ);
    }
    pt.rangeLookupDone = true;
    return pt;
  }

  /**
   * Get the 2D data for this point
   * @param pt The <code>IntersectionPoint</code> in question
   * @return The <code>IntersectionPoint</code>, for chaining
   */
  public IntersectionPoint getIntersectionPointPixel(IntersectionPoint pt)
  {
    if (pt == null)
      throw new IllegalArgumentException("null pt");
    // As with the range lookup, the work is done once per point, and pixelDone makes later calls
    // return at once.
    if (pt.pixelDone)
      return pt;
    pt.imageWidth = getNominalWidth();
    pt.imageHeight = getNominalHeight();
    // The pixel is the texture point scaled by the nominal size and truncated, with no -1 as in
    // the range lookup. For example, (0.25, 0.5) on a 1024x768 image gives pixel (256, 384).
    pt.pixel =
      new Point
      ((int)(pt.imageWidth * pt.texturePoint.x),
       (int)(pt.imageHeight * pt.texturePoint.y));
    JCameraModel jcam = getLeftCameraModel();
    // The CAHV vectors are copied onto the point only when the left model is CAHV; for other model
    // types the point's fields stay as they were.
    if (jcam instanceof JCAHVCameraModel)
    {
      JCAHVCameraModel cahv = (JCAHVCameraModel) jcam;
      pt.imageC = cahv.getC(new Point3d());
      pt.imageA = cahv.getA();
      pt.imageH = cahv.getH();
      pt.imageV = cahv.getV();
    }
    // The picked spatial point is moved from the root frame into this content's frame, because the
    // right camera projects points given in that local frame, as backproject does.
    DefFrame lfr = WDML.getDefFrame(this);
    jcam = getRightCameraModel();
    Point3d spt = new Point3d();
    lfr.getRootToLocal().transform(pt.spatialPoint, spt);
    // rightPixel is null when there is no right model or when the point lies behind it.
    if (jcam != null
        && jcam.isPointInFrontOfCamera(spt.x, spt.y, spt.z))
    {
      Point2D.Double p = jcam.project3Dto2D(spt.x, spt.y, spt.z);
      pt.rightPixel = new Point((int) p.x, (int) p.y);
    }
    else
    {
      pt.rightPixel = null;
    }
    // Also records the image frame, the instrument and its field of view, and the content and
    // terrain WDML files, so callers can read the image metadata from the point alone.
    pt.imageFrame = lfr.getLocalToRoot();
    pt.imageInstrument = this.getInstrumentName();
    pt.imageFOV =
      Mission.getMission().getInstrumentFieldOfView(pt.imageInstrument);
    pt.imageContentDBFile = this.getCorrespondingJDBFile();
    pt.terrainContentDBFile = this.getCorrespondingTerrainContentJDBFile();
    pt.pixelDone = true;
    return pt;
  }

  // Refreshable

  /**
   * Returns the mission's default image view type for this content.
   */
  public Class getDefaultViewType(){
    return Mission.getMission().getDefaultImageViewType(this);
  }

  /**
   * Will return {@link #IMAGE_VIEW_TYPES}
   * @return a Collection of view types that can display this object.
   */
  public Collection getCompatibleViewTypes(){
    return IMAGE_VIEW_TYPES;
  }

  // TerrainTextureLoaderDelegate

  public String getTextureLoaderDelegateName()
  {
    TerrainTextureLoaderDelegate rtl = null;
    return this.getCorrespondingJDBFile().getAbsoluteFile().toString();
  }

  /**
   * Lists the image key of every dataset in dataset order, duplicates included. The list is
   * wrapped as unmodifiable, so it cannot be changed through the iterator.
   */
  public Iterator getAvailableTextureVersions()
  {
    TerrainTextureLoaderDelegate rtl = null;
    Vector v = new Vector();
    Enumeration e = enumerateDataset();
    while(e.hasMoreElements()){
      v.add(((JDataset)e.nextElement()).getImageKey());
    }
    List l = Collections.unmodifiableList(v);
    return l.iterator();
  }

  public void addTextureVersionListener(TextureVersionListener tvl)
  {
    versionListeners.add(tvl);
  }

  public boolean removeTextureVersionListener(TextureVersionListener tvl)
  {
    return versionListeners.remove(tvl);
  }

  public void clearTextureVersionListeners()
  {
    versionListeners.clear();
  }

  /**
   * Scans the datasets in order for one whose image key equals tvId; the result is false when
   * there are no datasets.
   */
  public boolean isTextureVersionAvailable(String tvId)
  {
    boolean res = false;
    
    Vector v = new Vector();
    Enumeration e = enumerateDataset();
    while(e.hasMoreElements()){
      if(((JDataset)e.nextElement()).getImageKey().equals(tvId)){
	res = true;
	break;
      }
    }
    return res;
  }

  /**
   * The default texture version is the default dataset name taken from the WDML record.
   */
  public String getDefaultTextureVersion()
  {
    TerrainTextureLoaderDelegate rtl = null;

    return getDefaultDataset();
  }

  /**
   * Passes the content's width and height through TextureResolution.closestPow2 to report the
   * largest texture size on offer.
   */
  public TextureResolution getMaxAvailableTextureResolution()
  {
    TerrainTextureLoaderDelegate rtl = null;

    return new TextureResolution(TextureResolution.closestPow2(getWidth()),
                                 TextureResolution.closestPow2(getHeight()));
  }

  /**
   * Texture fetches always run to completion; the loader is told they cannot be interrupted.
   */
  public boolean isTextureFetchInterruptable()
  {
    return false;
  }

  /**
   * Picks the dataset for version tvId whose scale best fits the requested size and loads it as a
   * BufferedImage through the static cache. It then converts that image to an ImageComponent2D at
   * the requested resolution.
   */
  public ImageComponent2D fetchTextureImage(String tvId,
                                            TextureResolution res)
    throws FetchFailedException
  {
    TerrainTextureLoaderDelegate rtl = null;
    // The scale limit is the requested width divided by the content width. For example, a 512
    // request on 1024-wide content asks for scale 0.5, or for the smallest scale above it when
    // every dataset is larger.
    Dataset dataset = getOptimallyScaledDataset(tvId,
                                                (float)res.getWidth()
                                                /getWidth()); 
    if (dataset == null)
      throw new FetchFailedException
        ("No dataset for version " + tvId + ".");

    // Building the key resolves the canonical path of the WDML file, so an IOException there is
    // rethrown as a FetchFailedException.
    BufferedImageKey key = null;
    try
    {
      key = new BufferedImageKey(this, dataset);
    }
    catch(IOException ioe)
    {
      throw new FetchFailedException(ioe);
    }
    // Equal keys (same canonical file, image key and scale) share one cached BufferedImage, even
    // across different content objects.
    BufferedImage bi =
      (BufferedImage) BUFFERED_IMAGE_CACHE.get(key);
    // Dropping the references leaves the key holding only the file, name and scale that equals and
    // hashCode use.
    key.releaseFetchData();
    return ImageOp.createImageComponent2D(bi,res);
  }
    
  public void marshalDone(Content parent){

  }
  /**
   * After unmarshalling, each camera model goes through foreignTransformCameraModel, and the
   * instrument name is translated from the content's mission type into the current mission's
   * naming. The object then stops observing itself.
   */
  public void unmarshalDone(Content parent){
    for (int i=0;i<getCameraModelCount();i++){
      foreignTransformCameraModel(getCameraModel(i));
    }
    // translate and set instrument name.
    try {
      setInstrumentName(Mission.getMission().translateInstrumentName(
							   getMissionType(),
							   getInstrumentName()));
    } catch (UnsupportedOperationException uoe) {
      Trace.error(uoe, "error translating instrument name \"" +
		  getInstrumentName() +
		  "\" from mission \"" + getMissionType() +
		  "\" to mission \"" +
		  WITSPreferences.getPreferences().getString("missionType") +
		  "\"");
    }
    // Ends the self-registration made in the constructor, so later content events no longer reach
    // this object.
    removeContentObserver(this);
  }

  /**
   * Orders by layer, then by left mid pan angle, then by left mid tilt, treating angles within
   * 0.001 radians as equal. For example, two contents on the same layer with pans 0.5000 and
   * 0.5004 are ordered by their tilts.
   */
  public int compareTo(Object o){
    int result = 0;
    // NOTE: Possible ClassCastException here....
    JImageContent ic = (JImageContent)o;
    // Both contents need at least one registered image key, or next() throws
    // NoSuchElementException before anything is compared.
    String thisId = (String)getImageNames().next();
    String thatId = (String)ic.getImageNames().next();
    if(this.getLayer() > ic.getLayer()){
      result = 1;
    } else if(this.getLayer() < ic.getLayer()){
      result = -1;
    } else {
      // The angle getters compute and cache the pan and tilt angles on both objects if that has
      // not yet happened.
      if(Math.abs(this.getMidPanAngleLeft() - ic.getMidPanAngleLeft()) < 0.001){
        if(Math.abs(this.getMidTiltAngleLeft() - ic.getMidTiltAngleLeft()) < 0.001){
          result = 0;
        } else if(this.getMidTiltAngleLeft() < ic.getMidTiltAngleLeft()) {
          result = -1;
        } else {
          result = 1;
        }
      } else {
        if(this.getMidPanAngleLeft() < ic.getMidPanAngleLeft()){
          result = -1;
        } else {
          result = 1;
        }
      }
    }
    return result;
  }

  

  // Visible methods
  public void addRegisteredImage(String namedImage)
  {
    // Adds a key with no dataset or filename and does not notify version listeners; clearDataset
    // removes it again.
    registeredImageKeys.add(namedImage);
  }
  
  public void addImageFilename(String key, String filename)
  {
    // Replaces any filename already stored under this key, again without notifying listeners.
    imageFilenames.put(key,filename);
  }

  public RangeMap getCorrespondingRangeMap()
  {
    return rangeMapData;
  }

  /**
   * Looks up the terrain.wdml file next to this content's file once
   * and remembers the result; null if there is none.
   */
  public JDBFile getCorrespondingTerrainContentJDBFile()
  {
    if (!terrainFileChecked)
    {
      JDBFile contentFile = getCorrespondingJDBFile();
      Trace.assertTrue(contentFile != null);
      // The terrain file is looked up in the parent directory of this content's relative file, and
      // its absolute form is tested for existence.
      correspondingTerrainJDBFile =
        new JDBFile(new File(contentFile.getRelativeFile().getParentFile(),
                             "terrain.wdml"));
      if (!correspondingTerrainJDBFile.getAbsoluteFile().exists())
        correspondingTerrainJDBFile = null;
      terrainFileChecked = true;
    }
    return correspondingTerrainJDBFile;
  }

  public void setLayer(int l){
    layer = l;
  }

  public boolean isFilesystemImage() {
    return filesystemImage;
  }

  public void setFilesystemImage(boolean filesystemImage) {
    this.filesystemImage = filesystemImage;
  }
  

  public String getName()
  {
    // A null result from WDML.getName is not kept, so the lookup is repeated until it returns a
    // name.
    if(name == null)
      name = WDML.getName(this);
    return name;
  }

  /**
   * Reads the azimuth to north from this content's defining frame on every call; nothing is
   * cached.
   */
  public double getAzimuthWrtNorth()
  {
  	double azimuthAngle = 0;
  	DefFrame defFrame = WDML.getDefFrame(this);
  	azimuthAngle = defFrame.getAzimuthAngleToNorth();
	return azimuthAngle;
  }

  
  public int getLayer(){
    return layer;
  }
  
  /**
   * Every angle getter follows this pattern: the first call runs computePanTiltAngles, and each
   * call returns the cached field.
   */
  public double getMidPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return midPanAngleLeft;
  }
  public double getCenterMinPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return centerMinPanAngleLeft;
  }
  public double getCenterMaxPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return centerMaxPanAngleLeft;
  }
  public double getCenterDeltaPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return centerDeltaPanAngleLeft;
  }
  public double getMidTiltAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return midTiltAngleLeft;
  }
  public double getMinTiltAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return minTiltAngleLeft;
  }
  public double getMaxTiltAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return maxTiltAngleLeft;
  }
  public double getDeltaTiltAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return deltaTiltAngleLeft;
  }
  public double getMidPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return midPanAngleRight;
  }
  public double getCenterMinPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return centerMinPanAngleRight;
  }
  public double getCenterMaxPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return centerMaxPanAngleRight;
  }
  public double getCenterDeltaPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return centerDeltaPanAngleRight;
  }
  public double getMidTiltAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return midTiltAngleRight;
  }
  public double getMinTiltAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return minTiltAngleRight;
  }
  public double getMaxTiltAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return maxTiltAngleRight;
  }
  
  public double getDeltaTiltAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return deltaTiltAngleRight;
  }

  public double getLowerDeltaPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return lowerDeltaPanAngleLeft;
  }

  public double getLowerDeltaPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return lowerDeltaPanAngleRight;
  }

  public double getLowerMaxPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return lowerMaxPanAngleLeft;
  }

  public double getLowerMaxPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return lowerMaxPanAngleRight;
  }

  public double getLowerMinPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return lowerMinPanAngleLeft;
  }

  public double getLowerMinPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return lowerMinPanAngleRight;
  }

  public double getUpperDeltaPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return upperDeltaPanAngleLeft;
  }

  public double getUpperDeltaPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return upperDeltaPanAngleRight;
  }

  public double getUpperMaxPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return upperMaxPanAngleLeft;
  }
  
  public double getUpperMaxPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return upperMaxPanAngleRight;
  }

  public double getUpperMinPanAngleLeft(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return upperMinPanAngleLeft;
  }
  
  public double getUpperMinPanAngleRight(){
    if(computeAngles){
      computePanTiltAngles();
    }
    return upperMinPanAngleRight;
  }

  public RenderedOp getImage(String imageId){
    // Uses a scale limit of 1.0, so it gets the largest dataset scale not above 1 or, when every
    // scale is above 1, the smallest one.
    return getImage(imageId, 1.0f);
  }
  public RenderedOp getImage(String imageId, float maxScale){
    
    // Returns null when no dataset has imageId, because the Dataset form returns null for a null
    // dataset.
    return getImage(getOptimallyScaledDataset(imageId, maxScale),true);
    
  }
  
  public RenderedOp getImage(Dataset ds, boolean geometric){
    RenderedOp result = null;
    try {
      // With returnMissingImage true, the inner method never rethrows FetchFailedException, so
      // reaching this catch is treated as an assertion failure.
      result = getImage(ds,geometric,true);
    } catch(FetchFailedException ffe){
      Trace.assertTrue(false);
    }
    return result;
  }

  /**
   * Loads every file of the dataset through the shared cache at the content's nominal size. One
   * file is returned as it is; several files are band-merged in file order. A missing file either
   * is thrown or becomes a broken-image placeholder, depending on returnMissingImage.
   */
  public RenderedOp getImage(Dataset ds, boolean geometric, boolean returnMissingImage)
    throws FetchFailedException
  {
    RenderedOp result = null;
    RenderedOp fileImage = null;
    float maxScale = 1.0f;
    
    if(ds == null){
      return null;
    }
      float scale = ds.getScale();
      // assumes the first dataset file
      String fname = ((JDBFile)ds.getDatasetFile(0).getDataFile())
        .setDisposition(1)
        .getAbsoluteFile().getAbsolutePath();
        // A dataset with no files matches neither branch, so the result stays null.
        if(ds.getDatasetFileCount()==1){
                try {
                  result = (RenderedOp)fileloadOpCache.get(fname,
                                                           getNominalWidth(),
                                                           getNominalHeight());
               } catch(FetchFailedException ffe){
                  if(!returnMissingImage)
                    throw ffe;
                  Trace.warning(ffe);
                  // The placeholder takes the content's width and height, not its nominal width
                  // and height.
                  result = constructErrorImage(getWidth(),getHeight());
               }
        } else if(ds.getDatasetFileCount()>1) {
          RenderedOp processingImage;
          ParameterBlock pb = new ParameterBlock();
          for(int i=0; i<ds.getDatasetFileCount(); i++) {
            // The disposition is set to 1 before the absolute path is taken, here and for the
            // single file above, as setRangeMap and setSurfaceNormalMap also do.
            fname = ((JDBFile)ds.getDatasetFile(i).getDataFile())
              .setDisposition(1)
              .getAbsoluteFile().getAbsolutePath();
            try {
              processingImage = (RenderedOp) 
                (fileloadOpCache.get(fname, getNominalWidth(), 
                                     getNominalHeight()));
            } catch (FetchFailedException ffe) {
              if(!returnMissingImage)
                throw ffe;
              Trace.warning(ffe);
              processingImage = constructErrorImage(getWidth(), getHeight());
            }
            pb.addSource(processingImage);
          }
          // bandmerge stacks the sources' bands in order; for example, three single-band files
          // give one three-band image.
          result = JAI.create("bandmerge",pb);
        }
    // A non-zero origin is applied through ImageOp.translateImage, using the content's origin X
    // and Y.
    if(getOriginX() != 0 ||	getOriginY() != 0) {
      result = 
	ImageOp.translateImage(result, getOriginX(), getOriginY());
    }
    
    return result;
  }

  /**
   * Looks only at datasets with this image key. It returns the largest scale if that is within
   * maxScale, otherwise the smallest scale at or above maxScale. With scales 1.0, 0.5 and 0.25:
   * maxScale 2 gives 1.0, 0.5 gives 0.5, and 0.3 gives 0.5. Returns null when no dataset has the
   * key.
   */
  public Dataset getOptimallyScaledDataset(String imageId, float maxScale){
    Dataset bestSoFar = null;
    for(int i=0;i<getDatasetCount();i++){
      JDataset jd = (JDataset)getDataset(i);
      if(jd.getImageKey().equals(imageId) && (bestSoFar == null || jd.getScale() > bestSoFar.getScale()) ){
        bestSoFar = jd;
      }
    }
    if(bestSoFar == null || bestSoFar.getScale() <= maxScale){
      return bestSoFar;
    }
    // the largest scale exceeds maxScale, so look for a smaller one not below maxScale
    for(int i=0;i<getDatasetCount();i++){
      JDataset jd = (JDataset)getDataset(i);
      if(jd.getImageKey().equals(imageId) &&
         jd.getScale() >= maxScale &&
         jd.getScale() < bestSoFar.getScale()){
        bestSoFar = jd;
      }
    }
    return bestSoFar;
    
  }

  /**
   * Loads the dataset at scale limit 1 and converts it to float samples. For the wavelength
   * orientations it then copies the data, sample by sample, into a new single-tile image whose
   * width is the source band count. An unknown orientation logs an error and returns null.
   */
  public RenderedOp getImage(String id, int w_el_az){
    
    RenderedOp inputImage = getImage(id);
    ParameterBlock pb = new ParameterBlock();
    RenderedOp result = null;
    int bands = inputImage.getNumBands();
    int y = inputImage.getHeight();
    int x = inputImage.getWidth();
    int dbsize = x * y;
    
    int inputType = inputImage.getSampleModel().getDataType();
    // Both rearranged images use float sample models and read the source with getElemFloat, so
    // non-float input is converted first.
    if(inputType != DataBuffer.TYPE_FLOAT){
      ParameterBlock pbt = new ParameterBlock();
      pbt.addSource(inputImage);
      pbt.add(DataBuffer.TYPE_FLOAT);
      inputImage = JAI.create("format",pbt);
    }
    switch(w_el_az){
    case AZIMUTH_ELEVATION:
      result = inputImage;
      break;
    case WAVELENGTH_AZIMUTH:
      {
        // image rows become bands, stored bottom-up
        int[] offsets = new int[y];
        // Band i gets offset y-1-i, so band 0 sits last within each pixel; for example, y = 3
        // gives offsets {2, 1, 0}.
        for(int i=0;i<y;i++){
          offsets[i] = y - 1 - i;
        }
        // The new model is bands pixels wide and x rows tall, and each pixel holds y samples: the
        // pixel stride is y and the scanline stride is bands*y.
        SampleModel csm = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT,
                                                                          bands,x,y,bands*y,offsets);
        ColorModel ccm = PlanarImage.createColorModel(csm);
        // The tile size equals the image size, so tile (0, 0) is the only tile and the only one
        // written.
        TiledImage ti = new TiledImage(0,0,bands,x,0,0,csm,ccm);
        WritableRaster wr = ti.getWritableTile(0,0);
        // getData gives a single raster of the whole source, so the flat element indexing used
        // below applies.
        DataBuffer sdb = inputImage.getData().getDataBuffer();
        ti.getData().getDataBuffer();
        // Output pixel (j, i), band k, takes source row y-1-k, column i, band j. The source buffer
        // is read as pixel-interleaved rows of x pixels: element = row*bands*x + bands*column +
        // band. With x = 4, bands = 2 and y = 3, the case k = 0, i = 1, j = 1 reads row 2, element
        // 16 + 2 + 1 = 19.
        for(int i=0;i<x;i++){
          for(int j=0;j<bands;j++){
            for(int k=0;k<y;k++){
              try {
                float f = 0.0f;
                wr.setSample(j,i,k,
                             sdb.getElemFloat((y-1-k)*bands*x + bands*i + j));
              } catch(ArrayIndexOutOfBoundsException aioobe){
                Trace.error(aioobe, "WlAz Array index out of bounds! u,v:" + j + "," + i);
              }
            }
          }
        }
        // Releasing the tile ends the writes; the format op then wraps the TiledImage as a float
        // RenderedOp for the caller.
        ti.releaseWritableTile(0,0);
        ParameterBlock pbf = new ParameterBlock();
        pbf.addSource(ti);
        pbf.add(DataBuffer.TYPE_FLOAT);
        result = JAI.create("format",pbf);
        break;
      }
    case WAVELENGTH_ELEVATION:
      {
        // image columns become bands, stored right-to-left
        int[] offsets = new int[x];
        // Band i gets offset x-1-i, the same reversed layout as the azimuth case but across
        // columns.
        for(int i=0;i<x;i++){
          offsets[i] = x - 1 - i;
        }
        // This model is bands pixels wide and y rows tall, and each pixel holds x samples.
        SampleModel csm = RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_FLOAT,
                                                                          bands,y,x,bands*x,offsets);
        ColorModel ccm = PlanarImage.createColorModel(csm);
        TiledImage ti = new TiledImage(0,0,bands,y,0,0,csm,ccm);
        WritableRaster wr = ti.getWritableTile(0,0);
        DataBuffer sdb = inputImage.getData().getDataBuffer();
        // Output pixel (j, i), band k, takes source row i, column k, band j. For example, with x =
        // 4 and bands = 2, the case i = 1, k = 3, j = 0 reads element 8 + 6 + 0 = 14.
        for(int i=0;i<y;i++){
          for(int j=0;j<bands;j++){
            for(int k=0;k<x;k++){
              float f = 0.0f;
              try {
                wr.setSample(j,i,k,
                             sdb.getElemFloat(i*bands*x + bands*k + j));
              } catch(ArrayIndexOutOfBoundsException aioobe){
                Trace.error(aioobe, "WlEl Array index out of bounds! u,v:" + j + "," + i);
              }
            }
          }
        }
        ti.releaseWritableTile(0,0);
        ParameterBlock pbf = new ParameterBlock();
        pbf.addSource(ti);
        pbf.add(DataBuffer.TYPE_FLOAT);
        result = JAI.create("format",pbf);
        break;
      }
    default:
     Trace.error(new Exception(), "Invalid orientation parameter");
    }
    
    return result;
  }

  /**
   * Returns the band values at a normalised position, for AZIMUTH_ELEVATION images only; other
   * orientations return an all-zero array of length bands. The data must be float, as
   * getImage(String, int) produces, because of the DataBufferFloat cast.
   */
  public static double[] getYSeries(RenderedOp ri,
                                    int elevationID,
                                    Point2d po){
    int bands = ri.getNumBands();
    double[] results = new double[bands];
    if (elevationID == AZIMUTH_ELEVATION){
      // po.x picks the column and po.y the row. For example, on a 10x5 image with 3 bands, po =
      // (0.5, 0.2) gives column 5 and row 1, so the base index is 3 * (10 + 5) = 45. results[2]
      // reads element 45 and results[0] reads element 47, so the band order is reversed.
      int yp = (int)(po.x*ri.getWidth());
      int xp = (int)(po.y*ri.getHeight());
      float[][] bd = ((DataBufferFloat)ri.getData().getDataBuffer()).getBankData();
      for(int i=0;i<results.length;i++){
        results[results.length - 1 - i] = bd[0][results.length*((xp*ri.getWidth()) + yp) +i]; 
      }
    }
    return results;
  }

  /**
   * construct a single RGB image whose channels are the
   * mathematical expressions given in the view state, each
   * parsed with {@link PostfixConverter}.
   * @param viewState view state holding the channel equations
   * @param id dataset id
   * @param maxScale maximum dataset scale to use
   * @return the band-merged red, green and blue channel images.
   */
  public RenderedOp getArithmeticImage(ViewState viewState,
                                       String id, float maxScale)
    throws ParseException {

    RenderedOp inputImage = null;
    RenderedImageEquations rie= viewState.getRenderedImageEquations();
    RenderedOp result = null;

    if (rie == null){
      throw new IllegalArgumentException("viewstate renderedimageequations may not be null.");
    }
    String red = rie.getRedChannelEquation();
    String blue = rie.getBlueChannelEquation();
    String green = rie.getGreenChannelEquation();
    
    if(id.length() == 0){
      id = getDefaultDataset();
    }
    

    // we must have a valid rie, so...
    ParameterBlock pb = new ParameterBlock();
    pb.addSource(arithmeticExpressionImage(red, maxScale));
    // Only a textually identical equation reuses an image already built. For example, red and
    // green both "left[1]" are evaluated once and fill bands 0 and 1.
    if(green.equals(red)){
      pb.addSource(pb.getSource(0));
    } else {
      pb.addSource(arithmeticExpressionImage(green, maxScale));
    }
    if(blue.equals(red)){
      pb.addSource(pb.getSource(0));
    } else if(blue.equals(green)){
      pb.addSource(pb.getSource(1));
    } else {
      pb.addSource(arithmeticExpressionImage(blue, maxScale));
    }
    result = JAI.create("bandmerge",pb);

    return result;
  }

  // expects an expression such as (left[8] - left[1]) * left[9]
  public RenderedOp arithmeticExpressionImage(String in, 
					      int elevationID)
    throws ParseException{

    return arithmeticExpressionImage(in, elevationID, 1.0f,true);
    
  }

  /**
   * Scaled form: each operand comes from the dataset best scaled for maxScale and is loaded
   * without changing its orientation.
   */
  public RenderedOp arithmeticExpressionImage(String in, 
					      float scale)
    throws ParseException{
    
    return arithmeticExpressionImage(in, 0, scale,false);
    
  }

  
  /**
   * Builds a w by h image filled with 0 bytes and draws Images.BROKEN with its top-left corner at
   * the centre. The drawn BufferedImage is then wrapped as a RenderedOp through ImageOp.nop.
   */
  public RenderedOp constructErrorImage(int w, int h)
  
  {
    RenderedOp oi =
      ImageOp.constantByteImage(w, h,
                                (byte)0);
    BufferedImage bbi =
      oi.getAsBufferedImage();
    bbi.getGraphics().
      drawImage(Images.BROKEN,
                w/2,
                h/2,  
                null);
    RenderedOp nop = 
      ImageOp.nop(bbi);
    return nop;
  }
  
  public String getImageFilename(String name)
  {
    // Null when no dataset or addImageFilename has stored a filename under this name.
    return (String) imageFilenames.get(name);
  }

  public Iterator getImageNames()
  {
    return registeredImageKeys.iterator();
  }
  
   public Iterator getDatasetNames()
   {
    // Iterates the same registered key set as getImageNames.
    return registeredImageKeys.iterator();
  }

  /**
   * Convenience form: it makes a new point and a new reader, applies the data-frame correction,
   * and returns null in the same cases as the five-argument form.
   */
  public Point3f getXYZ(int u, int v)
  {
    Point3f pt = new Point3f();
    Transform3D dfcT = WDML.getDataFrameCorrectionTransform(this);
    return getXYZ(u, v, pt, getRangeMapReader(), dfcT);
  }

  public RangeMap.RangeMapReader getRangeMapReader()
  {
    // Each call returns a new reader over rangeMapData, or null when there is no range map.
    if (rangeMapData != null)
      return rangeMapData.makeIndependentRangeMapReader();
    return null;
  }

  public RangeMap getCorrespondingInterpolatedRangeMap()
  {
    // The interpolated map is built once from the current range map and left camera, and kept
    // until setRangeMap or synthesizeRangeMap clears it. Without a range map or a left camera it
    // returns null and caches nothing.
    JCameraModel cm = getLeftCameraModel();
    if (rangeMapData == null || cm == null)
      return null;
    if(interpolatedRangeMapData==null)
      interpolatedRangeMapData = new InterpolatedRangeMap(rangeMapData,cm);
    return interpolatedRangeMapData;
  }

  public RangeMap.RangeMapReader getInterpolatedMapReader(){
      // Reader over the interpolated map, or null when either map is missing.
      if (rangeMapData != null){
	RangeMap tmpIrm = getCorrespondingInterpolatedRangeMap();
	if (tmpIrm == null){
	  return null;
	} else {
	  return tmpIrm.makeIndependentRangeMapReader();
	}
        
      }
      return null;
  }

  public boolean isRangePointValid(int u, int v, RangeMap.RangeMapReader rmr)
      throws IOException{
    int width = getNominalWidth();
    int height = getNominalHeight();
    int ru = u;
    int rv = v;
    // When the sizes differ, the image pixel is scaled to a range-map cell. For example, pixel
    // (300, 100) on a 1024x1024 image with a 512x512 map checks cell (150, 50). The reader seeks
    // there before the validity test, and the result is false when rmr is null.
    if(rangeMapData!=null && (width != rangeMapData.getWidth()
       || height != rangeMapData.getHeight())) {
      float wratio = (float)rangeMapData.getWidth()/(float)width;
      float hratio = (float)rangeMapData.getHeight()/(float)height;
      ru = (int)(wratio*u);
      rv = (int)(hratio*v);
    }

    if(rmr != null){
      rmr.seekToRangePoint(ru, rv);
      return rmr.isRangePointValid(ru,rv);
    }
    return false;
  }


  /**
   * Reads the range point at the scaled cell into the caller's pt, applies dfcT when given, and
   * returns pt. It returns null when there is no range map, the cell is invalid, or the read
   * fails. pt must not be null when the cell is valid.
   */
  public Point3f getXYZ(int u, int v, Point3f pt, RangeMap.RangeMapReader prr,
			Transform3D dfcT)
  {
    int width = getNominalWidth();
    int height = getNominalHeight();
    int ru = u;
    int rv = v;
    
    MathPool pool = MathPool.getThreadLocalPool();
    double[] pv = pool.getDoubleArray3();
    
    // The same pixel-to-cell scaling as isRangePointValid, so both methods agree on which cell a
    // pixel maps to.
    if(rangeMapData!=null && (width != rangeMapData.getWidth()
       || height != rangeMapData.getHeight())) {
      float wratio = (float)rangeMapData.getWidth()/(float)width;
      float hratio = (float)rangeMapData.getHeight()/(float)height;
      ru = (int)(wratio*u);
      rv = (int)(hratio*v);
    }
    
    if(rangeMapData!=null){
      try {
	prr.seekToRangePoint(ru,rv);
	if(prr.isRangePointValid(ru, rv)){
	  pv = prr.getNextRangePoint(pv);
	  pt.x = (float)pv[0];
	  pt.y = (float)pv[1];
	  pt.z = (float)pv[2];
	  //transform if we've been given one
	  if(dfcT != null && pt != null){
	    dfcT.transform( pt );
	  }; 
	} else {
	  pt = null;
	}
	
      } catch (IOException ioe){
	Trace.error(ioe,"Error reading range map position: " + ru + "," + rv);
	pt = null;
      } catch (InvalidRangeException ire){ 
	Trace.warning("Warning: getXYZ() invalid range at " + ru + "," + rv + " Reason: " + InvalidRangeException.getReasonName(ire.getReason()));
	pt = null;
      }
    } else {
      pt = null;
    }
    
    pool.releaseDoubleArray3(pv);
    
    return pt;
  }

  /**
   * Interpolates bilinearly between the range points of the four cells (ru, rv), (ru+1, rv), (ru,
   * rv+1) and (ru+1, rv+1) around the fractional position, and applies dfcT when given. If any of
   * the four cells is invalid, the result is null. Validity is checked before any seek.
   */
  public Point3f
    getInterpolatedXYZ(double u, double v, Point3f pt,
                       RangeMap.RangeMapReader prr, Transform3D dfcT)
  {
    int width = getNominalWidth();
    int height = getNominalHeight();
    int ru = (int)u;
    int rv = (int)v;

      MathPool pool = MathPool.getThreadLocalPool();
      double[] pv0 = pool.getDoubleArray3();
      double[] pv1 = pool.getDoubleArray3();
      double[] pv2 = pool.getDoubleArray3();
      double[] pv3 = pool.getDoubleArray3();
      
      // Here the fractional coordinates themselves are scaled, so the interpolation weights
      // survive the resize. For example, u = 101 with ratio 0.5 becomes 50.5, which uses cells 50
      // and 51.
      if(rangeMapData!=null && (width != rangeMapData.getWidth()
         || height != rangeMapData.getHeight())) {
        float wratio = (float)rangeMapData.getWidth()/(float)width;
        float hratio = (float)rangeMapData.getHeight()/(float)height;
        u = wratio*u;
        v = hratio*v;
        ru = (int)u;
        rv = (int)v;
      }
      
      if(rangeMapData!=null){
        try {
	  if(!prr.isRangePointValid(ru,rv) 
	     || !prr.isRangePointValid(ru,rv+1)
	     || !prr.isRangePointValid(ru+1,rv)
	     || !prr.isRangePointValid(ru+1,rv+1)) {
	    pt = null;
	  } else {
	    prr.seekToRangePoint(ru,rv);
	    pv0 = prr.getNextRangePoint(pv0);
	    prr.seekToRangePoint(ru+1,rv);
	    pv1 = prr.getNextRangePoint(pv1);
	    prr.seekToRangePoint(ru,rv+1);
	    pv2 = prr.getNextRangePoint(pv2);
	    prr.seekToRangePoint(ru+1,rv+1);
	    pv3 = prr.getNextRangePoint(pv3);
	
	    pt.x = (float)Interpolation.bilinear(ru,ru+1,rv,rv+1,
		 pv0[0],pv2[0],pv1[0],pv3[0],u,v);
	    pt.y = (float)Interpolation.bilinear(ru,ru+1,rv,rv+1,
		 pv0[1],pv2[1],pv1[1],pv3[1],u,v);
	    pt.z = (float)Interpolation.bilinear(ru,ru+1,rv,rv+1,
	         pv0[2],pv2[2],pv1[2],pv3[2],u,v);
	  //transform if we've been given one
	    if(dfcT != null && pt != null){
	      dfcT.transform( pt );
	    }; 
	  }
        } catch (IOException ioe){
	  Trace.error(ioe, "Error reading range map position: " + ru + "," + rv);
	  pt = null;
	} catch (InvalidRangeException ire){ 
	  Trace.warning("Warning: getXYZ() invalid range at " + ru + "," + rv + " Reason: " + InvalidRangeException.getReasonName(ire.getReason()));
	  pt = null;
	}
      } else {
	pt = null;
      }
    
      pool.releaseDoubleArray3(pv0);
      pool.releaseDoubleArray3(pv1);
      pool.releaseDoubleArray3(pv2);
      pool.releaseDoubleArray3(pv3);
    
      return pt;
  }

  /**
   * Returns the unit normal at the scaled cell in pt, which must have length 3. It comes from the
   * surface normal map if one is set, or else from a new range map reader with the data-frame
   * correction applied. Invalid cells and read errors give null; with no range map, pt comes back
   * unchanged.
   */
  public double[] getNormal(double[] pt, int u, int v)
  {
    int cu = u, cv = v;
    Vector3d normal;

    Trace.assertTrue(pt != null && pt.length == 3);

    if(rangeMapData!=null) {
      int width = getNominalWidth();
      int height = getNominalHeight();
      if(width != rangeMapData.getWidth() || height != rangeMapData.getHeight())
      {
        float wratio = (float)rangeMapData.getWidth()/(float)width;
        float hratio = (float)rangeMapData.getHeight()/(float)height;
        cu = (int)(wratio*u);
        cv = (int)(hratio*v);
      }
      if (surfaceNormalMap == null)
      {
        try
        {
          RangeMap.RangeMapReader prr =
            rangeMapData.makeIndependentRangeMapReader();
          prr.seekToRangePoint(cu, cv);
          if (prr.isRangePointValid(cu, cv))
          {
            pt = prr.getNormal(pt, cu, cv);
            // The Vector3d holds a copy of the array, so the corrected, and if needed normalised,
            // values are written back into pt through normal.get.
            normal = new Vector3d(pt);
            Transform3D dfcT = WDML.getDataFrameCorrectionTransform(this);
            if (dfcT != null)
              dfcT.transform(normal);
            normal.get(pt);
            // A normal that is not close to unit length is logged and then normalised, so callers
            // always receive a unit vector.
            if (!Vectors.closeToUnit(normal))
            {
              Trace.warning("range point (I, J) = ("
              + cu + ", " + cv
              + ") in range map for product corresp. to "
              + "content \""
              + getCorrespondingJDBFile()
              + "\" has non-unit normal: " + new Vector3d(pt)
              + " This will now be normalized.");
              normal.normalize();
              normal.get(pt);
            }
          }
          else
          {
            pt = null;
          }
        }
        catch (IOException ioe)
        {
          Trace.error(ioe, "Error reading range map position: "
                                  + cu + "," + cv);
          pt = null;
        }
        catch (InvalidRangeException ire)
        {
          Trace.warning("Warning: getNormal() invalid range at "
            + cu + "," + cv
            + " Reason: "
            + InvalidRangeException.getReasonName(ire.getReason()));
          pt = null;
        }
      }
      else
      {
        try
        {
          // The surface-normal-map path applies no data-frame correction, unlike the range-map
          // path above.
          if (surfaceNormalMap.isValidNormal(cu, cv))
          {
            surfaceNormalMap.getNormal(pt, cu, cv);
            normal = new Vector3d(pt);
            if (!Vectors.closeToUnit(normal))
            {
              Trace.warning("range point (I, J) = ("
              + cu + ", " + cv
              + ") in range map for product corresp. to "
              + "content \""
              + getCorrespondingJDBFile()
              + "\" has non-unit normal: " + new Vector3d(pt)
              + " This will now be normalized.");
              normal.normalize();
              normal.get(pt);
            }
          }
          else
          {
            pt = null;
          }
        }
        catch (IOException ioe)
        {
          Trace.error(ioe, "Error reading surface normal map position: "
                                  + cu + "," + cv);
          pt = null;
        }
        catch (InvalidNormalException ine)
        {
          Trace.warning("Warning: getNormal() invalid normal at "
            + cu + "," + cv);
          pt = null;
        }
      }
    }
    return pt;
  }
  
  /**
   * With two models, it returns the first whose frame is not RIGHT, or the second model when both
   * are RIGHT. With one model, it returns that model whatever its frame. With any other count, it
   * returns null.
   */
  public JCameraModel getLeftCameraModel()
  {
    JCameraModel limg = null;
    CameraModel[] cm = getCameraModel();
    if (cm.length == 2) {
      for (int i = 0; i < cm.length; ++i) {
        limg = (JCameraModel) cm[i];
        if (! ((CameraModel)limg).getFrame().equals(CameraFrameID.RIGHT)) {
          return limg;
        }
      }
    }
    else if (cm.length == 1) {
      limg = (JCameraModel) cm[0];
    }
    return limg;
  }
  
  /**
   * With two models, it returns the first whose frame is RIGHT, or the second model when neither
   * is RIGHT. With any other count, including one, it returns null.
   */
  public JCameraModel getRightCameraModel()
  {
    JCameraModel rimg = null;
    CameraModel[] cm = getCameraModel();
    if (cm.length == 2) {
      for (int i = 0; i < cm.length; ++i){
        rimg = (JCameraModel) cm[i];
        if ( ((CameraModel)rimg).getFrame().equals(CameraFrameID.RIGHT)) {
          return rimg;
        }
      }
    }
    return rimg;
  }

  /**
   * Registers the dataset's image key and the name of its first file, then notifies listeners. It
   * reads datasetFile(0), so the dataset needs at least one file.
   */
  public void addDataset(Dataset val)
    throws IndexOutOfBoundsException
  {
    super.addDataset(val);
    String k = ((JDataset)val).getImageKey();
    registeredImageKeys.add(k);
    imageFilenames.put(k,((JDBFile)val.getDatasetFile(0).getDataFile()).toString());
    notifyVersionListeners();
  }

  /**
   * Same bookkeeping as the appending form; the index only places the dataset in the inherited
   * list.
   */
  public void addDataset(int  i, Dataset val)
    throws IndexOutOfBoundsException
  {
    super.addDataset(i,val);
    String k = ((JDataset)val).getImageKey();
    registeredImageKeys.add(k);
    imageFilenames.put(k,((JDBFile)val.getDatasetFile(0).getDataFile()).toString());
    notifyVersionListeners();
  }

  /**
   * Also clears keys and filenames added directly through addRegisteredImage or addImageFilename.
   */
  public void clearDataset()
  {
    super.clearDataset();
    registeredImageKeys.clear();
    imageFilenames.clear();
    notifyVersionListeners();
  }

  public boolean removeDataset(Dataset val)
  {
    boolean res = super.removeDataset(val);
    String k = ((JDataset)val).getImageKey();
    // Runs after super.removeDataset, so a skip of -1 checks every remaining dataset, and the key
    // is dropped only when none of them still uses it. Listeners are notified whether or not the
    // removal succeeded.
    if(!isImageKeyUsedElsewhere(k, -1)){
      registeredImageKeys.remove(k);
      imageFilenames.remove(k);
    }
    notifyVersionListeners();
    return res;
  }

  public void setDataset(int i, Dataset val)
    throws IndexOutOfBoundsException
  {
    // The old dataset's key is removed, unless another dataset still uses it, before the
    // replacement is stored.
    JDataset jds = (JDataset)getDataset(i);
    // Passing skip = i leaves out the slot being replaced, so a key still used by another dataset
    // stays registered.
    if(jds != null && !isImageKeyUsedElsewhere(jds.getImageKey(), i)){
      String k = jds.getImageKey();
      registeredImageKeys.remove(k);
      imageFilenames.remove(k);
    }
    super.setDataset(i,val);
    String k = ((JDataset)val).getImageKey();
    registeredImageKeys.add(k);
    // A dataset with no files has its key registered without a filename.
    if(val.getDatasetFileCount() > 0)
      imageFilenames.put(k,((JDBFile)val.getDatasetFile(0).getDataFile()).toString());
    notifyVersionListeners();
  }
  
  public void setDataset(Dataset[] val)
  {
    // Removes the keys and filenames of all current datasets, then registers every key and first
    // filename of the new array, with a single listener notification at the end.
    for(int i=0;i<getDatasetCount();i++){
      JDataset jds = (JDataset)getDataset(i);
      String k = jds.getImageKey();
      registeredImageKeys.remove(k);
      imageFilenames.remove(k);
    }
    super.setDataset(val);
    for(int i=0;i<val.length;i++){
      JDataset jds = (JDataset)val[i];
      String k = jds.getImageKey();
      registeredImageKeys.add(k);
      if(jds.getDatasetFileCount() > 0)
        imageFilenames.put(k,((JDBFile)jds.getDatasetFile(0).getDataFile()).toString());
    }
    notifyVersionListeners();
  }

   /**
    * Stores the WDML record, drops the cached interpolated map, and builds rangeMapData from the
    * record's file for "Pathfinder" or "MER" types. A failure while constructing the map is logged
    * and leaves rangeMapData null. A null record clears the range map.
    */
   public void setRangeMap(wits.core.downlink.wdml.gen.RangeMap val)
   {
    super.setRangeMap(val);
    interpolatedRangeMapData = null;

    JRangeMap jpmap = (JRangeMap) val;
    if(jpmap == null){
      rangeMapData = null;
    }else{
      JDBFile rmdbf = (JDBFile) jpmap.getRangeMapDBFile();
      String rmt = jpmap.getRangeMapType();
      if(rmdbf == null){
	Trace.warning("Range map has null RangeMapDBFile.");
      }
      if(!ALLOWED_RANGEMAP_TYPES.contains(rmt)){ 
	Trace.error("Unknown RangeMapType: " + rmt);
      }
      else if (rmt.equals("Pathfinder"))
        try
        {
          rmdbf.setDisposition(1);
          try {
            rangeMapData = new RangeMapPathfinder(rmdbf.getAbsoluteFile());
          } catch(Exception e) {
            Trace.warning(e,"Error loading range map: " + rmdbf);
            rangeMapData = null;
          }
        } catch (Exception e) {
          Trace.warning(e,"Error reading range map: " + rmdbf);
        }
      else if(rmt.equals("MER"))
        try
        {
          rmdbf.setDisposition(1);
          try {
            // The MER map is opened with its file only; the other four arguments are null.
            rangeMapData = new RangeMapMER(rmdbf.getAbsoluteFile(),
                                           null, null, null, null);
          } catch(Exception e) {
            Trace.warning(e,"Error loading range map: " + rmdbf);
            rangeMapData = null;
          }
        } catch (Exception e) {
          Trace.warning(e,"Error reading range map: " + rmdbf);
        }
    }
  }
  
  /**
   * Null clears the normal map, so getNormal and getIntersectionPointRange fall back to the range
   * map reader. An unreadable file or a bad PDS header is logged and also clears it.
   */
  public void setSurfaceNormalMap(DBFile df)
  {
    super.setSurfaceNormalMap(df);
    if (df == null)
      surfaceNormalMap = null;
    else
    {
      try
      {
        JDBFile jdbf = (JDBFile) df;
        jdbf.setDisposition(1);
        surfaceNormalMap = new PDSSurfaceNormalMap(jdbf.getAbsoluteFile());
      }
  	  catch (IOException ioe)
      {
        Trace.warning(ioe, "IO exception reading surface normal map file.");
        surfaceNormalMap = null;
      }
      catch (ParseException pe)
      {
        Trace.warning(pe, "Bad PDS Header");
        surfaceNormalMap = null;
      }
    }
  }
  
  /**
   * For CAHV models, moves the center vector in place by the translation of the data-frame
   * correction transform. Mast models get a reference back to this content. Nothing happens when
   * the model is null or the content has no time index.
   */
  private void foreignTransformCameraModel(CameraModel cm){
    JCameraModel jcm = (JCameraModel)cm;
    if (cm == null || getTimeIndex() == null) {
      return;
    }
    if(jcm instanceof JCAHVCameraModel){
      JCAHVCameraModel jcahv = (JCAHVCameraModel)jcm;
      CameraVectorType ctVect = jcahv.getCAHVVectors().getCenter();
      // transform by matching content to DataFrameCorrectionTransform
      Transform3D dfcT = WDML.getDataFrameCorrectionTransform(this);
      
      if (dfcT != null) {
        Vector3f delta = new Vector3f();
        // Only the translation part of dfcT is read, so any rotation in it does not affect the
        // center.
        dfcT.get(delta);
        ctVect.setX(ctVect.getX() + delta.x);
        ctVect.setY(ctVect.getY() + delta.y);
        ctVect.setZ(ctVect.getZ() + delta.z);
      }
    }
    if(jcm instanceof JMastCameraModel){
      ((JMastCameraModel)jcm).setJImageContent(this);
    }
  }

  public void addCameraModel(CameraModel val)
    throws IndexOutOfBoundsException
  {
    // Each camera-model mutator stores the model first and then passes it through
    // foreignTransformCameraModel.
    super.addCameraModel(val);
    foreignTransformCameraModel(val);
  }

  public void addCameraModel(int  i, CameraModel val)
    throws IndexOutOfBoundsException
  {
    super.addCameraModel(i,val);
    foreignTransformCameraModel(val);
  }

  public void setCameraModel(int i, CameraModel val)
    throws IndexOutOfBoundsException
  {
    super.setCameraModel(i,val);
    foreignTransformCameraModel(val);
  }

  public void setCameraModel(CameraModel[] val) {
    super.setCameraModel(val);
    for (int i=0;i<val.length;i++){
      foreignTransformCameraModel(val[i]);
    }
  }


  // PRIVATE METHODS
  private boolean isImageKeyUsedElsewhere(String k, int skip){
    // True if any dataset other than index skip has key k; a null key matches only null keys. Pass
    // -1 to check every dataset.
    for(int j=0;j<getDatasetCount();j++){
      String other = ((JDataset)getDataset(j)).getImageKey();
      if(j != skip && (k == null ? other == null : k.equals(other)))
        return true;
    }
    return false;
  }

  private void notifyVersionListeners(){
    // Calls versionsChanged with this content on each registered listener, in the order the list
    // returns them. Every entry must be a TextureVersionListener for the cast to succeed.
    EventListener[] listeners = versionListeners.getListenerList();
    for(int i=0;i<listeners.length;i++){
      ((TextureVersionListener)listeners[i]).versionsChanged(this);
    }
  }

  /**
   * Computes the pan and tilt angles of the left and right CAHV
   * camera models from their axes and image corner projections.
   */
  private void computePanTiltAngles(){
    JCAHVCameraModel jcam = null;
    JCameraModel jcam0 = getLeftCameraModel();
    if(jcam0 != null && jcam0 instanceof JCAHVCameraModel){
      jcam = (JCAHVCameraModel)jcam0;
      CameraVectorType ctAxis = jcam.getCAHVVectors().getAxis();
      Vector3d ax = new Vector3d(ctAxis.getX(),ctAxis.getY(),ctAxis.getZ());
      // Mid pan is the axis heading in the x-y plane, and mid tilt is the arcsine of its z
      // component, so |z| must not exceed 1. For example, axis (0.8, 0, 0.6) gives pan 0 and tilt
      // about 0.6435 radians.
      midPanAngleLeft = Math.atan2(ax.y,ax.x);
      midTiltAngleLeft = Math.asin(ax.z);
      // Projects the ends of the middle row (entries 0 and 1), the middle column (2 and 3), the
      // top row (4 and 5) and the bottom row (6 and 7). Integer halving picks the middle; for
      // example, height 1024 gives row 512.
      Vector3d[] stereographicPts = new Vector3d[]
      {
        jcam.project2Dto3D(0,getNominalHeight()/2),
        jcam.project2Dto3D( getNominalWidth() -1,getNominalHeight()/2),
        jcam.project2Dto3D(  getNominalWidth()/2, 0),
        jcam.project2Dto3D(  getNominalWidth()/2,  getNominalHeight() -1),
        jcam.project2Dto3D(   0, 0),
        jcam.project2Dto3D(  getNominalWidth() -1, 0),
        jcam.project2Dto3D(   0,  getNominalHeight() -1),
        jcam.project2Dto3D(  getNominalWidth() -1,  getNominalHeight() -1)
      };
      // Each delta is split evenly about the mid angle. For example, mid pan 0.3 with delta 0.8
      // gives min -0.1 and max 0.7.
      centerDeltaPanAngleLeft = (stereographicPts[0].angle(stereographicPts[1]));
      centerMinPanAngleLeft = midPanAngleLeft - centerDeltaPanAngleLeft/2.0;
      centerMaxPanAngleLeft = midPanAngleLeft + centerDeltaPanAngleLeft/2.0;
      upperDeltaPanAngleLeft = (stereographicPts[4].angle(stereographicPts[5]));
      upperMinPanAngleLeft = midPanAngleLeft - upperDeltaPanAngleLeft/2.0;
      upperMaxPanAngleLeft = midPanAngleLeft + upperDeltaPanAngleLeft/2.0;
      lowerDeltaPanAngleLeft = (stereographicPts[6].angle(stereographicPts[7]));
      lowerMinPanAngleLeft = midPanAngleLeft - lowerDeltaPanAngleLeft/2.0;
      lowerMaxPanAngleLeft = midPanAngleLeft + lowerDeltaPanAngleLeft/2.0;
      deltaTiltAngleLeft = (stereographicPts[2].angle(stereographicPts[3]));
      minTiltAngleLeft = midTiltAngleLeft - deltaTiltAngleLeft/2.0;
      maxTiltAngleLeft = midTiltAngleLeft + deltaTiltAngleLeft/2.0;
    }
    
    // The right camera is handled the same way. When it is missing or not CAHV, the right fields
    // keep their previous values.
    JCameraModel jcam1 = getRightCameraModel();
    if(jcam1 != null && jcam1 instanceof JCAHVCameraModel){
      jcam = (JCAHVCameraModel)jcam1;
      
      CameraVectorType ctAxis = jcam.getCAHVVectors().getAxis();
      Vector3d ax = new Vector3d(ctAxis.getX(),ctAxis.getY(),ctAxis.getZ());
      midPanAngleRight = Math.atan2(ax.y,ax.x);
      midTiltAngleRight = Math.asin(ax.z);
      Vector3d[] stereographicPts = new Vector3d[]
      {
        jcam.project2Dto3D(0,getNominalHeight()/2),
        jcam.project2Dto3D( getNominalWidth() -1,getNominalHeight()/2),
        jcam.project2Dto3D(  getNominalWidth()/2, 0),
        jcam.project2Dto3D(  getNominalWidth()/2,  getNominalHeight() -1),
        jcam.project2Dto3D(   0, 0),
        jcam.project2Dto3D(  getNominalWidth() -1, 0),
        jcam.project2Dto3D(   0,  getNominalHeight() -1),
        jcam.project2Dto3D(  getNominalWidth() -1,  getNominalHeight() -1)
      };
      centerDeltaPanAngleRight = (stereographicPts[0].angle(stereographicPts[1]));
      centerMinPanAngleRight = midPanAngleRight - centerDeltaPanAngleRight/2.0;
      centerMaxPanAngleRight = midPanAngleRight + centerDeltaPanAngleRight/2.0;
      upperDeltaPanAngleRight = (stereographicPts[4].angle(stereographicPts[5]));
      upperMinPanAngleRight = midPanAngleRight - upperDeltaPanAngleRight/2.0;
      upperMaxPanAngleRight = midPanAngleRight + upperDeltaPanAngleRight/2.0;
      lowerDeltaPanAngleRight = (stereographicPts[6].angle(stereographicPts[7]));
      lowerMinPanAngleRight = midPanAngleRight - lowerDeltaPanAngleRight/2.0;
      lowerMaxPanAngleRight = midPanAngleRight + lowerDeltaPanAngleRight/2.0;
      deltaTiltAngleRight = (stereographicPts[2].angle(stereographicPts[3]));
      minTiltAngleRight = midTiltAngleRight - deltaTiltAngleRight/2.0;
      maxTiltAngleRight = midTiltAngleRight + deltaTiltAngleRight/2.0;
    }
      // Cleared even when neither camera is CAHV, so in that case the angles stay at zero for the
      // object's lifetime.
      computeAngles = false;
  }

  
  

  // TODO - fix below method for RGB as input
  protected RenderedOp arithmeticExpressionImage(String in, 
                                                 int elevationID,
                                                 float maxScale,
                                                 boolean useRelative)
    throws ParseException{
    
    RenderedOp inputImage = null;
    String postfix = "";          // Postfix notation
    StringTokenizer st;           // String tokenizer for post fix notation
    Stack s = new Stack();        // Stack for evaluationg postfix
    // Holds the data type of the most recently read image operand; at the end the result is
    // formatted back to this type.
    int type = 0;                 // 0 flag for no stack value
    
    // Re-initialising, parsing and reading the postfix happen in one synchronized block, so
    // concurrent callers cannot interleave on the shared parser.
    synchronized(parser){
      parser.ReInit(new StringReader(in));
      parser.one_line();
      postfix = parser.getPostfix();
    }
    
    // Each whitespace-separated postfix token is an operator (+ - * / ~), a number, or a dataset
    // reference such as left[8].
    st = new StringTokenizer(postfix);
    
    // We should now have a postfix notation string 
    // suitably marked by the parser 
    while (st.hasMoreTokens()){
      
      String op = st.nextToken();
      if (op.equals("+") || op.equals("-") || op.equals("*") || op.equals("/") || op.equals("~")){
        // Evaluate expression on top of s and push the result back onto s
        ParameterBlock pb = new ParameterBlock();
        String ji = null;
        // Stack entries are either one-element double[] constants or RenderedOps. Two constants
        // fold into one constant; a constant with an image becomes the matching JAI constant
        // operation; two images use the plain operation.
        switch(op.charAt(0)){
        case '~':
          // Unary minus. A constant is negated directly, while an image is multiplied by -1.
          Object i = s.pop();
          if(i instanceof double[]){
            s.push(new double[]{((double[])i)[0] * -1});
          } else {
            ji = "multiplyconst";
            pb.addSource(i);
            pb.add(new double[]{-1.0});
          }
          break;
        case '+': {
	  // s0 is the operand pushed last (the right one) and s1 the one pushed before it (the left
	  // one).
	  Object s0 = s.pop();
	  Object s1 = s.pop();
	  if(s0 instanceof double[] && s1 instanceof double[]){
	    s.push(new double[]{((double[])s0)[0] + ((double[])s1)[0]});
	  } else {
	    
	    // Addition commutes, so the constant goes to addconst whichever side it came from;
	    // multiplication below is handled the same way.
	    if(s0 instanceof double[]){
	      ji="addconst";
	      pb.addSource(s1);
	      pb.add((double[])s0);
	    } else if(s1 instanceof double[]){
	      ji = "addconst";
	      pb.addSource(s0);
      
	      pb.add((double[])s1);
	    } else {
	      ji = "add";
	      pb.addSource(s0);
	      pb.addSource(s1);
	    }
	  }
	  break;
        }
        case '*':{
          Object s0 = s.pop();
          Object s1 = s.pop();
          if(s0 instanceof double[] && s1 instanceof double[]){
            s.push(new double[]{((double[])s0)[0] * ((double[])s1)[0]});
          } else {
            if(s0 instanceof double[]){
              ji = "multiplyconst";
              pb.addSource(s1);
              
              pb.add((double[])s0);
            } else if(s1 instanceof double[]){
              ji = "multiplyconst";
              pb.addSource(s0);
              
              pb.add((double[])s1);
            } else {
              ji = "multiply";
              pb.addSource(s0);
              pb.addSource(s1);
            }
          }
          break;
        }
        case '-':{
          Object s0 = s.pop();
          Object s1 = s.pop();
          // The result is s1 - s0. A constant on the right uses subtractconst (image minus c); a
          // constant on the left uses subtractfromconst (c minus image). For example, "10 left[1]
          // -" gives subtractfromconst with 10.
          if(s0 instanceof double[] && s1 instanceof double[]){
            s.push(new double[]{((double[])s1)[0] - ((double[])s0)[0]});
          } else {
            if(s0 instanceof double[]){
              ji = "subtractconst";
              pb.addSource(s1);
              
              pb.add((double[])s0);
            } else if(s1 instanceof double[]){
              ji = "subtractfromconst";
              pb.addSource(s0);
              pb.add((double[])s1);
            } else {
              ji = "subtract";
              pb.addSource(s1);
              pb.addSource(s0);
            }
          }
          break;
        }
        case '/' :{
          Object s0 = s.pop();
          Object s1 = s.pop();
          // The result is s1 / s0. A constant divisor uses dividebyconst, and a constant dividend
          // uses divideintoconst (c divided by the image). Two constants divide as doubles, so a
          // zero divisor gives infinity or NaN, not an exception.
          if(s0 instanceof double[] && s1 instanceof double[]){
            s.push(new double[]{((double[])s1)[0] / ((double[])s0)[0]});
            
          } else {
            if(s0 instanceof double[]){
              ji="dividebyconst";
              pb.addSource(s1);
              pb.add((double[])s0);
            } else if(s1 instanceof double[]){
              ji="divideintoconst";
              pb.addSource(s0);
              pb.add((double[])s1);
            } else {
              ji="divide";
              // With two image operands the dividend is converted to float before dividing, so
              // the quotient is not computed in an integer type.
              ParameterBlock pb0 = new ParameterBlock();
              pb0.addSource(s1);
              pb0.add(DataBuffer.TYPE_FLOAT);
              pb.addSource(JAI.create("format",pb0));
              pb.addSource(s0);
              
            }
          }
          break;
        }
          
        }
        // ji stays null when the step folded into a constant, which has already been pushed.
        if(ji != null){
          s.push(JAI.create(ji,pb));
        }
      }
      else if ( op.matches("-?[0-9.]+") ) {  
        // Number so push on stack
        double dv0 = Double.parseDouble(op);
        // Numbers become one-element arrays, the form the JAI constant operations take as their
        // constant parameter.
        s.push(new double[]{dv0});
      } 
      else if (op.matches("[A-Za-z_][A-Za-z0-9_]*\\[[0-9]+\\]") || op.matches("[A-Za-z_][A-Za-z0-9_]*")){
        
        op = replaceFrameAliases(op);
        int bindex = op.indexOf("[");
        int eindex = op.length()-1;
      
        int band = 0;
        String name;
        RenderedOp ul = null; // the Unary Leaf node 
      
        if (bindex == -1){
          name = op;
        } else {
          band = Integer.parseInt(op.substring(bindex+1 , eindex)) -1;
          name = op.substring(0,bindex);
        }
      
        // Only names registered from datasets or through addRegisteredImage are accepted.
        if (registeredImageKeys.contains(name)==false){
          throw new ParseException("Unknown dataset " + name + " Token: " + op);
        } else {
          ul = null;
          if(useRelative){
            ul = getImage(name,elevationID);
          } else {
            Dataset simds = getOptimallyScaledDataset(name, maxScale);
            ul = getImage(simds,false);
          }
          // Reading the operand's data buffer computes the whole image here, just to record its
          // data type.
          type = ul.getData().getDataBuffer().getDataType();
        }
        // A band outside the image, including "[0]", which gives index -1, is logged and replaced
        // by the first band.
        if(band>=ul.getNumBands() || band < 0){
          Trace.warning("Invalid band index " + (band + 1) +
                        " for dataset " + name +
                        " Token: " + op +
                        ", using index 1 instead." );
          band = 0;
        }
      
        // Each operand becomes a single-band image, so the operations combine one band at a time.
        RenderedOp bs = ImageOp.bandSelectImage(ul,new int[]{band});
        s.push(bs);
      } else {
        // Any other token, such as a bracketed name whose index is not all digits, ends the parse
        // with an error.
        throw new ParseException("Operand " + op +
                                 " is not of the form <dataset><band> " +
                                 "or constant term.") ;
      }  
    }   
    
    
    // After the last token, the top of the stack must be an image; any entries below it are not
    // used.
    if(!(s.peek() instanceof RenderedOp)){
    
      throw new ParseException("The result of the expression " + in + " is not an image.");
    }
    RenderedOp bs = (RenderedOp)s.pop();
    // Make sure the data is the same type as the input data
    // Note that this is a loose approximation that will not always be right
    // It will currently only work over the domains of the format parameter
    ParameterBlock pb1 = new ParameterBlock();
    pb1.addSource(bs);
    pb1.add(type);
    bs = JAI.create("format",pb1);

    return bs;
  }
  
  /**
   * Expands a leading "l", "m" or "r" to "left", "mono" or "right" by inserting letters after the
   * first character, and returns the lowercased result. Names that already start with a full
   * alias, or with any other letter, come back unchanged in their original case. For example,
   * "R[3]" gives "right[3]" and "Left[1]" stays "Left[1]".
   */
  public String replaceFrameAliases(String s){
    String ls = s.toLowerCase();
    if(ls.charAt(0) == 'l' && !ls.startsWith("left")){
      StringBuffer r = new StringBuffer(ls);
      r.insert(1,"eft");
      return r.toString();
    }
    if(ls.charAt(0) == 'm' && !ls.startsWith("mono")){
      StringBuffer r = new StringBuffer(ls);
      r.insert(1,"ono");
      return r.toString();
    }
    if(ls.charAt(0) == 'r' && !ls.startsWith("right")){
      StringBuffer r = new StringBuffer(ls);
      r.insert(1,"ight");
      return r.toString();
    }
    return s;
    
  }
  
  /**
   * Builds one CAHV camera from the mission state's instrument line of sight, the nominal image
   * size and fov[0] and fov[1] as ffl and rpix, and makes it the only model. It returns false when
   * there is no mission state or the instrument is not a frustum view.
   */
  public boolean synthesizeCameraModel(){
    JMissionState ms = WDML.getAssociatedMissionState(this,this);
    if(ms == null){
      return false;
    }
    String instName = getInstrumentName();
    Point3d loc = new Point3d();
    Vector3d ax = new Vector3d();
    Vector3d ay = new Vector3d();
    
    ms.getInstrumentLineOfSight(instName,loc,ax,ay);
    
    Mission mission = Mission.getMission();
    int ivt = mission.getInstrumentViewType(instName);
    if(ivt != Mission.FRUSTUM_VIEW){
      return false;
    }
    
    double[] fov = mission.getInstrumentFieldOfView(instName);
    
    int height = getNominalHeight();
    int width = getNominalWidth();
    
    double ffl = fov[0];
    double rpix = fov[1];
    JCAHVCameraModel cm = new JCAHVCameraModel(loc,ax,ay,ffl,rpix,width,height);
    // Going through setCameraModel means the new model also passes through
    // foreignTransformCameraModel.
    setCameraModel(new CameraModel[]{cm});
    return true;
  }

  /**
   * Replaces the range map with a SimulatedRangeMap built from the left camera, the instrument's
   * nominal distance and the line-of-sight axis, and drops the cached interpolated map. It returns
   * false in the same cases as synthesizeCameraModel, and the left model must be CAHV or null for
   * the cast.
   */
  public boolean synthesizeRangeMap(){
    JMissionState ms = WDML.getAssociatedMissionState(this,this);
    if(ms == null){
      return false;
    }
    String instName = getInstrumentName();
    Point3d loc = new Point3d();
    Vector3d ax = new Vector3d();
    Vector3d ay = new Vector3d();
    
    ms.getInstrumentLineOfSight(instName,loc,ax,ay);
    
    Mission mission = Mission.getMission();
    int ivt = mission.getInstrumentViewType(instName);
    if(ivt != Mission.FRUSTUM_VIEW){
      return false;
    }

    JCAHVCameraModel leftCam = (JCAHVCameraModel)getLeftCameraModel();
    double range = mission.getInstrumentNominalDistance(instName);

    rangeMapData = new SimulatedRangeMap(this,leftCam,range,ax);
    interpolatedRangeMapData = null;
    return true;
  }

  /**
   * Unmarshals the WDML file named by args[0] with the WDML mapping, expects a JImageContent, and
   * marshals it back to standard output. Any failure is only logged.
   */
  public static void main(String[] args){
    try{
      Mapping m = WDML.getWDMLMapping();
      Unmarshaller u = new Unmarshaller(m);
      JImageContent uc = (JImageContent)u.unmarshal(new FileReader(args[0]));
      OutputStreamWriter osw = new OutputStreamWriter(System.out);
      Marshaller marsh = new Marshaller(osw);
      marsh.setMapping(m);
      marsh.marshal(uc);
     
    }catch(Exception ex){
      Trace.error(ex); 
    }
  }

  /**
   * Cache whose fetch turns a BufferedImageKey into a BufferedImage. It throws when a file is
   * missing instead of drawing a placeholder.
   */
  private static class BufferedImageCache
    extends Cache
  {
    
    public Object fetch(Object subjectOfFetch)
      throws FetchFailedException
    {
      Trace.assertTrue(subjectOfFetch != null);
      Trace.assertTrue(subjectOfFetch instanceof BufferedImageKey);
      BufferedImageKey  biKey;
      biKey = (BufferedImageKey) subjectOfFetch;
      Dataset           ds =  biKey.getDataset();
      JImageContent     ic =  biKey.getImageContent();
      Trace.assertTrue(ds != null);
      Trace.assertTrue(ic != null);
      // returnMissingImage is false, so a missing file comes out of fetch as a
      // FetchFailedException.
      RenderedOp op = ic.getImage(ds, false, false);
      Trace.assertTrue(op != null);
      
      // scale 16-bit data down to bytes for AWT
      if(op.getData().getDataBuffer().getDataType() ==
         DataBuffer.TYPE_USHORT){
        // The visible bit depth defaults to 8 unless the image carries an Integer "bitsperpixel"
        // property. The value passed is 2^bits - 1; for example, 12 bits gives 4095.
        int visbits = 8;
        Object b = (op.getProperty("bitsperpixel"));
        if(b instanceof Integer){
          visbits = ((Integer)b).intValue();
        }
        op =
          ImageOp.formatByte(op,Math.pow(2,visbits) - 1);
      }

      // Two-band images are padded to three bands before the BufferedImage is made.
      if(op.getNumBands() == 2){
        op = ImageOp.padImageToNBands(op, 3);
      }
      
      return op.getAsBufferedImage();
    }

  }

  /**
   * Cache key made of the canonical path of the content's WDML file, the dataset's image key
   * ("Default" when null) and the dataset scale. equals and hashCode use only these three, so
   * content objects loaded from the same file share entries.
   */
  private static class BufferedImageKey
  {
    
    private Dataset  dataset;
    
    private JImageContent    imageContent;

    /**
     * Computed once in the constructor from the three final parts.
     */
    private int hashCode;

    private final File  canonicalAbsoluteFile;
  
    private final String key;

    private final float scale;
    
    /**
     * Creates a key for accessing a buffered image.
     *
     * @param imageContent the image content owning the dataset.
     * @param dataset a dataset in the product to load.
     * @exception IOException if the fully qualified WDML file for
     * the parent image content cannot be acquired.
     */
    BufferedImageKey(JImageContent imageContent, Dataset dataset) 
      throws IOException
    {
      Trace.assertTrue(imageContent != null);
      this.imageContent  = imageContent;
      JDBFile  contentWDMLFile = imageContent.getCorrespondingJDBFile();
      Trace.assertTrue(contentWDMLFile != null);
      AbsoluteFile absolute = contentWDMLFile.getAbsoluteFile();
      Trace.assertTrue(absolute != null);
      Trace.assertTrue(absolute.isAbsolute());
      // The canonical form makes different spellings of one path compare equal; it is also where
      // the constructor's IOException comes from.
      canonicalAbsoluteFile = absolute.getCanonicalFile();
      Trace.assertTrue(dataset != null);
      this.dataset = dataset;
      String vname = ((JDataset)dataset).getImageKey();
      key = vname != null ? vname : "Default"; 
      scale = dataset.getScale();

      // The three parts are combined with XOR; because equals compares the same three values,
      // equal keys always have equal hash codes.
      hashCode = canonicalAbsoluteFile.hashCode();
      hashCode ^= key.hashCode() * 31;
      hashCode ^= Float.floatToIntBits(scale) * 31;
    }

    
    public int hashCode()
    {
      return hashCode;
    }

    public boolean equals(Object obj)
    {
      // Compares the cheapest part first: scale, then the key string, then the file.
      return
        obj != null && obj instanceof BufferedImageKey
        && (scale == ((BufferedImageKey) obj).scale)
        && key.equals(((BufferedImageKey) obj).key)
      && canonicalAbsoluteFile.equals(((BufferedImageKey) obj).canonicalAbsoluteFile);
    }

    Dataset getDataset()
    {
      return dataset;
    }
    
    JImageContent getImageContent()
    {
      return imageContent;
    }

    /**
     * Called after the cache fetch. From then on getDataset and getImageContent return null, so
     * only the identifying fields remain.
     */
    void releaseFetchData()
    {
      dataset   =  null;
      imageContent      =  null;
    }
  }



}
