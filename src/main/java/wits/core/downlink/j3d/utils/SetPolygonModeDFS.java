package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;

//===============================================================================
/** sets polygon mode (eg, PolygonAttributes.POLYGON_FILL) for each Shape3D--if
 *  a Shape3D does not have an Appearance, or PolygonAttributes, those
 *  components will be created and attached
 */
//===============================================================================
class SetPolygonModeDFS extends SceneGraphDFS
{
//-------------------------------------------------------------------------------
//-------------------------------------------------------------------------------
    protected boolean preProcessNode(Node node, Object mode)
    {
	Shape3D shape = null;
	Appearance appearance = null;
	PolygonAttributes polygonAttributes = null;
	
	// only do Shape3Ds
	if(node instanceof Shape3D)
	{
	    // On a live or compiled shape, reading and replacing the appearance needs the shape's own
	    // appearance capabilities. This visitor does not check for them.
	    shape = (Shape3D)node;
	    
	    // make the appearance
	    if((appearance = shape.getAppearance()) == null)
	    {
		// A new Appearance stays detached until its attributes are filled in below.
		appearance = new Appearance();
	    }
	    
	    // make the polygon attributes
	    if((polygonAttributes = appearance.getPolygonAttributes()) == null)
	    {
		polygonAttributes = new PolygonAttributes();
	    }
	    
	    // set the polygon mode
	    polygonAttributes.setPolygonMode(((Integer)mode).intValue());
	    
	    // if we haven't already, add the components to the tree
	    if(appearance.getPolygonAttributes() == null)
	    {
		// This call happens only for freshly made attributes. Existing ones were already changed
		// in place above.
		appearance.setPolygonAttributes(polygonAttributes);
	    }
	    if(shape.getAppearance() == null)
	    {
		shape.setAppearance(appearance);
	    }
	}
	
	// Every node is visited, and non-Shape3D nodes are left untouched.
	return true;
    } // end preProcessNode
    
} // end SetPolygonModeDFS
