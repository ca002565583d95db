// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.enums;

public enum SettleRelationEnum {
    APARSETTLE("aparsettle"), ARSELF("arself");

    private final String value;

    SettleRelationEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
