/*
 * Small stand-in for the JADE image display library (jpl.mipl.jade),
 * written from the project's calls; it is not the original library.
 */
package jpl.mipl.jade;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;
import javax.swing.ViewportLayout;

/**
 * A viewport for a JadeDisplay. The display keeps its preferred size while
 * the image changes (zoom), so this viewport sizes the display to its image,
 * and at least to the visible extent, and keeps the view position inside it.
 */
public class JViewportImage extends JViewport {

    public JViewportImage() {
        super();
    }

    protected LayoutManager createLayoutManager() {
        return new ImageLayout();
    }

    /**
     * Lays the display out at the size of its image.
     */
    protected class ImageLayout extends ViewportLayout {

        public void layoutContainer(Container parent) {
            Component view = getView();
            if (!(view instanceof JadeDisplay)) {
                super.layoutContainer(parent);
                return;
            }
            Dimension extent = getExtentSize();
            Dimension size = ((JadeDisplay) view).getImageSize();
            size.width = Math.max(size.width, extent.width);
            size.height = Math.max(size.height, extent.height);
            Point p = getViewPosition();
            p.x = Math.max(0, Math.min(p.x, size.width - extent.width));
            p.y = Math.max(0, Math.min(p.y, size.height - extent.height));
            setViewSize(size);
            setViewPosition(p);
        }
    }
}
