/*
 * Supplies the step that attaches a deny filter set to its parent field filter, through setDeny,
 * for the generic add-filter-set execution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaDeny;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.change.meta.AddMetaDeny;

public class AddMetaDenyExecution extends AddAbstractFilterSetExecution<MetaDeny, AddMetaDeny> {

    @Override
    void setFilterSet(MetaFieldFilter dataFilter, MetaDeny filterSet) {
        dataFilter.setDeny(filterSet);
    }

}
