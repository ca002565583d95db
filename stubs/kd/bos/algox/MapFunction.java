// Stand-in for the business platform: only what the report plug-ins call.
package kd.bos.algox;

import java.io.Serializable;

import kd.bos.algo.RowMeta;

/** Maps each row of a DataSetX to a row of the result row meta. */
public abstract class MapFunction implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract RowX map(RowX row);

    public abstract RowMeta getResultRowMeta();
}
