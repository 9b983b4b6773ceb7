/*
 * Runs ImageView.coregisterWith against another downlink view on a separate, named thread, so the
 * code that calls start returns without waiting for coregistration to finish.
 */
package wits.core.downlink.view.image;

import wits.core.downlink.view.DownlinkView;

/**
 * Calls <code>coregisterWith</code> in a separate thread.
 *
 */
@SuppressWarnings("serial")
class CoregisterThread extends Thread
{
    private final ImageView view;

    private final DownlinkView otherView;

    CoregisterThread(ImageView view, String name, DownlinkView other)
    {
        super(name);
        this.view = view;
        this.otherView = other;
    }

    @Override
    public void run()
    {
        // This executes on the new thread only when the thread is launched with start; calling run
        // directly would block the caller instead.
        view.coregisterWith(this.otherView);
    }

}
