package wits.core.uplink.wuml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.common.lang.StringUtilities;
import wits.core.common.time.ISO8601DateFormat;
import wits.core.common.view.SimpleContentView;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.field.FeatureField;
import wits.core.uplink.sim.plantree.ObservationPlanTreeNode;
import wits.core.uplink.sim.plantree.ObservationsPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNodeOwner;
import wits.core.uplink.wuml.gen.Observation;
import wits.core.uplink.wuml.gen.PlanUnit;

/**
 * An Observation that owns a plan tree node. While that node exists, every change to the plan unit
 * list is mirrored in the node's children.
 */
public class JObservation extends Observation
    implements PlanTreeNodeOwner
{
    private static final String cvsid =
        "$Id: JObservation.java,v 1.37 2003/11/22 21:42:01 kwhite Exp $";
        
    /**
     * This element stores a feature id; the conversions below map it to and from a JFeature.
     */
    public static String ASSOCIATED_FEATURE_ELEMENT_NAME = "_associatedFeature";
    
    private static final String EMPTY_STRING = "";

    /**
     * The view types compatible with a JObservation.
     */
    public static final List OBSERVATION_VIEW_TYPES =
        Collections.unmodifiableList(
            Arrays.asList( new Class[] {
                SimpleContentView.class} ) );
    
    /**
     * The element name of an observation.
     */
    public static final String ELEMENT_NAME = "_observation";

    /**
     * A short GUI string for this type of owner.
     */
    public static final String GUI_NAME = "Observation";
        
    /**
     * Session setting keys read by setTimeConstraints.
     */
    public static final String PLAN_START_TIME_SETTING = "startOfPlanLST";

    public static final String PLAN_END_TIME_SETTING = "endOfPlanLST";
    
    /*
     * The plan tree node representing this object; null if not
     * associated with a plan tree
     */
    private ObservationPlanTreeNode observationNode = null;


    // Constructors

    /**
     * Zero-arg constructor
     */
    public JObservation()
    {
        // Initialize various fields.
        setId( this.id );

        // Set the date to the current date and time.
        setCreationDate( new ISO8601DateFormat(
            ISO8601DateFormat.GMT_TIMEZONE).formatWithoutTimeZone(
            new Date(), new StringBuffer(), null).toString() );
            
        // Set the GUI strings to the blank string.
        setPurpose( EMPTY_STRING );
        // Empty strings, not null, so the GUI fields start blank. These values also pass through
        // the collapsing setters.
        setMethod( EMPTY_STRING );
        setEarliestStartTime( EMPTY_STRING );
        setLatestEndTime( EMPTY_STRING );
    }

    protected void setCustomElementFlags()
    {
        setElementUserFlags("_name", 7424);
        setElementUserFlags("_custodian", 6400);
        setElementUserFlags("_uplinkPriority", 7424);
        setElementUserFlags("_uplinkPriorityRationale", 2304);
        setElementUserFlags("_purpose", 3328);
        setElementUserFlags("_method", 3328);
        setElementUserFlags("_relatedObservations", 2304);
        setElementUserFlags("_scientificHypothesis", 2304);
        setElementUserFlags("_notes", 2304);
        setElementUserFlags("_creationDate", 256);
        setElementUserFlags("_planUnit", 512);
        setElementUserFlags("_id", 4096);
        setElementUserFlags("_startTime", 0);
        setElementUserFlags("_modifications", 0);
        setElementUserFlags("_associatedFeature", 0);
        setElementUserFlags("_earliestStartTime", 0);
        setElementUserFlags("_latestEndTime", 0);
    }

    /**
     * Extends the plan tree starting with observationsNode. The method assigns
     * a new plan tree node to this instance's field observationNode. The new
     * node is then inserted under observationsNode after prevObservationNode,
     * and a subtree is set up for each activity.
     *
     * @return the new plan tree node
     */
    public PlanTreeNode setupPlanTree(
        PlanTreeNode observationsNode, PlanTreeNode prevObservationNode )
    {
        // All arguments and state are checked before anything changes. A second call without
        // destroyPlanTree in between throws.
        if ( !( observationsNode instanceof ObservationsPlanTreeNode ) )
            throw new IllegalArgumentException(
                "observationsNode is not an ObservationsPlanTreeNode" );

        if ( prevObservationNode != null &&
            !( prevObservationNode instanceof ObservationPlanTreeNode ) )
            throw new IllegalArgumentException(
                "prevObservationNode is not an ObservationPlanTreeNode" );

        if ( observationNode != null )
            throw new IllegalStateException("plan tree already exists");

        // Create a new observationNode to add to the tree.
        observationNode = new ObservationPlanTreeNode(this);
        
        // Insert the observation into the tree.
        observationNode.insert(observationsNode, prevObservationNode);
        
        // Set up the tree for each activity.
        PlanTreeNode prevNode = null;
        // Each activity goes in after the node returned for the previous one, so the children keep
        // plan unit order.
        for (Enumeration e = enumeratePlanUnit(); e.hasMoreElements(); )
            prevNode =
                ((JActivity)e.nextElement()).setupPlanTree(observationNode, prevNode);
                
        // We have set up this object's subtree. We may return
        // a handle on this object's root node.
        return observationNode;
    }

    /**
     * Invalidates the associated plan tree node, and recursively invalidates
     * the plan tree nodes of all plan units.
     */
    public void destroyPlanTree()
    {
        // Only drops the references; it does not excise any node. After this, setupPlanTree may be
        // called again.
        observationNode = null;
        
        for (Enumeration e = enumeratePlanUnit(); e.hasMoreElements(); )
            ((JActivity)e.nextElement()).destroyPlanTree();
    }

    /**
     * A missing setting sets the constraint to the empty string and clears any earlier value.
     */
    public void setTimeConstraints(JWUML wuml)
    {
        String earliestStartTime = EMPTY_STRING;
        String latestEndTime = EMPTY_STRING;

        // If the plan start and end time settings exist, use them as this
        // Observation's time constraints.
        JSettingMap sm = (JSettingMap)wuml.getJSession().getSettings();
        if ( sm.containsSetting( PLAN_START_TIME_SETTING ) )
            earliestStartTime = sm.getString( PLAN_START_TIME_SETTING );
        if ( sm.containsSetting( PLAN_END_TIME_SETTING ) )
            latestEndTime = sm.getString( PLAN_END_TIME_SETTING );
        
        setEarliestStartTime( earliestStartTime );
        setLatestEndTime( latestEndTime );
    }

    /**
     * Overrides the inherited accessor to ensure Strings are correctly
     * formatted.
     */
    public void setUplinkPriorityRationale( String uplinkPriorityRationale )
    {
        // Each of these setters stores the value passed through collapseSpaces, so all paths that
        // set these elements, the constructor included, store the collapsed form.
        super.setUplinkPriorityRationale(
            StringUtilities.collapseSpaces( uplinkPriorityRationale ) );
    }

    /**
     * Overrides the inherited accessor to ensure Strings are correctly
     * formatted.
     */
    public void setPurpose( String purpose )
    {
        super.setPurpose( StringUtilities.collapseSpaces( purpose ) );
    }

    /**
     * Overrides the inherited accessor to ensure Strings are correctly
     * formatted.
     */
    public void setMethod( String method )
    {
        super.setMethod( StringUtilities.collapseSpaces( method ) );
    }

    /**
     * Overrides the inherited accessor to ensure Strings are correctly
     * formatted.
     */
    public void setRelatedObservations( String relatedObservations )
    {
        super.setRelatedObservations(
            StringUtilities.collapseSpaces( relatedObservations ) );
    }

    /**
     * Overrides the inherited accessor to ensure Strings are correctly
     * formatted.
     */
    public void setScientificHypothesis( String scientificHypothesis )
    {
        super.setScientificHypothesis(
            StringUtilities.collapseSpaces( scientificHypothesis ) );
    }

    /**
     * Overrides the inherited accessor to ensure Strings are correctly
     * formatted.
     */
    public void setNotes( String notes )
    {
        super.setNotes( StringUtilities.collapseSpaces( notes ) );
    }

    /**
     * Override the inherited "add" method to also add the new Activity to
     * the plan tree.
     *
     * @param planUnit The Activity being added to this Observation
     */
    public void addPlanUnit( PlanUnit planUnit )
    {
        // Appending goes through the indexed form so the tree update lives in one place.
        addPlanUnit( getPlanUnitCount(), planUnit );
    }

    public void addPlanUnit( int index, PlanUnit planUnit )
    {
        // First, verify the argument is an Activity.
        if ( planUnit == null || !( planUnit instanceof JActivity ) )
            throw new IllegalArgumentException(
                "vPlanUnit must be a non-null JActivity" );

        // The list is updated first, so index - 1 below addresses the new element's predecessor.
        // Index 0 means the element goes in first, with no predecessor.
        super.addPlanUnit( index, planUnit );

        // Without a plan tree, only the list changes.
        if ( observationNode == null )
            return;

        PlanTreeNode prevNode = null;

        if ( index > 0 )
        {
            JActivity activity = (JActivity)getPlanUnit( index - 1 );
            Trace.assertTrue( activity != null );
            prevNode = activity.getPlanTreeNode();
        }

        JActivity activity = (JActivity)planUnit;

        PlanTreeNode planTreeNode = activity.getPlanTreeNode();

        // An activity with no node gets a new subtree. One that already has a node is reinserted
        // as it is.
        if ( planTreeNode == null )
        {
            activity.setupPlanTree( observationNode, prevNode );
        }
        else
        {
            planTreeNode.insert( observationNode, prevNode );
        }
    }
    
    /**
     * Override the inherited "remove" method to also remove the Activity from
     * the plan tree. If the plan tree field has yet to be set, the method
     * removes the Activity only.
     *
     * @param planUnit The Activity being removed from this Observation
     */
    public boolean removePlanUnit( PlanUnit planUnit )
    {
        if ( planUnit == null || !( planUnit instanceof JActivity ) )
            throw new IllegalArgumentException(
                "vPlanUnit must be a non-null JActivity" );
        // The tree is touched only when a node exists. The list removal below happens either way.
        if ( observationNode != null )
        {
            PlanTreeNode planTreeNode = ((JActivity)planUnit).getPlanTreeNode();

            Trace.assertTrue( planTreeNode != null );

            // A node under a different parent is left where it is.
            if ( planTreeNode.getParent() == observationNode )
                planTreeNode.excise();
        }
        return super.removePlanUnit( planUnit );
    }
    
    /**
     * If this is part of a plan tree, the old subtree is excised and
     * the new subtree inserted.
     */
    public void setPlanUnit( int index, PlanUnit planUnit )
    {
        if ( planUnit == null || !( planUnit instanceof JActivity ) )
            throw new IllegalArgumentException(
                "vPlanUnit must be a non-null JActivity" );
        
        // The old activity is read before the replacement so its node can still be found.
        JActivity oldActivity = (JActivity)getPlanUnit( index );
        
        Trace.assertTrue( oldActivity != null );

        super.setPlanUnit( index, planUnit );

        if ( observationNode == null )
            return;

        PlanTreeNode oldPlanTreeNode = oldActivity.getPlanTreeNode();

        Trace.assertTrue( oldPlanTreeNode != null );

        // The predecessor is taken before excising, so the new subtree takes the old one's place.
        PlanTreeNode prevNode = oldPlanTreeNode.getPrevSibling();

        // Excise the old subtree
        oldPlanTreeNode.excise();

        // Insert the new subtree
        JActivity activity = (JActivity)planUnit;

        PlanTreeNode planTreeNode = activity.getPlanTreeNode();

        if ( planTreeNode == null )
        {
            activity.setupPlanTree( observationNode, prevNode );
        }
        else
        {
            planTreeNode.insert(observationNode, prevNode);
        }        
    }
        
    /**
     * If this is part of a plan tree, all old subtrees are excised and
     * the new subtrees inserted.
     */
    public void setPlanUnit( PlanUnit[] planUnitArray )
    {
        if ( planUnitArray == null )
            throw new IllegalArgumentException("null planUnitArray");

        // The list is replaced first; the tree is rebuilt below only if a node exists.
        super.setPlanUnit( planUnitArray );

        if ( observationNode == null )
            return;

        // Remove each old Activity from the tree.
        for ( PlanTreeNode node = observationNode.getFirstChild(); node != null;
            node = node.getNextSibling() )
        {
            node.excise();
        }

        PlanTreeNode prevNode = null;

        // prevNode carries the last inserted subtree root, so children follow the array order.
        for ( int i = 0; i < planUnitArray.length; i++ )
        {
            PlanUnit planUnit = planUnitArray[i];

            if ( planUnit == null || !( planUnit instanceof JActivity ) )
                throw new IllegalArgumentException(
                    "planUnitArray must contain only non-null JActivities" );

            JActivity activity = (JActivity)planUnit;

            PlanTreeNode planTreeNode = activity.getPlanTreeNode();

            if ( planTreeNode == null )
            {
                // setupPlanTree returns the new subtree root, which becomes the next predecessor.
                prevNode = activity.setupPlanTree( observationNode, prevNode );
            }
            else
            {
                planTreeNode.insert( observationNode, prevNode );
                prevNode = planTreeNode;
            }
        }
    }

    /**
     * If this is part of a plan tree, all old subtrees are excised.
     */
    public void clearPlanUnit()
    {
        // Subtrees are detached from the tree before the list is emptied.
        if ( observationNode != null )
        {
            // Remove each old Activity from the tree.
            for ( PlanTreeNode node = observationNode.getFirstChild(); node != null;
                node = node.getNextSibling() )
            {
                node.excise();
            }
        }

        super.clearPlanUnit();
    }
    
    /**
     * Returns the plan tree node representing this object, or null if not
     * associated with a plan tree.
     */
    public PlanTreeNode getPlanTreeNode()
    {
        return observationNode;
    }

    public Collection getCompatibleViewTypes()
    {
        return OBSERVATION_VIEW_TYPES;
    }

    public Class getDefaultViewType()
    {
        return SimpleContentView.class;
    }

    public String getElementName()
    {
        return ELEMENT_NAME;
    }

    public String getGUIName()
    {
        return GUI_NAME;
    }
    
    /**
     * Gets a Field that corresponds to the given element name.
     */
    public Field getFieldForElement( String elementName )
    {
        Field f;
        // Free-text elements get a multi-line field.
        if ( elementName.equals( "_purpose" )
            || elementName.equals( "_uplinkPriorityRationale" )
            || elementName.equals( "_relatedObservations" )
            || elementName.equals( "_scientificHypothesis" )
            || elementName.equals( "_method" )
            || elementName.equals( "_notes" ) )
        {
            f = new TextAreaField( elementName, (String)getElement( elementName ) );
        }
        else if ( elementName.equals( "_associatedFeature" ) )
        {
            // The root content must be a JWUML. The choices come from its session's shared
            // Features.
            Content parent = this.getRootContent();
            Trace.assertTrue(  parent != null );
            Trace.assertTrue(  parent instanceof JWUML );
            JFeatures targets =
                ((JWUML)parent).getJSession().getSharedFeatures();
            f = new FeatureField( targets );
        }
        else
        {
            f = super.getFieldForElement( elementName );
        }
        return f;
    }

    /**
     * Converts the given element value into the corresponding field
     * value. Here we intercept the ASSOCIATED_FEATURE_ELEMENT_NAME
     * to convert the ID to a JFeature.
     */
    public Object elementValueToFieldValue( String elementName, Object elementValue )
    {
        if ( elementName.equals(ASSOCIATED_FEATURE_ELEMENT_NAME) )
        {
            Content parent = this.getRootContent();
            Trace.assertTrue(  parent != null );
            Trace.assertTrue(  parent instanceof JWUML );
            JFeatures targets =
                ((JWUML)parent).getJSession().getSharedFeatures();
            JFeature feature = null;
            // A null id gives null, and so does an id with no matching feature.
            if ( elementValue != null )
            {
                feature = targets.getFeatureById( (String)elementValue );
            }
            return feature;
        }
        return super.elementValueToFieldValue( elementName, elementValue );
    }

    /**
     * Converts the given field value into an element value. Here
     * we intercept the ASSOCIATED_FEATURE_ELEMENT_NAME field to
     * convert the JFeature to its ID.
     */
    public Object fieldValueToElementValue( String elementName, Object fieldValue )
    {
        if ( elementName.equals(ASSOCIATED_FEATURE_ELEMENT_NAME) )
        {
            // The inverse of the conversion above: a feature is stored as its id, and null stays
            // null.
            if ( fieldValue == null )
            {
                return null;
            }
            else
            {
                return ((JFeature)fieldValue).getId();
            }
        }
        return super.fieldValueToElementValue( elementName, fieldValue );
    }
}
