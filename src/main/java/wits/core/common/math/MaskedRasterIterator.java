/*
 * Visits the pixels of an integer raster rectangle that fall within spans cut out by a set of
 * polygons, calling a functor for each pixel visited. The constructor drops polygons that miss the
 * bounds, sorts the rest by bounding-box center x, and sizes two scratch buffers. iterate then
 * walks the rows; for each row, getIntersectionPoints turns every polygon's edge crossings into
 * sorted x spans and ORs them into one sorted span list in iPoints, editing that list with
 * removeRegions and insertRegion. The buffers are instance state rewritten on every row, so
 * concurrent iterate calls on one instance would overwrite each other's spans.
 */
package wits.core.common.math;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import wits.core.common.debug.Trace;

/**
 * Iterates over rectangular raster  clipped by a polygonal mask.
 */
public class MaskedRasterIterator extends RasterIterator
{

    /**
     * After construction this holds only the polygons that intersect the bounds, ordered by the x
     * center of their bounding boxes.
     */
    protected Polygon polygons[];
    /**
     * Span list for the current row: iPoints[2i] and iPoints[2i + 1] are the inclusive start and
     * end x of span i, kept in ascending order. Its length is the total vertex count, because each
     * edge adds at most one crossing.
     */
    protected int iPoints[];
    /**
     * Holds the crossings of the polygon being processed. Its length is the largest vertex count,
     * one slot per edge.
     */
    protected int tempIPoints[]; // Reused to save memory
    protected boolean noOverlap;
    private static final String cvsid = "$Id: MaskedRasterIterator.java,v 1.6 2003/12/02 00:42:45 devuser Exp $";

    /**
     * This value is larger than any real crossing, so after sorting it sits behind them all. It is
     * also written into span slots that removals leave empty.
     */
    private static final int NO_INTERSECTION_SENTINEL = Integer.MAX_VALUE;

    /**
     * The array is cloned, but the Polygon objects are still shared with the caller. optimizeMask
     * must run before createIPoints so that the buffers are sized for the kept polygons only.
     */
    public MaskedRasterIterator( Polygon[] poly, Rectangle2D bounds) {
        super( bounds );
        polygons = poly.clone();
        optimizeMask();
        createIPoints();
    }

    /**
     * With no polygons kept, both buffers are empty and every row yields zero spans.
     */
    protected void createIPoints() {
        int size = 0;
        int maxPolygonPoints = 0;
        for( int loop = 0; loop < polygons.length; loop ++ )
        {
            size += polygons[loop].npoints;
            if( polygons[loop].npoints > maxPolygonPoints ) {
                maxPolygonPoints = polygons[loop].npoints;
            }

        }
        iPoints = new int[size];
        tempIPoints = new int[maxPolygonPoints];
    }

    protected void optimizeMask() {
        // Keeps a polygon only when Polygon.intersects(bounds) is true, so polygons away from the
        // raster cost nothing per row.
        ArrayList temporarySort = new ArrayList( polygons.length );
        for( int loop = 0; loop < polygons.length; loop ++ )
        {
            if( polygons[loop].intersects(bounds) ) {
                temporarySort.add( polygons[loop]);
            }
        }
        polygons = new Polygon[0];
        polygons = (Polygon[]) temporarySort.toArray( polygons);

        // Orders polygons by bounding-box center x. Equal centers compare as 0 and keep their
        // input order, because Arrays.sort on objects is stable. When each box lies strictly right
        // of the earlier ones, every row takes the append path in getIntersectionPoints.
        java.util.Arrays.sort( polygons, new Comparator(){
            public int compare( Object o1, Object o2) {
                Polygon p1 = (Polygon) o1;
                Polygon p2 = (Polygon) o2;
                Rectangle box1 = p1.getBounds();
                Rectangle box2 = p2.getBounds();
                if( box1.getCenterX() == box2.getCenterX()) {
                  return 0;
                }
                if( box1.getCenterX() < box2.getCenterX()) {
                   return -1;
                }
                return 1;
            }
        });
    }

