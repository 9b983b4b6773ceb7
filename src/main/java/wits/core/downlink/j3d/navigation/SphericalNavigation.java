package wits.core.downlink.j3d.navigation;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Toolkit;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import wits.core.common.gui.Images;
import wits.core.common.math.Misc;
import wits.core.common.math.Points;
import wits.core.common.math.Transforms;
import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.Viewpoint;

/**
   Abstract superclass for navigation behaviors which constrain the
   view plate to be tangent to a sphere centered at the view center, 
   with the view direction directed towards the center.
 */
abstract class SphericalNavigation extends NavigationBehavior {

    //----------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------

    private static final String cvsid = 
	"$Id: SphericalNavigation.java,v 1.22 2003/11/04 23:23:38 devuser Exp $";

    /** 
	The cursor to use when control of this 
	navigation behavior is enabled.
    */
    public static final Cursor CURSOR = 
	Toolkit.getDefaultToolkit().createCustomCursor
	(Images.HAND_CURSOR,new Point(16,16),"pan");


    /**
       The factor by which the vertical mouse motion is
       scaled to obtain the change in pel radius.
    */
    public static final double ZOOM_ACCEL_FACTOR = 2.0;

    /**
       The minimum value settable for the minimum sphere radius.
    */
    public static final double MIN_RADIUS_MINIMUM = 0.01;

    /**
       The default value for the minimum sphere radius.
    */
    public static final double DEFAULT_MIN_RADIUS = 0.1;

    /**
       The default value for whether or not the view center point 
       is always visible.
    */
    public static final boolean DEFAULT_CENTER_ALWAYS_VISIBLE = false;


    /**
       The default name of the navigation behavior.
    */
    public static final String DEFAULT_NAME = "Spherical"; 

    /**
       The default description of the navigation behavior.
    */
    public static final String DEFAULT_DESCRIPTION =
	"<P>The viewpoint is constrained to be on a plane tangent to a " +
	"sphere centered at the viewpoint center, with the view never " +
	"directed away from the center.  The azimuth and elevation of " +
	"the tangent point on the sphere, the radius of the sphere, " +
	"and the viewer's position in the plane (pan) may be varied." +
	"</P>" +

	"<P>The radius of the sphere is constrained to always be above " +
	"a fixed minimum.  Pan and zoom may be constrained to keep the " +
	"view center visible at all times." +
	"</P>";

    /**
       The change in azimuth angle (radians) corresponding to
       each change in horizontal mouse position (pixels).
    */
    public static final double AZIMUTH_ANGLE_PER_PEL = 0.01;

    /**
       The change in elevation angle (radians) corresponding to
       each change in vertical mouse position (pixels).
    */
    public static final double ELEVATION_ANGLE_PER_PEL = 0.01;

    /**
       The tolerance used when checking whether the current view is
       compatible with this navigation: how far the radius may fall
       below the minimum, and how close the view center may come to
       the edges of the window, before an error message is created.
       @see wits.core.common.math.Vectors#isOutsideHomogenousRectangle
    */
    public static final double COMPATIBLE_TOLERANCE = 0.01;

    /** The rotate action. */
    protected static final int ROTATE_ACTION = 0;
    /** The zoom action. */
    protected static final int  ZOOM_ACTION = 1;
    /** The pan action. */
    protected static final int PAN_ACTION = 2;

    /** The default action types. */
    protected static final int [] DEFAULT_ACTION_TYPE = {
	ROTATE_ACTION,ZOOM_ACTION,PAN_ACTION
    };

    /** The usage of the navigator behavior. */
    public static final String USAGE = 
	"<P>" +
	"To change radius (zoom):" +
	"<UL>" +
	"<LI>" +
	"drag mouse vertically holding the " +
	ACTION_BUTTON_NAMES[ZOOM_ACTION] + " button down " +
	"(if your mouse has only one button then use that button " +
	"while holding the " + ACTION_KEY_NAMES[ZOOM_ACTION] +
	(ACTION_KEY_COUNT[ZOOM_ACTION] > 1 ? " keys" : " key") +
	"  down)" + 
	"</LI>" +
	"<LI>" +
	"use up and down cursor keys " +
	"holding the " + ACTION_KEY_NAMES[ZOOM_ACTION] +
	(ACTION_KEY_COUNT[ZOOM_ACTION] > 1 ? " keys" : " key") +
	"  down" + 
	"</LI>" +
	"</UL>" +
	"</P>" +

