package wits.core.downlink.j3d.terrain;

import java.util.Iterator;

import wits.core.common.cache.Cache;
import wits.core.common.cache.FetchFailedException;
import wits.core.common.debug.Trace;

/**
 * A TerrainTextureLoader that delegates to a
 * TerrainTextureLoaderDelegate.
 *
 */
public abstract class DelegatingTerrainTextureLoader extends TerrainTextureLoader {

  protected TerrainTextureLoaderDelegate delegate = null;



  /** Create a new TerrainTextureLoader, using the given delegate.
    * Throws IllegalArgumentException if delegate is null.
    */
  public DelegatingTerrainTextureLoader(TerrainTextureLoaderDelegate delegate) {

    // Rejected here rather than later, because the delegate's resolution and interruptability are
    // read below and fixed for the life of this loader.
    if (delegate == null) throw new IllegalArgumentException("null delegate");

    this.delegate = delegate;

    // Get properties from delegate.
    maxAvailableResolution = delegate.getMaxAvailableTextureResolution();
    // Both values go into final fields and are handed to initialize, so any later delegate must
    // report the same ones; see setDelegate.
    interruptable = delegate.isTextureFetchInterruptable();

    // Construct cache.
    initialize(
     maxAvailableResolution,
     new DelegatingImageComponentCache(),
     interruptable
    );
  }



  /* Javadoc inherited from superclass. */
  public String getName() {
    // Every accessor repeats this check because setDelegate accepts null after construction.
    if (delegate == null) throw new IllegalStateException("null delegate");

    return delegate.getTextureLoaderDelegateName();
  }



  /* Javadoc inherited from superclass. */
  public Iterator getAvailableVersions() {
    if (delegate == null) throw new IllegalStateException("null delegate");

    return delegate.getAvailableTextureVersions();
  }



  /* Javadoc inherited from superclass. */
  public boolean isVersionAvailable(String version) {
    if (delegate == null) throw new IllegalStateException("null delegate");

    return delegate.isTextureVersionAvailable(version);
  }



  /* Javadoc inherited from superclass. */
  public String getDefaultVersion() {
    if (delegate == null) throw new IllegalStateException("null delegate");

    return delegate.getDefaultTextureVersion();
  }



  /* Javadoc inherited from superclass. */
  public void addVersionListener(TextureVersionListener listener) {
    if (delegate == null) throw new IllegalStateException("null delegate");

    delegate.addTextureVersionListener(listener);
  }



  /* Javadoc inherited from superclass. */
  public boolean removeVersionListener(TextureVersionListener listener) {
    if (delegate == null) throw new IllegalStateException("null delegate");

    return delegate.removeTextureVersionListener(listener);
  }



  /* Javadoc inherited from superclass. */
  public void clearVersionListeners() {
    if (delegate == null) throw new IllegalStateException("null delegate");

    delegate.clearTextureVersionListeners();
  }



  /** Replace the internal delegate.  Throw IllegalArgumentException
    * if the delegate argument differs from the existing delegate
    * settings.  A null argument is allowed.
    */
  public void setDelegate(TerrainTextureLoaderDelegate delegate) {
    // The same instance, including null replacing null, needs no property check.
    if (this.delegate == delegate) return;

    if (
     delegate != null &&  // null allowed
     (
      !(delegate.getMaxAvailableTextureResolution().equals(
          maxAvailableResolution)) ||
      delegate.isTextureFetchInterruptable() != interruptable
     )
    )
    throw new IllegalArgumentException(
     "specified delegate has different properties than original delegate"
    );

    // The cache keeps no reference of its own; later fetches go to whatever delegate is set here.
    this.delegate = delegate;
  }



  /** Return the internal delegate (may be null). */
  public TerrainTextureLoaderDelegate getDelegate() {
    return delegate;
  }



  /**
   * Fetches through the outer loader's current delegate, so it sees replacements made by
   * setDelegate.
   */
  private class DelegatingImageComponentCache extends Cache {
    // Javadoc inherited from superclass.
    protected Object fetch(Object key) throws FetchFailedException {

      // Reported as a fetch failure rather than IllegalStateException, so it takes the cache's
      // failure path.
      if (delegate == null) throw new FetchFailedException("null delegate");

      Trace.assertTrue(
       key instanceof TextureImageKey
      );
      
      String version = ((TextureImageKey)key).getVersion();
      TextureResolution res = ((TextureImageKey)key).getResolution();
      
      if (!isVersionAvailable(version))
      throw new FetchFailedException("Version unavailable: " + version + ".");

      // A resolution outside the mipmap chain of the maximum is refused before the delegate sees
      // it.
      if (!res.isProperMipmapOf(maxAvailableResolution))
      throw new FetchFailedException(
       "Not a proper mipmap resolution: " + res + "."
      );

      return delegate.fetchTextureImage(version, res);
	}
  }

  // What resolution is available from delegate.
  protected final TextureResolution maxAvailableResolution;

  // Is image fetching from delegate interruptable?
  protected final boolean interruptable;



  private static final String cvsid =
   "$Id: DelegatingTerrainTextureLoader.java,v 1.4 2002/04/23 23:31:34 vona Exp $";
}
