/*
 * Enumerates five operations for a view-grid change event (ADD, MOVE, REMOVE, REPLACE, SELECT),
 * each a shared constant pairing a code from 0 to 4 with its upper-case name. init() fills a
 * static table keyed by those names; valueOf resolves a name through it and enumerate walks it.
 * getType and toString read back the two values fixed at construction. Each constant also holds
 * its own content-change listener list, shared by everyone using that constant.
 */
package wits.core.common.browser.gen.types;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

public class ViewGridChangeEventOperationTypeType implements java.io.Serializable 
{
	
	// Define Integer type values for Enumerations
	public static final int ADD_TYPE = 0;
	public static final ViewGridChangeEventOperationTypeType ADD = new ViewGridChangeEventOperationTypeType(ADD_TYPE, "ADD");
	public static final int MOVE_TYPE = 1;
	public static final ViewGridChangeEventOperationTypeType MOVE = new ViewGridChangeEventOperationTypeType(MOVE_TYPE, "MOVE");
	public static final int REMOVE_TYPE = 2;
	public static final ViewGridChangeEventOperationTypeType REMOVE = new ViewGridChangeEventOperationTypeType(REMOVE_TYPE, "REMOVE");
	public static final int REPLACE_TYPE = 3;
	public static final ViewGridChangeEventOperationTypeType REPLACE = new ViewGridChangeEventOperationTypeType(REPLACE_TYPE, "REPLACE");
	public static final int SELECT_TYPE = 4;
	public static final ViewGridChangeEventOperationTypeType SELECT = new ViewGridChangeEventOperationTypeType(SELECT_TYPE, "SELECT");

	/**
	 * Declared after the five constants because static initializers run top to bottom; placed
	 * earlier, init() would insert null values and Hashtable.put would throw.
	 */
	private static Hashtable _memberTable = init();

	private int type = -1;
	private String stringValue = null;

	private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();

	/**
	 * Private, so the five constants above are the only instances this class creates itself.
	 */
	private ViewGridChangeEventOperationTypeType(int type, String value) 
	{
		this.type = type;
		stringValue = value;
	}

	public  void addContentChangeListener(wits.core.common.content.ContentChangeListener listener) 
	{
		contentChangeListeners.add(listener);
	}

	public static Enumeration enumerate() 
	{
		return (_memberTable.elements());
	}

	public int getType() 
	{
		return (type);
	}

	/**
	 * Listeners run in getListenerList order on the calling thread; an exception from one ends the
	 * loop before the rest are called.
	 */
	protected void notifyContentChangeListeners(wits.core.common.content.ContentChangeEvent event) 
	{
		EventListener[] listenerList = contentChangeListeners.getListenerList();
		for (int i = 0; i < listenerList.length; i += 1) 
		{
			wits.core.common.content.ContentChangeListener listener = (wits.core.common.content.ContentChangeListener) listenerList[i];
			listener.contentChanged(event);
		}
	}

	public  boolean removeContentChangeListener(wits.core.common.content.ContentChangeListener listener) 
	{
		return (contentChangeListeners.remove(listener));
	}

	private static Hashtable init() 
	{
		Hashtable result = new Hashtable();
		result.put("ADD", ADD);
		result.put("MOVE", MOVE);
		result.put("REMOVE", REMOVE);
		result.put("REPLACE", REPLACE);
		result.put("SELECT", SELECT);
		
		return (result);
	}

	public String toString() 
	{
		return (stringValue);
	}

	/**
	 * For example "REPLACE" returns REPLACE, whose getType is 3, while "Replace" or null throws
	 * IllegalArgumentException.
	 */
	public static ViewGridChangeEventOperationTypeType valueOf(String value) 
	{
		Object obj = null;
		if (value != null) 
		{
			obj = _memberTable.get(value);
		}
		if (obj == null) 
		{
			String msg = "'" + value + "' is not a valid ViewGridChangeEventOperationTypeType";
			throw (new IllegalArgumentException(msg));
		}
		return ((ViewGridChangeEventOperationTypeType) obj);
	}
}
