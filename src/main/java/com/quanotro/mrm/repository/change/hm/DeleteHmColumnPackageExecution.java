/*
 * Applies a DeleteHmColumnPackage change: it finds the owning HM package from the change's parent
 * name, locates the column entry by column name, removes that entry from the package's column
 * list, and, when applyToDatabase is set, marks its data object deleted and commits it.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.commons.lang.StringUtils;

public class DeleteHmColumnPackageExecution extends ChangeExecution {

    @Override
    public boolean apply(ExecutionContext executionContext, Change change, boolean applyToDatabase) throws Exception {

        DeleteHmColumnPackage deleteHmColumnPackage = (DeleteHmColumnPackage) change;

        // Get the repository
        MrmRepository repository = executionContext.getRepository();
        // Get the connection data
        AbstractConnectionData connectionData = executionContext.getConnectionData();

        // Create a new data access manager
        DataAccessManager dam = new DataAccessManager(connectionData);

        // Pull out the parent name
        String parentName = deleteHmColumnPackage.getParentName();

        HmPackage hmPackage = repository.findHmPackageByQuanotroObjectName(parentName);

        // Pull the name of the column from the delete hm column package
        String colName = StringUtils.substringAfterLast(deleteHmColumnPackage.m_id, "|");
        // The column name is the text after the last '|' in the raw id, for example an id of
        // A|B|COL gives COL; only that segment is used to match within the package.
        HmColumnPackage hmPackageColumn = hmPackage.findHmColumnPackageByColumnName(colName);
        // The entry leaves the package's in-memory list before the database step, so the model
        // changes even when applyToDatabase is false.
        hmPackage.getPackageColumns().remove(hmPackageColumn);

        // Delete the C_REPOS_HM_COLUMN_PACKAGE
        if (applyToDatabase) {
            hmPackageColumn.getColumnPackage().markAsDeleted();

            dam.commit(hmPackageColumn.getColumnPackage());
        }
        return true;

    }

}
