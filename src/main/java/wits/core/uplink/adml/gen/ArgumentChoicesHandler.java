/*
 * Castor field handler that moves the Choices child between an Argument and its XML form;
 * ArgumentDescriptor installs it on the Choices field. When reading, the unmarshaller gets an
 * empty Choices from newInstance, fills it, and hands it to setValue. When writing, getValue
 * supplies the current Choices.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentChoicesHandler.
 *
 */
class ArgumentChoicesHandler extends org.exolab.castor.xml.XMLFieldHandler {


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

    ArgumentChoicesHandler(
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
        // The object must be an Argument; anything else raises ClassCastException directly,
        // because nothing in this method catches it.
        Argument target = (Argument) object;
        return target.getChoices();
    }

    /**
     * Method newInstance
     *
     * @param parent
     */
    public java.lang.Object newInstance(
            java.lang.Object parent) {
        // Returns a new empty Choices on every call and ignores the parent, so each Choices
        // element is read into its own object.
        return new wits.core.uplink.adml.gen.Choices();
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
            target.setChoices( (wits.core.uplink.adml.gen.Choices) value);
        } catch (java.lang.Exception ex) {
            // Any failure in the casts or the setter, such as a value that is not a Choices, comes
            // out as IllegalStateException carrying only the original exception's text.
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }


}
