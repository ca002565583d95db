// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** An entity or entry with its own properties. */
public class EntryType implements IDataEntityType {
    private final String name;
    private final List<DynamicProperty> properties = new ArrayList<>();

    public EntryType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<DynamicProperty> getProperties() {
        return properties;
    }
}
