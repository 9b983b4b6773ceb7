package wits.core.common.content;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.exolab.castor.xml.MarshalException;

import wits.core.common.debug.Trace;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.Images;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.view.View;
import wits.core.downlink.content.JImageContent;

/**  
 * Manages the refresh of stale {@link Content} objects and of the views
 * displaying them.  The user is notified about stale data and may defer,
 * close the affected views, or refresh the data in place.
 *
 * <p>Subclasses choose which stale Content instances they care about
 * through {@link #interestedIn(Content)}.
 */
public abstract class ContentRefreshInteractor {

private static final String 
	cvsid = "$Id: ContentRefreshInteractor.java,v 1.8 2003/11/11 17:43:47 jsmith Exp $";



/**
 * Lifting suppression while a notification is pending shows the held-back dialog at once. The
 * dialog is modal, so the wait runs on its own thread and the caller returns immediately. In any
 * other state only the flag is stored.
 */
public
void
setSuppressed(boolean suppressed)
{
	this.suppressed = suppressed;
	
	if (state == NOTIFY_PENDING && !suppressed) {
		new Thread("ContentRefreshInteractor setSuppressed() thread") {
			public
			void
			run()
			{
				notifyDialog.activate();
	
				try {
	
					// Polls every 100 ms until OK hides the dialog. An interrupt ends the wait
					// early, and the state is read as it stands.
					while (notifyDialog.isVisible())
						Thread.sleep(100);
	
				} catch (InterruptedException e) {
				}
				
				// A close or refresh choice is kept in state. A later contentsNeedRefresh call in
				// either in-progress state skips the dialog and runs doSync.
				if (state != DEFERRED)
					Content.doContentCacheCoherencePass(ContentRefreshInteractor.this);
				else
					deferredNotifyAction.setEnabled(true);
			}
		}.start();
	}
}


/**
 * Receive notification that the given set of Content objects has
 * changed on disk.
 */	
public
void
contentsNeedRefresh(Set newChanges)
{
	//--------------------------------------------------
	//  update the current pass
	//--------------------------------------------------

	// Collect the changed contents we are interested in.
	contents.clear();
	// Each call rebuilds contents and views from scratch. Only oldViews carries over from the
	// previous pass.
	views.clear();

	{ for (Iterator i = newChanges.iterator(); i.hasNext(); ) {

		// Elements of newChanges must be Content, or the cast throws ClassCastException.
		Content content = (Content) i.next();		
	
		if (interestedIn(content))
			contents.add(content);
	}}

	// Find all of the views observing those contents.
	{ for (Iterator i = contents.iterator(); i.hasNext(); ) {
	
		Content content = (Content) i.next();		
		// A view showing several stale contents is added once, since views is a set.
		content.collectObservingViews(views);
	}}

	// Gather the old views that are still alive, and unassign this
	// interactor from those that are no longer part of the current pass.
	Set oldLiveViews = new LinkedHashSet();
	{ for (Iterator i = oldViews.iterator(); i.hasNext(); ) {

		WeakReference viewRef = (WeakReference) i.next();
		// Views collected or destroyed since the last pass are skipped: they are neither
		// unassigned nor counted as live.
		View view = (View) viewRef.get();
		
		if (view != null &&
		    !view.isDestroyed()) {

			oldLiveViews.add(view);

			// A view that is still stale keeps its assignment, so it is not unassigned and then
			// reassigned.
			if (!views.contains(view)) 
				view.unassignContentRefreshInteractor(this);
		}
	}}
		
	// Assign this interactor to current views that were not already live old views.
	{ for (Iterator i = views.iterator(); i.hasNext(); ) {

		View view = (View) i.next();
		
		// Only views newly stale in this pass are assigned, so a view is assigned once across
		// consecutive passes.
		if (!oldLiveViews.contains(view))
			view.assignContentRefreshInteractor(this);		
	}}
	

	//--------------------------------------------------
	//  determine what to do with the current pass
	//--------------------------------------------------
	
	// If we're deferred, that's all we can do.
	if (state == DEFERRED) {
		
		// While deferred, an empty pass means the stale data is gone, so the toolbar action goes
		// off and the interactor is clean again. A non-empty pass only updates view assignments
		// and keeps the user's choice.
		if (contents.isEmpty()) {
			deferredNotifyAction.setEnabled(false);
			state = CLEAN;
		}

		cycleState();
		return;
	}

	// A NOTIFY_PENDING state left by a suppressed pass skips this block, so that pass only updates
	// view assignments. The dialog then waits for setSuppressed(false) or deferredNotify().
	if (state == CLEAN) {

		// Any stale contents mean a notification is pending.
		if (!contents.isEmpty())
			state = NOTIFY_PENDING;
			
		if (state == NOTIFY_PENDING && !suppressed) {

			// With autoRefresh the user is never asked, and the refresh runs below on this thread.
			if (autoRefresh()) {
				
				state = REFRESH_IN_PROGRESS;
			
			} else {
				// Blocks this thread until OK is pressed. The button sets state to DEFERRED,
				// CLOSE_IN_PROGRESS or REFRESH_IN_PROGRESS.
				notifyDialog.activate();
	
				try {
	
					while (notifyDialog.isVisible())
						Thread.sleep(100);
	
				} catch (InterruptedException e) {
				}
			}
		}			
					
		// The user may have chosen to defer.
		if (state == DEFERRED) {
			// The action lets the user reopen the dialog later through deferredNotify().
			deferredNotifyAction.setEnabled(true);
			cycleState();
			return;
		}
	}

	// Close or refresh the current contents if that was chosen.
	if ((state == CLOSE_IN_PROGRESS ||
		 state == REFRESH_IN_PROGRESS) &&
		!contents.isEmpty()) {
		
		// Also reached when an earlier dialog left a close or refresh choice in state. doSync sets
		// state to CLEAN, or to NOTIFY_PENDING if some contents failed. Those leftovers are then
		// cleared by cycleState below.
		doSync();
		deferredNotifyAction.setEnabled(false);
	}

	cycleState();
}				


/**
 * Prepare for the next pass by storing all of the view in the
 * current pass as old views.  These views will be used to
 * drive the process of unassigning ourselves from any old
 * views when the next pass is received.
 */
protected
void
cycleState()
{
	// Runs at the end of every pass, deferred ones included, so oldViews always mirrors the most
	// recent pass.
	oldViews.clear();

	// After doRefresh this set is already empty, since that method unassigns and removes each
	// view. The next pass then has no old views to unassign.
	for (Iterator i = views.iterator(); i.hasNext(); ) {
		View view = (View) i.next();
		oldViews.add(new WeakReference(view));
	}
	
	// From here until the next pass, getCurrentContents returns an empty set.
	contents.clear();
	views.clear();
}


/**
 * Close or refresh the current contents, depending on the state.
 */
protected
void
doSync()
{
	if (state == CLOSE_IN_PROGRESS) {
		
		// Blocks until complete.
		closeDialog.activate();
	
	} else if (state == REFRESH_IN_PROGRESS) {
			
		// With autoRefresh the refresh runs on the calling thread, with no dialog shown and no OK
		// to press.
		if (autoRefresh())
			refreshDialog.doRefresh();
		else
			refreshDialog.activate();
	
	} else {
		// Any other state is only logged; nothing is closed or refreshed.
		Trace.warning("unexpected state " + state);
	}
}


/**
 * A read-only live view of contents, not a copy. It changes during a pass and is empty between
 * passes.
 */
public
Set
getCurrentContents()
{
	return unmodifiableContents;
}

		 
//--------------------------------------------------
// other public operations
//--------------------------------------------------

public
Image
getRefreshImage()
{
	return Images.RECYCLE;
}


public
Image
getRefreshImage16()
{
	return Images.RECYCLE16;
}


public
Image
getRefreshedImage16()
{
	return Images.RECYCLED16;
}


public
boolean
isSuppressed()
{
	return suppressed;
}


public
Action
getDeferredNotifyAction()
{
	return deferredNotifyAction;
}



//--------------------------------------------------
// protected operations
//--------------------------------------------------

/**
 * Provide a means for subclasses to specify which stale content objects
 * they are interested in.
 */
protected
abstract
boolean
interestedIn(Content content);


/**
 * Do we perform refresh automatically without user interaction?
 */
protected
boolean
autoRefresh()
{
	// Subclasses return true to skip the notify dialog and refresh at once.
	return false;
}


/**
 * Standalone harness: it fills in five fresh image contents and their views by hand, then shows
 * the notify dialog without a real change pass.
 */
public static void main(String argv[]) {
	
	final JFrame frame;
	frame = new JFrame("DEBUG");
	
	frame.setLocation(100, 100);
	frame.setSize(500, 500);
	frame.show();
	
	// We declare final here because the reference below gets passed
	// to an anonymous inner class that needs to see it.
	final
	ContentRefreshInteractor interactor = new ContentRefreshInteractor(frame, 
																	   "downlinkbrowser.wdmlrefreshinteractor") {
		public boolean
		interestedIn(Content content)
		{
			return true;
		}										   											   
	};

	for (int i = 0; i < 5; i++) {
	
		JImageContent content = new JImageContent();
	
		interactor.contents.add(content);
	
        try {
            interactor.views.add(new View(frame, content, null) {
            });
        } catch (Exception ignored) {
            Trace.error(ignored);
        }
	}

	// Modal, so this returns only after OK hides the dialog.
	interactor.notifyDialog.activate();

	// note interactor.state was set by the notify dialog's ok button
	if (interactor.state == CLOSE_IN_PROGRESS ||
	    interactor.state == REFRESH_IN_PROGRESS) {
		
		// Runs on this thread, not the event thread, since the dialogs wait for the event
		// thread to show them.
		interactor.doSync();
	}
}
	

public
ContentRefreshInteractor(Frame owner,
						 String resourceBase)
{
	// Both arguments are required, since every dialog built below reads owner and resourceBase.
	if (owner == null || resourceBase == null)
		throw new IllegalArgumentException("null arg");

	this.owner        = owner;
	this.resourceBase = resourceBase;

	// The dialogs are built once here and reused for every pass.
	notifyDialog = new NotifyDialog(this);
	closeDialog  = new CloseDialog(this);

	refreshDialog = new RefreshDialog(this);

	// Suppress the notification popup if our owner does not have the focus.
	suppressed = !owner.isFocused();

	deferredNotifyAction = new WITSAbstractAction() {
		public void actionPerformed(ActionEvent e) {
			deferredNotify();
		}
	};
	
	WITSResourceBundle.configureAction(deferredNotifyAction,
									   resourceBase + ".deferrednotify",
									   "Refresh Open Content",
									   "Refresh Open Content",
									   WITSResourceBundle.NO_MNEMONIC,
									   null);		                                                

	deferredNotifyAction.putValue(Action.SMALL_ICON, new ImageIcon(getRefreshImage()));

	// State is still CLEAN here, so the action always starts disabled.
	deferredNotifyAction.setEnabled(state == DEFERRED);
}	

/**
 * Runs on its own thread, so the caller (such as deferredNotifyAction) returns at once while the
 * modal dialog is up. If the user defers again, the action simply stays enabled.
 */
public
void
deferredNotify()
{
	new Thread("ContentRefreshInteractor deferred notify thread") {
		public
		void
		run()
		{
			notifyDialog.activate();
	
			try {
	
				while (notifyDialog.isVisible())
					Thread.sleep(100);
	
			} catch (InterruptedException e) {
			}
			
			// Choosing close or refresh disables the action and keeps that state, so the coherence
			// pass sees it.
			if (state != DEFERRED) {
				deferredNotifyAction.setEnabled(false);
				Content.doContentCacheCoherencePass(ContentRefreshInteractor.this);
			}
		}
	}.start();
}

public static final
ContentObserver
TEMP_CONTENT_OBSERVER = new ContentObserverAdapter();


/**
 * Up to 5 passes over the remaining contents, each followed by a 500 ms sleep while any remain. A
 * content that never uncaches therefore costs 5 × 500 ms = 2.5 s of sleep.
 */
public static final
int
MAX_UNCACHE_TRIES = 5;


public static final
int
UNCACHE_RETRY_TIMEOUT = 500;	// 500 ms = 1/2 sec


/**
 * Refresh uses the same scheme: up to 5 passes and at most 2.5 s of sleep.
 */
public static final
int
MAX_REFRESH_TRIES = 5;


public static final
int
REFRESH_RETRY_TIMEOUT = 500;	// 500 ms = 1/2 sec						 

														   
public static final
int
BORDER_WIDTH = 5;


/**
 * Fully transparent, so the caption text areas show the dialog's background instead of a text
 * field's.
 */
public static final
Color
TRANSPARENT = new Color(0.0f, 0.0f, 0.0f, 0.0f);

														   
/**
 * Width of the caption areas, in columns.
 */
public static final
int
NOTIFY_TEXT_WIDTH = 50;

														   
public static final
String
DEFAULT_NOTIFY_CAPTION =
"Some currently open downlink data has been updated on disk.  Please select one of the options listed below.";


public static final
String
DEFAULT_NOTIFY_DEFER_CAPTION =
"Do nothing.  Your views will remain open and the data they are displaying will not be updated (that is, you will continue to see the old version of all data).  The refresh icon (shown in the upper left of this dialog) will remain activated in the Browser toolbar until the stale data is unloaded or refreshed.  You can click on it to display these options again.  Beware: if you select this option, you are choosing to continue to display stale data.";


public static final
String
DEFER_COMMAND = "defer";
														
														
public static final
String
DEFAULT_NOTIFY_CLOSE_CAPTION =
"Close all views displaying stale data, and flush the data from all internal caches.  The updated version of the data will be loaded the next time you open a view of it.  Selecting this option will cause you to lose any view manipulation you may have applied to affected views.  In some cases this option may complete more quickly than the refresh option.  Note that this option is just a convenience; you may also manually close all views displaying stale data (which are now marked with the refresh icon).  Within a few seconds after doing so, the refresh icon should disable itself, indicating that the stale data has been flushed from internal cache.";

														
public static final
String
CLOSE_COMMAND = "close";
														

public static final
String
DEFAULT_NOTIFY_REFRESH_CAPTION =
"Refresh all stale data in-place, without closing views.  Views which have been refreshed will be marked with blue refresh icons, which, when clicked, will show a summary of the changes made.  This option is intended to provide the most minimal disruption to your ongoing work once it is completed.  It may, however, take longer to complete than closing all the affected views.";

														
public static final
String
REFRESH_COMMAND = "refresh";

														
public static final
String
NO_COMMAND = "nocommand";



/**
 * States are plain ints compared with ==, so the five values must stay distinct.
 */
public static final
int
CLEAN = 0;

public static final
int
NOTIFY_PENDING = 1;

public static final
int
DEFERRED = 2;

public static final
int
CLOSE_IN_PROGRESS = 3;

public static final
int
REFRESH_IN_PROGRESS = 4;
														

/**
 * Modal dialog whose OK button writes the user's choice into interactor.state. It does no closing
 * or refreshing itself.
 */
protected static
class
NotifyDialog extends JDialog {

	protected ButtonGroup optionGroup;
	protected JRadioButton deferButton;
	protected JRadioButton closeButton;
	protected JRadioButton refreshButton;
	
	final
	ContentRefreshInteractor interactor;

	NotifyDialog(ContentRefreshInteractor interactor)
	{
		super(interactor.owner,
			  WITSResourceBundle.getLabel(interactor.resourceBase + ".notifytitle",
			  	                          "Open Data Changed on Disk"),
			  true);

		this.interactor = interactor;

		optionGroup = new ButtonGroup();

		deferButton   = new JRadioButton();
		closeButton   = new JRadioButton();
		refreshButton = new JRadioButton();

		// The window close box is ignored, so the dialog only goes away through OK and a state is
		// always chosen.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					
		Box mainBox;
		mainBox = Box.createVerticalBox();
		mainBox.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH,
														  BORDER_WIDTH,
														  BORDER_WIDTH,
														  BORDER_WIDTH));

