/*
 * Extends the uplink plan mapping with Rocky 7 elements. populateTypeToMapping lets the superclass
 * register its mappings, takes the one stored under RML_TYPE, and adds the Rocky 7 RML mapping
 * resource for the JWUML class to it. It then puts the extended mapping back under the same key.
 */
package wits.mission.rocky7.uplink.db;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.common.content.ContentObserver;
import wits.core.common.content.ContentObserverAdapter;
import wits.core.common.db.Database;
import wits.core.uplink.db.UplinkDatabase;

public class ROCKY7UplinkDatabase extends UplinkDatabase {

    private static final String cvsid = "$Id: ROCKY7UplinkDatabase.java,v 1.1 2003/04/04 00:56:43 asmith Exp $";

    private static final ContentObserver CURRENT_STATE_OBSERVER = new ContentObserverAdapter();

    public static final String ROCKY7_RML_MAPPING_RESOURCE = "/wits/mission/rocky7/uplink/wuml/ROCKY7RMLMapping.xml";

    /**
     * Loaded lazily on the first populateTypeToMapping call and reused after that.
     */
    static Class jwumlClass;

    protected void populateTypeToMapping() {

        // Must run first, because the RML_TYPE mapping extended below is registered there.
        super.populateTypeToMapping();

        // ////////////////////////////////////
        // Obtain the WUML mapping and extend it with the ROCKY7 mapping.
        // ////////////////////////////////////

        Mapping mapping = (Mapping) typeToMapping.get(new Integer(RML_TYPE));
        if (mapping == null) {
            // Fails at once if the superclass stored no RML_TYPE mapping, since there would be
            // nothing to extend.
            throw new NullPointerException("Tried to override null mapping");
        }

        if (jwumlClass == null) {
            jwumlClass = ROCKY7UplinkDatabase.loadClass("wits.core.uplink.wuml.ext.JWUML");
        }
        Content.addToMappingSafely(mapping, jwumlClass, ROCKY7_RML_MAPPING_RESOURCE);

        // ////////////////////
        // Populate the mapping hashtable.
        // ///////////////////
        typeToMapping.put(new Integer(RML_TYPE), mapping);
    }

    /**
     * Turns a ClassNotFoundException into the unchecked NoClassDefFoundError, so a missing class
     * stops setup with an Error.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
