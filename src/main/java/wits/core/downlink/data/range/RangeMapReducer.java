package wits.core.downlink.data.range;

import java.io.File;
import java.io.IOException;

import wits.core.common.debug.Trace;

/**
 * Small test application for range map resizing/reduction.
 */
public class RangeMapReducer
{
	private static final String cvsid =
		"$Id: RangeMapReducer.java,v 1.1 2003/04/05 01:47:52 devuser Exp $";

	/**
	 * Reduce a Pathfinder range map file by the given factor, writing
	 * the result to a file named with "-r" and the factor inserted
	 * before the last four characters of the input name.
	 */
    public static void main( String[] args )
    {
		File srcFile = null;
		File dstFile = null;
		RangeMapPathfinder dstMap = null;
		int reductionFactor = 2;

		boolean validInput = false;

		// Read arguments from command line.
		try
		{
			// The factor is parsed first, so a single argument ends in
			// ArrayIndexOutOfBoundsException.
			reductionFactor = Integer.parseInt( args[ 1 ] );

			srcFile = new File( args[ 0 ] );
			// Inject reduction factor into output filename.
			StringBuffer dstFileName = new StringBuffer( args[ 0 ] );
			// The input name needs at least four characters, for example "site.xyz" becomes
			// "site-r2.xyz".
			dstFileName.insert( dstFileName.length() - 4,
								"-r" + reductionFactor );
			dstFile = new File( dstFileName.toString() );

			// Only an existing input file and a factor greater than 1 count as valid
			// input.
			if ( srcFile.exists() && reductionFactor > 1 )
				validInput = true;
		}
		catch ( ArrayIndexOutOfBoundsException aioobe )
		{
			Trace.warning( "2 arguments required." );
		}
		catch ( StringIndexOutOfBoundsException sioobe )
		{
			Trace.warning( "Input file name must have at least four characters." );
		}
		catch ( NumberFormatException nfe )
		{
			Trace.warning( "Second argument must be an integer greater than 1." );
		}

		if ( !validInput )
		{
			System.out.println( "Usage: RangeMapReducer <input_file> <downsample_factor>" );
			System.out.println( "   where downsample_factor is an integer > 1." );
			System.exit( 1 );
		}
		
		// Open source file.
		RangeMapPathfinder srcMap = null;
		try
		{
			 // Each failure branch exits, so srcMap is never null when reduce is called.
			 srcMap = new RangeMapPathfinder( srcFile );
		}
		catch ( InvalidRangeMapFormatException irmfe )
		{
			Trace.warning( "Range map file is not Pathfinder format...Exiting..." );
			System.exit( 1 );
		}
		catch ( IOException ioe )
		{
			Trace.warning( "Error accessing range map file...Exiting..." );
			System.exit( 1 );
		}

		try
		{
			dstMap = (RangeMapPathfinder)srcMap.reduce(
												reductionFactor, dstFile );
		}
		catch ( IOException ioe )
		{
			Trace.warning( "Error writing range map output file...Exiting..." );
			System.exit( 1 );
		}
		catch ( IndexOutOfBoundsException aioobe )
		{
			// Here the failure is reported and the program exits with an error status.
			Trace.warning( aioobe, "Index out of bounds writing reduced range map: " );
			System.exit( 1 );
		}
	}/* main */

}
