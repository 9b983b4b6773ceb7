package wits.core.common.math;

import java.util.Random;

/**
 * <P>Implements an algorithm for finding the intersection of a ray with a plane.</P>
 */
public class Intersect
{
   private static final String cvsid = "$Id: Intersect.java,v 1.4 2002/11/21 01:42:02 devuser Exp $";

   public Intersect()
   {
   }


   /**
    * @param p output intersection point
    * @param o starting ray origin point
    * @param r normalized direction of the ray
    * @param n normal to the plane in question
    * @param d distance of the plane from the origin
    * @return true if the ray hits the plane; the point is then stored in p
    */
   public static boolean intersectRay(double[] p, double[] o, double[] r, double[] n, double d)
   {
      // Uses the plane equation n·x = d. p is written only when true is returned. Example: n = (1,
      // 0, 0), d = 10, o at the origin and r = (1, 0, 0) give plane_value -10, denom 1, u 10 and p
      // = (10, 0, 0).
      double plane_value, u, denom;

      // Plug the ray origin into the plane equation... plane_value
      plane_value = n[0] * o[0] + n[1] * o[1] + n[2] * o[2] - d;

      // if plane_value == 0 return o (the point where the ray starts) as the intersection point
      // if the ray is parallel to the plane or points away from it,
      //    return false to indicate this case.
      if (plane_value == 0)
      {
         // This test comes before the parallel test, so a ray lying in the plane counts as a hit
         // at its origin.
         p[0] = o[0];
         p[1] = o[1];
         p[2] = o[2];
         return true;
      }
      else if ((denom = n[0] * r[0] + n[1] * r[1] + n[2] * r[2]) == 0)
      {
	 // r is parallel to the plane and o is off it.
	 return false;
      }
      else if ((u = -plane_value / denom) < 0)
      {
	  // The plane lies behind the origin.
	  return false;
      }

      p[0] = o[0] + r[0] * u;
      p[1] = o[1] + r[1] * u;
      p[2] = o[2] + r[2] * u;
      return true;
   }

