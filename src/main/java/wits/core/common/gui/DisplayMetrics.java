package wits.core.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import wits.core.common.debug.Trace;

/**
 * A utility class for managing screen metrics for multiple monitors.
 * A screen metrics database is constructed as a collection of objects that each represent a screen.
 *<p>
 * If desired, the <code>DisplayMetrics</code> compensates for screens reported by {@link GraphicsDevice} whose aspect ratio deviates
 * from the standard screen aspect ratio given by the constant {@link #STANDARD_ASPECT}. Such a screen is split into several screens
 * of standard aspect ratio.
*/

public class DisplayMetrics
{
  // CVS id
  private static final String cvsid = "$Id: DisplayMetrics.java,v 1.5 2003/08/29 20:28:44 asmith Exp $";

  /**
   * The static initializer uses this, so aspect-ratio splitting is applied by default.
   */
  public static final boolean DEFAULT_TRUST_GRAPHICS_ENVIRONMENT = false;

  public static final float STANDARD_ASPECT = 4.0f / 3.0f;        // 1.333.., the 4 : 3 standard screen aspect ratio

//-----------------------------------------------------------------------------

  private DisplayMetrics ()
  {
  }
  
//------ Public methods -------------------------------------------------------

  /**
   * Reinitializes the screen metrics database using current environment settings.
   *<p>
   * @param trustGraphicsEnvironment gives whether the {@link GraphicsEnvironment} should be trusted with respect to the exact
   * {@link #getNumberOfScreens number of screens}.
  */
  public static void init (boolean trustGraphicsEnvironment)
  {
     // A headless environment has no screen devices to measure.
     Trace.assertTrue (!GraphicsEnvironment.isHeadless());
    
     DisplayMetrics.trustGraphicsEnvironment = trustGraphicsEnvironment;
 
     GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
     Trace.assertTrue (graphicsEnvironment != null);
  
     GraphicsDevice[] graphicsDevices = graphicsEnvironment.getScreenDevices();
     GraphicsDevice   defaultDevice   = graphicsEnvironment.getDefaultScreenDevice();
  
     Trace.assertTrue (graphicsDevices != null && graphicsDevices.length > 0);
  
     // This replaces the whole list, so changes made through setNumberOfScreens or
     // setMaximumWindowBounds are lost.
     screens = new LinkedList();
  
     // Find details of the default screen 
  
     for (int i = 0; i < graphicsDevices.length; i++)
     {
       // The default device is always screen 0. Its bounds come from the environment's maximum
       // window bounds; the other screens use the union of their configuration bounds.
       if (graphicsDevices[i] == defaultDevice)
       {
         Screen screen = new Screen();
         screen.graphicsDevice = graphicsDevices[i];
         screen.maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds();
         screen.centerPoint = graphicsEnvironment.getCenterPoint();
         screens.add (screen);
         break;
       }
     }
    
     // Find details of other non-default screens
  
     for (int i = 0; i < graphicsDevices.length; i++)
     {
         if (graphicsDevices[i] != defaultDevice)
         {
             Screen screen = new Screen();
             screen.graphicsDevice = graphicsDevices[i];
             screen.maximumWindowBounds = computeMaximumWindowBounds (graphicsDevices[i]);
             screen.centerPoint = computeCenterPoint (screen.maximumWindowBounds);
             screens.add (screen);
         }
     }
  
     // Patch current screen database with anomaly corrections
    
     if (trustGraphicsEnvironment)
     {
         // When the environment is trusted, the reported screens are used as they are and no
         // splitting is done.
         return;
     }
     
     ListIterator li = screens.listIterator();
     while (li.hasNext())
     {
         Screen screen = (Screen) li.next();
         int width = screen.maximumWindowBounds.width;
         int height = screen.maximumWindowBounds.height;
         float sourceAspect = (float) width / (float) height;
         int nOfScreensHor, nOfScreensVer;
         // Both counts are the aspect ratio measured in 4:3 units. For 2560x1024 the aspect is
         // 2.5, giving round(1.875)=2 horizontally and round(0.533)=1 vertically, so the screen is
         // split into two 1280-wide screens. For 1280x1024, both counts are 1, so the screen is
         // not split.
         if ((nOfScreensHor = Math.round (sourceAspect * (1.0f / STANDARD_ASPECT))) > (nOfScreensVer = Math.round (1.0f / sourceAspect * STANDARD_ASPECT)))
         {
           // split a too wide screen into screens placed side by side
           int newWidth = Math.round ((float) width / nOfScreensHor);
           // The last split screen takes whatever width is left, so it can be narrower than
           // newWidth. For 2561 split in two: 1281, then 1280.
           int leftRemainingWidth = width;
           screen.maximumWindowBounds.width = newWidth;
           screen.centerPoint = computeCenterPoint (screen.maximumWindowBounds);
           for (leftRemainingWidth -= newWidth; leftRemainingWidth > 0; leftRemainingWidth -= newWidth)
           {
              Screen anotherScreen
                = new Screen();
              anotherScreen.graphicsDevice = screen.graphicsDevice;
              anotherScreen.maximumWindowBounds = new Rectangle (screen.maximumWindowBounds);
              // This offset is the width already covered by the earlier parts of the same device.
              anotherScreen.maximumWindowBounds.x += width - leftRemainingWidth;
              anotherScreen.maximumWindowBounds.width
                = newWidth < leftRemainingWidth ? newWidth : leftRemainingWidth;
              anotherScreen.centerPoint = computeCenterPoint (anotherScreen.maximumWindowBounds);
              // The ListIterator inserts before the cursor, so the added screens stay in order and
              // are not examined again by this loop.
              li.add (anotherScreen);
           }
         }
         else
         if (nOfScreensVer > nOfScreensHor)
         {
           // split a too tall screen into screens placed one above the other
           int newHeight = Math.round ((float) height / nOfScreensVer);
           int leftRemainingHeight = height;
           screen.maximumWindowBounds.height = newHeight;
           screen.centerPoint = computeCenterPoint (screen.maximumWindowBounds);
           for (leftRemainingHeight -= newHeight; leftRemainingHeight > 0; leftRemainingHeight -= newHeight)
           {
              Screen anotherScreen
                = new Screen();
              anotherScreen.graphicsDevice = screen.graphicsDevice;
              anotherScreen.maximumWindowBounds = new Rectangle (screen.maximumWindowBounds);
              anotherScreen.maximumWindowBounds.y += height - leftRemainingHeight;
              anotherScreen.maximumWindowBounds.height
                = newHeight < leftRemainingHeight ? newHeight : leftRemainingHeight;
              anotherScreen.centerPoint = computeCenterPoint (anotherScreen.maximumWindowBounds);
              li.add (anotherScreen);
           }
         }
     }
  }

