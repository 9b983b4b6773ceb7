/*
 * Copies the cells of a parent range map into an in-memory grid of doubles, with Double.MIN_VALUE
 * marking cells the parent reports invalid, and serves that grid through its own readers. The
 * constructor takes width and height from the parent, allocates the grid, then runs populateMap
 * and interpolateMap. Each SimulatedRangeMapReader keeps a cursor that reads step through row by
 * row, and it can project a cell through the camera model into a 3D point. GrassfireIterator
 * flood-fills a marker grid from a seed over cells whose value lies within a range, using a
 * growable explicit stack.
 */
package wits.core.downlink.data.range;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.vecmath.Vector3d;

import wits.core.common.cache.MathPool;
import wits.core.common.debug.Trace;
import wits.core.common.math.RasterIterator;
import wits.core.downlink.content.JCameraModel;

public class InterpolatedRangeMap extends RangeMap {
  protected int width;
  protected int height;

  // Source and camera model
  protected RangeMap parentMap;
  protected JCameraModel cameraModel;

  // Interpolated range map
  protected double[][] interpolatedMap;

  // Camera model info
  protected static final double INVALID_RANGE_SENTINEL = Double.MIN_VALUE;
  protected double[] C = new double[3];
  protected double[] A = new double[3];
  protected double[] H = new double[3];
  protected double[] V = new double[3];
  
  /**
   * Reads the enclosing map's grid, which every reader shares; each instance owns its own cursor,
   * starting at (0, 0).
   */
  public class SimulatedRangeMapReader extends RangeMapReader {
    private Point readerPoint = new Point();
    
    /**
     * Creates a new SimulatedRangeMapReader to read the interpolated map.
     */
    public SimulatedRangeMapReader() {
      super();
    }
    
    /**
     * Sets the cursor with no check against width or height, so an out-of-grid position only fails
     * at the next read.
     */
    public void seekToRangePoint(int x, int y) throws IOException {
      readerPoint.x = x;
      readerPoint.y = y;
    }
    
    /**
     * With autoAdvance the cursor moves first, so the check covers the cell after the current one;
     * without it the cursor stays put.
     */
    public boolean isNextRangePointValid(boolean autoAdvance) throws IOException {
      if (autoAdvance) {
        advanceReader();
      }
      return (interpolatedMap[readerPoint.y][readerPoint.x] != INVALID_RANGE_SENTINEL);
    }

    public int getNextRangePointValidity(boolean autoAdvance) throws IOException {
      if (autoAdvance) {
        advanceReader();
      }
      if (interpolatedMap[readerPoint.y][readerPoint.x] == INVALID_RANGE_SENTINEL) {
        return InvalidRangeException.SENTINEL;
      } else {
        return InvalidRangeException.VALID;
      }
    }
    
    /**
     * Reads the current cell and advances; if the read throws, 0 is written. A sentinel cell is
     * written as (float) Double.MIN_VALUE, which underflows to 0.
     */
    public void copyNextRangePoint(FloatBuffer buffer) throws IOException {
      float value = 0;
      try {
        value = getNextRangeAsFloat();
      } catch (Exception e) {
        // do nothing: just put 0
      }
      
      buffer.put(value);
    }

    // Advances the internal reader to the next point
    private void advanceReader() {
      // Steps in row order: with width 4, (3, 0) becomes (0, 1). After the last cell y equals
      // height, so any further read indexes past the grid.
      readerPoint.x++;
      if (readerPoint.x >= width) {
        readerPoint.x = 0;
        readerPoint.y++;
      }
    }
    
    /**
     * Unlike the float overload, a sentinel cell is written here as Double.MIN_VALUE itself, not
     * 0.
     */
    public void copyNextRangePoint(DoubleBuffer buffer) throws IOException {
      double value = 0;
      try {
        value = getNextRangeAsDouble();
      } catch (Exception e) {
        // do nothing: just put 0
      }
      
      buffer.put(value);      
    }
    
