package wits.core.downlink.j3d;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import wits.core.common.debug.Trace;
import wits.core.downlink.j3d.navigation.NavigationBehavior;

/** Renders a 3D scene into an exclusive {@link J3D J3D} canvas.
*
* <p>
*
* Typical use:
*
* <ul>
* <li>
* First {@link #SceneViewer SceneViewer} must be constructed,
* creating the viewpoint, J3D universe and canvas, and
* making them available, along with associated utilities, for use by
* the client.
* <li>
* Then the client populates the scene graph, which it has
* access to via {@link #getJ3D getJ3D},
* either before or after the scene viewer is
* {@link #showUI made visible}.
* <li>
* Finally, the client should {@link #dispose dispose} of the scene
* viewer when no longer needed.
* </ul>
*
* @see J3D
* @see NavigationBehavior
*/

public class SceneViewer extends JFrame
{

public static final String
	cvsid =
	"$Id: SceneViewer.java,v 1.5 2002/07/11 19:04:40 jdoe Exp $";

  //**************************************************
  // *** STATIC CONSTANTS
  //**************************************************

  // Use these as default args if desired.

  /** Default pos of SceneViewer JFrame on screen. */

public static final int DEFAULT_FRAME_LOCATION_X = 32;
public static final int DEFAULT_FRAME_LOCATION_Y = 32;

  /** Default canvas size. */

public static final int DEFAULT_CANVAS_WIDTH = 512;
public static final int DEFAULT_CANVAS_HEIGHT = 512;


    /** Default for whether to trust the graphics environment. */

public static final boolean DEFAULT_TRUST_GRAPHICS_ENVIRONMENT = false;

  //**************************************************
  // *** INSTANCE DATA
  //**************************************************

  /**
* The viewpoint in the J3D universe.  Allows access to things
* like the view transformations and to navigation control.
*/

protected Viewpoint viewpoint;

  /**
* The outermost 3D object.
*/

protected J3D j3d;

  /** The main 3D canvas displayed within the scene viewer. */

protected Canvas3D canvas3D;

  /**
* Menu bar attached to frame.
* @see #showDebugMenu
*/

private JMenuBar menuBar;

  /**
* Debugging features menu.  May be hidden or exposed with
* {@link #showDebugMenu showDebugMenu}.
*/

private JMenu debugMenu;

  /**
* Drop-down menu which allows choosing a viewpoint location.
*/

protected J3D.ViewpointLocationMenu viewpointLocationMenu;

  /**
* Menu for choosing the navigation behavior.
* <p>
* Null if an external navigation behavior class was supplied.
*
* @see NavigationBehavior
*/

protected J3D.NavigationMenu navMenu;

  /**
* External navigation behavior.
* <p>
* Null if the navigation behavior is chosen from navMenu.
*
* @see #navMenu
* @see NavigationBehavior
*/

protected NavigationBehavior navBehavior;


  //**************************************************
  // *** EXTERNAL INTERFACE
  //**************************************************

