/*
 * Castor field handler that maps a TOCEntry's int sol to and from an Integer attribute value.
 * Until setSol has run, hasSol is false and getValue returns null instead of 0. setValue skips
 * null and otherwise unboxes the value. setSol always marks the sol as set. Failures are rethrown
 * as IllegalStateException.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class SolFieldHandler.
 */
class SolFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    SolFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		if (!target.hasSol()) { return null; }
		Integer retVal = new Integer(target.getSol());
		return retVal;
	}
	/**
	 * Method newInstance
	 */
	public java.lang.Object newInstance(java.lang.Object parent) {
		return null;
	}
	/**
	 * Method setValue
	 */
	public void setValue(java.lang.Object object, java.lang.Object value)throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
		try {
			TOCEntry target = (TOCEntry) object;
			if (value == null) { return;}
			target.setSol(((Integer)value).intValue());
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
