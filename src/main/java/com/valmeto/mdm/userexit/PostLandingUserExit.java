package com.valmeto.mdm.userexit;

/**
 * Java user exit called by a stage job once the landing table is loaded, before staging.
 */
public interface PostLandingUserExit {

    /**
     * Called after the landing table was loaded.
     *
     * @param userExitContext
     *            the context of the stage job
     * @param stagingTableName
     *            the staging table
     * @param landingTableName
     *            the landing table
     * @param previousLandingTableName
     *            the table holding the landing data of the previous run
     * @throws Exception
     *             to fail the stage job
     */
    void processUserExit(UserExitContext userExitContext, String stagingTableName, String landingTableName,
            String previousLandingTableName) throws Exception;
}
