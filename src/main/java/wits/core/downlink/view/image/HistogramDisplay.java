package wits.core.downlink.view.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;

import javax.swing.JComponent;

/**
 * Shows the histogram of an image, one curve per channel, as it looks
 * through the lookup curves of the contrast adjuster: each pixel value is
 * passed through its channel's lookup table before it is counted in a bin.
 * The curve panels repaint it when their handles move.
 */
public class HistogramDisplay extends JComponent {
	private static final String cvsid = "$Id: HistogramDisplay.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

	/**Mode of a display shown in the contrast adjuster itself.*/
	public static final int IN_MAIN_WINDOW = 0;

	/**Number of bins of the histogram.*/
	protected static final int NUM_BINS = 256;

	/**Colours of the channel curves.*/
	protected static final Color[] CHANNEL_COLORS = {Color.red, Color.green, Color.blue};

	/**Pixel values of each channel, by channel then pixel.*/
	protected int[][] values;

	/**Pixel resolution: values run from 0 to resolution - 1.*/
	protected int resolution;

	/**Lookup curve panel of each channel, or null for the identity.*/
	protected LookupCurvePanel[] curvePanels = new LookupCurvePanel[3];

	/**
	 * Creates the display for the image.
	 *@param image the image whose histogram is shown
	 *@param resolution the pixel resolution of the image
	 *@param mode where the display is shown, IN_MAIN_WINDOW
	 */
	public HistogramDisplay(BufferedImage image, int resolution, int mode) {
		this.resolution = resolution;
		Raster raster = image.getRaster();
		int width = raster.getWidth();
		int height = raster.getHeight();
		values = new int[Math.min(3, raster.getNumBands())][];
		for (int b = 0; b < values.length; b++)
			values[b] = raster.getSamples(raster.getMinX(), raster.getMinY(), width, height, b, (int[])null);
		setBackground(Color.black);
		setOpaque(true);
	}

	/**Adds a listener for the display's actions.*/
	public void addActionListener(ActionListener l) {
		listenerList.add(ActionListener.class, l);
	}

	/**Sets the lookup curve panel of a channel; null leaves the channel out.*/
	public void setCurvePanel(LookupCurvePanel panel, int channel) {
		curvePanels[channel] = panel;
		repaint();
	}

	public int getNumBins() {
		return NUM_BINS;
	}

	/**@return the number of pixels of the image*/
	public int getNumPixels() {
		return values[0].length;
	}

	/**
	 * @return the number of pixels of the channel whose value, passed through
	 * the channel's lookup table, falls in the bin
	 */
	public int getNumPixelsInBin(int bin, int channel) {
		return getBins(channel)[bin];
	}

	/**Counts the pixels of a channel in each bin.*/
	protected int[] getBins(int channel) {
		int[] bins = new int[NUM_BINS];
		int[] samples = values[Math.min(channel, values.length - 1)];
		LookupCurvePanel panel = curvePanels[channel];
		short[] table = (panel == null ? null : panel.getShortLookupTable());
		for (int i = 0; i < samples.length; i++) {
			int v = Math.max(0, Math.min(resolution - 1, samples[i]));
			if (table != null && v < table.length)
				v = table[v] & 0xffff;
			bins[Math.min(NUM_BINS - 1, (int)((long)v * NUM_BINS / resolution))]++;
		}
		return bins;
	}

	/**Draws the curve of each channel that has a panel, scaled to the highest bin.*/
	protected void paintComponent(Graphics g) {
		Insets insets = getInsets();
		int w = getWidth() - insets.left - insets.right;
		int h = getHeight() - insets.top - insets.bottom;
		g.setColor(getBackground());
		g.fillRect(insets.left, insets.top, w, h);
		boolean oneChannel = (curvePanels[1] == null && curvePanels[2] == null);
		for (int c = 0; c < 3; c++) {
			if (curvePanels[c] == null)
				continue;
			int[] bins = getBins(c);
			int max = 1;
			for (int i = 0; i < NUM_BINS; i++)
				max = Math.max(max, bins[i]);
			g.setColor(oneChannel ? Color.white : CHANNEL_COLORS[c]);
			for (int i = 0; i < NUM_BINS; i++) {
				int x = insets.left + i * w / NUM_BINS;
				int y = insets.top + h - (int)((long)bins[i] * h / max);
				g.drawLine(x, insets.top + h, x, y);
			}
		}
	}
}
