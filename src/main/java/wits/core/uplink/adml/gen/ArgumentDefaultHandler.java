/*
 * Castor field handler for the optional Default text element of an Argument, installed by
 * ArgumentDescriptor; marshalling reads the String through getValue and unmarshalling stores the
 * element's text through setValue.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentDefaultHandler.
 *
 */
class ArgumentDefaultHandler extends org.exolab.castor.xml.XMLFieldHandler {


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

    ArgumentDefaultHandler(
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
        // A non-Argument object raises ClassCastException here, since this method has no try
        // block.
        Argument target = (Argument) object;
        return target.getDefault();
    }

    /**
     * Method newInstance
     *
     * @param parent
     */
    public java.lang.Object newInstance(
            java.lang.Object parent) {
        // No object is built here; the default is a String that reaches setValue whole.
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
            target.setDefault( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
            // A wrong target type or a non-String value ends up as IllegalStateException holding
            // only the original exception's text.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }


}