   /**
    * @param out output vertex: interpolated values in [0] and [1], intersection point in [2..4]
    * @param o starting ray origin point
    * @param d normalized direction of the ray
    * @param v0 first triangle vertex, two interpolated values followed by x, y, z
    * @param v1 second triangle vertex
    * @param v2 third triangle vertex
    * @return true if the ray hits the triangle
    */
   public static boolean intersectRay(float[] out, float[] o, float[] d, float[] v0, float[] v1, float[] v2)
   {
      // Vertex arrays hold two interpolated values in [0] and [1] and x, y, z in [2..4]; out needs
      // five slots, o and d three. out is written only when true is returned. reversed is set only
      // when o lies on the triangle's plane; together with denom == 0 it marks a ray running
      // within that plane.
      boolean reversed = false;
      float e1[] = new float[3];
      float e2[] = new float[3];
      float n[] = new float[3];
      float p[] = new float[3];
      float u, denom, plane_value;

      // edges of the triangle starting at v1.
      e1[0] = v2[2] - v1[2];
      e1[1] = v2[3] - v1[3];
      e1[2] = v2[4] - v1[4];

      e2[0] = v0[2] - v1[2];
      e2[1] = v0[3] - v1[3];
      e2[2] = v0[4] - v1[4];

      // find n = (v2-v1) x (v0-v1)
      n[0] = e1[1] * e2[2] - e1[2] * e2[1];
      n[1] = e1[2] * e2[0] - e1[0] * e2[2];
      n[2] = e1[0] * e2[1] - e1[1] * e2[0];

      // N.D > 0
      denom = n[0]*d[0] + n[1]*d[1] + n[2]*d[2];
      // Only triangles whose normal (v2-v1) x (v0-v1) faces against d pass, so vertex order
      // decides which side can be hit. denom == 0 passes here and is sorted out below.
      if (denom > 0)
	  return false;	      // back face culling

      // Plug the line into the plane equation... plane_value
      plane_value = n[0] * v1[2] + n[1] * v1[3] + n[2] * v1[4];
      // plane_value is n·o - n·v1, the signed side of o scaled by |n|. For the first test triangle
      // in main, n = (-100, -100, -100), and o at the origin gives 0 - (-1000) = 1000.
      plane_value = n[0] * o[0] + n[1] * o[1] + n[2] * o[2] - plane_value;

      // find the intersection of the ray with the plane.
      if (plane_value == 0)
      {
         p[0] = o[0];
         p[1] = o[1];
         p[2] = o[2];
	 reversed = true;
      }
      // Otherwise the ray must point towards the plane (N.D < 0),
      //    else return false.
      else if (denom < 0)
      {
	  // if we get here, we know that the ray has an intersection with
	  // the plane.  We use n, d, and the ray origin to find the intersection point.
	  u = -plane_value / denom;
	  // denom is negative here, so u is negative exactly when plane_value is. With that triangle
	  // and d = (1, 0, 0), u = -1000 / -100 = 10 and p = (10, 0, 0).
	  if (u < 0)
	      return false;
	  p[0] = o[0] + d[0] * u;
	  p[1] = o[1] + d[1] * u;
	  p[2] = o[2] + d[2] * u;
      }
      else
	  return false;

      // Check to see if we are intersecting the vertices
      if (p[0] == v0[2] && p[1] == v0[3] && p[2] == v0[4])
      {
          // An exact float match with a vertex copies that vertex's values unchanged; the example
          // above matches v0 and gives out = (0, 1, 10, 0, 0).
          out[0] = v0[0];
          out[1] = v0[1];
          out[2] = p[0];
          out[3] = p[1];
          out[4] = p[2];
          return true;
      }
      else if (p[0] == v1[2] && p[1] == v1[3] && p[2] == v1[4])
      {
          out[0] = v1[0];
          out[1] = v1[1];
          out[2] = p[0];
          out[3] = p[1];
          out[4] = p[2];
          return true;
      }
      else if (p[0] == v2[2] && p[1] == v2[3] && p[2] == v2[4])
      {
          out[0] = v2[0];
          out[1] = v2[1];
          out[2] = p[0];
          out[3] = p[1];
          out[4] = p[2];
          return true;
      }

      // Set when the point lies outside the triangle but the ray starts on
      // the plane parallel to it; the point is then projected onto an edge.
      boolean short_circuit = false;

      // find where each edge intersects the plane & find the
      // interpolation coefficients for that point.
      float delta;
      float w2[] = new float[3];
      w2[0] = v2[2] - p[0];
      w2[1] = v2[3] - p[1];
      w2[2] = v2[4] - p[2];

      float w0[] = new float[3];
      w0[0] = v0[2] - p[0];
      w0[1] = v0[3] - p[1];
      w0[2] = v0[4] - p[2];

      float w1[] = new float[3];

      float lambda0, lambda1, lambda2, u1, u2, u3;

      // w2 x w0
      u1 = w2[1] * w0[2] - w2[2] * w0[1];
      u2 = w2[2] * w0[0] - w2[0] * w0[2];
      u3 = w2[0] * w0[1] - w2[1] * w0[0];

      // A zero cross product puts p on the line through v2 and v0. It is handled as an edge hit
      // and the lambda test for this edge is skipped.
      if (u1 == 0 && u2 == 0 && u3 == 0)
      {
         // The ray intersects the edge defined by those two vertices.
         // Check to make sure that it's not a bogus edge, i.e. one of the
         // basis vectors lies on it.
         if (w2[0] * w0[0] + w2[1] * w0[1] + w2[2] * w0[2] > 0)
         {
            short_circuit = true;
         }
         else if (u1 < w2[0] && u1 < w0[0])
	 {
	    short_circuit = true;
         }

	 // A flagged edge point goes on only when the ray lies in the triangle's plane.
	 if (short_circuit == true && (reversed == false || denom != 0))
	 {
            return false;
	 }

         if (short_circuit == false)
         {
         out[2] = p[0];
         out[3] = p[1];
         out[4] = p[2];
	 // delta is p's fraction from v2 to v0, taken on the first axis where they differ so the
	 // divisor is nonzero. Example: v2 at x=0, v0 at x=10 and p at x=4 give delta 0.4. Coincident
	 // endpoints leave delta 0 and v2's values.
	 if (v0[2] != v2[2])
	 {
             delta = (p[0] - v2[2]) / (v0[2] - v2[2]);
	 }
	 else if (v0[3] != v2[3])
	 {
             delta = (p[1] - v2[3]) / (v0[3] - v2[3]);
	 }
	 else if (v0[4] != v2[4])
	 {
             delta = (p[2] - v2[4]) / (v0[4] - v2[4]);
	 }
	 else
	 {
             delta = 0;
	 }

         out[0] = v2[0] + (v0[0] - v2[0]) * delta;
         out[1] = v2[1] + (v0[1] - v2[1]) * delta;
         return true;
         }
      }

      // For testing to see if the intersection is valid...
      lambda0 = u1 * n[0] + u2 * n[1] + u3 * n[2];

      // outside the triangle: fail, unless the ray starts on a plane parallel to it.
      if (lambda0 < 0)
      {
	  // lambda0 is (w2 x w0)·n; a negative value puts p on the outer side of edge v2-v0. A ray
	  // inside the plane goes to the edge search instead of failing.
	  if (reversed == true && denom == 0)
	      short_circuit = true;
	  else
	      return false;
      }

      w1[0] = v1[2] - p[0];
      w1[1] = v1[3] - p[1];
      w1[2] = v1[4] - p[2];

      // Once short_circuit is set, the remaining edge tests are skipped.
      if (short_circuit == false)
      {
      // w0 x w1
      u1 = w0[1] * w1[2] - w0[2] * w1[1];
      u2 = w0[2] * w1[0] - w0[0] * w1[2];
      u3 = w0[0] * w1[1] - w0[1] * w1[0];

      // Same edge handling as above, for the line through v0 and v1.
      if (u1 == 0 && u2 == 0 && u3 == 0)
      {
         if (w0[0] * w1[0] + w0[1] * w1[1] + w0[2] * w1[2] > 0)
         {
            short_circuit = true;
         }
         else if (u1 < w0[0] && u1 < w1[0])
	 {
	    short_circuit = true;
         }
	 if (short_circuit == true && (reversed == false || denom != 0))
	 {
            return false;
	 }
         if (short_circuit == false)
         {
         // The ray intersects the edge defined by those two vertices.
         out[2] = p[0];
         out[3] = p[1];
         out[4] = p[2];
	 if (v1[2] != v0[2])
	 {
             delta = (p[0] - v0[2]) / (v1[2] - v0[2]);
	 }
	 else if (v1[3] != v0[3])
	 {
	     delta = (p[1] - v0[3]) / (v1[3] - v0[3]);
	 }
	 else if (v1[4] != v0[4])
	 {
	     delta = (p[2] - v0[4]) / (v1[4] - v0[4]);
	 }
	 else
	 {
             delta = 0;
	 }

         out[0] = v0[0] + (v1[0] - v0[0]) * delta;
         out[1] = v0[1] + (v1[1] - v0[1]) * delta;
         return true;
         }
      }

      lambda1 = u1 * n[0] + u2 * n[1] + u3 * n[2];

      // outside the triangle: fail, unless the ray starts on a plane parallel to it.
      if (lambda1 < 0)
      {
	  if (reversed == true && denom == 0)
	      short_circuit = true;
	  else
	      return false;
      }
      }

      if (short_circuit == false)
      {
      // w1 x w2
      u1 = w1[1] * w2[2] - w1[2] * w2[1];
      u2 = w1[2] * w2[0] - w1[0] * w2[2];
      u3 = w1[0] * w2[1] - w1[1] * w2[0];

      // Same edge handling, for the line through v1 and v2.
      if (u1 == 0 && u2 == 0 && u3 == 0)
      {
	  if (w1[0] * w2[0] + w1[1] * w2[1] + w1[2] * w2[2] > 0)
	  {
	      short_circuit = true;
	  }
	  else if (u1 < w1[0] && u1 < w2[0])
	  {
	      short_circuit = true;
	  }
	  if (short_circuit == true && (reversed == false || denom != 0))
	  {
	      return false;
	  }
         if (short_circuit == false)
         {
         out[2] = p[0];
         out[3] = p[1];
         out[4] = p[2];
	 if (v2[2] != v1[2])
	 {
             delta = (p[0] - v1[2]) / (v2[2] - v1[2]);
	 }
	 else if (v2[3] != v1[3])
	 {
	     delta = (p[1] - v1[3]) / (v2[3] - v1[3]);
	 }
	 else if (v2[4] != v1[4])
	 {
	     delta = (p[2] - v1[4]) / (v2[4] - v1[4]);
	 }
	 else
	 {
             delta = 0;
	 }
         out[0] = v1[0] + (v2[0] - v1[0]) * delta;
         out[1] = v1[1] + (v2[1] - v1[1]) * delta;
	 return true;
         }
      }

      lambda2 = u1 * n[0] + u2 * n[1] + u3 * n[2];

      if (lambda2 < 0)
      {
	  if (reversed == true && denom == 0)
	      short_circuit = true;
	  else
	      return false;
      }
      }

      // For an interior point the longest edge is the base, from pt1 to pt3, and pt2 is the
      // opposite vertex. my is p's fraction along the base and nDot its fraction of the height
      // toward pt2; the values are blended on both.
      if (short_circuit == false)
      {
         out[2] = p[0];
         out[3] = p[1];
         out[4] = p[2];

      // interpolate across the triangle, using its longest edge as the base.
      float dist1, dist2, dist3, min;
      float ep1[] = new float[3];
      float ep2[] = new float[3];
      float ep3[] = new float[3];

      dist1 = e2[0] * e2[0] + e2[1] * e2[1] + e2[2] * e2[2];
      dist2 = e1[0] * e1[0] + e1[1] * e1[1] + e1[2] * e1[2];

      ep3[0] = v2[2] - v0[2];
      ep3[1] = v2[3] - v0[3];
      ep3[2] = v2[4] - v0[4];
      dist3 = ep3[0] * ep3[0] + ep3[1] * ep3[1] + ep3[2] * ep3[2];;

      float dir[] = new float[3];
      float pt1[] = new float[5];
      float pt2[] = new float[5];
      float pt3[] = new float[5];
      float edge1[] = new float[3];
      float edge2[] = new float[3];

      // dist1, dist2 and dist3 are squared lengths of v0-v1, v2-v1 and v2-v0. Ties go to the first
      // branch, then to the last.
      if (!(dist2 > dist1) && !(dist3 > dist1))
      {
	  dir[0] = e2[0];
	  dir[1] = e2[1];
	  dir[2] = e2[2];
	  min = (float)Math.sqrt(dist1);

	  pt1[0] = v1[0];
	  pt1[1] = v1[1];
	  pt1[2] = v1[2];
	  pt1[3] = v1[3];
	  pt1[4] = v1[4];
	  edge1[0] = e1[0];
	  edge1[1] = e1[1];
	  edge1[2] = e1[2];
	  pt2[0] = v2[0];
	  pt2[1] = v2[1];
	  pt2[2] = v2[2];
	  pt2[3] = v2[3];
	  pt2[4] = v2[4];
	  pt3[0] = v0[0];
	  pt3[1] = v0[1];
	  pt3[2] = v0[2];
	  pt3[3] = v0[3];
	  pt3[4] = v0[4];
      }
      else if (dist2 > dist3)
      {
	  dir[0] = -e1[0];
	  dir[1] = -e1[1];
	  dir[2] = -e1[2];
	  min = (float)Math.sqrt(dist2);

	  pt1[0] = v2[0];
	  pt1[1] = v2[1];
	  pt1[2] = v2[2];
	  pt1[3] = v2[3];
	  pt1[4] = v2[4];
	  edge1[0] = -ep3[0];
	  edge1[1] = -ep3[1];
	  edge1[2] = -ep3[2];
	  pt2[0] = v0[0];
	  pt2[1] = v0[1];
	  pt2[2] = v0[2];
	  pt2[3] = v0[3];
	  pt2[4] = v0[4];
	  pt3[0] = v1[0];
	  pt3[1] = v1[1];
	  pt3[2] = v1[2];
	  pt3[3] = v1[3];
	  pt3[4] = v1[4];
      }
      else
      {
	  dir[0] = ep3[0];
	  dir[1] = ep3[1];
	  dir[2] = ep3[2];
	  min = (float)Math.sqrt(dist3);
	  pt1[0] = v0[0];
	  pt1[1] = v0[1];
	  pt1[2] = v0[2];
	  pt1[3] = v0[3];
	  pt1[4] = v0[4];
	  edge1[0] = -e2[0];
	  edge1[1] = -e2[1];
	  edge1[2] = -e2[2];
	  pt2[0] = v1[0];
	  pt2[1] = v1[1];
	  pt2[2] = v1[2];
	  pt2[3] = v1[3];
	  pt2[4] = v1[4];
	  pt3[0] = v2[0];
	  pt3[1] = v2[1];
	  pt3[2] = v2[2];
	  pt3[3] = v2[3];
	  pt3[4] = v2[4];
      }

      // ndir is the normalized direction
      float ndir[] = new float[3];
      ndir[0] = dir[0] / min;
      ndir[1] = dir[1] / min;
      ndir[2] = dir[2] / min;

      // proj is the length of pt1 to pt2 along the base, so proj_pt is the foot of the
      // perpendicular from pt2 onto the base line.
      float proj = edge1[0] * ndir[0] + edge1[1] * ndir[1] + edge1[2] * ndir[2];

      // find the projection of the ray onto the base edge
      float proj_pt[] = new float[3];
      proj_pt[0] = pt1[2] + ndir[0] * proj;
      proj_pt[1] = pt1[3] + ndir[1] * proj;
      proj_pt[2] = pt1[4] + ndir[2] * proj;

      edge2[0] = pt2[2] - proj_pt[0];
      edge2[1] = pt2[3] - proj_pt[1];
      edge2[2] = pt2[4] - proj_pt[2];

      // dist is the height over the base; both it and min are divisors, so the triangle needs
      // nonzero area.
      float dist = (float)Math.sqrt(edge2[0]*edge2[0] + edge2[1]*edge2[1] + edge2[2]*edge2[2]);

      float nedge2[] = new float[3];
      nedge2[0] = edge2[0] / dist;
      nedge2[1] = edge2[1] / dist;
      nedge2[2] = edge2[2] / dist;

      float offset[] = new float[3];
      offset[0] = p[0] - pt1[2];
      offset[1] = p[1] - pt1[3];
      offset[2] = p[2] - pt1[4];

      float mDot = offset[0]*ndir[0] + offset[1]*ndir[1] + offset[2]*ndir[2];
      offset[0] = p[0] - proj_pt[0];
      offset[1] = p[1] - proj_pt[1];
      offset[2] = p[2] - proj_pt[2];
      float nDot = (offset[0]*nedge2[0] + offset[1]*nedge2[1] + offset[2]*nedge2[2])/dist;

      float my = mDot / min;
      float px, py;

      // Example: base from x=0 to x=10 with p at x=5 on it gives my 0.5 and nDot 0, so out is the
      // midpoint of pt1's and pt3's values.
      px = pt1[0] + (pt2[0] - pt1[0]) * nDot;
      py = pt1[1] + (pt2[1] - pt1[1]) * nDot;

      float ptx, pty;
      ptx = pt3[0] + (pt2[0] - pt3[0]) * nDot;
      pty = pt3[1] + (pt2[1] - pt3[1]) * nDot;

      // The cross-section at height nDot runs from proj * nDot to min + (proj - min) * nDot along the base.
      float cy = (nDot < 1) ? (mDot - proj * nDot) / (min * (1 - nDot)) : 0;
      out[0] = px + (ptx - px) * cy;
      out[1] = py + (pty - py) * cy;

      return true;
      }
      else	// short circuit is true
      {
	 // The ray lies in the triangle's plane and p is outside it. The vertex farthest from p is
	 // dropped, and the edge between the other two is searched for the crossing. ndir and dir are
	 // unit vectors from p toward pt1 and pt2.
	 w1[0] = v1[2] - p[0];
         w1[1] = v1[3] - p[1];
         w1[2] = v1[4] - p[2];

	// determine which two vertices to do the linear interpolation from.
	float dist1, dist2, dist3, min;
	float proj_pt[] = new float[3];
	float pt1[] = new float[5];
	float pt2[] = new float[5];
	float dir[] = new float[3];
	float ndir[] = new float[3];

	dist1 = (float)Math.sqrt(w0[0] * w0[0] + w0[1] * w0[1] + w0[2] * w0[2]);
	dist2 = (float)Math.sqrt(w1[0] * w1[0] + w1[1] * w1[1] + w1[2] * w1[2]);
	dist3 = (float)Math.sqrt(w2[0] * w2[0] + w2[1] * w2[1] + w2[2] * w2[2]);
	if (dist3< dist1  || dist3< dist2)
	{
	    if (dist2 < dist1)
	    {
		min = dist2;
		pt1[0] = v1[0];
		pt1[1] = v1[1];
		pt1[2] = v1[2];
		pt1[3] = v1[3];
		pt1[4] = v1[4];
		ndir[0] = w1[0] / dist2;
		ndir[1] = w1[1] / dist2;
		ndir[2] = w1[2] / dist2;
		pt2[0] = v2[0];
		pt2[1] = v2[1];
		pt2[2] = v2[2];
		pt2[3] = v2[3];
		pt2[4] = v2[4];
		dir[0] = w2[0] / dist3;
		dir[1] = w2[1] / dist3;
		dir[2] = w2[2] / dist3;
	    }
	    else
	    { // dist1 <= dist2
		min = dist1;
		pt1[0] = v0[0];
		pt1[1] = v0[1];
		pt1[2] = v0[2];
		pt1[3] = v0[3];
		pt1[4] = v0[4];
		ndir[0] = w0[0] / dist1;
		ndir[1] = w0[1] / dist1;
		ndir[2] = w0[2] / dist1;
		pt2[0] = v2[0];
		pt2[1] = v2[1];
		pt2[2] = v2[2];
		pt2[3] = v2[3];
		pt2[4] = v2[4];
		dir[0] = w2[0] / dist3;
		dir[1] = w2[1] / dist3;
		dir[2] = w2[2] / dist3;
	    }
	}
	else
	{ // dist3 is largest
	    min = dist1;
	    pt1[0] = v0[0];
	    pt1[1] = v0[1];
	    pt1[2] = v0[2];
	    pt1[3] = v0[3];
	    pt1[4] = v0[4];
	    ndir[0] = w0[0] / dist1;
	    ndir[1] = w0[1] / dist1;
	    ndir[2] = w0[2] / dist1;
	    pt2[0] = v1[0];
	    pt2[1] = v1[1];
	    pt2[2] = v1[2];
	    pt2[3] = v1[3];
	    pt2[4] = v1[4];
	    dir[0] = w1[0] / dist2;
	    dir[1] = w1[1] / dist2;
	    dir[2] = w1[2] / dist2;
	}

	float crossProd0[] = new float[3];
	crossProd0[0] = d[1] * ndir[2] - d[2] * ndir[1];
	crossProd0[1] = d[2] * ndir[0] - d[0] * ndir[2];
	crossProd0[2] = d[0] * ndir[1] - d[1] * ndir[0];

	float crossProd1[] = new float[3];
	crossProd1[0] = d[1] * dir[2] - d[2] * dir[1];
	crossProd1[1] = d[2] * dir[0] - d[0] * dir[2];
	crossProd1[2] = d[0] * dir[1] - d[1] * dir[0];

	float dot0, dot1;
	dot0 = d[0]*ndir[0] + d[1]*ndir[1] + d[2]*ndir[2];
	dot1 = d[0]*dir[0] + d[1]*dir[1] + d[2]*dir[2];

	// A vertex behind the ray direction rules out a crossing.
	if (dot0 < 0 || dot1 < 0)
        {
	    return false;
        }

	// see if we are already at one of the endpoints of this line
	if (dot0 == 1 )
	{
	    // A dot product of exactly 1 needs d to be unit length; the ray then points straight at
	    // pt1 and that vertex is returned whole.
	    out[0] = pt1[0];
	    out[1] = pt1[1];
	    out[2] = pt1[2];
	    out[3] = pt1[3];
	    out[4] = pt1[4];
	    return true;
	}
	if (dot1 == 1)
	{
	    out[0] = pt2[0];
	    out[1] = pt2[1];
	    out[2] = pt2[2];
	    out[3] = pt2[3];
	    out[4] = pt2[4];
	    return true;
	}

	float signum1, signum2;
	// The cross products d x ndir and d x dir are compared along the triangle normal; opposite
	// signs put pt1 and pt2 on opposite sides of the ray.
	signum1 = Math.signum(crossProd0[0] * n[0] + crossProd0[1] * n[1] + crossProd0[2] * n[2]);
        signum2 = Math.signum(crossProd1[0] * n[0] + crossProd1[1] * n[1] + crossProd1[2] * n[2]);

	// The ray crosses the edge between pt1 and pt2 only if the cross products differ in sign.
	if ( signum1 != signum2)
        {
	    float edgeDelta[] = new float[3];
	    edgeDelta[0] = pt2[2] - pt1[2];
	    edgeDelta[1] = pt2[3] - pt1[3];
	    edgeDelta[2] = pt2[4] - pt1[4];
	    float _interp;
	    if (d[0] == 0)
	    {
		_interp = (d[2]*(pt1[3] - o[1]) - d[1]*(pt1[4] - o[2]))/
		    (edgeDelta[2]* d[1] - edgeDelta[1]*d[2]);
	    }
	    else
	    {
		_interp = (d[0]*(pt1[3] - o[1]) - d[1]*(pt1[2] - o[0]))/
		    (edgeDelta[0] * d[1] - edgeDelta[1] * d[0]);
	    }
	    // A single fraction, _interp, along pt1 to pt2 sets both the values and the position.
	    out[0] = pt1[0] + (pt2[0] - pt1[0]) * _interp;
            out[1] = pt1[1] + (pt2[1] - pt1[1]) * _interp;
	    out[2] = pt1[2] + edgeDelta[0] * _interp;
            out[3] = pt1[3] + edgeDelta[1] * _interp;
            out[4] = pt1[4] + edgeDelta[2] * _interp;
            return true;
	}
	else
	{
	    return false;
	}
      }
}


