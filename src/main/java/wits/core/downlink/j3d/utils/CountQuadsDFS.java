/*
 * Counts quads in a scene graph. For each Shape3D with readable geometry, every QuadArray or
 * IndexedQuadArray whose count may be read adds its valid vertex or index count divided by four.
 * Shapes whose readable polygon mode is anything but POLYGON_FILL are skipped, since they are not
 * drawn as filled faces. Reads follow the same capability guard as the other counters, and the
 * total builds up in the int[1] from initialResults.
 */
package wits.core.downlink.j3d.utils;

import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedQuadArray;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

class CountQuadsDFS extends SceneGraphDFS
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
			if( ! ( ( node.isLive() || node.isCompiled() )
					&& ! node.getCapability( Shape3D.ALLOW_APPEARANCE_READ ) ) )
			{
				Appearance appearance = ( ( Shape3D ) node ).getAppearance();
				if( appearance != null
					&& ! ( ( appearance.isLive() || appearance.isCompiled() )
							&& ! appearance.getCapability( Appearance.ALLOW_POLYGON_ATTRIBUTES_READ ) ) )
				{
					PolygonAttributes polygonAttributes = appearance.getPolygonAttributes();
					if( polygonAttributes != null
						&& ! ( ( polygonAttributes.isLive() || polygonAttributes.isCompiled() )
							   && ! polygonAttributes.getCapability( PolygonAttributes.ALLOW_MODE_READ ) )
						&& polygonAttributes.getPolygonMode() != PolygonAttributes.POLYGON_FILL )
					{
						// Returning true here skips this shape's geometries but still lets the
						// walk continue; a mode that can't be read is treated as filled.
						return true;
					}
				}
			}
			
    	    for( Enumeration e = ((Shape3D)node).getAllGeometries(); e.hasMoreElements(); )
			{
				Geometry geometry = (Geometry) e.nextElement();
        
				if( ( ( geometry instanceof QuadArray )
					  || ( geometry instanceof IndexedQuadArray ) )
					&& ! ( ( geometry.isLive() || geometry.isCompiled() )
						   && ! ( ( GeometryArray ) geometry ).getCapability( GeometryArray.ALLOW_COUNT_READ ) ) )
				{
					// Integer division: 10 valid indices give 2 quads, and the spare 2 are
					// dropped.
					if( geometry instanceof IndexedGeometryArray )
					{
					    ((int[]) results)[0] += ( ( IndexedGeometryArray ) geometry ).getValidIndexCount() / 4;
					}
					else
					{
					    ((int[]) results)[0] += ( ( GeometryArray ) geometry ).getValidVertexCount() / 4;
					}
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
