package wits.core.downlink.j3d.terrain;

import java.io.File;
import java.io.IOException;

/**
 * A TerrainTextureKey representing a texture image corresponding to a
 * File containing raw texture pixel data.
 *
 */
public class SimpleTerrainTextureKey extends TerrainTextureKey {

  /** @param file  A file from which texture data/pixels can be
    * extracted, subclass dependent.
    * @throws IOException  If there are problems resolving the filename.
    */
  public SimpleTerrainTextureKey(File file) throws IOException {
    // The canonical form lets different paths to one file compare equal. equals and hashCode both
    // rest on it.
    this.file = file.getCanonicalFile();
  }


  /** Return the file associated with this object. */
  public File getFile() { return file; }


  // Javadoc inherited from superclass.
  public String toString() {
    return getClass().toString() + " (texture " +  file.toString() + ")";
  }


  public boolean equals(Object other) {
    // Subclass instances also match by file here unless they override equals, as
    // ImageContentTerrainTextureKey does.
    return other != null && 
           other instanceof SimpleTerrainTextureKey &&
           file.equals(((SimpleTerrainTextureKey)other).file);
  }


  public int hashCode() { return file.hashCode(); }


  protected final File file;

  private static final String cvsid =
   "$Id: SimpleTerrainTextureKey.java,v 1.6 2002/09/24 23:53:31 vona Exp $";
}
