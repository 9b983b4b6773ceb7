/*
 * Base tree-table view for uplink plan content. It records edits to its root content in a
 * ContentChangeHistory, with itself as listener, and keeps its own glyphs in a map keyed by
 * content object. That map is mirrored into the shared uplink GlyphTable only while the view is
 * selected: selecting pushes every glyph, deselecting pulls them all, and single adds or removes
 * reach the global table only when selected. Once setJWUML links a plan, the view can save it,
 * either through a file chooser loop or to the plan's existing file, and it builds the group title
 * shown on the observations view pane. destroy detaches the plan, then removes and destroys every
 * glyph.
 */
package wits.core.uplink.view;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.ValidationException;

import wits.core.common.browser.Browser;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeHistory;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentObserver;
import wits.core.common.db.Database;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.GlyphTable;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.settings.WITSSettings;
import wits.core.common.state.MissionStateRepository;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.db.UplinkDatabase;
import wits.core.uplink.field.UplinkTreeTableEntry;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JPlan;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * The ContentObserver callbacks are empty, so only ContentChangeListener events cause any work
 * here.
 */
public class UplinkTreeTableView
    extends TreeTableView
    implements ContentObserver, ContentChangeListener {
    private static final String cvsid =
        "$Id: UplinkTreeTableView.java,v 1.64 2003/10/30 03:29:24 devuser Exp $";
    /**
     * Built in the constructor over the root content, with this view as its listener, so each
     * recorded edit ends up in contentChanged.
     */
    protected ContentChangeHistory changeHistory;
    /**
     * Null until setJWUML is called. Most methods here return early or a default value when it is
     * null, but updateTitleForGroup does not check it.
     */
    protected JWUML jwuml;

    /**
     * Returned by getStatusBar. The status bars passed to the constructors are ignored, and saving
     * reports to the observations view's status bar instead.
     */
    protected WITSStatusBar statusBar = new WITSStatusBar();
    protected JMenu viewMenu =
        WITSResourceBundle.createMenu("view", "View", KeyEvent.VK_V);
    // List of glyphs maintained by this view, required for removal on
    // teardown.
    protected LinkedHashMap localGlyphMap = new LinkedHashMap();

    /**
     */
    public UplinkTreeTableView(
        final JFrame frame,
        final Content myContent,
        final WITSStatusBar myStatusBar)
        throws ViewInstantiationException {
        // Passes null categories, so the superclass gets no column categories from here.
        this(
            frame,
            null,
            new UplinkTreeTableEntry("root", myContent, null),
            null);
    }

    public UplinkTreeTableView(
        final JFrame frame,
        final ViewState viewState,
        final Content myContent,
        final WITSStatusBar myStatusBar)
        throws ViewInstantiationException {
        this(
            frame,
            viewState,
            new UplinkTreeTableEntry("root", myContent, null),
            null);
    }

    /**
     * The frame must be an UplinkBrowser, or the cast fails while the details dialog is being
     * enabled. The RML mapping is attached to the root content, and dragging is turned on for the
     * table.
     */
    public UplinkTreeTableView(
        final JFrame frame,
        ViewState viewState,
        TreeTableEntry te,
        List categories)
        throws ViewInstantiationException {
        super(frame, viewState, te, categories);
        Mapping mapping = Database.getMappingForFileType(UplinkDatabase.RML_TYPE);
        te.getContent().setCorrespondingMapping(mapping);
        djtTable.setDraggingEnabled(true);
        menus.add(viewMenu);
        enableDetailsDialog(((UplinkBrowser) frame).getDetailsDialog());
        // The history can only be created once super(...) has built the root entry. Registering
        // this view means that a subclass override of contentChanged runs for every edit, and it
        // should call super first.
        changeHistory = new ContentChangeHistory();
        changeHistory.addContent(te.getContent());
        changeHistory.addContentChangeListener(this);
    }

    /**
     * Callback for ContentChangeListener implementation *
     */
    public void contentChanged(ContentChangeEvent ce) {
        // The entries are rebuilt before the change is fired, so that listeners read the new rows;
        // the repaint then shows them.
        djtTable.updateEntries();
        djtTable.fireTableEntriesChange();
        repaint();
    }

    /**
     * With no plan linked there is nothing to clean up, so the view reports itself ready to
     * destroy.
     */
    public boolean cleanupForSafeDestroy() {
        if (jwuml != null) {
            return cleanupContentForSafeDestroy(jwuml);
        }
        return true;
    }

    /**
     * Details and the mission state are refreshed only when the pane is visible. The local glyphs,
     * however, always go into the global table, under the map lock.
     */
    public void viewSelected() {
        super.viewSelected();
        if (paneVisible) {
            // redetermines glyphs / displays glyphs
            updateDetailsPanel();
            activateCurrentlySelectedMissionState();
        }

        synchronized (localGlyphMap) {
            GlyphTable.getUplinkGlyphTable().addAll(localGlyphMap.values());
        }
    }

    /**
     * Clears details, pulls this view's glyphs from the global table and clears the active mission
     * state for every view, so that nothing from this plan stays displayed.
     */
    public void viewDeselected() {
        super.viewDeselected();
        if (detailsPanel != null) {
            detailsPanel.clear();
        }

        synchronized (localGlyphMap) {
            GlyphTable.getUplinkGlyphTable().removeAll(
                localGlyphMap.values());
        }
        MissionStateRepository.getInstance().setActiveMissionState(null);
    }

    /**
     * Performs the same refresh as viewSelected, but only when the view is both selected and
     * visible.
     */
    public void setPaneVisible(boolean b) {
        super.setPaneVisible(b);
        if (viewSelected && paneVisible) {
            //redetermines glyphs / displays glyphs
            updateDetailsPanel();
            activateCurrentlySelectedMissionState();
        }
    }

    /**
     * Passes the call on to the linked plan's observations view; it does nothing when there is no
     * plan or no observations view.
     */
    protected void activateCurrentlySelectedMissionState() {
        // if there is a jwuml, get it, get view observations
        // and activate the mission state therein
        if (jwuml != null) {
            ObservationsView ov = jwuml.getObservationsView();
            if (ov != null) {
                ov.activateCurrentlySelectedMissionState();
            }
        }
    }

    /**
     * Callback for ContentObserver implementation *
     */
    public void marshalDone(final Content c) {
    }

    public void unmarshalDone(final Content c) {
    }

    /**
     * The observer is removed first. Glyphs are taken out of the global table before they are
     * destroyed, so the table never holds a destroyed glyph, and this removal happens even when
     * the view is not selected.
     */
    public void destroy() {
        if (jwuml != null) {
            jwuml.removeContentObserver(this);
            jwuml = null;
        }

        // first, hammer the global glyph table
        GlyphTable.getUplinkGlyphTable().removeAll(
            localGlyphMap.values());

        // now destroy all glyphs.
        for (Iterator i = localGlyphMap.values().iterator(); i.hasNext();) {
            Glyph g = (Glyph) i.next();
            g.destroy();
        }

        // The superclass teardown runs last, once the glyphs are gone.
        super.destroy();

    }

    /**
     * Returns null when no glyph is stored under the key. The name and visibility handlers in
     * TargetsView cast and use the result without checking for null.
     */
    protected Glyph getGlyph(final Object myKey) {
        return (Glyph) localGlyphMap.get(myKey);
    }

    /**
     * A null list is rejected. Each key is removed with notification off, and one change event
     * follows if the view is selected; for example, three keys give three silent removals and one
     * event.
     */
    public void removeGlyphs(final List glyphObjects) {
        if (glyphObjects == null) {
            throw new IllegalArgumentException("null argument");
        }

        for (int i = 0; i < glyphObjects.size(); i++) {
            removeGlyph(glyphObjects.get(i), false);
        }
        if (viewSelected) {
            GlyphTable.getUplinkGlyphTable().fireGlyphTableChanged();
        }
    }

    public void removeGlyph(final Object keyObject) {
        removeGlyph(keyObject, true);
    }

    /**
     * A null key is only logged and the removal still goes ahead. An unknown key removes nothing,
     * and the global table is touched only while the view is selected.
     */
    public void removeGlyph(final Object keyObject, boolean notify) {
        if (keyObject == null) {
            Trace.error("null keyObject");
        }
        synchronized (localGlyphMap) {
            Glyph glyph = (Glyph) (localGlyphMap.remove(keyObject));
            if (viewSelected) {
                if (glyph != null) {
                    GlyphTable.getUplinkGlyphTable().removeGlyph(
                        glyph,
                        notify);
                }
            }
        }
    }

    /**
     * Keys and glyphs are paired by index. Mismatched sizes, such as 2 keys and 3 glyphs, throw
     * before anything is added; the glyphs are then added silently, with one event at the end if
     * the view is selected.
     */
    public void addGlyphs(final List glyphObjects, final List glyphs) {
        if (glyphObjects == null || glyphs == null) {
            throw new IllegalArgumentException("null argument");
        }

        if (glyphObjects.size() != glyphs.size()) {
            throw new IllegalArgumentException("arrays not equal length");
        }

        for (int i = 0; i < glyphObjects.size(); i++) {
            addGlyph(glyphObjects.get(i), (Glyph) glyphs.get(i), false);
        }
        if (viewSelected) {
            GlyphTable.getUplinkGlyphTable().fireGlyphTableChanged();
        }
    }

    public void addGlyph(final Object keyObject, final Glyph g) {
        addGlyph(keyObject, g, true);
    }

    /**
     * A null glyph or key is logged, not rejected. A second glyph stored under the same key
     * replaces the first in the map. The global add happens outside the lock and only while the
     * view is selected.
     */
    public void addGlyph(
        final Object keyObject,
        final Glyph g,
        boolean notify) {
        if (g == null) {
            Trace.error("Null glyph");
        }
        if (keyObject == null) {
            Trace.error("Null keyObject");
        }
        synchronized (localGlyphMap) {
            localGlyphMap.put(keyObject, g);
        }
        if (viewSelected) {
            GlyphTable.getUplinkGlyphTable().addGlyph(g, notify);
        }
    }

    public void setJWUML(final JWUML myJWUML) {
        jwuml = myJWUML;
    }

    public boolean saveContent() {
        return savePlan(false);
    }

    public boolean saveContentAs() {
        return savePlan(true);
    }

    /**
     * Returns true with nothing to do when no plan is linked. The session's shared features are
     * attached to the plan only while it is written and are detached in the finally block on every
     * exit, including cancelled dialogs.
     */
    private boolean savePlan(boolean forceSelectFile) {
        if (jwuml == null) {
            return true;
        }

        final JFeatures sharedFeatures = jwuml.getJSession().getSharedFeatures();
        final JPlan plan = (JPlan) jwuml.getPlan();
        plan.setTemporaryFeatures(sharedFeatures);
        JDBFile jdbFile = jwuml.getCorrespondingJDBFile();
        View obsView = jwuml.getObservationsView();
        ViewPane obsViewPane = obsView.getViewPane();
        try {
            // The chooser opens when the plan has never been saved, or when "save as" forces it;
            // otherwise the plan is rewritten to its current file.
            if (jdbFile == null || forceSelectFile) {
                String pathRoot = WITSSettings.getSettings().getString("planRoot");
                JDBFile dir;
                dir = new JDBFile(pathRoot, JDBFile.COLLAB);
                File absoluteDir = dir.getAbsoluteFile();
                JFileChooser fc = new JFileChooser();
                fc.setCurrentDirectory(absoluteDir);
                fc.setFileFilter(UplinkDatabase.PLANTREE_FILTER);

                boolean saved = false;
                // Each rejected choice continues the loop and reopens the chooser; dismissing the
                // chooser ends the loop with saved still false.
                while (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                    final File f = fc.getSelectedFile();
                    final String fName = f.getName();
                    // Accepts names built only from letters, digits, underscore, hyphen, dot,
                    // colon and comma, since the commas in the class are literal. For example,
                    // "plan 1" is rejected because of its space.
                    if (!Pattern.matches(
                        "[a-z,A-Z,0-9,_,\\-,.,:]*",
                        fName)) {
                        JOptionPane.showMessageDialog(
                            this,
                            "Unacceptable file name: " + fName,
                            "Save Plan",
                            JOptionPane.ERROR_MESSAGE);
                        continue;
                    }

                    String fFinalName;
                    // Ensures the ".rml" extension: "a" becomes "a.rml", while "a.rml" is kept as
                    // it is.
                    if (fName.endsWith(".rml")) {
                        fFinalName = fName;
                    } else {
                        fFinalName = fName + ".rml";
                    }
                    File ff =
                        new File(f.getParent(), fFinalName);

                    // Cancel aborts the whole save and No reopens the chooser. Any other answer,
                    // including closing the dialog, goes on to overwrite the file.
                    if (ff.exists()) {
                        int result =
                            JOptionPane.showConfirmDialog(
                                this,
                                "File " + ff.getName() + " exists, overwrite?",
                                "Save Plan",
                                JOptionPane.YES_NO_CANCEL_OPTION);
                        if (result == JOptionPane.CANCEL_OPTION) {
                            return false;
                        } else if (result == JOptionPane.NO_OPTION) {
                            continue;
                        }
                    }

                    // JDBFile throws IllegalArgumentException for a path outside the database; the
                    // user is told and the chooser reopens.
                    try {
                        jdbFile = new JDBFile(ff, JDBFile.COLLAB);
                    } catch (IllegalArgumentException iae) {
                        JOptionPane.showMessageDialog(
                            this,
                            "Plan files may not be saved "
                                + "outside the database.",
                            "Plan not saved!",
                            JOptionPane.ERROR_MESSAGE);
                        continue;
                    }

                    // The plan is written to the newly chosen file, and the loop ends with saved
                    // set to true.
                    jwuml.marshalContent(obsView, jdbFile);
                    saved = true;
                    break;
                }
                // the file chooser was dismissed without saving
                if (!saved) {
                    return false;
                }
            } else {
                jwuml.marshalContent(obsView);
            }
            // Reached only after a successful write: the group title is refreshed and the saved
            // path is shown on the observations view's status bar.
            updateTitleForGroup();
            final WITSStatusBar statusBar = obsView.getStatusBar();
            WITSResourceBundle.getInstance();
            statusBar.setMessage(
                WITSResourceBundle.getMessage(
                    "uplinktreetableview.saved",
                    "Plan saved to")
                    + " "
                    + jwuml.getCorrespondingJDBFile().getAbsoluteFile().getPath(),
                true);
        } catch (IOException ioe) {
            // The message is built from resource-bundle pieces, with built-in English text as the
            // fallback for each piece.
            JOptionPane.showMessageDialog(
                this,
                WITSResourceBundle.getMessage(
                    "uplinktreetableview.saveexception.1",
                    "Error saving Content \"")
                    + content
                    + WITSResourceBundle.getMessage(
                        "uplinktreetableview.saveexception.2",
                        "\" to file \"")
                    + jdbFile.getAbsoluteFile()
                    + WITSResourceBundle.getMessage(
                        "uplinktreetableview.saveexception.3",
                        "\": ")
                    + ioe.getMessage(),
                WITSResourceBundle.getLabel(
                    "uplinktreetableview.saveexception.title",
                    "Error Saving Content"),
                JOptionPane.ERROR_MESSAGE);
            return false;
        } catch (ValidationException e) {
            // Invalid content is logged and the save reports failure without setting a status
            // message.
            Trace.error(e, "Invalid content.");
            return false;
        } finally {
            // Runs on success, on failure and on every early return from the chooser.
            plan.setTemporaryFeatures(null);
        }

        // refresh the entries of the selection tree
        if (obsViewPane != null) {
            // The selection tree is refreshed only after a successful save, and each link in the
            // chain may be null.
            Browser browser = obsViewPane.getBrowser();
            if (browser != null) {
                TreeTableView ttv = browser.getSelectionTree();
                if (ttv != null) {
                    ttv.getDjtTable().updateEntries();
                }
            }
        }
        return true;
    }

    /**
     * Reads the map under its lock, so the check does not overlap a concurrent put or remove.
     */
    public boolean containsGlyph(final Object obj) {
        synchronized (localGlyphMap) {
            return localGlyphMap.containsKey(obj);
        }
    }

    public boolean isContentMutable() {
        return true;
    }

    /**
     * Reports false when no plan is linked.
     */
    public boolean isContentModified() {
        return isContentModified(jwuml);
    }

    public boolean isContentModified(final Content c) {
        if (c != null) {
            return c.isModifiedInMemory();
        } else {
            return false;
        }
    }

    public JWUML getJWUML() {
        return jwuml;
    }

    public WITSStatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Update the group title of the observations view pane.
     */
    public void updateTitleForGroup() {
        // Expects a linked plan, since jwuml is used without a null check. getTitle runs later on
        // the Swing event thread, so the title reflects the state at that time, not at this call.
        View obsView = jwuml.getObservationsView();
        if (obsView == null) {
            Trace.warning("null ObservationsView");
            return;
        }
        final ViewPane observationsViewPane = obsView.getViewPane();
        if (observationsViewPane == null) {
            Trace.warning("null observationsViewPane");
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                observationsViewPane.setTitleForGroup(getTitle());
            }
        });
    }

    /**
     * Get the title for this view, primarily used by updateTitleForGroup()
     */
    public String getTitle() {
        // The file path is split on the platform separator, and the first two tokens are dropped.
        // For example, "db/collab/mars/plan.rml" gives "/mars/plan.rml [session]". StringTokenizer
        // skips empty tokens, so a leading separator adds no token. A path of two or fewer tokens
        // gives "Unknown", and a plan with no file gives "Unsaved".
        if (jwuml == null) {
            Trace.warning("null jwuml");
            return "";
        }
        final StringBuffer titleSB = new StringBuffer();
        final JDBFile jf = jwuml.getCorrespondingJDBFile();
        if (jf != null) {
            StringTokenizer tokenizer = new StringTokenizer(jf.toString(),
                File.separator);
            if (tokenizer.countTokens() > 2) {
                // skip the first two path tokens
                tokenizer.nextToken();
                tokenizer.nextToken();
                while (tokenizer.hasMoreTokens()) {
                    titleSB.append(File.separator);
                    titleSB.append(tokenizer.nextToken());
                }
            } else { // unexpected path format
                Trace.warning(
                    "Only "
                        + tokenizer.countTokens()
                        + " tokens found "
                        + "in JDBFile "
                        + jf.toString()
                        + " using "
                        + "File.separator = "
                        + File.separator);
                titleSB.append("Unknown");
            }
        } else {
            titleSB.append("Unsaved");
        }
        titleSB.append(" [");
        titleSB.append(jwuml.getJSession().toString());
        titleSB.append("]");
        return titleSB.toString();
    }

    /**
     * @return names of extended elements
     */
    public String[] getExtendedElementNames(final String elementName) {
        // "_planUnit" is shown under the single extended name "ActivityGroup"; every other element
        // is shown under its pretty-printed name.
        String[] retVal = null;
        if (elementName.equals("_planUnit")) {
            retVal = new String[] { "ActivityGroup" };
        } else {
            retVal = new String[] { Content.elementNameToPrettyName(elementName)};
        }
        return retVal;
    }

    /**
     * @return Base name
     */
    public String getBaseElementName(final String elementName) {
        // This mirrors getExtendedElementNames: "_activity" and "_activityGroup" both have
        // "_planUnit" as their base, and any other element has no base, so the result is null.
        String baseName = null;

        if (elementName.equals("_activity")
            || elementName.equals("_activityGroup")) {
            baseName = "_planUnit";
        }
        return baseName;
    }

}
