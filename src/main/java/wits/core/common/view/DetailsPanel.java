/*
 * Holds at most one View for a single content and fills the whole panel with it through a one-cell
 * grid. Loading always clears first, so the old view is destroyed before its replacement is built,
 * and every change ends with a hide, revalidate and reshow of the panel.
 */
package wits.core.common.view;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;

/**
*Panel that shows a view of a single content.
*/
public class DetailsPanel extends JPanel {
    private static final String cvsid = "$Id: DetailsPanel.java,v 1.1 2003/06/05 00:47:45 jdoe Exp $";

    // The view for the content besing displayed.
    protected View detailsView;
    // The Frame the View is in.
    protected JFrame frame;


    /**
    *Creates a details panel.
    **/
    public DetailsPanel(JFrame frame) {

        this.frame = frame;
        setLayout(new GridLayout(1, 1));
    }

    public void loadContent(Content content) {
        clear();
        try {
            // If view creation throws, the error is only traced; detailsView is still null from
            // clear(), so nothing is added and the panel stays empty.
            detailsView = View.createView(frame, content, true, null);
        } catch (ViewInstantiationException e) {
            Trace.error(e);
        }
        if (detailsView != null)
            add(detailsView);
        refreshPanel();
    }

    public void clear() {
        removeAll();
        if (detailsView != null) {
            detailsView.destroy();
            detailsView = null;
        }
        refreshPanel();
    }

    protected void refreshPanel() {
        setVisible(false);
        invalidate();
        validate();
        setVisible(true);
    }


    public Component getFrame() {
        return frame;
    }
}
