/*
 * Action that reloads every JImageContent in the view from its file while holding the lock on the
 * view's contents. Other content types are skipped. If any content reports a change, the view's UI
 * is refreshed once afterwards.
 */
package wits.core.downlink.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Set;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.downlink.content.JImageContent;

/**
 * Reloads all JImageContent from their disk files.
 */
class ReloadContentAction extends WITSAbstractAction {
    private final DownlinkView view;
    
    ReloadContentAction(DownlinkView view) {
        super();
        this.view = view;
        WITSResourceBundle.configureAction(this, "view.reloadcontent", "Reload content", null, KeyEvent.VK_UNDEFINED, null);
    }
    
    public void actionPerformed(ActionEvent e) {
        boolean updated = false;
        // Synchronizing on the contents collection keeps other code that locks it from changing
        // the set during iteration, which could otherwise throw ConcurrentModificationException.
        synchronized (view.contents) {
            // Holds the content being refreshed, so the error messages below can name its file.
            Content current = null;
            // An IOException or MarshalException from one content ends the whole loop, so later
            // contents are not reloaded. Changes already seen still trigger the refresh.
            try {
                Set<Content> contents = (Set<Content>) view.contents;
                
                for (Content c : contents) {
                    if (c instanceof JImageContent) {
                        current = c;
                        boolean isChanged = ((JImageContent)c).refreshFromFile(view, null);
                        if (isChanged)
                            updated = true;
                    }
                }
            } catch (IOException ioe) {
                Trace.error(ioe, "Error reloading content: " + current.getCorrespondingJDBFile());
            } catch(MarshalException me) {
                Trace.error(me, "Error reloading content: " + current.getCorrespondingJDBFile());
            }
        }
        // refreshUI runs outside the lock, and only once however many contents changed.
        if (updated)
            view.refreshUI();
    }

}
