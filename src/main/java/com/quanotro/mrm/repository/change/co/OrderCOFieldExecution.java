/*
 * Reorders the fields of a simple BE. The change's id is reduced to a name, the BE is located by
 * that path, and its fields are removed and re-added in the order given by the comma-separated
 * item list.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Change Execution to reorder the fields of a simple BE.
 */
public class OrderCOFieldExecution extends OrderCOItemExecution<OrderCOField> {
    private static final String ERROR_PREFIX = "co.field.order.";

    @Override
    String getErrorPrefix() {
        return ERROR_PREFIX;
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, OrderCOField change) {
        MrmRepository repos = context.getRepository();
        String path = getName(change.getId());
        XmlObject<?, ?> be = COUtil.findBE(repos, path);
        // A missing BE or one that is not a COSimple is skipped silently.
        if (be != null && be instanceof COSimple) {
            COSimple<?, ?> coSimple = (COSimple<?, ?>) be;
            if (change.getItems() != null) {
                // Splitting does not trim, so "id,name" gives ["id", "name"] while "id, name"
                // gives " name".
                List<String> fieldOrder = Arrays.asList(change.getItems().split(","));
                List<COField> children = new ArrayList<>(coSimple.getCoFields());
                // Fields are removed from the BE by walking the copy, then sorted by name against
                // fieldOrder and added back in that order.
                children.forEach(coSimple::removeCoField);
                children.sort(new ElementComparator<>(COField::getName, fieldOrder));
                children.forEach(coSimple::addCoField);
            }
        }
        // True is returned whether or not any field was reordered.
        return true;
    }
}
