package wits.core.downlink.j3d.utils;

import javax.media.j3d.CapabilityNotSetException;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

import wits.core.common.debug.Trace;
import wits.core.downlink.j3d.SceneChangeAdapter;
import wits.core.downlink.j3d.SceneObject;

//===============================================================================
/** TrackingGroup
 *
 *  TrackingGroup automagically maintains its transform relative to its parent
 *  as it will appear relative to the terminal node of its tracked node--if
 *  it also is a TransformGroup, then that node's transform
 *  is accounted for as well.  Though omitted from the formula in the
 *  following comment, the local-to-virtual world transform of the TrackingGroup's
 *  tracked node is also accounted for in the TrackingGroup's transform.
 *
 *  Specifically, recall that, at any given time:
 *  this->local-to-virtual-world = parent's transform * this->transform
 *
 *  TrackingGroup maintains this invariant automatically:
 *  this->transform = tracked->local-to-virtual-world
 */
//===============================================================================
public class TrackingGroup extends TransformGroup
{
//-------------------------------------------------------------------------------
// CVS version string
//-------------------------------------------------------------------------------
private static final String cvsid = "$Id: TrackingGroup.java,v 1.4 2002/11/05 04:58:11 devuser Exp $";
    
//-------------------------------------------------------------------------------
// constructors
//-------------------------------------------------------------------------------
    public TrackingGroup(SceneObject trackedSceneObject, Node trackedNode)
    {
	super();
	
	// Only this constructor registers a listener. With the other constructors the caller must call
	// update() itself.
	if((trackedSceneObject == null) || (trackedNode == null))
	{
	    throw new IllegalArgumentException("null argument");
	}

	// Capabilities are checked before any setup. A tracked TransformGroup also needs its transform
	// readable, because update() reads it.
	if(! checkCapabilities(trackedNode))
	{
	    throw new CapabilityNotSetException(
			  "specified node does not have appropriate " +
			  "capabilities to track");
	}
	
	// update() writes our transform and reads our local-to-vworld. This constructor sets only
	// transform write, while the others set read and write.
	setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
	
	this.trackedSceneObject = trackedSceneObject;
	this.trackedNode = trackedNode;
	this.trackedT3D = null;
	
	trackedSceneObject.addSceneChangeListener(
				   new SceneChangeAdapter()
				   {
				       public void sceneObjectAdded(
							SceneObject so)
				       {
					   // This assumes the tracked node is live by the time its object is added.
					   Trace.assertTrue(
						   TrackingGroup.this.trackedNode.isLive());
					   update();
				       }
				       
				       // Updating both while the geometry is changing and when it stops keeps the
				       // group following during and after a move.
				       public void sceneObjectGeometryIsChanging(
					    SceneObject so)
				       {
					   // skip updates while the tracked
					   // node is not live
					   if(! TrackingGroup.this.trackedNode.isLive())
					   {
					       return;
					   }
					   update();
				       }

				       public void sceneObjectGeometryStoppedChanging(
					    SceneObject so)
				       {
					   // skip updates while the tracked
					   // node is not live
					   if(! TrackingGroup.this.trackedNode.isLive())
					   {
					       return;
					   }
					   update();
				       }
				   });
    }

    public TrackingGroup(Node trackedNode)
    {
	super();

	if(trackedNode == null)
	{
	    throw new IllegalArgumentException("null node");
	}
	
	if(! checkCapabilities(trackedNode))
	{
	    throw new CapabilityNotSetException(
		"specified Node does not have capabilities to track");
	}
	
	// The same capabilities as the other constructor, except transform read is also allowed.
	Capabilities.setCapabilities(this, Capabilities.ALLOW_TRANSFORM_RW);
	setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);
	
	this.trackedNode = trackedNode;
	this.trackedSceneObject = null;
	this.trackedT3D = null;
    }

    /**
     * Follows a plain transform. The reference is kept, not copied, so changes the caller makes to
     * it take effect on the next update().
     */
    public TrackingGroup(Transform3D trackedT3D)
    {
	super();

	if(trackedT3D == null)
	{
	    throw new IllegalArgumentException("null transform3D");
	}

	Capabilities.setCapabilities(this, Capabilities.ALLOW_TRANSFORM_RW);
	setCapability(Node.ALLOW_LOCAL_TO_VWORLD_READ);

	this.trackedSceneObject = null;
	this.trackedNode = null;
	this.trackedT3D = trackedT3D;
    }

