package kd.fi.ar.helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 组织: the organizations a receivable form works on.
 */
public class OrgHelper {

    /**
     * The organizations that have finished their receivable initialization (ar_init with
     * isfinishinit), loaded from bos_org; the form and permission item name the request.
     */
    public static List<DynamicObject> getAuthorizedInitializedOrgs(String entityId, String permItem) {
        List<Object> orgIds = new ArrayList<>();
        for (DynamicObject init : QueryServiceHelper.query("ar_init", "org",
                new QFilter[] {new QFilter("isfinishinit", "=", Boolean.TRUE)})) {
            orgIds.add(init.get("org"));
        }
        return Arrays.asList(BusinessDataServiceHelper.load("bos_org", "id,name",
                new QFilter[] {new QFilter("id", "in", orgIds)}));
    }

    public static List<Long> getIdList(List<DynamicObject> objects) {
        List<Long> ids = new ArrayList<>(objects.size());
        for (DynamicObject obj : objects) {
            ids.add(obj.getLong("id"));
        }
        return ids;
    }
}
