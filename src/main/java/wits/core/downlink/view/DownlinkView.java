/*
 * A Swing view for downlink products. It keeps a downlink content collection (dcc) and mirrors
 * each of its JDB files as a resolved Content in the contents set. It takes glyph reps from the
 * uplink, downlink and common glyph tables, and it renders an HTML info panel with the rover
 * position, the point of interest and the ruler, expressed in the frame chosen in the browser's
 * combo box. It also turns the current point of interest into a Target or Feature in the active
 * uplink plan, either from a terrain XYZ point or from an image ray plus a range the user enters
 * in a RangeField. The selected content is kept in the view-state settings so it survives a save
 * and restore. Subclasses supply the real behaviour through hooks that do nothing or return empty
 * here: acceptsGlyph, the glyphRep hooks, getMissionState, the get*InfoText methods and
 * contentAdded/contentRemoved.
 */
package wits.core.downlink.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import javax.media.j3d.Canvas3D;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.exolab.castor.xml.MarshalException;

import wits.core.Mission;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.common.debug.Trace;
import wits.core.common.glyph.Glyph;
import wits.core.common.glyph.GlyphCoordinate;
import wits.core.common.glyph.GlyphCoordinateIJ;
import wits.core.common.glyph.GlyphCoordinateRay;
import wits.core.common.glyph.GlyphCoordinateXYZ;
import wits.core.common.glyph.GlyphRenderContext;
import wits.core.common.glyph.GlyphRenderContext2D;
import wits.core.common.glyph.GlyphRenderContext3D;
import wits.core.common.glyph.GlyphTable;
import wits.core.common.glyph.GlyphTableListener;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.glyph.RulerGlyph;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.math.Misc;
import wits.core.common.math.Points;
import wits.core.common.math.Ray;
import wits.core.common.math.Transforms;
import wits.core.common.math.Vectors;
import wits.core.common.preferences.WITSPreferences;
import wits.core.common.state.DefFrame;
import wits.core.common.state.FrameID;
import wits.core.common.state.JMissionState;
import wits.core.common.time.ISO8601DateFormat;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.common.xmlutil.SettingChangeAdapter;
import wits.core.common.xmlutil.SettingChangeListener;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.content.JDownlinkContentCollection;
import wits.core.downlink.content.JImageContent;
import wits.core.downlink.content.JTerrainContent;
import wits.core.downlink.jai.PDSImage;
import wits.core.downlink.wdml.WDML;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.field.FeatureField;
import wits.core.uplink.wuml.ext.JDirection;
import wits.core.uplink.wuml.ext.JFeature;
import wits.core.uplink.wuml.ext.JFeatures;
import wits.core.uplink.wuml.ext.JNormal;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.core.uplink.wuml.ext.JWUML;
import wits.core.uplink.wuml.gen.Feature;
import wits.core.uplink.wuml.gen.Origin;
import wits.core.uplink.wuml.gen.Target;

/**
 * The view is itself the GlyphRenderContext handed to Glyph.acquireGlyphRep. Whether it gets 2D or
 * 3D reps depends on which of GlyphRenderContext2D or GlyphRenderContext3D a subclass also
 * implements, because glyphAdded tests "this" against both.
 */
