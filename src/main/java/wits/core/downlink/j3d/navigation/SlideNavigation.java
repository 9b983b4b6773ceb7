package wits.core.downlink.j3d.navigation;

import javax.media.j3d.Transform3D;

import wits.core.downlink.j3d.Viewpoint;

/**
   Spherical view space navigation without rotation: the left button
   slides the view plate in its own plane, so the view direction never
   changes (as overhead mode requires).
 */
public class SlideNavigation extends SphericalNavigation {

    private static final String cvsid = 
	"$Id: SlideNavigation.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

    /** The default name of the navigation behavior. */
    public static final String DEFAULT_NAME = "Slide";

    /** The default description of the navigation behavior. */
    public static final String DEFAULT_DESCRIPTION =
	"<P>The view direction is fixed.  The viewer's position in the " +
	"plane of the view (slide) and the distance from the view center " +
	"(zoom) may be varied.</P>" +
	"<P>The distance is never allowed to go below a fixed minimum.</P>";

    /** The left button pans as the right one does. */
    private static final int [] SLIDE_ACTION_TYPE = {
	PAN_ACTION,ZOOM_ACTION,PAN_ACTION
    };

    /** The usage of the navigator behavior. */
    public static final String USAGE =
	"<P>To slide: drag mouse holding the " +
	ACTION_BUTTON_NAMES[0] + " button down.</P>" +
	SphericalNavigation.USAGE;

    public SlideNavigation() {
	super(DEFAULT_MIN_RADIUS,false,SLIDE_ACTION_TYPE);
	name = DEFAULT_NAME;
	description = DEFAULT_DESCRIPTION;
    }

    public String getUsage() { return USAGE; }

    protected State newState(Transform3D transform,Viewpoint viewpoint) {
	return new SphericalState(transform,viewpoint);
    }

    protected synchronized void integrateTransforms() {
	if (navigationsInProgress <= 0) return;
	SphericalState state = (SphericalState)this.state;
	navigationTG.getTransform(state.targetTransform);
	state.computeCompatible();
	boolean changed = integratePanAndZoom();
	navigationTG.setTransform(state.targetTransform);
	// projection policy 0: apply the computed parallel screen scale
	if (state.viewpoint != null && 
	    state.viewpoint.getProjectionPolicy() == 0)
	    state.viewpoint.setScreenScale(state.parallelScale);
	resetPendingStateChange();
	if (changed)
	    fireNavigationIsChanging();
    }
}
