package wits.core.common.waml.gen;

/**
 * Class LocationZHandler.
 */
class LocationZHandler extends org.exolab.castor.xml.XMLFieldHandler {


    private final LocationDescriptor descriptor;

    LocationZHandler(LocationDescriptor descriptor)
    {
        super();
        this.descriptor = descriptor;
    } //-- LocationZHandler(LocationDescriptor)


    /**
     * Method getValue.
     * 
     * @param object
     * @throws IllegalStateException
     * @return Object
     */
    public java.lang.Object getValue(
            final java.lang.Object object)
    throws java.lang.IllegalStateException
    {
        // A non-Location argument throws ClassCastException directly, since this cast is outside
        // any try.
        Location target = (Location) object;
        // Returns null for an unset z rather than the default 0.0, keeping absent and zero
        // distinct.
        if(!target.hasZ())
            return null;
        return new Float(target.getZ());
    } //-- java.lang.Object getValue(java.lang.Object) 

    /**
     * Method newInstance.
     *
     * @param parent
     * @return Object
     */
    public java.lang.Object newInstance(
            final java.lang.Object parent)
    {
        // No object is created for z. The value is a primitive float and is applied through
        // setValue.
        return null;
    } //-- java.lang.Object newInstance(java.lang.Object) 

    /**
     * Method setValue.
     * 
     * @param object
     * @param value
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public void setValue(
            final java.lang.Object object,
            final java.lang.Object value)
    throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        // Every failure here, a non-Float value included, is rethrown as IllegalStateException
        // carrying the original's toString. IllegalArgumentException never escapes this method.
        try {
            Location target = (Location) object;
            // a null value leaves the field unchanged
            if (value == null) {
                return;
            }
            // Goes through setZ, so listeners hear of a change and hasZ becomes true. A Double
            // value fails the cast.
            target.setZ( ((Float) value).floatValue());
        } catch (java.lang.Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    } //-- void setValue(java.lang.Object, java.lang.Object) 

}
