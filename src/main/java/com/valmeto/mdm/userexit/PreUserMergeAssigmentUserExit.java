package com.valmeto.mdm.userexit;

/**
 * Java user exit called before unmerged records are assigned to a user.
 */
public interface PreUserMergeAssigmentUserExit {

    /**
     * Called before unmerged records are assigned. The user exit may assign them itself and report
     * so through the context.
     *
     * @param userExitContext
     *            the context of the assignment
     * @throws Exception
     *             to fail the assignment
     */
    void processUserExit(PreUserMergeAssigmentUserExitContext userExitContext) throws Exception;
}
