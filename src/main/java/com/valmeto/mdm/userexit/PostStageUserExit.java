package com.valmeto.mdm.userexit;

/**
 * Java user exit called by a stage job after the staging table is loaded.
 */
public interface PostStageUserExit {

    /**
     * Called after the staging table was loaded.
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
