// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.consts;

import java.util.HashMap;
import java.util.Map;

/** Bill type ids whose settle records name them by another key; the host registers them. */
public class BillTypeConsts {
    private static final Map<Long, String> BILL_TYPE_MAP = new HashMap<>();

    public static Map<Long, String> getBillTypeMap() {
        return BILL_TYPE_MAP;
    }
}
