package wits.core.downlink.view.image;

import java.util.List;

import javax.swing.JFrame;
import javax.vecmath.Point3d;

import wits.core.common.content.Content;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.jai.AzElCoordinateProjector;
import wits.core.downlink.jai.AzimuthalCoordinateProjector;

/** 
 * AzimuthalMosaicView is a mosaic view whose projective geometry is azimuthal.  All
 * views can be redrawn in this mosaic providing they have the same source location and known
 * azimuth and elevation fields of view.
 * @see AzElCoordinateProjector
 */
public class AzimuthalMosaicView extends SphericalMosaicView {
	public AzimuthalMosaicView(JFrame frame, Content c, ViewState vs, WITSStatusBar sb) throws Exception {
		super(frame, c, vs, sb);
	}
	public AzimuthalMosaicView(JFrame frame, Content c, WITSStatusBar sb) throws Exception {
		super(frame, c, sb);
	}

	/** Returns the new Azimuthal projection geometry to match the range parameter settings of this view
	 * @return new projective geometry with the given parameters
	 *   */
	protected AzElCoordinateProjector createProjection(List imageList, List imageAngleList,
													   Point3d generatorCartesianPosition, double viewingDistance,
													   float defaultPixelSize, double azimuthStart) {
		// The projector is built from the given start azimuth and initialized before it is
		// returned.
		AzElCoordinateProjector ret = new AzimuthalCoordinateProjector(imageList, imageAngleList, generatorCartesianPosition,
																	   viewingDistance, defaultPixelSize, azimuthStart);
		ret.init();
		return ret;
	}
	/** Returns the starting azimuth angle for this view (due north) and stores it in the view settings
	 * @return the value of the proper starting angle for this view
	 *   */
	protected double calculateStartingAzimuth() {
		// initial offset is due north
		JSettingMap vs = (JSettingMap)viewState.getSettings();
		// This view is detached while storing startAngle, so the write does not come back to it as
		// a setting change. It is attached again right after.
		vs.removeSettingChangeListener(this);
		// north = 2*pi - north wrt first contained image
		double azimuthStart = 2.0d*Math.PI - getDefaultJImageContent().getAzimuthWrtNorth();
		vs.setDouble("startAngle", azimuthStart);
		vs.addSettingChangeListener(this, false, null, false);
		
		return azimuthStart;
	}
	
	/** Indicate whether to display an azimuth display panel
	 * @return false
	 *   */
	protected boolean showAzimuthDisplay() {
		// This view shows no azimuth strip.
		return false;
	}

	/** Indicate whether to display an elevation display panel
	 * @return false
	 *   */
	protected boolean showElevationDisplay() {
		// This view shows no elevation strip.
		return false;
	}
}
