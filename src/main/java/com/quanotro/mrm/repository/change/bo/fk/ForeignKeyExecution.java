/*
 * Validates a foreign key change against the in-memory repository before it is applied. It first
 * checks existence: an add must name a key that is not there yet, and any other change must name a
 * key that is. For non-delete changes, when the context asks for data-integrity checks, it decides
 * whether existing rows could break the key. That decision depends on which of the constraint
 * table, the parent table and the columns are new. Each failure appends one ChangeError to the
 * context and returns false at once, and ModifyForeignKeyExecution builds on this class with its
 * apply step.
 */
package com.quanotro.mrm.repository.change.bo.fk;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeExecution;
import com.quanotro.mrm.repository.change.ChangeToAdd;
import com.quanotro.mrm.repository.change.ChangeToDelete;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

public class ForeignKeyExecution
    extends ChangeExecution
{
    public static final String STATE_TRANSITION = "stateTransition";
    public static final String STATE_ENFORCEMENT_ACTION = "stateEnforcementAction";
    
    public boolean validateObject(ExecutionContext context, BasicChange change, Object proxy) throws Exception
    {
        // The cast needs a change that implements ForeignKeyChange, such as ModifyForeignKey; the
        // four names it yields identify a single-column key.
        ForeignKeyChange fkc = (ForeignKeyChange)change;
        String fromTable = fkc.getFromTableName();
        String fromColumn = fkc.getFromColumnName();
        String toTable = fkc.getToTableName();
        String toColumn = fkc.getToColumnName();

        // A modify change is neither add nor delete, so it needs an existing key below and still
        // goes through the data-integrity check.
        boolean isAdd = change instanceof ChangeToAdd;
        boolean isDelete = change instanceof ChangeToDelete;
        MrmRepository repos = context.getRepository();
    
	    //Check if the FK was found and if not add an error
        MrmForeignKey fk = repos.findForeignKey(fromTable, fromColumn, toTable, toColumn);
        // An add is rejected when the same from/to table and column key is already present; the
        // error parameters name the from table, from column and to table only.
        if (isAdd) {
            if (fk != null) {
                ChangeError error = new ChangeError();
                error.setErrorId("fk.fkExists");
                error.setLevel(3);
                error.getParameters().add(fromTable);
                error.getParameters().add(fromColumn);
                error.getParameters().add(toTable);
                context.getErrors().add(error);
                return false;
            }
        } else {
            // Every non-add change, modify or delete, needs the key to exist already.
            if (fk == null) {
                ChangeError error = new ChangeError();
                error.setErrorId("fk.fkNotFound");
                error.setLevel(3);
                error.getParameters().add(fromTable);
                error.getParameters().add(fromColumn);
                error.getParameters().add(toTable);
                context.getErrors().add(error);
                return false;
            }
        }

        //validate FK data
        if (!isDelete && context.isValidateDataIntegrity()) {
            // valid starts true, so any combination of new and existing objects that no branch
            // below checks passes.
            boolean valid = true;
            MrmTable constraintTable = repos.findTableByName(fromTable);
            MrmTable parentTable = repos.findTableByName(toTable);
            // Data is only checked when the constraint table already exists; a new constraint
            // table has no rows that could violate the key.
            if (!constraintTable.getTable().isNew()) {
                MrmColumn constraintColumn = constraintTable.findColumnByName(fromColumn);
                //only a single column is checked for FKs
	            if (parentTable.getTable().isNew()) {
	                //new parent table: a non-nullable constraint column is only valid if the constraint table has no data
	                if (!constraintColumn.isNullable()) {
		                // Nullable constraint columns skip this block entirely, since rows holding
		                // null do not need a parent row.
		                if (constraintColumn.getColumn().isNew()) {
			                //a new column is only checked when it has a data default
			                if (constraintColumn.getColumn().getDataDefault() != null) {			                    
				                 //look if constraint table has data
                                valid = !context.doesTableHaveData(fromTable);
                            }
		                } else {
		                    // An existing non-nullable column pointing at a new, empty parent
		                    // table is valid only if the constraint table has no rows; for
		                    // example, one row makes doesTableHaveData true and valid false.
		                    valid = !context.doesTableHaveData(fromTable);
		                }
	                }
	            } else {
                    // The parent table already exists, so its column is looked up to see whether
                    // it is new.
                    MrmColumn parentColumn = parentTable.findColumnByName(toColumn);
                    //for existing parent table and existing columns check that the FK can be applied to the current data
                    if (!(constraintColumn.getColumn().isNew()) && !(parentColumn.getColumn().isNew())) {
                        // Only when both columns already exist does the context test the current
                        // data against the key; if either is new, valid stays true.
                        valid = context.doesFkCanBeApplied(fromTable, fromColumn, toTable, toColumn);
                    }
	            }

                // Data-integrity failures use level 2, unlike the level-3 existence errors, and
                // carry all four names including the to column.
                if (!valid) {
                    ChangeError error = new ChangeError();
                    error.setErrorId("general.fk_validation");
                    error.setLevel(2);
                    error.getParameters().add(fromTable);
                    error.getParameters().add(fromColumn);
                    error.getParameters().add(toTable);
                    error.getParameters().add(toColumn);
                    context.getErrors().add(error);
                    return false;
		    	}
			}
		}
        // After the data checks, each property of the change goes through checkProperty, and the
        // first one rejected ends validation with false.
        Property[] props = ExecutionUtil.getProperties(change);
        for (int i = 0; i < props.length; i++) { 
            if (!checkProperty(context, change.getChangeId(), fromTable, props[i]))
                return false;
        }
        return true;
    }

    /**
     * queryName receives the from table name from validateObject.
     */
    private static boolean checkProperty(ExecutionContext ctx, String changeId, String queryName, Property prop)
    {
        // no custom property checks: every property is accepted
        return true;
    }
}
