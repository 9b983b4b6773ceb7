/*
 * Background thread that turns the view's contents into terrain loaders and then adds the terrain
 * to the view. While holding the lock on view.contents, it gets a TerrainLoader for each terrain
 * content directly and for each image content through the terrain file linked to it. It ticks the
 * status bar once per content and adds up initialLoadCount. After releasing the lock it throttles
 * the frame rate and passes each loader to addTerrain. It then settles the mission-state action,
 * the terrain menu, the selection and any pending refresh summary, and sets initialLoadStarted. It
 * reads and writes ThreeDView fields directly, and it stops early when interrupted or when no
 * loader was found.
 */
package wits.core.downlink.view.threed;

import java.io.IOException;
import java.nio.channels.ClosedByInterruptException;
import java.util.Iterator;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.cache.FetchFailedException;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.j3d.terrain.TerrainLoader;
import wits.core.downlink.wdml.WDML;

/**
 * Thread for loading terrains into a <code>ThreeDView</code>.
 */
class LoadTerrainThread extends Thread {
    /**
     * The view whose fields this thread reads and writes directly, including contents, statusBar
     * and the load counters.
     */
    private final ThreeDView view;

    LoadTerrainThread (ThreeDView view, String name) {
        super (name);
        this.view = view;
    }

    public void run() {
        int nterr = 0, i = 0;
        final TerrainLoader[] loaders;
        // Reset before counting so that a later run starts from zero; the zero check after the
        // lock depends on it.
        view.initialLoadCount = 0;
        // Taking the size, allocating the array and iterating all happen under one lock on
        // view.contents, so loaders gets one slot per iterated content as long as other writers
        // take the same lock.
        synchronized (view.contents) {
            nterr = view.contents.size();
            // With no contents the view is told there is no terrain, and the thread ends before it
            // touches the status bar.
            if (nterr == 0) {
                view.noTerrain();
                return;
            }
            view.statusBar.setMessage (WITSResourceBundle.
                getMessage ("threedview.associatingcontent",
                            "Associating Content..."));
            // The progress total is the content count, and each content ticks once whether it is
            // used, skipped or fails.
            view.statusBar.resetProgress (nterr, null);
            loaders = new TerrainLoader[view.contents.size()];
            Iterator iter = view.contents.iterator();
            // every content keeps its own slot in loaders, even when skipped
            for (; iter.hasNext(); ++i) {
                // An interrupt stops the association pass at once; the lock is released and no
                // terrain is added.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                Content content = (Content) iter.next();
                // Cleared first so that a skipped or failed content leaves a null slot, which the
                // add loop ignores.
                loaders[i] = null;
                try {
                    if (content instanceof JTerrainContent) {
                        loaders[i] = ((JTerrainContent) content).
                                         getTerrainLoader();
                    } else if (content instanceof JImageContent) {
                        // look up the TerrainContent corresponding to
                        // this image
                        JDBFile correspondingFile = ((JImageContent) content).
                            getCorrespondingTerrainContentJDBFile();
                        if (correspondingFile == null) {
                            Trace.warning ("ImageContent " +
                                        content.getName() + " does " +
                                        "not have any corresponding " +
                                        "TerrainContent; skipping.");
                            // Each skip path ticks progress itself before continue, because
                            // continue bypasses the tick at the end of the loop body.
                            view.statusBar.tickProgress();
                            continue;
                        } else {
                            try {
                                // Resolves the linked file into a Content with the WDML mapping;
                                // only a JTerrainContent result is used.
                                Content terrain =
                                    Content.getContent (view,
                                                        correspondingFile,
                                                        WDML.getWDMLMapping());
                                if (terrain instanceof JTerrainContent) {
                                    // Records the image-to-terrain pairing before asking the
                                    // terrain for its loader.
                                    view.localTerrainContents.
                                        put (content, terrain);
                                    loaders[i] = ((JTerrainContent) terrain).
                                                     getTerrainLoader();
                                } else {
                                    Trace.warning ("File " +
                                                correspondingFile +
                                                " referenced by" +
                                                " ImageContent " +
                                                content.getName() +
                                                " does not appear to" +
                                                " be a TerrainContent;" +
                                                " skipping.");
                                    view.statusBar.tickProgress();
                                    continue;
                                }
                            } catch (IOException ioex) {
                                Trace.warning (ioex, "I/O error reading" +
                                            " TerrainContent " +
                                            correspondingFile +
                                            " referenced by ImageContent " +
                                            content.getName() +
                                            "; skipping.");
                                view.statusBar.tickProgress();
                                continue;
                            } catch (MarshalException mex) {
                                Trace.warning (mex, "Format error reading" +
                                            " TerrainContent " +
                                            correspondingFile +
                                            " referenced by ImageContent " +
                                            content.getName() +
                                            "; skipping.");
                                view.statusBar.tickProgress();
                                continue;
                            }
                        }
                    } else {
                        Trace.warning ("Content \"" + content.getName() +
                                    "\" does not appear to be a " +
                                    "TerrainContent " + " or an " +
                                    "ImageContent; skipping.");
                        view.statusBar.tickProgress();
                        continue;
                    }
                    // compute initialLoadCount as one for the terrain
                    // geometry plus one for each texture
                    if (loaders[i] != null) {
                        // For example, loaders with 3 and 0 textures add 4 and 1, giving 5, which
                        // later becomes the progress total for the load phase.
                        view.initialLoadCount +=
                            (1 + loaders[i].getNumTextures());
                    }
                } catch (FetchFailedException ffex) {
                    // a fetch aborted by an interrupt is not reported;
                    // other fetch failures are
                    if (!(ffex.getCause() instanceof
                          ClosedByInterruptException)) {
                        // The slot stays null, so this content gets no terrain, but it still ticks
                        // at the end of the loop body.
                        Trace.warning (ffex, "Failed to get a " +
                                    "TerrainLoader for Content \"" +
                                    content.getName() + "\"; skipping.");
                    }
                }
                view.statusBar.tickProgress();
            }
            // Runs while the contents lock is still held, once every content has been handled.
            view.reloadGlyphReps();
        }

        // Each non-null loader adds at least 1, so a zero total means no content produced a
        // loader.
        if (view.initialLoadCount == 0) {
            // didn't find any usable TerrainLoaders in the contents
            view.noTerrain();
            return;
        }

        // A second check catches an interrupt that arrived after the last per-content check,
        // before any terrain is added.
        if (Thread.currentThread().isInterrupted()) {
            return;
        } else {
            view.statusBar.setMessage
                (WITSResourceBundle.getMessage ("threedview.loadingdata",
                                                "Loading terrain data..."));
            // Starts true when the view state already set a viewpoint; in that case addTerrain is
            // never asked to add a default view.
            boolean addDefaultView = view.vpSetInViewState;
            view.statusBar.resetProgress
                (view.initialLoadCount,
                 WITSResourceBundle.getMessage ("threedview.loadcomplete",
                                                "Terrain load complete (%t)."));
            // throttle the frame rate for the initial load
            view.throttleFrameRate (true);
            // Walks all nterr slots in content order and skips the null ones.
            for (i = 0; i < nterr; ++i) {
                if (loaders[i] != null) {
                    // With addDefaultView false, true is passed until some addTerrain call returns
                    // true; after that the or-assignment keeps it true and every later call gets
                    // false.
                    addDefaultView |= view.addTerrain (loaders[i],
                                                       !addDefaultView);
                }
            }
            // A throwaway adapter is handed to getMissionState and removed again below once a
            // state comes back.
            ContentObserverAdapter coa = new ContentObserverAdapter();
            JMissionState state = view.getMissionState (coa);
            if (state != null) {
                view.showMissionStateAction.setEnabled (true);
                // the observer is no longer needed
                state.removeContentObserver (coa);
            }
            view.updateTerrainMenu();
            // Only when nothing is selected yet is the terrain rep of the selected content chosen.
            if (view.selectedTerrainRep == null) {
                Content content = view.getSelectedContent();
                TerrainLoader.TerrainRep terrainRep =
                    view.getTerrainRepForContent (content);
                view.setSelectedTerrainRep (terrainRep);
                // no terrain for the selected content; clear the
                // selected content as well
                if (terrainRep == null) {
                    view.setSelectedContent (null);
                }
            }
            // Marked after the terrain is added and the selection is settled, and before the
            // pending refresh summary is applied.
            view.initialLoadStarted = true;
            // Pending interactor contents are applied once and then cleared so they are not
            // applied again.
            if (view.refreshSummaryInteractorContents != null) {
                view.updateRefreshSummary
                        (view.refreshSummaryInteractorContents);
                view.refreshSummaryInteractorContents = null;
            }
        }
    }
}
