/*
 * Provides an abstract Swing panel that shows one View under a title bar (label, optional extra
 * components, close button) and sits in a cell of a ViewGrid. Selection is tracked per pane,
 * passed on to the view and the grid, drawn as the title bar color, and spread to every pane that
 * shares a group list. Closing asks the view or views through cleanupForSafeDestroy, then calls
 * removeFromParent and destroy in that order. A view can be killed temporarily, keeping its class,
 * state, content and refresh interactor, and rebuilt later by reflection. The title label starts
 * drags that carry the pane; the pane accepts panes and file tree entries and maps the drop point
 * to an edge or the center to decide how the grid moves or adds panes.
 */
package wits.core.common.browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import wits.core.common.content.Content;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.common.debug.Trace;
import wits.core.common.field.JDBFileTreeTableEntry;
import wits.core.common.gui.DnD;
import wits.core.common.gui.DnDComponent;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.view.TreeTableView;
import wits.core.common.view.View;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;

/**
 * Base class for widgets embedded in a ViewGrid.
 */
public abstract class ViewPane extends JPanel implements DnDComponent {

    private final static String cvsid =
	"$Id: ViewPane.java,v 1.44 2003/12/19 23:43:48 jdoe Exp $";

    /**
     * Title used when the constructor gets neither a title nor a view.
     */
    public final static String EMPTY_TITLE = "(empty)";
    public final static Dimension ZERO_SIZE = new Dimension(0, 0);
    public final static Insets ZERO_INSETS = new Insets(0, 0, 0, 0);
    public final static float LABEL_FONT_SIZE = (float)11.0;
    public final static int LABEL_FONT_STYLE = Font.PLAIN;
    public final static Color NORMAL_BG_COLOR = new Color(205, 205, 205);
    public final static Color HIGHLIGHT_BG_COLOR = new Color(233, 233, 199);

    /**
     * Depth of each edge strip in classifyLocation, as a fraction of the pane's width or height,
     * so 0.1 means the outer tenth of a side.
     */
    public final static float TRAPEZOID_HEIGHT = 0.1F;
    /**
     * Applied to the title bar by setHighlight; new values set through the setters show only at
     * the next change of selection.
     */
    protected Color selectedBackgroundColor = HIGHLIGHT_BG_COLOR;
    protected Color deselectedBackgroundColor = NORMAL_BG_COLOR;

    protected View view;	// replaced by the killedView* fields while killed
    /**
     * A non-null killedViewClass marks the killed state; hasKilledView and the guards in
     * killViewTemporarily and reconstituteView test this field alone.
     */
    protected Class killedViewClass = null;
    protected ViewState killedViewState = null;
    protected Content killedViewContent = null;
    /**
     * Set by killViewTemporarily so reconstituteView can reselect the pane.
     */
    protected boolean wasSelected = false;
    protected ContentRefreshInteractor killedViewRefreshInteractor = null;
    protected String title;
    protected JPanel titleBar;
    protected DragLabel titleLabel;
    protected JButton closeButton;
    protected JPanel titleBarComponents;
    /**
     * Maps each extra title bar component to the spacer added after it, so removeTitleBarComponent
     * can take both out.
     */
    protected Map strutForTitleBarComponent = new LinkedHashMap();
    protected ViewGrid viewGrid = null;
    protected ViewGrid.GridRow gridRow = null;
    /**
     * Milliseconds time of the last switch to selected; stays 0 if the pane was never selected.
     */
    protected long lastSelectedTime = 0L;
    protected boolean selected = false;
    protected java.util.List group = null;	// used for grouped change of selection & title
    protected int column = 0;
    // when a pane is removed from viewGrid, remember the row it was in
    protected int lastRow = 0;
    /**
     * Kept even while the view is killed, so a rebuilt view gets the current visibility.
     */
    protected boolean onVisibleGrid = false;

    /**
     * A mouse press on the pane or any descendant selects the pane; addFocusListeners attaches it
     * through the whole tree.
     */
    protected MouseListener focusMouseListener = new MouseAdapter() {
	public void mousePressed(MouseEvent ev) {
	    setSelected(true);
	}
    };

    /**
     * Keeps the focus listener in step with the component tree: children added later get listeners
     * on their whole subtree, and a removed child loses both listeners on itself.
     */
    protected ContainerListener focusContainerListener =
	new ContainerListener() {
	public void componentAdded(ContainerEvent ev) {
	    addFocusListeners(ev.getChild());
	}
	public void componentRemoved(ContainerEvent ev) {
	    Component child = ev.getChild();
	    child.removeMouseListener(focusMouseListener);
	    if (child instanceof Container)
		((Container)child).removeContainerListener(focusContainerListener);
	}
    };

