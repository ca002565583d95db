// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormView;
import kd.fi.arapcommon.helper.DynamicObjectHelper;

public class ReportHelper {

    public static List<Object> getBasedataIds(DynamicObjectCollection basedatas) {
        return DynamicObjectHelper.getIdList(basedatas);
    }

    /** The selected records as a collection of their own; empty for none. */
    public static DynamicObjectCollection getBasedatas(DynamicObjectCollection basedatas) {
        return basedatas == null ? new DynamicObjectCollection() : new DynamicObjectCollection(basedatas);
    }

    /** Whether the form belongs to the receivable side (its entity starts with "ar_"). */
    public static boolean formIsAr(FormView view) {
        return view.getEntityId().startsWith("ar_");
    }
}
