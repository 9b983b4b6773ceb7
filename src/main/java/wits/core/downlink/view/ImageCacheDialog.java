package wits.core.downlink.view;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.jai.JAI;
import javax.media.jai.TileCache;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wits.core.common.debug.Trace;

/**
 * This is the dialog opened by the "Imaging Performance" action.  The only component in the
 * dialog is a slider which allows us to alter the size of the JAI tile cache.
 */

public class ImageCacheDialog extends JDialog implements ActionListener, ChangeListener {
    // \brief The static class singleton of the dialog.
    protected final static ImageCacheDialog dialog = new ImageCacheDialog();

    // \brief The dismiss button on the dialog.
    private JButton dismissButton;

    // \brief The slider that sets the image cache.
    private JSlider cacheSizeSlider;

    /**
     * \brief The constructor is made protected so other view components can construct it.
     */
    protected ImageCacheDialog() {
        // The owner is a new, never-shown frame, so the dialog does not depend on any view window.
        // Building it needs a display, and it is built when the class loads.
        super(new JFrame(), new String("Image Cache"));
        createImageCacheDialogUI();
        addWindowListener(new WindowCloseListener(this));
    }

    /**
     * \brief A static call to get a reference to this.
     */
    public static ImageCacheDialog getInstance() {
        return dialog;
    }

    /**
     * \brief Handler for when the dismiss button is pressed.
     */
    public void actionPerformed(ActionEvent ae) {
        // Only the dismiss button is handled. It hides the dialog instead of disposing it, so the
        // singleton can be shown again.
        if (ae.getSource().equals(dismissButton))
            setVisible(false);
    }

    /**
     * \brief Handler for a change in the slider (size of the cache).
     */
    public void stateChanged(ChangeEvent ce) {
        if (ce.getSource() == cacheSizeSlider) {
            int sliderValue = cacheSizeSlider.getValue();

            // Runs on every value change, including while the slider is being dragged, so the
            // cache is resized at each step.
            JAI.getDefaultInstance().getTileCache().setMemoryCapacity(sliderValue);
        }
    }

    /**
     * \brief an initialization method called by the constructor.
     */
    private void createImageCacheDialogUI() {
        center();
        Container pane = getContentPane();
                                        // Need a fudge factor rather than using full RAM
        JPanel iPanel = new JPanel(new BorderLayout());
        // maxMemory returns Long.MAX_VALUE when the heap has no limit. The cap below keeps that
        // within int range.
        long maximumRAM = Runtime.getRuntime().maxMemory();
        Trace.debug("Max memory: " + maximumRAM);
        // The slider works with ints, so the size is capped at Integer.MAX_VALUE
        int initialCache = (int)Math.min(maximumRAM / 2, Integer.MAX_VALUE);
        
        // The slider's maximum is also its starting value, so the cache can be made smaller but
        // never larger than half the heap. With a 1 GiB heap both are 536,870,912 bytes.
        cacheSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, initialCache, initialCache);
        cacheSizeSlider.setPaintLabels(true);
        cacheSizeSlider.setPaintTicks(true);
        cacheSizeSlider.setSnapToTicks(true);
        // One major tick is 128 MiB, which is 134,217,728 bytes. Snapping makes the slider move in
        // those steps, so a 512 MiB maximum has 4 steps.
        cacheSizeSlider.setMajorTickSpacing(1024 * 1024 * 128);
        cacheSizeSlider.addChangeListener(this);
        cacheSizeSlider.setValue(initialCache);
        iPanel.add(cacheSizeSlider, BorderLayout.CENTER);

        JTextArea ta = new JTextArea("This slider adjusts the amount of RAM, in bytes, devoted"+
        " to image memory caching.  Increasing the value will make visualization more responsive,"+
        " but may make other aspects of the application less responsive.");
        
        ta.setEditable(false);
        ta.setRows(3);
        ta.setColumns(60);
        ta.setLineWrap(true);
        ta.setWrapStyleWord(true);
        iPanel.add(ta, BorderLayout.NORTH);

        pane.add(iPanel, BorderLayout.CENTER);

        JPanel buttonsPanel = new JPanel(new GridLayout(1,1));

        dismissButton = new JButton("Dismiss");
        buttonsPanel.add(dismissButton);
        dismissButton.addActionListener(this);
        pane.add(buttonsPanel, BorderLayout.SOUTH);

        pack();

        TileCache tc = JAI.getDefaultInstance().getTileCache();
        // The capacity is set here directly so the cache matches the slider without relying on a
        // change event. Loading this class therefore resets the shared JAI tile cache.
        tc.setMemoryCapacity(initialCache);
        Trace.debug("Tile cache size: " + tc.getMemoryCapacity());
    }
    
    /**
     * \brief Centers the dialog on the screen.
     */
    private void center() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();
        
        setLocation((screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2);
    }
}
