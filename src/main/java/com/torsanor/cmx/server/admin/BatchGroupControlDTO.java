/*
 * Serializable carrier that bundles a job group, its group-control record, a map of string
 * parameters and a list of job-control records. Each of these is reached through a plain getter
 * and setter that store and return references without copying.
 */
package com.torsanor.cmx.server.admin;

import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobGroupDataAccessObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BatchGroupControlDTO implements Serializable
{

    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class structure;
     * adding, removing or retyping these fields changes it and breaks exchange with instances of
     * the earlier shape.
     */
    private ReposJobGroupDataAccessObject jobGroup;
    private ReposJobGroupControlDataObject reposJobGroupControl;
    /**
     * Each field starts null, and its getter returns null until the matching setter runs.
     */
    private Map<String, String> jobGroupControlParameters;
    private List<ReposJobControlDataObject> reposJobControls;

    public ReposJobGroupControlDataObject getReposJobGroupControl()
    {
        return reposJobGroupControl;
    }

    public void setReposJobGroupControl(ReposJobGroupControlDataObject reposJobGroupControl)
    {
        this.reposJobGroupControl = reposJobGroupControl;
    }

    public Map<String, String> getJobGroupControlParameters()
    {
        return jobGroupControlParameters;
    }

    public void setJobGroupControlParameters(Map<String, String> jobGroupControlParameters)
    {
        this.jobGroupControlParameters = jobGroupControlParameters;
    }

    /**
     * @return the reposJobControls
     */
    public List<ReposJobControlDataObject> getReposJobControls()
    {
        return reposJobControls;
    }

    /**
     * @param reposJobControls
     *            the reposJobControls to set
     */
    public void setReposJobControls(List<ReposJobControlDataObject> reposJobControls)
    {
        this.reposJobControls = reposJobControls;
    }

    /**
     * @return the jobGroup
     */
    public ReposJobGroupDataAccessObject getJobGroup()
    {
        return jobGroup;
    }

    /**
     * @param jobGroup
     *            the jobGroup to set
     */
    public void setJobGroup(ReposJobGroupDataAccessObject jobGroup)
    {
        this.jobGroup = jobGroup;
    }

}
