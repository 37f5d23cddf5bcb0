/*
 * Supplies the step that attaches an allow filter set to its parent field filter, through
 * setAllow, for the generic add-filter-set execution.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.MetaAllow;
import com.quanotro.mrm.repository.beans.schema.MetaFieldFilter;
import com.quanotro.mrm.repository.change.meta.AddMetaAllow;

public class AddMetaAllowExecution extends AddAbstractFilterSetExecution<MetaAllow, AddMetaAllow> {

    @Override
    void setFilterSet(MetaFieldFilter dataFilter, MetaAllow filterSet) {
        dataFilter.setAllow(filterSet);
    }

}
