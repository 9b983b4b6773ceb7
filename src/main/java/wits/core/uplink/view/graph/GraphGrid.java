/*
 * Lays out one to four graph panels in a grid that reshapes to fit the component's aspect ratio,
 * and provides the actions that add and remove panels. The constructor places a single panel and
 * builds the Graph menu items and toolbar buttons, both driven by the same two actions. Each
 * action changes the panel list and toggles the enabled state of both actions so the count stays
 * between one and four. It then calls changeLayout, which the resize listener also calls on every
 * resize. The shared JWUML reference is pushed to every existing panel and handed to each new one.
 */
package wits.core.uplink.view.graph;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import wits.core.common.gui.Images;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.wuml.ext.JWUML;

public class GraphGrid extends JPanel {
    private static final String cvsid =
	"$Id: GraphGrid.java,v 1.3 2003/11/23 01:48:14 jsmith Exp $";

    //------------------------------------------------------------
    //  constructors
    //------------------------------------------------------------

    public GraphGrid(ObservationsView ov) {
	// The fields declared further down are initialised before this body runs, so setupGUI can
	// already use the panel list, layout, button groups and actions.
	this.observationsView = ov;
	setupGUI();
    }

    //------------------------------------------------------------
    //  destructor etc
    //------------------------------------------------------------

    public void refresh() {
	for (int i = 0; i < graphPanels.size(); i ++) {
	    ((GraphPanel) graphPanels.get(i)).refresh();
	}
    }

    /**
     * Each panel is destroyed before the list is cleared, so a later refresh reaches no panels.
     */
    public void destroy() {
	jwuml = null;
	observationsView = null;
	for (int i = 0; i < graphPanels.size(); i ++) {
	    ((GraphPanel) graphPanels.get(i)).destroy();
	}
	graphPanels.clear();
    }

    public void setJWUML (JWUML jwuml) {
	// The field is kept so that panels added later by AddGraphAction receive the same instance.
	this.jwuml = jwuml;
	for (int i = 0; i < graphPanels.size(); i ++) {
	    ((GraphPanel) graphPanels.get(i)).setJWUML (jwuml);
	}
    }

    //------------------------------------------------------------
    //  getters
    //------------------------------------------------------------

    public ObservationsView getObservationsView() {
	return observationsView;
    }

    public int getNumGraphs() {
	return graphPanels.size();
    }

    public JMenu getGraphMenu() {
	return graphMenu;
    }

    public ButtonGroup getToolbarButtonGroup() {
	return graphToolbarButtonGroup;
    }

    //------------------------------------------------------------
    //  setup gui
    //------------------------------------------------------------

    private void setupGUI() {
	// A default GridLayout puts all components in one row; changeLayout adjusts or replaces it
	// once the size or panel count changes.
	setLayout(gridLayout);

	GraphPanel g = new GraphPanel (this);
	graphPanels.add (g);
	add (g);

	graphMenu = WITSResourceBundle.createMenu ("graphgrid.graph", "Graph", KeyEvent.VK_G);
	JMenuItem item = new JMenuItem(addGraphAction);
	JMenuItem item2 = new JMenuItem(removeGraphAction);
	graphMenuItemGroup.add (item);
	graphMenuItemGroup.add (item2);
	graphMenu.add(item);
	graphMenu.add(item2);

	JButton button = new JButton(addGraphAction);
	JButton button2 = new JButton(removeGraphAction);
	// Starts disabled because the single initial panel must remain; only AddGraphAction enables it
	// again.
	removeGraphAction.setEnabled(false);
	graphToolbarButtonGroup.add(button);
	graphToolbarButtonGroup.add(button2);

	// Every resize re-runs changeLayout through GraphGridResizeListener.
	addComponentListener (sizeChangeListener);
    }

