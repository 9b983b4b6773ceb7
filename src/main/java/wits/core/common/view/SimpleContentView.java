/*
 * Displays any content through a single ContentField named after the content's element name. The
 * field is wrapped in a scroll pane that fills the view.
 */
package wits.core.common.view;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import wits.core.common.content.Content;
import wits.core.common.field.ContentField;
import wits.core.common.gui.WITSStatusBar;
import wits.core.common.view.gen.ViewState;

public class SimpleContentView extends View {

	private static final String cvsid = "$Id: SimpleContentView.java,v 1.16 2003/06/19 23:49:40 asmith Exp $";

	public SimpleContentView(JFrame mainFrame, Content content,
			WITSStatusBar witsStatusBar) throws ViewInstantiationException {
		// Passes a null view state.
		this(mainFrame, content, null, witsStatusBar);
	}

	public SimpleContentView(JFrame mainFrame, Content content, ViewState viewState,
			WITSStatusBar witsStatusBar) throws ViewInstantiationException {
		super(mainFrame, content, viewState);
		ContentField cf = new ContentField(content.getElementName());
		cf.setValue(content);
		// Replaces the inherited fields list with a new one holding only this field.
		fields = new Vector<>();
		fields.add(cf);
		// Both scrollbars appear only when the field's component outgrows the view.
		JScrollPane scrollPane = new JScrollPane(cf.getComponent(),
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
    }

}
