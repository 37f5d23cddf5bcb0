/*
 * Common view of function changes: function name plus library name.
 */
package com.quanotro.mrm.repository.change.cleanse;

public interface FunctionChange {
    String getName();
    
    String getLibraryName();
}