    /**
     * Chooses rows and columns from the panel count and the width-to-height ratio. Below 0.85 the
     * panels stack in one column, below 1.15 two columns are used, and otherwise they form one row
     * with each panel's controls moved to WEST. A zero height gives an infinite or NaN ratio,
     * which fails both tests and falls into the one-row case.
     */
    final void changeLayout() {
	int width = getWidth();
	int height = getHeight();
	int panelCount = graphPanels.size();
	float ratio = ((float) width / height);
	// A single panel gets a fresh 1 by 1 layout, and the later branches then modify that new
	// object.
	if (panelCount == 1) {
	    gridLayout = new GridLayout(1, 1);
	    setLayout(gridLayout);
	    for (int i = 0 ; i < graphPanels.size(); i ++) {
		((GraphPanel) graphPanels.get(i)).setControlOrientation (BorderLayout.NORTH);
	    }
	} else if (ratio < 0.85) {
	    gridLayout.setRows(panelCount);
	    gridLayout.setColumns(1);
	    for (int i = 0 ; i < graphPanels.size(); i ++) {
		((GraphPanel) graphPanels.get(i)).setControlOrientation (BorderLayout.NORTH);
	    }
	} else if (ratio < 1.15) {
	    // Rounds half the count up: 2 panels give (int) 1.6 = 1 row, 3 give (int) 2.1 = 2 rows and
	    // 4 give (int) 2.6 = 2 rows.
	    gridLayout.setRows ((int) ((((float) panelCount) / 2) + .6));
	    gridLayout.setColumns(2);
	    for (int i = 0 ; i < graphPanels.size(); i ++) {
		((GraphPanel) graphPanels.get(i)).setControlOrientation (BorderLayout.NORTH);
	    }
	} else {
	    gridLayout.setRows(1);
	    gridLayout.setColumns(panelCount);
	    for (int i = 0 ; i < graphPanels.size(); i ++) {
		((GraphPanel) graphPanels.get(i)).setControlOrientation (BorderLayout.WEST);
	    }
	}
	// Hiding, revalidating, repainting and showing the grid again makes Swing lay out the children
	// in the new grid.
	setVisible (false);
	revalidate();
	repaint();
	setVisible (true);

    }


    //------------------------------------------------------------
    //  data
    //------------------------------------------------------------
    private Vector                          graphPanels = new Vector();
    private GridLayout                      gridLayout = new GridLayout();
    private JMenu                           graphMenu;
    private ButtonGroup                     graphMenuItemGroup = new ButtonGroup();
    private ButtonGroup                     graphToolbarButtonGroup = new ButtonGroup();
    private AddGraphAction                  addGraphAction = new AddGraphAction(this);
    private RemoveGraphAction               removeGraphAction = new RemoveGraphAction(this);
    private ObservationsView                observationsView;
    protected ComponentAdapter              sizeChangeListener = new GraphGridResizeListener(this);
    private JWUML                           jwuml;

    //------------------------------------------------------------
    //  actions
    //------------------------------------------------------------

    private static class AddGraphAction extends AbstractAction {
        private final GraphGrid grid;

        public AddGraphAction (final GraphGrid g) {
            grid = g;
            WITSResourceBundle.configureAction (this, "planpanel.addGraph", "Add Graph", null, 0, null);
            putValue(Action.SMALL_ICON, new ImageIcon(Images.GRAPH_ADD));
        }

        public void actionPerformed(ActionEvent e) {
            GraphPanel g = new GraphPanel (grid);
            // Copies the grid's current JWUML so the new panel matches the panels that setJWUML
            // has already updated.
            g.setJWUML (grid.jwuml);
            grid.graphPanels.add (g);
            grid.add(g);
            // Adding is disabled once four panels exist, which caps the grid at four.
            if (grid.graphPanels.size() >= 4) {
                grid.addGraphAction.setEnabled(false);
            }
            grid.removeGraphAction.setEnabled(true);
            grid.changeLayout();
        }
    }

    private static class RemoveGraphAction extends AbstractAction {
        private final GraphGrid grid;

        public RemoveGraphAction (final GraphGrid g) {
            grid = g;
            WITSResourceBundle.configureAction (this, "planpanel.removeGraph", "Remove Graph", null, 0, null);
            putValue(Action.SMALL_ICON, new ImageIcon(Images.GRAPH_REMOVE));
        }

        public void actionPerformed(ActionEvent e) {
            // This is the count before removal, so panelIndex - 1 is both the last index and the
            // number of panels left. For example, with 2 panels index 1 is removed, 1 panel
            // remains, and removing is disabled.
            int panelIndex = grid.graphPanels.size();
            GraphPanel g = (GraphPanel) grid.graphPanels.remove(panelIndex - 1);
            grid.remove (g);
            // The panel is taken out of both the list and the container before it is destroyed.
            g.destroy();
            if (panelIndex - 1 <= 1) {
                grid.removeGraphAction.setEnabled(false);
            }
            grid.addGraphAction.setEnabled(true);
            grid.changeLayout();
        }
    }
}
