package wits.mission.mer.common.state.gen;

/**
 * Field handler for the 'old' element of an Alias.
 */
class OldFieldHandler extends org.exolab.castor.xml.XMLFieldHandler {
    // ----------------/
    // - Constructors -/
    // ----------------/

    OldFieldHandler(final wits.mission.mer.common.state.gen.AliasDescriptor descriptor) {
        super();
        this.owner = descriptor;
    }  // -- wits.mission.mer.common.state.gen.OldFieldHandler(wits.mission.mer.common.state.gen.AliasDescriptor)

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Method getValue
     * 
     * 
     * 
     * @param object
     */
    public java.lang.Object getValue(final java.lang.Object object) throws IllegalStateException {
        // A non-Alias argument throws ClassCastException here directly, unlike setValue, which
        // wraps its failures.
        Alias target = (Alias) object;
        return target.getOld();
    }  // -- java.lang.Object getValue(java.lang.Object) 

    /**
     * Method newInstance
     * 
     * 
     * 
     * @param object
     */
    public java.lang.Object newInstance(final java.lang.Object object) {
        // Creates an empty Old for Castor to fill. The parent argument is ignored.
        return new Old();
    }  // -- java.lang.Object newInstance(java.lang.Object) 

    /**
     * Method setValue
     * 
     * 
     * 
     * @param object
     * @param value
     */
    public void setValue(final java.lang.Object object, final java.lang.Object value)
            throws IllegalStateException, IllegalArgumentException {
        // Any failure, including a wrong value type or a listener exception from setOld, becomes
        // an IllegalStateException that carries only the message text, not the cause.
        try {
            Alias target = (Alias) object;
            target.setOld((Old) value);
        } catch (java.lang.Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }  // -- void setValue(java.lang.Object, java.lang.Object) 

    // -------------/
    // - Variables -/
    // -------------/
    private final wits.mission.mer.common.state.gen.AliasDescriptor owner;
}
