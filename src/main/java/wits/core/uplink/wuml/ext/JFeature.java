/*
 * Extends the Feature content type with a visibility flag, synchronized access to its target list,
 * lookups of targets by name and id, and a repair step. When any required piece of a feature is
 * missing, that step replaces its position, frame and related fields with estimated defaults.
 * Every target-list accessor and mutator here is synchronized on the feature and forwards to
 * Feature, so callers going through these methods see whole updates. setTargetArrayList drops null
 * entries before storing, and the view, frame and mission-state queries hand off to
 * SimpleContentView and static JTarget helpers.
 */
package wits.core.uplink.wuml.ext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import wits.core.Mission;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentDatabaseAdjuster;
import wits.core.common.content.ContentObserver;
import wits.core.common.debug.Trace;
import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.common.state.DefFrame;
import wits.core.common.state.JMissionState;
import wits.core.common.time.ISO8601DateFormat;
import wits.core.common.view.SimpleContentView;
import wits.core.uplink.wuml.gen.Feature;
import wits.core.uplink.wuml.gen.Target;

public class JFeature extends Feature {

    /** For when this class is used by CVS. */
    private static final String cvsid =
	"$Id: JFeature.java,v 1.29 2003/11/21 07:57:25 devuser Exp $";

    /**
     * SimpleContentView is the only compatible view offered; the list is unmodifiable, so callers
     * of getCompatibleViewTypes cannot change it.
     */
    public static final List FEATURE_VIEW_TYPES =
	Collections.unmodifiableList(Arrays.asList(new Class[] {
	    SimpleContentView.class,
	}));
    public static final String ELEMENT_NAME = "_feature";
    public static final String GUI_NAME = "Feature";

    /**
     * Starts true; changed only through setVisible, which reports the change as a _visible event.
     */
    protected boolean visible=true;

    public JFeature() {
	super();
	setId(id);
	// Notes start as an empty string rather than null.
	setNotes("");
    }

    protected void setCustomElementFlags() {
	setElementUserFlags("_name", 5376);
	setElementUserFlags("_custodian", 7424);
	setElementUserFlags("_motionCounter", 4352);
	setElementUserFlags("_creationDate", 4352);
	setElementUserFlags("_position", 256);
	setElementUserFlags("_direction", 4352);
	setElementUserFlags("_target", 512);
	// _visible receives both a reserved flag and a user flag; the values are used as given.
	setElementReservedFlags("_visible", 5);
	setElementUserFlags("_visible", 3328);
	setElementUserFlags("_notes", 3328);
	setElementUserFlags("_id", 4096);
	setElementUserFlags("_frame", 4096);
	setElementUserFlags("_timeIndex", 4096);
	setElementUserFlags("_source", 4096);
    }


    /**
     * Runs every check before acting, so each missing field is logged. If any check fails, the
     * position, motion counter, frame, name, creation date and source are all overwritten, even
     * the ones that were present.
     */
    public void forceValidateInDatabase(ContentDatabaseAdjuster aCDA) {
	boolean valid = true;
	if (getPosition() == null) {
	    Trace.warning("Received a JFeature with a null Position.");
	    valid = false;
	}
	// The normal is checked only when a position exists, which avoids dereferencing a null
	// position.
	if (getPosition() != null && getPosition().getNormal() == null) {
	    Trace.warning("Received a JFeature with a null Normal.");
	    valid = false;
	}
	if (getFrame() == null) {
	    Trace.warning("Received a JFeature with a null Frame.");
	    valid = false;
	}
	if (getMotionCounter() == null) {
	    Trace.warning("Received a JFeature with a null MotionCounter.");
	    valid = false;
	}
	if (getCreationDate() == null) {
	    Trace.warning("Received a JFeature with a null CreationDate.");
	    valid = false;
	}
	if (getSource() == null) {
	    Trace.warning("Received a JFeature with a null Source.");
	    valid = false;
	}

	if (!valid) {
	    Trace.warning("Forcing target/feature to be valid.");
	    //use estimated
	    JNormal jNorm  = new JNormal();
	    jNorm.setX(0);
	    jNorm.setY(0);
	    jNorm.setZ(0);

	    JPosition jPos = new JPosition();
	    jPos.setX(0);
	    jPos.setY(0);
	    jPos.setZ(0);

	    // remove then replace the child element
	    if (getPosition() != null) {
		// The old position, if any, goes to removeChildElement before the replacement, already
		// carrying its zero normal, is set and passed to addChildElement.
		aCDA.removeChildElement(getPosition());
	    }
	    jPos.setNormal(jNorm);
	    setPosition(jPos);
	    aCDA.addChildElement(jPos);
	    setMotionCounter("(0,0,0,0,0)"); //5 elements
	    // Set frame to the site frame:
	    setFrame(
		Mission.getMission().getFrameIDRepository().getSiteFrameID().
		getValue()
	    );
	    // Marks the name: a feature named Rock becomes "Invalid (Rock)", and a null name becomes
	    // "Invalid " with a trailing space.
	    String name = getName();
	    String newName = "Invalid ";
	    if (name != null) { newName += "("+name+")"; }
	    setName(newName);
	    // The creation date is reset to the current time, formatted in GMT without a time-zone
	    // suffix.
	    ISO8601DateFormat dateFormat =
		new ISO8601DateFormat(ISO8601DateFormat.GMT_TIMEZONE);
	    setCreationDate(dateFormat.formatWithoutTimeZone(
		new Date(), new StringBuffer(), null).toString());
	    setSource("estimated");
	}
    }