  public static void setTrustGraphicsEnvironment (boolean trustGraphicsEnvironment)
  {
    // This only affects maximizeFrameToScreen until the next init.
    DisplayMetrics.trustGraphicsEnvironment = trustGraphicsEnvironment;
    // does not recalculate screen metrics -- use init instead
  }
  
  public static boolean getTrustGraphicsEnvironment ()
  {
    return trustGraphicsEnvironment;
  }
  
  /**
   * Returns the number of screens.
   * This value is based on the metrics database built by the last call to init, as modified during the application life time.
  */
  public static int getNumberOfScreens ()
  {
    Trace.assertTrue (screens != null);
    return screens.size();
  }

  /**
   * Reduces the number of screens to the given number; the number of screens cannot be increased.
   * <p><em>Use this method with caution!</em>
  */
  public static void setNumberOfScreens (int n)
  {
    Trace.assertTrue (screens != null);
    if (n > getNumberOfScreens())
    {
      throw new IllegalArgumentException ("Cannot increase the number of screens");
    }
    // Screens are removed from the end. An n of 0 or less empties the list, after which
    // getAggregateBounds fails.
    for (int i = getNumberOfScreens() - 1; i >= n; i--)
    {
      screens.remove (i);
    }
  }
  
  public static Rectangle getAggregateBounds ()
  {
    Trace.assertTrue (screens != null);
    // The union also covers any gaps between screens. At least one screen is required.
    Rectangle aggregateBounds = new Rectangle (((Screen) screens.get (0)).maximumWindowBounds);
    if (screens.size() >= 2)
    {
      for (ListIterator li = screens.listIterator (1); li.hasNext(); )
      {
        aggregateBounds.union (((Screen) li.next()).maximumWindowBounds);
      }
    }
    return aggregateBounds;
  }

  /**
   * Allows to change the maximum window bounds on a given screen.
  */
  public static void setMaximumWindowBounds (int screenIndex, Rectangle bounds)
  {
    Trace.assertTrue (screens != null);
    Screen screen = (Screen) screens.get (screenIndex);
    screen.maximumWindowBounds.setBounds (bounds);
    screen.centerPoint = computeCenterPoint (screen.maximumWindowBounds);
  }
  
  public static Rectangle getMaximumWindowBounds (int screenIndex)
  {
    Trace.assertTrue (screens != null);
    // The stored Rectangle itself is returned, so changing it changes the database. The same holds
    // for getCenterPoint.
    return ((Screen) screens.get (screenIndex)).maximumWindowBounds;
  }

  public static Point getCenterPoint (int i)
  {
    Trace.assertTrue (screens != null);
    return ((Screen) screens.get (i)).centerPoint;
  }

  public static GraphicsDevice getGraphicsDevice (int i)
  {
    Trace.assertTrue (screens != null);
    return ((Screen) screens.get (i)).graphicsDevice;
  }

