// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.SqlEngine;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/** Queries an entity, stored as one flat table of the same name (one row per entry line). */
public class QueryServiceHelper {

    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters,
            String orderBy) {
        List<String> cols = SqlEngine.columns(entity);
        List<Object> params = new ArrayList<>();
        return SqlEngine.select(entity, SqlEngine.splitItems(selectFields), where(filters, cols, params), params,
                orderBy);
    }

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (Row row : queryDataSet("query", entity, selectFields, filters, null)) {
            DynamicObject obj = new DynamicObject();
            for (String name : row.getRowMeta().getFieldNames()) {
                obj.set(name, row.get(name));
            }
            result.add(obj);
        }
        return result;
    }

    public static DynamicObject queryOne(String entity, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static String where(QFilter[] filters, List<String> cols, List<Object> params) {
        List<String> parts = new ArrayList<>();
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    parts.add(f.toSql(cols, params));
                }
            }
        }
        return String.join(" AND ", parts);
    }
}