	"<P>" +
	"To pan:" +
	"<UL>" +
	"<LI>" +
	"drag mouse while holding the " +
	ACTION_BUTTON_NAMES[PAN_ACTION] + " right button down " +
	"(if your mouse has only one button then use that button " +
	"while holding the " + ACTION_KEY_NAMES[PAN_ACTION] +
	(ACTION_KEY_COUNT[PAN_ACTION] > 1 ? " keys" : " key") +
	"  down)" + 
	"</LI>" +
	"<LI>" +
	"use the cursor keys " +
	"while holding the " + ACTION_KEY_NAMES[PAN_ACTION] +
	(ACTION_KEY_COUNT[PAN_ACTION] > 1 ? " keys" : " key") +
	"  down" + 
	"</LI>" +
	"</UL>" +
	"</P>" +

	"<P>To accelerate any motion hold the " +
	"Shift" +
	" key down.</P>" +

	"<P>NOTES:" +
	"<UL>" +
	"<LI>" +
	"Your operating system, desktop environment, or window manager " +
	"may have already reserved some of the above key and button " +
	"combinations for other purposes." + 
	"</LI>" +
	"<LI>" +
	"At a Sun console use [Meta] (the key with the diamond symbol " +
	"to the left of the spacebar) instead of [Alt]." +
	"</LI>" +
	"<OL>" +
	"</P>";


    //----------------------------------------------------------------------
    // Implementation
    //----------------------------------------------------------------------
    
    //---------------------------------------------
    // construction
    //---------------------------------------------

    /**
       Initializes this navigation behavior with the default settings.
    */
    protected SphericalNavigation() {
	this(DEFAULT_MIN_RADIUS,DEFAULT_CENTER_ALWAYS_VISIBLE);
    }


    /**
       Initializes this navigation behavior with a minimum 
       radius and visible point setting.
       @param  minRadius the minimum sphere radius
       @param  centerAlwaysVisible the view center point is always visible 
    */
    protected SphericalNavigation(
	double minRadius,
	boolean centerAlwaysVisible) {

	this(minRadius,centerAlwaysVisible,DEFAULT_ACTION_TYPE);
    }

    protected SphericalNavigation(double minRadius,
				  boolean centerAlwaysVisible,
				  int [] actionType) {
	// Rejects radii below MIN_RADIUS_MINIMUM before storing anything. A null actionType passes
	// through to super first and is only rejected afterwards.
	super(7,actionType,1);
	if (minRadius < MIN_RADIUS_MINIMUM)
	    throw new IllegalArgumentException("minRadius too small.");
	if (actionType == null)
	    throw new IllegalArgumentException("null actionType");
	this.minRadius = minRadius;
	this.centerAlwaysVisible = centerAlwaysVisible;
	// Subclass constructors run after this one and may overwrite name and description.
	name = DEFAULT_NAME;
	description = DEFAULT_DESCRIPTION;
    }

    //---------------------------------------------
    // cursor and usage
    //---------------------------------------------

    public java.awt.Cursor getCursor() { return CURSOR; }
    public String getUsage() { return USAGE; }

    //---------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------

    /**
       Return the sphere radius minimum.
       @return the sphere radius minimum
    */
    public double getMinRadius() { return minRadius; }


    //----------------------------------------------------------------------
    // State Class 
    //----------------------------------------------------------------------

    protected class SphericalState extends State {

	protected SphericalState(Transform3D transform,
				 Viewpoint viewpoint) {
	    super(transform,viewpoint);
	}

	//---------------------------------------------------
	// Transform Access Methods
	//---------------------------------------------------	

