/*
 * Draws a circular gauge where each non-critical resource gets one coloured arc, stacked end to
 * end from zero. Each arc's length is that resource's histogram total plus its current buffer
 * usage, and a needle shows the session's UHF bits to clear. setJWUML attaches listeners to the
 * DOGraph and to the plan's observations. Those listeners and refresh all go through one throttled
 * runner, which queues the shared updateTask on the DOGraph. That task rebuilds the arcs and
 * legend, sets the needle and queues a repaint on the Swing thread. Call destroy when the gauge is
 * discarded so its listeners are released.
 */
package wits.core.uplink.view.graph;

import com.klg.jclass.swing.gauge.GaugeConstraint;
import com.klg.jclass.swing.gauge.JCAbstractScale;
import com.klg.jclass.swing.gauge.JCCircularGauge;
import com.klg.jclass.swing.gauge.JCCircularNeedle;
import com.klg.jclass.swing.gauge.JCCircularRange;
import com.klg.jclass.swing.gauge.JCCircularScale;
import com.klg.jclass.swing.gauge.JCCircularTick;
import com.klg.jclass.swing.gauge.JCLabelGenerator;
import com.klg.jclass.swing.gauge.JCTick;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import wits.core.Mission;
import wits.core.common.content.Content;
import wits.core.common.content.ContentChangeEvent;
import wits.core.common.content.ContentChangeListenerAccountant;
import wits.core.common.debug.Trace;
import wits.core.common.lang.ThrottledTaskRunner;
import wits.core.common.state.JMissionState;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.uplink.sim.dobj.DOGraph;
import wits.core.uplink.sim.dobj.DOGraphAdapter;
import wits.core.uplink.sim.plantree.PlanPlanTreeNode;
import wits.core.uplink.sim.plantree.PlanTreeNode;
import wits.core.uplink.wuml.ext.JObservation;
import wits.core.uplink.wuml.ext.JObservations;
import wits.core.uplink.wuml.ext.JWUML;

public class NonCriticalDataVolumeGauge extends JCCircularGauge {

    private static final String cvsid = "$Id: NonCriticalDataVolumeGauge.java,v 1.8 2003/11/23 01:48:14 devuser Exp $";
    
    // the maximum value allowed on the gauge's scale, in bits
    public final static double MAX_NON_CRITICAL_DATA_VOLUME = 275000000.0;
    
    // magic setting names in the session
    public final static String UHF_TO_CLEAR = "uhf_bits_to_clear";
    
    
    //
    // public interface
    //
    
    
    
    public NonCriticalDataVolumeGauge() {
        // init must run before any update, because updateTask reads numBins, ranges, scale and
        // myPopulator, which only init sets up.
        init();
    } // end c'tor
    
    public void refresh() {
        // Does not update directly; it asks the same throttled runner used by every other trigger,
        // so frequent calls are limited by UPDATE_INTERVAL.
        updateTaskRunner.scheduleRun();
    }
    
    
    /**
     * Listeners on the previous model are detached first so an old graph or old observations
     * cannot keep scheduling updates; passing null just detaches and stops.
     */
    public void setJWUML( JWUML jwuml ) {
        if ( this.jwuml != null ) {
            DOGraph doGraph = this.jwuml.getDOGraph();
            if ( doGraph != null ) {
                doGraph.removeListener( doGraphListener );
            }
            contentListenerAccountant.removeListenerFromAllContent();
        }
        this.jwuml = jwuml;
        if ( jwuml == null ) {
            return;
        }
        
        DOGraph doGraph = jwuml.getDOGraph();
        if ( doGraph != null ) {
            doGraph.addListener( doGraphListener );
        }
        
        // listen for any changes in the observations as well
        JObservations observations = (JObservations)jwuml.getPlan().getObservations();
        contentListenerAccountant.addListenerToContent( observations );
        // The collection is listened to for add and remove events, and each observation is
        // listened to so that edits inside one also trigger an update.
        for ( int i=0; i<observations.getObservationCount(); i++ ) {
            JObservation observation = (JObservation)observations.getObservation( i );
            contentListenerAccountant.addListenerToContent( observation );
        }
        
        // Schedules a first update so the gauge reflects the new model without waiting for a
        // change event.
        updateTaskRunner.scheduleRun();
    }
    
    /**
     * Removes all internal listeners. Call this method when done with this gauge.
     */
    public void destroy() {
        // Unlike setJWUML(null), this calls destroy on the accountant rather than only removing
        // its content listeners.
        if ( jwuml != null ) {
            DOGraph doGraph = jwuml.getDOGraph();
            if ( doGraph != null ) {
                doGraph.removeListener( doGraphListener );
            }
        }
        contentListenerAccountant.destroy();
        jwuml = null;
    } // end destroy()
    
    
    
