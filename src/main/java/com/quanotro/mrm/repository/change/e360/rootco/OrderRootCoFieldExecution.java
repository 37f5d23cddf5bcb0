package com.quanotro.mrm.repository.change.e360.rootco;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Field;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.OrderRootCoField;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.Section;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.change.e360.OrderExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reorders the fields of a section to follow a comma-separated list of field names.
 */
public class OrderRootCoFieldExecution extends OrderExecution<OrderRootCoField, RootCo> {

    @Override
    public boolean applyToRepository(ExecutionContext context, OrderRootCoField change) {
        MrmRepository repos = context.getRepository();

        QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(change.getId());

        // If the uid does not resolve to a section, nothing is changed and the result is still
        // true.
        if (object instanceof Section) {
            Section section = (Section) object;

            // A null field list leaves the current order untouched.
            if (change.getFields() != null) {
                List<String> fieldOrder = Arrays.asList(change.getFields().split(","));
                // A copy is taken so the loop does not remove from the list it is iterating.
                List<Field> sectionFields = new ArrayList<Field>(section.getFields());
                // All fields are removed and then re-added in sorted order, so the section ends up
                // with exactly the same fields, only reordered. For example "b,a" turns fields [a,
                // b] into [b, a].
                sectionFields.forEach(section::removeField);
                sectionFields.sort(new ElementComparator<Field>(Field::getName, fieldOrder));
                sectionFields.forEach(section::addField);
            }
        }
        return true;
    }

}
