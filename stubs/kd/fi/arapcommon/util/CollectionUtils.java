// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.util;

import java.util.Arrays;

public class CollectionUtils {

    public static String[] mergeArrays(String[] first, String[] second) {
        String[] merged = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, merged, first.length, second.length);
        return merged;
    }
}
