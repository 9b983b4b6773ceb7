/*
 * Wraps a frame name string as a frame identifier. The static getters fetch the well-known IDs
 * from FrameIDRepository: root through its static getter, and site, mech and mast through the
 * current Mission's repository.
 */
package wits.core.common.state;

import wits.core.Mission;

public class FrameID {
    private static final String cvsid = "$Id: FrameID.java,v 1.7 2003/09/17 00:03:37 tmoss Exp $";

    protected String value;

    /**
     * Protected, so IDs are created inside this package or by subclasses, as FrameIDRepository
     * does.
     */
    protected FrameID(String value) {
        this.value = value;
    }

    public static FrameID getRootFrameID()
	{ return FrameIDRepository.getRootFrameID(); }

    public static FrameID getSiteFrameID()
	{ 
		return Mission.getMission().getFrameIDRepository().getSiteFrameID();
	}

    public static FrameID getMechFrameID()
	{ 
		return Mission.getMission().getFrameIDRepository().getMechFrameID();
	}

    public static FrameID getMastFrameID()
	{ 
		return Mission.getMission().getFrameIDRepository().getMastFrameID();
	}

	
    void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return value;
    }

    /**
     * Compares value strings, so two separately built IDs with the same name are equal.
     */
    public boolean equals(Object obj) {
        return obj instanceof FrameID &&
            value.equals(((FrameID)obj).value);
    }
}