    /**
     * Runs the same confirm-then-close sequence as closeAction, but shows the Images.BROKEN icon.
     */
    protected Action testAction = new WITSAbstractAction() {
	{
	    WITSResourceBundle.configureAction(this, "viewpane.close", "Close", null, WITSResourceBundle.NO_MNEMONIC, null);
	    // A null name leaves a button built from this action showing only the icon.
	    putValue(Action.NAME, null);
	    putValue(Action.SMALL_ICON, new ImageIcon(Images.BROKEN));
	}
	public void actionPerformed(ActionEvent ev) {
	    boolean okay = cleanupForSafeDestroy();
	    if (!okay) {
		String message =
		  new StringBuffer().append(
		    WITSResourceBundle.getMessage(
		      "viewpane.confirmclose.1", "View \"")).append(
		    getTitle()).append(
		    WITSResourceBundle.getMessage(
		      "viewpane.confirmclose.2",
		      "\" contains unsaved data.  Close anyway?")).toString();
		int result = JOptionPane.showConfirmDialog(
		  ViewPane.this,
		  message,
		  WITSResourceBundle.getLabel(
		    "viewpane.confirmclose.title",
		    "Confirm Close View"),
		  JOptionPane.YES_NO_OPTION,
		  JOptionPane.WARNING_MESSAGE);
		okay = (result == JOptionPane.YES_OPTION);
	    }
	    if (okay) {
		removeFromParent();
		destroy();
	    }
	}
    };

    /**
     * Backs the close button. If the view, or any view in the group, refuses cleanup, the user is
     * asked with a yes/no warning; the pane is removed from its grid and destroyed only when
     * nothing refused or the user chose Yes.
     */
    protected Action closeAction = new WITSAbstractAction() {
        {
            WITSResourceBundle.configureAction(this, "viewpane.close", "Close", null, WITSResourceBundle.NO_MNEMONIC, null);
            putValue(Action.NAME, null);
	    putValue(Action.SMALL_ICON, new ImageIcon(Images.CLOSE_X));
        }

        public void actionPerformed(ActionEvent ev) {
            // check for okay.  if okay, remove and destroy
	    boolean okay = cleanupForSafeDestroy();
            if (!okay) {
                String message =
                  new StringBuffer().append(
                    WITSResourceBundle.getMessage(
                      "viewpane.confirmclose.1", "View \"")).append(
                    getTitle()).append(
                    WITSResourceBundle.getMessage(
                      "viewpane.confirmclose.2",
		      "\" contains unsaved data.  Close anyway?")).toString();
                int result = JOptionPane.showConfirmDialog(
                  ViewPane.this,
                  message,
                  WITSResourceBundle.getLabel(
		    "viewpane.confirmclose.title",
		    "Confirm Close View"),
                  JOptionPane.YES_NO_OPTION,
                  JOptionPane.WARNING_MESSAGE);
                // Closing the dialog without a choice does not give YES_OPTION, so it counts as
                // No.
                okay = (result == JOptionPane.YES_OPTION);
            }
            if (okay) {
				removeFromParent();
				destroy();
            }
        }
    };

    /**
     * Parameter types for the constructor reconstituteView looks up; each is loaded on first use
     * and cached here.
     */
    static Class jFrameClass, contentClass, viewStateClass, statusBarClass;

    //
    // Constructors
    // 

    public ViewPane() {
	// With no title and no view, the pane shows EMPTY_TITLE over a blank label.
	this(null, null);
    }

    public ViewPane(View view) {
	this(null, view);
    }

