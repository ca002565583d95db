// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.helper;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/** Records how long a report took; here it only logs. */
public class SettleBizMetricsHelper {
    private static final Log logger = LogFactory.getLog(SettleBizMetricsHelper.class);

    public static void reportMetrics(String metric, String app, long costMillis, int orgCount) {
        logger.info(metric + " " + app + ": " + costMillis + " ms, " + orgCount + " orgs");
    }
}
