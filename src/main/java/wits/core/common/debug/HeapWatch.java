package wits.core.common.debug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

// a watcher's GUI for the JVM heap
//
// shows the JVM memory figures in MB and lets the user eat memory
// with several allocation schemes, so the effect of each one on
// the monitors can be watched.

public class HeapWatch extends JDialog
    {
    // class variables
    private static final String cvsid = "$Id: HeapWatch.java,v 1.8 2002/03/14 18:26:34 dev Exp $";

    // Dialog title
    public static final String DIALOG_NAME = "HeapWatch";

    // String which labels box holding all monitors
    private static final String MONITOR_BOX_TITLE = "Monitors";

    // String which labels box holding all memory eaters
    private static final String EATER_BOX_TITLE = "Memory Eaters";

    // Names for the various monitor fields
    private static final String TOTAL_NAME = "Runtime.totalMemory()";
    private static final String FREE_NAME = "Runtime.freeMemory()";
    private static final String USED_NAME = "used = total - free";

    // Names for the various memory eaters
    private static final String NEW_NAME = "new";
    private static final String ALLOCATE_NAME = "ByteBuffer.allocate()";
    private static final String DIRECT_NAME = "ByteBuffer.allocateDirect()";
    private static final String MAP_NAME = "FileChannel.map()";

    // Number of fraction digits used in the monitors
    private static final int NUM_FRACTION_DIGITS = 3;

    // Width of external border around HeapWatch dialog
    private static final int BORDER_WIDTH = 5;

    // Vertical height of each strut between boxes in the dialog
    private static final int STRUT_HEIGHT = 10;

    // construct with the specified parent
    public HeapWatch(Frame parentFrame)
        {
        // the parent frame "owns" us
        super(parentFrame, DIALOG_NAME);

        // Disposing still delivers windowClosing first, which is where the listener below releases
        // timers and memory.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // make outermost box, with empty border around:
        Box contentBox = Box.createVerticalBox();
        contentBox.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH,
                                                             BORDER_WIDTH,
                                                             BORDER_WIDTH,
                                                             BORDER_WIDTH));
        getContentPane().add(contentBox, BorderLayout.CENTER);

        // make box to contain memory monitors
        Box monitorBox = Box.createVerticalBox();
        monitorBox.setBorder(BorderFactory.createTitledBorder
                             (BorderFactory.createEtchedBorder(),MONITOR_BOX_TITLE));
        contentBox.add(monitorBox);

        // set up the memory monitor GUI fields.

        // field to monitor total JVM memory
        final AutoUpdateMonitorField totalMonitorField = new AutoUpdateMonitorField
            (TOTAL_NAME, MB_UNITS, NUM_FRACTION_DIGITS, TOTAL_UPDATER);
        // The order of these adds is the order of rows in the monitor box.
        monitorBox.add(totalMonitorField.getBox());

        // field to monitor available free JVM memory
        final AutoUpdateMonitorField freeMonitorField = new AutoUpdateMonitorField
            (FREE_NAME, MB_UNITS, NUM_FRACTION_DIGITS, FREE_UPDATER);
        monitorBox.add(freeMonitorField.getBox());

        // field to monitor used JVM memory
        final AutoUpdateMonitorField usedMonitorField = new AutoUpdateMonitorField
            (USED_NAME, MB_UNITS, NUM_FRACTION_DIGITS, USED_UPDATER);
        monitorBox.add(usedMonitorField.getBox());

        // a little strut between boxes is always nice.
        contentBox.add(Box.createVerticalStrut(STRUT_HEIGHT));

        // GC button
        JButton gc = new JButton("GC NOW!");
        gc.setVerticalAlignment(SwingConstants.CENTER);
        gc.setHorizontalAlignment(SwingConstants.CENTER);
        gc.addActionListener(
            new ActionListener(){
                public void actionPerformed(ActionEvent evt)
                    {
                    // This is only a request to the JVM. Any effect appears in the monitors on
                    // their next 0.5 sec tick.
                    System.gc();
                    }
            });
        // let the button stretch across the dialog
        gc.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        // 0.5 centres the button in the vertical box, matching the other boxes' default alignment.
        gc.setAlignmentX(.5f);
        contentBox.add(gc);

        // space things out
        contentBox.add(Box.createVerticalStrut(STRUT_HEIGHT));

        // Box to hold memory eaters
        Box eaterBox = Box.createVerticalBox();
        eaterBox.setBorder(BorderFactory.createTitledBorder
                             (BorderFactory.createEtchedBorder(),EATER_BOX_TITLE));
        contentBox.add(eaterBox);

        // memory eater fields

        // "new" memory eater field
        final EaterField newEater = new EaterField
            (NEW_NAME, MB_UNITS, NUM_FRACTION_DIGITS, NEW_MEMORY_EATER);
        eaterBox.add(newEater.getBox());

        // ByteBuffer.allocate() memory eater field
        final EaterField allocateEater = new EaterField
            (ALLOCATE_NAME, MB_UNITS, NUM_FRACTION_DIGITS, ALLOCATE_MEMORY_EATER);
        eaterBox.add(allocateEater.getBox());

        // ByteBuffer.allocateDirect() memory eater field
        final EaterField directEater = new EaterField
            (DIRECT_NAME, MB_UNITS, NUM_FRACTION_DIGITS, DIRECT_MEMORY_EATER);
        eaterBox.add(directEater.getBox());

        // FileChannel.map() memory eater field
        final EaterField mapEater = new EaterField
            (MAP_NAME, MB_UNITS, NUM_FRACTION_DIGITS, MAP_MEMORY_EATER);
        eaterBox.add(mapEater.getBox());

        // stop the update timers when window closes, release any allocations
        addWindowListener(
            new WindowAdapter(){
                public void windowClosing(WindowEvent evt)
                    {
                    // The timers are stopped so they don't keep refreshing labels of a disposed
                    // dialog. Each eater then drops its blocks.
                    totalMonitorField.stop();
                    freeMonitorField.stop();
                    usedMonitorField.stop();
                    newEater.free();
                    allocateEater.free();
                    directEater.free();
                    mapEater.free();
                    }
            });

        // make sure everything is compact and neat
        pack();

        // Constructing the dialog also shows it. Callers such as main() add their listeners after
        // it is already visible.
        setVisible(true);
        } // constructor

    public static void main(String args[])
        {
        // A null owner is allowed; the dialog then has no parent frame.
        HeapWatch hw = new HeapWatch(null);
        hw.addWindowListener(
            new WindowAdapter(){
                public void windowClosing(WindowEvent evt)
                    {
                    // Closing only disposes the dialog, so the process is ended explicitly here.
                    System.exit(0);
                    }
            });
        }

    // a JLabel whose preferred size is fixed when it is created, so it
    // doesn't resize as its text changes.
    private static class SmartLabel extends JLabel
        {
        public SmartLabel(String name, int alignment)
            {
            // The preferred size is taken from this initial text, so the widest expected text must
            // be passed here.
            super(name, alignment);
            // fix the JLabel's preferred size so it doesn't decide to resize as the
            // contents change!..
            setPreferredSize(getMinimumSize());
            } // constructor
        } // class SmartLabel

    // memory multiplier and associated units string
    private static class MemoryUnits
        {
        /**
         * Multiplier from bytes to display units: 1/1048576 for MB.
         */
        double fromBytesMultiplier;
        String suffix;

        public MemoryUnits(double fromBytesMultiplier, String suffix)
            {
            this.fromBytesMultiplier = fromBytesMultiplier;
            this.suffix = suffix;
            } // constructor
        } // class MemoryUnits

    // bytes to megabytes
    private static final MemoryUnits MB_UNITS =
        new MemoryUnits(1.0 / (1024.0 * 1024.0), "MB");

    // memory monitor GUI field
    private static class MonitorField
        {
        private Box box;                   // parent box holding all components
        private MemoryUnits units;         // number representation units
        private SmartLabel valueLabel;     // label which constitutes the numeric display

        // reused on every update instead of creating new ones
        private NumberFormat numberFormat; // numeric formatter for the value label
        private FieldPosition integerPosition; // used when formatting numbers
        private StringBuffer stringBuffer;     // internal buffer

        public MonitorField(String name, MemoryUnits units, int numberFormatDigits)
            {
            this.units = units;

            numberFormat = NumberFormat.getInstance();
            numberFormat.setMinimumFractionDigits(numberFormatDigits);
            numberFormat.setMaximumFractionDigits(numberFormatDigits);
            // field position required by format(); its result isn't used
            integerPosition = new FieldPosition(NumberFormat.INTEGER_FIELD);
            stringBuffer = new StringBuffer(BUF_SIZE);

            box = Box.createHorizontalBox();

            box.add(new SmartLabel(name + ":", SwingConstants.LEFT));
            box.add(Box.createHorizontalGlue());

            // put in dummy num to fix label's size
            valueLabel = new SmartLabel
                (numberFormat.format(Long.MAX_VALUE*units.fromBytesMultiplier) +
                 " " + units.suffix,
                 SwingConstants.RIGHT);
            // The dummy text is the widest value a long byte count can show. 2^63 bytes is 2^43 =
            // 8796093022208 MB, so no later value can make the label grow.
            box.add(valueLabel);
            // This must come after the label is built, so the dummy has already fixed the size
            // before the real text replaces it.
            setValue(0);
            } // constructor

        public Box getBox() { return box; }

        /**
         * This is only the starting capacity; the buffer grows if a formatted value is longer.
         */
        private static final int BUF_SIZE = 1024;

        /**
         * value is in bytes; the multiplier converts it, e.g. 3145728 bytes times 1/1048576 shows
         * as 3.000 MB.
         */
        public void setValue(long value)
            {
            // The buffer is reused, so it must be emptied or each update would append to the
            // previous text.
            stringBuffer.setLength(0);
            // format() appends to stringBuffer; integerPosition is only required by this overload.
            numberFormat.format(value * units.fromBytesMultiplier,
                                stringBuffer,
                                integerPosition);
            stringBuffer.append(" ");
            stringBuffer.append(units.suffix);
            valueLabel.setText(stringBuffer.toString());
            } // setValue() member
        } // class MonitorField

    static class AutoUpdateMonitorField extends MonitorField
        {
        // Timer that periodically refreshes the display
        private Timer updateTimer = new Timer(MS_UPDATE_INTERVAL, null);

        // 0.5 sec update interval
        private static final int MS_UPDATE_INTERVAL = 500;

        public AutoUpdateMonitorField(String name,
                                      MemoryUnits units,
                                      int fractionDigitCount,
                                      final MonitorUpdater monitorUpdater)
            {
            super(name, units, fractionDigitCount);
            // The Swing Timer fires on the event dispatch thread, so setValue() updates the label
            // from the GUI thread.
            updateTimer.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent evt)
                        {
                        // we want the case of no MonitorUpdater to barf...
                        // because it's a programmer error.
                        setValue(monitorUpdater.getUpdatedValue());
                        }
                });
            // The timer starts during construction, so a monitor begins ticking before the dialog
            // is even shown.
            updateTimer.start();
            } // constructor

        public void stop()
            {
            // Both guards make stop() and start() safe to call repeatedly.
            if (updateTimer.isRunning())
                updateTimer.stop();
            }

        public void start()
            {
            if (!updateTimer.isRunning())
                updateTimer.start();
            }
        } // class AutoUpdateMonitorField

    // returns the latest value for the monitor field
    private abstract static class MonitorUpdater
        { abstract long getUpdatedValue(); } // class MonitorUpdater

    private static class TotalUpdater extends MonitorUpdater
        {
        long getUpdatedValue() { return Runtime.getRuntime().totalMemory(); }
        } // class TotalUpdater
    private static final MonitorUpdater TOTAL_UPDATER = new TotalUpdater();

    private static class FreeUpdater extends MonitorUpdater
        {
        long getUpdatedValue() { return Runtime.getRuntime().freeMemory(); }
        } // class FreeUpdater
    private static final MonitorUpdater FREE_UPDATER = new FreeUpdater();

    private static class UsedUpdater extends MonitorUpdater
        {
        long getUpdatedValue()
            {
            // Total and free are read in two separate calls, so the pair can come from slightly
            // different moments.
            return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
            }
        } // class UsedUpdater
    private static final MonitorUpdater USED_UPDATER = new UsedUpdater();

    //  Something that lets you dynamically eat an arbitrary amount of heap
    //  with "Add...": gets # MB from the user and allocates that many with
    //  the given eater method
    //
    //  "Free" releases all of the allocated memory
    //
    //  the display reflects how many MB have been successfully allocated
    //  by the eater.
    static class EaterField
        {
        // parent box holding all other GUI components
        private Box box;

        // the field which shows how much memory has been allocated
        private final MonitorField monitorField;

        //  how this field actually allocates memory: implements each
        //   method differently.
        private final MemoryEater memoryEater;

        // how much memory we've allocated
        private int MBytesEaten = 0;
        private static final int STRUT_WIDTH = 10;

        EaterField(String name,
                   MemoryUnits displayUnits,
                   int numberFormatDigits,
                   final MemoryEater memoryEater)
            {
            this.memoryEater = memoryEater;

            box = Box.createHorizontalBox();
            monitorField = new MonitorField
              ("\"" + name + "\" allocated", displayUnits, numberFormatDigits);
            box.add(monitorField.getBox());
            // some space between the display and the buttons
            box.add(Box.createHorizontalStrut(STRUT_WIDTH));

            // Add... button
            JButton allocateButton = new JButton("Add...");
            allocateButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent evt)
                        {
                        // get # MBytes
                        int moreMBytes = askForAdditionalMBytes();
                        // On failure the count stays as it was. Either way the display is redrawn
                        // from MBytesEaten in long arithmetic, because a running total past 2047
                        // MB would overflow an int byte count.
                        if (!memoryEater.allocate(moreMBytes))
                            {
                            JOptionPane.showMessageDialog(
                                JOptionPane.getFrameForComponent(box),
                                "Allocation Failed!",
                                "Allocation Failed",
                                JOptionPane.ERROR_MESSAGE);
                            }
                        else
                            {
                            // the allocation succeeded
                            MBytesEaten += moreMBytes;
                            }
                        // redisplay the total eaten so far
                        monitorField.setValue(MBytesEaten * (1L << 20));
                        }
                });
            box.add(allocateButton);

            // Free button
            JButton freeButton = new JButton("Free");
            freeButton.addActionListener(
                new ActionListener(){
                    public void actionPerformed(ActionEvent evt)
                        {
                        free();
                        }
                });
            box.add(freeButton);
            } // constructor

        public Box getBox() { return box; }

        // free the allocated memory, let GC take it back: no success guarantee
        public void free()
            {
            // let the memory eater free internal storage
            memoryEater.free();
            // The count is reset even though the freed memory may not yet have been collected.
            MBytesEaten = 0;
            // MBytesEaten was just zeroed, so this int product is always 0 and cannot overflow.
            monitorField.setValue(MBytesEaten * (1 << 20));
            } // free()

        // get # more of MBytes to allocate
        private int askForAdditionalMBytes()
            {
            // ask the user for the number of MB
            String moreMBytesString =  (String)JOptionPane.showInputDialog(
                JOptionPane.getFrameForComponent(box),
                "Additional MB: ", "Add MB",
                JOptionPane.PLAIN_MESSAGE, null, null, "0");

            // Every path below assigns moreMBytes before it is returned.
            int moreMBytes;
            try
                {
                // A null string means the user cancelled the dialog. It becomes 0, which still
                // goes through allocate() as a zero-size block and leaves the count unchanged.
                if (moreMBytesString != null)
                    moreMBytes = Integer.parseInt(moreMBytesString);
                else
                    moreMBytes = 0;
                }
            // input that isn't a valid int aborts the allocation
            catch (NumberFormatException e)
                {
                JOptionPane.showMessageDialog(
                    JOptionPane.getFrameForComponent(box),
                    "Allocation aborted: \"" + moreMBytesString + "\" is not a valid size.",
                    "Allocation Aborted",
                    JOptionPane.ERROR_MESSAGE);
                // Returning 0 makes the caller run a zero-size allocation, so the displayed total
                // stays the same.
                moreMBytes = 0;
                }

            return moreMBytes;
            } // askForAdditionalMBytes
        } // class EaterField

    // abstract class which allows uniform behavior from many possible
    // heap eater schemes
    private static abstract class MemoryEater
        {
        // allocate() eats the given number of MB, returns false on failure
        public abstract boolean allocate(int MBytes);

        // free() drops all references to the eaten memory so the
        //  GC can take it back.
        public abstract void free();

        } // class MemoryEater

    //*****************************************************************************
    // eat using raw array allocations
    private static class NewMemoryEater extends MemoryEater
        {
        // allocations are stored here
        private List blockList = new LinkedList();

        /**
         * Replacing the list drops every reference at once. The blocks only return to the heap
         * when the GC actually runs.
         */
        public void free() { blockList = new LinkedList(); }

        public boolean allocate(int moreMBytes)
            {
            // make sure the array length fits in an int
            if (moreMBytes < 0 || ((long)moreMBytes) * (1<<17) > Integer.MAX_VALUE)
                return false;

            try
                {
                // Each long is 8 bytes, so 2^17 longs make one MB: 5 MB asks for 655360 longs,
                // which is 5242880 bytes.
                blockList.add(new long[moreMBytes*(1<<17)]);
                }
            catch (OutOfMemoryError e)
                {
                return false;
                }

            return true;
            } // allocate()
        } // class NewMemoryEater

    /**
     * The eaters are static, so every HeapWatch dialog in the JVM shares them. "Free" or closing
     * any one dialog releases the blocks added from the others, while each EaterField keeps its
     * own count.
     */
    private static MemoryEater NEW_MEMORY_EATER = new NewMemoryEater();

    //*****************************************************************************
    // eat using direct ByteBuffer allocation.  Because JVM doesn't know about
    //  this block of memory, won't account for it in the memory monitors.
    private static class DirectMemoryEater extends MemoryEater
        {
        // allocations are stored here
        private List blockList = new LinkedList();

        public void free() { blockList = new LinkedList(); }

        public boolean allocate(int moreMBytes)
            {
            // The cast to long keeps the check itself from overflowing. 2047 MB (2146435072 bytes)
            // is the largest request that passes, since 2048 MB is exactly 2^31.
            if (moreMBytes < 0 || ((long)moreMBytes) * (1<<20) > Integer.MAX_VALUE)
                return false;

            try
                {
                int capacity = moreMBytes * (1<<20);
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(capacity);
                final int stride = 1024;
                // write a byte every 1K so the memory is actually touched
                for (int offset = 0; offset < capacity; offset += stride)
                    {
                    // move current position:
                    byteBuffer.position(offset);
                    // One write per 1024 bytes means 1024 writes per MB: 3 MB takes 3072 writes,
                    // the last one at offset 3144704.
                    byteBuffer.put((byte)0x55);
                    }
                blockList.add(byteBuffer);
                }
            catch (OutOfMemoryError e)
                {
                return false;
                }
            return true;
            } // allocate()

        private volatile byte test = 0x55;
        } // class DirectMemoryEater

    private static MemoryEater DIRECT_MEMORY_EATER = new DirectMemoryEater();

    //*****************************************************************************
    // eat using ByteBuffer.allocate()
    private static class AllocateMemoryEater extends MemoryEater
        {
        // allocations are stored here
        private List blockList = new LinkedList();

        public void free() { blockList = new LinkedList(); }

        public boolean allocate(int moreMBytes)
            {
            if (moreMBytes < 0 || ((long)moreMBytes) * (1<<20) > Integer.MAX_VALUE)
                return false;

            try
                {
                // Unlike the direct and mapped eaters, this buffer lives on the Java heap, so it
                // shows up in the used and free monitors.
                ByteBuffer byteBuffer = ByteBuffer.allocate(moreMBytes*(1<<20));
                blockList.add(byteBuffer);
                }
            catch (OutOfMemoryError e)
                {
                return false;
                }
            return true;
            } // allocate()
        } // class AllocateMemoryEater

    private static MemoryEater ALLOCATE_MEMORY_EATER = new AllocateMemoryEater();

    //*****************************************************************************
    // eat using temporary file mapping and FileChannel.map()
    //  Because JVM doesn't know about this block of memory, won't account for it in the
    //  memory monitors
    private static class MapMemoryEater extends MemoryEater
        {
        // file mapped buffers are stored here
        private List blockList = new LinkedList();
        private List fileList = new LinkedList();

        public void free()
            {
            // Buffers are dropped before their files are deleted. The mappings themselves only go
            // away once the GC collects the buffers.
            blockList = new LinkedList();
            for (Iterator fi = fileList.iterator(); fi.hasNext(); )
                {
                File tempFile = (File)fi.next();
                // The result of delete() is ignored; the deleteOnExit() registered in allocate()
                // still applies to each file.
                tempFile.delete();
                }
            fileList = new LinkedList();
            } // free()

        public boolean allocate(int moreMBytes)
            {
            if ( ((long)moreMBytes) * (1<<20) > Integer.MAX_VALUE)
                return false;

            RandomAccessFile raf = null;
            try
                {
                // Each allocation gets its own temporary file, so the mapped size equals the
                // request.
                File tempFile = File.createTempFile("HeapWatch", ".tmp");
                raf = new RandomAccessFile(tempFile, "rw");

                // The file is recorded before it is grown or mapped, so free() deletes it even
                // when a later step fails.
                fileList.add(tempFile);
                // clean it up when we're done:
                tempFile.deleteOnExit();

                int mappedSize = moreMBytes * (1<<20);
                // grow the file to the size of the allocation we need:
                raf.setLength(mappedSize);
                MappedByteBuffer byteBuffer = raf.getChannel().map
                    (FileChannel.MapMode.READ_WRITE, 0, mappedSize);
                // The buffer is kept in blockList so the mapping stays alive after the file is
                // closed below.
                blockList.add(byteBuffer);
                // load() is called after the buffer is stored, so a failure here still leaves the
                // mapping held until free().
                byteBuffer.load();

                // we can close the file since our mapping is still intact:
                raf.close();
                }
            catch(Throwable t)
                {
                // any failure aborts the allocation
                t.printStackTrace();
                try { if (raf != null) raf.close(); } catch (Throwable ignored) { }
                return false;
                }
            return true;
            } // allocate()
        } // class MapMemoryEater

    private static MemoryEater MAP_MEMORY_EATER = new MapMemoryEater();
    } // class HeapWatch...
