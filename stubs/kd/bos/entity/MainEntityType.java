// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** The header of an entity, holding its entries. */
public class MainEntityType extends EntryType {
    private final List<EntryType> entries = new ArrayList<>();

    public MainEntityType(String name) {
        super(name);
    }

    public EntryType entry(String name) {
        for (EntryType e : entries) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        EntryType e = new EntryType(name);
        entries.add(e);
        return e;
    }

    /** A header property by name, else the first entry property of that name, else null. */
    public DynamicProperty findProperty(String name) {
        List<EntryType> types = new ArrayList<>();
        types.add(this);
        types.addAll(entries);
        for (EntryType t : types) {
            for (DynamicProperty p : t.getProperties()) {
                if (p.getName().equalsIgnoreCase(name)) {
                    return p;
                }
            }
        }
        return null;
    }
}
