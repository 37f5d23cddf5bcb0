package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.introspection.MatchColumnProxy;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.Iterator;
import java.util.Set;

/**
 * Base class for change executions that deal with match columns
 */
public class MatchColumnExecution extends ChangeExecution {
    /**
     * Validates a modify, add or delete change to make sure it matches with
     * the repository and other rules of validity. Adds any errors to the
     * execution context associated with this change.
     * <p>
     * For an add or a modify, the following is checked
     * <ol>
     * <li>the table exists
     * <li>at least one source column associated
     * <li>no other match key column exists if this one is a match key
     * <li>a fuzzy match key has a key width
     * </ol>
     * <p>
     * For a delete, the following is checked
     * <ol>
     * <li>the table exists
     * <li>no match rules refer to the column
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
        // Assumes the change implements MatchColumnChange and the proxy is a MatchColumnProxy.
        MatchColumnChange mcChange = ( MatchColumnChange ) change;
        MatchColumnProxy mcProxy = ( MatchColumnProxy ) proxy;

        String tableName = mcChange.getTableName();
        String name = mcChange.getName();
        MrmRepository repos = context.getRepository();
        MrmBaseObject bo = ( MrmBaseObject ) repos.findTableByName( tableName );
        // The table must exist for every kind of change, deletes included.
        if ( bo == null ) {
            ChangeError error = context.createError( "general.tableNotFound" );
            error.getParameters().add( tableName );
            return false;
        }
        // A delete is rejected while anything still depends on the column, such as a match rule.
        if ( change instanceof ChangeToDelete ) {
            MrmMatchColumn matchColumn = bo.findMatchColumnByName( name );
            DependenceAnalyzer analyzer = new DependenceAnalyzer( repos );
            Set set = analyzer.getDependences( matchColumn );
            if ( set.size( ) > 0 ) {
                context.createError( "matchColumn.matchRuleUsesColumn" );
                return false;
            }
        } else {

            // check to make sure there is at least one match source column
            if ( mcProxy.getData().getMatchSourceColumns().size() < 1 ) {
                context.createError( "matchColumn.noSourceColumns" );
                return false;
            }

            // if this column is used as a key column, check to make sure there
            // aren't any other match keys
            if ( mcProxy.getData().isMatchKey() ) {
                Iterator iterator = bo.getMatchColumns().iterator();
                while ( iterator.hasNext() ) {
                    MrmMatchColumn matchColumn = ( MrmMatchColumn ) iterator.next();
                    // Compared by name so that the column being added or modified does not
                    // conflict with its own existing entry.
                    if ( !matchColumn.getName().equals( mcProxy.getData().getName() ) ) {
                        // Only one match key column is allowed per base object; the first other
                        // key found rejects the change.
                        if ( matchColumn.isMatchKey() ) {
                            context.createError( "matchColumn.multipleKeyColumn" );
                            return false;
                        }    
                    }
                }
            }

            // fuzzy match cols require key width. if no key width, don't allow
            // them to set it to be a match key.
            if ( mcProxy.getData().isMatchKey() && mcProxy.getData().isFuzzy() ) {
                // The key width is read from the underlying match column, not from the proxy data.
                if ( mcProxy.getData().getMatchColumn().getMatchKeyWidth() == null ) {
                    context.createError( "matchColumn.missingKeyWidth" );
                    return false;
                }
            }
        }
        return true;
    }
}
