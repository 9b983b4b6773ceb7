/*
 * Counts the triangles a scene graph draws filled. For each Shape3D with readable geometry and a
 * polygon mode that is POLYGON_FILL or can't be read, it adds triangles from plain and indexed
 * triangle arrays and from plain and indexed strips and fans. The three type tests match disjoint
 * Java 3D classes, so each geometry adds through at most one branch. The running count lives in
 * the int[1] from initialResults, and preProcessNode always returns true so the walk visits every
 * node.
 */
package wits.core.downlink.j3d.utils;

import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.GeometryStripArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedGeometryStripArray;
import javax.media.j3d.IndexedTriangleArray;
import javax.media.j3d.IndexedTriangleFanArray;
import javax.media.j3d.IndexedTriangleStripArray;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleArray;
import javax.media.j3d.TriangleFanArray;
import javax.media.j3d.TriangleStripArray;

class CountTrianglesDFS extends SceneGraphDFS
{
	protected boolean ignoreUnexplorable()
	{
		// we're searching for TRIANGLE_ARRAY, QUAD_ARRAY, etc. nodes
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
						// Point or line modes leave this shape out entirely; returning true still
						// continues the traversal to the other nodes.
						return true;
					}
				}
			}
			
    	    for( Enumeration e = ((Shape3D)node).getAllGeometries(); e.hasMoreElements(); )
			{
				Geometry geometry = (Geometry) e.nextElement();
        
				if( ( ( geometry instanceof TriangleArray )
					  || ( geometry instanceof IndexedTriangleArray ) )
					&& ! ( ( geometry.isLive() || geometry.isCompiled() )
						   && ! ( ( GeometryArray ) geometry ).getCapability( GeometryArray.ALLOW_COUNT_READ ) ) )
				{
					// Three vertices or indices make one triangle, and the division truncates: 9
					// valid indices give 3, and 10 also give 3.
					if( geometry instanceof IndexedGeometryArray )
					{
					    ((int[]) results)[0] += ( ( IndexedGeometryArray ) geometry ).getValidIndexCount() / 3;
					}
					else
					{
					    ((int[]) results)[0] += ( ( GeometryArray ) geometry ).getValidVertexCount() / 3;
					}
				}

				// Each strip or fan of n vertices makes n - 2 triangles: strips of 5 and 3
				// vertices add 3 + 1 = 4.
				if( ( geometry instanceof TriangleStripArray )
					|| ( geometry instanceof TriangleFanArray ) )
				{
					GeometryStripArray geometryStrip = ( GeometryStripArray ) geometry;
						    
					// The array is sized to the strip count so getStripVertexCounts can fill one
					// entry per strip.
					int[] verticesPerStrip = new int[ geometryStrip.getNumStrips() ];
					geometryStrip.getStripVertexCounts( verticesPerStrip );
        
					for( int i = 0; i < verticesPerStrip.length; i++ )
					{
        			    ((int[]) results)[0] += verticesPerStrip[i] - 2;
					}
				}

				if( ( geometry instanceof IndexedTriangleStripArray )
					|| ( geometry instanceof IndexedTriangleFanArray ) )
				{
					IndexedGeometryStripArray geometryStrip = ( IndexedGeometryStripArray ) geometry;
						    
					// Indexed strips and fans read per-strip index counts instead and apply the
					// same n - 2 rule: index counts 6 and 4 add 4 + 2 = 6.
					int[] indicesPerStrip = new int[ geometryStrip.getNumStrips() ];
					geometryStrip.getStripIndexCounts( indicesPerStrip );
        
					for( int i = 0; i < indicesPerStrip.length; i++ )
					{
					    ((int[]) results)[0] += indicesPerStrip[i] - 2;
					}
				}
			}
		}
			
		// keep searching for TRIANGLE_ARRAY/TRIANGLE_STRIP_ARRAY/TRIANGLE_FAN_ARRAY nodes
		return true;
	}

	protected Object initialResults()
	{
	    return new int[1];
	}
}