		{
		Box topBox = Box.createHorizontalBox();

		ImageIcon icon = new ImageIcon(Images.RECYCLE);

		JLabel iconLabel = new JLabel(icon);
		topBox.add(iconLabel);
		topBox.add(Box.createHorizontalStrut(BORDER_WIDTH + 3));

		String captionText = WITSResourceBundle.getMessage(interactor.resourceBase + ".notifycaption",
														DEFAULT_NOTIFY_CAPTION);

		JTextArea captionArea = new JTextArea(captionText, 4, NOTIFY_TEXT_WIDTH);
		captionArea.setEditable(false);
		captionArea.setBackground(TRANSPARENT);
		captionArea.setLineWrap(true);
		captionArea.setWrapStyleWord(true);
		topBox.add(captionArea);
		
		mainBox.add(topBox);
		}

		mainBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		{
		Box optionBox = Box.createVerticalBox();
		optionBox.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
													      	 WITSResourceBundle.getLabel(interactor.resourceBase + ".notifyoptionlabel",
													      	 							 "Options")));

		{
		 Box topBox = Box.createHorizontalBox();
		 deferButton.setActionCommand(DEFER_COMMAND);
		 optionGroup.add(deferButton);
		 topBox.add(deferButton);
		 topBox.add(Box.createHorizontalStrut(BORDER_WIDTH - 1));
		 
		{
		String captionText = WITSResourceBundle.getMessage(interactor.resourceBase + ".notifydefercaption",
														DEFAULT_NOTIFY_DEFER_CAPTION);
		
		JTextArea captionArea = new JTextArea(captionText, 5, NOTIFY_TEXT_WIDTH);
		captionArea.setEditable(false);
		captionArea.setBackground(TRANSPARENT);
		captionArea.setLineWrap(true);
		captionArea.setWrapStyleWord(true);
		topBox.add(captionArea);
		}
		
		optionBox.add(topBox);
		}


		optionBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		{		
		Box topBox = Box.createHorizontalBox();
		closeButton.setActionCommand(CLOSE_COMMAND);
		optionGroup.add(closeButton);
		topBox.add(closeButton);
		topBox.add(Box.createHorizontalStrut(BORDER_WIDTH - 1));
		{
		String captionText = WITSResourceBundle.getMessage(interactor.resourceBase + ".notifyclosecaption",
														DEFAULT_NOTIFY_CLOSE_CAPTION);
		
		JTextArea captionArea = new JTextArea(captionText, 8, NOTIFY_TEXT_WIDTH);
		captionArea.setEditable(false);
		captionArea.setBackground(TRANSPARENT);
		captionArea.setLineWrap(true);
		captionArea.setWrapStyleWord(true);
		topBox.add(captionArea);
		}
		optionBox.add(topBox);
		}

		optionBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));
				
		{
		Box topBox = Box.createHorizontalBox();
		refreshButton.setActionCommand(REFRESH_COMMAND);
		optionGroup.add(refreshButton);
		topBox.add(refreshButton);
		topBox.add(Box.createHorizontalStrut(BORDER_WIDTH - 1));
		{
		String captionText = WITSResourceBundle.getMessage(interactor.resourceBase + ".notifyrefreshcaption",
														DEFAULT_NOTIFY_REFRESH_CAPTION);
		
		JTextArea captionArea = new JTextArea(captionText, 4, NOTIFY_TEXT_WIDTH);
		captionArea.setEditable(false);
		captionArea.setBackground(TRANSPARENT);
		captionArea.setLineWrap(true);
		captionArea.setWrapStyleWord(true);
		topBox.add(captionArea);
		}
		
		optionBox.add(topBox);
		}
		
		mainBox.add(optionBox);
		}
	
		mainBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		{
		Box buttonBox = Box.createHorizontalBox();

		JButton okButton;
		
		okButton = new JButton(WITSResourceBundle.getLabel(interactor.resourceBase + ".ok",
							   					   	       "Ok"));
		okButton.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {

				// Set the state of the interactor based on
				// whatever option button is selected.
				
				ButtonModel model = optionGroup.getSelection();
				
				// With no selection, defer is assumed. An unknown command leaves state unchanged.
				String command = DEFER_COMMAND;
				
				if (model != null)
					command = model.getActionCommand();

				if (command.equals(DEFER_COMMAND)) {
					NotifyDialog.this.interactor.state = DEFERRED;
				
				} else if (command.equals(CLOSE_COMMAND)) {
					NotifyDialog.this.interactor.state = CLOSE_IN_PROGRESS;
							
				} else if (command.equals(REFRESH_COMMAND)) {
					NotifyDialog.this.interactor.state = REFRESH_IN_PROGRESS;
				}
				
				NotifyDialog.this.setVisible(false);
			}
		});
		buttonBox.add(okButton);
		
		mainBox.add(buttonBox);
		}
		
		getContentPane().add(mainBox, BorderLayout.CENTER);

		pack();
		setResizable(false);	
	}


	/**
	 * Shows the modal dialog and returns only once it is hidden, so the caller blocks until OK.
	 */
	public void activate()
	{
		// Deferring is the default option.
		deferButton.setSelected(true);
			
		DisplayMetrics.centerOnComponent(this, interactor.owner);

		setVisible(true);
		
		toFront();
	}	

}


