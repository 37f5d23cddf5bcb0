package com.valmeto.mdm.userexit;

/**
 * Java user exit called before a match job runs.
 */
public interface PreMatchUserExit {

    /**
     * Called before records are matched.
     *
     * @param userExitContext
     *            the context of the match job
     * @param matchSetName
     *            the match rule set used
     * @throws Exception
     *             to fail the match job
     */
    void processUserExit(UserExitContext userExitContext, String matchSetName) throws Exception;
}
