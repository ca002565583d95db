// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.balance;

import java.util.Arrays;
import java.util.List;

/** Which journal sources make up a balance: finance bills, business bills, and receipts. */
public enum BalanceType {
    AR_FIN(true, false, false), AR_BUS(false, true, false), AR_FIN_BUS(true, true, false),
    AR_FIN_RECEIVED(true, false, true), AR_BUS_RECEIVED(false, true, true), AR_FIN_BUS_RECEIVED(true, true, true);

    private final boolean fin;
    private final boolean bus;
    private final boolean received;

    BalanceType(boolean fin, boolean bus, boolean received) {
        this.fin = fin;
        this.bus = bus;
        this.received = received;
    }

    /** The journal source bill types of this balance. */
    List<String> sourceBillTypes() {
        List<String> types = new java.util.ArrayList<>();
        if (fin) {
            types.addAll(Arrays.asList("ar_finarbill", "ar_settlerecord", "ap_settlerecord"));
        }
        if (bus) {
            types.add("ar_busbill");
        }
        if (received) {
            types.addAll(Arrays.asList("cas_recbill", "ar_receivedbill"));
        }
        return types;
    }

    boolean isReceived() {
        return received;
    }
}
