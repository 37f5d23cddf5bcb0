package com.valmeto.mdm.userexit;

import java.util.Set;

/**
 * Java user exit called before records are unmerged.
 */
public interface PreUnmergeUserExit {

    /**
     * Called before the source records are unmerged.
     *
     * @param userExitContext
     *            the context of the unmerge
     * @param unmergeKeys
     *            the source records to be unmerged
     * @throws Exception
     *             to stop the unmerge
     */
    void processUserExit(UserExitContext userExitContext, Set<UnmergeKey> unmergeKeys) throws Exception;
}
