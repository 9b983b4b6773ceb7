/*
 * Castor field handler that reads and writes the product ID string of a TOCEntry. setValue
 * delegates to setProductID, which notifies content change listeners only on a real change.
 * Casting errors and any other exception are rethrown as IllegalStateException, keeping only the
 * message text of the cause.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class ProductIdFieldHandler.
 */
class ProductIdFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    ProductIdFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		return target.getProductID();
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
			target.setProductID( (java.lang.String) value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
