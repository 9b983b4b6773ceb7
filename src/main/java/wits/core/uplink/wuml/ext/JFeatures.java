package wits.core.uplink.wuml.ext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import wits.core.Mission;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.debug.Trace;
import wits.core.common.time.ISO8601DateFormat;
import wits.core.uplink.view.TargetsView;
import wits.core.uplink.wuml.gen.Feature;
import wits.core.uplink.wuml.gen.Features;
import wits.core.uplink.wuml.gen.Target;

/**
 * Extends the generated Features class.
 * The changes in this class provide support for the GUI.
 * <p>
 * The changes include:
 * <ul>
 * <li> Replacing several methods that expose the container so that events can be
 *      sent to any listeners.
 * <li> Added methods to return the default Feature and the Feature with the
 *      passed-in id.
 * </ul>
 */
public class JFeatures extends Features
{
    private static final String cvsid =
        "$Id: JFeatures.java,v 1.15 2003/11/10 20:29:11 jsmith Exp $";

    /**
     * Prefix for names rewritten by forceValid. A target named "rock1" becomes "Invalid (rock1)",
     * and one with no name becomes just "Invalid ".
     */
    public static final String INVALID_TARGET_NAME = "Invalid ";

    /**
     * The view types compatible with a JFeatures.
     */
    public static final List JFEATURES_VIEW_TYPES = Collections.unmodifiableList(
        Arrays.asList( new Class[] { TargetsView.class} ) );
    
    // The listener added to all features
    protected ContentChangeListener featureListener =
        new ContentChangeListener()
        {
            // The only effect is to mark the cached target array stale. The next getAllTargets
            // call rebuilds it, so edits inside a feature show up there.
            public void contentChanged(ContentChangeEvent vEvent)
            {
                dirty = true;
            }
        };

    protected String sessionId;
    
    // The array of references to all of the Targets in all of the Features.
    // It is lazily rebuilt by getAllTargets whenever it is null or dirty.
    protected Target []allTargetsArray = null;
    /**
     * Starts true so the first getAllTargets call always builds the array.
     */
    protected boolean dirty = true;

    /**
     * If any required field is null, this replaces position, normal, motion counter, frame, name,
     * creation date and source all together, including fields that were set. It logs one warning
     * per missing field, and the id is left alone.
     */
    public static void forceValid(Target target)
    {
        boolean dataIsValid = true;
        
        if (target.getPosition() == null)
        {
            Trace.warning("Received a "+target.getClass().getName()+
                " with a null Position.");
            dataIsValid = false; 
        }

        // Normal is checked only when a Position exists, so a missing Position gives one warning
        // instead of a NullPointerException.
        if (target.getPosition() != null &&
            target.getPosition().getNormal() == null)
        {
            Trace.warning("Received a "+target.getClass().getName()+
                " with a null Normal.");
            dataIsValid = false; 
        }
        
        if (target.getFrame() == null)
        {
            Trace.warning("Received a "+target.getClass().getName()+
                " with a null Frame.");
            dataIsValid = false; 
        }

        if (target.getMotionCounter() == null)
        {
            Trace.warning("Received a "+target.getClass().getName()+
                " with a null MotionCounter.");
            dataIsValid = false; 
        }

        if (target.getCreationDate() == null)
        {
            Trace.warning("Received a "+target.getClass().getName()+
                " with a null CreationDate.");
            dataIsValid = false; 
        }

        if (target.getSource() == null)
        {
            Trace.warning("Received a "+target.getClass().getName()+
                " with a null Source.");
            dataIsValid = false; 
        }

        if (dataIsValid == false)
        {
            Trace.warning("Forcing target/feature to be valid.");
            
            JNormal normal = new JNormal();
            normal.setX(0.0f);
            normal.setY(0.0f);
            normal.setZ(0.0f);
        
            JPosition position = new JPosition();
            position.setX(0.0f);
            position.setY(0.0f);
            position.setZ(0.0f);
            position.setNormal(normal);
            
            target.setPosition(position);
            target.setMotionCounter("(0,0,0,0,0)");
            // Frame falls back to the mission's site frame ID.
            target.setFrame(
                Mission.getMission().getFrameIDRepository().getSiteFrameID().getValue());
            
            String name = target.getName();
            String invalidName = INVALID_TARGET_NAME;
            // Keeps the old name visible inside the marker so the user can still tell which target
            // was forced.
            if ( name != null )
                invalidName = INVALID_TARGET_NAME + "(" + name + ")";
            target.setName(invalidName);
            
            // Current time in GMT, formatted without a zone suffix, the same as new observations
            // get.
            target.setCreationDate(new ISO8601DateFormat(
                ISO8601DateFormat.GMT_TIMEZONE).formatWithoutTimeZone( new Date(),
                new StringBuffer(), null ).toString());
            target.setSource("estimated");
        }
    }
    
