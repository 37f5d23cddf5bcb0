/*
 * Checks the match columns of each base object that has at least one, adding a coded
 * ValidationError for each problem found. Within a base object it checks that match-column
 * sequence numbers are unique and that fuzzy columns agree with the object's fuzzy-match flag. For
 * each match column it checks that there is at least one source column, that source-column
 * sequences are unique and that source columns come from the expected table. It also checks that
 * the column's computed size fits the length of the same-named column in the external match input
 * table. After the columns it reports a fuzzy-match object that has no fuzzy column.
 */
package com.quanotro.mrm.repository.internal.validation.repository;

import com.torsanor.cmx.server.datalayer.TableType;
import com.quanotro.mrm.repository.api.validation.RepositoryChecklet;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.sif.message.ValidationCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckMatchColumn extends RepositoryChecklet {

    public static final String CHECKLET_ID = "CheckMatchColumn"; //$NON-NLS-1$

    @Override
    public List<ValidationError> validate(MrmRepository repos) {
        List<ValidationError> errors = new ArrayList<ValidationError>();

        // Check each base object
        Collection<MrmBaseObject> bos = repos.getBaseObjects();

        // A single map is reused across base objects and cleared per object, so sequence
        // uniqueness holds only within one base object.
        Map<Integer, MrmMatchColumn> seqMap = new HashMap<Integer, MrmMatchColumn>();
        for (MrmBaseObject bo : bos) {
            List<MrmMatchColumn> matchColumns = bo.getMatchColumns();
            // Because of this skip, a fuzzy-match base object with no match columns never gets
            // SIP-MV-10603.
            if (matchColumns.size() == 0) {
                continue;
            }

            // Set by any one fuzzy column and read only after the loop, for the 10603 check.
            boolean hasFuzzyColumns = false;
            seqMap.clear();
            for (MrmMatchColumn matchColumn : matchColumns) {
                // Sequence number uniqueness
                if (seqMap.get(matchColumn.getMatchColumn().getSequence()) != null) {
                    // The map keeps the latest column for each sequence, so three columns with
                    // sequence 2 produce two errors.
                    ValidationError error = createError(errors, 10606);
                    error.getParameters().add(bo.getName());
                }

                // Fuzzy columns
                seqMap.put(matchColumn.getMatchColumn().getSequence(), matchColumn);
                if (matchColumn.isFuzzy()) {
                    hasFuzzyColumns = true;
                    if (!bo.isFuzzyMatch()) {
                        ValidationError error = createError(errors, 10602);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(matchColumn.getName());
                    }
                }

                // Source columns
                List<MrmMatchColumnSourceColumn> sourceColumns = matchColumn.getMatchSourceColumns();
                // The empty case does not stop processing; the source loop simply runs zero times
                // and the size check still follows.
                if (sourceColumns.size() == 0) {
                    // A match column needs at least one source column
                    ValidationError error = createError(errors, 10604);
                    error.getParameters().add(bo.getName());
                    error.getParameters().add(matchColumn.getName());
                }

                // Source column uniqueness
                String sourceTableId;
                // With no path component, the source columns must belong to the base object's own
                // table. Otherwise they must belong to the child table of the referenced path
                // component.
                if (matchColumn.getPathComponentId() == null) {
                    sourceTableId = bo.getRowid();
                } else {
                    MrmMatchPathComponent mpc = repos.findMatchPathComponentById(matchColumn.getPathComponentId());
                    sourceTableId = mpc.getChildTableId();
                }
                // A new map per match column, so repeated source sequences are detected only
                // inside one match column.
                Map<Integer, MrmMatchColumnSourceColumn> map = new HashMap<Integer, MrmMatchColumnSourceColumn>();
                for (MrmMatchColumnSourceColumn scol : sourceColumns) {
                    // Check for repeat sequence numbers
                    if (map.get(scol.getMatchSourceColumn().getSequence()) != null) {
                        ValidationError error = createError(errors, 10611);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(matchColumn.getName());
                    }

                    // Check for columns not in the source table identified by the Path Component
                    MrmColumn col = repos.findColumnById(scol.getColumnRowid());
                    // Table ids are compared with equals, so ids that differ only in case or
                    // padding count as different tables.
                    if (!col.getTableId().equals(sourceTableId)) {
                        ValidationError error = createError(errors, 10612);
                        error.getParameters().add(bo.getName());
                        error.getParameters().add(matchColumn.getName());
                    }
                    // Stored after the check, so the first column with a given sequence is never
                    // flagged; only later repeats are.
                    map.put(scol.getMatchSourceColumn().getSequence(), scol);
                }

                // The match column must fit into its external match input column
                MrmColumn reposEmiColumn = repos.findColumnByName(bo.getName() + TableType.EXTERNAL_MATCH_INPUT.getTableSuffix(), matchColumn.getName().toUpperCase());
                // Looks up the external match input table by the base object name plus its suffix,
                // and the column by the upper-cased match column name. For example, match column
                // "name" on base object B is looked up as column "NAME" in B's external match
                // input table.
                int matchColumnSizeRaw = matchColumn.calculateMatchColumnSize(repos);
                if (matchColumnSizeRaw > reposEmiColumn.getColumn().getDataLength().intValue()) {
                    ValidationError error = createError(errors, 10613);
                    error.getParameters().add(bo.getName() + TableType.EXTERNAL_MATCH_INPUT.getTableSuffix());
                    error.getParameters().add(reposEmiColumn.getName());
                    error.getParameters().add(Integer.valueOf(4000));
                }

            }

            // Reports a fuzzy-match base object whose match columns include no fuzzy column.
            if (!hasFuzzyColumns && bo.isFuzzyMatch()) {
                ValidationError error = createError(errors, 10603);
                error.getParameters().add(bo.getName());
            }
        }

        return errors;
    }

    /**
     * Takes the table id of the first column's contained column and returns false at the first
     * column whose table differs. An empty or single-entry list returns true.
     */
    boolean isFromSameTable(MrmRepository repos, List<MrmMatchColumnSourceColumn> columns) {
        String tableRowid = null;
        for (MrmMatchColumnSourceColumn sourceColumn : columns) {
            String colRowid = sourceColumn.getMatchSourceColumn().getContainedColumnRowId();
            MrmColumn col = repos.findColumnById(colRowid);
            if (tableRowid == null) {
                tableRowid = col.getTableId();
                // All OK
                continue;
            }

            if (!tableRowid.equals(col.getTableId())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Prefixes the numeric id with "SIP-MV-", appends the error to the list and returns it so the
     * caller can add parameters.
     */
    private ValidationError createError(List<ValidationError> errors, int id) {
        ValidationError error = new ValidationError();
        error.setErrorId("SIP-MV-" + id);
        error.setCheckletId(CHECKLET_ID);
        errors.add(error);
        return error;
    }

    @Override
    public ValidationCheck getCheckSubType() {
        return ValidationCheck.REPOSITORY_SCHEMA_CHECKLETS;
    }

}
