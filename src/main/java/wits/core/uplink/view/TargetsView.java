/*
 * Builds a tree-table view over a content tree and keeps one map glyph for each feature and each
 * target in it, keyed by the content object itself. The constructor walks the whole tree once,
 * builds a FeatureGlyph for each JFeature and a TargetGlyph for each JTarget, and stores them
 * through the inherited glyph map. Afterwards contentChanged, which the inherited change history
 * calls for each recorded edit, mirrors that edit onto the glyphs. Replaced target or feature
 * lists get their glyphs removed and rebuilt, while name and visibility edits alter the existing
 * glyph. The two factory methods set each glyph's scannable flag from the content's source string.
 */
package wits.core.uplink.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentCrawler;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.glyph.FeatureGlyph;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.LocationMarkerGlyph;
import wits.core.common.glyph.TargetGlyph;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.uplink.field.UplinkTreeTableEntry;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;

/**
 * The glyph bookkeeping (map, global table, notification) is inherited; this class only decides
 * which content gets a glyph and how edits update it.
 */
public class TargetsView extends UplinkTreeTableView {
    private static final String cvsid =
        "$Id: TargetsView.java,v 1.20 2003/11/25 10:30:52 devuser Exp $";

    /**
     * Ignores the status bar argument and passes no view state. It wraps the content in a root
     * entry and takes its column categories from a fresh JTarget.
     */
    public TargetsView(
        final JFrame parentFrame,
        final Content myContent,
        final WITSStatusBar witsStatusBar)
        throws ViewInstantiationException {
        this(
            parentFrame,
            null,
            new UplinkTreeTableEntry("root", myContent, null),
            TreeTableView.buildCategoriesForContent(new JTarget()));
    }

    public TargetsView(
        final JFrame parentFrame,
        final ViewState viewState,
        final Content myContent,
        final WITSStatusBar witsStatusBar)
        throws ViewInstantiationException {
        this(
            parentFrame,
            viewState,
            new UplinkTreeTableEntry("root", myContent, null),
            TreeTableView.buildCategoriesForContent(new JTarget()));
    }

    /**
     * The crawl must follow super(...), because the glyph map and the change history are set up
     * while the superclass is being built.
     */
    public TargetsView(
        final JFrame frame,
        final ViewState viewState,
        final TreeTableEntry te,
        final List categories)
        throws ViewInstantiationException {
        super(frame, viewState, te, categories);

        // now create all glyphs
        ContentCrawler targetCrawler =
            new ContentCrawler(te.getContent()) {
                // Only JFeature and JTarget nodes get a glyph, and other nodes are passed over.
                // The method returns true for every node, whatever its type.
                public boolean forEach(Content theContent) {
                    try {
                        if (theContent instanceof JFeature) {
                            addGlyph(
                                theContent,
                                createNewGlyphForFeature((JFeature) theContent));
                        } else if (theContent instanceof JTarget) {
                            addGlyph(
                                theContent,
                                createNewGlyphForTarget((JTarget) theContent));
                        }
                    } catch (IllegalArgumentException iae) {
                        Trace.warning(
                            "IAE thrown during glyph creation, not adding glyph for "
                                + theContent);
                    }
                    return true;
                }
            };
        targetCrawler.run();
    }

