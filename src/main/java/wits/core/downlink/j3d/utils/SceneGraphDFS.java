package wits.core.downlink.j3d.utils;

import java.util.Enumeration;

import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.RestrictedAccessException;

//===============================================================================
/** an abstract class that, when instantiated, executes a given traversal method
 *  on each node in a depth-first traversal of a Java3D scene graph
 */
//===============================================================================
public abstract class SceneGraphDFS
{
//-------------------------------------------------------------------------------
// version string
//-------------------------------------------------------------------------------
private static final String cvsid = "$Id: SceneGraphDFS.java,v 1.14 2002/08/12 15:36:49 devuser Exp $";
    
//-------------------------------------------------------------------------------
// static convenience methods, each running a shared DFS instance
//-------------------------------------------------------------------------------
    public static void ensureCountCapabilities(Node root)
    {
	// Each static helper reuses one traversal object. All per-run state lives in the results
	// object, so nothing carries over between calls.
	ensureCountCapabilitiesDFS.dfs(root);
    } // end ensureCountCapabilities
    
    public static void ensureDepthBufferCapabilities(Node root)
    {
	ensureDepthBufferCapabilitiesDFS.dfs(root);
    } // end ensureDepthBufferCapabilities
    
    public static int countVertices(Node root)
    {
	// The counting visitors return an int[] with the total in element 0.
	return ((int[])countVerticesDFS.dfs(root))[0];
    } // end countVertices
    
    public static int countTriangles(Node root)
    {
	return ((int[])countTrianglesDFS.dfs(root))[0];
    } // end countTriangles
    
    public static int countPoints(Node root)
    {
	return ((int[])countPointsDFS.dfs(root))[0];
    } // end countPoints
    
    public static int countQuads(Node root)
    {
	return ((int[])countQuadsDFS.dfs(root))[0];
    } // end countQuads
    
    public static int countTextures(Node root)
    {
	return ((int[])countTexturesDFS.dfs(root))[0];
    } // end countTextures
    
    public static int countSceneGraphNodes(Node root)
    {
	return ((int[])countNodesDFS.dfs(root))[0];
    } // end countSceneGraphNodes
    
    public static String printSceneGraph(Node root)
    {
	return ((StringBuffer)printDFS.dfs(root)).toString();
    } // end printSceneGraph
    
    public static void compileSceneGraph(Node root)
    {
	// Only the root is checked for liveness before compiling.
	if(root.isLive())
	{
	    throw new RestrictedAccessException("root is live");
	}
	compileDFS.dfs(root);
    } // end compileSceneGraph

    public static void disableDepthBuffer(Node root)
    {
	disableDepthBufferDFS.dfs(root);
    }

    // mode one of TransparencyAttributes.*
    public static void setTransparency(Node root,
				       int mode, float transparency)
    {
	// The params object travels in the results slot, and dfs hands it back unchanged.
	setTransparencyDFS.dfs(root, 
	    new SetTransparencyDFSParams(mode, transparency));
    }


    // mode one of PolygonAttributes.*
    public static void setPolygonMode(Node root, int mode)
    {
	// The mode is boxed because the results slot is an Object.
	setPolygonModeDFS.dfs(root, new Integer(mode));
    }

//-------------------------------------------------------------------------------
// this is the "abstract" DFS object--it doesn't do anything interesting
//-------------------------------------------------------------------------------
    protected SceneGraphDFS()
    {
    } // end default constructor
    
//-------------------------------------------------------------------------------
// executes the traversal algorithm and returns the results
//-------------------------------------------------------------------------------
    public Object dfs(Node root)
    {
	// A fresh initial result is made for each run.
	return dfs(root, initialResults(), new DFSInfo());
    } // end dfs
    
    public Object dfs(Node root, Object results)
    {
	// Passing your own results lets one object gather totals over several roots.
	return dfs(root, results, new DFSInfo());
    } // end dfs
    
