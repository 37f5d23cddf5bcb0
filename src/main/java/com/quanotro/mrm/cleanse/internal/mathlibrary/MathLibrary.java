/*
 * Registers the math cleanse functions as one library. createDescriptor supplies the library's
 * name, description and version 1.0 metadata, and getFunctions builds the list of function
 * objects, each of which carries its own descriptor and cleanse logic.
 */
package com.quanotro.mrm.cleanse.internal.mathlibrary;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class MathLibrary extends AbstractLibrary {

    /**
     * @see com.quanotro.mrm.cleanse.internal.AbstractLibrary#createDescriptor(Properties)
     */
    @Override
    public CleanseLibraryDescriptor createDescriptor(Properties properties) {

        // The properties argument is never read, so the descriptor is the same whatever
        // configuration is passed in.
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        // Initialize the cleanse library descriptor
        descriptor.setName("Math Functions");
        descriptor.setDescription("Built-in cleanse functions for mathematical operations");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        descriptor.setDynamic(false);

        return descriptor;
    }

    /**
     * @see com.quanotro.mrm.cleanse.internal.AbstractLibrary#getFunctions()
     */
    @Override
    public List getFunctions() {

        // A new list and new function instances are built on every call, so a caller can change
        // the returned list without affecting later calls. Because the List type is raw, elements
        // come back typed as Object.
        List functions = new ArrayList();
        // Fifteen functions are added, in alphabetical order of class name.
        functions.add(new AddFloatsFunction());
        functions.add(new AddIntegersFunction());
        functions.add(new CeilingFunction());
        functions.add(new DivideFloatsFunction());
        functions.add(new DivideIntegersFunction());
        functions.add(new FloorFunction());
        functions.add(new MaxFloatFunction());
        functions.add(new MaxIntegerFunction());
        functions.add(new MinFloatFunction());
        functions.add(new MinIntegerFunction());
        functions.add(new MultiplyFloatsFunction());
        functions.add(new MultiplyIntegersFunction());
        functions.add(new RoundFunction());
        functions.add(new SubtractFloatsFunction());
        functions.add(new SubtractIntegersFunction());

        // Return the functions
        return functions;
    }

}
