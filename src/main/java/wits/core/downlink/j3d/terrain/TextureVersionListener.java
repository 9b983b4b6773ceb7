/*
 * Callback whose versionsChanged receives the object whose set of versions changed.
 */
package wits.core.downlink.j3d.terrain;

import java.util.EventListener;

/**
 * The TextureVersionListener interface.
 *
 */
public interface TextureVersionListener extends EventListener {

    public void versionsChanged(Object source);
}
