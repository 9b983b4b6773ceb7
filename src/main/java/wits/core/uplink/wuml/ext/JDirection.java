/*
 * Extends Direction only to give its azimuth, elevation, range and origin elements custom user
 * flags, with origin's value differing from the other three.
 */
package wits.core.uplink.wuml.ext;

import wits.core.uplink.wuml.gen.Direction;

public class JDirection extends Direction {

    /** For when this class is used by CVS. */
    private static final String cvsid =
	"$Id: JDirection.java,v 1.1 2003/10/01 18:59:06 devuser Exp $";

    protected void setCustomElementFlags() {
	setElementUserFlags("_azimuth", 4352);
	setElementUserFlags("_elevation", 4352);
	setElementUserFlags("_range", 4352);
	setElementUserFlags("_origin", 4608);
    }
}
