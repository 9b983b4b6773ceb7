package wits.core.common.math;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collection;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;
import wits.core.downlink.content.JCAHVCameraModel;

/**
 * Implements a polyhedron in 3-D space that is guaranteed to always remain
 * convex.
 *
 */
public class ConvexPolyhedron
{
   private static final String cvsid = "$Id: ConvexPolyhedron.java,v 1.6 2003/10/06 16:54:15 devuser Exp $";

   public ArrayList          edges;
   public ArrayList          points;

   public ConvexPolyhedron()
   {
      edges = new ArrayList();
      points = new ArrayList();
   }

   /**
    * Only the lists are copied. The Point3d and Edge objects are shared with the caller, so later
    * in-place changes to edges show through both.
    */
   public ConvexPolyhedron( Collection newPoints, Collection newEdges )
   {
      edges = new ArrayList( newEdges );
      points = new ArrayList( newPoints );
   }

   /**
    * Creates a box by its lower-bound defining corner and its dimensions every
    * face is parallel to an x-y-z plane
    * @param x the lower x-coordinate of a corner
    * @param y the lower y-coordinate of a corner
    * @param z the lower z-coordinate of a corner
    * @param dx the width along the x-axis
    * @param dy the width along the y-axis
    * @param dz the width along the z-axis
    */
   public ConvexPolyhedron( double x, double y, double z, double dx,
            double dy, double dz )
   {
      // Corner cABC takes the lower or upper bound on x, y and z by each digit, and the 12 edges
      // join corners that differ in one digit. For x = -1 and dx = 2, c100.x is 1. A negative dx,
      // dy or dz just mirrors the box.
      this();

      // {{{ create corners
      Point3d c000 = new Point3d( x, y, z );
      points.add( c000 );
      Point3d c001 = new Point3d( x, y, z + dz );
      points.add( c001 );
      Point3d c010 = new Point3d( x, y + dy, z );
      points.add( c010 );
      Point3d c011 = new Point3d( x, y + dy, z + dz );
      points.add( c011 );
      Point3d c100 = new Point3d( x + dx, y, z );
      points.add( c100 );
      Point3d c101 = new Point3d( x + dx, y, z + dz );
      points.add( c101 );
      Point3d c110 = new Point3d( x + dx, y + dy, z );
      points.add( c110 );
      Point3d c111 = new Point3d( x + dx, y + dy, z + dz );
      points.add( c111 );
      // }}}

      // {{{ create edges
      Edge e = null;

      // Endpoints are the same instances put in points, which the identity checks in the hull and
      // bisect code depend on.
      e = new Edge( c000, c001 );
      edges.add( e );
      e = new Edge( c000, c010 );
      edges.add( e );
      e = new Edge( c000, c100 );
      edges.add( e );

      e = new Edge( c001, c011 );
      edges.add( e );
      e = new Edge( c001, c101 );
      edges.add( e );

      e = new Edge( c010, c011 );
      edges.add( e );
      e = new Edge( c010, c110 );
      edges.add( e );

      e = new Edge( c011, c111 );
      edges.add( e );

      e = new Edge( c100, c101 );
      edges.add( e );
      e = new Edge( c100, c110 );
      edges.add( e );

      e = new Edge( c101, c111 );
      edges.add( e );

      e = new Edge( c110, c111 );
      edges.add( e );
      // }}}
   }

   /**
    * Deep copy: edges are rebuilt to point at the new Point3d copies, found by position, so
    * identity checks work in the copy and changes never reach that. indexOf compares by value, so
    * if two points have equal coordinates, every matching edge end binds to the first. An edge end
    * missing from points makes indexOf return -1, and get then throws.
    */
   public ConvexPolyhedron( ConvexPolyhedron that )
   {
      this();

      for( int i = 0; i < that.points.size(); i++ )
      {
         points.add( new Point3d( (Point3d)that.points.get( i ) ) );
      }

      for( int i = 0; i < that.edges.size(); i++ )
      {
         Edge edge = (Edge)that.edges.get( i );

         Point3d p1 = (Point3d)points.get( that.points.indexOf( edge.p1 ) );
         Point3d p2 = (Point3d)points.get( that.points.indexOf( edge.p2 ) );

         edges.add( new Edge( p1, p2 ) );
      }
   }

