/*
 * Carries the RandomAccessFile that PICImageDecoder hands to PICImage as its pixel source. The
 * String constructor opens the named file read-only and throws IOException if it cannot; the other
 * constructor and the setter store whatever file they are given.
 */
package wits.core.downlink.jai;

import com.sun.media.jai.codec.ImageDecodeParam;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * This is a container (parameter block) to hold crucial information to
 * the PICImageDecoder.
 */
public class PICImageDecodeParam implements ImageDecodeParam
{
	private static final String cvsid = "$Id: PICImageDecodeParam.java,v 1.1 2003/03/25 00:15:26 devuser Exp $";

	private RandomAccessFile raFile = null;

	public PICImageDecodeParam(String inputFileName) throws IOException
	{
		raFile = new RandomAccessFile(inputFileName, "r");
	}

	public PICImageDecodeParam(RandomAccessFile inputFile)
	{
		raFile = inputFile;
	}

	public void setRandomAccessFile(RandomAccessFile rFile)
	{
		raFile = rFile;
	}

	public RandomAccessFile getRandomAccessFile() 
	{
		return raFile;
	}
}
