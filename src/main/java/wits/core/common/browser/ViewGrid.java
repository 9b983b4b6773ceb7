package wits.core.common.browser;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import wits.core.common.browser.gen.BrowserState;
import wits.core.common.browser.gen.Tab;
import wits.core.common.browser.gen.ViewGridChangeEvent;
import wits.core.common.browser.gen.types.ViewGridChangeEventOperationTypeType;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListener;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.event.EventListenerList;
import wits.core.common.gui.AbstractToggleAction;
import wits.core.common.gui.ToggleAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;

/**
	<code>ViewGrid</code> is a panel which displays a set of <code>{@link
	View}</code>s using multiple <code>{@link ViewPane}</code>s.  The
	<code>ViewPane</code>s are organized in horizontal rows, and the rows are
	stacked vertically.  If all rows of <code>ViewPane</code>s have the same
	number of <code>ViewPane</code>s, then the <code>ViewPane</code>s make a
	rectangular grid; but this class does not require the panes to be
	rectangular.

*/

public abstract class ViewGrid extends JPanel implements ContentChangeListener
{
	private static final String cvsid = "$Id: ViewGrid.java,v 1.48 2003/12/19 23:42:13 devuser Exp $";

	/**
	   Temporary Content Observer allows instantiating views to load
	   content without affecting other observers.
	*/
	public final ContentObserver TEMP_CONTENT_OBSERVER =
	new ContentObserverAdapter ();

	/**
	   Width of highlight region drawn to show proposed drop location.
	 */
	public static final int HIGHLIGHT_WIDTH = 2;

	/**
	   Color of highlight region drawn to show proposed drop location.
	 */
	public static final Color HIGHLIGHT_COLOR = Color.darkGray;

	/**
	   Constant name shown for unknown configurations.
	 */
	public static final String UNKNOWN_TOPOLOGY = "unknown";

	/**
	   Space between successive <code>ViewPane</code>s in a row.
	 */
	public static final int GAP_WIDTH = 4;

	/**
	 * A negative marker used as NO_SIDE and as the x of an unused highlight rectangle. Highlight
	 * code paints only rectangles whose x is not negative.
	 */
	public static final int FUDGE = -1;

	/**
	   Reference constant that drop location is above referred pane.
	*/
	public static final int ABOVE = 0;
	/**
	   Reference constant that drop location is below referred pane.
	*/
	public static final int BELOW = 1;
	/**
	   Reference constant that drop location is to the left of
	   referred pane.
	*/
	public static final int LEFTOF = 2;
	/**
	   Reference constant that drop location is to the right of
	   referred pane.
	*/
	public static final int RIGHTOF = 3;
	/**
	   Reference constant that drop location is in place of referred
	   pane.
	*/
	public static final int ONTO = 4;

	/**
	   Reference constant that no side is meant to be referred to.
	*/
	public static final int NO_SIDE = FUDGE;

	/**
	   Topology for viewing exactly one Content.
	*/
	public static final Topology T11 = new Topology ("1x1", new int [] {1});
	/**
	   Topology for viewing exactly four Content objects.
	*/
	public static final Topology T22 = new Topology ("2x2", new int [] {2, 2});
	/**
	 * Row counts from top to bottom: one pane above two, three panes in all.
	 */
	public static final Topology T1OVER2 = new Topology ("1 over 2", new int [] {
	                                                       1, 2});
	/**
	 * Names give rows first: "2x1" is two rows of one pane, while "1x2" is one row of two.
	 */
	public static final Topology T21 = new Topology ("2x1", new int [] {1, 1});
	public static final Topology T12 = new Topology ("1x2", new int [] {2});
	public static final Topology T1OVER3 = new Topology ("1 over 3", new int [] {
	                                                       1, 3});
	public static final Topology T2OVER3 = new Topology ("2 over 3", new int [] {
	                                                       2, 3});
	/**
	 * Two rows of three panes. Like T31, it is not in DEFAULT_KNOWN_TOPOLOGIES, so a grid offers
	 * it only when it is passed to the constructor.
	 */
	public static final Topology T23 = new Topology ("2x3", new int [] {3, 3});
	/**
	   Topology for viewing exactly nine Content objects.
	*/
	public static final Topology T33 = new Topology ("3x3", new int [] {3, 3, 3});
	public static final Topology T31 = new Topology ("3x1", new int [] {1, 1, 1});
	public static final Topology T32 = new Topology ("3x2", new int [] {2, 2, 2});
	public static final Topology T44 = new Topology ("4x4", new int [] {4, 4, 4, 4});
	public static final Topology T55 = new Topology ("5x5", new int [] {5, 5, 5, 5,
	                                                                    5});

	/**
	   Default topology of a new ViewGrid.
	*/
	public static final Topology DEFAULT_TOPOLOGY = T11;
	/**
	 *Default setting for whether a ViewGrid has rigid topology.
	 */
	public static final boolean DEFAULT_RIGID_TOPOLOGY = true;

	/**
	   Default set of known topologies.
	 */
	public static final Topology [] DEFAULT_KNOWN_TOPOLOGIES =
	                                  {T11, T21, T12, T22, T1OVER2, T1OVER3,
	                                   T2OVER3, T33, T32, T44, T55};

	/**
	   Subclass-implementable method for creating an empty ViewPane.
	   This is used to fill the grid with empty panes.
	 */
	public abstract ViewPane makeEmptyViewPane ();