    //
    // internal methods
    //
    
    
    private void init() {
        // set the title
        JLabel header = (JLabel)getHeader();
        // The header says Mb because MyLabelGenerator divides scale values by 1,000,000, while
        // ranges and needle are set in bits.
        header.setText( "UHF bits to clear this sol (Mb)" );
        header.setVisible( true );
        
        // set the legend
        myPopulator = new GaugeLegendPopulatorRenderer( getLegend(), new Vector<>() );
        // The populator starts with an empty list; updateTask clears it and adds one entry per
        // visible range on each update.
        getLegend().setLegendPopulator( myPopulator );
        getLegend().setAnchor( 32 );
        getLegend().setOrientation( 0 );
        getLegend().setVisible( true );
        
        
        // set up the scale
        scale = new JCCircularScale( this, JCAbstractScale.Direction.COUNTERCLOCKWISE, 0.0,
        MAX_NON_CRITICAL_DATA_VOLUME, -45, 225, Color.WHITE );
        tick = new JCCircularTick( scale );
        // Ticks are placed by hand every 20,000,000 bits, so the labels read 0, 20, 40 and so on
        // in megabits.
        tick.setAutomatic( false );
        tick.setIncrementValue( 20000000.0 );
        tick.setLabelGenerator( new MyLabelGenerator() );
        scale.addTick( tick );
        setScale( scale );
        
        // The order of these names sets the stacking order of the arcs and the colour index taken
        // from GraphPanel.COLOR_BARREL.
        nonCriticalResourceNames = Mission.getMission().getNonCriticalResourceNames();
        numBins = nonCriticalResourceNames.length;
        resourceNameLabels = new String[ numBins ];
        for ( int i=0; i<numBins; i++ ) {
            // The pretty names become legend labels; updateTask trims them at the first
            // parenthesis.
            resourceNameLabels[ i ] = JMissionState.getPrettyNameForResourceName( nonCriticalResourceNames[ i ] );
        } // end for each nonCritBin
        
        // set up the ranges
        ranges = new JCCircularRange[ numBins ];
        
    } // end init()
    
    
    
    // reschedules an update whenever propagation through the DOGraph finishes
    private DOGraphAdapter doGraphListener = new DOGraphAdapter() {
        // A finished propagation means the mission states may have changed, so the gauge is
        // rescheduled.
        public void doGraphPropagationFinished( DOGraph graph ) {
            updateTaskRunner.scheduleRun();
        }
    };
    
    
    private static final int UPDATE_INTERVAL = 1000;
    ThrottledTaskRunner updateTaskRunner = new ThrottledTaskRunner( new Runnable() {
        // called after adequate time has passed since the last result bin update
        public void run() {
            // The field is copied to a local so the null check and the later calls all use the
            // same reference, even if setJWUML runs meanwhile.
            JWUML jwuml = NonCriticalDataVolumeGauge.this.jwuml;
            if ( jwuml == null ) {
                // On these early exits nothing is queued, so the runner is told directly that the
                // run was started.
                updateTaskRunner.runInitiated();
                return;
            }
            DOGraph doGraph = jwuml.getDOGraph();
            if ( doGraph == null ) {
                updateTaskRunner.runInitiated();
                return;
            }
            
            // The same task object is reused for every update, so it is recycled whenever isReady
            // reports false before being queued again.
            if ( !updateTask.isReady() ) {
                updateTask.recycle();
            }
            // The task runs later under the DOGraph's synchronization rather than on this thread,
            // which is why it repaints through invokeLater.
            doGraph.executeSynchronizedLater( updateTask );
        }
    }, UPDATE_INTERVAL );
    
    
    ContentChangeListenerAccountant contentListenerAccountant = new ContentChangeListenerAccountant() {
        
        public void contentChanged( ContentChangeEvent event ) {
            // Only changes to the observations collection alter which contents are listened to;
            // events from a single observation just fall through to the update below.
            if ( event.getSource() instanceof JObservations ) {
                
                // Both adds start listening to the new value, a removal stops listening to the old
                // one, and an item set swaps old for new. A clear or a list set drops every listener
                // and rebuilds.
                if ( event.getOperation() == ContentChangeEvent.LIST_ADD_ITEM || event.getOperation() == ContentChangeEvent.LIST_ADD_ITEM_AT ) {
                    // For adds, the redo value is the newly inserted item.
                    contentListenerAccountant.addListenerToContent( (Content)event.getRedoValue() );
                } else if ( event.getOperation() == ContentChangeEvent.LIST_REMOVE_ITEM ) {
                    // For removals, the undo value is the item that left the list.
                    contentListenerAccountant.removeListenerFromContent( (Content)event.getUndoValue() );
                } else if ( event.getOperation() == ContentChangeEvent.LIST_CLEAR ) {
                    // pretty lame
                    contentListenerAccountant.removeListenerFromAllContent();
                    // After a clear, only the observations collection is listened to again,
                    // not the individual observations.
                    contentListenerAccountant.addListenerToContent( (Content)event.getSource() );
                } else if ( event.getOperation() == ContentChangeEvent.LIST_SET ) {
                    // pretty lame, too
                    contentListenerAccountant.removeListenerFromAllContent();
                    // After a list set, the listeners are rebuilt exactly as setJWUML builds them:
                    // the collection plus each observation.
                    JObservations observations = (JObservations)event.getSource();
                    contentListenerAccountant.addListenerToContent( observations );
                    for ( int i=0; i<observations.getObservationCount(); i++ ) {
                        contentListenerAccountant.addListenerToContent( (JObservation)observations.getObservation( i ) );
                    }
                } else if ( event.getOperation() == ContentChangeEvent.LIST_ITEM_SET ) {
                    // For an item set, the undo value is the replaced item and the redo value is
                    // its replacement.
                    contentListenerAccountant.removeListenerFromContent( (Content)event.getUndoValue() );
                    contentListenerAccountant.addListenerToContent( (Content)event.getRedoValue() );
                }
            } // end if affecting observations
            
            // Every content event, whatever its operation, schedules an update.
            updateTaskRunner.scheduleRun();
        }
    };
    
    
    
