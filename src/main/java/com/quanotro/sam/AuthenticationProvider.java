package com.quanotro.sam;

/**
 * A SAM provider that validates the identity in a user profile.
 */
public interface AuthenticationProvider {

    /**
     * Validates the identity of the user.
     *
     * @param userProfile the profile to validate
     * @return true when the identity is valid; false when this provider does not handle the profile
     * @throws SamAuthenticationException when the identity is not valid
     */
    public boolean validateIdentity(UserProfile userProfile) throws SamAuthenticationException;
}