   /**
    * Squared distance is compared with 0.001, so a point matches a vertex within about 0.0316
    * units. Only vertices are checked, not edges or the interior.
    */
   public boolean containsPointApproximately( Point3d point )
   {
      double epsilon = 0.001;

      for( int i = 0; i < points.size(); i++ )
      {
         Point3d p = (Point3d)points.get( i );

         if( p.distanceSquared( point ) < epsilon )
         {
            return true;
         }
      }

      return false;
   }

   // {{{ bisect methods
   public void bisect( DirectionalPlane plane )
   {
      // Keeps only the part of the solid behind the plane. Front vertices are dropped, edges
      // crossing the plane are cut at it, and the cut points are joined by a 2-D hull to cap the
      // opening. Edge endpoints must be the same instances as in points, since only identity ties
      // them together later.
      ArrayList newPoints = new ArrayList();
      ArrayList newEdges = new ArrayList();

      // One scratch point is passed to every intersectWith call. The result is copied into a new
      // Point3d before it is stored, so no edge holds the reused buffer.
      Point3d tempPoint = new Point3d();

      // {{{ add new points
      for( int i = points.size() - 1; i >= 0; i-- )
      {
         // Indices are walked from the end so remove(i) never shifts an entry not yet visited.
         Point3d point = (Point3d)points.get( i );

         if( !plane.isPointBehind( point ) )
         {
            points.remove( i );
         }
      }

      for( int i = edges.size() - 1; i >= 0; i-- )
      {
         Edge edge = (Edge)edges.get( i );
         boolean p1Behind = plane.isPointBehind( edge.p1 );
         boolean p2Behind = plane.isPointBehind( edge.p2 );

         // both points are behind? ok to keep the edge, nothing to do
         if( p1Behind && p2Behind )
         {
            continue;
         }
         // only one point is behind? shorten the edge...
         else if( p1Behind != p2Behind )
         {
            // compute the intersection point
            Point3d intersectionPoint = plane.intersectWith( edge, tempPoint );

            // An edge with one endpoint on each side must meet the plane. If it does not, the
            // exception leaves this object half cut: front points are already gone and some edges
            // are already shortened.
            if( intersectionPoint == null )
            {
               throw new RuntimeException(
                        "intersectionPoint cannot be null, there must be an intersection" );
            }

            // set the appropriate point in the edge to be on the boundary
            if( p1Behind )
            {
               edge.p2 = new Point3d( intersectionPoint );
               newPoints.add( edge.p2 );
            }
            else
            {
               edge.p1 = new Point3d( intersectionPoint );
               newPoints.add( edge.p1 );
            }
         }
         // both points are in front? so this edge wouldn't be in an acceptable
         // bisection; remove it
         else
         {
            edges.remove( i );
         }
      }

      points.addAll( newPoints );

      // now re-compute the convex hull to include the 'capping polygon'
      ConvexPolyhedron flatPoly = new ConvexPolyhedron( newPoints, newEdges );
      flatPoly.convexHull2D();
      edges.addAll( flatPoly.edges );
      // }}}
   }

   // XXX perhaps make more efficient for batch requests

   public void restrictToRegion( DirectionalPlane[] planes )
   {
      // Planes are applied in array order, each keeping what lies behind it, so the result is the
      // part behind every plane. An empty array leaves the solid unchanged.
      for( int i = 0; i < planes.length; i++ )
      {
         bisect( planes[i] );
      }
   }

   // }}}