    /**
     * Fills iPoints with the spans of row y and returns how many ints it wrote, which is twice the
     * span count. Each polygon's crossings are sorted and paired as start and end (even-odd fill),
     * then either appended to or ORed into the spans already stored.
     */
    protected int getIntersectionPoints( int y) {
        int offset = 0;
        for( int polyLoop = 0; polyLoop < polygons.length; polyLoop ++ )
        {
            Polygon cPoly = polygons[polyLoop];
            int tempOffset = 0;
            // Polygons with fewer than two vertices have no edges, so they only log a trace
            // message.
            if (cPoly.npoints >= 2 ) {
                // Starting from the last vertex makes the first edge the closing edge back to
                // vertex 0.
                double previousX = cPoly.xpoints[cPoly.npoints - 1];
                double previousY = cPoly.ypoints[cPoly.npoints - 1];
                for( int pointLoop = 0; pointLoop < cPoly.npoints; pointLoop ++ )
                {
                    double currentX = cPoly.xpoints[pointLoop];
                    double currentY = cPoly.ypoints[pointLoop];
                    // Horizontal edges are skipped. A vertex on row y where the outline turns
                    // back, with both neighbours on one side, is counted by both of its edges,
                    // which adds its x twice. For example, the rectangle
                    // (0,50),(100,50),(100,100),(0,100) at y = 50 gives x = 0 from edge
                    // (0,100)-(0,50) and x = 100 from edge (100,50)-(100,100), so the span is
                    // 0..100.
                    double nextY = cPoly.ypoints[(pointLoop + 1) % cPoly.npoints];
                    //Test to see whether we can reject trivially
                    // A vertex the outline passes straight through is counted by the next edge only.
                    if( previousY != currentY && //quick test for division by 0
                            ((previousY <= y && currentY >= y ) || (previousY >= y && currentY <= y)) &&
                            !(currentY == y && (previousY - y) * (nextY - y) < 0) ) {
// We can't reject trivially
                        tempIPoints[tempOffset] = (int)( previousX + (currentX -previousX)*(y- previousY)/(currentY - previousY));
                        // The int cast truncates the crossing x toward zero: edge (0,0)-(3,2) at y
                        // = 1 gives 1.5, which is stored as 1.
                        tempOffset++;
                    }
                    previousX = currentX;
                    previousY = currentY;
                }
//Code for ORing it all together
                for( int tempInsert = tempOffset; tempInsert < tempIPoints.length; tempInsert ++ ) {
                    // tempIPoints is reused across polygons, so slots past tempOffset may still
                    // hold an earlier polygon's crossings. The sentinel keeps those values out of
                    // the sorted front.
                    tempIPoints[tempInsert] = NO_INTERSECTION_SENTINEL;
                }
                Arrays.sort( tempIPoints );
                // The append path applies when the new polygon's smallest crossing lies right of
                // every stored value. A polygon that misses this row leaves the sentinel at index
                // 0 and copies nothing.
                if( offset == 0 || tempIPoints[0] > iPoints[offset -1] ) {  //No overlap with what is already stored
                    for( int insert = 0; insert < tempOffset; insert ++ )
                    {
                        iPoints[offset] = tempIPoints[insert];
                        offset++;
                    }
                }
                else {  //We need to do an OR... *sigh*
                  int insertPoint = 0;
                  int operatingPoint = 0;
                  // baseNumberOfIntersections counts the stored spans and changes as spans are
                  // removed and inserted. numberOfIntersections counts the new polygon's pairs, so
                  // an odd last crossing is never merged.
                  int baseNumberOfIntersections = offset/2;
                  int numberOfIntersections = tempOffset/2;
                  for( int baseLoop = 0; baseLoop < numberOfIntersections; baseLoop ++ )
                  {
                      // Each new span is merged on its own: both of its ends are located among the
                      // stored spans, the overlapped spans are removed, and one widened span is
                      // inserted, so shared pixels are not visited twice.
                      int baseStart = tempIPoints[baseLoop *2];
                      int baseEnd = tempIPoints[baseLoop *2 + 1];
                      boolean carryOn = false;
                      boolean inserting = true;
                      int startState = STARTING_OUTSIDE;
                      int startRegionPoint = 0;
                      //Do starting selection
                      for( operatingPoint = baseNumberOfIntersections -1; operatingPoint >= 0; operatingPoint -- )
                      {
                          // Scanning from the rightmost span, the first span that ends before
                          // baseStart puts the start in the gap after that span. The first span
                          // that contains baseStart, ends included, puts the start inside it.
                          if( baseStart > iPoints[ operatingPoint *2 + 1] ) {
                            startState = STARTING_AFTER_AN_EDGE;
                            startRegionPoint = operatingPoint;
                            break; // Its a simple insert
                          }
                          if(  baseStart <= iPoints[ operatingPoint *2 + 1] &&
                               baseStart >= iPoints[operatingPoint *2] ) {
                              startState = STARTING_AT_AN_EDGE;
                              startRegionPoint = operatingPoint;
                              break;
                          }
                      }
                      // No stored span starts at or before baseStart, so the start lies before all
                      // of them, at index 0.
                      if( operatingPoint == -1 ) {
                          startRegionPoint = 0;
                          startState = STARTING_OUTSIDE; //Division point before them
                      }

                      boolean add = false;
                      //Perform top selection
                      int endState = 0;
                      int endRegionPoint = 0;
                      // baseEnd is classified the same way.
                      for( operatingPoint = baseNumberOfIntersections -1; operatingPoint >= 0; operatingPoint -- )
                     {
                          if( baseEnd > iPoints[ operatingPoint *2 + 1] ) {
                              endState = STARTING_AFTER_AN_EDGE;
                              endRegionPoint = operatingPoint;
                              break;
                          }
                          if(  baseEnd <= iPoints[ operatingPoint *2 + 1] &&
                                  baseEnd >= iPoints[operatingPoint *2] ) {
                              endState = STARTING_AT_AN_EDGE;
                              endRegionPoint = operatingPoint;
                              break;
                          }
                      }
                      if( operatingPoint == -1 ) {
                          endState = STARTING_OUTSIDE;
                          endRegionPoint = 0; //Division point is before them
                      }
                      aSectionFound:
                      {
                        // When both ends share a slot and a state, either both lie inside one
                        // span, so the new span is already covered, or both lie in one gap, so it
                        // is inserted unchanged.
                        if(startRegionPoint == endRegionPoint && startState == endState) { //I have only to add

                          if( startState == STARTING_AT_AN_EDGE && endState == STARTING_AT_AN_EDGE ) {
                            add = false; //Add nothing
                            break aSectionFound;
                          }
                          else {
                            add = true;
                            break aSectionFound;
                          }

                        }
                        else { //This could get complex
                            // Otherwise the new span bridges stored spans. For example, with
                            // stored [10,20],[30,40] and new [15,35], a start inside span 0 widens
                            // baseStart to 10 and an end inside span 1 widens baseEnd to 40. Spans
                            // 0..1 are then removed and [10,40] is inserted at 0.
                            if( startState == STARTING_AT_AN_EDGE ) {
                                baseStart = iPoints[startRegionPoint *2];
                              }
                              if( endState == STARTING_AT_AN_EDGE) {
                                baseEnd = iPoints[endRegionPoint*2 + 1];
                              }
                              int removeTo = endRegionPoint;
                            int removeFrom= startRegionPoint;
                            // A start in the gap after span i keeps span i and removes spans from
                            // i + 1 onward.
                            if( startState == STARTING_AFTER_AN_EDGE ) {
                              removeFrom = startRegionPoint +1;
                            }
                            if( endState == STARTING_OUTSIDE) {
                              removeTo = endRegionPoint - 1;
                            }
                          //I need to remove regions......
                          // Collapse from FromRegion to ToRegion inclusive
                          removeRegions( removeFrom, removeTo, baseNumberOfIntersections, iPoints );
                          baseNumberOfIntersections -= (removeTo - removeFrom + 1);
                          add = true;
                        }
                      }
                      if( add ) {
                              //The final portion

                              if( startState == STARTING_OUTSIDE || startState == STARTING_AT_AN_EDGE ) {
                                // The new span goes in at index i when its start lay before all
                                // spans or inside a removed span, and at i + 1 when its start lay
                                // in the gap after span i, which keeps the list sorted.
                                insertRegion( baseStart, baseEnd, startRegionPoint, baseNumberOfIntersections, iPoints );
                               }
                              else {
                                insertRegion( baseStart, baseEnd, startRegionPoint + 1, baseNumberOfIntersections, iPoints );
                              }
                              baseNumberOfIntersections = baseNumberOfIntersections + 1;
                              // offset follows the merged count, so the next polygon's append test
                              // reads the current last end.
                              offset = baseNumberOfIntersections * 2;
                      }
                    }
                }
            }
            else {
                // TODO proper exception
                Trace.debug("POLYGON HAS NO SIDES");
            }
        }
        return offset;
    }

