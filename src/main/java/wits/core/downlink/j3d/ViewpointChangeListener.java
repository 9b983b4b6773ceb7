/*
 * Declares the notifications a Viewpoint sends to its listeners, each passed the Viewpoint that
 * raised it; extending EventListener marks it as a standard Java event listener type.
 */
package wits.core.downlink.j3d;

import java.util.EventListener;

/**
 * A direct implementor must define all ten methods; extending ViewpointChangeAdapter instead
 * supplies empty bodies for the ones it does not need.
 */
public interface ViewpointChangeListener
    extends EventListener
{

    public void viewpointStartedChanging( final Viewpoint sourceVp );

    /** Notifies that the viewpoint is changing. */

    public void viewpointIsChanging( final Viewpoint sourceVp );
    public void viewpointStoppedChanging( final Viewpoint sourceVp );

    public void navBehaviorChanged( final Viewpoint sourceVp );

    public void navEnableChanged( final Viewpoint sourceVp );

    public void viewCenterSceneObjectVisibilityChanged( final Viewpoint sourceVp );

    public void pickingEnableChanged( final Viewpoint sourceVp );

    public void viewpointLocationChanged( final Viewpoint sourceVp );
    public void frustumShapeChanged( final Viewpoint sourceVp );

    public void renderAfterViewChange( final Viewpoint sourceVp );

} // ViewpointChangeListener