   // {{{ convexHull2D
   /**
    * Computes the convex hull of the points in this polyhedron using the
    * gift-wrapping algorithm. Note: the axis along which the points are
    * thinnest is ignored.
    * Generated edges will be added to the edges array, unnecessary points will
    * be removed from the points array
    */
   public void convexHull2D()
   {
      // Existing edges are discarded and the hull is rebuilt from the points alone; fewer than two
      // points leaves edges empty.
      edges.clear();

      // can't make a line out of only one point, so return if there's only
      // one point
      if( points.size() < 2 )
      {
         return;
      }

      // in case of duplicate points, remove them
      removeDuplicatePointsAndEdges();

      if( points.size() < 2 )
      {
         return;
      }

      // Projection axes: ignoring X uses (z, y), ignoring Y uses (x, z), and ignoring Z uses (x,
      // y). getProjectedPolygon uses the same mapping, so the two must change together.
      int dimensionToIgnore = getDimensionToIgnore();

      // {{{ start gift wrapping (find left-most point)
      ArrayList keptPoints = new ArrayList();

      keptPoints.clear();

      // find the "left-most" point
      Point3d relevantFirstPoint = (Point3d)points.get( 0 );

      Point3d comparisonPoint = null;

      // loop through taking into consideration which dimension to ignore
      for( int i = points.size() - 1; i > -1; i-- )
      {
         comparisonPoint = (Point3d)points.get( i );

         if( dimensionToIgnore == IGNORE_X )
         {
            if( comparisonPoint.z > relevantFirstPoint.z )
            {
               // set the lower leftmost point
               relevantFirstPoint = comparisonPoint;
            }
         }
         else
         // ignoreY or ignoreZ
         {
            if( comparisonPoint.x > relevantFirstPoint.x )
            {
               // set the lower leftmost point
               relevantFirstPoint = comparisonPoint;
            }
         }
      }

      // Starting at π makes the first difference equal to the raw angle. After each step
      // previousAngle becomes the travel direction minus π, so the difference is the turn away
      // from the direction just travelled. If convertTo0To2PI wraps into 0..2π, then arriving
      // heading π/2, a candidate at π scores π/2 and one at 0 scores 3π/2, so the sharpest turn
      // toward increasing angle wins.
      keptPoints.add( relevantFirstPoint );

      double previousAngle = Math.PI; // init to pi as starting angle
      boolean polygonComplete = false;

      // let relevantFirstPoint serves as a screwy 'no point'
      Point3d currentPoint = relevantFirstPoint;
      // previousPoint and currentPoint are excluded by identity, so the wrap cannot step back
      // along the edge it just added.
      Point3d previousPoint = null;
      Point3d nextPoint = null;
      Point3d lastPoint = null;

      double newLowestAngle = 0;
      double angleDifference = 0;

      // Writes the whole polyhedron to standard output here and again after every added edge, so
      // each pass also prints all points and edges.
      System.out.println();
      dumpDebugInfoIDL( "CONVEX HULL BEGINNING", true );
      System.out.println( "" );

      // }}}

      while( !polygonComplete )
      {
         // {{{ find next lowest angle
         double lowestAngleDifference = 2 * Math.PI;
         // Both sentinels start at 2π, above any wrapped difference, so the first eligible
         // candidate always replaces them.
         newLowestAngle = 2 * Math.PI;

         for( int i = points.size() - 1; i > -1; i-- )
         {
            comparisonPoint = (Point3d)points.get( i );

            // look at all points unequal to current one and not equal to
            // the previous one

            // should we NOT break even if the points are collinear?
            // would affect case where there might be a flat plane

            // since it's a reference, we want to make sure we use the exact
            // same point instance not just an equivalent one
            if( comparisonPoint != currentPoint
                     && comparisonPoint != previousPoint )
            {
               // depending on which dimension to ignore, we figure out the
               // current angle between points a two specified components
               double deltaComponent1;
               double deltaComponent2;

               // dimension to ignore is in Y or Z
               if( dimensionToIgnore != IGNORE_X )
               {
                  deltaComponent1 = comparisonPoint.x - currentPoint.x;
               }
               // dimension to ignore is in X
               else
               {
                  deltaComponent1 = comparisonPoint.z - currentPoint.z;
               }

               // dimension to ignore is in X or Z
               if( dimensionToIgnore != IGNORE_Y )
               {
                  deltaComponent2 = comparisonPoint.y - currentPoint.y;
               }
               // dimension to ignore is in Y
               else
               {
                  deltaComponent2 = comparisonPoint.z - currentPoint.z;
               }

               double currentAngle = Misc.convertTo0To2PI( Math.atan2(
                        deltaComponent2, deltaComponent1 ) );
               angleDifference = Misc.convertTo0To2PI( currentAngle
                        - previousAngle - Math.PI );

               // Strict < means ties, such as collinear points, keep the first candidate of the
               // downward scan (the highest index) whatever its distance. A point lying midway on
               // a hull side may therefore be visited or jumped over, depending on list order.
               if( angleDifference < lowestAngleDifference )
               {
                  lowestAngleDifference = angleDifference;
                  newLowestAngle = currentAngle;
                  lastPoint = comparisonPoint;
               }
            }
         }
         // }}}

         // {{{ continue and loop process
         // add the connection between the current point and the new
         // 'final point'
         edges.add( new Edge( currentPoint, lastPoint ) );

         System.out.println();
         dumpDebugInfoIDL( "ADDED EDGE: " + edges.size(), true );
         System.out.println( "" );

         // the newLastPoint becomes the current point and the current point
         // becomes the previous point (a shift)
         previousPoint = currentPoint;
         currentPoint = lastPoint;

         // since it's a polygon, we need to be cautious that the angle that we
         // use doesn't wrap around 2PI and mess us up
         previousAngle = Misc.convertTo0To2PI( newLowestAngle - Math.PI );

         // Every pass lands on a member of points, so some kept point recurs within points.size()
         // + 1 passes and the loop ends. On closing, the same number of leading entries is dropped
         // from keptPoints and edges, which cuts off any tail that led into the cycle.
         int closeIndex = keptPoints.indexOf( currentPoint );

         // test if the polygon is complete
         if( closeIndex != -1 )
         {
            // faster to do it this way? (as opposed to finding index and
            // manually copying it?)
            for( int i = 0; i < closeIndex; i++ )
            {
               keptPoints.remove( 0 );
               edges.remove( 0 );
            }

            polygonComplete = true;
         }
         else
         {
            keptPoints.add( currentPoint );
         }

         // }}}
      }

      // {{{ remove points which are not on any edge
      for( int i = points.size() - 1; i >= 0; i-- )
      {
         boolean keep = true;
         Point3d point = (Point3d)points.get( i );

         for( int j = edges.size() - 1; j > 0; j-- )
         {
            Edge edge = (Edge)edges.get( j );

            if( edge.p1 == point || edge.p2 == point )
            {
               keep = false;
               break;
            }
         }

         if( keep )
         {
            points.remove( i );
         }
      }
      // }}}

      // now we've only got a list of EXACTLY the edges necessary
      // in a 2D convex hull
   }
   // }}}

