package wits.core.common.view;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;

import wits.core.common.browser.ViewPane;
import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentRefreshInteractor;
import wits.core.common.debug.Trace;
import wits.core.common.field.Field;
import wits.core.common.gui.DisplayMetrics;
import wits.core.common.gui.HTMLViewJDialog;
import wits.core.common.gui.WITSAbstractAction;
import wits.core.common.gui.WITSDialog;
import wits.core.common.gui.WITSResourceBundle;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.gui.WITSToolBar;
import wits.core.common.view.gen.ViewState;
import wits.core.common.xmlutil.JDBFile;
import wits.core.common.xmlutil.JSettingMap;

/**
 * This is the abstract superclass for any View classes contained within WITS.
 */


public abstract class View extends JPanel implements ContentObserver {

    //{{{ CVS VERSION
    /** The CVS version identifier for this class (<code>View.java</code>). */
    private static final String cvsid =
        "$Id: View.java,v 1.50 2003/11/22 21:41:59 jdoe Exp $";
    /**
     * These instances are shared by every view. They are public and Dimension is mutable, so treat
     * them as read-only.
     */
    public static final Dimension DEFAULT_MINIMUM_SIZE =
        new Dimension(0, 0);
    public static final Dimension DEFAULT_MAXIMUM_SIZE =
        new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);


    /** The empty list of menu items. */
    public static final List NO_MENUS =
        Collections.unmodifiableList(Arrays.asList(new JMenu[0]));




    //{{{ showRefreshSummaryAction : AbstractAction
    protected AbstractAction showRefreshSummaryAction =
        new WITSAbstractAction() {
            {
                // This initializer runs when the anonymous action is created, during View field
                // initialization and before the constructor body.
                WITSResourceBundle.configureAction(
                    this, "view.showrefreshsummary",
                    "Show Refresh Summary", null, 'S', null);
            }

            public void actionPerformed(ActionEvent ae) {
                showRefreshSummary();
            }
        };
    //}}}


    // PUBLIC VARIABLES //
    /** The <code>JFrame</code> that this view will eventually be displayed in. */
    public JFrame frame = null;

    /** The <code>ViewPane</code> that is currently displaying this view, or null. */
    protected ViewPane viewPane = null;
    /** An optional <code>Vector</code> of <code>Field</code>s for this view.
        This is defined here but may be <code>null</code> if fields are not needed. */
    protected Vector fields = null;
    /** The <code>ViewState</code> that describes this view. */
    public final ViewState viewState;
    /** The <code>Content</code> that this view displays. */
    public final Content content;

    private static Mapping viewStateMapping = null;
    protected String viewTypeName;
    protected boolean destroyed = false;
    /**
     * This starts true and viewDeselected clears it. Together with paneVisible, it decides whether
     * dialogs are active.
     */
    protected boolean viewSelected = true;
    /**
     * LinkedHashSet keeps insertion order for activation and deactivation and ignores duplicates.
     */
    protected Set dialogs = new LinkedHashSet();
    protected boolean paneVisible = true;

    // support for refresh interactor/widget
    protected ContentRefreshInteractor contentRefreshInteractor = null;
    /**
     * The widget is recorded here even when no ViewPane is set.
     */
    protected JComponent contentRefreshWidget = null;
    protected String contentRefreshSummary = null;
    /**
     * The dialog is created by the first showRefreshSummary call and reused afterwards.
     */
    protected HTMLViewJDialog refreshDialog = null;




    /**
     * Constructs a new view instance using the specified <code>frame</code>,
     * basic <code>viewState</code>, and <code>content</code>.
     *
     * @param frame the <code>JFrame</code> in which this view will be
     * displayed
     *
     * @param content the content for this view
     *
     * @param viewState an optional base viewState for this view, if null a new
     * one is created from the specified content
     *
     * @exception ViewInstantiationException if a basic
     * <code>ViewState</code> cannot be created for this view
     *
     * @exception IllegalArgumentException if frame or content is null
     */
    protected View(JFrame frame, Content content, ViewState viewState)
    throws ViewInstantiationException {
        super();
        if ((frame == null) || (content == null)) {
            throw new IllegalArgumentException("null argument");
        }

        // A null viewState means a brand-new view. getClass() names the concrete subclass, so the
        // derived ViewState records the subclass, not View.
        if (viewState == null) {
            // no viewState specified, so create a basic one
            viewState = createBasicViewState(content, getClass());
        }
        viewState.addContentObserver(this);
        if (viewState == null) {
            throw new ViewInstantiationException(
                "error creating basic view state");
        }

        this.frame = frame;
        this.content = content;
        this.viewState = viewState;

        // set minimum and maximum size to unbounded by default
        setMinimumSize(DEFAULT_MINIMUM_SIZE);
        // The 0x0 and MAX_VALUE bounds let layouts that consult minimum and maximum sizes shrink
        // or stretch the view freely.
        setMaximumSize(DEFAULT_MAXIMUM_SIZE);
        // Registration comes last, after every field is assigned, so createViewImpl's
        // isContentObserver(view) check holds once construction returns.
        content.addContentObserver(this);
    }
    //}}}


    //{{{ addDialog() method
    /**
     * Adds the specified <code>WITSDialog</code> to this view.
     *
     * @param dialog the dialog to add
     *
     * @exception AssertionFailedException if <code>dialog.getView() != this</code>
     */
    public void addDialog(WITSDialog dialog) {
        // The dialog must already point at this view before it is tracked. Adding the same dialog
        // twice has no effect, because dialogs is a set.
        Trace.assertTrue(dialog.getView() == this);
        dialogs.add(dialog);
    }
    //}}}




    //{{{ removeDialog() method
    /**
     * Removes the specified <code>WITSDialog</code> from this view.  Does not
     * set the dialog's view to <code>null</code>.
     *
     * @param dialog the dialog to remove
     */
    public void removeDialog(WITSDialog dialog) {
        // Removing a dialog that is not present has no effect. The dialog's own view reference is
        // left to the caller.
        dialogs.remove(dialog);
    }
    //}}}


    //{{{ getViewTypeName() method
    /**
     * Returns the view type of this view, which is the unqualified
     * class name for this view.  Should not be used in place of
     * <code>getViewState().getViewType()</code>.
     */
    public String getViewTypeName() {
        // The name is computed once and cached; for example,
        // wits.core.common.view.SimpleContentView becomes SimpleContentView. A class in the
        // default package has no '.', so lastIndexOf returns -1 and the whole name is kept.
        if (viewTypeName == null) {
            viewTypeName = getClass().getName();
            viewTypeName = viewTypeName.substring(
            	viewTypeName.lastIndexOf('.')+1, viewTypeName.length());
        }

        return viewTypeName;
    }
    //}}}


    //{{{ getViewStateMapping() method
    /**
     * Gets the <code>Mapping</code> for <code>ViewState</code>, loading it if it
     * hasn't been done already.  Also adds the loaded mapping to
     * <code>JSettingMap</code> and <code>JDBFile</code>.
     *
     * @exception IOException if there is an I/O error loading the mapping file
     */
    public static Mapping getViewStateMapping()
        throws IOException, MappingException {
        // The mapping is loaded on the first call, then shared and registered once with
        // JSettingMap and JDBFile. If loading throws, the field stays null and the next call tries
        // again.
        if (viewStateMapping == null) {
        	viewStateMapping = Content.loadMappingSafely(viewStateClass != null ? viewStateClass :
													 (viewStateClass = View.loadClass("wits.core.common.view.gen.ViewState")),
                                                     "/wits/core/common/view/ViewStateMapping.xml");
            JSettingMap.addMapping(viewStateMapping);
            JDBFile.addMapping(viewStateMapping);
        }
        return viewStateMapping;
    }
    //}}}


    //{{{ createView() method
    /**
     * Creates a new view based on the specified data content and partially
     * qualified view type.
     *
     * @param frame the currently active frame
     *
     * @param content the content to display
     *
     * @param useDefault if <code>true</code>, use the content's default view
     * type when there is one; otherwise, or if there is no default, choose
     * among the compatible view types, displaying a dialog if there is more
     * than one
     *
     * @param statusBar the <code>WITSStatusBar</code> to communicate with,
     * which can be <code>null</code>
     *
     * @exception ViewInstantiationException if the view cannot be created for
     * any reason
     *
     * @exception ViewInstantiationCancelException if the user cancels the
     * choice of view type in the case that there are two or more compatible
     * view types for the specified content
     *
     * @exception IllegalArgumentException if frame or content is null
     */
    public static View createView(JFrame frame, Content content,
        boolean useDefault, WITSStatusBar statusBar)
        throws ViewInstantiationException {
        if ((frame == null) || (content == null)) {
            throw new IllegalArgumentException("null argument");
        }

        // get default view type for this content type
        Class viewType = content.getDefaultViewType();

        // if no default view type or the default is not wanted, then
        // let user choose one
        if ((viewType == null) || !useDefault) {
			// This is consulted when there is no default or the caller wants to choose. An empty
			// collection falls back to SimpleContentView, a single entry is taken without asking,
			// and two or more prompt the user.
			Collection compatible = content.getCompatibleViewTypes();
            Trace.assertTrue(compatible != null);

			// if compatible is empty, use SimpleContentView
            if (!compatible.isEmpty()) {
            	if (compatible.size() != 1) {
                	// have to provide a choice of view types
                    Vector viewTypeNames = new Vector();
                    Iterator i = compatible.iterator();

                    while (i.hasNext()) {
                    	String name = ((Class)i.next()).getName();
                        name = name.substring(name.lastIndexOf('.')+1, name.length());
                        viewTypeNames.add(name);
                    }

                    // The modal dialog blocks until the user answers, with the first compatible
                    // type preselected. A null result means the dialog was closed or cancelled.
                    Object choice = JOptionPane.showInputDialog(frame,
                                    			"Choose a view type:", "Choose View Type",
                                                                JOptionPane.QUESTION_MESSAGE, null,
                                                                viewTypeNames.toArray(), viewTypeNames.iterator().next());
                    if (choice != null) {
                    	i = compatible.iterator();

                        while (i.hasNext()) {
                        	Class view = (Class)i.next();
							// The choice is matched back against the unqualified class name, and
							// the first match in iteration order wins. For example, a choice of
							// TableView matches x.TableView but not x.BigTableView.
							if (view.getName().endsWith("." + (String)choice) ||
								view.getName().equals(choice)) {
                            	// got it
                                viewType = view;
								break;
                			}
                		}
                    } else {
                        // user cancelled
                    	throw new ViewInstantiationCancelException("user cancelled");
        			}
        		} else {
        			// only one compatible view type
					viewType = (Class)compatible.iterator().next();
            	}
            } else {
                // use SimpleContentView
                viewType = simpleContentViewClass != null ? simpleContentViewClass :
                      (simpleContentViewClass = View.loadClass("wits.core.common.view.SimpleContentView"));
            }
        }

        Trace.assertTrue(viewType != null);

        // Subclasses must declare a public constructor (JFrame, Content, WITSStatusBar). statusBar
        // may be null and is passed through as is.
        View view = createViewImpl(viewType,
                                   new Class[] {frameClass != null ? frameClass : (frameClass =
                                                    View.loadClass("javax.swing.JFrame")),
                                                contentClass != null ? contentClass : (contentClass =
                                                     View.loadClass("wits.core.common.content.Content")),
                                                statusBarClass != null ? statusBarClass : (statusBarClass =
                                                     View.loadClass("wits.core.common.gui.WITSStatusBar"))
                                               },
                                   new Object[] {frame, content, statusBar});

        // These assertions confirm that the subclass constructor passed frame and content through
        // to the base constructor unchanged.
        Trace.assertTrue(view.frame == frame);
        Trace.assertTrue(view.content == content);
        return view;
    }
    //}}}


    //{{{ createView() method
    /**
     * Creates a new view based on the specified data content the complete
     * qualified view type.
     *
     * @param frame the currently active frame
     *
     * @param content the content to display
     *
     * @param viewType the view type to use to create the view
     *
     * @param statusBar the <code>WITSStatusBar</code> to communicate with,
     * which can be <code>null</code>
     *
     * @exception ViewInstantiationException if the view cannot be created for
     * any reason
     *
     * @exception IllegalArgumentException if frame, content, or viewType is
     * null, or if <code>viewType</code> is not in
     * <code>content.getCompatibleViewTypes()</code>.
     */
    public static View createView(JFrame frame, Content content,
        Class viewType, WITSStatusBar statusBar)
        throws ViewInstantiationException {
        if ((frame == null) || (content == null) || (viewType == null)) {
            throw new IllegalArgumentException("null argument");
        }
        // contains relies on Class equality, so viewType must itself be listed. A subclass of a
        // compatible type is rejected unless it is listed too.
        if (!content.getCompatibleViewTypes().contains(viewType)) {
            throw new IllegalArgumentException("Content " +
                                               content.getFullName() + " is not compatible with " +
                                               viewType.getName() + ".");
        }

        View view = createViewImpl(viewType,
                                   new Class[] {frameClass != null ? frameClass : (frameClass =
                                                    View.loadClass("javax.swing.JFrame")),
                                                contentClass != null ? contentClass : (contentClass =
                                                     View.loadClass("wits.core.common.content.Content")),
                                                statusBarClass != null ? statusBarClass : (statusBarClass =
                                                     View.loadClass("wits.core.common.gui.WITSStatusBar"))
                                               },
                                   new Object[] {frame, content, statusBar});

        Trace.assertTrue(view.frame == frame);
        Trace.assertTrue(view.content == content);
        return view;
    }
    //}}}


    //{{{ createView() method
    /**
     * The unmarshalling equivalent of
     * <code>createView(JFrame,Content,boolean,WITSStatusBar)</code>; use the
     * specified parameters to create a new <code>View</code> instance.
     *
     * @param frame the <code>JFrame</code> frame that will hold the view
     *
     * @param content the unmarshalled data content for the view
     *
     * @param viewState the <code>ViewState</code> storing the view state data
     * for the view
     *
     * @param statusBar the <code>WITSStatusBar</code> to communicate with,
     * which can be <code>null</code>
     *
     * @exception ViewInstantiationException if the view cannot be created for
     * any reason
     */
    public static View createView(JFrame frame, Content content, ViewState viewState,
    		                      WITSStatusBar statusBar) throws ViewInstantiationException {
        if ((frame == null) || (content == null) || (viewState == null)) {
            throw new IllegalArgumentException("null argument");
        }

        // Together these two checks require both JDBFile references to agree: either both are
        // null, or both are non-null and equal. The first rejects a viewState file that differs
        // from the content's file; the second rejects a content file that the viewState lacks or
        // contradicts.
        if ((viewState.getContentFile() != null)  &&
            (!viewState.getContentFile().equals(content.
        		getCorrespondingJDBFile())))
            throw new IllegalArgumentException("viewState has a dataStateFile "+
                                    "that differs from content's corresponding JDBFile");
        if ((content.getCorrespondingJDBFile() != null) &&
            (!content.getCorrespondingJDBFile().equals(viewState.getContentFile())))
            throw new IllegalArgumentException("content has a corresponding JDBFile "+
                                               "that differs from viewState's dataStateFile");

        View view = null;
        try {
	        // The stored view type is a fully qualified class name (see createBasicViewState), so
	        // Class.forName can resolve it directly. This path needs a public constructor (JFrame,
	        // Content, ViewState, WITSStatusBar).
	        view = createViewImpl(Class.forName(viewState.getViewType()),
			                      new Class[] {frameClass != null ? frameClass : (frameClass =
											      			      View.loadClass("javax.swing.JFrame")),
									   		   contentClass != null ? contentClass : (contentClass =
											   		   View.loadClass("wits.core.common.content.Content")),
									   		   viewStateClass != null ? viewStateClass : (viewStateClass =
									             View.loadClass("wits.core.common.view.gen.ViewState")),
									   		   statusBarClass != null ? statusBarClass : (statusBarClass =
									   				 View.loadClass("wits.core.common.gui.WITSStatusBar"))
			                      },
			                      new Object[] {frame, content, viewState, statusBar});
        } catch (ClassNotFoundException cnfe) {
        	Trace.error(cnfe);
        	throw new ViewInstantiationException(cnfe);
        }
        Trace.assertTrue(view.frame == frame);
        // The restored view must keep the supplied ViewState rather than create a fresh one.
        Trace.assertTrue(view.viewState == viewState);
        Trace.assertTrue(view.content == content);
        return view;
    }
    //}}}




    //{{{ closeUnconditionally()
    /**
     * Calls <code>ViewPane.closeUnconditionally()</code> if <code>viewPane !=
     * null</code>, otherwise calls <code>destroy()</code>.
     */
    public void closeUnconditionally() {
        // The field is copied to a local so the null test and the call use the same reference.
        // Without a pane, the view is destroyed directly.
        ViewPane viewPane = this.viewPane;
        if (viewPane != null) {
        	viewPane.closeUnconditionally();
        } else {
            destroy();
        }
    }
    //}}}


    //{{{ destroy() method
    /**
     * Cleans up internal state, destroys all of this view's
     * <code>Field</code>s, detaches its dialogs, and removes this view from
     * the observers of its <code>ViewState</code> and <code>Content</code>.
     */
    public void destroy() {
        // This is set first, so a later cleanupForSafeDestroy call returns true at once without
        // prompting.
        destroyed = true;
        if (fields != null) {
            Iterator i = fields.iterator();
            while (i.hasNext()) {
                Field field = (Field)i.next();
                field.destroy();
            }
        }
        if (viewPane != null) {
            viewPane = null;
        }
        // Dialogs are detached rather than closed. The set is cleared after the loop instead of
        // removing entries while iterating.
        Iterator i = new Vector(dialogs).iterator();
        while (i.hasNext()) {
            ((WITSDialog)i.next()).setView(null);
        }
        dialogs.clear();

        // remove view from list of change listener so that it is not notified
        // of any further changes, since it is no longer valid
        Trace.assertTrue(content != null);
        // These removals match the two registrations made in the constructor. Afterwards no
        // further change notifications reach this view.
        viewState.removeContentObserver(this);
        content.removeContentObserver(this);
    }
    //}}}



    //{{{ destroySafely() method
    /**
     * Ensures that any modifications to this view's content are handled
     * safely, including calling <code>destroy()</code> if it is
     * safe to destroy the view.
     *
     * @return <code>true</code> if it is safe to destroy this view,
     * <code>false</code> otherwise
     */
    public boolean destroySafely() {
        // The view is destroyed only when cleanup reports it is safe. On false, for example when
        // the user picks Cancel, the view stays intact.
        if (cleanupForSafeDestroy()) {
            destroy();
            return true;
        } else {
            return false;
        }
    }
    //}}}


    //{{{ cleanupForSafeDestroy() method
    /**
     * Handles all content modifications safely for this view, including any
     * cleanup necessary before this view's content can be safely destroyed.
     *
     * @return <code>true</code> if it is safe to destroy this view,
     * <code>false</code> otherwise
     */
    public boolean cleanupForSafeDestroy() {
        // An already destroyed view, or one whose isContentMutable() is false, never reaches the
        // save prompt.
        if (isDestroyed()) {
            // destroy already called
            return true;
        }

        if (!isContentMutable()) {
            // this view does not allow content modification
            return true;
        }

        // view modifies content
        return cleanupContentForSafeDestroy();
    }
    //}}}


    //{{{ cleanupContentForSafeDestroy() method
    /**
     * Handles all content modifications safely for this view, including any
     * cleanup necessary before this view's content can be safely destroyed.
     *
     * @return <code>true</code> if it is safe to destroy this view,
     * <code>false</code> otherwise
     */
    protected boolean cleanupContentForSafeDestroy() {
        return cleanupContentForSafeDestroy(this.content);
    }
    //}}}




    //{{{ cleanupContentForSafeDestroy() method
    /**
     * Handles all content modifications safely for this view, including any
     * cleanup necessary before this view's content can be safely destroyed.
     *
     * @param content the content to handle for this view
     *
     * @return <code>true</code> if it is safe to destroy this view,
     * <code>false</code> otherwise
     */
    protected boolean cleanupContentForSafeDestroy(Content content) {
        // Unmodified content needs no prompt. Content without a JDBFile always counts as modified,
        // so it always prompts.
        if (!isContentModified(content)) {
            // content does not need to be saved
            return true;
        }

        // save modifications
        return saveContentForSafeDestroy(content);
    }
    //}}}




    //{{{ saveContentForSafeDestroy() method
    /**
     * Asks the user what to do about unsaved modified content, and save it
     * if the user confirms it.
     *
     * @return <code>true</code> if this view's content was saved according
     * to the user, or <code>false</code> otherwise
     */
    public boolean saveContentForSafeDestroy() {
        return saveContentForSafeDestroy(this.content);
    }
    //}}}




    //{{{ saveContentForSafeDestroy() method
    /**
     * Asks the user what to do about unsaved modified content, and save it
     * if the user confirms it.
     *
     * @param content the content to handle for this view
     *
     * @return <code>true</code> if this view's content was saved according
     * to the user, or <code>false</code> otherwise
     */
    protected boolean saveContentForSafeDestroy(Content content) {
        // The view is brought forward first so the user can see which view the prompt refers to.
        selectAndRaise();
        final String saveLabel = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE, "browser.save.name", "Save");
        final String saveAsLabel = WITSResourceBundle.getString(
            WITSResourceBundle.ACTION_BUNDLE, "browser.saveas.name",
            "Save As");
        final String dontSaveLabel = WITSResourceBundle.getLabel(
            "view.savecontent.dontsave", "Don't Save");
        final String cancelLabel = WITSResourceBundle.getLabel(
            "view.savecontent.cancel", "Cancel");

        // Order matters: showOptionDialog returns the index into this array, which the switch maps
        // to 0 Save, 1 Save As, 2 Don't Save, 3 Cancel. Save is the preselected button.
        final String[] options = {
            saveLabel,
            saveAsLabel,
            dontSaveLabel,
            cancelLabel
        };
        switch (
            JOptionPane.showOptionDialog(
                this,
                WITSResourceBundle.getMessage("view.savecontent.1",
                "Attempting to destroy ") +
                getViewTypeName() + " " +
                WITSResourceBundle.getMessage("view.savecontent.2",
                "containing unsaved Content \"") +
                content.getName() +
                WITSResourceBundle.getMessage("view.savecontent.3",
                "\"."),
                WITSResourceBundle.getLabel("view.savecontent.title",
                "Save Content"), JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null, options, options[0]
            )
        ) {
            // JOptionPane.CLOSED_OPTION means the window was closed without a choice.
            // It is treated like Cancel, so the view is kept.
            case JOptionPane.CLOSED_OPTION:
                // dialog closed
                return false;
            // The base saveContent and saveContentAs throw UnsupportedOperationException, so a
            // view whose isContentMutable() returns true must override both.
            case 0:
                // "Save"
                return saveContent();
            case 1:
                // "Save As"
                return saveContentAs();
            case 2:
                // "Don't Save"
                return true;
            case 3:
                // "Cancel"
                return false;
            // This is reached only if options and the cases drift apart. It returns true after the
            // assertion.
            default:
                // should never get here
                Trace.assertTrue(false);
                return true;
        }
    }
    //}}}


    //{{{ saveContent() method
    /**
     * Default implementation of <code>saveContent</code>, which throws
     * <code>UnsupportedOperationException</code>.
     *
     * @return <code>true</code> if this view's content was saved,
     * <code>false</code> otherwise
     */
    public boolean saveContent() {
        throw new UnsupportedOperationException(
            "saveContent() not supported by default");
    }
    //}}}




    //{{{ saveContentAs() method
    /**
     * Default implementation of <code>saveContentAs</code>, which throws
     * <code>UnsupportedOperationException</code>.
     *
     * @return <code>true</code> if this view's content was saved,
     * <code>false</code> otherwise
     */
    public boolean saveContentAs() {
        throw new UnsupportedOperationException(
            "saveContentAs() not supported by default");
    }
    //}}}



    //{{{ selectAndRaise() method

    /**
     * Selects and raises the view pane displaying this view, if any.
     */
    public void selectAndRaise() {
        if (viewPane != null) {
            viewPane.selectAndRaise();
        }
    }
    //}}}




    //{{{ marshalDone() method
    /**
     * Hook invoked after the specified content has been marshalled; does
     * nothing by default.
     *
     * @param content the content whose marshalling finished
     */
    public void marshalDone(Content content) {
        // nothing by default
    }
    //}}}




    //{{{ unmarshalDone() method
    /**
     * Hook invoked after unmarshalling <code>content</code>; views are not
     * expected to receive it, so a warning is logged.
     *
     * @param content the content that was unmarshalled
     */
    public void unmarshalDone(Content content) {
        // A warning rather than an exception, so an unexpected call does not interrupt the caller.
        Trace.warning(
            "unmarshalDone() was called on a View instance!");
    }
    //}}}




    //{{{ createBasicViewState() method
    /**
     * Creates a new <code>ViewState</code> with the specified parameters,
     * which can represent a <code>View</code> in the future.
     *
     * @param content the content whose data state will be stored in the view
     * state; if this content has an associated <code>JDBFile</code>, then the
     * latter is used
     *
     * @param viewClass the class of the view that will be displayed using the
     * view state data
     *
     * @exception IllegalArgumentException if any argument is null
     */
    protected ViewState createBasicViewState(Content content, Class viewClass) {
        if ((content == null) || (viewClass == null)) {
            throw new IllegalArgumentException("null argument");
        }

        // The view type keeps the full class name so it can later be passed to Class.forName,
        // while the view name uses the short form. For example, a.b.TableView over content with
        // full name N gives view type a.b.TableView and view name TableView:N.
        ViewState viewState = new ViewState();
        String viewClassName = viewClass.getName();
        String viewType = viewClassName.substring(
            viewClassName.lastIndexOf('.')+1);
        viewState.setViewType(viewClassName);
        viewState.setViewName(viewType + ":" + content.getFullName());
        // This may be null when the content has no JDBFile. The restoring createView requires it
        // to match the content's file either way.
        viewState.setContentFile(content.getCorrespondingJDBFile());
        return viewState;
    }
    //}}}


    //{{{ viewSelected() method
    /**
     * Tells this view that it has just been selected, and needs to reactivate
     * all of its dialogs.
     */
    public void viewSelected() {
        viewSelected = true;

        // Dialogs reactivate only while the pane is visible. setPaneVisible(true) reactivates them
        // later if the view is still selected.
        if (paneVisible) {
            Iterator i = dialogs.iterator();
            while (i.hasNext()) {
                ((WITSDialog)i.next()).activate();
            }
        }
    }
    //}}}




    //{{{ viewDeselected() method
    /**
     * Tells this view that it has just been deselected, and needs to
     * deactivate all of its dialogs.
     */
    public void viewDeselected() {
        viewSelected = false;

        // Dialogs are deactivated regardless of paneVisible.
        Iterator i = dialogs.iterator();
        while (i.hasNext()) {
            ((WITSDialog)i.next()).deactivate();
        }
    }
    //}}}


    //{{{ contentStartedChanging() method
    /**
     * Method called automatically before <code>content</code> starts to be
     * changed under the supervision of the specified
     * <code>ContentRefreshInteractor</code>.
     *
     * @param interactor the interactor indicating that the content changed
     *
     * @see ContentObserver#contentStartedChanging
     */
    public void contentStartedChanging(ContentRefreshInteractor interactor) {
        // default: do nothing
    }
    //}}}


    //{{{ contentStoppedChanging() method
    /**
     * Method called automatically after <code>content</code> stops changing
     * under the supervision of the specified <code>interactor</code>.
     *
     * @param interactor the interactor indicating that the content changed
     *
     * @see ContentObserver#contentStoppedChanging
     */
    public void contentStoppedChanging(ContentRefreshInteractor interactor) {
        // default: do nothing
    }
    //}}}



    //{{{ assignContentRefreshInteractor() method
    public void assignContentRefreshInteractor(
        ContentRefreshInteractor interactor) {
        assignContentRefreshInteractor(interactor, true);
    }
    //}}}


    //{{{ assignContentRefreshInteractor() method
    /**
     * Assigns an interactor for automatic refreshes.
     *
     * @param interactor the interactor indicating that the content changed
     *
     * @param addDeferredWidget <code>true</code> to add a deferred
     * interactor widget, <code>false</code> otherwise
     *
     * @see ContentObserver#contentStartedChanging
     */
    public void assignContentRefreshInteractor(
        final ContentRefreshInteractor interactor,
        boolean addDeferredWidget) {
        if (interactor == null) {
            throw new IllegalArgumentException("null interactor");
        }

        // Only one interactor is allowed per view. A second one is ignored with a warning, and the
        // first stays assigned until unassignContentRefreshInteractor is called with it.
        if (contentRefreshInteractor != null) {
            // only one interactor allowed per view
            Trace.warning("this view already assigned one refresh interactor");
            return;
        }
        contentRefreshInteractor = interactor;
        if (addDeferredWidget) {
            // The label shows the interactor's 16-pixel refresh image. Clicking it asks the
            // interactor for its deferred notification.
            JComponent widget = new JLabel(new ImageIcon(interactor.
                getRefreshImage16()));

            widget.addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        // invoke mouse-click interaction
                        interactor.deferredNotify();
                    }
                }
            );
            setContentRefreshWidget(widget);
        }
    }
    //}}}


    //{{{ setContentRefreshWidget() method
    /**
     * Updates this view pane's <code>contentRefreshWidget</code>, can be called
     * from any thread.
     *
     * @param widget the new content refresh widget for this view; directly
     * added to the <code>ViewPane</code> that is displaying this view
     */
    protected void setContentRefreshWidget(final JComponent widget) {
        Runnable doit =
            new Runnable() {
                public void run() {
                    // This runs on the event dispatch thread, so viewPane is read when the task
                    // runs rather than when it is queued. With no pane, the widget is only
                    // recorded.
                    ViewPane viewPane = View.this.viewPane;
                    if (viewPane == null) {
                        // can't add it anywhere right now
                        contentRefreshWidget = widget;
                        return;
                    }

                    // The previous widget is removed first so the title bar never holds two
                    // refresh widgets. Passing null removes the current one and adds nothing.
                    JComponent old = contentRefreshWidget;
                    if (old != null) {
                        viewPane.removeTitleBarComponent(old);
                    }
                    contentRefreshWidget = widget;

                    if (widget != null) {
                        viewPane.addTitleBarComponent(widget);
                    }

                    // keep frame updated
                    frame.repaint();
                }
            };

        // Swing components are to be touched only on the event dispatch thread. A direct call
        // there keeps ordering with the caller; from other threads the task is queued with
        // invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            // can run immediately
            doit.run();
        } else {
            // queue up
            SwingUtilities.invokeLater(doit);
        }
    }
    //}}}


    //{{{ unassignContentRefreshInteractor() method
    /**
     * Cancels the current refresh interactor, and assigns a "show details"
     * interactor for the title bar widget.
     *
     * @param interactor the interactor that is no longer the only one
     * interacting on this view
     *
     * @see ContentObserver#contentStoppedChanging
     */
    public void unassignContentRefreshInteractor(
        final ContentRefreshInteractor interactor) {
        if (interactor == null) {
            throw new IllegalArgumentException("null interactor");
        }
        // Only the currently assigned interactor can be removed; any other is ignored with a
        // warning.
        if (contentRefreshInteractor != interactor) {
            Trace.warning("specified refresh interactor not found");
            return;
        }
        contentRefreshInteractor = null;

        // The summary is built before the widget is swapped, so a click on the new widget shows
        // the current text.
        updateRefreshSummary(interactor.getCurrentContents());

        // replace refresh widget with one that can invoked showRefreshSummary
        JComponent widget = new JLabel(new ImageIcon(interactor.
                                                     getRefreshedImage16()));

        widget.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // show refresh summary dialog and get rid of this
                    // widget
                    showRefreshSummary();
                    // Once the summary is shown, the widget removes itself from the title bar.
                    setContentRefreshWidget(null);
                }
            }
        );
        setContentRefreshWidget(widget);
    }
    //}}}


    //{{{ updateRefreshSummary() method
    /**
     * Updates the content summary for this view, which notifies the currently
     * shown refresh summary dialog, if it exists.
     */
    protected void updateRefreshSummary(Set current) {
        // Only contents this view still observes are reported. LinkedHashSet keeps the
        // interactor's iteration order and drops duplicates.
        Set contents = new LinkedHashSet();
        Iterator i = current.iterator();
        while (i.hasNext()) {
            Content c = (Content)i.next();
            if (c.isContentObserver(this)) {
                contents.add(c);
            }
        }
        // The text is wrapped in <pre> so the HTML dialog keeps newlines and indentation. For
        // example, two contents give "Updated 2 Content objects:", two indented names, a blank
        // line, then each content's refresh summary.
        StringBuffer buf = new StringBuffer();
        buf.append("<pre>");
        buf.append("Updated ");
        buf.append(contents.size());
        buf.append(" Content objects:\n");
        i = contents.iterator();
        while (i.hasNext()) {
            buf.append("  ");
            buf.append(((Content)i.next()).getFullName());
            buf.append("\n");
        }
        buf.append("\nModification details:\n");
        i = contents.iterator();
        while (i.hasNext()) {
            Content c = (Content)i.next();
            buf.append(c.getRefreshSummary());
            buf.append("\n");
        }
        buf.append("</pre>");
        contentRefreshSummary = buf.toString();

        // An already open dialog is updated in place. Otherwise the text waits in
        // contentRefreshSummary for showRefreshSummary.
        if (this.refreshDialog != null) {
            refreshDialog.setContent(contentRefreshSummary);
        }
    }
    //}}}


    //{{{ showRefreshSummary() method
    public synchronized void showRefreshSummary() {
        // Synchronization means concurrent calls create at most one dialog. It is registered as
        // one of this view's dialogs, so selection and pane visibility changes activate and
        // deactivate it, and it is reused afterwards.
        if (refreshDialog == null) {
            refreshDialog = new HTMLViewJDialog(frame,
                                                WITSResourceBundle.getLabel("view.refreshsummarytitle",
                                                "Refresh Summary"),
                                                WITSResourceBundle.getMessage("view.refreshsummarydefault",
                                                "No refresh."), false);
            refreshDialog.setView(this);
            addDialog(refreshDialog);

            DisplayMetrics.centerOnScreenOfFrame(refreshDialog, frame);

            // Until a summary exists, the dialog keeps its default text.
            if (contentRefreshSummary != null) {
                refreshDialog.setContent(contentRefreshSummary);
            }
        }

        Runnable doit =
            new Runnable() {
                public void run() {
                    refreshDialog.show();
                    refreshDialog.toFront();
                }
            };

        if (SwingUtilities.isEventDispatchThread()) {
            // run immediately
            doit.run();
        } else {
            // queue it up
            SwingUtilities.invokeLater(doit);
        }
    }
    //}}}




    //{{{ setViewPane() method
    /**
     * Sets the <code>ViewPane</code> that displays this view, which can be
     * <code>null</code> if the view is not displayed anywhere.
     */
    public void setViewPane(ViewPane viewPane) {
        this.viewPane = viewPane;
    }
    //}}}




    //{{{ setPaneVisible() method
    /**
     * Sets whether the visible state of the <code>ViewPane</code> containing
     * this view.
     *
     * @param paneVisible <code>true</code> if the view pane is visible,
     * <code>false</code> otherwise
     */
    public void setPaneVisible(boolean paneVisible) {
        this.paneVisible = paneVisible;

        // Making the pane visible reactivates dialogs only for a selected view. Hiding it
        // deactivates them regardless of selection.
        if (paneVisible && viewSelected) {
            Iterator i = dialogs.iterator();
            while (i.hasNext()) {
                ((WITSDialog)i.next()).activate();
            }
        }

        if (!paneVisible) {
            Iterator i = dialogs.iterator();
            while (i.hasNext()) {
                ((WITSDialog)i.next()).deactivate();
            }
        }
    }
    //}}}


    //{{{ setFrame() method
    /**
     * Sets the <code>JFrame</code> in which this view instance will be
     * displayed.
     *
     * @param frame the <code>JFrame</code> that is holding this view
     */
    public void setFrame(JFrame frame) {
        this.frame = frame;
    }
    //}}}


    //{{{ getDefaultTitle() method
    /**
     * Returns the view type name, followed by
     * <code>getContent().getUniqueName()</code> if there is content.
     *
     * @return the default title for this view
     */
    public String getDefaultTitle() {
        String title = getViewTypeName();
        if (getContent() != null) {
            title = title + ": " + getContent().getUniqueName();
        }
        return title;
    }
    //}}}


    //{{{ getContentRefreshInteractor() method
    public ContentRefreshInteractor getContentRefreshInteractor() {
        return this.contentRefreshInteractor;
    }
    //}}}


    //{{{ containsContent() method
    /**
     * Returns true iff the specified <code>Content</code> is identically equal
     * to this view's content.
     */
    public boolean containsContent(Content content) {
        // This compares identity, not equals; an equal but distinct Content is not contained.
        return content == this.content;
    }
    //}}}


    //{{{ isContentMutable() method
    /**
     * Returns <code>true</code> if this view allows its observed content to be
     * shown as modified while other observers still see the content as
     * unmodified, or <code>false</code> otherwise.
     */
    public boolean isContentMutable() {
        // views do not modify data by default
        return false;
    }
    //}}}


    //{{{ isContentModified() method
    /**
     * Returns <code>true</code> if this view observes content that is
     * considered modified, or <code>false</code> otherwise.
     */
    public boolean isContentModified() {
        return isContentModified(this.content);
    }
    //}}}


    //{{{ isContentModified() method
    /**
     * Returns <code>true</code> iff the specified content is considered
     * modified, or <code>false</code> otherwise.
     *
     * @see #isContentModified()
     */
    protected boolean isContentModified(Content content) {
        // Content with no backing file always needs saving, so closing a mutable view over it
        // always asks the user.
        if (content.getCorrespondingJDBFile() != null) {
            // there is a corresponding JDBFile, so return whether this Content
            // is marked as modified
            return content.isModifiedInMemory();
        } else {
            // content has no corresponding JDBFile, so consider it modified
            // even if it is completely empty
            return true;
        }
    }
    //}}}




    //{{{ isSelected() method
    /**
     * Returns <code>true</code> if this view is active in the view pane window,
     * <code>false</code> otherwise.
     */
    public boolean isSelected() {
        return viewSelected;
    }
    //}}}


    //{{{ isPaneVisible() method
    /**
     * Returns whether the <code>ViewPane</code> containing this view is
     * visible.
     *
     * @return <code>true</code> if the view pane is visible, <code>false</code>
     * otherwise
     */
    public boolean isPaneVisible() {
        return paneVisible;
    }
    //}}}




    //{{{ isDestroyed() method
    /**
     * Returns <code>true</code> if this view has been destroyed by
     * calling <code>destroy()</code>.
     */
    public boolean isDestroyed() {
        return destroyed;
    }
    //}}}




    //{{{ getViewPane() method
    /**
     * Returns the <code>ViewPane</code> that is currently displaying this view,
     * if any.
     */
    public ViewPane getViewPane() {
        return viewPane;
    }
    //}}}


    //{{{ getFrame() method
    /**
     * Returns the <code>JFrame</code> that is hosting this view pane.
     */
    public JFrame getFrame() {
        return frame;
    }
    //}}}




    //{{{ getContent() method
    /**
     * Returns the <code>Content</code> that this view displays.
     */
    public Content getContent() {
        return content;
    }
    //}}}


    //{{{ getAllObservedContent() method
    /**
     * Adds {@link #content} to the specified <code>Collection</code>,
     * creating a new one if <code>collection == null</code>.
     *
     * @param collection a decently initialized <code>Collection</code>, or
     * <code>null</code>
     *
     * @return the original collection if <code>collection != null</code>,
     * otherwise a new <code>Collection</code> containing
     * <code>getContent()</code>
     */
    public Collection getAllObservedContent(Collection collection) {
        if (collection == null) {
            collection = new LinkedHashSet();
        }

        // The caller's collection is modified in place and returned. With a set, repeated calls do
        // not add the content twice.
        collection.add(getContent());
        return collection;
    }
    //}}}


    //{{{ getAllObservedContent() method
    /**
     * Same as {@link #getAllObservedContent(Collection)}, but creates a new
     * <code>LinkedHashSet</code> as the target <code>Collection</code>.
     */
    public Collection getAllObservedContent() {
        return getAllObservedContent(null);
    }
    //}}}


    //{{{ getViewState() method
    /**
     * Returns the <code>ViewState</code> used to populate this view.
     */
    public ViewState getViewState() {
        return this.viewState;
    }
    //}}}




    //{{{ getMenus() method
    /**
     * Returns an <code>Iterator</code> over the <code>JMenu</code>s to be
     * added to the frame menu bar whenever this view is active.
     * <p>
     * By default this method iterates over {@link #NO_MENUS}.
     */
    public Iterator getMenus() {
        // This is an iterator over an unmodifiable list, so calling remove() on it throws.
        return NO_MENUS.iterator();
    }
    //}}}


    //{{{ getToolBar() method
    /**
     * Returns a <code>WITSToolBar</code> for this view for use in a
     * view-specific toolbar, or <code>null</code> if no toolbar is used by this
     * view.
     */
    public WITSToolBar getToolBar() {
        return null;
    }
    //}}}


    //{{{ getStatusBar() method
    /**
     * Returns a <code>WITSStatusBar</code> for this view for use in a
     * view-specific status bar, or <code>null</code> if no status bar is used
     * by this view.
     */
    public WITSStatusBar getStatusBar() {
        return null;
    }
    //}}}


    //{{{ getSouthwestPane() method
    /**
     * Returns the southwest pane for this view, or <code>null</code> if no
     * pane is used.
     *
     * @return the southwest <code>Component</code>, or <code>null</code>
     */
    public Component getSouthwestPane() {
        return null;
    }
    //}}}

    //{{{ createViewImpl() method
    /**
     * Uses reflection to instantiate the appropriate <code>View</code>
     * instance.
     * <p>
     * <code>viewClass</code> must define an appropriate public
     * constructor having type <code>params</code>, which is invoked
     * using <code>newInstance</code> with the corresponding objects in
     * <code>args</code>.
     * <p>
     * The parameters <code>params</code> and <code>args</code> must have the
     * same length, otherwise an assertion fires.
     *
     * @param params the parameter types for the constructor
     *
     * @param args the actual arguments
     *
     * @exception ViewInstantiationException if the constructor throws one, or
     * runs out of memory
     *
     * @exception AssertionFailedException if any of the _postconditions are
     * violated
     */
    private static View createViewImpl(Class viewClass, Class[] params,
                                       Object[] args)
        throws ViewInstantiationException {
        // The two arrays are matched by position: params[k] selects the constructor and args[k] is
        // passed to that parameter. Callers list frame, content, optionally viewState, then
        // statusBar, in that order in both arrays.
        Trace.assertTrue(params != null);
        Trace.assertTrue(args != null);
        Trace.assertTrue(params.length == args.length);
        if (viewClass == null) {
            throw new IllegalArgumentException("null argument");
        }

        View view = null;
        try {
        	// getConstructor finds only public constructors whose declared parameter types match
        	// params exactly. The Class objects in params, not the runtime classes of args, pick
        	// the constructor, so a subclass must declare that exact signature.
        	Constructor constructor = viewClass.getConstructor(params);
            try {
                view = (View)constructor.newInstance(args);
            } catch (IllegalAccessException iae) {
                // this View is not accessible, so just internal error
                Trace.error(iae);
                throw new ViewInstantiationException(iae);
            } catch (IllegalArgumentException iae) {
                // this View constructor expects different arguments
                Trace.error(iae);
                throw new ViewInstantiationException(iae);
            } catch (InstantiationException ie) {
                // this View is not instantiable, so internal error
                Trace.error(ie);
                throw new ViewInstantiationException(ie);
            } catch (InvocationTargetException ite) {
                // Constructor exceptions arrive wrapped. A ViewInstantiationException is passed
                // through unchanged and an OutOfMemoryError is turned into one, so callers see one
                // checked type for expected failures. Any other cause is logged and then wrapped
                // in a ViewInstantiationException.
                Throwable t = ite.getCause();
                if (t instanceof ViewInstantiationException) {
                    // OK case
                    throw (ViewInstantiationException)t;
                } else if (t instanceof OutOfMemoryError) {
                    // out of memory during instantiation
                    throw new ViewInstantiationException(t);
                } else {
                    // internal error
                    Trace.error(ite,
                                "Instantiation of " + viewClass.getName() +
                                " failed without throwing " +
                                "ViewInstantiationException.");
                    throw new ViewInstantiationException(t);
                }
            }
        } catch (NoSuchMethodException nsme) {
		    // internal error, since the viewClass is invalid
		    Trace.error(nsme, viewClass.getName() +
                        " does not define an appropriate public or protected" +
                        " constructor.");
		    throw new ViewInstantiationException(nsme);
	    }

        // These are postconditions every View constructor must meet. The base constructor must
        // have stored frame, viewState and content and registered the view as an observer of
        // content.
        Trace.assertTrue(view.frame != null);
        Trace.assertTrue(view.viewState != null);
        Trace.assertTrue(view.content != null);
        Trace.assertTrue(view.content.isContentObserver(view));
        return view;
    }
    //}}}

    //{{{ loadClass() method
    static Class loadClass(String className) {
    	// The checked ClassNotFoundException becomes a NoClassDefFoundError, so a class can be
    	// resolved inline inside an expression without every caller declaring the exception.
    	Class loaded = null;
        try {
        	loaded = Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
        	throw new NoClassDefFoundError(cnfe.getMessage());
        }
        return loaded;
    }
	//}}}
    
    static private Class viewStateClass = null;
    /**
     * These Class objects are resolved by loadClass on first use, through the conditional
     * expressions at each call site, and reused afterwards.
     */
    static private Class simpleContentViewClass = null;
    static private Class frameClass = null;
    static private Class contentClass = null;
    static private Class statusBarClass = null;
}
