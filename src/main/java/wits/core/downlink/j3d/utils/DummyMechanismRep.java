/*
 * Builds a test scene object of two ColorCubes. Each cube sits under its own TransformGroup,
 * translated to its CUBE_LOCATION entry, and is wrapped in a child scene object sized by
 * CUBE_SIZE. The constructor averages the locations into the center that getCenter reports.
 * CUBE_LOCATION, CUBE_SIZE and CUBE_VIEWPOINT_LOCATION_SET are parallel arrays indexed by cube
 * number, so they must keep the same length.
 */
package wits.core.downlink.j3d.utils;

import com.sun.j3d.utils.geometry.ColorCube;

import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import wits.core.common.math.Vectors;
import wits.core.downlink.j3d.ExplicitlyCentered;
import wits.core.downlink.j3d.SceneObject;

/**
   A mechanism composed of two ColorCubes for experiments.
 **/
public class DummyMechanismRep extends SceneObject
    implements ExplicitlyCentered
{
	private static final String cvsid
		= "$Id: DummyMechanismRep.java,v 1.6 2002/11/04 19:15:34 jdoe Exp $";

	public DummyMechanismRep()
	{
		// The static counter gives each instance its own name: the first is Dummy Mechanism 0, the
		// next Dummy Mechanism 1.
		super( "Dummy Mechanism " + ( nameCount++ ) );
		
		Vector3d workV3D = new Vector3d();
		TransformGroup workTG = null;
		for( int i = 0; i < NUM_CUBES; i++ )
		{
			Transform3D workT3D = new Transform3D();
			// Transform3D.set with a vector makes a pure translation.
			workT3D.set( CUBE_LOCATION[i] );
			workTG = new TransformGroup( workT3D );
			
			getTerminalGroup().addChild( workTG );
			addSceneObjectChild( new DummyChildRep( this, i ), workTG );
			
			// The first cube sets the running sum, and each later cube adds to it.
			if( i > 0 )
			{
				workV3D.add( CUBE_LOCATION[i] );
			}
			else
			{
				workV3D.set( CUBE_LOCATION[i] );
			}
		}

		// center is the mean of the cube locations
		workV3D.scale( 1d / ( double ) NUM_CUBES );
		// With two cubes this is the midpoint, (CUBE_LOCATION[0] + CUBE_LOCATION[1]) / 2.
		centerPoint = new Point3d( workV3D );
	}										

    public Point3d getCenter( Point3d result )
	{
	    result.set( centerPoint );
	    return result;
	}
    
    public int usesPredefinedLocationSet()
	{
	    return 2;
	}

	/**
	 * The second location is Vectors.UP scaled by 30 through an instance initializer block on the
	 * new vector.
	 */
	public static final Vector3d[] CUBE_LOCATION = {
		new Vector3d( Vectors.ZERO ),
		new Vector3d( Vectors.UP ){{ scale( 30d ); }} };
	
	public static final double[] CUBE_SIZE = {
		2d,
		1d
	};
	
	public static final int[] CUBE_VIEWPOINT_LOCATION_SET = {
		-1,
		3
	};

	public static final int NUM_CUBES = CUBE_LOCATION.length;

	private Group root;
	
	private Point3d centerPoint;

	private static int nameCount = 0;

	private static class DummyChildRep extends SceneObject
	{
		DummyChildRep( DummyMechanismRep owner, int index )
		{
			super( "Cube " + index );
			this.owner = owner;
			location = new Point3d( DummyMechanismRep.CUBE_LOCATION[index] );
			viewpointLocationSet = DummyMechanismRep.CUBE_VIEWPOINT_LOCATION_SET[index];
			
			getTerminalGroup().addChild( new ColorCube( DummyMechanismRep.CUBE_SIZE[index] ) );
		}
		
		public int usesPredefinedLocationSet() { return viewpointLocationSet; }
		
		private final DummyMechanismRep owner;
		private Point3d location;
		private int viewpointLocationSet;
	}
}