    public float[] getNextRangePoint(float[] pointBuffer) throws IOException,
        InvalidRangeException {
      // Borrows a three-element array from the thread's pool and fills it through the double
      // overload. Each component is narrowed into pointBuffer, which needs at least three slots,
      // and the array goes back to the pool.
      MathPool pool = MathPool.getThreadLocalPool();
      
      double[] dbuf = pool.getDoubleArray3();
      getNextRangePoint(dbuf);
      
      for (int i = 0; i < 3; i++) {
        pointBuffer[i] = (float) dbuf[i]; 
      }
      
      pool.releaseDoubleArray3(dbuf);
      return pointBuffer;
    }

    public double[] getNextRangePoint(double[] pointBuffer) throws IOException,
        InvalidRangeException {
      MathPool pool = MathPool.getThreadLocalPool();
      // Java evaluates arguments left to right, so the cursor's x and y are read before
      // getNextRangeAsDouble advances it; a cursor at (5, 2) projects pixel (5, 2) with that
      // cell's range.
      Vector3d vector = pool.getVector3d();
      // getNextRangeAsDouble advances the reader past this point
      cameraModel.project2Dto3D(readerPoint.x, readerPoint.y,
          getNextRangeAsDouble(), vector);
      pointBuffer[0] = vector.x;
      pointBuffer[1] = vector.y;
      pointBuffer[2] = vector.z;
      
      pool.releaseVector3d(vector);
      return pointBuffer;
    }

    public float getNextRangeAsFloat() throws IOException,
        InvalidRangeException {
      return (float) getNextRangeAsDouble();
    }

    /**
     * Sentinel cells come back as Double.MIN_VALUE rather than as an InvalidRangeException, so
     * validity has to be tested with isNextRangePointValid(false) before reading.
     */
    public double getNextRangeAsDouble() throws IOException,
        InvalidRangeException {
      double range = interpolatedMap[readerPoint.y][readerPoint.x];
      advanceReader();
      return range;
    }
  }

  /**
   * The grid is sized from the parent. populateMap runs before interpolateMap so that the grid
   * already holds the parent's ranges.
   */
  public InterpolatedRangeMap(RangeMap parent, JCameraModel model) {
    parentMap = parent;

    width = parent.getWidth();
    height = parent.getHeight();

    cameraModel = model;
    
    interpolatedMap = new double[height][width];

    populateMap();
    interpolateMap();
  }

  protected void populateMap() {
    Trace.debug("POPULATING RANGE MAP...");
    
    RangeMapReader reader = parentMap.makeIndependentRangeMapReader();
    int processedValid = 0;
    int processedInvalid = 0;

    // Pre-filling with the sentinel means any cell the scan never reaches reads as invalid.
    for (int r = 0; r < height; r++) {
      Arrays.fill(interpolatedMap[r], INVALID_RANGE_SENTINEL);
    }

    try {
      // Puts the parent cursor at (0, 0) so it lines up with r = 0, c = 0 of the loops.
      reader.seekToRangePoint(0, 0);
      for (int r = 0; r < height; r++) {
        for (int c = 0; c < width; c++) {
          // Each branch advances the parent cursor exactly once: getNextRangeAsDouble in the valid
          // case, isNextRangePointValid(true) in the other. Its result is discarded. This keeps
          // the cursor in step with (r, c). If the read throws, the cell stays
          // INVALID_RANGE_SENTINEL.
          if (reader.isNextRangePointValid(false)) {
            try {
              interpolatedMap[r][c] = reader.getNextRangeAsDouble();
              processedValid++;
            } catch (InvalidRangeException ire) {
              // SHOULDN'T GET HERE!!!
              Trace.warning("HOW DID THIS HAPPEN?!?!");
              Trace.warning(ire);
              ire.printStackTrace();
            }
          } else {
            interpolatedMap[r][c] = INVALID_RANGE_SENTINEL;
            reader.isNextRangePointValid(true);
            processedInvalid++;
          }
        }
      }
    } catch (IOException ioe) {
      // An IOException ends the scan. Cells not yet reached stay INVALID_RANGE_SENTINEL and
      // construction still completes.
      ioe.printStackTrace();
    }
    
    Trace.debug("FINISHED POPULATING...  Processed " + processedValid + " valid points and " + processedInvalid + " invalid points");
  }

