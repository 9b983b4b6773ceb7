package wits.core.downlink.j3d;

import java.util.EventListener;

import javax.vecmath.Point3d;

/**
    ClickListener is an interface for receiving "clicks" from "stuff"
    within {@link J3D} objects.
*/
public interface ClickListener extends EventListener
{
    /** This is called as an event handler for clicks.

        @param x      The x coordinate for the click
        @param y      The y coordinate for the click
        @param button The modifiers/button for the click
        @param clickCount The number of clicks
        @param clickType Click types
        @param startPoint The start point of the pick
        @param endPoint The end point of the pick
        @param viewpoint The viewpoint the click was made in
    */
    public void mouseClicked(int x, int y, int button, int clickCount,
                             int clickType, Point3d startPoint, Point3d endPoint,
                             Viewpoint viewpoint);
}
