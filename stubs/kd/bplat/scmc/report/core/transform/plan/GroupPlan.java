// Stand-in for the business platform: only what the report plug-ins call.
package kd.bplat.scmc.report.core.transform.plan;

import java.util.Collection;
import java.util.LinkedHashSet;

public class GroupPlan {
    private final Collection<String> keyCols = new LinkedHashSet<>();

    public Collection<String> getKeyCols() {
        return keyCols;
    }
}
