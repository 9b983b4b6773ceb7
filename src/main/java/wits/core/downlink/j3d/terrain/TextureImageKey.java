/*
 * Immutable-in-use key joining a version string and a TextureResolution, with equality on both
 * fields and a hash computed once in the constructor.
 */
package wits.core.downlink.j3d.terrain;

/**
 * Key identifying a texture image by version and resolution.
 *
 */
public class TextureImageKey {

    private static final String cvsid = "$Id: TextureImageKey.java,v 1.4 2002/04/03 18:17:05 devuser Exp $";

    public TextureImageKey(String version, TextureResolution resolution) {
        this.version = version;
        this.resolution = resolution;

        // Both arguments must be non-null, because their hashCode is called right away.
        hashCode = version.hashCode();
        hashCode ^= resolution.hashCode() * 31;

        /*  fold the higher-order bits into the lower-order ones. */
        hashCode ^= hashCode >> 16;
    }

    public String getVersion() {
        return version;
    }

    public TextureResolution getResolution() {
        return resolution;
    }

    public int hashCode() {
        return hashCode;
    }

    public String toString() {
        return new StringBuffer().append("version=").
            append(version).append("; resolution=").
            append(resolution).toString();
    }

    public boolean equals(Object o) {
        if (!(o instanceof TextureImageKey)) {
            return false;
        }
        // Equal keys have equal fields and therefore the same precomputed hash.
        return version.equals(((TextureImageKey) o).getVersion())
            && resolution.equals(((TextureImageKey) o).getResolution());
    }

    protected String version;
    protected TextureResolution resolution;
    protected int hashCode;
}
