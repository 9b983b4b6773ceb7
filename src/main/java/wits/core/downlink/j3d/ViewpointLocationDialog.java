package wits.core.downlink.j3d;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSDialog;
import wits.core.common.gui.WITSResourceBundle;

/**
 * Dialog that moves the viewpoint to one of the locations of a chosen
 * scene object.  It lists the scene objects of its J3D that the subclass
 * accepts, and offers the location names of one predefined location set.
 */
public abstract class ViewpointLocationDialog extends WITSDialog {

    private static final String cvsid = "$Id: ViewpointLocationDialog.java,v 1.1 2026/12/17 00:00:00 witsdev Exp $";

    /**
     * @param locationNames the location names offered
     * @param selectedLocationIndex the index of the name chosen at first
     */
    public ViewpointLocationDialog(JFrame owner, String title, J3D j3d,
                                   String[] locationNames, int selectedLocationIndex) {
        super(owner, title);
        this.j3d = j3d;
        locationBox = new JComboBox(locationNames);
        locationBox.setSelectedIndex(selectedLocationIndex);

        sceneObjectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        sceneObjectList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                enableSelectionButtons();
            }
        });
        objectListBox.add(new JScrollPane(sceneObjectList));

        Box buttons = Box.createHorizontalBox();
        buttons.add(locationBox);
        buttons.add(setButton);
        buttons.add(new JButton(closeAction));
        getContentPane().add(objectListBox, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        j3d.addSceneChangeListener(sceneChangeListener);
        // Subclass fields are set only after this constructor, so the objects already in the
        // scene are listed later.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Iterator it = ViewpointLocationDialog.this.j3d.getSceneObjects(); it.hasNext();)
                    sceneChangeListener.sceneObjectAdded((SceneObject) it.next());
            }
        });
        setButton.setEnabled(false);
        pack();
    }

    /** Tells whether <code>sceneObject</code> belongs in the list. */
    protected abstract boolean acceptsSceneObject(SceneObject sceneObject);

    /** Called after an accepted scene object has been added to the list. */
    protected void postSceneObjectAdded() {
    }

    protected void enableSelectionButtons() {
        enableSelectionButtons(!sceneObjectList.isSelectionEmpty());
    }

    /** Enables the buttons that need a selected scene object. */
    protected void enableSelectionButtons(boolean enabled) {
        setButton.setEnabled(enabled);
    }

    /**
     * Moves the viewpoint to the chosen location of the selected scene
     * object (the last one listed if none is selected).
     */
    public void doSetLocation() {
        SceneObject sceneObject = (SceneObject) sceneObjectList.getSelectedValue();
        if (sceneObject == null && listModel.size() > 0)
            sceneObject = (SceneObject) listModel.lastElement();
        if (sceneObject == null)
            return;
        Viewpoint.Location[] locations = sceneObject.getViewpointLocations();
        for (int i = 0; i < locations.length; i++)
            if (locations[i].getName().equals(locationBox.getSelectedItem())) {
                j3d.getViewpoint().setLocation(locations[i], false);
                return;
            }
    }

    public void destroy() {
        j3d.removeSceneChangeListener(sceneChangeListener);
        setView(null);
        dispose();
    }

    private final SceneChangeListener sceneChangeListener = new SceneChangeAdapter() {
        public void sceneObjectAdded(final SceneObject sceneObject) {
            if (!acceptsSceneObject(sceneObject))
                return;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (listModel.contains(sceneObject))
                        return;
                    listModel.addElement(sceneObject);
                    postSceneObjectAdded();
                }
            });
        }

        public void sceneObjectRemoved(final SceneObject sceneObject) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    listModel.removeElement(sceneObject);
                    enableSelectionButtons();
                }
            });
        }
    };

    private final J3D j3d;

    private final DefaultListModel listModel = new DefaultListModel();

    /** The accepted scene objects. */
    protected JList sceneObjectList = new JList(listModel);

    /** Holds the list; subclasses add their controls to it. */
    protected Box objectListBox = Box.createVerticalBox();

    private final JComboBox locationBox;

    private final Action setAction = new WITSAbstractAction() {
        {
            WITSResourceBundle.configureAction(this, "j3d.viewpointlocationdialog.set",
                                               "Set", null, WITSResourceBundle.NO_MNEMONIC, null);
        }
        public void actionPerformed(ActionEvent e) {
            doSetLocation();
        }
    };

    private final JButton setButton = new JButton(setAction);

    private final Action closeAction = new WITSAbstractAction() {
        {
            WITSResourceBundle.configureAction(this, "j3d.viewpointlocationdialog.close",
                                               "Close", null, WITSResourceBundle.NO_MNEMONIC, null);
        }
        public void actionPerformed(ActionEvent e) {
            setVisible(false);
        }
    };
}
