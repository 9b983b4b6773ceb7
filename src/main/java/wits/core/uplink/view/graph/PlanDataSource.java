package wits.core.uplink.view.graph;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.NoSuchElementException;

import javax.swing.SwingUtilities;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListenerAccountant;
import wits.core.common.debug.Trace;
import wits.core.common.lang.ThrottledTaskRunner;
import wits.core.common.state.JMissionState;
import wits.core.common.threadpool.ThreadPoolTask;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOGraphAdapter;
import wits.core.uplink.sim.plantree.ObservationPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.ext.JObservations;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * Chart model over the plan's simulated mission states, in one of three modes chosen from the
 * graph panel: every totalable resource as a fraction of its capacity, one accumulating resource's
 * total, or one resource summed into bins. Each series carries a single point at x = 0.
 */
public class PlanDataSource extends ChartDataSupport
			implements ChartDataModel, LabelledChartDataModel, ChartDataManageable {

    private static final String cvsid = "$Id: PlanDataSource.java,v 1.24 2003/11/23 01:48:14 devuser Exp $";

	/**
	 * Constructs a PlanDataSource and caches the labels for the totalable resources.
	 */
	public PlanDataSource(GraphPanel graphPanel) {

		super();
		
		Mission mission = Mission.getMission();
		String[] chartableResourceNames = mission.getChartableResourceNames();
		String[] totalableResourceNames = mission.getTotalableResourceNames();
		resourceNameLabels = new String[totalableResourceNames.length];

		// Labels are cut at the first "(", so a pretty name such as "Power (Wh)" becomes "Power".
		for(int i = 0; i < totalableResourceNames.length; i++) {
		    //get a pretty name for the label
		    resourceNameLabels[i] = JMissionState.getPrettyNameForResourceName(totalableResourceNames[i]);
		    //cut off everything from the first "(" on
		    int pos = resourceNameLabels[i].indexOf('(');
		    
		    if (pos > -1) {
			resourceNameLabels[i] = resourceNameLabels[i].substring(0, pos).trim();
		    }
		}
		
		
		this.graphPanel = graphPanel;
		
	}

	/**
	 * Schedules a throttled update of the chart data.
	 */
	public void refresh() {
		updateTaskRunner.scheduleRun();
	}

	/**
	 * Releases the listeners and references held by this data source.
	 */
	public void destroy() {
		// graphPanel is cleared here, so UI updates that were already posted find null and do
		// nothing.
		contentListenerAccountant.destroy();
		graphPanel = null;
		if (jwuml != null) {
			DOGraph doGraph = jwuml.getDOGraph();
			if (doGraph != null)
				doGraph.removeListener(doGraphListener);
		}
		jwuml = null;
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getPointLabels
	 */
	public String[] getPointLabels() {
	       // In all-totals mode there are no point labels. In single-total mode the one point is
	       // labelled with the resource name and its capacity.
	       String[] noLabels = new String[0];
	       if( showAllTotals() ){
		   return noLabels;
	       }
	       else if( showTotals() ){
		   return new String[] { resourceNameAndCapacity };
	       }
	       else return pointLabels;
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getSeriesLabels
	 */
	public String[] getSeriesLabels() {
	    if( showAllTotals() ){
		// In all-totals mode the series are the totalable resources, in the same order as the
		// labels cached by the constructor.
		return resourceNameLabels;
	    }
	    else return seriesLabels;
	}

	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getDataSourceName
	 */
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getChartDataManager
	 */
	public ChartDataManager getChartDataManager() {
		return this;
	}

	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getXSeries
	 */
	public double[] getXSeries(int jclassPointIndex) {
		// Every series shares the single x value 0, so the index is ignored.
		return xData;
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getYSeries
	 */
	public double[] getYSeries(int jclassSeriesIndex) {
		// The index must be below numSeries. yData is replaced whenever updateTask runs.
		return yData[jclassSeriesIndex];
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getNumSeries
	 */
	public int getNumSeries() {
		return numSeries;
	}
	
	/**
	 * The listener is detached from the old DOGraph before the swap. Passing null only detaches.
	 */
	public void setJWUML(JWUML newJWUML) {
		if (jwuml != null) {
			DOGraph doGraph = jwuml.getDOGraph();
			if (doGraph != null)
				doGraph.removeListener(doGraphListener);
		}
		contentListenerAccountant.removeListenerFromAllContent();

		jwuml = newJWUML;

		if (jwuml == null)
			return;

		DOGraph doGraph = jwuml.getDOGraph();
		if (doGraph != null)
			doGraph.addListener(doGraphListener);
		else
			Trace.warning("null doGraph, failed to add listener!");
	
		// The observation set and each observation in it are watched, so edits to either schedule
		// a refresh.
		JObservations jObservations = (JObservations)jwuml.getPlan().getObservations();
	
		// Set up the ContentListeners, so we get new data when the observations change.
		contentListenerAccountant.addListenerToContent(jObservations);
	
		//add a listener for each observation
		for (int obsIndex = 0; obsIndex < jObservations.getObservationCount(); obsIndex++) {
			JObservation observation = (JObservation)jObservations.getObservation(obsIndex);
			contentListenerAccountant.addListenerToContent(observation);
		}
		
		updateTaskRunner.scheduleRun();
	}

	public String[] getResourceNameLabels() {

		return resourceNameLabels;
	}

	public String getResourceType() {
		
		//graphPanel is cleared by destroy()
		GraphPanel panel = graphPanel;
		if (panel == null) return null; 
		
		String resourceType = panel.getResourceType();

		//if the resourceType is "Total", then keep as is
		if (resourceType == "Total") return resourceType;
		//otherwise, convert the pretty name to the resource name
		else return JMissionState.getResourceNameForPrettyName(resourceType);
	}

	public String getCategoryType() {

		String categoryType = graphPanel.getCategoryType();

		//if the resourceType is "Total", then the category type names a resource
		if (getResourceType().equals("Total")) {
		    //if the showAll option is not selected, then convert the pretty name to the resource name
		    if (categoryType != "All") {
			return JMissionState.getResourceNameForPrettyName(categoryType);
		    }
		    else {
			return categoryType;
		    }
		}
		else {			
			return categoryType;
		}
	}

    /**
     * True only when the resource is "Total" and the category is "All".
     */
    public boolean showAllTotals(){
     
       if( getResourceType() == "Total" &&
           getCategoryType() == "All" ){

          return true;
       }
       else return false;
    }

    public boolean showTotals(){
     
       if( getResourceType() == "Total" ){
            return true;
        }
        else return false;
    }

	/**
	 * Bins a state by the nearest ObservationPlanTreeNode above it. A state with no such ancestor,
	 * an unknown category, or an unnamed observation outside any set all fall into the "" bin.
	 */
	private String getBinName(JMissionState aMS) {
		String binName = "";
		
		PlanTreeNode aPTN = aMS.getPlanTreeNode();
		PlanTreeNode parentPTN = aPTN.getParent();
		
		
		//starting with the node's parent, walk up the tree looking for an OPTN
		while (parentPTN != null && !(parentPTN instanceof ObservationPlanTreeNode)) {
			parentPTN = parentPTN.getParent();
		}
		
		//we found an ObservationPlanTreeNode, so group all the resource usage by
		// the observation it belongs in
		if (parentPTN != null) {			
			JObservation parentObs = ((ObservationPlanTreeNode)parentPTN).getObservation();
			
			if (getCategoryType().equals("Observation")) {
			    if (parentObs.getName() != null) {
				binName = parentObs.getName();
			    }
			    //if no name, then name it after its position in the observation set
			    else {
				JObservations obsSet = (JObservations)parentObs.getParentContent();
				
				//if the observation is part of an observation set
				if (obsSet != null) {
				    int count;
				
				    //determine the index of the observation and use it to generate a name 
				    for (count = 0; 
					 count < obsSet.getObservationCount() &&
					     obsSet.getObservation(count) != parentObs;
				    	count++);
					
				    //return the full string of the bin
				    return "Observation " + (count + 1);
				}
			    }
			}
			else if (getCategoryType().equals("Observation Priority")) {
			    binName = "" + parentObs.getUplinkPriority();
			}
			else if (getCategoryType().equals("Custodian")) {

			   String custodian = parentObs.getCustodian();

			   if (custodian != null) {
			      binName = custodian;
			   }
			   else {
			      binName = "No custodian";
			   }
			}
			else  {
			    Trace.warning("Unkown category type: " + getCategoryType());
			}
		}
		
		return binName;
	}
	

	/*****************************************************************************************	
	 * BEGIN MEMBER VARIABLES
	 *****************************************************************************************/

	private static final String[] pointLabels = {""};
	/**
	 * Single x value that every series shares.
	 */
	private static final double[] xData = {0};
	
	private int numSeries = 0;
	private String[] seriesLabels = new String[0];
	private String[] resourceNameLabels;
	private double[][] yData;
	
	private JWUML jwuml;
	
	protected String dataSourceName = "";
	protected String resourceNameAndCapacity = "";
	protected GraphPanel graphPanel;

	public abstract static class RefreshTask extends ThreadPoolTask {
		public RefreshTask() {
			super(true);
		}
	}
	
	/**
	 * Runs through the DOGraph's synchronized executor. It reports runInitiated first, then
	 * rebuilds the arrays and fires the data event. The repaint is posted to the Swing thread.
	 */
	private RefreshTask updateTask = new RefreshTask() {
			public void run() {
				updateTaskRunner.runInitiated();

				if (jwuml == null || jwuml.getSimStateIterator() == null) {
					numSeries = 0;
			    	seriesLabels = new String[0];
			    	// Without a plan or simulation states the chart is emptied rather than left
			    	// stale.
			    	yData = new double[0][1];

			   		fireChartDataEvent(12, -1, -1);
			    	SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							GraphPanel panel = graphPanel;
							if (panel != null)panel.updateGraph();
						}
					});
			    	return;
				}

				if( showAllTotals() ){
				   createAllTotalsSourceData();
				}
				else if( showTotals() ){
				   createSingleTotalSourceData();
				}
				else{
				   createResourceSourceData();
				}
				
				
				fireChartDataEvent(12, -1, -1);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						GraphPanel panel = graphPanel;
						if (panel != null)panel.updateGraph();
					}
			    });
				
			}

			// One series per totalable resource. Only column 0 of yData is written. On an early
			// return every value stays 0. The series labels come from resourceNameLabels, not
			// seriesLabels.
			void createAllTotalsSourceData() {
			    String[] totalResourceNames = Mission.getMission().getTotalableResourceNames();
			    int totalResNum = totalResourceNames.length;
			    numSeries = totalResourceNames.length;
			    resourceNameAndCapacity = "";
			    yData = new double[totalResNum][1];
			    
			    if (jwuml == null) {
				Trace.warning("Null JWUML!");
				return;
			    }

			    PlanPlanTreeNode planPTN = jwuml.getPlanTreeRoot();
			    
			    if (planPTN == null) {
				Trace.warning("null planPTN!");
				return;
			    }
			       
			    JMissionState lastMS = planPTN.getExtremeMissionState(PlanTreeNode.SOUTH);
			    if (lastMS == null) {
				Trace.warning("null lastMissionState!");
				return;
			    }

			    JSettingMap settings = (JSettingMap)lastMS.getSettings();
			    
			    for (int i = 0; i < totalResourceNames.length; i++) {
				String resourceName = totalResourceNames[i];
				
				//get the total
				double total = settings.getDouble("__total_" + resourceName);
				
				// A missing, non-double or zero capacity leaves the value at 0 with a warning.
				double capacityValue = 0.0;
				
				//get the capacity value for the given resource from the JSession, 
				// and compute the total as a fraction of capacity used
				try {
				    JSettingMap settings2 = (JSettingMap)(jwuml.getJSession().getSettings());
				    capacityValue = settings2.getDouble(resourceName + "_capacity");
				    
				}
				//if the resourceName is not found or its value is not a double
				catch (NoSuchElementException nsee) {
				    Trace.warning("No capacity set in JSession for resource: " + resourceName);
				}
				catch (IllegalStateException ise) {
				    Trace.warning("Bad capacity value (non-double) for resource: " + resourceName);
				}
				
				//only a nonzero capacity can be used
				if (capacityValue != 0.0) {
				    // Rounded to three decimals through float. For example, total 45 and capacity
				    // 120 give 0.375, and 1 over 3 gives 0.333.
				    yData[i][0] = Math.round((float)((total/capacityValue) * 1000.0)) / 1000.0;
				}
				//an error occurred
				else {
				    Trace.warning("Bad capacity value (0) for resource: " + resourceName);
				    yData[i][0] = 0.0;
				}
			    }

			}

			
			// One series with one point, for the accumulating resource whose name equals the
			// category type. If none matches, the value stays 0 and resourceNameAndCapacity keeps
			// its previous text.
			void createSingleTotalSourceData() {
			    
			    //the total is looked up for the selected accumulating resource
			    String[] accumulatingResourceNames = Mission.getMission().getAccumulatingResourceNames();
			    int accumulatingResourceCount = accumulatingResourceNames.length;

			    numSeries = 1;
			    yData = new double[numSeries][1];
			    if (jwuml == null) {
				Trace.warning("Null JWUML!");
				return;
			    }
			    
			    PlanPlanTreeNode planPTN = jwuml.getPlanTreeRoot();
			    
			    if (planPTN == null) {
				Trace.warning("null planPTN!");
				return;
			    }
			    
			    JMissionState lastMS = planPTN.getExtremeMissionState(PlanTreeNode.SOUTH);
			    if (lastMS == null) {
				Trace.warning("null lastMissionState!");
				return;
			    }
			    
			    JSettingMap settings = (JSettingMap)lastMS.getSettings();
			    
			    String categoryType = getCategoryType();
			    
			    for (int i = 0; i < accumulatingResourceNames.length; i++) {
				String resourceName = accumulatingResourceNames[i];
				
				//skip if not the right resource
				if (!resourceName.equals(categoryType)) continue;
									    
				//get the total
				double total = settings.getDouble("__total_" + resourceName);

				//set the resourceNameAndCapacity string
				resourceNameAndCapacity = JMissionState.getPrettyNameForResourceName(categoryType);

				//get the capacity
				double capacityValue = 0.0; //leave as this is if not found
				JSettingMap settings2 = (JSettingMap)(jwuml.getJSession().getSettings());

				//if the setting exists in the settings
				if (settings2.containsSetting(resourceName + "_capacity")) {
				     capacityValue = settings2.getDouble(resourceName + "_capacity");

				     //get a String for the capacity with one to three decimal places
				     DecimalFormat decimalFormat = new DecimalFormat("############0.0##");
				     resourceNameAndCapacity = resourceNameAndCapacity +
					 " Capacity: " + decimalFormat.format(capacityValue);
				}

				// Rounded to one decimal through float, so 12.345 gives 12.3.
				yData[0][0] = Math.round((float)(total * 10.0)) / 10.0;
				break;
			    }
			    
			}

			// Sums the selected resource over all states into bins named by getBinName. Sums are
			// kept at full precision and rounded only at the end. For example, states binned A
			// 1.2, B 0.5, A 2.0 give series A 3.2 and B 0.5.
			void createResourceSourceData(){

			    //will preserve the insertion order (i.e., will stay chronological)
			    LinkedHashMap binsWithDoubleSums = new LinkedHashMap();
			    double value;

			    int milestoneCount=0;
			    Iterator simStateIter = jwuml.getSimStateIterator();
			    
			    //for each MissionState in the JWUML (in chronological order)
			    while (simStateIter.hasNext()) {
				JMissionState currentMission =(JMissionState)(simStateIter.next());
				JSettingMap settings = (JSettingMap)currentMission.getSettings();
				
				       
				String resourceType = getResourceType();
				// Null means the panel was destroyed, so the state is skipped.
				if (resourceType == null) continue;
				
				value = settings.getDouble(resourceType);
				
				// Infinite or NaN values count as 0, so one bad state cannot poison a bin's sum.
				if(value == Double.NEGATIVE_INFINITY ||
				   value == Double.POSITIVE_INFINITY ||
				   Double.isNaN(value)) {

				    Trace.warning("Value for resource " + 
						  getResourceType() + 
						  " is undefined.");
				    value = 0.0;
				}

				String binName = getBinName(currentMission);

				Double currentSumOfResourceUsedObj = null;

				if (binsWithDoubleSums.containsKey(binName)) {
				    currentSumOfResourceUsedObj = (Double)binsWithDoubleSums.get(binName);
				}

				double currentSumOfResourceUsedDouble = 0.0;
    
				//if there is a value associated with this bin name
				if (currentSumOfResourceUsedObj != null) {		       
				    currentSumOfResourceUsedDouble = currentSumOfResourceUsedObj.doubleValue();
				}

				binsWithDoubleSums.put(binName, 
						       new Double(currentSumOfResourceUsedDouble + value));
			
				milestoneCount++;
			    }
			    
				
			    resourceNameAndCapacity = "";
			    
			    // seriesLabels and yData are rebuilt with the same size and order, so label i
			    // always names yData[i].
			    numSeries = binsWithDoubleSums.size();
			    yData = new double[numSeries][1];
			    seriesLabels = new String[numSeries];
			    
			    double dataVal;
			    int seriesNum = 0;
			    String seriesLabel;
			    
			    //for each key value in the binKeys set
			    Iterator iter = binsWithDoubleSums.keySet().iterator();
			    
			    //this data structure will preserve the insertion order (aka chronological) for series label
			    while(iter.hasNext()) {		
				seriesLabel = (String)(iter.next());
				
				seriesLabels[seriesNum] = seriesLabel;
				
				Double dataValObj = (Double)binsWithDoubleSums.get(seriesLabel);
				
				dataVal = dataValObj.doubleValue();
				
				yData[seriesNum][0] = Math.round((float)(dataVal * 10.0)) / 10.0;
				
				seriesNum++;
			    }
			}
				

		};

	/**
	 * Refreshes after each DOGraph propagation.
	 */
	private DOGraphAdapter doGraphListener = new DOGraphAdapter() {

			public void doGraphPropagationFinished(DOGraph graph) {
				updateTaskRunner.scheduleRun();
			}
		};

	private static final int UPDATE_INTERVAL = 1000;
	
	ThrottledTaskRunner updateTaskRunner = new ThrottledTaskRunner(
			new Runnable() {
				public void run()
				{
					// jwuml is read once into a local, because setJWUML or destroy can clear it
					// meanwhile. Every exit still calls runInitiated, just as updateTask does.
					JWUML aJWUML = jwuml;
					if (aJWUML == null) {
						updateTaskRunner.runInitiated();
						return;
					}
					
					DOGraph doGraph = aJWUML.getDOGraph();
					if (doGraph == null) {
						updateTaskRunner.runInitiated();
						return;
					}
					
					// The single updateTask instance is recycled before it is handed out again.
					if (!updateTask.isReady())
						updateTask.recycle();
					
					doGraph.executeSynchronizedLater(updateTask);
				}
			}, UPDATE_INTERVAL);
	

	/**
	 * Keeps listeners matched to the observation set as it changes. Codes 1 and 2 register the
	 * redo value, 3 unregisters the undo value, 4 resets to the set alone, 5 re-registers the set
	 * and every observation, and 6 swaps the undo value for the redo value. Every event, whatever
	 * its source, schedules a refresh.
	 */
	ContentChangeListenerAccountant contentListenerAccountant = new ContentChangeListenerAccountant() {
			public void contentChanged(ContentChangeEvent e) {

				if(e.getSource() instanceof JObservations) {

					if (e.getOperation() == ContentChangeEvent.LIST_ADD_ITEM || 
					    e.getOperation() == ContentChangeEvent.LIST_ADD_ITEM_AT ) {

						//register the added content
						contentListenerAccountant.addListenerToContent((Content)e.getRedoValue());
					}
					else if (e.getOperation() == ContentChangeEvent.LIST_REMOVE_ITEM) {
						contentListenerAccountant.removeListenerFromContent((Content)e.getUndoValue());
					}
					else if (e.getOperation() == ContentChangeEvent.LIST_CLEAR) {
						contentListenerAccountant.removeListenerFromAllContent();
						contentListenerAccountant.addListenerToContent((Content)e.getSource());
					}
					else if (e.getOperation() == ContentChangeEvent.LIST_SET) {
						//unregister all listeners and reregister them on every observation
						contentListenerAccountant.removeListenerFromAllContent();
						
						JObservations jObservations = (JObservations)e.getSource();

						// Set up the ContentListeners, so we get new data when the observations change.
						contentListenerAccountant.addListenerToContent(jObservations);
	
						//add a listener for each observation
						for (int obsIndex = 0; obsIndex < jObservations.getObservationCount(); obsIndex++) {
							JObservation observation = (JObservation)jObservations.getObservation(obsIndex);
							contentListenerAccountant.addListenerToContent(observation);
						}
					}
					else if (e.getOperation() == ContentChangeEvent.LIST_ITEM_SET) {
						contentListenerAccountant.removeListenerFromContent((Content)e.getUndoValue());
						contentListenerAccountant.addListenerToContent((Content)e.getRedoValue());
					}
				}
				updateTaskRunner.scheduleRun();

			}
	};

}