    /**
     * Builds the title bar in the north (label in the center, separator below, component box on
     * the east holding the close button) and the view, or a blank label, in the center.
     */
    public ViewPane(String title, View view) {
	this.view = view;

	setLayout(new BorderLayout());
	setBorder(BorderFactory.createEtchedBorder());

	// An explicit title wins; otherwise the view's default title; otherwise EMPTY_TITLE.
	if (title == null)
	    if (view != null)
		title = view.getDefaultTitle();
	    else
		title = EMPTY_TITLE;
	this.title = title;

	titleBar = new JPanel();
	titleBar.setLayout(new BorderLayout());
	titleBar.add(
	  new JSeparator(),
	  BorderLayout.SOUTH);

	titleLabel = new DragLabel(this, title);
	titleBar.add(titleLabel, BorderLayout.CENTER);

	titleBarComponents = new JPanel();
	titleBarComponents.setLayout(new BoxLayout(titleBarComponents, BoxLayout.X_AXIS));
	titleBar.add(titleBarComponents, BorderLayout.EAST);

	closeButton = new JButton(closeAction);
	closeButton.setMargin(ZERO_INSETS);
	titleBarComponents.add(closeButton);

	if (view != null)
	    view.setViewPane(this);
	add(titleBar, BorderLayout.NORTH);
	if (view != null)
	    add(view, BorderLayout.CENTER);
	else
	    add(new JLabel(), BorderLayout.CENTER);

	setSelected(false);

	// The label is registered separately because, as a DragLabel, it is the component that starts
	// drags; destroy undoes both registrations.
	DnD.register(titleLabel);
	DnD.registerRecursive(this);

	// Runs after all children are added so the recursive walk reaches them; children added later
	// are handled by focusContainerListener.
	addFocusListeners(this);
    }

    //
    // Grouping methods
    //

    /** Group a set of ViewPane objects for simultaneous change.
     * Currently this grouping influences selectedness and title.
     * The argument should be a List of ViewPane objects.
     * No ViewPane object may belong to more than one group.
     */
    public static void group(java.util.List viewPaneList) {
	// Every element is checked as it is assigned, so an exception partway leaves earlier panes
	// already pointing at the list. Passing the same list again is allowed.
	if (viewPaneList == null)
	    throw new IllegalArgumentException("null group");
	// The list itself is the lock every group loop in this class synchronizes on.
	synchronized (viewPaneList) {
	    for (Iterator iter = viewPaneList.iterator(); iter.hasNext();) {
		Object object = iter.next();
		if (object == null)
		    throw new IllegalArgumentException("null pane in group");
		if (!(object instanceof ViewPane))
		    throw new IllegalArgumentException("non-pane in group");
		ViewPane viewPane = (ViewPane)object;
		if (viewPane.group != null && viewPane.group != viewPaneList)
		    throw new IllegalArgumentException("pane already member of different group");
		viewPane.group = viewPaneList;
	    }
	}
    }

    /**
     * Skips cleanupForSafeDestroy, so unsaved data is dropped without asking.
     */
    public void closeUnconditionally() {
	removeFromParent();
	destroy();
    }

    /**
     * Does nothing when the pane is in no grid. Inside the grid's invokeSynchronized, a flexible
     * grid drops the pane, while a rigid grid gets a new empty pane in its place so the layout
     * stays the same.
     */
    public void removeFromParent() {
	final ViewGrid viewGrid = getViewGrid();
	if (viewGrid != null)
	try {
	    viewGrid.invokeSynchronized(new Runnable() {
		public void run() {
		    if (!viewGrid.isRigidTopology())
			viewGrid.removePane(ViewPane.this);
		    else
			viewGrid.replacePane(
			  ViewPane.this,
			  viewGrid.makeEmptyPane());
		}
	    });
	}
	catch (InvocationTargetException ex) {
	    // Failures thrown inside the runnable arrive wrapped in InvocationTargetException and are
	    // only logged.
	    Trace.error(ex);
	}
    }

    /**
     * Listener and DnD registrations are removed before the view is destroyed.
     */
    public void destroy() {
	removeFocusListeners(this);
	DnD.unregisterRecursive(this);
	DnD.unregister(titleLabel);
	removeView();
    }

