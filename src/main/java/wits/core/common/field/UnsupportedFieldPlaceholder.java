/*
 * Stands in where no field fits an element by showing an error label. Values passed in are
 * ignored, getValue gives null, and isValid reports false.
 */
package wits.core.common.field;

import javax.swing.JLabel;

import wits.core.common.gui.WITSResourceBundle;

public class UnsupportedFieldPlaceholder extends Field {

	private static final String cvsid="$Id: UnsupportedFieldPlaceholder.java,v 1.1 2003/06/19 23:49:38 devuser Exp $";

	public UnsupportedFieldPlaceholder() {

		super();
		
		JLabel label = new JLabel(
			WITSResourceBundle.getMessage("unsupportedfieldplaceholder.nofield",
										  "ERROR:NO APPRORIATE FIELD FOR THIS ELEMENT"));
		
		setComponent(label);
		
	}

	public void setValue(java.lang.Object value) {
	}

	public java.lang.Object getValue() {

		return null;

	}

	/**
	 * It always reports invalid.
	 */
	public boolean isValid() {

		return false;

	}

}
