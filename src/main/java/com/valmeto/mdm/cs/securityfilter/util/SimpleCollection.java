package com.valmeto.mdm.cs.securityfilter.util;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.util.COUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to identify unique <code>Simple</code> objects that are collected from the data that
 * was requested by the user.
 */
public class SimpleCollection
{
    /**
     * Keyed by the COSimple path, so nodes that share a path collapse to one entry.
     */
    private Map<String, Simple> simplesToValidateMap = new HashMap<>();

    public void add(Simple node) {
        COSimple<?, ?> coSimple = COUtil.getCoSimple(node);
        String coSimplePath = COUtil.buildPath(coSimple);
        // A later node with the same path replaces the earlier one.
        simplesToValidateMap.put(coSimplePath, node);
    }

    public List<Simple> getAsList() {
        // A copy, so callers may change the list without affecting this collection.
        return new ArrayList<>(simplesToValidateMap.values());
    }
}
