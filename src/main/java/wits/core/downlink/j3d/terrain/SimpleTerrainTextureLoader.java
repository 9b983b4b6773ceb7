/*
 * Loads terrain texture images for one full-resolution image file and its optional half- and
 * quarter-resolution companion files, and serves scaled ImageComponent2D images through an inner
 * cache. The constructor derives the companion file names by inserting suffixes before the
 * extension, keeps the readable ones, and passes the cache to the base class through initialize.
 * The cache's fetch checks the version and resolution, picks the smallest available file that
 * still covers the request, reuses a softly held loader for that file or a larger one, and scales
 * the image. Fetching watches the thread's interrupt flag and fails with "cancelled" when it is
 * set.
 */
package wits.core.downlink.j3d.terrain;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.media.j3d.ImageComponent2D;

import wits.core.common.cache.Cache;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.debug.Trace;
import wits.core.downlink.data.vst.ImplementationMismatchException;

public class SimpleTerrainTextureLoader
    extends TerrainTextureLoader
{
    private static final String cvsid =
        "$Id: SimpleTerrainTextureLoader.java,v 1.16 2002/04/15 21:08:04 devuser Exp $";
    public static final String NAME = "Simple";
    public static final String DEFAULT_VERSION = "Default";

    private class SimpleImageComponentCache
        extends Cache
    {
        /**
         * The constructor passes this value to initialize; fetch still checks the interrupt flag
         * itself at several points.
         */
        protected boolean isInterruptable()
        {
            return false;
        }

        private TextureImageLoader createImageLoader(File imageFile)
            throws IOException, InterruptedException
        {
            // Each call opens a new loader; fetch keeps it only through a SoftReference, so it can
            // be dropped under memory pressure and recreated later.
            return new JAITextureImageLoader(imageFile);
        }

        protected Object fetch(Object key)
            throws FetchFailedException
        {
            Trace.assertTrue(key instanceof TextureImageKey);
            String version = ((TextureImageKey)key).getVersion();
            TextureResolution resolution = ((TextureImageKey)key).
                getResolution();

            // Only tags in AVAILABLE_VERSIONS pass; any other version fails the fetch instead of
            // falling back to the default.
            if (!isVersionAvailable(version))
            {
                throw new FetchFailedException(
                    "version unavailable: " + version);
            }
            // Requested sizes are judged against the 512x512 full-resolution file, whatever
            // companion file ends up being read.
            if (!resolution.isProperMipmapOf(FILE_RESOLUTION[0]))
            {
                throw new FetchFailedException(
                    "not a proper mipmap resolution: " + resolution);
            }

            // isInterrupted leaves the flag set; the later checks use Thread.interrupted, which
            // clears it as it reports the cancellation.
            if (Thread.currentThread().isInterrupted())
            {
                throw new FetchFailedException("cancelled");
            }

            /*
             * find the image file with the lowest (but still proper) mipmap
             * resolution
             */
            int imageFileIndex = NUM_IMAGE_FILES - 1;
            // Walks from the quarter file (index 2) toward the full file, stopping at the first
            // readable file whose resolution compares at or above the request; index 0 needs no
            // test because the constructor always fills it. For example, with no quarter file,
            // index 2 is skipped and index 1 is used if the half file exists and covers the
            // request.
            while (imageFileIndex > 0)
            {
                if (imageFile[imageFileIndex] != null &&
                    resolution.compareTo(FILE_RESOLUTION[imageFileIndex]) <= 0)
                {
                    break;
                }
                --imageFileIndex;
            }
            Trace.assertTrue(imageFile[imageFileIndex] != null);

            /*
             * reuse a still referenced loader for this file or for one of
             * higher resolution
             */
            TextureImageLoader imageLoader = null;
            // Searches toward index 0, that is toward larger images, so an already loaded larger
            // image is scaled down rather than opening another file. Every slot holds a
            // SoftReference from the constructor, so get() is always safe to call here.
            for (int i = imageFileIndex; i >= 0; --i)
            {
                imageLoader = (TextureImageLoader)textureImageLoaderRef[i].
                    get();
                if (imageLoader != null)
                {
                    break;
                }
            }

            if (imageLoader == null)
            {
                try
                {
                    imageLoader =
                        createImageLoader(imageFile[imageFileIndex]);
                    // The new loader is stored under the chosen file's index, where the search
                    // above finds it on later fetches.
                    textureImageLoaderRef[imageFileIndex] =
                        new SoftReference(imageLoader);
                }
                catch (IOException e)
                {
                    throw new FetchFailedException(
                        "Error loading image file", e);
                }
                catch (InterruptedException e)
                {
                    // A cancelled load is reported the same way as the interrupt checks, as a
                    // FetchFailedException.
                    throw new FetchFailedException("cancelled");
                }
            }

            if (Thread.interrupted())
            {
                throw new FetchFailedException("cancelled");
            }

            // The image is scaled to exactly the requested width and height, whichever file it
            // came from.
            ImageComponent2D imageComponent =
                imageLoader.getScaledImage(
                    resolution.getWidth(), resolution.getHeight());

            if (Thread.interrupted())
            {
                throw new FetchFailedException("cancelled");
            }

            return imageComponent;
        }
    } // END INNER CLASS IMAGECOMPONENTCACHE

    /*************************************************************************
     *The following code helps parse the name of the file
     ************************************************************************/
    private static final List AVAILABLE_VERSIONS =
        Arrays.asList(new String[] {DEFAULT_VERSION});
    /**
     * Index order is full, half, quarter; FILE_SUFFIX, imageFile and textureImageLoaderRef use the
     * same indices, and fetch relies on sizes shrinking as the index grows.
     */
    public static final TextureResolution[] FILE_RESOLUTION =
        new TextureResolution[] {
            new TextureResolution(512, 512),
            new TextureResolution(256, 256),
            new TextureResolution(128, 128)
        };
    /**
     * Index 0 has no suffix because it is the key's own file; the constructor inserts only the
     * suffixes from index 1 on.
     */
    public static final String[] FILE_SUFFIX =
        new String[] {
            "",     // FILE_RESOLUTION[0]
            "-half",     // FILE_RESOLUTION[1]
            "-quarter"    // FILE_RESOLUTION[2]
        };
    public static final int NUM_IMAGE_FILES = FILE_RESOLUTION.length;
    /**
     * Entry 0 is always the key's file; the other entries are null when the companion file cannot
     * be read.
     */
    protected File[] imageFile = new File[NUM_IMAGE_FILES];
    protected SoftReference[] textureImageLoaderRef =
        new SoftReference[NUM_IMAGE_FILES];

    /*************************************************************************
     *Begin Public Methods
     ************************************************************************/
    public SimpleTerrainTextureLoader(TerrainTextureKey key)
        throws ImplementationMismatchException, IOException
    {
        Trace.assertTrue(key != null);
        // Only a SimpleTerrainTextureKey carries the file this loader needs; any other key type is
        // rejected.
        if (!(key instanceof SimpleTerrainTextureKey))
        {
            throw new ImplementationMismatchException();
        }

        imageFile[0] = ((SimpleTerrainTextureKey)key).getFile();
        // An unreadable full-resolution file stops construction, while missing companion files
        // only leave null entries.
        if (!imageFile[0].canRead())
        {
            throw new IOException(imageFile[0].getName() + " is not readable");
        }

        /*
         * build the mipmap file names from the full resolution file name -
         *
         * find the filename suffix
         */
        StringBuffer fileName =
            new StringBuffer(imageFile[0].getCanonicalPath());
        // For "/data/mars.tif" the prefix ends at the dot, so the half file becomes
        // "/data/mars-half.tif".
        int filePrefixLength = fileName.lastIndexOf(".");
        // When there is no dot (lastIndexOf gives -1) or the last dot belongs to a directory name,
        // the suffix goes at the end, e.g. "/data.v2/mars" gives "/data.v2/mars-half".
        if (filePrefixLength <= fileName.lastIndexOf(File.separator))
        {
            // there is no file name extension, append at end
            filePrefixLength = fileName.length();
        }

        for (int i = 1; i < NUM_IMAGE_FILES; ++i)
        {
            fileName.insert(filePrefixLength, FILE_SUFFIX[i]);
            File file = new File(fileName.toString());
            if (file.canRead())
            {
                imageFile[i] = file;
            }
            else
            {
                imageFile[i] = null;
            }
            // Removing the inserted suffix restores the base path, so the next pass inserts its
            // own suffix into the original name and not after "-half".
            fileName.delete(filePrefixLength,
                            filePrefixLength + FILE_SUFFIX[i].length());
        }

        for (int i = 0; i < NUM_IMAGE_FILES; ++i)
        {
            // Empty references fill every slot so fetch can call get() without a null check and
            // simply finds no loader yet.
            textureImageLoaderRef[i] = new SoftReference(null);
        }

        SimpleImageComponentCache imageComponentCache =
            new SimpleImageComponentCache();
        // The full file's 512x512 resolution is handed over as the base resolution, together with
        // the cache and its interruptable flag.
        initialize(FILE_RESOLUTION[0], imageComponentCache,
                   imageComponentCache.isInterruptable());
    }

    public boolean hasKey(TerrainTextureKey key)
    {
        if (key == null)
        {
            return false;
        }
        if (!(key instanceof SimpleTerrainTextureKey))
        {
            return false;
        }
        File file =
            ((SimpleTerrainTextureKey)key).getFile();
        // Uses File.equals, which compares pathnames, so a key naming the same file by a different
        // path does not match.
        if (file == null || !file.equals(imageFile[0]))
        {
            return false;
        }
        return true;
    }

    /*************************************************************************
     *Accessor Overrides
     ************************************************************************/
    public String getName()
    {
        return NAME;
    }

    public Iterator getAvailableVersions()
    {
        return Collections.unmodifiableList(AVAILABLE_VERSIONS).iterator();
    }

    public boolean isVersionAvailable(String versionTag)
    {
        return AVAILABLE_VERSIONS.contains(versionTag);
    }

    public String getDefaultVersion()
    {
        return DEFAULT_VERSION;
    }
}
