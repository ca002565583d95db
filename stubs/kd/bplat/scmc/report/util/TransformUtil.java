// Stand-in for the business platform: only what the report plug-ins call.
package kd.bplat.scmc.report.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.RowMeta;

public class TransformUtil {

    /** The position of each named column in the row meta; names not in it are left out. */
    public static Map<String, Integer> buildIndexs(RowMeta rowMeta, List<String> cols) {
        Map<String, Integer> indexs = new HashMap<>();
        for (String col : cols) {
            int index = rowMeta.getFieldIndex(col);
            if (index >= 0) {
                indexs.put(col, index);
            }
        }
        return indexs;
    }
}