   // {{{ private void removeDuplicatePointsAndEdges()
   private void removeDuplicatePointsAndEdges()
   {
      // {{{ remove duplicate points
      for( int i = 0; i < points.size() - 1; i++ )
      {
         // Keeps the earlier of two points whose components each differ by at most 0.0001, and
         // redirects edges from the removed instance to it, since edges match endpoints by
         // identity. The test is not transitive: with A near B and B near C but A not near C, B
         // goes and C stays.
         Point3d outerPoint = (Point3d)points.get( i );

         for( int j = i + 1; j < points.size(); j++ )
         {
            Point3d innerPoint = (Point3d)points.get( j );

            // if two points are equal
            if( outerPoint.epsilonEquals( innerPoint, 0.0001 ) )
            {
               // remove the point
               points.remove( j );

               // shift back (so we don't miss another duplicate point)
               j--;

               // make sure all edges that to the 'duplicate' point shifted to
               // the first point
               for( int k = 0; k < edges.size(); k++ )
               {
                  Edge edge = (Edge)edges.get( k );

                  // point to the first point
                  if( edge.p1 == innerPoint )
                  {
                     edge.p1 = outerPoint;
                  }

                  // point to the first point
                  if( edge.p2 == innerPoint )
                  {
                     edge.p2 = outerPoint;
                  }
               }
            }
         }
      }
      // }}}

      // {{{ remove duplicate edges
      for( int i = 0; i < edges.size() - 1; i++ )
      {
         Edge outerEdge = (Edge)edges.get( i );

         for( int j = i + 1; j < edges.size(); j++ )
         {
            Edge innerEdge = (Edge)edges.get( j );

            /*
             * if the first points of the two edges are the same then we already
             * know that (since we've looked at every point) the current inner
             * edge point is a duplicate
             * 
             * we also don't need to test for equality of the second points
             * since if the second points are different the point had a
             * different index and it would have been shifted to equal the
             * first point
             */

            /*
             * don't just look at one edge to make sure things don't line
             * up accidentally
             */
            if( ( outerEdge.p1 == innerEdge.p1 && outerEdge.p2 == innerEdge.p2 )
                     || ( outerEdge.p2 == innerEdge.p1 && outerEdge.p1 == innerEdge.p2 ) )
            {
               edges.remove( j );

               // shift back (so we don't miss another potentially dup edge)
               j--;
            }
         }
      }
      // }}}
   }

