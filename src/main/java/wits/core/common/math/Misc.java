package wits.core.common.math;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

import wits.core.common.debug.Trace;

/**
 * Various math-related functions.
 *
 * @version $Id: Misc.java,v 1.16 2003/11/12 17:07:30 Exp $
 */
public class Misc
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: Misc.java,v 1.16 2003/11/12 17:07:30 jdoe Exp $";

    /**
     * Only static members are defined, so this class is never instantiated.
     */
    private Misc() { }

    /**
     * Constant for "2 * pi".
     */
    public static final double TWOPI = (2.0 * Math.PI);

    /**
     * default value for the epsilon comparisons.
     * should be good for comparing "ordinary" units, such as meters.
     */
    public static final double DEFAULT_EPSILON = (1.0e-06);

    //
    // UTILITY FUNCTIONS
    //

    /**
     * Perturb the given value by a random amount within the passed range.
     *
     * @param value double to perturb
     * @param amount absolute range of perturbation
     * @return double, value, plus/minus amount
     */
    public static final double perturb(double value, double amount)
    {
        // Math.random() lies in [0, 1), so the result lies in [value - amount, value + amount);
        // for example, value 10 and amount 2 give a result in [8, 12).
        return (value - amount + (Math.random() * 2 * amount));
    }

    /**
     * Clamp specified value to the range [min, max].
     *
     * @param value double to clamp
     * @param min minimum value of return
     * @param max maximum value of return
     * @return double, max(min(value, max), min)
     */
    public static final double clamp(double value, double min, double max)
    {
        // A NaN value fails both comparisons and is returned unchanged. No check is made that min
        // <= max.
        if (value < min)
        {
            return min;
        }
        else if (value > max)
        {
            return max;
        }
        else
        {
            return value;
        }
    }

    /**
     * Clamp specified values to the range [min[], max[]] and return
     * a descriptive String if any modifications were made.
     * NaNs are replaced with the default values.
     * Mutates the values[] array in place.
     *
     * @param values double[] to clamp
     * @param mins minimum values
     * @param maxs maximum values
     * @param defaults NaN replacement values
     * @return String describing modifications to values[], or null if none
     */
    public static final String clamp
        (double[] values, double[] mins, double[] maxs, double[] defaults)
    {
        if (values == null || mins == null || maxs == null)
        {
            throw new IllegalArgumentException("null arg");
        }

        if (defaults == null)
        {
            // With no defaults given, NaNs are replaced by the min values; the three-argument
            // overload relies on this.
            defaults = mins;
        }

        // All checks run before any element is touched, so a bad call leaves values unmodified.
        if ((values.length != mins.length) ||
            (mins.length != maxs.length) ||
            (maxs.length != defaults.length))
        {
            throw new IllegalArgumentException(
                "all args must be same length");
        }

        // return string describing modifications
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < values.length; i++)
        {
            // NaN is tested first because every comparison with NaN is false, so a NaN would pass
            // both bound checks unchanged. The substituted default is not itself clamped.
            if (Double.isNaN(values[i]))
            {
                // substitute default value for NaN
                buf.append
                    ("  value " + i +
                     " is NaN, substituting default value " + defaults[i] +
                     "\n");
                values[i] = defaults[i];
            }
            else if (values[i] < mins[i])
            {
                buf.append
                    ("  value " + i +
                     " (" + values[i] +
                     ") is less than min (" + mins[i] + "), clamping to min\n");
                values[i] = mins[i];
            }
            else if (values[i] > maxs[i])
            {
                buf.append
                    ("  value " + i +
                     " (" + values[i] +
                     ") is greater than max (" + maxs[i] + "), clamping to max\n");
                values[i] = maxs[i];
            }
        }

        // An empty buffer means nothing changed, so callers get null rather than an empty string.
        // Empty arrays also give null.
        if (buf.length() > 0)
        {
            return buf.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Clamp specified values to the range [min[], max[]] and return
     * a descriptive String if any modifications were made.
     * NaNs are replaced with the min values.
     * Mutates the values[] array in place.
     *
     * @param values double[] to clamp
     * @param mins minimum values
     * @param maxs maximum values
     * @return String describing modifications to values[], or null if none
     */
    public static final String clamp
        (double[] values, double[] mins, double[] maxs)
    {
        return clamp(values, mins, maxs, null);
    }

    /**
     * Returns a signed (1.0, -1.0) representation of the paramter.
     * Will return 0.0 when passed 0.0.
     *
     * @param d input double
     * @return sign of input, 1.0 for positive 0 or -1.0 for negative
     */
    public static final double sign(double d)
    {
        // NaN, 0.0 and -0.0 all fall through to the last branch and give 0.0.
        if (d > 0)
        {
            return 1.0;
        }
        else if (d < 0)
        {
            return -1.0;
        }
        else
        {
            return 0.0;
        }
    }

    /**
     * Create a random double value within the specified magnitude, which may
     * be either positive or negative.
     *
     * @param mag maximum magnitude of return value
     * @return double value distributed uniformly over (-mag, mag)
     */
    public static final double randomDouble(double mag)
    {
        // The magnitude comes from one draw and the sign from a second, independent draw.
        return Math.random() * mag * (Math.random() > 0.5 ? 1.0 : -1.0);
    }

    /**
     * Convert an angle in radians to be within the range [-pi, pi).
     *
     * @param angle double angle (radians) to convert
     * @return converted result
     */
    public static final double canonicalizeAngle(double angle)
    {
        double result;

        // Java's % keeps the sign of the dividend, so this is in (-2pi, 2pi). For example, 7
        // becomes 0.7168, and -4 stays -4 here and becomes 2.2832 below.
        result = angle % TWOPI;

        // Exactly pi maps to -pi, which keeps the upper end of the range open.
        if (result >= Math.PI)
        {
            result -= TWOPI;
        }
        else if (result < -Math.PI)
        {
            result += TWOPI;
        }

        return result;
    }

    /**
     * Convert an angle in radians to be within the range [0, 2pi).
     *
     * @param angle double angle (radians) to convert
     * @return converted result
     */
    public static final double convertTo0To2PI(double angle)
    {
        double result;

        result = canonicalizeAngle(angle);

        // For example, -pi/2 becomes 3pi/2.
        if (result < 0)
        {
            result += TWOPI;
        }

        return result;
    }

    /**
     * Find the smallest angle between two angles in radians.
     *
     * @param a1 first angle, in radians
     * @param a2 second angle, in radians
     * @return unsigned angle: [0, pi]
     */
    public static final double angleBetween(double a1, double a2)
    {
        // Comparing unit vectors avoids wraparound. For example, 0.1 and 2pi - 0.1 give 0.2, not
        // about 6.08.
        Vector2d v1 = new Vector2d(Math.cos(a1), Math.sin(a1));
        Vector2d v2 = new Vector2d(Math.cos(a2), Math.sin(a2));
        return v1.angle(v2);
    }

    /**
     * Returns true if a1 lies between a2 and a3.
     * The function canonicalizes the angles as needed.
     *
     * @param a1 angle whose "betweeness" is being tested
     * @param a2 lower angle
     * @param a3 upper angle
     * @return true if angle a1 is between angles a2 and a3, false otherwise
     */
    public static final boolean isAngleBetween(double a1, double a2, double a3)
    {
        // canonicalize a1 to be within the interval [a2, a2 + 2PI]
        if (a1 < a2)
        {
            // Only one 2pi is added, so a1 and a3 are expected to lie less than 2pi below a2. For
            // example, with a2 = 3 and a3 = 1, a3 becomes 7.283, and a1 = 0.5 becomes 6.783, which
            // counts as between.
            a1 += TWOPI;
        }

        // canonicalize a3 to be within the interval [a2, a2 + 2PI]
        if (a3 < a2)
        {
            a3 += TWOPI;
        }

        // these are now guaranteed to be canonicalized, so...
        if (a2 < a1 && a1 < a3)
        {
            // Both bounds are exclusive, so a1 equal to a2 or a3 gives false.
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Compute the signed angle BETWEEN two angles
     *
     * @param a1 first angle, in radians
     * @param a2 second angle, in radians
     * @return signed angle: [-pi, pi]
     */
    public static final double signedAngleFromTo(double a1, double a2)
    {
        // With z = 0 the cross product points along z, and the sign of its z gives the turn
        // direction.
        Vector3d v1 = new Vector3d(Math.cos(a1), Math.sin(a1), 0);
        Vector3d v2 = new Vector3d(Math.cos(a2), Math.sin(a2), 0);

        double result = v1.angle(v2);

        // A near-zero angle is returned directly, because the cross product would also be near
        // zero and give no usable sign.
        if (epsilonEquals(result, 0.0))
        {
            return result;
        }

        Vector3d vTemp = new Vector3d();
        vTemp.cross(v1, v2);

        // A near-zero z with a nonzero angle means opposite directions (about pi), where either
        // turn works; the positive value is chosen.
        if (epsilonEquals(vTemp.z, 0.0))
        {
            return Math.abs(result);
        }

        // A positive z means counterclockwise from a1 to a2. For example, 0 to pi/2 gives +pi/2,
        // and 0 to -pi/2 gives -pi/2.
        return (vTemp.z > 0) ? (result) : (-result);
    }

    /**
     * Compute the positive-only angle BETWEEN two angles
     *
     * @param a1 first angle, in radians
     * @param a2 second angle, in radians
     * @return positive angle: [0, 2 pi]
     */
    public static final double positiveAngleFromTo(double a1, double a2)
    {
        // make sure the angle is POSITIVE
        double signedAngle = signedAngleFromTo(a1, a2);
        if (signedAngle >= 0)
        {
            return signedAngle;
        }
        else
        {
            // For example, -pi/2 becomes 3pi/2.
            return TWOPI + signedAngle;
        }
    }

    /**
     * Changes angle between -infinity, infinity as necessary to be >= bound.
     *
     * @param angle angle, in radians
     * @param bound bound, in radians
     * @return angle bounded as desired
     *
     * @pre (angle is not NaN) && (bound is not NaN)
     */
    public static final double setAngleAtLeast(double angle, double bound)
    {
        // NaN is caught first: with NaN, the loop would not run, and the assertion below would
        // fail.
        if (Double.isNaN(angle)) {
            Trace.warning("NaN angle");
            return angle;
        }
        if (Double.isNaN(bound)) {
            Trace.warning("NaN bound");
            return angle;
        }
        // +infinity already satisfies any bound. -infinity stays infinite when 2pi is added, so
        // the loop could never end; the bound is returned instead.
        if (Double.isInfinite(angle) && angle > 0) return angle;
        if (Double.isInfinite(angle) && angle < 0) {
            Trace.warning("Negative infinite angle");
            return bound;
        }

        // Steps of 2pi bring a lower angle into [bound, bound + 2pi); an angle already >= bound is
        // returned unchanged however large it is. For example, angle -7 and bound 0 give 5.566.
        while (angle < bound)
        {
            angle += TWOPI;
        }

        Trace.assertTrue(angle >= bound);

        return angle;
    }

    /**
     * Changes angle between -infinity, infinity as necessary to be <= bound.
     *
     * @param angle angle, in radians
     * @param bound bound, in radians
     * @return angle bounded as desired
     *
     * @pre (angle is not NaN) && (bound is not NaN)
     */
    public static final double setAngleAtMost(double angle, double bound)
    {
        // As in setAngleAtLeast: NaN would skip the loop and fail the assertion.
        if (Double.isNaN(angle)) {
            Trace.warning("NaN angle");
            return angle;
        }
        if (Double.isNaN(bound)) {
            Trace.warning("NaN bound");
            return angle;
        }
        // +infinity minus 2pi stays infinite, so the loop could never end; the bound is returned
        // instead.
        if (Double.isInfinite(angle) && angle > 0) {
            Trace.warning("Positive infinite angle");
            return bound;
        }
        if (Double.isInfinite(angle) && angle < 0) return angle;

        // Steps of 2pi bring a higher angle into (bound - 2pi, bound].
        while (angle > bound)
        {
            angle -= TWOPI;
        }

        Trace.assertTrue(angle <= bound);

        return angle;
    }

    /**
     * Returns true iff two doubles are equal within epsilon.
     *
     * @param d1 one value
     * @param d2 another value
     * @param epsilon epsilon error between a and b
     * @return true iff |d1 - d2| <= |epsilon|
     */
    public static final boolean epsilonEquals
        (double d1, double d2, double epsilon)
    {
        // The tolerance is absolute, not relative to the magnitudes, and its sign is ignored. NaN
        // in either value gives false.
        return Math.abs(d1 - d2) <= Math.abs(epsilon);
    }

    /**
     * Uses DEFAULT_EPSILON; see epsilonEquals(double, double, double)
     *
     * @param d1 one value
     * @param d2 another value
     * @return true iff |d1 - d2| <= DEFAULT_EPSILON
     */
    public static final boolean epsilonEquals(double d1, double d2)
    {
        return epsilonEquals(d1, d2, DEFAULT_EPSILON);
    }

    public static final double SQRT2 = Math.sqrt(2.0);
    public static final double SQRT3 = Math.sqrt(3.0);

    /**
     * Index 0 gives -1.0 and index 1 gives +1.0.
     */
    public static final double[] DIRECTION = { -1.0, 1.0 };
}
