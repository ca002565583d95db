// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.algo.SqlEngine;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;

/**
 * Entity metadata read from the entity table: column "x" is a header property, "entry.x" a
 * property of entry "entry". Reference properties are listed in table t_basedata_prop(entity,
 * property, baseentity).
 */
public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entity) {
        MainEntityType type = new MainEntityType(entity);
        List<Object> params = new ArrayList<>();
        params.add(entity);
        List<String> refs = new ArrayList<>();
        List<String> bases = new ArrayList<>();
        for (Row r : SqlEngine.select("t_basedata_prop", List.of("property", "baseentity"), "\"entity\" = ?",
                params, null)) {
            refs.add(r.getString("property"));
            bases.add(r.getString("baseentity"));
        }
        for (String col : SqlEngine.columns(entity)) {
            int dot = col.indexOf('.');
            String name = dot < 0 ? col : col.substring(dot + 1);
            EntryType parent = dot < 0 ? type : type.entry(col.substring(0, dot));
            int ref = refs.indexOf(name);
            parent.getProperties().add(ref < 0 ? new DynamicProperty(name, parent)
                    : new BasedataProp(name, parent, bases.get(ref)));
        }
        return type;
    }
}