    /**
     * Adds the specified Feature to the end of this list and registers the
     * feature listener on it.
     */
    public synchronized void addFeature(Feature feature)
        throws IndexOutOfBoundsException
    {
        // A Feature that is not a JFeature fails this cast before the list changes. The listener
        // is attached before the element is stored.
        featureAdded((JFeature)feature);
        super.addFeature(feature);
    }

    /**
     * Inserts the specified Feature into this list at the given index and
     * registers the feature listener on it.
     */
    public synchronized void addFeature(int index, Feature feature)
        throws IndexOutOfBoundsException
    {
        featureAdded((JFeature)feature);
        super.addFeature(index, feature);
    }

    /**
     * Removes all of the Features from this list.
     */
    public synchronized void clearFeature()
    {
        // Detach every listener first so that cleared features stop marking this list dirty.
        for (Enumeration e = enumerateFeature(); e.hasMoreElements(); )
            featureRemoved((JFeature)e.nextElement());
        super.clearFeature();
    }

    /**
     * Removes the specified Feature from this list. Returns true if the list
     * contained the specified Feature.
     *
     * @param feature The Feature being removed
     */
    public synchronized boolean removeFeature(Feature feature)
    {
        // Detaching a feature that is not in the list only marks the cache dirty; the super call's
        // result reports whether it was present.
        featureRemoved((JFeature)feature);
        return super.removeFeature(feature);
    }

    /**
     * Replaces the Feature at the specified position in this list with the
     * specified Feature.
     */
    public synchronized void setFeature(int index, Feature feature)
        throws IndexOutOfBoundsException
    {
        // Fetch the old element before replacing it so its listener can be detached. An
        // out-of-range index fails here, before anything changes.
        featureRemoved((JFeature)getFeature(index));
        featureAdded((JFeature)feature);
        super.setFeature(index, feature);
    }

    /**
     * Sets the contents of this list to be the Features in the passed-in array.
     */
    public synchronized void setFeature(Feature[] newFeatures)
    {
        // Remove before add. A feature in both the old and new contents then ends up with its
        // listener attached, not removed.
        Enumeration oldFeatures = enumerateFeature();
        while (oldFeatures.hasMoreElements())
            featureRemoved((JFeature)oldFeatures.nextElement());
        for (int i = 0; i < newFeatures.length; i++)
            featureAdded((JFeature)newFeatures[i]);
        super.setFeature(newFeatures);
    }

    /**
     * Overrides the mapped accessor so that registered listeners are notified
     * of a change. Null elements of the passed-in list are skipped.
     */
    public synchronized void setFeatureArrayList(ArrayList newFeatureList)
    {
        // Count the null elements in the passed-in list.
        int numNulls = 0;
        // Nulls are counted first because the array setter needs an exactly sized array with no
        // nulls.
        for (Iterator i = newFeatureList.iterator(); i.hasNext(); )
            if (i.next() == null)
                numNulls += 1;
        // If we have nulls, the Feature array that gets passed to setFeature
        // must not have any nulls.
        Enumeration oldFeatures = enumerateFeature();
        while (oldFeatures.hasMoreElements())
            featureRemoved((JFeature)oldFeatures.nextElement());
        // With no nulls, the list is handed to the superclass as is.
        if (numNulls == 0)
        {
            for (Iterator i = newFeatureList.iterator(); i.hasNext(); )
                featureAdded((JFeature)i.next());
            super.setFeatureArrayList(newFeatureList);
        }
        else
        {
            // Set the Features via setFeature (array version). This version
            // will call super.setFeature and featureAdded.
            Feature [] newFeatures =
                new Feature [ newFeatureList.size() - numNulls ];
            // Compacts the list and keeps its order: [a, null, b] becomes [a, b].
            if (newFeatures.length > 0)
            {
                int j = 0;
                for (int i = 0; i < newFeatureList.size(); ++i)
                {
                    Feature feature = (Feature)newFeatureList.get(i);
                    if (feature != null)
                    {
                        newFeatures[j] = feature;
                        featureAdded((JFeature)newFeatures[j++]);
                    }
                }
            }
            else
            {
                // A list of only nulls clears this list.
                newFeatures = new Feature [0];
            }
            // Uses this class's array setter. The monitor is already held, and Java monitors are
            // reentrant.
            setFeature(newFeatures);
        }
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }
    
