/*
 * Validates a distinct-system change before it runs. The base object table must pass
 * BaseObjectUtil.checkBaseObject, and the named system must exist in the repository. A missing
 * system adds a level 2 error carrying the system and table names to the context. A failed table
 * check returns false without adding an error in this method.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.bo.BaseObjectUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class DistinctSystemExecution extends ChangeExecution {

    public boolean validate( ExecutionContext context,
                             Change change )
                    throws Exception {
        DistinctSystemChange distictSystemChange = ( DistinctSystemChange ) change;
        String tableName = distictSystemChange.getTableName();
        String systemName = distictSystemChange.getSystemName();
        String changeId = change.getChangeId();
        MrmBaseObject baseObject = BaseObjectUtil.checkBaseObject( context, changeId, tableName );
        if ( baseObject == null ) {
            return false;
        }
        // The system name from the change is used directly as the id for findSystemById.
        MrmSystem system = context.getRepository().findSystemById( systemName );
        if ( system == null ) {
            ChangeError error = new ChangeError();
            error.setErrorId( "changeSystemMergeSettings.systemNotFound" );
            error.setLevel( 2 );
            error.getParameters().add( systemName );
            error.getParameters().add( tableName );
            context.getErrors().add( error );
            return false;
        }
        return true;
    }
}