    /**
     * This and the other synchronized target methods lock on the feature, so two threads that use
     * them cannot interleave a read with a change to the target list.
     */
    public synchronized void addTarget(Target element)
    throws IndexOutOfBoundsException {
	super.addTarget(element);
    }


    public synchronized void addTarget(int index, Target element)
    throws IndexOutOfBoundsException {
	super.addTarget(index, element);
    }


    /**
     * Clears the current target array.
     */
    public synchronized void clearTarget() {
	super.clearTarget();
    }


    public synchronized boolean removeTarget(Target vTarget) {
	return super.removeTarget(vTarget);
    }


    public synchronized void setTarget(int index, Target vTarget)
    throws ArrayIndexOutOfBoundsException {
	super.setTarget(index, vTarget);
    }


    public synchronized void setTarget(Target[] vTargetArray) {
	super.setTarget(vTargetArray);
    }


    /**
     * Nulls are counted first, and with none the list goes straight to Feature. For [A, null, B],
     * numNulls is 1 and numTargets 2, so [A, B] is passed to setTarget; a list of only nulls gives
     * an empty array, which clears the targets. A null list throws NullPointerException in the
     * counting loop.
     */
    public synchronized void setTargetArrayList(ArrayList vTargetList) {
	// Eliminate nulls in the vTargetList.
	int numNulls = 0;
	for (Object aTarget : vTargetList) {
	    if (aTarget == null) { numNulls++; }
	}
	if (numNulls == 0) {
	    super.setTargetArrayList(vTargetList);
	} else {
	    int numTargets = vTargetList.size() - numNulls;
	    Target[] targetArray = null;
	    if (numTargets > 0) {
		targetArray = new Target[numTargets];
		int targIdx = 0;
		for (int i = 0; i < vTargetList.size(); i++) {
		    Target aTarget = (Target) vTargetList.get(i);
		    if (aTarget != null) {
			targetArray[targIdx] = aTarget;
			targIdx++;
		    }
		}
	    } else {
		targetArray = new Target[0];
	    }
	    setTarget(targetArray);
	}
    }


    /** Set this Feature as visible or not visible. */
    public void setVisible(boolean newVisible) {
	// No event when the value is unchanged; otherwise listeners get the old and new values as
	// Boolean objects under _visible.
	if (visible != newVisible) {
	    Boolean oldVisible = new Boolean(visible);
	    visible = newVisible;
	    notifyContentChangeListeners(new ContentChangeEvent(this, "_visible",
		0, oldVisible,
		new Boolean(visible), -1));
	}
    }


    public synchronized Enumeration enumerateTarget() {
	return super.enumerateTarget();
    }


    public synchronized boolean equals(Object otherObj) {
	return super.equals(otherObj);
    }


    public synchronized Target getTarget(int index)
    throws IndexOutOfBoundsException {
	return super.getTarget(index);
    }


    public synchronized Target[] getTarget() {
	return super.getTarget();
    }


    public boolean getVisible() { return visible; }


    public DefFrame getDefFrame() {
	return JTarget.getDefFrame(this);
    }


    public JMissionState getMissionState(ContentObserver cObs) {
	return JTarget.getMissionState(this, cObs);
    }


    public Collection getCompatibleViewTypes() {
	return FEATURE_VIEW_TYPES;
    }


    public Class getDefaultViewType() {
	return SimpleContentView.class;
    }


    /**
     * Returns the first target in list order whose name equals targetName, or null. Each element
     * is cast to JTarget, and a null element or a target with a null name throws
     * NullPointerException.
     */
    public synchronized JTarget getTargetByName(String targetName) {
	for (Enumeration enumer = enumerateTarget();
		enumer.hasMoreElements();) {
	    JTarget aTarget = (JTarget) enumer.nextElement();
	    if (aTarget.getName().equals(targetName)) {
		return aTarget;
	    }
	}
	return null;
    }


    /**
     * Returns the first target in list order whose id equals targetId, or null; a null element or
     * a target with a null id throws NullPointerException.
     */
    public synchronized JTarget getTargetById(String targetId) {
	for (Enumeration enumer = enumerateTarget();
		enumer.hasMoreElements();) {
	    JTarget aTarget = (JTarget) enumer.nextElement();
	    if (aTarget.getId().equals(targetId)) {
		return aTarget;
	    }
	}
	return null;
    }


    /**
     * Only _notes gets a TextAreaField, built from its current value; every other element uses
     * Feature's field.
     */
    public Field getFieldForElement(String elementName) {
	if (elementName.equals("_notes")) {
	    return new TextAreaField(elementName,
		(String) getElement(elementName));
	} else {
	    return super.getFieldForElement(elementName);
	}
    }


    /**
     * Returns the name, which may be null.
     */
    public String toString() {
	return getName();
    }


}