   // }}}

   // {{{ getProjectedPolygon
   /**
    * Get the projection of this polyhedron as a 2-d Polygon. Automatically
    * figures out which dimension to ignore to elimnate dimensionality. Requires
    * that the edges array be populated. If edges doesn't exist, then call
    * convexHull2D to populate the edges array, then attempt to get the polygon
    * @return a projection of this polygon as a Polygon
    */
   public Polygon getProjectedPolygon()
   {
      // Vertices are taken in edge order, one p1 per edge, and cast to int, which truncates toward
      // zero: 0.7 and -0.7 both become 0.
      int numPoints = points.size();

      int[] projectedXPoints = new int[numPoints];
      int[] projectedYPoints = new int[numPoints];

      // can't create a valid polygon, return null
      if( points.size() == 0 )
      {
         return null;
      }

      // make sure edges is populated, otherwise calling getPolygon would
      // result in an unusable polygon
      // XXX hm, is this safe?
      if( edges.size() == points.size() )
      {
         // dimensionality of projection is the same as polyhedron, so
         // simply project along axis of least thickness
         int ignoreDim = getDimensionToIgnore();

         // store the edges of the result
         for( int i = 0; i < edges.size(); i++ )
         {
            Edge edge = (Edge)edges.get( i );
            Point3d point = edge.p1;

            if( ignoreDim != IGNORE_X )
            {
               projectedXPoints[i] = (int)point.x;
            }
            else
            {
               projectedXPoints[i] = (int)point.z;
            }

            if( ignoreDim != IGNORE_Y )
            {
               projectedYPoints[i] = (int)point.y;
            }
            else
            {
               projectedYPoints[i] = (int)point.z;
            }
         }

         StringBuffer buf = new StringBuffer();
         buf.append( "NUM POINTSA: " ).append( numPoints );
         Trace.debug( buf.toString() );

         // numPoints equals edges.size() here because of the branch test, so every filled array
         // entry is used.
         return new Polygon( projectedXPoints, projectedYPoints, numPoints );
      }
      else
      {
         Trace.debug( "CONVEX HULLING..." );

         // dimensionality of projection is less than polyhedron,
         // but projection requires points fit tight, so calculate
         // convex hull
         ConvexPolyhedron hullPolyhedron = null;

         // The clone() shown builds a copy through the copy constructor and declares the exception
         // without throwing it. Hulling the copy leaves this object's points and edges as they
         // were.
         try
         {
            hullPolyhedron = (ConvexPolyhedron)clone();
         }
         catch( CloneNotSupportedException e )
         {
            Trace.error( "ConvexPolyhedron couldn't be cloned, but it should be able to be" );
         }

         hullPolyhedron.convexHull2D();

         return hullPolyhedron.getProjectedPolygon();
      }
   }

   // }}}

   // {{{ clone
   protected Object clone() throws CloneNotSupportedException
   {
      return new ConvexPolyhedron( this );
   }

   // }}}

