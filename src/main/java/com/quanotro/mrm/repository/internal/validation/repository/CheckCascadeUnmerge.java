/*
 * Checks each foreign key that has cascade unmerge enabled. Such a key must join two tables of
 * type 1, its columns must form exactly the source columns of some match column on the owning
 * table, and that match column must appear in every match rule of every rule set on the owner.
 * validate stops at the first failed step for a key and moves on to the next. toArray,
 * findMatchColumn and areStringsEqual turn both column lists into row-id sets for the comparison.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchRuleSet;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Validates cascade unmerge configuration of foreign keys
 * 
 */
public class CheckCascadeUnmerge extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckCascadeUnmerge";

    /**
     * Execute the validations
     */
    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        List<MrmForeignKey> fks = repos.getForeignKeys();
        for (MrmForeignKey fk : fks) {
            // Keys without cascade unmerge are not checked at all.
            if (!fk.isCascadeUnmergeEnabled()) {
                continue;
            }
            // Error 11301 carries the key's row id; the remaining checks need the owner as a base
            // object, so the key is skipped.
            if (!isBuiltOnBaseObjects(repos, fk)) {
                ValidationError error = createError(errors, 11301);
                error.getParameters().add(fk.getRowid());
                continue;
            }
            // Must be true for base objects
            MrmBaseObject owner = (MrmBaseObject) repos.findTableById(fk.getConstraintTableRowId());
            // Foreign key columns become trimmed column row ids so they can be compared with the
            // match columns' source column ids.
            String[] fkColumns = toArray(fk.getKeyConstraintColumns());
            MrmMatchColumn matchColumn = findMatchColumn(owner.getMatchColumns(), fkColumns);
            // A match column exists for the FK
            if (matchColumn == null) {
                ValidationError error = createError(errors, 11302);
                // The message lists the FK columns by name via toString, falling back to the raw
                // id for a column the repository cannot find.
                error.getParameters().add(toString(repos, fkColumns));
                error.getParameters().add(owner.getName());
                continue;
            }
            // A combination of the match column along with other match
            // columns should exist in the match rules of the FK owner base object
            // of the FK
            List<MrmMatchRuleSet> matchRuleSets = owner.getMatchRuleSets();
            for (MrmMatchRuleSet ruleSet : matchRuleSets) {
                for (MrmMatchRule rule : ruleSet.getRules()) {
                    // Each rule is checked separately, so a rule set with three rules that all
                    // lack the match column produces three 11303 errors with identical parameters.
                    boolean matchColumnFound = false;
                    for (MrmMatchRuleComponent c : rule.getComponents()) {
                        if (matchColumn.getRowid().equals(c.getMatchColumnId())) {
                            matchColumnFound = true;
                            break;
                        }
                    }
                    if (!matchColumnFound) {
                        ValidationError error = createError(errors, 11303);
                        error.getParameters().add(matchColumn.getName());
                        error.getParameters().add(ruleSet.getName());
                        error.getParameters().add(owner.getName());
                    }
                }
            }
        }
        return errors;
    }

    /**
     * Joins column names with commas and no spaces; ids ["c1","c2"], where only c1 resolves to a
     * column named NAME, give "NAME,c2".
     */
    String toString(MrmRepository repos, String[] columns) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            MrmColumn col = repos.findColumnById(columns[i]);
            if (i > 0) {
                buf.append(',');
            }
            if (col == null) {
                buf.append(columns[i]);
            } else {
                buf.append(col.getName());
            }
        }
        return buf.toString();
    }

    /**
     * Accepts raw lists of either FK column objects, giving their trimmed constraint column ids,
     * or match source columns, giving their column row ids untrimmed; an element of any other type
     * leaves null in its slot.
     */
    String[] toArray(List columns) {
        String[] array = new String[columns.size()];
        for (int i = 0; i < array.length; i++) {
            Object obj = columns.get(i);
            if (obj instanceof ReposKeyConstraintColumnDataObject) {
                ReposKeyConstraintColumnDataObject fkColumn = (ReposKeyConstraintColumnDataObject) obj;
                array[i] = fkColumn.getConstraintColumnRowId().trim();
            } else if (obj instanceof MrmMatchColumnSourceColumn) {
                MrmMatchColumnSourceColumn scol = (MrmMatchColumnSourceColumn) obj;
                array[i] = scol.getColumnRowid();
            }
        }
        return array;
    }

    /**
     * Compare string arrays, ignoring order
     * 
     * @param cols1
     * @param cols2
     * @return true if both arrays hold the same set of strings
     */
    boolean areStringsEqual(String[] cols1, String[] cols2) {
        // Set comparison ignores order and duplicates, so {"A","B"} equals {"B","A","A"}, while
        // ids differing only in padding do not match.
        HashSet<String> set1 = new HashSet<String>(Arrays.asList(cols1));
        HashSet<String> set2 = new HashSet<String>(Arrays.asList(cols2));
        return set1.equals(set2);
    }

    /**
     * Find a match column given the columns
     * 
     * @param matchColumns
     * @param columns
     * @return the match column built on the given columns, or null
     */
    MrmMatchColumn findMatchColumn(List<MrmMatchColumn> matchColumns, String[] columns) {
        // Returns the first match column whose source column set equals the given set; later ones
        // with the same set are never considered.
        for (MrmMatchColumn matchColumn : matchColumns) {
            String[] sourceColumns = toArray(matchColumn.getMatchSourceColumns());
            if (areStringsEqual(sourceColumns, columns)) {
                return matchColumn;
            }
        }
        return null;
    }

    /**
     * Checks if both the owner and the parent table of an FK are base object tables
     * 
     * @param repos
     * @param fk
     * @return
     */
    boolean isBuiltOnBaseObjects(MrmRepository repos, MrmForeignKey fk) {
        MrmTable owner = repos.findTableById(fk.getConstraintTableRowId());
        MrmTable ref = null;
        // A null parent table id, or one that matches no table, counts as not built on base
        // objects.
        if (fk.getParentTableRowId() != null) {
            ref = repos.findTableById(fk.getParentTableRowId());
        }
        if (ref == null) {
            return false;
        }
        if (owner.getTableType() != 1) {
            return false;
        }
        if (ref.getTableType() != 1) {
            return false;
        }
        return true;
    }

    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError e = new ValidationError();
        // Error ids are the numeric code prefixed with "SIP-MV-", so 11302 becomes "SIP-MV-11302";
        // the error is appended before it is returned, so callers only add parameters.
        e.setErrorId("SIP-MV-" + id);
        e.setCheckletId(CHECKLET_ID);
        errors.add(e);
        return e;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }
}
