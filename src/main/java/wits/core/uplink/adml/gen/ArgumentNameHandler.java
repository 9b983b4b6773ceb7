/*
 * Castor field handler for the required Name text element of an Argument, installed by
 * ArgumentDescriptor; getValue supplies the String when writing and setValue stores the element's
 * text when reading.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentNameHandler.
 *
 */
class ArgumentNameHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _container
     */
    private ArgumentDescriptor _container;


      //----------------/
     //- Constructors -/
    //----------------/

    ArgumentNameHandler(
            ArgumentDescriptor target) {
        super();
        this._container = target;
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getValue
     *
     * @param object
     * @throws java.lang.IllegalStateException
     */
    public java.lang.Object getValue(
            java.lang.Object object)
    throws java.lang.IllegalStateException {
        // A non-Argument object raises ClassCastException directly, since only setValue wraps
        // exceptions.
        Argument target = (Argument) object;
        return target.getName();
    }

    /**
     * Method newInstance
     *
     * @param parent
     */
    public java.lang.Object newInstance(
            java.lang.Object parent) {
        // Returns null because the name is a String handed whole to setValue, so nothing needs
        // building.
        return null;
    }

    /**
     * Method setValue
     *
     * @param object
     * @param value
     * @throws java.lang.IllegalStateException
     * @throws java.lang.IllegalArgumentException
     */
    public void setValue(
            java.lang.Object object,
            java.lang.Object value)
    throws java.lang.IllegalStateException, java.lang.IllegalArgumentException
    {
        try {
            Argument target = (Argument) object;
            target.setName( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
            // A wrong object type, a non-String value or a setter failure surfaces as
            // IllegalStateException with the original exception's text.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }


}
