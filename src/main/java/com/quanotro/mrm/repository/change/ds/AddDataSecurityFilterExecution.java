/*
 * Builds and stores a new data security filter from an add change. It creates the data object
 * through ExecutionUtil and gives it a freshly generated row id. It resolves the subject area,
 * match path component, column and SAM role named in the change to their row ids and copies the
 * filter value. The data object is then wrapped in a DSDataSecurityFilter and added to the
 * in-memory repository. The database commit runs only when the context applies changes to the
 * database.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposDataSecurityFilterDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSDataSecurityFilter;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class AddDataSecurityFilterExecution extends com.quanotro.mrm.repository.change.ChangeExecution {

    public AddDataSecurityFilterExecution() {
    }

    @Override
    public boolean apply(ExecutionContext context, Change change)
            throws Exception {
        // Any other change type fails here with a ClassCastException thrown out of apply.
        AddDataSecurityFilter addDataSecurityFilter = (AddDataSecurityFilter) change;
        MrmRepository mrmRepos = context.getRepository();

        // Set up the data access manager
        AbstractConnectionData connd = context.getConnectionData();
        // A new DataAccessManager is built from the context's connection data on each call.
        DataAccessManager dam = new DataAccessManager(connd);

        // Create the repository data object
        ReposDataSecurityFilterDataObject reposDataSecurityFilterDataObj;
        reposDataSecurityFilterDataObj =
            (ReposDataSecurityFilterDataObject) ExecutionUtil.createObjectForChange(
                mrmRepos,
                addDataSecurityFilter);
        // The primary key is a new row id generated over the same connection data.
        reposDataSecurityFilterDataObj.setPrimaryKey(ChangeUtil.generateNewRowId(
                connd,
                1));
        // Set up the data object's relationship to the subject area, match path component,
        // column and role objects.
        DSSubjectArea dsSubjectArea =
            mrmRepos.findSubjectAreaByName(addDataSecurityFilter.getDsiName(), addDataSecurityFilter.getSubjectAreaName());
        // A subject area that isn't found leaves its row id unset instead of failing. The three
        // lookups below follow the same rule.
        if (dsSubjectArea != null) {
            reposDataSecurityFilterDataObj.setRowidSubjectArea(dsSubjectArea.getRowid());
        }
        // Looked up by the match path component segment alone.
        MrmMatchPathComponent matchPathComponent =
            mrmRepos.findMatchPathComponentByName(addDataSecurityFilter.getMatchPathComponent());
        if (matchPathComponent != null) {
            reposDataSecurityFilterDataObj.setRowidMatchPathComponent(matchPathComponent.getId());
        }
        // The column is found by the table column name and column segments together.
        MrmColumn mrmColumn =
            mrmRepos.findColumnByName(
                addDataSecurityFilter.getTableColumnName(),
                        addDataSecurityFilter.getColumn());
        if (mrmColumn != null) {
            reposDataSecurityFilterDataObj.setRowidColumn(mrmColumn.getRowid());
        }
        // Looked up by the SAM role segment alone.
        MrmSamRole mrmSamRole = mrmRepos.findSamRoleByName(addDataSecurityFilter.getSamRole());
        if (mrmSamRole != null) {
            reposDataSecurityFilterDataObj.setRowidSamRole(mrmSamRole.getId());
        }
        // The filter value is copied as parsed from the id and may be empty.
        reposDataSecurityFilterDataObj.setFilterValue(addDataSecurityFilter.getFilterValue());

        // Create the Quanotro Mrm object.
        DSDataSecurityFilter mrmDataSecurityFilter = new DSDataSecurityFilter(reposDataSecurityFilterDataObj);

        // Link the Quanotro Mrm object to the Repository object.
        mrmRepos.getReposDataSecurityFilters().add(mrmDataSecurityFilter);

        // Save the repository object to the database.
        if (context.isApplyToDatabase()) {
            // Without database mode, only the in-memory repository changes.
            dam.commit(reposDataSecurityFilterDataObj);
        }
        // The result is always true, and any failure from creation, row id generation or commit
        // reaches the caller as an exception.
        return true;
    }
}
