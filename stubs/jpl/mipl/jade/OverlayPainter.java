/*
 * Small stand-in for the JADE image display library (jpl.mipl.jade),
 * written from the project's calls; it is not the original library.
 */
package jpl.mipl.jade;

import java.awt.Graphics;

/**
 * Paints over the image of a JadeDisplay, after the image.
 */
public interface OverlayPainter {

    /**
     * Called by JadeDisplay when doing a repaint, with display coordinates.
     */
    public void paintOverlay(Graphics g);
}
