/*
 * Castor field handler for the DataStateFile child element of a TOCEntry. While reading,
 * newInstance supplies an empty DBFile for Castor to fill. setValue passes the object to
 * setDataStateFile, which makes the entry its parent content and notifies listeners only when the
 * file differs from the current one. Any failure becomes an IllegalStateException.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class DataStateFileFieldHandler.
 */
class DataStateFileFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    DataStateFileFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		return target.getDataStateFile();
	}
	/**
	 * Method newInstance
	 */
	public java.lang.Object newInstance(java.lang.Object parent) {
		return new wits.core.common.xmlutil.gen.DBFile();
	}
	/**
	 * Method setValue
	 */
	public void setValue(java.lang.Object object, java.lang.Object value)throws java.lang.IllegalStateException, java.lang.IllegalArgumentException {
		try {
			TOCEntry target = (TOCEntry) object;
			target.setDataStateFile( (wits.core.common.xmlutil.gen.DBFile) value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
