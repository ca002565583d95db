// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.servicehelper.operation;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;

/** Runs a bill operation through the handler the host registered for it; unknown ones do nothing. */
public class OperationServiceHelper {

    public interface Operation {
        void execute(String entity, Object[] pks, OperateOption option);
    }

    private static final Map<String, Operation> OPERATIONS = new HashMap<>();

    public static void register(String operationKey, Operation operation) {
        OPERATIONS.put(operationKey, operation);
    }

    public static void executeOperate(String operationKey, String entity, Object[] pks, OperateOption option) {
        Operation operation = OPERATIONS.get(operationKey);
        if (operation != null && pks.length > 0) {
            operation.execute(entity, pks, option);
        }
    }
}
