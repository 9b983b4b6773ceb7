/*
 * Shows an objective's name as a large title above its HTML message in a scrolling pane. The
 * constructor then replays the objective's side effects in a fixed order: play its sound, place
 * the point-of-interest glyph, apply a downlink browser state, load a plan, and select an activity
 * or observation. Each step runs only if the objective supplies that value. The plan load blocks
 * until it finishes so that the later selection can find the plan's rows. The cached base element
 * and the audio clip are static, so every instance shares them.
 */
package wits.core.common.view;

import com.dlsc.djt.table.DjtTable;
import com.dlsc.djt.table.DjtTableEntry;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.vecmath.Point3d;

import wits.core.common.browser.JBrowserState;
import wits.core.common.browser.ViewCollection;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.debug.Trace;
import wits.core.common.field.TreeTableEntry;
import wits.core.common.glyph.PointOfInterestGlyph;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.math.Vectors;
import wits.core.common.state.DefFrame;
import wits.core.common.view.gen.ViewState;
import wits.core.common.waml.ext.JObjective;
import wits.core.common.waml.gen.Location;
import wits.core.common.xmlutil.JDBFile;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.uplink.browser.UplinkBrowser;
import wits.core.uplink.view.UplinkTreeTableView;

public class ObjectiveView extends View {

	private static final String cvsid = "$Id: ObjectiveView.java,v 1.9.2.3 2003/12/24 23:23:04 jdoe Exp $";

	/**
	 * Cache for the BASE element; it is built on the first call to getBaseElement and reused
	 * afterwards.
	 */
	protected static String basePath = null;

	protected JScrollPane scrollPane;

	/**
	 * Only one clip exists across all instances, so a newly opened objective's sound replaces any
	 * clip still playing.
	 */
	private static AudioClip soundClip;

	public ObjectiveView(JFrame frame, Content content, WITSStatusBar witsStatusBar) throws ViewInstantiationException {
		this(frame, content, null, witsStatusBar);
	}

	public ObjectiveView(JFrame frame, Content content, ViewState viewState, WITSStatusBar witsStatusBar) throws ViewInstantiationException {

		super(frame, content, viewState);

		// The content must be a JObjective; any other type fails here with a ClassCastException.
		JObjective obj = (JObjective) content;

		Box titlePanel = Box.createVerticalBox();
		titlePanel.setBorder(new EmptyBorder(10, 5, 5, 5));
		JLabel titleLabel = new JLabel(obj.getName());
		// deriveFont with a float argument changes only the point size, here to 18.
		titleLabel.setFont(titleLabel.getFont().deriveFont((float) 18));
		titlePanel.add(titleLabel);

		// we need to add the base element so that image refs work.
		WAMLHTMLPane messageArea = new WAMLHTMLPane(this, "text/html", obj.getMessage());
		messageArea.setEditable(false);

		scrollPane = new JScrollPane(messageArea);

		this.setLayout(new BorderLayout());
		this.setBorder(new EtchedBorder());

		this.add(titlePanel, BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);

		// fire events
		JDBFile soundFile = (JDBFile) obj.getSoundFile();
		if (soundFile != null) playSoundFile(soundFile);

		Location poi = obj.getLocation();
		if (poi != null) setPointOfInterest(poi);

		JBrowserState downlinkState = (JBrowserState) obj.getDownlinkBrowserState();
		if (downlinkState != null) updateDownlinkBrowserState(downlinkState);

		JDBFile plan = (JDBFile) obj.getPlan();
		if (plan != null) loadPlan(plan);

		String selectedAct = obj.getSelectedActivityOrObservationID();
		if (selectedAct != null) selectActivityOrObservation(selectedAct);
	}

	/**
	 * Every text set on this pane gets the BASE element prepended, so relative links and image
	 * paths in the message resolve inside the waml directory.
	 */
	protected static class WAMLHTMLPane extends JEditorPane {
		private final ObjectiveView objectiveView;

		public WAMLHTMLPane(ObjectiveView objectiveView, String contentType, String text) {
			super(contentType, text);
			this.objectiveView = objectiveView;
		}

		public void setText(String text) {
			super.setText(ObjectiveView.getBaseElement() + text);
		}
	}

