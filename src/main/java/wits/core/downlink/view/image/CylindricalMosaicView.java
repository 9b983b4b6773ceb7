package wits.core.downlink.view.image;

import java.util.List;

import javax.swing.JFrame;
import javax.vecmath.Point3d;

import wits.core.common.content.Content;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.gen.ViewState;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.jai.AzElCoordinateProjector;
import wits.core.downlink.jai.EquicylindricalCoordinateProjector;

/** 
 * CylindricalMosaicView is a mosaic view whose projective geometry is equicylindrical.  All
 * views can be redrawn in this mosaic providing they have the same source location and known
 * azimuth and elevation fields of view.
 * @see AzElCoordinateProjector
 */
public class CylindricalMosaicView extends SphericalMosaicView {
	public CylindricalMosaicView(JFrame frame, Content c, ViewState vs, WITSStatusBar sb) throws Exception {
		super(frame, c, vs, sb);
	}
	public CylindricalMosaicView(JFrame frame, Content c, WITSStatusBar sb) throws Exception {
		super(frame, c, sb);
	}

	/** Returns the new equicylindrical projection geometry to match the range parameter settings of this view
	 * @return new projective geometry with the given parameters
	 *   */
	protected AzElCoordinateProjector createProjection(List imageList, List imageAngleList,
													   Point3d generatorCartesianPosition, double viewingDistance,
													   float defaultPixelSize, double azimuthStart) {
		double visorSupportCloseness = 0.0d;

		// Take the largest distance D at which an image's nominal width spans its pan angle: D =
		// width / (2*tan(delta/2)). Example: width 1024 and delta pi/2 give D = 512.
		for (int i=0; i<imageList.size(); i++) {
			JImageContent jic = (JImageContent)imageList.get(i);
			// D = s / (2*tan(delta/2)), s = width at distance D
			double delta = jic.getCenterDeltaPanAngleLeft();
			double viewingDistanceForThisContent = (double)jic.getNominalWidth() / (2.0d*Math.tan(delta/2));
			if (viewingDistanceForThisContent > visorSupportCloseness) {
				visorSupportCloseness = viewingDistanceForThisContent;
			}
		}
		// A floor of 1.0 applies when the list is empty or every distance is below 1.
		if (visorSupportCloseness < 1.0d) {
			visorSupportCloseness = 1.0d;
		}
		
		// The final false argument is passed through to the projector unchanged.
		AzElCoordinateProjector ret = new EquicylindricalCoordinateProjector(imageList, imageAngleList, generatorCartesianPosition,
																			 viewingDistance, defaultPixelSize, azimuthStart, visorSupportCloseness, false);
		ret.init();
		return ret;
	}
	/** Returns the starting azimuth angle for this view, +PI
	 * @return the value of the proper starting angle for this view
	 *   */
	protected double calculateStartingAzimuth() {
		// The start azimuth is fixed at pi and is not written to the view settings.
		return Math.PI;
	}
}
