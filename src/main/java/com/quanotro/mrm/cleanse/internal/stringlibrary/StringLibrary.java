/*
 * Describes the string library and supplies its cleanse functions. createDescriptor returns a
 * fixed name and description, version 1.0 and a non-dynamic flag. getFunctions returns fourteen
 * newly built function objects.
 */
package com.quanotro.mrm.cleanse.internal.stringlibrary;

import com.quanotro.mrm.cleanse.api.CleanseLibraryDescriptor;
import com.quanotro.mrm.cleanse.internal.AbstractLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A library of functions.
 * 
 */

public class StringLibrary extends AbstractLibrary {

    @Override
    public CleanseLibraryDescriptor createDescriptor(Properties globalProperties) {
        CleanseLibraryDescriptor descriptor = new CleanseLibraryDescriptor();

        descriptor.setName("String Functions");
        descriptor.setDescription("Built-in cleanse functions for string processing");
        descriptor.setMajorVersion(1);
        descriptor.setMinorVersion(0);
        // Marked as not dynamic; the functions getFunctions returns are fixed in this code.
        descriptor.setDynamic(false);

        return descriptor;
    }

    public List getFunctions() {
        // Each call builds a fresh list of fresh instances, each with its own descriptor, so no
        // function object is shared between callers. The list keeps the order in which the
        // functions are added here.
        List functions = new ArrayList();

        functions.add(new CompressWhitespaceFunction());
        functions.add(new ConcatenateFunction());
        functions.add(new DefaultValueFunction());
        functions.add(new FormatFunction());
        functions.add(new LeftPadFunction());
        functions.add(new LowercaseFunction());
        functions.add(new PadFunction());
        functions.add(new RegularExpressionFunction());
        functions.add(new RightPadFunction());
        functions.add(new SplitAndReverseFunction());
        functions.add(new SubstringFunction());
        functions.add(new TitlecaseFunction());
        functions.add(new TrimFunction());
        functions.add(new UppercaseFunction());

        return functions;
    }
}
