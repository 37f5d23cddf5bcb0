package com.valmeto.mdm.userexit;

/**
 * Java user exit called after a match job has run.
 */
public interface PostMatchUserExit {

    /**
     * Called after records were matched.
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
