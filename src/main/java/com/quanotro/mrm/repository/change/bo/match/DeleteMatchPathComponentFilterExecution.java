/*
 * Applies a match path component filter deletion to the in-memory repository and, when asked, to
 * the database. It resolves the table, component and column named by the change, then locates the
 * filter by the column's rowid through the inherited findFilter. It removes the filter from the
 * component and refreshes Mtip data through MtipActionUtil. Only then is the stored filter row
 * marked deleted and committed.
 */
package com.quanotro.mrm.repository.change.bo.match;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class DeleteMatchPathComponentFilterExecution extends MatchPathFilterExecution {
    public boolean apply( ExecutionContext context,
                          Change change,
                          boolean applyToDatabase )
                    throws Exception {
        DeleteMatchPathComponentFilter c = ( DeleteMatchPathComponentFilter ) change;
        String tableName = c.getTableName();
        String componentName = c.getComponentName();
        String columnName = c.getColumnName();
        MrmRepository repos = context.getRepository();
        AbstractConnectionData connd = context.getConnectionData();
        DataAccessManager dam = new DataAccessManager( connd );
        MrmBaseObject bo = ( MrmBaseObject ) repos.findTableByName( tableName );
        MrmMatchPathComponent mpc = bo.findMatchPathComponentByName( componentName );
        String uid = QuanotroObjectType.COLUMN.makeUid( columnName );
        MrmColumn col = ( MrmColumn ) repos.findObjectByQuanotroObjectUid( uid );
        // findFilter compares against the column's rowid, not its name, so the column has to be
        // resolved through its uid first.
        MrmMatchPathComponentFilter filter = findFilter( mpc, col.getRowid() );
        mpc.getFilters().remove( filter );
        ReposMatchPathComponentFilterDataObject filterObject = filter.getFilter();
        // A component with no parent id is handled as a root: the root Mtip is updated and Mtips
        // are refreshed with a null component. Otherwise only the Mtips for this component are
        // refreshed. The filter was already removed above, so these calls see the component
        // without it.
        if ( mpc.getParentPathComponentId() == null ) {
            MtipActionUtil.updateRootMtip( context, bo, applyToDatabase );
            MtipActionUtil.updateMtipsForMPC( null, bo, context, applyToDatabase );
        } else {
            MtipActionUtil.updateMtipsForMPC( mpc, bo, context, applyToDatabase );
        }
        // With applyToDatabase false only the in-memory model changes; the Mtip helpers receive
        // the same flag.
        if ( applyToDatabase ) {
            filterObject.markAsDeleted();
            dam.commit( filterObject );
        }
        return true;
    }
}
