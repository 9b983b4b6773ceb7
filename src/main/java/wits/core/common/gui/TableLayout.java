package wits.core.common.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out in a table with a fixed number of columns, filling it
 * row by row in the order they are added. Each column is as wide as its
 * widest component and each row as high as its highest. A component's
 * constraint tells where it sits in its cell: <code>"F"</code> fills the
 * cell, <code>"W"</code>, <code>"E"</code>, <code>"N"</code>,
 * <code>"S"</code> and <code>"C"</code> keep its preferred size and place it
 * at the west, east, north, south or centre of the cell. A component added
 * with no constraint takes the table's default one.
 */
public class TableLayout implements LayoutManager2 {

    /**
     * CVS ID string.
     * @hidden
     */
    private static final String cvsid = "$Id: TableLayout.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

    /** The number of columns. */
    private int columns;

    /** The constraint of the components added without one. */
    private String defaultConstraint;

    /** The constraint of each component. */
    private Map constraints = new HashMap();

    /**
     * Creates a table layout.
     * @param columns the number of columns
     * @param defaultConstraint the constraint of components added without one
     */
    public TableLayout(int columns, String defaultConstraint) {
        this.columns = columns;
        this.defaultConstraint = defaultConstraint;
    }

    // inherit documentation
    public void addLayoutComponent(String name, Component comp) {
        constraints.put(comp, name == null || name.length() == 0 ? defaultConstraint : name);
    }

    // inherit documentation
    public void addLayoutComponent(Component comp, Object constraint) {
        addLayoutComponent((String)constraint, comp);
    }

    // inherit documentation
    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    /**
     * Returns the widths of the columns and the heights of the rows.
     * @param parent the container laid out
     * @return the column widths and the row heights
     */
    private int[][] getSizes(Container parent) {
        int n = parent.getComponentCount();
        int[][] sizes = {new int[columns], new int[(n + columns - 1) / columns]};
        for (int i = 0; i < n; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            sizes[0][i % columns] = Math.max(sizes[0][i % columns], d.width);
            sizes[1][i / columns] = Math.max(sizes[1][i / columns], d.height);
        }
        return sizes;
    }

    // inherit documentation
    public Dimension preferredLayoutSize(Container parent) {
        int[][] sizes = getSizes(parent);
        Insets insets = parent.getInsets();
        Dimension d = new Dimension(insets.left + insets.right, insets.top + insets.bottom);
        for (int i = 0; i < sizes[0].length; i++)
            d.width += sizes[0][i];
        for (int i = 0; i < sizes[1].length; i++)
            d.height += sizes[1][i];
        return d;
    }

    // inherit documentation
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    // inherit documentation
    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    // inherit documentation
    public void layoutContainer(Container parent) {
        int[][] sizes = getSizes(parent);
        Insets insets = parent.getInsets();
        int y = insets.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            int column = i % columns;
            int row = i / columns;
            int x = insets.left;
            for (int j = 0; j < column; j++)
                x += sizes[0][j];
            if (column == 0 && row > 0)
                y += sizes[1][row - 1];
            Component comp = parent.getComponent(i);
            String constraint = (String)constraints.get(comp);
            if (constraint == null)
                constraint = defaultConstraint;
            int w = sizes[0][column];
            int h = sizes[1][row];
            Dimension d = comp.getPreferredSize();
            if ("F".equals(constraint)) {
                comp.setBounds(x, y, w, h);
                continue;
            }
            d.width = Math.min(d.width, w);
            d.height = Math.min(d.height, h);
            int cx = x + (w - d.width) / 2;
            int cy = y + (h - d.height) / 2;
            if ("W".equals(constraint))
                cx = x;
            else if ("E".equals(constraint))
                cx = x + w - d.width;
            else if ("N".equals(constraint))
                cy = y;
            else if ("S".equals(constraint))
                cy = y + h - d.height;
            comp.setBounds(cx, cy, d.width, d.height);
        }
    }

    // inherit documentation
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    // inherit documentation
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    // inherit documentation
    public void invalidateLayout(Container target) {
    }
}
