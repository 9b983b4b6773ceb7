/*
 * Draws one straight segment as a Java 3D Group holding a Shape3D. The Shape3D's geometry is a
 * two-vertex LineArray, and its Appearance carries a ColoringAttributes and a LineAttributes. The
 * constructor replaces missing or invalid inputs with defaults, builds the nodes and then stores
 * the endpoints. The setters later rewrite that same LineArray and those same attribute objects in
 * place instead of rebuilding anything, which is why the write capabilities are granted up front.
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Group;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import wits.core.common.math.Points;

//======================================================================
/** Line
 *
 */
//======================================================================
public class Line extends Group
{
//----------------------------------------------------------------------
//----------------------------------------------------------------------
    public Line()
    {
	// Both endpoints fall back to the origin, giving a zero-length line until setEndpoints is
	// called.
	this(null, null);
    }

//----------------------------------------------------------------------
//----------------------------------------------------------------------
    public Line(Point3d start, Point3d end)
    {
	this(start, end, DEFAULT_COLOR, DEFAULT_WIDTH);
    }
    
//----------------------------------------------------------------------
//----------------------------------------------------------------------
    public Line(Point3d start, Point3d end,
		Color3f color, float width)
    {
	super();

	// The constructor tolerates null and negative inputs by substituting defaults, whereas
	// setEndpoints, setColor and setWidth throw IllegalArgumentException on the same inputs.
	if(start == null)
	{
	    start = Points.ORIGIN;
	}
	
	if(end == null)
	{
	    end = Points.ORIGIN;
	}
	
	if(color == null)
	{
	    color = DEFAULT_COLOR;
	}

	// A width of exactly zero is kept; only negative values are replaced by the 3.0 default.
	if(width < 0.0)
	{
	    width = DEFAULT_WIDTH;
	}
	
	// set the appearance
	coloringAttributes.setColor(color);
	
	// Java 3D rejects writes to a live or compiled node that lacks this capability, and setColor
	// depends on it.
	coloringAttributes.setCapability(ColoringAttributes.ALLOW_COLOR_WRITE);
	
	// ensure correct shading model while we're at it
	coloringAttributes.setShadeModel(ColoringAttributes.FASTEST);
	appearance.setColoringAttributes(coloringAttributes);
	
	lineAttributes.setLineWidth(width);
	// Lets setWidth change the width after the line is live or compiled.
	lineAttributes.setCapability(LineAttributes.ALLOW_WIDTH_WRITE);
	appearance.setLineAttributes(lineAttributes);
	
	// Two vertices make one segment, and since only coordinates are stored per vertex, the color
	// comes solely from the ColoringAttributes.
	lineArray = new LineArray(2, LineArray.COORDINATES);

	// Grants the coordinate capabilities so that setEndpoints can rewrite the vertices after the
	// geometry goes live.
	Capabilities.setCapabilities(lineArray,
				     Capabilities.ALLOW_COORDINATE_RW);

	shape3D = new Shape3D(lineArray, appearance);
	addChild(shape3D);
	
	// set the endpoints
	setEndpoints(start, end);
    }
    
//----------------------------------------------------------------------
//----------------------------------------------------------------------
    public void setEndpoints(Point3d start, Point3d end)
    {
	if(start == null || end == null)
	{
	    throw new IllegalArgumentException("null endpoint");
	}
	
	// Vertex 0 holds the start and vertex 1 the end; both are null-checked first, so this method
	// never leaves the array half-updated.
	lineArray.setCoordinate(0, start);
	lineArray.setCoordinate(1, end);
    }

//----------------------------------------------------------------------
//----------------------------------------------------------------------
    public void setColor(Color3f color)
    {
	if(color == null)
	{
	    throw new IllegalArgumentException("null color");
	}
	
	coloringAttributes.setColor(color);
    }

//----------------------------------------------------------------------
//----------------------------------------------------------------------
    public void setWidth(float width)
    {
	if(width < 0.0)
	{
	    throw new IllegalArgumentException("negative width");
	}

	lineAttributes.setLineWidth(width);
    }
    
//======================================================================
//
// PRIVATE STUFF
//
//======================================================================
   
//----------------------------------------------------------------------
// CVS version string
//----------------------------------------------------------------------
    private static final String cvsid = "$Id: Line.java,v 1.1 2002/12/10 02:56:29 devuser Exp $";
    
//----------------------------------------------------------------------
// defaults
//----------------------------------------------------------------------
    public static final Color3f DEFAULT_COLOR
	= Colors.toColor3f(new Color3f(), Colors.YELLOW);
    /**
     * Java 3D line widths are measured in pixels.
     */
    public static final float DEFAULT_WIDTH = 3.0f;

//----------------------------------------------------------------------
// members
//----------------------------------------------------------------------
    protected Appearance appearance = new Appearance();
    /**
     * Kept as fields so that setColor and setWidth modify the very objects attached to the
     * Appearance.
     */
    protected ColoringAttributes coloringAttributes
	= new ColoringAttributes();
    protected LineAttributes lineAttributes
	= new LineAttributes();

    protected LineArray lineArray;
    protected Shape3D shape3D;
    
} // end Line
