package wits.core.common.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;

import wits.core.common.debug.Trace;

/**
 * An abstract base class for Actions intended to represent controls that can be toggled, such as JCheckBoxes, JRadioButtons and JToggleButtons. Factory methods are
 * provided to create each of those controls for a given ToggleAction.
 * <p>
 *
 * This Action may be thought of as having two states: selected and unselected. The Actions state is also reflected by the states of all its controls. In other words if the
 * Action is selected, all of its toggle components are selected. The action can be placed into the selected and unselected states using the setSelected method. The action
 * can be tested to see if it is in the selected state by calling the isSelected method.
 */

public abstract class AbstractToggleAction extends WITSAbstractAction implements ToggleAction, Cloneable, Serializable {
    // CVS id
    private static final String cvsid = "$Id: AbstractToggleAction.java,v 1.7 2003/09/01 07:04:02 jdoe Exp $";

    /**
     * Constructs an AbstractToggleAction with no name and null icon.
     */
    public AbstractToggleAction() {
        super();
    }

    /**
     * Returns an AbstractToggleAction with the given name and no icon.
     *
     * @param name
     *            the value to set for the NAME key in the property table
     */
    public AbstractToggleAction(String name) {
        super(name);
    }

    /**
     * Constructs an AbstractToggleAction with the given name and icon.
     *
     * @param name
     *            the value to set for the NAME key in the property table
     * @param icon
     *            the value to set for the SMALL_ICON key in the property table
     */
    public AbstractToggleAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Adds a control proxy to this Action and sets the initial state of the control to match the Action's. Actions in the selected state have their controls set to the selected
     * state, and Actions in the unselected state have their controls set to the unselected state. Additionally sets the SMALL_ICON of this Action to whatever the
     * AbstractToggleAction currently reports as the "selected" icon.
     *
     * @param button
     *            the button to be added
     */
    public void addToggle(AbstractButton button) {
        // Rejecting null here keeps a listener from being registered for a button that does not
        // exist.
        if (button == null) {
            throw new IllegalArgumentException("null toggle");
        }

        // The action keeps this proxy in its listener list, but the proxy holds the button only
        // weakly, so the action never keeps a discarded button alive. It is registered before the
        // button is synced, so no later state change is missed.
        addPropertyChangeListener(new ButtonProxyPCL(button));
        // Clicks on the button reach the action through this listener.
        button.addItemListener(itemListener);
        // If this changes the button, the ItemEvent it fires finds the action already in that
        // state, so the subclass's itemStateChanged is not called.
        button.setSelected(isSelected());

        Icon currentSelectedIcon = getCurrentSelectedIcon();
        if (currentSelectedIcon != null) {
            putValue(Action.SMALL_ICON, currentSelectedIcon);
        }
    }

    /** Removes a control proxy from this Action. */
    public void removeToggle(AbstractButton button) {
        if (button == null) {
            throw new IllegalArgumentException("null toggle");
        }
        // Only the click path is removed. The property proxy stays registered, so the button still
        // follows this action's state until it is garbage collected.
        button.removeItemListener(itemListener);
    }

    // inherit documentation
    public void actionPerformed(ActionEvent event) {
    }

    // inherit documentation
    public abstract void itemStateChanged(ItemEvent event);

    /** Creates a JToggleButton configured to invoke this action upon toggling its state. */
    public static JToggleButton createToggleButton(final ToggleAction action) {
        if (action == null) {
            throw new IllegalArgumentException("null action");
        }

        // The anonymous subclass gives access to the protected configurePropertiesFromAction. It
        // copies the action's properties once without setAction, so the button is tied to the
        // action only through addToggle.
        JToggleButton toggleButton = new JToggleButton() {
            {
                configurePropertiesFromAction(action);
            }
        };
        action.addToggle(toggleButton);
        return toggleButton;
    }

    /** Creates a JCheckBox configured to invoke this action upon toggling its state. */
    public static JCheckBox createCheckBox(final ToggleAction action) {
        if (action == null) {
            throw new IllegalArgumentException("null action");
        }

        JCheckBox checkBox = new JCheckBox() {
            {
                configurePropertiesFromAction(action);
            }
        };
        action.addToggle(checkBox);
        return checkBox;
    }

