package wits.core.downlink.data.vst;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

import wits.core.common.debug.Trace;

/**
 * VSTConverter is the abstract base class for all such converters.
 * Also, see the class comments for VST.java!
 */
public abstract class VSTConverter extends VST {


    /** 
     * get a human-readable converter name. 
     * @return the name of the converter
     */
    public abstract String getName();


    /**
     * make sure file exists and is readable
     * @param file the file to use
     * @exception ConversionParameterException bad file
     */
    public static void checkInFile(File file) 
        throws ConversionParameterException {

        // canRead is also false when the file does not exist, so a missing file is reported as not
        // readable.
        if (!file.canRead()) {
            throw new ConversionParameterException(
                "File " + file.getName() + " is not readable.");
        }
    }


    /**
     *  Make sure no file exists already at the pathName and that
     *  the directory to write the file is writeable.
     * @param file the file to use
     * @exception ConversionParameterException bad file
     */
    public static void checkOutFile(File file) 
        throws ConversionParameterException {

        // check if file already exists
        if (file.exists()) {
            // An existing file is never overwritten. The caller must remove it first.
            throw new ConversionParameterException(
                "File " + file.getName() + " exists; not overwriting.");
        }

        File directory = file.getParentFile();

        // getParentFile returns null for a bare file name, so the current working directory is the
        // target instead.
        if (directory == null) {
            directory = new File(System.getProperty("user.dir"));
        }

        // Only the directory is checked here. The file itself is known not to exist yet.
        if (!directory.canWrite()) {
            throw new ConversionParameterException(
                "Directory " + directory.getName()+" not writeable.");
        }
    }


    /** 
     * If set true, show the final trimesh in an appropriate Canvas3D
     * window.  If set false, don't show anything.  Default is
     * DEFAULT_SHOW_GUI. 
     * @param showGUI true/false showit
     */
    public void setShowGUI(boolean showGUI) {
        this.showGUI = showGUI;
        // This records that the setter was called, even when the value equals DEFAULT_SHOW_GUI.
        this.showGUISet = true;
    }


    /** 
     * Main processing entry point.  Don't call this directly; use
     * instanceMain(...) instead.
     * @param outStream the output stream to use
     * @param errStream the error stream to use
     * @exception ConversionException error during converting 
     * @exception IOException errror reading streams
     */
    public abstract void go(
        PrintStream outStream, 
        PrintStream errStream)
        throws ConversionException, IOException;


    /////////////////////////////////////////////////////////////////
    // constants
    /////////////////////////////////////////////////////////////////

    /** default value for setShowGUI() */
    public static final boolean DEFAULT_SHOW_GUI = true;

    
    private static final String cvsid = "$Id: VSTConverter.java,v 1.4 2002/02/22 00:08:42 jdoe Exp $";

    /////////////////////////////////////////////////////////////////
    // protected methods
    /////////////////////////////////////////////////////////////////

    /**
     * Method which must process all of the application arguments
     * including missing args etc.  The argument array must be
     * cleaned, i.e., filenames and options removed.
     * @param args the arguments from the command line
     * @param errStream the error stream to use to issue stderr messages
     * @exception ConversionParameterException configuration error
     * @exception IOException read error
     */
    protected abstract void processArguments(String [] args, PrintStream errStream) 
        throws ConversionParameterException, IOException;


    /**
     * Convenience method to process arguments and then call go().
     * This method catches all exceptions and handles them
     * gracefully; use it as the main for constructed classes.
     * @param args the argument strings from the command line
     */
    protected void instanceMain(String [] args) {

        try {

            // parse command line parameters
            processArguments(args, System.err);
                
            // go runs only if argument processing did not throw.
            go(System.out, System.err);

        } catch (Exception e) {

            // Conversion errors print only a formatted message. Any other exception prints a full
            // stack trace.
            if (e instanceof ConversionParameterException ||
                e instanceof ConversionException) {

                System.err.print(Trace.makeFullErrorMessage(e));

            } else {
                e.printStackTrace();
            }

            // The process exits with -1, which shows as 255 on POSIX systems.
            System.exit(-1);
        }
    }


    /////////////////////////////////////////////////////////////////
    // protected members
    /////////////////////////////////////////////////////////////////

    /** If true, show the trimesh in an appropriate Canvas3D window.
        If false, don't show anything.  Default is DEFAULT_SHOW_GUI */
    protected boolean showGUI = DEFAULT_SHOW_GUI;

    /** remember setShowGUI was called */
    protected boolean showGUISet = false;
}