    /**
     * For a group, every member's view is destroyed, not only this pane's. View.destroy runs now;
     * taking the view out of the panel and cutting the title bar back to the close button is
     * queued on the event thread.
     */
    protected void removeView() {
	if (group != null)
	    synchronized (group) {
		for (Iterator iter = group.iterator(); iter.hasNext();) {
		    final ViewPane pane = (ViewPane)iter.next();
		    // Captured in a final local because the view fields are set to null at the end of this
		    // method, before the queued runnable runs.
		    final View finalView = pane.view;
		    if (finalView != null) {
			finalView.destroy();
			SwingUtilities.invokeLater(new Runnable() {
			    public void run() {
				pane.remove(finalView);
				pane.titleBarComponents.removeAll();
				pane.titleBarComponents.add(pane.closeButton);
			    }
			});
		    }
		}
	    }
	else {
	    final View view = this.view;
	    if (view != null) {
		view.destroy();
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			ViewPane.this.remove(view);
			titleBarComponents.removeAll();
			titleBarComponents.add(closeButton);
		    }
		});
	    }
	}
	// Clears the view field of each group member, or of this pane alone, which makes later getView
	// calls return null.
	if (group != null)
	    for (Iterator iter = group.iterator(); iter.hasNext();)
		((ViewPane)iter.next()).view = null;
	else
	    view = null;
    }

    //
    // Methods
    // 

    public boolean destroySafely() {
	// Unlike the close action, this neither asks the user nor removes the pane from its grid; on
	// false the pane is left untouched.
	boolean proceed = cleanupForSafeDestroy();
	if (proceed)
	    destroy();
	return proceed;
    }

    /**
     * Gives true when there is no view. For a group it stops at the first member whose view
     * refuses, so later members are not asked.
     */
    public boolean cleanupForSafeDestroy() {
	boolean proceed = true;
	if (group == null) {
	    if (view != null)
		proceed = view.cleanupForSafeDestroy();
	}
	else
	    synchronized (group) {
		for (Iterator iter = group.iterator(); iter.hasNext();)
		{
		    ViewPane pane = (ViewPane)iter.next();
		    if (pane.view != null && !pane.view.cleanupForSafeDestroy())
		    {
			proceed = false;
			break;
		    }
		}
	    }
	return proceed;
    }

    /**
     * After selecting, finds the tab of the ViewCollection whose component is this pane's grid,
     * selects that tab and brings the browser to the front; without a grid only the selection
     * happens.
     */
    public void selectAndRaise() {
	setSelected(true);
	if (viewGrid != null) {
	    ViewCollection viewCollection = viewGrid.getViewCollection();
	    if (viewCollection != null) {
		for (int i = 0; i < viewCollection.getTabCount(); i++)
		    if (viewGrid == viewCollection.getComponentAt(i)) {
			viewCollection.setSelectedIndex(i);
			break;
		    }
		Browser browser = viewCollection.getBrowser();
		if (browser != null)
		    browser.toFront();
	    }
	}
    }

    /**
     * The close button is taken out and added back so it stays rightmost, and each component gets
     * a 6-pixel strut after it: adding A then B gives A, strut, B, strut, close.
     */
    public void addTitleBarComponent(JComponent component) {
	if (component instanceof JButton)
	    ((JButton)component).setMargin(ZERO_INSETS);
	titleBarComponents.remove(closeButton);
	titleBarComponents.add(component);
	Component strut = Box.createHorizontalStrut(6);
	strutForTitleBarComponent.put(component, strut);
	titleBarComponents.add(strut);
	titleBarComponents.add(closeButton);
    }

    /**
     * For a component that was never added, nothing is removed because the strut lookup gives
     * null.
     */
    public void removeTitleBarComponent(JComponent component) {
	titleBarComponents.remove(component);
	Component strut = (Component)strutForTitleBarComponent.remove(component);
	if (strut != null)
	    titleBarComponents.remove(strut);
	titleBar.repaint();
    }

    /** Destroys the view, remembering what is needed to rebuild it
     * with reconstituteView().
     * It violates View encapsulation.
     */
    public void killViewTemporarily() {
	// Needs a view, no pending kill and no group.
	if (view == null)
	    throw new IllegalStateException("no view");
	if (killedViewClass != null)
	    throw new IllegalStateException("already has killed View");
	if (group != null)
	    throw new UnsupportedOperationException(
	      "TBD: kill grouped view unimplimented");
	// Saves exactly what reconstituteView passes back to the view class's constructor.
	killedViewClass = view.getClass();
	killedViewState = view.getViewState();
	killedViewContent = view.getContent();
	killedViewRefreshInteractor = view.getContentRefreshInteractor();
	// A selected pane is deselected and the grid is told no pane is selected; wasSelected lets the
	// rebuild restore it.
	if (selected) {
	    wasSelected = true;	// so we can reset at reconstitution
	    setSelected(false);
	    viewGrid.selectPane(null);
	}
	else
	    wasSelected = false;
	// Like destroy, but the title label stays registered and the pane stays in its grid, so it can
	// still be dragged and rebuilt.
	removeFocusListeners(this);
	DnD.unregisterRecursive(this);
	removeView();
	JFrame frame = viewGrid != null ?  viewGrid.getBrowser() : null;
	if (frame != null)
	    frame.repaint();
    }

    /**
     * Looks up the saved class's public constructor taking (JFrame, Content, ViewState,
     * WITSStatusBar) and calls it with the browser frame, saved content, saved state and a null
     * status bar. The view then gets this pane and the saved refresh interactor; adding it to the
     * panel is queued on the event thread.
     */
    public void reconstituteView() {
	if (killedViewClass == null)
	    throw new IllegalStateException("no killed View");
	if (group != null)
	    throw new UnsupportedOperationException(
	      "TBD: reconstitute grouped view unimplimented");
	try {
	    Constructor constructor = killedViewClass.getConstructor(
	      new Class[] {
		(jFrameClass == null ?
		  (jFrameClass = loadClass("javax.swing.JFrame")) :
		  jFrameClass),
		(contentClass == null ?
		  (contentClass = loadClass("wits.core.common.content.Content")) :
		  contentClass),
		(viewStateClass == null ?
		  (viewStateClass = loadClass("wits.core.common.view.gen.ViewState")) :
		  viewStateClass),
		(statusBarClass == null ?
		  (statusBarClass = loadClass("wits.core.common.gui.WITSStatusBar")) :
		  statusBarClass),
	      });
	    final JFrame frame = viewGrid != null ?  viewGrid.getBrowser() : null;
	    view = (View)constructor.newInstance(
	      new Object[] {
		frame, killedViewContent, killedViewState, null,
	      });
	    view.setViewPane(this);
	    view.assignContentRefreshInteractor(
		killedViewRefreshInteractor, false);
	    // Selection is restored before the queued runnable adds the view to the panel.
	    if (wasSelected)
		setSelected(true);
	    // Visibility is taken from onVisibleGrid at the time the runnable runs, and listeners and
	    // drop registration are put back on the new tree.
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    add(view, BorderLayout.CENTER);
		    if (frame != null)
			frame.repaint();
		    view.setPaneVisible(onVisibleGrid);
		    addFocusListeners(ViewPane.this);
		    DnD.registerRecursive(ViewPane.this);
		}
	    });
	}
	catch (Exception ex) {
	    Trace.warning(ex, "Error reconstituting view");
	    removeFromParent();
	    destroy();
	}
	// Runs after success and after a caught failure alike, so hasKilledView then gives false.
	killedViewClass = null;
	killedViewState = null;
	killedViewContent = null;
	killedViewRefreshInteractor = null;
    }

    //
    // Accessor methods
    //

    public void setSelectedBackgroundColor(Color color) {
	this.selectedBackgroundColor = color;
    }

    public void setDeselectedBackgroundColor(Color color) {
	this.deselectedBackgroundColor = color;
    }

    /**
     * Null is rejected; only this pane changes, while setTitleForGroup covers the group.
     */
    public void setTitle(String title) {
	if (title == null)
	    throw new IllegalArgumentException("Null title not allowed.");
	this.title = title;
	if (titleLabel != null)
	    // if called in ctor, no label exists yet
	    titleLabel.setText(title);
    }

    public void setTitleForGroup(String title) {
	if (group != null)
	    synchronized (group) {
		for (Iterator iter = group.iterator(); iter.hasNext();) {
		    ViewPane pane = (ViewPane)iter.next();
		    pane.setTitle(title);
		}
	    }
	else
	    setTitle(title);
    }

    /**
     * Remembers the flag even with no view, and passes it to the view when there is one.
     */
    void setGridVisible(boolean onVisibleGrid) {
	this.onVisibleGrid = onVisibleGrid;
	if (view != null)
	    view.setPaneVisible(onVisibleGrid);
    }

    /**
     * On attach, the grid comes from the row, visibility from whether that grid's tab is showing,
     * and the view's frame becomes the browser. On detach (null), the old row number goes into
     * lastRow so getRow still answers, and the view is hidden and loses its frame.
     */
    void setGridRow(ViewGrid.GridRow gridRow) {
	if (gridRow != null) {
	    viewGrid = gridRow.getViewGrid();
	    setGridVisible(viewGrid.isOnVisibleTab());
	    if (view != null)
		view.setFrame(viewGrid.getBrowser());
	}
	else {
	    if (this.gridRow != null)
		lastRow = this.gridRow.getRow();
	    viewGrid = null;
	    setGridVisible(false);
	    if (view != null)
		view.setFrame(null);
	}
	// Assigned last so the detach branch can still read the old row.
	this.gridRow = gridRow;
    }

    void setColumn(int column) {
	this.column = column;
    }

    /**
     * The early return for an unchanged state also ends the group spread: each member that runs
     * the selector finds the others, and itself, already matching. Steps in order are timestamp,
     * grid, view, highlight, group.
     */
    public void setSelected(final boolean selected) {
	if (this.selected == selected)
	    return;
	this.selected = selected;
	if (selected)
	    lastSelectedTime = System.currentTimeMillis();
	// Only selection is reported to the grid, never deselection.
	if (selected && viewGrid != null)
	    viewGrid.paneSelected(this);
	if (view != null)
	    if (selected)
		view.viewSelected();
	    else
		view.viewDeselected();
	setHighlight(selected);
	if (group != null) {
	    Runnable selector = new Runnable() {
		public void run() {
		    synchronized (group) {
			for (Iterator iter = group.iterator(); iter.hasNext();)
			{
			    ViewPane pane = (ViewPane)iter.next();
			    pane.setSelected(selected);
			}
		    }
		}
	    };
	    // Spreads to the group under the grid's lock when the pane is in a grid, otherwise
	    // directly on the calling thread.
	    ViewGrid viewGrid = getViewGrid();
	    if (viewGrid != null)
	    try {
		viewGrid.invokeSynchronized(selector);
	    }
	    catch (InvocationTargetException ex) {
		Trace.warning(ex, "error setting selected pane");
	    }
	    else
		selector.run();
	}
    }

    //
    // Informational and convenience methods
    // 

    public boolean hasKilledView() {
	return killedViewClass != null;
    }

    public Browser getBrowser() {
	ViewGrid viewGrid = getViewGrid();
	return viewGrid == null ? null : viewGrid.getBrowser();
    }

    public boolean isOnVisibleGrid() {
	return onVisibleGrid;
    }

    public java.util.List getGroup() {
	return group;
    }

    public String getTitle() {
	return title;
    }

    public View getView() {
	return view;
    }

    /**
     * Falls back to the row remembered at detach, or 0 if the pane was never in a row.
     */
    public int getRow() {
	ViewGrid.GridRow gridRow = this.gridRow;
	return gridRow != null ? gridRow.getRow() : lastRow;
    }

    public int getColumn() {
	return column;
    }

    public ViewGrid getViewGrid() {
	return viewGrid;
    }

    public ViewGrid.GridRow getGridRow() {
	return gridRow;
    }

    public long getLastSelectedTime() {
	return lastSelectedTime;
    }

    public boolean isSelected() {
	return selected;
    }

    /**
     * Walks the whole subtree, adding the mouse listener to every component and the container
     * listener to every container.
     */
    public void addFocusListeners(Component component) {
	component.addMouseListener(focusMouseListener);
	if (component instanceof Container) {
	    ((Container)component).addContainerListener(focusContainerListener);
	    Component[] children = ((Container)component).getComponents();
	    if (children != null)
		for (int i = 0; i < children.length; i++)
		    addFocusListeners(children[i]);
	}
    }

    public void removeFocusListeners(Component component) {
	component.removeMouseListener(focusMouseListener);
	if (component instanceof Container) {
	    ((Container)component).removeContainerListener(focusContainerListener);
	    Component[] children = ((Container)component).getComponents();
	    if (children != null)
		for (int i = 0; i < children.length; i++)
		    removeFocusListeners(children[i]);
	}
    }

    public String toString() {
	return getTitle();
    }

    //
    // Protected and private methods
    //

    private void setHighlight(final boolean highlight) {
	Runnable selector = new Runnable() {
	    public void run() {
		if (highlight) {
		    titleBar.setBackground(selectedBackgroundColor);
		    titleBarComponents.setBackground(selectedBackgroundColor);
		}
		else {
		    titleBar.setBackground(deselectedBackgroundColor);
		    titleBarComponents.setBackground(deselectedBackgroundColor);
		}
		titleBar.repaint();
	    }
	};
	if (SwingUtilities.isEventDispatchThread())
	    selector.run();
	else
	    SwingUtilities.invokeLater(selector);
    }

    //
    // DnDComponent interface
    // 

    public boolean dragEnter(MouseEvent ev, DnDComponent source, Object payload) {
	// An unacceptable payload gets no highlight and a false result.
	if (!checkDrop(ev, source, payload))
	    return false;
	ViewGrid.GridRow gridRow = getGridRow();
	if (gridRow != null) {
	    // In a rigid grid every drop is shown and treated as center (ONTO), since edge moves would
	    // change the layout.
	    int location = classifyLocation(ev.getPoint());
	    // currently ignoring directional moves in rigid condition
	    if (gridRow.getViewGrid().isRigidTopology())
		location = ViewGrid.ONTO;
	    gridRow.paintHighlight(this, location);
	}
	return true;
    }

    /**
     * Clears the whole row's highlight.
     */
    public void dragExit(MouseEvent ev, DnDComponent source, Object payload) {
	ViewGrid.GridRow gridRow = getGridRow();
	if (gridRow != null)
	    gridRow.clearHighlight();
    }

    /**
     * Reuses dragEnter so the highlighted region follows the pointer.
     */
    public boolean dragOver(MouseEvent ev, DnDComponent source, Object payload) {
	return dragEnter(ev, source, payload);
    }

    public void drop(
      final MouseEvent ev, DnDComponent source, final Object originalPayload) {
	// The highlight is cleared first, so even a rejected drop leaves none behind.
	dragExit(ev, source, originalPayload);
	if (!checkDrop(ev, source, originalPayload))
	    return;
	final ViewGrid viewGrid = getViewGrid();
	if (viewGrid != null)
	try {
	    viewGrid.invokeSynchronized(new Runnable() {
		public void run() {
		    // using ViewGrid presence to detect passing of lock
		    if (getViewGrid() == null || getViewGrid() != viewGrid)
			return;
		    int location = classifyLocation(ev.getPoint());
		    // currently ignoring directional moves in rigid condition
		    if (viewGrid.isRigidTopology())
			location = ViewGrid.ONTO;
		    // A pane from the same grid is just moved to this cell at the chosen location.
		    if (originalPayload instanceof ViewPane) {
			// ViewPane payload, possibly move to different ViewGrid
			ViewPane draggedPane = (ViewPane)originalPayload;
			ViewGrid draggedViewGrid = draggedPane.getViewGrid();
			if (draggedViewGrid == viewGrid) {
			    // just a rearrangement within a ViewGrid
			    viewGrid.movePane(
			      draggedPane,
			      getRow(),
			      getColumn(),
			      location);
			}
			else {
			    // special check for adding on top of a pane
			    if (location == ViewGrid.ONTO)
				if (!draggedPane.checkDropViewPane(ViewPane.this))
				    return;

			    // move to different ViewGrid
			    ViewPane emptyPane = draggedViewGrid.makeEmptyPane();
			    draggedViewGrid.replacePane(draggedPane, emptyPane);
			    viewGrid.addPane(
			      draggedPane,
			      getRow(),
			      getColumn(),
			      location);
			    if (location == ViewGrid.ONTO)
				// no need to remove emptyPane from draggedViewGrid
				draggedViewGrid.replacePane(emptyPane, ViewPane.this);
			    else
				if (!draggedViewGrid.isRigidTopology())
				    draggedViewGrid.removePane(emptyPane);
			}
		    }
		    else if (originalPayload instanceof JDBFileTreeTableEntry) {
			// JDBFileTreeTableEntry payload, always add new pane
			JDBFileTreeTableEntry treeTableEntry =
			  (JDBFileTreeTableEntry)originalPayload;
			// Opens a new view for the entry's file at this pane's row and column, returning
			// without change when there is no browser or no file content.
			Browser browser = getBrowser();
			if (browser == null)
			    return;
			JDBFile jdbFile = (JDBFile)treeTableEntry.getContent();
			if (jdbFile == null)
			    return;
			browser.addViewForContent(
			  jdbFile,
			  null,
			  true,
			  null,
			  -1,
			  getRow(),
			  getColumn(),
			  location);
		    }
		}
	    });
	}
	catch (InvocationTargetException ex) {
	    Trace.error(ex);
	}
    }

    /**
     * Only ViewPane and JDBFileTreeTableEntry payloads are accepted.
     */
    protected boolean checkDrop(MouseEvent ev, DnDComponent source, Object payload) {
	if (payload instanceof ViewPane)
	    return checkDropViewPane((ViewPane)payload);
	else if (payload instanceof JDBFileTreeTableEntry)
	    return checkDropFile((JDBFileTreeTableEntry)payload);
	else
	    return false;
    }

    public boolean checkDropViewPane(ViewPane viewPane) {
	// The null browser check also ensures viewGrid is non-null before hasMatchingGraphicsDevice is
	// called on it.
	if (getBrowser() == null || viewPane.getBrowser() == null)
	    return false;
	if (!getBrowser().getClass().equals(viewPane.getBrowser().getClass()))
	    return false;
	if (!viewGrid.hasMatchingGraphicsDevice(viewPane))
	    return false;
	return true;
    }

    protected boolean checkDropFile(JDBFileTreeTableEntry treeTableEntry) {
	// The entry's tree table view must sit in a Browser of the same class as this pane's browser.
	TreeTableView view = treeTableEntry.getView();
	if (view == null)
	    return false;
	JFrame frame = view.getFrame();
	if (!(frame instanceof Browser))
	    return false;
	Browser browser = (Browser)frame;
	if (getBrowser() == null ||
	  !getBrowser().getClass().equals(browser.getClass())) {
	    return false;
	}
	return true;
    }

    /**
     * The pane never starts drags itself; its DragLabel does.
     */
    public boolean isDnDStartAllowed(MouseEvent ev) {
	return false;
    }

    public Object getPayloadForDnDStart(MouseEvent ev) {
	return null;
    }

    // ViewGrid.ABOVE = top edge, BELOW = bottom edge, LEFTOF = left edge, RIGHTOF = right edge,
    // ONTO = center
    protected int classifyLocation(Point point) {
	// Maps the point to fractions of the pane size and tests the four edge strips in order, so the
	// first match wins. In a 200x100 pane, (100,5) gives h=0.5 and v=0.05, which is the top edge
	// (ABOVE). (5,50) gives h=0.025 and v=0.5, which is the left edge (LEFTOF). In the corner,
	// (2,3) gives h=0.01 and v=0.03; it fails the top test because 0.03 > 0.01, and passes the
	// left test, so it is LEFTOF.
	float h = (float)point.x / (float)getWidth();
	float v = (float)point.y / (float)getHeight();
	// Points outside the pane are logged and pinned to the nearest side: x = -10 gives h = 0.
	if (h < 0) {
	    Trace.warning("h = " + h);
	    h = 0;
	}
	if (h > 1) {
	    Trace.warning("h = " + h);
	    h = 1;
	}
	if (v < 0) {
	    Trace.warning("v = " + v);
	    v = 0;
	}
	if (v > 1) {
	    Trace.warning("v = " + v);
	    v = 1;
	}
	if (inTrapezoid(h, v))
	    return ViewGrid.ABOVE;
	else if (inTrapezoid(h, 1 - v))
	    return ViewGrid.BELOW;
	else if (inTrapezoid(v, h))
	    return ViewGrid.LEFTOF;
	else if (inTrapezoid(v, 1 - h))
	    return ViewGrid.RIGHTOF;
	else
	    return ViewGrid.ONTO;
    }

    /**
     * x runs along the edge and y measures distance from it, both as fractions. True when y is at
     * most 0.1 and, within 0.1 of either end, y is no more than the distance to that end: (0.5,
     * 0.05) is true, (0.05, 0.08) false since 0.08 > 0.05, (0.97, 0.02) true since 0.02 <= 0.03.
     */
    protected boolean inTrapezoid(float x, float y) {
	Trace.assertTrue(x >= 0  &&  x <= 1);
	Trace.assertTrue(y >= 0  &&  y <= 1);
	if (y > TRAPEZOID_HEIGHT)
	    return false;
	if (x < TRAPEZOID_HEIGHT)
	    return y <= x;
	if (1 - x < TRAPEZOID_HEIGHT)
	    return y <= 1 - x;
	return true;
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the loader can be called inside
     * the expression that builds the parameter array.
     */
    static Class loadClass(String name) {
	try {
	    return Class.forName(name);
	}
	catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Title label of a pane: the only component here that starts drags, always with its pane as
     * payload, and it forwards every drop-target call to that pane.
     */
    protected static class DragLabel extends JLabel implements DnDComponent {
	final ViewPane viewPane;

	DragLabel(final ViewPane viewPane, String txt) {
	    super(txt);
	    this.viewPane = viewPane;
	    setFont(getFont().deriveFont(LABEL_FONT_SIZE).deriveFont(LABEL_FONT_STYLE));
	    setMinimumSize(ZERO_SIZE);
	    addMouseListener(new MouseAdapter() {
		// A click selects the pane as well.
		public void mouseClicked(MouseEvent ev) {
		    viewPane.setSelected(true);
		}
	    });
	}

	public boolean dragEnter(MouseEvent ev, DnDComponent source, Object payload) {
	    return viewPane.dragEnter(ev, source, payload);
	}

	public void dragExit(MouseEvent ev, DnDComponent source, Object payload) {
	    viewPane.dragExit(ev, source, payload);
	}

	public boolean dragOver(MouseEvent ev, DnDComponent source, Object payload) {
	    return viewPane.dragOver(ev, source, payload);
	}

	public void drop(MouseEvent ev, DnDComponent source, Object payload) {
	    viewPane.drop(ev, source, payload);
	}

	public boolean isDnDStartAllowed(MouseEvent ev) {
	    return true;
	}

	public Object getPayloadForDnDStart(MouseEvent ev) {
	    return viewPane;
	}
    }
}
