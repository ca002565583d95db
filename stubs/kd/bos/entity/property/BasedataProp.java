// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/** A reference property whose value is the id of a record of the base entity. */
public class BasedataProp extends DynamicProperty {
    private final String baseEntityId;

    public BasedataProp(String name, IDataEntityType parent, String baseEntityId) {
        super(name, parent);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