public class DownlinkView
   extends View
   implements ReportableView, GlyphRenderContext, GlyphTableListener
{
   /**
    * Settings key for the unique name of the selected content. An empty string stored under this
    * key means that no content is selected, and the settings listener handles it that way.
    */
   public static final String S_SELECTED_CONTENT = "selectedContent";

   /**
    * The construction order matters. The dcc and contentsDialog must exist before existing files
    * are loaded through dbFileAdded. The UI must exist before updateInfoText runs. The
    * selected-content listener is attached before the stored selection is applied, so that the
    * stored value and later changes go through the same code.
    */
   public
   DownlinkView(
      JFrame frame,
      Content content,
      ViewState state,
      WITSStatusBar statusBar
   )

      throws ViewInstantiationException
   {
      super(frame, content, state);
      // Every number in the info panel uses exactly three decimals. For example, 2 shows as
      // "2.000" and 0.12345 shows as "0.123".
      floatNumberFormat.setMaximumFractionDigits(3);
      floatNumberFormat.setMinimumFractionDigits(3);

      // Construct the primary JDownlinkContentCollection for this view,
      // adding the specified content to it, if appropriate.
      if (content instanceof JDownlinkContentCollection)
      {
         // A collection that is passed in is used as it is. Its files are loaded by the loop
         // further down, not here.
         dcc = (JDownlinkContentCollection)content;
         dcc.addContentObserver(this);
      }
      else
      {
         // Any other content is wrapped in a new collection whose type comes from the class of the
         // content. An unsupported class throws before any observer is registered, so a failed
         // construction leaves nothing attached.
         dcc = new JDownlinkContentCollection();
         if (content instanceof JTerrainContent)
         {
            dcc.setContentType("terrain");
         }
         else if (content instanceof JImageContent)
         {
            dcc.setContentType("image");
         }
         else
         {
            throw new ViewInstantiationException("unrecognized Content type");
         }
         dcc.addContentObserver(this);

         // This addContent runs before dccListener is attached, so it is not delivered to
         // dbFileAdded through the listener. The loop below loads it like any other file. An image
         // content with no JDB file goes straight into contents, which lets setSelectedContent
         // accept it even though dcc does not hold it.
         if (content.getCorrespondingJDBFile() != null)
         {
            dcc.addContent(content.getCorrespondingJDBFile());
         }
         else if (content instanceof JImageContent)
         {
            synchronized (contents)
            {
               contents.add(content);
            }
         }
      }
      // From this point on, additions to and removals from the collection's content list reach
      // dbFileAdded and dbFileRemoved through dccListener.
      dcc.addContentChangeListener(dccListener);

      // Must come before the loading loop, because dbFileAdded calls contentAddedImpl, and that
      // calls contentsDialog.contentAdded on this dialog.
      contentsDialog = new DownlinkContentListDialog(this, "View Contents");

      // Builds the menu, the frame combo box and the HTML info pane that updateInfoText writes
      // into. It casts frame to DownlinkBrowser, so the frame passed in must be one.
      createViewUI();

      // Add all content known at view creation time (this will typically not
      // be sent via contentAdded, so we do it manually here).
      //
      if (statusBar != null)
      {
         statusBar.setMessage(
            WITSResourceBundle.getMessage(
               "downlinkview.loadingcontent", "Loading Content..."));
         statusBar.getProgressBar().setStringPainted(true);
         // The progress bar is sized to the number of files. The loop ticks once per file and one
         // more tick follows it, so a collection of 3 files gives 4 ticks.
         statusBar.resetProgress(dcc.getContentCount(), null);
      }

      // Each file is resolved to Content in dbFileAdded. That method reports inappropriate or
      // unreadable files in a dialog, skips duplicates, and otherwise adds the content to contents
      // and notifies the dialog and the contentAdded hook.
      for (int i = 0; i < dcc.getContentCount(); i++)
      {
         dbFileAdded((JDBFile) dcc.getContent(i));

         if (statusBar != null)
         {
            statusBar.tickProgress();
         }
      }
      if (statusBar != null)
      {
         statusBar.tickProgress();
      }
      // If no status bar is given, a fresh one is created so that getStatusBar never returns null
      // once construction is done. It is only stored here and is not placed in any layout.
      if (statusBar == null)
      {
         statusBar = new WITSStatusBar();
      }
      this.statusBar = statusBar;

      // Runs only after all content is loaded, so the first text can already reflect it.
      updateInfoText();

      // The view listens to all three tables, and destroy unregisters from the same three.
      // reloadGlyphReps is the method in this class that walks the glyphs already present in a
      // table.
      GlyphTable.getUplinkGlyphTable().addGlyphTableListener(this);
      GlyphTable.getDownlinkGlyphTable().addGlyphTableListener(this);
      GlyphTable.getCommonGlyphTable().addGlyphTableListener(this);

      // The superclass has to supply a view state even when the three-argument constructor passed
      // null, because the settings below are read from it.
      Trace.assertTrue(viewState != null);
      JSettingMap settings = (JSettingMap)viewState.getSettings();
      if (settings == null)
      {
         settings = new JSettingMap();
         viewState.setSettings(settings);
      }
      // The listener only handles S_SELECTED_CONTENT. It is registered before the stored value is
      // checked, so later changes to that setting, for example from a restored view state, also
      // update the selection.
      settings.addSettingChangeListener(
         selectedContentSettingChangeListener,
         false,
         new String [] { S_SELECTED_CONTENT });
      if (settings.containsSetting(S_SELECTED_CONTENT) == true)
      {
         // A stored name is applied through the listener itself, which searches contents by unique
         // name and falls back to no selection if the name is not found.
         selectedContentSettingChangeListener.settingChanged(
            S_SELECTED_CONTENT, settings);
      }
      else
      {
         // With no stored setting, both names compare as "", so nothing is written back. This call
         // still disables the wedge, target and feature actions.
         setSelectedContent(null);
      }
   }

   public
   DownlinkView(
      JFrame frame,
      Content content,
      WITSStatusBar statusBar
   )
      throws ViewInstantiationException
   {
      // Passes a null ViewState, so the superclass decides the initial state.
      this(frame, content, null, statusBar);
   }

   public void
   viewSelected()
   {
      super.viewSelected();

      /* synchronize the combo box with the currently InfoPaneFrame of our
       * DownlinkBrowser */
      if (cbInfoPaneFrameID != null && frame != null)
      {
         // The browser keeps one info-pane frame for all its views. When a view is selected, its
         // combo box is brought into line with the browser's value.
         FrameID currentInfoPaneFrameID = ((DownlinkBrowser)frame)
                                          .getCurrentInfoPaneFrameID();
         // Setting the item only when it differs avoids an extra selection event. The combo's item
         // listener would otherwise compare the value against the browser again anyway.
         if (!currentInfoPaneFrameID.equals(cbInfoPaneFrameID.getSelectedItem()))
         {
            cbInfoPaneFrameID.setSelectedItem(currentInfoPaneFrameID);
         }
      }
   }



   // implements GlyphTableListener
   public void
   glyphAdded(
      GlyphTable glyphTable,
      Glyph glyph
   )
   {
      // acceptsGlyph returns false in this class, so a plain DownlinkView never creates reps and
      // subclasses must override it to opt in. A rep is acquired only when the view implements the
      // render context that the glyph supports. For example, a view that implements only
      // GlyphRenderContext2D skips a glyph that supports only 3D rendering.
      if (acceptsGlyph(glyph) == false) return;
      if (this instanceof GlyphRenderContext2D && glyph.supports2DRendering() ||
          this instanceof GlyphRenderContext3D && glyph.supports3DRendering())
      {
         Glyph.GlyphRep glyphRep = glyph.acquireGlyphRep(this);
         // glyphReps is a synchronized set, so a single add needs no explicit lock. The subclass
         // hook runs after the rep is already in the set.
         glyphReps.add(glyphRep);
         glyphRepAdded(glyphRep);
      }
   }

   /**
    * Empty in this class. reloadGlyphReps and removeAllGlyphReps call it after they finish with a
    * table, so a subclass can repaint once per table instead of once per rep.
    */
   public void                // implements GlyphTableListener
   glyphTableChanged(
      GlyphTable glyphTable
   )
   {
   }

   public void                // implements GlyphTableListener
   glyphRepRemoved(
      GlyphTable glyphTable,
      Glyph.GlyphRep glyphRep
   )
   {
      // The hook fires only for a rep this view actually held. The rep is not released here,
      // whereas removeAllGlyphReps does release its reps.
      if (glyphReps.remove(glyphRep) == true)
      {
         glyphRepRemoved(glyphRep);
      }
   }

   public Image
   getSnapshotImage()
   {
      // The view is printed into an RGB image of its current size. The view must have been laid
      // out first, because BufferedImage rejects a zero width or height.
      java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(
         getWidth(), getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics g = b.getGraphics();
      print(g);
      return b;
   }

   public void
   destroy()
   {
      // Teardown unregisters everything the constructor and dbFileAdded registered, in roughly
      // reverse order. Most steps read dcc, which is why dcc is cleared near the end.
      super.destroy();

      // The constructor guarantees a settings map, but a superclass destroy could have replaced
      // it, so a null value is tolerated.
      JSettingMap settings = (JSettingMap)viewState.getSettings();
      if (settings != null)
      {
         settings.removeSettingChangeListener(selectedContentSettingChangeListener);
      }

      GlyphTable.getUplinkGlyphTable().removeGlyphTableListener(this);
      GlyphTable.getDownlinkGlyphTable().removeGlyphTableListener(this);
      GlyphTable.getCommonGlyphTable().removeGlyphTableListener(this);
      // Releases every rep from the three tables and fires glyphRepRemoved for each, after the
      // table listeners are gone so that no new reps arrive meanwhile.
      removeAllGlyphReps();

      // The collection listener goes first, so removing per-file listeners cannot race with new
      // files arriving through dccListener.
      dcc.removeContentChangeListener(dccListener);
      for (int i = 0; i < dcc.getContentCount(); i++)
      {
         ((JDBFile)dcc.getContent(i)).removeContentChangeListener(dbFileListener);
      }
      // Iterating a Collections.synchronizedSet needs an explicit lock on the set. The same lock
      // guards dbFileAdded and dbFileRemoved, so teardown cannot interleave with loading.
      synchronized (contents)
      {
         for (Iterator cit = contents.iterator(); cit.hasNext(); )
         {
            ((Content)cit.next()).removeContentObserver(this);
         }
         contents.clear();
      }
      dcc.removeContentObserver(this);
      menus.clear();
      // After this, getJDownlinkContentCollection returns null, and any listener callback that
      // still arrived would fail on dcc.
      dcc = null;
      if (contentsDialog != null)
      {
         // The dialog is detached from the view as well as dropped, so it holds no reference back
         // to the destroyed view.
         contentsDialog.setView(null);
         contentsDialog = null;
      }
   }

   public void
   reloadGlyphReps()
   {
      // Walks the glyphs currently in each table through the normal glyphAdded path, so the same
      // acceptance and render-context filters apply as for live additions.
      reloadGlyphReps(GlyphTable.getUplinkGlyphTable());
      reloadGlyphReps(GlyphTable.getDownlinkGlyphTable());
      reloadGlyphReps(GlyphTable.getCommonGlyphTable());
   }

   protected void
   reloadGlyphReps(
      final GlyphTable glyphTable
   )
   {

      // Create new glyphreps based on those currently in the glyph table.
      //
      try
      {
         // The table runs the Runnable under its own synchronization, so glyphs cannot be added or
         // removed in the middle of the walk. A failure inside the Runnable surfaces as
         // InvocationTargetException, is only traced, and glyphTableChanged still fires.
         glyphTable.invokeSynchronized(
            new Runnable()
            {
               public void
               run()
               {
                  for (Iterator it = glyphTable.getGlyphIterator(); it.hasNext(); )
                  {
                     DownlinkView.this.glyphAdded(glyphTable, (Glyph)it.next() );
                  }
               }
            }
         );
      }
      catch (InvocationTargetException ite)
      {
         Trace.warning(ite, "Error reloading Glyphs");
      }
      glyphTableChanged(glyphTable);
   }

   protected void
   removeAllGlyphReps()
   {
      removeAllGlyphReps(GlyphTable.getUplinkGlyphTable());
      removeAllGlyphReps(GlyphTable.getDownlinkGlyphTable());
      removeAllGlyphReps(GlyphTable.getCommonGlyphTable());
   }

   protected void
   removeAllGlyphReps(
      GlyphTable glyphTable
   )
   {
      // The set lock is held for the whole walk, and removal goes through the iterator, so the set
      // stays consistent while reps are released.
      synchronized (glyphReps)
      {
         for (Iterator it = glyphReps.iterator(); it.hasNext(); )
         {
            Glyph.GlyphRep glyphRep = (Glyph.GlyphRep)it.next();
            Glyph glyph = glyphRep.getGlyph();
            // Only reps whose glyph belongs to the given table are released. This lets the three
            // per-table calls together cover every rep exactly once.
            if (glyphTable.containsGlyph(glyph) == false) continue;
            glyph.releaseGlyphRep(glyphRep);
            it.remove();
            glyphRepRemoved(glyphRep);
         }
      }
      glyphTableChanged(glyphTable);
   }

   protected void
   retransformAllGlyphReps()
   {
      // Asks every held rep to retransform while the set lock is held, so reps added or removed
      // concurrently wait until the pass ends.
      synchronized (glyphReps)
      {
         for (Iterator it = glyphReps.iterator(); it.hasNext(); )
         {
            ((Glyph.GlyphRep)it.next()).retransform();
         }
      }
   }

   protected void
   repaintAllGlyphReps()
   {
      // Same locking pattern as retransformAllGlyphReps, but it only requests a repaint of each
      // rep.
      synchronized (glyphReps)
      {
         for (Iterator it = glyphReps.iterator(); it.hasNext(); )
         {
            ((Glyph.GlyphRep)it.next()).requestRepaint();
         }
      }
   }

   protected boolean
   acceptsGlyph(
      Glyph glyph
   )
   {
      // Base views accept no glyphs. Subclasses override this to choose which glyphs get reps.
      return false;
   }

   /**
    * Called right after a rep joins glyphReps, from glyphAdded, including during reloadGlyphReps.
    */
   protected void
   glyphRepAdded(
      Glyph.GlyphRep glyphRep
   )
   {
   }

   /**
    * Called after a rep has left glyphReps, either from the table listener or from
    * removeAllGlyphReps.
    */
   protected void
   glyphRepRemoved(
      Glyph.GlyphRep glyphRep
   )
   {
   }

   protected void
   createViewUI()
   {
      WITSResourceBundle.getInstance();

      // The menu items are built from the action fields. By the time this runs, the instance
      // initializer has already replaced those fields with the package's action classes. getMenus
      // exposes this list.
      mView = WITSResourceBundle.createMenu("view", "View", 'V');
      mView.add(new JMenuItem(viewSaveSnapshotAction));
      mView.add(new JMenuItem(imageCacheDialogAction));
      mView.add(new JMenuItem(viewShowContentsAction));
      mView.add(new JMenuItem(reloadContentAction));
      mView.add(new JMenuItem(saveViewStateAction));
      menus.add(mView);


      /* build the infoPaneFrameID editable combobox and other controls that
       * will eventually go into the southwest pane */

      FrameID frameIDs[] = Mission.getMission().getInfoPaneFrameIDs();
      // The choices come from the mission's info-pane frame IDs. The initial selection is read
      // from the browser, so the combo box starts in step with other views of the same browser.
      for (int i = 0; i < frameIDs.length; i++)
      {
         cbInfoPaneFrameID.addItem(frameIDs[i]);
      }
      cbInfoPaneFrameID.setEditable(false);
      cbInfoPaneFrameID.setSelectedItem(((DownlinkBrowser)frame)
                                        .getCurrentInfoPaneFrameID());
      // Uses a heavyweight popup, the usual way to keep a Swing popup visible above heavyweight
      // components such as the Canvas3D that addCanvas3D places in the view.
      cbInfoPaneFrameID.setLightWeightPopupEnabled(false);
      cbInfoPaneFrameID.setToolTipText(WITSResourceBundle.getLabel("downlinkview.infoframe",
                                                                   "Frame"));

      cbInfoPaneFrameID.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent e)
         {
            // Deselection events are ignored. Only a newly selected frame is pushed to the
            // browser, and the text is rebuilt only when the frame really changed. This equality
            // check stops the echo that viewSelected's setSelectedItem would otherwise cause.
            if (e.getStateChange() == ItemEvent.SELECTED)
            {
               FrameID fid = (FrameID)e.getItem();
               Trace.assertTrue(fid != null);
               if (!fid.equals
                    (((DownlinkBrowser)frame).getCurrentInfoPaneFrameID()))
               {
                  ((DownlinkBrowser)frame).setCurrentInfoPaneFrameID(fid);
                  updateInfoText();
               }
            }
         }
      });

      /* DownlinkView's panel in the southwest pane of the DownlinkBrowser. */
      JPanel cmbPanel = new JPanel(new BorderLayout());
      cmbPanel.add(cbInfoPaneFrameID, BorderLayout.CENTER);
      cmbPanel.add(new JSeparator(), BorderLayout.NORTH);
      cmbPanel.add(new JLabel(WITSResourceBundle.getLabel("downlinkview.infoframelabel",
                                   "Frame:") + " "), BorderLayout.WEST);

      HTMLEditorKit infoEditorKit = new HTMLEditorKit();
      StyleSheet infoStyleSheet = infoEditorKit.getStyleSheet();
      // These rules style the generated HTML: black 12pt Verdana text and links without
      // underlines, so the footnote links do not stand out unless they are highlighted red.
      infoStyleSheet.addRule("body { color : black }");
      infoStyleSheet.addRule("body { font-size : 12pt; }");
      infoStyleSheet.addRule("body { font-family : verdana; }");
      infoStyleSheet.addRule("a { text-decoration : none; }");
      infoEditorKit.setStyleSheet(infoStyleSheet);
      infoTextArea.setEditorKit(infoEditorKit);
      // With no transfer handler and editing off, the pane cannot be changed by drag, paste or
      // typing. Only updateInfoText replaces its content.
      infoTextArea.setTransferHandler(null);
      infoTextArea.setEditable(false);

      // Disable caret movement in infoTextArea.
      //
      infoTextArea.setCaret(new DefaultCaret() {
         public void mouseClicked(MouseEvent e)
         {
         }
         public void mouseDragged(MouseEvent e)
         {
         }
         public void mousePressed(MouseEvent e)
         {
         }
         public void mouseReleased(MouseEvent e)
         {
         }
      });
      try
      {
         // Stores the same URL that the footnote hrefs use as the document's stream description. A
         // MalformedURLException is only traced, and the pane still works without the property.
         infoTextArea.getDocument().
            putProperty(Document.StreamDescriptionProperty,
                        new URL(DUMMY_URL));
      }
      catch (MalformedURLException e)
      {
         Trace.error(e);
      }
      infoTextArea.addHyperlinkListener(new HyperlinkListener()
      {
         public void hyperlinkUpdate(HyperlinkEvent event)
         {
            // Only ACTIVATED events matter. Hover enter and exit are ignored.
            if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
               String ref = event.getDescription();
               // Clicking the footnote while it is highlighted clears the highlight and rebuilds
               // the text, so the red marker shows only until the user has looked at the note
               // once.
               if  (ref.endsWith(FRAME_FOOTNOTE_NAME) == true &&
                    highlightFrameFootnoteLink == true)
               {
                  highlightFrameFootnoteLink = false;
                  updateInfoText();
               }
               // Jumps to the anchor named after "#" in the link. That is "framefootnote" for the
               // footnote; the text also defines "roverposition", "selectedpoint" and "ruler"
               // anchors. updateInfoText sets new text later, through invokeLater, so this scroll
               // acts on the text that is currently shown.
               infoTextArea.scrollToReference(event.getURL().getRef());
            }
         }
      });

      Font font = infoTextArea.getFont();
      FontMetrics fm = infoTextArea.getFontMetrics(font);
      int fontHeight = fm.getHeight();
      Dimension infoTextAreaDim = infoTextArea.getPreferredSize();
      // An unbounded width lets BorderLayout stretch the pane across the southwest panel. Only the
      // height in rows is limited below.
      infoTextAreaDim.width = Integer.MAX_VALUE;

      JScrollPane infoTextAreaSP = new JScrollPane();
      infoTextAreaSP.setPreferredSize(infoTextAreaDim);
      infoTextAreaSP.setViewportView(infoTextArea);
      // Kept so that updateInfoText can restore the relative scroll position after it replaces the
      // text.
      infoTextScrollBar = infoTextAreaSP.getVerticalScrollBar();

      /* fill in reasonable sizes for this scrollpane of our textarea (which
       * any non-specific constraint layout manager would totally ignore!) */

      /* 16 = rows of text that we are willing to show before requiring
       * the use of the scrollpane to see additional rows */
      Dimension infoTextDim = new Dimension(Integer.MAX_VALUE, fontHeight*16);
      /* 3 = min rows of text that we are willing to show before
       * cannibalizing the resizable component's width */
      Dimension infoTextAreaMinDim = new Dimension(infoTextDim.width,
                                                   fontHeight*3);

      // With a font height of 15 pixels, the panel prefers 15 * 16 = 240 pixels and gives up no
      // more than down to 15 * 3 = 45 pixels.
      JPanel infoTextPanelPanel = new JPanel(new BorderLayout());
      infoTextPanelPanel.setPreferredSize(infoTextDim);
      infoTextPanelPanel.setMinimumSize(infoTextAreaMinDim);

      infoTextPanelPanel.add(infoTextAreaSP, BorderLayout.CENTER);
      // A 4-pixel light-grey frame around a lowered bevel sets the text apart from the combo box
      // above it.
      infoTextPanelPanel.setBorder(BorderFactory.createCompoundBorder(
         BorderFactory.createLineBorder(Color.lightGray, 4),
         BorderFactory.createLoweredBevelBorder()));

      // getSouthwestPane returns this panel. The frame selector sits at the top and the scrolling
      // HTML fills the rest.
      infoPanel = new JPanel(new BorderLayout());
      infoPanel.add(infoTextPanelPanel, BorderLayout.CENTER);

      infoPanel.add(cmbPanel, BorderLayout.NORTH);
   }

   /**
    * Empty hook. contentAddedImpl calls it after the contents dialog, while the contents lock is
    * still held.
    */
   protected void
   contentAdded(
      Content content
   )

   {
   }

   /**
    * Empty hook. contentRemovedImpl calls it before the content leaves the contents set, under the
    * contents lock.
    */
   protected void
   contentRemoved(
      Content content
   )

   {
   }

   public void
   showImageHeader(
      JDBFile jdbFile
   )
   {
      // Switches the JDB file to its data disposition before asking for the absolute file, so the
      // header is read from the data product that the file refers to.
      jdbFile.setDisposition(JDBFile.DATA);
      File file = jdbFile.getAbsoluteFile();
      String text = PDSImage.getHeaderText(file);
      String missionInstDir = WITSPreferences
                              .getPreferences()
                              .getString("missionInstance");
      String fileFullPath;
      String filePath = file.getPath();
      fileFullPath = filePath;
      // The dialog title drops everything up to and including the mission-instance directory and
      // the separator after it. With the instance "/data/mi" and the path "/data/mi/sol1/a.IMG",
      // the title is "sol1/a.IMG". If the directory does not occur, the full path is used.
      int i = filePath.indexOf(missionInstDir);
      if (i != -1)
      {
         fileFullPath = filePath.substring(
                           i + missionInstDir.length() + 1);
      }
      JTextArea imgHeaderTextArea = new JTextArea();
      imgHeaderTextArea.setText(text);
      imgHeaderTextArea.setCaretPosition(0);
      imgHeaderTextArea.setFont(new Font("Monospaced", Font.PLAIN, 14));
      JFrame frame = getFrame();
      // A non-modal dialog, so several headers can stay open next to the view. The text area
      // starts scrolled to the top because of the caret position set above.
      JDialog dialog = new JDialog(frame, fileFullPath, false);
      JScrollPane createTextScrollPane = new JScrollPane(imgHeaderTextArea);
      dialog.getContentPane().add(createTextScrollPane);
      dialog.setSize(640, 500);
      dialog.setLocationRelativeTo(frame);
      dialog.setVisible(true);
   }

   /**
    * Fallback text for the "no active plan" message when the resource bundle has no entry.
    */
   protected static String MUST_HAVE_PLAN_DEFAULT_MESSAGE =
                   "You must select a currently open plan, load a saved plan,\n" +
                   "or create a new plan in the Uplink Browser before adding a\n" +
                   "Target or Feature.";

   /**
    * Static, so a custodian typed in any downlink view pre-fills the custodian field in every
    * target or feature dialog that follows.
    */
   protected static String lastCustodian = null;

   /**
    * Fixed base for the footnote hrefs. Only the part after "#" is used when a link is activated.
    */
   protected static final String DUMMY_URL = "http://dummy.com/dummy.html";
   protected static final String FRAME_FOOTNOTE_NAME =
      new String("framefootnote");
   /**
    * A superscript "1" that links to the footnote anchor. It is appended after any label whose
    * value depends on the site prefix.
    */
   protected static final String FRAME_FOOTNOTE_REF = new StringBuffer()
      .append("<sup><small><a href=\"")
      .append(DUMMY_URL).append("#").append(FRAME_FOOTNOTE_NAME).append("\">")
      .append("1</a></small></sup>").toString();
   /**
    * The same link wrapped in red. It is used after the site prefix changes and until the footnote
    * is clicked.
    */
   protected static final String HIGHLIGHT_FRAME_FOOTNOTE_REF = new StringBuffer()
      .append("<font color=\"Red\">")
      .append(FRAME_FOOTNOTE_REF).append("</font>").toString();

   /**
    * A short-lived observer handle. Each getContent or getMissionState call made with it is
    * matched by a removeContentObserver with it once the object has been read.
    */
   protected final ContentObserver TEMP_CONTENT_OBSERVER
      = new ContentObserverAdapter();

   public void
   contentStartedChanging(
      ContentRefreshInteractor contentRefreshInteractor
   )
   {
      // With a pane, the view is only killed temporarily and the pane is remembered, so
      // contentStoppedChanging can rebuild it. Without a pane there is nothing to rebuild, so the
      // view is destroyed.
      if (viewPane != null)
      {
         oldViewPane = viewPane;
         viewPane.killViewTemporarily();
      }
      else
      {
         // Get rid of us.
         //
         destroy();
      }
   }

   public void
   contentStoppedChanging(
      ContentRefreshInteractor contentRefreshInteractor
   )
   {
      // A stop without a matching start, or a pane that no longer has a killed view, is only
      // warned about and ignored.
      if (oldViewPane == null)
      {
         Trace.warning("null oldViewPane");
         return;
      }
      if (oldViewPane.hasKilledView() == false)
      {
         Trace.warning("oldViewPane has no killed view");
         return;
      }

      // Next line must be before nulling out oldViewPane.
      //
      oldViewPane.reconstituteView();
      // reconstituteView creates a new view in the pane. The refresh interactor is then unassigned
      // from that new view before the reference is dropped.
      oldViewPane.getView().unassignContentRefreshInteractor(
         contentRefreshInteractor);
      oldViewPane = null;
   }

   public void
   setSelectedContent(
      Content content
   )
   {
      // With no selection, the content-specific actions are disabled. Any non-null content must
      // already be in contents, otherwise IllegalArgumentException is thrown and nothing changes.
      if (content == null)
      {
         openSelectedWedgeAction.setEnabled(false);
         addTargetAction.setEnabled(false);
         addFeatureAction.setEnabled(false);
      }
      else
      {
         if (contents.contains(content) == false)
         {
            throw new IllegalArgumentException(
               new StringBuffer()
                  .append("This View does not contain Content ")
                  .append("\"").append(content).append("\"").toString());
         }
         openSelectedWedgeAction.setEnabled(true);
         addTargetAction.setEnabled(true);
         addFeatureAction.setEnabled(true);
      }
      // Set before updateInfoText, so the rebuilt text and subclasses see the new selection.
      selectedContent = content;

      updateInfoText();

      ViewState viewState = getViewState();
      // Returning here still leaves the field and the action states updated. Only the persisted
      // setting is skipped.
      if (viewState == null) return;
      JSettingMap settings = (JSettingMap)viewState.getSettings();
      String contentUniqueName = selectedContent != null ? selectedContent
            .getUniqueName() : "";
      String settingContentUniqueName = "";
      if (settings.containsSetting(S_SELECTED_CONTENT) == true)
      {
         settingContentUniqueName = settings.getString(S_SELECTED_CONTENT);
      }
      // Writing only on a change breaks the loop with the settings listener. A write fires the
      // listener, and the listener returns early because the names now match.
      if (contentUniqueName.equals(settingContentUniqueName) == false)
      {
         settings.setString(S_SELECTED_CONTENT, contentUniqueName);
      }
   }

   private SettingChangeListener selectedContentSettingChangeListener = new SettingChangeAdapter()
   {
      public void
      settingChanged(
         String key,
         JSettingMap settings
      )
      {
         // The listener is registered for this key only, and on the map of this view's own state.
         // The asserts check both.
         Trace.assertTrue(key.equals(S_SELECTED_CONTENT));
         Trace.assertTrue(settings == getViewState().getSettings());
         String contentUniqueName = selectedContent != null ? selectedContent
               .getUniqueName() : "";
         String settingContentUniqueName = settings
                     .getString(S_SELECTED_CONTENT);
         // An unchanged name is ignored. This is how the write made by setSelectedContent ends
         // without recursion.
         if (contentUniqueName.equals(settingContentUniqueName))
         {
            return;
         }
         else
         {
            // An empty stored name clears the selection, which also disables the content-specific
            // actions.
            if (settingContentUniqueName.equals(""))
            {
               setSelectedContent(null);
            }
            else
            {
               // The lookup runs under the contents lock, so no content is added or removed during
               // the search. The first content whose unique name matches wins.
               synchronized (contents)
               {
                  boolean contentFound = false;
                  for (Iterator cit = contents.iterator(); cit.hasNext(); )
                  {
                     Content c = (Content)cit.next();
                     if (settingContentUniqueName.equals(c.getUniqueName()) == true)
                     {
                        contentFound = true;
                        setSelectedContent(c);
                        break;
                     }
                  }
                  // A stale name, for example one from a restored view state whose content is
                  // gone, falls back to no selection. That fallback writes "" back to the setting.
                  if (contentFound == false)
                  {
                     Trace.warning(
                        "selected content \""
                           + settingContentUniqueName
                           + "\" not found, "
                           + "selecting no content");
                     setSelectedContent(null);
                  }
               }
            }
         }
      }
   };

   /**
    * The info HTML is built in fixed sections: rover position, selected point, ruler, subclass
    * text, then the footnote. Every coordinate is shown in the frame chosen in the browser's combo
    * box. The text is built on the calling thread and installed on the event thread.
    */
   public void
   updateInfoText()
   {

      /* Handle the common View-specific information here. */

       StringBuffer infoTextBuffer = new StringBuffer();

      if (frame == null)
      {
         // Before a browser frame exists, no text is produced and the pane keeps what it has.
         return;
      }

      FrameID currentInfoPaneFrameID = ((DownlinkBrowser)frame)
                                       .getCurrentInfoPaneFrameID();
      Trace.assertTrue(currentInfoPaneFrameID != null);
      FrameID mechFrameID = Mission.getMission().getFrameIDRepository()
                            .getMechFrameID(); /* rover/mechanical */
      FrameID siteFrameID = Mission.getMission().getFrameIDRepository()
                            .getSiteFrameID();
      FrameID mastFrameID = Mission.getMission().getFrameIDRepository()
                            .getMastFrameID();
      String frameFootnoteRef = null;
      String sitePrefixString[] = new String[1];
      // Returns null in this class, so the rover section falls back to the site prefix alone. The
      // one-element array is an out parameter, and slot 0 receives a description of the site when
      // an override sets it.
      JMissionState jms = getMissionState(TEMP_CONTENT_OBSERVER,
                                          sitePrefixString);
      DefFrame infoDefFrame = null,
               mechDefFrame = null,
               siteDefFrame = null,
               mastDefFrame = null;
      String siteIdentifier = null;
      Point3d rover_lander = null;
      double theta = 0.0;

      if (jms != null)
      {
         // All coordinate conversions below go through these frames, which are taken from one
         // mission state so that they agree. The mast frame is optional for a mission.
         infoDefFrame = DefFrame.getDefFrame(jms, currentInfoPaneFrameID);
         mechDefFrame = DefFrame.getDefFrame(jms, mechFrameID);
         siteDefFrame = DefFrame.getDefFrame(jms, siteFrameID);
         if (mastFrameID != null)
         {
            mastDefFrame = DefFrame.getDefFrame(jms, mastFrameID);
         }
         siteIdentifier =  Integer.toString(jms.getSite());
         // The frames have been read, so the temporary observer is released right away.
         jms.removeContentObserver(TEMP_CONTENT_OBSERVER);

         // The mech frame origin expressed in the site frame is the rover position that is
         // displayed and used as the start of the azimuth vector.
         rover_lander = siteDefFrame.transformToHere(Points.ORIGIN,
                                                     mechDefFrame);    // translation

         // The heading is the mech frame's azimuth to north, wrapped to one turn and shown in
         // degrees. It is also subtracted from the azimuth when the info frame is the mech frame.
         theta = Math.toDegrees(
            Misc.convertTo0To2PI(mechDefFrame.getAzimuthAngleToNorth()));

         infoTextBuffer
            .append("<b><a name=\"roverposition\">Rover Position</a>");
         if (sitePrefixString[0] != null)
         {
            String tempFrameFootnote = new StringBuffer()
               .append("at ").append(sitePrefixString[0]).toString();
            // The footnote turns red when the site prefix changes from a previous non-null value.
            // For example, going from "at A" to "at B" sets the highlight. The first prefix after
            // none does not set it, and the flag stays set until the footnote link is clicked.
            if (frameFootnote != null &&
                frameFootnote.equals(tempFrameFootnote) == false)
            {
               highlightFrameFootnoteLink = true;
            }
            frameFootnote = tempFrameFootnote;
            frameFootnoteRef = (highlightFrameFootnoteLink == true) ?
                               HIGHLIGHT_FRAME_FOOTNOTE_REF :
                               FRAME_FOOTNOTE_REF;
            infoTextBuffer.append(frameFootnoteRef);
         }
         else
         {
            // Clearing the footnote removes both the footnote paragraph and the marker references
            // below. The highlight flag is left as it is.
            frameFootnote = null;
         }
         infoTextBuffer.append("</b>"); // End rover position name.
         infoTextBuffer.append("<hr>");
         infoTextBuffer.append("XYZ in ");
         infoTextBuffer.append(siteFrameID.toString());
         infoTextBuffer.append(" ");
         infoTextBuffer.append(siteIdentifier);
         infoTextBuffer.append(" [m]:<br>(");
         infoTextBuffer.append(floatNumberFormat.format(rover_lander.x));
         infoTextBuffer.append(",");
         infoTextBuffer.append(floatNumberFormat.format(rover_lander.y));
         infoTextBuffer.append(",");
         infoTextBuffer.append(floatNumberFormat.format(rover_lander.z));
         infoTextBuffer.append(")");
         infoTextBuffer.append("<br>Heading: ");
         infoTextBuffer.append(floatNumberFormat.format(theta));
         infoTextBuffer.append("\u00b0");   // character for degrees symbol
      }
      else
      {
         // Without mission state only the heading and the optional site prefix appear. Later
         // sections see null frames and print "(lookup failed)".
         infoTextBuffer.append("<b>Rover Position</b>");
         infoTextBuffer.append("<hr>");
         if (sitePrefixString[0] != null)
         {
            infoTextBuffer.append("(");
            infoTextBuffer.append(sitePrefixString[0]);
            infoTextBuffer.append(")");
         }
      }

      PointOfInterestGlyph poi = PointOfInterestGlyph.getInstance();
      GlyphCoordinate poiCoord = poi.getCoordinate();
      // The selected-point section appears only while the point-of-interest glyph has a
      // coordinate.
      if (poiCoord != null)
      {

         //************* Begin point of interest section.
         infoTextBuffer
            .append("<p><b><a name=\"selectedpoint\">Selected Point</a></b>");
         infoTextBuffer.append("<hr>");

         if (poiCoord instanceof GlyphCoordinateXYZ)
         {

            //************** Begin xyz display.
            if (infoDefFrame != null)
            {
               Trace.assertTrue(mechDefFrame != null);
               Trace.assertTrue(siteDefFrame != null);
               Trace.assertTrue(siteIdentifier != null);
               Trace.assertTrue(rover_lander != null);

               // Selected point [m].
               Point3d xyzPoint3d_site
                  = ((GlyphCoordinateXYZ)poiCoord).getPoint();
               Vector3d xyzNormal_site = poi.getNormal(new Vector3d());
               DefFrame defFrame = poiCoord.getFrame();
               // The point and the normal are converted from the coordinate's own frame into the
               // chosen info frame. Copies are passed in, so the glyph's stored values are not
               // handed to the transforms.
               Point3d pointInDefFrame = infoDefFrame.transformToHere(
                  new Point3d(xyzPoint3d_site), defFrame);
               Vector3d normalInDefFrame = infoDefFrame.transformToHere(
                  new Vector3d(xyzNormal_site), defFrame);

               // Range [m].
               double range = mechDefFrame.transformToHere(
                  new Point3d(xyzPoint3d_site), defFrame).distance(
                  Points.ORIGIN);

               // Selected point in site frame, used for the azimuth.
               Point3d pt_rover_selectPoint_site
                  = siteDefFrame.transformToHere(
                     new Point3d(xyzPoint3d_site), defFrame);

               // Display x,y,z with point of interest.
               infoTextBuffer.append("XYZ in ");
               infoTextBuffer.append(currentInfoPaneFrameID.toString());
               // Site-frame values are labelled with the site number. Values in any other frame
               // carry the footnote marker instead, when a site prefix exists.
               if (currentInfoPaneFrameID.equals(siteFrameID))
               {
                  infoTextBuffer.append(" ");
                  infoTextBuffer.append(siteIdentifier);
               }
               else if (frameFootnote != null)
               {
                  infoTextBuffer.append(frameFootnoteRef);
               }
               infoTextBuffer.append(" [m]:<br>(");
               infoTextBuffer.append(floatNumberFormat.format(pointInDefFrame.x));
               infoTextBuffer.append(",");
               infoTextBuffer.append(floatNumberFormat.format(pointInDefFrame.y));
               infoTextBuffer.append(",");
               infoTextBuffer.append(floatNumberFormat.format(pointInDefFrame.z));
               infoTextBuffer.append(")");

               // Display normal with point of interest.
               infoTextBuffer.append("<br>Normal in ");
               infoTextBuffer.append(currentInfoPaneFrameID.toString());
               if (currentInfoPaneFrameID.equals(siteFrameID))
               {
                  infoTextBuffer.append(" ");
                  infoTextBuffer.append(siteIdentifier);
               }
               else if (frameFootnote != null)
               {
                  infoTextBuffer.append(frameFootnoteRef);
               }
               infoTextBuffer.append(":<br>(");
               infoTextBuffer.append(floatNumberFormat.format(normalInDefFrame.x));
               infoTextBuffer.append(",");
               infoTextBuffer.append(floatNumberFormat.format(normalInDefFrame.y));
               infoTextBuffer.append(",");
               infoTextBuffer.append(floatNumberFormat.format(normalInDefFrame.z));
               infoTextBuffer.append(")");

               // The range is the distance from the mech frame origin to the point, so it does not
               // depend on the chosen info frame.
               infoTextBuffer.append("<br>Range");
               if (frameFootnote != null)
               {
                  infoTextBuffer.append(frameFootnoteRef);
               }
               infoTextBuffer.append(" [m]:");
               infoTextBuffer.append(floatNumberFormat.format(range));

               // Display azimuth with point of interest.
               if (range > 0.001)
               {
                  // This block runs only when the range exceeds 0.001 m, so v1 is normalized from
                  // a vector at least that long. Beyond the 1 mm gate, it is the direction from
                  // the rover position to the point in the site frame.
                  Vector3d v1 = new Vector3d(pt_rover_selectPoint_site);
                  v1.sub(rover_lander);
                  v1.normalize();
                  // angle() gives only 0 to π. The z of NORTH × v1 supplies the side through
                  // Misc.sign, unless the two are nearly parallel, where the cross product is
                  // unreliable. For example, a point a quarter turn away on the negative-cross
                  // side gives −π/2 before the wrap.
                  double az_site = Vectors.NORTH.angle(v1);
                  if (Vectors.closeToParallel(Vectors.NORTH, v1) == false)
                  {
                     Vector3d cross = new Vector3d();
                     cross.cross(Vectors.NORTH, v1);
                     az_site *= Misc.sign(cross.z);
                  }
                  // In the mech frame the azimuth is measured from the rover heading rather than
                  // from north, so the heading in radians is subtracted before the wrap.
                  if (currentInfoPaneFrameID.equals(mechFrameID))
                  {
                     az_site -= Math.toRadians(theta);
                  }
                  az_site = Math.toDegrees(
                     Misc.convertTo0To2PI(az_site));
                  infoTextBuffer.append("<br>Azimuth");
                  if (frameFootnote != null)
                  {
                     infoTextBuffer.append(frameFootnoteRef);
                  }
                  infoTextBuffer.append(": ");
                  infoTextBuffer.append(floatNumberFormat.format(az_site));
                  infoTextBuffer.append("\u00b0");   // character for degrees symbol

                  // Compute the point of interest elevation.
                  if (mastDefFrame != null)
                  {
                     // The elevation comes from the point expressed in the mast frame. The y of
                     // the spherical az/el result is the elevation in radians.
                     Point3d xyzPoint3d_mast = mastDefFrame.transformToHere
                                               (new Point3d(xyzPoint3d_site), defFrame);
                     double el_mast =
                        Math.toDegrees(
                           Transforms.convertCartesianToSphericalAzEl(
                              xyzPoint3d_mast.x, xyzPoint3d_mast.y,
                              xyzPoint3d_mast.z).y);
                     infoTextBuffer.append("<br>Elevation in MAST");
                     if (frameFootnote != null)
                     {
                        infoTextBuffer.append(frameFootnoteRef);
                     }
                     infoTextBuffer.append(": ");
                     infoTextBuffer.append(floatNumberFormat.format(el_mast));
                     infoTextBuffer.append("\u00b0");
                  }
               }
            }
            else
            {
               // XYZ values cannot be converted without mission state, so only this marker is
               // shown.
               infoTextBuffer.append("(lookup failed)");
            }
            //************** End xyz display.
         }
         else if (poiCoord instanceof GlyphCoordinateIJ )
         {

            //************** Begin ij display.
            infoTextBuffer.append("(no range)");
            //************** End ij display.
         }
         else if (poiCoord instanceof GlyphCoordinateRay)
         {
            // A ray coordinate gets placeholder text only.
            infoTextBuffer.append("Ray TBD");
         }

         // Display selected content info.
         Content selectedContentAtPOI = null;
         // The content shown for the point is found through the IJ coordinate's image file,
         // independently of the coordinate type shown above.
         GlyphCoordinateIJ poiCoordinateIJ = poi.getCoordinateIJ();
         if (poiCoordinateIJ != null)
         {
            try
            {
               JDBFile imageContentDBFile = poiCoordinateIJ.getImageContentDBFile();
               if (imageContentDBFile != null)
               {
                  // An IO or format failure is only traced, and the section then lacks the content
                  // name and the subclass text.
                  selectedContentAtPOI = Content.getContent(TEMP_CONTENT_OBSERVER, imageContentDBFile, WDML.getWDMLMapping());
               }
            }
            catch (IOException ioe)
            {
               Trace.warning(ioe, "I/O error while attempting to determine selected content.");
            }
            catch (MarshalException me)
            {
               Trace.warning(me, "Content format error while attempting to determine selected content.");
               /* Do nothing; we are not able above to get content information
                * to display so skip it and warn that we couldn't locate the
                * content for display. */
            }
         }
         else
         {
            Trace.debug("poiCoordinateIJ is null");
         }
         if (poiCoordinateIJ != null)
         {
            // The pixel location and camera frame are shown whenever an IJ coordinate exists, even
            // if its content could not be loaded.
            infoTextBuffer.append("<br>Pixel I,J: ");
            infoTextBuffer.append(poiCoordinateIJ.getI());
            infoTextBuffer.append(",");
            infoTextBuffer.append(poiCoordinateIJ.getJ());
            infoTextBuffer.append("<br>In (");
            infoTextBuffer.append(poiCoordinateIJ.getCameraFrame());
            infoTextBuffer.append(") image:<br>");
         }
         if (selectedContentAtPOI != null)
         {
            infoTextBuffer.append(selectedContentAtPOI.getName());
            // The subclass adds its own details here. The temporary observer is released
            // afterwards, so the content is only held while this text is built.
            infoTextBuffer.append(getViewPOIInfoText(poiCoord,
                  selectedContentAtPOI, poiCoordinateIJ));

            selectedContentAtPOI.removeContentObserver(TEMP_CONTENT_OBSERVER);
         }
         infoTextBuffer.append("</p>");

         //************* End point of interest section.
      }

      // Display of ruler glyph info.
      //
      RulerGlyph rg = RulerGlyph.getInstance();

      GlyphCoordinateXYZ rulerStartCoordinate = rg.getStartPoint();
      GlyphCoordinateXYZ rulerEndCoordinate = rg.getEndPoint();
      // The ruler section needs both endpoints. A half-placed ruler shows nothing.
      if (rulerStartCoordinate != null && rulerEndCoordinate != null)
      {

         //************** Begin ruler display.
         infoTextBuffer.append("<p><b><a name=\"ruler\">Ruler</a></b>");
         infoTextBuffer.append("<hr>");
         if (infoDefFrame != null)
         {
            Trace.assertTrue(siteIdentifier != null);

            // Ruler end points [m].
            Point3d xyzPoint3d_site
               = rulerStartCoordinate.getPoint();
            DefFrame startFrame = rulerStartCoordinate.getFrame();
            Point3d endPoint3d_site
               = rulerEndCoordinate.getPoint();
            DefFrame endFrame = rulerEndCoordinate.getFrame();
            // Each endpoint is converted from its own frame, so the endpoints may come from
            // different products. The distance is measured after conversion, so a start at (0,0,0)
            // and an end at (3,4,0) show "5.000".
            Point3d startPointInDefFrame = infoDefFrame.transformToHere(
               new Point3d(xyzPoint3d_site), startFrame);
            Point3d endPointInDefFrame = infoDefFrame.transformToHere(
               new Point3d(endPoint3d_site), endFrame);

            infoTextBuffer.append("Distance [m]: ");
            infoTextBuffer.append(
                  floatNumberFormat.format
                  (startPointInDefFrame.distance(endPointInDefFrame)));
            infoTextBuffer.append("<br>Start XYZ in ");
            infoTextBuffer.append(currentInfoPaneFrameID.toString());
            if (currentInfoPaneFrameID.equals(siteFrameID))
            {
               infoTextBuffer.append(" ");
               infoTextBuffer.append(siteIdentifier);
            }
            else if (frameFootnote != null)
            {
               infoTextBuffer.append(frameFootnoteRef);
            }
            infoTextBuffer.append(" [m]:<br>(");
            infoTextBuffer.append(
               floatNumberFormat.format(startPointInDefFrame.x));
            infoTextBuffer.append(",");
            infoTextBuffer.append(
               floatNumberFormat.format(startPointInDefFrame.y));
            infoTextBuffer.append(",");
            infoTextBuffer.append(
               floatNumberFormat.format(startPointInDefFrame.z));
            infoTextBuffer.append(")");
            infoTextBuffer.append("<br>End XYZ in ");
            infoTextBuffer.append(currentInfoPaneFrameID.toString());
            if (currentInfoPaneFrameID.equals(siteFrameID))
            {
               infoTextBuffer.append(" ");
               infoTextBuffer.append(siteIdentifier);
            }
            else if (frameFootnote != null)
            {
               infoTextBuffer.append(frameFootnoteRef);
            }
            infoTextBuffer.append(" [m]:<br>(");
            infoTextBuffer.append(
               floatNumberFormat.format(endPointInDefFrame.x));
            infoTextBuffer.append(",");
            infoTextBuffer.append(
               floatNumberFormat.format(endPointInDefFrame.y));
            infoTextBuffer.append(",");
            infoTextBuffer.append(
               floatNumberFormat.format(endPointInDefFrame.z));
            infoTextBuffer.append(")");
         }
         else
         {
            infoTextBuffer.append("(lookup failed)");
         }
         // The subclass ruler text is appended even when the frame lookup failed.
         infoTextBuffer.append(
            getViewRulerInfoText(rulerStartCoordinate, rulerEndCoordinate));

         infoTextBuffer.append("</p>");
         //************** End ruler display.
      }

      infoTextBuffer.append(getViewInfoText());

      // The note text, for example "at A", appears once at the end under the anchor that the
      // marker links to.
      if (frameFootnote != null)
      {
         infoTextBuffer.append("<p><sup><small><a name=\"");
         infoTextBuffer.append(FRAME_FOOTNOTE_NAME);
         infoTextBuffer.append("\">1</a></small></sup>");
         infoTextBuffer.append(frameFootnote);
         infoTextBuffer.append("</p>");
      }

      final String infoString = infoTextBuffer.toString();

      /* After setting our text we scroll the text down. The scrollbar value is
       * based on the range that the view provides with the current amount of
       * text in the textpane and works over ranges thus, the value isn't
       * about total pixels down you want to scroll. So we can essentially get
       * a percent by working over the range for the current text as a base
       * range. We reset the text back to that percentage down by adding the
       * percent of the range and the minimum of the scrollbar after the new
       * text to get the new value.
       */
      SwingUtilities.invokeLater(
               new Runnable()
               {
                  public void
                  run()
                  {

                     /* Get the current scroll amount. */
                     float minimum = infoTextScrollBar.getMinimum();
                     float maximum = infoTextScrollBar.getMaximum();
                     float currentValue = infoTextScrollBar.getValue();

                     // setText lays out the new HTML, which changes the scroll bar's range. The
                     // new minimum and maximum are therefore read after this call.
                     infoTextArea.setText(infoString);

                     float newMinimum = infoTextScrollBar.getMinimum();
                     float newMaximum = infoTextScrollBar.getMaximum();
                     float newValue = newMinimum + (currentValue / (maximum - minimum)) * (newMaximum - newMinimum);
                     infoTextScrollBar.setValue((int)newValue);
                  }
               }
      );
   }

   protected String getViewInfoText()
   {
      return "";
   }

   public Collection
   getAllObservedContent(
      Collection c
   )
   {
      // The superclass list is extended with dcc and every loaded content, and anything already
      // present is skipped. The collection that was passed in is returned.
      c = super.getAllObservedContent(c);
      if (c.contains(dcc) == false) c.add(dcc);
      synchronized (contents)
      {
         for (Iterator cit = contents.iterator(); cit.hasNext(); )
         {
            Content content = (Content)cit.next();
            if (c.contains(content) == false) c.add(content);
         }
      }
      return c;
   }

   public boolean
   containsContent(
      Content content
   )
   {
      if (super.containsContent(content)) return true;
      // Contents the superclass does not know are found in this view's own set, which includes an
      // image content that was added directly by the constructor.
      return contents.contains(content);
   }

   /**
    * Returns "" here. Overrides add HTML to the selected-point section for the content under the
    * point.
    */
   public String
   getViewPOIInfoText(
      GlyphCoordinate poiCoordinate,
      Content selectedContentAtPOI,
      GlyphCoordinateIJ poiCoordinateIJ
   )
   {

      return "";
   }

   /**
    * Returns "" here. Overrides add HTML to the ruler section.
    */
   public String
   getViewRulerInfoText(
      GlyphCoordinateXYZ rulerStartCoord,
      GlyphCoordinateXYZ rulerEndCoord
   )
   {

      return "";
   }

   public Content
   getSelectedContent()
   {
      return selectedContent;
   }

   public Component
   getSouthwestPane()
   {
      // The panel built in createViewUI. It is null if that method has not run.
      return infoPanel;
   }

   /** Lookup reference frame state near the specified content.
     * Could return null if no reference state is presently available.
     */
   public JMissionState
   getMissionState(
      ContentObserver contentObserver,
      String[] prefixString
   )
   {
      // Always null in this class, which sends updateInfoText down its branch without mission
      // state.
      return null;
   }

   public JMissionState
   getMissionState(
      ContentObserver contentObserver
   )
   {
      // Passes a null prefix array, so overrides must check the array before writing slot 0.
      return getMissionState(contentObserver, null);
   }

   // implements ReportableView
   public Iterator
   getMenus()
   {
      // Iterates the live list that createViewUI fills. destroy clears it.
      return menus.iterator();
   }

   public WITSToolBar
   getToolBar()
   {
      return toolBar;
   }

   public WITSStatusBar
   getStatusBar()
   {
      return statusBar;
   }

   public JDownlinkContentCollection
   getJDownlinkContentCollection()
   {
      return dcc;
   }

   /**
    * The site-prefix note, such as "at A", from the last updateInfoText. A change to it triggers
    * the highlight.
    */
   protected String frameFootnote = null;

   /**
    * Set when the site prefix changes and cleared when the user activates the footnote link.
    */
   protected boolean highlightFrameFootnoteLink = false;

   protected List menus = new LinkedList();

   protected WITSToolBar toolBar = new WITSToolBar();

   /**
    * Never null after construction, because the constructor substitutes a new bar.
    */
   public WITSStatusBar statusBar;

   protected JDownlinkContentCollection dcc;

   /**
    * The loaded Content objects, in insertion order. Only dbFileAdded, dbFileRemoved, the
    * constructor and destroy change it. Iteration must hold the set's lock.
    */
   public final Set contents
      = Collections.synchronizedSet(new LinkedHashSet());  // normally small, iterate a lot

   /**
    * Reps acquired by this view across all three glyph tables. A rep is added by glyphAdded, and
    * removed by the table listener or by removeAllGlyphReps.
    */
   protected final Set glyphReps
      = Collections.synchronizedSet(new LinkedHashSet());  // normally small, iterate a lot

   protected boolean addTarget()
   {

      // A point of interest without an XYZ point has no measured range, so the ray-plus-range
      // dialog takes over. If there is no point at all, poiHasValidRange has already shown its
      // message.
      if (poiHasValidRange() == false)
      {
         // Ask for a range, and compute a pointing target for this point.
         //
         return addPointingTarget();
      }
      String dialogTitle = WITSResourceBundle.getString(
         WITSResourceBundle.ACTION_BUNDLE, "downlinkview.addtarget.name", "Add Target");
      String targetNameEnterLabel = WITSResourceBundle.getLabel(
         "downlinkview.entertargetname", "Enter target name:");
      String targetFeatureSelectLabel = WITSResourceBundle.getLabel(
         "downlinkview.selectfeature", "Select feature:");
      String targetCustodianEnterLabel = WITSResourceBundle.getLabel(
         "downlinkview.entercustodianname", "Enter custodian name:");

      JPanel nameInputPanel = new JPanel();
      nameInputPanel.setLayout(new GridLayout(3, 3));
      nameInputPanel.add(new JLabel(targetNameEnterLabel));
      JTextField targetNameTextField = new JTextField(20);
      nameInputPanel.add(targetNameTextField);
      nameInputPanel.add(new JLabel(targetFeatureSelectLabel));
      // The target goes into the active plan's shared targets, so both a plan and at least one
      // shared feature must exist before the dialog is shown.
      JWUML plan = UplinkBrowser.getActivePlan();
      if (plan == null)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.noactiveplan",
                                                                     MUST_HAVE_PLAN_DEFAULT_MESSAGE),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      JFeatures features = plan.getJSession().getSharedFeatures();
      if (features.getFeatureCount() == 0)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.nofeatures",
                                                                     "You must create a Feature before adding a Target."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      FeatureField featureField = new FeatureField(features);
      JComboBox featureComboBox = (JComboBox)featureField.getComponent();
      // No feature is preselected. The user must pick one, otherwise getValue is null and the
      // association error is shown.
      featureComboBox.setSelectedIndex( -1 );
      nameInputPanel.add(featureComboBox);
      nameInputPanel.add(new JLabel(targetCustodianEnterLabel));
      JTextField targetCustodianTextField = new JTextField(20);
      if (lastCustodian != null) targetCustodianTextField.setText(lastCustodian);
      nameInputPanel.add(targetCustodianTextField);

      JPanel completeInputPanel = new JPanel(new BorderLayout());
      completeInputPanel.add(nameInputPanel, BorderLayout.CENTER);
      // Without a valid normal the target is still allowed. A notice is shown, and
      // populateTargetOrFeature later marks the source as "estimated".
      if (poiHasValidNormal() == false)
      {
         completeInputPanel.add(
            new JLabel(WITSResourceBundle.getMessage(
               "downlinkview.noarmallowed",
               "Invalid normal at this location: unsuitable for arm activity."),
                       new ImageIcon(Images.INFO), JLabel.LEFT),
            BorderLayout.SOUTH);
      }

      // The dialog reappears after each input error and keeps the fields' contents. The loop ends
      // on Cancel or after one successful add.
      while (JOptionPane.showConfirmDialog(this, completeInputPanel, dialogTitle,
                                           JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
      {
         String targetName = targetNameTextField.getText().trim();
         JFeature target_targetFeature = (JFeature)featureField.getValue();
         String targetCustodian = targetCustodianTextField.getText().trim();
         // Errors are reported one at a time in this order: name, then custodian, then feature. A
         // blank name with no feature therefore reports only the name.
         if (targetName == null || targetName.equals("") ||
             target_targetFeature == null || targetCustodian == null || targetCustodian.equals(""))
         {
            String errorMessage = "";
            if (targetName == null || targetName.equals(""))
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidtarget",
                                                            "You must enter a target name.");
            }
            else if (targetCustodian == null || targetCustodian.equals(""))
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidcustodian",
                                                            "You must enter a custodian name.");
            }
            else
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.associatefeature",
                                                            "You must associate your new target with a feature.");
            }
            JOptionPane.showMessageDialog(this, errorMessage,
                                          WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                      "Error Creating Target/Feature"),
                                          JOptionPane.ERROR_MESSAGE);
            continue;
         }
         JTarget target = new JTarget();
         target.setName(targetName);
         target.setCustodian(targetCustodian);

         // Save the user's custodian name for later use.
         //
         lastCustodian = targetCustodian;

         // The position, the normal and the metadata come from the point of interest. If that
         // fails, its own error has already been shown and nothing is added to the plan.
         boolean populatedTarget = populateTargetOrFeature(target);
         if (populatedTarget == false) return false;
         plan.getJSession().addSharedTarget(target_targetFeature, target);
         break;
      }
      // Leaving through Cancel also returns true. False comes only from the early checks and from
      // a failed populate.
      return true;
   }

   protected boolean addPointingTarget()
   {
      PointOfInterestGlyph poi = PointOfInterestGlyph.getInstance();
      GlyphCoordinate coord = poi.getCoordinate();
      // Pointing needs an image pixel coordinate and the file that contains it, because the ray
      // and the mission state come from them.
      if (coord == null ||
          (coord instanceof GlyphCoordinateIJ) == false ||
          poi.getContainingContentJDBFile() == null)
      {
         JOptionPane.showMessageDialog
            (
               this,
               WITSResourceBundle.getMessage
                  (
                     "downlinkview.nopoi",
                     "You must select a point of interest before adding a target or feature."
                  ),
               WITSResourceBundle.getLabel
                  (
                     "downlinkview.targetfeatureerror",
                     "Error Creating Target/Feature"
                  ),
               JOptionPane.ERROR_MESSAGE
            );
         return false;
      }
      // Without an auxiliary ray nothing can be aimed, and the method returns without a message.
      Ray pointingRay = poi.getAuxCoordinateRay();
      if (pointingRay == null)
      {
         return false;
      }

      JPanel panel = new JPanel();
      panel.setLayout (new BorderLayout());
      String message = WITSResourceBundle.getMessage (
         "downlinkview.norangeavailable",
         "No range was available at the current point of interest.  If you still wish to create a feature or a target at this location please specify an estimated range in meters from the rover navigation frame origin.");
      JTextArea textArea = new JTextArea (message, 3, 40);
      textArea.setBackground (Color.yellow);
      textArea.setLineWrap (true);
      textArea.setWrapStyleWord (true);
      panel.add (textArea, BorderLayout.NORTH);


      String dialogTitle = WITSResourceBundle.getString(
         WITSResourceBundle.ACTION_BUNDLE, "downlinkview.addtarget.name", "Add Target");
      String targetNameEnterLabel = WITSResourceBundle.getLabel(
         "downlinkview.entertargetname", "Enter target name:");
      String targetFeatureSelectLabel = WITSResourceBundle.getLabel(
         "downlinkview.selectfeature", "Select feature:");
      String targetCustodianEnterLabel = WITSResourceBundle.getLabel(
         "downlinkview.entercustodianname", "Enter custodian name:");

      JPanel nameInputPanel = new JPanel();
      nameInputPanel.setLayout(new GridLayout(3, 3));
      nameInputPanel.add(new JLabel(targetNameEnterLabel));
      JTextField targetNameTextField = new JTextField(20);
      nameInputPanel.add(targetNameTextField);
      nameInputPanel.add(new JLabel(targetFeatureSelectLabel));

      JWUML plan = UplinkBrowser.getActivePlan();
      if (plan == null)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.noactiveplan",
                                                                     "You must select a plan before adding a Target or Feature."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      JFeatures features = plan.getJSession().getSharedFeatures();
      if (features.getFeatureCount() == 0)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.nofeatures",
                                                                     "You must create a Feature before adding a Target."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      FeatureField featureField = new FeatureField(features);
      JComboBox featureComboBox = (JComboBox)featureField.getComponent();
      featureComboBox.setSelectedIndex( -1 );
      nameInputPanel.add(featureComboBox);
      nameInputPanel.add(new JLabel(targetCustodianEnterLabel));
      JTextField targetCustodianTextField = new JTextField(20);
      if (lastCustodian != null) targetCustodianTextField.setText(lastCustodian);
      nameInputPanel.add(targetCustodianTextField);


      panel.add (nameInputPanel, BorderLayout.CENTER);

      // The field shows the azimuth and elevation for the chosen range and builds the ray that is
      // read below.
      RangeField rangeField = new RangeField(this, pointingRay);
      panel.add (rangeField, BorderLayout.SOUTH);

      JPanel completeInputPanel = new JPanel(new BorderLayout());
      completeInputPanel.add(panel, BorderLayout.CENTER);

      // Shown always, because pointed targets get an up normal instead of a measured one.
      completeInputPanel.add(new JLabel(
         WITSResourceBundle.getMessage(
            "downlinkview.noarmallowed",
            "Warning: this target has an invalid surface normal and cannot be used with an arm instrument activity."),
            new ImageIcon(Images.INFO), JLabel.LEFT), BorderLayout.SOUTH);

      while (JOptionPane.showConfirmDialog(this, completeInputPanel, dialogTitle,
                                           JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
      {
         String targetName = targetNameTextField.getText().trim();
         JFeature target_targetFeature = (JFeature)featureField.getValue();
         String targetCustodian = targetCustodianTextField.getText().trim();
         if (targetName == null || targetName.equals("") ||
             target_targetFeature == null || targetCustodian == null || targetCustodian.equals(""))
         {
            String errorMessage = "";
            if (targetName == null || targetName.equals(""))
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidtarget",
                                                            "You must enter a target name.");
            }
            else if (targetCustodian == null || targetCustodian.equals(""))
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidcustodian",
                                                            "You must enter a custodian name.");
            }
            else
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.associatefeature",
                                                            "You must associate your new target with a feature.");
            }
            JOptionPane.showMessageDialog(this, errorMessage,
                                          WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                      "Error Creating Target/Feature"),
                                          JOptionPane.ERROR_MESSAGE);
            continue;
         }
         JTarget target = new JTarget();
         target.setName(targetName);
         target.setCustodian(targetCustodian);

         // Save the user's custodian name for later use.
         //
         lastCustodian = targetCustodian;

         // The ray is whatever RangeField last computed. If it is null, populateTargetOrFeature
         // rejects the target with an invalid-position message.
         boolean populatedTarget = populateTargetOrFeature(target, rangeField.getPointingTargetRay());
         if (populatedTarget == false) return false;
         plan.getJSession().addSharedTarget(target_targetFeature, target);
         break;
      }
      return true;
   }

   protected boolean addFeature()
   {

      // The same split as addTarget: without an XYZ point a range is asked for.
      if (poiHasValidRange() == false)
      {
         // Ask for a range, and compute a pointing target for this point.
         //
         return addPointingFeature();
      }
      String dialogTitle = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                        "downlinkview.addfeature.name", "Add Feature");
      String featureEnterLabel = WITSResourceBundle.getLabel("downlinkview.enterfeaturename",
                                                             "Enter feature name:");
      String featureCustodianEnterLabel = WITSResourceBundle.getLabel("downlinkview.entercustodianname",
                                                                      "Enter custodian name:");
      JWUML plan = UplinkBrowser.getActivePlan();
      if (plan == null)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.noactiveplan",
                                                                     MUST_HAVE_PLAN_DEFAULT_MESSAGE),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      JPanel nameInputPanel = new JPanel();
      // Two rows, name and custodian. Features are not tied to another feature.
      nameInputPanel.setLayout(new GridLayout(2, 3));
      nameInputPanel.add(new JLabel(featureEnterLabel));
      JTextField featureNameTextField = new JTextField(20);
      nameInputPanel.add(featureNameTextField);
      nameInputPanel.add(new JLabel(featureCustodianEnterLabel));
      JTextField featureCustodianTextField = new JTextField(20);
      if (lastCustodian != null) featureCustodianTextField.setText(lastCustodian);
      nameInputPanel.add(featureCustodianTextField);

      String featureName = null;
      String featureCustodian;
      while (JOptionPane.showConfirmDialog(this, nameInputPanel, dialogTitle,
                                           JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
      {
         featureName = featureNameTextField.getText().trim();
         featureCustodian = featureCustodianTextField.getText().trim();
         if (featureName == null || featureName.equals("") ||
             featureCustodian == null || featureCustodian.equals(""))
         {
            String errorMessage = "";
            if (featureName == null || featureName.equals(""))
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidfeature",
                                                            "You must enter a feature name.");
            }
            else
            {

               // It's gotta be the custodian that's not right.
               //
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidcustodian",
                                                            "You must enter a custodian name.");
            }
            JOptionPane.showMessageDialog(this, errorMessage,
                                          WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                      "Error Creating Target/Feature"),
                                          JOptionPane.ERROR_MESSAGE);
            continue;
         }
         JFeature feature = new JFeature();
         feature.setName(featureName);
         feature.setCustodian(featureCustodian);

         // Save the user's custodian name for later use.
         //
         lastCustodian = featureCustodian;

         // A feature is added once and the method returns true. Cancel leaves the loop and returns
         // false.
         boolean populatedFeature = populateTargetOrFeature(feature);
         if (populatedFeature == false) return false;
         plan.getJSession().addSharedFeature(feature);
         return true;
      }
      return false;
   }

   protected boolean addPointingFeature()
   {
      PointOfInterestGlyph poi = PointOfInterestGlyph.getInstance();
      GlyphCoordinate coord = poi.getCoordinate();
      if (coord == null ||
          (coord instanceof GlyphCoordinateIJ) == false ||
          poi.getContainingContentJDBFile() == null)
      {
         JOptionPane.showMessageDialog
            (
               this,
               WITSResourceBundle.getMessage
                  (
                     "downlinkview.nopoi",
                     "You must select a point of interest before adding a target or feature."
                  ),
               WITSResourceBundle.getLabel
                  (
                     "downlinkview.targetfeatureerror",
                     "Error Creating Target/Feature"
                  ),
               JOptionPane.ERROR_MESSAGE
            );
         return false;
      }
      Ray pointingRay = poi.getAuxCoordinateRay();
      if (pointingRay == null)
      {
         return false;
      }

      JPanel panel = new JPanel();
      panel.setLayout (new BorderLayout());
      String message = WITSResourceBundle.getMessage (
         "downlinkview.norangeavailable",
         "No range was available at the current point of interest.  If you still wish to create a feature at this location please specify an estimated range in meters from the rover navigation frame origin.");
      JTextArea textArea = new JTextArea (message, 3, 40);
      textArea.setBackground (Color.yellow);
      textArea.setLineWrap (true);
      textArea.setWrapStyleWord (true);
      panel.add (textArea, BorderLayout.NORTH);


      String dialogTitle = WITSResourceBundle.getString(
         WITSResourceBundle.ACTION_BUNDLE, "downlinkview.addfeature.name", "Add Feature");

      String featureEnterLabel = WITSResourceBundle.getLabel(
         "downlinkview.enterfeaturename", "Enter feature name:");
      String featureCustodianEnterLabel = WITSResourceBundle.getLabel(
         "downlinkview.entercustodianname", "Enter custodian name:");

      JPanel nameInputPanel = new JPanel();
      nameInputPanel.setLayout(new GridLayout(2, 3));
      nameInputPanel.add(new JLabel(featureEnterLabel));
      JTextField featureNameTextField = new JTextField(20);
      nameInputPanel.add(featureNameTextField);
      nameInputPanel.add(new JLabel(featureCustodianEnterLabel));
      JTextField featureCustodianTextField = new JTextField(20);
      if (lastCustodian != null) featureCustodianTextField.setText(lastCustodian);
      nameInputPanel.add(featureCustodianTextField);


      panel.add (nameInputPanel, BorderLayout.CENTER);

      RangeField rangeField = new RangeField(this, pointingRay);
      panel.add (rangeField, BorderLayout.SOUTH);

      String featureName = null;

      String featureCustodian;
      // This dialog shows the panel directly, so no normal warning is appended as it is for
      // pointed targets.
      while (JOptionPane.showConfirmDialog(this, panel, dialogTitle,
                                           JOptionPane.OK_CANCEL_OPTION,
                                           JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION)
      {
         featureName = featureNameTextField.getText().trim();
         featureCustodian = featureCustodianTextField.getText().trim();
         if (featureName == null || featureName.equals("") ||
             featureCustodian == null || featureCustodian.equals(""))
         {
            String errorMessage = "";
            if (featureName == null || featureName.equals(""))
            {
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidfeature",
                                                            "You must enter a feature name.");
            }
            else
            {

               // It's gotta be the custodian that's not right.
               //
               errorMessage = WITSResourceBundle.getMessage("downlinkview.invalidcustodian",
                                                            "You must enter a custodian name.");
            }
            JOptionPane.showMessageDialog
               (
                  this,
                  errorMessage,
                  WITSResourceBundle.getLabel
                     (
                        "downlinkview.targetfeatureerror",
                        "Error Creating Target/Feature"
                     ),
                  JOptionPane.ERROR_MESSAGE
               );
            continue;
         }
         JFeature feature = new JFeature();
         feature.setName(featureName);
         feature.setCustodian(featureCustodian);

         // Save the user's custodian name for later use.
         //
         lastCustodian = featureCustodian;

         boolean populatedFeature = populateTargetOrFeature(feature, rangeField.getPointingTargetRay());
         if (populatedFeature == false) return false;
         // The plan is read only after the dialog, so it is the one active when the user
         // confirmed.
         JWUML plan = UplinkBrowser.getActivePlan();
         if (plan == null)
         {
            JOptionPane.showMessageDialog(this,
                                          WITSResourceBundle.getMessage("downlinkview.noactiveplan",
                                                                        MUST_HAVE_PLAN_DEFAULT_MESSAGE),
                                          WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                      "Error Creating Target/Feature"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
         }
         plan.getJSession().addSharedFeature(feature);
         return true;
      }
      return false;
   }

   private boolean poiHasValidNormal()
   {
      PointOfInterestGlyph poi = PointOfInterestGlyph.getInstance();
      Vector3d poiNormal = poi.getNormal(new Vector3d());
      GlyphCoordinate poiCoord = poi.getCoordinate();
      // Valid means an XYZ coordinate whose normal is not exactly (0,0,0). An IJ point fails even
      // if it has a normal.
      return poiNormal != null &&
             poiCoord instanceof GlyphCoordinateXYZ &&
             (poiNormal.x != 0 || poiNormal.y != 0 || poiNormal.z != 0);
   }

   private boolean poiHasValidRange()
   {
      PointOfInterestGlyph poi = PointOfInterestGlyph.getInstance();
      GlyphCoordinate poiCoord = poi.getCoordinate();
      if (poiCoord == null)
      {
         // Warns only when there is no point at all. An IJ or ray point returns false quietly, so
         // the callers can switch to the pointing dialog.
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.nopoi",
                                                                     "You must select a point of interest before adding a target or feature."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      else if (poiCoord instanceof GlyphCoordinateXYZ)

      {
         return true;
      }
      else
      {
         return false;
      }
   }

   private boolean populateTargetOrFeature(Target target)
   {

      // Lookup the value of the point of interest.
      //
      return populateTargetOrFeature(target, null /* No offset. */);
   }

   private boolean populateTargetOrFeature(Target target, Ray offset)
   {

      // Lookup the value of the point of interest.
      //
      PointOfInterestGlyph poi = PointOfInterestGlyph.getInstance();
      GlyphCoordinate poiCoordinate = poi.getCoordinate();

      // A ray means the user aimed by range. This fixes an up normal and the "pointing" source.
      boolean userSpecifiedRayOffset = offset != null;

      JDBFile poiContentDBFile = poi.getContainingContentJDBFile();
      // The product under the point supplies the mission state, the time index and the target
      // frame. Without it nothing can be computed.
      if (poiContentDBFile == null)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.nocontent",
                                                                     "Unable to determine product corresponding to current POI."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      try
      {
         /* TBD: call getMissionState() and getTimeIndex() in order to avoid Content
          * type-specific calls from this generic code. */
         Content content = Content.getContent(TEMP_CONTENT_OBSERVER,
            poiContentDBFile,
            WDML.getWDMLMapping());
         // A separate observer holds the mission state, while TEMP_CONTENT_OBSERVER holds the
         // content. Each is removed once its data has been copied.
         ContentObserverAdapter dummyContentObserver = new ContentObserverAdapter();
         JMissionState missionState = WDML.getAssociatedMissionState(content,
            dummyContentObserver);
         if (missionState == null)
         {
            content.removeContentObserver(TEMP_CONTENT_OBSERVER);
            JOptionPane.showMessageDialog(this,
                                          WITSResourceBundle.getMessage("downlinkview.nomissionstate",
                                                                        "Unable to determine mission state for this product."),
                                          WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                      "Error Creating Target/Feature"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
         }
         // The motion counter is copied from the mission state of the product. The mission-state
         // observer is then dropped.
         target.setMotionCounter(missionState.getMotionCounter());
         missionState.removeContentObserver(dummyContentObserver);
         dummyContentObserver = null;

         // Read before the content observer is released.
         target.setTimeIndex(WDML.getTimeIndex(content));

         content.removeContentObserver(TEMP_CONTENT_OBSERVER);

         Vector3d targetNormal;

         // Detect if the user created this by pointing, choose +Z as its normal.
         //
         if (userSpecifiedRayOffset)
         {
            // Pointed targets have no measured surface, so +Z up is stored as the normal.
            targetNormal = Vectors.UP;
         }
         else
         {
            targetNormal = poi.getNormal(new Vector3d());
         }

         // If the point of interest has an invalid normal direction, and we are
         // creating a Target, mark its source as estimated.
         //
         boolean forceEstimatedPointingSource = false;
         // Only non-features are marked estimated. A feature with a bad normal keeps the "terrain"
         // source.
         if (poiHasValidNormal() == false &&
             (target instanceof Feature) == false)
         {
            forceEstimatedPointingSource = true;
         }

         DefFrame poiFrame = poiCoordinate.getFrame();
         FrameID localFrameID = Mission.getMission().getTargetFrameID();
         DefFrame localDefFrame = WDML.getDefFrame(content, localFrameID);
         // Everything is stored in the mission's target frame as resolved for this product. The
         // normal is converted from the frame of the point-of-interest coordinate.
         Vector3d targetNormalInLocalFrame = localDefFrame.transformToHere(targetNormal, poiFrame);

         Point3d targetPointInLocalFrame = null;
         // For a terrain point the XYZ value is converted directly, and no direction is recorded.
         if (poiCoordinate instanceof GlyphCoordinateXYZ)
         {
            Point3d targetPoint = ((GlyphCoordinateXYZ)poiCoordinate).getPoint();
            targetPointInLocalFrame = localDefFrame.transformToHere(targetPoint, poiFrame);
         }
         else
         {
            Trace.debug("poiCoordinate is a " + poiCoordinate.getClass());

            // Scale the pointing direction by the ray length.
            Vector3d targetVectorFromMastOriginInRover = null;
            // The ray direction is scaled by its length to get the offset from the ray origin. For
            // example, a direction of (0,1,0) with length 4 gives (0,4,0).
            if (offset != null)
            {
               targetVectorFromMastOriginInRover = offset.getDirection();
               targetVectorFromMastOriginInRover.scale(offset.getLength());
               Trace.debug("Target from mast in rover: " + targetVectorFromMastOriginInRover);
            }


            // No ray, or a NaN in any component, rejects the target before anything is added to
            // the plan.
            if (offset == null ||
                Double.isNaN(targetVectorFromMastOriginInRover.x) ||
                Double.isNaN(targetVectorFromMastOriginInRover.y) ||
                Double.isNaN(targetVectorFromMastOriginInRover.z))
            {
               JOptionPane.showMessageDialog(this,
                                             WITSResourceBundle.getMessage(
                                                "downlinkview.invalidposition",
                                                "Cannot create a target/feature: invalid position"),
                                             WITSResourceBundle.getLabel(
                                                "downlinkview.targetfeatureerror",
                                                "Error Creating Target/Feature"),
                                             JOptionPane.ERROR_MESSAGE);
               return false;
            }

            // RangeField builds this ray from the mast frame origin in the mech frame, so the
            // origin is that point.
            Point3d mastOriginInRover = offset.getOrigin();

            // Add the ray origin to get the target point in the rover frame.
            Vector3d targetPointInRover = new Vector3d();
            // Adds the origin to the offset. For example, an origin of (0.5,0,1) and an offset of
            // (0,4,0) give (0.5,4,1).
            targetPointInRover.add(targetVectorFromMastOriginInRover, mastOriginInRover);
            Trace.debug("Target from rover in rover: " + targetPointInRover);

            targetPointInLocalFrame = localDefFrame.transformToHere(
               new Point3d(targetPointInRover), poiFrame);
            Trace.debug("Target from rover in target: " + targetPointInLocalFrame);

            // Record the pointing direction from the ray origin in the target frame.
            Point3d originInLocalFrame = localDefFrame.transformToHere(mastOriginInRover, poiFrame);
            // The direction from the converted origin to the converted point is rebuilt in the
            // target frame. Its azimuth, elevation and length are stored with the origin so the
            // pointing geometry can be rebuilt later.
            Vector3d localDirection = new Vector3d(targetPointInLocalFrame);
            localDirection.sub(originInLocalFrame);
            Ray localRay = new Ray(originInLocalFrame,
               localDirection, Vectors.UP);
            JDirection direction = new JDirection();
            direction.setAzimuth((float)localRay.getAz());
            direction.setElevation((float)localRay.getEl());
            direction.setRange((float)localRay.getLength());
            Origin origin = new Origin();
            origin.setX((float)originInLocalFrame.x);
            origin.setY((float)originInLocalFrame.y);
            origin.setZ((float)originInLocalFrame.z);
            direction.setOrigin(origin);
            target.setDirection(direction);
         }


         // Both branches either set the point or return, so this must hold.
         Trace.assertTrue(targetPointInLocalFrame != null);

         JPosition position = new JPosition();
         position.setX((float)targetPointInLocalFrame.x);
         position.setY((float)targetPointInLocalFrame.y);
         position.setZ((float)targetPointInLocalFrame.z);

         float normalX,
               normalY,
               normalZ;

         normalX = (float)targetNormalInLocalFrame.x;
         normalY = (float)targetNormalInLocalFrame.y;
         normalZ = (float)targetNormalInLocalFrame.z;

         JNormal normal = new JNormal();
         normal.setX(normalX);
         normal.setY(normalY);
         normal.setZ(normalZ);
         position.setNormal(normal);
         target.setPosition(position);


         // UTC time without a zone suffix, taken when the target is created, not when the product
         // was acquired.
         target.setCreationDate(
            new ISO8601DateFormat(ISO8601DateFormat.GMT_TIMEZONE)
               .formatWithoutTimeZone(new Date(),
                  new StringBuffer(), null).toString());
         // The frame name is stored with the target so its coordinates can be interpreted later.
         target.setFrame(localFrameID.getValue());

         if (userSpecifiedRayOffset)
         {
            target.setSource("pointing");
         }
         else if (forceEstimatedPointingSource)
         {

            target.setSource("estimated");
         }
         else
         {
            target.setSource("terrain");
         }
         return true;
      }
      catch (IOException ioe)
      {
         // IO failures are shown to the user. Format failures only reach the trace log, and both
         // return false so nothing is added.
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.ioerror",
                                                                     "I/O error while attempting to determine selected content."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }
      catch (MarshalException me)
      {
         Trace.error(me, "Content format error while attempting to determine selected content.");
         return false;
      }
   }

   /**
    * A hook for subclasses. Nothing in this class calls it.
    */
   protected void refreshUI()
   {
      // Do nothing; this can be overridden by subclasses if desired.
   }

   private boolean dbFileAdded(JDBFile jdbFile)
   {
      Trace.assertTrue(jdbFile != null);
      Trace.assertTrue(dcc != null);
      // The per-file listener is attached before the checks. destroy later removes it from every
      // file that dcc holds.
      jdbFile.addContentChangeListener(dbFileListener);
      WITSResourceBundle wrb = WITSResourceBundle.getInstance();
      try
      {
         Content addedContent = Content.getContent(TEMP_CONTENT_OBSERVER,
                                                   jdbFile, WDML.getWDMLMapping());

         // Content that is wrong for this collection's type is reported and released, and it never
         // enters contents.
         if (dcc.isContentAppropriate(addedContent) == false)
         {
            loadError(jdbFile,
                      wrb.getMessage("downlinkview.inappropriate.0",
                                     "Inappropriate Content type (")
                  + addedContent.getClassName()
                  + wrb.getMessage("downlinkview.inappropriate.1", ")"));
            addedContent.removeContentObserver(TEMP_CONTENT_OBSERVER);
            return false;
         }
         synchronized (contents)
         {
            // The same file appearing twice, for example through a replace event, is skipped
            // quietly. The only action is releasing the temporary observer.
            if (contents.contains(addedContent) == true)
            {
               Trace.debug("DownlinkView already contains Content "
                           + "\"" + addedContent.getName() + "\"" + ", not "
                           + "adding duplicate.");
               addedContent.removeContentObserver(TEMP_CONTENT_OBSERVER);
               return false;
            }
            // The view's observer is added before the temporary one is removed, so the content
            // always has at least one of the two observers registered.
            addedContent.addContentObserver(this);
            addedContent.removeContentObserver(TEMP_CONTENT_OBSERVER);
            contents.add(addedContent);
            // The dialog and the subclass hook are notified while the contents lock is held, so
            // they see a set that already contains the content.
            contentAddedImpl(addedContent);
         }
      }
      catch (IOException ioe)
      {
         loadError(jdbFile,
                   wrb.getMessage("downlinkview.ioexception.0", "I/O error (")
               + ioe.getMessage()
               + wrb.getMessage("downlinkview.ioexception.1", ")"));
         return false;
      }
      catch (MarshalException me)
      {
         loadError(jdbFile,
                   wrb.getMessage("downlinkview.marshalexception.0",
                                  "Error in Content (")
               + me.getMessage()
               + wrb.getMessage("downlinkview.marshalexception.1", ")"));
         return false;
      }
      return true;
   }

   private void
   loadError(
      JDBFile jdbFile,
      String errorString
   )
   {
      Trace.assertTrue(jdbFile != null);
      Trace.assertTrue(errorString != null);
      WITSResourceBundle wrb = WITSResourceBundle.getInstance();
      Trace.debug("DB LOAD: " + errorString);
      // The dialog names the failing file. Callers build the message from localized prefix and
      // suffix pieces around the exception text.
      JOptionPane.showMessageDialog(
         getFrame(),
         errorString + " "
            + wrb.getMessage("downlinkview.loaderror.1", "while loading Content file \"")
            + jdbFile.getAbsoluteFile()
            + wrb.getMessage("downlinkview.loaderror.2", "\"."),
         wrb.getLabel("downlinkview.loaderror.title", "Error Loading Content"),
         JOptionPane.ERROR_MESSAGE);
   }

   private boolean dbFileRemoved(JDBFile jdbFile)
   {
      Trace.assertTrue(jdbFile != null);
      jdbFile.removeContentChangeListener(dbFileListener);
      try
      {
         Content removedContent = Content.getContent(TEMP_CONTENT_OBSERVER,
                                                     jdbFile, WDML.getWDMLMapping());
         synchronized (contents)
         {
            // A file that never loaded, for example a rejected or duplicate one, returns false
            // after releasing the temporary observer.
            if (contents.contains(removedContent) == false)
            {
               removedContent.removeContentObserver(TEMP_CONTENT_OBSERVER);
               return false;
            }
            removedContent.removeContentObserver(TEMP_CONTENT_OBSERVER);
            // The hooks run before removal, so they still see the content in contents.
            contentRemovedImpl(removedContent);
            // The removal is the argument of the assert. Java evaluates it before the call, so the
            // removal happens even if assertions are ignored, and the line cannot be deleted as a
            // mere check.
            Trace.assertTrue(contents.remove(removedContent));
         }
         // The view's observer is removed last, outside the lock, once the content is gone from
         // the set.
         removedContent.removeContentObserver(this);
      }
      catch (IOException ioe)
      {
         Trace.warning(ioe, "I/O error for removed dbFile in DownlinkView");
         return false;
      }
      catch (MarshalException me)
      {
         Trace.warning(me, "format error for removed dbFile in DownlinkView");
         return false;
      }
      return true;
   }

   private void contentAddedImpl(Content content)
   {
      // The dialog comes first, so the contentAdded hook can rely on the dialog already listing
      // the content.
      contentsDialog.contentAdded(content);
      contentAdded(content);
   }

   private void contentRemovedImpl(Content content)
   {
      contentsDialog.contentRemoved(content);
      contentRemoved(content);
   }

   private ContentChangeListener dccListener = new ContentChangeListener()
   {
      public void
      contentChanged(
         ContentChangeEvent event
      )
      {
         // Only changes to the collection's content list matter. Other element changes are
         // ignored.
         if ("_contentList".equals(event.getElementName()) == false) return;
         switch (event.getOperation())
         {
         // Operations 1 and 2 both carry a single added file in the redo value.
         case 1:
         case 2:
            dbFileAdded((JDBFile)event.getRedoValue());
            break;
         // Operation 3 carries a single removed file in the undo value.
         case 3:
            dbFileRemoved((JDBFile)event.getUndoValue());
            break;
         // Operation 4 carries a collection of removed files in the undo value.
         case 4:
            for (Iterator dit = ((Collection)event.getUndoValue()).iterator();
                  dit.hasNext(); )
            {
               dbFileRemoved((JDBFile)dit.next());
            }
            break;
         // Operation 5 removes the whole undo collection before adding the redo collection, so a
         // file present in both ends up loaded again.
         case 5:
            for (Iterator dit = ((Collection)event.getUndoValue()).iterator();
                  dit.hasNext(); )
            {
               dbFileRemoved((JDBFile)dit.next());
            }
            for (Iterator dit = ((Collection)event.getRedoValue()).iterator();
                  dit.hasNext(); )
            {
               dbFileAdded((JDBFile)dit.next());
            }
            break;
         // Operation 6 swaps one file, removal first. Any other code is only warned about.
         case 6:
            dbFileRemoved((JDBFile)event.getUndoValue());
            dbFileAdded((JDBFile)event.getRedoValue());
            break;
         default:
            Trace.warning("unhandled operation: " + event.getOperation());
            break;
         }
      }
   };

   private ContentChangeListener dbFileListener = new ContentChangeListener()
   {
      public void
      contentChanged(
         ContentChangeEvent event
      )
      {
         // A change inside a file that is already loaded is only logged. It does not reload the
         // content.
         Trace.warning("TBD: unhandled mutation of JDBFile in DCC of downlink view!");
      }
   };

   protected JMenu mView = null;
   protected DownlinkContentListDialog contentsDialog = null;
   /**
    * Built by createViewUI and returned by getSouthwestPane.
    */
   protected JPanel infoPanel;
   /**
    * Created with the view and filled in createViewUI. The listener keeps the browser's frame
    * choice and the info text in step.
    */
   protected JComboBox cbInfoPaneFrameID = new JComboBox();
   /**
    * Final, because the hyperlink listener and the invokeLater runnable capture it.
    */
   protected final JEditorPane infoTextArea = new JEditorPane("text/html", "");
   protected JScrollBar infoTextScrollBar;

   /**
    * Locale-dependent. In a US locale, 1234.5 is shown as "1,234.500" once the constructor has
    * fixed three decimals.
    */
   protected NumberFormat floatNumberFormat = NumberFormat.getNumberInstance();

   /**
    * Null or a member of contents, which setSelectedContent enforces.
    */
   protected Content selectedContent;
   /**
    * Set only between contentStartedChanging and contentStoppedChanging.
    */
   protected ViewPane oldViewPane;

   protected Action addTargetAction = new AbstractAction() {
      {
         // The pattern shared by the anonymous actions: the name comes from the action bundle with
         // a default, a missing resource falls back to the literal, and the short description is
         // set when it is non-null. The instance initializer replaces every one of these fields
         // before the constructor body runs.
         boolean localized = false;
         try
         {

            // Check to see if there is a string resource for this action.
            String name = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.addtarget.name", "Add Target");
            putValue(NAME, name);
            localized = true;
         }
         catch(MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Add Target");
         String shortDescription = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.addtarget.short_description", "Add Target");
         if (shortDescription != null) putValue(SHORT_DESCRIPTION,
            shortDescription);
      }

      public void
      actionPerformed(
         ActionEvent e)
      {
         // Opens the target dialog. The boolean result is not used.
         DownlinkView.this.addTarget();
      }
   };

   protected Action addFeatureAction = new AbstractAction() {
      {
         boolean localized = false;
         try
         {

            // Check to see if there is a string resource for this action.
            String name = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.addfeature.name", "Add Feature");
            putValue(NAME, name);
            localized = true;
         }
         catch(MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Add Feature");
         String shortDescription = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.addfeature.short_description", "Add Feature");
         if (shortDescription != null) putValue(SHORT_DESCRIPTION,
            shortDescription);
      }

      public void
      actionPerformed(
         ActionEvent e)
      {
         // Opens the feature dialog. The boolean result is not used.
         DownlinkView.this.addFeature();
      }
   };

   protected Action openSelectedWedgeAction = new AbstractAction()
   {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.openselectedwedge.name", "Open Wedge");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Open Wedge");
         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.openselectedwedge.short_description", "Open Wedge");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      // Does nothing here. Only its enabled state is managed by setSelectedContent.
      public void
      actionPerformed(
         ActionEvent e)
      {
      }
   };

   protected Action viewShowContentsAction = new AbstractAction() {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.showselectedcontent.name", "Show Selected Content");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Show Selected Content");
         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.showselectedcontent.short_description", "Show Selected Content");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      public void
      actionPerformed(
         ActionEvent e)
      {
         // Shows the dialog that dbFileAdded and dbFileRemoved keep current.
         contentsDialog.show();
      }
   };

   protected Action imageCacheDialogAction = new AbstractAction()
   {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.imagecachedialog.name", "Image Cache Dialog");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Image Cache Dialog");
         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.imagecachedialog.short_description", "Image Cache Dialog");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      // Does nothing here.
      public void
      actionPerformed(
         ActionEvent e)
      {
      }
   };

   protected Action viewSaveSnapshotAction = new AbstractAction()
   {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.viewsavesnapshot.name", "Save Snapshot of View");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Save Snapshot of View");
         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.viewsavesnapshot.short_description", "Save Snapshot of View");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      // Does nothing here.
      public void
      actionPerformed(
         ActionEvent e)
      {
      }
   };

   public AbstractAction showMissionStateAction = new AbstractAction()
   {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.showmissionstate.name", "View Mission State");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre) {}
         if (!localized) putValue(NAME, "View Mission State");
         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.showmissionstate.short_description", "View Mission State");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      // Does nothing here.
      public void
      actionPerformed(
         ActionEvent e)
      {
      }
   };

   protected Action reloadContentAction = new AbstractAction() {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE, "toollet.reload.name", "Reload");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre)
         {
         }

         if (!localized)
         {
            putValue(NAME, "Reload");
         }

         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "toollet.reload.short_description", "Reload");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      // Does nothing here.
      public void
      actionPerformed(
         ActionEvent e
      )
      {
      }
   };

   protected Action dumpViewStateAction = new AbstractAction() {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.dumpviewstate.name", "Dump ViewState XML to output");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre)
         {
         }

         if (!localized)
         {
            putValue(NAME, "Dump ViewState XML to output");
         }

         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.dumpviewstate.short_description", "Dump ViewState XML to output");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      public void
      actionPerformed(
         ActionEvent e
      )
      {
         try
         {
            // Writes the view state's XML to standard output. A Castor failure is only traced.
            viewState.marshal(new java.io.PrintWriter(new java.io.OutputStreamWriter(System.out)));
            System.out.flush();
         }
         catch (org.exolab.castor.xml.CastorException ce)
         {
            Trace.error(ce, "Unable to output ViewState XML to output");
         }
      }
   };


   /**
    * A bare action with no name or description set here. It still goes into the View menu.
    */
   protected Action saveViewStateAction = new AbstractAction() {
      public void
      actionPerformed(
         ActionEvent e
      )
      {
      }
   };

   protected Action addLotsFeatureAction = new AbstractAction() {
      {
         boolean localized = false;
         try
         {
            String name = WITSResourceBundle.getString(
               WITSResourceBundle.ACTION_BUNDLE,
               "downlinkview.addlotsfeature.name", "Add LOTS of Features");
            putValue(NAME, name);
            localized = true;
         }
         catch (MissingResourceException mre) {}
         if (!localized) putValue(NAME, "Add LOTS of Features");
         String shortDescription = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE,
            "downlinkview.addlotsfeature.short_description", "Add LOTS of Features");
         if (shortDescription != null)
         {
            putValue(SHORT_DESCRIPTION, shortDescription);
         }
      }

      public void
      actionPerformed(
         ActionEvent e)
      {
         // Runs the bulk feature generator below.
         addLotsFeature();
      }
   };

   {
      // The menus and tool bars use the action classes of this package, which configure
      // themselves from ACTION_BUNDLE.
      addTargetAction = new AddTargetAction(this);
      // Instance initializers run in textual order after the field initializers above, so these
      // replacements are in place before the constructor body runs. setSelectedContent then
      // enables or disables the replacements, and createViewUI puts them in the View menu.
      addFeatureAction = new AddFeatureAction(this);
      openSelectedWedgeAction = new OpenSelectedWedgeAction(this);
      viewShowContentsAction = new ShowContentsAction(this);
      imageCacheDialogAction = new ImagingPerformanceAction(this);
      viewSaveSnapshotAction = new SaveSnapshotAction(this);
      showMissionStateAction = new ShowMissionStateAction(this);
      reloadContentAction = new ReloadContentAction(this);
      dumpViewStateAction = new DumpViewStateAction(this);
      saveViewStateAction = new SaveViewStateAction(this);
      addLotsFeatureAction = new AddLotsFeatureAction(this);
   }

   /**
    * Lets the user pick a range along an image ray, either Infinity or a value in metres. It shows
    * the resulting azimuth and elevation from the mast origin and keeps the matching pointing ray
    * for populateTargetOrFeature.
    */
   protected static class RangeField
      extends JPanel
      implements ChangeListener, ActionListener
   {
      public RangeField (DownlinkView view, Ray ray) {
         owner = view;
      // Infinity is the starting choice, matching the Infinity button that is selected below.
      range = Double.POSITIVE_INFINITY;

      azLabel = new JLabel ("Azimuth:");
      elLabel = new JLabel ("Elevation:");
      estRangeLabel = new JLabel ("Estimated range:");

      azDisplay = new JLabel ("");
      elDisplay = new JLabel ("");

      infinityButton = new JRadioButton ("Infinity");
      numericButton = new JRadioButton ();

      radioButtons = new ButtonGroup ();
      // The range runs from 0.1 to 100 m in 1 m steps and starts at 5 m. The spinner value is read
      // only after the numeric button is chosen.
      rangeSpinner = new JSpinner (new SpinnerNumberModel
         (5.0 /* value */, 0.1 /* min */, 100.0 /* max */, 1.0 /* step */));
         floatFormat = NumberFormat.getInstance();

      this.ray = ray;
      // Needs ray, owner, the two display labels and floatFormat, which are all set before this
      // call. The first display therefore shows the Infinity case.
      displayAzEl();

      // Setup the layout
      //
      this.setLayout (new GridLayout (4, 2));

      this.add (azLabel);
      this.add (azDisplay);
      this.add (elLabel);
      this.add (elDisplay);
      this.add (estRangeLabel);
      JPanel spinnerPanel = new JPanel (new BorderLayout ());
      spinnerPanel.add (numericButton, BorderLayout.WEST);
      spinnerPanel.add (rangeSpinner, BorderLayout.CENTER);
      spinnerPanel.add (new JLabel ("m"), BorderLayout.EAST);
      this.add (spinnerPanel);
      this.add (new JLabel (""));
      this.add (infinityButton);

      radioButtons.add (infinityButton);
      radioButtons.add (numericButton);
      // The spinner is disabled while Infinity is selected, so its changes cannot move the range
      // until the numeric button is chosen.
      infinityButton.setSelected (true);
      rangeSpinner.setEnabled (false);
      rangeSpinner.addChangeListener (this);

      numericButton.addActionListener (this);
      infinityButton.addActionListener (this);
   }

   /**
    * Computes the vector from the mast origin to the chosen target point in the mech frame, shows
    * its azimuth and elevation, and stores a pointing ray from the mast origin along that vector.
    * If the mission state or the mast frame is missing, nothing is updated and the previous ray is
    * kept, which is null before the first success.
    */
   private void displayAzEl ()
   {
      double azDegrees = 0;
      double elDegrees = 0;

      FrameID localFrame = Mission.getMission().getFrameIDRepository().
         getMastFrameID();

      FrameID mechFrame = Mission.getMission().getFrameIDRepository().getMechFrameID();

      PointOfInterestGlyph poi = PointOfInterestGlyph
                                 .getInstance();
      GlyphCoordinate poiCoord = poi.getCoordinate();

      JDBFile poiContentDBFile = poi.getContainingContentJDBFile();
      Content content = null;
      ContentObserverAdapter dummyContentObserver = null;
      JMissionState missionState = null;
      try
      {
         /* TBD: call getMissionState() and getTimeIndex() in order to avoid Content
          * type-specific calls from this generic code. */
         content = Content.getContent(owner.TEMP_CONTENT_OBSERVER, poiContentDBFile, WDML.
                                              getWDMLMapping());
         dummyContentObserver =
            new ContentObserverAdapter();
         missionState = WDML.getAssociatedMissionState(
            content, dummyContentObserver);
         // A missing mission state or a mission without a mast frame leaves the displays blank.
         // The finally block releases any observers still held.
         if (missionState == null)
         {
            // Do nothing.
         }
         else if (localFrame == null)
         {
            // Do nothing.
         }
         else
         {
            DefFrame localDefFrame = DefFrame.getDefFrame(missionState,
               localFrame);
            DefFrame mechDefFrame = DefFrame.getDefFrame
                                    (missionState, mechFrame);

            // The observers are released as soon as the frames are taken. Their references are set
            // to null so that the finally block does not release them again.
            missionState.removeContentObserver(dummyContentObserver);
            dummyContentObserver = null;
            content.removeContentObserver(owner.TEMP_CONTENT_OBSERVER);
            content = null;

            if (localDefFrame == null)
            {
               // Do nothing.
            }
            else
            {

               // origin of the mast frame in the rover frame.
               Point3d originInRover
                  = mechDefFrame.transformToHere(Points.ORIGIN, localDefFrame);
               // The mast frame origin expressed in the mech frame. It becomes the origin of the
               // stored pointing ray.
               Vector3d mastOriginVectorInRover =
                           new Vector3d (originInRover);

               Trace.debug ( "Mast origin: " + mastOriginVectorInRover );

               Vector3d rayOriginVectorInRover = new Vector3d (ray.getOrigin());

               Trace.debug ( "Ray origin: " + rayOriginVectorInRover );

               // Now get the vector from the mast's origin to the camera's
               // origin
               Vector3d mastOriginingToRayOriginMastVector = new Vector3d();
               // Treats the ray origin as a point in the mech frame. The difference is the offset
               // from the mast origin to the camera.
               mastOriginingToRayOriginMastVector.sub (rayOriginVectorInRover,
                  mastOriginVectorInRover);

               Trace.debug ( "Mast to ray: " + mastOriginingToRayOriginMastVector );

               // Add the scaled ray direction to the mast-to-ray vector.
               Point3d targetVectorFromMastOriginInRover =
                  new Point3d ();
               Vector3d rayDirection = new Vector3d (ray.getDirection());
               // Infinity is approximated by 1000 along the ray. getRangeFromRayOrigin uses the
               // same value, so the two must change together.
               if (range == Double.POSITIVE_INFINITY)
               {
                  rayDirection.scale (1000);
               }
               else
               {
                  rayDirection.scale (getRangeFromRayOrigin ());
               }

               // Camera offset plus scaled direction gives the target as seen from the mast
               // origin, which is the vector whose azimuth and elevation are shown.
               targetVectorFromMastOriginInRover.add
                  (mastOriginingToRayOriginMastVector, rayDirection);

               Trace.debug ( "targetVectorFromMastOriginInRover: " + targetVectorFromMastOriginInRover );

               // Compute azimuth and elevation of the target vector.
               Point3d az_el = Transforms.convertCartesianToSphericalAzEl(
                     targetVectorFromMastOriginInRover);
               azDegrees = Math.toDegrees (
                  az_el.x);
               elDegrees = Math.toDegrees (
                  az_el.y);

               azDisplay.setText (floatFormat.format (azDegrees) + " deg");
               elDisplay.setText (floatFormat.format (elDegrees) + " deg");

               // The ray direction is the full mast-to-target vector, so its length encodes the
               // range that populateTargetOrFeature scales by.
               pointingTargetRay = new Ray (
                        originInRover,
                        new Vector3d (targetVectorFromMastOriginInRover),
                        Vectors.UP);

               Trace.debug ( "Pointing target ray: " + pointingTargetRay );

            }
         }
      }
      catch (IOException ioe)
      {
         Trace.error (ioe, "Content i/o error while attempting to determine selected content.");
         /* Do nothing; we are not able above to get content information
          * to display so skip it and warn that we couldn't locate the
          * content for display. */
      }
      catch (MarshalException me)
      {
         Trace.error (me, "Content format error while attempting to determine selected content.");
         /* Do nothing; we are not able above to get content information
          * to display so skip it and warn that we couldn't locate the
          * content for display. */
      }
      finally
      {
         // Releases whatever the try block did not, including after an exception part way through.
         if (missionState != null && dummyContentObserver != null)
         {
            missionState.removeContentObserver(dummyContentObserver);
         }
         if (content != null)
         {
            content.removeContentObserver(owner.TEMP_CONTENT_OBSERVER);
         }
      }
   }

   public void
   actionPerformed (
   ActionEvent ae
   )
   {
      // Choosing the numeric button enables the spinner and adopts its current value right away,
      // so the display updates without a spin.
      if (ae.getSource() == numericButton)
      {
         rangeSpinner.setEnabled (true);

         SpinnerNumberModel numberModel = (SpinnerNumberModel)
            rangeSpinner.getModel();
         range = numberModel.getNumber().doubleValue();

         displayAzEl();
      }
      else if (ae.getSource() == infinityButton)
      {
         // Returning to Infinity disables the spinner. The spinner keeps its value for the next
         // time the numeric button is chosen.
         rangeSpinner.setEnabled (false);

         range = Double.POSITIVE_INFINITY;

         displayAzEl();
      }
   }

   public void
   stateChanged (
   ChangeEvent ce
   )
   {
      // Fires only while the spinner is enabled, because it is disabled in Infinity mode. Each
      // step recomputes the display and the pointing ray.
      if (ce.getSource() == rangeSpinner)
      {
         SpinnerNumberModel numberModel = (SpinnerNumberModel)
            rangeSpinner.getModel();

         range = numberModel.getNumber().doubleValue();

         displayAzEl();
      }
   }

   public Ray
   getPointingTargetRay ()
   {
      // Null until displayAzEl has succeeded once. A null value makes populateTargetOrFeature
      // report an invalid position.
      return pointingTargetRay;
   }

   /**
    * Converts the chosen range into a length along the camera ray. Infinity maps to 1000, the same
    * value displayAzEl scales by when Infinity is selected, so change both together. With o the
    * distance of the ray origin from the frame origin and θ the angle between the ray direction
    * and the vector from the ray origin back to the frame origin, the result is o·cosθ +
    * sqrt(o²·(cos²θ − 1) + range²). Example: o = 1 and θ = 90° give sqrt(range² − 1), so range 5
    * gives about 4.899; θ = 0° gives 1 + 5 = 6.
    */
   public double
   getRangeFromRayOrigin ()
   {
      double estRayRange = 0;
      if (range == Double.POSITIVE_INFINITY)
      {
         estRayRange = 1000;
      }
      else
      {
         //
         // The actual ray range is different from the range from the mast's
         // origin because of parallax.
         //

         // Compute the distance from the origin of the mast to the origin
         Vector3d originVector = new Vector3d (ray.getOrigin());
         double opposite = originVector.length();
         originVector.negate ();

         double cosAngleBetweenRays = Math.cos (
            originVector.angle (ray.getDirection()));

         // cos²θ − 1 is −sin²θ, which lies between −1 and 0, so the term can be negative.
         double adjustment = cosAngleBetweenRays *
                             cosAngleBetweenRays - 1.0;

         // For a unit-length direction, this is the larger root of the law-of-cosines quadratic:
         // the distance t at which origin + t·direction lies exactly range from the frame origin.
         // A ray starting at the frame origin (o = 0) gives exactly range.
         estRayRange = opposite * cosAngleBetweenRays + Math.sqrt ((opposite * opposite) *
               adjustment + range * range);

      }

      return estRayRange;
   }

   // TBD: Something better for labels (including localization).
   private JLabel azLabel, elLabel, estRangeLabel;
   private JLabel azDisplay, elDisplay;
   private JRadioButton infinityButton;
   private JRadioButton numericButton;
   private ButtonGroup radioButtons;
   private JSpinner rangeSpinner;

   /**
    * Positive infinity stands for the Infinity choice. Any other value is the spinner's range in
    * metres from the frame origin.
    */
   private double range;
   private Ray ray;
   private Ray pointingTargetRay;
   /**
    * Used to format the azimuth and elevation labels.
    */
   NumberFormat floatFormat;
   private final DownlinkView owner;
}

   /**
    * Creates many features at the same point of interest for bulk testing. The defaults are 100
    * features and no pause.
    */
   protected boolean addLotsFeature()
   {
      int numFeats      = 100;
      int sleepTime     = 0;

      // Only XYZ points are allowed, because no pointing dialog is offered here.
      if (poiHasValidRange() == false)
      {
         return false;
      }
      String dialogTitle = WITSResourceBundle.getString(WITSResourceBundle.ACTION_BUNDLE,
                                                        "downlinkview.addfeature.name", "Add Feature");
      String featureEnterLabel = WITSResourceBundle.getLabel("downlinkview.enterfeaturename",
                                                             "Enter feature name:");
      String featureName = null;
      while (true)
      {
         // The name prompt repeats until the user enters a non-empty name. Cancel returns null and
         // aborts.
         featureName = JOptionPane.showInputDialog(this, featureEnterLabel, dialogTitle,
                                                   JOptionPane.QUESTION_MESSAGE );
         if (featureName == null) return false; // User canceled.
         if (featureName.equals("") == false) break;
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.invalidinput",
                                                                     "Invalid input."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
      }

      String inputString = JOptionPane.showInputDialog(this,
                                                   "Number of features to add:", dialogTitle, JOptionPane.QUESTION_MESSAGE );
      String inputString2 = JOptionPane.showInputDialog(this,
                                                   "Number of millis to sleep:", dialogTitle, JOptionPane.QUESTION_MESSAGE );
      // The two counts are parsed independently. Input of "20" and "abc" gives 20 features with no
      // pause, because the first assignment has already happened before the second parse throws.
      // Cancelling a prompt passes null and also falls back.
      try
      {
         numFeats = Integer.parseInt(inputString);
         sleepTime = Integer.parseInt(inputString2);
         Trace.debug("Number of features: " + numFeats);
         Trace.debug("Sleep time: " + sleepTime);
      }
      catch (Exception e)
      {
         Trace.debug("USING DEFAULTS");
      }


      JWUML plan = UplinkBrowser.getActivePlan();

      if (plan == null)
      {
         JOptionPane.showMessageDialog(this,
                                       WITSResourceBundle.getMessage("downlinkview.noactiveplan",
                                                                     "You must activate a plan before adding a Target or Feature."),
                                       WITSResourceBundle.getLabel("downlinkview.targetfeatureerror",
                                                                   "Error Creating Target/Feature"),
                                       JOptionPane.ERROR_MESSAGE);
         return false;
      }

      // Names are the base name plus the index, so "rock" gives "rock0" to "rock99". No custodian
      // is set. The first failed populate stops the run, and features already added stay in the
      // plan.
      for (int i = 0; i < numFeats; i++) {
          JFeature feature = new JFeature();
          feature.setName(featureName+i);
          Trace.debug("GENERATING FEATURE: " + featureName + i);
          boolean populatedFeature = populateTargetOrFeature(feature);
          if (populatedFeature == false) return false;
          try
          {
             // The pause happens before each add, on the calling thread.
             Thread.sleep(sleepTime);
          }
          catch (Exception e) {}
          plan.getJSession().addSharedFeature(feature);
      }
      return true;
   }

   /**
    * A draggable icon that carries its source view. It offers itself as the drag payload, so a
    * drop target can reach the originating DownlinkView through getSourceView.
    */
   public static class
   DragableCoregistrationProxy
      extends JLabel
      implements DnDComponent
   {
      public
      DragableCoregistrationProxy(
         DownlinkView sourceView)
      {
         super(new ImageIcon(Images.COREGISTRATION_PROXY));
         this.owner = sourceView;
         setToolTipText("Coregistration overlay");
      }

      // interface DnDComponent {{{

      public boolean
      dragEnter(
         MouseEvent e,
         DnDComponent source,
         Object payload
      )
      {
         // Nothing can be dropped onto the proxy itself.
         return false;
      }

      public void
      dragExit(
         MouseEvent e,
         DnDComponent source,
         Object payload
      )
      {

         // Do nothing, allow the mouse to exit this glyph.
      }

      public boolean
      dragOver(
         MouseEvent e,
         DnDComponent source,
         Object payload
      )
      {
         return false;
      }

      public void
      drop(
         MouseEvent e,
         DnDComponent source,
         Object payload
      )
      {

         // Do nothing.
         Trace.debug("DROP");
      }

      public boolean
      isDnDStartAllowed(
         MouseEvent e
      )
      {
         // A drag can start from any mouse event.
         return true;
      }

      public Object
      getPayloadForDnDStart(
         MouseEvent e
      )
      {
         // The proxy is its own payload, so receivers call getSourceView on it.
         return this;
      }

      public DownlinkView
      getSourceView()
      {
         return owner;
      }

      // interface DnDComponent }}}

      // object fields {{{

      DownlinkView sourceView;

      final DownlinkView owner;

      // object fields }}}
   }

   /**
    * Maps each canvas to the window and the listener recorded when it was added. removeCanvas3D
    * needs both to detach the listener later.
    */
   private Map windowForCanvas3D = new HashMap();
   private Map catcherForCanvas3D = new HashMap();

   /**
    * Static, so canvases added from any view are serialized. Listener snapshots taken by one view
    * therefore cannot pick up another view's canvas listener.
    */
   private static Object canvas3DAddLock = new Object();

   public void
   addCanvas3D(Canvas3D canvas,
               Container container,
               Object constraint
   )
   {

      // The window listeners are snapshotted before and after the canvas is added. The listener
      // that adding the canvas created is the new EventCatcher found in the difference.
      synchronized (canvas3DAddLock)
      {
         Window window = SwingUtilities.getWindowAncestor(container);
         WindowListener[] oldListeners = null;
         if (window != null) oldListeners = window.getWindowListeners();

         container.add(canvas, constraint);
         // A container that is not in a window yet records nothing, so a later removeCanvas3D only
         // removes the canvas.
         if (window == null) return;

         WindowListener[] listeners = window.getWindowListeners();

         Set oldListenerSet = new LinkedHashSet();
         oldListenerSet.addAll(Arrays.asList(oldListeners));

         WindowListener newListener = null;
         try
         {
            /* Find the EventCatcher that was added to the window along with
             * the canvas. */

            // TBD: are these strings correct for all implementations?
            Class eventCatcherClass
               = Class.forName("javax.media.j3d.EventCatcher");
            // Of the listeners that are new and belong to the EventCatcher class, the last one
            // found is kept. If none is found, the maps stay unchanged.
            for (int i = 0; i < listeners.length; i++)
            {
               if (listeners[i] == null) continue;
               if (eventCatcherClass.isInstance(listeners[i]) == false) continue;
               if (oldListenerSet.contains(listeners[i])) continue;
               newListener = listeners[i];
            }
         }
         catch (ClassNotFoundException cnfe)
         {
            // TBD: just a warning message?
            return;
         }
         if (newListener != null)
         {
            windowForCanvas3D.put(canvas, window);
            catcherForCanvas3D.put(canvas, newListener);
         }
      }
   }

   public void
   removeCanvas3D(Canvas3D canvas,
                  Container container
   )
   {

      synchronized (canvas3DAddLock)
      {
         // The recorded listener is taken out of the window as well as the canvas out of the
         // container, because removing the canvas alone leaves the listener attached. Canvases
         // with no record only lose the canvas.
         container.remove(canvas);
         Window window = (Window)windowForCanvas3D.remove(canvas);
         WindowListener listener = (WindowListener)catcherForCanvas3D.
            remove(canvas);
         if (window == null || listener == null) return;
         window.removeWindowListener(listener);
      }
   }
}
