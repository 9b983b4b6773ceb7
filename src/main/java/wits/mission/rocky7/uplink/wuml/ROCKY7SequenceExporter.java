package wits.mission.rocky7.uplink.wuml;

import Mds.Fw.Phy.Si.Duration;
import Mds.Fw.Phy.Si.Length;
import Mds.Fw.Sa.Gnet.AbstractFormat;
import Mds.Fw.Sa.Gnet.Factories;
import Mds.Fw.Sa.Gnet.Goal;
import Mds.Fw.Sa.Gnet.GoalFactory;
import Mds.Fw.Sa.Gnet.GoalSubnet;
import Mds.Fw.Sa.Gnet.GoalSubnetWriter;
import Mds.Fw.Sa.Gnet.IntervalConstraint;
import Mds.Fw.Sa.Gnet.TimePoint;
import Mds.Fw.Sa.Gnet.TimePointFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;

import wits.core.common.content.Content;
import wits.core.common.content.ContentCrawler;
import wits.core.common.debug.Trace;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.xmlutil.AbsoluteFile;
import wits.core.common.xmlutil.JDBFile;
import wits.core.uplink.adml.gen.Argument;
import wits.core.uplink.wuml.ext.JActivity;
import wits.core.uplink.wuml.ext.JArg;
import wits.core.uplink.wuml.ext.JObservations;
import wits.core.uplink.wuml.ext.JPosition;
import wits.core.uplink.wuml.ext.JTarget;
import wits.mission.rocky7.uplink.wuml.ext.ROCKY7JActivity;

/**
 * ROCKY7SequenceExporter
 * 
 * This class provides a method for exporting the command sequence from JDB
 * as a goal network representation. The goal network is constructed during a
 * crawl of the sequence diagram.
 */
public class ROCKY7SequenceExporter extends ContentCrawler {

	static private final String cvsid = "$Id: ROCKY7SequenceExporter.java,v 1.1 2003/09/24 17:07:22 builder Exp $";
	protected NumberFormat numberFormat;

    /**
     * These fields are static, so every exporter instance shares one subnet, one timepoint table
     * and one rover position; crawlStarting resets them, and writeGoalSubnet writes whatever the
     * most recent crawl built.
     */
    private static GoalFactory gnGFactory;
    private static TimePointFactory gnTFactory;
    private static GoalSubnet gnSubnet;
    private static Hashtable timepoints;
    /**
     * thisX, thisY and thisD_Arc are set by getGoalnetArgs and read by computeDuration, so for
     * each activity the arguments must be extracted before the duration is computed.
     */
    private static double lastX, lastY, thisX, thisY, thisD_Arc;




	public ROCKY7SequenceExporter(JObservations observations) {
  		super(observations);
		result = new String();
		numberFormat = NumberFormat.getInstance();
		numberFormat.setMinimumFractionDigits(1);
		numberFormat.setMaximumFractionDigits(4);
        numberFormat.setGroupingUsed(false);
	}

	/**
	 * Each crawl starts from an empty subnet and timepoint table, with the rover assumed at (0,
	 * 0).
	 */
	public void crawlStarting(Content content) {
        Trace.debug("crawlStarting...");
        result = new StringBuffer();

        Factories gnF = new Factories();

        gnSubnet = gnF.makeSubnetInstance("ROCKY7_SCIENCE_ACTIVITY");
        gnGFactory = gnF.getGoalFactory();
        gnTFactory = gnF.getTimePointFactory();
        timepoints = new Hashtable();
        lastX = 0.0;
        lastY = 0.0;
    }


	public boolean forEach(Content content) {
		if (content instanceof JActivity) {
			export((JActivity)content);
		}
		return true;
	}

	/** Called by the crawler */
    public void export(JActivity activity) {
		// An expanded activity contributes only through its children, so only leaf activities
		// become goals.
		if (activity.isExpanded()) {
		    for (Iterator i = activity.childIterator(); i.hasNext(); ) {
				JActivity child = (JActivity)i.next();
				export(child);
			}
		}
		else {
		    // A failure here only skips this leaf and the crawl goes on, but timepoints or a
		    // constraint added before the failure stay in the subnet.
		    try {
            addActivity(activity);
            }
            catch (Exception e) {
                System.out.println("Exception in addActivity");
            }
		}
	}

	public void crawlFinished(Content content) {
	    Trace.debug("crawlFinished...");
	}

