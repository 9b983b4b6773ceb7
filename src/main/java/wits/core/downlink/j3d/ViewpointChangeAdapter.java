/*
 * Gives every ViewpointChangeListener callback an empty body, so a listener can extend this class
 * and override only the notifications it cares about while the rest stay no-ops.
 */
package wits.core.downlink.j3d;

public class ViewpointChangeAdapter
    implements ViewpointChangeListener
{

/**
 * Each callback only receives the Viewpoint that raised it and ignores it here.
 */
public void viewpointStartedChanging( final Viewpoint sourceVp ) {}
public void viewpointIsChanging( final Viewpoint sourceVp ) {}
public void viewpointStoppedChanging( final Viewpoint sourceVp ) {}

public void navBehaviorChanged( final Viewpoint sourceVp ) {}

public void navEnableChanged( final Viewpoint sourceVp ) {}

public void viewCenterSceneObjectVisibilityChanged( final Viewpoint sourceVp ) {}

public void pickingEnableChanged( final Viewpoint sourceVp ) {}

public void viewpointLocationChanged( final Viewpoint sourceVp ) {}
public void frustumShapeChanged( final Viewpoint sourceVp ) {}

public void renderAfterViewChange( final Viewpoint sourceVp ) {}

} // ViewpointChangeAdapter
