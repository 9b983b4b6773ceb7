/*
 * Wraps terrain content so that a 3D view can get a TerrainLoader built from the dataset's ViSTa
 * file, with one texture slot per image-content file. getTerrainLoader builds the loader once,
 * giving it texture keys for the image contents that resolve. On every call it then points the
 * loader's image-content texture loaders at the current cached image contents.
 * getAssociatedImageContent fetches and caches one JImageContent per texture index under a private
 * observer. Removing the last observer, or clearing all observers, flushes that cache and detaches
 * the delegates; the two locks are always taken observers first, then associatedImageContent.
 */
package wits.core.downlink.content;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.content.Refreshable;
import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.data.vst.ImplementationMismatchException;
import wits.core.downlink.data.vst.VSTDetails;
import wits.core.downlink.j3d.terrain.ImageContentTerrainTextureKey;
import wits.core.downlink.j3d.terrain.ImageContentTerrainTextureLoader;
import wits.core.downlink.j3d.terrain.IntersectionPoint;
import wits.core.downlink.j3d.terrain.TerrainLoader;
import wits.core.downlink.j3d.terrain.TerrainTextureLoader;
import wits.core.downlink.wdml.WDML;
import wits.core.downlink.wdml.gen.TerrainContent;

public class JTerrainContent extends TerrainContent implements Refreshable
{

    private static final String cvsid = "$Id: JTerrainContent.java,v 1.18 2003/09/26 18:59:30 devuser Exp $";
 
    /**
     * Single-element unmodifiable list holding the 3D view class, resolved with the same lazy
     * idiom as getDefaultViewType. THREED_VIEW_TYPE has no initializer of its own, so the value
     * assigned here during class initialization is kept.
     */
    public static final List TERRAIN_VIEW_TYPES =
        Collections.unmodifiableList
        (Arrays.asList
         (new Class[]
            {
                JTerrainContent.THREED_VIEW_TYPE ==
                null ?
                (JTerrainContent.THREED_VIEW_TYPE =
                 classForName("wits.core.downlink.view.threed.ThreeDView")) :
                JTerrainContent.THREED_VIEW_TYPE
            }
         ));

    /** 
     * Looks up intersection-point, in "range-coordinates", based on
     * the texture-pixel-coordinates of the specified intersection-point.
     */
    public IntersectionPoint getIntersectionPointRange
    (IntersectionPoint intersectionPoint)
        throws IOException, MarshalException
    {
	// The point's texture index selects which cached image content performs the conversion;
	// fetching it may throw the same exceptions getAssociatedImageContent does.
	return getAssociatedImageContent(intersectionPoint.texture)
            .getIntersectionPointRange(intersectionPoint);
    }

    /** 
     * Looks up intersection-point, in texture-pixel-coordinates,
     * based on the "range-coordinates" of the specified
     * intersection-point.
     */
    public IntersectionPoint getIntersectionPointPixel
    (IntersectionPoint intersectionPoint)
        throws IOException, MarshalException
    {
	return getAssociatedImageContent(intersectionPoint.texture)
            .getIntersectionPointPixel(intersectionPoint);
    }

    public Class getDefaultViewType()
    {
	// Resolves the 3D view class on first use and reuses the cached Class afterwards; a missing
	// class surfaces as NoClassDefFoundError.
	return
	    THREED_VIEW_TYPE ==
	    null ?
	    (THREED_VIEW_TYPE =
	     classForName("wits.core.downlink.view.threed.ThreeDView")) :
	    THREED_VIEW_TYPE;
    }

    /**
     * Returns the shared list itself, which callers cannot modify.
     */
    public Collection getCompatibleViewTypes() { return TERRAIN_VIEW_TYPES; }

    static Class THREED_VIEW_TYPE;

    public int getNumTextures()
    {
	    // One texture per image-content file referenced by this content.
	    return getImageContentFileCount();
    }

    public DefFrame getTerrainDefFrame() throws FetchFailedException
    {
	// Maps the loader's terrain frame ID name through the mission's repository to a frame ID and
	// then to a WDML def frame. Because it calls getTerrainLoader, it carries the same
	// precondition of at least one registered observer.
	return
	    WDML.getDefFrame
	    (this,
	     Mission.getMission().getFrameIDRepository()
             .getFrameID(getTerrainLoader().getTerrainFrameIDName()));
    }
    
