// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.entity.report;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/** The report's filter values by key; a missing key reads as null, or false for booleans. */
public class FilterInfo {
    private final List<FilterItemInfo> filterItems = new ArrayList<>();

    public void addFilterItem(String propName, Object value) {
        addFilterItem(propName, value, "=");
    }

    public void addFilterItem(String propName, Object value, String compareType) {
        filterItems.add(new FilterItemInfo(propName, value, compareType));
    }

    public List<FilterItemInfo> getFilterItems() {
        return filterItems;
    }

    public FilterItemInfo getFilterItem(String propName) {
        for (FilterItemInfo item : filterItems) {
            if (item.getPropName().equals(propName)) {
                return item;
            }
        }
        return null;
    }

    private Object value(String propName) {
        FilterItemInfo item = getFilterItem(propName);
        return item == null ? null : item.getValue();
    }

    public boolean getBoolean(String propName) {
        return Boolean.TRUE.equals(value(propName));
    }

    public String getString(String propName) {
        Object v = value(propName);
        return v == null ? null : v.toString();
    }

    public Date getDate(String propName) {
        return (Date) value(propName);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String propName) {
        return (DynamicObjectCollection) value(propName);
    }
}
