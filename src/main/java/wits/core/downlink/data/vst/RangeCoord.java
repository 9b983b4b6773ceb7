/*
 * Holds one fixed grid position in a RangeMap; the decimators fill arrays of these with valid
 * points and build LOD vertex lists from them.
 */
package wits.core.downlink.data.vst;

/**
   Class encapsulating a single pair of XY coordinates into a
   RangeMap.
*/

class RangeCoord implements Cloneable
{
    /*  ======================================================================
        Class info
        ======================================================================  */

    private static final String cvsid =
        "$Id: RangeCoord.java,v 1.3 2002/02/22 00:09:01 devuser Exp $";

    
    /*  ======================================================================
        Members
        ======================================================================  */

    final int I, J;
    
    /*  ======================================================================
        Construction
        ======================================================================  */

    RangeCoord(int I, int J)
    {
        this.I = I;
        // J is the row; both fields are final, so the shuffled array and several LODs can share
        // the same instances.
        this.J = J;
    }
}
