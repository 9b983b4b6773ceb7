/*
 * Walks a scene graph and passes groups, shapes, their appearances and any existing
 * RenderingAttributes to Capabilities.ensureCapabilities with the lists below. The appearance list
 * grants both read and write of rendering attributes, which is the access DisableDepthBufferDFS
 * uses when it reads and attaches them.
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;

class EnsureDepthBufferCapabilitiesDFS extends SceneGraphDFS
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
				// A shape without RenderingAttributes gets nothing here; only its appearance is
				// marked, so attributes can still be attached to it.
				if( appearance.getRenderingAttributes() != null )
				{
					RenderingAttributes renderingAttributes = appearance.getRenderingAttributes();
					Capabilities.ensureCapabilities( renderingAttributes, RENDERING_ATTRIBUTES_CAPABILITIES );
				}
			}
		}
			
		// keep searching for shape3ds
		return true;
	}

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
		Appearance.ALLOW_RENDERING_ATTRIBUTES_READ,
		Appearance.ALLOW_RENDERING_ATTRIBUTES_WRITE
	};
	
	public static int RENDERING_ATTRIBUTES_CAPABILITIES[] =
	{
		4,
		11
	};
}