	/**
	   Create a new ViewGrid with default topology (T11) and default
	   known topologies (T11, T21, T12, T22, T1OVER2, T1OVER3, T2OVER3, T33,
	   T32, T44, T55).
	*/
	public ViewGrid ()
	{
		this (DEFAULT_TOPOLOGY, DEFAULT_KNOWN_TOPOLOGIES);
	}
	/**
	   Create a new ViewGrid with the given topology and set of known
	   topologies.
	   @param initialTopology topology to start with
	   @param knownTopologies topologies offered in the menu and combo box
	*/
	public ViewGrid (Topology initialTopology, Topology [] knownTopologies)
	{
		if (initialTopology == null || knownTopologies == null)
			throw new IllegalArgumentException ("null argument");

		// Copies the array, but not the Topology objects. knownTopology must be filled before the
		// menu items are built, because TopologyMenuItem reads it.
		knownTopology = new Topology [knownTopologies.length];
		for (int i = 0; i < knownTopologies.length; ++i)
			{
				if (knownTopologies [i] == null)
					throw new IllegalArgumentException ("null knownTopology[" + i + "]");
				knownTopology [i] = knownTopologies [i];
			}

		topologyMenu = WITSResourceBundle.createMenu ("viewgrid.topology",
		                                              "View Grid Topology", WITSResourceBundle.NO_MNEMONIC);
		// Menu items, combo icons and knownTopology share indices, so one index selects the same
		// topology in all three.
		topologyMenuItem = new JRadioButtonMenuItem [knownTopologies.length];
		for (int i = 0; i < knownTopologies.length; ++i)
			{
				topologyMenuItem [i] = new TopologyMenuItem (this, i);
				topologyMenu.add (topologyMenuItem [i]);
			}

		Icon [] icons = new Icon [knownTopologies.length];
		for (int i = 0; i < icons.length; ++i)
			icons [i] = knownTopologies [i].getIcon ();
		topologyComboBox = new JComboBox (icons);
		topologyComboBox.setEditable (false);
		// The listener is attached before setSelectedIndex(-1). The resulting DESELECTED event
		// gives index -1, which equals the initial topologyIndex, so the listener returns.
		topologyComboBox.addItemListener (topologyItemListener);
		topologyComboBox.setSelectedIndex (-1);
		// A heavyweight popup can be shown over heavyweight components beneath the combo box.
		topologyComboBox.setLightWeightPopupEnabled (false);
		topologyComboBox.setToolTipText (WITSResourceBundle.getLabel ("viewgrid.combobox.title",
		                                                              "View Grid Topology"));
		topologyComboBox.setRenderer (new DefaultListCellRenderer ());

		setComponentOrientation (ComponentOrientation.LEFT_TO_RIGHT);
		// A single column with any number of rows, so every GridRow gets the same height.
		setLayout (new GridLayout (0, 1, 0, 0));
		setBorder (BorderFactory.createEmptyBorder (3, 3, 2, 2));
		// The huge maximum and preferred sizes let the grid take all the space its parent's layout
		// gives it.
		setMaximumSize (new Dimension (Integer.MAX_VALUE, Integer.MAX_VALUE));
		setPreferredSize (new Dimension (Integer.MAX_VALUE, Integer.MAX_VALUE));

		/* Start with a single empty pane, then grow to the requested topology. */
		topology = (Topology) T11.clone ();
		// A first pane and row must exist before setTopology, because growth adds panes relative
		// to existing positions. The index in panes, the index in gridRows, GridRow.row and each
		// pane's column must stay in agreement.
		ViewPane vp = makeEmptyPane ();
		List row = new ArrayList ();
		row.add (vp);
		panes.add (row);
		GridRow gridRow = new GridRow (this, 0);
		gridRow.add (vp);
		gridRows.add (gridRow);
		vp.setGridRow (gridRow);
		vp.setColumn (0);
		add (gridRow);

		// For the default T11 this only sets the name and the menu and combo selection, because no
		// panes change.
		setTopology (initialTopology);
		setRigidTopology (true);
	}
	/**
	   React to BrowserState changes of the rigid topology setting and
	   to ViewGridChangeEvents added to or replaced in the tab.
	 */
	public void contentChanged (ContentChangeEvent e) 
	{
		getBrowser ().getBrowserState ();
		// The source is cast to Tab in the event branches below, so it must be a Tab.
		Object sndr = e.getSource ();
		if (e.getElementName ().equals ("_rigidTopology"))
			{
				// The redo value for _rigidTopology must be a Boolean.
				setRigidTopology (((Boolean)e.getRedoValue ()).booleanValue ());
			}
		else if (e.getElementName ().equals ("_viewGridChangeEvent") &&
		         e.getOperation () == ContentChangeEvent.LIST_ADD_ITEM)
			{
				/* A single event was added. */
				handleViewGridChangeEvent ((ViewGridChangeEvent) e.getRedoValue (), sndr);
				((Tab)sndr).clearViewGridChangeEvent ();
			}
		else if (e.getElementName ().equals ("_viewGridChangeEvent") &&
		         e.getOperation () == ContentChangeEvent.LIST_SET)
			{
				/* The whole list of events was replaced. */
				ViewGridChangeEvent [] vgcea =
				(ViewGridChangeEvent []) e.getRedoValue ();
				// Applied in array order, because each event may refer to positions made by
				// earlier ones. The tab's list is then emptied.
				for (int i = 0; i < vgcea.length; ++i)
					handleViewGridChangeEvent (vgcea[i], sndr);
				((Tab)sndr).clearViewGridChangeEvent ();
			}
	}
	/**
	 * Builds the events that rebuild the current layout from a one-pane grid. (0,0) is a REPLACE,
	 * the first pane of each later row is an ADD BELOW column 0 of the previous row, and every
	 * other pane is an ADD RIGHTOF its left neighbour. For {1,2} that gives REPLACE(0,0), ADD
	 * below (0,0), ADD right of (1,0). Each ADD refers to a position made by an earlier event, so
	 * the list must be replayed in order.
	 */
	public List getCanonicalVGCEList ()
	{
		synchronized (mutationLock)
			{
				List result = new LinkedList ();
				// -1 means no selected pane has been seen.
				int scol = -1;
				int srow = -1;
				String svsid = "";
				Iterator ci = panes.iterator ();
				while (ci.hasNext ())
					{
						List row = (List) ci.next ();
						Iterator ri = row.iterator ();
						while (ri.hasNext ())
							{
								ViewPane vp = (ViewPane) ri.next ();
								int r = vp.getRow ();
								int c = vp.getColumn ();
								ViewGridChangeEvent vgce = new ViewGridChangeEvent ();
								String tmpvsid = "";
								View v = vp.getView ();
								if (v != null)
									{
										ViewState vs = v.getViewState ();
										if (vs == null)
											Trace.warning (v.getClass () + " does not support ViewState, " +
											               " BrowserState will be inconsistent.");
										else
											tmpvsid = vs.getId ();
									}
								// Panes without a view, or whose view has no ViewState, get an
								// empty id.
								vgce.setViewStateId (tmpvsid);
								if (r == 0 && c == 0)
									{
										/*
										  The first pane always exists, so it is
										  "replaced" rather than added.
										 */
										vgce.setOperationType
										(ViewGridChangeEventOperationTypeType.REPLACE);
										vgce.setRow (0);
										vgce.setColumn (0);
										vgce.setSide (ONTO);
									}
								else if (c == 0)
									{
										vgce.setOperationType
										(ViewGridChangeEventOperationTypeType.ADD);
										Trace.assertTrue (r > 0);
										// The new row is placed below the previous row, so the
										// reference is row r - 1, column 0.
										vgce.setRow (r-1);
										vgce.setColumn (0);
										vgce.setSide (BELOW);
									}
								else
									{
										vgce.setOperationType
										(ViewGridChangeEventOperationTypeType.ADD);
										Trace.assertTrue (c > 0);
										vgce.setRow (r);
										// The reference is the left neighbour, so replaying the
										// events builds each row left to right.
										vgce.setColumn (c-1);
										vgce.setSide (RIGHTOF);
									}
								result.add (vgce);
								if (vp.isSelected ())
									{
										scol = c;
										srow = r;
										svsid = tmpvsid;
									}
							}
					}
				// SELECT is appended last so its position refers to the finished layout.
				if (scol >= 0)
					{
						Trace.assertTrue (srow >= 0);
						ViewGridChangeEvent vgce = new ViewGridChangeEvent ();
						vgce.setRow (srow);
						vgce.setColumn (scol);
						vgce.setSide (ONTO);
						vgce.setViewStateId (svsid);
						vgce.setOperationType
						(ViewGridChangeEventOperationTypeType.SELECT);
						result.add (vgce);
					}
				return result;
			}
	}
	/**
	 * Replaces the tab's whole event list with l, in the order of l. Grouped grids write to the
	 * tab of the group's first grid.
	 */
	public void replaceVGCEList (List l)
	{
		synchronized (mutationLock)
			{
				if (l == null)
					throw new IllegalArgumentException ("null arg");
				ViewGrid g = (group != null ? (ViewGrid) group.get (0) :
				              this);
				Tab tab = getBrowser ().getBrowserState ().getTab (g.getTabIndex ());
				// Cleared first so the tab ends up holding exactly the events in l.
				tab.clearViewGridChangeEvent ();
				Iterator ci = l.iterator ();
				int curins = 0;
				while (ci.hasNext ())
					{
						ViewGridChangeEvent vgce =
						(ViewGridChangeEvent) ci.next ();
						tab.addViewGridChangeEvent (curins++, vgce);
					}
			}
	}
	/**
	   Act on the given ViewGridChangeEvent.  To do this we must
	   resolve the ViewState IDs given inside of the event.
	 */
	private void handleViewGridChangeEvent (ViewGridChangeEvent vgce, Object sndr)
	{
		ViewPane tvp = null;
		switch (vgce.getOperationType ().getType ())
			{
			case ViewGridChangeEventOperationTypeType.ADD_TYPE:
				if (localChangeEventInfo.containsKey (vgce))
					tvp = (ViewPane) localChangeEventInfo.remove (vgce);
				else
					tvp = createViewFromViewState (vgce.getViewStateId (), (Tab)sndr);
				Trace.assertTrue (tvp != null);
				addPaneDirect (tvp, vgce.getRow (), vgce.getColumn (),
				               vgce.getSide ());
				break;
			case ViewGridChangeEventOperationTypeType.MOVE_TYPE:
				if (localChangeEventInfo.containsKey (vgce))
					tvp = (ViewPane) localChangeEventInfo.remove (vgce);
				else
					tvp = getPane (vgce.getViewStateId ());
				Trace.assertTrue (tvp != null);
				movePaneDirect (tvp, vgce.getRow (), vgce.getColumn (),
				                vgce.getSide ());
				break;
			case ViewGridChangeEventOperationTypeType.REMOVE_TYPE:
				if (localChangeEventInfo.containsKey (vgce))
					tvp = (ViewPane) localChangeEventInfo.remove (vgce);
				else
					tvp = getPaneAtPosition (vgce.getRow (), vgce.getColumn ());
				Trace.assertTrue (tvp != null);
				removePaneDirect (tvp, vgce.getDeselectIfSelected ());
				break;
			case ViewGridChangeEventOperationTypeType.REPLACE_TYPE:
				if (localChangeEventInfo.containsKey (vgce))
					tvp = (ViewPane) localChangeEventInfo.remove (vgce);
				else
					tvp = createViewFromViewState (vgce.getViewStateId (), (Tab)sndr);
				Trace.assertTrue (tvp != null);
				replacePaneDirect (vgce.getRow (), vgce.getColumn (), tvp);
				break;
			case ViewGridChangeEventOperationTypeType.SELECT_TYPE:
				// SELECT needs no pane object, only the position; -1 means no selection.
				localChangeEventInfo.remove (vgce);
				paneSelectedDirect (vgce.getRow (), vgce.getColumn ());
				break;
			default:
				Trace.error ("unknown operation type \"" +
				             vgce.getOperationType () + "\"");
				break;
			}
	}
	/**
	 * Returns an empty pane when the tab has no ViewState with this id. Content is loaded through
	 * TEMP_CONTENT_OBSERVER, and a fresh status bar collects the warnings. If view creation fails,
	 * v stays null and is still passed to makeNewViewPane.
	 */
	private ViewPane createViewFromViewState (String vsid, Tab tab)
	{
		Browser browser = getBrowser ();
		WITSStatusBar sb = new WITSStatusBar ();
		ViewState vs = null;
		for (int i = 0; i < tab.getViewStateCount (); ++i)
			{
				ViewState vstmp = tab.getViewState (i);
				if (vstmp.getId ().equals (vsid))
					{
						vs = vstmp;
						break;
					}
			}
		if (vs == null)
			return makeEmptyPane ();
		JDBFile cf = (JDBFile) vs.getContentFile ();
		browser.setStatusBar (sb);
		Content c = browser.getContentWithWarnings (TEMP_CONTENT_OBSERVER, cf, sb);
		Trace.assertTrue (c != null, "null content in ViewState");
		View v = null;
		try
			{
				v = View.createView (browser, c, vs, sb);
			}
		catch (ViewInstantiationException e)
			{
				Trace.error (e, "error creating view from ViewState");
			}
		return (viewCollection.makeNewViewPane (v));
	}

