/*
 * Castor field handler for the repeated Argument elements inside Arguments, which
 * ArgumentsDescriptor installs as a multivalued field. When reading, newInstance gives each
 * Argument element a fresh Argument, which is filled and then appended by setValue. When writing,
 * getValue supplies all of them at once.
 */
package wits.core.uplink.adml.gen;

/**
 * Class ArgumentListHandler.
 *
 */
class ArgumentListHandler extends org.exolab.castor.xml.XMLFieldHandler {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _container
     */
    private ArgumentsDescriptor _container;


      //----------------/
     //- Constructors -/
    //----------------/

    ArgumentListHandler(
            ArgumentsDescriptor target) {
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
        Arguments target = (Arguments) object;
        // Returns getArgument(), a new array holding the current Arguments in list order.
        return target.getArgument();
    }

    /**
     * Method newInstance
     *
     * @param parent
     */
    public java.lang.Object newInstance(
            java.lang.Object parent) {
        // A new empty Argument for every element, so no two elements share an object.
        return new wits.core.uplink.adml.gen.Argument();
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
            Arguments target = (Arguments) object;
            // Appends rather than replaces, so one call per element builds the list in document
            // order; addArgument also sets this Arguments as parent and fires the change event.
            target.addArgument( (wits.core.uplink.adml.gen.Argument) value);
        } catch (java.lang.Exception ex) {
            throw new java.lang.IllegalStateException(ex.toString());
        }
    }


}
