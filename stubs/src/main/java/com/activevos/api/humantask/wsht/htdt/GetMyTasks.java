/*
 * Stand-in for the BPM engine's client API, which can't be had here:
 * the request for a list of tasks.
 */
package com.activevos.api.humantask.wsht.htdt;

import com.activevos.api.humantask.wsht.htda.TGenericHumanRoleType;
import com.activevos.api.humantask.wsht.htda.TStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Request for a list of tasks: kind, role of the caller, statuses, filter and how many to return.
 */
public class GetMyTasks implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskType;
    private TGenericHumanRoleType genericHumanRole;
    private String whereClause;
    private Integer maxTasks;
    private List<TStatus> status;

    /**
     * Creates an empty GetMyTasks.
     */
    public GetMyTasks() {
        super();
    }

    /**
     * Returns the task type.
     *
     * @return the task type
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * Sets the task type.
     *
     * @param taskType the task type
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the generic human role.
     *
     * @return the generic human role
     */
    public TGenericHumanRoleType getGenericHumanRole() {
        return genericHumanRole;
    }

    /**
     * Sets the generic human role.
     *
     * @param genericHumanRole the generic human role
     */
    public void setGenericHumanRole(TGenericHumanRoleType genericHumanRole) {
        this.genericHumanRole = genericHumanRole;
    }

    /**
     * Returns the where clause.
     *
     * @return the where clause
     */
    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Sets the where clause.
     *
     * @param whereClause the where clause
     */
    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * Returns the max tasks.
     *
     * @return the max tasks
     */
    public Integer getMaxTasks() {
        return maxTasks;
    }

    /**
     * Sets the max tasks.
     *
     * @param maxTasks the max tasks
     */
    public void setMaxTasks(Integer maxTasks) {
        this.maxTasks = maxTasks;
    }

    /**
     * Returns the live list of statuses to select; changes to it change this object.
     *
     * @return the statuses to select, never null
     */
    public List<TStatus> getStatus() {
        if (status == null) {
            status = new ArrayList<TStatus>();
        }
        return status;
    }
}