   // {{{ getDimensionToIgnore
   private int getDimensionToIgnore()
   {
      // it doesn't really matter which is chosen here
      if( points.size() == 0 )
      {
         // With no points any axis would do; IGNORE_Z is returned so callers still get a valid
         // selector.
         return IGNORE_Z;
      }

      // axis aligned bounding box
      Point3d minPoint = (Point3d)points.get( 0 );
      Point3d maxPoint = minPoint;

      Point3d minX = minPoint;
      Point3d minY = minPoint;
      Point3d minZ = minPoint;
      Point3d maxX = maxPoint;
      Point3d maxY = maxPoint;
      Point3d maxZ = maxPoint;

      // find the min and max along each axis of every point to find the
      // axis-aligned bounding box
      for( int i = 1; i < points.size(); i++ )
      {
         Point3d point = (Point3d)points.get( i );

         // detect l.b. and u.b. between min and max
         if( point.x < minX.x )
         {
            minX = point;
         }

         if( point.y < minY.y )
         {
            minY = point;
         }

         if( point.z < minZ.z )
         {
            minZ = point;
         }

         if( point.x > maxX.x )
         {
            maxX = point;
         }

         if( point.y > maxY.y )
         {
            maxY = point;
         }

         if( point.z > maxZ.z )
         {
            maxZ = point;
         }
      }

      // compute widths of the axis-aligned bounding box to see which is
      // smallest (i.e., which we can make a polygonal projection in)
      double deltaX = maxX.x - minX.x;
      double deltaY = maxY.y - minY.y;
      double deltaZ = maxZ.z - minZ.z;

      // figure out which dimension is smallest and mark it as such
      if( deltaX < deltaY )
      {
         if( deltaZ < deltaX )
         {
            return IGNORE_Z;
         }
         else
         {
            return IGNORE_X;
         }
      }
      else
      {
         if( deltaZ < deltaY )
         {
            return IGNORE_Z;
         }
         else
         {
            return IGNORE_Y;
         }
      }
   }

   // }}}

   // {{{ main
   /**
    * For debugging only - prints the x and y coordinates of every point
    */
   protected void dumpDebugInfo()
   {
      // print all the points
      for( int i = 0; i < points.size(); i++ )
      {
         Point3d point = (Point3d)points.get( i );
         System.out.println( point.x + "\t" + point.y );
      }
   }

   /**
    * For debugging only, creates a 3D set of points and connecting lines
    */
   public void dumpDebugInfoIDL( String filename, boolean dumpEdges )
   {
      // {{{ development only
      System.out.println( filename + ":" );
      System.out.println();
      // }}}

      int numPointsPerEdge = 5;

      // {{{ dump points
      System.out.print( "X = [" );
      for( int i = 0; i < points.size(); i++ )
      {
         Point3d point = (Point3d)points.get( i );
         System.out.print( point.x );

         if( i < points.size() - 1 )
         {
            System.out.println( ", $" );
         }
      }

      if( dumpEdges )
      {
         if( points.size() > 0 && edges.size() > 0 )
         {
            System.out.println( ", $" );
         }

         for( int i = 0; i < edges.size(); i++ )
         {
            Edge edge = (Edge)edges.get( i );

            for( int j = 0; j < numPointsPerEdge; j++ )
            {
               double f = (double)j / numPointsPerEdge;
               double x = edge.p1.x * ( 1.0d - f ) + edge.p2.x * f;

               System.out.print( x );

               if( i < edges.size() - 1 || j < numPointsPerEdge - 1 )
               {
                  System.out.println( ", $" );
               }
            }
         }
      }

      System.out.println( "]" );

      System.out.print( "Y = [" );
      for( int i = 0; i < points.size(); i++ )
      {
         Point3d point = (Point3d)points.get( i );
         System.out.print( point.y );
         if( i < points.size() - 1 )
         {
            System.out.println( ", $" );
         }

      }

      if( dumpEdges )
      {
         if( points.size() > 0 && edges.size() > 0 )
         {
            System.out.println( ", $" );
         }

         for( int i = 0; i < edges.size(); i++ )
         {
            Edge edge = (Edge)edges.get( i );

            for( int j = 0; j < numPointsPerEdge; j++ )
            {
               double f = (double)j / numPointsPerEdge;

               System.out.print( edge.p1.y * ( 1.0f - f ) + edge.p2.y * f );

               if( i < edges.size() - 1 || j < numPointsPerEdge - 1 )
               {
                  System.out.println( ", $" );
               }
            }
         }
      }

      System.out.println( "]" );

      System.out.print( "Z = [" );
      for( int i = 0; i < points.size(); i++ )
      {
         Point3d point = (Point3d)points.get( i );
         System.out.print( point.z );
         if( i < points.size() - 1 )
         {
            System.out.println( ", $" );
         }
      }

      if( dumpEdges )
      {
         if( points.size() > 0 && edges.size() > 0 )
         {
            System.out.println( ", $" );
         }

         for( int i = 0; i < edges.size(); i++ )
         {
            Edge edge = (Edge)edges.get( i );

            for( int j = 0; j < numPointsPerEdge; j++ )
            {
               double f = (double)j / numPointsPerEdge;

               System.out.print( edge.p1.z * ( 1.0f - f ) + edge.p2.z * f );

               if( i < edges.size() - 1 || j < numPointsPerEdge - 1 )
               {
                  System.out.println( ", $" );
               }
            }
         }
      }

      System.out.println( "]" );
      // }}}

      // {{{ dump orb code
      System.out.println( "oOrb = OBJ_NEW('orb', COLOR=[0, 0, 255])" );
      System.out.println( "oOrb->Scale, 10, 10, .03" );
      System.out.println( "oSymbol = OBJ_NEW('IDLgrSymbol', oOrb)" );
      System.out
               .println( "XPLOT3D, X, Y, Z, LINESTYLE=6, SYMBOL=oSymbol, TITLE=\""
                        + filename + "\"" );
      // }}}

      // {{{ more dev only
      System.out.println();
      // }}}
   }

