package wits.core.downlink.view.threed;

/**
 * ThreeDView ViewInitializer is a thread spawner that creates a delayed
 * thread to execute the ThreeDView.init() method.
 */
class ViewInitializer implements Runnable
{
    //the u3dview to initialize
    final ThreeDView threeDView;

    //the constructor
    ViewInitializer(ThreeDView view)
    {
        this.threeDView = view;
    }

    /**
     * run removes the ThreeDView frame task, then kicks off the
     * initialization thread.
     */
    public void run()
    {
        // This task removes itself from the frame tasks before starting the thread, so a later
        // frame does not start a second init thread.
        threeDView.j3d.removeFrameTask(this);
        new InitThread(this, "ThreeDView init thread").start();
    }
}
