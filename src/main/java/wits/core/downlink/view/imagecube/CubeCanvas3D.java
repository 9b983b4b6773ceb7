package wits.core.downlink.view.imagecube;

import java.awt.Color;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.J3DGraphics2D;

/**
 * The canvas of the image cube view: it writes the range of the cube's
 * data values over the rendered cube.
 */
public class CubeCanvas3D extends Canvas3D {
	private static final String cvsid = "$Id: CubeCanvas3D.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

	public CubeCanvas3D(GraphicsConfiguration config) {
		super(config);
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
	}

	public void postRender() {
		J3DGraphics2D g = getGraphics2D();
		g.setColor(Color.white);
		g.drawString("Min: " + minValue + "  Max: " + maxValue, 5, getHeight() - 5);
		g.flush(false);
	}

	private float minValue;
	private float maxValue;
}