   /**
    * rt2 is about 0.7071, so {0, rt2, rt2} has length 1; rt3 does the same for three equal
    * components. Every row of dirs and fdirs is unit length, matching the normalized direction the
    * methods expect.
    */
   public static final double rt2=1/Math.sqrt(2);
   public static final double rt3=1/Math.sqrt(3);

   public static final double[][] dirs=
   {
      { 1, 0, 0 },
      { 0, 1, 0 },
      { 0, rt2, rt2 },
      { rt3, rt3, rt3 },
      { -1, 0, 0 },
      { 0, -1, 0 },
      { 0, -rt2, -rt2 },
      { -rt3, -rt3, -rt3 },
   };

   public static final double[][] pts=
   {
      { 0, 0, 0 },
      { 10, 0, 0 },
      { 0, 10, 10 },
      { 10, 10, 10 },
   };

   public static final double[] ds=
   {
      10,
   };

   public static final float frt2=1/(float)Math.sqrt(2);
   public static final float frt3=1/(float)Math.sqrt(3);

   public static final float[][] fdirs=
   {
      { 1, 0, 0 },
      { 0, 1, 0 },
      { 0, frt2, frt2 },
      { frt3, frt3, frt3 },
      { -1, 0, 0 },
      { 0, -1, 0 },
      { 0, -frt2, -frt2 },
      { -frt3, -frt3, -frt3 },

      { 0, 0, -1 },
      { -frt2, 0, -frt2 },
      { -frt3, 0, -(float)Math.sqrt(2.0/3.0) },
      { -(float)Math.sin(0.1), 0, -(float)Math.cos(0.1) },
      { (float)Math.sin(0.1), 0, -(float)Math.cos(0.1) },
      { (float)Math.sin(1.0), 0, -(float)Math.cos(1.0) },
      { (float)Math.sin(Math.PI/3.0), 0, -(float)Math.cos(Math.PI/3.0) },
      { 0, (float)(Math.sqrt(3)/2.0), 0.5f },
   };

