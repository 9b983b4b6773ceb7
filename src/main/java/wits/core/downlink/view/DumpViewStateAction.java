/*
 * Debugging action that prints the view's type name and content name to standard output, then
 * dumps the view's ViewState settings, or logs a warning if the view has no state.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JSettingMap;

/**
 * Dumps the current View State to the console.  Useful for debugging.
 */
class DumpViewStateAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    DumpViewStateAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.dumpviewstate", "Dump View State", null, KeyEvent.VK_UNDEFINED, null);
    }
    public void actionPerformed(ActionEvent e) {
        // The header line below is printed before the null check, so it appears even when there is
        // no state to dump.
        ViewState vs = view.getViewState();
        
        System.out.println("ViewState for " + view.getViewTypeName() + ": " + 
                view.getContent().getName());
        // A null state only logs a warning; otherwise the settings are cast to JSettingMap, which
        // throws ClassCastException if they are some other type.
        if (vs == null)
            Trace.warning("  (null)");
        else
            ((JSettingMap)vs.getSettings()).dump();
    }

}
