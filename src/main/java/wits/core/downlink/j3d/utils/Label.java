/*
 * Renders a text string into an AWT image and shows it in Java 3D as a Shape3D whose geometry is a
 * Raster at a 3-D position. The constructor validates and stores the text, colors, font and
 * alignment, then builds the raster through makeLabelRaster, which positions it and calls
 * updateLabelRaster to draw the image and set its offset. The text and color setters store the new
 * value and call update, which redraws through updateLabelRaster with the stored attributes.
 * setPosition moves the raster without redrawing. Text is measured with a shared 1x1 image's
 * Graphics.
 */
package wits.core.downlink.j3d.utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Bounds;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import wits.core.common.math.Points;

/**
 * Three-D text label.
 */
public class Label extends Shape3D {

    /***/
    private static final String cvsid =
	"$Id: Label.java,v 1.10 2002/09/05 00:30:50 jdoe Exp $";

    /** default font */
    public static final Font FIXED_FONT =
	new Font(Font.MONOSPACED,Font.PLAIN,12);

    /** reasonable default font clipmode */
    public static final int CLIP_MODE = 1;

    /** default transparent background */
    public static final Color DEFAULT_BACKGROUND_COLOR =
	new Color(1f,1f,1f,0.5f);

    /***/
    public static final Color DEFAULT_TEXT_COLOR =
	new Color(0f,0f,0f,1f);

    /***/
    public static final float ALIGN_LOW = 0.0f;
    public static final float ALIGN_MIDDLE = 0.5f;
    /**
     * ALIGN_BASELINE is a marker value, not a fraction: updateLabelRaster detects it by equality
     * and uses the font's max ascent as the vertical offset instead.
     */
    public static final float ALIGN_BASELINE = -1e6f;
    public static final float ALIGN_HIGH = 1.0f;

    /***/
    public static final float DEFAULT_HORIZONTAL_ALIGNMENT = 0.5f;

    /***/
    public static final float DEFAULT_VERTICAL_ALIGNMENT = ALIGN_BASELINE;

    /** large enough bounds for all labels */
    public static final Bounds BOUNDS = new BoundingSphere(Points.ORIGIN,1.0);

    /** */
    public Label(String text) {
	// Uses the default colors, the default font, the origin, centred horizontal alignment and
	// baseline vertical alignment.
	this(
	    text,
	    DEFAULT_BACKGROUND_COLOR,
	    DEFAULT_TEXT_COLOR,
	    null,
	    Points.ORIGIN,
	    DEFAULT_HORIZONTAL_ALIGNMENT,
	    DEFAULT_VERTICAL_ALIGNMENT);
    }

    /**
     * Constructs an instance of this class with the specified text.
     *
     * @param font innocuous if null
     * @param position innocuous if null
     * @param horizontalAlignment in {0,0.5,1}
     * @param verticalAlignment in {ALIGN_LOW,ALIGN_MIDDLE,ALIGN_BASELINE,
     *   ALIGN_HIGH}
     * @exception IllegalArgumentException if null text,
     *  unrecognized alignment
     */
    public Label(
	String text,
	Color backgroundColor,
        Color textColor,
	Font font,
	Point3d position,
	float horizontalAlignment,
	float verticalAlignment
    ) {
	if (text == null) {
	    throw new IllegalArgumentException("null text");
	}
	// Alignments are compared exactly, so they must be the listed values; 0.25, for example, is
	// rejected.
	if (
	    !(
		horizontalAlignment == 0 ||
		horizontalAlignment == 0.5 ||
		horizontalAlignment == 1
	    ) ||
	    !(
		verticalAlignment == ALIGN_LOW ||
		verticalAlignment == ALIGN_MIDDLE ||
		verticalAlignment == ALIGN_BASELINE ||
		verticalAlignment == ALIGN_HIGH
	    )
	) {
	    throw new IllegalArgumentException("unrecognized alignment");
	}

	// save attributes
	this.text = text;
	this.font = font;
	// Null colors fall back to the defaults here; the color setters later store whatever they are
	// given.
	this.backgroundColor = (backgroundColor!=null?
	    backgroundColor:DEFAULT_BACKGROUND_COLOR);
	this.textColor = (textColor!=null?
	    textColor:DEFAULT_TEXT_COLOR);
	this.horizontalAlignment = horizontalAlignment;
	this.verticalAlignment = verticalAlignment;

	// create label image
	raster = makeLabelRaster(
	    text,
	    this.backgroundColor,
	    this.textColor,
	    font,
	    position,
	    horizontalAlignment,
	    verticalAlignment
	);
	setGeometry(raster);

	// compute reasonable transparency attributes
	Appearance appearance = new Appearance();
	makeAppearanceCompatible(appearance);
	setAppearance(appearance);

	// Automatic bounds are turned off, and the shared fixed sphere is used instead of bounds
	// computed from the raster.
	setBoundsAutoCompute(false);
	setBounds(BOUNDS);
    }

