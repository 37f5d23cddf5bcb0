/*
 * Builds a select for a list of child objects by asking the inherited joinRootWithChild to join
 * them, then keeps only one join column from the alias "s0". Callers can set hub state indicators
 * that replace the parent's array of BO states; when none are set, the parent's array is used.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.valmeto.mdm.batch.smartsearch.BoToBeSqlBuilder;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChildFilterSqlBuilder extends BoToBeSqlBuilder {

    private final Set<HubStateIndicator> hubStateIndicators = new HashSet<>();

    public Set<HubStateIndicator> getHubStateIndicators() {
        return Collections.unmodifiableSet(this.hubStateIndicators);
    }

    /**
     * Copies the given set, so later changes to the caller's set have no effect; a null argument
     * throws from addAll.
     */
    public void setHubStateIndicators(Set<HubStateIndicator> hubStateIndicators) {
        this.hubStateIndicators.clear();
        this.hubStateIndicators.addAll(hubStateIndicators);
    }

    public SelectStatementBuilder getSelectStatementBuilder(MrmRepository mrmRepository,
            List<COSimple<?, ?>> simples, String joinColumn) {
        // Maps each object's hub base object name to whether state management is enabled for it;
        // objects sharing a hub object write to one entry.
        Map<String, Boolean> hsiIndexes = new HashMap<>();
        for (COSimple<?, ?> coSimple : simples) {
            MrmBaseObject bo = coSimple.findHubObject(mrmRepository);
            hsiIndexes.put(bo.getName(), Boolean.valueOf(bo.isStateEnabled()));
        }
        return getSelectStatementBuilder(mrmRepository, simples, hsiIndexes, joinColumn);
    }

    public SelectStatementBuilder getSelectStatementBuilder(MrmRepository mrmRepository,
            List<COSimple<?, ?>> simples, Map<String, Boolean> stateManagement, String joinColumn) {
        SelectStatementBuilder builder = SqlBuilderFactory.createInstance(mrmRepository.getDatabaseType())
                .createSelectStatementBuilder();

        // The third argument is true when the map is empty, which happens when an empty map is
        // passed to this overload directly.
        joinRootWithChild(simples, stateManagement, stateManagement.isEmpty(), builder);

        // Columns added while joining are dropped, leaving joinColumn of alias "s0" as the only
        // selected column.
        builder.clearSelectList();

        builder.addToSelectList(new SimpleColumn("s0", joinColumn));
        return builder;
    }

    @Override
    protected int[] getArrayOfBoStates() {
        if (this.hubStateIndicators.isEmpty()) {
            return super.getArrayOfBoStates();
        } else {
            // Element order follows the set's iteration order, which HashSet does not fix; with
            // two indicators set the result holds two values.
            int[] hsis = new int[this.hubStateIndicators.size()];
            int i = 0;
            for (HubStateIndicator hsi : this.hubStateIndicators) {
                hsis[i++] = hsi.getValue();
            }
            return hsis;
        }
    }
}
