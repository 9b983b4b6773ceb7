package wits.core.downlink.view.image;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RenderedOp;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSDialog;
import wits.core.downlink.jai.ImageOp;

/**
 *This dialog box lets the user modify the lookup tables.  In addition,
 *it allows the user to move between a single channel and 3 channel configuration.
 *If the size is too large for the current screen resolution, it will adjust the height.
 */
public class LookupTableDialog extends WITSDialog implements ActionListener{
	private static final String cvsid="$Id: LookupTableDialog.java,v 1.30 2003/09/01 07:04:07 devuser Exp $";
	/**Maximum icon height of the preview -- 200*/
	protected final int iconHeight=200;

	/**Maximum icon width of the preview -- 300*/
	protected final int iconWidth=300;

	/**The minimumm height of the Histogram Display for the preview -- 60*/
	protected final int histogramDisplayMinHeight=60;

	/**Pixel resolution of the image, used by the histogram display and the preview.*/
	protected int pixelResolution;

	/**Parent that this belongs to*/
	protected LookupTableListener parent;

	/**Panel that holds everything*/
	protected JPanel mainPanel;

	/**Panel that holds the lookup curves*/
	protected JPanel topPanel;

	/**Layout manager for the top panel*/
	protected GridLayout topPanelLayout;

	/**Panel to the far right -- this box contains the preview.*/
	protected JPanel rightPanel;

	/**Panel to the far left -- currently not used*/
	protected JPanel leftPanel;

	/**Panel along the bottom -- this box contains the 1/3 channel buttons.*/
	protected JPanel bottomPanel;

	/**Preview box that contains the preview portion.*/
	protected JPanel previewPanel;

	/**Panel for channel radio buttons -- not used now*/
	protected JPanel rightRadioButtonPanel;

	/**Panel for buttons -- not used now*/
	protected JPanel rightButtonPanel;

	/**Panel below the preview -- created but left empty*/
	protected JPanel rightBottomPanel;
	/**One channel display for the regular histogram.*/
	LookupCurvePanel whiteLookupCurvePanel;
	/**One red channel for the RGB histogram*/
	LookupCurvePanel redLookupCurvePanel;
	/**One green channel for the RGB histogram*/
	LookupCurvePanel greenLookupCurvePanel;
	/**One blue channel for the RGB histogram*/
	LookupCurvePanel blueLookupCurvePanel;

	/**
	 *The histogram is displayed over the lookup curve(s).  It is updated as
	 *the user changes the position of the handles.
	 */
	protected HistogramDisplay histogramDisplay;
	/**Histrogram window -- for now it is not used*/
	protected HistogramWindow histWindow;
	/**Displays the icon of the image*/
	protected JLabel iconLabel;
	/**
	 *The lookup panels.
	 *@see wits.core.downlink.view.image.LookupCurvePanel
	 */
	protected LookupCurvePanel[] panels;
	/**1 or 3 -- 1 means single channel and 3 channel means use the rgb histogram*/
	protected int channels;

	/**The original image before lookup table adjustments*/
	protected RenderedOp origImage;

	/**The image that is displayed in this dialog.*/
	protected RenderedOp previewImage;

	/**Icon for the preview panel.*/
	protected ImageIcon previewIcon;


	/**Preview label -- not used now*/
	protected JLabel previewLabel;
	/**
	 *The source image of the preview, created from the scaled preview image.
	 */
	protected RenderedOp newSourceImage;

	/**OK Button to reach the lookup table to the view*/
	protected JButton okButton;

	/**ApplyButton to apply the lookup table to the view*/
	protected JButton applyButton;

	/**Cancel button canceling lookup table*/
	protected JButton cancelButton;

	/**Selects one channel mode*/
	protected JRadioButton oneChannelButton;

	/**Selects three channel mode*/
	protected JRadioButton threeChannelsButton;
	/**Shows the histgoram*/
	protected JButton histWindowButton;

	/**Scrunch button -- not used now*/
	protected JButton scrunchButton;

	/**Unscrunch button -- not used now*/
	protected JButton unscrunchButton;


	/**One channel action for switching to one channel mode*/
	private Action oneChannelAction = new WITSAbstractAction("One Channel") {

		public void actionPerformed(ActionEvent e) {
			switchToChannelMode(1);
		}
	};


