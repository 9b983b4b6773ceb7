/*
 * Supplies Castor's source generator with WITS-specific identity, collection and field info
 * objects. Each factory method wraps its arguments unchanged in the matching WITS class, so the
 * generated accessor code comes from those classes.
 */
package wits.core.common.castor;

import org.exolab.castor.builder.CollectionInfo;
import org.exolab.castor.builder.FieldInfo;
import org.exolab.castor.builder.FieldInfoFactory;
import org.exolab.castor.builder.IdentityInfo;
import org.exolab.castor.builder.types.XSType;

public class WITSFieldInfoFactory extends FieldInfoFactory {

    private static final String cvsid =
    "$Id: WITSFieldInfoFactory.java,v 1.1 2002/04/19 20:06:31 jdoe Exp $";

    public WITSFieldInfoFactory() {
        super();
        System.out.println("Using WITS source generation classes...");
    }

    public IdentityInfo createIdentity(String name) {
        // For a bound field, the setter generated by WITSIdentityInfo calls
        // notifyContentChangeListeners with a NONLIST_SET ContentChangeEvent.
        return new WITSIdentityInfo(name);
    }

    public CollectionInfo createCollection(XSType     type,
                                           String     name,
                                           String     element)
    {
        return new WITSCollectionInfo(type,name,element);
    }

    public FieldInfo createFieldInfo(XSType  type, String name)
    {
        return new WITSFieldInfo(type,name);
    }

}