    /**
     * These states record where a value falls relative to the stored spans: before all of them,
     * inside span i with both ends included, or in the gap after span i.
     */
    private static final int STARTING_OUTSIDE = 1;
    private static final int STARTING_AT_AN_EDGE = 2;
    private static final int STARTING_AFTER_AN_EDGE = 3;

    /**
     * Deletes span startRegion from a list of endRegion spans by shifting the later spans down one
     * slot, then writes the sentinel into the freed last slot.
     */
    private static void removeRegion( int startRegion, int endRegion, int[] points ) {
        for( int loop = startRegion; loop < endRegion -1; loop ++ )
        {
            points[loop * 2] = points[(loop+1) * 2];
            points[loop * 2 + 1] = points[(loop+1) *2 + 1];
        }
        points[(endRegion - 1) *2] = Integer.MAX_VALUE;
        points[(endRegion - 1) *2 + 1] = Integer.MAX_VALUE;
    }

    /**
     * Deletes spans startRegion..endRegion inclusive from a list of regionSize spans. Later spans
     * move down by the removed count and the vacated tail slots get the sentinel. For example,
     * removing 1..2 from spans A,B,C,D leaves A,D.
     */
    private static void removeRegions( int startRegion, int endRegion, int regionSize, int[] points ) {
        int numberRegions = endRegion - startRegion + 1;
        for( int loop = startRegion; loop < regionSize - numberRegions; loop ++ )
        {
            points[loop * 2] = points[(loop + numberRegions) * 2];
            points[loop * 2 + 1] = points[(loop + numberRegions) * 2 + 1];
        }
        for( int lastLoop = 1; lastLoop <= numberRegions; lastLoop++ ) {
            points[(regionSize - lastLoop) * 2] = Integer.MAX_VALUE;
            points[(regionSize - lastLoop)*2 + 1] = Integer.MAX_VALUE;
        }
    }

