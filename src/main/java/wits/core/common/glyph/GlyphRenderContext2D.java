package wits.core.common.glyph;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.vecmath.Point3d;

import wits.core.common.math.Ray;
import wits.core.common.state.DefFrame;
import wits.core.downlink.j3d.terrain.IntersectionPoint;

/**
 * This is a 2D view context. It maps glyph coordinates to view x, y and exposes the azimuth and
 * elevation scale of the view. With 500 pixels per radian of azimuth, for example, a step of 0.01
 * rad spans 5 pixels. getMinAzElPoint() gives the pixel point where minimum azimuth and minimum
 * elevation fall.
 */
public interface GlyphRenderContext2D extends GlyphRenderContext {

  /**
   * Returns the Point2D.Double (x, y) coordinates in this view of the given
   * <I>ij</I>.
   */
  public Point2D.Double transformToView(GlyphCoordinateIJ ij);

  /**
   * Returns the Point2D.Double (x, y) coordinates in this view of the given
   * <I>c</I>.
   */
  public Point2D.Double transformToView(GlyphCoordinateXYZ c);

  /**
   * Computes the (x, y) view coordinates of the given <B>worldRay</B>.
   * Returns the view coords in a new Point2D.Double instance.
   */
  public Point2D.Double transformToView(GlyphCoordinateRay worldRay);

  /**
   * Returns the intersection of the given <I>ray</I>, in the given
   * <I>frame</I>, with the terrain in this view.
   */
  public IntersectionPoint intersectRayWithTerrain(DefFrame frame, Ray ray);

  /**
   * Notifies this context that the specified GlyphRep needs to be repainted.
   */
  public void requestGlyphRepRepaint(Glyph.GlyphRep glyphRep);

  /**
   * Returns the current zoom of this view.
   */
  public float getZoom();

  /**
   * Returns the (x, y) pixel point of the minimum azimuth and minimum elevation
   * for the scene in the current view.
   */
  public Point getMinAzElPoint();

  /**
   * Returns num pixels per one radian of azimuth.
   */
  public double getPixelsPerRadAz();

  /**
   * Returns num pixels per one radian of elevation.
   */
  public double getPixelsPerRadEl();

  /**
   * Returns the average coordinate (center of this view's visible scene).
   */
  public Point3d getAverageC();

  /**
   * Returns the azimuth range.
   */
  public double getAzimuthRange();

  /**
   * Returns the elevation range.
   */
  public double getElevationRange();
}
