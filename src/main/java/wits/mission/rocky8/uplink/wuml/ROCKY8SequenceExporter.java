package wits.mission.rocky8.uplink.wuml;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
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

/**
 * Crawls a WUML DTD instance of JObservations looking for leaf-level
 * activities (function calls), then exports the activities into the proper
 * ROCKY8 function calls in a format that can be ingested by the ROCKY8 system.
 */
public class ROCKY8SequenceExporter extends ContentCrawler {
    private static final String cvsid = "$Id: ROCKY8SequenceExporter.java,v 1.6 2003/06/30 23:50:35 rroe Exp $";

    protected NumberFormat numberFormat;

    public ROCKY8SequenceExporter(JObservations root) {
        super(root);
        // result starts as a String. export() casts it to StringBuffer, so export() throws
        // ClassCastException unless crawlStarting has run first.
        result = new String();
        // The decimal separator is always a point, whatever the default locale.
        numberFormat = NumberFormat.getInstance(Locale.US);
        numberFormat.setMinimumFractionDigits(1);
        numberFormat.setMaximumFractionDigits(4);
        // With grouping off and 1 to 4 fraction digits, 12345.5 prints as 12345.5, 3 as 3.0, and
        // 1.234567 as 1.2346.
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Called before traversal of content tree begins. Can be used to
     * initialize state.
     *
     * @param root	the root (outermost) content object of the crawl
     */
    public void crawlStarting(Content root) {
        Trace.debug("crawlStarting...");
        // A new buffer for each crawl keeps a second run from appending to the output of the
        // first.
        result = new StringBuffer();
    }

    /**
     * Gets called for each Content object in the tree. For each activity
     * (detected leaf-level call or nested), calls export().
     *
     * @param content	the content object being processed
     * @return 		if the traversal should continue
     */
    public boolean forEach(Content content) {
        // The return value is always true, so the traversal never stops early.
        if(content instanceof JActivity) {
            export((JActivity)content);
        }
        return true;
    }

    /**
     * Exports individual activities. If nested, will continue
     * exporting at deeper levels. Otherwise, generates an entry for the
     * function in the exporter's result using the activity type
     * and argument names.
     *
     * @param activity	the activity to export
     */
    public void export(JActivity activity) {
        // An expanded activity writes nothing for itself. Only its non-expanded descendants
        // produce calls.
        if(activity.isExpanded()) {
            // recursively export nested activities
            Iterator subActs = activity.childIterator();
            while(subActs.hasNext()) {
                // Every child must be a JActivity, or this cast throws ClassCastException.
                JActivity subAct = (JActivity)subActs.next();
                export(subAct);
            }
        }
        else {
            ((StringBuffer)result).append("(");
            ((StringBuffer)result).append(activity.getType());
            ((StringBuffer)result).append(" (arguments ");

            // export named arguments
            Enumeration args = activity.getArgs().enumerateArg();
            while(args.hasMoreElements()) {
                JArg arg = (JArg)args.nextElement();
                // A null value skips formatting and is appended as the text null.
                String value = arg.getValue();
                Argument argDef = arg.getArgDef();
                ((StringBuffer)result).append("(");
                ((StringBuffer)result).append(arg.getName());
                ((StringBuffer)result).append(" ");
                // format the value according to the argument's data type:
                // integer types are truncated, double types are formatted
                if(arg.getValue() != null && argDef != null) {
                    // A value that does not parse as a number throws NumberFormatException here,
                    // and the export stops.
                    switch(argDef.getType().getType()) {
                        case 0:
                            // Truncates toward zero, so 7.9 becomes 7 and -2.6 becomes -2.
                            value = new Integer((int)new Double(arg.getValue()).doubleValue()).toString();
                            break;
                        case 1:
                            value = numberFormat.format(new Double(arg.getValue()).doubleValue());
                            break;
                        default:
                            // Other argument types are written exactly as stored, without quoting.
                            break;
                    }
                }
                ((StringBuffer)result).append(value);
                ((StringBuffer)result).append(")");
                // Puts a space only between arguments. A leaf with args a=1 and b=2.5 gives (T
                // (arguments (a 1) (b 2.5)) (returns)) followed by a block line.
                if(args.hasMoreElements()) {
                    ((StringBuffer)result).append(" ");
                }
            }
            ((StringBuffer)result).append(") (returns))\n");

            // follow each call with a block command
            ((StringBuffer)result).append("(block (arguments) (returns))\n");
        }
    }

    /**
     * Called after traversal finished.
     *
     * @param root	the top level of the content tree
     */
    public void crawlFinished(Content root) {
        Trace.debug("crawlFinished...");
    }

    /**
     * Get the export action.
     *
     * @return The action object.
     */
    public static ExportAction getExportAction(JFrame frame, JObservations observations) {
        return new ExportAction(frame, observations);
    }

    public static class ExportAction extends WITSAbstractAction {
        protected JObservations observations;
        protected JFrame frame;

        public ExportAction(JFrame frame, JObservations observations) {
            WITSResourceBundle.configureAction(
                    this,
                    "rocky8uplinktreetableview.export",
                    "Export for ROCKY8", "Export for ROCKY8", KeyEvent.VK_E, null);
            this.observations = observations;
            this.frame = frame;
        }

        public void actionPerformed(ActionEvent e) {
            ROCKY8SequenceExporter exporter = new ROCKY8SequenceExporter(observations);
            // The result is read as a StringBuffer, which holds only once crawlStarting has
            // replaced the initial String.
            exporter.run();
            Trace.debug("ROCKY8 Export Output:\n" + ((StringBuffer)exporter.getResult()).toString());

            // generate the file name from the current time
            Date today = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(today);
            String year = String.valueOf(cal.get(Calendar.YEAR));
            // Calendar.MONTH counts from 0, so 1 is added to get January as 1.
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            String hour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(cal.get(Calendar.MINUTE));
            String second = String.valueOf(cal.get(Calendar.SECOND));
            // Each field is zero-padded to two digits so names keep a fixed width and sort by
            // time. For example, 2003-06-05 09:07:03 gives 20030605090703.cmd.
            if (month.length() == 1) {
                month = "0" + month;
            }
            if (day.length() == 1) {
                day = "0" + day;
            }
            if (hour.length() == 1) {
                hour = "0" + hour;
            }
            if (minute.length() == 1) {
                minute = "0" + minute;
            }
            if (second.length() == 1) {
                second = "0" + second;
            }
            String fileName = year + month + day + hour + minute + second + ".cmd";

            // let the user confirm or change the target file
            AbsoluteFile cmdsDir = new JDBFile("uplink/cmds").getAbsoluteFile();
            File f = new File(cmdsDir, fileName);
            JFileChooser fc = new JFileChooser(cmdsDir);
            fc.setSelectedFile(f);
            // The export is built before this dialog. If the user cancels, the text is discarded
            // and no file is written.
            int status = fc.showSaveDialog(frame);

            // write the file
            if (status == JFileChooser.APPROVE_OPTION) {
                FileWriter fw = null;
                try {
                    // FileWriter replaces an existing file without asking and uses the platform
                    // default encoding.
                    fw = new FileWriter(fc.getSelectedFile());
                    fw.write(((StringBuffer)exporter.getResult()).toString());
                    fw.close();
                } catch (IOException e1) {
                    // A failure while writing or closing the file is shown to the user.
                    Trace.warning("Failed to export ROCKY8 file");
                    JOptionPane.showMessageDialog(frame,
                                                  "Failed to export ROCKY8 file to " + fc.getSelectedFile().getPath(),
                                                  "Failed to export", JOptionPane.ERROR_MESSAGE);
                } finally {
                    try {
                        if (fw != null) {
                            fw.close();
                        }
                    } catch (Exception e2) {
                        // ignore
                    }
                }
            }
        }
    }
}