    /**
     *
     * @param start value
     * @param end value
     * @param destinationRegion  the region to displace
     * @param regionNumber the number of regions
     * @param points the list itself
     */
    private static void insertRegion(int start, int end, int destinationRegion,
                                     int regionNumber, int[] points ) {
        // Shifts spans destinationRegion..regionNumber − 1 up one slot, working from the top down
        // so that no span is overwritten before it moves. points must have room for regionNumber +
        // 1 spans.
        for( int loop = regionNumber - 1; loop >= destinationRegion; loop -- )
        {
            points[(loop+1) * 2] = points[loop * 2];
            points[(loop+1) * 2 + 1] = points[loop *2 + 1];
        }
        points[destinationRegion *2] = start;
        points[destinationRegion *2 + 1] = end;
    }

    /**
     * Rows run from y to y + height and columns from x to x + width, both inclusive, so 100 × 100
     * bounds cover 101 × 101 pixels. Each span is clamped to those columns before its pixels are
     * passed to computeAt.
     */
    public void iterate(RasterIterator.IterationFunctor temp) {

        int startStop = (int)bounds.getX();
        int stopStop = startStop +(int) bounds.getWidth();
        int topStop = (int) bounds.getY();
        int bottomStop = topStop + (int)bounds.getHeight();

        for( int yLoop = topStop; yLoop <= bottomStop; yLoop++ )
        {
            // Spans are recomputed from scratch for every row, overwriting iPoints.
            int regionCount = getIntersectionPoints( yLoop )/ 2;
            for( int loop = 0; loop < regionCount; loop ++ )
            {
                int lowPoint = iPoints[loop *2];
                int highPoint = iPoints[loop * 2 + 1 ];
                //TODO optimize by eliminating this
                if( lowPoint <  startStop ) {
                    lowPoint  = startStop;
                }
                // A span entirely right of the columns gets low = stopStop + 1, and one entirely
                // left gets high = startStop − 1, so the pixel loop runs zero times.
                if( lowPoint > stopStop ) {
                    lowPoint = stopStop +1;
                }
                if( highPoint < startStop ) {
                    highPoint = startStop -1;
                }
                if( highPoint > stopStop ) {
                    highPoint = stopStop;
                }

                for( int xLoop = lowPoint; xLoop <= highPoint; xLoop ++ )
                    temp.computeAt( xLoop, yLoop );

            }
        }
    }

