// Stand-in for the business platform: only what the report plug-ins call.
package kd.bplat.scmc.report.core.tpl;

import kd.bos.algox.DataSetX;

public interface IDataXTransform {
    DataSetX doTransform(DataSetX srcData);
}
