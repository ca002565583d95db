// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A batch of report formulas: each formula id has its parameters (a basedata parameter holds an
 * id or a list of ids) and gets back an amount or the exception that stopped it.
 */
public class BcmFormula {
    private final Map<String, Map<String, Object>> params = new LinkedHashMap<>();
    private final Map<String, Object> results = new ConcurrentHashMap<>();
    private final Date period;

    /** period: a day of the month whose last day is the default query date. */
    public BcmFormula(Date period) {
        this.period = period;
    }

    public void addFormula(String formulaId, Map<String, Object> formulaParams) {
        params.put(formulaId, formulaParams);
    }

    public Set<String> formulaIdSet() {
        return params.keySet();
    }

    public boolean existsParam(String key) {
        for (Map<String, Object> p : params.values()) {
            if (p.containsKey(key)) {
                return true;
            }
        }
        return false;
    }

    public String getString(String formulaId, String key) {
        Object v = params.get(formulaId).get(key);
        return v == null ? null : v.toString();
    }

    public Integer getInt(String formulaId, String key) {
        Object v = params.get(formulaId).get(key);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public Date getDate(String formulaId, String key) {
        return (Date) params.get(formulaId).get(key);
    }

    public long getOrgId(String formulaId) {
        return getBasedataId(formulaId, "org", "bos_org");
    }

    public long getBasedataId(String formulaId, String key, String entity) {
        List<Object> ids = getBasedataIds(formulaId, key, entity);
        return ids.isEmpty() ? 0L : ((Number) ids.get(0)).longValue();
    }

    public List<Object> getBasedataIds(String formulaId, String key, String entity) {
        Object v = params.get(formulaId).get(key);
        List<Object> ids = new ArrayList<>();
        if (v instanceof List) {
            ids.addAll((List<?>) v);
        } else if (v != null) {
            ids.add(v);
        }
        return ids;
    }

    public Date getLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        c.setTime(period);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public void putResult(String formulaId, BigDecimal value) {
        results.put(formulaId, value);
    }

    public void putResult(String formulaId, Exception error) {
        results.put(formulaId, error);
    }

    public Object getResult(String formulaId) {
        return results.get(formulaId);
    }
}
