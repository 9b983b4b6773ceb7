package wits.mission.iddsim;

import wits.core.common.debug.DemoBase;

/**
 * A demonstration program for IDDSimView.
 * <p>
 * The demo shows settting of joint angles, setting of frame location,
 * setting of canvas size, and setting of viewpoint location.
 */
public class IDDSimViewDemo extends DemoBase {
    // cvs version string
    public static final String cvsid = "$Id: IDDSimViewDemo.java,v 1.8 2002/03/01 23:32:31 areed Exp $";

    //
    // constructors
    //

    IDDSimViewDemo() {
        // create visualization view, with default config
        final IDDSimView view = new IDDSimView();

        // Joint indexes start at zero. With five joints this prints "numbered 0 to 4".
        System.out.print("\nThere are " + view.getNumJoints() + " joints" +
                         " numbered 0 to " + (view.getNumJoints() - 1) +
                         " inclusive.\n");

        // add an option to show the GUI
        registerCommand("s", new DemoCommand() {
                protected String getDescription() { return "show the IDDSimView UI"; }
                // Only changes visibility. The same view is kept, so "s" can show it again with
                // its pose intact.
                protected void run() throws ParseException { view.showUI(true); }
            });
        // add an option to hide the GUI
        registerCommand("h", new DemoCommand() {
                protected String getDescription() { return "hide the IDDSimView UI"; }
                // Hiding keeps the view and its joint angles, so showing it again restores the
                // same state.
                protected void run() throws ParseException { view.showUI(false); }
            });

        // add an option to set a joint angle
        // usage:  j <joint> <angle>
        //         joint indexes start from zero, angle is in radians
        registerCommand("j", new DemoCommand() {
                protected String getDescription() { return "set <joint> to <angle>"; }
                protected String getParamFormat() { return "<joint> <angle>"; }
                protected void run() throws ParseException {
                    // Arguments are read in the order given by getParamFormat: joint index first,
                    // then angle. For example, "j 2 0.5" sets joint 2 to 0.5 radians.
                    int joint = getInt();
                    // The angle is absolute and in radians. It replaces the joint's rotation
                    // rather than adding to it.
                    double angle = getDouble();
                    System.out.println("Setting joint " + joint +
                                       " to angle " + angle + " radians");
                    view.setJointAngle(joint, angle);
                } // run
            });

        // add an option to set the frame location
        registerCommand("fl", new DemoCommand() {
                protected String getDescription() { return "set frame location"; }
                protected String getParamFormat() { return "<x> <y>"; }
                protected void run() throws ParseException {
                    // x is read before y. For example, "fl 100 50" passes 100 and 50 to
                    // setFrameLocation.
                    int x = getInt();
                    int y = getInt();
                    System.out.println("Setting frame location to (" +
                                       x + ", " + y + ").");
                    view.setFrameLocation(x, y);
                } // run
            });

        // add an option to set the canvas 3D size
        registerCommand("cs", new DemoCommand() {
                protected String getDescription() { return "set canvas size"; }
                protected String getParamFormat() { return "<width> <height>"; }
                protected void run() throws ParseException {
                    // Width is read before height. For example, "cs 640 480" passes 640 and 480 to
                    // setCanvas3DSize.
                    int width = getInt();
                    int height = getInt();
                    System.out.println("Setting canvas size to " +
                                       width + " x " + height + ".");
                    view.setCanvas3DSize(width, height);
                } // run
            });
        // add an option to set the viewpoint location
        registerCommand("vl", new DemoCommand() {
                protected String getDescription() { return "set viewpoint location"; }
                protected String getParamFormat() { return "<location name>"; }
                protected void run() throws ParseException {
                    // The location is a single token, such as "vl Oblique", the default location
                    // name.
                    String location = getToken();
                    System.out.println("Setting Viewpoint location to " +
                                       location + ".");
                    view.setViewpointLocation(location);
                } // run
            });
    } // constructor

    //
    // static methods
    //

    /**
     * standalone program entry point for IDDSimViewDemo application
     */
    public static void main(String[] args) {
        // The constructor registers every command before instanceMain processes the arguments.
        new IDDSimViewDemo().instanceMain(args);
    } // main

    //
    // protected methods
    //

    protected String getAppName() { return "IDDSimView Demo"; }

    /**
     * This demo turns off DemoBase's heap watch.
     */
    protected boolean wantsHeapWatch() { return false; }

} // class IDDSimViewDemo