   public static final float[][] fpts=
   {
      { 0, 0, 0 },
   };


   /**
    * fvts[1] carries values (0, 1) at point (10, 0, 0).
    */
   public static final float[][] fvts=
   {
      { 0, 0, 0, 0, 0 },
      { 0, 1, 10, 0, 0 },
      { 1, 0, 0, 10, 0 },
      { 0.5f, 0.5f, 0, 0, 10 },
      { 0.3f, 0.7f, 0, 10, 10 },
   };

   public static void main(String[] args)
   {
      Random rand = new Random();

      double[] dfp = new double[3];
      double[] do_ = new double[3];
      double[] dd = new double[3];
      double[] dn = new double[3];
      float[] fp = new float[5];
      float[] fo = new float[3];
      float[] fd = new float[3];
      float v0[] = new float[5];
      float v1[] = new float[5];
      float v2[] = new float[5];
      boolean result;

      // This triangle sits at (10,0,0), (0,0,10), (0,10,0) with normal (-100,-100,-100) facing fo,
      // which is never assigned and so stays at the origin. Directions whose components sum below
      // zero are culled.
      v0 = fvts[1];
      v1 = fvts[3];
      v2 = fvts[2];
      float[] frd;
      for (int i=0; i<fdirs.length; i++)
      {
	  frd = fdirs[i];

	  // print out info for each vertex
	  System.out.println("v0: (" + v0[0] + ", " + v0[1] + ", " + v0[2] +
			     ", " + v0[3] + ", " + v0[4] + ")");
	  System.out.println("v1: (" + v1[0]+ ", " + v1[1] + ", " + v1[2] +
			     ", " + v1[3] + ", " + v1[4] + ")");
	  System.out.println("v2: (" + v2[0]+ ", " + v2[1] + ", " + v2[2] +
			     ", " + v2[3] + ", " + v2[4] + ")");
          // print out the from point and direction
	  System.out.println ("fro: ("+ fo[0] + ", " + fo[1] + ", " + fo[2] +
			      ") frd: (" + frd[0] + ", " + frd[1] + ", " + frd[2] + ")");

	  // print out the intersection point
          result = intersectRay(fp, fo, frd, v0, v1, v2);
	  if (result == true)
	  {
	      System.out.println("result: " + result + " fp: (" + fp[0] + ", " + fp[1] +
			         ", " + fp[2] + ", "+ fp[3] + ", " + fp[4] + ")");
            }
	  else
	  {
	      System.out.println("result: " + result);
            }
	  System.out.println("");
      }

      // This triangle lies in the plane x = 0 with n = (100, 0, 0). The origin is on that plane
      // but outside the triangle, so directions with no x component reach the in-plane edge
      // search.
      float[] w0 = fvts[4];
      float[] w1 = fvts[3];
      float[] w2 = fvts[2];
      for (int i=0; i<fdirs.length; i++)
      {
	  float[] frd2 = fdirs[i];
	  System.out.println("v0: (" + w0[0] + ", " + w0[1] + ", " + w0[2] +
			     ", " + w0[3] + ", " + w0[4] + ")");
	  System.out.println("v1: (" + w1[0]+ ", " + w1[1] + ", " + w1[2] +
			     ", " + w1[3] + ", " + w1[4] + ")");
	  System.out.println("v2: (" + w2[0]+ ", " + w2[1] + ", " + w2[2] +
			     ", " + w2[3] + ", " + w2[4] + ")");
          // print out the from point and direction
	  System.out.println ("fro: ("+ fo[0] + ", " + fo[1] + ", " + fo[2] +
			      ") frd: (" + frd2[0] + ", " + frd2[1] + ", " + frd2[2] + ")");

	  // print out the intersection point
          result = intersectRay(fp, fo, frd2, w0, w1, w2);
	  if (result == true)
	  {
	      System.out.println("result: " + result + " fp: (" + fp[0] + ", " + fp[1] +
			         ", " + fp[2] + ", "+ fp[3] + ", " + fp[4] + ")");
            }
	  else
	  {
	      System.out.println("result: " + result);
            }
	  System.out.println("");
      }
   }
}
