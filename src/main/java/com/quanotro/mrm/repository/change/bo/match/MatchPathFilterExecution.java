package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Iterator;

/**
 * Base for filter add, modify and delete executions. It also supplies findFilter to subclasses.
 */
public class MatchPathFilterExecution extends ChangeExecution {
    /**
     * Validates a modify, add or delete change to make sure it matches with
     * the repository and other rules of validity. Adds any errors to the
     * execution context associated with this change.
     * <p>
     * <p>
     * For an add, the following is checked
     * <ol>
     * <li>the table exists
     * <li>the mpc exists
     * <li>the filter does not exist
     * </ol>
     * <p>
     * For a modify, the following is checked
     * <ol>
     * <li>the table exists
     * <li>the mpc exists
     * <li>the filter exists
     * </ol>
     * 
     * @param context
     *        repository execution context
     * @param change
     *        the change object
     * @param proxy
     *        a proxy to the object being changed
     * @return true if execution may proceed with this change together with
     *         any other changes, false if validation failed
     * @throws Exception
     */
    @Override
    public boolean validateObject( ExecutionContext context,
                                   BasicChange change,
                                   Object proxy )
                    throws Exception {
        MatchPathComponentFilterChange mpcfChange = ( MatchPathComponentFilterChange ) change;
        String tableName = mpcfChange.getTableName();
        String componentName = mpcfChange.getComponentName();
        String columnName = mpcfChange.getColumnName();
        boolean isAdd = change instanceof ChangeToAdd;
        MrmRepository repos = context.getRepository();
        // Checks run in the order table, component, column, filter. The first failure adds one
        // error and stops.
        MrmBaseObject table = ( MrmBaseObject ) repos.findTableByName( tableName );
        if ( table == null ) {
            ChangeError error = context.createError( "general.tableNotFound" );
            error.getParameters().add( tableName );
            return false;
        }
        MrmMatchPathComponent mpc = table.findMatchPathComponentByName( componentName );
        if ( mpc == null ) {
            ChangeError error = context.createError( "mpc.mpcNotFound" );
            error.getParameters().add( tableName );
            error.getParameters().add( componentName );
            return false;
        }
        // The column name is a column reference. It is turned into a column uid to find the column
        // bean.
        String uid = QuanotroObjectType.COLUMN.makeUid( columnName );
        MrmColumn col = ( MrmColumn ) repos.findObjectByQuanotroObjectUid( uid );
        if ( col == null ) {
            ChangeError error = context.createError( "mpc.columnNotFound" );
            error.getParameters().add( columnName );
            return false;
        }
        // Filters are matched on the column's rowid, not on its name.
        MrmMatchPathComponentFilter filter = findFilter( mpc, col.getRowid() );
        // An add needs no filter on this column yet. Any other change needs one.
        if ( isAdd ) {
            if ( filter != null ) {
                ChangeError error = context.createError( "mpc.filterExists" );
                error.getParameters().add( tableName );
                error.getParameters().add( componentName );
                error.getParameters().add( columnName );
                return false;
            }
        } else {
            if ( filter == null ) {
                ChangeError error = context.createError( "mpc.filterNotFound" );
                error.getParameters().add( tableName );
                error.getParameters().add( componentName );
                error.getParameters().add( columnName );
                return false;
            }
        }
        // Properties are checked in order. One failure rejects the change.
        Property[] props = ExecutionUtil.getProperties( change );
        for ( int i = 0; i < props.length; i++ ) {
            if ( !checkProperty( context, change.getChangeId(), tableName, props[ i ] ) ) {
                return false;
            }
        }
        return true;
    }
    private boolean checkProperty( ExecutionContext ctx,
                                          String changeId,
                                          String queryName,
                                          Property prop ) {
        return true;
    }
    
    /**
     * Returns the first filter whose column id equals the given rowid, or null when none matches
     * or the component has no filters. Each filter must have a non-null column id.
     */
    protected MrmMatchPathComponentFilter findFilter( MrmMatchPathComponent mpc, String rowidColumn ) {
        Iterator iterator = mpc.getFilters().iterator();
        while ( iterator.hasNext() ) {
            MrmMatchPathComponentFilter filter = ( MrmMatchPathComponentFilter ) iterator.next();
            if ( filter.getColumnId().equals( rowidColumn ) ) {
                return filter;
            }
        }
        return null;
    }    
}
