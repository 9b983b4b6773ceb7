package wits.core.common.waml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.common.waml.gen.WAML;

/**
 *  Extends the generated WAML class to provide WITS-specific behavior and
 *  capabilities.
 */
public class JWAML extends WAML {
	
	private static final String cvsid = "$Id: JWAML.java,v 1.3 2003/12/19 06:57:54 rroe Exp $";
	

	/** This method provides a hook to set user flags for the WAML elements.
	 */
	protected void setCustomElementFlags() {
		// Only _thumbnail gets flag FIELD_ELEMENT here. The name must match the element name exactly.
		setElementUserFlags("_thumbnail", FIELD_ELEMENT);
	}
	
	/**
	 * Single-entry unmodifiable list. The cached wamlViewClass is shared with getDefaultViewType.
	 */
	public static final List JWAML_VIEW_TYPES = 
	  Collections.unmodifiableList(
		Arrays.asList(
		  new Class[] {JWAML.wamlViewClass==null?(JWAML.wamlViewClass=loadClass("wits.core.common.view.WAMLView")):JWAML.wamlViewClass}));
 	
	/**
	 * @see wits.core.common.content.Content#getCompatibleViewTypes()
	 */
	public Collection getCompatibleViewTypes() {
		return JWAML_VIEW_TYPES;
	}

	/**
	 * @see wits.core.common.content.Content#getDefaultViewType()
	 */
	public Class getDefaultViewType() {
		return(wamlViewClass==null?(wamlViewClass=loadClass("wits.core.common.view.WAMLView")):wamlViewClass);
	}

	/**
	 * name must not be null. _description must hold a String, otherwise the cast throws
	 * ClassCastException.
	 */
	public Field getFieldForElement(String name) {
		if (name.equals("_description")) {
			return(new TextAreaField(name, (String)getElement(name)));
		} else {
			return(super.getFieldForElement(name));
		}
	}
	
	
	/** Resolves a class by name, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	static Class wamlViewClass;
}
