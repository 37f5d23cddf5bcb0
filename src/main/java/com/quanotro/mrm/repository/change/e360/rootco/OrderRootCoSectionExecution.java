package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoSection;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Row;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.change.e360.OrderExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reorders the sections of a row to follow a comma-separated list of section names.
 */
public class OrderRootCoSectionExecution extends OrderExecution<OrderRootCoSection, RootCo> {

    @Override
    public boolean applyToRepository(ExecutionContext context, OrderRootCoSection change) {
        MrmRepository repos = context.getRepository();

        QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(change.getId());

        // If the uid does not resolve to a row, nothing is changed and the result is still true.
        if (object instanceof Row) {
            Row row = (Row) object;

            // A null section list leaves the current order untouched.
            if (change.getSections() != null) {
                List<String> sectionOrder = Arrays.asList(change.getSections().split(","));
                // A copy is taken so the removal loop does not modify the list being iterated.
                List<Section> rowSections = new ArrayList<Section>(row.getSections());
                // Removing every section and re-adding them sorted keeps the same set of sections,
                // only in the new order.
                rowSections.forEach(row::removeSection);
                rowSections.sort(new ElementComparator<Section>(Section::getName, sectionOrder));
                rowSections.forEach(row::addSection);
            }
        }
        return true;
    }

}