    /** Creates a JRadioButton configured to invoke this action upon toggling its state. */
    public static JRadioButton createRadioButton(final ToggleAction action) {
        if (action == null) {
            throw new IllegalArgumentException("null action");
        }

        JRadioButton radioButton = new JRadioButton() {
            {
                configurePropertiesFromAction(action);
            }
        };
        action.addToggle(radioButton);
        return radioButton;
    }

    /** Creates a JCheckBoxMenuItem configured to invoke this action upon toggling its state. */
    public static JCheckBoxMenuItem createCheckBoxMenuItem(final ToggleAction action) {
        if (action == null) {
            throw new IllegalArgumentException("null action");
        }

        JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem() {
            {
                configurePropertiesFromAction(action);
            }
        };
        action.addToggle(checkBoxMenuItem);
        return checkBoxMenuItem;
    }

    /** Creates a JRadioButtonMenuItem configured to invoke this action upon toggling its state. */
    public static JRadioButtonMenuItem createRadioButtonMenuItem(final ToggleAction action) {
        if (action == null) {
            throw new IllegalArgumentException("null action");
        }

        JRadioButtonMenuItem radioButtonMenuItem = new JRadioButtonMenuItem() {
            {
                configurePropertiesFromAction(action);
            }
        };
        action.addToggle(radioButtonMenuItem);
        return radioButtonMenuItem;
    }

