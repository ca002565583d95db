// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {
    String getName();
}
