// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DynamicObjectHelper {

    /** The ids of the records; none for null. */
    public static List<Object> getIdList(Collection<DynamicObject> objects) {
        List<Object> ids = new ArrayList<>();
        if (objects != null) {
            for (DynamicObject obj : objects) {
                ids.add(obj.get("id"));
            }
        }
        return ids;
    }

    public static List<Long> getLongIds(Collection<DynamicObject> objects) {
        List<Long> ids = new ArrayList<>();
        for (Object id : getIdList(objects)) {
            ids.add(((Number) id).longValue());
        }
        return ids;
    }
}
