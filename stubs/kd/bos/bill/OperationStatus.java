// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