    public TerrainLoader getTerrainLoader() throws FetchFailedException
    {
	// Read before the build check because the re-association loop below also needs it on calls
	// that reuse a cached loader.
	int numTextures = getNumTextures();
	// Only the first successful call builds the loader; later calls skip straight to
	// re-associating textures.
	if (terrainLoader == null)
	    {
                JDataset ds = (JDataset)getDataset();
                Trace.assertTrue(ds != null);
                // A dataset with no files cannot supply terrain, so the fetch fails instead of
                // building an empty loader.
                if (ds.getDatasetFileCount() == 0)
                    {
                        throw new FetchFailedException
                            ("Dataset for JTerrainContent \"" + getName() +
                             "\" does not reference a ViSTa file.");
                    }
                else if (ds.getDatasetFileCount() > 1)
                    {
                        Trace.warning
                            ("Dataset for TerrainContent \"" + getName() +
                             "\" references multiple ViSTa files; using first.");
                    }
                // setDisposition returns the JDBFile itself, so the first dataset file is
                // configured and kept in one expression.
                JDBFile vstaFile =
                    ((JDBFile)ds.getDatasetFile(0).getDataFile())
                    .setDisposition(1);
		// A null key tells the loader to leave that texture to the ViSTa automatic texture loader,
		// as the warning below says.
		ImageContentTerrainTextureKey[] textureKeys =
		    new ImageContentTerrainTextureKey[numTextures];
		for (int tx = 0; tx < numTextures; tx++)
		    {
			textureKeys[tx] = null;
			try
			    {
				// This call also fetches and caches the image content, so a later setDelegate call
				// reuses the same instance. A key is made only for a non-null result.
				if (getAssociatedImageContent(tx) != null)
				    {
					textureKeys[tx] =
					    new ImageContentTerrainTextureKey
					    (this, tx);
				    }
			    }
			catch (IOException ioe)
			    { textureKeys[tx] = null; }
			catch (MarshalException me)
			    { textureKeys[tx] = null; }
			catch (IllegalStateException ise)
			    {
				// Raised when this content has no observers; it is logged, and the slot stays
				// null, so the texture falls back like a failed fetch.
				Trace.error(ise);
			    }
			finally
			    {
				// Runs for every slot, so each null key is reported, whether the fetch threw or
				// returned a non-image content.
				if (textureKeys[tx] == null)
				    Trace.warning
					("Failed to acquire ImageContent " +
					 "for texture " + tx + " (" +
                                         (JDBFile)
					 getImageContentFile(tx) +
					 ") in TerrainContent " +
					 getName() + "; " +
					 "deferring to ViSTa automatic " +
					 "texture loader.");
			    }
		    }
		terrainLoader =
		    TerrainLoader.getLoader
		    (vstaFile.getAbsoluteFile(), getName(), textureKeys);
		// Once the loader has been built from the keys, each non-null key releases its fetch data.
		for (int tx = 0; tx < numTextures; tx++)
		    if (textureKeys[tx] != null)
			textureKeys[tx].releaseFetchData();

                // Four-byte buffer that the loader fills with the implementation ID read from the
                // ViSTa file.
                byte[] requiredVSTImplID = new byte[4];
                terrainLoader.getVSTImplementationID(requiredVSTImplID);
                byte[] preferredVSTImplID =
                    Mission.getMission().getPreferredVSTImplementationID();
                String preferredVSTImplName = null;
                try
                    {
                        preferredVSTImplName =
                            VSTDetails.getImplementationNameForID
                            (preferredVSTImplID);
                    }
                catch (ImplementationMismatchException ime)
                    {
                        // When the preferred ID has no known name, its string form is used
                        // instead. The name only feeds the warning text.
                        preferredVSTImplName =
                            VSTDetails.implementationIDToString
                            (preferredVSTImplID);
                    }
                // An unexpected implementation only produces a warning; the loader is still kept
                // and returned.
                if (! Mission.getMission().acceptsVSTImplementationID
                    (requiredVSTImplID))
                    {
                        Trace.warning
                            ("VST implementation \"" +
                             terrainLoader.getVSTImplementationName() +
                             "\" of ViSTa file referenced by TerrainContent " +
                             getName() + " is not expected " +
                             "for this mission, which usually uses, \"" +
                             preferredVSTImplName +
                             "\", continuing anyway.");
                    }
            }
        
        // Needed on every call because flushImageContents sets the delegates to null. An I/O or
        // format error ends the loop at that texture, and the remaining texture loaders keep their
        // current delegate.
        try
	    {
		// reassociate terrain-loader's texture-loaders with
		// possibly-changed image-contents...
		for (int tx = 0; tx < numTextures; tx++)
		    {
			TerrainTextureLoader textureLoader =
			    terrainLoader.getTextureLoader(tx);
			if (! (textureLoader instanceof
			       ImageContentTerrainTextureLoader))
			    continue;
			((ImageContentTerrainTextureLoader)textureLoader)
			    .setDelegate(getAssociatedImageContent(tx));
		    }
	    }
	catch (IOException ioe)
	    {
		Trace.warning
		    (ioe, "I/O error loading ImageContent " +
		     "(texture of TerrainContent " +
		     getName() + "); texture unavailable.");
	    }
	catch (MarshalException me)
	    {
		Trace.warning
		    (me, "format error in ImageContent " +
		     "(texture of TerrainContent " +
		     getName() + "); texture unavailable.");
	    }           
        // Checked after building, so with no observers the loader stays cached, but the caller
        // gets an IllegalStateException instead.
        int observerCount = getContentObserverCount();
	if (observerCount == 0)
                throw new IllegalStateException("no ContentObservers");
	return terrainLoader;
    }

