package wits.core.uplink.browser;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import javax.swing.Icon;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.browser.Browser;
import wits.core.common.browser.JTab;
import wits.core.common.browser.ViewCollection;
import wits.core.common.browser.ViewGrid;
import wits.core.common.browser.ViewPane;
import wits.core.common.browser.gen.BrowserState;
import wits.core.common.browser.gen.Tab;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.View;
import wits.core.common.view.ViewInstantiationException;
import wits.core.common.view.gen.ViewState;
import wits.core.uplink.view.ObservationsView;
import wits.core.uplink.view.TargetsView;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * Represents a collection of open views.
 * Controls the flow of view creation and view selections.
 * Holds an observations tab and a targets tab whose view grids are grouped together.
 */
public class UplinkViewCollection extends ViewCollection {
	
	/** The cvs id for this class */
	private static final String cvsid =
		"$Id: UplinkViewCollection.java,v 1.57 2003/11/22 21:42:00 jdoe Exp $";
	
	/**
	 * Every tab's grid is offered the same topologies in this order, and both start from
	 * ViewGrid.DEFAULT_TOPOLOGY.
	 */
	private final static ViewGrid.Topology[] UPLINK_TOPOLOGIES = {
		ViewGrid.T11, //one view on tab
		ViewGrid.T21, //top; bottom
		ViewGrid.T12, //left;right
		ViewGrid.T1OVER2,//left;top over bottom
		ViewGrid.T22, //top left;top right;bottom left;bottom right
		ViewGrid.T31,//top; middle; bottom
		ViewGrid.T1OVER3,//left; top middle; bottom middle
		ViewGrid.T2OVER3,//top right; bottom right; left
		ViewGrid.T23};
	
	/** targets tab index constant */
	public static final int TARGETS_TAB_INDEX          = 1;
	
	/** observations tab index constant */
	public static final int OBSERVATIONS_TAB_INDEX = 0;
	
	/**
	 * Constructor
	 */
	public UplinkViewCollection(Browser browser) {
		super(browser);
		// A grid's position in this vector must equal its tab index (observations 0, targets 1).
		// The listener wiring below looks grids up by tab index, so changing the insertion order
		// would attach listeners to the wrong grid.
		Vector viewGrids = new Vector();
		UplinkViewGrid viewGrid = new UplinkViewGrid(ViewGrid.DEFAULT_TOPOLOGY, UPLINK_TOPOLOGIES);
		viewGrids.add(viewGrid);
	    super.insertTab(
    		WITSResourceBundle.getLabel("uplinkviewcollection.observations","Observations"),
								    								null, //icon
											                    viewGrid,
										                    WITSResourceBundle.getLabel("uplinkviewcollection.observationstooltip",
										                    						   "Activity definitions and science intent"), //tool tip
										                    OBSERVATIONS_TAB_INDEX);
	     	    
        viewGrid = new UplinkViewGrid(ViewGrid.DEFAULT_TOPOLOGY, UPLINK_TOPOLOGIES);
        viewGrids.add(viewGrid);
		super.insertTab(WITSResourceBundle.getLabel("uplinkviewcollection.targets","Targets"),
										                        null,//icon
										                        viewGrid,
										                        WITSResourceBundle.getLabel("uplinkviewcollection.targetstooltip",
										                        							"Stored positions of interest"), //tooltip
                        TARGETS_TAB_INDEX); 
        
        // The browser state must already hold tabs at both OBSERVATIONS_TAB_INDEX and
        // TARGETS_TAB_INDEX, or the lookups below fail.
        BrowserState state = browser.getBrowserState();
        
        // Content changes on each state tab are routed to the grid shown in the same tab.
        state.getTab(OBSERVATIONS_TAB_INDEX).addContentChangeListener(
            (UplinkViewGrid)viewGrids.get(OBSERVATIONS_TAB_INDEX));
        state.getTab(TARGETS_TAB_INDEX).addContentChangeListener(
            (UplinkViewGrid)viewGrids.get(TARGETS_TAB_INDEX));

        //finally group the view grids above so they act as one giant view grid.
        ViewGrid.group(viewGrids); //static method
	}


