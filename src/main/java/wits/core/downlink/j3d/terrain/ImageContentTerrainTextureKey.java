package wits.core.downlink.j3d.terrain;

import java.io.File;
import java.io.IOException;

import javax.media.j3d.Transform3D;

import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.state.DefFrame;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.wdml.WDML;

/**
 * A TerrainTextureKey specialized to keys associated with terrain
 * image content objects.
 *
 */
public class ImageContentTerrainTextureKey extends SimpleTerrainTextureKey {

  /**
   * @param file  A file.
   * @throws IOException If there are problems resolving the filename.
   */
  public ImageContentTerrainTextureKey(File file) throws IOException {
    // The file is canonicalized, so two paths to the same file build equal keys.
    super(file.getCanonicalFile());

    terrainContent = null;
    terrainContentDBFile = null;
    // A texture of -1 marks a key built from a plain file; equals, toString and getTerrainContent
    // branch on this sign.
    texture = -1;
    // Computed once because its inputs are final. For texture -1 the term is 31*-1 = -31, XORed
    // with the file hash; for texture 2 it is 62.
    hashCode = super.hashCode() ^ 31*texture;
  }


  /**
   * @param terrainContent  A terrain content object.
   * @param texture  A texture available from terrainContent.
   * @throws IOException If there are problems resolving the filename.
   */
  public ImageContentTerrainTextureKey(
   JTerrainContent terrainContent, int texture
  ) throws IOException {
    super(
     terrainContent.getCorrespondingJDBFile().getAbsoluteFile().getCanonicalFile()
    );

    this.terrainContent = terrainContent;  // cache reference for later fetching
    // Kept apart from terrainContent, so equals, hashCode and toString still work after
    // releaseFetchData drops the content.
    terrainContentDBFile = terrainContent.getCorrespondingJDBFile();
    if (terrainContentDBFile == null) {
      throw new IllegalArgumentException(
       "terrainContent has null corresponding JDBFile"
      );
    }
    this.texture = texture;
    hashCode = super.hashCode() ^ 31*texture;
  }


  /** Return the file associated with this object. */
  public File getFile() { return super.getFile(); }

  /** Return the underlying JDBFile, if one is known. */
  public JDBFile getTerrainContentDBFile() {
    return terrainContentDBFile;
  }

  /** @return The underlying terrain content object, if one
    * is available.  Primarily useful for fetching the data, for
    * implementing image loaders.  Throws IllegalStateException if called
    * after releaseFetchData().
    */
  public JTerrainContent getTerrainContent() {
    // A negative index never had content, so in that case null is returned without error.
    if (texture >= 0 && terrainContent == null) {
      throw new IllegalStateException("releaseFetchData() has already been called");
    }
    return terrainContent;
  }


  // Javadoc inherited from superclass.
  public Transform3D getLocalToRootDefFrameTransform(
   String frameIDName
  ) throws IOException, MarshalException {

    if (frameIDName == null) {
      throw new IllegalArgumentException("null frameIDName");
    }

    JTerrainContent terrain = getTerrainContent();

    if (terrain == null) {
      throw new IllegalStateException("no associated JTerrainContent");
    }

    // Set temporary, noop content observer on terrain object while
    // its data is being accessed.
    terrain.addContentObserver(TEMP_CONTENT_OBSERVER);
    
    int tex = getTextureIndex();
    Trace.assertTrue(tex >= 0);

    DefFrame defFrame = null;

    try {
      defFrame = WDML.getDefFrame(
       terrain.getAssociatedImageContent(tex),
       Mission.getMission().getFrameIDRepository().getFrameID(frameIDName),
       true, true
      );
    }
    catch(IOException e) {

      // throw again, but make sure to remove temporary content observer.
      terrain.removeContentObserver(TEMP_CONTENT_OBSERVER);
      throw e;
    }
    catch(MarshalException e) {

      // throw again, but make sure to remove temporary content observer
      terrain.removeContentObserver(TEMP_CONTENT_OBSERVER);
      throw e;
    }

    // Remove temporary content observer.
    terrain.removeContentObserver(TEMP_CONTENT_OBSERVER);
    
    // A missing def frame yields null rather than an exception.
    return defFrame == null ? null : defFrame.getLocalToRoot();
  }


  // Drop the reference to the terrain content object.
  public void releaseFetchData() {
    // equals and hashCode do not read this field, so the key still matches its cache entry
    // afterwards.
    terrainContent = null;
  }

  // Javadoc inherited from superclass.
  public int getTextureIndex() { return texture; }


  // Javadoc inherited from superclass.
  public String toString() {
    if (texture >= 0) {
      return terrainContentDBFile.toString() + " (texture " +  texture + ")";
    }
    return super.toString();
  }


  public boolean equals(Object other) {
    if (other == null) return false;
    if (!(other instanceof ImageContentTerrainTextureKey)) {
      return false;
    }
    // Content keys match on texture index and DB file. File-based keys fall back to comparing the
    // canonical file.
    if (texture >= 0) {
      return (texture == ((ImageContentTerrainTextureKey)other).texture) &&
       terrainContentDBFile.equals(
         ((ImageContentTerrainTextureKey)other).terrainContentDBFile
        );
    }
    return super.equals(other);
  }


  public int hashCode() { return hashCode; }


  // Temporary content observer which is set on terrain objects
  // while their data is being accessed.
  protected static final ContentObserver TEMP_CONTENT_OBSERVER =
    new ContentObserverAdapter();

  protected JTerrainContent terrainContent = null;
 
  // The terrain DB file which was actually used to construct
  // any supplied terrain.
  protected final JDBFile terrainContentDBFile;

  // Non-negative if terrainContent is non-null, indicating which
  // terrain texture this image is supposed to represent.
  // Unless later modified, equals and hashcode should be affected
  // by value this field.
  protected final int texture;


  private final int hashCode;

  private static final String cvsid =
   "$Id: ImageContentTerrainTextureKey.java,v 1.8 2003/09/26 22:03:00 vona Exp $";
}
