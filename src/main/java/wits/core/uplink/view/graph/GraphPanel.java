package wits.core.uplink.view.graph;

import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.ChartDataViewSeries;
import com.klg.jclass.chart.JCAxis;
import com.klg.jclass.chart.JCBarChartFormat;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartLabel;
import com.klg.jclass.chart.JCChartLabelManager;
import com.klg.jclass.chart.JCDataIndex;
import com.klg.jclass.chart.JCPieChartFormat;
import com.klg.jclass.chart.JCValueLabel;
import com.klg.jclass.util.legend.JCGridLegend;
import com.klg.jclass.util.swing.JCColumnLayout;
import com.klg.jclass.util.swing.JCElasticLayout;
import com.klg.jclass.util.swing.JCRowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import wits.core.Mission;
import wits.core.common.debug.Trace;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.wuml.ext.JWUML;

/**
 * <p/>
 * Charts plan resource usage, with controls to choose the resource,
 * the category and the chart style.</p>
 *
 */
public class GraphPanel extends JPanel {
    /* constants */
    public static final String TOTAL = "Total";
    public static final String NON_CRITICAL = "Non-critical";
    public static final String ALL = "All";
    public static final String BY_OBSERVATION = "Observation";
    public static final String BY_INSTRUMENT = "Instrument";
    public static final String BY_PRIORITY = "Observation Priority";
    public static final String BY_USER = "Custodian";
    /**
     * Category choices offered for a single resource; BY_INSTRUMENT is not among them, and the
     * category combo is refilled from this array when the view comes back from the Total or
     * non-critical resource.
     */
    public static final String[] X_SERIES_TYPES = {BY_OBSERVATION,
                                                   BY_PRIORITY, BY_USER};
    public static final String STYLE_PIE = "Pie";
    public static final String STYLE_BAR = "Bar";
    /**
     * Order decides the first style added to the combo, so Bar starts selected, matching the bar
     * formatting applied during setup.
     */
    public static final String GRAPH_STYLES[] = {STYLE_BAR, STYLE_PIE};
    public static final Color[] SHADE_OF_GREEN = // from dark to light
    {new Color(0, 128, 0),
     new Color(50, 180, 50),
     new Color(50, 255, 50),
     new Color(180, 255, 180)};
    /**
     * Cycled by series index modulo its twelve entries, so the thirteenth series (index 12) gets
     * blue again.
     */
    public static final Color[] COLOR_BARREL = // random colors
    {Color.blue, Color.green, Color.yellow, Color.magenta, Color.orange, 
        Color.darkGray, Color.pink, Color.gray, Color.cyan, Color.lightGray,
        Color.white, Color.black};


    /**
     * Used to read per-resource capacity settings in updateGraph; it is null until setJWUML is
     * called.
     */
    private JWUML jwuml;

    /**
     * Field initializers have already built the combos and chart, so setupGUI can use them;
     * graphGrid is assigned only afterwards, so it is still null while setupGUI and the
     * PlanDataSource it creates run.
     */
    public GraphPanel(GraphGrid graphGrid) {
        setupGUI();
        this.graphGrid = graphGrid;
    }

    /**
     * Passes the same session object to the data source and the gauge, both created in setupGUI,
     * so it must not be called after destroy.
     */
    public void setJWUML(JWUML jwuml) {
        this.jwuml = jwuml;
        planDataSource.setJWUML(jwuml);
        nonCriticalDataVolumeGauge.setJWUML(jwuml);
    }

    /* do final cleanup so garbage collector can do its thing */
    public void destroy() {
        // Once these fields are null, refresh, setJWUML and updateGraph would dereference null, so
        // destroy must be the last call on this panel.
        jwuml = null;
        graphGrid = null;
        planDataSource.destroy();
        planDataSource = null;
        nonCriticalDataVolumeGauge.destroy();
        nonCriticalDataVolumeGauge = null;
    }


    /*  ---- CONTROL ORIENTATION/LAYOUT ---- */