	protected void updateTranslation() {
	    //the view plate translation is simply:
	    //a) the point in the plane tangent to the 
	    //   unit sphere at the intersection of the 
	    //   view direction with the sphere that 
	    //   represents the view center
	    //b) transformed by the full (homogenous and pure)
	    //   target transform
	    //c) plus the radius of the sphere times the 
	    //   viewer's normal into image plate
	    targetTransform.transform(panTransVector,tempVector);
	    // The translation is rotation-only target transform applied to the pan offset, plus
	    // radiusOut. Transforming a Vector3d ignores the current translation, so this order is
	    // safe. radiusOut and panTransVector must both be current before the call.
	    tempVector.add(radiusOut);
	    targetTransform.setTranslation(tempVector);
	}
      
	public String computeCompatible() {
	    // Inverting the target expresses the view center (the origin) in view plate coordinates.
	    tempTransform.invert(targetTransform);
	    tempTransform.transform(Points.ORIGIN,eye);

	    //project the eye position onto the 
	    //xy plane for convenience later..
	    eye.z = 0;
	    // With z dropped, eye is the foot of the perpendicular from the center onto the plate
	    // plane. panTransVector is the plate's offset from that foot.
	    panTransVector.set(eye);
	    panTransVector.negate();

	    // Back in parent coordinates this foot point gives radiusOut, the perpendicular from the
	    // center to the plate. Its length is the sphere radius.
	    targetTransform.transform(eye);
	    radiusOut.set(eye);
	    targetTransform.transform(Vectors.IMAGE_PLATE_UP,eyeUp);
	    
	    //check first whether we're looking
	    //in the wrong direction.
	    targetTransform.transform(Vectors.IMAGE_PLATE_OUT,
				      tempVector);
	    // If the plate's out direction nearly opposes radiusOut, the view points away from the
	    // center.
	    if (Vectors.closeToOpposite(radiusOut,tempVector)) {
		errorString.append("<LI>You are facing the wrong " +
				   "direction.</LI>");
		//i.e., flip 180 about upvector
		targetTransform.get(tempVector);
		targetTransform.setTranslation(Vectors.ZERO);
		tempAxisAngle.set(eyeUp,Math.PI);
		tempTransform.set(Transforms.IDENTITY);
		tempTransform.setRotation(tempAxisAngle);
		targetTransform.mul(tempTransform,targetTransform);

		//recompute now that we're facing correct direction.
		tempTransform.transform(panTransVector);
		// Restores the translation saved above; the flip changes orientation and the pan offset
		// only.
		targetTransform.setTranslation(tempVector);

	    }
	    radius = radiusOut.length();
	    // A shortfall up to the tolerance is accepted. For example, with minRadius 0.1, a radius
	    // of 0.095 passes and 0.085 is raised to 0.1.
	    if ((radius - minRadius) < -COMPATIBLE_TOLERANCE) {
		errorString.append("<LI>The perpendicular distance " + 
				   "from the view center is too small.</LI>");
		radius = minRadius;
		// Rebuilds radiusOut along the plate's out direction at exactly minRadius.
		targetTransform.transform(Vectors.IMAGE_PLATE_OUT,
					  radiusOut);
		radiusOut.scale(radius);

		//keep the eye consistent with the new radius.
		eye.set(radiusOut);
		updateTranslation();
	    }
	    if (viewpoint != null) {
		twiceTanHalfHorizontalFOV = viewpoint.getTwiceTanHalfHorizontalFOV();
		twiceTanHalfVerticalFOV = viewpoint.getTwiceTanHalfVerticalFOV();
		// Visible rectangle at distance radius. For example, radius 2 and 2*tan(hFOV/2) = 2 give a
		// width of 4; on a 400 pixel canvas that is 0.01 per pixel.
		homogenousVisibleRectangleWidth = 
		    radius*twiceTanHalfHorizontalFOV;
		homogenousVisibleRectangleHeight = 
		    radius*twiceTanHalfVerticalFOV;
		horizontalMetersPerPel = homogenousVisibleRectangleWidth /
		    viewpoint.getCanvas3DWidth();
		verticalMetersPerPel = homogenousVisibleRectangleHeight /
		    viewpoint.getCanvas3DHeight();
		// A zero canvas size gives an infinite or NaN value; 1e-3 per pixel is used instead so pan
		// and zoom stay finite.
		if (Double.isNaN(horizontalMetersPerPel) ||
		    Double.isInfinite(horizontalMetersPerPel))
		    horizontalMetersPerPel = 1e-3;
		if (Double.isNaN(verticalMetersPerPel) ||
		    Double.isInfinite(verticalMetersPerPel))
		    verticalMetersPerPel = 1e-3;

		viewpoint.getPixelProjectionOfPoint
		    (viewpoint.getViewCenterPointInVworld(),tempPoint3f);
		// The cast truncates the projected y toward zero.
		vpCenterYPixel = (int)tempPoint3f.y;
		
		//screen scale matching the perspective view at this radius
		parallelScale = 
		    viewpoint.computePerspectiveScreenScaleAtDistance(radius);
	    }
	    else {
		// Without a viewpoint there is no frustum. Both per-pixel factors fall back to 1e-3 and
		// the scale to 1.
		twiceTanHalfHorizontalFOV = 0;
		twiceTanHalfVerticalFOV = 0;
		homogenousVisibleRectangleWidth = 0;
		homogenousVisibleRectangleHeight = 0;
		horizontalMetersPerPel = 1e-3;
		verticalMetersPerPel = 1e-3;
		vpCenterYPixel = 0;
		parallelScale = 1;
	    }
	    // The test allows the tolerance margin, but clipping uses margin 0, so a repaired pan
	    // offset sits on the rectangle edge.
	    if (centerAlwaysVisible && viewpoint != null &&
		Vectors.isOutsideHomogenousRectangle 
		(panTransVector,
		 homogenousVisibleRectangleWidth,
		 homogenousVisibleRectangleHeight,
		 COMPATIBLE_TOLERANCE)) {
		errorString.append("<LI>The view center is outside the " + 
				   "visible window (or nearly so).</LI>");
		Vectors.clipToHomogenousRectangle 
		    (panTransVector,
		     homogenousVisibleRectangleWidth,
		     homogenousVisibleRectangleHeight,0);
		updateTranslation();
	    }
	    // Each repair above appended an HTML list item to errorString.
	    return errorString.toString();
	}

