package com.valmeto.mdm.userexit;

/**
 * Java user exit called by a stage job before the staging table is loaded.
 */
public interface PreStageUserExit {

    /**
     * Called before the staging table is loaded.
     *
     * @param userExitContext
     *            the context of the stage job
     * @param stagingTableName
     *            the staging table
     * @param landingTableName
     *            the landing table
     * @param deltaTableName
     *            the table holding the changes detected since the previous run
     * @throws Exception
     *             to fail the stage job
     */
    void processUserExit(UserExitContext userExitContext, String stagingTableName, String landingTableName,
            String deltaTableName) throws Exception;
}
