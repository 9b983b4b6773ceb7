package wits.core.downlink.j3d;

import com.sun.j3d.utils.geometry.Sphere;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.math.Points;
import wits.core.downlink.j3d.utils.Axes;
import wits.core.downlink.j3d.utils.Capabilities;
import wits.core.downlink.j3d.utils.Colors;
import wits.core.downlink.j3d.utils.SceneGraphDFS;

/** Scene object marking a view center.
*
* Can have one of the following modes:
*
* <ul>
*
* <li>{@link #SPHERE_MODE SPHERE_MODE}
* <li>{@link #AXES_MODE AXES_MODE}
*
* </ul>
*/

public class ViewCenterSceneObject
    extends SceneObject
    implements ExplicitlyCentered
{

private static final String
	cvsid = "$Id: ViewCenterSceneObject.java,v 1.2 2003/11/12 17:07:30 jdoe Exp $";

    // STATIC CONSTANTS

    /** Specifies that this view center object should represent its center
* by axes. */

public static final int AXES_MODE = 0;

    /** Specifies that this view center object should represent its center
* by a sphere. */

public static final int SPHERE_MODE = 1;

    /** Specifies {@link #SPHERE_MODE SPHERE_MODE}
* @see #SPHERE_MODE */

public static final int DEFAULT_MODE = SPHERE_MODE;

    /** Default view center sphere color, violet. */

public static final Color3f DEFAULT_SPHERE_COLOR =
	Colors.toColor3f( new Color3f(), Colors.VIOLET );

    /** Default view center sphere transparency. */

public static final float DEFAULT_SPHERE_TRANSPARENCY = 0.80f;

    /** Default view center scene object scale. */

public static final float DEFAULT_SCALE = 0.005f;

    // INSTANCE DATA

    private Axes axes;
    private BranchGroup sphereBG;
    private Sphere sphere;
    private Switch modeSwitch;

    /** Current view center representation mode. */

    private int mode;

    /** Current view center sphere color. */

    private Color3f sphereColor;

    /** Current view center sphere transparency. */

    private float sphereTransparency;

    // PUBLIC USER INTERFACE

public ViewCenterSceneObject()
    {
	// The label comes from the resource bundle, with "View Center" used when no entry is found.
	this( WITSResourceBundle.getLabel( "j3d.viewcenter",
					   "View Center" ),
	      DEFAULT_MODE, DEFAULT_SPHERE_COLOR, DEFAULT_SPHERE_TRANSPARENCY,
	      DEFAULT_SCALE );
    }

public ViewCenterSceneObject
	( final String name,
	  final int mode,
	  final Color3f sphereColor,
	  final float sphereTransparency,
	  final float scale )
    {
	super( name );

	// The mode is used directly as the Switch child index, so only 0 and 1 are valid.
	if( mode != AXES_MODE && mode != SPHERE_MODE )
	    {
		throw new IllegalArgumentException( "unknown mode" );
	    }

	if( sphereColor == null )
	    {
		throw new IllegalArgumentException( "null sphereColor" );
	    }

	// Copied so that later changes to the caller's color do not leak in. Every rebuilt sphere
	// reads this field.
	this.sphereColor = new Color3f( sphereColor );

	// Inclusive range: 0 is opaque and 1 is fully transparent in Java 3D.
	if( sphereTransparency < 0.0f || sphereTransparency > 1.0f )
	    {
		throw new IllegalArgumentException( "sphereTransparency out of range" );
	    }

	this.sphereTransparency = sphereTransparency;

	axes = new Axes
	    ( getName(),
	      Axes.BASIS_GEOMETRIC, null,
	      Axes.COLOR_GEOMETRIC );

	SceneGraphDFS.ensureDepthBufferCapabilities( axes );

	sphereBG = new BranchGroup();
	sphereBG.setCapability( BranchGroup.ALLOW_DETACH );
	// The radius of 1 is temporary; setScale at the end of the constructor replaces this sphere.
	sphere = newSphere(1.0f);
	sphereBG.addChild(sphere);

	modeSwitch = new Switch();

	// Lets setMode change the visible child after the switch is live.
	modeSwitch.setCapability( Switch.ALLOW_SWITCH_WRITE );

	Capabilities.setCapabilities
	    ( modeSwitch, Capabilities.ALLOW_CHILDREN_RWE );

	// Insertion order makes each child index equal its mode constant: axes at 0, sphere at 1.
	modeSwitch.insertChild( axes, AXES_MODE );
	modeSwitch.insertChild( sphereBG, SPHERE_MODE );

	// Must follow both insertions; whichChild indexes the children added above.
	setMode( mode );

	getTerminalGroup().addChild( modeSwitch );

	setScaleInvariant( true );

	setScale( scale );
    }


  // MODE

    /** Set mode to {@link #SPHERE_MODE SPHERE_MODE} or
* {@link #AXES_MODE AXES_MODE}.
* @see #mode */

synchronized void setMode( final int mode )
    {
	modeSwitch.setWhichChild( mode );

	this.mode = mode;
    }

    /** Set scale (of sphere and axes); the sphere is rebuilt at the new size. */

synchronized void setScale( final float se3Scale )
    {

	// With the default scale 0.005, the axes get scale 0.01 and the sphere radius 0.0025.
	axes.setScale( 2.0f * se3Scale );
	// Only this line and the last one are conditional. The detach, rebuild and reinsert always
	// run, and reinsertion at SPHERE_MODE restores index 1 after the detach removes the old sphere
	// group.
	if(mode == SPHERE_MODE) getTerminalGroup().removeChild(modeSwitch);
	    sphereBG.detach();
	    sphereBG.removeChild(sphere);
	    sphere = newSphere(0.5f * se3Scale);
	    sphereBG.addChild(sphere);
	    modeSwitch.insertChild(sphereBG, SPHERE_MODE);
	if(mode == SPHERE_MODE) getTerminalGroup().addChild(modeSwitch);

    }

    /** Get current mode: {@link #SPHERE_MODE SPHERE_MODE} or
* {@link #AXES_MODE AXES_MODE}.
* @see #mode */

int getMode()
    {
	return mode;
    }

  // IMPLEMENTATION

  /** Retrieves the center location in vworld coordinates if live,
* otherwise the origin.
*
* @param center receives the result
* @return center */

public Point3d getCenter( final Point3d center )
    {
	// A non-live object always reports the origin.
	center.set( Points.ORIGIN );

	synchronized( invocationLock )
	    {
		if( isLive() )
		    {
			// The tracking transform is applied first, then local-to-vworld, so any tracking
			// offset is expressed in local coordinates.
			if( trackingGroup != null )
			    {
				trackingGroup.getTransform( tempT3D );
				tempT3D.transform( center );
			    }

				rootBG.getLocalToVworld( tempT3D );
				tempT3D.transform( center );
		    }
	    }

        return center;
    }

  // UTILITIES

    private Sphere newSphere(float scale) {

	Appearance sphereA = new Appearance();

	ColoringAttributes ca =
	    new ColoringAttributes();
	ca.setColor( sphereColor );
	sphereA.setColoringAttributes( ca );

	TransparencyAttributes ta =
	    new TransparencyAttributes();
	ta.setTransparency( sphereTransparency );
	ta.setTransparencyMode( TransparencyAttributes.FASTEST );
	sphereA.setTransparencyAttributes( ta );

	Sphere sphere = new Sphere( scale, sphereA );

	// Each rebuild creates a new Sphere, so its depth-buffer capabilities have to be set again.
	SceneGraphDFS.ensureDepthBufferCapabilities( sphere );

	return sphere;
    }


  // INSTANCE DATA: SCRATCH

    private Transform3D tempT3D = new Transform3D();

} // ViewCenterSceneObject
