package wits.core.downlink.jai;

import java.awt.event.ActionEvent;
import java.awt.image.DataBuffer;
import java.util.StringTokenizer;

import javax.media.jai.LookupTableJAI;
import javax.media.jai.RenderedOp;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import wits.core.common.gui.Images;
import wits.core.common.view.gen.Operation;
import wits.core.common.view.gen.OperationHistory;
import wits.core.common.view.gen.Parameter;
import wits.core.downlink.view.DownlinkView;
import wits.core.downlink.view.image.LookupTableDialog;
import wits.core.downlink.view.image.LookupTableListener;

/**
 * The chain of image operations of a view, kept in the view's OperationHistory: a contrast
 * stretch through a lookup table, and the filters. The view's image is processed by replaying
 * the history; the Stretch, Filter and Undo items change the history, and the view recomputes
 * its image when it hears of the change.
 */
public class JAIOpChain implements LookupTableListener {
	private static final String cvsid = "$Id$";

	/** Operation name of a lookup table stretch; its "table" parameter holds the tables. */
	public static final String STRETCH = "stretch";

	/** Names of the filter operations, and the labels of their menu items. */
	public static final String[][] FILTERS = {
		{"median", "Median"},
		{"box", "Box"},
		{"highpass", "High Pass"},
		{"gaussian", "Gaussian"},
		{"sobel", "Sobel Edges"},
		{"not", "Not"},
		{"invert", "Invert"}
	};

	protected OperationHistory history;

	/** the image the chain starts from, shown by the stretch dialog */
	protected RenderedOp sourceImage;

	protected DownlinkView view;

	protected LookupTableDialog stretchDialog;

	/** the stretch the open dialog has applied, replaced by its next apply */
	protected Operation dialogStretch;

	protected Action stretchAction = new AbstractAction("Stretch...", new ImageIcon(Images.INCREASE_CONTRAST)) {
		public void actionPerformed(ActionEvent e) {
			openStretchDialog();
		}
	};

	protected Action undoAction = new AbstractAction("Undo", new ImageIcon(Images.UNDO)) {
		public void actionPerformed(ActionEvent e) {
			int count = history.getOperationCount();
			if (count > 0)
				history.removeOperation(history.getOperation(count - 1));
		}
	};

	public JAIOpChain(OperationHistory history, RenderedOp image, DownlinkView view) {
		this.history = history;
		this.sourceImage = image;
		this.view = view;
	}

	/**
	 * Returns the image with every operation of the history applied in turn.
	 * Operations of other names are left to the view.
	 */
	public RenderedOp getProcessedImage(RenderedOp image) {
		sourceImage = image;
		for (int i = 0; i < history.getOperationCount(); i++) {
			Operation op = history.getOperation(i);
			String name = op.getName();
			if (STRETCH.equals(name)) {
				// the short tables give a short image; a byte source's tables hold 0..255, so it goes back to bytes
				boolean bytes = image.getSampleModel().getDataType() == DataBuffer.TYPE_BYTE;
				image = ImageOp.lookupTableImage(image, new LookupTableJAI(parseTables(getParameter(op, "table")), false));
				if (bytes)
					image = ImageOp.formatByte(image, 255);
			}
			else if ("median".equals(name))
				image = ImageOp.medianFilterImage(image, 3);
			else if ("box".equals(name))
				image = ImageOp.boxFilterImage(image, 3);
			else if ("highpass".equals(name))
				image = ImageOp.highPassFilterImage(image);
			else if ("gaussian".equals(name))
				image = ImageOp.gaussianFilterImage(image, 5);
			else if ("sobel".equals(name))
				image = ImageOp.sobelFilterImage(image);
			else if ("not".equals(name))
				image = ImageOp.notImage(image);
			else if ("invert".equals(name))
				image = ImageOp.invertImage(image);
		}
		undoAction.setEnabled(history.getOperationCount() > 0);
		return image;
	}

	public JMenuItem getStretchMenuItem() {
		return new JMenuItem(stretchAction);
	}

	public JMenu getFilterMenu() {
		JMenu menu = new JMenu("Filter");
		for (int i = 0; i < FILTERS.length; i++) {
			final String name = FILTERS[i][0];
			menu.add(new JMenuItem(new AbstractAction(FILTERS[i][1]) {
				public void actionPerformed(ActionEvent e) {
					Operation op = new Operation();
					op.setName(name);
					history.addOperation(op);
				}
			}));
		}
		return menu;
	}

	public JMenuItem getUndoMenuItem() {
		return new JMenuItem(undoAction);
	}

	public void addOpChainToolBarIcons(JToolBar toolBar) {
		toolBar.add(new JButton(stretchAction));
		toolBar.add(new JButton(undoAction));
	}

	/**
	 * Closes the stretch dialog and lets go of the view.
	 */
	public void destroy() {
		closeStretchDialog();
		view = null;
		sourceImage = null;
	}

	protected void openStretchDialog() {
		closeStretchDialog();
		int bits = 8;
		Object property = sourceImage.getProperty("bitsperpixel");
		if (sourceImage.getSampleModel().getDataType() != DataBuffer.TYPE_BYTE)
			bits = property instanceof Integer ? ((Integer)property).intValue() : 12;
		stretchDialog = new LookupTableDialog(this, sourceImage, 1 << bits);
		stretchDialog.setVisible(true);
	}

	protected void closeStretchDialog() {
		if (stretchDialog != null) {
			stretchDialog.setVisible(false);
			stretchDialog.destroy();
			stretchDialog.dispose();
			stretchDialog = null;
		}
		dialogStretch = null;
	}

	// from interface LookupTableListener
	public void lookupTableOK() {
		lookupTableApply();
		closeStretchDialog();
	}

	public void lookupTableApply() {
		Operation op = new Operation();
		op.setName(STRETCH);
		Parameter table = new Parameter();
		table.setName("table");
		table.setContent(formatTables(stretchDialog.getShortLookupTable()));
		op.addParameter(table);
		if (dialogStretch != null)
			history.removeOperation(dialogStretch);
		dialogStretch = op;
		history.addOperation(op);
	}

	public void lookupTableCancel() {
		closeStretchDialog();
	}

	/**
	 * Writes lookup tables as text: the entries of a table separated by commas, the tables by
	 * semicolons.
	 */
	public static String formatTables(short[][] tables) {
		StringBuffer sb = new StringBuffer();
		for (int t = 0; t < tables.length; t++) {
			if (t > 0)
				sb.append(';');
			for (int i = 0; i < tables[t].length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append(tables[t][i]);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads lookup tables written by formatTables.
	 */
	public static short[][] parseTables(String text) {
		StringTokenizer tables = new StringTokenizer(text, ";");
		short[][] result = new short[tables.countTokens()][];
		for (int t = 0; t < result.length; t++) {
			StringTokenizer entries = new StringTokenizer(tables.nextToken(), ",");
			result[t] = new short[entries.countTokens()];
			for (int i = 0; i < result[t].length; i++)
				result[t][i] = Short.parseShort(entries.nextToken());
		}
		return result;
	}

	private static String getParameter(Operation op, String name) {
		for (int i = 0; i < op.getParameterCount(); i++) {
			if (name.equals(op.getParameter(i).getName()))
				return op.getParameter(i).getContent();
		}
		return "";
	}
}