   public static void main( String[] args )
   {
      testCameraFrustrums();
   }

   private static void testCameraFrustrums()
   {
      // test something simple like a cube with faces
      // that are parallel to the x-y planes
      double lowerBound = -10;
      double size = Math.abs( lowerBound ) * 2;
      ConvexPolyhedron cubicPoly = new ConvexPolyhedron( lowerBound, lowerBound,
               lowerBound, size, size, size );

      // All three models look along +x with 90° fields on a 10 × 10 image. Only the camera x
      // differs: -30, -12.5 and -11, against a cube spanning -10 to 10 on each axis.
      Point3d cameraPos = new Point3d( lowerBound * 3, 0, 0 );
      Vector3d view = new Vector3d( 1, 0, 0 );
      Vector3d aspectLine = new Vector3d( 0, 0, 1 );

      double hfov60 = Math.toRadians( 90.0f );
      double vfov60 = Math.toRadians( 90.0f );
      int width = 10;
      int height = 10;

      JCAHVCameraModel model60 = new JCAHVCameraModel( cameraPos, view,
               aspectLine, hfov60, vfov60, width, height );

      ConvexPolyhedron newPoly60 = new ConvexPolyhedron( cubicPoly );
      newPoly60.restrictToRegion( model60.getFrustrumPlanes() );

      cameraPos = new Point3d( lowerBound * 1.25f, 0, 0 );
      view = new Vector3d( 1, 0, 0 );
      aspectLine = new Vector3d( 0, 0, 1 );

      double hfov90 = Math.toRadians( 90.0f );
      double vfov90 = Math.toRadians( 90.0f );

      JCAHVCameraModel model90 = new JCAHVCameraModel( cameraPos, view,
               aspectLine, hfov90, vfov90, width, height );

      ConvexPolyhedron newPoly90 = new ConvexPolyhedron( cubicPoly );
      newPoly90.restrictToRegion( model90.getFrustrumPlanes() );

      cameraPos = new Point3d( lowerBound * 1.1, 0, 0 );
      view = new Vector3d( 1, 0, 0 );
      aspectLine = new Vector3d( 0, 0, 1 );

      double hfov180 = Math.toRadians( 90.0f );
      double vfov180 = Math.toRadians( 90.0f );

      JCAHVCameraModel model180 = new JCAHVCameraModel( cameraPos, view,
               aspectLine, hfov180, vfov180, width, height );

      ConvexPolyhedron newPoly180 = new ConvexPolyhedron( cubicPoly );
      newPoly180.restrictToRegion( model180.getFrustrumPlanes() );

      System.out.println();
      cubicPoly.dumpDebugInfoIDL( "Cube", true );
      System.out.println();
      newPoly60.dumpDebugInfoIDL( "Result 1", true );
      System.out.println();
      newPoly90.dumpDebugInfoIDL( "Result 2", true );
      System.out.println();
      newPoly180.dumpDebugInfoIDL( "Result 3:", true );
      System.out.println();
   }

