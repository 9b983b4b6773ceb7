package wits.core.common.view.gen;

/**
 * Class describing the mapping of class
 * <code>wits.core.common.view.gen.ViewStateWithoutOverlays</code>: the
 * element ViewStateWithoutOverlays in the namespace wits.core.common.view.
 * Its fields are described by the mapping file ViewStateMapping.xml.
 * @see wits.core.common.view.gen.ViewStateWithoutOverlays
 */
public class ViewStateWithoutOverlaysDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    private static final String cvsid = "$Id: ViewStateWithoutOverlaysDescriptor.java,v 1.1 2004/01/20 00:00:00 witsdev Exp $";

      //----------------/
     //- Constructors -/
    //----------------/

    public ViewStateWithoutOverlaysDescriptor() {
        super(wits.core.common.view.gen.ViewStateWithoutOverlays.class, "ViewStateWithoutOverlays");
        setNameSpaceURI("wits.core.common.view");
    } //-- wits.core.common.view.gen.ViewStateWithoutOverlaysDescriptor()

}
