package wits.core.common.event;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * A list of event listeners in the order they were added.  A listener is
 * held once: adding it again is ignored.  getListenerList returns a copy,
 * so a listener may remove itself while an event is being delivered.
 *
 * @version $Id: EventListenerList.java,v 1.1 2004/01/01 00:00:00 Exp $
 */
public class EventListenerList
{
    /**
     * CVS identifier.
     */
    private static final String cvsid =
        "$Id: EventListenerList.java,v 1.1 2004/01/01 00:00:00 Exp $";

    private final ArrayList listeners = new ArrayList();

    public synchronized void add(EventListener l)
    {
        if (!contains(l))
            listeners.add(l);
    }

    public synchronized boolean remove(EventListener l)
    {
        for (int i = 0; i < listeners.size(); i++)
            if (listeners.get(i) == l)
            {
                listeners.remove(i);
                return true;
            }
        return false;
    }

    public synchronized boolean contains(EventListener l)
    {
        for (int i = 0; i < listeners.size(); i++)
            if (listeners.get(i) == l)
                return true;
        return false;
    }

    public synchronized void clear()
    {
        listeners.clear();
    }

    public synchronized int getListenerCount()
    {
        return listeners.size();
    }

    public synchronized EventListener[] getListenerList()
    {
        return (EventListener[]) listeners.toArray(new EventListener[listeners.size()]);
    }

    public synchronized String toString()
    {
        return "EventListenerList" + listeners;
    }
}
