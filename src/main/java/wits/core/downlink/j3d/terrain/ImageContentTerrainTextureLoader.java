package wits.core.downlink.j3d.terrain;

import java.io.IOException;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.debug.Trace;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.data.vst.ImplementationMismatchException;

/**
 * A TerrainTextureLoader that can only load texture images from
 * an existing JImageContent.  This class does not fetch a wsml;
 * it needs to be initialized from an existing image section.
 *
 */
public class ImageContentTerrainTextureLoader
 extends DelegatingTerrainTextureLoader {

  /**
   * Create and initialize a texture loader using the existing terrain
   * image section indicated by key, which should be an instance of
   * ImageContentTerrainTextureKey.  Throws ImplementationMismatchException if
   * the key does not represent the correct implementation.
   */
  public ImageContentTerrainTextureLoader(TerrainTextureKey key)
  throws ImplementationMismatchException, IOException, MarshalException {
    // The key checks run in a static helper because they must happen before the superclass
    // constructor call. The image content itself becomes the delegate.
    super(getImageContent(key));

    // The cast cannot fail here: getImageContent already threw for any other key type.
    terrainContentDBFile = ((ImageContentTerrainTextureKey)key).getTerrainContentDBFile();
    texture = ((ImageContentTerrainTextureKey)key).getTextureIndex();
  }


  // Return the image content corresponding to key.
  private static JImageContent getImageContent(TerrainTextureKey key)
   throws ImplementationMismatchException, IOException, MarshalException {

    Trace.assertTrue(key != null);
    if (!(key instanceof ImageContentTerrainTextureKey)) {
      throw new ImplementationMismatchException();
    }
    JTerrainContent terrain =
     ((ImageContentTerrainTextureKey)key).getTerrainContent();
    int texture = ((ImageContentTerrainTextureKey)key).getTextureIndex();
    if (terrain == null) {
      // A key whose content was released, or one built from a plain file, cannot supply an image.
      throw new ImplementationMismatchException();
    }
    return terrain.getAssociatedImageContent(texture);
  }


  // Return false if key fundamentally differs from keys for which
  // this loader is applicable, i.e. if it does not refer to the same
  // terrain DB file and texture index.
  public boolean hasKey(TerrainTextureKey key) {
    if (key == null) return false;
    if (!(key instanceof ImageContentTerrainTextureKey)) return false;

    JDBFile TCDBFile =
     ((ImageContentTerrainTextureKey)key).getTerrainContentDBFile();
    int tex = ((ImageContentTerrainTextureKey)key).getTextureIndex();

    // Only the DB file and texture index count, so equal keys from different content objects share
    // this loader.
    if (
     TCDBFile != null &&
     TCDBFile.equals(terrainContentDBFile) &&
     tex == texture
    ) return true;
    return false;
  }


  // Get the underlying image content object that this loader is using.
  public JImageContent getBackingImageContent() {
    // The cast holds while the delegate is still the one passed to the constructor.
    return (JImageContent)getDelegate();
  }


  public String getName() { return NAME; }

  public static final String NAME = "SAP";

  // The terrain DB file indicating which terrain wsml file
  // was used to construct any supplied terrain object.
  protected final JDBFile terrainContentDBFile;

  // Non-negative if terrainContent is non-null, indicating which
  // terrain texture this image is supposed to represent.
  protected final int texture;
 


  private static final String cvsid =
   "$Id: ImageContentTerrainTextureLoader.java,v 1.6 2003/04/02 01:54:52 vona Exp $";
}