/**
 * Modal progress dialog that closes every view of the stale contents, then removes those contents
 * from cache, retrying failures.
 */
protected static
class
CloseDialog extends JDialog {

	protected JProgressBar progressBar;
	protected JLabel       messageLabel;

	protected int progressValue;

	protected JButton okButton;
	
	private final
	ContentRefreshInteractor interactor;	
	
	
	CloseDialog(ContentRefreshInteractor interactor)
	{
		super(interactor.owner,
			  WITSResourceBundle.getLabel(interactor.resourceBase + ".closetitle",
			  						   	  "Closing Views with Stale Data"),
			  true);

		this.interactor = interactor;

		progressBar  = new JProgressBar();
		messageLabel = new JLabel();

		progressValue = 0;
					
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					
		Box mainBox;
		mainBox = Box.createVerticalBox();
		mainBox.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH,
														  BORDER_WIDTH,
														  BORDER_WIDTH,
														  BORDER_WIDTH));

		{
		Box topBox = Box.createHorizontalBox();

		ImageIcon icon = new ImageIcon(interactor.getRefreshImage());

		JLabel iconLabel = new JLabel(icon);
		topBox.add(iconLabel);
		topBox.add(Box.createHorizontalStrut(BORDER_WIDTH + 3));

		// A long sample message sizes the label before pack. Its minimum size becomes the
		// preferred size, so real messages do not resize the dialog. The sample is cleared after
		// packing.
		messageLabel.setText(WITSResourceBundle.getMessage(interactor.resourceBase + ".closemessage.dummy",
														   "Closing 99 Views containing 999 stale Content objects."));
		messageLabel.setPreferredSize(messageLabel.getMinimumSize());
		topBox.add(messageLabel);
		
		mainBox.add(topBox);
		}

		mainBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		progressBar.setStringPainted(true);
		progressBar.setMaximumSize(new Dimension(Integer.MAX_VALUE,
												 progressBar.getHeight()));
		mainBox.add(progressBar);

		mainBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		{
		Box buttonBox = Box.createHorizontalBox();

		okButton = new JButton(WITSResourceBundle.getLabel(interactor.resourceBase + ".ok",
							   					   	       "Ok"));
		// OK stays disabled until the close work is done, so the dialog cannot be dismissed
		// midway.
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				CloseDialog.this.setVisible(false);
			}
		});
		buttonBox.add(okButton);
		
		mainBox.add(buttonBox);
		}
		
		getContentPane().add(mainBox, BorderLayout.CENTER);

		pack();
		messageLabel.setText("");
		setResizable(false);	
	}
	

	/**
	 * Must not run on the event dispatch thread: it waits for the dialog to become visible, which
	 * only that thread can do. It returns after the work with OK enabled, and the modal dialog
	 * stays up until OK is pressed.
	 */
	public
	void
	activate()
	{
		messageLabel.setText(
			WITSResourceBundle.getMessage(interactor.resourceBase + ".closemessage0.0", "Closing")
			+ " " + interactor.views.size() + " " +
			WITSResourceBundle.getMessage(interactor.resourceBase + ".closemessage0.1", "Views containing") + " " +
			+ interactor.contents.size() + " " +
			WITSResourceBundle.getMessage(interactor.resourceBase + ".closemessage0.2", "stale Content objects."));
			
		progressValue = 0;
		progressBar.setValue(progressValue);
		// One step per content and one per view: 2 contents in 3 views give a maximum of 5.
		progressBar.setMaximum(interactor.contents.size() +
							   interactor.views.size());

		okButton.setEnabled(false);

		DisplayMetrics.centerOnComponent(this, interactor.owner);
		
		toFront();
		
		// The modal dialog is shown from a separate thread so that this
		// thread can go on with the work once the dialog is visible.
		new Thread("ContentRefreshInteractor.CloseDialog activate() show thread") {
			public void run() {
				
				try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            CloseDialog.this.setVisible(true);
                        }
                    });
				} catch (InterruptedException e) {
                    Trace.warning(e);
				} catch (InvocationTargetException e) {
                    Trace.warning(e);
                }
			}
		}.start();

		try {

			// Polls every 10 ms until the show thread has made the dialog visible. An interrupt
			// starts the work at once.
			while (!isVisible())
				Thread.sleep(10);

		} catch (InterruptedException e) {
		}
		
		// Now do the damage. 
		doClose();

		okButton.setEnabled(true);
	}
	

	/**
	 * On return, state is CLEAN if every content left the cache. Otherwise it is NOTIFY_PENDING,
	 * with the failures still in contents.
	 */
	protected
	void
	doClose()
	{
		// Observe the stale contents with a temporary observer while they
		// are being closed and uncached.
		for (Iterator i = interactor.contents.iterator(); i.hasNext(); )
			((Content) i.next()).addContentObserver(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);

		// All views are closed before any content is uncached.
		for (Iterator i = interactor.views.iterator(); i.hasNext(); ) {

			View view = (View) i.next();

			view.closeUnconditionally();

			progressBar.setValue(++progressValue);
		}

		for (int i = 0;
			 !interactor.contents.isEmpty() &&
			    i < MAX_UNCACHE_TRIES; 
			i++) {

			boolean lastTime = i == (MAX_UNCACHE_TRIES - 1);

			Iterator j = interactor.contents.iterator();
			while (j.hasNext()) {

				Content content = (Content) j.next();
			
				try {

					content.removeFromCache(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);

					// Successes leave contents, so later retries cover only the failures.
					j.remove();
					
					progressBar.setValue(++progressValue);

				} catch (IOException e) {

					Trace.warning("I/O error \"" + e.getMessage()
									  + "\" while trying to uncache \"" + content + "\""
									  + (lastTime ? " (giving up)" : " (will retry)"));
					
					// A content advances progress only on success or when given up on the last
					// try, so the bar still reaches its maximum.
					if (lastTime)
						progressBar.setValue(++progressValue);
			    
				} catch (IllegalStateException e) {
			    
					Trace.warning("Encountered error \"" + e.getMessage()
									  + "\" while trying to uncache \"" + content + "\""
									  + (lastTime ? " (giving up)" : " (will retry)"));
					
					if (lastTime)
						progressBar.setValue(++progressValue);
			    }
			}

			if (!interactor.contents.isEmpty()) {
			
				try {
					Thread.sleep(UNCACHE_RETRY_TIMEOUT);
				} catch (InterruptedException e) {
				}	
			}
		}
		
		// Only contents that could not be uncached have the temporary observer removed here.
		for (Iterator i = interactor.contents.iterator(); i.hasNext(); )
			((Content) i.next()).removeContentObserver(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);

		if (interactor.contents.isEmpty())
			interactor.state = CLEAN;
		else
			interactor.state = NOTIFY_PENDING;
	}
}