	/**
	   @param vgl ViewGridListener to add
	   @see ViewGridListener
	*/
	public void addViewGridListener (ViewGridListener vgl)
	{
		listenerList.add (vgl);
	}
	/**
	   @param vgl ViewGridListener to remove
	   @return True if vgl was found.
	   @see ViewGridListener
	*/
	public boolean removeViewGridListener (ViewGridListener vgl)
	{
		return listenerList.remove (vgl);
	}
	/**
	   Remove all ViewGridListeners.
	   @see ViewGridListener
	*/
	public void clearViewGridListeners ()
	{
		listenerList.clear ();
	}
	/**
	   Clear this ViewGrid.  Remove any top-level references to
	   Views in this ViewGrid.
	 */
	public void destroy ()
	{
		synchronized (mutationLock)
			{
				Browser b = getBrowser ();
				if (b != null)
					{
						BrowserState bs = b.getBrowserState ();
						if (bs != null)
							for (int i = 0; i < bs.getTabCount (); ++i)
								{
									// Every tab, not only this grid's own, drops this listener.
									bs.getTab (i).removeContentChangeListener (this);
								}
					}
				for (int row = 0; row < topology.getNumRows (); row++)
					for (int col = 0; col < topology.getRowPaneCount (row);
					        col++)
						{
							ViewPane vp = getPaneAtPosition (row, col);
							replacePane (vp, makeEmptyPane ());
							vp.destroy ();
						}
			}
	}
	/**
	   Check if this <code>ViewGrid</code> is safe to destroy; that
	   is, none of its child <code>ViewPane</code>s contain
	   unsaved objects.
	   @return <code>true</code> if it is safe to destroy
	   this <code>ViewGrid</code>
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	*/
	public boolean destroySafely ()
	{
		// Check and destroy happen under one lock, so no pane changes between them. The lock is
		// reentrant, so destroy can take it again.
		synchronized (mutationLock)
			{
				if (cleanupForSafeDestroy ())
					{
						destroy ();
						return true;
					}
				else
					return false;
			}
	}
	/**
	   Does some cleanup before the destroying happens.  Does not do
	   any actual destroy.  You will need to destroy this
	<code>ViewGrid</code> yourself after calling this method.
	   @return <code>true</code> if it is safe to destroy this
	   <code>ViewGrid</code>
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	*/
	public boolean cleanupForSafeDestroy ()
	{
		synchronized (mutationLock)
			{
				for (int row = 0; row < topology.getNumRows (); row++)
					for (int col = 0; col < topology.getRowPaneCount (row);
					        col++)
						{
							ViewPane vp = getPaneAtPosition (row, col);
							// Stops at the first pane that refuses, after earlier panes have
							// already run their cleanup.
							if (!vp.cleanupForSafeDestroy ())
								return false;
						}
				return true;
			}
	}
	/**
	   Attempt to change this <code>ViewGrid</code>'s topology to
	   one of the known <code>Topology</code>s in
	   <code>knownTopology[]</code> at the given index.
	   @param index index into knownTopology array describing the
	   desired Topology
	   @return the ViewPanes in this ViewGrid that are being
	   replaced.
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	 */
	public ViewPane [] setTopology (int index)
	{
		return setTopology (index, false);
	}
	/**
	   Attempt to change this <code>ViewGrid</code>'s topology to
	   one of the known <code>Topology</code>s in
	   <code>knownTopology[]</code> at the given index.  Check
	   before removing views.
	   @param index index into knownTopology array describing the
	   desired Topology
	   @return True if the replacement was successful.
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	 */
	public boolean setTopologySafely (int index)
	{
		return (setTopology (index, true) != null);
	}
	/**
	   Attempt to change this <code>ViewGrid</code>'s topology to
	   one of the known <code>Topology</code>s in
	   <code>knownTopology[]</code> at the given index.
	   @param index index into knownTopology array describing the
	   desired Topology
	   @param check whether to check for empty ViewPanes before
	   replacement operation is commenced.
	   @return the ViewPanes in this ViewGrid that are being
	   replaced.
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	 */
	public ViewPane [] setTopology (int index, boolean check)
	{
		if (index < 0 || index >= knownTopology.length)
			throw new IllegalArgumentException ("unknown topology");
		return setTopology (index, knownTopology [index], check);
	}
	/**
	   Attempt to change this <code>ViewGrid</code>'s topology.
	   @param newTopology desired Topology
	   @return the ViewPanes in this ViewGrid that are being
	   replaced.
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	 */
	public ViewPane [] setTopology (Topology newTopology)
	{
		return setTopology (newTopology, false);
	}
	/**
	   Attempt to change this <code>ViewGrid</code>'s topology.
	   Check before removing views.
	   @param newTopology desired Topology
	   @return True if the replacement was successful.
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	 */
	public boolean setTopologySafely (Topology newTopology)
	{
		return (setTopology (newTopology, true) != null);
	}
	/**
	   Attempt to change this <code>ViewGrid</code>'s topology.
	   @param newTopology desired Topology
	   @param check whether to check for empty ViewPanes before
	   replacement operation is commenced.
	   @return the ViewPanes in this ViewGrid that are being
	   replaced.
	   @see wits.core.common.browser.ViewPane#cleanupForSafeDestroy
	 */
	public ViewPane [] setTopology (Topology newTopology, boolean check)
	{
		if (newTopology == null)
			throw new IllegalArgumentException ("null newTopology");

		// A layout matching a known topology uses the known object, so its name and index apply.
		// Otherwise the index is -1.
		int i = findKnownTopology (newTopology);
		return setTopology (i, (i >= 0 ? knownTopology [i] : newTopology),
		                    check);
	}
	/**
	   Change the topology, optionally checking first that the panes
	   to be removed can be safely destroyed.
	   @return the removed panes, or null if the check failed
	 */
	protected ViewPane [] setTopology (int index, Topology newTopology, boolean check)
	{
		// Picks the panes to remove, then delegates. No pane is removed before the optional check
		// has passed. A null return means some pane refused cleanup, and the grid is left
		// unchanged.
		synchronized (mutationLock)
			{
				int oldPaneNum = topology.getNumPanes ();
				int newPaneNum = newTopology.getNumPanes ();

				ViewPane [] removing = null;
				/*
				  When shrinking, remove empty panes first, then
				  unselected panes with views, starting from the end.
				*/
				if (newPaneNum >= oldPaneNum)
					removing = new ViewPane [0];
				else
					{
						// Number of panes to drop. For example, going from {2,2} to {1,2} gives 4
						// - 3 = 1.
						int n = oldPaneNum - newPaneNum;
						removing = new ViewPane [n];
						int k = 0;
						Iterator iter = panes.iterator ();
						// First pass, front to back: empty panes are taken before any pane that
						// holds a view.
						while (iter.hasNext () && k < n)
							{
								List row = (List) iter.next ();
								Iterator iter2 = row.iterator ();
								while (iter2.hasNext () && k < n)
									{
										ViewPane vp = (ViewPane) iter2.next ();
										if (vp.getView () == null)
											removing [k++] = vp;
									}
							}
						// Second pass, back to front: unselected panes with views. A selected pane
						// is never chosen. A topology has at least one pane, so n is at most
						// oldPaneNum - 1, which leaves enough candidates as long as at most one
						// pane is selected.
						ListIterator riter = panes.listIterator (panes.size ());
						while (riter.hasPrevious () && k < n)
							{
								List row = (List) riter.previous ();
								ListIterator iter2 = row.listIterator (row.size ());
								while (iter2.hasPrevious () && k < n)
									{
										ViewPane vp = (ViewPane) iter2.previous ();
										if (vp.getView () != null &&
										        !vp.isSelected ())
											removing [k++] = vp;
									}
							}
						Trace.assertTrue (k == n);
						// cleanupForSafeDestroy has already run on earlier panes in the array by
						// the time a later one refuses.
						if (check)
							{
								for (int i = 0; i < n; ++i)
									{
										if (!removing [i].cleanupForSafeDestroy ())
											return null;
									}
							}
					}
				setTopology (index, newTopology, removing);
				return removing;
			}
	}
	/**
	 * Applies a topology change in three stages: remove the chosen panes, move leftover panes so
	 * each row reaches its new count, then fill any shortfall with new empty panes. The while
	 * loops below only terminate if every movePane and addPane call has already updated topology
	 * by the time it returns, so the change events they raise must be applied synchronously.
	 */
	protected void setTopology (int index, Topology newTopology, ViewPane [] removing)
	{
		synchronized (mutationLock)
			{
				if (!topology.equals (newTopology))
					{
						// Autodetection is off so the intermediate layouts are not named and do
						// not move the menu or combo selection. Both flags are restored once the
						// target topology is reached.
						autodetectKnownTopology = false;
						setTopologyOngoing = true;

						// ds is true, so a removed pane that was selected is deselected.
						removePanes (removing, true);

						Trace.assertTrue (topology.getNumPanes () <= newTopology.getNumPanes ());
						/*
						  Adjust the number of ViewPanes.  First, build a list
						  of all available ViewPanes, but don't remove them
						  from their rows just yet.
						*/
						List available = new LinkedList ();
						// available lists every pane in row-major order. As each row is processed,
						// the panes already in that row are dropped from the front, so whatever
						// remains can be moved into rows that need more panes.
						Iterator ri = panes.iterator ();
						while (ri.hasNext ())
							{
								List row = (List) ri.next ();
								Iterator ci = row.iterator ();
								while (ci.hasNext ())
									available.add ((ViewPane) ci.next ());
							}
						// Goes row by row, matching counts top to bottom. Worked growth from {1}
						// to {2,2}: row 0 keeps its pane and gets one new pane to its right; row 1
						// does not exist yet, so one pane is added below (0,0) and a second to its
						// right.
						for (int row = 0; row < newTopology.getNumRows (); row++)
							{
								if (row < topology.getNumRows ())
									for (int col = 0; col < topology.getRowPaneCount (row); col++)
										available.remove (0);

								if (row >= topology.getNumRows ())
									{
										/* Add the new row. */
										if (!available.isEmpty ())
											/* Reuse an available pane if there is one. */
											movePane ((ViewPane) available.remove (0),
											          row - 1, 0, BELOW);
										else
											addPane (makeEmptyPane (), row - 1,
											         0, BELOW);

										for (int col = 1; col < newTopology.getRowPaneCount (row); col++)
											if (!available.isEmpty ())
												movePane ((ViewPane) available.remove (0),
												          row, topology.getRowPaneCount (row) - 1,
												          RIGHTOF);
											else
												addPane (makeEmptyPane (), row,
												         topology.getRowPaneCount (row) - 1,
												         RIGHTOF);
									}
								else if (topology.getRowPaneCount (row) < newTopology.getRowPaneCount (row))
									{
										/* Add panes to the row by stealing what we can, then adding. */
										while (!available.isEmpty () && topology.getRowPaneCount (row) < newTopology.getRowPaneCount (row))
											movePane ((ViewPane) available.remove (0), row,
											          topology.getRowPaneCount (row) - 1, RIGHTOF);

										while (topology.getRowPaneCount (row) < newTopology.getRowPaneCount (row))
											addPane (makeEmptyPane (), row,
											         topology.getRowPaneCount (row) - 1, RIGHTOF);
									}
								else if (topology.getRowPaneCount (row) > newTopology.getRowPaneCount (row))
									{
										List rp = (List) panes.get (row);
										while (topology.getRowPaneCount (row) > newTopology.getRowPaneCount (row))
											{
												ViewPane vp = (ViewPane) rp.get (rp.size () - 1);
												// Either branch creates a one-pane row at index row
												// + 1 that holds the overflow pane: below the last
												// row, or just above the following row.
												if (row + 1 >= topology.getNumRows ())
													{
														movePane (vp, row, 0, BELOW);
													}
												else
													{
														movePane (vp, row + 1, 0, ABOVE);
													}
												// Inserted at the front because the next iteration
												// drops the first entries of available for row + 1,
												// and that row now starts with vp.
												available.add (0, vp);
											}
									}
								Trace.assertTrue (topology.getRowPaneCount (row) ==
												  newTopology.getRowPaneCount (row));
							}

						Trace.assertTrue (topology.equals (newTopology));
						Trace.assertTrue (available.isEmpty ());
					}

				// topology is this grid's own clone of T11, so renaming it never changes a shared
				// Topology constant. The name is copied even when the layout already matched, so a
				// matching layout takes the known name.
				topology.setName (newTopology.getName ());
				topologySelected (index);

				setTopologyOngoing = false;
				autodetectKnownTopology = true;
				// Listeners receive the removed panes. This is an empty array when the pane count
				// did not shrink, and the event is fired even when the topology was already equal.
				fireSetTopologyFinished (removing);
			}
	}
	/**
	   Put a new ViewPane in place of an empty pane, or else of the
	   least recently selected pane.
	*/
	public void addPaneToBestLocation (ViewPane vp)
	{
		synchronized (mutationLock)
			{
				// Fills the first empty pane if there is one, otherwise the least recently
				// selected pane. The grid never grows here.
				replacePane (getLRUPane (), vp);
			}
	}
	/**
	   Add the supplied ViewPane to the grid.  We know nothing about
	   the ViewPane currently, but we set its row and column as we
	   add it.
	   @param vp View pane that we're adding
	   @param r reference row
	   @param c reference column
	   @param side which side of r,c to place vp
	*/
	public void addPane (ViewPane vp, int r, int c, int side)
	{
		if (vp == null)
			throw new IllegalArgumentException ("null pane");

		indirectViewGridChange (ViewGridChangeEventOperationTypeType.ADD, vp,
		                        r, c, side, false);
	}
	/**
	 * Records a change rather than applying it. ViewStates are added to or removed from the
	 * BrowserState first, then the event is appended to the tab. The grid itself changes when that
	 * event reaches handleViewGridChangeEvent. Grouped grids always use the first grid's tab.
	 */
	protected void indirectViewGridChange (ViewGridChangeEventOperationTypeType optype,
	                                       ViewPane vp, int r, int c, int side,
	                                       boolean ds)
	{
		synchronized (mutationLock)
			{
				ViewGrid g = (group == null ? this : (ViewGrid) group.get (0));
				List vpgroup = (vp == null ? null : vp.getGroup ());
				int tabindex = g.getTabIndex ();
				Tab tab = getBrowser ().getBrowserState ().getTab (tabindex);
				ViewPane tmpvp = null;
				/*
				  If this is not a viewpane with no view and we
				  support viewstates, use this method to make the
				  BrowserState consistent.
				*/
				if (vp != null)
					{
						switch (optype.getType ())
							{
							case ViewGridChangeEventOperationTypeType.ADD_TYPE:
								if (vp.getView () == null)
									break; /* Do nothing */
								addViewStateToBrowserState (vp);
								break;
							case ViewGridChangeEventOperationTypeType.MOVE_TYPE:
								/* Do nothing */
								break;
							case ViewGridChangeEventOperationTypeType.REMOVE_TYPE:
								if (vp.getView () == null)
									break; /* Do nothing */
								removeViewStateFromBrowserState (vp);
								break;
							case ViewGridChangeEventOperationTypeType.REPLACE_TYPE:
								// For REPLACE, the pane currently at (r, c) is the one losing its
								// view, so its ViewState is removed before the new pane's
								// ViewState is added.
								tmpvp = getPaneAtPosition (r, c);
								if (tmpvp.getView () != null)
									removeViewStateFromBrowserState (tmpvp);
								if (vp.getView () != null)
									addViewStateToBrowserState (vp);
								break;
							case ViewGridChangeEventOperationTypeType.SELECT_TYPE:
								/* Do nothing */
								break;
							default:
								Trace.error ("unknown operation type \"" +
								             optype + "\"");
								break;
							}
					}
				ViewGridChangeEvent vgce = new ViewGridChangeEvent ();
				vgce.setOperationType (optype);
				// SELECT passes a null pane, so its event carries an empty id.
				if (vp == null || vp.getView () == null)
					vgce.setViewStateId ("");
				else
					{
						ViewState vs = vp.getView ().getViewState ();
						if (vs == null)
							Trace.warning
							(vp.getView ().getClass () +
							 " does not support ViewState, BrowserState will be inconsistent.");
						else
							vgce.setViewStateId (vs.getId ());
					}
				vgce.setRow (r);
				vgce.setColumn (c);
				vgce.setSide (side);
				// Only REMOVE reads the deselect flag.
				vgce.setDeselectIfSelected (ds);
				// Stored before the event is added to the tab, because adding it may deliver the
				// event straight back to the handler, and the handler looks the pane up in this
				// map.
				g.localChangeEventInfo.put (vgce, vp);
				tab.addViewGridChangeEvent (vgce);
			}
	}
	/**
	   Make ViewState consistent with the addition of a View in place of the
	   ViewPane newp.
	*/
	protected void addViewStateToBrowserState (ViewPane newp)
	{
		ViewGrid g = (group == null ? this : (ViewGrid) group.get (0));
		List vpgroup = newp.getGroup ();
		int tabindex = g.getTabIndex ();
		BrowserState bs = getBrowser ().getBrowserState ();
		Tab tab = bs.getTab (tabindex);
		if (vpgroup != null)
			{
				Iterator vpi = vpgroup.iterator ();
				Iterator gi = group.iterator ();
				while (vpi.hasNext ())
					{
						ViewPane vp = (ViewPane) vpi.next ();
						ViewGrid grid = (ViewGrid) gi.next ();
						if (grid == null)
							Trace.error ("ViewPane group and ViewGrid group have unequal cardinality.");
						Tab newtab = bs.getTab (grid.getTabIndex ());
						ViewState vs = vp.getView ().getViewState ();
						if (vs == null)
							{
								Trace.warning
								(vp.getView ().getClass () +
								 " does not support ViewState, BrowserState will be inconsistent.");
								break;
							}
						if (!newtab.getViewStateArrayList ().contains (vs))
							newtab.addViewState (vs);
					}
				if (gi.hasNext ())
					Trace.error ("ViewPane group and ViewGrid group have unequal cardinality.");
			}
		else
			{
				View view = newp.getView ();
				ViewState vs = view.getViewState ();
				if (vs == null)
					{
						Trace.warning
						(view.getClass () +
						 " does not support ViewState, BrowserState will be inconsistent.");
						return;
					}
				if (!tab.getViewStateArrayList ().contains (vs))
					tab.addViewState (vs);
			}
	}
	/**
	   Make ViewState consistent with the removal of the View in the
	   ViewPane newp.
	*/
	protected void removeViewStateFromBrowserState (ViewPane newp)
	{
		ViewGrid g = (group == null ? this : (ViewGrid) group.get (0));
		List vpgroup = newp.getGroup ();
		int tabindex = g.getTabIndex ();
		BrowserState bs = getBrowser ().getBrowserState ();
		Tab tab = bs.getTab (tabindex);
		if (vpgroup != null)
			{
				Iterator vpi = vpgroup.iterator ();
				Iterator gi = group.iterator ();
				while (vpi.hasNext ())
					{
						ViewPane vp = (ViewPane) vpi.next ();
						ViewGrid grid = (ViewGrid) gi.next ();
						if (grid == null)
							Trace.error ("ViewPane group and ViewGrid group have unequal cardinality.");
						Tab newtab = bs.getTab (grid.getTabIndex ());
						ViewState vs = vp.getView ().getViewState ();
						if (vs == null)
							{
								Trace.warning
								(vp.getView ().getClass () +
								 " does not support ViewState, BrowserState will be inconsistent.");
								break;
							}
						if (newtab.getViewStateArrayList ().contains (vs))
							newtab.removeViewState (vs);
					}
				if (gi.hasNext ())
					Trace.error ("ViewPane group and ViewGrid group have unequal cardinality.");
			}
		else
			{
				View view = newp.getView ();
				ViewState vs = view.getViewState ();
				if (vs == null)
					{
						Trace.warning
						(view.getClass () +
						 " does not support ViewState, BrowserState will be inconsistent.");
						return;
					}
				if (tab.getViewStateArrayList ().contains (vs))
					tab.removeViewState (vs);
			}
	}
	protected void addPaneDirect (ViewPane vpp, final int r, final int c, final int side)
	{
		processGroup (vpp, new RemovingPaneProcessor ()
		{
			public Object process (ViewPane vp, ViewGrid g)
			{
				return g.addPaneLocal (vp, r, c, side);
			}
		}
		             );
	}
	/**
	   Interface that implementers use to provide methods that process
	   ViewPanes and ViewGrids.  It is desirable to isolate the
	   complication of having to concurrency-safely modify a grouped
	   set of ViewGrids to a single class.  ViewGrid may provide
	   <i>indirect</i> methods that do not of themselves modify
	   ViewGrids, but execute methods that modify ViewPanes and
	   ViewGrids by way of BrowserState.  Likewise, ViewGrid may
	   provide <i>direct</i> methods that <b>do</b> modify ViewGrids.
	*/
	public abstract static class PaneProcessor
	{
		public abstract Object process (ViewPane vp, ViewGrid g);
	}
	/**
	   Processor whose result is the pane removed from the grid, if any.
	*/
	protected static abstract class RemovingPaneProcessor extends PaneProcessor
	{
		public abstract Object process (ViewPane vp, ViewGrid g);
	}
	/**
	   For each ViewPane in vp's group, run the processor on that pane
	   and the ViewGrid at the same index in this grid's group.
	   @param vp ViewPane
	   @param p Processor affecting vp and each other member of
	   vp's group
	   @return The result of running the processor on the reference
	   ViewPane vp.
	*/
	protected Object processGroup (ViewPane vp, PaneProcessor p)
	{
		Trace.assertTrue (vp != null);
		Trace.assertTrue (p != null);
		List vpgroup = vp.getGroup ();
		if (vpgroup != null)
			{
				if (group == null)
					throw new IllegalStateException ("newPane is grouped but this ViewGrid is not");

				synchronized (vpgroup)
					{
						synchronized (group)
							{
								// Panes and grids are paired by index, so both groups must be the
								// same size.
								if (vpgroup.size () != group.size ())
									throw new IllegalStateException ("cardinality of pane's group (" + vpgroup.size () + ") does not match cardinality of this ViewGrid's group (" + group.size () + ")");
								Iterator vpi = vpgroup.iterator ();
								Iterator gi = group.iterator ();
								Object result = null;
								List scg = null;
								while (vpi.hasNext ())
									{
										ViewPane tmpvp = (ViewPane) vpi.next ();
										Object o = p.process (tmpvp, (ViewGrid) gi.next ());
										if (tmpvp == vp)
											result = o;
										/*
										  All removed panes that have views must share
										  one group.
										*/
										if (p instanceof RemovingPaneProcessor &&
										        o != null)
											{
												Trace.assertTrue (o instanceof ViewPane);
												if (((ViewPane)o).getView () != null)
													{
														List l2 = ((ViewPane)o).getGroup ();
														if (scg == null)
															scg = l2;
														if (tmpvp != vp && (l2 == null ||
														                    l2 != scg))
															throw new IllegalStateException ("removed a non-empty pane not in the same group as the primary removed pane");
													}
											}
									}
								return result;
							}
					}
			}
		else
			{
				// A grid and a pane must be either both grouped or both ungrouped.
				if (group != null)
					throw new IllegalStateException ("ViewGrid is grouped but pane is not");
				return p.process (vp, this);
			}
	}
	/**
	 * The model (panes, gridRows, topology, row and column numbers) is changed at once under the
	 * lock. The Swing components follow later on the event thread, so they can lag behind the
	 * model. Returns the replaced pane only for ONTO, otherwise null.
	 */
	protected ViewPane addPaneLocal (ViewPane newp, int r, int c, int side)
	{
		synchronized (mutationLock)
			{
				if (!hasMatchingGraphicsDevice (newp))
					throw new IllegalArgumentException ("new pane has incorrect graphics device");

				// The pane must be detached from any grid; removal or replacement detaches it.
				if (newp.getViewGrid () != null)
					throw new IllegalArgumentException ("new pane is already displayed");

				// The reference position must exist for every side, because this lookup runs
				// before the switch.
				ViewPane oldp = getPaneAtPosition (r, c);
				Runnable task = null;
				switch (side)
					{
					case ABOVE:
						final GridRow toGridRow = new GridRow (this, r);
						newp.setGridRow (toGridRow);
						newp.setColumn (0);

						// Rows from r onward move down one before the new row is inserted at r.
						for (Iterator ri = gridRows.listIterator (r); ri.hasNext (); )
							{
								GridRow row = (GridRow) ri.next ();
								row.setRow (row.getRow () + 1);
							}
						topology.addRow (r, 1);
						List l = new ArrayList ();
						l.add (newp);
						panes.add (r, l);
						gridRows.add (r, toGridRow);
						{
							final ViewPane newPane = newp;
							final int toRow = r;
							task = new Runnable () { public void run () {
									ViewGrid.this.add (toGridRow, toRow);
									toGridRow.add (newPane);
									ViewGrid.this.revalidate ();
									ViewGrid.this.repaint ();
								} } ;
						}
						break;
					case BELOW:
						final GridRow toGridRow1 = new GridRow (this, r + 1);
						newp.setGridRow (toGridRow1);
						newp.setColumn (0);
						for (Iterator ri = gridRows.listIterator (r + 1); ri.hasNext (); )
							{
								GridRow rr = (GridRow) ri.next ();
								rr.setRow (rr.getRow () + 1);
							}
						topology.addRow (r + 1, 1);
						List l1 = new ArrayList ();
						l1.add (newp);
						panes.add (r + 1, l1);
						gridRows.add (r + 1, toGridRow1);
						{
							final ViewPane newPane = newp;
							final int toRow = r + 1;
							task = new Runnable () { public void run () {
									ViewGrid.this.add (toGridRow1, toRow);
									toGridRow1.add (newPane);
									ViewGrid.this.revalidate ();
									ViewGrid.this.repaint ();
								} } ;
						}
						break;
					case LEFTOF:
						final GridRow rowL = (GridRow) gridRows.get (r);
						newp.setGridRow (rowL);
						newp.setColumn (c);
						List rl = (List) panes.get (r);
						for (Iterator ci = rl.listIterator (c); ci.hasNext (); )
							{
								ViewPane cvp = (ViewPane) ci.next ();
								cvp.setColumn (cvp.getColumn () + 1);
							}
						topology.setRowPaneCount (r, topology.getRowPaneCount (r) + 1);
						rl.add (c, newp);
						{
							final ViewPane newPane = newp;
							final int toCol = c;
							task = new Runnable () { public void run () {
									rowL.add (newPane, toCol);
									rowL.revalidate ();
									rowL.repaint ();
								} } ;
						}
						break;
					case RIGHTOF:
						final GridRow rowR = (GridRow) gridRows.get (r);
						newp.setGridRow (rowR);
						newp.setColumn (c + 1);
						List rl2 = (List) panes.get (r);
						// The new pane takes column c + 1, and later panes shift right. For
						// example, row [a,b,c] with RIGHTOF column 0 gives a, new, b, c.
						for (Iterator ci = rl2.listIterator (c + 1); ci.hasNext (); )
							{
								ViewPane cvp = (ViewPane) ci.next ();
								cvp.setColumn (cvp.getColumn () + 1);
							}
						topology.setRowPaneCount (r, topology.getRowPaneCount (r) + 1);
						rl2.add (c + 1, newp);
						{
							final ViewPane newPane = newp;
							final int toCol = c + 1;
							task = new Runnable () { public void run () {
									rowR.add (newPane, toCol);
									rowR.revalidate ();
									rowR.repaint ();
								} } ;
						}
						break;
					// ONTO delegates to replacePaneLocal, which fires its own removed and added
					// events, so no further event is fired below.
					case ONTO:
						/* Put the new pane in place of the existing one. */
						replacePaneLocal (r, c, newp);
						break;
					default:
						throw new IllegalArgumentException ("unknown toSide");
					}

				if (task != null)
					SwingUtilities.invokeLater (task);

				Trace.assertTrue (newp.getViewGrid () == this);
				if (side == ONTO)
					{
						Trace.assertTrue (oldp.getViewGrid () == null);
						return oldp;
					}
				else
					{
						// Renames the topology after a known one with the same shape, or
						// UNKNOWN_TOPOLOGY, and syncs the menu and combo.
						if (autodetectKnownTopology)
							{
								int i = findKnownTopology (topology);
								if (i >= 0)
									topology.setName (knownTopology [i].getName ());
								else
									topology.setName (UNKNOWN_TOPOLOGY);

								topologySelected (i);
							}
						// For ABOVE, BELOW, LEFTOF and RIGHTOF, oldp is the reference pane, which
						// stays in the grid.
						firePaneAdded (newp, oldp, side);

						return null;
					}
			}
	}
	/**
	   Replace the given View Pane in this ViewGrid.
	   @param oldp ViewPane to replace
	   @param newp ViewPane to use as replacement
	*/
	public void replacePane (ViewPane oldp, ViewPane newp)
	{
		Trace.assertTrue (oldp != null);
		Trace.assertTrue (newp != null);
		Trace.assertTrue (oldp.getViewGrid () == this);
		Trace.assertTrue (newp.getViewGrid () == null);

		replacePane (oldp.getRow (), oldp.getColumn (), newp);
	}
	protected void replacePane (int r, int c, ViewPane newp)
	{
		Trace.assertTrue (newp != null);

		// REPLACE is applied from row and column alone; the side is not read.
		indirectViewGridChange (ViewGridChangeEventOperationTypeType.REPLACE, newp,
		                        r, c, 0, false);
	}
	protected void replacePaneDirect (final int r, final int c, final ViewPane newp)
	{
		processGroup (newp, new RemovingPaneProcessor ()
		{
			public Object process (ViewPane vp, ViewGrid g)
			{
				return g.replacePaneLocal (r, c, vp);
			}
		}
		             );
	}
	/**
	 * Swaps newp into (row, col) in the model now and in the components later. The old pane is
	 * detached and returned.
	 */
	protected ViewPane replacePaneLocal (int row, int col, ViewPane newp)
	{
		synchronized (mutationLock)
			{
				if (!hasMatchingGraphicsDevice (newp))
					throw new IllegalArgumentException ("new pane has incorrect graphics device");
				if (newp.getViewGrid () != null)
					throw new IllegalArgumentException ("new pane is already displayed");

				ViewPane oldp = getPaneAtPosition (row, col);
				Trace.assertTrue (((List) panes.get (row)).set (col, newp) == oldp);
				final GridRow gridRow = (GridRow) gridRows.get (row);
				oldp.setGridRow (null);
				newp.setGridRow (gridRow);
				newp.setColumn (col);
				// Replacing the selected pane clears the selection first.
				if (oldp == selectedPane)
					selectPane (null);

				/* Update the Swing components on the event thread. */
				final int viewCol = col;
				final ViewPane newPane = newp;
				SwingUtilities.invokeLater (new Runnable ()
				{
					public void run ()
					{
						gridRow.remove (viewCol);
						gridRow.add (newPane, viewCol);
						gridRow.revalidate ();
						gridRow.repaint ();
					}
				}
				                           );

				Trace.assertTrue (oldp.getViewGrid () == null);
				Trace.assertTrue (newp.getViewGrid () == this);
				Trace.assertTrue (newp.getRow () == row);
				Trace.assertTrue (newp.getColumn () == col);
				// The removed event comes before the added event.
				firePaneRemoved (oldp);
				firePaneAdded (newp, oldp, ONTO);
				return oldp;
			}
	}
	/**
	   Convenience method for moving panes around.  Saves you the
	   hassle of removing and re-adding the pane yourself.
	   @param vp ViewPane to move
	   @param r row of reference ViewPane
	   @param c column of reference ViewPane
	   @param side which side relative to row,col to move vp
	*/
	public void movePane (ViewPane vp, int r, int c, int side)
	{
		if (vp == null)
			throw new IllegalArgumentException ("null fromPane");

		indirectViewGridChange (ViewGridChangeEventOperationTypeType.MOVE, vp,
		                        r, c, side, false);
	}
	protected void movePaneDirect (ViewPane vpp, final int r, final int c, final int side)
	{
		processGroup (vpp, new PaneProcessor ()
		{
			public Object process (ViewPane vp, ViewGrid g)
			{
				g.movePaneLocal (vp, r, c, side);
				return null;
			}
		}
		             );
	}
	/**
	 * No-op drops return early, before any model or component change.
	 */
	protected void movePaneLocal (final ViewPane fromp, int r, final int c, int side)
	{
		Trace.assertTrue (fromp != null);
		synchronized (mutationLock)
			{
				if (fromp.getViewGrid () != this)
					throw new IllegalArgumentException ("fromPane is not a member of corresponding ViewGrid");

				final ViewPane top = getPaneAtPosition (r, c);
				int fromRow = fromp.getRow ();
				final int fromCol = fromp.getColumn ();
				List rp = (List) panes.get (fromRow);

				/* Ignore drops that would leave the layout unchanged. */
				if (top == fromp &&
				        (side == ONTO || side == LEFTOF || side == RIGHTOF))
					return;
				// Dropping left of the right-hand neighbour, or right of the left-hand neighbour,
				// leaves the pane where it is.
				if (r == fromRow && c == fromCol + 1 && side == LEFTOF)
					return;
				if (r == fromRow && c == fromCol - 1 && side == RIGHTOF)
					return;
				// A pane alone in its row dropped above or below itself stays in place.
				if (r == fromRow && rp.size () == 1 && (side == ABOVE || side == BELOW))
					return;
				// Reaching this point proves there is more than one pane: in a one-pane grid every
				// drop on it returns above.
				Trace.assertTrue (topology.getNumPanes () > 1);
				// A lone-row pane dropped below the row above it, or above the row below it, stays
				// where it is.
				if (r == fromRow - 1 && rp.size () == 1 && side == BELOW)
					return;
				if (r == fromRow + 1 && rp.size () == 1 && side == ABOVE)
					return;
				/*
				  Dropping onto another pane swaps fromp and top;
				  top may contain a view.
				*/
				if (side == ONTO)
					{
						/* Swap */
						Trace.assertTrue (fromp != top);
						Trace.assertTrue (((List) panes.get (r)).set (c, fromp) == top);
						Trace.assertTrue (rp.set (fromCol, top) == fromp);

						final GridRow toGridRow = (GridRow) gridRows.get (r);
						final GridRow fromGridRow = (GridRow) gridRows.get (fromRow);
						fromp.setGridRow (toGridRow);
						top.setGridRow (fromGridRow);
						fromp.setColumn (c);
						top.setColumn (fromCol);

						SwingUtilities.invokeLater (new Runnable ()
						{
							public void run ()
							{
								/*
								  When both panes share a row, remove and re-add
								  them in ascending column order so the indices
								  stay valid.
								*/
								int tc = fromCol;
								int fc = c;
								ViewPane vpt = fromp;
								ViewPane vpf = top;
								// Worked case in one row with fromCol 2 and c 0: column 2 is
								// removed before column 0, then fromp is added at 0 before top is
								// added at 2. Removing the higher index first and adding the lower
								// index first keeps every index valid.
								if (fromGridRow == toGridRow &&
								        fromCol > c)
									{
										tc = c;
										fc = fromCol;

										vpt = top;
										vpf = fromp;
									}
								toGridRow.remove (fc);
								fromGridRow.remove (tc);
								fromGridRow.add (vpf, tc);
								toGridRow.add (vpt, fc);
								Trace.assertTrue (fromGridRow.getComponent (fromCol) == top);
								Trace.assertTrue (toGridRow.getComponent (c) == fromp);
								fromGridRow.revalidate ();
								fromGridRow.repaint ();
								toGridRow.revalidate ();
								toGridRow.repaint ();
							}
						}
						                           );

						Trace.assertTrue (fromp.getViewGrid () == this);
						Trace.assertTrue (top.getViewGrid () == this);
						Trace.assertTrue (fromp.getColumn () == c);
						Trace.assertTrue (top.getColumn () == fromCol);
						Trace.assertTrue (fromp.getRow () == r);
						Trace.assertTrue (top.getRow () == fromRow);
						firePaneSwapped (fromp, top);
					}
				else
					{
						int replacementCol = c;
						int replacementRow = r;

						/*
						  Removing fromp first shifts the positions after it,
						  so adjust the target position accordingly.
						*/
						if (top == fromp)
							{
								Trace.assertTrue (side == ABOVE || side == BELOW);
								Trace.assertTrue (topology.getNumPanes () > 1);
								// Here the pane is its own reference. If it is last in the row,
								// column c no longer exists once it is removed, so the pane to its
								// left becomes the reference. Otherwise c now names the pane that
								// slid into its place, which is in the same row.
								if (rp.size () == 1)
									/* A lone pane in its row stays put. */
									return;
								else if (c == rp.size () - 1)
									--replacementCol;
							}
						else
							{
								/*
								  Within the same row, the drop column is off by
								  one once fromp is removed.
								*/
								if (fromRow == r && c > fromCol)
									--replacementCol;
								if (rp.size () == 1)
									{
										Trace.assertTrue (fromRow != r);
										/*
										  Removing fromp's row shifts the rows below
										  it up by one.
										*/
										if (r > fromRow)
											--replacementRow;
									}
							}
						// The previous value is saved so that an outer setTopology, which has
						// autodetection off, keeps it off. The add step then names the final
						// layout once.
						boolean oautodetectKnownTopology = autodetectKnownTopology;
						autodetectKnownTopology = false;
						// ds is false, so a selected pane stays selected while it moves. Removal
						// also detaches fromp, which addPaneLocal requires.
						removePaneLocal (fromp, false);
						autodetectKnownTopology = oautodetectKnownTopology;
						addPaneLocal (fromp, replacementRow, replacementCol, side);
					}
			}
	}
	/**
	   Remove deadPane from this ViewGrid.  If deadPane is the only
	   pane in its row, the row will be removed with it.  If we try
	   to remove a pane that is the only object in the grid, it is
	   replaced by an empty pane instead.
	   @param dead Reference to the ViewPane to remove.
	*/
	public void removePane (ViewPane dead)
	{
		if (dead == null)
			throw new IllegalArgumentException ("null deadPane");
		synchronized (mutationLock)
			{
				removePane (dead, true);
			}
	}
	/**
	   Remove the ViewPane at row, column.
	   @param r row of ViewPane to remove
	   @param c column of ViewPane to remove
	   @see #removePane(ViewPane)
	*/
	public void removePane (int r, int c)
	{
		removePane (getPaneAtPosition (r, c));
	}
	protected void removePanes (List dp /* ViewPane */, boolean ds)
	{
		Trace.assertTrue (dp != null);
		Iterator li = dp.iterator ();
		while (li.hasNext ())
			{
				removePane ((ViewPane) li.next (), ds);
			}
	}
	protected void removePanes (ViewPane [] dp, boolean ds)
	{
		Trace.assertTrue (dp != null);
		for (int i = 0; i < dp.length; ++i)
			removePane (dp[i], ds);
	}
	protected void removePane (ViewPane dp, boolean ds)
	{
		Trace.assertTrue (dp != null);
		// REMOVE is applied from the pane or its position and the ds flag; the side is not read.
		indirectViewGridChange (ViewGridChangeEventOperationTypeType.REMOVE, dp,
		                        dp.getRow (), dp.getColumn (), 0, ds);
	}
	protected void removePaneDirect (ViewPane rp, final boolean ds)
	{
		processGroup (rp, new RemovingPaneProcessor ()
		{
			public Object process (ViewPane vp, ViewGrid g)
			{
				g.removePaneLocal (vp, ds);
				return vp;
			}
		}
		             );
	}
	/**
	 * A pane that is not in this grid only produces a warning; no exception is thrown.
	 */
	protected void removePaneLocal (ViewPane deadp, boolean ds)
	{
		Trace.assertTrue (deadp != null);
		synchronized (mutationLock)
			{
				if (deadp.getViewGrid () != this)
					{
						Trace.warning ("tried to remove a pane not in this ViewGrid");
						return;
					}
				if (deadp == selectedPane && ds)
					selectPane (null);
				int row = deadp.getRow ();
				final int col = deadp.getColumn ();
				Runnable task = null;
				List rl = (List) panes.get (row);
				// If other panes remain in the row, later columns shift left by one.
				if (rl.size () > 1)
					{
						for (Iterator ri = rl.listIterator (col + 1); ri.hasNext (); )
							{
								ViewPane vp = (ViewPane) ri.next ();
								vp.setColumn (vp.getColumn () - 1);
							}
						topology.setRowPaneCount (row, topology.getRowPaneCount (row) - 1);
						rl.remove (col);

						final GridRow gridRow = (GridRow) gridRows.get (row);
						task = new Runnable ()
						{
							public void run ()
							{
								gridRow.remove (col);
								gridRow.revalidate ();
								gridRow.repaint ();
							}
						};
					}
				else
					if (topology.getNumRows () == 1)
						{
							/* Whoops, we're removing the only ViewPane
							   in this grid!  Replace it with an
							   "empty" ViewPane. */
							replacePaneLocal (0, 0, makeEmptyPane ());
							return;
						}
					else
						{
							final int fRow = row;
							// Removing a row moves every later row up by one.
							for (Iterator ri = gridRows.listIterator (fRow + 1);
							        ri.hasNext (); )
								{
									GridRow rr = (GridRow) ri.next ();
									rr.setRow (rr.getRow () - 1);
								}
							topology.removeRow (row);
							panes.remove (row);
							gridRows.remove (row);

							task = new Runnable ()
							{
								public void run ()
								{
									// The component index is fRow because GridRows are added to
									// this panel at the same indices as in gridRows.
									ViewGrid.this.remove (fRow);
									ViewGrid.this.revalidate ();
									ViewGrid.this.repaint ();
								}
							};
						}

				Trace.assertTrue (task != null);
				SwingUtilities.invokeLater (task);

				deadp.setGridRow (null);
				Trace.assertTrue (deadp.getGridRow () == null);
				Trace.assertTrue (deadp.getViewGrid () == null);
				if (autodetectKnownTopology)
					{
						int i = findKnownTopology (topology);
						if (i >= 0)
							topology.setName (knownTopology [i].getName ());
						else
							topology.setName (UNKNOWN_TOPOLOGY);

						topologySelected (i);
					}
				firePaneRemoved (deadp);
			}
	}
	/**
	   Set p as this grid's selected pane.  Has no effect if p is
	   already selected.  You must have added p to the grid yourself
	   beforehand.  This method conveniently deselects all other
	   ViewPanes, then selects us.
	   @param p ViewPane to mark as selected.  If p is null, no
	   ViewPane is marked as selected
	*/
	public void selectPane (ViewPane p)
	{
		// A non-null pane is selected through its own setSelected; null clears the selection
		// through paneSelected.
		synchronized (mutationLock)
			{
				if (p != null)
					p.setSelected (true);
				else
					paneSelected (null);
			}
	}
	/**
	   Package-private so that ViewPane can use it.  See
	   ViewPane.setSelected() for more details.
	*/
	void paneSelected (ViewPane vp)
	{
		// -1 for both row and column encodes "no selection".
		int row = (vp != null ? vp.getRow () : -1);
		int col = (vp != null ? vp.getColumn () : -1);
		/*
		  If we're a member of a group, but we're not the primary
		  member, select directly.
		*/
		if (group != null && ((ViewGrid) group.get (0)) != this)
			paneSelectedDirect (row, col);
		else
			indirectViewGridChange (ViewGridChangeEventOperationTypeType.SELECT, null,
			                        row, col, 0, true);
	}
	void paneSelectedDirect (int r, int c)
	{
		ViewPane newSelectedPane = null;
		if (r > -1 && c > -1)
			newSelectedPane = getPaneAtPosition (r, c);
		ViewPane oldSelectedPane = selectedPane;
		if (oldSelectedPane == newSelectedPane)
			return;
		// selectedPane is updated before the old pane is deselected, so a callback made during
		// setSelected(false) already sees the new selection.
		selectedPane = newSelectedPane;
		if (oldSelectedPane != null)
			oldSelectedPane.setSelected (false);
		fireSelectedPaneChanged (oldSelectedPane, newSelectedPane);
	}
	/**
	   Convenience method to let you perform some action that has to
	   affect grid contents (e.g., moving panes around) synchronized
	   with all of the other UI stuff.  You should run moves
	   involving pane contents under this method.
	   @param r task Runnable task to perform.
	*/
	public void invokeSynchronized (Runnable r)	throws InvocationTargetException
	{
		// Runs on the calling thread while holding mutationLock. Any Exception is wrapped in
		// InvocationTargetException, while an Error passes through unwrapped.
		if (r == null)
			throw new IllegalArgumentException ("null task");
		synchronized (mutationLock)
			{
				try
					{
						r.run ();
					}
				catch (Exception e)
					{
						throw new InvocationTargetException (e);
					}
			}
	}
	/**
	   @param c Component to match against this ViewGrid
	   @return True if c can be used with this ViewGrid
	*/
	public boolean hasMatchingGraphicsDevice (Component c)
	{
		// A component that is not displayed, and so has no configuration, counts as matching.
		// Children are checked recursively, and a mismatch anywhere fails.
		if (c == null)
			throw new IllegalArgumentException ("null Component");
		GraphicsConfiguration gc = getGraphicsConfiguration ();
		GraphicsConfiguration ec = c.getGraphicsConfiguration ();
		if (gc != null && ec != null &&
		        gc.getDevice () != ec.getDevice ())
			return false;
		if (c instanceof Container)
			{
				Component [] kids = ((Container)c).getComponents ();
				if (kids != null)
					{
						for (int i = 0; i < kids.length; ++i)
							if (hasMatchingGraphicsDevice (kids[i]) == false)
								return false;
						return true;
					}
			}
		return true;
	}
	/**
	   Group ViewGrids.  Every grid in g joins group g, and the
	   ViewPanes at the same position in each grid are grouped
	   together in the order of the grids within g.
	   @param g List of ViewGrids to group together.  They must have the
	   same topology.
	*/
	public static void group (List g)
	{
		if (g == null)
			throw new IllegalArgumentException ("null group");

		if (g.isEmpty ())
			{
				/*
				  An empty group is useless, but not a disaster.
				*/
				return;
			}

		// Every grid must share the first grid's shape. A grid may rejoin the same list, but not
		// join a different group.
		synchronized (g)
			{
				Topology t = null;
				Iterator it = g.iterator ();
				while (it.hasNext ())
					{
						Object o = it.next ();
						if (o == null)
							throw new IllegalArgumentException ("null grid in group");
						if (!(o instanceof ViewGrid))
							throw new IllegalArgumentException ("non-grid in group");
						ViewGrid vg = (ViewGrid) o;
						if (t == null)
							t = vg.getTopology ();
						if (!t.equals (vg.getTopology ()))
							throw new IllegalArgumentException ("not all grids in group have same topology");
						if (vg.group != null && vg.group != g)
							throw new IllegalArgumentException ("grid already a member of a different group");
						vg.group = g;
					}

				// At each position the panes must either already share one group, or all be
				// ungrouped and get grouped here. A mix raises an exception.
				for (int row = 0; row < t.getNumRows (); row++)
					for (int col = 0; col < t.getRowPaneCount (row); col++)
						{
							List vpg = new LinkedList ();
							List primarygroup = null;
							int count = 0;
							Iterator it2 = g.iterator ();
							while (it2.hasNext ())
								{
									ViewGrid gg = (ViewGrid) it2.next ();
									ViewPane vp = gg.getPaneAtPosition (row, col);
									if (primarygroup != null)
										if (vp.getGroup () != primarygroup)
											throw new IllegalArgumentException ("a grouped grid contained an improperly grouped pane");
									if (primarygroup == null && vp.getGroup () != null)
										{
											// A grouped pane found after an ungrouped one at the
											// same position is rejected.
											if (count != 0)
												throw new IllegalArgumentException ("a grouped grid contained an improperly grouped pane");
											primarygroup = vp.getGroup ();
										}
									if (primarygroup == null)
										vpg.add (vp);
									++count;
								}
							Trace.assertTrue (vpg.isEmpty () || primarygroup == null);
							if (!vpg.isEmpty ())
								ViewPane.group (vpg);
						}
			}
	}

