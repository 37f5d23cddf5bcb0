package com.torsanor.cmx.server.datalayer.access;

/**
 * Provides call to the procedure <code>CalcPeriodForList</code> in the cmx
 * database.
 */
public interface ExecutionObjectCalcPeriodForList extends DataAccessExecutionObject {
    /**
     * Sets the value of the RowidBo input parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @param parameterRowidBo The input parameter RowidBo.
     */
    void setRowidBo(String parameterRowidBo);

    /**
     * Gets the RowidBo input parameter value set by the call
     * <markup><code>setRowidBo</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The RowidBo input parameter value if one was set by the call to
     * <markup><code>setRowidBo</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    String getRowidBo();

    /**
     * Sets the value of the RowidTableName input parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @param parameterRowidTableName The input parameter RowidTableName.
     */
    void setRowidTableName(String parameterRowidTableName);

    /**
     * Gets the RowidTableName input parameter value set by the call
     * <markup><code>setRowidTableName</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The RowidTableName input parameter value if one was set by the
     * call to <markup><code>setRowidTableName</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getRowidTableName();

    /**
     * Sets the value of the MinHubStateVal input parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @param parameterMinHubStateVal The input parameter MinHubStateVal.
     */
    void setMinHubStateVal(int parameterMinHubStateVal);

    /**
     * Gets the MinHubStateVal input parameter value set by the call
     * <markup><code>setMinHubStateVal</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The MinHubStateVal input parameter value if one was set by the
     * call to <markup><code>setMinHubStateVal</code></markup>,
     * the default value otherwise.
     */
    int getMinHubStateVal();

    /**
     * Gets the value of the PeriodsTableName output parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The output parameter PeriodsTableName available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     */
    String getPeriodsTableName();

    /**
     * Gets the value of the ErrorMessage output parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The output parameter ErrorMessage available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     */
    String getErrorMessage();

    /**
     * Gets the value of the ReturnCode output parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The output parameter ReturnCode available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     */
    int getReturnCode();
}