    /**
     * Set the location of the controls.
     * @param layout either 'North' or 'West'
     */
    public void setControlOrientation(String layout) {
        // A null argument throws NullPointerException here; any string other than North or West
        // throws IllegalArgumentException.
        if (layout.equals("North")) {
            // The rebuild only happens when the layout type changes, so repeating the current
            // orientation does nothing.
            if (!(controlPanelLayout instanceof JCRowLayout)) {
                // swap to a row layout
                controlPanelLayout = new JCRowLayout();
                controlPanel.setLayout(controlPanelLayout);
                // Adding the panel again moves it to the north slot, since a Swing component has
                // only one parent.
                add(controlPanel, BorderLayout.NORTH);
                setVisible(false);
                // The legend is placed together with the controls: anchor 1, orientation 1 and
                // item gap 5 here, versus anchor 32, orientation 0 and gap 20 for West.
                graph.getLegend().setAnchor(1);
                graph.getLegend().setOrientation(1);
                ((JCGridLegend) graph.getLegend()).setItemGap(5);
                revalidate();
                repaint();
                setVisible(true);
            }
        } else if (layout.equals("West")) {
            if (!(controlPanelLayout instanceof JCColumnLayout)) {
                // swap to a column layout
                setVisible(false);
                controlPanelLayout = new JCColumnLayout();
                controlPanel.setLayout(controlPanelLayout);
                add(controlPanel, BorderLayout.WEST);
                graph.getLegend().setAnchor(32);
                graph.getLegend().setOrientation(0);
                ((JCGridLegend) graph.getLegend()).setItemGap(20);
                revalidate();
                repaint();
                setVisible(true);
            }
        } else {
            throw new IllegalArgumentException("Invalid layout: " + layout);
        }
    }


    /**
     * Reloads chart data and the gauge; it does not itself recolor or rescale, which updateGraph
     * does.
     */
    public void refresh() {
        planDataSource.refresh();
        nonCriticalDataVolumeGauge.refresh();
    }

    /**
     * Returns the selected pretty name or one of the constants, cast from the combo's Object item;
     * null when the combo is empty.
     */
    public String getResourceType() {
        return (String) resourceCombo.getSelectedItem();
    }

    /**
     * The selected category is one of X_SERIES_TYPES, ALL or an instrument pretty name, depending
     * on which list the resource listener last built.
     */
    public String getCategoryType() {
        return (String) categoryCombo.getSelectedItem();
    }

    public GraphGrid getGraphGrid() {
        return graphGrid;
    }


