/*
 * Castor field handler that maps a TOCEntry's int position to and from an Integer attribute value.
 * getValue returns null while hasPosition is false, so an unset position is reported as absent
 * rather than as 0. setValue ignores null and leaves the position and its set flag unchanged.
 * Otherwise setPosition stores the value and marks it set, even when the value is unchanged.
 */
package wits.core.downlink.tocml.gen;

/**
 * Class PositionFieldHandler.
 */
class PositionFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {

    private final TOCEntryDescriptor descriptor;

    PositionFieldHandler(TOCEntryDescriptor descriptor)
    {
      this.descriptor = descriptor;
    }

	/**
	 * Method getValue
	 */
	public java.lang.Object getValue(java.lang.Object object) throws IllegalStateException {
		TOCEntry target = (TOCEntry) object;
		if (!target.hasPosition()) { return null; }
		Integer retVal = new Integer(target.getPosition());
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
			target.setPosition(((Integer)value).intValue());
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
}
