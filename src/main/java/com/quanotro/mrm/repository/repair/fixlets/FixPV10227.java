/*
 * Repairs a PV10227 error in two steps: if the named column is VARCHAR and the reported metadata
 * length is above 4000, the column's stored length is set to 4000 and committed through an
 * ExecutionContext that applies to the database, and then PhysicalFixlet runs the error's fix SQL.
 * Error parameters 0, 1 and 3 hold the column name, the table and the metadata length.
 */
package com.quanotro.mrm.repository.repair.fixlets;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.DataType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.validation.PV10227ValidationError;
import com.quanotro.mrm.repository.repair.RepairContext;
import com.quanotro.mrm.repository.repair.RepairResult;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class FixPV10227 extends PhysicalFixlet 
{

    public void fix(RepairContext context, RepairResult result) throws Exception
    {
        MrmColumn targetColumn = context.getRepository().findColumnByName(getTable(result), getColumn(result));

        // The && means parseInt runs only for VARCHAR columns. For example, a length of "8000" is
        // clamped to 4000, while "4000" is left unchanged. A non-numeric length throws
        // NumberFormatException.
        if (targetColumn.getDataType() == DataType.VARCHAR && Integer.parseInt(getMetadataDataLength(result)) > 4000) {
            ConnectionData connectionData = context.getConnectionData();
            ExecutionContext execContext = new ExecutionContext((AbstractConnectionData) connectionData, context.getRepository());
            execContext.setApplyToDatabase(true);
            targetColumn.getColumn().setDataLength(4000);
            // This commit runs before super.fix, so if it throws, the DDL repair is never
            // attempted.
            execContext.getDam().commit(targetColumn.getColumn());
        }
        
        super.fix(context, result, new PV10227ValidationError());
    }

    private String getMetadataDataLength(RepairResult result)
    {
        return getParameter(result, 3);
    }
    
    private String getColumn(RepairResult result)
    {
        return getParameter(result, 0);
    }
    
    private String getTable(RepairResult result)
    {
        return getParameter(result, 1);
    }
    
    /**
     * The value at the given index is cast to String; an index past the end of the list throws.
     */
    private String getParameter(RepairResult result, int index)
    {
        return (String) result.m_error.getParameters().get(index);
    }
}
