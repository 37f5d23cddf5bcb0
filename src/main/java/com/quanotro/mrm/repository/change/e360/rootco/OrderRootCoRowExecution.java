package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoRow;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.change.e360.OrderExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reorders the rows of a root CO to follow a comma-separated list of row names.
 */
public class OrderRootCoRowExecution extends OrderExecution<OrderRootCoRow, RootCo> {

    @Override
    public boolean applyToRepository(ExecutionContext context, OrderRootCoRow change) {
        MrmRepository repos = context.getRepository();

        QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(change.getId());

        // If the uid does not resolve to a root CO, nothing is changed and the result is still
        // true.
        if (object instanceof RootCo) {
            RootCo rootCo = (RootCo) object;

            // A null row list leaves the current order untouched.
            if (change.getRows() != null) {
                List<String> rowOrder = Arrays.asList(change.getRows().split(","));
                // A copy is taken so the removal loop does not modify the list being iterated.
                List<Row> rootCoRows = new ArrayList<Row>(rootCo.getRows());
                // Removing every row and re-adding them sorted keeps the same set of rows, only in
                // the new order.
                rootCoRows.forEach(rootCo::removeRow);
                rootCoRows.sort(new ElementComparator<Row>(Row::getName, rowOrder));
                rootCoRows.forEach(rootCo::addRow);
            }
        }
        return true;
    }

}
