/*
 * Converts a MER range map file into a downsampled Pathfinder range map from the command line,
 * taking the input path, the output path and an integer downsample factor. The arguments are
 * checked first, then the input is loaded as a RangeMapMER, then convertToPathfinder writes the
 * output. Each failure prints a warning or usage text and exits with status 1.
 */
package wits.core.downlink.data.range;

import java.io.File;
import java.io.IOException;

import wits.core.common.debug.Trace;

public class RangeMapConverter {
  private static final String cvsid =
    "$Id: RangeMapConverter.java,v 1.2 2003/11/25 10:30:51 jdoe Exp $";

  public static void main(String[] args) {
    File input = null, output = null;
    int downsampleFactor = 2;
    boolean argsAreValid = false;

    try {
      input = new File(args[0]);
      output = new File(args[1]);

      downsampleFactor = Integer.parseInt(args[2]);
      // A missing input file or a factor of 1 or less leaves argsAreValid false and leads to the
      // usage message.
      if (input.exists() && downsampleFactor > 1)
        argsAreValid = true;

    } catch (ArrayIndexOutOfBoundsException e) {
      Trace.warning("3 args required.");
      System.exit(1);
    } catch (NumberFormatException e) {
      Trace.warning("Arg 3 must be an integer greater than 1.");
      System.exit(1);
    } 
        
    if (!argsAreValid) {
      System.out.println("Usage: run-class RangeMapReducer <inputFilename> "+
                         "<outputFilename> <downsampleFactor>\n"+
                         "where downsampleFactor is an integer > 1.");
      System.exit(1);
    }

    RangeMapMER mer = null;
    try {
      // Passing null for all four camera vectors makes the constructor read C, A, H and V from the
      // file's header.
      mer = new RangeMapMER(input, null, null, null, null);
    } catch (InvalidRangeMapFormatException e) {
      Trace.warning("Range map file is not MER format...Exiting...");
      System.exit(1);
    } catch (IOException e) {
      Trace.warning("Error accessing range map file...Exiting...");
      System.exit(1);
    }

    try {
      // The output grid size is rounded up, so a 1024-pixel dimension with factor 3 gives
      // (1024+2)/3 = 342 samples.
      mer.convertToPathfinder(downsampleFactor, output);
    } catch (IOException e) {
      Trace.warning("Error writing range map output file...Exiting...");
      System.exit(1);
    }
  }
}
