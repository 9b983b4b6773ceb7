package wits.core.downlink.j3d.terrain;

import javax.media.j3d.ImageComponent2D;

/**
 * Supplies texture images scaled to a requested size.
 *
 */

public abstract class TextureImageLoader {

    private static final String cvsid = "$Id: TextureImageLoader.java,v 1.2 2002/02/22 01:30:49 devuser Exp $";

    /*  Get the texture image scaled to the given width and height. */
    public abstract ImageComponent2D getScaledImage(int width, int height);

}
