/*
 * Builds a labelled scene object fixed at a given viewpoint transform. It reports its center from
 * that transform and belongs to predefined location set 2.
 */
package wits.core.downlink.j3d.utils;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import wits.core.common.math.Points;
import wits.core.downlink.j3d.ViewCenterSceneObject;
import wits.core.downlink.j3d.Viewpoint;

/**
 Shows a label at the viewpoint location, when set to the indicated
 viewpoint location mode.
 **/
public class CustomViewpointLocationSceneObject extends ViewCenterSceneObject
{
	private static final String cvsid
		= "$Id: CustomViewpointLocationSceneObject.java,v 1.2 2003/05/16 20:00:01 jdoe Exp $";

	public static final int LOCATION_SET = 2;

	/**
	 * Last valid index of Viewpoint's name list for location set 2, so a list of 5 names gives 4.
	 */
	public static final int DEFAULT_LOCATION_NAME_INDEX =
		Viewpoint.PREDEFINED_LOCATIONS_NAME[ LOCATION_SET ].length - 1;

	public static final double BOUNDING_SPHERE_RADIUS = 5;
	
    public CustomViewpointLocationSceneObject( String nameString, Transform3D viewpointLocation )
	{
		super( nameString, 1, DEFAULT_SPHERE_COLOR, 0.8f, 0.005f );

		// Field initializers run before this body, so positionT3D and position already exist even
		// though they are declared at the end. Mapping the starting point through the transform
		// stores the viewpoint's placement in position, which getCenter copies out.
		positionT3D.set( viewpointLocation );
		track( positionT3D );
		updateTrackingGroup();
		positionT3D.transform( position );

		getTerminalGroup().addChild( new Label( nameString ) );
		
		// Bounds stay fixed to a sphere of radius 5 around that point instead of being computed
		// from the label.
		getRootBG().setBoundsAutoCompute( false );
		getRootBG().setBounds( new BoundingSphere( position, BOUNDING_SPHERE_RADIUS ) );
	}

    public Point3d getCenter( Point3d result )
	{
	    result.set( position );
	    return result;
	}
    
    public int usesPredefinedLocationSet()
	{
	    return LOCATION_SET;
	}

	private Transform3D positionT3D = new Transform3D();
	private Point3d position = new Point3d( Points.ORIGIN );
}
