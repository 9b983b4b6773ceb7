package wits.core.common.field.ext;

import wits.core.common.field.ContentCollectionField;
import wits.core.common.field.Field;
import wits.core.common.field.gen.FieldTest;

/**
 * This extends the generated class with user-defined methods,
 * constants, and fields.
 *
 */

public class JFieldTest extends FieldTest {

    /**
   * The CVS Id of this class.
   */
    private static final String cvsid = "$Id: JFieldTest.java,v 1.4 2003/06/19 23:53:52 devuser Exp $";

    protected void setCustomElementFlags() {
	// Flag the collection element field with user flag FIELD_ELEMENT
	setElementUserFlags("_collectionElement", FIELD_ELEMENT);
    }

    public String getElementName() {
	return "_fieldTest";
    }

    public Field getFieldForElement(String elementName) {

	// Only this element gets a ContentCollectionField; any other name falls back to the generated
	// mapping.
	if (elementName.equals("_collectionElement")) {
	    return new ContentCollectionField();
	} else {
	    return super.getFieldForElement(elementName);
	}
    }
}
