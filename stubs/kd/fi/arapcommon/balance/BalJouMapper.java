// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.balance;

import java.util.ArrayList;
import java.util.List;

/** Maps a journal field to the balance fields that hold it; here the balance is the journal itself. */
public class BalJouMapper {

    public static BalJouMapper getMapper(boolean isAp) {
        return new BalJouMapper();
    }

    public List<String> getBalanceFields(String journalField) {
        List<String> fields = new ArrayList<>();
        fields.add(journalField);
        return fields;
    }
}