    /**
     * Sets the state of this action. Each control proxy will be changed appropriately via the proxy property change listeners. Additionally, sets the SMALL_ICON of this
     * Action to whatever this AbstractToggleAction currently reports as the "selected" icon, see: AbstractToggleAction::getCurrentSelectedIcon
     */
    public void setSelected(boolean selected) {
        // Returning early when nothing changes breaks the loop action -> proxy -> button -> item
        // listener -> setSelected.
        if (this.selected != selected) {
            // This must be assigned before getCurrentSelectedIcon, which reads isSelected().
            this.selected = selected;

            // add the appropriate selected icon if one exists
            Icon currentSelectedIcon = getCurrentSelectedIcon();
            if (currentSelectedIcon != null) {
                putValue(Action.SMALL_ICON, currentSelectedIcon);
            }

            // The old value is always the inverse of the new one, because the value is known to
            // have changed.
            firePropertyChange("selected", selected ? Boolean.FALSE : Boolean.TRUE, selected ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /** Returns the icon to use for the current state of this toggle */
    public Icon getCurrentSelectedIcon() {
        // setSelected and addToggle write the state icons over SMALL_ICON, so the generic icon is
        // kept aside while SMALL_ICON holds neither of them.
        Icon smallIcon = (Icon) getValue(Action.SMALL_ICON);
        if (smallIcon != getValue("smallSelectedIcon") && smallIcon != getValue("smallUnselectedIcon")) {
            genericIcon = smallIcon;
        }

        Icon icon = null;
        if (isSelected()) {
            // if this ToggleAction is selected than load the "selected" icon
            icon = (Icon) getValue("smallSelectedIcon");
        } else {
            // if this ToggleAction is not selected than load the "unselected" icon
            icon = (Icon) getValue("smallUnselectedIcon");
        }

        // if no appropriate icon then load the generic icon
        if (icon == null) {
            icon = genericIcon;
        }

        return icon;
    }

    /** Returns true if the state of this Action is selected, false otherwise. */
    public boolean isSelected() {
        return selected;
    }

    /** Makes this Object cloneable. */
    protected Object clone() throws CloneNotSupportedException {
        AbstractToggleAction action = null;
        try {
            action = (AbstractToggleAction) super.clone();
            // If cloning fails, the error is logged and null is returned instead of throwing.
            action.selected = selected;
            // The copy gets its own listeners, so its buttons drive the copy, not this action.
            action.itemListener = action.new ItemProxy();
            action.changeSupport = null;
        } catch (CloneNotSupportedException e) {
            Trace.error(e);
        }
        return action;
    }

    /** Listens for item events and sets the state of this Action appropriately. */
    private ItemListener itemListener = new ItemProxy();

    private class ItemProxy implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // This is read before setSelected so a real change can be told apart from an echo of
            // the action's own state pushed to a button. With several buttons, the subclass
            // callback therefore runs once per change.
            boolean oldSelected = AbstractToggleAction.this.isSelected();
            boolean newSelected = (e.getStateChange() == ItemEvent.SELECTED ? true : false);
            setSelected(newSelected);
            if (oldSelected != newSelected) {
                AbstractToggleAction.this.itemStateChanged(e);
            }
        }
    }

    /**
     * This class extends WeakReference so that it can hold both a reference to the Object we want to track and a reference to its "owner"; in this case, the ButtonProxyPCL that
     * holds the reference.
     */
    private static class OwnedWeakReference extends WeakReference {
        /**
         * The strong owner reference lets the cleanup thread find the listener to remove. The
         * reference itself stays reachable through the action's listener list, which is what lets
         * it be enqueued.
         */
        private Object owner;

        /**
         * Creates a new weak reference to the target, registered with the given queue, that also keeps a strong reference to its owner so the owner can be cleaned up once
         * the target has been garbage collected.
         */
        OwnedWeakReference(Object target, ReferenceQueue q, Object owner) {
            super(target, q);
            this.owner = owner;
        }

        /** Returns the owner of the given OwnedWeakReference */
        Object getOwner() {
            return owner;
        }
    }

    /**
     * Implementation of a weak PropertyChange listener that removes itself automatically if the button it updates disappears.
     */
    protected class ButtonProxyPCL implements PropertyChangeListener {
        ButtonProxyPCL(AbstractButton b) {
            // in this case the owner of the reference is the ButtonProxyPCL
            target = new OwnedWeakReference(b, BUTTON_PROXY_REFERENCE_QUEUE, this);
        }

        public void propertyChange(PropertyChangeEvent e) {
            AbstractButton b = (AbstractButton) target.get();
            // If the button has been collected, the proxy removes itself on the next event, even
            // if the cleanup thread has not yet done so.
            if (b == null) {
                ((Action) e.getSource()).removePropertyChangeListener(this);
            } else {
                if (e.getPropertyName().equals("selected")) {
                    // This unboxes the value, so a selected event with a null new value would
                    // throw.
                    boolean selected = (Boolean) e.getNewValue();
                    // The guard skips the setSelected and repaint when the button already matches.
                    if (b.isSelected() != selected) {
                        b.setSelected(selected);
                        b.repaint();
                    }
                } else if (e.getPropertyName().equals(SMALL_ICON)) {
                    // A null icon clears the button's icon.
                    b.setIcon((Icon) e.getNewValue());
                } else if (e.getPropertyName().equals("enabled")) {
                    b.setEnabled((Boolean) e.getNewValue());
                }
            }
        }

        /** Returns the action that the ButtonProxyPCL is listening to for property change events */
        public Action getAction() {
            return AbstractToggleAction.this;
        }

        private Reference target = null;
    }

    /** The state of this toggle action. */
    private boolean selected = false;

    /** The SMALL_ICON given to this action, shown in a state that has no icon of its own. */
    private Icon genericIcon;

    /**
     * The ReferenceQueue is needed to prevent a memory leak. ReferenceQueue is a facility that Java has to indicate that a Weak Reference has been collected.
     */
    private static final ReferenceQueue BUTTON_PROXY_REFERENCE_QUEUE = new ReferenceQueue();

    /** The thread drains the BUTTON_PROXY_REFERENCE_QUEUE and removes the listeners whose buttons have been garbage collected */
    private static final Thread BUTTON_PROXY_REFERENCE_CLEANUP_THREAD = new Thread("ButtonProxy Cleanup Thread") {
        {
            // As a daemon, this thread does not keep the JVM alive. It blocks on the queue almost
            // all the time.
            super.setDaemon(true);
            super.setPriority(Thread.MIN_PRIORITY);
        }

        public void run() {
            while (true) {
                try {
                    while (true) {
                        // This blocks until a weakly held button has been collected.
                        Object reference = BUTTON_PROXY_REFERENCE_QUEUE.remove();
                        Action action = ((ButtonProxyPCL) ((OwnedWeakReference) reference).getOwner()).getAction();
                        if (action != null) {
                            action.removePropertyChangeListener((ButtonProxyPCL) ((OwnedWeakReference) reference).getOwner());
                        }
                    }
                } catch (InterruptedException ie) { // empty catch is intentional, cause we're not gonna stop
                }
            }
        }
    };

    // Boot up the ButtonProxyPCL clean up thread.
    static {
        // This static block must stay after the queue and thread declarations. Static initializers
        // run in textual order, so moving it up would start a null thread or drain a null queue.
        // One thread serves every instance.
        BUTTON_PROXY_REFERENCE_CLEANUP_THREAD.start();
    }

}
