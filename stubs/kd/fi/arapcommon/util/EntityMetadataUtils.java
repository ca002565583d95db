// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class EntityMetadataUtils {

    public static DynamicProperty getProperty(String entity, String name) {
        return getProperty(MetadataServiceHelper.getDataEntityType(entity), name);
    }

    /** The header or entry property of that name, or null. */
    public static DynamicProperty getProperty(MainEntityType type, String name) {
        return type.findProperty(name);
    }
}
