/*
 * Walks a scene graph and passes objects to Capabilities.ensureCapabilities with the read
 * capabilities that the Count traversals test before each read. These cover children of groups,
 * appearance and geometry of shapes, polygon attributes, textures and unit states of appearances,
 * the polygon mode, the enable flag, unit state and geometry count. The walk reads those
 * components itself without guards, so it fits a graph whose reads are still allowed, such as one
 * that is neither live nor compiled. preProcessNode returns true for every node so the whole graph
 * is covered.
 */
package wits.core.downlink.j3d.utils;

import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureUnitState;

class EnsureCountCapabilitiesDFS extends SceneGraphDFS
{
	protected boolean preProcessNode( Node node, Object results )
	{
		if( node instanceof Group )
		{
			Capabilities.ensureCapabilities( node, GROUP_CAPABILITIES );
		}
		else if( node instanceof Shape3D )
		{
			Capabilities.ensureCapabilities( node, SHAPE3D_CAPABILITIES );
			Appearance appearance = ( ( Shape3D ) node ).getAppearance();
			if( appearance != null )
			{
				Capabilities.ensureCapabilities( appearance, APPEARANCE_CAPABILITIES );
				if( appearance.getPolygonAttributes() != null )
				{
					PolygonAttributes polygonAttributes = appearance.getPolygonAttributes();
					Capabilities.ensureCapabilities( polygonAttributes, POLYGON_ATTRIBUTES_CAPABILITIES );
				}

				// Mirrors CountTexturesDFS: texture unit states are visited only when the
				// appearance has no direct texture, so units beside a direct texture are not
				// passed to ensureCapabilities.
				if( appearance.getTexture() != null )
				{
					Texture texture = appearance.getTexture();
					Capabilities.ensureCapabilities( texture, TEXTURE_CAPABILITIES );
				}

				else if( appearance.getTextureUnitState() != null )
				{
					TextureUnitState[] textureUnitState = appearance.getTextureUnitState();
					for( int i = 0; i < textureUnitState.length; i++ )
					{
						Capabilities.ensureCapabilities( textureUnitState[i],
														 TEXTURE_UNIT_STATE_CAPABILITIES );
						if( textureUnitState[i].getTexture() != null )
						{
							Texture texture = textureUnitState[i].getTexture();
							Capabilities.ensureCapabilities( texture, TEXTURE_CAPABILITIES );
						}
					}
				}
			}

			Shape3D shape3D = ( Shape3D ) node;
			// Only GeometryArray geometries get the count capability; other Geometry subclasses
			// are left out.
			for( Enumeration e = shape3D.getAllGeometries(); e.hasMoreElements(); )
			{
				Geometry geometry = ( Geometry ) e.nextElement();
					
				if( geometry instanceof GeometryArray )
				{
					Capabilities.ensureCapabilities( geometry, GEOMETRY_ARRAY_CAPABILITIES );
				}
			}
		}

		// keep searching for shape3ds
		return true;
	}

    protected Object initialResults()
	{
	    return new int[1];
	}

	protected boolean ignoreUnexplorable()
	{
		return true;
	}
	
		/**
		 * Each array lists the capability bits applied to one kind of object, so a new read in a
		 * counter needs its capability added here too.
		 */
		public static int GROUP_CAPABILITIES[] =
	{
		Group.ALLOW_CHILDREN_READ
	};
	
	public static int SHAPE3D_CAPABILITIES[] =
	{
		Shape3D.ALLOW_APPEARANCE_READ,
		Shape3D.ALLOW_GEOMETRY_READ
	};
	
	public static int APPEARANCE_CAPABILITIES[] =
	{
		Appearance.ALLOW_POLYGON_ATTRIBUTES_READ,
		Appearance.ALLOW_TEXTURE_READ,
		Appearance.ALLOW_TEXTURE_UNIT_STATE_READ
	};

	public static int POLYGON_ATTRIBUTES_CAPABILITIES[] =
	{
		PolygonAttributes.ALLOW_MODE_READ
	};

	public static int GEOMETRY_ARRAY_CAPABILITIES[] =
	{
		GeometryArray.ALLOW_COUNT_READ
	};

	public static int TEXTURE_CAPABILITIES[] =
	{
		Texture.ALLOW_ENABLE_READ
	};

	public static int TEXTURE_UNIT_STATE_CAPABILITIES[] =
	{
		TextureUnitState.ALLOW_STATE_READ
	};
}
