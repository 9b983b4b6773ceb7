/*
 * Castor field handler for the required Type element of an Argument. ArgumentDescriptor wraps it
 * in an EnumFieldHandler, so this handler only moves TypeType values, while the wrapper converts
 * them to and from the element's text.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentTypeHandler.
 *
 */
class ArgumentTypeHandler extends org.exolab.castor.xml.XMLFieldHandler {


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

    ArgumentTypeHandler(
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
        // A non-Argument object raises ClassCastException directly, as nothing here catches it.
        Argument target = (Argument) object;
        return target.getType();
    }

    /**
     * Method newInstance
     *
     * @param parent
     */
    public java.lang.Object newInstance(
            java.lang.Object parent) {
        // Returns null because the TypeType value is produced by the enclosing EnumFieldHandler,
        // not built here.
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
            target.setType( (wits.core.uplink.adml.gen.types.TypeType) value);
        } catch (java.lang.Exception ex) {
            // A value that is not a TypeType, or a setter failure, becomes IllegalStateException
            // carrying only the original exception's text.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }


}