    /**
     * The target set changes whenever a feature joins, so the cache is invalidated. This is called
     * only from synchronized methods.
     */
    protected void featureAdded(JFeature feature)
    {
        dirty = true;
        feature.addContentChangeListener(featureListener);
    }

    protected void featureRemoved(JFeature feature)
    {
        dirty = true;
        feature.removeContentChangeListener(featureListener);
    }

    /**
     * see super method
     */
    public synchronized Enumeration enumerateFeature()
    {
        // Overridden only to take this object's monitor, like the accessors below.
        return super.enumerateFeature();
    }

    /**
     * see super method
     */
    public synchronized boolean equals(Object object)
    {
        return super.equals(object);
    }

    /**
     * see super method
     */
    public synchronized Feature getFeature(int index)
        throws IndexOutOfBoundsException
    {
        return super.getFeature(index);
    }

    /**
     * see super method
     */
    public synchronized Feature [] getFeature()
    {
        return super.getFeature();
    }

    /**
     * Shared unmodifiable list; callers cannot change it.
     */
    public Collection getCompatibleViewTypes()
    {
        return JFEATURES_VIEW_TYPES;
    }
    
    public Class getDefaultViewType()
    {
        return TargetsView.class ;
    }

    /**
     * Iterate through all of the Features in this Features and return the
     * first Target whose name matches the name specified by the passed-in
     * argument. If no such Target is found, return null.
     */
    public synchronized JTarget getTargetByName(String name)
    {
        // Features are searched in list order, so when names repeat, the target in the earliest
        // feature wins.
        JTarget returnTarget;
        // Iterate through each Feature, calling its getTargetByName method.
        for (Enumeration f = enumerateFeature(); f.hasMoreElements(); )
            if ((returnTarget =
                ((JFeature)f.nextElement()).getTargetByName(name)) != null)
                return returnTarget;
        return null;
    }

    /**
     * Iterate through all of the Features in this Features and return the
     * first Target whose ID matches the ID specified by the passed-in
     * argument. If no such Target is found, return null.
     */
    public synchronized JTarget getTargetById(String id)
    {
        JTarget returnTarget;
        // Iterate through each Feature, calling its getTargetById method.
        for (Enumeration f = enumerateFeature(); f.hasMoreElements(); )
            if ((returnTarget =
                ((JFeature)f.nextElement()).getTargetById(id)) != null)
                return returnTarget;
        return null;
    }

    /**
     * Iterate through all Features and all Targets to construct an array
     * containing a reference to each Target. If the array is currently dirty,
     * reconstruct it, otherwise, just return a (possibly cached) reference to
     * it.
     */
    public synchronized Target[] getAllTargets()
    {
        // The flag is cleared before rebuilding. A change made by a feature listener during the
        // rebuild sets it again, so the next call rebuilds once more.
        if (dirty || allTargetsArray == null)
        {
            dirty = false;
        
            List allTargetsList = new LinkedList();

        	Enumeration cf = enumerateFeature();
        	while (cf.hasMoreElements())
        	{
       	        JFeature nf = (JFeature)cf.nextElement();
                
                // Each feature is locked while its targets are enumerated. Locks are taken in the
                // order list, then feature.
                synchronized ( nf )
                {
                    Enumeration c = nf.enumerateTarget();
                    while (c.hasMoreElements())
                    {
                    	allTargetsList.add(c.nextElement());
                    }
                }
        	}
                
            allTargetsArray =
                (Target[])allTargetsList.toArray(new Target[allTargetsList.size()]);
        }

        // Every caller gets the same array instance until a change marks the cache dirty.
        return allTargetsArray;
    }

    /**
     * Assumes at least one Feature; index 0 goes straight to getFeature.
     */
    public JFeature getDefaultFeature()
    {
        return (JFeature)getFeature(0);
    }

    /**
     * Returns the JFeature that matches the given ID. If none matches, null
     * is returned.
     */
    public synchronized JFeature getFeatureById(String featureId)
    {
        // A null featureId never matches and yields null.
        JFeature f;
        // Iterate through the list, and return as soon as the Feature ID matches
        // that passed in.
        for (Enumeration e = enumerateFeature(); e.hasMoreElements(); )
            if ((f = (JFeature)e.nextElement()).getId().equals(featureId))
                return f;
        return null;
    }

    public String getSessionId()
    {
        return sessionId;
    }
}
