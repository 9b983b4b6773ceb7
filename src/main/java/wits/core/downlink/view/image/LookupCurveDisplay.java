/*
 * An interactive Swing editor for a tone curve that maps input pixel levels to output levels for
 * one colour channel. Vertices are kept in normalised 0..1 coordinates sorted by x, with y
 * measured downward, so a vertex's output fraction is 1 - y. Mouse presses and drags add, move or
 * drop vertices, or slide two contrast bars that bound the curve's x range and pin its endpoints.
 * Each paint draws the curve either as straight segments or as a cubic spline, then rebuilds
 * lookupTable from the same vertices and asks the dialog to refresh its preview. mousePressed sets
 * the index, selectedVert and wasOutOfBounds state that mouseDragged reads, so a drag depends on a
 * press having come first.
 */
package wits.core.downlink.view.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.media.jai.RenderedOp;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.vecmath.GMatrix;
import javax.vecmath.Point2d;

public class LookupCurveDisplay
	extends JComponent
	implements MouseListener, MouseMotionListener {
	
	static private final String cvsid = "$Id: LookupCurveDisplay.java,v 1.14 2003/10/17 18:21:35 jdoe Exp $";
	
	/**
	 * Half the side, in pixels, of the square handle drawn for each vertex; 1.5 times this,
	 * converted to a normalised size, is the hit tolerance for picking a vertex.
	 */
	protected static final int VERTEX_HALF_SIZE = 4;
	
	protected static final int LINE_CONNECT = 1;
	protected static final int SMOOTH_CONNECT = 2;
	/**
	 * Number of inner vertices the preset generators insert between the two endpoints; with ratio
	 * i/7 they fall at 1/7 through 6/7 of the span between the bars.
	 */
	protected static final int NUM_VERTICES_IN_CURVE = 6;
	protected static final double ADAPTIVE_ERROR_TOLERANCE = 0.001;
	/**
	 * Normalised distance a dragged vertex may pass a bar, the top or the bottom and still be
	 * clamped back inside; going farther marks it out of bounds, and it is left out of the list.
	 */
	protected static final double EDGE_GRACE_DISTANCE = 0.20f;
	/**
	 * Half-width of the normalised x band around each bar in which a press grabs that bar.
	 */
	protected static final double CONTRAST_BAR_GRAB_WIDTH = 0.05f;
	
	/**
	 * Negative sentinels stored in index, so any value of zero or more refers to a vertex
	 * position.
	 */
	protected static final int RIGHT_CONTRAST_BAR_INDEX = -1;
	protected static final int LEFT_CONTRAST_BAR_INDEX = -2;
	protected static final int OUT_OF_BOUNDS_INDEX = -3;
	
	protected static final double CONTRAST_DIAMOND_SIZE = 7;
	/**
	 * Indexed by channel, so setChannel accepts only 0, 1 or 2.
	 */
	protected static final Color[] channelColors =
		{ Color.red, Color.green.darker(), Color.blue };
	protected Color channelColor;
	protected int channel;
	
	protected int maxValue;
	
	/**
	 * Point2d vertices in ascending x; the first and last are endpoints whose x is tied to the
	 * left and right bars by adjustPointsToContrastBar.
	 */
	protected Vector vertices;
	/**
	 * Bar positions as fractions of the width; dragging keeps the left bar at least 0.1 left of
	 * the right bar.
	 */
	protected double leftContrastBar;
	protected double rightContrastBar;
	/**
	 * Factor passed to setImageContrast to narrow the bars; its reciprocal widens them.
	 */
	protected double contrastPercent = 0.9f;
	protected double leftDiamondSize;
	protected double rightDiamondSize;
	protected int[] xDiamondPoints = new int[4];
	protected int[] yDiamondPoints = new int[4];
	protected int drawMode;
	/**
	 * One entry per input level, holding output levels in 0..maxValue; it is rebuilt on every
	 * paint.
	 */
	protected short[] lookupTable;
	protected RenderedOp origImage;
	protected RenderedOp previewImage;
	protected ImageIcon previewIcon;
	protected HistogramDisplay histogramDisplay;
	
	protected LookupTableDialog dialog;
	
	protected JLabel previewLabel;
	
	protected Paint hashPaint;
	
	/**
	 * The default endpoints (0, 1) and (1, 0) give an identity mapping: input 0 maps to output (1
	 * - 1) * maxValue = 0, and input 1 maps to maxValue. maxValue and lookupTable must exist
	 * before setChannel, because setChannel repaints and painting fills the table.
	 */
	public LookupCurveDisplay(LookupTableDialog newDialog, RenderedOp image)
	{
		dialog = newDialog;
		
		drawMode = SMOOTH_CONNECT;
		
		vertices = new Vector(10, 10);
		
		// Add the default vertices
		vertices.add(new Point2d(0, 1));
		vertices.add(new Point2d(1, 0));
		
		leftContrastBar = 0.0f;
		rightContrastBar = 1.0f;
		
		leftDiamondSize = CONTRAST_DIAMOND_SIZE;
		rightDiamondSize = CONTRAST_DIAMOND_SIZE;
		
		addMouseMotionListener(this);
		addMouseListener(this);
		
		// For a resolution of 256 levels this gives maxValue 255 and a 256-entry table.
		maxValue = newDialog.getPixelResolution() - 1;
		lookupTable = new short[newDialog.getPixelResolution()];
		
		setSizes();
		setChannel(2);

	}

	protected void setSizes() {
		setPreferredSize(new Dimension(300, 300));
		setMinimumSize(new Dimension(100, 100));
		
	}
	
	public void setChannel(int ch)
	{
		channel = ch;
		channelColor = channelColors[ch];
		// Pattern 0 is a single diagonal line per 4x4 tile, tinted with the channel colour, used
		// to hatch the regions outside the bars.
		hashPaint = makeHashPaint(0, channelColor);
		repaint();
	}
	
	public int getChannel()
	{
		return channel;
	}
	
	public void destroy()
	{
		removeMouseListener(this);
		removeMouseMotionListener(this);
		previewLabel = null;
	}
	
	public void stateChanged(ChangeEvent e)
	{
		repaint();
	}
	
	/**
	 * Drag state shared by mousePressed and mouseDragged; index is also overwritten as a side
	 * effect of findVertexAtPoint and addVertex.
	 */
	protected Point2d selectedVert;
	protected boolean wasOutOfBounds;
	protected int index;
	
	/**
	 * Event coordinates are divided by the inner width and height to get normalised positions. A
	 * negative index drags a bar, index 0 or the last index moves only an endpoint's y, and any
	 * other index re-inserts the vertex at the new spot.
	 */
	public void mouseDragged(MouseEvent e)
	{
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		
		double ptX = (double) e.getX() / width;
		double ptY = (double) e.getY() / height;
		
		double toleranceX = VERTEX_HALF_SIZE * 1.5f / width;
		double toleranceY = VERTEX_HALF_SIZE * 1.5f / height;
		
		// OUT_OF_BOUNDS_INDEX matches neither branch, so the bars stay put and
		// adjustPointsToContrastBar rescales with equal old and new spans, which leaves the inner
		// x values unchanged.
		if (index < 0)
		{
			double oldRightBar = rightContrastBar;
			double oldLeftBar = leftContrastBar;
			
			if (index == LEFT_CONTRAST_BAR_INDEX)
			{
				if (ptX < 0.0f) ptX = 0.0f;
				// The 0.1 minimum gap keeps the divisor oldRightBar - oldLeftBar in
				// adjustPointsToContrastBar from ever reaching zero.
				if (ptX > rightContrastBar - 1.0f / 10)
					ptX = rightContrastBar - 1.0f / 10;
				leftContrastBar = ptX;
			}
			else if (index == RIGHT_CONTRAST_BAR_INDEX)
			{
				if (ptX > 1.0f) ptX = 1.0f;
				if (ptX < leftContrastBar + 1.0f / 10)
					ptX = leftContrastBar + 1.0f / 10;
				rightContrastBar = ptX;
			}
			adjustPointsToContrastBar(oldLeftBar, oldRightBar);
		}
		else
		{
			
			Point2d vertex = (Point2d) vertices.get(index);
			
			// The endpoint's x stays pinned to its bar; only y follows the mouse, clamped to 0..1.
			if (index == 0)
				if (wasOutOfBounds)
				{
					// Don't do anything, this point is out of bounds
				}
				else
				{
					double oldY = vertex.y;
					double newY = Math.min(Math.max(ptY, 0.0f), 1.0f);
					
					Point2d endpoint = (Point2d) vertices.get(vertices.size() - 1);
					// The endpoints must never share a y, because the rubber-band scaling below
					// divides by oldY - endpoint.y on the next drag. The nudge is one pixel, and
					// it reverses direction if it would pass 1.
					if (endpoint.y == newY)
					{
						newY = newY + 1.0 / height;
						if (newY > 1)
							newY = newY - 2.0 / height;
					}
					
					vertex.y = newY;
					
					for (int i = 1; i < vertices.size() - 1; i++)
					{
						Point2d intermediatePoint = (Point2d) vertices.get(i);
						// Inner points whose y lies between the old y and the other endpoint's y
						// are rescaled into the new range. Example: other endpoint y 0, old y 1,
						// new y 0.5; a point at 0.4 becomes 0.4 * 0.5 / 1 = 0.2.
						if ((intermediatePoint.y <= oldY
							&& intermediatePoint.y >= endpoint.y)
							|| (intermediatePoint.y <= endpoint.y
								&& intermediatePoint.y >= oldY))
						{
							// Slide the point up or down, kinda like a rubber band
							intermediatePoint.y =
								(intermediatePoint.y - endpoint.y)
									* (vertex.y - endpoint.y)
									/ (oldY - endpoint.y)
									+ endpoint.y;
						}
					}
				}
			else if (index == vertices.size() - 1 && !wasOutOfBounds) // The last point
			{
				// Mirror of the first-endpoint case. The interval [oldY, other y] maps onto [new
				// y, other y]: with other y 1, old y 0 and new y 0.2, an inner point at 0.5
				// becomes 0.5 * 0.8 / 1 + 0.2 = 0.6.
				double oldY = vertex.y;
				double newY = Math.min(Math.max(ptY, 0.0f), 1.0f);
				
				Point2d endpoint = (Point2d) vertices.get(0);
				if (endpoint.y == newY)
				{
					newY = newY - 1.0 / height;
					if (newY < 0)
						newY = newY + 2.0 / height;
				}
				
				vertex.y = newY;
				
				for (int i = 1; i < vertices.size() - 1; i++)
				{
					Point2d intermediatePoint = (Point2d) vertices.get(i);
					if ((intermediatePoint.y <= oldY
						&& intermediatePoint.y >= endpoint.y)
						|| (intermediatePoint.y <= endpoint.y
							&& intermediatePoint.y >= oldY))
					{
						// Slide the point up or down, kinda like a rubber band
						intermediatePoint.y =
							(intermediatePoint.y - oldY)
								* (endpoint.y - vertex.y)
								/ (endpoint.y - oldY)
								+ vertex.y;
					}
				}
			}
			else
			{
				// The vertex is removed and later re-added through addVertex so the list stays
				// sorted by x. A vertex already dropped on an earlier drag event is no longer in
				// the list, so a fresh Point2d takes its place.
				if (!wasOutOfBounds)
					vertices.remove(index);
				else
				{
					vertex = new Point2d();
					wasOutOfBounds = false;
				}
				
				int oldIndex = index;
				
				// If the new position lands on another vertex, wasOutOfBounds is set and the
				// dragged vertex is not re-added, which merges it into that vertex. index is saved
				// and restored because findVertexAtPoint overwrites it.
				findVertexAtPoint(ptX, ptY, toleranceX, toleranceY);
				
				if (index < vertices.size())
					wasOutOfBounds = true;
				
				index = oldIndex;
				
				// Example: with the left bar at 0.3, ptX 0.2 is clamped to 0.3 + 1/width, while
				// ptX 0.05 lies more than 0.2 away and drops the vertex.
				if (ptX <= leftContrastBar)
				{
					if (ptX > leftContrastBar - EDGE_GRACE_DISTANCE)
						ptX = leftContrastBar + 1.0 / width;
					else
						wasOutOfBounds = true;
				}
				
				if (ptX >= rightContrastBar)
				{
					if (ptX < rightContrastBar + EDGE_GRACE_DISTANCE)
						ptX = rightContrastBar - 1.0 / width;
					else
						wasOutOfBounds = true;
				}
				
				if (ptY < 0.0f)
				{
					if (ptY > -EDGE_GRACE_DISTANCE)
						ptY = 0.0f;
					else
						wasOutOfBounds = true;
				}
				
				if (ptY > 1.0f)
				{
					if (ptY < 1.0f + EDGE_GRACE_DISTANCE)
						ptY = 1.0f;
					else
						wasOutOfBounds = true;
				}
				
				vertex.x = ptX;
				vertex.y = ptY;
				
				if (!wasOutOfBounds)
				{
					// addVertex leaves index at the insertion position, which the selection step
					// below relies on.
					addVertex(vertex, width, height);
				}
			}
			
			if (!wasOutOfBounds)
				selectedVert = (Point2d) vertices.get(index);
		}
		
		repaint();
	}
	
	/**
	 * Endpoints snap to the bars, and inner x values are mapped linearly from the old bar span to
	 * the new one. Example: old span 0..1, new span 0.2..0.6; x 0.5 becomes 0.5 * 0.4 / 1 + 0.2 =
	 * 0.4. The old span must not be zero.
	 */
	protected void adjustPointsToContrastBar(double oldLeftBar, double oldRightBar)
	{
		Point2d endPoint = (Point2d) vertices.get(0);
		Point2d lastPoint = (Point2d) vertices.get(vertices.size() - 1);
		endPoint.x = leftContrastBar;
		lastPoint.x = rightContrastBar;
		for (int i = 1; i < vertices.size() - 1; i++)
		{
			Point2d point = (Point2d) vertices.get(i);
			point.x =
				(point.x - oldLeftBar)
					* (rightContrastBar - leftContrastBar)
					/ (oldRightBar - oldLeftBar)
					+ leftContrastBar;
		}
	}
	
	/**
	 * Clears only the highlight; index keeps its value until the next press.
	 */
	public void mouseReleased(MouseEvent e)
	{
		selectedVert = null;
		repaint();
	}
	
	/**
	 * A press resolves in priority order: a vertex hit, then a bar grab (the right bar wins when
	 * both are in reach), then an empty spot between the bars adds a vertex, and anything else
	 * becomes OUT_OF_BOUNDS_INDEX.
	 */
	public void mousePressed(MouseEvent e)
	{
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
		
		wasOutOfBounds = false;
		
		int mouseX = e.getX();
		int mouseY = e.getY();
		
		double ptX = (double) mouseX / width;
		double ptY = (double) mouseY / height;
		
		double toleranceX = VERTEX_HALF_SIZE * 1.5 / width;
		double toleranceY = VERTEX_HALF_SIZE * 1.5 / height;
		
		findVertexAtPoint(ptX, ptY, toleranceX, toleranceY);
		
		// An index equal to the vertex count is findVertexAtPoint's no-hit result.
		if (index >= vertices.size())
		{
			if (Math.abs(ptX - leftContrastBar) <= CONTRAST_BAR_GRAB_WIDTH
				|| isPointInContrastDiamond(mouseX, mouseY, LEFT_CONTRAST_BAR_INDEX))
				index = LEFT_CONTRAST_BAR_INDEX;
			if (Math.abs(ptX - rightContrastBar) <= CONTRAST_BAR_GRAB_WIDTH
				|| isPointInContrastDiamond(mouseX, mouseY, RIGHT_CONTRAST_BAR_INDEX))
				index = RIGHT_CONTRAST_BAR_INDEX;
		}
		
		// Still no hit after the bar tests; addVertex points index at the new vertex, so a
		// following drag moves it.
		if (index >= vertices.size())
		{
			if (ptX >= leftContrastBar && ptX <= rightContrastBar)
				addVertex(new Point2d(ptX, ptY), width, height);
			else
				index = OUT_OF_BOUNDS_INDEX;
			repaint();
		}
		
		if (index >= 0)
		{
			selectedVert = (Point2d) vertices.get(index);
		}
	}
	
	/**
	 * Tests whether the mouse position lies inside the diamond of the given contrast bar.
	 */
	protected boolean isPointInContrastDiamond(int mouseX, int mouseY, int index)
	{
		// The test is on the sum of the offsets: with size 7, an offset of (3, 4) is inside, while
		// (3, 5) is not.
		int centerY = getHeight() / 2;
		int centerX;
		int diamondDiameter;
		if (index == LEFT_CONTRAST_BAR_INDEX)
		{
			centerX = (int) (leftContrastBar * getWidth());
			diamondDiameter = (int) leftDiamondSize;
		}
		else
		{
			centerX = (int) (rightContrastBar * getWidth());
			diamondDiameter = (int) rightDiamondSize;
		}
		
		int diffX = Math.abs(mouseX - centerX);
		int diffY = Math.abs(mouseY - centerY);
		
		// Returns true if within a diamond of the given size
		if (diffX <= diamondDiameter && diffY <= diamondDiameter - diffX)
			return true;
		
		return false;
	}
	
	public void mouseClicked(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}
	
	public void mouseMoved(MouseEvent e)
	{
	}
		
	/**
	 * Painting runs in order: background, hatching outside the bars, bar lines and diamonds, the
	 * curve, then vertex handles on top. The lookup table is regenerated afterwards and the
	 * preview and histogram are refreshed, so every repaint recomputes the mapping. Font, colour,
	 * hints and translation are restored at the end.
	 */
	public void paintComponent (Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		RenderingHints rh = g2d.getRenderingHints();
		Font oldFont = g2d.getFont();
		
		java.awt.Insets insets = getInsets();
	
		g2d.translate(insets.left, insets.top);
		int width = getWidth() - insets.left - insets.right;
		int height = getHeight() - insets.top - insets.bottom;
			
		Color c = g2d.getColor();
		g2d.setColor(Color.white);
		g2d.fillRect(0, 0, width, height);
	
	
		Paint oldPaint = g2d.getPaint();
	
		g2d.setPaint(hashPaint);
		if (leftContrastBar > 0.0f)
			g2d.fillRect(0, 0, (int) (leftContrastBar * (width - 1)), height);
		if (rightContrastBar < 1.0f)
			g2d.fillRect((int) (rightContrastBar * (width - 1)), 0, width - 1, height);
		
		g2d.setPaint(oldPaint);
	
		g2d.setColor(channelColor);
		g2d.drawLine((int) (leftContrastBar * (width - 1)), 0, (int) (leftContrastBar * (width - 1)), height);
		g2d.drawLine((int) (rightContrastBar * (width - 1)), 0, (int) (rightContrastBar * (width - 1)), height);
	
		drawContrastDiamond(g2d, (int) (leftContrastBar * (width - 1)), height / 2, (int) (leftDiamondSize));
		drawContrastDiamond(g2d, (int) (rightContrastBar * (width - 1)), height / 2, (int) (rightDiamondSize));
	
		g2d.setColor(Color.black);
					
		if (drawMode == LINE_CONNECT)
		{
			Point2d prevPt = (Point2d) vertices.get(0);
			for (int i = 1; i < vertices.size(); i++)
			{
				Point2d currentPt = (Point2d) vertices.get(i);
			
				g2d.drawLine((int) (prevPt.x * width), (int) (prevPt.y * height),
						 (int) (currentPt.x * width), (int) (currentPt.y * height));
			
				prevPt = currentPt;
			}
		}
			
		if (drawMode == SMOOTH_CONNECT)
		{
			// solveSpline fills the spline arrays that evaluateSpline reads here and that
			// generateLookupTable reads below, so it must run first.
			solveSpline();
		
			Point2d startPoint = (Point2d) vertices.get(0);
			iX = startPoint.x;
			iY = startPoint.y;
			oldIX = iX;
			oldIY = iY;
			// Steps of DELTA_X from the first vertex until past the right bar; evaluateSpline
			// clamps x into the knot range, so the last step just extends the end value flat.
			while (iX <= rightContrastBar)
			{
				iX += DELTA_X;
				iY = evaluateSpline(iX);
				
				g2d.drawLine((int) (oldIX * width), (int) (oldIY * height),
						 (int) (iX * width), (int) (iY * height));
			
				oldIX = iX;
				oldIY = iY;
			}

		}
		
		for (int i = 0; i < vertices.size(); i++)
		{
			drawVertex(g2d, (Point2d) vertices.get(i), width, height);
		}
		
		// Uses the spline solved above in smooth mode, so it has to follow the curve drawing.
		generateLookupTable();
		
		dialog.updatePreviewImage();
		
		if (histogramDisplay != null)
			histogramDisplay.repaint();
		
		g2d.setFont(oldFont);
		g2d.setColor(c);
		g2d.setRenderingHints(rh);
		g2d.translate(-insets.left, -insets.top);

	}
	
	/**
	 * Draws a white filled square, then outlines it; the outline uses the channel colour when this
	 * exact object is selectedVert.
	 */
	public void drawVertex (Graphics2D g, Point2d vertex, int width, int height)
	{
		int ptX = (int) (vertex.x * width);
		int ptY = (int) (vertex.y * height);
		
		g.setColor(Color.white);
		g.fillRect(ptX - VERTEX_HALF_SIZE, ptY - VERTEX_HALF_SIZE,
			   VERTEX_HALF_SIZE * 2, VERTEX_HALF_SIZE * 2);
		
		if (vertex == selectedVert)
			g.setColor(channelColor);
		else
			g.setColor(Color.black);
		g.drawRect(ptX, ptY, 0, 0);
		g.drawLine(ptX - VERTEX_HALF_SIZE, ptY - VERTEX_HALF_SIZE,
			   ptX + VERTEX_HALF_SIZE, ptY - VERTEX_HALF_SIZE);
		g.drawLine(ptX + VERTEX_HALF_SIZE, ptY - VERTEX_HALF_SIZE,
			   ptX + VERTEX_HALF_SIZE, ptY + VERTEX_HALF_SIZE);
		g.drawLine(ptX - VERTEX_HALF_SIZE, ptY + VERTEX_HALF_SIZE,
			   ptX + VERTEX_HALF_SIZE, ptY + VERTEX_HALF_SIZE);
		g.drawLine(ptX - VERTEX_HALF_SIZE, ptY - VERTEX_HALF_SIZE,
			   ptX - VERTEX_HALF_SIZE, ptY + VERTEX_HALF_SIZE);
	}
	
	/**
	 * Three stacked polygons with half-diagonals size, size - 1 and size - 3, in channel colour,
	 * white and channel colour, leave a thin white ring. With size 7 the half-diagonals are 7, 6
	 * and 4.
	 */
	public void drawContrastDiamond(Graphics2D g, int centerX, int centerY, int diamondDiameter)
	{
		for (int i = 0; i < 3; i++)
		{
			int width = diamondDiameter;
			switch (i)
			{
				case 0 :
					g.setColor(channelColor);
					width = diamondDiameter;
					break;
				case 1 :
					g.setColor(Color.white);
					width = diamondDiameter - 1;
					break;
				case 2 :
					g.setColor(channelColor);
					width = diamondDiameter - 3;
					break;
			}
			
			xDiamondPoints[0] = centerX;
			xDiamondPoints[1] = centerX + width;
			xDiamondPoints[2] = centerX;
			xDiamondPoints[3] = centerX - width;
			
			yDiamondPoints[0] = centerY + width;
			yDiamondPoints[1] = centerY;
			yDiamondPoints[2] = centerY - width;
			yDiamondPoints[3] = centerY;
		
			g.fillPolygon(xDiamondPoints, yDiamondPoints, 4);
		}
	}
	
	/**
	 * Drops all inner vertices, then inserts six evenly spaced points on the straight line between
	 * the endpoints' y values. Example: endpoints y 1 and 0, ratio 1/7, gives y = (6/7) * 1 + 0 ≈
	 * 0.857.
	 */
	public void generateLineCurve()
	{
		while (vertices.size() > 2)
		{
			vertices.remove(1);
		}
		// These locals hold the first and last endpoint y values and shadow the maxValue field.
		double minValue = ((Point2d) vertices.get(0)).y;
		double maxValue = ((Point2d) vertices.get(1)).y;
				
		for (double i = 1.0f; i <= NUM_VERTICES_IN_CURVE; i++)
		{
			double ratio = i / (NUM_VERTICES_IN_CURVE + 1);
			double newValue = (1 - ratio) * (minValue - maxValue) + maxValue;
			double newX = ratio * (rightContrastBar - leftContrastBar) + leftContrastBar;
			
			vertices.add((int) i, new Point2d(newX, newValue));
		}
		
		repaint();
	}
	
	public void generateSQRTCurve()
	{
		generateGammaCurve(2.0f);
	}
	
	/**
	 * Gammas up to 1 use evenly spaced x with y following ratio^(1/gamma). For gamma 0.5, ratio
	 * 0.5 gives 0.25 of the way from the first endpoint's y to the last. Larger gammas use the
	 * adaptive spacing below.
	 */
	public void generateGammaCurve (double gammaValue)
	{
		if (gammaValue <= 1.0f)
		{
			while (vertices.size() > 2)
				vertices.remove(1);
			double minValue = ((Point2d) vertices.get(0)).y;
			double maxValue = ((Point2d) vertices.get(1)).y;
				
			double invGammaValue = 1.0f / gammaValue;
			for (double i = 1.0f; i <= NUM_VERTICES_IN_CURVE; i++)
			{
				double ratio = i / (NUM_VERTICES_IN_CURVE + 1);
				double newValue = (1 - Math.pow(ratio, invGammaValue)) * (minValue - maxValue) + maxValue;
				double newX = ratio * (rightContrastBar - leftContrastBar) + leftContrastBar;
			
				vertices.add((int) i, new Point2d(newX, newValue));
			}
		
			repaint();
		}
		else
		{
			while (vertices.size() > 2)
				vertices.remove(1);
			double minValue = ((Point2d) vertices.get(0)).y;
			double maxValue = ((Point2d) vertices.get(1)).y;
		
			// We use an adaptive algorithm to make sure we get good interpolation for spline curves.
			// The step size is tuned until the last step ends at x = 1; one more pass then adds the vertices.
			double x;
					
			boolean done = false;
			boolean converged = false;
			double yValue;
			double newX;
				
			double deltaX = 1.0 / NUM_VERTICES_IN_CURVE;
			// Feedback gain: each pass adds a quarter of the miss at x = 1 to the base step.
			double increment = .25f;
	
			double invGammaValue = 1.0f / gammaValue;
			double minusGammaPower = invGammaValue - 1;
						
			while (!done)
			{
				x = 0.05;
	
				for (double i = 1.0f; i <= NUM_VERTICES_IN_CURVE + 1; i++)
				{
					// The step grows as x^(1 - 1/gamma); for gamma 2 the first step from 0.05 is
					// sqrt(0.05) * deltaX ≈ 0.224 * deltaX.
					x = x + Math.pow(x, -minusGammaPower) * deltaX;
					yValue = (1 - Math.pow(x, invGammaValue)) * (minValue - maxValue) + maxValue;
					newX = x * (rightContrastBar - leftContrastBar) + leftContrastBar;
				
					if (converged && i <= NUM_VERTICES_IN_CURVE)
						vertices.add((int) i, new Point2d(newX, yValue));
				}
	
				// done is copied from converged before converged is updated, which is what forces
				// the single extra pass that inserts vertices.
				done = converged;
				double error = 1.0 - x;
				if (Math.abs(error) < ADAPTIVE_ERROR_TOLERANCE)
					converged = true;
				else
					deltaX = deltaX + error * increment;
			}
		}
		
		repaint();
	}
	
	/**
	 * y follows ln(ratio * (e - 1) + 1), which runs from 0 at ratio 0 to 1 at ratio 1; at ratio
	 * 0.5 it is ln(1.859) ≈ 0.620 of the way from the first endpoint's y to the last.
	 */
	public void generateLogCurve()
	{
		final double a = Math.E;
			
		while (vertices.size() > 2)
		{
			vertices.remove(1);
		}
		double minValue = ((Point2d) vertices.get(0)).y;
		double maxValue = ((Point2d) vertices.get(1)).y;
		System.out.println ("Min, Max: " + maxValue + "," + minValue);
		for (double i = 1.0f; i <= NUM_VERTICES_IN_CURVE; i++)
		{
			double ratio = i / (NUM_VERTICES_IN_CURVE + 1);
			double newValue = (1 - Math.log(ratio * (a - 1) + 1)) * (minValue - maxValue) + maxValue;
			double newX = ratio * (rightContrastBar - leftContrastBar) + leftContrastBar;
			
			vertices.add((int) i, new Point2d(newX, newValue));
		}
		
		repaint();
	}
	
	public void setHistogramDisplay (HistogramDisplay histogramDisplay)
	{
		this.histogramDisplay = histogramDisplay;
	}
	
	public void setDrawMode(int drawMode)
	{
		this.drawMode = drawMode;
		
		repaint();
	}
	
	/**
	 * Expects the layout getState produces: vertex copies followed by the left bar, the right bar
	 * and the draw mode as the last three elements. The points are copied, so later edits do not
	 * change the caller's Vector.
	 */
	public void setState(Object state)
	{
		Vector st = (Vector) state;
		
		vertices.clear();
		
		for (int i = 0; i < st.size() - 3; i++)
			vertices.add(new Point2d((Point2d) st.get(i)));
		
		leftContrastBar = ((Double) st.get(st.size() - 3)).doubleValue();
		rightContrastBar = ((Double) st.get(st.size() - 2)).doubleValue();
		
		setDrawMode(((Integer) st.get(st.size() - 1)).intValue());
		
		repaint();
	}
	
	// Overrides for JComponent
	public Dimension getMinimumSize()
	{
		return new Dimension (100, 100);
	}
	
	public boolean isFocusable()
	{
		return false;
	}
	
	public boolean isRequestFocusEnabled()
	{
		return false;
	}
	
	public boolean isOpaque()
	{
		return true;
	}
	
	public int getDrawMode()
	{
		return drawMode;
	}
	
	/**
	 * Returns a copy, so callers cannot change the table this component rebuilds on each paint.
	 */
	public short[] getShortLookupTable()
	{
		short[] returnLookupTable = new short[lookupTable.length];
		System.arraycopy(lookupTable, 0, returnLookupTable, 0, lookupTable.length);
		
		return returnLookupTable;
	}
	
	public byte[] getByteLookupTable()
	{ 
		byte[] returnLookupTable = new byte[lookupTable.length];
		
		for (int i = 0; i < returnLookupTable.length; i++)
		{
			// The narrowing cast keeps the low 8 bits; with maxValue 255, levels 128..255 become
			// negative bytes whose unsigned reading is the same level.
			returnLookupTable[i] = (byte) lookupTable[i];
		}
		
		return returnLookupTable;
	}
	
	public Object getState()
	{
		Vector st = new Vector(vertices.size() + 2, 5);
		
		for (int i = 0; i < vertices.size(); i++)
			st.add(new Point2d((Point2d) vertices.get(i)));
		st.add(new Double(leftContrastBar));
		st.add(new Double(rightContrastBar));
		st.add(new Integer(drawMode));
		
		return st;
	}
	
	/**
	 * Linear scan that leaves index at the first vertex within tolerance, or at vertices.size()
	 * when none matches; callers test for that sentinel.
	 */
	protected void findVertexAtPoint(double ptX, double ptY, double toleranceX, double toleranceY)
	{
		index = 0;
		while (index < vertices.size())
		{
			Point2d vertex = (Point2d) vertices.get(index);
			if (Math.abs(ptX - vertex.x) <= toleranceX
				&& Math.abs(ptY - vertex.y) <= toleranceY)
				break;
			index++;
		}
	}

	/**
	 * Inserts before the first vertex whose x is at least the new x, keeping ascending order, and
	 * leaves index at that spot. Some vertex must have an x at least that large, which holds while
	 * x stays inside the bars. On an exact tie the new x moves left by VERTEX_HALF_SIZE pixels
	 * (0.5 becomes about 0.4867 at width 300), because the spline divides by knot x differences.
	 */
	protected void addVertex(Point2d vertex, int width, int height)
	{
		boolean notAddedYet = true;
		
		// Put to the right place
		index = 0;
		while (notAddedYet)
		{
			Point2d addVertex = (Point2d) vertices.get(index);
			
			index++;
			if (addVertex.x >= vertex.x)
			{
				if (addVertex.x == vertex.x)
				{
					vertex.x = vertex.x - (double) VERTEX_HALF_SIZE / width;
				}
				// Found the right place
				notAddedYet = false;
				index--;
				vertices.add(index, vertex);
			}
		}
	}
	
	/**
	 * Returns the value of the polynomial at the x value.
	 */
	protected double evaluatePoly(double x)
	{
		// Horner's scheme with polyArray[i] as the coefficient of x^i.
		double value = 0;
		value += polyArray[polyArray.length - 1];
		for (int i = polyArray.length - 2; i > -1; i--)
			value = value * x + polyArray[i];
		
		return value;
	}
	
	/**
	 * Horner's scheme on i * c_i: with four coefficients this yields 3c3x^2 + 2c2x + c1.
	 */
	protected double evaluatePolyDerivative(double x)
	{
		double value = 0;
		value += polyArray[polyArray.length - 1] * (polyArray.length - 1);
		for (int i = polyArray.length - 2; i > 0; i--)
			value = value * x + polyArray[i] * i;
		
		return value;
	}

	/**
	 * Needs solveSpline to have run for the current vertices. Uses the vertex count rather than
	 * the array length, because the spline arrays are only reallocated when they grow.
	 */
	protected double evaluateSpline(double x)
	{
		double value = 0;
		
		int cNum = oldCNum;
		int nVal = vertices.size();
		
		if (x > splineX[nVal - 1])
			x = splineX[nVal - 1];
		if (x < splineX[0])
			x = splineX[0];
		
		// The search starts from the last interval used and wraps, so the increasing x values of
		// the drawing and table loops usually stop at once.
		while (!(x >= splineX[cNum] && x <= splineX[cNum + 1]))
		{
			cNum++;
			if (cNum >= nVal - 1) cNum = 0;
		}
		
		double yC = splineY[cNum];
		double yCPlus = splineY[cNum + 1];
		double ypC = splineYPP[cNum];
		double ypCPlus = splineYPP[cNum + 1];
		
		double xC = splineX[cNum];
		double xCPlus = splineX[cNum + 1];
		
		double h = xCPlus - xC;
		double hh = h * h;
		
		double alpha = (xCPlus - x) / h;
		double beta = 1 - alpha;
		
		double item1 = alpha;
		double item2 = beta;
		double item3 = (alpha * alpha * alpha - alpha) * hh / 6;
		double item4 = (beta * beta * beta - beta) * hh / 6;
		
		// Cubic spline formula from the stored second derivatives; at the left knot alpha is 1 and
		// beta 0, so the value is exactly yC.
		value = item1 * yC + item2 * yCPlus +
			item3 * ypC +
			item4 * ypCPlus;
		
		oldCNum = cNum;
		return value;
	}
	
	protected void solvePoly()
	{
		solvePoly(vertices.size(), 0);
	}
	
	/**
	 * Fits a polynomial with newSize coefficients through newSize consecutive vertices from
	 * startIndex, by inverting the matrix of rows 1, x, x^2, ... and multiplying by the y column.
	 * The vertices' x values must be distinct for the inverse to exist.
	 */
	protected void solvePoly(int newSize, int startIndex)
	{
		if (newSize != oldSize)
		{
			polyArray = new double[newSize];
			yArray = new GMatrix(newSize, 1);
			answer = new GMatrix(newSize, 1);
		}
		
		systemMatrix = new GMatrix(newSize, newSize);
			
		for (int i = startIndex; i < newSize + startIndex; i++)
		{
			Point2d point = (Point2d) vertices.get(i);
			double x = point.x;
			double y = point.y;
			
			for (int j = 0; j < newSize; j++)
				systemMatrix.setElement(i - startIndex, j, Math.pow(x, j));
			
			yArray.setElement(i - startIndex, 0, y);
		}
		
		systemMatrix.invert();
		
		answer.mul(systemMatrix, yArray);
		
		answer.getColumn(0, polyArray);
		
		// oldSize is also written by solveSpline, so both methods' reallocation checks compare
		// against whichever stored it last.
		oldSize = newSize;
	}
	
	protected double[] splineX;
	protected double[] splineY;
	protected double[] splineYPP;
	protected double[] splineU;
	protected int oldCNum = 0;
	
	/**
	 * Copies the vertices into the knot arrays, picks end slopes, then solves a tridiagonal system
	 * for the second derivative at each knot. Knot x values must strictly increase, since the code
	 * divides by their differences.
	 */
	protected void solveSpline()
	{
		int nVal = vertices.size();
		if (nVal > oldSize)
		{
			splineX = new double[nVal];
			splineY = new double[nVal];
			splineYPP = new double[nVal];
			splineU = new double[nVal];
		}
			
		for (int i = 0; i < nVal; i++)
		{
			Point2d point = (Point2d) vertices.get(i);
			splineX[i] = point.x;
			splineY[i] = point.y;
		}
		
		double[] x = splineX;
		double[] y = splineY;
		double[] yp = splineYPP;
		double[] u = splineU;
			
		double yPrime1, yPrimeN;
			
		int n = nVal - 1;
		double qn, p, sig;
		
		// With more than two vertices the end slopes are derivatives of local fits: four points (a
		// cubic) or, for three vertices, three points (a quadratic). Example: with six vertices
		// the first fit uses vertices 0..3 and the second uses 2..5.
		if (nVal > 2)
		{
			yPrime1 = (y[1] - y[0]) / (x[1] - x[0]);
			yPrimeN = (y[nVal - 1] - y[nVal - 2]) / (x[nVal - 1] - x[nVal - 2]);
		
			for (int i = 0; i < 2; i++)
			{
				double yPN = 0.0f;
				double xPN;
				if (i == 0) xPN = x[0];
				else xPN = x[nVal - 1];
			
				int degree = 4;
				if (nVal < 4) degree = 3;
				solvePoly(degree, i * (nVal - degree));
					
				yPN = evaluatePolyDerivative(xPN);
			
				if (i == 0) yPrime1 = yPN; else yPrimeN = yPN;
			}
		}
		else // nVal <= 2
		{
			// With only two vertices both slopes equal the chord's slope, so the spline is the
			// straight line.
			yPrime1 = (y[1] - y[0]) / (x[1] - x[0]);
			yPrimeN = (y[nVal - 1] - y[nVal - 2]) / (x[nVal - 1] - x[nVal - 2]);
			
		}
		
		// The forward sweep starts from the boundary condition fixed by the start slope yPrime1.
		yp[0] = - 1.0f / 2.0f;
		u[0] = 3.0f / (x[1] - x[0]) * ((y[1] - y[0]) / (x[1] - x[0]) - yPrime1);
			
		for (int i = 1; i <= n - 1; i++)
		{
			sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
			p = sig * yp[i - 1] + 2.0f;
			yp[i] = (sig - 1.0f) / p;
			u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) -
				(y[i] - y[i - 1]) / (x[i] - x[i - 1]);
			u[i] = (6 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
			
		qn = 1.0f / 2.0f;
		// The last second derivative comes from the end slope yPrimeN, and the back-substitution
		// below then fills in every earlier knot.
		yp[n] = (3.0f / (x[n] - x[n - 1]) * (yPrimeN - (y[n] - y[n - 1])
			/ (x[n] - x[n - 1])) - qn * u[n - 1]) / (qn * yp[n - 1] + 1);
		
		for (int k = n - 1; k >= 0; k--)
			yp[k] = yp[k] * yp[k+1] + u[k];
		
		oldSize = nVal;
	}
	
	protected GMatrix systemMatrix;
	protected double[][] systemArrays;
	protected double polyArray[];
	protected int oldSize = 0;
	
	protected GMatrix yArray;
	protected GMatrix answer;
	
	/**
	 * Returns the determinant of the square matrix using the diagonal rule,
	 * which is exact for sizes 2 and 3.
	 */
	protected double getDeterminant(GMatrix matrix, int size)
	{
		int i, j;
		double result = 0, signer;
	
		if (size == 2)
		{
			return  matrix.getElement(0, 0) * matrix.getElement(1, 1) -
				matrix.getElement(0, 1) * matrix.getElement(1, 0);
		}
		else
		{
			// Adds the products along each wrapped down-right diagonal and subtracts those along
			// each wrapped down-left diagonal; for k = 0 at size 3 that is m00*m11*m22 minus
			// m00*m12*m21.
			for (int k = 0; k < size; k++)
			{
				i = k;
				signer = 1;
			
				for (int m = 0; m < size; m++)
				{
					signer = signer * matrix.getElement(m, i);
					i++;
					if (i == size) i = 0;
				}
			
				result = result + signer;
				i = k;
				signer = 1;
			
				for (int m = 0; m < size; m++)
				{
					signer = signer * matrix.getElement(m, i);
					i--;
					if (i == -1) i = size - 1;
				}
			
				result = result - signer;
			}
		
			return result;
		}
	}
	
	
	/**
	 * Builds a 4x4 tile holding one short line chosen by which; the TexturePaint repeats it from
	 * the graphics origin.
	 */
	private Paint makeHashPaint(int which, Color color)
	{
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D g2d = img.createGraphics();
	
		g2d.setColor(color);
	
		switch (which)
		{
			case 0 :
				g2d.drawLine(0, 0, 3, 3);
				break;
			case 1 :
				g2d.drawLine(0, 3, 3, 0);
				break;
			case 2 :
				g2d.drawLine(0, 0, 3, 0);
				break;
			case 3 :
				g2d.drawLine(0, 0, 0, 3);
				break;
			default :
				g2d.drawLine(2, 3, 2, 3);
		};
		return new TexturePaint(img, new Rectangle2D.Double(0.0, 0.0, 4.0, 4.0));
	}

	/**
	 * Output level is (1 - y) * maxValue, truncated to a short. Line mode interpolates with
	 * integer arithmetic, while smooth mode samples the spline solved during the same paint.
	 */
	private void generateLookupTable()
	{
		Point2d currentPoint = (Point2d) vertices.get(0);
		
		if (drawMode == LINE_CONNECT)
		{
			short lastY = 0;
			// Inputs left of the left bar take the first vertex's output level.
			if (leftContrastBar > 0.0f) {
				short start = 0;
				short end = (short) (currentPoint.x * maxValue);
				short nextValue = (short) ((1.0f - currentPoint.y) * maxValue);
				for (short i = start; i < end; i++)
				{
					lookupTable[i] = (nextValue <= maxValue ? nextValue : (short) maxValue);
				}
			}
			for (short i = 1; i < vertices.size(); i++)
			{
				Point2d nextPoint = (Point2d) vertices.get(i);
				
				short currentY = (short) ((1.0f - currentPoint.y) * maxValue);
				short startX = (short) (currentPoint.x * maxValue);
				lastY = (short) ((1.0f - nextPoint.y) * maxValue);
				short endX = (short) (nextPoint.x * maxValue);
				
				short deltaX = (short) (endX - startX);
				short deltaY = (short) (lastY - currentY);
				
				// A zero-width segment skips the loop, so deltaX is never used as a divisor of
				// zero. Example: maxValue 255, segment (0, 1) to (1, 0), j = 100 gives 100 * 255 /
				// 255 + 0 = 100. The loop variables are shorts, so this branch depends on maxValue
				// staying below 32767.
				for (short j = startX; j < endX; j++)
				{
					short nextValue = (short) ((j - startX) * deltaY / deltaX + currentY);
					lookupTable[j] = (nextValue <= maxValue ? nextValue : (short) maxValue);
				}
				
				currentPoint = nextPoint;
			}
			// Inputs right of the right bar take the last vertex's output level; the final entry
			// is written separately below.
			if (rightContrastBar < 1.0f) {
				short start = (short) (currentPoint.x * maxValue);
				short end = (short) (lookupTable.length - 1);
				short nextValue = lastY;
				for (short j = start; j < end; j++)
				{
					lookupTable[j] = (nextValue <= maxValue ? nextValue : (short) maxValue);
				}
			}
			lookupTable[lookupTable.length - 1] = (lastY <= maxValue ? lastY : (short) maxValue);
		}
		
		if (drawMode == SMOOTH_CONNECT)
		{
			double ptX, ptY;
			
			ptX = 0.0f;
			// maxValue + 1 samples from x = 0 to 1. Inputs outside the bars get the endpoint
			// values through evaluateSpline's clamping, which also absorbs rounding drift past 1.
			// Example: y 0.3 gives (1 - 0.3) * 255 = 178.5, stored as 178.
			double deltaX = 1.0f / maxValue;
			
			for (int i = 0; i <= maxValue; i++)
			{
				ptY = evaluateSpline(ptX);
				ptY = java.lang.Math.max(0, java.lang.Math.min(maxValue, (1.0f - ptY) * maxValue));
				
				lookupTable[i] = (short) ptY;
			
				ptX += deltaX;
			}
		}
	}
	
	/**
	 * Truncates a fraction to a bin index; 1.0 gives numBins, one past the last bin, and callers
	 * use it as an exclusive bound.
	 */
	protected int getBinForPercent(double percent)
	{
		return (int) (percent * histogramDisplay.getNumBins());
	}
	
	/**
	 * Scales the pixel count between the current bars by contrast to get a target. If the target
	 * is below getNumPixels(), a window grows outward from the median bin until it holds the
	 * target, and the bars move to its edges. Otherwise the bars reset to the full range. Vertices
	 * are then rescaled to the new bars.
	 */
	public void setImageContrast(double contrast)
	{
		double oldLeftBar = leftContrastBar;
		double oldRightBar = rightContrastBar;
		
		int numGoodPixels = histogramDisplay.getNumPixels();
		// Find the current number of good pixels
		int currentNumGoodPixels = 0;
		// Counts the selected channel's pixels between the current bars. Bin 0 is always skipped.
		int leftBin = getBinForPercent(oldLeftBar);
		int rightBin = getBinForPercent(oldRightBar);
		if (leftBin == 0) leftBin = 1;
		for (int i = leftBin; i < rightBin; i++)
		{
			currentNumGoodPixels += histogramDisplay.getNumPixelsInBin(i, channel);
		}
		
		// Example: 10000 pixels in range with contrast 0.9 gives a target of 9000, which narrows
		// the bars; 1/0.9 gives 11111 and widens them, or resets them if that reaches the total.
		int numDesiredPixels = (int) (contrast * currentNumGoodPixels);
		if (numDesiredPixels < numGoodPixels)
		{
			int numBins = histogramDisplay.getNumBins();
			// The median bin is the first where the running total reaches half the in-range count;
			// it stays 0 if no bin qualifies.
			int centerBin = 0;
			int totalPixels = 0;
			for (int i = leftBin; i < rightBin; i++)
			{
				totalPixels += histogramDisplay.getNumPixelsInBin(i, channel);
				if (totalPixels >= currentNumGoodPixels / 2)
				{
					centerBin = i;
					break;
				}
			}
			int leftSelection = centerBin;
			int rightSelection = centerBin;
			int pixLeftRemain = 0, pixRightRemain = 0;
			
			while (pixLeftRemain + pixRightRemain < numDesiredPixels)
			{
				int pixLeft, pixRight;
				if (leftSelection > 0)
					pixLeft = histogramDisplay.getNumPixelsInBin(leftSelection - 1, channel);
				else
					pixLeft = -1;
				
				if (rightSelection < numBins - 1)
					pixRight = histogramDisplay.getNumPixelsInBin(rightSelection + 1, channel);
				else
					pixRight = -1;
				
				if (pixLeft == -1 && pixRight == -1) break;
					
				// Each step takes the neighbour bin on the side holding fewer accumulated pixels,
				// falling back to the other side at the histogram's edge; ties go left.
				if ((pixLeftRemain > pixRightRemain && pixRight != -1)
					|| pixLeft == -1)
				{
					rightSelection++;
					pixRightRemain += pixRight;
				}
				else
				{
					leftSelection--;
					pixLeftRemain += pixLeft;
				}
			}
			
			// The window covers bins leftSelection through rightSelection inclusive, hence the + 1
			// on the right edge.
			leftContrastBar = (double) leftSelection / numBins;
			rightContrastBar = (double) (rightSelection + 1) / numBins;
		}
		else
		{
			leftContrastBar = 0.0f;
			rightContrastBar = 1.0f;
		}
	
		adjustPointsToContrastBar(oldLeftBar, oldRightBar);
	
		repaint();
	}
	
	public void decreaseImageContrast() {
		setImageContrast(1.0f / contrastPercent);
	}
	
	public void increaseImageContrast() {
		setImageContrast(contrastPercent);
	}
	
	private void initIterator()
	{
		Point2d startPoint = (Point2d) vertices.get(0);
		iX = startPoint.x;
		iY = startPoint.y;
		
		oldIX = iX;
		oldIY = iY;
		Insets insets = getInsets();
		theWidth = getWidth() - insets.left - insets.right;
		theHeight = getHeight() - insets.top - insets.bottom;
		doneYet = false;
	}
	
	/**
	 * Normalised x step for drawing the spline; about 200 segments span the full width.
	 */
	protected static final double DELTA_X = 0.005f;
	
	/**
	 * Iteration state shared by paintComponent's spline loop and initIterator.
	 */
	protected double iX, iY, oldIX, oldIY;
	protected boolean doneYet;
	
	protected int theWidth, theHeight;
}
