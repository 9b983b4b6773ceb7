/*
 * Castor field handler that maps a TOCEntry's int site to and from an Integer attribute value.
 * getValue returns null until setSite has been called, because hasSite is false until then. A null
 * value in setValue is ignored. Any other value is unboxed and stored, and the site is marked as
 * set. Failures become IllegalStateException.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class SiteFieldHandler.
 */
class SiteFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    SiteFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		if (!target.hasSite()) { return null; }
		Integer retVal = new Integer(target.getSite());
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
			target.setSite(((Integer)value).intValue());
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
