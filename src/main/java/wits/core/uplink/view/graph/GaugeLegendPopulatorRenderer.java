/*
 * Supplies a JClass legend with one entry per gauge range, plus an optional title entry, and
 * answers the renderer's questions about those entries. The range list is the Vector passed to the
 * constructor, held by reference, so the add, remove and clear methods change the caller's list as
 * well. getLegendItems builds the entries and stores each range's foreground color in the item's
 * info slot. isTitleItem and setFillGraphics later read that slot back, with a null color marking
 * the title.
 */
package wits.core.uplink.view.graph;

import com.klg.jclass.swing.gauge.JCCircularRange;
import com.klg.jclass.swing.gauge.JCRange;
import com.klg.jclass.util.legend.JCLegend;
import com.klg.jclass.util.legend.JCLegendItem;
import com.klg.jclass.util.legend.JCLegendPopulator;
import com.klg.jclass.util.legend.JCLegendRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class GaugeLegendPopulatorRenderer
    implements JCLegendRenderer, JCLegendPopulator, Serializable {
    static final long serialVersionUID = 6132225179285554488L;
    protected Vector ranges;
    protected JCLegend legend;
    protected Color outlineColor = Color.black;
    protected String legendTitle;

    public GaugeLegendPopulatorRenderer(JCLegend aLegend, Vector ranges) {
	this.ranges = ranges;
	legend = aLegend;
    }

    /**
     * Skips a range that is already present by equals, so each range appears once in the legend.
     */
    public void addRange(JCCircularRange aRange) {
	if (!ranges.contains(aRange))
	    ranges.add(aRange);
    }

    public void removeRange(JCCircularRange aRange) {
	ranges.remove(aRange);
    }

    public void clearRanges() {
	ranges.clear();
    }

    public boolean containsRange(JCCircularRange aRange) {
	return ranges.contains(aRange);
    }

    /**
     * Returns a list holding a single group Vector: the title item first when a title is set, then
     * one item per range in list order. For example, a title and two ranges give one group of
     * three items.
     */
    public List getLegendItems(FontMetrics aFontMetrics) {
	Vector returnValue = new Vector();
	Vector legendItems = new Vector(ranges.size());

	// Every item gets a square symbol of the legend's symbol size and a text box as wide as its
	// string and one font line high.
	int symbolSize = legend.getSymbolSize();
	JCLegendItem dummy;
	int textHeight = aFontMetrics.getHeight();
	if (legendTitle != null) {
	    // The title item carries a null fill color, which is what isTitleItem tests for.
	    dummy =
		createLegendItem(legendTitle, symbolSize,
				 aFontMetrics.stringWidth(legendTitle),
				 textHeight, null);
	    legendItems.addElement(dummy);
	}

	Enumeration anEnum = ranges.elements();
	while (anEnum.hasMoreElements()) {
	    JCRange aRange = (JCRange)anEnum.nextElement();
	    String rangeName = aRange.getRangeName();
	    dummy =
		createLegendItem(rangeName, symbolSize,
				 aFontMetrics.stringWidth(rangeName),
				 textHeight, aRange.getForeground());
	    legendItems.addElement(dummy);
	}

	returnValue.addElement(legendItems);
	return returnValue;
    }

    protected JCLegendItem createLegendItem(String aName, int symbolSize,
					    int stringWidth, int textHeight,
					    Color fillColor) {
	JCLegendItem dummy = new JCLegendItem();
	dummy.symbolDim = new Dimension(symbolSize, symbolSize);
	dummy.textDim = new Dimension(stringWidth, textHeight);
	dummy.contents = aName;
	dummy.drawType = 1;
	// setFillGraphics casts this slot back to Color when the item's symbol is filled.
	dummy.itemInfo = fillColor;
	return dummy;
    }

    /**
     * Any item whose info is null counts as a title, including a range item built with a null
     * foreground.
     */
    public boolean isTitleItem(JCLegendItem aLegendItem) {
	return (aLegendItem.itemInfo == null);
    }

    public void drawLegendItem(Graphics g, Font aFont,
			       JCLegendItem aLegendItem) {
    }

    public void drawLegendItemSymbol(Graphics g, Font aFont,
				     JCLegendItem aLegendItem) {
    }

    public void drawLegendItemText(Graphics g, Font aFont,
				   JCLegendItem aLegendItem) {
    }

    public Color getOutlineColor(JCLegendItem aLegendItem) {
	return outlineColor;
    }

    public void setOutlineColor(Color newOutlineColor) {
	outlineColor = newOutlineColor;
    }

    public void setFillGraphics(Graphics g, JCLegendItem aLegendItem) {
	g.setColor((Color)aLegendItem.itemInfo);
    }

    public String getLegendTitle() {
	return legendTitle;
    }

    public void setLegendTitle(String newLegendTitle) {
	legendTitle = newLegendTitle;
    }
}
