/*
 * Builds a RangeMap from command-line arguments and prints its basic summary and then its
 * statistics summary to standard output. If instantiation fails, it prints the collected errors to
 * standard error and exits with status -1.
 */
package wits.core.downlink.data.range;

import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedList;

public class RangeMapInfo {
  private static final String cvsid =
    "$Id: RangeMapInfo.java,v 1.4 2002/02/23 00:13:05 asmith Exp $";

  public static void printInfo(RangeMap rangeMap, PrintStream out)
    throws IOException {

    if (rangeMap == null || out == null) {
      throw new IllegalArgumentException("null argument");
    }

    final PrintStream stream = out;
    stream.println("Successfully instantiated a RangeMap.");
    stream.print(rangeMap.getBasicSummary());
    stream.println("Collecting stats...");
    // collectStats runs between the two prints, so the basic summary is already written if it
    // throws.
    rangeMap.collectStats();
    stream.print(rangeMap.getStatsSummary());
  }

  public static void main(String[] args) {
    // getInstance fills this list with the reasons for failure, which are reported when it returns
    // null.
    final LinkedList errors = new LinkedList();
    final RangeMap rangeMap = RangeMap.getInstance(args, errors);
    if (rangeMap == null) {
      System.err.println("Error: Could not instantiate a RangeMap with the " +
                         "supplied arguments.");
      System.err.print(RangeMap.makeInstantiationErrorsMessage(errors));
      System.exit(-1);
    }

    try {
      printInfo(rangeMap, System.out);
    } catch(IOException e) {
      e.printStackTrace();
      System.exit(-1);
    }
  }
}
