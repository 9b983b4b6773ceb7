/*
 * Extends the uplink database's RML mapping with ROCKY8-specific mapping rules, adding the ROCKY8
 * resource to the mapping the superclass registers.
 */
package wits.mission.rocky8.uplink.db;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.uplink.db.UplinkDatabase;

/**
 * The ROCKY8 version of the UplinkDatabase.
 *
 */
public class ROCKY8UplinkDatabase extends UplinkDatabase {
    private static final String cvsid = "$Id: ROCKY8UplinkDatabase.java,v 1.3 2003/04/04 00:42:30 devuser Exp $";

    private static final ContentObserver CURRENT_STATE_OBSERVER = new ContentObserverAdapter();

    public static final String ROCKY8_RML_MAPPING_RESOURCE = "/wits/mission/rocky8/uplink/wuml/ROCKY8RMLMapping.xml";

    /**
     * Adds the ROCKY8 RML mapping resource to the RML mapping.
     */
    protected void populateTypeToMapping() {
        super.populateTypeToMapping();

        // Depends on super.populateTypeToMapping having registered an RML mapping; without one,
        // this throws.
        Mapping myRMLMapping = (Mapping)Database.typeToMapping.get(new Integer(RML_TYPE));
        if (myRMLMapping == null) {
            throw new NullPointerException("Tried to override null mapping");
        }

        // The ROCKY8 resource is merged into the existing mapping object, which is then stored
        // again under the same RML key.
        Content.addToMappingSafely(myRMLMapping, jwumlClass!=null ? jwumlClass : (jwumlClass = loadClass("wits.core.uplink.wuml.ext.JWUML")), ROCKY8_RML_MAPPING_RESOURCE); 
        typeToMapping.put(new Integer(RML_TYPE), myRMLMapping);
    }

    private static Class jwumlClass;
    static Class loadClass(String s) {
        try { return Class.forName(s); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
