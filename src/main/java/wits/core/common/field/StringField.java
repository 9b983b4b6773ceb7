package wits.core.common.field;

import com.klg.jclass.field.validate.JCStringValidator;
import com.klg.jclass.util.value.StringValueModel;

/**
 * a String field
 */
public class StringField extends JCField {

	private static final String cvsid="$Id: StringField.java,v 1.10 2003/06/19 23:49:38 devuser Exp $";

	/**
	 * default constructor
	 */
	public StringField() {
		// Validates and holds plain strings through the JClass string validator and string value
		// model.
		super(null,null,null,new JCStringValidator(),new StringValueModel());
	}

	/**
	 * @param chs values passed on to the field
	 * @param bind flag passed on together with the values
	 */
	public StringField(String[] chs,boolean bind) {
		super(null,null,chs,bind,new JCStringValidator(),new StringValueModel());
	}

}
