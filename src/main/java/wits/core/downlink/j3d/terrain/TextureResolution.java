package wits.core.downlink.j3d.terrain;

/**
 * Represents the resolution of a texture. Width and height always
 * need to be powers of 2.  The interface used by this class is
 * designed to deal with this constraint.
 *
 */
public class TextureResolution implements Comparable {

    private static final String cvsid = "$Id: TextureResolution.java,v 1.8 2002/04/05 23:04:38 devuser Exp $";

    public TextureResolution(int width, int height) {
        if (width < 1 || height < 1) throw new IllegalArgumentException(
            "Width and height must be >= 1");
        if (!isPow2(width) || !isPow2(height)) throw new IllegalArgumentException(
            "Width and height must be powers of 2");
        this.width = width;
        this.height = height;

        // Multiplication binds tighter than xor, so this is width ^ (height * 31). For 4x2 that is
        // 4 ^ 62 = 58.
        hashCode = width ^ height * 31;
    }

    /**
     *  Returns the next smaller mipmap level (half width and half
     *  height), or null once either dimension is 1.
     */
    public TextureResolution makeNextSmaller() {
        // The loop stops at 1 on either side, so halving never produces a zero dimension. For
        // example, 4x16 goes to 2x8, then 1x4, then null.
        if (width != 1 && height != 1) {
            return new TextureResolution(width/2, height/2);
        } else {
            return null;
        }
    }

    public int hashCode() {
        return hashCode;
    }

    public int compareTo(Object o) {
        TextureResolution resolution = (TextureResolution) o;
        long area = (long) width * height;
        long otherArea = (long) resolution.getWidth() * resolution.getHeight();
        if (area != otherArea) {
            return area < otherArea ? -1 : 1;
        }
        if (width != resolution.getWidth()) {
            return width < resolution.getWidth() ? -1 : 1;
        }
        if (height != resolution.getHeight()) {
            return height < resolution.getHeight() ? -1 : 1;
        }
        return 0;
    }

    /**
     * Is this resolution a proper mipmap of parameter?  The width and
     * height of this resolution must be less than or equal to
     * parameter and the ratios of width and, separately, height of
     * this and param must be the same.
     *
     */
    public boolean isProperMipmapOf(TextureResolution resolution) {
        double ratioW = resolution.getWidth() / width;
        double ratioH = resolution.getHeight() / height;
        return (ratioW < 1 || ratioH < 1)
            ? false
            : (int) Math.round(ratioW) == (int) Math.round(ratioH);
    }
                                      
    /**
     *  Returns the integer log2.
     *
     *  @param   value  must be a positive value
     *
     *  @return  the integer log2 of the passed in value.
     *           Returns the greatest value v such that (2**v) <= value.
     */
    public static int lg(int value) {
        if(value <= 0) {
            throw new IllegalArgumentException("Argument is not positive.");
        }

        // Counts up to one past the highest set bit. For 5, pow2(0) through pow2(2) are at most 5,
        // so count ends at 3 and the result is 2.
        int count = 0;
        // find highest bit 
        while(pow2(count) <= value) {
            count++;
        }
        return count-1;
    }

    /**
     *  Returns 2**arg.
     *
     *  @param  arg  must be between 0 and 31, inclusive
     */
    public static int pow2(int arg) {
        if( arg < 0 || arg >= 32) {
            throw new IllegalArgumentException("Input value out of range.");
        }
        return 1 << arg;
    }

    /**
     *  Returns the integer log2 of the closest power-of-2 to the
     *  value passed in.
     *
     *  @param   value must be a positive value.
     *
     *  @return  the integer log2 of the closest power of 2 to the
     *           passed in value.
     */
    public static int lgClosestPow2(int value) {
        // Ties round up. For 6, the distances to 8 and to 4 are both 2, so the result is 3,
        // meaning 8. For 5, the distances are 3 and 1, so the result is 2, meaning 4.
        int lg = lg(value);
        // if at least as close to 2**(lg+1) as to 2**(lg), lg++
        return (pow2(lg+1) - value <= value - pow2(lg)) ? lg+1 : lg;
    }


    /**
     *  Returns the closest power-of-2 to the value passed in.
     *
     *  @param   value must be a positive value.
     *
     *  @return  the closest power of 2 to the passed in value.
     */
    public static int closestPow2(int value) {
        return pow2(lgClosestPow2(value));
    }


    /**
     *  Returns whether specified value is non-negative with at most
     *  one bit set.
     *
     *  @param   arg  value to test.
     *
     *  @return  true if value is non-negative and has at most one bit
     *           set (a power of 2, or 0); false otherwise.
     *
     */
    public static boolean isPow2(int arg) {
        // 0 passes this test, which is why the constructor rejects values below 1 before calling
        // it.
        if(arg < 0) return false;
        int i = 0;
        int count = 0;
        // count how many bits are set
        while(i < 32) {
            if((arg & (pow2(i++))) != 0)
                count++;
        }
        // value has at most one bit set if it's a power of 2
        return (count <= 1) ? true : false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinDimension() {
        return width < height ? width : height;
    }

    public int getMaxDimension() {
        return width > height ? width : height;
    }

    public String toString() {
        return (new StringBuffer().append(width).append("x").append(height)).toString();
    }

    public boolean equals(Object o) {
        if (!(o instanceof TextureResolution)) {
            return false;
        }
        return width == ((TextureResolution) o).getWidth()
                && height == ((TextureResolution) o).getHeight();
    }

    protected final int width;
    protected final int height;

    /**
     * Width and height are final, so the hash computed once in the constructor stays valid.
     */
    protected final int hashCode; // cache hashCode
}
