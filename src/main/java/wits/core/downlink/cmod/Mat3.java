/*
 * Static helpers for 3-vectors and 3x3 matrices held in caller-supplied double arrays. Methods
 * that produce a vector or matrix write into an output array and return it. A null argument is not
 * an error: vector and matrix results come back as null, and scalar results as 0.0, with nothing
 * written.
 */
package wits.core.downlink.cmod;

public class Mat3
  {
  private static final String cvsid = "$Id: Mat3.java,v 1.2 2003/07/16 23:25:55 devthree Exp $";

  // static fields

  public static final double EPSILON = 1.0E-15;


  // static methods

  public static double[] copy3( double[] src, double[] dst )
    {
    if ( src == null || dst == null )
      {
      return null;
      }

    dst[0] = src[0];
    dst[1] = src[1];
    dst[2] = src[2];

    return dst;
    }


  public static double[] cross3( double[] a, double[] b, double[] result )
    {
    if ( a == null || b == null || result == null )
      {
      return null;
      }

    // computed before storing so result may be the same array as a or b
    double x = a[1] * b[2] - a[2] * b[1];
    double y = a[2] * b[0] - a[0] * b[2];
    double z = a[0] * b[1] - a[1] * b[0];
    result[0] = x;
    result[1] = y;
    result[2] = z;

    return result;
    }


  public static double dot3( double[] a, double[] b )
    {
    if ( a == null || b == null )
      {
      return 0.0;
      }

    // A null argument yields 0.0, the same value as two perpendicular vectors.
    return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }


  public static double[][] ident33( double[][] m )
    {
    if ( m == null )
      {
      return null;
      }

    m[0][0] = 1.0;
    m[0][1] = 0.0;
    m[0][2] = 0.0;

    m[1][0] = 0.0;
    m[1][1] = 1.0;
    m[1][2] = 0.0;

    m[2][0] = 0.0;
    m[2][1] = 0.0;
    m[2][2] = 1.0;

    return m;
    }


  public static double mag3( double[] v )
    {
    if ( v == null )
      {
      return 0.0;
      }

    return Math.sqrt( v[0] * v[0] + v[1] * v[1] + v[2] * v[2] );
    }


  public static double[] mult331( double[][] m, double[] vi, double[] vo )
    {
    if ( m == null || vi == null || vo == null )
      {
      return null;
      }
    // An in-place product is refused: vo equal to vi returns null and writes nothing, because each
    // output row reads all three components of vi.
    if ( vi == vo )
      {
      return null;
      }

    vo[0] = m[0][0] * vi[0] + m[0][1] * vi[1] + m[0][2] * vi[2];
    vo[1] = m[1][0] * vi[0] + m[1][1] * vi[1] + m[1][2] * vi[2];
    vo[2] = m[2][0] * vi[0] + m[2][1] * vi[1] + m[2][2] * vi[2];

    return vo;
    }


  public static double[] scale3( double scale, double[] v, double[] result )
    {
    if ( v == null || result == null )
      {
      return null;
      }

    // Each component reads only the same index of its inputs, so scale3 and sub3 may write into
    // one of their input arrays.
    result[0] = scale * v[0];
    result[1] = scale * v[1];
    result[2] = scale * v[2];

    return result;
    }


  public static double[] sub3( double[] a, double[] b, double[] result )
    {
    if ( a == null || b == null || result == null )
      {
      return null;
      }

    result[0] = a[0] - b[0];
    result[1] = a[1] - b[1];
    result[2] = a[2] - b[2];

    return result;
    }


  public static double[] unit3( double[] v, double[] vo )
    {
    double norm;

    if ( v == null || vo == null )
      {
      return null;
      }

    norm = Math.sqrt( v[0] * v[0] + v[1] * v[1] + v[2] * v[2] );

    // A near-zero vector returns null and leaves vo unchanged; for example (1e-16, 0, 0) has norm
    // 1e-16, below EPSILON.
    if ( norm < EPSILON )
      {
      return null;
      }
    // The norm is computed before any write, so vo may be the same array as v.
    vo[0] = v[0] / norm;
    vo[1] = v[1] / norm;
    vo[2] = v[2] / norm;

    return vo;
    }

  }
