/*
 * Supplies the built-in conversion library: a fixed descriptor named "Data Conversion" at version
 * 1.0, and seven functions (four parsers and three formatters) that AbstractLibrary registers by
 * name during initialize.
 */
package com.quanotro.mrm.cleanse.internal.dataconversion;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DataConversionLibrary extends AbstractLibrary {
    public CleanseLibraryDescriptor createDescriptor(Properties properties) {
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();
        descriptor.setName("Data Conversion");
        descriptor.setDescription("Built-in cleanse functions for data conversion");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        descriptor.setDynamic(false);
        return descriptor;
    }

    /**
     * Each call returns new instances. This order is the order in which their descriptors are
     * appended to the library descriptor's function list.
     */
    public List getFunctions() {
        List functions = new ArrayList();
        functions.add(new FormatBooleanFunction());
        functions.add(new FormatDateFunction());
        functions.add(new FormatIntegerFunction());
        functions.add(new ParseBooleanFunction());
        functions.add(new ParseDateFunction());
        functions.add(new ParseFloatFunction());
        functions.add(new ParseIntegerFunction());
        return functions;
    }
}
