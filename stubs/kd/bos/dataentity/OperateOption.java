// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
