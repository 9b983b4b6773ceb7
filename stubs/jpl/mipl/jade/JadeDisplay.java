/*
 * Small stand-in for the JADE image display library (jpl.mipl.jade),
 * written from the project's calls; it is not the original library.
 */
package jpl.mipl.jade;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.List;

import javax.media.jai.RenderedOp;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A component that displays a RenderedImage, pixel for pixel, with the
 * image's origin (minX, minY) at its top left corner. It is meant to be the
 * view of a JViewportImage, which sizes it to the image. Overlay painters
 * draw over the image in the order of their list; a background painter
 * paints what the image does not cover.
 */
public class JadeDisplay extends JComponent {

    /**
     * Repaint policy: paintNoErase paints at once on the event thread.
     */
    public static final int REPAINT_IMMEDIATE = 0;

    /**
     * Repaint policy: paintNoErase queues the repaint with Swing.
     */
    public static final int REPAINT_DEFERRED = 2;

    private RenderedImage image;
    private List overlayPainters = new ArrayList();
    private BackgroundPainter backgroundPainter = null;
    private int repaintPolicy = REPAINT_DEFERRED;
    private int rceMode = 0;

    public JadeDisplay(RenderedImage image) {
        this.image = image;
        setOpaque(true);
    }

    /**
     * Replaces the displayed image and lays the display out again.
     */
    public void setImage(RenderedOp image) {
        this.image = image;
        revalidate();
        repaint();
    }

    public RenderedImage getImage() {
        return image;
    }

    /**
     * @return the size of the image, or 0 by 0 without one
     */
    public Dimension getImageSize() {
        if (image == null)
            return new Dimension(0, 0);
        return new Dimension(image.getWidth(), image.getHeight());
    }

    /**
     * @return the image coordinates shown at the display's top left corner
     */
    public Point getCurrentImageOrigin() {
        if (image == null)
            return new Point(0, 0);
        return new Point(image.getMinX(), image.getMinY());
    }

    public void setBackgroundPainter(BackgroundPainter painter) {
        backgroundPainter = painter;
    }

    /**
     * Adds a painter at the end of the overlay list and repaints.
     */
    public void addOverlayPainter(OverlayPainter painter) {
        overlayPainters.add(painter);
        repaint();
    }

    /**
     * Removes an overlay painter and repaints.
     */
    public void removeOverlayPainter(OverlayPainter painter) {
        overlayPainters.remove(painter);
        repaint();
    }

    /**
     * Inserts a painter at the given index of the overlay list, without
     * repainting.
     * @param ifAbsent if true, a painter already in the list is not added again
     */
    public void addOverlayPainterNRP(int index, OverlayPainter painter, boolean ifAbsent) {
        if (ifAbsent && overlayPainters.contains(painter))
            return;
        overlayPainters.add(Math.min(index, overlayPainters.size()), painter);
    }

    /**
     * Removes an overlay painter without repainting.
     */
    public void removeOverlayPainterNRP(OverlayPainter painter) {
        overlayPainters.remove(painter);
    }

    /**
     * Paints the overlays alone on the given graphics.
     */
    public void repaintOverlay(Graphics g) {
        if (g == null)
            return;
        Object[] painters = overlayPainters.toArray();
        for (int i = 0; i < painters.length; i++)
            ((OverlayPainter) painters[i]).paintOverlay(g);
    }

    /**
     * Paints the rectangle again, image and overlays, without clearing it
     * first: at once under REPAINT_IMMEDIATE on the event thread, else
     * through the repaint manager.
     */
    public void paintNoErase(int x, int y, int w, int h) {
        if (repaintPolicy == REPAINT_IMMEDIATE && SwingUtilities.isEventDispatchThread())
            paintImmediately(x, y, w, h);
        else
            repaint(x, y, w, h);
    }

    public void setRepaintPolicy(int policy) {
        repaintPolicy = policy;
    }

    public int getRepaintPolicy() {
        return repaintPolicy;
    }

    /**
     * Sets the mode the caller asks for; this stand-in always computes the
     * image as it paints and keeps the value only.
     */
    public void setRCEmode(int mode) {
        rceMode = mode;
    }

    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        if (clip == null)
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        Dimension size = getImageSize();
        Rectangle covered = clip.intersection(new Rectangle(0, 0, size.width, size.height));
        if (!covered.equals(clip)) {
            g.setColor(getBackground());
            paintMargin(g, clip, size.width, 0, getWidth(), getHeight());
            paintMargin(g, clip, 0, size.height, size.width, getHeight());
        }
        if (image != null && !covered.isEmpty()) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.clip(covered);
            g2.drawRenderedImage(image, AffineTransform.getTranslateInstance(
                    -image.getMinX(), -image.getMinY()));
            g2.dispose();
        }
        repaintOverlay(g);
    }

    private void paintMargin(Graphics g, Rectangle clip, int x, int y, int w, int h) {
        Rectangle r = clip.intersection(new Rectangle(x, y, w, h));
        if (r.isEmpty())
            return;
        if (backgroundPainter != null)
            backgroundPainter.paintBackground(g, r.x, r.y, r.width, r.height, false, true, false);
        else
            g.fillRect(r.x, r.y, r.width, r.height);
    }
}
