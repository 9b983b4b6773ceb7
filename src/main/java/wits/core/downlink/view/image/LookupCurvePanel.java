/*
 * Builds an editor for a lookup curve: a LookupCurveDisplay fills the center and a two-column grid
 * of eight icon buttons sits on the east side. Each button's action is a static nested class
 * holding a back-reference to the panel, and on click it reaches through panel.curveDisplay to
 * switch the draw mode or generate a curve. Every public method, including state save and restore,
 * table retrieval, histogram and channel setting, is a thin delegation to that same display, so
 * the display owns all curve data. destroy releases the display and must be the last call made on
 * the panel.
 */
package wits.core.downlink.view.image;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.media.jai.RenderedOp;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import wits.core.common.debug.Trace;
import wits.core.common.gui.FloatInputField;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;

/**
 * A panel for editing a lookup curve interactively.  It also provides
 * actions for performing common mathematical transforms.  Allows
 * transforms and updates to be performed for all channels or for
 * a single channel.
 */
public class LookupCurvePanel extends JPanel
{
    private static final String cvsid = "$Id: LookupCurvePanel.java,v 1.4 2003/07/24 00:15:25 builder Exp $";

    /**
     * Shared with the nested actions, which read it through their panel reference; destroy sets it
     * to null.
     */
    protected LookupCurveDisplay curveDisplay;

    /**
     * The dialog and source image are handed straight to the display; the panel itself keeps
     * neither.
     */
    public LookupCurvePanel(LookupTableDialog ltd, RenderedOp src)
    {
        // Curve display
        curveDisplay = new LookupCurveDisplay(ltd, src);
        curveDisplay.setBorder(new EtchedBorder());


        // Vertical box holding the button grid above a filler.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        
        // Four rows by two columns holds exactly the eight buttons added below, filled row by row:
        // line connect and smooth connect, then linear and gamma, then square root and log, then
        // increase and decrease contrast.
        JPanel tPanel = new JPanel(new GridLayout(4, 2));

        JButton button;

        // The nested action constructors set SMALL_ICON and SHORT_DESCRIPTION, which a JButton
        // built from an Action uses as its icon and tooltip.
        button = new JButton(new LineConnectAction(this));
        sizeButton(button);
        tPanel.add(button);

        button = new JButton(new SmoothConnectAction(this));
        sizeButton(button);
        tPanel.add(button);
        
        // Linear action
        button = new JButton(new LineAction(this));
        sizeButton(button);
        tPanel.add(button);

        // Gamma action
        button = new JButton(new GammaAction(this));
        sizeButton(button);
        tPanel.add(button);

        // SQRT action
        button = new JButton(new SqrtAction(this));
        sizeButton(button);
        tPanel.add(button);


        // Log action
        button = new JButton(new LogAction(this));
        sizeButton(button);
        tPanel.add(button);

        // Increase Contrast action
        button = new JButton(new IncreaseContrastAction(this));
        sizeButton(button);
        tPanel.add(button);

        // Decrease Contrast action
        button = new JButton(new DecreaseContrastAction(this));
        sizeButton(button);
        tPanel.add(button);

        buttonPanel.add(tPanel);

        // Push all the buttons to the top
        Dimension min = new Dimension(0, 0);
        // The filler has zero width, so it adds nothing to the east column's width; only its
        // height is allowed to grow.
        Dimension max = new Dimension(0, Integer.MAX_VALUE);
        buttonPanel.add(new Box.Filler(min, max, max));

        // BorderLayout gives the center, here the curve display, all the space the east button
        // column does not take.
        setLayout(new BorderLayout());
        add(curveDisplay, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.EAST);
    }

    /**
     * Setting minimum, preferred and maximum to the same 28 by 28 pins each button square; in the
     * 4 by 2 grid the button block then prefers 56 pixels wide by 112 tall.
     */
    protected void sizeButton(JButton b)
    {
        Dimension dim = new Dimension(28, 28);
        b.setMaximumSize(dim);
        b.setPreferredSize(dim);
        b.setMinimumSize(dim);
    }

    /**
     * Channel selection lives only in the display; the panel keeps no copy, so getChannel always
     * returns the display's current value.
     */
    public void setChannel(int channel)
    {
        curveDisplay.setChannel(channel);
    }

    public int getChannel()
    {
        return curveDisplay.getChannel();
    }

    /**
     * Use line interpolation to connect existing curve points
     */
    protected static class LineConnectAction extends WITSAbstractAction
    {
        /**
         * Back-reference used to reach the panel's curveDisplay; the class is static, so it has no
         * implicit outer instance, and each action below holds its panel the same way.
         */
        private final LookupCurvePanel panel;
        
