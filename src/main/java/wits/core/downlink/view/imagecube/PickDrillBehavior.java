package wits.core.downlink.view.imagecube;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;

import com.sun.j3d.utils.picking.PickIntersection;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.picking.behaviors.PickMouseBehavior;

/**
 * Picks the image cube's plane under a mouse click and tells the view
 * the picked point, in vworld coordinates.
 */
public class PickDrillBehavior extends PickMouseBehavior {
	private static final String cvsid = "$Id: PickDrillBehavior.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	public PickDrillBehavior(ImageCubeView view, BranchGroup root, Canvas3D canvas, BoundingSphere bounds) {
		super(canvas, root, bounds);
		this.view = view;
		setSchedulingBounds(bounds);
		pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
	}

	/** The view told of picks, or null for none. */
	public void setView(ImageCubeView view) {
		this.view = view;
	}

	public void updateScene(int xpos, int ypos) {
		if (view == null)
			return;
		pickCanvas.setShapeLocation(xpos, ypos);
		PickResult result = pickCanvas.pickClosest();
		if (result == null)
			return;
		PickIntersection intersection = result.getClosestIntersection(pickCanvas.getStartPosition());
		if (intersection != null)
			view.pointPicked(intersection.getPointCoordinatesVW());
	}

	private ImageCubeView view;
}
