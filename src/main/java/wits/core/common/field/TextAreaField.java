/*
 * A Field backed by a word-wrapping JTextArea, whose value is the area's text. Edits are reported
 * through componentChanged only when the area loses focus. Tab and Enter move focus forward and
 * Shift+Tab moves it back, so those keys never insert characters.
 */
package wits.core.common.field;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

public class TextAreaField extends Field
	implements FocusListener
{

	private static final String cvsid="$Id: TextAreaField.java,v 1.5 2003/09/29 18:25:12 devuser Exp $";

	/**
	 * @param label field label, not used by the text area
	 * @param text initial text of the area
	 */
	public TextAreaField(String label,String text)
	{
		// Defaults to one row and one column.
		this(label,text,1,1);
	}

	public TextAreaField(String label,String text,int rows,int columns)
	{
		JTextArea area = new JTextArea(text,rows,columns);
		// Replacing the traversal keys means Enter moves focus forward rather than starting a new
		// line.
		area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,FORWARD_TRAVERSAL_KEY_SET);
		area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,BACKWARD_TRAVERSAL_KEY_SET);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		// The field listens on its own area so that focus loss can report the edit.
		area.addFocusListener(this);
		area.setBorder(new LineBorder(Color.gray));

		setComponent(area);
	}
	
	/**
	 * implement abstract
	 */
	public void setValue(Object value)
	{
		((JTextArea)getComponent()).setText((String)value);
	}

	public void focusGained(FocusEvent e) {

	}

	public void focusLost(FocusEvent e) {
		// Losing focus is the only point where an edit is passed on.
		componentChanged();
	}

	/**
	 * implement abstract
	 */
	public Object getValue()
	{
		// getValue returns the area's text, and setValue expects a String.
		return ((JTextArea)getComponent()).getText();
	}


	/**
	 * always valid
	 */
	public boolean isValid() { return true; }
	
	/**
	 * The sets are shared by every instance and filled once in the static block below.
	 */
	private static Set FORWARD_TRAVERSAL_KEY_SET = new HashSet(1);
	private static Set BACKWARD_TRAVERSAL_KEY_SET = new HashSet(1);

	static {
		FORWARD_TRAVERSAL_KEY_SET.add(KeyStroke.getKeyStroke("TAB"));
		FORWARD_TRAVERSAL_KEY_SET.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0));
		BACKWARD_TRAVERSAL_KEY_SET.add(KeyStroke.getKeyStroke("shift TAB"));
	}

	
}