		/** Create action objects for exporting a GoalNet.
         *  @return an instance of ExportAction
     */
    public static ExportAction getExportAction(JFrame frame, JObservations js) {
        return new ExportAction(frame, js);
    }

	/** Inner class for exporting as a goal net */
	public static class ExportAction extends WITSAbstractAction {

		/** The comtainer to crawl */
		protected JObservations observations;

        /** The container to put up dialogs on */
        protected JFrame frame;

		/** Create an exporter */
        public ExportAction(JFrame frame, JObservations observations) {
			WITSResourceBundle.configureAction(this, "rocky7uplinktreetableview.export",
							"Export for ROCKY7",
							"Export for ROCKY7",
							KeyEvent.VK_E, null);
			this.observations = observations;
          	this.frame = frame;
        }

		/**
		 * The crawl runs before the save dialog, so the subnet is rebuilt even when the user
		 * cancels.
		 */
		public void actionPerformed(ActionEvent e) {
            // Run the crawler
			new ROCKY7SequenceExporter(observations).run();

                // Construct filename
                Date now = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                String year = String.valueOf(calendar.get(Calendar.YEAR)); // four digit year;
                String month = String.valueOf(calendar.get(Calendar.MONTH)+1); // MONTH is 0-11 so add 1
                String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String min = String.valueOf(calendar.get(Calendar.MINUTE));
                String sec = String.valueOf(calendar.get(Calendar.SECOND));
                
                // Zero-pad months/dates/hours etc so all are formatted in the same way
                // example: 20020102120906 for Janurary 2, 2002, 12:09 PM, 6 seconds.
                
                if (month.length() == 1) {
                    
                    month = "0" + month;
                }
                
                if (day.length() == 1) {
                    
                    day = "0" + day;
                }
                
                if (hour.length() == 1) {
                    
                    hour = "0" + hour;
                }
                
                if (min.length() == 1) {
                    
                    min = "0" + min;
                }
                
                if (sec.length() == 1) {
                    
                    sec = "0" + sec;
                }
                String fname = year + month + day + hour + min + sec + ".cmd";
                
                // Set file name and path
                AbsoluteFile baseDir = (new JDBFile("uplink/cmds")).getAbsoluteFile();
                File aFile = new File(baseDir,fname);
                
                // Set the directory for the dialog 
                JFileChooser fileChooser = new JFileChooser(baseDir);
                fileChooser.setSelectedFile(aFile);
                // Cancelling the dialog writes nothing.
                if (fileChooser.showSaveDialog(frame) ==
								JFileChooser.APPROVE_OPTION) 
				{
					// Try to do the export, and if it fails, show a dialog
					FileWriter out = null;
					try {
                        writeGoalSubnet(fileChooser.getSelectedFile());
					} catch (Exception ex) {
						Trace.warning("Failed to export ROCKY7 file");
						JOptionPane.showMessageDialog
							(frame,
							"Failed to export ROCKY7 file to " +
							 fileChooser.getSelectedFile().getPath(),
							 "Failed to export",
							 JOptionPane.ERROR_MESSAGE);
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (Exception ignore) {
							}
						}
					}
				}
		}
	}
    
    // Convert between the two coordiante systems 
    public static Point3d transRBFtoMSF(Point3d p1rbf, Point3d p0msf) {
        
        //for Rocky7, transform directly from RBF to MSF

        Point3d p1msf = new Point3d();
        
        // Adding is commutative, so the order of the two points does not change the result.
        p1msf.add(p1rbf,p0msf);
        
        // Swaps x and y and negates z, e.g. (1, 2, 3) becomes (2, 1, -3).
        Matrix3d Mrbf2msf = new Matrix3d(0,1,0,1,0,0,0,0,-1);

        Mrbf2msf.transform(p1msf);

        return p1msf;
    }


    /**
     * Returns seconds. Moves take travel time plus one image capture per d_arc metres; imaging
     * takes a fixed 5 s; any other type gets 0.
     */
    public static double computeDuration(JActivity activity)
    {
        // compute activity duration for use in temporal constraint
        
        double t_imgCapture = 5.0;   // sec (estimated duration for capture of a single image)
        
            if (activity.getType().equals("GOING_TO_COORDINATES") || 
            activity.getType().equals("GOING_TO_TARGET"))
            {
                double distance;
                double v = 0.05; // m/sec (velocity when moving from waypoint to waypoint)
                double duration;
                
                // Straight-line distance from the previous waypoint. Imaging never updates lastX
                // and lastY, so it does not count as a move.
                distance = Math.sqrt((thisX - lastX)*(thisX - lastX) + (thisY - lastY)*(thisY - lastY));

                // From (0, 0) to (3, 4) with d_arc = 1: 5 m / 0.05 m/s = 100 s, plus 5 / 1 * 5 s =
                // 25 s, giving 125 s. For the result to be finite, d_arc must be nonzero.
                duration = (distance/v) + (distance/thisD_Arc*t_imgCapture);

                return duration;
            }
            else if (activity.getType().equals("CAPTURING_IMAGE"))
            {

                double duration;

                duration = t_imgCapture;

                return duration;
            }
            else
            {
                System.out.println("Unexpected activity = " + activity.getType());
                return 0;
            }
    }
    



    /**
     * Timepoints are shared by name, so activities that give the same name for an end and a start
     * are joined at one timepoint. Names must be non-null, because Hashtable rejects null keys.
     */
    public static TimePoint makeTimePoint(String name)
    {
        // Create a timepoint if it doesn't exist. Also adds timepoint to goalnetwork subnet.

        TimePoint tp;
        
        tp = (TimePoint) timepoints.get(name);
        
        if (tp != null)
        {
            // exists already
        }
        else {
            // doesn't exist, so create and add to subnet
            tp = gnTFactory.makeTimePoint(name);
            
            // A failure to add the timepoint is ignored, and the timepoint is still cached and
            // returned.
            try{
                gnSubnet.addTimePoint(tp);
            }
            catch (Exception e) {
            }
            
            timepoints.put(name,tp);
        }
        return tp;
    }
    
    
    /**
     * For moves the six slots are x, y, tol, d_arc, d_lateral and d_map, in that order; a slot
     * with no matching argument stays null. Imaging uses one slot for the sequence id. Other types
     * get null.
     */
    public static Object[] getGoalnetArgs(JActivity activity)
    {
        // extract goalnet arguments from the JDB activity
        
        if (activity.getType().equals("GOING_TO_COORDINATES") || activity.getType().equals("GOING_TO_TARGET"))
        {
            Object[] gnSubnetArgs = new Object[6];
            Enumeration actArgs = activity.getArgs().enumerateArg();
            
            // for swith case
            JArg jarg;
            Argument argdef;
            int argtype;
            String argtext;
            String actArgName;
            JTarget tgt;

            Length gnLength;
            double dLength;
            
            // loop over arguments
            while (actArgs.hasMoreElements()) 
            {
                gnLength = null;
                dLength = 0.0;
                
                jarg = (JArg) actArgs.nextElement();
                argdef = jarg.getArgDef();
                argtext = jarg.getValue();
                
                // check the type of the activity arguments
                argtype = argdef.getType().getType();
                    
                switch(argtype) {
                    case 1:     // double
                    // Text that is not a number throws NumberFormatException, which skips the
                    // whole activity.
                    dLength = Double.valueOf(argtext).doubleValue();
                    break;
                    
                    case 7:     //target
                    
                    // get the x and y from the target, with the coordinate transform
                    
                    tgt = activity.getJWUML().getTargetById(argtext);
                    
                    JPosition pos = (JPosition) tgt.getPosition();
                    
                    // MSF (Mars Science Frame) coordiantes
                    Point3d p1msf, p0rbf, p1rbf;
                    // RBF (Rover Body Frame) coordinates 
                    p0rbf = new Point3d(0,0,0);
                    p1rbf = pos.asPoint3d();

                    
                    // A target fills slots 0 and 1 with the transformed coordinates; a later "x"
                    // or "y" argument overwrites them.
                    p1msf = transRBFtoMSF(p0rbf,p1rbf);
                    
                    thisX = p1msf.x;
                    thisY = p1msf.y;
                    
                    gnSubnetArgs[0] = new Length(thisX, Length.METER);
                    gnSubnetArgs[1] = new Length(thisY, Length.METER);
                    
                    break;
                    
                    default:
                        System.out.println("Unexpected argument type = " + argdef.getType().getType());
                        dLength = 0.0;
                }
                
                // A target or an unexpected type leaves dLength at 0.0 here, but the target's name
                // is "target", so this zero length is not stored.
                gnLength = new Length(dLength, Length.METER);
                
                actArgName = argdef.getName();
                
                if (actArgName.equals("x"))
                {
                    gnSubnetArgs[0] = gnLength;
                    thisX = dLength;
                }
                else if (actArgName.equals("y"))
                {
                    gnSubnetArgs[1] = gnLength;
                    thisY = dLength;
                }
                else if (actArgName.equals("tol"))
                {
                    gnSubnetArgs[2] = gnLength;
                }
                else if (actArgName.equals("d_arc"))
                {
                    thisD_Arc = dLength;
                    gnSubnetArgs[3] = gnLength;
                }
                else if (actArgName.equals("d_lateral"))
                {
                    gnSubnetArgs[4] = gnLength;
                }
                else if (actArgName.equals("d_map"))
                {
                    gnSubnetArgs[5] = gnLength;
                }
                else if (actArgName.equals("target"))
                {
                    // do nothing - this arg has already been handled above
                    
                }
                else
                {
                    System.out.println("Unexpected argument = " + actArgName);
                }
                
            } // end while loop
            
            return gnSubnetArgs;
        }
        else if (activity.getType().equals("CAPTURING_IMAGE"))
        {
            Object[] gnSubnetArgs = new Object[1];
            Enumeration et = activity.getArgs().enumerateArg();
            
            // Only the first argument is read, as an Integer; with no arguments the slot stays
            // null.
            if (et.hasMoreElements())
            {
                // the first argument is the sequence id of the imaging goal
                
                gnSubnetArgs[0] = Integer.valueOf(((JArg) et.nextElement()).getValue());
            }
            return gnSubnetArgs;
                        
        }
        else
        {
            System.out.println("Unexpected activity = " + activity.getType());
            return null;
        }
}
    
    public static void addActivity(JActivity activity) throws Exception
    {
        TimePoint startTimePoint;
        TimePoint endTimePoint;
        IntervalConstraint itc; 
        Object[] actArgs;
        Duration dur;
        double duration;
        Goal gn;
        
        // Get goalnet args
		actArgs = getGoalnetArgs(activity);
        
        // Create IntervalConstraint between start and end timepoints
        // Note: this IntervalConstraint defines the activity duration
        duration = computeDuration(activity);
        
        // Make start and end time points
        startTimePoint = makeTimePoint(((ROCKY7JActivity) activity).getStartTimepoint());
        endTimePoint = makeTimePoint(((ROCKY7JActivity) activity).getEndTimepoint());
        
        // Use the duration to create an IntervalConstraint between start and end time points
        itc = new IntervalConstraint(startTimePoint, endTimePoint, new Duration(duration,Duration.SECOND), new Duration(duration,Duration.SECOND));
        // The minimum and maximum are the same duration, so the activity's length is fixed
        // exactly.
        gnSubnet.addTemporalConstraint(itc);
        
        if (activity.getType().equals("GOING_TO_COORDINATES") || 
        activity.getType().equals("GOING_TO_TARGET"))
        {
            // make a goal using the goalnet arguments creates above
            gn = gnGFactory.makeGoal("GOING_TO_WAYPOINT",startTimePoint, endTimePoint, actArgs);
            
            // Add above goal to goalnet subnet
            gnSubnet.addGoal(gn);
        }
        else {
            // make a goal using the activity name
            gn = gnGFactory.makeGoal(activity.getType(),startTimePoint, endTimePoint, actArgs);
            
            // Add above goal to goalnet subnet
            gnSubnet.addGoal(gn);
        }

        // Only moves change the rover position that the next move's distance is measured from.
        if (activity.getType().equals("GOING_TO_COORDINATES") || 
		activity.getType().equals("GOING_TO_TARGET"))
        {
			// update lastX and lastY if goal not an imaging goal
            lastX = thisX;
            lastY = thisY;
        }
				
	}

		/**
		 * The header is printed through the PrintStream before the writer starts, so it comes
		 * first in the file. Closing the PrintStream also closes the shared file stream.
		 */
		public static void writeGoalSubnet(File file) throws Exception {
        FileOutputStream outputFile = new FileOutputStream(file);
        PrintStream printStream = new PrintStream(outputFile);
        try {
        
        printStream.print("// Goal Network produced by ");
        // The Class is looked up once and cached; printing it gives "class " followed by the full
        // class name.
        printStream.println((exporterClass == null) ? (exporterClass  = classForName("wits.mission.rocky7.uplink.wuml.ROCKY7SequenceExporter")) : exporterClass);
        
        // gnSubnet created during the run. 
        GoalSubnetWriter writer = new GoalSubnetWriter(AbstractFormat.HUMAN_READABLE,
        												outputFile);

        writer.write(gnSubnet);
        } finally {
            printStream.close();
        }
    }

    static Class exporterClass;
    
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // Turns the checked exception into an Error, so callers need not declare it.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }



}
