/*
 * Castor field handler for the optional Min text element of an Argument, installed by
 * ArgumentDescriptor, which also checks the text against its number pattern; getValue supplies the
 * String and setValue stores it.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentMinHandler.
 *
 */
class ArgumentMinHandler extends org.exolab.castor.xml.XMLFieldHandler {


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

    ArgumentMinHandler(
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
        // A non-Argument object raises ClassCastException directly, because this method catches
        // nothing.
        Argument target = (Argument) object;
        return target.getMin();
    }

    /**
     * Method newInstance
     *
     * @param parent
     */
    public java.lang.Object newInstance(
            java.lang.Object parent) {
        // No object is prepared, because Min arrives at setValue as a whole String.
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
            target.setMin( (java.lang.String) value);
        } catch (java.lang.Exception ex) {
            // A failed cast or setter failure becomes IllegalStateException carrying only the
            // original exception's text.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }


}
