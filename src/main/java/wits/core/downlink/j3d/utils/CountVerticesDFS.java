/*
 * Sums the stored vertices of every readable GeometryArray on each Shape3D in the walk, into the
 * int[1] from initialResults.
 */
package wits.core.downlink.j3d.utils;

import java.util.Enumeration;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;

class CountVerticesDFS extends SceneGraphDFS
{
	protected boolean ignoreUnexplorable()
	{
		// we're searching for geometry_array nodes
		return true;
	}
	
	protected boolean preProcessNode( Node node, Object results )
	{
		if( node instanceof Shape3D
			&& ! ( (node.isLive() || node.isCompiled())
					&& ! node.getCapability( Shape3D.ALLOW_GEOMETRY_READ ) ) )
		{
    	    for( Enumeration e = ((Shape3D)node).getAllGeometries(); e.hasMoreElements(); )
			{
				Geometry geometry = (Geometry) e.nextElement();
        
				// Indexed arrays add their valid vertex count, not their index count, so an
				// indexed array with 4 vertices and 12 indices adds 4; arrays whose count can't be
				// read add nothing.
				if( geometry instanceof GeometryArray
					&& ! ( ( geometry.isLive() || geometry.isCompiled() )
						   && ! ( ( GeometryArray ) geometry ).getCapability( GeometryArray.ALLOW_COUNT_READ ) ) )
				{
				    ((int[]) results)[0] += ( ( GeometryArray ) geometry ).getValidVertexCount();
				}
			}
		}
			
		// keep searching for geometry_arrays
		return true;
	}

	protected Object initialResults()
	{
	    return new int[1];
	}
}
