// Stand-in for the business platform: only what the report plug-ins call.
package kd.bplat.scmc.report.conf;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/** One source block of a report: the data filter and the report-column to source-column map. */
public class SrcBlockConf {
    private QFilter dataFs;
    private boolean allowNotMatch;
    private final Map<String, String> repoColFullSrcColMap = new HashMap<>();

    public QFilter getDataFs() {
        return dataFs;
    }

    public void setDataFs(QFilter dataFs) {
        this.dataFs = dataFs;
    }

    public void setAllowNotMatch(boolean allowNotMatch) {
        this.allowNotMatch = allowNotMatch;
    }

    public Map<String, String> getRepoColFullSrcColMap() {
        return repoColFullSrcColMap;
    }
}
