/*
 * Describes how an objective content object is shown and edited. It offers two view classes, with
 * the objective view as the default. It flags five elements as field elements and gives three
 * element names their own field editors, while other names go to the superclass. Each view class
 * is looked up by name on first use and cached in a static field that the view list and
 * getDefaultViewType share.
 */
package wits.core.common.waml.ext;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import wits.core.common.field.ActivityOrObservationIdField;
import wits.core.common.field.BrowserStateField;
import wits.core.common.field.Field;
import wits.core.common.field.TextAreaField;
import wits.core.common.waml.gen.Objective;
import wits.core.common.xmlutil.JDBFile;

/**
 * Extends the generated Objective class to provide WITS-specific behavior and
 * capabilities.
 */
public class JObjective extends Objective {
	private static final String cvsid = "$Id: JObjective.java,v 1.8 2003/12/17 22:30:07 jdoe Exp $";

	public static final List OBJECTIVE_VIEW_TYPES = 
	  Collections.unmodifiableList(
		Arrays.asList(
		  new Class[] {JObjective.simpleContentViewClass==null?(JObjective.simpleContentViewClass=loadClass("wits.core.common.view.SimpleContentView")):JObjective.simpleContentViewClass,
						JObjective.objectiveViewClass==null?(JObjective.objectiveViewClass=loadClass("wits.core.common.view.ObjectiveView")):JObjective.objectiveViewClass}));
	
	/**
	 * Fills the sound, transition sound and plan slots with new JDBFile objects of kind DATA, so a
	 * new objective starts with all three set.
	 */
	public static JObjective createNewJObjective() {
		JObjective objective = new JObjective();
		objective.setSoundFile(new JDBFile(JDBFile.DATA));
		objective.setTransitionSoundFile(new JDBFile(JDBFile.DATA));
		objective.setPlan(new JDBFile(JDBFile.DATA));
		return objective;
	}

	/**
	 * @see wits.core.common.content.Content#getCompatibleViewTypes()
	 */
	public Collection getCompatibleViewTypes() {
		return OBJECTIVE_VIEW_TYPES;
	}

	/**
	 * @see wits.core.common.content.Content#getDefaultViewType()
	 */
	public Class getDefaultViewType() {
		return (objectiveViewClass==null?(objectiveViewClass=loadClass("wits.core.common.view.ObjectiveView")):objectiveViewClass);
	}

	/**
	 * @see wits.core.common.content.Content#setCustomElementFlags()
	 */
	protected void setCustomElementFlags() {
			setElementUserFlags("_soundFile", FIELD_ELEMENT);
			setElementUserFlags("_transitionSoundFile", FIELD_ELEMENT);
			setElementUserFlags("_location", FIELD_ELEMENT);
			setElementUserFlags("_downlinkBrowserState", FIELD_ELEMENT);
			setElementUserFlags("_plan", FIELD_ELEMENT);
	}

	public Field getFieldForElement(String name) {
			// A null name throws NullPointerException here.
			if (name.equals("_message")) {
				// The cast needs the _message element to hold a String or null; any other type
				// throws ClassCastException.
				return(new TextAreaField(name, (String)getElement(name)));
			} else if (name.equals("_downlinkBrowserState")) {
				return(new BrowserStateField(name));
			} else if (name.equals("_selectedActivityOrObservationID")) {
				return new ActivityOrObservationIdField(name);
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
			// Turning the checked exception into an Error lets the lookup run inside static
			// initializers and expressions, which cannot throw checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * These have no initializers, so the values set while OBJECTIVE_VIEW_TYPES is built are kept;
	 * adding "= null" would reset them.
	 */
	static Class simpleContentViewClass;
	static Class objectiveViewClass;
}