	/**
	 * Synchronizes using the invocationLock
     * Inserts viewGrid as the component, or a new UplinkViewGrid if it is null.  
     * <BLOCKQUOTE>
     * Called when restoring from a BrowserState.
     * This method should only be called when restoring
     * a BrowserState.
     * </BLOCKQUOTE>
     * 
     * @param tab The Tab from the BrowserState
     * @param icon The icon for the tab
     * @param viewGrid a ViewGrid
     * @param toolTipText the tool tip to use
     * @param index The int location to place the tab.
     */
    protected void insertTabFromState(Tab tab, Icon icon, Component viewGrid, String toolTipText, int index) {
    
    	// This takes the same lock as addToTab, so a restore never interleaves with views being
    	// added.
    	synchronized (invocationLock) {
    	 	
        ViewGrid grid = null;
        
        // A grid built here uses the base default topologies, not UPLINK_TOPOLOGIES. Only a grid
        // created here is registered with the tab; a supplied grid is used as given.
        if (viewGrid == null) {
            grid = new UplinkViewGrid();
            tab.addContentChangeListener(grid);
        } else if (viewGrid instanceof ViewGrid) {
            grid = (ViewGrid) viewGrid;
        } else {
        	// Any component other than null or a ViewGrid is rejected before the tab's grid or the
        	// tabbed pane is touched.
        	throw new IllegalArgumentException("View Collection only allows ViewGrids as tabs.");
        }
        
        ((JTab) tab).setViewGrid(grid);
        // The listener and owning collection are set before the grid is inserted, so the grid is
        // fully wired when it becomes visible.
        grid.addViewGridListener(viewGridListener);
        grid.setViewCollection(this);
        jTabbedPaneInsertTab(
            tab.getName(),
            icon,
            grid,
            toolTipText,
            index);
    	}
    }
    
	
	/**
	 * Create the correct ViewPane.
	 *
	 * Developer must cast this to their appropriate ViewPane type.
	 * @param view (optional) view to use in initializing the view pane
	 * @return ViewPane with the given view if not null, or a viewPane with no view set otherwise
	 */
	public ViewPane makeNewViewPane(View view) {
		
		if (view == null)
			return new UplinkViewPane();
		else
			return new UplinkViewPane(view);
	}

	
	/**
	 * @return false if there are any live views so that we don't destroy
	 * the view by mistake.
	 */
	public boolean cleanupForSafeDestroy() {
		
		//only the first tab is checked
		ViewGrid grid = (ViewGrid) getComponentAt(0);
		return grid.cleanupForSafeDestroy();
	}


	/**
	 * Add the views of a JWUML to the view collection. Possibly add a
	 * new pane itself if there is room, or signal the user that there isn't.
	 * @return true if successful, false if there was no room in the UI for this WUML
	 * @param content WUML that must be a JWUML
	 * @param viewState (optional) array of serialized "ViewState" objects which could
	 * either be ObservationView or TargetView states.)  ORDER IS NOT IMPORTANT
	 * @param location tab number where to put
	 * @param unique not used
	 * @raise IllegalArgumentException if the content is not a JWUML
	 */
	public boolean addToTab(
			Content content, ViewState viewState, int location, boolean unique, WITSStatusBar statusBar, int g1, int g2, int g3)
			throws ViewInstantiationException{
		// The unique flag is dropped and viewClass is passed as null.
		return addToTab(content, viewState,location,null,statusBar,g1,g2,g3);
	}

