package wits.core.downlink.view.threed;

/**
 * ThreeDView InitThread is a Thread that executes the init method
 * of threeDView.
 */
class InitThread extends Thread
{
    //the ViewInitializer that created this thread
    private final ViewInitializer initializer;

    /**
     * The constructor.
     *
     * @param initializer the associated ViewInitializer object
     */
    InitThread(ViewInitializer initializer, String threadName)
    {
        super(threadName);
        this.initializer = initializer;
    }

    /**
     * The invocation target. This code calls init() on the
     * ThreeDView of the associated ViewInitializer, holding the
     * view's invocation lock.
     */
    public void run()
    {
        // Holding the view's invocation lock keeps init from overlapping any other code that
        // synchronizes on the same lock. Init runs on this new thread, not the caller's.
        synchronized (initializer.threeDView.invocationLock)
        {
            initializer.threeDView.init();
        }
    }
}
