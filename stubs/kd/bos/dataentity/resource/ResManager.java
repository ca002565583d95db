// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.dataentity.resource;

/** Gives back the text itself, formatted with its arguments when there are any. */
public final class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
