package com.quanotro.mrm.cleanse.api;

import java.util.Properties;

/**
 * A library of cleanse functions. The server creates the library with its no-argument
 * constructor, calls {@link #initialize(Properties)} once, then looks functions up by name.
 */
public interface CleanseLibrary {

    /**
     * Prepares the library for use; the descriptor and the functions are available afterwards.
     *
     * @param properties the properties configured for the library
     * @throws CleanseException if the library cannot be initialized
     */
    void initialize(Properties properties) throws CleanseException;

    /**
     * Releases whatever the library holds.
     */
    void shutdown();

    /**
     * Returns the description of the library and of its functions.
     *
     * @return the library descriptor
     */
    CleanseLibraryDescriptor getLibraryDescriptor();

    /**
     * Returns the function of the given name.
     *
     * @param functionName the function name, as given in its descriptor
     * @return the function, or null if the library has no function of that name
     */
    CleanseFunction getCleanseFunction(String functionName);
}