    // fields
    
    private JWUML jwuml;
    
    /**
     * Equals the number of non-critical resource names and sizes both the label and range arrays.
     */
    private int numBins;
    private String[] nonCriticalResourceNames;
    
    // the names of the non-critical datastream types
    private String[] resourceNameLabels;
    
    /**
     * Each slot stays null until its bin is first drawn, then the same range object is reused on
     * later updates.
     */
    private JCCircularRange[] ranges;    
    
    private JCCircularScale scale;
    private JCCircularTick tick;
    
    private GaugeLegendPopulatorRenderer myPopulator;
    
    private PlanDataSource.RefreshTask updateTask = new PlanDataSource.RefreshTask() {
        JCCircularRange[] range;
        public void run() {
            // Without a model or a sim state iterator there is nothing to plot, so the gauge is
            // only revalidated and repainted.
            if ( NonCriticalDataVolumeGauge.this.jwuml == null
            || NonCriticalDataVolumeGauge.this.jwuml.getSimStateIterator() == null ) {
                // source not ready, or nothing to display
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        revalidate();
                        repaint();
                    }
                });
                return;
            }
            PlanPlanTreeNode planTreeRoot = NonCriticalDataVolumeGauge.this.jwuml.getPlanTreeRoot();
            if ( planTreeRoot == null ) {
                // These warning exits return without queuing a repaint, leaving the gauge as it
                // was.
                Trace.warning( "null planPTN!" );
                return;
            }
            // Histogram totals are read from the extreme mission state in the PlanTreeNode.SOUTH
            // direction of the plan tree.
            JMissionState lastMissionState = planTreeRoot.getExtremeMissionState( PlanTreeNode.SOUTH );
            if ( lastMissionState == null ) {
                Trace.warning( "null lastMissionState!" );
                return;
            }
            JSettingMap histograms = (JSettingMap)lastMissionState.getSettings();
            // Session settings supply each resource's current buffer usage and the UHF
            // bits-to-clear value for the needle.
            JSettingMap sessionSettings = (JSettingMap)NonCriticalDataVolumeGauge.this.jwuml.getJSession().getSettings();
            
            
            // The running offset where the next arc begins; it grows by each bin's total.
            double currentRunLowerBound = 0.0;
            
            // Legend entries and scale ranges are cleared first, so each update rebuilds them from
            // scratch while keeping the range objects.
            NonCriticalDataVolumeGauge.this.myPopulator.clearRanges();
            
            
            // disassociate old ranges from the scale
            for ( int i=0; i<NonCriticalDataVolumeGauge.this.numBins; i++ ) {
                if ( NonCriticalDataVolumeGauge.this.ranges[ i ] != null ) {
                    removeRange( NonCriticalDataVolumeGauge.this.ranges[ i ] );
                }
            } // end for each range/bin
            
            
            for ( int i=0; i<NonCriticalDataVolumeGauge.this.numBins; i++ ) {
                // Example with totals of 100M, 150M and 50M bits: the arcs span 0–100M, 100M–250M
                // and 250M–300M. A fourth bin is hidden because 300M is not below the 275M
                // maximum.
                if ( currentRunLowerBound < MAX_NON_CRITICAL_DATA_VOLUME ) {
                    String resourceName = NonCriticalDataVolumeGauge.this.nonCriticalResourceNames[ i ];
                    
                    // get the total bits from the histogram setting
                    double totalBits = histograms.getDouble( "__total_" + resourceName );
                    
                    // get the bits in the active buffer
                    String currentUsageSetting = resourceName + "_current_usage_bits";
                    if ( !sessionSettings.containsSetting( currentUsageSetting ) ) {
                        // Returning here leaves the ranges added so far in place, and this run
                        // sets no needle and queues no repaint.
                        Trace.warning( "Unable to plot non-critical data volume: session does not contain setting: " + currentUsageSetting );
                        return;
                    }
                    totalBits += sessionSettings.getDouble( currentUsageSetting );
                    
                    if ( NonCriticalDataVolumeGauge.this.ranges[ i ] == null ) {
                        // The colour comes from GraphPanel.COLOR_BARREL by bin index, so it stays
                        // the same for a resource across updates.
                        NonCriticalDataVolumeGauge.this.ranges[ i ] = new JCCircularRange( GraphPanel.COLOR_BARREL[ i ],
                        NonCriticalDataVolumeGauge.this.scale, 0.9, 1.0, 0.0, 0.0 );
                        String name = NonCriticalDataVolumeGauge.this.resourceNameLabels[ i ];
                        // A label such as "Foo (bar)" becomes "Foo " with its trailing space; a
                        // name that starts with "(" is kept whole because index must be above
                        // zero.
                        int index = name.indexOf( "(" );
                        if ( index > 0 ) {
                            name = name.substring( 0, index );
                        }
                        NonCriticalDataVolumeGauge.this.ranges[ i ].setRangeName( name );
                    }
                    
                    double start = currentRunLowerBound;
                    // stop is not clamped, so the last visible arc may extend past
                    // MAX_NON_CRITICAL_DATA_VOLUME.
                    double stop  = currentRunLowerBound + totalBits;
                    
                    NonCriticalDataVolumeGauge.this.ranges[ i ].setStartValue( start );
                    NonCriticalDataVolumeGauge.this.ranges[ i ].setStopValue( stop );
                    
                    // it's a new lower bound for the next range
                    currentRunLowerBound += totalBits;
                    
                    // Removing before adding keeps the legend from listing the same range twice.
                    if ( NonCriticalDataVolumeGauge.this.myPopulator.containsRange( NonCriticalDataVolumeGauge.this.ranges[ i ] ) ) {
                        NonCriticalDataVolumeGauge.this.myPopulator.removeRange( NonCriticalDataVolumeGauge.this.ranges[ i ] );
                    }
                    // The arc is attached to the gauge at index i, matching its bin.
                    addRange( NonCriticalDataVolumeGauge.this.ranges[ i ], i );
                    NonCriticalDataVolumeGauge.this.myPopulator.addRange( NonCriticalDataVolumeGauge.this.ranges[ i ] );
                } else {
                    // the scale is already full: don't show the range
                    if ( NonCriticalDataVolumeGauge.this.ranges[ i ] != null ) {
                        removeRange( NonCriticalDataVolumeGauge.this.ranges[ i ] );
                        NonCriticalDataVolumeGauge.this.myPopulator.removeRange( NonCriticalDataVolumeGauge.this.ranges[ i ] );
                    }
                }
            } // end for each range
                
                // Marks the legend as changed so it reflects the ranges just added or removed.
                getLegend().setChanged( true, 2 );
                
                // now the UHF needle
                JCCircularNeedle needle = (JCCircularNeedle)NonCriticalDataVolumeGauge.this.getNeedles().get( 0 );
                
                // The needle is the gauge's first needle; the update stops with a warning if that
                // entry is null.
                if ( needle == null ) {
                    Trace.warning( "NonCriticalDataVolumeGauge could not be updated: needle is null" );
                    return;
                }
                if ( !sessionSettings.containsSetting( NonCriticalDataVolumeGauge.UHF_TO_CLEAR ) ) {
                    Trace.warning( "NonCritGauge can't be updated because " +
                    NonCriticalDataVolumeGauge.UHF_TO_CLEAR + " not found in session." );
                    return;
                }
                // The needle value is in bits, on the same scale as the arcs.
                needle.setValue( sessionSettings.getDouble( UHF_TO_CLEAR ) );
                // Repainting is handed to the Swing event thread because this task runs under the
                // DOGraph's synchronization.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        revalidate();
                        repaint();
                    }
                });
        } // end run()
    };
    
    
    
    protected class MyLabelGenerator implements JCLabelGenerator {
        public JComponent makeLabel(JCTick tick, double value, GaugeConstraint gc) {
            // Rounds up to whole megabits: 20,000,000 gives 20 and 19,500,000 also gives 20.
            int labelValueInMegaBits = (int)Math.ceil( value / 1000000.0 );
            JLabel jlabel = new JLabel( "" + labelValueInMegaBits );
            return jlabel;
        }
    }
    
    
    
} // end class NonCriticalDataVolumeGauge
