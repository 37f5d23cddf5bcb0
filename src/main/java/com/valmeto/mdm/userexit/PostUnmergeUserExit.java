package com.valmeto.mdm.userexit;

import java.util.Set;

/**
 * Java user exit called after records are unmerged.
 */
public interface PostUnmergeUserExit {

    /**
     * Called after the source records were unmerged.
     *
     * @param userExitContext
     *            the context of the unmerge
     * @param responses
     *            the records the unmerge produced
     * @throws Exception
     *             to fail the unmerge
     */
    void processUserExit(UserExitContext userExitContext,
            Set<PostUnmergeResponse> responses) throws Exception;
}