  /**
* Construct a new 3D scene viewer with the given options.
*
* <p>The system includes a navigation behavior menu (so
* the end user can choose between the available navigation
* behaviors), unless {@code navBehaviorClass} is
* supplied in which case an external navigation behavior will be used.
*
* @see #showDebugMenu
*
* @param showUI
* whether to make the frame visible
*
* @param navBehaviorClass
* null to use a menu of prepackaged navigation behaviors,
* else the class of the navigation behavior to use
*
* @param autoFitLocationBoundsSelector
* which auto fit bounds set to use
*
* @param startLocationName
* name of default location at which to start the scene graph,
* else null
*
* @param frameTitle
* the title of the SceneViewer frame, else null
*
* @exception IllegalArgumentException
* if navBehaviorClass does not extend NavigationBehavior
*/

public SceneViewer
	( final boolean showUI,
	  final Class navBehaviorClass,
	  final int autoFitLocationBoundsSelector,
	  final String startLocationName,
	  final String frameTitle )
    {
	// A null title falls back to "SceneViewer"; super must be the first statement, so this
	// fallback is done inline.
	super( frameTitle != null ? frameTitle : "SceneViewer" );

	// Checked before any J3D or Swing object is built, so a bad class fails without leaving a
	// half-made universe or frame.
	if( navBehaviorClass != null
	    && ! NavigationBehavior.class.isAssignableFrom( navBehaviorClass ) )
	    {
		throw new IllegalArgumentException
		    ( "navBehaviorClass does not extend NavigationBehavior" );
	    }

  //**************************************************
  // *** UI setup
  //**************************************************

	setLocation( DEFAULT_FRAME_LOCATION_X, DEFAULT_FRAME_LOCATION_Y );

  // Create the end-user interface and content pane.

	j3d = new J3D( this );
	// The canvas and viewpoint belong to the J3D just created; every later step works on these two
	// references.
	canvas3D = j3d.getCanvas3D();
	viewpoint = j3d.getViewpoint();

  // Start with navigation disabled, until the initial location
  // has been established (below).

	viewpoint.setNavEnable( false );

  // Establish frame stuff.

	canvas3D.setSize( DEFAULT_CANVAS_WIDTH, DEFAULT_CANVAS_HEIGHT );

  // Get auto fit viewpoint locations, for arranging scene.

	Viewpoint.Location[] vpLocations =
	    j3d.makeGlobalAutoFitViewpointLocations( autoFitLocationBoundsSelector );

  // Allow switching viewpoint location.

	viewpointLocationMenu = j3d.makeViewpointLocationMenu();
	viewpointLocationMenu.addLocationSet
	    ( autoFitLocationBoundsSelector, null, null );

  // Allow switching navigation behavior.

	NavigationBehavior activeNavBehavior = null;

	// Exactly one of navBehavior and navMenu ends up non-null. setNavBehavior and
	// getAvailableNavBehaviorNames rely on this to tell the two modes apart.
	if( navBehaviorClass != null )
	    {
		navBehavior = j3d.makeNavBehavior( navBehaviorClass );

		activeNavBehavior = navBehavior;
		navMenu = null;
		viewpoint.setNavBehavior( navBehavior );
	    }
	else {
		navMenu = j3d.makeNavMenu();
		navBehavior = null;

	  // Start with the first available navigation behavior.

		Iterator navBehaviors = navMenu.getCurrentlyAvailableNavBehaviors();

		// If the menu offers no behaviors, activeNavBehavior stays null and no behavior is set on
		// the viewpoint.
		if( navBehaviors.hasNext() )
		    {
			activeNavBehavior = (NavigationBehavior) navBehaviors.next();
			viewpoint.setNavBehavior( activeNavBehavior );
		    }
	    }

	// Scratch transform, refilled by each getInitialNavTransform call below.
	Transform3D xform = new Transform3D(); // helper

	// A named start location takes precedence over the auto fit locations. Navigation is enabled
	// only if the active behavior accepts that location's initial transform; otherwise it stays
	// disabled.
	if( startLocationName != null )
	    {
		viewpointLocationMenu.setLocation( startLocationName, false );
		viewpointLocationMenu.setDefaultLocation( startLocationName );

		// Must follow setLocation, so that getCurrentLocation returns the start location just
		// chosen.
		viewpointLocationMenu.getCurrentLocation().getInitialNavTransform( xform );

		if( activeNavBehavior != null
		    && activeNavBehavior.isTransformCompatible( xform, viewpoint ) )
		    {
			viewpoint.setNavEnable( true );
		    }
	    }
	else if( vpLocations.length > 0 )
	    {
	  // Select some viewpoint location.

		if( navMenu == null )
		    {
	  // Find an auto fit location the external nav behavior can live with.

			for( int ii = 0; ii < vpLocations.length; ii++ )
			    {
				// The first compatible auto fit location wins. If none is compatible, no location
				// is set and navigation stays disabled.
				vpLocations[ ii ].getInitialNavTransform( xform );

				if( navBehavior.isTransformCompatible( xform, viewpoint ) )
				    {
					viewpointLocationMenu.setLocation
					    ( vpLocations[ ii ].getName(), false );

					viewpoint.setNavEnable( true );

					break;
				    }
			    }
		    }
		else {
	  // Find some auto fit viewpoint location that is compatible
	  // with an available navigation behavior.

			solution:
			{
				// Behaviors form the outer loop, so menu order of behaviors outranks order of
				// locations. The first compatible pair replaces the behavior set earlier, and
				// break solution leaves both loops.
				Iterator navBehaviors =
				    navMenu.getCurrentlyAvailableNavBehaviors();

				while( navBehaviors.hasNext() )
				    {
					NavigationBehavior nb =
					    (NavigationBehavior) navBehaviors.next();

					for( int ii = 0; ii < vpLocations.length; ii++ )
					    {
						vpLocations[ ii ].getInitialNavTransform( xform );

						if( nb.isTransformCompatible( xform, viewpoint ) )
						    {
							viewpointLocationMenu.setLocation
							    ( vpLocations[ ii ].getName(), false );

							viewpoint.setNavBehavior( nb );
							viewpoint.setNavEnable( true );

							break solution;
						    }
					    }
				    }
			    }
		    }
	    }

	// Built now but not added to the bar; it appears only after showDebugMenu(true).
	debugMenu = j3d.makeDebugMenu( null );

	menuBar = new JMenuBar();

	// The location menu is always present; the navigation menu is added only when no external
	// behavior was given.
	menuBar.add( viewpointLocationMenu );

	if( navMenu != null )
	    {
		menuBar.add( navMenu );
	    }

	setJMenuBar( menuBar );

  // Build UI layout panel.

	getContentPane().setLayout( new BorderLayout() );

	getContentPane().add( canvas3D, BorderLayout.CENTER );

	// Closing this frame ends the whole JVM, not just the viewer.
	setDefaultCloseOperation( EXIT_ON_CLOSE );

  // Initial layout.

	pack();

	// Runs after pack, so the frame is laid out at its packed size before it can become visible.
	showUI( showUI );
    }