	/**Three channel action for switching to three channel mode*/
	private Action threeChannelsAction = new WITSAbstractAction("Three Channels") {

		public void actionPerformed(ActionEvent e) {
			switchToChannelMode(3);
		}
	};



	/**Constructor.  This posts the dialog and creates the elements in it.
	 *@param l the lookup table listener -- the object that the table is being set for.
	 *@param image the image being adjusted.
	 *@param pixelResolution the pixel resolution of the image.
	 **/
	public LookupTableDialog(LookupTableListener l, RenderedOp image, int pixelResolution){
		//not modal, null parent
		super((Frame)null, "Contrast Adjuster", false);
		parent=l;
		this.pixelResolution=pixelResolution;
		//get and setup the main container
		Container panel=getContentPane();
		panel.setLayout(new BorderLayout());
		mainPanel=new JPanel(new BorderLayout());
		//allow resizing
		setResizable(true);
		//create a panel for the lookup curve panels
		topPanelLayout=new GridLayout(1,1,2,2);
		topPanel=new JPanel(topPanelLayout);
		//minimum size on the horiz is 0 max is MAX_VALUE
		Dimension minimumDimension=new Dimension(0,0);
		Dimension maximumDimension=new Dimension(Integer.MAX_VALUE,0);
		//create the bottom panel
		bottomPanel=new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel,BoxLayout.X_AXIS));
		//put the channel radio buttons down at the bottom.
		ButtonGroup channelButtonGroup=new ButtonGroup();

		//create the one channel and add it to the button group
		oneChannelButton=new JRadioButton(oneChannelAction);
		oneChannelButton.setSelected(true);
		channelButtonGroup.add(oneChannelButton);
		//add a one channel button and put it on the panel
		bottomPanel.add(oneChannelButton);
		//do for the three channel button
		threeChannelsButton=new JRadioButton(threeChannelsAction);
		channelButtonGroup.add(threeChannelsButton);
		bottomPanel.add(threeChannelsButton);

		// Fillers on both sides take up all spare width, keeping OK, Apply and Cancel centred in
		// the gap after the radio buttons.
		bottomPanel.add(new Box.Filler(minimumDimension,maximumDimension,maximumDimension));
		//create the bottom buttons and the ok / apply / cancel
		okButton=new JButton("OK");
		okButton.addActionListener(this);
		bottomPanel.add(okButton);
		applyButton=new JButton("Apply");
		applyButton.addActionListener(this);
		bottomPanel.add(applyButton);
		cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(this);
		bottomPanel.add(cancelButton);
		bottomPanel.add(new Box.Filler(minimumDimension,maximumDimension,maximumDimension));
		//create the right panel for the preview and the histogram display
		rightPanel=new JPanel();
		rightPanel.setLayout(new BorderLayout());
		//preview area is a border layout
		previewPanel=new JPanel(new BorderLayout());
		//get the image
		RenderedOp preview=ImageOp.greyscaleToRGBImage(image);
		//get the dimensions
		int prevWid=preview.getWidth();
		int prevHgt=preview.getHeight();
		//scale the preview if it is over the icon height/width
		if(prevWid>iconWidth || prevHgt>iconHeight){
			// Scale so the preview fits inside iconWidth by iconHeight, keeping its aspect ratio
			// by taking the smaller of the two ratios. For example, 600x300 gives 300/600=0.5 and
			// 200/300=0.67, so 0.5 is used and the preview becomes 300x150.
			float scale=1.0f;
			//compute the scalse for the icon height/width and choose the smallest.
			if(prevWid>iconWidth)
				scale=(float)iconWidth/(float)prevWid;
			if(prevHgt>iconHeight){
				float scaleTmp=(float)iconHeight/(float)prevHgt;
				if(scaleTmp<scale)
					scale=scaleTmp;
			}
			//use the JAI scale operation to scale the image.
			preview=ImageOp.scaleImage(preview,scale,false,2);
		}
		//fall back to a linear RGB color model if the preview has none
		ColorModel iconColorModel=preview.getColorModel();
		if(iconColorModel==null)
			iconColorModel=new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB),false,false,ColorModel.OPAQUE,preview.getData().getDataBuffer().getDataType());
			// Only the assignment above depends on the null check; this statement and everything
			// after it always run.
			BufferedImage previewBuffered=preview.getAsBufferedImage(null,iconColorModel);
			ImageIcon icon=new ImageIcon(previewBuffered);
			//place the image icon in an etched border for prettyness
			iconLabel=new JLabel(icon);
			iconLabel.setBorder(new EtchedBorder());
			//make a preview of the source
			ParameterBlock previewOrigParam=new ParameterBlock();
			previewOrigParam.addSource(previewBuffered);
			//create the new source
			newSourceImage=JAI.create("null",previewOrigParam);
			//set the icon image with the new source
			previewIcon=new ImageIcon(newSourceImage.getAsBufferedImage());
			iconLabel.setIcon(previewIcon);
			previewPanel.add(iconLabel,BorderLayout.CENTER);
			rightPanel.add(previewPanel, BorderLayout.NORTH);
			//source image
			origImage=newSourceImage;
			//the preview image is just set to the source
			previewImage=origImage;
			//create a panel for the histogram display.
			JPanel prevHistogramDisplay=new JPanel();
			//stack the contents vertically
			prevHistogramDisplay.setLayout(new BoxLayout(prevHistogramDisplay,BoxLayout.Y_AXIS));
			//create a new histogram display with the preview image, the pixel resolution of the image and it is only 60 high
			histogramDisplay=new HistogramDisplay(previewBuffered,pixelResolution, HistogramDisplay.IN_MAIN_WINDOW);
			//add the listener
			histogramDisplay.addActionListener(this);
			//place the histogram display in an etched boreder
			histogramDisplay.setBorder(new EtchedBorder());
			//set the minimum size of the histogram.
			histogramDisplay.setMinimumSize(new Dimension(1,histogramDisplayMinHeight));
			prevHistogramDisplay.add(histogramDisplay);
			//add the histogram display to the prev panel
			rightPanel.add(prevHistogramDisplay,BorderLayout.CENTER);


			rightBottomPanel=new JPanel();
			rightBottomPanel.setLayout(new BoxLayout(rightBottomPanel,BoxLayout.X_AXIS));


			// Must come after histogramDisplay and newSourceImage are set, because
			// createLookupCurvePanel hands both to the new panel.
			whiteLookupCurvePanel=createLookupCurvePanel(0);

			topPanel.add(whiteLookupCurvePanel);
			topPanel.add(rightPanel);

			// begin with one channel
			channels = 0;
	   	switchToChannelMode(1);

			mainPanel.add(topPanel,BorderLayout.CENTER);
			// Fixing the preferred size at the minimum keeps the button row from growing taller.
			bottomPanel.setPreferredSize(bottomPanel.getMinimumSize());
			mainPanel.add(bottomPanel,BorderLayout.SOUTH);
			//put the preview panel out to the minimum size.
			rightPanel.setPreferredSize(rightPanel.getMinimumSize());
			//add the main panel.
			panel.add(mainPanel,BorderLayout.CENTER);

			// Set after the mode switch, so the height halving done by the first
			// switchToChannelMode call has no lasting effect.
			setSize(750,350);
		}

		protected LookupCurvePanel createLookupCurvePanel(int channel) {
			LookupCurvePanel lookupCurvePanel = new LookupCurvePanel(this, newSourceImage);
			lookupCurvePanel.setChannel(channel);
			lookupCurvePanel.setHistogramDisplay(histogramDisplay);
			return lookupCurvePanel;
		}

		/**
		 * Change the number of channels (and change the layout) if it's needed
		 */
		protected void switchToChannelMode(int channels) {

			// Any mode change after the constructor has run is not the first time, because the
			// constructor leaves channels at 1.
			boolean firstTime = (this.channels == 0);

			if (this.channels != channels) {

				Point loc = null;

				if (!firstTime) {
					// The location is read while the dialog is still showing so it can be restored
					// after the rebuild.
					loc = getLocationOnScreen();
					hide();
					mainPanel.setVisible(false);
				}

				if (channels == 1) {

					if (redLookupCurvePanel != null) {
						topPanel.remove(redLookupCurvePanel);
					}
					if (greenLookupCurvePanel != null) {
						topPanel.remove(greenLookupCurvePanel);
					}
					if (blueLookupCurvePanel != null) {
						topPanel.remove(blueLookupCurvePanel);
					}

					// With one row, GridLayout lays the white curve and the preview side by side;
					// re-adding rightPanel last keeps the preview on the right.
					topPanelLayout.setRows(1);
					topPanel.remove(rightPanel);
					topPanel.add(whiteLookupCurvePanel);
					topPanel.add(rightPanel);

					// Undoes the doubling done for three channels, e.g. 700 back to 350, unless
					// the height was clamped to the screen.
					setSize(getWidth(), getHeight()/2);

					histogramDisplay.setCurvePanel(whiteLookupCurvePanel, 0);
					// Slots 1 and 2 are cleared so the histogram only tracks the white curve.
					histogramDisplay.setCurvePanel(null, 1);
					histogramDisplay.setCurvePanel(null, 2);

				} else {

					// Two rows of four components gives a 2x2 grid: red and preview on top, green
					// and blue below. The add order below sets these positions.
					topPanelLayout.setRows(2);

					// Colour panels are built once and seeded from the white curve; later switches
					// keep their own settings and do not copy from white again.
					if (redLookupCurvePanel == null) {
						redLookupCurvePanel = createLookupCurvePanel(0);
						redLookupCurvePanel.setState(whiteLookupCurvePanel.getState());
					}
					if (greenLookupCurvePanel == null) {
						greenLookupCurvePanel = createLookupCurvePanel(1);
						greenLookupCurvePanel.setState(whiteLookupCurvePanel.getState());
					}
					if (blueLookupCurvePanel == null) {
						blueLookupCurvePanel = createLookupCurvePanel(2);
						blueLookupCurvePanel.setState(whiteLookupCurvePanel.getState());
					}

					topPanel.remove(whiteLookupCurvePanel);
					topPanel.remove(rightPanel);
					topPanel.add(redLookupCurvePanel);
					topPanel.add(rightPanel);
					topPanel.add(greenLookupCurvePanel);
					topPanel.add(blueLookupCurvePanel);

					// Double the height for the second row, but never taller than screen 0. For
					// example, 350 becomes 700; with a 600 high screen area it becomes 600 and the
					// window is moved to the top.
					int windowHeight = getHeight() * 2;

					Rectangle bounds = DisplayMetrics.getMaximumWindowBounds(0);

					if (bounds.height < windowHeight) {
						windowHeight = bounds.height;
						if (loc == null) {
							loc = getLocationOnScreen();
						}
						loc.y = 0;
					}

					setSize(getWidth(), windowHeight);
					if (loc != null) {
						setLocation(loc);
					}
					histogramDisplay.setCurvePanel(redLookupCurvePanel, 0);
					histogramDisplay.setCurvePanel(greenLookupCurvePanel, 1);
					histogramDisplay.setCurvePanel(blueLookupCurvePanel, 2);

				}

				if (!firstTime) {
					mainPanel.revalidate();
					mainPanel.setVisible(true);
					show();
					// Restores the position saved before hiding, since show() may place the window
					// elsewhere.
					setLocation(loc);
				}

			}

			// Recorded even when unchanged, so the lookup table getters always size their arrays
			// from the current mode.
			this.channels = channels;
		}

		/**Destroys theobject*/
		public void destroy(){
			// With parent cleared, later button events notify no listener.
			parent=null;
			if(redLookupCurvePanel!=null)
				redLookupCurvePanel.destroy();
			if(greenLookupCurvePanel!=null)
				greenLookupCurvePanel.destroy();
			if(blueLookupCurvePanel!=null)
				blueLookupCurvePanel.destroy();
			if(whiteLookupCurvePanel!=null)
				whiteLookupCurvePanel.destroy();

		}


		/**Implements action listener for all the buttons.*/
		public void actionPerformed(ActionEvent e){
			Object source=e.getSource();
			//if ok -- tell the parent that the user choose OK
			if(source==okButton){
				if(histWindow!=null)
					histWindow.setVisible(false);
				if(parent!=null)
					parent.lookupTableOK();
			}
			else if(source==applyButton){
				if(parent!=null)
					parent.lookupTableApply();
			}
			//if cancel -- tell the parent that the user canceled
			else if(source==cancelButton){
				if(histWindow!=null)
					histWindow.setVisible(false);
				if(parent!=null)
					parent.lookupTableCancel();
			}
			//if the histogram window is to be displayed
			else if(source==histWindow){
				histWindow.setVisible(true);
			}
			else if(source==histWindowButton){
				//if the histogram exists
				if(histWindow!=null && histWindow.isVisible()){
					//set it to be invisible, change the button text settings, and repaint this window
					histWindow.setVisible(false);
					histWindowButton.setText("Show Histogram Window");
					repaint();
				}
				else{//make it visible, change the button text and repaint
					histWindow.setVisible(true);
					histWindowButton.setText("Hide Histogram Window");
					repaint();
				}
			}

		}

		/**Set the parent*/
		public void setListener(LookupTableListener p){
			parent=p;
		}

		/**Get the parent*/
		public LookupTableListener getListener(){
			return parent;
		}

		/**Get the pixel resolution.*/
		public int getPixelResolution(){
			return pixelResolution;
		}


		/**
		 *Get the short lookup table.
		 *In greyscale mode, only has 1 table*/
	public short[][] getShortLookupTable(){
		// One table per channel. Index 0 comes from the white curve in one channel mode and from
		// the red curve in three channel mode.
		short[][] tabs = new short[channels][];
		for (int i = 0; i < channels; ++i) {
			switch (i) {
			case 0: {
				if (channels == 1) {
					tabs[i] = whiteLookupCurvePanel.getShortLookupTable();
				} else {
					tabs[i] = redLookupCurvePanel.getShortLookupTable();
				}
			} break;
			case 1: {
				tabs[i] = greenLookupCurvePanel.getShortLookupTable();
			} break;
			case 2: {
				tabs[i] = blueLookupCurvePanel.getShortLookupTable();
			} break;
			// Reached only if channels is above 3.
			default: {
				throw new IllegalStateException("unsupported number of channels: " + i);
			}
			}
		}
		return tabs;
	}

	/**
	 *Get the byte lookup table.  Appropriate for the 8 bit version of
	 *lookup tale.
	 *In greyscale mode, only has 1 table  */
	public byte[][] getByteLookupTable(){
		byte[][] tabs = new byte[channels][];
		for (int i = 0; i < channels; ++i) {
			switch (i) {
			case 0: {
				if (channels == 1) {
					tabs[i] = whiteLookupCurvePanel.getByteLookupTable();
				} else {
					tabs[i] = redLookupCurvePanel.getByteLookupTable();
				}
			} break;
			case 1: {
				tabs[i] = greenLookupCurvePanel.getByteLookupTable();
			} break;
			case 2: {
				tabs[i] = blueLookupCurvePanel.getByteLookupTable();
			} break;
			default: {
				throw new IllegalStateException("unsupported number of channels: " + i);
			}
			}
		}
		return tabs;
	}

	/**
	 * Accepts only 1 or 3; any other value throws. The value is not stored.
	 */
	public void setNumLookupTables(int numLookupTables) {
	   if (numLookupTables != 1 && numLookupTables != 3) {
		   throw new IllegalStateException("numLookupTables must equal 1 or 3");
	   }
	}

	/**Hook called before the preview is rebuilt; does nothing here.*/
	public void updateLookupTable(){
	}

	/**Updates the preview image*/
	public void updatePreviewImage(){
		//use a lookup table that matches the current display.
		updateLookupTable();
		//create the lookup table JAI based on the current display.
		LookupTableJAI lookupTableJAI=new LookupTableJAI(getShortLookupTable(),false);
		//the preview image is the result of the look up table image op
		previewImage=ImageOp.lookupTableImage(origImage,lookupTableJAI);
		//get the pixel resolution
		int prevPixelResolution=this.getPixelResolution()-1;
		//conver the preview image to byte format
		previewImage=ImageOp.formatByte(previewImage,prevPixelResolution);
		//update the picture on the preview area
		previewIcon.setImage(previewImage.getAsBufferedImage());
		previewPanel.repaint();
	}

}
