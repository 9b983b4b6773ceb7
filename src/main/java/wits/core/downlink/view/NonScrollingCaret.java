/*
 * Caret for text components in a DownlinkView that moves without scrolling its component.
 */
package wits.core.downlink.view;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/**
 * A nonscrolling caret.
 */
class NonScrollingCaret extends DefaultCaret {
    private final DownlinkView view;
    
    NonScrollingCaret(DownlinkView view) {
        super();
        this.view = view;
    }

    /**
     * Left empty, so caret moves never trigger DefaultCaret's scroll-into-view.
     */
    protected void adjustVisibility(Rectangle nloc) {
    }
}