    /**
* Get the J3D universe managed by this scene viewer.
* Use this method to get a hold of the scene graph,
* to add and remove children.
*/

public J3D getJ3D() { return j3d; }

    /** Get the viewpoint location setting menu for the 3D scene viewer. */

public J3D.ViewpointLocationMenu getViewpointLocationMenu()
    {
	return viewpointLocationMenu;
    }

    /** Get the navigation behavior setting menu for the 3D scene viewer,
* or null if an external navigation behavior is used. */

public J3D.NavigationMenu getNavMenu()
    {
	return navMenu;
    }

    /** Get the external navigation behavior used by the 3D scene viewer,
* or null if the navigation menu is used. */

public NavigationBehavior getNavBehavior()
    {
	return navBehavior;
    }

    /** Show or hide the user interface. */

public void showUI( final boolean visible )
    {
	setVisible( visible );
    }

    /** Set location of upper-left corner of frame on screen. */

public void setFrameLocation( final int x, final int y )
    {
	setLocation( x, y );
    }

    /** Set size of scene viewer's 3D canvas. */

public void setCanvas3DSize( final int width, final int height )
    {
	canvas3D.setSize( width, height );

	// Re-pack so the frame grows or shrinks to fit the new canvas size.
	pack();
    }

    /** Set viewpoint location by name.
* @see #getAvailableViewpointLocationNames */

public void setViewpointLocation( final String locationName )
    {
	viewpointLocationMenu.setLocation( locationName );
    }

    /** Get names of viewpoint locations currently available.
* @see #getAvailableNavBehaviorNames
* @see J3D.ViewpointLocationMenu#getCurrentlyAvailableActionCommands */

public Iterator getAvailableViewpointLocationNames()
    {
	return viewpointLocationMenu.getCurrentlyAvailableActionCommands();
    }

    /** Set navigation behavior by name.
* @see #getAvailableNavBehaviorNames
*
* @exception IllegalArgumentException
* if an external navigation behavior with a different name is used */

public void setNavBehavior( final String navTypeName )
    {
	if( navMenu != null )
	    {
		navMenu.setNavBehavior( navTypeName );
	    }
	else {
		// Holds because the constructor sets navBehavior whenever navMenu is null.
		Trace.assertTrue( navBehavior != null );

		// A behavior with a null name accepts any requested name. A matching name changes nothing,
		// since the single behavior is already active.
		if( navBehavior.getName() != null
		    && ! navBehavior.getName().equals( navTypeName ) )
		    {
			throw new IllegalArgumentException
			    ( "only " + navBehavior.getName()
			      + " navigation is allowed" );
		    }
	    }
    }

    /** Query navigation behaviors currently available.
* @see #getAvailableViewpointLocationNames
* @see J3D.NavigationMenu#getCurrentlyAvailableNavBehaviorNames */

public Iterator getAvailableNavBehaviorNames()
    {
	if( navMenu != null )
	    {
		return navMenu.getCurrentlyAvailableNavBehaviorNames();
	    }
	else {
		Trace.assertTrue( navBehavior != null );

		// Yields exactly one element. The list is unmodifiable, so remove on this iterator throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList
		    ( Arrays.asList( new String[] { navBehavior.getName() } ) )
		    .iterator();
	    }
    }

    /** Show or hide the menu providing access to debugging features. */

public void showDebugMenu( final boolean visible )
    {
	if( visible )
	    {
		// The bar is changed on the event dispatch thread. Adding a menu that is already present
		// moves it rather than duplicating it, and removing an absent one does nothing, so
		// repeated calls are harmless.
		SwingUtilities.invokeLater
		    ( new Runnable()
			{
			public void run()
			    {
				menuBar.add( debugMenu );
				menuBar.revalidate();
			    }
			} );
	    }
	else {
		SwingUtilities.invokeLater
		    ( new Runnable()
			{
			public void run()
			    {
				menuBar.remove( debugMenu );
				menuBar.revalidate();
			    }
			} );
	    }
    }

    /** Get the debug menu for this scene viewer.
* @see #debugMenu */

public JMenu getDebugMenu() { return debugMenu; }

} // SceneViewer
