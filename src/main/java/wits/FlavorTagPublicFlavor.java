/*
 * Declares an empty public class holding only a private constant string.
 */
package wits;

public class FlavorTagPublicFlavor {

    private static final String cvsid = 
	"$Id: FlavorTagPublicFlavor.java,v 1.1 2003/05/02 23:50:58 jdoe Exp $";

}