    /**
     * main(String[]) method for testing this class.
     *
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        // Results are printed rather than thrown, so a failing count does not stop the later
        // tests.
        System.out.println("TESTING COUNT FUNCTOR ON MASKEDRASTERITERATOR");
        testSameMask();
        testHalfMask();
        testHalfOffsetMask();
        for(int x = 1; x < 100; x ++ ) {
            testNPartialMasks( 100 , 1000, x );
        }

        for(int x = 1; x < 100; x ++ ) {
            testNOverlappingMasks( 100 , 1000, x );
        }
        testNOverlappingMasks( 100 , 1000, 2 );
        testNPartialMasks( 100000 , 1000, 300 );
        testNOverlappingMasks( 100000 , 1000, 300 );
    }

    /**
     * A square covering the whole bounds should visit all 101 × 101 pixels.
     */
    private static void testSameMask() {
        System.out.println("Testing FULL MASK");

        Rectangle2D bounds = new Rectangle2D.Double(0, 0, 100, 100);
        Polygon  [] polygons = new Polygon[1];
        int xArray[] = {(int)bounds.getX(), (int)(bounds.getX() + bounds.getWidth()),
                                            (int)(bounds.getX() + bounds.getWidth()), (int)bounds.getX() };
        int yArray[] = {(int) bounds.getY(), (int)bounds.getY(),(int) (bounds.getY() + bounds.getWidth()),
                                             (int)(bounds.getY() + bounds.getWidth() ) };
        polygons[0] = new Polygon( xArray, yArray, 4 );
        int correctCount = (int)((bounds.getWidth() + 1) * (bounds.getHeight() + 1));
        RasterIterator.CountingFunctor countingFunctor = new RasterIterator.CountingFunctor();
        MaskedRasterIterator toTest = new MaskedRasterIterator( polygons, bounds);
        toTest.iterate( countingFunctor );
        int count = countingFunctor.getCount();
        if( count == correctCount ) {
            System.out.println("Count worked");
        }
        else {
          System.out.println("Count failed.");
          System.out.println("Predicted number: " + correctCount);
          System.out.println("Actual number: " + count );
        }
    }

    private static void testHalfMask() {
        System.out.println("Testing HALF MASK");

        Rectangle2D bounds = new Rectangle2D.Double(0, 0, 100, 100);
        Polygon  [] polygons = new Polygon[1];
        int xArray[] = {(int)bounds.getX(), (int)(bounds.getX() + bounds.getWidth()),
                                            (int)(bounds.getX() + bounds.getWidth()), (int)bounds.getX() };
        // The mask covers rows 50..100 within bounds rows 0..100, so 51 × 101 = 5151 pixels are
        // expected.
        int yArray[] = {(int) bounds.getHeight()/2, (int)bounds.getHeight()/2, (int) (bounds.getY() + bounds.getWidth()),
                                             (int)(bounds.getY() + bounds.getWidth() ) };
        polygons[0] = new Polygon( xArray, yArray, 4 );
        int correctCount = (int)((bounds.getWidth() + 1) * (bounds.getHeight()/2 + 1));
        RasterIterator.CountingFunctor countingFunctor = new RasterIterator.CountingFunctor();
        MaskedRasterIterator toTest = new MaskedRasterIterator( polygons, bounds);
        toTest.iterate( countingFunctor );
        int count = countingFunctor.getCount();
        if( count == correctCount ) {
            System.out.println("Count worked: " +count);
        }
        else {
          System.out.println("Count failed.");
          System.out.println("Predicted number: " + correctCount);
          System.out.println("Actual number: " + count );
        }
    }

