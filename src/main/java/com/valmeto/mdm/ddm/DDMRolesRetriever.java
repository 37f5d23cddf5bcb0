package com.valmeto.mdm.ddm;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.StringUtil;
import com.valmeto.mdm.cs.steps.COContext;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DDMRolesRetriever implements Serializable {
    private static final long serialVersionUID = 2172435021566855211L;
    public static final String SQL_COMMENT = "--";
    public static final String MDM_SYSTEM_ROLE = "MDM_SYSTEM";

    /**
     * Creates SQL Dynamic Masking comment with roles
     *
     * @param callerUsername        - connected to the Repository user name
     * @param isCallerAdmin         - special marker. It is {@code true} if {@code callerUsername} have MDM administration privileges
     * @param roleNamesFromUser     - List of the connected to the Repository user roles
     * @param sql                   - SQL query to be wrapped by data masking
     * @return Data Masking comment to SQL query
     * @throws ReposException - if the caller user name differs from the thread local user name
     */
    public static String createSqlDdmComment(String callerUsername, boolean isCallerAdmin,
                                             List<String> roleNamesFromUser, String sql) throws ReposException {

        // This runs before any comment is built, so a name mismatch for a non-admin caller aborts
        // it with ReposException.
        checkHack(callerUsername, isCallerAdmin);

        List<String> userRolesList = new ArrayList<>();
        if (isSystemCall(isCallerAdmin, sql)) {
            userRolesList.add(MDM_SYSTEM_ROLE);// "MDM_SYSTEM" System role explicitly passed
        }

        if (roleNamesFromUser != null) {
            // Removing null entries changes the caller's own list in place.
            roleNamesFromUser.removeAll(Collections.singleton(null));
            userRolesList.addAll(roleNamesFromUser);
        }

        StringBuilder sb = new StringBuilder(150);
        // The SQL text is not scanned, so a "--" already present is not detected here; the caller
        // appends a newline to end this comment.
        sb.append(SQL_COMMENT) //double dash "--" begin comment statement in already string-environment
                .append("roles=").append(formatRolesForSqlDdm(userRolesList)).append(" ")
                .append(formatUserNameForSqlDdm(callerUsername)).append(" ")
                .append(formatCoSqlDdm());

        return sb.toString();
    }

    /**
     * Checks that the caller user name matches the thread local user name, unless either is empty or the caller is an administrator
     * @param callerUsername - connected to the Repository user name
     * @param isCallerAdmin  - special marker. It is {@code true} if {@code callerUsername} have MDM administration privileges
     * @throws ReposException - if the user names differ and the caller is not an administrator
     */
    private static void checkHack(String callerUsername, boolean isCallerAdmin) throws ReposException {
        UserProfile up = SAManager.getThreadLocalUserProfile();
        if (up == null || StringUtil.isEmpty(up.getUsername()) || StringUtil.isEmpty(callerUsername)) {
            return;
        }
        if (!up.getUsername().equals(callerUsername)) {
            if (isCallerAdmin) {
                return;
            }
            throw new ReposException("ConnectionData and user profiles have different usernames. Is it hack? "//NOPMD
                    + String.format("Thread local user name: <%s>, passed user name <%s>", up.getUsername(), callerUsername));
        }
    }

    /**
     * Checks if the call is a system call that gets the "MDM_SYSTEM" role
     * @param isCallerAdmin         - special marker. It is {@code true} if {@code callerUsername} have MDM administration privileges
     * @param sql - SQL query to be wrapped by data masking
     * @return {@code true} if it is a system call, {@code false} otherwise.
     */
    private static boolean isSystemCall(boolean isCallerAdmin, String sql) {
        boolean isSystemCall = isCallerAdmin;

        if (!isSystemCall) {
            //Check is system call directly if caller is not admin
            String sqlUpper = sql.toUpperCase();
            isSystemCall = sqlUpper.contains("C_REPOS_")
                    || sqlUpper.contains("C_REPAR_")
                    || sqlUpper.contains("C_RBO_");
        }
        return isSystemCall;
    }

    /**
     * Formats the roles as a comma separated list of quoted names
     * @param roles - list of approved user roles
     * @return formatting string with the roles of the calling user
     */
    private static String formatRolesForSqlDdm(List<String> roles) {
        StringBuffer sb = new StringBuffer(100);
        // Example: ["A","B"] gives "\"A\",\"B\" " because the last comma becomes a space. An empty
        // list gives "".
        if (!roles.isEmpty()) {
            for (String role : roles) {
                sb.append(String.format("\"%s\",", role));
            }
            sb.replace(sb.length() - 1, sb.length(), " "); //Replacing last comma
        }
        return sb.toString();
    }

    /**
     * Generates a query string by interpolating "user" variable
     * @param callerUserName - connected to the Repository user name
     * @return query string variable "user" with value {@code callerUserName}
     */
    private static String formatUserNameForSqlDdm(String callerUserName) {
        // An empty caller name falls back to the thread-local profile name, and then to "".
        if (StringUtil.isEmpty(callerUserName)) {
            UserProfile up = SAManager.getThreadLocalUserProfile();
            if (up != null) {
                callerUserName = up.getUsername();
            }
        }

        String userName = callerUserName != null ? callerUserName : "";
        return String.format("user=\"%s\"", userName);
    }

    /**
     * Generates a query string by interpolating "ConsolidationObject" (CO) variable
     * @return query string
     */
    private static String formatCoSqlDdm() {
        // Add CO context if it is present
        COContext context = COContext.getContext();

        if (context != null) {
            String name = context.getCoName();
            if (name != null) {
                return String.format("CO=\"%s\"", name);
            }
        }
        // With no consolidation-object context, the comment ends after the user entry and its
        // trailing space.
        return "";
    }
}
