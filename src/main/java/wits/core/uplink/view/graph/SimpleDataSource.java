/*
 * Serves a fixed table of values to a JClass chart, with one data point per series and no real
 * plan behind it. The selected resource picks one of four row groups in y_data, and each entry in
 * a group becomes one series named by SERIES_LABELS. setResourceType matches a name against the
 * mission's chartable resources and, on a match, switches the group and fires a chart data event
 * so the chart rereads. A name with no match still changes resourceType but leaves the shown data
 * unchanged.
 */
package wits.core.uplink.view.graph;

import com.klg.jclass.chart.ChartDataManageable;
import com.klg.jclass.chart.ChartDataManager;
import com.klg.jclass.chart.ChartDataModel;
import com.klg.jclass.chart.ChartDataSupport;
import com.klg.jclass.chart.LabelledChartDataModel;

import wits.core.Mission;

/**
 * This simple static GraphDataSource provides some hardcoded data to test the GraphPanel.
 *
 */
public class SimpleDataSource extends ChartDataSupport
			implements ChartDataModel, LabelledChartDataModel, ChartDataManageable {

    private static final String cvsid = "$Id: SimpleDataSource.java,v 1.2 2003/05/16 20:00:06 devuser Exp $";

	public SimpleDataSource() {

		super();
		
		//initialize to the first chartable resource
		String[] resourceNames = Mission.getMission().getChartableResourceNames();
		// The first chartable resource is the default, which pairs with whichYSeries 0 set below.
		if (resourceNames.length > 0) resourceType = resourceNames[0];
		//if there are no chartable resources, which should never be,
		// set the resourceType as Total.
		else resourceType ="Total";

		xSeriesType = "Observation";
		
		whichYSeries = 0;

	}

	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getPointLabels
	 */
	public String[] getPointLabels() {
		return POINT_LABELS;
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getSeriesLabels
	 */
	public String[] getSeriesLabels() {
		return SERIES_LABELS;
	}

	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getDataSourceName
	 */
	public String getDataSourceName() {
		return "Plan A";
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
	public double[] getXSeries(int i) {
		return x_data;
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getYSeries
	 */
	public double[] getYSeries(int i) {
		// Returns a one-element array, for example {70} when whichYSeries is 3 and i is 2.
		return y_data[whichYSeries][i];
	}
	
	/**
	 * @see com.klg.jclass.chart.ChartDataModel#getNumSeries
	 */
	public int getNumSeries() {
		// Counts the entries of group 0; each group holds four, matching the four series labels.
		return y_data[0].length;
	}
	
	private static final double[] x_data = {0};
	private static final double[][][] y_data = { 
			 {{2},  {0},  {0}, {8}}
			,{{7.5},{7.5},{0}, {15}}
			,{{10}, {5},  {0}, {25}}
			,{{25}, {1},{70},  {4}}
			};
	private static final String[] POINT_LABELS = {""};
	 
	private static final String[] SERIES_LABELS = {"Arm", "Mini-TES", "Drive", "Panorama"};

	
	protected String resourceType;
	protected String xSeriesType;
	protected int whichYSeries;
	
	public void setResourceType(String aResourceType) {
		resourceType = aResourceType;
		
		String[] resourceNames = Mission.getMission().getChartableResourceNames();
		
		for (int i = 0; i < resourceNames.length; i++) {
			if (resourceNames[i].equals(aResourceType)) {
				// The resource's position in the chartable list doubles as the row-group index, so
				// that list's order decides which group is shown.
				whichYSeries = i;		    
				
				fireChartDataEvent(12, -1, -1);
				break;
			}
		}
		
	}

	public void setXSeriesType(String aXSeriesType) {
		xSeriesType = aXSeriesType;
		
	}
	public String getResourceType() {
		return resourceType;
	}
	
	public String getXSeriesType() {
		return xSeriesType;
	}
}
