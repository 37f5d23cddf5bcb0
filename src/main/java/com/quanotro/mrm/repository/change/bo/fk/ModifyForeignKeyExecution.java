/*
 * Applies a foreign key modification. It finds the key and its constraint table in the repository
 * and writes the change's properties onto the key's proxy. Then it refreshes the table's indexes
 * and, for base objects, their support tables. Only when applyToDatabase is true are the key's
 * logical constraints, its key constraint and the from column committed, followed by a
 * DatabaseSync run for the table registered earlier. postprocess does no work and reports success.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposLogicalConstraintDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.change.util.DatabaseSync;
import com.quanotro.mrm.repository.introspection.ForeignKeyProxy;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;

public class ModifyForeignKeyExecution
    extends ForeignKeyExecution
{
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase) throws Exception {
        //get the objects
        ModifyForeignKey c = (ModifyForeignKey)change;

        String fkTableName = c.getFromTableName();
        String fkColumnName = c.getFromColumnName();
        String pkTableName = c.getToTableName();
        String pkColumnName = c.getToColumnName();

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        // The manager is created up front but used only inside the applyToDatabase branch.
        DataAccessManager dam = new DataAccessManager(connd);

        //Update the properties of the FK on the repository
        MrmTable fkTable = repos.findTableByName(c.getFromTableName());
        MrmColumn fkColumn = fkTable.findColumnByName(fkColumnName);

        DatabaseSync sync = new DatabaseSync(context);
        // The from table is registered with the sync helper before any repository change; sync()
        // at the end runs only when applyToDatabase is true.
        sync.toBeModified(fkTable);
        MrmForeignKey fk = repos.findForeignKey(fkTableName, fkColumnName, pkTableName, pkColumnName);

        // The properties are written through the data object of the key found by the same four
        // names that validation checked, under the type name "ForeignKey".
        ForeignKeyProxy proxy = (ForeignKeyProxy)MrmRepository.getDataObject(fk);
        MrmIntrospector.setProperties("ForeignKey", proxy, c.getProperties(), repos);

        //Update the indexes of the table
        BaseObjectUtil.updateIndex(context, fkTable);

        //Update the support tables of the base object
        if(fkTable instanceof MrmBaseObject) {
            // Support tables are refreshed only when the from table is a base object; plain tables
            // get only the index update.
            BaseObjectUtil.updateSupportTables(context, (MrmBaseObject)fkTable);
        }

	    if(applyToDatabase) {
	        //Lets update the database now
	        for(Iterator lcnsIt = fk.getLogicalConstraints().iterator(); lcnsIt.hasNext();) {
	            ReposLogicalConstraintDataObject logicalConstraint = (ReposLogicalConstraintDataObject)lcnsIt.next();
	            dam.commit(logicalConstraint);
	        }
	        dam.commit(fk.getKeyConstraint());
	        dam.commit(fkColumn.getColumn());
	        sync.sync();
		}
        return true;
    }

    public boolean postprocess(ExecutionContext context, Change change)
        throws Exception
    {
        return true;
    }
}
