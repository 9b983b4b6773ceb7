package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.Node;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;

class DisableDepthBufferDFS extends SceneGraphDFS
{
	/**
	 * Missing Appearance and RenderingAttributes objects are created. Existing ones are changed in
	 * place, and only newly created ones are attached below.
	 */
	protected boolean preProcessNode( Node node, Object results )
	{
		Shape3D shape3D			= null;
		Appearance appearance	= null;
		RenderingAttributes renderingAttributes = null;
		
		if( node instanceof Shape3D )
		{
			shape3D = ( Shape3D ) node;
			if( ( appearance = shape3D.getAppearance() ) == null )
			{
				appearance = new Appearance();
			}
			
			if( ( renderingAttributes = appearance.getRenderingAttributes() ) == null )
			{
				renderingAttributes = new RenderingAttributes();
			}
			
			// Both depth writes and depth tests are turned off for every Shape3D reached.
			renderingAttributes.setDepthBufferWriteEnable( false );
			renderingAttributes.setDepthBufferEnable( false );
			
			// The attributes are attached only if the appearance had none, since an existing
			// object was already modified directly.
			if( appearance.getRenderingAttributes() == null )
			{
				appearance.setRenderingAttributes( renderingAttributes );
			}
			
			if( shape3D.getAppearance() == null )
			{
				shape3D.setAppearance( appearance );
			}
		}
		
		// keep searching for shape3Ds
		return true;
	}
}
