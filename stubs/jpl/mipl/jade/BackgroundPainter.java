/*
 * Small stand-in for the JADE image display library (jpl.mipl.jade),
 * written from the project's calls; it is not the original library.
 */
package jpl.mipl.jade;

import java.awt.Graphics;

/**
 * Paints the parts of a JadeDisplay that the image does not cover.
 */
public interface BackgroundPainter {

    /**
     * Paints the rectangle x, y, w, h of the display.
     *
     * @param imageFits true when the image covers the whole visible area
     * @param round true for the margin beside the image
     * @param notUselessData true when the rectangle holds image data
     */
    public void paintBackground(Graphics g, int x, int y, int w, int h,
                                boolean imageFits, boolean round, boolean notUselessData);
}
