package wits.core.uplink.field;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import wits.core.common.field.Field;
import wits.core.uplink.wuml.ext.JArg;

/**
 * An Arg field is a field that renders a description label above the value field of
 * the argument.  The argument's name label is left justified.  The value of this field
 * itself can neither be set nor read.
 *
 */
public class ArgField extends Field {

	private static final String cvsid = "$Id: ArgField.java,v 1.4 2003/11/24 20:36:19 userB Exp $";

	/**
	 * Constructs an Arg field with a description of the field above it.
	 *
	 * @param arg the argument shown by the field
	 */
	public ArgField(JArg arg) {

		// Set the primary component as the arg label above the value field
		JPanel thePanel = new JPanel();
		thePanel.setLayout(new BorderLayout());
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BorderLayout());
		JLabel argName = new JLabel(arg.getName());
		// The three leading spaces keep the description apart from the name label on its left.
		descLabel = new JLabel("   " + (arg.getArgDef().getDescription() == null ? "" : arg.getArgDef().getDescription()));
		descLabel.setForeground(Color.darkGray);
		descLabel.setFont(DESC_FONT);
		descLabel.addMouseListener(detailedDescriptionMouseListener);
		headerPanel.add(argName, BorderLayout.WEST);
		headerPanel.add(descLabel, BorderLayout.CENTER);
		// The value field is bound to the argument's "_value" element, so its edits go to the
		// argument itself.
		valueField = arg.getFieldForElement("_value");
		valueField.associate(arg, "_value");
		thePanel.add(headerPanel, BorderLayout.NORTH);
		thePanel.add(valueField.getComponent(), BorderLayout.CENTER);
		Dimension d = thePanel.getPreferredSize();
		// A width of Integer.MAX_VALUE lets the layout stretch the panel to whatever width it
		// offers, while the height stays that of the contents.
		thePanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, d.height));
		setComponent(thePanel);
		description = arg.getArgDef().getDescription();
		
		// A null description becomes empty so the min/max suffix can be appended. For example, min
		// 0 and max 5 add "\nmin = 0  max = 5". A max without a min stays on the description's own
		// line.
		if (description == null) {
			description = "";
		}
		if (arg.getArgDef().getMin() != null) {
			description += "\nmin = " + arg.getArgDef().getMin();
		}
		if (arg.getArgDef().getMax() != null) {
			description += "  max = " + arg.getArgDef().getMax();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//
	// PROTECTED DATA
	//
	///////////////////////////////////////////////////////////////////////////////////////////
	protected static int DESC_POPUP_MARGIN_X = 5;

	/**
	 * The text area and the renderer pane are static and shared by every ArgField, so each popup
	 * resets their text and size before painting.
	 */
	protected static JTextArea DESC_TEXT_AREA;

	protected final static Font DESC_FONT;

	static {

		// Create the font for the arg detailed description
		Map attrs = new HashMap();
		attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_LIGHT);
		attrs.put(TextAttribute.WIDTH, TextAttribute.WIDTH_CONDENSED);
		attrs.put(TextAttribute.SIZE, new Float(10.0f));
		DESC_FONT = new JLabel().getFont().deriveFont(attrs);

		// Create the pop-up text area
		DESC_TEXT_AREA = new JTextArea();
		DESC_TEXT_AREA.setWrapStyleWord(true);
		DESC_TEXT_AREA.setLineWrap(true);
		DESC_TEXT_AREA.setBackground(Color.yellow);
		Border b0 = new LineBorder(Color.black, 1, true);
		Border b1 = new EmptyBorder(1, 1, 1, 1);
		Border b2 = new CompoundBorder(b0, b1);
		DESC_TEXT_AREA.setBorder(b2);

		rendererPane = new CellRendererPane();
	}

	protected static CellRendererPane rendererPane;

	protected JLabel descLabel;

	protected String description;

	protected Field valueField;

	/**
	 * Not supported; always throws.
	 */
	public void setValue(Object value) {
		throw new UnsupportedOperationException("ArgField doesn't allow setValue");
	}

	/**
	 * Paints the detailed description for the argument in a little yellow
	 * box over the description label.
	 */
	protected void displayDescriptionPopup() {

		// Set up the text area
		DESC_TEXT_AREA.setText(description);
		Dimension d = DESC_TEXT_AREA.getPreferredSize();
		d.width = descLabel.getSize().width;
		DESC_TEXT_AREA.setSize(d);
		// The first preferred size is for unwrapped text. Once the width is fixed to the label's,
		// asking again gives the height the wrapped text needs.
		d = DESC_TEXT_AREA.getPreferredSize();

		// Determine the size of the text area
		int width = d.width - DESC_POPUP_MARGIN_X;
		int height = d.height;

		// Put the text area at the label, shifted right by the margin,
		// with its bottom on the bottom of the label
		Container toplevel = descLabel.getTopLevelAncestor();
		Point labelCoords = descLabel.getLocationOnScreen();
		Point toplevelCoords = toplevel.getLocationOnScreen();
		// Screen coordinates are turned into coordinates relative to the top-level container,
		// because painting uses that container's graphics.
		labelCoords.translate((int)-toplevelCoords.getX(), (int)-toplevelCoords.getY());
		int x = (int)labelCoords.getX() +
				DESC_POPUP_MARGIN_X;
		// y = label top + label height - popup height, so the popup's bottom matches the label's
		// bottom and a tall popup extends upward over the rows above.
		int y = (int)labelCoords.getY() -
				d.height +
				descLabel.getSize().height;

		// Paint theComponent
		Graphics g = toplevel.getGraphics();
		try {
			rendererPane.paintComponent(g, DESC_TEXT_AREA, toplevel,
				x, y, width, height, true);
		} finally {
			g.dispose();
		}
	}

	/**
	 * Releases this field and its value field.
	 */
	public void destroy()	{
		super.destroy();

		if (valueField != null) {
			valueField.destroy();
		}

		// Remove all the listeners
		descLabel.removeMouseListener(detailedDescriptionMouseListener);
	}

	/**
	 * Not supported; always throws.
	 */
	public Object getValue() {
		throw new UnsupportedOperationException("ArgField doesn't allow getValue");
	}

	/**
	 * Valid when the value field is valid.
	 */
	public boolean isValid()	{
		return valueField.isValid();
	}

	private MouseListener detailedDescriptionMouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent mev) {
			displayDescriptionPopup();
		}
		// Repainting the root pane erases the popup painted when the mouse was pressed.
		public void mouseReleased(MouseEvent mev) {
			((JComponent)getComponent()).getRootPane().repaint();
		}
	};
}
