package wits.core.downlink.view.image;

import com.klg.jclass.util.swing.JCAlignLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import wits.core.common.gui.WITSDialog;
import wits.core.common.view.gen.RenderedImageEquations;
import wits.core.common.view.gen.ViewState;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.view.DownlinkView;
import wits.core.downlink.view.imagecube.ImageCubeView;

/**
 * Dialog for typing the red, green and blue channel equations of a view. For image and image cube
 * views it also lists the available image names.
 */
public class BandDefinitionDialog extends WITSDialog implements ActionListener {

	/**
	 * The main constructor for this dialog
	 * 
	 * @param djv the spectral image view to specify band equations for
	 * @param browser a DownlinkBrowser instance
	 */
	public BandDefinitionDialog(DownlinkView djv, DownlinkBrowser browser) {
		super(browser, "Select bands");
		
		this.browser = browser;
		// The view must be set before the UI is built, because building it reads the view's
		// current equations.
		setView(djv);
		
		createBandDefinitionDialogUI();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing only hides the dialog, so it can be shown again with its fields intact.
				setVisible(false);
			}
		});
	}

	/**
	 * Handles the OK and Cancel buttons
	 * @param e the ActionEvent thrown
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(okButton)) {
			if (view != null) {
				ViewState vs = view.getViewState();

				// set values for red, green, blue image equations in the ViewState
				String red = redField.getText() + "\n";
				String green = greenField.getText() + "\n";
				String blue = blueField.getText() + "\n";
				// An ImageView is switched to equation rendering before the new equations are
				// stored.
				if (view instanceof ImageView) {
					((ImageView)view).useEquations(true);
				}
				// A fresh equation set replaces the whole set in the ViewState.
				RenderedImageEquations rie = new RenderedImageEquations();
				rie.setRedChannelEquation(red);
				rie.setGreenChannelEquation(green);
				rie.setBlueChannelEquation(blue);
				vs.setRenderedImageEquations(rie);
			}

			setVisible(false);
		} else if (e.getSource().equals(cancelButton)) {
			setVisible(false);
		}
	}

	/**
	 * Creates the UI of this dialog
	 */
	private void createBandDefinitionDialogUI() {
		center();
		RenderedImageEquations rie = view.getViewState().getRenderedImageEquations();
		String red = rie.getRedChannelEquation();
		String green = rie.getGreenChannelEquation();
		String blue = rie.getBlueChannelEquation();

		Container contentPane = getContentPane();

		// populate with data (if it exists) listing

		// obtain a pointer to the image names iterator
		Iterator imageNames = null;
		// Only these two view types supply image names. For any other view, the list is omitted.
		if (view instanceof ImageView) {
			imageNames = ((ImageView)view).getDefaultJImageContent().getImageNames();
		} else if (view instanceof ImageCubeView) {
			imageNames = ((ImageCubeView)view).getDefaultJImageContent().getImageNames();
		}
		if (imageNames != null) {
			// dump the collection into the array
			Vector vec = new Vector();
			while (imageNames.hasNext()) {
				String imgName = (String)imageNames.next();
				vec.add(imgName);
			}
			String strs[] = new String[vec.size()];
			for (int i = 0; i < vec.size(); i++) {
				strs[i] = (String)vec.get(i);
			}

			// create a JList and add it to the dialog
			JList imageList = new JList(strs);
			JScrollPane sp = new JScrollPane();
			sp.getViewport().setView(imageList);
			contentPane.add(sp, "North");
		}

		// text boxes, ok and cancel buttons on bottom
		// text boxes
		JPanel panel = new JPanel();
		redField = new JTextField(red, 30);
		greenField = new JTextField(green, 30);
		blueField = new JTextField(blue, 30);
		
		panel.setLayout(new JCAlignLayout());
		panel.add(new JLabel("Red: "));
		panel.add(redField);
		panel.add(new JLabel("Green:"));
		panel.add(greenField);
		panel.add(new JLabel("Blue:"));
		panel.add(blueField);
		contentPane.add(panel, "Center");

		// ok/cancel buttons
		JPanel buttons = new JPanel(new GridLayout(1, 2));
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		contentPane.add(buttons, "South");

		pack();
	}

	/**
	 * Centers the dialog on the screen
	 */
	private void center() {
		Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = getSize();
		setLocation((windowSize.width - dialogSize.width) / 2, (windowSize.height - dialogSize.height) / 2);
	}

	/** a pointer to the parent browser for browser control */
	private DownlinkBrowser browser = null;
	
	/* Private fields */
	private JTextField redField = null;
	private JTextField greenField = null;
	private JTextField blueField = null;
	private JButton okButton = null;
	private JButton cancelButton = null;
}