	/**
	   Make an empty pane for this grid.  When grouped, one empty pane
	   is made per grid in the group, they are grouped together, and
	   this grid's pane is returned.
	 */
	public ViewPane makeEmptyPane ()
	{
		// One empty pane is made per grid in the group, and only this grid's pane is returned. The
		// others are reached through its group, and processGroup hands each to the grid at the
		// same index.
		if (group == null)
			return makeEmptyViewPane ();
		else
			{
				synchronized (group)
					{
						List vpg = new LinkedList ();
						Iterator it = group.iterator ();
						ViewPane result = null;
						while (it.hasNext ())
							{
								ViewPane vp = makeEmptyViewPane ();
								ViewGrid temp = (ViewGrid) it.next ();
								if (temp == this)
									result = vp;
								vpg.add (vp);
							}
						ViewPane.group (vpg);
						return result;
					}
			}
	}

	/**
	   Mark the known topology at the given index as selected in the
	   menu and combo box.
	   @param index index into knownTopology, or -1 for none
	 */
	protected void topologySelected (int index)
	{
		Trace.assertTrue (index >= -1 && index < knownTopology.length);
		if (index == topologyIndex)
			return;
		// topologyIndex is set before the widgets change. The listener fired by setSelected on the
		// menu item then finds its index equal to topologyIndex and returns, instead of starting
		// another topology change.
		topologyIndex = index;
		if (index >= 0)
			topologyMenuItem [index].setSelected (true);
		else
			topologyMenuItemNone.setSelected (true);
		// The combo box is set after the menu item, so its listener finds the menu item already
		// selected and returns.
		topologyComboBox.setSelectedIndex (index);
	}
	/**
	   @return index of t in knownTopology, or -1 if t is not known
	 */
	protected int findKnownTopology (Topology t)
	{
		for (int i = 0; i < knownTopology.length; ++i)
			if (knownTopology [i].equals (t))
				return i;
		return -1;
	}

