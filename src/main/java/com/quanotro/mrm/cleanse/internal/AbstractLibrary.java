/*
 * Builds a library from two subclass hooks. initialize takes the descriptor from createDescriptor.
 * For each function from getFunctions, it then appends the function's descriptor to the
 * descriptor's function list and indexes the function by descriptor name. The getters only read
 * that state, so they return null before initialize runs.
 */
package com.quanotro.mrm.cleanse.internal;

import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;
import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class AbstractLibrary implements CleanseLibrary, Serializable {
    private CleanseLibraryDescriptor descriptor;
    /**
     * Keyed by descriptor name. A duplicate name replaces the earlier function here, though both
     * descriptors stay in the list.
     */
    private Map functionMap = new HashMap();

    public void initialize(Properties properties) {
        descriptor = createDescriptor(properties);
        List functionDescriptors = descriptor.getFunctionDescriptors();
        List functions = getFunctions();
        for (Iterator functionIterator = functions.iterator(); functionIterator.hasNext();) {
            // Any element that does not implement CleanseFunctionWithDescriptor throws
            // ClassCastException here, which leaves initialization half done.
            CleanseFunctionWithDescriptor function = (CleanseFunctionWithDescriptor) functionIterator.next();
            CleanseFunctionDescriptor functionDescriptor = function.getDescriptor();
            functionDescriptors.add(functionDescriptor);
            functionMap.put(functionDescriptor.getName(), function);
        }
    }

    public void shutdown() {
    }

    public CleanseLibraryDescriptor getLibraryDescriptor() {
        return descriptor;
    }

    public CleanseFunction getCleanseFunction(String functionName) {
        return (CleanseFunction) functionMap.get(functionName);
    }

    public abstract CleanseLibraryDescriptor createDescriptor(Properties properties);

    public abstract List getFunctions();
}
