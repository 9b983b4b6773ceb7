/*
 * Small stand-in for the JClass value event, written from the project's calls: tells a value
 * listener that a field's value changed.
 */
package com.klg.jclass.util.value;

import java.util.EventObject;

/**
 * Sent by a JClass field when its value changes.
 */
public class JCValueEvent extends EventObject
{
	private static final String cvsid = "$Id: JCValueEvent.java stand-in $";

	public JCValueEvent(Object source)
	{
		super(source);
	}
}