    public JImageContent getAssociatedImageContent(int textureIndex)
	throws IOException, MarshalException
    {
	// The cache is sized on first use from getNumTextures; an index outside that range throws
	// ArrayIndexOutOfBoundsException.
	if (associatedImageContent == null)
	    associatedImageContent =
		new JImageContent[getNumTextures()];
	JImageContent associatedContent =
	    associatedImageContent[textureIndex];
	if (associatedContent == null)
	    {
		// The fetch goes through the private observer, which is also the handle flushImageContents
		// later removes from each cached image content.
		Content content =
		    Content.getContent
		    (contentObserver,
		     (JDBFile)getImageContentFile(textureIndex),
		     WDML.getWDMLMapping());
		// A result that is not a JImageContent is not cached; the private observer is removed, and
		// null is returned.
		if (content instanceof JImageContent)
		    {
			// ensure that we don't allow a case where this
			// image content is referenced but its
			// parent-terrain-content is not referenced (if
			// this were allowed a subsequent
			// parent-terrain-content would produce an
			// image-content that duplicates the one here)
			synchronized (observers)
			    {
				// Checked under the observers lock, so it cannot interleave with
				// removeContentObserver flushing the cache. With no observers, the fetched content
				// is released rather than cached.
				if (getContentObserverCount() == 0)
				    {
					if
					    (content.isContentObserver
                                             (contentObserver))
					    {
						content.removeContentObserver
						    (contentObserver);
						throw new IllegalStateException
						    ("no ContentObservers");
					    }
				    }
				// Nested inside the observers lock, matching the lock order that
				// removeContentObserver and clearContentObservers use through flushImageContents.
				synchronized (associatedImageContent)
				    {
					associatedContent =
					    (JImageContent)content;
					associatedImageContent[textureIndex] =
					    associatedContent;
				    }
			    }
		    }
		else content.removeContentObserver(contentObserver);
	    }
	return associatedContent;
    }

    public void removeContentObserver(ContentObserver observer)
    {
        synchronized (observers)
            {
                super.removeContentObserver(observer);
                // The cache is flushed only when the last observer leaves, under the same lock
                // that getAssociatedImageContent takes before caching.
                if (getContentObserverCount() == 0) flushImageContents();
            }
    }

    public void clearContentObservers()
    {
        synchronized (observers)
            {
                super.clearContentObservers();
                flushImageContents();
            }
    }

    /**
     * Drops every cached image content and the private observer's registration on each. It then
     * sets the loader's image-content texture loaders' delegates to null; the next
     * getTerrainLoader call fetches fresh contents and reattaches them.
     */
    private void flushImageContents()
    {
        // Nothing has been fetched yet, so there is nothing to release.
        if (associatedImageContent == null) return;
        // make sure we do not fetch contents while clearing observers...
	synchronized (associatedImageContent)
            {
                // The loop holds the cache's lock, so getAssociatedImageContent cannot store an
                // entry while slots are being cleared.
                for (int tx = 0; tx < getNumTextures(); tx++)
                    {
                        if (associatedImageContent[tx] != null)
                            associatedImageContent[tx]
                                .removeContentObserver(contentObserver);
                        associatedImageContent[tx] = null;
                    }
            }
        // force terrain loader to dis-associate old
        // ImageContents...
        if (terrainLoader != null)
            {
                for (int tx = 0; tx < getNumTextures(); tx++)
                    {
                        TerrainTextureLoader loader =
                            terrainLoader.getTextureLoader(tx);
                        if (! (loader instanceof
                               ImageContentTerrainTextureLoader))
                            continue;
                        ((ImageContentTerrainTextureLoader)loader)
                            .setDelegate(null);
                    }
            }
    }

    public String getName()
    {
        // Looked up from WDML on first use, then cached for this object's lifetime.
        if (name == null) name = WDML.getName(this);
        return name;
    }

    static Class classForName(String className)
    {
	// Turns the checked exception into an Error so that it can be used inside the static field
	// initializer.
	try { return Class.forName(className); }
	catch (ClassNotFoundException cnfe)
	    { throw new NoClassDefFoundError(cnfe.getMessage()); }
    }

    /**
     * One observer instance per terrain content; the same instance registers and unregisters on
     * every associated image content.
     */
    private ContentObserver contentObserver =
	new ContentObserverAdapter();
    /**
     * Indexed by texture number; a slot is null until it is fetched, and again after a flush.
     */
    protected JImageContent[] associatedImageContent = null;
    /**
     * Built once and kept across flushes; only its texture delegates change.
     */
    protected TerrainLoader terrainLoader = null;
    protected String name = null;
}
