/*
 * Reorders the child nodes of a composite BE. The change's id is reduced to a name, the BE is
 * located by that path, and its children are removed and re-added in the order given by the
 * comma-separated item list.
 */
package com.quanotro.mrm.repository.change.co;

import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COComposite;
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
 * Change Execution to reorder the children of a composite BE.
 */
public class OrderCOChildExecution extends OrderCOItemExecution<OrderCOChild> {
    private static final String ERROR_PREFIX = "co.child.order.";

    @Override
    String getErrorPrefix() {
        return ERROR_PREFIX;
    }

    @Override
    public boolean applyToRepository(ExecutionContext context, OrderCOChild change) {
        MrmRepository repos = context.getRepository();
        // getName throws SipRuntimeException for a blank id; otherwise it returns the trimmed id
        // or the object name extracted from it.
        String path = getName(change.getId());
        XmlObject<?, ?> be = COUtil.findBE(repos, path);
        if (be != null && be instanceof COComposite) {
            COComposite<?, ?> coComposite = (COComposite<?, ?>) be;
            if (change.getItems() != null) {
                // Items are split on commas without trimming, so "b,a" gives ["b", "a"] but "b, a"
                // gives " a" with a leading space.
                List<String> childOrder = Arrays.asList(change.getItems().split(","));
                List<COChild> children = new ArrayList<>((List<COChild>) (List<?>) coComposite.getChildNodes());
                // Working on a copy lets removeChild run without changing the list being iterated.
                children.forEach(coComposite::removeChild);
                children.sort(new ElementComparator<>(COSimple::getName, childOrder));
                children.forEach(coComposite::addChild);
            }
        }
        // The result is true even when no composite BE was found or no items were given; the
        // repository is then left unchanged.
        return true;
    }
}
