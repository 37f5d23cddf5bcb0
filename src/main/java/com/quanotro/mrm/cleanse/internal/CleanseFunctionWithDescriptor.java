/*
 * Gives a cleanse function its own descriptor, which AbstractLibrary lists and indexes by name.
 */
package com.quanotro.mrm.cleanse.internal;

import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseFunctionDescriptor;

public interface CleanseFunctionWithDescriptor extends CleanseFunction {
    CleanseFunctionDescriptor getDescriptor();
}
