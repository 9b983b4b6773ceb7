/*
 * Abstract registry that keeps frame IDs in a list and searches it by name. Each constructor
 * creates a root ID named "ROOT" and stores it in a static field, so the latest repository built
 * supplies getRootFrameID. The site, mech and mast fields stay null unless a subclass sets them.
 */
package wits.core.common.state;

import java.util.Iterator;
import java.util.LinkedList;

public abstract class FrameIDRepository {
    private static final String cvsid = "$Id: FrameIDRepository.java,v 1.4 2003/09/17 00:03:38 tmoss Exp $";

    public FrameIDRepository() {
        rootFrameID = new FrameID("ROOT");
        frameIDList.add(rootFrameID);
    }

	public Iterator getFrameIDs() { 
		return frameIDList.iterator();
	}
	public FrameID getFrameID(String frameName) {
		// The first match in insertion order wins, and an unknown name gives null.
		for (Iterator it = frameIDList.iterator();it.hasNext();){
			FrameID frame = (FrameID)it.next();
			if (frame.getValue().equals(frameName)) {
				return frame;
			}
		}

		return null;
	}

    public static FrameID getRootFrameID() {
        return rootFrameID;
    }

    public FrameID getSiteFrameID() {
        return siteFrameID;
    }

    public FrameID getMechFrameID() {
        return mechFrameID;
    }

    public FrameID getMastFrameID() {
        return mastFrameID;
    }

    protected LinkedList frameIDList = new LinkedList();

    protected static FrameID rootFrameID;

    protected FrameID siteFrameID;

    protected FrameID mechFrameID;

    protected FrameID mastFrameID;
}