	//---------------------------------------------------
	// Transform State Instance Variables
	//---------------------------------------------------

	//eye coordinates 
        /** The vpCenterYpixel. */
	protected int vpCenterYPixel;
        /** The pantransvector. */
	protected Vector3d panTransVector = new Vector3d();
        /** The pantrans magnitude. */
	protected double panTransMagnitude;
        /** The eye. */
	protected Point3d eye = new Point3d();
        /** The radius out. */
	protected Vector3d radiusOut = new Vector3d();
        /** The radius. */
	protected double radius;

	/** fixed frustum constants */
	protected double twiceTanHalfHorizontalFOV;
        /** The twice tan half vertical fov. */
	protected double twiceTanHalfVerticalFOV;
        /** The homogenous visible rectangle width. */
	protected double homogenousVisibleRectangleWidth;
        /** The homogenous visible rectangle height. */
	protected double homogenousVisibleRectangleHeight;
        /** The horizontal meters per pel. */
	protected double horizontalMetersPerPel;
        /** The vertical meters per pel. */
	protected double verticalMetersPerPel; 
        /** The eye up. */
	protected Vector3d eyeUp = new Vector3d();
	
	//temporary variables created here for efficiency.
        /** The temp vector. */
	protected Vector3d tempVector = new Vector3d();
        /** The temp point3f. */
	protected Point3f tempPoint3f = new Point3f();
        /** The temp transform. */
	protected Transform3D tempTransform = new Transform3D();
        /** The temp axis angle. */
	protected AxisAngle4d tempAxisAngle = new AxisAngle4d();

    } // end of class SphericalState


    //----------------------------------------------------------------------------
    // Integration Methods
    //-----------------------------------------------------------------------------

