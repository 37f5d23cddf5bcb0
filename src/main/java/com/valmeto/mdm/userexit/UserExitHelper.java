/*
 * Holds flags, read from application properties, that say whether each database user exit should
 * be called. Each flag defaults to false when it is not set.
 */
package com.valmeto.mdm.userexit;

import com.torsanor.util.AppProperties;

public class UserExitHelper {

    /**
     * Utility Class with helper to identify User Exits that should be called.
     */
    private UserExitHelper() {

    }

    /**
     * Static finals are read once when the class is first initialized, so later property changes
     * do not affect them.
     */
    public static final boolean DB_ASSIGN_TASK_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.AssignTask", false);
    public static final boolean DB_GET_ASSIGNABLE_USER_FOR_TASK_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.GetAssignableUserForTask", false);
    public static final boolean DB_PRE_USER_MERGE_ASSIGNMENT_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.PreUserMergeAssigment",
            false);
    public static final boolean DB_LOAD_POST_LOAD_UE = AppProperties.getInstance().getBooleanProperty("cmx.server.dbuserexit.load.PostLoadUserExit", false);

}