  protected void interpolateMap() {
    Trace.debug("INTERPOLATING RANGE MAP...");
    double[][] tempMap = new double[height][width];
    
    boolean done = false;
    int x = 0;
    int y = 0;
    
    // Steps x across each row and wraps to the next, setting done once y reaches height; a 4 by 2
    // grid takes 8 steps.
    while (!done) {
      x++;
      if (x == width) {
        x = 0;
        y++;
        if (y == height)
          done = true;
      }
    }
  }

  /**
   * Always throws an unchecked exception; the declared IOException is never raised here.
   */
  public RangeMap reduce(int reductionSize, File targetFile) throws IOException {
    throw new RuntimeException("Can't reduce a simulated range map...");
  }

  public String getRangeMapTypeName() {
    return "Simulated Range Map";
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getSampleSize() {
    return 1;
  }

  /**
   * Each call gives a reader with a fresh cursor at (0, 0) over the same grid.
   */
  public RangeMapReader makeIndependentRangeMapReader() {
    return new SimulatedRangeMapReader();
  }

  /**
   * Copies the components, so later changes to the caller's Vector3d do not reach C; null is
   * rejected. setA, setH and setV do the same for their arrays.
   */
  public void setC(Vector3d c) {
    if (c == null) {
      throw new IllegalArgumentException("null argument");
    }

    C[0] = c.x;
    C[1] = c.y;
    C[2] = c.z;
  }

  public void setA(Vector3d a) {
    if (a == null) {
      throw new IllegalArgumentException("null argument");
    }

    A[0] = a.x;
    A[1] = a.y;
    A[2] = a.z;
  }

  public void setH(Vector3d h) {
    if (h == null) {
      throw new IllegalArgumentException("null argument");
    }

    H[0] = h.x;
    H[1] = h.y;
    H[2] = h.z;
  }

  public void setV(Vector3d v) {
    if (v == null) {
      throw new IllegalArgumentException("null argument");
    }

    V[0] = v.x;
    V[1] = v.y;
    V[2] = v.z;
  }
  
  protected class GrassfireIterator extends RasterIterator {
    private Point startingPoint;
    private int MAX_THRESHOLD, MIN_THRESHOLD;
  
    private double ALREADY_VISITED = Double.NEGATIVE_INFINITY;
    private double BORDER_POINT = Double.NEGATIVE_INFINITY;
    /**
     * -Double.MAX_VALUE is below any int MIN_THRESHOLD, so an out-of-bounds cell always fails the
     * range test in iterate.
     */
    private double INVALID_RANGE = -Double.MAX_VALUE;
    
    private double[][] tempMap;
    
    private int stackSize = 0;
    private int[] newX;
    private int[] newY;
    private int[][] stack;
    
    private int minX, maxX, minY, maxY;
  
    /**
     * stack[0] and stack[1] hold the x and y arrays. They are used in place and replaced there
     * when they grow, so the caller's holder sees the larger arrays. The int alreadyVisited is
     * widened to the double marker.
     */
    public GrassfireIterator(Rectangle2D bounds, double[][] tempMap, 
        int[][] stack, Point seedPoint, int minRange, int maxRange, 
        int alreadyVisited) {
      super(bounds);
      
      this.tempMap = tempMap;
      this.startingPoint = seedPoint;
      this.newX = stack[0];
      this.newY = stack[1];
      this.stack = stack;
      this.MIN_THRESHOLD = minRange;
      this.MAX_THRESHOLD = maxRange;
      this.ALREADY_VISITED = alreadyVisited;
    }
  
    public void iterate(IterationFunctor f) {
      boolean done = false;
      int startingX = startingPoint.x;
      int startingY = startingPoint.y;
      
      // Bounds are truncated to ints and checked inclusively, so a cell at maxX itself counts as
      // in range.
      minX = (int) bounds.getMinX();
      maxX = (int) bounds.getMaxX();
      minY = (int) bounds.getMinY();
      maxY = (int) bounds.getMaxY();
  
      Point sp = new Point();
      Point d = new Point();
  
      sp.setLocation(startingPoint);
      
      clearStack();
      
      while (!done) {
        
        // Both reads return the same tempMap cell, so a cell's marker is its value: marking a cell
        // overwrites its range.
        double data = getPoint(sp);
        double marker = getPointMarker(sp);
        
        if ((data >= MIN_THRESHOLD) && (data <= MAX_THRESHOLD) &&
            (marker != ALREADY_VISITED) && (marker != BORDER_POINT)) {
          // Marking before the neighbour loop keeps this cell from being pushed again there and
          // from being accepted a second time.
          setPointMarker(sp, ALREADY_VISITED);
          f.computeAt(sp.x, sp.y);
  
          // Pushes the 3x3 block around sp. Out-of-bounds neighbours read INVALID_RANGE, so they
          // are pushed, then rejected by the range test when popped, and setPointMarker ignores
          // them.
          for (int x = sp.x - 1; x <= sp.x + 1; x++) {
            for (int y = sp.y - 1; y <= sp.y + 1; y++) {
              d.x = x;
              d.y = y;
  
              double dataMarker = getPointMarker(d);
  
              if ((dataMarker != ALREADY_VISITED) && 
                  (dataMarker != BORDER_POINT)) {
                pushPoint(d);
              }
            }
          }
        } else {
            // A rejected cell that has not been visited is marked as a border, so later neighbour
            // loops skip pushing it.
            if (marker != ALREADY_VISITED) {
              setPointMarker(sp, BORDER_POINT);
            }
        }
  
        // A cell can be pushed several times before it is visited; later copies fail the marker
        // test when popped. The fill ends once a step leaves the stack empty.
        if (stackSize == 0) {
          done = true;
        } else {
          popPoint(sp);
        }
      }
    }
  
    // Error checking in getting/setting points in tempMap
    public final double getPoint(Point p) {
      if ((p.x < minX) || (p.x > maxX) || (p.y < minY) || (p.y > maxY)) {
        return INVALID_RANGE;
      }
      
      return tempMap[p.y][p.x];
    }
    
    public final double getPointMarker(Point p) {
      if ((p.x < minX) || (p.x > maxX) || (p.y < minY) || (p.y > maxY)) {
        return INVALID_RANGE;
      }
      
      return tempMap[p.y][p.x];
    }
    
    public final void setPointMarker(Point p, double marker) {
      if ((p.x < minX) || (p.x > maxX) || (p.y < minY) || (p.y > maxY)) {
        return;
      }
      
      tempMap[p.y][p.x] = marker;
    }
    
    public final void clearStack() {
      stackSize = 0;
    }
    
    /**
     * Grows after the write, once the arrays are full: with length 4, the fourth push makes them
     * length 8. The arrays need at least one slot before the first push.
     */
    public final void pushPoint(Point p) {
      newX[stackSize] = p.x;
      newY[stackSize] = p.y;
      stackSize++;
  
      if (stackSize >= newX.length) {
        newX = resizeIntArray(newX);
        newY = resizeIntArray(newY);
        
        stack[0] = newX;
        stack[1] = newY;
      }
    }
    
    /**
     * Callers must check that stackSize is above zero first, as iterate does; a null p just
     * discards the top.
     */
    public final void popPoint(Point p) {
      if (p != null) {
        peekPoint(p);
      }
      
      stackSize--;
    }
    
    public final void peekPoint(Point p) {
      p.x = newX[stackSize - 1];
      p.y = newY[stackSize - 1];
    }
    
    protected final int[] resizeIntArray(int[] array) {
      int dArray[] = new int[array.length * 2];
      
      System.arraycopy(array, 0, dArray, 0, array.length);
      
      return dArray;
    
    }  
  }
}
