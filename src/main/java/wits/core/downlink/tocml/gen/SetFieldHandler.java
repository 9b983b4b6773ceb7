/*
 * Castor field handler that copies the Set attribute to and from a TOCEntry's set string. Writing
 * goes through setSet, so listeners hear about it only when the value actually changes. Every
 * exception raised inside setValue is converted into an IllegalStateException built from its text.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class SetFieldHandler.
 */
class SetFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    SetFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		return target.getSet();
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
			target.setSet( (java.lang.String) value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