	protected void firePaneAdded (ViewPane newp, ViewPane oldp, int side)
	{
		EventListener [] listeners = listenerList.getListenerList ();
		for (int i = 0; i < listeners.length; ++i)
			((ViewGridListener) listeners [i]).paneAdded (this, newp, oldp, side);
	}
	protected void firePaneRemoved (ViewPane deadp)
	{
		EventListener [] listeners = listenerList.getListenerList ();
		for (int i = 0; i < listeners.length; ++i)
			((ViewGridListener) listeners [i]).paneRemoved (this, deadp);
	}
	protected void firePaneSwapped (ViewPane vp1, ViewPane vp2)
	{
		EventListener [] listeners = listenerList.getListenerList ();
		for (int i = 0; i < listeners.length; ++i)
			((ViewGridListener) listeners [i]).paneSwapped (this, vp1, vp2);
	}
	protected void fireSelectedPaneChanged (ViewPane oldp, ViewPane newp)
	{
		EventListener [] listeners = listenerList.getListenerList ();
		for (int i = 0; i < listeners.length; ++i)
			((ViewGridListener) listeners [i]).selectedPaneChanged (this, oldp, newp);
	}
	protected void fireSetTopologyFinished (ViewPane [] removed)
	{
		EventListener [] listeners = listenerList.getListenerList ();
		for (int i = 0; i < listeners.length; ++i)
			((ViewGridListener) listeners [i]).setTopologyFinished (this, removed);
	}

