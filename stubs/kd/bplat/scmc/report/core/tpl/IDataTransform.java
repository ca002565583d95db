// Stand-in for the business platform: only what the report plug-ins call.
package kd.bplat.scmc.report.core.tpl;

import kd.bos.algo.DataSet;

public interface IDataTransform {
    DataSet doTransform(DataSet srcData);
}
