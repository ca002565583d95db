// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogFactory {
    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            public void info(String msg) {
                logger.log(Level.FINE, msg);
            }

            public void error(String msg) {
                logger.log(Level.WARNING, msg);
            }
        };
    }
}
