package wits.mission.fido.common.kinematics;

import java.util.Iterator;

/** This class is an iterator which takes the mast angles
 ** and returns an iterator for azimuth, elevation that are
 ** spaced in the two doubles provided. ***/
public class FIDOMastIterator implements Iterator
{

	private static final String cvsid = "$Id: FIDOMastIterator.java,v 1.2 2002/07/14 00:09:51 rroe Exp $";

	protected int numElements;
	protected int currentElement;
	protected double mastAngleArray[][];

	/** Constructor */
	public FIDOMastIterator(double mast[],int numAz,int numEl, double azInc,double elInc)
	{
		int i,j,elCount;

		// Azimuth is the outer loop and elevation the inner one. With numAz=2 and numEl=3 there
		// are 6 rows, and row 4 is pan+azInc with joint 4 minus elInc.
		numElements = numAz * numEl;
		currentElement = 0;
		mastAngleArray = new double[numElements][ FIDOKinematics.NUM_MAST_DOF ];

		elCount = 0;
		for(i=0;i<numAz;i++)
			for(j=0;j<numEl;j++)
			{
				// mast must hold at least NUM_MAST_DOF values, otherwise arraycopy throws.
				System.arraycopy(mast,0,mastAngleArray[elCount],0,FIDOKinematics.NUM_MAST_DOF);
				mastAngleArray[elCount][0] = mastAngleArray[elCount][0] + i*azInc;
				mastAngleArray[elCount][ FIDOKinematics.NUM_MAST_DOF - 1] =
					mastAngleArray[elCount][ FIDOKinematics.NUM_MAST_DOF - 1] - j*elInc;
				elCount++;
			}
	} // FIDOMastIterator constructor

	/** Returns true if there are still elements to go through **/
	public boolean hasNext()
	{
		return( currentElement < numElements );
	} // hasNext

	/** This function returns the next set of mast angles in the
	 ** mast iterator.  It is of course placed into an object **/
	public Object next()
	{
		// The stored row itself is returned, not a copy. Calling next after hasNext is false
		// throws ArrayIndexOutOfBoundsException.
		currentElement++;
		return( (Object) mastAngleArray[currentElement-1] );
	} // next

	/** This function throws an UnsupportedOperationException **/
	public void remove()
	{
		throw new UnsupportedOperationException( "remove method unsupported in FIDOMastIterator." );
	}

} // FIDOMastIterator
