package wits.mission.fido.uplink.db;

import org.exolab.castor.mapping.Mapping;

import wits.core.common.content.Content;
import wits.core.uplink.db.UplinkDatabase;

/**
 * Uplink database that extends the shared WUML mapping with FIDO RML definitions.
 */
public class FIDOUplinkDatabase extends UplinkDatabase {

    private static final String cvsid = "$Id$";

    public static final String FIDO_RML_MAPPING_RESOURCE = "/wits/mission/fido/uplink/wuml/FIDORMLMapping.xml";

    static Class jwumlClass;

    protected void populateTypeToMapping() {

        super.populateTypeToMapping();

        // The FIDO RML entries are merged into the type 201 mapping the base class registered.
        Mapping mapping = (Mapping) typeToMapping.get(new Integer(RML_TYPE));
        if (mapping == null) {
            throw new NullPointerException("Tried to override null mapping");
        }

        if (jwumlClass == null) {
            jwumlClass = loadClass("wits.core.uplink.wuml.ext.JWUML");
        }
        Content.addToMappingSafely(mapping, jwumlClass, FIDO_RML_MAPPING_RESOURCE);

        typeToMapping.put(new Integer(RML_TYPE), mapping);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
