/*
 * Wraps a Label node as a SceneObject. Each constructor builds the Label, applies the
 * hide-while-viewpoint-changing setting and then attaches the Label under the terminal group. Each
 * setter forwards to the Label between a started-changing and a stopped-changing notification:
 * position counts as a geometry change, colors as appearance changes, and text as both. The main
 * method is a standalone demo that shows one label in a SceneViewer.
 */
package wits.core.downlink.j3d.utils;

import java.awt.Color;
import java.awt.Font;

import javax.vecmath.Point3d;

import wits.core.downlink.j3d.SceneObject;
import wits.core.downlink.j3d.SceneViewer;

//=============================================================================
/** 
 * encapsulates a Label
 *
 */
//=============================================================================
public class LabelSceneObject extends SceneObject
{
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public LabelSceneObject(String text)
    {
	// The default name joins a per-class counter with the quoted text, so the first label built
	// with text Hi is named Label 0: "Hi" and the next one gets Label 1; only this constructor
	// advances the counter.
	super("Label " + (instanceCounter++) + ": \"" + text + "\"");
	label = new Label(text);
	
	// set attributes
	hideWhileViewpointChanging(DEFAULT_HIDE_WHILE_VIEWPOINT_CHANGING);
	
	// Attaching comes last, after the Label and its attributes are fully set up; the other
	// constructor keeps the same order.
	getTerminalGroup().addChild(label);
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public LabelSceneObject(String name, String text, Color textColor,
			    Color backgroundColor, Font font, Point3d position,
			    float width, float height,
			    boolean hideWhileViewpointChanging)
    {
	// The caller supplies the name here, so the instance counter is not advanced and nothing makes
	// names unique.
	super(name);
	label = new Label(text, backgroundColor, textColor, font, position,
			  width, height);
	
	// set attributes
	hideWhileViewpointChanging(hideWhileViewpointChanging);
	
	getTerminalGroup().addChild(label);
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setPosition(Point3d position)
    {
	// The started notification goes out before the Label moves and the stopped one after it, so
	// anything reacting to the pair sees the old position first and the new one last.
	fireSceneObjectGeometryStartedChanging();
	label.setPosition(position);
	fireSceneObjectGeometryStoppedChanging();
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setBackgroundColor(Color color)
    {
	// A color change only touches appearance, so no geometry notification is sent.
	fireSceneObjectAppearanceStartedChanging();
	label.setBackgroundColor(color);
	fireSceneObjectAppearanceStoppedChanging();
    }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setTextColor(Color color)
    {
	fireSceneObjectAppearanceStartedChanging();
	label.setTextColor(color);
	fireSceneObjectAppearanceStoppedChanging();
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public void setText(String text)
    {
	// A text change is announced as both a geometry and an appearance change, and the two close in
	// reverse order of opening, which keeps appearance nested inside geometry.
	fireSceneObjectGeometryStartedChanging();
	fireSceneObjectAppearanceStartedChanging();
	label.setText(text);
	fireSceneObjectAppearanceStoppedChanging();
	fireSceneObjectGeometryStoppedChanging();
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    public static void main(String[] args)
    {
	SceneViewer sceneViewer
	    = new SceneViewer(true, null, 2,
			      "Front", "LabelSceneObject");
	sceneViewer.getJ3D().setAutoCompile(false);
	sceneViewer.showDebugMenu(true);
	
	LabelSceneObject labelSO
	    = new LabelSceneObject("Hello World!");
	// Hiding is switched off explicitly after construction, which is the same value the
	// constructor already applied from the default.
	labelSO.hideWhileViewpointChanging(false);
	sceneViewer.getJ3D().addSceneObject(labelSO);
    }
    
//=============================================================================
//
// PRIVATE STUFF
//
//=============================================================================
    
//-----------------------------------------------------------------------------
// CVS version string
//-----------------------------------------------------------------------------
    private static final String cvsid = "$Id: LabelSceneObject.java,v 1.6 2002/07/11 06:40:42 devuser Exp $";
    
//-----------------------------------------------------------------------------
// true if we should hide label while viewpoint is changing
//-----------------------------------------------------------------------------
    public static final boolean DEFAULT_HIDE_WHILE_VIEWPOINT_CHANGING = false;
    
//-----------------------------------------------------------------------------
// members
//-----------------------------------------------------------------------------
    private Label label = null;
    
//-----------------------------------------------------------------------------
// used to generate default names
//-----------------------------------------------------------------------------
    private static int instanceCounter = 0;
    
} // end LabelSceneObject
