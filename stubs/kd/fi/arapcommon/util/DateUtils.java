// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /** The day of the date at its first second, or with isBegin false at its last second. */
    public static Date getDataFormat(Date date, boolean isBegin) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, isBegin ? 0 : 23);
        c.set(Calendar.MINUTE, isBegin ? 0 : 59);
        c.set(Calendar.SECOND, isBegin ? 0 : 59);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
