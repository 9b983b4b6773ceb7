/*
 * Castor field handler that maps the instrument attribute to and from a TOCEntry's instrument
 * string. setValue goes through setInstrument, so a change event fires only when the new string
 * differs from the stored one. A wrong object or value type surfaces as an IllegalStateException
 * holding the cause's text.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class InstrumentFieldHandler.
 */
class InstrumentFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    InstrumentFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		return target.getInstrument();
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
			target.setInstrument( (java.lang.String) value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
