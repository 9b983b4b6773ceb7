package wits.core.downlink.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * \brief Listens to the close button on the image caching dialog box.
 *
 */
class WindowCloseListener extends WindowAdapter {
    private final ImageCacheDialog dialog;
    
    WindowCloseListener(ImageCacheDialog d) {
        super();
        dialog = d;
    }
    
    public void windowClosing(WindowEvent e) {
        // Hides rather than disposes, so later getInstance calls return a working dialog.
        dialog.setVisible(false);
    }
}
