package com.quanotro.mrm.repository.change.ds;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.DSSubjectArea;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * The Change execution for ModifySubjectArea
 */
public class ModifySubjectAreaExecution extends SubjectAreaExecution {

    /**
     * Applies the changed properties to the stored subject area object and rewrites its label
     * column list when the change supplies one. The object is committed only when the context
     * applies to the database.
     */
    @Override
    public boolean apply(ExecutionContext context, Change change) throws Exception {
        ModifySubjectArea modify = (ModifySubjectArea) change;

        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();

        DataAccessManager dam = new DataAccessManager(connd);

        DSSubjectArea subjectArea = repos.findSubjectAreaByQuanotroObjectName(QuanotroObjectType.getQuanotroObjectName(modify.getObjectName()));

        ReposSubjectAreaDataObject subjectAreaObject = subjectArea.getDataObject();
        MrmIntrospector.setProperties("SubjectArea", subjectAreaObject, modify.getProperties(), repos);
       
        // Runs after the properties are set, so a column list supplied by the change is turned
        // from column UIDs into column rowids; a stored list of rowids is kept as it is.
        if (modify.getPropertyObject("labelRowidColumnList") != null) {
            subjectAreaObject.setLabelRowidColumnList(processRowidColumnList(connd, subjectAreaObject.getLabelRowidColumnList()));
        }
        if (context.isApplyToDatabase()) {
            dam.commit(subjectAreaObject);
        }

        return true;
    }

}