/**
 * A dialog for monitoring the progress of an in-place refresh of stale data.
 */
protected static
class
RefreshDialog extends JDialog {

	protected JProgressBar progressBar;
	protected JLabel       messageLabel;

	protected int progressValue;
	
	protected JButton okButton;
	
	private final
	ContentRefreshInteractor interactor;	
	
	
	RefreshDialog(ContentRefreshInteractor interactor)
	{
		super(interactor.owner,
			  WITSResourceBundle.getLabel(interactor.resourceBase + ".refreshtitle",
			  						   	  "Refreshing Stale Data"),
			  true);

		this.interactor = interactor;

		progressBar  = new JProgressBar();
		messageLabel = new JLabel();

		progressValue = 0;
					
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					
		Box mainBox;
		mainBox = Box.createVerticalBox();
		mainBox.setBorder(BorderFactory.createEmptyBorder(BORDER_WIDTH,
														  BORDER_WIDTH,
														  BORDER_WIDTH,
														  BORDER_WIDTH));

		{
		Box topBox = Box.createHorizontalBox();

		ImageIcon icon = new ImageIcon(interactor.getRefreshImage());

		JLabel iconLabel = new JLabel(icon);
		topBox.add(iconLabel);
		topBox.add(Box.createHorizontalStrut(BORDER_WIDTH + 3));

		messageLabel.setText(WITSResourceBundle.getMessage(interactor.resourceBase + ".refreshmessage.dummy",
													 	   "Refreshing 999 stale Content objects in 99 open Views."));
		messageLabel.setPreferredSize(messageLabel.getMinimumSize());
		topBox.add(messageLabel);
		
		mainBox.add(topBox);
		}

		mainBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		progressBar.setStringPainted(true);
		progressBar.setMaximumSize(new Dimension(Integer.MAX_VALUE,
												 progressBar.getHeight()));
		mainBox.add(progressBar);

		mainBox.add(Box.createVerticalStrut(BORDER_WIDTH + 3));

		{
		Box buttonBox = Box.createHorizontalBox();

		okButton = new JButton(WITSResourceBundle.getLabel(interactor.resourceBase + ".ok",
							   					   	       "Ok"));
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				RefreshDialog.this.setVisible(false);
			}
		});
		buttonBox.add(okButton);
		
		mainBox.add(buttonBox);
		}
		
		getContentPane().add(mainBox, BorderLayout.CENTER);

		pack();

		messageLabel.setText("");
		setResizable(false);	
	}
	

	/**
	 * Same threading rules as CloseDialog.activate: never call it on the event dispatch thread. It
	 * returns after the work with OK enabled.
	 */
	public
	void
	activate()
	{
		messageLabel.setText(
			WITSResourceBundle.getMessage(interactor.resourceBase + ".refreshmessage0.0", "Refreshing")
			+ " " + interactor.contents.size() + " " +
			WITSResourceBundle.getMessage(interactor.resourceBase + ".refreshmessage0.1", "stale Content objects in") + " " +
			+ interactor.views.size() + " " +
			WITSResourceBundle.getMessage(interactor.resourceBase + ".refreshmessage0.2", "open Views."));
			
		progressValue = 0;
		progressBar.setValue(progressValue);
		// Views count twice, once when told the change starts and once when told it stops: 2
		// contents in 3 views give 2 + 6 = 8.
		progressBar.setMaximum(interactor.contents.size() +
							   (2 * interactor.views.size()));  	// we pass through the list of views twice

		okButton.setEnabled(false);

		DisplayMetrics.centerOnComponent(this, interactor.owner);
		
		toFront();
		
		// The modal dialog is shown from a separate thread so that this
		// thread can go on with the work once the dialog is visible.
		new Thread("ContentRefreshInteractor.RefreshDialog activate() show thread") {
			public void run() {
				
				try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            RefreshDialog.this.setVisible(true);
                        }
                    });
				} catch (InterruptedException e) {
                    Trace.warning(e);
				} catch (InvocationTargetException e) {
                    Trace.warning(e);
                }
			}
		}.start();

		try {

			while (!isVisible())
				Thread.sleep(10);

		} catch (InterruptedException e) {
		}
		
		// Now do the damage. 
		doRefresh();

		okButton.setEnabled(true);
	}
	

	/**
	 * Refresh stale data in place and update the views currently displaying it.
	 */
	protected
	void
	doRefresh()
	{
		// First install a temporary observer.  See
		// CloseDialog.doClose().
		for (Iterator i = interactor.contents.iterator(); i.hasNext(); )
			((Content) i.next()).addContentObserver(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);

		// Also observe the other content shown by the views.
		LinkedHashSet embeddedContent = new LinkedHashSet();
		// Content embedded in these views, beyond the stale contents, also holds the temporary
		// observer during the refresh.
		for (Iterator i = interactor.views.iterator(); i.hasNext(); ) {
			View view = (View) i.next();
			view.getAllObservedContent(embeddedContent);
		}
		// Don't double-register for stuff we're already going to see.
		embeddedContent.removeAll(interactor.contents);
		
		for (Iterator i = embeddedContent.iterator(); i.hasNext(); ) {
			Content content = (Content) i.next();
			content.addContentObserver(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);
		}

		// Tell the views that their content is about to change.
		for (Iterator i = interactor.views.iterator(); i.hasNext(); ) {

			View view = (View) i.next();

			// Every view is told before any content is refreshed.
			view.contentStartedChanging(interactor);

			progressBar.setValue(++progressValue);
		}

		// Holds the contents not yet refreshed, and ends up as the set of failures.
		Set neworphans = new LinkedHashSet();
		neworphans.addAll(interactor.contents);

		for (int i = 0;
			 !neworphans.isEmpty() &&
			    i < MAX_REFRESH_TRIES; 
			i++) {

			boolean lastTime = i == (MAX_REFRESH_TRIES - 1);

			Iterator j = neworphans.iterator();
			while (j.hasNext()) {

				Content content = (Content) j.next();
			
				try {

					content.refreshFromFile(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER, 
											null,
											false);
							
					j.remove();
					
					progressBar.setValue(++progressValue);

				} catch (IOException e) {

					Trace.warning("I/O error \"" + e.getMessage()
									  + "\" while trying to refresh \"" + content + "\""
									  + (lastTime ? " (giving up)" : " (will retry)"));
					
					if (lastTime)
						progressBar.setValue(++progressValue);
			    
				} catch (MarshalException e) {
					 
					Trace.warning("Format error \"" + e.getMessage()
									  + "\" while trying to refresh \"" + content + "\""
									  + (lastTime ? " (giving up)" : " (will retry)"));
					
					if (lastTime)
						progressBar.setValue(++progressValue);
				}
			}
			
			if (!neworphans.isEmpty()) {
			
				try {
					Thread.sleep(REFRESH_RETRY_TIMEOUT);
				} catch (InterruptedException e) {
				}	
			}
		}

		// Tell the views that the change is over and release them.
		for (Iterator i = interactor.views.iterator(); i.hasNext(); ) {

			View view = (View) i.next();

			// Every view is told the change stopped and is released, even if some contents failed.
			// It is also removed from interactor.views.
			view.contentStoppedChanging(interactor);
			view.unassignContentRefreshInteractor(interactor);

			i.remove();

			progressBar.setValue(++progressValue);
		}

		// Only contents that failed to refresh have the temporary observer removed here.
		for (Iterator i = neworphans.iterator(); i.hasNext(); )
			((Content) i.next()).removeContentObserver(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);

		// Get rid of any embedded content registrations.
		for (Iterator i = embeddedContent.iterator(); i.hasNext(); ) 
			((Content) i.next()).removeContentObserver(ContentRefreshInteractor.TEMP_CONTENT_OBSERVER);
			
		// Keep only the contents that could not be refreshed.
		interactor.contents.clear();
		// On return, state is CLEAN if every content refreshed. Otherwise it is NOTIFY_PENDING,
		// with the failures left in contents.
		interactor.contents.addAll(neworphans);
		
		if (interactor.contents.isEmpty())
			interactor.state = CLEAN;
		else
			interactor.state = NOTIFY_PENDING;		
	}
}


