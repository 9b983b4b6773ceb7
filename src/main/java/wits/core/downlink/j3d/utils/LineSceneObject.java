/*
 * Wraps a Line as a SceneObject, attaching it under the terminal group and announcing each change
 * with started/stopped notifications around the call that forwards to the Line. setEndpoints keeps
 * private copies of the last endpoints it applied and returns early when both are unchanged, which
 * spares listeners a redundant notification pair. The color and width setters do no such
 * comparison. The main method is a standalone demo that draws one line in a SceneViewer.
 */
package wits.core.downlink.j3d.utils;

import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneViewer;

//=============================================================================
/** 
 * encapsulates a Line
 *
 */
//=============================================================================
public class LineSceneObject extends SceneObject
{
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public LineSceneObject()
    {
	super("Line " + (instanceCounter++));
	line = new Line();
	initialize();
    }
    
    /**
     * Shared by all three constructors so that the Line is attached the same way whichever one
     * built it.
     */
    private void initialize()
    {
        getTerminalGroup().addChild(line);
    }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public LineSceneObject(Point3d start, Point3d end)
    {
	super("Line " + (instanceCounter++));
	line = new Line(start, end);
	initialize();
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public LineSceneObject(Point3d start, Point3d end, Color3f color,
			   float width)
    {
	super("Line " + (instanceCounter++));
	line = new Line(start, end, color, width);
	initialize();
    }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setEndpoints(Point3d start, Point3d end)
    {
	// The skip needs both cached endpoints to exist and to match. The constructors never fill the
	// cache, so the first call always notifies, even if it repeats the constructor's endpoints.
	if((this.start != null && this.start.equals(start)) 
	   && (this.end != null && this.end.equals(end)))
	    return;
	
	fireSceneObjectGeometryStartedChanging();
	// If the Line throws on a null endpoint, the cache below is not updated, so a later call with
	// the same points is not wrongly skipped.
	line.setEndpoints(start, end);
	fireSceneObjectGeometryStoppedChanging();

	if(this.start == null)
	{
	    // Each cached point is allocated once and then overwritten with set, which copies the
	    // coordinates, so later changes to the caller's points do not affect the comparison.
	    this.start = new Point3d();
	}
	this.start.set(start);

	if(this.end == null)
	{
	    this.end = new Point3d();
	}
	this.end.set(end);
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setColor(Color3f color)
    {
	fireSceneObjectAppearanceStartedChanging();
	line.setColor(color);
	fireSceneObjectAppearanceStoppedChanging();
    }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setWidth(float width)
    {
	fireSceneObjectAppearanceStartedChanging();
	line.setWidth(width);
	fireSceneObjectAppearanceStoppedChanging();
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public static void main(String[] args)
    {
	SceneViewer sceneViewer
	    = new SceneViewer(true, null, 2,
			      "Front", "LineSceneObject");
	sceneViewer.getJ3D().setAutoCompile(false);
	sceneViewer.showDebugMenu(true);
	
	// The segment runs from the origin to (1, 1, 1), the diagonal of the unit cube.
	LineSceneObject lineSO
	    = new LineSceneObject(new Point3d(0.0, 0.0, 0.0),
				  new Point3d(1.0, 1.0, 1.0));
	sceneViewer.getJ3D().addSceneObject(lineSO);
    }
    
//=============================================================================
//
// PRIVATE STUFF
//
//=============================================================================
    
//-----------------------------------------------------------------------------
// CVS version string
//-----------------------------------------------------------------------------
    private static final String cvsid = "$Id: LineSceneObject.java,v 1.1 2002/12/10 02:59:18 devuser Exp $";
    
//-----------------------------------------------------------------------------
// members
//-----------------------------------------------------------------------------
    protected Line line = null;
    
//-----------------------------------------------------------------------------
// used to generate default names
//-----------------------------------------------------------------------------
    private static int instanceCounter = 0;

//-----------------------------------------------------------------------------
// to avoid unnecessary change notifications/updates and allocations
//-----------------------------------------------------------------------------
    private Point3d start = null;
    private Point3d end = null;
    
} // end LineSceneObject
