// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.logging;

public interface Log {
    void info(String msg);

    void error(String msg);
}
