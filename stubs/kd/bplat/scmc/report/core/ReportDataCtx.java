// Stand-in for the business platform: only what the report plug-ins call.
package kd.bplat.scmc.report.core;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.bplat.scmc.report.core.transform.plan.GroupPlan;

/** The state one report run shares between the framework and its data handle. */
public class ReportDataCtx {
    private final Map<String, Object> params = new HashMap<>();
    private final Set<String> showQtyCols = new LinkedHashSet<>();
    private final Set<String> showKeyCols = new LinkedHashSet<>();
    private final GroupPlan groupPlan = new GroupPlan();
    private List<QFilter> fixedFs;
    private boolean showBlockEntity = true;
    private Set<String> sumQtyCols4Count;

    public Object getParam(String key) {
        return params.get(key);
    }

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public Set<String> getShowQtyCols() {
        return showQtyCols;
    }

    public Set<String> getShowKeyCols() {
        return showKeyCols;
    }

    public GroupPlan getGroupPlan() {
        return groupPlan;
    }

    public List<QFilter> getFixedFs() {
        return fixedFs;
    }

    public void setFixedFs(List<QFilter> fixedFs) {
        this.fixedFs = fixedFs;
    }

    public void setShowBlockEntity(boolean showBlockEntity) {
        this.showBlockEntity = showBlockEntity;
    }

    public void setSumQtyCols4Count(Set<String> sumQtyCols4Count) {
        this.sumQtyCols4Count = sumQtyCols4Count;
    }
}