    /**
     * Returns an intialized Raster object for label purposes.
     *
     * @param font innocuous if null
     * @param position if null, use Points.ORIGIN
     */
    public static Raster makeLabelRaster(
        String text,
        Color backgroundColor,
        Color textColor,
        Font font,
        Point3d position,
	float horizontalAlignment,
	float verticalAlignment
    ) {
        Raster raster = new Raster();
        raster.setCapability(5);
        raster.setCapability(9);
        raster.setCapability(3);
        raster.setCapability(1);
        raster.setClipMode(CLIP_MODE);
	if (position != null) {
	    // The position is converted to float precision, and a null position places the raster at
	    // the origin. This position is not stored in the position field.
	    raster.setPosition(new Point3f(position));
	}
	else {
            raster.setPosition(new Point3f(Points.ORIGIN));
	}
	updateLabelRaster(
	    raster,
	    text,
	    backgroundColor,
	    textColor,
	    font,
	    horizontalAlignment,
	    verticalAlignment);
	return raster;
    }

    /**
     * Sets Raster object appearance.
     *
     * @param font innocuous if null
     */
    public static void updateLabelRaster(
        Raster raster,
        String text,
        Color backgroundColor,
        Color textColor,
        Font inputFont,
	float horizontalAlignment,
	float verticalAlignment
    ) {

	// text rendering can be switched off by a system property
	if ("true".equals(System.getProperty("no3dlabeltext"))) {
	    // When the no3dlabeltext property is true, the method returns before any check or drawing,
	    // so the raster keeps whatever image it had, which is none for a new raster.
	    return;
	}

	if (text == null) {
	    throw new IllegalArgumentException("null text");
	}
	if (
	    !(
		horizontalAlignment == 0 ||
		horizontalAlignment == 0.5 ||
		horizontalAlignment == 1
	    ) ||
	    !(
		verticalAlignment == ALIGN_LOW ||
		verticalAlignment == ALIGN_MIDDLE ||
		verticalAlignment == ALIGN_BASELINE ||
		verticalAlignment == ALIGN_HIGH
	    )
	) {
	    throw new IllegalArgumentException("unrecognized alignment");
	}

	Font font = null;
	// Measurement uses the given font, or the shared graphics' default font when it is null;
	// drawing then uses the same font, or the new image's default.
	FontMetrics fontMetrics =
	    (inputFont!=null?
	     DUMMY_GRAPHICS.getFontMetrics(inputFont):
	     DUMMY_GRAPHICS.getFontMetrics());
	Rectangle2D r2d =
	    fontMetrics.getStringBounds(text,DUMMY_GRAPHICS);
        // Width and height are truncated to whole pixels and raised to at least 1, so empty text
        // still gives the 1x1 image that BufferedImage requires instead of a zero size.
        int width = (int)r2d.getWidth();
        int height = (int)r2d.getHeight();
        int maxAscent = fontMetrics.getMaxAscent();
	if (width<1) {
	    width = 1;
	}
	if (height<1) {
	    height = 1;
	}
        BufferedImage bufferedImage =
            new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufferedImage.getGraphics();
        // fill in background
        g.setColor(backgroundColor);
        g.fillRect(0, 0, width, height);
        // draw text string in foreground color
        g.setColor(textColor);
	if (inputFont != null) {
	    g.setFont(inputFont);
	}
        // The baseline sits maxAscent pixels from the top, so the font's tallest glyphs start at
        // the image's top edge.
        g.drawString(text, 0, maxAscent);
        g.dispose();

        // load BufferedImage into an ImageComponent2D
        // that is referenced by the Raster object.
        ImageComponent2D imageComponent =
            new ImageComponent2D(ImageComponent.FORMAT_RGBA, bufferedImage);
        raster.setSize(width, height);
        raster.setImage(imageComponent);

	// compute drawing origin
	int x = (int)(width*horizontalAlignment);
	int y = (int)(height*verticalAlignment);
	if (verticalAlignment == ALIGN_BASELINE) {
	    y = maxAscent;
	}

	// update draw origen
        raster.setDstOffset(x, y);
    }