    private static void testHalfOffsetMask() {
        System.out.println("Testing HALF OFFSET MASK");

        Rectangle2D bounds = new Rectangle2D.Double(0, 0, 100, 100);
        Polygon  [] polygons = new Polygon[1];
        int xArray[] = {(int)bounds.getX(), (int)(bounds.getX() + bounds.getWidth()),
                                            (int)(bounds.getX() + bounds.getWidth()), (int)bounds.getX() };
        // The mask runs from row 50 to row 150, but iterate never reaches rows past 100, so the
        // same 51 rows are expected.
        int yArray[] = {(int) bounds.getHeight()/2, (int)bounds.getHeight()/2,
                        (int) (bounds.getWidth()*3/2),
                        (int)(bounds.getWidth()*3/2 ) };
        polygons[0] = new Polygon( xArray, yArray, 4 );
        int correctCount = (int)((bounds.getWidth() + 1) * (bounds.getHeight()/2 + 1));
        RasterIterator.CountingFunctor countingFunctor = new RasterIterator.CountingFunctor();
        MaskedRasterIterator toTest = new MaskedRasterIterator( polygons, bounds);
        toTest.iterate( countingFunctor );
        int count = countingFunctor.getCount();
        if( count == correctCount ) {
            System.out.println("Count worked");
        }
        else {
          System.out.println("Count failed.");
          System.out.println("Predicted number: " + correctCount);
          System.out.println("Actual number: " + count );
        }
    }

    private static void testNPartialMasks( int width, int height, int nMasks) {
        System.out.println("Testing " +nMasks+ " PARTIAL MASKS");

        Rectangle2D bounds = new Rectangle2D.Double(0, 0, width, height);
        Polygon  [] polygons = new Polygon[nMasks];
        // Each strip covers smallBound rows, start..start + smallBound − 1, so neighbouring strips
        // share no row. For example, height 1000 with 3 masks gives smallBound 333, rows 0..998,
        // and 101 × 999 expected pixels at width 100.
        int smallBound = (int)(bounds.getHeight()/nMasks) ;
        for( int loop = 0; loop < nMasks; loop ++ )
        {
          int startNumber = loop * smallBound;
          int xArray[] = {(int)bounds.getX(), (int)(bounds.getX() + bounds.getWidth()),
                                            (int)(bounds.getX() + bounds.getWidth()), (int)bounds.getX() };
          int yArray[] = {startNumber,
                          startNumber,
                          startNumber + smallBound -1,
                          startNumber + smallBound -1 };
          polygons[loop] = new Polygon( xArray, yArray, 4 );

        }
        int correctCount = (int)((bounds.getWidth() + 1) * (nMasks * smallBound));
        RasterIterator.CountingFunctor countingFunctor = new RasterIterator.CountingFunctor();
        MaskedRasterIterator toTest = new MaskedRasterIterator( polygons, bounds);
        toTest.iterate( countingFunctor );
        int count = countingFunctor.getCount();
        if( count == correctCount ) {
            System.out.println("Count worked: " + count);
        }
        else {
          System.out.println("Count failed.");
          System.out.println("Predicted number: " + correctCount);
          System.out.println("Actual number: " + count );
        }

    }

    private static void testNOverlappingMasks( int width, int height, int nMasks) {
        System.out.println("Testing " +nMasks+" OVERLAPPING MASKS");

        Rectangle2D bounds = new Rectangle2D.Double(0, 0, width, height);
        Polygon  [] polygons = new Polygon[nMasks];
        // Each mask is a full-width, full-height rectangle shifted right by smallBound, so all
        // masks overlap and the OR path must count each pixel once. For example, width 100 with 2
        // masks gives row spans [0,100] and [50,150], which merge to [0,150] and clamp to 101
        // pixels.
        int smallBound = (int)(bounds.getWidth()/nMasks) ;
        for( int loop = 0; loop < nMasks; loop ++ )
        {
          int startNumber = loop * smallBound;
          int xArray[] = {startNumber,
                          (int)(startNumber + bounds.getWidth()),
                          (int)(startNumber + bounds.getWidth()),
                          startNumber
                         };
          int yArray[] = {(int) bounds.getY(), (int)bounds.getY(),
                          (int) (bounds.getY() + bounds.getHeight()),
                          (int)(bounds.getY() + bounds.getHeight() ) };
          polygons[loop] = new Polygon( xArray, yArray, 4 );

        }
        int correctCount = (int)((bounds.getWidth() + 1) * (bounds.getHeight() + 1));
        RasterIterator.CountingFunctor countingFunctor = new RasterIterator.CountingFunctor();
        MaskedRasterIterator toTest = new MaskedRasterIterator( polygons, bounds);
        toTest.iterate( countingFunctor );
        int count = countingFunctor.getCount();
        if( count == correctCount ) {
            System.out.println("Count worked: " + count);
        }
        else {
          System.out.println("Count failed.");
          System.out.println("Predicted number: " + correctCount);
          System.out.println("Actual number: " + count );
        }

    }

}
