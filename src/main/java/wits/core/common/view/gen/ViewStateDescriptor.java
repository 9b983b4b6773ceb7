/*
 * Tells Castor how a ViewState maps to XML: element ViewState in namespace wits.core.common.view,
 * with the inherited view fields described by a ViewStateWithoutOverlaysDescriptor set as the
 * extended descriptor, plus one repeating Overlay child element. The constructor builds all of
 * this. The anonymous handler it installs reads overlays through getOverlay() and writes them back
 * one at a time through addOverlay, so unmarshalled overlays get the same parent links and change
 * events as ones added by application code. The getters report the stored names, the ViewState
 * class, and this descriptor as its own validator.
 */
package wits.core.common.view.gen;

/**
 * Class describing the mapping of class <code>wits.core.common.view.gen.ViewState</code>.
 * @see wits.core.common.view.gen.ViewState
 */
public class ViewStateDescriptor extends wits.core.common.view.gen.ViewStateWithoutOverlaysDescriptor{


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field nsPrefix
     */
    private java.lang.String nsPrefix;

    /**
     * Field nsURI
     */
    private java.lang.String nsURI;

    /**
     * Field xmlName
     */
    private java.lang.String xmlName;

    /**
     * Field identity
     */
    private org.exolab.castor.xml.XMLFieldDescriptor identity;


      //----------------/
     //- Constructors -/
    //----------------/

    public ViewStateDescriptor() {
        super();
        //-- set the extended descriptor
        setExtendsWithoutFlatten(new wits.core.common.view.gen.ViewStateWithoutOverlaysDescriptor());
        // nsPrefix is never assigned, so getNameSpacePrefix reports null and the namespace has no
        // prefix.
        nsURI = "wits.core.common.view";
        xmlName = "ViewState";
        org.exolab.castor.xml.XMLFieldDescriptor
            add_overlayFieldDesc = null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl 
            overlayFieldDesc = null;
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl 
            content_overlayFieldDesc = null;
        org.exolab.castor.xml.FieldValidator
            validator = null;
        org.exolab.castor.xml.XMLFieldHandler 
            handler = null;

        //-- initialize element descriptors

        //-- set grouping compositor
        setCompositorAsSequence();
        //-- _overlayList
        overlayFieldDesc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(  wits.core.common.view.gen.ViewStateWithoutOverlays.class, "_overlayList", "Overlay", org.exolab.castor.xml.NodeType.Element);
        // Castor calls this handler to move overlay values between XML and a ViewState.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
                public java.lang.Object getValue( java.lang.Object object ) 
                    throws IllegalStateException
                {
                    ViewState target = (ViewState) object;
                    // getOverlay() returns a new array copy, so Castor iterates a fixed snapshot
                    // of the list.
                    return target.getOverlay();
                }
                public void setValue( java.lang.Object object, java.lang.Object value) 
                    throws IllegalStateException, IllegalArgumentException
                {
                    try {
                        ViewState target = (ViewState) object;
                        // Called once per Overlay element read, so overlays are appended in
                        // document order and each append sets the parent and fires an event.
                        target.addOverlay( (wits.core.common.view.gen.ViewStateWithoutOverlays) value);
                    }
                    catch (Exception ex) {
                        // Any failure, such as a ClassCastException from a value of another type,
                        // is rethrown with only its text, so the original exception is not
                        // attached as the cause.
                        throw new IllegalStateException(ex.toString());
                    }
                }
                public java.lang.Object newInstance( java.lang.Object parent ) {
                    // Gives Castor an empty ViewStateWithoutOverlays to fill for each Overlay
                    // element; the parent argument is not used.
                    return new wits.core.common.view.gen.ViewStateWithoutOverlays();
                }
            } );
        overlayFieldDesc.setHandler(handler);
        // Multivalued makes Castor pass each repeated Overlay element to setValue separately.
        overlayFieldDesc.setMultivalued(true);
        addFieldDescriptor(overlayFieldDesc);


        //-- validation code for:
        //-- _overlayFieldDesc
        validator = new org.exolab.castor.xml.FieldValidator();
        // Minimum 0 lets a ViewState have no overlays; no maximum is set.
        validator.setMinOccurs(0);
        overlayFieldDesc.setValidator(validator);
    } //-- wits.core.common.view.gen.ViewStateDescriptor()


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode()
    {
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getExtends
     */
    public org.exolab.castor.mapping.ClassDescriptor getExtends()
    {
        return super.getExtends();
    } //-- org.exolab.castor.mapping.ClassDescriptor getExtends() 

    /**
     * Method getIdentity
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity()
    {
        // identity is private and never assigned in this class, so this always returns the
        // superclass identity.
        return identity==null ? super.getIdentity() : identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass
     */
    public java.lang.Class getJavaClass()
    {
        return wits.core.common.view.gen.ViewState.class;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix
     */
    public java.lang.String getNameSpacePrefix()
    {
        return nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI
     */
    public java.lang.String getNameSpaceURI()
    {
        return nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator
     */
    public org.exolab.castor.xml.TypeValidator getValidator()
    {
        // The descriptor is its own TypeValidator, so validating a ViewState uses the field
        // validators set up in the constructor.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName
     */
    public java.lang.String getXMLName()
    {
        return xmlName;
    } //-- java.lang.String getXMLName() 

}
