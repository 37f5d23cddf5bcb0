package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import org.apache.commons.lang.StringUtils;

/**
 * Applies the ModifyHmColumnPackage changes to the database.
 */
public class ModifyHmColumnPackageExecution extends ChangeExecution {

    /**
     * Applies the modification of the hm column package object.
     */
    public boolean apply(ExecutionContext context, Change change, boolean applyToDatabase)
        throws Exception {
        ModifyHmColumnPackage modify = (ModifyHmColumnPackage) change;
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager(connd);
        
        // find the column package in its parent package
        String parentName = modify.getParentName();
        // The parent is found by its Quanotro object name; a missing parent throws on the next
        // lookup.
        HmPackage hmPackage = repos.findHmPackageByQuanotroObjectName(parentName);
        // The id is pipe-separated and its last segment is the column name; an id without "|"
        // yields an empty column name.
        String colName = StringUtils.substringAfterLast(modify.m_id, "|");
        HmColumnPackage hmPackageColumn = hmPackage.findHmColumnPackageByColumnName(colName);
        MrmIntrospector.setProperties("HmColumnPackage", hmPackageColumn.getColumnPackage(), modify.getProperties(), repos);
        
        // Uses the applyToDatabase argument to decide whether to commit.
        if (applyToDatabase) {
            dam.commit(hmPackageColumn.getColumnPackage());
        }

        return true;
    }
}