	public void playSoundFile(JDBFile soundFile) {

		if (soundFile == null) throw new IllegalArgumentException("Sound File may not be null.");

		File waveFile = soundFile.getAbsoluteFile();
		if (waveFile != null) {
			String soundURL = "file://" + waveFile.getAbsolutePath();
			try {
				// Stopping the old clip before reassigning the static field keeps two objectives'
				// sounds from overlapping.
				if (soundClip != null) soundClip.stop();
				soundClip = Applet.newAudioClip(new URL(soundURL));
				soundClip.play();
			} catch (MalformedURLException e) {
				Trace.warning("Bad URL for soundclip: " + soundURL);
			}
		}
	}

	public void setPointOfInterest(Location point) {
		if (point == null) throw new IllegalArgumentException("Location may not be null.");
		PointOfInterestGlyph poig = PointOfInterestGlyph.getInstance();
		// The location's coordinates are placed in the root frame, with Vectors.UP as the up
		// direction.
		poig.setPosition(Vectors.UP, DefFrame.ROOT_FRAME, new Point3d(point.getX(), point.getY(), point.getZ()));
	}

	public void updateDownlinkBrowserState(JBrowserState browserState) {
		if (browserState == null) throw new IllegalArgumentException("browserState may not be null.");
		DownlinkBrowser.getOpenDownlinkBrowser().setBrowserState(browserState);
	}

	/**
	 * There is no null check here; the constructor calls this only with a non-null plan.
	 */
	public void loadPlan(JDBFile plan) {
		File planFile = plan.getAbsoluteFile();
		if (planFile != null){
			/*
			 * Wait for the plan to finish loading so that an activity
			 * selected afterwards is already present in the view.
			 */ 
			Thread loadingThread = UplinkBrowser.getOpenUplinkBrowser().addViewForContent(plan, true, null);
			try{
				// Blocks the calling thread until loading ends. If interrupted, it logs and
				// returns, so the plan may still be loading.
				loadingThread.join();
			}catch(InterruptedException e){
				Trace.warning("plan load interrupted.");
			}
		}
	}

	/**
	 * Walks from the open uplink browser to the selected tab's grid, then to that grid's selected
	 * pane and its view. If any link is missing, or the view is not an UplinkTreeTableView, it
	 * logs and does nothing.
	 */
	public void selectActivityOrObservation(String activityOrObservationID) {

		UplinkBrowser uplinkBrowser = UplinkBrowser.getOpenUplinkBrowser();
		if (uplinkBrowser == null) {
			Trace.debug("No open uplink browser.");
			return;
		}

		ViewCollection lastTabComponent = uplinkBrowser.getViewCollection();
		Trace.assertTrue(lastTabComponent != null);
		ViewGrid grid = (ViewGrid) lastTabComponent.getSelectedComponent();

		if (grid == null) {
			Trace.debug("No View Grid");
			return;
		}

		ViewPane viewPane = grid.getSelectedPane();
		if(viewPane == null){
			Trace.debug("no selected view pane!");
			return;
		}
		View view = viewPane.getView();
		
		
		if (view == null) {
			Trace.debug("No View");
			return; // bail out
		}

		if (!(view instanceof UplinkTreeTableView)) {
			Trace.debug("Not UTTV");
			return; // Bail out
		}

		// Ok, now, select the activity
		((TreeTableView) view).openAll();
		DjtTable djtTable = ((TreeTableView) view).getDjtTable();
		int rows = djtTable.getNumRows();
		// The first row whose content ID matches wins. Earlier selections are cleared, so only
		// that entry ends up selected.
		for (int i = 0; i < rows; i++) {
			DjtTableEntry entry = djtTable.getEntryAtRow(i);
			if (entry != null && ((TreeTableEntry) entry).getContent().getId().equals(activityOrObservationID)) {
				djtTable.deselectAll();
				djtTable.selectEntry(entry);
				djtTable.repaintTable();
				break;
			}
		}
	}

	/**
	 * Returns &lt;BASE href="file://path_to_waml_dir"&gt;
	 */
	public static String getBaseElement() {

		if (basePath == null) {
			JDBFile wamlDirectory = new JDBFile("waml/");
			// The trailing slash makes relative references resolve inside the directory rather
			// than beside it.
			basePath = "<BASE href=\"file://"
				+ wamlDirectory.getAbsoluteFile().getPath()
				+ "/\">\n";
		}

		return basePath;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

}
