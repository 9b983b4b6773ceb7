/*
 * Counts every node the inherited depth-first scene graph walk visits, adding one per
 * preProcessNode call.
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.Node;

class CountNodesDFS extends SceneGraphDFS
{
	protected boolean preProcessNode( Node node, Object results )
	{
	    ((int[]) results)[0]++;
		return true;
	}

    protected Object initialResults()
	{
	    return new int[1];
	}
}
