// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.algo.Row;

/** A record as a map of property name to value; reference properties hold DynamicObjects. */
public class DynamicObject {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * An unknown name gives null in this stub, unlike the platform, which throws for a property
     * its entity type does not define.
     */
    public Object get(String name) {
        Object v = values.get(name);
        if (v == null && !values.containsKey(name) && name.contains(".")) {
            Object ref = get(name.substring(0, name.indexOf('.')));
            if (ref instanceof DynamicObject) {
                return ((DynamicObject) ref).get(name.substring(name.indexOf('.') + 1));
            }
        }
        return v;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).get("id");
        }
        return v == null ? 0L : ((Number) v).longValue();
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public ILocaleString getLocaleString(String name) {
        Object v = get(name);
        return v instanceof ILocaleString ? (ILocaleString) v : new LocaleString(v == null ? null : v.toString());
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
