/*
 * Stand-in for the Oracle database server: the database package cmxue, the user exits of the
 * hub's database jobs. A user exit is a hook whose shipped body does nothing and reports success;
 * the stand-in's do the same (return code 0, no message). get_assignable_users_for_task returns
 * the users that C_REPOS_TASK_ASSIGNMENT_CONF names for the task type and subject area.
 */
package oracle.standin.procedures;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The cmxue package.
 */
public final class Cmxue {

    private Cmxue() {
    }

    /** pre_match(5), post_match(5), post_merge(5), post_unmerge(5): OUT 4 message, 5 return code. */
    public static ResultSet hook5(Connection c, String... p) throws SQLException {
        return Out.call(c, p, "4:V,5:I", null);
    }

    /** post_load(6), pre_unmerge(6), post_landing(6), pre_stage(6), post_stage(6): OUT 5 message, 6 return code. */
    public static ResultSet hook6(Connection c, String... p) throws SQLException {
        return Out.call(c, p, "5:V,6:I", null);
    }

    /** pre_user_merge_assignment(7): OUT 4 instead-of ind (0: the hub assigns), 5 count, 6 message, 7 return code. */
    public static ResultSet preUserMergeAssignment(Connection c, String... p) throws SQLException {
        return Out.call(c, p, "4:I,5:I,6:V,7:I", null);
    }

    /** assign_tasks(max_tasks, OUT left, OUT assigned, OUT audit level, OUT message level): assigns none. */
    public static ResultSet assignTasks(Connection c, String... p) throws SQLException {
        return Out.call(c, p, "2:I,3:I,4:V,5:I", null);
    }

    /**
     * get_assignable_users_for_task(task_type, rowid_subject_area, OUT user_names, OUT audit
     * level, OUT message level): the user names, joined with "~", of the users that
     * C_REPOS_TASK_ASSIGNMENT_CONF assigns the task type of the subject area to.
     */
    public static ResultSet getAssignableUsersForTask(Connection c, String... p) throws SQLException {
        Map<Integer, Object> out = new HashMap<>();
        if (!Out.columnsOnly(c)) {
            StringBuilder names = new StringBuilder();
            try (PreparedStatement query = c.prepareStatement("SELECT DISTINCT U.USER_NAME FROM C_REPOS_TASK_ASSIGNMENT_CONF A "
                    + "JOIN C_REPOS_USER U ON U.ROWID_USER = A.ROWID_USER WHERE A.TASK_TYPE = ? AND A.ROWID_SUBJECT_AREA = ? "
                    + "ORDER BY U.USER_NAME")) {
                query.setString(1, p[0]);
                query.setString(2, Keys.pad(p[1]));
                try (ResultSet resultSet = query.executeQuery()) {
                    while (resultSet.next()) {
                        names.append(names.length() == 0 ? "" : "~").append(resultSet.getString(1).trim());
                    }
                }
            }
            out.put(3, names.toString());
        }
        return Out.call(c, p, "3:V,4:V,5:I", out);
    }
}