    /**
     * With fewer than two series the style is forced to Bar and locked, labels are restyled, and
     * the Total resource gets severity colors and a fixed axis while other resources get cycling
     * colors and a default axis. Batching the chart and its data view holds the many property
     * changes until both are unbatched at the end.
     */
    public void updateGraph() {
        // update the graph colors, legend and axes

        graph.setBatched(true);
        graph.getDataView(0).setBatched(true);

        if (planDataSource.getNumSeries() < 2) {
            // Setting the item fires styleItemListener when the selection actually changes,
            // switching the chart type back before further formatting.
            styleCombo.setSelectedItem(STYLE_BAR);
            styleCombo.setEnabled(false);
        } else {
            styleCombo.setEnabled(true);
        }

        formatChartLabels();

        if (resourceCombo.getSelectedItem() == TOTAL &&
            categoryCombo.getSelectedItem() == ALL) {
            // Under Total and All the values are fractions, so grid spacing 1.0 draws a line at
            // the 100% label set by setYAxisPercentageValueLabels.
            graph.getChartArea().getYAxis(0).setGridVisible(true);
            graph.getChartArea().getYAxis(0).setGridSpacing(1.0);
        } else {
            graph.getChartArea().getYAxis(0).setGridVisible(false);
        }

        if (resourceCombo.getSelectedItem() == TOTAL) {
            if (categoryCombo.getSelectedItem() != ALL) {
                // For one instrument under Total the legend is hidden but still given the
                // north-layout anchor, orientation and gap.
                graph.getLegend().setVisible(false);
                graph.getLegend().setAnchor(1);
                graph.getLegend().setOrientation(1);
                ((JCGridLegend) graph.getLegend()).setItemGap(5);
            } else {
                graph.getLegend().setVisible(true);
                graph.getLegend().setAnchor(32);
                graph.getLegend().setOrientation(0);
                ((JCGridLegend) graph.getLegend()).setItemGap(25);
            }

            // Starting at 1.0 keeps the All-view axis at least as tall as the 100% mark; a series
            // whose first value is 1.3 raises it to 1.3.
            double maxValue = 1.0;
            double[] ySeries;

            // color series based on severity
            Iterator iter = graph.getDataView(0).getSeries().iterator();
            Color c;
            // i indexes both the data source's Y series and the iterator position, so every path
            // through the loop must advance both together.
            int i = 0;
            while (iter.hasNext()) {
                c = COLOR_BARREL[i % COLOR_BARREL.length];//default
                if (planDataSource != null) {
                    // Only the first point of each series is compared with the limit and with
                    // maxValue.
                    ySeries = planDataSource.getYSeries(i);
                    // In the All view the limit is 1.0: a first value of 1.05 turns red, exactly
                    // 1.0 does not.
                    if (categoryCombo.getSelectedItem() == ALL &&
                        ySeries[0] > 1.0) {
                        c = Color.red;
                    } else if (categoryCombo.getSelectedItem() != ALL) {
                        String prettyName = (String) categoryCombo.getSelectedItem();
                        String resourceName = JMissionState.getResourceNameForPrettyName(prettyName);
                        // Without a mapped resource name there is no capacity key, so the series
                        // keeps its default color, does not affect maxValue, and the branch
                        // advances iterator and index itself.
                        if (resourceName == null) {
                            Trace.warning("no resource name for pretty name " +prettyName);
                            // leave this series as it is and move on
                            iter.next();
                            i++;
                            continue;
                        }//endif
                        // If the setting is missing or not a double, capacity stays 0, so any
                        // positive first value is drawn red.
                        double capacity=0;
                        try {
                            // The key is the resource name plus _capacity; jwuml must already be
                            // set, or this dereferences null.
                            JSettingMap jsm = (JSettingMap) jwuml.getJSession().getSettings();
                            capacity = jsm.getDouble(resourceName + "_capacity");
                        } catch (NoSuchElementException nsee) {
                            Trace.warning("No capacity set in JSession for resource: " +
                                          resourceName);
                        } catch (IllegalStateException ise) {
                            Trace.warning("Bad capacity value (non-double) for resource: " +
                                          resourceName);
                        }
                        // Example: capacity 2.0 with a first value of 2.5 gives red; 2.0 keeps the
                        // default color.
                        if (ySeries[0] > capacity) {
                            c = Color.red;
                        }
                    }
                    if (ySeries[0] > maxValue) {
                        maxValue = ySeries[0];
                    }
                }


                // The iterator advances only here or in the missing-name branch, once per series.
                ChartDataViewSeries dvs = (ChartDataViewSeries) iter.next();
                dvs.getStyle().setFillColor(c);
                i++;
            }

            if (categoryCombo.getSelectedItem() == ALL) {
                // The axis maximum becomes the largest first value seen, never below 1.0, and
                // fixed percentage labels replace numeric annotation.
                graph.getChartArea().getYAxis(0).setMax(maxValue);


                setYAxisPercentageValueLabels();


            } else {
                // For a single instrument the axis returns to its automatic maximum and annotation
                // method, undoing the fixed maximum used in the All view.
                graph.getChartArea().getYAxis(0).setMaxIsDefault(true);
                graph.getChartArea().getYAxis(0).
                        setAnnotationMethod(0);
            }

        } else {
            // Non-Total resources get no severity check: each series simply takes its palette
            // color by index.
            Iterator iter = graph.getDataView(0).getSeries().iterator();
            int i = 0;
            Color c = null;
            int increment = 0;
            while (iter.hasNext()) {
                //default
                c = COLOR_BARREL[i % COLOR_BARREL.length];
                // -- because the data changes, it's not so easy to
                // verify whether the color should change or no.
                // instead we flat out change the color each item.
                ((ChartDataViewSeries) iter.next()).getStyle().setFillColor(c);
                i++;
            }

            // -- prompt the UI to regenerate the Y axis values
            graph.getChartArea().getYAxis(0).setMaxIsDefault(true);
            graph.getChartArea().getYAxis(0).setAnnotationMethod(0);

            graph.getLegend().setAnchor(1);
            graph.getLegend().setOrientation(1);
            ((JCGridLegend) graph.getLegend()).setItemGap(5);
            // The legend is always shown here in the north-layout placement, whatever
            // setControlOrientation last chose.
            graph.getLegend().setVisible(true);
        }//end if

        //Invoke final change event
        graph.setBatched(false);
        graph.getDataView(0).setBatched(false);

    }




    /*  ---- GUI SETUP ---- */

    private void setupGUI() {
        // Combos are filled before listeners are attached, so populating them fires no refreshes;
        // then the controls are laid out, the data source connected and bar formatting applied,
        // all under batching.
        graph.setBatched(true);
        graph.getDataView(0).setBatched(true);
        Mission thisMission = Mission.getMission();
        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());

