/*
 * Turns a tree of observations into a plain-text command listing and saves it through a file
 * dialog. ExportAction, which the views get from getExportAction, creates a fresh exporter on each
 * click and runs the crawl. forEach, the per-node hook of the crawl, hands each activity to
 * export, which appends lines to the StringBuffer result that crawlStarting installed. After the
 * crawl, the action proposes a timestamped file name in the uplink command directory and writes
 * the buffer to the file the user chooses.
 */
package wits.mission.fido.uplink.wuml;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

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

public class FIDOSequenceExporter
    extends ContentCrawler {
    private static final String cvsid =
        "$Id: FIDOSequenceExporter.java,v 1.13 2003/02/12 21:21:47 user1 Exp $";

    /**
     * One formatter serves every floating-point argument of an export. It is fixed to the US
     * locale, so the output does not depend on the user's locale settings.
     */
    protected NumberFormat numberFormat;

    public FIDOSequenceExporter(JObservations root) {
        super(root);
        // This is only a placeholder: crawlStarting replaces it with the StringBuffer that export
        // and ExportAction cast result to, so export must not run before crawlStarting.
        result = new String();
        numberFormat = NumberFormat.getInstance(Locale.US);
        // Floating-point arguments get one to four fraction digits and no grouping, e.g.
        // 1234.56789 becomes 1234.5679 and 2 becomes 2.0. The decimal separator is always a point.
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(4);
        numberFormat.setGroupingUsed(false);
    }

    public void crawlStarting(Content root) {
        Trace.debug("crawlStarting...");
        result = new StringBuffer();
    }

    public boolean forEach(Content c) {
        if (c instanceof JActivity) {
            export((JActivity) c);
        }
        return true; // always crawl further
    }

    /**
     * collect needed data for activity
     */

    public void export(JActivity act) {
        // An expanded activity writes nothing itself; its children are exported in order,
        // recursively, and each child has to be a JActivity.
        if (act.isExpanded()) {
            for (Iterator i = act.childIterator(); i.hasNext();) {
                export((JActivity) i.next());
            }
        } else {
            ((StringBuffer) result).append(act.getName() + " ");
            // Each leaf activity gives one line: its name, a space, then its argument values
            // joined by commas, e.g. "drive 1,2.5" and a newline. An activity with no arguments
            // still gets the trailing space.
            Enumeration e = act.getArgs().enumerateArg();

            while (e.hasMoreElements()) {
                String argVal;
                JArg tmp = (JArg) e.nextElement();
                argVal = tmp.getValue();
                Argument tmpArgDef = tmp.getArgDef();
                // A value is reformatted only when both the value and its definition exist;
                // otherwise the raw value is written, and a null value is appended as the text
                // null.
                if (tmp.getValue() != null && tmpArgDef != null) {
                    switch (tmpArgDef.getType().getType()) {
                        // The value is parsed as a double and then truncated toward zero, so "3.7"
                        // becomes 3 and "-2.9" becomes -2. A value that is not a number throws
                        // NumberFormatException out of export.
                        case 0 : // integer-valued argument
                            argVal =
                                new Integer(
                                    (int) (new Double(tmp.getValue()).
                                          doubleValue())).
                                    toString();
                            break;
                        case 1 : // floating-point argument
                            argVal =
                                numberFormat.format(
                                    new Double(tmp.getValue()).doubleValue());
                            break;
                    }
                }
                ((StringBuffer) result).append(argVal);
                if (e.hasMoreElements())
                    ((StringBuffer) result).append(",");
            }
            ((StringBuffer) result).append("\n");
        }
    }

    public void crawlFinished(Content root) {
        Trace.debug("crawlFinished...");
    }

	public static ExportAction getExportAction(JFrame owner, JObservations obs) {
		return new ExportAction(owner, obs);
	}

    public static class ExportAction
        extends WITSAbstractAction {
        protected JObservations observations;
        protected JFrame frame;

        public ExportAction(JFrame owner, JObservations observations) {
            WITSResourceBundle.configureAction(
                this,
                "fidouplinktreetableview.export",
                "Export for FIDO",
                "Export for FIDO",
                'E'
            		, 
        		null
            	);
            this.observations = observations;
            this.frame = owner;
        }

        public void actionPerformed(ActionEvent ev) {
            FIDOSequenceExporter exporter =
                new FIDOSequenceExporter(observations);
            // The crawl runs before the dialog opens, so the text is built even if the user
            // cancels.
            exporter.run();

            Trace.debug(
                "FIDO Export Output:\n"
                    + ((StringBuffer) exporter.getResult()).toString());

            Date today = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            String year = String.valueOf(cal.get(Calendar.YEAR));
            //Calendar starts month numbers at 0. 
            //Person month numbers start at 1.
            String month = String.valueOf((cal.get(Calendar.MONTH)+1)); 
            String day = String.valueOf(cal.get(Calendar.DATE));
            String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(cal.get(Calendar.MINUTE));
            String second = String.valueOf(cal.get(Calendar.SECOND));
            
            //Pad the string components with zeros if necessary
            if(month.length() == 1) month = "0" + month;
            if(day.length() == 1) day = "0" + day;
            if(hour.length() == 1) hour = "0" + hour;
            if(minute.length() == 1) minute = "0" + minute;
            if(second.length() == 1) second = "0" + second;
            
            // The name stamps year, two-digit month, day, hour, minute and second; for example,
            // month index 0 becomes "01" and hour 9 becomes "09".
            String cmdFileName = year + month + day + hour + minute + second + ".cmd";
                       
            AbsoluteFile defaultDir =
                new JDBFile("uplink/cmds").getAbsoluteFile();
            File defaultFile = new File(defaultDir, cmdFileName);
            // The chooser opens in the command directory with the timestamped name preselected,
            // but the user may pick any file.
            JFileChooser fc = new JFileChooser(defaultDir);
            fc.setSelectedFile(defaultFile);

            // Nothing is written unless the user approves. A write failure is reported both to the
            // trace log and in an error dialog, and it does not propagate.
            if (fc.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                FileWriter output = null;
                try {
                    output = new FileWriter(fc.getSelectedFile());
                    output.write(((StringBuffer) exporter.getResult()).toString());
                    output.close();
                }
                catch (IOException ex) {
                    Trace.warning("Failed to export FIDO file");
                    JOptionPane.showMessageDialog(
                        frame,
                        "Failed to export FIDO file to " + fc.getSelectedFile().getPath(),
                        "Failed to export",
                        JOptionPane.ERROR_MESSAGE);
                }
                finally {
                    // Closes again in case the write failed, and errors from this close are discarded.
                    if (output != null) {
                        try {
                            output.close();
                        }
                        catch (Exception ex) {
                        }
                    }
                }
            }
        }
    }
}
