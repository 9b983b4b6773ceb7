package wits.core.common.view;

import java.awt.event.ItemEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.Images;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSResourceBundle;

/**
*Dialog showing a DetailsPanel, toggled by its details action.
**/
public class DetailsDialog extends JDialog {


    /**
    *Creates a new DetailsDialog for specified JFrame
    **/
    public DetailsDialog(JFrame frame) {
        // The final false makes the dialog non-modal, so the owning frame stays usable while
        // details are shown.
        super(frame, WITSResourceBundle.getLabel("detailsdialog.title",
        "Details"), false);
        this.frame = frame;

        // Closing from the title bar bypasses the toggle action, so the action is deselected here
        // to keep its state in step with the dialog.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                if (detailsAction != null)
                    detailsAction.setSelected(false);
           }
        });

        detailsPanel = new DetailsPanel(frame);
        getContentPane().add(detailsPanel);
        setSize(380, 500);
        // This runs after setSize, so the dialog is centred over the frame using its final 380x500
        // size.
        setLocationRelativeTo(frame);
    }


    /**
    *Sets this DetailsDialog to active specified state
    *@param active True to make the DetailsDialog active
    **/
    public void setActive(boolean active) {
        // This flag records the requested state only, and isActive returns it instead of the
        // window's own activation state.
        this.active = active;
        if (active)
            setVisible(true);
        else
            setVisible(false);
    }


    /**
    *Gets this DetailsDialogs DetailsPanel
    **/
    public DetailsPanel getDetailsPanel() {
        return detailsPanel;
    }


    /**
    *Gets this DetailsDialogs DetailsAction
    **/
    public ToggleAction getDetailsAction() {
        return detailsAction;
    }


    /**
    *Returns true if this DetailsDialog is active
    **/
    public boolean isActive() {
        // This overrides Window.isActive, so callers get the flag set by setActive rather than
        // whether the window holds focus.
        return active;
    }



    private static WITSResourceBundle bundle =
        WITSResourceBundle.getInstance();

    protected JFrame frame;
    protected DetailsPanel detailsPanel;
    protected boolean active;

    protected ToggleAction detailsAction = new AbstractToggleAction() {
        { // initializer
            WITSResourceBundle.configureAction(this, "detailsdialog.title",
                "Details", "Details", WITSResourceBundle.NO_MNEMONIC, null);
             putValue(SMALL_ICON, new ImageIcon(Images.DETAILS));
        }
        // A SELECTED change shows the dialog and a DESELECTED change hides it.
        public void itemStateChanged(ItemEvent event) {
            if (event.getStateChange() == ItemEvent.DESELECTED)
                setActive(false);
            else
                setActive(true);
        }
    };
}
