/*
 * Contract for a delegate that reports its texture versions and maximum resolution and supplies
 * the image for a version and resolution, with listeners for changes to the version set.
 */
package wits.core.downlink.j3d.terrain;

import java.util.Iterator;

import javax.media.j3d.ImageComponent2D;

import wits.core.common.cache.FetchFailedException;

/**
 * The interface between the loader code and delegate implementations.
 *
 */
public interface TerrainTextureLoaderDelegate {

    public String getTextureLoaderDelegateName();

    public Iterator getAvailableTextureVersions();

    public void addTextureVersionListener(TextureVersionListener listener);

    public boolean removeTextureVersionListener(TextureVersionListener listener);

    public void clearTextureVersionListeners();

    public boolean isTextureVersionAvailable(String version);

    public String getDefaultTextureVersion();

    public TextureResolution getMaxAvailableTextureResolution();

    public boolean isTextureFetchInterruptable();

    /**
     * Failures are reported as FetchFailedException, the exception the texture caches use.
     */
    public ImageComponent2D fetchTextureImage(String version,
                                              TextureResolution resolution)
        throws FetchFailedException;

}
