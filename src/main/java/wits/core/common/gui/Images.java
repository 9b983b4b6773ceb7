/*
 * Gives the user interface its pictures as shared Image constants, each loaded once when the class
 * is initialized. Every constant calls getImage, which resolves the file name against the images
 * folder beside this class on the classpath, uses the blank placeholder when that resource is
 * absent, and decodes the file with ImageIO. A read error is reported through Trace, and that
 * constant then holds null.
 */
package wits.core.common.gui;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import wits.core.common.debug.Trace;

/**
 * The images of the user interface: icons, cursors and banners. They are
 * resources in the <code>images</code> folder beside this class. A picture
 * that is not there is replaced by the blank placeholder
 * <code>images/blank.png</code>, so no image is ever <code>null</code>.
 */
public class Images {

    /**
     * CVS ID string.
     * @hidden
     */
    private static final String cvsid = "$Id: Images.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /** The folder of the images, relative to this class. */
    private static final String IMAGE_FOLDER = "images/";

    /** The picture that stands for a missing one. */
    private static final String PLACEHOLDER = "blank.png";

    /** No instances. */
    private Images() {
    }

    /**
     * Returns the image of the given file name, or the blank placeholder if
     * there is no such image.
     * @param name the file name, e.g. <code>"LoginDialog.png"</code>
     * @return the image, never <code>null</code>
     */
    public static Image getImage(String name) {
        // Class.getResource resolves a relative path against this class's package, so "add.png" is
        // looked up as images/add.png in the same package folder, whether that is a directory or a
        // jar. It returns null rather than throwing when no resource is found.
        URL url = Images.class.getResource(IMAGE_FOLDER + name);
        // A missing file falls back to the placeholder, so a misspelt name gives a blank picture
        // instead of an exception at class initialization.
        if (url == null)
            url = Images.class.getResource(IMAGE_FOLDER + PLACEHOLDER);
        try {
            // ImageIO.read opens the URL and decodes the whole picture right away into a fully
            // loaded image. It returns null if no installed reader recognizes the format.
            return ImageIO.read(url);
        } catch (IOException e) {
            // Only IOException is caught here. The log names the URL that failed, which is the
            // placeholder's URL when the requested file was missing.
            Trace.error(e, "Cannot read image " + url);
            return null;
        }
    }

