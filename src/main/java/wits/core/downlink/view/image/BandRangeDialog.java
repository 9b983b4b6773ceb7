/*
 * Lets the user choose, for each of the red, green and blue channels, a dataset and an inclusive
 * band range, and turns each range into an averaging equation stored in the view's state. Any
 * spinner change runs stateChanged. It keeps every minimum at or below its maximum by moving the
 * partner spinner while that spinner's listener is detached, then rebuilds all three equations
 * with defineRangeEquation. setNumBands lowers the spinner maximums with listeners off, then
 * clamps values with listeners back on, so the same path refreshes the equations.
 */
package wits.core.downlink.view.image;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import wits.core.common.gui.WITSDialog;
import wits.core.common.view.View;
import wits.core.common.view.gen.RenderedImageEquations;
import wits.core.common.view.gen.ViewState;

public class BandRangeDialog extends WITSDialog implements ActionListener, ChangeListener {
	/** Construct a new instance */
	public BandRangeDialog(View containerView, String title, Vector availableDatasets, int numberOfBands) {
		setTitle(title);
		// The view set here is the one whose ViewState stateChanged writes equations into; if it
		// is null, spinner changes only adjust the spinners.
		setView(containerView);

		datasetNames = availableDatasets;
		// numBands bounds every spinner model, and each model starts at value 1, so it must be at
		// least 1: SpinnerNumberModel throws IllegalArgumentException when the initial value is
		// above its maximum.
		numBands = numberOfBands;

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});

		// set up panels and panel stuff
		JPanel rbPanel = new JPanel(new GridLayout(1, 3));
		// Each channel column stacks a title label, a dataset row and a two-by-two grid of minimum
		// and maximum spinners.
		JPanel rPanel = new JPanel(new GridLayout(6, 1));
		rPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		JPanel gPanel = new JPanel(new GridLayout(6, 1));
		gPanel.setBorder(BorderFactory.createLineBorder(Color.black));
		JPanel bPanel = new JPanel(new GridLayout(6, 1));
		bPanel.setBorder(BorderFactory.createLineBorder(Color.black));

		rPanel.add(new JLabel("Red", JLabel.CENTER));
		gPanel.add(new JLabel("Green", JLabel.CENTER));
		bPanel.add(new JLabel("Blue", JLabel.CENTER));

		// combos for dataset selection
		redDatasetCombo = new JComboBox(availableDatasets.toArray());
		// actionPerformed reacts only to the dismiss button, so a new dataset choice reaches the
		// equations only at the next spinner change, which reads the combos' current selections.
		redDatasetCombo.addActionListener(this);
		greenDatasetCombo = new JComboBox(availableDatasets.toArray());
		greenDatasetCombo.addActionListener(this);
		blueDatasetCombo = new JComboBox(availableDatasets.toArray());
		blueDatasetCombo.addActionListener(this);

		// combo and spinners for dataset band multiple selection
		JPanel rDatasetPanel = new JPanel();
		rDatasetPanel.add(new JLabel("Dataset:"));
		rDatasetPanel.add(redDatasetCombo);

		JPanel rSpinnerPanel = new JPanel(new GridLayout(2, 2));
		// Minimum and maximum both start at band 1, so each channel initially covers a single
		// band.
		redMinModel = new SpinnerNumberModel(1, 1, numBands, 1);
		redMinSpin = new JSpinner(redMinModel);
		redMinSpin.addChangeListener(this);
		rSpinnerPanel.add(new JLabel("Minimum:"));
		rSpinnerPanel.add(redMinSpin);
		redMaxModel = new SpinnerNumberModel(1, 1, numBands, 1);
		redMaxSpin = new JSpinner(redMaxModel);
		redMaxSpin.addChangeListener(this);
		rSpinnerPanel.add(new JLabel("Maximum:"));
		rSpinnerPanel.add(redMaxSpin);

		rPanel.add(rDatasetPanel);
		rPanel.add(rSpinnerPanel);

		JPanel gDatasetPanel = new JPanel();
		gDatasetPanel.add(new JLabel("Dataset:"));
		gDatasetPanel.add(greenDatasetCombo);

		JPanel gSpinnerPanel = new JPanel(new GridLayout(2, 2));
		greenMinModel = new SpinnerNumberModel(1, 1, numBands, 1);
		greenMinSpin = new JSpinner(greenMinModel);
		greenMinSpin.addChangeListener(this);
		gSpinnerPanel.add(new JLabel("Minimum:"));
		gSpinnerPanel.add(greenMinSpin);
		greenMaxModel = new SpinnerNumberModel(1, 1, numBands, 1);
		greenMaxSpin = new JSpinner(greenMaxModel);
		greenMaxSpin.addChangeListener(this);
		gSpinnerPanel.add(new JLabel("Maximum:"));
		gSpinnerPanel.add(greenMaxSpin);

		gPanel.add(gDatasetPanel);
		gPanel.add(gSpinnerPanel);

		JPanel bDatasetPanel = new JPanel();
		bDatasetPanel.add(new JLabel("Dataset:"));
		bDatasetPanel.add(blueDatasetCombo);

		JPanel bSpinnerPanel = new JPanel(new GridLayout(2, 2));
		blueMinModel = new SpinnerNumberModel(1, 1, numBands, 1);
		blueMinSpin = new JSpinner(blueMinModel);
		blueMinSpin.addChangeListener(this);
		bSpinnerPanel.add(new JLabel("Minimum:"));
		bSpinnerPanel.add(blueMinSpin);
		blueMaxModel = new SpinnerNumberModel(1, 1, numBands, 1);
		blueMaxSpin = new JSpinner(blueMaxModel);
		blueMaxSpin.addChangeListener(this);
		bSpinnerPanel.add(new JLabel("Maximum:"));
		bSpinnerPanel.add(blueMaxSpin);

		bPanel.add(bDatasetPanel);
		bPanel.add(bSpinnerPanel);

		rbPanel.add(rPanel);
		rbPanel.add(gPanel);
		rbPanel.add(bPanel);

		// controls and buttons panel
		JPanel cbPanel = new JPanel();
		cbPanel.setLayout(new BorderLayout());

		dismissButton = new JButton("Dismiss");
		dismissButton.addActionListener(this);
		cbPanel.add(dismissButton, BorderLayout.CENTER);

		getContentPane().add(rbPanel, BorderLayout.CENTER);
		getContentPane().add(cbPanel, BorderLayout.SOUTH);

		pack();
	}

	// action listener
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(dismissButton)) {
			setVisible(false);
		}
	}

	// Swing ChangeListener stateChanged method
	public void stateChanged(ChangeEvent e) {
		// All six values are read up front so that every channel's equation is rebuilt, not just
		// the one whose spinner moved.
		if (e.getSource() instanceof JSpinner) {
			JSpinner src = (JSpinner)e.getSource();

			int rMin = ((Integer)redMinSpin.getValue()).intValue();
			int rMax = ((Integer)redMaxSpin.getValue()).intValue();
			int gMin = ((Integer)greenMinSpin.getValue()).intValue();
			int gMax = ((Integer)greenMaxSpin.getValue()).intValue();
			int bMin = ((Integer)blueMinSpin.getValue()).intValue();
			int bMax = ((Integer)blueMaxSpin.getValue()).intValue();

			// When a minimum passes its maximum, the maximum is pushed up to match; for example
			// min 5 with max 3 makes max 5. The listener is removed around setValue so the push
			// does not re-enter stateChanged, and the local rMax is updated because the equations
			// below use the locals.
			if (src.equals(redMinSpin)) {
				if (rMin > rMax) {
					rMax = rMin;
					redMaxSpin.removeChangeListener(this);
					redMaxSpin.setValue(redMinSpin.getValue());
					redMaxSpin.addChangeListener(this);
				}
			} else if (src.equals(redMaxSpin)) {
				if (rMin > rMax) {
					rMin = rMax;
					redMinSpin.removeChangeListener(this);
					redMinSpin.setValue(redMaxSpin.getValue());
					redMinSpin.addChangeListener(this);
				}
			} else if (src.equals(greenMinSpin)) {
				if (gMin > gMax) {
					gMax = gMin;
					greenMaxSpin.removeChangeListener(this);
					greenMaxSpin.setValue(greenMinSpin.getValue());
					greenMaxSpin.addChangeListener(this);
				}
			} else if (src.equals(greenMaxSpin)) {
				if (gMin > gMax) {
					gMin = gMax;
					greenMinSpin.removeChangeListener(this);
					greenMinSpin.setValue(greenMaxSpin.getValue());
					greenMinSpin.addChangeListener(this);
				}
			} else if (src.equals(blueMinSpin)) {
				if (bMin > bMax) {
					bMax = bMin;
					blueMaxSpin.removeChangeListener(this);
					blueMaxSpin.setValue(blueMinSpin.getValue());
					blueMaxSpin.addChangeListener(this);
				}
			} else if (src.equals(blueMaxSpin)) {
				if (bMin > bMax) {
					bMin = bMax;
					blueMinSpin.removeChangeListener(this);
					blueMinSpin.setValue(blueMaxSpin.getValue());
					blueMinSpin.addChangeListener(this);
				}
			}

			// The combo items are cast to String, so the dataset vector must hold strings.
			String rEquation = defineRangeEquation((String)redDatasetCombo.getSelectedItem(), rMin, rMax);
			String gEquation = defineRangeEquation((String)greenDatasetCombo.getSelectedItem(), gMin, gMax);
			String bEquation = defineRangeEquation((String)blueDatasetCombo.getSelectedItem(), bMin, bMax);

			// set the new equation parameters
			if (view != null) {
				ViewState vs = view.getViewState();
				// An ImageView is switched to equation mode before its state receives the new
				// equations.
				if (view instanceof ImageView) {
					((ImageView)view).useEquations(true);
				}
				// A fresh RenderedImageEquations replaces all three channel equations at once
				// rather than editing the stored set.
				RenderedImageEquations rie = new RenderedImageEquations();
				rie.setRedChannelEquation(rEquation);
				rie.setGreenChannelEquation(gEquation);
				rie.setBlueChannelEquation(bEquation);
				vs.setRenderedImageEquations(rie);
			}
		}
	}

	// getter and setter for the number of bands in the dialog
	public void setNumBands(int _numBands) {
		numBands = _numBands;

		// don't be getting no listeners bunkombulated here
		listenToSpinners(false);
		// Listeners are off here so that lowering each maximum does not rebuild equations while
		// the models are only partly updated.
		redMinModel.setMaximum(new Integer(numBands));
		redMaxModel.setMaximum(new Integer(numBands));
		greenMinModel.setMaximum(new Integer(numBands));
		greenMaxModel.setMaximum(new Integer(numBands));
		blueMinModel.setMaximum(new Integer(numBands));
		blueMaxModel.setMaximum(new Integer(numBands));
		listenToSpinners(true);

		// pull values above the new maximum back into range; listeners rebuild the equations
		clampToMaximum(redMaxModel);
		clampToMaximum(redMinModel);
		clampToMaximum(greenMaxModel);
		clampToMaximum(greenMinModel);
		clampToMaximum(blueMaxModel);
		clampToMaximum(blueMinModel);
	}

	private void clampToMaximum(SpinnerNumberModel model) {
		// Only values above numBands are changed; values at or below it are left alone and fire no
		// event.
		if (((Integer)model.getValue()).intValue() > numBands)
			model.setValue(new Integer(numBands));
	}

	public int getNumBands() {
		return numBands;
	}

	/**
	 * Creates a range equation based on parameters minimim and maximum, for the named dataset
	 */
	private String defineRangeEquation(String datasetName, int min, int max) {
		StringBuffer newEquation = new StringBuffer();
		// Each band gets weight 1/(max-min+1), so the equation is the mean of the selected bands.
		// Example: dataset "ds", min 2, max 4 gives three terms
		// "ds[2]*0.33333334+ds[3]*0.33333334+ds[4]*0.33333334" followed by a newline. stateChanged
		// keeps min at or below max, so the loop runs at least once.
		float num = 1.0f / ((float)max - (float)min + 1f);
		boolean firstTime = true;

		for (int i = min; i <= max; i++) {
			if (!firstTime)
				newEquation.append("+");
			newEquation.append(datasetName);
			newEquation.append("[");
			newEquation.append(i);
			newEquation.append("]*");
			newEquation.append(num);
			firstTime = false;
		}
		newEquation.append("\n");
		return newEquation.toString();
	}

	/**
	 * Turn spinner listeners on and off (when we're changing model range options)
	 * 
	 * @param enabled
	 */
	private void listenToSpinners(boolean enabled) {
		// Disable and enable calls must come in pairs, because addChangeListener does not check
		// for an existing registration and a second add would make stateChanged run twice per
		// change.
		if (enabled) {
			redMinSpin.addChangeListener(this);
			redMaxSpin.addChangeListener(this);
			greenMinSpin.addChangeListener(this);
			greenMaxSpin.addChangeListener(this);
			blueMinSpin.addChangeListener(this);
			blueMaxSpin.addChangeListener(this);
		} else {
			redMinSpin.removeChangeListener(this);
			redMaxSpin.removeChangeListener(this);
			greenMinSpin.removeChangeListener(this);
			greenMaxSpin.removeChangeListener(this);
			blueMinSpin.removeChangeListener(this);
			blueMaxSpin.removeChangeListener(this);
		}
	}

	private JButton dismissButton = null;
	private JComboBox redDatasetCombo;
	private JComboBox greenDatasetCombo;
	private JComboBox blueDatasetCombo;
	private JSpinner redMinSpin;
	private JSpinner greenMinSpin;
	private JSpinner blueMinSpin;
	private SpinnerNumberModel redMinModel;
	private SpinnerNumberModel greenMinModel;
	private SpinnerNumberModel blueMinModel;
	private JSpinner redMaxSpin;
	private JSpinner greenMaxSpin;
	private JSpinner blueMaxSpin;
	private SpinnerNumberModel redMaxModel;
	private SpinnerNumberModel greenMaxModel;
	private SpinnerNumberModel blueMaxModel;
	private int numBands;
	private Vector datasetNames; // names of the datasets available for band equations
}
