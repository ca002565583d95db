// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.SqlEngine;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.BasedataProp;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.query.QFilter;

/** Loads records with their reference properties filled as DynamicObjects of the base entity. */
public class BusinessDataServiceHelper {

    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : QueryServiceHelper.query(entity, selectFields, filters)) {
            result.add(resolveReferences(entity, row));
        }
        return result.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity, String selectFields) {
        List<String> fields = new ArrayList<>(SqlEngine.splitItems(selectFields));
        if (!fields.contains("id")) {
            fields.add(0, "id");
        }
        DynamicObject[] rows = load(entity, String.join(",", fields), new QFilter[] {new QFilter("id", "=", pk)});
        return rows.length == 0 ? null : rows[0];
    }

    private static DynamicObject resolveReferences(String entity, DynamicObject row) {
        for (DynamicProperty p : MetadataServiceHelper.getDataEntityType(entity).getProperties()) {
            if (p instanceof BasedataProp && row.get(p.getName()) != null) {
                String base = ((BasedataProp) p).getBaseEntityId();
                row.set(p.getName(), loadSingle(row.get(p.getName()), base, String.join(",", SqlEngine.columns(base))));
            }
        }
        return row;
    }
}
