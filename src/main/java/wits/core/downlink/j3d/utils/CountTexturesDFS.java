/*
 * Counts enabled textures on Shape3D appearances during the walk. A texture set directly on the
 * appearance counts once if it can be read and getEnable() is true. Only when that step yields no
 * texture does the code look through the texture unit states, counting each enabled texture among
 * them. The counter is the int[1] from initialResults, and every capability-blocked read is
 * skipped rather than attempted.
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.Appearance;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureUnitState;

class CountTexturesDFS extends SceneGraphDFS
{
	protected boolean ignoreUnexplorable()
	{
		// we're searching for Shape3D nodes
		return true;
	}
	
	protected boolean preProcessNode( Node node, Object results )
	{
		if( node instanceof Shape3D
			&& ! ( ( node.isLive() || node.isCompiled() )
				   && ! node.getCapability( Shape3D.ALLOW_APPEARANCE_READ ) ) )
		{
			Appearance appearance = ( ( Shape3D ) node ).getAppearance();
			if( appearance != null )
			{
				// Stays null when the texture can't be read or none is set, and that is what lets
				// the unit-state branch below run.
				Texture texture = null;
				
				if( ! ( ( appearance.isLive() || appearance.isCompiled() )
						&& ! appearance.getCapability( Appearance.ALLOW_TEXTURE_READ ) ) )
				{
					texture = appearance.getTexture();
					if( texture != null
						&& ! ( ( texture.isLive() || texture.isCompiled() )
							   && ! texture.getCapability( Texture.ALLOW_ENABLE_READ ) )
						&& texture.getEnable() )
					{
					    ((int[]) results)[0]++;
					}
				}
    
				if( texture == null
					&& ! ( ( appearance.isLive() || appearance.isCompiled() )
						   && ! appearance.getCapability( Appearance.ALLOW_TEXTURE_UNIT_STATE_READ ) ) )
				{
					TextureUnitState[] textureUnitStates = appearance.getTextureUnitState();
					if( textureUnitStates != null )
					{
						// Null slots and unreadable units are passed over: units holding texture A
						// (enabled), nothing, and texture B (disabled) add 1.
						for( int i = 0; i < textureUnitStates.length; i++ )
						{
							if( textureUnitStates[i] != null
								&& ! ( ( textureUnitStates[i].isLive() || textureUnitStates[i].isCompiled() )
									   && ! textureUnitStates[i].getCapability( TextureUnitState.ALLOW_STATE_READ ) ) )
							{
								texture = textureUnitStates[i].getTexture();
								if( texture != null
									&& ! ( ( texture.isLive() || texture.isCompiled() )
										   && ! texture.getCapability( Texture.ALLOW_ENABLE_READ ) )
									&& texture.getEnable() )
								{
								    ((int[]) results)[0]++;
								}
							}
						}
					}
				}
			}
		}
	        
		// keep searching
		return true;
	}

	protected Object initialResults()
	{
	    return new int[1];
	}
}