        // A JComboBox selects the first item added, so the resource starts at the first chartable
        // name, or at Total when the mission has none.
        String prettyNames[] = thisMission.getPrettyChartableNames();
        for (int i = 0; i < prettyNames.length; i++) {
            resourceCombo.addItem(prettyNames[i]); //add instruments
        }
        resourceCombo.addItem(TOTAL);
        resourceCombo.addItem(NON_CRITICAL);

        // With no chartable names the resource starts at Total, so the category list holds just
        // All, the same first entry the Total listener branch builds.
        if (prettyNames.length > 0) {
            for (String s : Arrays.asList(X_SERIES_TYPES)) {
                categoryCombo.addItem(s);
            }

        } else {
            categoryCombo.addItem(ALL);
        }

        for (String s : Arrays.asList(GRAPH_STYLES)) {
            styleCombo.addItem(s);
        }

        resourceCombo.addItemListener(resourceItemListener);
        categoryCombo.addItemListener(categoryItemListener);
        styleCombo.addItemListener(styleItemListener);

        controlPanel.setLayout(controlPanelLayout);

        controlPanel.add(new JLabel(" Plot "));
        controlPanel.add(resourceCombo);
        controlPanel.add(categoryLabel);
        controlPanel.add(categoryCombo);
        controlPanel.add(styleLabel);
        controlPanel.add(styleCombo);
        add(controlPanel, BorderLayout.NORTH);

        // The data source is created after the combos are filled and attached to the first data
        // view; auto-labelling makes the chart produce the labels that formatChartLabels restyles.
        planDataSource = new PlanDataSource(this);
        ChartDataView dataView = graph.getDataView(0);
        dataView.setDataSource(planDataSource);
        dataView.setAutoLabel(true);

        // Matches the initial Bar style selection; its cast requires the data view to hold a bar
        // chart format at this point.
        setBarFormatOptions();

        formatChartLabels();

        graph.getLegend().setVisible(true);

        graph.getChartArea().getXAxis(0).setAnnotationMethod(3);

        add(graph, BorderLayout.CENTER);

        // The gauge is created but not added; the resource listener swaps it in place of the chart
        // for the non-critical resource.
        nonCriticalDataVolumeGauge = new NonCriticalDataVolumeGauge();

