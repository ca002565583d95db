// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal
}