	/**
	   @return the first empty pane, or else the least recently
	   selected pane
	 */
	public ViewPane getLRUPane ()
	{
		synchronized (mutationLock)
			{
				// Returns the first empty pane in row-major order. Otherwise it returns the pane
				// with the smallest last-selected time, with ties going to the earliest pane.
				long minsel = Long.MAX_VALUE;
				ViewPane vp = null;
				Iterator i = panes.iterator ();
				while (i.hasNext ())
					{
						List row = (List) i.next ();
						Iterator i2 = row.iterator ();
						while (i2.hasNext ())
							{
								ViewPane tmpvp = (ViewPane) i2.next ();
								if (tmpvp.getView () == null)
									return tmpvp;
								if (tmpvp.getLastSelectedTime () <
								        minsel)
									{
										vp = tmpvp;
										minsel = tmpvp.getLastSelectedTime ();
									}
							}
					}
				Trace.assertTrue (vp != null);
				return vp;
			}
	}
	/**
	   @param row
	   @param col
	   @return the ViewPane at the given row and column
	*/
	public ViewPane getPaneAtPosition (int row, int col)
	{
		synchronized (mutationLock)
			{
				// Throws IndexOutOfBoundsException for a row or column outside the grid.
				return (ViewPane) ((List) panes.get (row)).get (col);
			}
	}
	/**
		@return Pane associated with given ViewState ID, or null
		if no such pane exists.
	*/
	public ViewPane getPane (String viewStateId)
	{
		// The id must be non-null, because equals is called on it.
		ViewPane result = null;
		for (int rownum = 0; rownum < topology.getNumRows (); rownum++)
			for (int colnum = 0; colnum < topology.getRowPaneCount (rownum);
			        colnum++)
				{
					ViewPane vp = getPaneAtPosition (rownum, colnum);
					if (vp.getView () == null)
						continue;
					ViewState vs = vp.getView ().getViewState ();
					if (vs == null)
						continue;
					if (viewStateId.equals (vs.getId ()))
						{
							result = vp;
							break;
						}
				}
		return result;
	}
	/**
	   @return The ViewPane which is currently selected within this ViewGrid
	*/
	public ViewPane getSelectedPane ()
	{
		return selectedPane;
	}
	/**
	   @return The Topology describing the arrangement of this
	   ViewGrid
	*/
	public Topology getTopology ()
	{
		return topology;
	}
	/**
	   @return True if current topology is a known topology.
	   @see #getTopology
	*/
	public boolean isTopologyKnown ()
	{
		return (topologyIndex >= 0);
	}
	/**
	   @return Number of ViewPanes in this ViewGrid
	*/
	public int getNumPanes ()
	{
		return topology.getNumPanes ();
	}
	/**
	   @return Menu containing all of the known Topologys for
	   this ViewGrid
	*/
	public JMenu getTopologyMenu ()
	{
		return topologyMenu;
	}
	/**
	   @return ComboBox containing all of the known Topologys for
	   this ViewGrid
	*/
	public JComboBox getTopologyComboBox ()
	{
		return topologyComboBox;
	}
	public ToggleAction getRigidTopologyToggleAction ()
	{
		return rigidTopologyToggleAction;
	}
	public JToggleButton getRigidTopologyToggleButton ()
	{
		return rigidTopologyToggleButton;
	}

