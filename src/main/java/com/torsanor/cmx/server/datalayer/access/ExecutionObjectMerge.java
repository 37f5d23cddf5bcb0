/*
 * Declares the inputs and results of a merge call. Rowids, match rule, flags, job and task
 * identifiers, interaction id and username each get a setter and a getter. The uniqueness
 * indicator, error message and return code are results only.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMerge
    extends DataAccessExecutionObject
{
    //
    // public methods
    //

    public void setBasedObjectRowId(String parameterBasedObjectRowId);

    public String getBasedObjectRowId();

    public void setSourceRecordRowId(String parameterSourceRecordRowId);

    public String getSourceRecordRowId();

    public void setTargetRecordRowId(String parameterTargetRecordRowId);

    public String getTargetRecordRowId();

    public void setMatchRule(String parameterMatchRule);

    public String getMatchRule();

    public void setAutoMergeIndicator(int parameterAutoMergeIndicator);

    public int getAutoMergeIndicator();

    public void setPromoteString(String parameterPromoteString);

    public String getPromoteString();

    public void setJobControlRowId(String parameterJobControlRowId);

    public String getJobControlRowId();

    public void setInteractionId(Long parameterInteractionId);

    public Long getInteractionId();

    public void setUsername(String parameterUsername);

    public String getUsername();

    /**
     * Has no setter, because the value only comes back from the call.
     */
    public int getMergeIsUniqueIndicator();

    public String getErrorMessage();

    /**
     * Offers no setter; the value is read from the call's result.
     */
    public int getReturnCode();

    public void setCalledManuallyInd(int parameterCalledManuallyInd);

    public int getCalledManuallyInd();

    /**
     * Temp tables has both a setter and a getter, so an implementation can send a value and report
     * a returned one through the same property.
     */
    public void setTempTables(String parameterTempTables);

    public String getTempTables();

    public void setRowidTask(String parameterRowidTask);

    public String getRowidTask();
}
