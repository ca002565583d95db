// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();
}