	/**
	   Arrangement of panes in a ViewGrid: the number of rows and the
	   number of panes in each row.
	 */
	public static class Topology implements Cloneable
	{
		public static final String ANONYMOUS = "";
		/*
		  Width and height in pixels of the icon representing the
		  topology.
		*/
		public static final int ICON_SIZE = 19;

		/**
		   Build a new Topology with the specified name and layout.
		   @param name Name of this Topology, or null for an
		   anonymous Topology.
		   @param n
		   @see #getName
		   @see #getRowPaneCount
		   @see #getNumRows
		*/
		public Topology (String name, int [] n)
		{
			if (name == null)
				name = ANONYMOUS;
			this.name = name;
			if (n == null)
				throw new IllegalArgumentException ("null rowPaneCount");
			// Every topology has at least one row and at least one pane per row, so numPanes is at
			// least 1. For example, T1OVER3 has 4 panes.
			if (n.length == 0)
				throw new IllegalArgumentException ("topology has zero rows");
			for (int i = 0; i < n.length; ++i)
				if (n[i] <= 0)
					throw new IllegalArgumentException ("row " + i +
					                                    " has less than one pane");
			for (int i = 0; i < n.length; ++i)
				rowPaneCount.add (new Integer (n[i]));

			numPanes = 0;
			for (int i = 0; i < n.length; ++i)
				numPanes += n[i];
		}
		/**
		   @return This Topology's name.
		   @see #setName
		*/
		public String getName ()
		{
			return name;
		}

		/**
		   @param r row number
		   @return Number of ViewPanes to display in a row r.
		   @see #getNumRows
		*/
		public int getRowPaneCount (int r)
		{
			return ((Integer)rowPaneCount.get (r)).intValue ();
		}

		/**
		   @return Number of rows in this Topology.
		*/
		public int getNumRows ()
		{
			return rowPaneCount.size ();
		}

		/**
		  Background color of ICON_SIZE x ICON_SIZE icons with transparent
		  alphas; viewGrid topology icons go on top of this.
		*/
		public static final Color ICON_BG_COLOR = new Color (0, 0, 0, 0);
		/**
		  Foreground color of ICON_SIZE x ICON_SIZE icons with transparent alphas;
		  viewGrid topology icons have lines drawn on them with this color.
		*/
		public static final Color ICON_FG_COLOR = new Color (0f, 0f, 0f, 1f);
		/** Cached icon, created on first use */
		private Icon icon = null;
		/**
		  Return an icon that shows the layout of this topology.
		 */
		public Icon getIcon ()
		{
			int numrows = getNumRows ();
			if (icon == null)
				{
					/* Now, draw the thumbnail */
					BufferedImage bi;
					bi = new BufferedImage (ICON_SIZE,
					                        ICON_SIZE,
					                        BufferedImage.TYPE_INT_ARGB);
					Graphics g = bi.getGraphics ();
					Color old = g.getColor ();
					g.setColor (ICON_BG_COLOR);
					g.fillRect (0, 0, ICON_SIZE - 1, ICON_SIZE - 1);

					g.setColor (ICON_FG_COLOR);
					g.drawLine (0, 0, 0, ICON_SIZE - 1);
					g.drawLine (0, 0, ICON_SIZE - 1, 0);

					// Worked numbers: the icon interior is 18 pixels, so with 3 rows rowheight is
					// 6.0 and row lines fall at y = 6, 12 and 18. With 2 panes colwidth is 9,
					// giving x = 9 and 18. The last line of each set closes the bottom or right
					// edge.
					float rowheight = (float) (ICON_SIZE - 1) / numrows;
					int prevrowy = 0;
					int lastx = 0;
					for (int row = 0; row < numrows; ++row)
						{
							int rowy = Math.round (rowheight * (row + 1));
							g.drawLine (0, rowy, ICON_SIZE - 1, rowy);
							int paneswide = getRowPaneCount (row);
							float colwidth = (float) (ICON_SIZE - 1) / paneswide;
							for (int slot = 0; slot < paneswide; ++slot)
								{
									int x2 = Math.round (colwidth * (slot + 1));
									g.drawLine (x2, prevrowy, x2, rowy);
									lastx = x2;
								}
							prevrowy = rowy;
						}
					g.setColor (old);
					g.dispose ();
					icon = new ImageIcon (bi);
				}

			return icon;
		}

		public int getNumPanes ()
		{
			return numPanes;
		}

		/**
			Return true if the given Object o is a Topology with
			equal row count, and pane count for each row.  The
			name of the Topology is ignored.
		*/
		public boolean equals (Object o)
		{
			// Compares shape only and ignores names, which is what findKnownTopology relies on.
			if (o == null)
				return false;
			if (!(o instanceof Topology))
				return false;
			if (o == this)
				return true;
			if (getNumRows () != ((Topology)o).getNumRows ())
				return false;
			for (int r = 0; r < getNumRows (); ++r)
				{
					if (getRowPaneCount (r) != ((Topology)o).getRowPaneCount (r))
						return false;
				}
			return true;
		}
		/**
		   Supplies a new name for this Topology.
		   @param s New name of topology.
		   @see #getName
		*/
		protected void setName (String s)
		{
			name = s;
		}
		/**
		   Insert another row of panes into this Topology.  This
		   row will be inserted, <b>not</b> situated after the
		   given row index.
		   @param rownum Row number.
		   @param paneSpaces Number of panes in the given row.
		*/
		protected void addRow (int rownum, int paneSpaces)
		{
			Trace.assertTrue (paneSpaces > 0);
			rowPaneCount.add (rownum, new Integer (paneSpaces));
			numPanes += paneSpaces;
		}
		/**
		   Remove the given row from this Topology.
		   @param r Row number to remove.
		*/
		protected void removeRow (int r)
		{
			numPanes -= ((Integer)rowPaneCount.remove (r)).intValue ();
		}
		/**
		   Change the number of panes in a given row.
		   @param r Row number.
		   @param paneNum New number of panes in this row.
		*/
		protected void setRowPaneCount (int r, int paneNum)
		{
			Trace.assertTrue (paneNum > 0);
			// Keeps numPanes in step with the rows. Changing a row from 3 to 2 lowers the total by
			// 1.
			numPanes -= ((Integer)rowPaneCount.set (r, new Integer (paneNum))).intValue ();
			numPanes += paneNum;
		}

		protected Object clone ()
		{
			Object o = null;
			try
				{
					// rowPaneCount is copied, so changing the clone's rows leaves the source
					// unchanged. The cached icon reference is carried over.
					o = super.clone ();
					((Topology)o).rowPaneCount =
					new ArrayList (rowPaneCount);
				}
			catch (CloneNotSupportedException e)
				{
					Trace.assertTrue (false);
				}
			return o;
		}
		public String toString ()
		{
			StringBuffer s = new StringBuffer ();
			s.append ("Topology \"" + name + "\" (" + getNumPanes () +
			          " panes) [");
			Iterator i = rowPaneCount.iterator ();
			while (i.hasNext ())
				{
					s.append (((Integer)i.next ()).intValue ());
					if (i.hasNext ())
						s.append (", ");
				}
			s.append ("]");
			return s.toString ();
		}

		/** Name of this topology */
		private String name;
		/**
		   Array of row pane counts representing this Topology.
		   Each entry is the number of ViewPanes in a row.
		*/
		private List rowPaneCount = new ArrayList ();
		/** Number of panes in this Topology */
		private int numPanes = 0;
	}

	protected static class TopologyMenuItem extends JRadioButtonMenuItem
	{
		private int topologyIndex;
		private final ViewGrid viewGrid;

		/**
		 * Index -1 is the "none" item, which gets no icon or tooltip. The ButtonGroup makes all
		 * items exclusive.
		 */
		TopologyMenuItem (ViewGrid g, int topidx)
		{
			super ();

			viewGrid = g;

			topologyIndex = topidx;
			if (topidx >= 0)
				{
					Topology t = g.knownTopology [topidx];
					setIcon (t.getIcon ());
					setToolTipText (t.getName ());
				}
			addItemListener (g.topologyItemListener);
			g.topologyMenuItemGroup.add (this);
		}

		/** -1 marks the item standing for no known topology. */
		int getTopologyIndex ()
		{
			return topologyIndex;
		}
	}

