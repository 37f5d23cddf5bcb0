/*
 * Hands out user profile providers; initialize ignores the supplied properties, and every
 * getUserProfileProvider call builds a new provider.
 */
package com.quanotro.sam.userprofile;

import com.quanotro.sam.UserProfileProvider;
import com.quanotro.sam.UserProfileProviderFactory;

import java.util.Map;

public class QuanotroUserProfileFactory implements UserProfileProviderFactory
{
    public void initialize(Map props)
    {
    }
    
    public UserProfileProvider getUserProfileProvider()
    {
        return new QuanotroUserProfileProvider();    
    }
    
    
}
