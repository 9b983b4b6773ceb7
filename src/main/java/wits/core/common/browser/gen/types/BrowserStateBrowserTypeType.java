/*
 * Defines a closed set of two browser-type values, Uplink and Downlink, each a shared constant
 * pairing an integer code with a display string. valueOf maps an exact display string back to its
 * constant through a static table, and enumerate lists the table's constants. Each constant keeps
 * its own listener list, so a listener added to UPLINK is seen by every holder of UPLINK.
 */
package wits.core.common.browser.gen.types;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;

public class BrowserStateBrowserTypeType implements java.io.Serializable 
{
	
	// Define Integer type values for Enumerations
	public static final int UPLINK_TYPE = 0;
	public static final BrowserStateBrowserTypeType UPLINK = new BrowserStateBrowserTypeType(UPLINK_TYPE, "Uplink");
	public static final int DOWNLINK_TYPE = 1;
	public static final BrowserStateBrowserTypeType DOWNLINK = new BrowserStateBrowserTypeType(DOWNLINK_TYPE, "Downlink");

	/**
	 * Must stay below the constants: static fields initialize in textual order, and moved above
	 * them init() would pass null values to Hashtable.put, which throws and fails class loading.
	 */
	private static Hashtable _memberTable = init();

	private int type = -1;
	private String stringValue = null;

	private wits.core.common.event.EventListenerList contentChangeListeners = new wits.core.common.event.EventListenerList();

	private BrowserStateBrowserTypeType(int type, String value) 
	{
		this.type = type;
		stringValue = value;
	}

	public  void addContentChangeListener(wits.core.common.content.ContentChangeListener listener) 
	{
		contentChangeListeners.add(listener);
	}

	/**
	 * Order follows the Hashtable, not the type codes.
	 */
	public static Enumeration enumerate() 
	{
		return (_memberTable.elements());
	}

	public int getType() 
	{
		return (type);
	}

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
		result.put("Uplink", UPLINK);
		result.put("Downlink", DOWNLINK);
		
		return (result);
	}

	public String toString() 
	{
		return (stringValue);
	}

	/**
	 * Lookup is exact and case-sensitive: "Downlink" returns DOWNLINK, while "downlink" or null
	 * throws.
	 */
	public static BrowserStateBrowserTypeType valueOf(String value) 
	{
		Object obj = null;
		if (value != null) 
		{
			obj = _memberTable.get(value);
		}
		if (obj == null) 
		{
			String msg = "'" + value + "' is not a valid BrowserStateBrowserTypeType";
			throw (new IllegalArgumentException(msg));
		}
		return ((BrowserStateBrowserTypeType) obj);
	}
}
