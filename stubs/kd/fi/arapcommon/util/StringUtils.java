// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.util;

public class StringUtils {

    /** The field key without its prefix: "entry.e_duedate" gives "e_duedate"; null stays null. */
    public static String removePrefix(String key) {
        return key == null ? null : key.substring(key.lastIndexOf('.') + 1);
    }
}