	/**
	   Row in a ViewGrid, used for drawing highlights to indicate
	   where a drop will wind up.
	*/
	static class GridRow extends JPanel
	{
		private int row;
		private Rectangle [] highlightRect = new Rectangle [4];
		private ViewPane lastHighlightPane = null;
		private int lastHighlightSide = NO_SIDE;

		private final ViewGrid viewGrid;

		/** @return the ViewGrid this row belongs to */
		ViewGrid getViewGrid ()
		{
			return viewGrid;
		}
		/**
		   Allocate a new GridRow in a particular grid row position.
		 */
		GridRow (ViewGrid g, int r)
		{
			super ();

			viewGrid = g;
			row = r;

			setComponentOrientation (ComponentOrientation.
			                         LEFT_TO_RIGHT);
			// One row with any number of columns, equal widths, and GAP_WIDTH pixels between
			// panes.
			setLayout (new GridLayout (1, 0, GAP_WIDTH, 0));
			setBorder (BorderFactory.createEmptyBorder (2, 2, 2,
			                                            2));
			for (int i = 0; i < highlightRect.length; ++i)
				{
					highlightRect[i] = new Rectangle ();
					highlightRect[i].x = FUDGE;
				}
		}
		/**
		   @return row number occupied by this GridRow
		*/
		int getRow ()
		{
			return row;
		}

		void paintHighlight (ViewPane vp, int side)
		{
			// Repeated calls for the same pane and side, as drag events produce, skip the redraw.
			if (vp == lastHighlightPane && side == lastHighlightSide)
				return;
			clearHighlight ();
			for (int i = 0; i < highlightRect.length; ++i)
				highlightRect[i].x = FUDGE;
			int vx = vp.getX ();
			int vy = vp.getY ();
			int vw = vp.getWidth ();
			int vh = vp.getHeight ();

			switch (side)
				{
				case ABOVE:
					highlightRect[0].x = 0;
					highlightRect[0].y = vy - HIGHLIGHT_WIDTH;
					highlightRect[0].width = getWidth ();
					highlightRect[0].height = HIGHLIGHT_WIDTH;
					break;

				case BELOW:
					highlightRect[0].x = 0;
					// Worked numbers: with vy 10 and vh 100, the bar starts at y 109 and covers 2
					// pixels.
					highlightRect[0].y = vy + vh - HIGHLIGHT_WIDTH + 1;
					highlightRect[0].width = getWidth ();
					highlightRect[0].height = HIGHLIGHT_WIDTH;
					break;

				// ONTO falls through to fill all four rectangles. LEFTOF sets only the left edge,
				// and RIGHTOF only the right.
				case ONTO:
					highlightRect[0].x = vx - HIGHLIGHT_WIDTH;
					highlightRect[0].y = vy - HIGHLIGHT_WIDTH;
					highlightRect[0].width = vw + (2 * HIGHLIGHT_WIDTH) - 1;
					highlightRect[0].height = HIGHLIGHT_WIDTH;

					highlightRect[1].x = vx - HIGHLIGHT_WIDTH;
					highlightRect[1].y = vy + vh - HIGHLIGHT_WIDTH + 1;
					highlightRect[1].width = vw + (2 * HIGHLIGHT_WIDTH) - 1;
					highlightRect[1].height = HIGHLIGHT_WIDTH;

					/*
					  Fall through to also set the left and right
					  edges.
					*/

				case LEFTOF:
					highlightRect[2].x = vx - HIGHLIGHT_WIDTH;
					highlightRect[2].y = vy;
					highlightRect[2].width = HIGHLIGHT_WIDTH;
					highlightRect[2].height = vh;

					if (side != ONTO)
						break;

				case RIGHTOF:
					highlightRect[3].x = vx + vw - HIGHLIGHT_WIDTH + 1;
					highlightRect[3].y = vy;
					highlightRect[3].width = HIGHLIGHT_WIDTH;
					highlightRect[3].height = vh;

					break;

				default:
					/* Not a valid side. */
					Trace.assertTrue (false);
				}

			paintHighlight ();

			lastHighlightPane = vp;
			lastHighlightSide = side;
		}
		/**
		 * Drawn directly through getGraphics, not during painting, so any repaint of the row
		 * erases it.
		 */
		private void paintHighlight ()
		{
			Graphics2D g = (Graphics2D) getGraphics ();
			Color c;
			c = HIGHLIGHT_COLOR;
			g.setPaint (c);
			for (int i = 0; i < highlightRect.length; ++i)
				if (highlightRect[i].x >= 0)
					g.fill (highlightRect[i]);
			g.dispose ();
		}
		/**
		 * Each rectangle in use is repainted synchronously to erase it, then marked unused.
		 */
		void clearHighlight ()
		{
			for (int i = 0; i < highlightRect.length; ++i)
				if (highlightRect[i].x >= 0)
					{
						/* Repaint the area to erase the highlight. */
						paintImmediately (highlightRect[i]);
						/* Mark as cleared */
						highlightRect[i].x = FUDGE;
					}
			lastHighlightPane = null;
			lastHighlightSide = NO_SIDE;
		}
		protected void setRow (int r)
		{
			row = r;
		}
	}

	/**
	   This ViewGrid should not perform some potentially responsive
	   UI operations, even if it is really visible, because it is on
	   a tab which is in the background.
	*/
	void setTabVisible (boolean on)
	{
		synchronized (mutationLock)
			{
				onVisibleTab = on;
				Iterator r = panes.iterator ();
				while (r.hasNext ())
					{
						List l = (List) r.next ();
						Iterator c = l.iterator ();
						while (c.hasNext ())
							{
								ViewPane vp = (ViewPane) c.next ();
								vp.setGridVisible (on);
							}
					}
			}
	}

	public void setViewCollection (ViewCollection vc)
	{
		viewCollection = vc;
	}
	public void setRigidTopology (boolean on)
	{
		if (group != null)
			{
				synchronized (group)
					{
						Iterator i = group.iterator ();
						while (i.hasNext ())
							{
								ViewGrid vg = (ViewGrid) i.next ();
								synchronized (vg.mutationLock)
									{
										vg.rigidTopology = on;
										vg.rigidTopologyToggleAction.setSelected (on);
									}
							}
					}
			}
		else
			{
				synchronized (mutationLock)
					{
						rigidTopology = on;
						rigidTopologyToggleAction.setSelected (on);
					}
			}
	}

	public int getTabIndex ()
	{
		if (viewCollection == null)
			{
				Trace.warning ("null viewCollection");
				return -1;
			}
		else
			return viewCollection.indexOfComponent (this);
	}
	/**
	   @return Whether a setTopology() request is being processed.
	 */
	public boolean isSetTopologyOngoing ()
	{
		return setTopologyOngoing;
	}
	/**
	   @return Whether this ViewGrid has a rigid topology
	 */
	public boolean isRigidTopology ()
	{
		return rigidTopology;
	}
	/**
	   @return ViewCollection that governs this ViewGrid.
	 */
	public ViewCollection getViewCollection ()
	{
		return viewCollection;
	}
	/**
	      Convenience method that pulls the Browser out of the
		  ViewCollection we're in.  Returns null if we have no
		  ViewCollection.
	*/
	public Browser getBrowser ()
	{
		ViewCollection c = getViewCollection ();
		if (c != null)
			return c.getBrowser ();
		else
			return null;
	}
	/**
	   @return True if this ViewGrid is on a visible tab, false
	   otherwise.
	 */
	public boolean isOnVisibleTab ()
	{
		return onVisibleTab;
	}
	/**
	   @return List representing the set of grouped ViewGrids as
	   of the time this method executed.  If this ViewGrid is not in a
	   group, then null is returned.
	 */
	public List getGroup ()
	{
		return group;
	}

	// protected variables
	protected List gridRows = new ArrayList ();
	protected ButtonGroup topologyMenuItemGroup = new ButtonGroup ();
	protected ItemListener topologyItemListener =
	new ItemListener ()
	{
		// Shared by the menu items and the combo box. DESELECTED events leave index at -1.
		public void itemStateChanged (ItemEvent e)
		{
			int index = -1;
			if (e.getItemSelectable () instanceof TopologyMenuItem &&
			        e.getStateChange () == ItemEvent.SELECTED)
				{
					index = ((TopologyMenuItem) e.getItemSelectable ()).getTopologyIndex ();
					if (topologyComboBox != null &&
					        index == topologyComboBox.getSelectedIndex ())
						{
							/* Already on the job... */
							return;
						}
				}
			else if (e.getItemSelectable () == topologyComboBox &&
			         e.getStateChange () == ItemEvent.SELECTED)
				{
					index = topologyComboBox.getSelectedIndex ();
					if (topologyMenuItem[index].isSelected ())
						{
							/* Already on the job... */
							return;
						}
				}
			// Ignores a choice that is already current, which is what programmatic selection by
			// topologySelected produces.
			if (index == topologyIndex)
				return;
			// The "none" item, index -1, never triggers a change. A refused change shows an error
			// and puts both widgets back on the current index. That restore comes back here and
			// stops at the check above.
			if (index >= 0 && !setTopologySafely (index))
				{
					JOptionPane.showMessageDialog
					(ViewGrid.this,
					 WITSResourceBundle.getMessage ("viewgrid.topologynotchanged",
					                                "Could not empty enough View panes; topology not changed."),
					 WITSResourceBundle.getLabel ("viewgrid.topologynotchanged.title",
					                             "Topology Not Changed"),
					 JOptionPane.ERROR_MESSAGE);

					if (topologyIndex >= 0)
						topologyMenuItem[topologyIndex].setSelected (true);
					else
						topologyMenuItemNone.setSelected (true);
					topologyComboBox.setSelectedIndex (topologyIndex);
				}
		}
	};
	protected ViewPane selectedPane = null;

	protected Topology topology;
	/** Handy way to check whether we're using a known topology or not. */
	protected int topologyIndex = -1; /* Invalid; this is updated later */
	protected Topology [] knownTopology;
	/**
	   List of rows.  Each element of rows is a List, and each
	   element of a List is a ViewPane, the child of this ViewGrid.
	*/
	protected List panes /* List */ = new ArrayList ();

	protected JRadioButtonMenuItem [] topologyMenuItem;
	/**
	 * Built by a field initializer before the constructor body runs, while knownTopology is still
	 * null; index -1 never reads it.
	 */
	protected JRadioButtonMenuItem topologyMenuItemNone =
	new TopologyMenuItem (this, -1);
	protected JMenu topologyMenu;
	/**
	   Combo box showing the icons of the known topologies.
	   @see Topology
	*/
	protected JComboBox topologyComboBox;
	/**
	   Shared lock object.
	 */
	protected Object mutationLock = new Object ();
	protected EventListenerList listenerList = new EventListenerList ();
	/**
	   List of ViewGrids grouped with this one, or null if this
	   ViewGrid is not in a group.
	 */
	protected List group = null;
	/**
	   Whether to attempt to detect known topologies upon a change in
	   this ViewGrid's topology.  Default is to detect known
	   topologies.
	*/
	protected boolean autodetectKnownTopology = true;
	/**
	   Whether we're setting a new topology.
	*/
	protected boolean setTopologyOngoing = false;
	/**
	   Whether we're on a tab visible by the user.  If not, certain
	   updates can be skipped.
	*/
	protected boolean onVisibleTab = false;
	protected ViewCollection viewCollection = null;
	protected boolean rigidTopology = DEFAULT_RIGID_TOPOLOGY;
	/**
	 * Field order matters here: the toggle button below is built from this action.
	 */
	protected ToggleAction rigidTopologyToggleAction =
	new RigidTopologyAction (this);
	protected JToggleButton rigidTopologyToggleButton =
	AbstractToggleAction.createToggleButton (rigidTopologyToggleAction);

	/**
	 * Events queued through this grid when it is the primary, mapped to the pane each one carries.
	 */
	protected Map localChangeEventInfo = new LinkedHashMap ();
}