   private static void testBisection()
   {
      // test something simple like a cube with faces
      // that are parallel to the x-y planes
      ConvexPolyhedron cubicPoly = new ConvexPolyhedron( -1, -1, -1, 2, 2, 2 );

      double mu = -.1;

      // cut where lower half exists
      ConvexPolyhedron polyhedron1 = new ConvexPolyhedron( cubicPoly );
      polyhedron1.bisect( new DirectionalPlane( new Point3d( 0, 0, mu ),
               new Vector3d( 0, 0, -1 ) ) );
      System.out.println( "POLY 1:" );
      polyhedron1.dumpDebugInfoIDL( "", true );
      System.out.println();

      // cut where upper half exists
      ConvexPolyhedron polyhedron2 = new ConvexPolyhedron( cubicPoly );
      polyhedron2.bisect( new DirectionalPlane( new Point3d( 0, 0, mu ),
               new Vector3d( 0, 0, 1 ) ) );
      System.out.println( "POLY 2:" );
      polyhedron2.dumpDebugInfoIDL( "", true );
      System.out.println();

      // first cut going half a way down the z-axis
      ConvexPolyhedron polyhedron3 = new ConvexPolyhedron( cubicPoly );
      polyhedron3.bisect( new DirectionalPlane( new Point3d( 0, 0, mu ),
               new Vector3d( Math.sqrt( 2 ), 0, Math.sqrt( 2 ) ) ) );
      System.out.println( "POLY 3:" );
      polyhedron3.dumpDebugInfoIDL( "", true );
      System.out.println();

      // getting more complicated now
      ConvexPolyhedron polyhedron4 = new ConvexPolyhedron( cubicPoly );
      polyhedron4.bisect( new DirectionalPlane(
               new Point3d( 1 / Math.sqrt( 4 ), 1 / Math.sqrt( 4 ),
                        1 / Math.sqrt( 4 ) ), new Vector3d( -1 / Math.sqrt( 3 ),
                        -1 / Math.sqrt( 3 ), -1 / Math.sqrt( 3 ) ) ) );
      System.out.println( "POLY 4:" );
      polyhedron4.dumpDebugInfoIDL( "", true );
      System.out.println();

      // further bisect this polyhedron
      polyhedron4.bisect( new DirectionalPlane(
               new Point3d( 1 / Math.sqrt( 2 ), 1 / Math.sqrt( 2 ),
                        1 / Math.sqrt( 2 ) ), new Vector3d( 1 / Math.sqrt( 3 ),
                        1 / Math.sqrt( 3 ), 1 / Math.sqrt( 3 ) ) ) );
      System.out.println( "POLY 4.1:" );
      polyhedron4.dumpDebugInfoIDL( "", true );
      System.out.println();

      // test adding multiple bisectors at once
      ConvexPolyhedron polyhedron5 = new ConvexPolyhedron( cubicPoly );

      Point3d pt = new Point3d( -1.5f, 0, 0 );

      DirectionalPlane[] dPlanes = new DirectionalPlane[4];
      dPlanes[0] = new DirectionalPlane( pt, new Vector3d( -1 / Math.sqrt( 2 ),
               0, 1 / Math.sqrt( 2 ) ) );

      // left
      dPlanes[1] = new DirectionalPlane( pt, new Vector3d( -1 / Math.sqrt( 2 ),
               0, -1 / Math.sqrt( 2 ) ) );

      // top
      dPlanes[2] = new DirectionalPlane( pt, new Vector3d( -1 / Math.sqrt( 2 ),
               1 / Math.sqrt( 2 ), 0 ) );

      // bottom
      dPlanes[3] = new DirectionalPlane( pt, new Vector3d( -1 / Math.sqrt( 2 ),
               -1 / Math.sqrt( 2 ), 0 ) );

      polyhedron5.restrictToRegion( dPlanes );
      System.out.println( "POLY 5:" );
      polyhedron5.dumpDebugInfoIDL( "", true );
      System.out.println();
   }

   // }}}

   // axis selectors for 2-D projections
   private int IGNORE_X = 1;
   private int IGNORE_Y = 2;
   private int IGNORE_Z = 3;
}