    /**
     * These initializers run in textual order the first time Images is used, so that first use
     * reads and decodes every file listed below. getImage can run this early because IMAGE_FOLDER
     * and PLACEHOLDER are compile-time constants, which are set before any static initializer
     * runs.
     */
    public static final Image ADD = getImage("add.png");
    public static final Image AUTO_LOD = getImage("auto-lod.png");
    public static final Image AUTO_RESOLUTION = getImage("auto-resolution.png");
    public static final Image AZIMUTH_ELEVATION = getImage("azimuth-elevation.png");
    public static final Image BACK = getImage("back.png");
    public static final Image BBOX = getImage("bbox.png");
    public static final Image BROKEN = getImage("broken.png");
    public static final Image CLOSE_X = getImage("close-x.png");
    public static final Image CONDUCTOR = getImage("conductor.png");
    public static final Image COPY = getImage("copy.png");
    public static final Image COREGISTRATION_PROXY = getImage("coregistration-proxy.png");
    public static final Image CROSSHAIR = getImage("crosshair.png");
    public static final Image DECREASE_CONTRAST = getImage("decrease-contrast.png");
    public static final Image DELETE = getImage("delete.png");
    public static final Image DETAILS = getImage("details.png");
    public static final Image FAST_FORWARD = getImage("fast-forward.png");
    public static final Image FIT_IN_WINDOW = getImage("fit-in-window.png");
    public static final Image FIT_WIDTH = getImage("fit-width.png");
    public static final Image FORWARD = getImage("forward.png");
    public static final Image GAMMA_MAPPING = getImage("gamma-mapping.png");
    public static final Image GRAPH_ADD = getImage("graph-add.png");
    public static final Image GRAPH_REMOVE = getImage("graph-remove.png");
    public static final Image GRID_LOCK_CLOSED = getImage("grid-lock-closed.png");
    public static final Image GRID_LOCK_OPEN = getImage("grid-lock-open.png");
    public static final Image HAND = getImage("hand.png");
    public static final Image HAND_CURSOR = getImage("hand-cursor.png");
    public static final Image HIGH_LOD = getImage("high-lod.png");
    public static final Image HIGH_RESOLUTION = getImage("high-resolution.png");
    public static final Image HOME = getImage("home.png");
    public static final Image INCREASE_CONTRAST = getImage("increase-contrast.png");
    public static final Image INFO = getImage("info.png");
    public static final Image LABEL = getImage("label.png");
    public static final Image LINEAR_INTERPOLATION = getImage("linear-interpolation.png");
    public static final Image LINE_MAPPING = getImage("line-mapping.png");
    public static final Image LOG_MAPPING = getImage("log-mapping.png");
    public static final Image LOW_LOD = getImage("low-lod.png");
    public static final Image LOW_RESOLUTION = getImage("low-resolution.png");
    public static final Image NEW = getImage("new.png");
    public static final Image NEW_VIEW_CENTER = getImage("new-view-center.png");
    public static final Image NO_FOOTPRINTS = getImage("no-footprints.png");
    public static final Image NO_RESOURCE_COMPUTATION = getImage("no-resource-computation.png");
    public static final Image NO_TARGETS = getImage("no-targets.png");
    public static final Image OPEN = getImage("open.png");
    public static final Image PLANPANEL_GANTT = getImage("planpanel-gantt.png");
    public static final Image PLANPANEL_GRAPH = getImage("planpanel-graph.png");
    public static final Image PLANPANEL_NORMAL = getImage("planpanel-normal.png");
    public static final Image PLAY = getImage("play.png");
    public static final Image PROPERTIES = getImage("properties.png");
    public static final Image RECTANGULAR_REGION = getImage("rectangular-region.png");
    public static final Image RECYCLE = getImage("recycle.png");
    public static final Image RECYCLE16 = getImage("recycle16.png");
    public static final Image RECYCLED16 = getImage("recycled16.png");
    public static final Image REDO = getImage("redo.png");
    public static final Image REWIND = getImage("rewind.png");
    public static final Image RULER = getImage("ruler.png");
    public static final Image SAVE = getImage("save.png");
    public static final Image SAVE_AS = getImage("save-as.png");
    public static final Image SELECT_ARROW = getImage("select-arrow.png");
    public static final Image SMOOTH_INTERPOLATION = getImage("smooth-interpolation.png");
    public static final Image SPECTRUM = getImage("spectrum.png");
    public static final Image SPIN_NAVIGATION = getImage("spin-navigation.png");
    public static final Image SQRT_MAPPING = getImage("sqrt-mapping.png");
    public static final Image STEP_BACKWARD = getImage("step-backward.png");
    public static final Image STEP_FORWARD = getImage("step-forward.png");
    public static final Image STOP = getImage("stop.png");
    public static final Image TEXTURED = getImage("textured.png");
    public static final Image UNDO = getImage("undo.png");
    public static final Image WAVELENGTH_AZIMUTH = getImage("wavelength-azimuth.png");
    public static final Image WAVELENGTH_ELEVATION = getImage("wavelength-elevation.png");
    public static final Image WIREFRAME = getImage("wireframe.png");
    public static final Image ZOOM_IN = getImage("zoom-in.png");
    /**
     * To add a picture, put its file in the images folder and declare a constant like these. A
     * name with no matching file still yields the blank placeholder, so a missing file shows up
     * only on screen.
     */
    public static final Image ZOOM_OUT = getImage("zoom-out.png");
}
