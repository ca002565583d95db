// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.report;

public interface BcmFormulaExecutor {
    void execute(BcmFormula bcmFormula);
}
