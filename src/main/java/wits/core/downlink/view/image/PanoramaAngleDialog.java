package wits.core.downlink.view.image;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wits.core.common.gui.WITSDialog;
import wits.core.common.math.Misc;
import wits.core.common.view.View;
import wits.core.common.xmlutil.JSettingMap;
import wits.core.downlink.browser.DownlinkBrowser;
import wits.core.downlink.view.DownlinkView;

/**
 *Dialog for choosing the panorama angle -- This dialog only handles the panorama angle.
 *The start angle is read from and stored in the settings of the view.
 */

public class PanoramaAngleDialog extends WITSDialog implements ActionListener, ChangeListener {

	/**Constructor -- sets up the dialog.
	 *@param v sets up the angle based on the panorama angle of the image.
	 *@param b the browser that owns the dialog.
	 */
	public PanoramaAngleDialog(View v, DownlinkBrowser b) {

		super(b, "Select angle");
		browser = b;
		// The view must be set before the UI is built, because the UI reads its settings and
		// azimuth. It must be both a DownlinkView and an ImageView, or the casts throw.
		setView(v);

		createPanoramaAngleDialogUI();
		// Closing only hides the dialog, so it can be shown again with the same state.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});
	}

	/**
	 * OK stores startAngle as kept in the view settings, relative to the azimuth, not as the
	 * spinner's degrees. If the spinner never changed, the value read at creation is written back.
	 */
	public void actionPerformed(ActionEvent ae) {
		//if the ok button is hit set the start angle and hide the dialog.
		if (ae.getSource().equals(okButton)) {
			((JSettingMap)((DownlinkView) view).getViewState().getSettings()).setDouble("startAngle", startAngle);
			setVisible(false);
		//if cancel
		} else if (ae.getSource().equals(cancelButton)) {
			setVisible(false);
		}
	}


	public void stateChanged(ChangeEvent ce){
		//if the spinner changes, compute the start angle relative to the azimuth of the view.
		if (ce.getSource().equals(angleSpinner)) {
			// The spinner shows degrees measured from north, while the stored angle is relative to
			// the view azimuth. For example, spinner 90 with an azimuth of pi/2 gives 0.
			startAngle = Misc.canonicalizeAngle(Math.toRadians(((Integer)angleSpinner.getValue()).intValue()) - ((ImageView) view).getDefaultJImageContent().getAzimuthWrtNorth());
		}
	}

	/**set the browser*/
	public void setBrowser(DownlinkBrowser b) {
		this.browser = b;
	}

	/**retrieve the browser*/
	public DownlinkBrowser getBrowser() {
		return browser;
	}

	/**creates the main ui for the dialog box*/
	private void createPanoramaAngleDialogUI() {

		//center the dialog box in the screen.
		center();

		//get the start angel from the settings map and the azimuth of the view.
		startAngle = ((JSettingMap)((DownlinkView) view).getViewState().getSettings()).getDouble("startAngle");
		double azim = ((ImageView) view).getDefaultJImageContent().getAzimuthWrtNorth();
		// This is the reverse of the spinner conversion: stored angle plus azimuth, in degrees,
		// truncated toward zero by the int cast. For example, 0 plus pi/2 gives 90.
		int startAngleValue = (int) Math.toDegrees(Misc.convertTo0To2PI(startAngle +
																																		azim));

		Container contentPane = getContentPane();
		contentPane.setLayout( new BorderLayout() );

		// add spinner for angle
		JPanel angleEntryPanel = new JPanel(new BorderLayout());
		JLabel headerLabel = new JLabel("Set the panorama start angle:");
		angleEntryPanel.add(headerLabel, BorderLayout.NORTH);

		// SpinnerNumberModel throws if the initial value falls outside -360 to 360. The step of 5
		// does not round the initial value.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(startAngleValue, -360, 360, 5);
		angleSpinner = new JSpinner(spinnerModel);
		angleSpinner.addChangeListener(this);
		angleEntryPanel.add(angleSpinner, BorderLayout.CENTER);

		contentPane.add( angleEntryPanel, BorderLayout.CENTER );

		// add OK and Cancel buttons
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
		okButton = new JButton("OK");
		cancelButton = new JButton("Cancel");
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		contentPane.add( buttonPanel, BorderLayout.SOUTH );
		pack();
	}

	/**centers the dialog on the screen*/
	private void center() {

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension panelSize = getSize();
		int x = (d.width - panelSize.width) / 2;
		int y = (d.height - panelSize.height) / 2;
		setLocation(x, y);
	}

	/**Browser that is the root element for the dialog box*/
	private DownlinkBrowser browser = null;

	/**Spinner for the start angle in degrees*/
	private JSpinner angleSpinner = null;

	/**OK button -- sets the start angle of the view*/
	private JButton okButton = null;

	/**Cancel button that just exits the dialog w/o changing the start angle*/
	private JButton cancelButton = null;

	/**Start angle -- updated by the spinner and stored in the view settings when OK is hit*/
	private double startAngle;
}
