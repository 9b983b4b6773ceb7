package wits.core.downlink.j3d.navigation;

import javax.media.j3d.Transform3D;
import javax.swing.ImageIcon;

import wits.core.common.gui.Images;
import wits.core.common.math.Misc;
import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.Viewpoint;

/**
   Spherical view space navigation in which the rotate action
   spins the viewpoint about the view center.
 */
public class SpinNavigation extends SphericalNavigation {

    //----------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------

    private static final String cvsid = 
	"$Id: SpinNavigation.java,v 1.10 2003/01/18 01:15:22 devuser Exp $";


    /** The spin icon. */
    public static final ImageIcon SPIN_ICON = 
	new ImageIcon(Images.SPIN_NAVIGATION);

    /**
       The default name of the navigation behavior.
    */
    public static final String DEFAULT_NAME = "Spin Navigation"; 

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
	
	"<P>The radius is never allowed to go below a fixed minimum." +
	"</P>";
 
    /** The usage of the navigator behavior. */
    public static final String USAGE = 
	"<P>" +
	"To change orientation:" + 
	"<UL>" +
	"<LI>" +
	"drag mouse holding the " +
	ACTION_BUTTON_NAMES[ROTATE_ACTION] + " button down" +
	"</LI>" +
	"<LI>" +
	"use up, down, left, and right cursor keys" +
	"</LI>" +
	"</UL>" +
	"</P>" +
	SphericalNavigation.USAGE;

    //----------------------------------------------------------------------
    // Construction
    //----------------------------------------------------------------------

    /**
       Initializes this navigation behavior with the default minimum radius.
    */
    public SpinNavigation() {
	this(DEFAULT_MIN_RADIUS);
    }

    /**
       Initializes this navigation behavior with a minimum radius.
       @param  minRadius the minimum sphere radius
    */
    public SpinNavigation(double minRadius) {
	// The center-always-visible constraint is always off for this navigation.
	super(minRadius,false);
	// Replaces the name and description set by the superclass constructor.
	name = DEFAULT_NAME;
	description = DEFAULT_DESCRIPTION;
    }
    
    //----------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------

    /**
       Return the icon that represents the navigation.
       @return the icon that represents the navigation
    */
    public ImageIcon getIcon() { return SPIN_ICON; }

    /**
       Return the usage string which describes the navigation.
       @return the usage string
     */
    public String getUsage() { return USAGE; }

    //----------------------------------------------------------------------
    // Integration Methods
    //----------------------------------------------------------------------

    protected State newState(Transform3D transform,Viewpoint viewpoint) {
	return new SpinState(transform,viewpoint);
    }

    protected synchronized void integrateTransforms() {
	// Pending changes are kept, not cleared, while no navigation is in progress.
	if (navigationsInProgress <= 0) return;
	SpinState state = (SpinState)this.state;
	// The transform read back is repaired by computeCompatible (radius, facing, center visibility)
	// before any change is applied. Its message is discarded here.
	navigationTG.getTransform(state.targetTransform);
	state.computeCompatible();

	// Pan and zoom run first, against the pre-rotation radiusOut; the rotation below rebuilds
	// radiusOut with the updated radius.
	boolean integratePanAndZoom = integratePanAndZoom();

	if (!Misc.epsilonEquals(elevationChange,0.0) || 
	    !Misc.epsilonEquals(azimuthChange,0.0)) {
	    // The translation is cleared because updateTranslation recomputes it from radiusOut and
	    // the pan offset.
	    state.targetTransform.setTranslation(Vectors.ZERO);
	    // Post-multiplying applies the Euler rotation in the plate's own frame: elevation about x
	    // (negated), azimuth about y.
	    state.tempVector.set(-elevationChange,azimuthChange,0);
	    state.tempTransform.setEuler(state.tempVector);
	    state.targetTransform.mul(state.tempTransform);
	    // don't touch panTransVector (i.e., don't pan)
	    // but do update translation vector
	    state.radiusOut.set(Vectors.IMAGE_PLATE_OUT);
	    state.targetTransform.transform(state.radiusOut);
	    state.radiusOut.scale(state.radius);
	    state.updateTranslation();
	    // A rotation alone must also notify listeners.
	    integratePanAndZoom = true;
	}
	navigationTG.setTransform(state.targetTransform);
	// projection policy 0: apply the computed parallel screen scale
	if (state.viewpoint != null && 
	    state.viewpoint.getProjectionPolicy() == 0)
	    state.viewpoint.setScreenScale(state.parallelScale);
	// Cleared only after the new transform is written, so each input is applied once.
	resetPendingStateChange();
	if (integratePanAndZoom)
	    fireNavigationIsChanging();
    }
    

    //---------------------------------------------------------
    // State Class Extension
    //---------------------------------------------------------

    private class SpinState extends SphericalState {

	private SpinState(Transform3D transform,Viewpoint viewpoint) {
	    super(transform,viewpoint);
	}
    }
}
