/*
 * Renders a scene graph as nested parenthesized text. preProcessNode opens a group holding the
 * node's class name, its user data in brackets and, for a TransformGroup, its transform;
 * postProcessNode closes that group after the children. A Group holding one Shape3D, neither with
 * user data, yields (<javax.media.j3d.Group> [] (<javax.media.j3d.Shape3D> [] )).
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;

import wits.core.common.math.Transforms;

//=============================================================================
/** prints a scene graph
 *
 */
//=============================================================================
class PrintDFS extends SceneGraphDFS
{
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    protected boolean preProcessNode(Node node, Object results)
    {
	// user data
	Object o = node.getUserData();
	
	// node
	((StringBuffer)results).append("(");
	((StringBuffer)results)
	    .append("<" + node.getClass().getName() + ">");

	((StringBuffer)results)
	    .append(" [" + ((o != null) ? o.toString() : "") + "] ");
	
	// TransformGroup
	if(node instanceof TransformGroup)
	{
	    // getTransform fills this object, and Java 3D allows that on a live node only when the
	    // node has the transform-read capability.
	    Transform3D trans = new Transform3D();
	    ((TransformGroup)node).getTransform(trans);

	    ((StringBuffer)results).append(" ");
	    ((StringBuffer)results).append(Transforms.printTransform(trans));
	    ((StringBuffer)results).append(" ");
	}

	// Returning true lets the traversal continue into the children and the siblings.
	return true;
    }
    
//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    protected boolean postProcessNode(Node node, Object results)
    {
	((StringBuffer)results).append(")");
	// Returning true keeps the traversal going after the closing parenthesis.
	return true;
    }

//-----------------------------------------------------------------------------
//-----------------------------------------------------------------------------
    protected Object initialResults()
    {
	// dfs(root) asks for fresh results on each call, so repeated prints through the shared
	// instance start from an empty buffer.
	return new StringBuffer();
    }
    
} // end PrintDFS
