package wits.core.common.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * HTMLViewJDialog is a JDialog that has a JEditorPane for viewing HTML
 * documents.
 * 
 * 
 */
public class HTMLViewJDialog extends WITSDialog {
	private static final String cvsid = "$Id: HTMLViewJDialog.java,v 1.6 2003/08/29 20:28:44 cdev Exp $";

	/**
	 * Default width of scroll pane.
	 */
	public static final int DEFAULT_SCROLL_PANE_WIDTH = 300;

	/**
	 * Default height of scroll pane.
	 */
	public static final int DEFAULT_SCROLL_PANE_HEIGHT = 400;

	/**
	 * Set some options & create pane for this panel. See
	 * WITSDialog(Frame, String, boolean)
	 * @param parent in which to parent this dialog
	 * @param title of this dialog
	 * @param text HTML text to display
	 * @param modal true if this is modal dialog
	 */
	public HTMLViewJDialog(Frame parent, String title, String text, boolean modal) {
		super(parent, title, modal);
		init(text);
	}

	/**
	 * Set some options & create pane for this panel. See
	 * WITSDialog(Dialog, String, boolean)
	 * @param parent in which to parent this dialog
	 * @param title of this dialog
	 * @param text containing HTML to display
	 * @param modal true if this is modal dialog
	 */
	public HTMLViewJDialog(Dialog parent, String title, String text, boolean modal) {
		super(parent, title, modal);
		init(text);
	}

	/**
	 * Create dialog with the given title.
	 * 
	 * @param title of the dialog
	 * @param text HTML text to display in viewer
	 */
	public HTMLViewJDialog(String title, String text) {
		// Built with no owner window, so the title is set separately.
		super();
		setTitle(title);
		init(text);
	}

	/**
	 * @return the live scroll pane for this dialog
	 */
	public JScrollPane getJScrollPane() {
		return scrollPane;
	}

	/**
	 * @return the editor pane that is the viewer
	 */
	public JEditorPane getJEditorPane() {
		return editorPane;
	}

	/**
	 * Scroll both scrollbars back to their minimum.
	 */
	public void resetScrollbars() {
		// Queued so that the reset runs after layout pending from a setText. Run at once, it could
		// be undone when the new text is laid out.
		Runnable updateAComponent = new Runnable() {
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(
						scrollPane.getVerticalScrollBar().getMinimum());
				scrollPane.getHorizontalScrollBar().setValue(
						scrollPane.getHorizontalScrollBar().getMinimum());
			}
		};
		SwingUtilities.invokeLater(updateAComponent); // this gives time for
	} // update of text pane

	/**
	 * Convenience method to get a JMenuItem that pops up the html display
	 * dialog. Selecting it resets the scroll bars and shows the dialog.
	 * @param title for menu item
	 * @return the menu item
	 */
	public JMenuItem makeJMenuItem(String title) {
		JMenuItem inMenu = new JMenuItem(title);
		inMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				resetScrollbars();
				setVisible(true);
			}
		});
		return inMenu;
	}

	/**
	 * Set the HTML the viewer is to render. Reset scrollbars before viewing.
	 * @param html to display
	 */
	public void setContent(final String html) {
		Runnable runnable = new Runnable() {
			public void run() {
				editorPane.setText(html);
				resetScrollbars();
			}
		};
		// Runs at once on the event thread and is queued otherwise. Either way the scroll reset is
		// queued again behind the text update.
		if (SwingUtilities.isEventDispatchThread())
			runnable.run();
		else
			SwingUtilities.invokeLater(runnable);
	}

	/**
	 * Initialize the Dismiss button and scroll pane with viewer.
	 * @param text containing HTML to display
	 */
	private void init(String text) {
		// text is rendered as HTML, and the pane only displays it.
		editorPane = new JEditorPane("text/html", text);
		editorPane.setEditable(false);
		scrollPane = new JScrollPane(editorPane);
		scrollPane.setPreferredSize(new Dimension(DEFAULT_SCROLL_PANE_WIDTH,
				DEFAULT_SCROLL_PANE_HEIGHT));
		// Dismiss hides without disposing, so the same dialog can be shown again through
		// makeJMenuItem.
		JButton ok = new JButton("Dismiss");
		ok.setVerticalAlignment(SwingConstants.CENTER);
		ok.setHorizontalAlignment(SwingConstants.CENTER);
		// Stretches the button across the full width at its preferred height.
		ok.setMaximumSize(new Dimension(Integer.MAX_VALUE, (int) ok
				.getPreferredSize().getHeight()));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				hide();
			}
		});
		// The viewer takes all extra space, and the button stays at the bottom.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(ok, BorderLayout.SOUTH);
		//Set to preferred size of scroll pane
		this.pack();
	}

	/**
	 * Viewer for HTML, not editable.
	 */
	JEditorPane editorPane = null;

	/**
	 * Scroll pane for the editor pane
	 */
	JScrollPane scrollPane = null;
}
