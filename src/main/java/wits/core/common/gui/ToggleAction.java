package wits.core.common.gui;

import java.awt.event.ItemListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * An action with two states, selected and unselected, that is reflected by
 * the state of every toggle control (check box, toggle button, radio button
 * or menu item) that has been added to it.
 *
 * @see AbstractToggleAction
 */
public interface ToggleAction extends Action, ItemListener {

    /**
     * CVS ID string.
     * @hidden
     */
    String cvsid = "$Id: ToggleAction.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /**
     * Adds a toggle control to this action and sets its state to the
     * action's.
     * @param button the control
     */
    void addToggle(AbstractButton button);

    /**
     * Removes a toggle control from this action.
     * @param button the control
     */
    void removeToggle(AbstractButton button);

    /**
     * Sets the state of this action and of all its controls.
     * @param selected the new state
     */
    void setSelected(boolean selected);

    /**
     * Returns the state of this action.
     * @return true if selected
     */
    boolean isSelected();
}
