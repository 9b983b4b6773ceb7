/*
 * Recomputes the view's image on its own thread after a transparency change, then reports
 * completion in the status bar when one exists.
 */
package wits.core.downlink.view.image;

class OverlayTransparencyThread extends Thread
{
    private final OverlayTransparencyListener listener;

    OverlayTransparencyThread(OverlayTransparencyListener listener, String name)
    {
        super(name);
        this.listener = listener;
    }

    @Override
    public void run()
    {
        listener.view.recomputeImage(3);

        if(listener.view.statusBar != null) {
            listener.view.statusBar.setMessage("Adjusting overlay transparency...DONE",true); 
        }

    }

}