	/**
	 * Add a Views from a JWUML to a the view collection
	 * 
	 * @param content
	 *            WUML that must be a JWUML
	 * @param viewState
	 *            (optional) array of serialized "ViewState" objects which could
	 *            either be ObservationView or TargetView states.) ORDER IS NOT
	 *            IMPORTANT
	 * @param location
	 *            tab number where to add the content
	 * @param statusBar
	 *            status bar
	 * @param g1
	 *            View Grid tab index
	 * @param g2
	 *            ViewGrid row index
	 * @param g3
	 *            ViewGrid column index
	 * @return true if successful, false if there was no room in the UI for this
	 *         WUML
	 * @throws ViewInstantiationException
	 * @raise IllegalArgumentException if the content is not a JWUML
	 */
	public boolean addToTab(
			Content content, ViewState viewState,
			int location, Class viewClass,
			WITSStatusBar statusBar, int g1, int g2, int g3)
			throws ViewInstantiationException{
	
		// The whole check, reload and view creation runs under invocationLock.
		synchronized (invocationLock) {
		
			//check to ensure that the WML is a JWUML
			if (!(content instanceof JWUML))
				throw new IllegalArgumentException("Only JWUML Content can be added" +
								  "to tabs in an UplinkViewCollection.");
	
			JWUML jwuml = ((JWUML) content);
			
			// statusBar must be non-null. It is updated even when an existing view is only
			// reselected.
			statusBar.setMessage(WITSResourceBundle.getMessage("uplinkviewcollection.openingviews","Opening views..."));
			//initialize the status bar
			statusBar.getProgressBar().setIndeterminate(true);
			statusBar.getProgressBar().setStringPainted(false);
			
			boolean wasAlreadyOpened = false;
				
			//if the observations view already exists for this JWUML
			//then tell it to select itself
			View view = jwuml.getObservationsView();
	
			// If an observations view already exists, no new views are built and the destination
			// is not cleaned up. The call still returns true, even when that view has no pane to
			// select.
			if (view != null) {
				ViewPane pane = view.getViewPane();
	
				if (pane != null) {
					pane.setSelected(true);
					//XXX make it come to the front too
				}
	
				wasAlreadyOpened = true;
			}
			
			//if we didn't have an already open view then lets do our thing!
			if (!wasAlreadyOpened) {
				//make sure the destination location is available
			    if (!cleanupDestination(
									(ViewGrid) getComponentAt(location), 
									g1, g2, g3
									))
					return false;
	
				// Reached only after the destination grid was cleared. If reading the file fails,
				// the error is traced and views are built from the unreloaded JWUML.
				if (jwuml.getCorrespondingJDBFile() != null) {
					try {
						// The temporary observer keeps the reloaded content observed until its
						// panes are in a tab. It is removed at the end of this block.
						jwuml = (JWUML) jwuml.replaceFromFile(getBrowser().TEMP_CONTENT_OBSERVER, true, null);
						Trace.assertTrue(jwuml != null);
					} catch (IOException e) {
						Trace.error("Error reading plan " + jwuml.getFullName());
					} catch (MarshalException e) {
						//FIXME: popup something???
						Trace.error("Error reading plan " + jwuml.getFullName());
					}
				}

				try {
				// Observations pane first, targets pane second. Element 0 is the pane handed to
				// addToTab for the whole group.
				Vector viewPanes = new Vector();
				
				
				//create and add the observationView
				//create a view
				ObservationsView obv = null;
				// One viewState is passed to both the observations and targets views. With none,
				// fresh views are created.
				if (viewState == null)
					obv = (ObservationsView) View.createView(
						browser, 
						jwuml.getPlan().getObservations(),
						true, statusBar);
				else
					obv = (ObservationsView) View.createView(
			 						browser, 
	                                jwuml.getPlan().getObservations(),
									viewState, statusBar);
					
				//set the bi-directional link on the JWUML->View
				jwuml.setObservationsView(obv);
				//set the jwuml on the observationView -- side effect is
				//setting the View-> Content relationship
				obv.setJWUML(jwuml);
	
				//create the viewpane directly
				viewPanes.add(makeNewViewPane(obv));
				
	
				//add the second view to the JWUML
				//create a view
				TargetsView tv = null;
				// The targets view shows the session's shared features, not the plan.
				if (viewState == null)
					tv = (TargetsView) View.createView(
							browser, jwuml.getJSession().getSharedFeatures(),
									true, statusBar);
				else
					tv = (TargetsView) View.createView(
						browser, 
						jwuml.getJSession().getSharedFeatures(),
									viewState, statusBar);
	
				//set the jwuml on the view
				//side effect of setting the view->content link
				tv.setJWUML(jwuml);
	
				//create the viewpane directly
				viewPanes.add(makeNewViewPane(tv));
				
				//group the view pane
				ViewPane.group(viewPanes);
	
				//finally set the title to reflect the groups
				obv.updateTitleForGroup();
	
				//now add the viewPane groups to the tab
				addToTab((ViewPane)viewPanes.get(0), 
									 OBSERVATIONS_TAB_INDEX, g1, g2, g3);
	
				} finally {
				//once the ViewPanes have been added, or view creation has failed, remove the
				//temporary observer
				jwuml.removeContentObserver(getBrowser().TEMP_CONTENT_OBSERVER);
				}
	
			}
			
			//if this method executes normally you will not have returned false.
			return true; 
		}
	}
	

	private final ContentObserver TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();
}