/**
 * The current internal state of the interactor.  Should be one of
 * CLEAN, NOTIFY_PENDING, DEFERRED, CLOSE_IN_PROGRESS, or
 * REFRESH_IN_PROGRESS.
 */
protected int state = CLEAN;

/**
 * Whether the notify dialog is held back, e.g. because the owner
 * did not have the focus.
 */
protected boolean suppressed = false;

/**
 * Action that shows the notify dialog again after the user deferred.
 */
protected Action deferredNotifyAction;


/**
 * The stale contents of the current pass.
 */
protected Set contents = new LinkedHashSet();

/**
 * Read-only view of contents.
 */
protected Set unmodifiableContents = Collections.unmodifiableSet(contents);

/**
 * The Views that currently display the content in contents, above.
 */
protected Set views = new LinkedHashSet();

/**
 * WeakReference objects to the views of the previous pass.  Weak
 * references are used since we have no control over the lifetime
 * of the views.
 */
protected Set oldViews = new LinkedHashSet();

/**
 * Client GUI frame reference.
 */
protected Frame owner;

/**
 * A "base" resource key for all RESOURCE_BUNDLE strings
 * used to display captions, labels and similar.
 */
protected String resourceBase;

/**
 * Dialog asking the user what to do with stale data.
 */
protected NotifyDialog notifyDialog;

/**
 * Dialog closing the views with stale data.
 */
protected CloseDialog closeDialog;

/**
 * Dialog refreshing stale data in place.
 */
protected RefreshDialog refreshDialog;


} // class ContentRefreshInteractor