    public Object dfs(Node root, Object results, DFSInfo dfsInfo)
    {
	// abortedEarly becomes true when any hook returned false. The results are still returned and
	// may be partial.
	dfsInfo.abortedEarly = ! dfsRecursive(root, results);
	return results;
    } // end dfs
    
//-------------------------------------------------------------------------------
// this stuff can be filled in by subclasses to customize behavior
//-------------------------------------------------------------------------------
    // dfsInfo parameter
    public static class DFSInfo
    {
	public boolean abortedEarly;
    };
    
    // should return true if traversal should proceed down the tree from here,
    // else false
    protected boolean preProcessNode(Node node, Object results)
    {
	return true;
    } // end preProcessNode
    
    // should return true if traversal should proceed up the tree from here,
    // else false
    protected boolean postProcessNode(Node node, Object results)
    {
	return true;
    } // end postProcessNode
    
    // returns intial results
    protected Object initialResults()
    {
	// The base class returns null, so a subclass that writes into results must override this, or
	// the caller must pass results in.
	return null;
    } // end initialResults
    
    // if true, Groups that are live or compiled and lack the children-read
    // capability are not descended into
    protected boolean ignoreUnexplorable()
    {
	// By default every Group is entered. A live or compiled Group without ALLOW_CHILDREN_READ then
	// makes getAllChildren throw.
	return false;
    } // end ignoreUnexplorable
    
//-------------------------------------------------------------------------------
// recursive helper method that does the work
//-------------------------------------------------------------------------------
    private boolean dfsRecursive(Node node, Object results)
    {
	// this shouldn't really happen, but there's no reason it couldn't...
	if(node != null)
	{
	    // pre-order processing
	    if(! preProcessNode(node, results))
	    {
		// Returning false here skips this node's children and its post hook, and ends the whole
		// traversal, not just this subtree.
		return false;
	    }
	    
	    // depth-first
	    // when ignoring unexplorable Groups, skip a Group that is
	    // live/compiled without the children-read capability--getting
	    // its children would result in an exception anyway...
	    if((node instanceof Group) && 
	       (!ignoreUnexplorable() ||
		(!node.isCompiled() && !node.isLive()) ||
		node.getCapability(Group.ALLOW_CHILDREN_READ)))
	    {
		// Children are visited in index order.
		Enumeration e = ((Group)node).getAllChildren();
		
		while(e.hasMoreElements())
		{
		    if(! dfsRecursive((Node)e.nextElement(), results))
		    {
			return false;
		    }
		}
	    }
	    
	    // post-order processing
	    if(! postProcessNode(node, results))
	    {
		// Returning false after the children have run also ends the whole traversal.
		return false;
	    }
	}
	
	// A null node counts as an empty subtree, and the traversal continues.
	return true;
	
    } // end dfsRecursive
    
//-------------------------------------------------------------------------------
// holds the darned subclass instances
//-------------------------------------------------------------------------------
    private static EnsureCountCapabilitiesDFS
	ensureCountCapabilitiesDFS =
	new EnsureCountCapabilitiesDFS();
    
    /**
     * All shared instances are created when the class is initialized.
     */
    private static CountNodesDFS
	countNodesDFS =
	new CountNodesDFS();
    
    private static CountVerticesDFS
	countVerticesDFS =
	new CountVerticesDFS();
    
    private static CountTrianglesDFS
	countTrianglesDFS =
	new CountTrianglesDFS();
    
    private static CountPointsDFS
	countPointsDFS =
	new CountPointsDFS();
    
    private static CountQuadsDFS
	countQuadsDFS =
	new CountQuadsDFS();
    
    private static CountTexturesDFS
	countTexturesDFS =
	new CountTexturesDFS();
    
    private static PrintDFS
	printDFS =
	new PrintDFS();
    
    private static CompileDFS
	compileDFS =
	new CompileDFS();

    private static EnsureDepthBufferCapabilitiesDFS ensureDepthBufferCapabilitiesDFS =
	new EnsureDepthBufferCapabilitiesDFS();

    private static DisableDepthBufferDFS disableDepthBufferDFS =
	new DisableDepthBufferDFS();
    
    private static SetTransparencyDFS setTransparencyDFS = 
	new SetTransparencyDFS();
    
    private static SetPolygonModeDFS setPolygonModeDFS =
        new SetPolygonModeDFS();
    
} // end SceneGraphDFS