    protected boolean integratePanAndZoom() {
	SphericalState state = (SphericalState)this.state;
	boolean changed = false;

	//compute translate changes

	double panXDelta = panXChange*state.horizontalMetersPerPel;
	// Pixel counts become distances using the factors set in computeCompatible for the current
	// radius.
	double panYDelta = panYChange*state.verticalMetersPerPel;
	// Zoom uses the mean of both factors. For example, radiusChange -20 with both factors 0.01
	// gives -0.2.
	double radiusDelta = radiusChange*0.5* 
	    (state.horizontalMetersPerPel+state.verticalMetersPerPel);

	
	if (!Misc.epsilonEquals(panXDelta,0.0) || 
	    !Misc.epsilonEquals(panYDelta,0.0)) {
	    // z stays 0 so the pan offset remains in the plate plane.
	    state.panTransVector.set(state.panTransVector.x + panXDelta,
				     state.panTransVector.y + panYDelta,
				     0.0);
	    state.panTransMagnitude = state.panTransVector.length();
	    changed = true;
	}
	//ensure minimal zoom distance
	if ((state.radius+radiusDelta) < minRadius) {
	    // Lands the radius exactly on minRadius. For example, radius 0.25 with delta -0.2 becomes
	    // delta -0.15, giving 0.1.
	    radiusDelta = minRadius - state.radius;
	}
	if (!Misc.epsilonEquals(radiusDelta,0.0)) {
	    // Scaling keeps radiusOut's direction and makes its length the new radius. For example,
	    // 0.25 scaled by 1 - 0.15/0.25 = 0.4 gives 0.1. This divides by the current radius.
	    state.radiusOut.scale(1+radiusDelta/state.radius);
	    state.radius = state.radius + radiusDelta;
	    state.eye.set(state.radiusOut);
	    if (state.viewpoint != null) {
		//keep the screen scale matched to the new radius
		state.parallelScale = 
		    state.viewpoint.computePerspectiveScreenScaleAtDistance(state.radius);
	    }
	    changed = true;
	}
	if (changed) {
	    if (centerAlwaysVisible && state.viewpoint != null) {
		    // The visible rectangle scales with the radius. It is recomputed before clipping
		    // because zooming in can push the center out of view.
		    state.homogenousVisibleRectangleWidth = 
			state.radius*state.twiceTanHalfHorizontalFOV;
		    state.homogenousVisibleRectangleHeight = 
			state.radius*state.twiceTanHalfVerticalFOV;
		    Vectors.clipToHomogenousRectangle
			(state.panTransVector,
			 state.homogenousVisibleRectangleWidth,
			 state.homogenousVisibleRectangleHeight,0);
	    }
	    
	    //recompute the target transform's translation vector
	    state.updateTranslation();
	}
	return changed;
    }

    /**
     * Pending input is consumed once integrated; clearing it keeps the same motion from being
     * applied twice.
     */
    protected void resetPendingStateChange() {
	azimuthChange = 0;
	elevationChange = 0;
	radiusChange = 0; 
	panXChange = 0;
	panYChange = 0;
    } 

    protected void processAction(int dx,int dy, int actionType) {
	switch(actionType) {
	case ROTATE_ACTION:
	    // Dragging right lowers the azimuth.
	    azimuthChange -= dx*AZIMUTH_ANGLE_PER_PEL;
	    azimuthChange = Misc.canonicalizeAngle(azimuthChange);
	    elevationChange = elevationChange + dy*ELEVATION_ANGLE_PER_PEL;
	    elevationChange = Misc.canonicalizeAngle(elevationChange);
	    break;
	case ZOOM_ACTION:
	    // Changes accumulate across events until the next integration. Since dy is an int and the
	    // factor is 2.0, the cast is exact: dy 3 subtracts 6. A positive dy shrinks the radius.
	    radiusChange = (int)(radiusChange - dy*ZOOM_ACCEL_FACTOR);
	    break;
	case PAN_ACTION:
	    // x is negated and y is not, so horizontal and vertical pan respond in opposite senses to
	    // the raw deltas.
	    panXChange -= dx;
	    panYChange += dy;
	    break;
	}
    }


    //----------------------------------------------------------------------
    // Instance Variables
    //----------------------------------------------------------------------

    protected double minRadius = DEFAULT_MIN_RADIUS;

    protected boolean centerAlwaysVisible = DEFAULT_CENTER_ALWAYS_VISIBLE;

    /**
     * Pending input since the last integration; angles in radians, the rest in pixels.
     */
    protected double azimuthChange = 0;
    protected double elevationChange = 0;
    protected int radiusChange = 0;
    protected int panXChange = 0;
    protected int panYChange = 0;


}
