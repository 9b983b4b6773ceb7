package wits.core.common.gui;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;

import wits.core.common.view.View;

/**
 * A dialog that may belong to a view. While it belongs to a view, the view
 * activates it when the view is selected and deactivates it when the view is
 * deselected, and detaches it when the view is destroyed.
 */
public class WITSDialog extends JDialog {

    /**
     * CVS ID string.
     * @hidden
     */
    private static final String cvsid = "$Id: WITSDialog.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /** The view this dialog belongs to, or <code>null</code>. */
    protected View view = null;

    /** Creates a dialog with no owner. */
    public WITSDialog() {
        super();
    }

    /**
     * Creates a dialog.
     * @param owner the owner frame
     * @param title the title
     * @param modal true for a modal dialog
     */
    public WITSDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Creates a dialog.
     * @param owner the owner dialog
     * @param title the title
     * @param modal true for a modal dialog
     */
    public WITSDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Creates a modeless dialog.
     * @param owner the owner frame
     * @param title the title
     */
    public WITSDialog(Frame owner, String title) {
        super(owner, title);
    }

    /**
     * Makes this dialog belong to the given view, leaving the view it
     * belonged to before.
     * @param view the view, or <code>null</code> for none
     */
    public void setView(View view) {
        if (this.view == view)
            return;
        if (this.view != null)
            this.view.removeDialog(this);
        this.view = view;
        if (view != null)
            view.addDialog(this);
    }

    /**
     * Returns the view this dialog belongs to.
     * @return the view, or <code>null</code>
     */
    public View getView() {
        return view;
    }

    /** Enables this dialog; called when its view is selected. */
    public void activate() {
        setEnabled(true);
    }

    /** Disables this dialog; called when its view is deselected. */
    public void deactivate() {
        setEnabled(false);
    }
}