  public static int inferScreenOfFrame (Frame frame)
  {
    Trace.assertTrue (screens != null);
    Dimension size = frame.getSize(); Point pos = frame.getLocation();
    // The frame's center is compared with each screen's center. On equal distances, the lower
    // index wins.
    pos.translate (size.width / 2, size.height / 2);
    double minimumDistance = Double.POSITIVE_INFINITY;
    int screen = -1, i = 0;
    for (Iterator scrI = screens.iterator(); scrI.hasNext(); i++)
    {
        Screen scr = (Screen) scrI.next();
        double distance = pos.distanceSq (scr.centerPoint);
        if (distance < minimumDistance)
        {
            screen = i; minimumDistance = distance;
        }
    }
    Trace.assertTrue (screen != -1); 
    return screen;
  }

  public static void maximizeFrameToScreen (Frame frame, int screenNo)
  {
    Trace.assertTrue (screens != null);
    frame.setBounds (((Screen) screens.get (screenNo)).maximumWindowBounds);
    if (trustGraphicsEnvironment)
    {
      // Maximizing is left out for split screens, because the window manager would maximize over
      // the whole physical device.
      frame.setExtendedState (Frame.MAXIMIZED_BOTH);
    }
  }
  
  public static void centerWindowOnScreen (Window w, int screenNo)
  {
    Point center = getCenterPoint (screenNo);
    Dimension size = w.getSize();
    w.setLocation ((int) (center.getX() - size.width / 2), (int) (center.getY() - size.height / 2));
  }

  public static void centerOnScreenOfFrame (Window w, Frame frame)
  {
    centerWindowOnScreen (w, inferScreenOfFrame (frame));
  }
  
  public static void centerOnComponent (Window center, Component component)
  {
    // getLocation is relative to the parent, so this matches screen coordinates only for a
    // top-level component.
    Dimension size = component.getSize(); Point loc = component.getLocation();
    int mx = loc.x + size.width / 2, my = loc.y + size.height / 2;
    Dimension msize = center.getSize();
    center.setLocation (mx - msize.width / 2, my - msize.height / 2);
  }

  public static void centerFrameOnScreen (Frame frame)
  {
    centerOnScreenOfFrame (frame, frame);
  }

  /**
   * Prints the screen metrics, both trusting and not trusting the graphics environment.
  */
  public static void main (String[] args)
  {
    init (true);
    System.out.println (getNumberOfScreens() + " reported screens (trustGraphicsEnvironment = true):");
    for (int i = 0; i < getNumberOfScreens(); i++)
    {
        System.out.println ("  Screen " + i + ":");
        System.out.println ("    graphicsDevice: " + getGraphicsDevice (i).getIDstring());
        System.out.println ("    maximumWindowBounds: " + getMaximumWindowBounds (i));
        System.out.println ("    centerPoint: " + getCenterPoint (i));
    }
    
    // Running this second leaves the database in the untrusted, split state.
    init (false);
    System.out.println (getNumberOfScreens() + " reported screens (trustGraphicsEnvironment = false):");
    for (int i = 0; i < getNumberOfScreens(); i++)
    {
        System.out.println ("  Screen " + i + ":");
        System.out.println ("    graphicsDevice: " + getGraphicsDevice (i).getIDstring());
        System.out.println ("    maximumWindowBounds: " + getMaximumWindowBounds (i));
        System.out.println ("    centerPoint: " + getCenterPoint (i));
    }
  }
    
//------ Private methods ------------------------------------------------------
  
  private static Rectangle computeMaximumWindowBounds (GraphicsDevice screenDevice)
  {
    GraphicsConfiguration[] configurations = screenDevice.getConfigurations();
    
    Trace.assertTrue (configurations != null && configurations.length > 0);
  
    // Merge the configurations on this screen device
  
    Rectangle bounds = new Rectangle (configurations[0].getBounds());
    for (int i = 1; i < configurations.length; i++)
    {
       bounds.union (configurations[i].getBounds());
    }
  
    return bounds;
  }

  private static Point computeCenterPoint (Rectangle bounds)
  {
    Point center = bounds.getLocation();
    center.translate (bounds.width / 2, bounds.height / 2);
    return center;
  }

  /**
   * This class holds the device, maximum window bounds and center point of a single screen.
   */
  private static class Screen
  {
    GraphicsDevice graphicsDevice = null;
    Rectangle maximumWindowBounds = null;
    Point centerPoint = null;
  }

  private static List screens = null;

  private static boolean trustGraphicsEnvironment = true;

//------ Static initializer ---------------------------------------------------

  static 
  {
    // This block must follow the screens and trustGraphicsEnvironment declarations. Their
    // initializers run first in textual order; placed earlier, they would reset what init sets.
    init (DEFAULT_TRUST_GRAPHICS_ENVIRONMENT);
  }
}
