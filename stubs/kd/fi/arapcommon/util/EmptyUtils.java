// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.util;

import java.util.Collection;

public class EmptyUtils {

    public static boolean isEmpty(Object value) {
        return value == null || value instanceof String && ((String) value).isEmpty()
                || value instanceof Collection && ((Collection<?>) value).isEmpty();
    }
}
