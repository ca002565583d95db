// Stand-in for the AR/AP common module: only what the report plug-ins call.
package kd.fi.arapcommon.balance;

import java.util.List;

public class BalanceSettingParser {
    private final BalJouMapper mapper;

    public BalanceSettingParser(BalJouMapper mapper) {
        this.mapper = mapper;
    }

    public List<String> getBalanceFields(String journalField) {
        return mapper.getBalanceFields(journalField);
    }
}
