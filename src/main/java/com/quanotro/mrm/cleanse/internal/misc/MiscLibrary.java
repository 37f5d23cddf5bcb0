/*
 * Describes a library of three general-purpose cleanse functions and supplies instances of them.
 * createDescriptor returns fixed metadata for version 1.0, marked as not dynamic, and getFunctions
 * builds the list of functions.
 */
package com.quanotro.mrm.cleanse.internal.misc;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MiscLibrary extends AbstractLibrary {
    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.internal.AbstractLibrary#createDescriptor(java.util.Properties)
     */
    public CleanseLibraryDescriptor createDescriptor(Properties properties) {
        // The properties argument is not read, so every call yields the same metadata.
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        descriptor.setName("Misc Functions");
        descriptor.setDescription("General purpose functions that didn't fit in other libraries");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        descriptor.setDynamic(false);
        return descriptor;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quanotro.mrm.cleanse.internal.AbstractLibrary#getFunctions()
     */
    public List getFunctions() {
        // Each call creates a new list holding new function instances, which this class can build
        // because their constructors are package-private in this same package.
        List functions = new ArrayList();
        functions.add(new NowFunction());
        functions.add(new RejectFunction());
        functions.add(new ReadDatabaseFunction());
        return functions;
    }

}
