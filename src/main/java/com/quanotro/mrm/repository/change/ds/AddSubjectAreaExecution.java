/*
 * Creates a subject area from an add change. It builds the data object through ExecutionUtil,
 * assigns a new row id and passes the label row-id column list through the inherited
 * processRowidColumnList, storing what it returns. The object is then wrapped in a DSSubjectArea
 * and added to the repository, and it is committed only when the context applies to the database.
 */
package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Executes the creation of a subject area.
 */
public class AddSubjectAreaExecution extends SubjectAreaExecution {

    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        // Any other change type fails here with a ClassCastException.
        AddSubjectArea c = (AddSubjectArea) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        ReposSubjectAreaDataObject subjectAreaObject;
        subjectAreaObject =
           (ReposSubjectAreaDataObject)
           ExecutionUtil.createObjectForChange(repos, c);
        // The row id is generated before the column list is processed, over the same connection
        // data.
        subjectAreaObject.setPrimaryKey(ChangeUtil.generateNewRowId(connd, 1));

        subjectAreaObject.setLabelRowidColumnList(
                processRowidColumnList(connd, subjectAreaObject.getLabelRowidColumnList()));
        
        DSSubjectArea subjectArea = new DSSubjectArea();
        subjectArea.setDataObject(subjectAreaObject);
        // The subject area joins the in-memory list whether or not a commit follows.
        repos.getSubjectAreas().add(subjectArea);
        if (context.isApplyToDatabase())
            dam.commit(subjectAreaObject);
        // The result is always true, and errors propagate as exceptions.
        return true;
    }
}