    /**
     * The super call refreshes the table and repaints first. Glyph updates then depend on the
     * source's type and on the changed element's name. Redo values and redo lists describe the
     * state after the edit.
     */
    public void contentChanged(ContentChangeEvent ce) {
        super.contentChanged(ce);

        /*
         * If an array element was added or removed from a composite containing
         * Feature or Target, then all associated glyphs need to be removed and
         * re-added.
         *
         * The important thing with all fields is to get the redo value.
         */
        Content targetContent = (Content) ce.getSource();
        String elementName = ce.getElementName();
        if (targetContent instanceof JFeature) {
            // Replaces glyphs only for the targets listed in the event. For example, if A is
            // removed and A' and B are added, A's glyph is dropped and two new target glyphs are
            // added. Each batch fires one table-change event, and only while the view is selected.
            if (elementName.equals("_target")) {
                // remove all old target glyphs
                // add all new target glyphs
                List oldTargetList = ce.getContentRemovedOnRedo();
                List newTargetList = ce.getContentAddedOnRedo();
                // Despite its name, this list holds target glyphs, in the same order as
                // newTargetList, because addGlyphs pairs keys and glyphs by index.
                List newFeatureGlyphs = new ArrayList();
                removeGlyphs(oldTargetList);
                Iterator i = newTargetList.iterator();
                while (i.hasNext()) {
                    newFeatureGlyphs.add(
                        createNewGlyphForTarget((JTarget) i.next()));
                }
                addGlyphs(newTargetList, newFeatureGlyphs);
            } else if (elementName.equals("_name")) {
                // change name on glyph
                ((LocationMarkerGlyph) getGlyph(ce.getSource()))
                    .setName((String) ce.getRedoValue());
            } else if (elementName.equals("_visible")) {
                FeatureGlyph fg = (FeatureGlyph) getGlyph(ce.getSource());
                // Showing calls setVisible(true) and then unsetVisible(), in that order; hiding
                // only calls setVisible(false).
                if (((Boolean) ce.getRedoValue()).booleanValue()) {
                    fg.setVisible(true);
                    fg.unsetVisible();
                } else {
                    fg.setVisible(false);
                }
            } else {
                // Any other feature element, such as its position, leaves the existing glyph
                // unchanged.
                Trace.debug(
                    "Not updating feature glyph on modification to feature: "
                        + elementName);
            }
        } else if (targetContent instanceof JFeatures) {
            // Target glyphs are keyed separately from their feature, so each removed feature's
            // nested targets are collected and removed first, then the feature glyphs themselves.
            // Each added feature gets its own glyph plus glyphs for every target found under it.
            if (elementName.equals("_feature")) {
                // remove all old feature glyphs
                // add all new feature glyphs
                List oldFeatureList = ce.getContentRemovedOnRedo();
                List newFeatureList = ce.getContentAddedOnRedo();
                List newFeatureGlyphs = new ArrayList();
                List newTargets = new ArrayList();
                List newTargetGlyphs = new ArrayList();
                Iterator j = oldFeatureList.iterator();
                while (j.hasNext()) {
                    removeGlyphs(collectTargets((Content) j.next()));
                }
                removeGlyphs(oldFeatureList);
                Iterator i = newFeatureList.iterator();
                while (i.hasNext()) {
                    JFeature feature = (JFeature) i.next();
                    newFeatureGlyphs.add(createNewGlyphForFeature(feature));
                    Iterator t = collectTargets(feature).iterator();
                    while (t.hasNext()) {
                        JTarget target = (JTarget) t.next();
                        newTargets.add(target);
                        newTargetGlyphs.add(createNewGlyphForTarget(target));
                    }
                }
                // Feature glyphs go in before target glyphs, and each addGlyphs call fires its own
                // change event when the view is selected.
                addGlyphs(newFeatureList, newFeatureGlyphs);
                addGlyphs(newTargets, newTargetGlyphs);
            } else {
                Trace.debug("Not updating on modification to features.");
            }
        } else if (targetContent instanceof JTarget) {
            // Targets handle name and visibility edits the same way features do, but cast the
            // glyph to TargetGlyph.
            if (elementName.equals("_name")) {
                // change name on glyph
                ((LocationMarkerGlyph) getGlyph(ce.getSource()))
                    .setName((String) ce.getRedoValue());
            } else if (elementName.equals("_visible")) {
                TargetGlyph tg = (TargetGlyph) getGlyph(ce.getSource());
                if (((Boolean) ce.getRedoValue()).booleanValue()) {
                    tg.setVisible(true);
                    tg.unsetVisible();
                } else {
                    tg.setVisible(false);
                }
            } else {
                Trace.debug(
                    "Not updating target glyph on modification to target: "
                        + elementName);
            }

        }
    }

    /**
     * Returns every JTarget the crawler visits from root, in visit order, or an empty list when it
     * finds none. The list is filled from inside the anonymous crawler, which is why it is final.
     */
    private List collectTargets(final Content root) {
        final List targets = new ArrayList();
        new ContentCrawler(root) {
            public boolean forEach(Content theContent) {
                if (theContent instanceof JTarget) {
                    targets.add(theContent);
                }
                return true;
            }
        }.run();
        return targets;
    }

    protected Glyph createNewGlyphForTarget(
        final JTarget targetContent) {
        // Only a source exactly equal to "pointing" (case-sensitive) makes the target scannable;
        // any other value gives false.
        boolean scannable =
            targetContent.getSource().equals("pointing")
                ? true
                : false;
        // The position must be a JPosition whose normal is a JNormal; any other type fails the
        // cast.
        return new TargetGlyph(
            targetContent.getName(),
            ((JNormal) targetContent.getPosition().getNormal()).asVector3d(),
            targetContent.getDefFrame(),
            ((JPosition) targetContent.getPosition()).asPoint3d(),
            scannable);
    }

    protected Glyph createNewGlyphForFeature(
        final JFeature featureContent) {
        // Features use the opposite default from targets: every source except "terrain" is
        // scannable, so "pointing" gives true and "terrain" gives false.
        boolean scannable =
            featureContent.getSource().equals("terrain") ? false : true;
        return new FeatureGlyph(
            featureContent.getName(),
            ((JNormal) featureContent.getPosition().getNormal()).asVector3d(),
            featureContent.getDefFrame(),
            ((JPosition) featureContent.getPosition()).asPoint3d(),
            scannable);
    }
}