        graph.setBatched(false);
        graph.getDataView(0).setBatched(false);
    }

    //formatChartLabels()
    //Formats the automatically generated chart labels.

    private void formatChartLabels() {

        // Walks the chart's automatic labels for the first data view, making each a connected,
        // opaque, borderless label; null arrays or rows are skipped.
        JCChartLabelManager clm = graph.getChartLabelManager();
        JCChartLabel[][] jchla = clm.getAutoLabelList(graph.getDataView(0));

        if (jchla != null) {
            for (int i = 0; i < jchla.length; i++) {
                if (jchla[i] != null) {
                    for (int j = 0; j < jchla[i].length; j++) {
                        JCChartLabel acl = jchla[i][j];
                        acl.setDwellLabel(false);
                        acl.setConnected(true);
                        acl.setAnchor(2);
                        acl.getComponent().setBorder(null);
                        acl.getComponent().setOpaque(true);

                        if (resourceCombo.getSelectedItem() == TOTAL &&
                            categoryCombo.getSelectedItem() == ALL) {
                            // reformat labels to display by percentage
                            JLabel c = (JLabel) acl.getComponent();
                            // Labels already ending in % are skipped, so repeated calls don't
                            // convert a value twice.
                            if (!c.getText().endsWith("%")) {
                                double dblVal = 0;
                                try {
                                    dblVal = Double.parseDouble(c.getText());
                                } catch (NumberFormatException nfe) {
                                    Trace.warning("Non-double label value: " +
                                                  c.getText());
                                }
                                // Converts a fraction to a percent with one decimal: 0.853 becomes
                                // round(853.0)/10.0 = 85.3%; unparseable text shows as 0.0%.
                                acl.setText(Math.round(dblVal * 1000.0) / 10.0 + "%");
                            }
                        }

                        // In pie format an extra label with the pie's other-label text is built;
                        // the previous one is removed first, so at most one stays attached even
                        // though this runs for every auto label.
                        if (graph.getDataView(0).getChartFormat() instanceof
                            JCPieChartFormat) {
                            JCPieChartFormat jcpcf = (JCPieChartFormat)
                                                     graph.getDataView(0).getChartFormat();
                            String otherLabel = jcpcf.getOtherLabel();
                            JCChartLabel otherLabelInstance = new JCChartLabel(otherLabel);
                            otherLabelInstance.setAttachMethod(3);
                            otherLabelInstance.setDataIndex(new JCDataIndex(graph.getDataView(0), null,
                                    -10, 0));
                            (jcpcf.getOtherStyle()).setFillColor(Color.cyan);
                            ((JLabel) otherLabelInstance.getComponent()).setOpaque(true);
                            if (otherChartLabel != null) {
                                clm.removeChartLabel(otherChartLabel);
                            }
                            clm.addChartLabel(otherLabelInstance);
                            // Remembering the instance lets the next call remove it before adding
                            // a fresh one.
                            otherChartLabel = otherLabelInstance;
                        }
                    }
                }
            }
        }//else -- no labels
    }


    /**
     * Valid only after the data view's chart type has been switched, since both threshold calls
     * cast the format to JCPieChartFormat; elevation 30 and rotation 0 replace the bar view's 7
     * and 20.
     */
    private void setPieFormatOptions() {
        ChartDataView dataView = graph.getDataView(0);
        // move the graph
        graph.getChartArea().setElevation(30);
        graph.getChartArea().setRotation(0);
        graph.getChartArea().setDepth(10);
        // Set the threshold
        ((JCPieChartFormat) dataView.getChartFormat()).
                setThresholdMethod(1);
        ((JCPieChartFormat) dataView.getChartFormat()).
                setThresholdValue(5.0);
    }

    /**
     * The cast requires the data view to hold a bar format; cluster overlap -75 and elevation 7,
     * rotation 20, depth 10 define the bar view.
     */
    private void setBarFormatOptions() {
        ((JCBarChartFormat) graph.getDataView(0).getChartFormat()).
                setClusterOverlap( -75); //set to this percentage
        // turn the graph
        graph.getChartArea().setElevation(7);
        graph.getChartArea().setRotation(20);
        graph.getChartArea().setDepth(10);
    }

    /**
     * Sets 50 fixed labels at steps of 0.1: i=0 gives 0.0 labeled 0%, i=5 gives 0.5 labeled 50%,
     * up to 4.9 labeled 490%, so a value of 1.0 reads as 100%.
     */
    private void setYAxisPercentageValueLabels() {
        JCAxis yAxis = graph.getChartArea().getYAxis(0);
        yAxis.setAnnotationMethod(1);
        for (int i = 0; i < 50; i++) {
            yAxis.setValueLabels(i, new JCValueLabel(i / 10.0, i <= 0 ? "0%" : "" + i + "0%"));
        }
    }

    /*  member variables  */
    private JComboBox resourceCombo = new JComboBox();
    private JComboBox categoryCombo = new JComboBox();
    private JLabel categoryLabel = new JLabel(" By ");
    private JComboBox styleCombo = new JComboBox();
    private JLabel styleLabel = new JLabel(" As ");
    private JPanel controlPanel = new JPanel();
    /**
     * Starts as an elastic layout, neither row nor column, so the first setControlOrientation call
     * with either valid value always rebuilds.
     */
    private JCElasticLayout controlPanelLayout =
            new JCElasticLayout(SwingConstants.HORIZONTAL);
    private JCChart graph = new JCChart(9);
    private PlanDataSource planDataSource;
    private GraphGrid graphGrid;
    /**
     * The one extra pie label currently added to the label manager, or null before any pie
     * formatting.
     */
    private JCChartLabel otherChartLabel;
    /**
     * Shown in place of the chart only while the non-critical resource is selected.
     */
    protected NonCriticalDataVolumeGauge nonCriticalDataVolumeGauge;

    /*  listener implementations (anonymous inner classes)  */

    protected ItemListener resourceItemListener = new ItemListener() {


        // Batching is set on every event, but the work runs only for selections; deselect events
        // change nothing else.
        public void itemStateChanged(ItemEvent e) {
            graph.setBatched(true);
            graph.getDataView(0).setBatched(true);
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // isAncestorOf tells whether the chart or the gauge is in the center, so a swap
                // happens only when the view actually changes; this path returns before any data
                // refresh.
                if (e.getItem() == NON_CRITICAL &&
                    isAncestorOf(graph)) {
                    // change over to non-critical view
                    categoryLabel.setVisible(false);
                    categoryCombo.setVisible(false);
                    styleLabel.setVisible(false);
                    styleCombo.setVisible(false);
                    setVisible(false);
                    remove(graph);
                    add(nonCriticalDataVolumeGauge, BorderLayout.CENTER);
                    revalidate();
                    setVisible(true);
                    return;
                }
                // Leaving the non-critical resource puts the chart back; the style controls stay
                // hidden here, so the rebuild branch below restores them for non-Total resources.
                if (e.getItem() != NON_CRITICAL &&
                           isAncestorOf(nonCriticalDataVolumeGauge)) {
                    // change back to normal graph view
                    categoryLabel.setVisible(true);
                    categoryCombo.setVisible(true);
                    //category/style combos get reset and made visible
                    setVisible(false);
                    remove(nonCriticalDataVolumeGauge);
                    add(graph, BorderLayout.CENTER);
                    revalidate();
                    setVisible(true);
                }

                // Total gets All plus every chartable name as categories; the category listener is
                // detached during the rebuild so clearing and adding items trigger no refreshes,
                // and All ends up selected as the first item added.
                if (e.getItem() == TOTAL) {
                    // remove extra summarization options
                    categoryLabel.setVisible(false);
                    styleLabel.setVisible(false);
                    styleCombo.setVisible(false);
                    categoryCombo.removeItemListener(categoryItemListener);
                    categoryCombo.removeAllItems();
                    categoryCombo.addItem(ALL);
                    String[] allInstruments = Mission.getMission().getPrettyChartableNames();
                    for (int i = 0; i < allInstruments.length; i++) {
                        categoryCombo.addItem(allInstruments[i]);
                    }
                    categoryCombo.addItemListener(categoryItemListener);
                } else {
                    // A hidden style combo means the previous resource was Total or non-critical,
                    // so the per-resource category choices are restored; otherwise the current
                    // category list and selection are kept.
                    if (!styleCombo.isVisible()) {
                        categoryLabel.setVisible(true);
                        categoryCombo.removeItemListener(categoryItemListener);
                        categoryCombo.removeAllItems();
                        for (String s : Arrays.asList(X_SERIES_TYPES)) {
                            categoryCombo.addItem(s);
                        }
                        categoryCombo.addItemListener(categoryItemListener);
                        styleCombo.setVisible(true);
                        styleLabel.setVisible(true);
                    }
                }

                // Updating resource :: Updating category-selector :: Update the color-mapping.
                String eachitem = (String) e.getItem();
                String available_resource_field = "";
                if (eachitem == TOTAL) {
                    // The style controls are hidden for Total, so the style is forced back to Bar.
                    styleCombo.setSelectedItem(STYLE_BAR);
                } else {
                    available_resource_field =
                            JMissionState.getResourceNameForPrettyName(eachitem);
                    String gen = (String) categoryCombo.
                                 getSelectedItem();
                }//end if
                // Data reload and label styling follow every selection that did not switch to the
                // gauge.
                planDataSource.refresh();
                nonCriticalDataVolumeGauge.refresh();
                formatChartLabels();
            }//end if: the selectedItem is actually changed. =>
            graph.setBatched(false);
            graph.getDataView(0).setBatched(false);
        }
    };

    /**
     * Reloads data and relabels under batching for a new category; the deselect event JComboBox
     * sends for the old item is ignored.
     */
    protected ItemListener categoryItemListener = new ItemListener() {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                //transaction.
                graph.setBatched(true);
                graph.getDataView(0).setBatched(true);
                planDataSource.refresh();
                nonCriticalDataVolumeGauge.refresh();
                formatChartLabels();
                graph.setBatched(false);
                graph.getDataView(0).setBatched(false);
            }//end if: something changed. => if graph changes in consequence
        }//end method: stateChanged

    }; //end ItemListener

    /**
     * Switches the chart type and then applies its format options; that order matters because the
     * option methods cast to the format the new type provides.
     */
    protected ItemListener styleItemListener = new ItemListener() {

        public void itemStateChanged(ItemEvent e) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                graph.setBatched(true);
                graph.getDataView(0).setBatched(true);
                // Only Pie is matched by string content; any other style falls back to the bar
                // type and options.
                if (((String) e.getItem()).equals("Pie")) {
                    graph.getDataView(0).setChartType(11);
                    setPieFormatOptions();
                } else {
                    graph.getDataView(0).setChartType(9);
                    setBarFormatOptions();
                }
                graph.setBatched(false);
                graph.getDataView(0).setBatched(false);
            }//end if: changed event
        }//end method itemStateChanged
    };
}
