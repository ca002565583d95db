// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicProperty {
    private final String name;
    private final IDataEntityType parent;

    public DynamicProperty(String name, IDataEntityType parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public IDataEntityType getParent() {
        return parent;
    }
}