        public LineConnectAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            // The tooltip text comes from the action bundle under the given key, with the third
            // argument supplying the default text.
            putValue(SMALL_ICON, new ImageIcon(Images.LINEAR_INTERPOLATION));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.linearinterpolation",
                                                  "Linear Interpolation"));
        }

        /**
         * Only changes the display's draw mode to LINE_CONNECT; unlike the mapping actions, it
         * calls no generate method.
         */
        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("LINECONNECT");

            // draw mode 1: line interpolation
            panel.curveDisplay.setDrawMode(LookupCurveDisplay.LINE_CONNECT);
        }
    }

    /**
     * Use smooth interpolation to connect existing curve points
     */
    protected static class SmoothConnectAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public SmoothConnectAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON, new ImageIcon(Images.SMOOTH_INTERPOLATION));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.smoothinterpolation",
                                                  "Smooth Interpolation"));
        }

        /**
         * Same pattern as the line-connect action, selecting SMOOTH_CONNECT instead.
         */
        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("SMOOTHCONNECT");

            // draw mode 2: smooth interpolation
            panel.curveDisplay.setDrawMode(LookupCurveDisplay.SMOOTH_CONNECT);
        }
    }

    /**
     * Replaces the curve with a linear mapping through generateLineCurve; no user input is needed.
     */
    protected static class LineAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public LineAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON, new ImageIcon(Images.LINE_MAPPING));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.linemapping",
                                                  "Linear Mapping"));
        }

        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("LINE");
            panel.curveDisplay.generateLineCurve();
        }
    }

    /**
     * Generates a square-root mapping in the display without asking the user for any parameter.
     */
    protected static class SqrtAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public SqrtAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON,
                     new ImageIcon(Images.SQRT_MAPPING));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.sqrtmapping",
                                                  "Square Root Mapping"));
        }

        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("SQRT");
            panel.curveDisplay.generateSQRTCurve();
        }
    }

    /**
     * The only action in this panel that prompts for a value before changing the curve.
     */
    protected static class GammaAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public GammaAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON,
                     new ImageIcon(Images.GAMMA_MAPPING));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.gammamapping",
                                                  "Gamma Curve Mapping"));
        }


        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("GAMMA");
            // The input field is placed inside the dialog as its message component, so the user
            // types into it directly.
            FloatInputField ffield = new FloatInputField("Enter gamma value:");

            // showMessageDialog is modal and returns nothing, so the value is read only after the
            // dialog closes, and closing the window does not discard whatever was typed.
            JOptionPane.showMessageDialog(
                                          panel,
                                          ffield,
                                          "Gamma correction",
                                          JOptionPane.QUESTION_MESSAGE);

            // A null value leaves the curve unchanged; any non-null float, such as 2.2, is passed
            // unchanged to generateGammaCurve.
            Float value = ffield.getValue();
            if(value != null) {
                panel.curveDisplay.generateGammaCurve(value.floatValue());
            }
        }
    }

    /**
     * Generates a logarithmic mapping in the display, again with no prompt.
     */
    protected static class LogAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public LogAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON,
                     new ImageIcon(Images.LOG_MAPPING));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.logmapping",
                                                  "Logarithmic Mapping"));
        }

        public void actionPerformed(ActionEvent ae)
        {
            panel.curveDisplay.generateLogCurve();

            Trace.debug("LOG");
        }
    }

    /**
     * Adjusts contrast on the display's current curve through increaseImageContrast; the decrease
     * action below mirrors it.
     */
    protected static class IncreaseContrastAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public IncreaseContrastAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON, new ImageIcon(Images.INCREASE_CONTRAST));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.increaseimagecontrast",
                                                  "Increase Contrast"));
        }

        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("INCREASECONTRAST");
            panel.curveDisplay.increaseImageContrast();
        }
    }

    protected static class DecreaseContrastAction extends WITSAbstractAction
    {
        private final LookupCurvePanel panel;
        
        public DecreaseContrastAction(LookupCurvePanel panel)
        {
            this.panel = panel;
            putValue(SMALL_ICON, new ImageIcon(Images.DECREASE_CONTRAST));
            putValue(SHORT_DESCRIPTION,
                     WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                  "stretchdialog.decreaseimagecontrast",
                                                  "Decrease Contrast"));
        }

        public void actionPerformed(ActionEvent ae)
        {
            Trace.debug("DECREASECONTRAST");
            panel.curveDisplay.decreaseImageContrast();
        }
    }

    /**
     * Returns a state object that contains the complete state of this lookup
     * table panel.
     */
    public Object getState()
    {
        // The returned object is opaque to this panel; only the display creates and interprets it,
        // so it should be passed back unchanged to setState.
        return curveDisplay.getState();
    }

    /**
     * Restores the lookup table panel from a state object previously
     * returned by <code>getState</code>.
     */
    public void setState(Object obj) 
    {
        curveDisplay.setState(obj);
    }

    /**
     * Returns a short lookup table computed by the curve display.
     */
    public short[] getShortLookupTable()
    {
        // Both table getters defer to the display, which computes the tables; this panel caches
        // neither.
        return curveDisplay.getShortLookupTable();
    }

    /**
     * Returns a byte lookup table computed by the curve display.
     */
    public byte[] getByteLookupTable()
    {
        return curveDisplay.getByteLookupTable();
    }

    /**
     * Sets the histogram display that is used as the backdrop for this
     * curve display.
     */
    public void setHistogramDisplay(HistogramDisplay hd)
    {
        // Forwarded to the curve display; the panel keeps no reference of its own.
        curveDisplay.setHistogramDisplay(hd);
    }
    
    /**
     * Release all resources held by this object
     */
    public void destroy()
    {
        // Releases the display first, then drops the reference; any later call on this panel, such
        // as getState or setChannel, would throw NullPointerException, and so would a second
        // destroy.
        curveDisplay.destroy();
        curveDisplay = null;
    }
}
