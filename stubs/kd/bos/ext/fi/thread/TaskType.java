// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.ext.fi.thread;

public enum TaskType {
    FI_RPTFORMULA_POOL_TASK
}