//-------------------------------------------------------------------------------
// update transform
//-------------------------------------------------------------------------------
    public void update()
    {
	// compute the appropriate transform and set it
	if(trackedNode != null)
	{
	    // getLocalToVworld needs a live node.
	    if(trackedNode.isLive())
	    {
		trackedNode.getLocalToVworld(trackedLocalToVworld);
	    }
	    else
	    {
		trackedLocalToVworld.setIdentity();
	    }
	
	    // A TransformGroup's local-to-vworld leaves out its own transform, so that transform is
	    // appended to get the frame of its children. A tracked group translated by (1,0,0) under a
	    // parent at (0,2,0) gives (1,2,0).
	    if(trackedNode instanceof TransformGroup)
	    {
		((TransformGroup)trackedNode).getTransform(tgTransform);
		// Post-multiplying applies the tracked group's own transform inside its parent's frame.
		trackedLocalToVworld.mul(tgTransform);
	    }
	}
	else
	{
	    Trace.assertTrue(trackedT3D != null);
	    // Transform3D.set copies the values, so the caller's transform is not modified.
	    trackedLocalToVworld.set(trackedT3D);
	}
	
	// things look weird if we scale, so we don't
	trackedLocalToVworld.setScale(1.0);
	
	// A TransformGroup's own local-to-vworld excludes its own transform, so this is our parent
	// chain only.
	if(isLive())
	{
	    getLocalToVworld(ourLocalToVworld);
	}
	else
	{
	    ourLocalToVworld.setIdentity();
	}
	
	// notice that we transform into OUR coordinates to correct
	// for parent's transform beneath us
	ourLocalToVworld.invert();
	// The result is inverse(ours) * tracked, so parent * this equals tracked. With our parent at
	// (0,0,5) and the tracked frame at (1,2,0), our transform becomes (1,2,-5).
	trackedLocalToVworld.mul(ourLocalToVworld, trackedLocalToVworld);
	setTransform(trackedLocalToVworld);
    }
    
//-------------------------------------------------------------------------------
// return tracked object
//-------------------------------------------------------------------------------
    public SceneObject getTrackedSceneObject()
    {
	// Null unless the SceneObject constructor was used.
	return trackedSceneObject;
    }
 
//-------------------------------------------------------------------------------
// return tracked node
//-------------------------------------------------------------------------------
    public Node getTrackedNode()
    {
	return trackedNode;
    }
    
//-------------------------------------------------------------------------------
// return tracked transform3D
//-------------------------------------------------------------------------------
    public Transform3D getTrackedTransform3D()
    {
	return trackedT3D;
    }
    
//-------------------------------------------------------------------------------
// check to see if passed-in Node is a reasonable candidate for tracking
// or not--useful when client is extending this class and wants to maintain
// this rule
//-------------------------------------------------------------------------------
    public static boolean checkCapabilities(Node trackedNode)
    {
	// A TransformGroup also needs transform read, because update() calls getTransform on it.
	if(trackedNode instanceof TransformGroup)
	{
	    return Capabilities.getCapabilities(trackedNode,
						TRACKED_TG_CAPABILITIES);
	}
	else
	{
	    return Capabilities.getCapabilities(trackedNode,
						TRACKED_NODE_CAPABILITIES);
	}
    }

//-------------------------------------------------------------------------------
// set the default capabilities that will allow a Node to be tracked
// by a TrackingGroup, either automatically or manually
//-------------------------------------------------------------------------------
    public static void setCapabilities(Node trackedNode)
    {
	// Capabilities can only be set before the node is live or compiled, so call this while the
	// graph is still being built.
	if(trackedNode instanceof TransformGroup)
	{
	    Capabilities.setCapabilities(trackedNode, TRACKED_TG_CAPABILITIES);
	}
	else
	{
	    Capabilities.setCapabilities(trackedNode,
					 TRACKED_NODE_CAPABILITIES);
	}
    }
    
//-------------------------------------------------------------------------------
// capabilities necessary to allow tracking
//-------------------------------------------------------------------------------
    public static final int[] TRACKED_NODE_CAPABILITIES
	=
	{
	    Node.ALLOW_LOCAL_TO_VWORLD_READ
	};
    
    public static final int[] TRACKED_TG_CAPABILITIES
	=
	{
	    Node.ALLOW_LOCAL_TO_VWORLD_READ,
	    TransformGroup.ALLOW_TRANSFORM_READ
	};
    
//-------------------------------------------------------------------------------
// members
//-------------------------------------------------------------------------------
    // advantage of these being members is to avoid repeated allocations
    // during update()
    private Transform3D trackedLocalToVworld = new Transform3D();
    private Transform3D ourLocalToVworld = new Transform3D();
    private Transform3D tgTransform = new Transform3D();
    
    // the object/scene graph node we're tracking.  The reason we keep a
    // SceneObject reference, too, is to allow us to handle the case where we're
    // building a SceneObject scene graph, but haven't yet hooked it into a
    // SceneViewer.  Methods that require bounds, etc. (like getLocalToVworld())
    // of their tracked nodes will throw exceptions if the node is not
    // currently part of a live viewing tree.

    private SceneObject trackedSceneObject = null;
    private Node trackedNode = null;
    
    /**
     * The constructors set exactly one of trackedNode and trackedT3D. update() prefers the node
     * when it is present.
     */
    private Transform3D trackedT3D = null;
    
} // end TrackingGroup
