package com.quanotro.mrm.cleanse.api.tools;

import com.quanotro.common.util.TypedProps;
import com.quanotro.mrm.cleanse.api.CleanseException;
import com.quanotro.mrm.cleanse.api.CleanseFunction;
import com.quanotro.mrm.cleanse.api.CleanseLibrary;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base of the cleanse library tests. It reads the test properties from the system properties,
 * creates and initializes the library class named by {@link #LIBRARY_CLASS_PROPERTY} and runs
 * the function that a record's context names under {@link #FUNCTION_NAME_KEY}.
 */
public class CLibRecordTest {
    private static final Logger log = Logger.getLogger(CLibRecordTest.class);

    /**
     * The property naming the class of the cleanse library under test.
     */
    private static final String LIBRARY_CLASS_PROPERTY = "test.library.class";

    /**
     * The context key naming the function that {@link #cleanse(Map, Map, Map)} runs.
     */
    private static final String FUNCTION_NAME_KEY = "FunctionName";

    /**
     * Read from the system properties, so a test run is configured with -D options.
     */
    private TypedProps props = new TypedProps(System.getProperties());

    private CleanseLibrary library;

    /**
     * Creates and initializes the library under test.
     *
     * @throws CleanseException if the library class cannot be loaded, created or initialized
     */
    public CLibRecordTest() throws CleanseException {
        String libraryClass = props.getString(LIBRARY_CLASS_PROPERTY);
        if (libraryClass == null) {
            // The message arguments are the missing property name and, having no value, null.
            throw new CleanseException("SIP-11083", new Object[] {LIBRARY_CLASS_PROPERTY, null}, null, null);
        }
        Class theClass;
        try {
            // The context class loader finds a library on the test class path; true runs the
            // class's static initializers now.
            theClass = Class.forName(libraryClass, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException exc) {
            log.error("Unable to load class '" + libraryClass + "'", exc);
            throw new CleanseException("SIP-11083", new Object[] {libraryClass, libraryClass}, null, exc);
        }
        try {
            // Needs an accessible no-argument constructor. A class that is not a CleanseLibrary
            // fails the cast and is reported with the same code.
            library = (CleanseLibrary) theClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException exc) {
            log.error("Unable to create library instance", exc);
            throw new CleanseException("SIP-11085", new Object[] {libraryClass, libraryClass}, null, exc);
        }
        // All system properties are passed to the library; a CleanseException from initialize is
        // thrown as is.
        library.initialize(System.getProperties());
    }

    /**
     * @return the test properties
     */
    public TypedProps getProps() {
        return props;
    }

    /**
     * Runs the function named in the context under {@link #FUNCTION_NAME_KEY}.
     *
     * @param context the invocation context
     * @param input the input values
     * @param output the map receiving the output values
     * @throws CleanseException if the function is unknown or fails
     */
    public void cleanse(Map context, Map input, Map output) throws CleanseException {
        // The context must hold a String under this key, or the cast fails. A missing name is
        // passed on as null.
        String functionName = (String) context.get(FUNCTION_NAME_KEY);
        CleanseFunction function = library.getCleanseFunction(functionName);
        if (function == null) {
            // A library may have no descriptor; the message then names no library.
            String libraryName = library.getLibraryDescriptor() == null ? null : library.getLibraryDescriptor().getName();
            throw new CleanseException("SIP-11086", new Object[] {functionName, libraryName}, null, null);
        }
        function.cleanse(context, input, output);
    }
}
