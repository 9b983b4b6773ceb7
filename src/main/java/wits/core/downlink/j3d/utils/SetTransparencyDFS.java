package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransparencyAttributes;

import wits.core.common.debug.Trace;

//===============================================================================
/** sets transparency (eg, TransparencyAttributes.BLENDED) for each Shape3D--if
 *  a Shape3D does not have an Appearance, or TransparencyAttributes, those
 *  components will be created and attached
 */
//===============================================================================
class SetTransparencyDFS extends SceneGraphDFS
{
//-------------------------------------------------------------------------------
//-------------------------------------------------------------------------------
    protected boolean preProcessNode(Node node, Object results)
    {
	Shape3D shape = null;
	Appearance appearance = null;
	TransparencyAttributes transparencyAttributes = null;
	SetTransparencyDFSParams params = (SetTransparencyDFSParams)results;
	// Params come through the results slot. Calling dfs(root) without them gives null, because
	// initialResults returns null.
	Trace.assertTrue(params != null);
	// Mode and transparency are read on every node, including nodes that are not Shape3D.
	int mode = params.getMode();
	float transparency = params.getTransparency();
	
	// only do Shape3Ds
	if(node instanceof Shape3D)
	{
	    shape = (Shape3D)node;
	    
	    // make an appearance if need be
	    if((appearance = shape.getAppearance()) == null)
	    {
		appearance = new Appearance();
	    }
	    
	    // make a TransparencyAttributes if need be
	    if((transparencyAttributes = appearance.getTransparencyAttributes())
	       == null)
	    {
		transparencyAttributes = new TransparencyAttributes();
	    }
	    
	    // set the transparencyAttributes mode
	    if(transparencyAttributes.getTransparencyMode() != mode)
	    {
		// The mode is written only when it differs, whereas the transparency value below is always
		// written.
		transparencyAttributes.setTransparencyMode(mode);
	    }
	    
	    // set the transparency
	    transparencyAttributes.setTransparency(transparency);
	    
	    // if we haven't already, add the components to the tree
	    if(appearance.getTransparencyAttributes() == null)
	    {
		// This is null only for freshly made attributes, which are attached to the Appearance
		// first and then to the shape.
		appearance.setTransparencyAttributes(transparencyAttributes);
	    }
	    if(shape.getAppearance() == null)
	    {
		shape.setAppearance(appearance);
	    }
	}
	
	return true;
    } // end preProcessNode
    
} // end SetTransparencyDFS
