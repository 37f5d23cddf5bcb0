package com.valmeto.mdm.userexit;

import java.sql.Connection;

/**
 * What the pre user merge assignment user exit is called with: the base object table and user
 * for which unmerged records are to be assigned and the most records to assign. The user exit
 * reports back whether it assigned the records instead of the hub (instead-of indicator 1) and
 * how many it assigned.
 */
public class PreUserMergeAssigmentUserExitContext extends UserExitContext {

    private final String rowidTable;
    private final String rowidUser;
    private final int maxAssignment;
    /**
     * Both values start at 0, so an exit that sets nothing leaves the assignment to the hub with
     * no records counted.
     */
    private Integer insteadOfInd = Integer.valueOf(0);
    private Integer numberOfAssignedRecords = Integer.valueOf(0);

    /**
     * Creates the context.
     *
     * @param dbConnection
     *            the database connection
     * @param rowidTable
     *            the rowid of the base object table
     * @param rowidUser
     *            the rowid of the user
     * @param maxAssignment
     *            the most records to assign
     */
    public PreUserMergeAssigmentUserExitContext(Connection dbConnection, String rowidTable, String rowidUser,
            int maxAssignment) {
        // The table name passed up is null, so getTableName returns null here. The table is named
        // only by rowidTable, and there is no job rowid.
        super(null, dbConnection);
        this.rowidTable = rowidTable;
        this.rowidUser = rowidUser;
        this.maxAssignment = maxAssignment;
    }

    /**
     * Returns the rowid of the base object table.
     *
     * @return the table rowid
     */
    public String getRowidTable() {
        return rowidTable;
    }

    /**
     * Returns the rowid of the user to assign records to.
     *
     * @return the user rowid
     */
    public String getRowidUser() {
        return rowidUser;
    }

    /**
     * Returns the most records to assign.
     *
     * @return the maximum
     */
    public int getMaxAssignment() {
        return maxAssignment;
    }

    /**
     * Returns whether the user exit assigned the records instead of the hub.
     *
     * @return 1 when the user exit did the assignment, 0 (the default) when the hub is to do it
     */
    public Integer getInsteadOfInd() {
        return insteadOfInd;
    }

    /**
     * Sets whether the user exit assigned the records instead of the hub.
     *
     * @param insteadOfInd
     *            1 when the user exit did the assignment, 0 when the hub is to do it
     */
    public void setInsteadOfInd(Integer insteadOfInd) {
        // Stored as given, including null. Nothing here limits it to 0 or 1.
        this.insteadOfInd = insteadOfInd;
    }

    /**
     * Returns how many records the user exit assigned.
     *
     * @return the count, 0 by default
     */
    public Integer getNumberOfAssignedRecords() {
        return numberOfAssignedRecords;
    }

    /**
     * Sets how many records the user exit assigned.
     *
     * @param numberOfAssignedRecords
     *            the count
     */
    public void setNumberOfAssignedRecords(Integer numberOfAssignedRecords) {
        // Stored as given. It is not compared with maxAssignment here.
        this.numberOfAssignedRecords = numberOfAssignedRecords;
    }
}
