package wits.core.common.field;

/**
 * A string choice field for an element whose type is a generated
 * enumeration class (<code>.gen.types.</code>).  The choices are shown
 * through their <code>toString()</code>; the edited string goes back to the
 * content, which turns it into the element type through the type's static
 * <code>valueOf(String)</code>.
 */
public class PseudoStringField extends StringField {

	private static final String cvsid="$Id: PseudoStringField.java,v 1.1 2004/01/01 00:00:00 Exp $";

	/**
	 * @param enumClass the element's enumeration class
	 * @param choices the enumeration's values
	 * @param restrict if true, only the choices may be entered
	 */
	public PseudoStringField(Class enumClass, Object[] choices, boolean restrict) {
		super(toStrings(choices), restrict);
		this.enumClass = enumClass;
	}

	/**
	 * Shows the value's string form.
	 */
	public void setValue(Object value) {
		super.setValue(value == null ? null : value.toString());
	}

	private static String[] toStrings(Object[] choices) {
		String[] strings = new String[choices.length];
		for (int i = 0; i < choices.length; i++) {
			strings[i] = choices[i].toString();
		}
		return strings;
	}

	/** the enumeration class this field edits */
	private Class enumClass;
}
