/*
 * Totals the points a scene graph draws as points. For each Shape3D whose geometry may be read, it
 * adds the vertex or index counts of point arrays, and of any other geometry array when the
 * shape's polygon mode is POLYGON_POINT. Every read goes through the Java 3D capability guard,
 * because reading a live or compiled object without the capability throws; a blocked read just
 * skips that part. The sum builds up in the one-element array from initialResults, and
 * preProcessNode always returns true so the walk goes on.
 */
package wits.core.downlink.j3d.utils;

import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedPointArray;
import javax.media.j3d.Node;
import javax.media.j3d.PointArray;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;

class CountPointsDFS extends SceneGraphDFS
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
			// Stays false whenever the appearance, its polygon attributes or their mode can't be
			// read, so such shapes count only real point arrays.
			boolean shapeIsRenderedAsOnlyPoints = false;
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
							&& polygonAttributes.getPolygonMode() == PolygonAttributes.POLYGON_POINT )
						{
							shapeIsRenderedAsOnlyPoints = true;
						}
					}
				}
			}
			
    	    for( Enumeration e = ((Shape3D)node).getAllGeometries(); e.hasMoreElements(); )
			{
				Geometry geometry = (Geometry) e.nextElement();
        
				if( geometry != null
					&& ( geometry instanceof GeometryArray )
					&& ( ! ( geometry.isLive() || geometry.isCompiled() )
						 || ( ( GeometryArray ) geometry ).getCapability( GeometryArray.ALLOW_COUNT_READ ) ) )
											 
				{
					if( ( geometry instanceof PointArray
						  || geometry instanceof IndexedPointArray
						  || shapeIsRenderedAsOnlyPoints ) )
					{
						// Indexed arrays count drawn indices, not stored vertices: an
						// IndexedPointArray with 4 vertices and 10 valid indices adds 10.
						if( geometry instanceof IndexedGeometryArray )
						{
						    ((int[]) results)[0] +=
								( ( IndexedGeometryArray ) geometry ).getValidIndexCount();
						}
						else
						{
						    ((int[]) results)[0] +=
								( ( GeometryArray ) geometry ).getValidVertexCount();
						}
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
