package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * Base class for change executions that deal with match path components
 */
public class MatchPathComponentExecution extends ChangeExecution {
    /**
     * Validates a modify, add or delete change to make sure it matches with
     * the repository and other rules of validity. Adds any errors to the
     * execution context associated with this change.
     * <p>
     * <p>
     * For an add, the following is checked
     * <ol>
     * <li>the table exists
     * <li>the match path component does not exist
     * </ol>
     * <p>
     * For a modify, the following is checked
     * <ol>
     * <li>the table exists
     * <li>the match path component exists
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
        MatchPathComponentChange mpcChange = ( MatchPathComponentChange ) change;
        String name = mpcChange.getName();
        String tableName = mpcChange.getTableName();
        // Only ChangeToAdd counts as an add. Modifies and deletes take the existence branch below.
        boolean isAdd = change instanceof ChangeToAdd;
        MrmRepository repos = context.getRepository();
        // The prefix is checked before any lookup, so a badly named component is rejected even if
        // the table is missing.
        if ( !name.startsWith( "C_MT_" ) ) {
            ChangeError error = context.createError( "mpc.nameWrongPrefix" );
            error.getParameters().add( name );
            return false;
        }

        MrmBaseObject table = ( MrmBaseObject ) repos.findTableByName( tableName );
        if ( table == null ) {
            ChangeError error = context.createError( "general.tableNotFound" );
            error.getParameters().add( tableName );
            return false;
        }
        MrmMatchPathComponent mpc = table.findMatchPathComponentByName(name);
        // An add needs the component to be absent. Every other kind of change needs it to exist.
        if ( isAdd ) {
            if ( mpc != null ) {
                // Parameters are name then table here, but table then name for the not-found error
                // below.
                ChangeError error = context.createError( "mpc.mpcExists" );
                error.getParameters().add( name );
                error.getParameters().add( tableName );
                return false;
            }
        } else {
            if ( mpc == null ) {
                ChangeError error = context.createError( "mpc.mpcNotFound" );
                error.getParameters().add( tableName );
                error.getParameters().add( name );
                return false;
            }
        }
        // Each property of the change is checked in turn. The first failure rejects the whole
        // change.
        Property[] props = ExecutionUtil.getProperties( change );
        for ( int i = 0; i < props.length; i++ ) {
            if ( !checkProperty( context, change.getChangeId(), tableName, props[ i ] ) ) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkProperty( ExecutionContext ctx,
                                          String changeId,
                                          String queryName,
                                          Property prop ) {
        return true;
    }
}
