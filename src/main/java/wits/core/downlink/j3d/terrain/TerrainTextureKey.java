package wits.core.downlink.j3d.terrain;

/**
 * A base key type for storing and loading terrain textures;
 * subclasses implement toString, equals and hashCode.
 */

public abstract class TerrainTextureKey {


  /** CVS revision id */

  private static final String cvsid =
    "$Id: TerrainTextureKey.java,v 1.6 2002/04/05 23:04:38 jdoe Exp $";


  //
  // PUBLIC ABSTRACT METHODS
  //


  /**
   * Concrete implementation must provide a human-readable
   * terse representation of the object.
   *
   * @return	a human-readable terse representation of the object
   */

  public abstract String toString ();


  /**
   * Concrete implementation must provide an equality test for
   * this object.
   *
   * @param other	other object to test with
   * @return	true iff other object is equal to this object
   */

  public abstract boolean equals (Object other);


  /**
   * Concrete implementations must provide a hash function that
   * matches the behavior of equals().
   *
   * @return	a hash code value for this object
   */

  public abstract int hashCode ();
}
