package com.quanotro.sam;

import java.util.Map;

/**
 * Creates the user profile provider of a SAM provider entry; SAManager instantiates it by the
 * factory class name stored in the repository.
 */
public interface UserProfileProviderFactory {

    /**
     * Initializes the factory with the properties of the provider entry.
     *
     * @param props the provider properties
     */
    public void initialize(Map props);

    /**
     * Returns the provider.
     */
    public UserProfileProvider getUserProfileProvider();
}
