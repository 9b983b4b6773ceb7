/*
 * Small stand-in for the JClass value listener, written from the project's calls.
 */
package com.klg.jclass.util.value;

import java.util.EventListener;

/**
 * Told of the value changes of a JClass field.
 */
public interface JCValueListener extends EventListener
{
	/** Called before a value is committed. */
	public void valueChanging(JCValueEvent e);

	/** Called after a new value was committed. */
	public void valueChanged(JCValueEvent e);
}
