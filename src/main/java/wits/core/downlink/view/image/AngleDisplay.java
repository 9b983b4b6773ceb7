package wits.core.downlink.view.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.media.jai.RenderedOp;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JPanel;

/** 
 * AngleDisplay is a Swing component which displays horizontal and vertical
 * angles of an associated image in a mosaic view.
 * It requires a range model in order to display the angular representation
 * of the view's viewport.  Finally, the rendered image associated with the view is 
 * required in order to set the horizontal and vertical extents of the display.
 */
public class AngleDisplay extends JPanel {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    
    /** AngleDisplay component horizontal or vertical thickness in pixels */
    public static final int THICKNESS = 13;

    /**
     * This class' constructor
     * @param image the rendered image associated with the view for which this angle display is used
     * @param scrollPaneModel the range model of the source image view
     * @param orientation horizontal or vertical orientation of this display (use AngleDisplay.HORIZONTAL or AngleDisplay.VERTICAL)
     */
    public AngleDisplay(RenderedOp image, DefaultBoundedRangeModel scrollPaneModel, int orientation) {
        this.image = image;
        this.range = scrollPaneModel;
        this.orientation = orientation;
        setLayout(null);
        if (orientation == HORIZONTAL)
            setPreferredSize(new Dimension(image.getWidth(), THICKNESS));
        else
            setPreferredSize(new Dimension(THICKNESS, image.getHeight()));
        // A zero minimum lets layouts shrink the strip below the image extent.
        setMinimumSize(new Dimension(0, 0));
    }
	
    /**
     * Repaints this component
     * @param g the paint's graphics context
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        
        int width = image.getWidth();
        int height = image.getHeight();
        
        // In vertical mode the graphics are moved to the bottom edge and turned -90 degrees. The
        // same horizontal drawing code below then lays labels along the panel, reading from bottom
        // to top.
        if (orientation == VERTICAL) {
            // rotate
            g2.translate(0, height);
            g2.rotate(-Math.PI / 2);
        } 
        
        // clear
        g2.setColor(bgColor);
        // The fill spans far on both sides of the origin, so the strip is cleared whatever the
        // width or rotation. This includes the area left of x = 0 where the frame label is drawn.
        g2.fillRect(-90000, 0, 180000, THICKNESS);

        // labels
        g2.setColor(Color.black);
        g2.setFont(angleFont);
        
        // width of a three digit label, used to estimate label spacing
        String workaround = "000";
        FontMetrics fm = g2.getFontMetrics();
        int workaroundWidth = fm.stringWidth(workaround);
        
        int dimension = orientation == HORIZONTAL ? width : height;
        
        // now that we have the angle width and the display width, find the number 
        // of labels we can display
        int k = dimension / workaroundWidth;
        
        // the current display includes a range of angles.  find an appropriate label distance
        // given the current range slice
        int tick = 10;
        int n = range.getExtent() / tick;
        
        // Widen the label step by 10 until the labels fit. Example: extent 360 and k = 20 gives
        // tick 10 (36 labels, too many), then tick 20 (18 labels). If k is 0, tick grows past the
        // extent.
        while (n > k) {
            tick += 10;
            n = range.getExtent() / tick;
        }

        // find first angle which is a mod 10
        int startValue = range.getMinimum();
        // Move the minimum to a multiple of 10 toward the maximum. Positive values round up (23
        // becomes 30). Integer division truncates negative values toward zero (-23 becomes -20).
        if ( startValue % 10 != 0) {
            if (startValue >= 0) {
                startValue = (startValue / 10 + 1) * 10;
            }
            else {
                startValue = startValue / 10 * 10;
            }
        }
        
        // for all allowed angles in range
        for(int i=startValue; i < range.getMaximum(); i+= tick) {
            // normalize to between +-360
            int n_i = i;
            while (n_i < 0 && !allowNegativeAngles) n_i += 360;
            while (n_i > 359) n_i -= 360;
            
            String angle = new String("" + n_i);
            // string length in pixels
            int stringWidth = fm.stringWidth(angle);
            
            // string begin point in pixels
            int pixelBegin = (int)((float)(i-range.getMinimum()) / range.getExtent() * dimension) - stringWidth / 2;
            
            // A label that would cross either edge is skipped, not clipped.
            if (pixelBegin > 0 && pixelBegin + stringWidth < dimension)
                g2.drawString(angle, pixelBegin, 10);
        }
        
        // Widen the clip 10 pixels to the left so the frame label drawn at x = -10 is not cut off
        // by it.
        if (orientation == HORIZONTAL) {
            Rectangle rc = g2.getClipBounds();
            rc.x = rc.x - 10;
            rc.width = rc.width + 10;
            g2.setClip(rc);
            
            // do the azimuth surface indicator (only for horizontal)
            g2.drawString(azFrameLabel, -10, 10);
        }
    }
	
    /*
     * Public values and methods
     */
    /**
     * Set the azimuth reference frame label (eg. R (relative), 
     *   N or S ...). default is "S"
     */
    public void setAzimuthFrameLabel(String az_frame_label) {
        this.azFrameLabel = az_frame_label;
    }
	
    public void setRange(DefaultBoundedRangeModel range) {
        this.range = range;
    }
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
    /**
     * Associates an image with the angle display and sets the horizontal and vertical extents
     * @param image
     */
    public void setImage(RenderedOp image) {
        // The preferred size follows the current orientation, so set the orientation first when
        // changing both.
        this.image = image;
        if (orientation == HORIZONTAL)
            setPreferredSize(new Dimension(this.image.getWidth(), THICKNESS));
        else
            setPreferredSize(new Dimension(THICKNESS, this.image.getHeight()));
    }
    public void setAllowNegativeAngles(boolean allowNegativeAngles) {
        this.allowNegativeAngles = allowNegativeAngles;
    }
    public void setZDown(boolean b) {
        zDown = b;
    }
	
    public boolean isAllowNegativeAngles() {
        return allowNegativeAngles;
    }
    public int getOrientation() {
        return orientation;
    }
    public DefaultBoundedRangeModel getRange() {
        return range;
    }
    public RenderedOp getImage() {
        return image;
    }
    public boolean isZDown() {
        return zDown;
    }

    /**
     * protected object fields
     */
    /**
     * Font definition for angle text
     */
    protected static Font angleFont = new Font("Lucida Bright", Font.BOLD, 12);
    /**
     * Angle display background color
     */
    protected static Color bgColor = new Color(230, 230, 230);
    /**
     * Scroll pane model
     */
    protected DefaultBoundedRangeModel range;
    /**
     * Orientation of this display
     */
    protected int orientation;
    /**
     * Associated image
     */
    protected RenderedOp image;
    /**
     * Control variable for allowance of negative angle display
     */
    protected boolean allowNegativeAngles;
    /**
     * Azimuth reference frame label drawn at the start of the horizontal display
     */
    protected String azFrameLabel = "S";
    /**
     * Whether positive azimuth values are positive downward of
     *   the azimuth reference frame, default is true
     */
    protected boolean zDown = true;
}
