package kd.fi.ar.util;

/**
 * The receivable application's date helpers: getDataFormat gives the first or last second of a
 * day, as the AR/AP common module does.
 */
public class DateUtils extends kd.fi.arapcommon.util.DateUtils {
}
