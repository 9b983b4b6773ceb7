package wits.core.downlink.cmod;

import wits.core.common.cache.MathPool;

public class CAHV
  {

  private static final String cvsid = "$Id: CAHV.java,v 1.4 2003/07/16 23:25:55 devthree Exp $";


  /**
   * The ray starts at C and runs along the unit vector (V - v*A) x (H - u*A), signed to agree with
   * A. A null derivative array skips the derivative step. Pooled arrays are thread-local and must
   * be released on every return.
   */
  public static void cmod_cahv_2d_to_3d( double uv[], double C[], double A[], double H[], double V[],
                                         double ray_origin[], double ray_axis[], double deriv_of_ray_axis_wrt_uv[][] )
    {
    MathPool pool = MathPool.getThreadLocalPool();
    double hma[] = pool.getDoubleArray3();
    double vma[] = pool.getDoubleArray3();
    double cross[] = pool.getDoubleArray3();
    double multiplier, scale_to_make_A_unit_length;

    /* get hma and vma */

    Mat3.copy3( C, ray_origin );
    Mat3.scale3( uv[1], A, hma ); /* hma = v * A */
    Mat3.sub3( V, hma, hma ); /* hma = V - v * A */
    Mat3.scale3( uv[0], A, vma ); /* vma = u * A */
    Mat3.sub3( H, vma, vma ); /* vma = H - u * A */

    Mat3.cross3( hma, vma, ray_axis ); /* ray_axis = hma x vma */
    // If hma and vma are parallel the magnitude is zero and ray_axis becomes NaN.
    scale_to_make_A_unit_length = 1.0 / Mat3.mag3( ray_axis );
    Mat3.scale3( scale_to_make_A_unit_length, ray_axis, ray_axis );

    /* The cross product of the above may have pointed in the direction opposite
   to A. We want it to always point in the direction of A, so... */

    Mat3.cross3( V, H, cross );
    // The multiplier carries any sign flip into the derivatives so they match the flipped axis.
    multiplier = 1.0;
    if ( Mat3.dot3( cross, A ) < 0.0 )
      {
      Mat3.scale3( -1.0, ray_axis, ray_axis );
      multiplier = -1.0;
      }

    if ( deriv_of_ray_axis_wrt_uv == null )
      {
      pool.releaseDoubleArray3( hma );
      pool.releaseDoubleArray3( vma );
      pool.releaseDoubleArray3( cross );
      return;
      }

    /* Calculate the derivative of ray_axis wrt u and v */

    double tmp[] = pool.getDoubleArray3();
    double dF[][] = pool.getDoubleArray3x3();
    int i, j;

    /* dF = I - ray_axis * ray_axis^T */
    Mat3.ident33( dF );
    // I - a*a^T is the derivative of normalising: it keeps only the change perpendicular to the
    // unit axis.
    for ( i = 0; i < 3; i++ )
      {
      for ( j = 0; j < 3; j++ )
        {
        dF[i][j] -= ray_axis[i] * ray_axis[j];
        }
      }

    Mat3.cross3( hma, A, cross ); /* cross = hma x A */
    Mat3.mult331( dF, cross, tmp );
    deriv_of_ray_axis_wrt_uv[0][0] = -multiplier * tmp[0] * scale_to_make_A_unit_length;
    deriv_of_ray_axis_wrt_uv[1][0] = -multiplier * tmp[1] * scale_to_make_A_unit_length;
    deriv_of_ray_axis_wrt_uv[2][0] = -multiplier * tmp[2] * scale_to_make_A_unit_length;

    Mat3.cross3( vma, A, cross ); /* cross = vma x A */
    Mat3.mult331( dF, cross, tmp );
    deriv_of_ray_axis_wrt_uv[0][1] = multiplier * tmp[0] * scale_to_make_A_unit_length;
    deriv_of_ray_axis_wrt_uv[1][1] = multiplier * tmp[1] * scale_to_make_A_unit_length;
    deriv_of_ray_axis_wrt_uv[2][1] = multiplier * tmp[2] * scale_to_make_A_unit_length;

    pool.releaseDoubleArray3( vma );
    pool.releaseDoubleArray3( hma );
    pool.releaseDoubleArray3( cross );
    pool.releaseDoubleArray3( tmp );
    pool.releaseDoubleArray3x3( dF );
    }


  /**
   * Here A is the 3D point and A_ the axis. Wsz[0] gets the range along A_; a point at range 0
   * gives infinite uv. The derivative rows are (H - u*A_)/range and (V - v*A_)/range.
   */
  public static void cmod_cahv_3d_to_2d( double A[], double C[], double A_[], double H[], double V[], double Wsz[], double UV[], double deriv_of_uv_wrt_A[][] )
    {
    MathPool pool = MathPool.getThreadLocalPool();
    double pmc[] = pool.getDoubleArray3();

    Mat3.sub3( A, C, pmc );
    Wsz[0] = Mat3.dot3( pmc, A_ );
    double scale = 1.0 / Wsz[0];

    UV[0] = Mat3.dot3( pmc, H ) * scale;
    UV[1] = Mat3.dot3( pmc, V ) * scale;

    if ( deriv_of_uv_wrt_A != null )
      {
      Mat3.scale3( UV[0], A_, deriv_of_uv_wrt_A[0] );
      Mat3.sub3( H, deriv_of_uv_wrt_A[0], deriv_of_uv_wrt_A[0] );
      Mat3.scale3( scale, deriv_of_uv_wrt_A[0], deriv_of_uv_wrt_A[0] );

      Mat3.scale3( UV[1], A_, deriv_of_uv_wrt_A[1] );
      Mat3.sub3( V, deriv_of_uv_wrt_A[1], deriv_of_uv_wrt_A[1] );
      Mat3.scale3( scale, deriv_of_uv_wrt_A[1], deriv_of_uv_wrt_A[1] );
      }

    pool.releaseDoubleArray3( pmc );
    }


  public static void cmod_cahv_3d_to_2d_ray( double A[], double A_[], double H[], double V[], double C[], double dir[], double uv[], double dir_uv[], double deriv_of_dir_wrt_A[][] )
    {
    double dir_along_axis;

    // This is zero when dir is perpendicular to A_, which makes uv infinite.
    dir_along_axis = Mat3.dot3( dir, A_ );
    uv[0] = Mat3.dot3( dir, H ) / dir_along_axis;
    uv[1] = Mat3.dot3( dir, V ) / dir_along_axis;

    if ( dir_uv == null )
      return;

    MathPool pool = MathPool.getThreadLocalPool();
    double d[] = pool.getDoubleArray3();
    double h[] = pool.getDoubleArray3();
    double v[] = pool.getDoubleArray3();

    /* d = A_ x (dir x (A - C)), normalized unless zero */
    Mat3.sub3( A, C, d );
    Mat3.cross3( dir, d, d );
    Mat3.cross3( A_, d, d );
    // unit3 leaves a near-zero vector unwritten. A zero d therefore stays zero and both dir_uv
    // values come out 0.
    if ( d[0] != 0.0 || d[1] != 0.0 || d[2] != 0.0 )
      {
      Mat3.unit3( d, d );
      }

    /* unit components of H and V perpendicular to A_ */
    Mat3.cross3( H, A_, h );
    Mat3.cross3( A_, h, h );
    Mat3.unit3( h, h );
    Mat3.cross3( V, A_, v );
    Mat3.cross3( A_, v, v );
    Mat3.unit3( v, v );

    dir_uv[0] = Mat3.dot3( d, h );
    dir_uv[1] = Mat3.dot3( d, v );

    /* INCOMPLETE */
    if ( deriv_of_dir_wrt_A != null )
      {
      System.out.println( "cmod_cahv_3d_to_2d_ray(): par not yet calculated\n" );
      }

    pool.releaseDoubleArray3( d );
    pool.releaseDoubleArray3( h );
    pool.releaseDoubleArray3( v );
    }


  public static void cmod_cahv_pose( double A[], double A_[], double H[], double V[], double C[], double R[][] )
    {
    MathPool pool = MathPool.getThreadLocalPool();
    double poop[] = pool.getDoubleArray3();
    double soop[] = pool.getDoubleArray3();
    double roop[] = pool.getDoubleArray3();
    double dp;

    Mat3.copy3( A, C );

    /* component of V perpendicular to A', divided by |A' x V| */

    Mat3.cross3( A_, V, poop ); /*poop = A' x V*/
    dp = Mat3.dot3( A_, V );
    // If A_ is unit length, |A_ x V| equals the length of V's part perpendicular to A_, so soop is
    // a unit vector. This divides by zero when V is parallel to A_.
    soop[0] = ( V[0] - dp * A_[0] ) / Mat3.mag3( poop );
    soop[1] = ( V[1] - dp * A_[1] ) / Mat3.mag3( poop );
    soop[2] = ( V[2] - dp * A_[2] ) / Mat3.mag3( poop );

    /* perpendicular to soop and A' */
    Mat3.cross3( soop, A_, roop ); /* ROOP = SOOP x A' */

    /* store vectors as columns of camera to world rotation matrix */

    R[0][0] = roop[0];
    R[1][0] = roop[1];
    R[2][0] = roop[2];

    R[0][1] = A_[0];
    R[1][1] = A_[1];
    R[2][1] = A_[2];

    R[0][2] = -soop[0];
    R[1][2] = -soop[1];
    R[2][2] = -soop[2];

    pool.releaseDoubleArray3( poop );
    pool.releaseDoubleArray3( soop );
    pool.releaseDoubleArray3( roop );
    }


  /**
   * Both vectors are scaled in place: A by s1, A_ by s2.
   */
  public static void cmod_cahv_scale( double s1, double s2, double A[], double A_[] )
    {
    A[0] = s1 * A[0];
    A[1] = s1 * A[1];
    A[2] = s1 * A[2];
    A_[0] = s2 * A_[0];
    A_[1] = s2 * A_[1];
    A_[2] = s2 * A_[2];
    }

  }