    /** */
    public static void makeAppearanceCompatible(Appearance appearance) {

	// Existing transparency attributes are modified in place, and new ones are attached only when
	// the appearance had none. Either way the transparency ends at 0 with mode NICEST.
	TransparencyAttributes transparencyAttributes = null;
	if ((transparencyAttributes=appearance.getTransparencyAttributes())==null)
	{
	    transparencyAttributes = new TransparencyAttributes();
	}
	transparencyAttributes.setTransparency(0.0f);
	transparencyAttributes.setTransparencyMode(
	    TransparencyAttributes.NICEST);
	if (appearance.getTransparencyAttributes()==null) {
	    appearance.setTransparencyAttributes(
		transparencyAttributes);
	}
    }

    /** change position of label */
    public void setPosition(Point3d v) {
	// Converts to float precision and delegates to the Point3f overload.
	setPosition(new Point3f(v));
    }

    /** change position of label */
    public void setPosition(Point3f v) {
	// The position field starts null even when the constructor was given a position, so the first
	// call always writes to the raster. Later calls with a point equal to the saved one do
	// nothing.
	if (position!=null) {
	    if (position.equals(v)) {
		return;
	    }
	}
	raster.setPosition(v);
	if (position == null) {
	    position = new Point3f();
	}
	position.set(v);
    }

    /** change label background color */
    public void setBackgroundColor(Color color) {
	// The color is stored as given, without the null fallback the constructor applies, and the
	// image is redrawn.
	this.backgroundColor = color;
	update();
    }

    /** change label text color */
    public void setTextColor(Color color) {
	this.textColor = color;
	update();
    }

    /** change label text */
    public void setText(String text) {
	// Equal text and the both-null case return without redrawing. A null replacing existing text
	// is stored and then passed to updateLabelRaster, which rejects it unless label text is
	// switched off.
	if (text != null && text.equals(this.text)) {
	    return;
	}
	if (text == this.text) {
	    return;
	}

	this.text = text;
	update();
    }

    /** */
    private void update() {
	// Redraws with every stored attribute, so changing one setting keeps the font and alignments
	// chosen at construction.
	updateLabelRaster(
	    raster,
	    text,
	    backgroundColor,
	    textColor,
	    font,
	    horizontalAlignment,
	    verticalAlignment);
    }

    /** Label. */
    private Raster raster = null;

    /** Text. */
    private String text = null;

    /** Appearance. */
    private Font font = null;
    private Color backgroundColor = null;
    private Color textColor = null;

    /** Label alignment. */
    private float horizontalAlignment = DEFAULT_HORIZONTAL_ALIGNMENT;
    private float verticalAlignment = DEFAULT_VERTICAL_ALIGNMENT;

    /** Saved position. */
    private Point3f position = null;

    /** Graphics used only for font measurement. */
    private static final Graphics DUMMY_GRAPHICS = 
        new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
}
