package com.torsanor.cmx.server.datalayer.access;

/**
 * Represents the Promote_By_InteractionId stored procedure.
 */
public interface ExecutionObjectPromoteByInteractionId extends DataAccessExecutionObject
{
    /**
     * Sets the value of the parameter BaseObjectRowid.
     * @param parameterBaseObjectRowid the value to assign to the parameter BaseObjectRowid
     */
    void setBaseObjectRowid(String parameterBaseObjectRowid);

    /**
     * Sets the value of the parameter PutColumnList.
     * @param parameterPutColumnList the value to assign to the parameter PutColumnList
     */
    void setPutColumnList(String parameterPutColumnList);

    /**
     * Sets the value of the parameter InteractionId.
     * @param parameterInteractionId the value to assign to the parameter InteractionId
     */
    void setInteractionId(long parameterInteractionId);

    /**
     * Sets the value of the parameter Username.
     * @param parameterUsername the value to assign to the parameter Username
     */
    void setUsername(String parameterUsername);

    /**
     * Sets the value of the parameter FlagOnlyInd.
     * @param parameterFlagOnlyInd the value to assign to the parameter FlagOnlyInd
     */
    void setFlagOnlyInd(int parameterFlagOnlyInd);

    /**
     * Sets the value of the parameter Rowid.
     * @param parameterRowid the value to assign to the parameter Rowid
     */
    void setRowid(String parameterRowid);

    /**
     * Returns the value of the parameter TempTables.
     * @return the parameter TempTables
     */
    String getTempTables();

    /**
     * Returns the value of the parameter ErrorMessage.
     * @return the parameter ErrorMessage
     */
    String getErrorMessage();

    /**
     * Returns the value of the parameter ReturnCode.
     * @return the parameter ReturnCode
     */
    int getReturnCode();

}
