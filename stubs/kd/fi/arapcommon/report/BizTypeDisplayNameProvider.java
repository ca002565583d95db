// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Display names of business type codes, read from entity bd_biztype (billentity, number, name,
 * isar) for the given bill entities on the receivable or the payable side.
 */
public class BizTypeDisplayNameProvider {
    private final boolean isAr;
    private final String[] entities;

    public BizTypeDisplayNameProvider(boolean isAr, String[] entities) {
        this.isAr = isAr;
        this.entities = entities;
    }

    /** The name of the code, or null when none of the entities has it. */
    public ILocaleString getDisplayName(String bizType) {
        DynamicObject type = QueryServiceHelper.queryOne("bd_biztype", "name",
                new QFilter[] {new QFilter("number", "=", bizType),
                    new QFilter("billentity", "in", Arrays.asList(entities)),
                    new QFilter("isar", "=", isAr)});
        return type == null ? null : new LocaleString(type.getString("name"));
    }
}
