// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.algo.SqlEngine;
import kd.bos.dataentity.OperateOption;

/**
 * Runs a bill operation. Only "getinventorycost" is known: it fills each entry's inventory cost of
 * the given bills as quantity times the unit cost that cal_costrecord holds for the bill's org and
 * the entry's material. Other operations do nothing.
 */
public class OperationServiceHelper {

    public static void executeOperate(String operationKey, String entity, Object[] pks, OperateOption option) {
        if (!"getinventorycost".equals(operationKey) || pks.length == 0) {
            return;
        }
        List<String> cols = SqlEngine.columns(entity);
        String table = SqlEngine.quote(entity);
        String sql = "UPDATE " + table + " b SET " + SqlEngine.resolve("entry.e_inventorycost", cols)
                + " = (SELECT b." + SqlEngine.resolve("entry.e_quantity", cols) + " * c.unitcost FROM cal_costrecord c"
                + " WHERE c.org = b.org AND c.material = b." + SqlEngine.resolve("entry.e_material", cols)
                + ") WHERE b.id IN (" + String.join(",", Collections.nCopies(pks.length, "?")) + ")";
        List<Object> params = new ArrayList<>();
        Collections.addAll(params, pks);
        SqlEngine.update(sql, params);
    }
}
