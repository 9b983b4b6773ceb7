package wits.core.common.gui;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * The base class of the actions of WITS. It is a plain
 * <code>AbstractAction</code> that may also carry an <i>advice</i>: a
 * <code>Runnable</code> that another object attaches to the action so that
 * it runs after the action has done its own work (for example, to point a
 * shared dialog at the view that has just invoked it).
 */
public abstract class WITSAbstractAction extends AbstractAction {

    /**
     * CVS ID string.
     * @hidden
     */
    private static final String cvsid = "$Id: WITSAbstractAction.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /**
     * The value that actions with advice pass in the mnemonic slot of
     * <code>WITSResourceBundle.configureAction</code>: no mnemonic.
     */
    public static final int ALL_ADVICE = WITSResourceBundle.NO_MNEMONIC;

    /** The advice run after this action, or <code>null</code>. */
    private Runnable advice = null;

    /** Creates an action with no name and no icon. */
    public WITSAbstractAction() {
        super();
    }

    /**
     * Creates an action with the given name.
     * @param name the value for the NAME key
     */
    public WITSAbstractAction(String name) {
        super(name);
    }

    /**
     * Creates an action with the given name and icon.
     * @param name the value for the NAME key
     * @param icon the value for the SMALL_ICON key
     */
    public WITSAbstractAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Sets the advice run after this action has been performed.
     * @param advice the advice, or <code>null</code> for none
     */
    public void setAdvice(Runnable advice) {
        this.advice = advice;
    }

    /**
     * Runs the advice of this action, if any. Subclasses call this at the
     * end of their <code>actionPerformed</code>.
     */
    protected void runAdvice() {
        if (advice != null)
            advice.run();
    }
}
