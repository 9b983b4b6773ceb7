/*
 * Opens the Image Cache dialog through the Imaging Performance action and checks the slider both
 * ways. Its maximum must be half the maximum heap, the JAI tile cache must start at that maximum,
 * and moving the slider must set the tile cache capacity. The dialog is a shared instance from
 * getInstance, so the test hides it when it is done.
 */
package wits.core.downlink.view;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.media.jai.JAI;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * View > Imaging Performance, on the heap the program starts with (pom.xml's -Xmx1g), opens the
 * Image Cache dialog, whose slider sets the JAI tile cache.
 */
public class ImageCacheDialogTest {

	/**
	 * A depth-first search of nested containers that returns the first JSlider it finds, or null
	 * if there is none.
	 */
	private static JSlider slider(Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JSlider)
				return (JSlider)components[i];
			JSlider slider = components[i] instanceof Container ? slider((Container)components[i]) : null;
			if (slider != null)
				return slider;
		}
		return null;
	}

	@Test
	public void imagingPerformanceOpensDialogWhoseSliderSetsTileCache() throws Exception {
		// The action runs on the event thread, and invokeAndWait makes the dialog visible before
		// the test goes on.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				new ImagingPerformanceAction(null).actionPerformed(null);
			}
		});
		ImageCacheDialog dialog = ImageCacheDialog.getInstance();
		assertEquals(true, dialog.isVisible());
		final JSlider slider = slider(dialog.getContentPane());
		// The slider's maximum is half of Runtime.maxMemory, and opening the dialog already sets
		// the tile cache to that maximum.
		assertEquals(Runtime.getRuntime().maxMemory() / 2, slider.getMaximum());
		assertEquals(slider.getMaximum(), JAI.getDefaultInstance().getTileCache().getMemoryCapacity());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Moving the slider to 128 MiB on the event thread must change the tile cache
				// capacity right away.
				slider.setValue(128 * 1024 * 1024);
			}
		});
		assertEquals(128 * 1024 * 1024, JAI.getDefaultInstance().getTileCache().getMemoryCapacity());
		dialog.setVisible(false);
	}
}
