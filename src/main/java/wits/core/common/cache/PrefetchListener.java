/*
 * Receives prefetch outcomes: prefetchFinished gets the result with a response code, and
 * prefetchExceptionOccurred gets a failure.
 */
package wits.core.common.cache;

import java.util.EventListener;

public interface PrefetchListener extends EventListener {
    public static final int ALREADY_CACHED	= -1;
    public static final int CANCELLED		= -2;
    public static final int THREW_EXCEPTION	= -3;

    /**
     * Entries line up with the codes -1, -2, -3, so code c maps to index -c-1; CANCELLED (-2)
     * gives index 1, "Cancelled".
     */
    public static final String CONDITION_NAME[] = {
      "Already Cached",
      "Cancelled",
      "Threw Exception"
    };

    public boolean prefetchFinished(Object source, Object result, long responseCode);
    public void prefetchExceptionOccurred(Object source, Exception exception);
}
