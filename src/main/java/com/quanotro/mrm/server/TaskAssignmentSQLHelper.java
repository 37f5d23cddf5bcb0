/*
 * Runs the database reads and writes behind automatic task assignment for the match records of one
 * base object. A single DataAccessManager, opened on a connection at construction, serves the
 * count, match-record and subject-area queries built from repository query criteria. The
 * match-table update, the existing-task checks and the source-id lookup each take their own
 * connection from the database and close it when done. The match table is named by appending the
 * MATCHED table suffix to the base object name. In that table, the ROWID_TASK and INTERACTION_ID
 * columns mark a pair as assigned: the lookups treat null there as unassigned, and
 * updateMatchRecord fills both.
 */
package com.quanotro.mrm.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSubjectAreaDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaMatchesWithNoTask;
import com.torsanor.cmx.server.datalayer.access.queries.task.QueryCriteriaMatchesWithTask;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

/**
 * Provides all the required "SQL" operations required for auto-assignment task creation.
 *
 */
final class TaskAssignmentSQLHelper {

    private static final Logger LOGGER = Logger.getLogger(TaskAssignmentSQLHelper.class);

    /**
     * Kept so later methods can take fresh connections; the DataAccessManager alone holds the
     * connection taken at construction.
     */
    private final ReposDatabase database;
    private final DataAccessManager dam;

    TaskAssignmentSQLHelper(ReposDatabase database) {
        this.database = database;
        this.dam = createDataAccessManagerInstance(database);
    }

    private DataAccessManager createDataAccessManagerInstance(ReposDatabase database) {
        try {
            return new DataAccessManager(database.getConnection());
        } catch (ReposException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts the match rows of the CO's hub base object that already have a task, using
     * QueryCriteriaMatchesWithTask. An empty filter map is passed as null, so the query runs
     * without column filters. Both branches start from zero, so the result is a single query's
     * count.
     */
    int getNoOfAssignedMatchRecords(CORoot coRoot) {
        int noOfAssignedMatchRecords = 0;

        String boName = coRoot.getHubObject();
        Map<String, List<String>> columnsAndValuesFilter = getColumnsAndValuesFilter(coRoot);
        if (columnsAndValuesFilter.isEmpty()) {
            noOfAssignedMatchRecords = queryCount(boName, null);
        } else {
            noOfAssignedMatchRecords += queryCount(boName, columnsAndValuesFilter);
        }

        return noOfAssignedMatchRecords;
    }

    /**
     * Copies the CO's column filters, dropping any column whose value list is null or empty. A
     * filter map holding only empty lists therefore becomes empty, and callers then query without
     * filters. Example: {STATUS=[A,B], TYPE=[]} yields {STATUS=[A,B]}.
     */
    private Map<String, List<String>> getColumnsAndValuesFilter(CORoot coRoot) {
        Map<String, List<String>> columnsAndValuesFilter = new HashMap<>();
        for (Iterator<Entry<String, List<String>>> iter = coRoot.getColumnFilters().entrySet().iterator(); iter.hasNext();) {
            Entry<String, List<String>> columnFilter = iter.next();
            if (columnFilter.getValue() == null || columnFilter.getValue().isEmpty()) {
                continue;
            }
            String filter = columnFilter.getKey();
            // Keys of the source map are distinct, so each kept column gets its own new list, and
            // the values are copied rather than shared with the CO root.
            if (!columnsAndValuesFilter.containsKey(filter)) {
                columnsAndValuesFilter.put(filter, new ArrayList<String>());
            }
            List<String> values = columnsAndValuesFilter.get(filter);
            for (String value : columnFilter.getValue()) {
                values.add(value);
            }
        }

        return columnsAndValuesFilter;
    }

    private int queryCount(String bo, Map<String, List<String>> columnsAndValuesFilter) {

        // The log line lists each column with its values, e.g. "Query count - BO: X with filters:
        // STATUS=[A, B] "; with a null map only the base object name appears. The string is built
        // even when debug logging is off.
        StringBuilder strB = new StringBuilder("Query count - BO: ");
        strB.append(bo);
        strB.append(" with filters: ");
        if (columnsAndValuesFilter != null) {
            for (Entry<String, List<String>> columnAndItsValues : columnsAndValuesFilter.entrySet()) {
                strB.append(columnAndItsValues.getKey());
                strB.append("=");
                strB.append(columnAndItsValues.getValue());
                strB.append(" ");
            }
        }
        LOGGER.debug(strB.toString());

        try {
            QueryCriteriaMatchesWithTask queryCriteria = new QueryCriteriaMatchesWithTask(bo, columnsAndValuesFilter);
            // Counting goes through the connection held by dam, not a fresh one taken from
            // database.
            return dam.getRowCount(DataObjectType.OBJECT, queryCriteria);
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the match rows of the hub base object that have no task yet, using
     * QueryCriteriaMatchesWithNoTask. It applies the same null-for-empty filter rule as the count
     * and returns the rows in a new list.
     */
    List<ObjectDataObject> getMatchRecordsToAssign(CORoot coRoot) {
        List<ObjectDataObject> matchRecords = new ArrayList<>();

        String boName = coRoot.getHubObject();
        Map<String, List<String>> columnsAndValuesFilter = getColumnsAndValuesFilter(coRoot);
        if (columnsAndValuesFilter.isEmpty()) {
            matchRecords.addAll(retrieveMatchRecords(boName, null));
        } else {
            matchRecords.addAll(retrieveMatchRecords(boName, columnsAndValuesFilter));
        }

        return matchRecords;
    }

    private List<ObjectDataObject> retrieveMatchRecords(String boName, Map<String, List<String>> columnsAndValuesFilter) {
        try {
            QueryCriteriaMatchesWithNoTask queryCriteria = new QueryCriteriaMatchesWithNoTask(boName, columnsAndValuesFilter);
            return dam.loadDataObjects(DataObjectType.OBJECT, queryCriteria);
        } catch (DataAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Marks one source/target pair in the match table as assigned by setting ROWID_TASK and
     * INTERACTION_ID where ROWID_OBJECT is srcId and ROWID_OBJECT_MATCHED is tgtId. It runs on its
     * own connection, which try-with-resources closes.
     */
    void updateMatchRecord(String boName, String processId, String interactionId, String tgtId, String srcId) {
        //update match record with assigned processId
        ConnectionData connectionData;
        try {
            connectionData = database.getConnection();
        } catch (ReposException e) {
            throw new RuntimeException(e);
        }
        try {
            try (Connection conn = connectionData.getDatabaseConnection()) {
                // The SQL builder comes from the connection details, so the statement is generated
                // for that connection's database.
                UpdateStatementBuilder matchTableUpdate = ((ConnectionDataDetails) connectionData).getSqlBuilderFactory().createUpdateStatementBuilder();
                matchTableUpdate.setTableToUpdate(boName + TableType.MATCHED.getTableSuffix());
                matchTableUpdate.addValueToSet("ROWID_TASK", processId);
                matchTableUpdate.addValueToSet("INTERACTION_ID", interactionId);
                // The bracketed pair of primary-key comparisons limits the update to rows of
                // exactly this pair; a source matched to several targets keeps its other rows
                // untouched.
                matchTableUpdate.getWhereClause().addOpenBracket();
                matchTableUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT"),
                                                                                ComparisonOperator.EQUALS, srcId);
                matchTableUpdate.getWhereClause().addLogicalOperator(LogicalOperator.AND);
                matchTableUpdate.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"),
                                                                                ComparisonOperator.EQUALS, tgtId);
                matchTableUpdate.getWhereClause().addCloseBracket();

                LOGGER.debug("Executing SQL to update ROWID_TASK on the match table of base object: "
                             + matchTableUpdate.getSqlStatement());

                try (Statement statement = conn.createStatement()) {
                    statement.executeUpdate(matchTableUpdate.getSqlStatement());
                } catch (SQLException se) {
                    try {
                        // Rolls back before rethrowing, so a failed update leaves nothing pending
                        // on the connection. If the rollback itself fails, that error is attached
                        // as suppressed to the original SQLException instead of replacing it.
                        conn.rollback();
                    } catch (Throwable t) {
                        se.addSuppressed(t);
                    }
                    throw new RuntimeException(se);
                }

                // The commit runs only after executeUpdate returns; an update that matches zero
                // rows still commits and logs success.
                conn.commit();

                LOGGER.debug("Match table record updated for rowid=" + srcId + " rowidMatched="
                             + tgtId + " rowidTask=" + processId);
            }
        } catch (DataAccessException | SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the active subject areas whose name equals the CO name and whose root rowid table
     * equals the base object's rowid. A null load result gives an empty list, never null.
     */
    List<ReposSubjectAreaDataObject> getActiveSubjectAreas(CORoot coRoot) {
        List<ReposSubjectAreaDataObject> subjectAreasForCO = new ArrayList<>();

        try {
            List<ReposSubjectAreaDataObject> subjectAreas =
                    dam.loadDataObjects(DataObjectType.SUBJECT_AREA);
            if (subjectAreas == null) {
                return subjectAreasForCO;
            }

            String beName = coRoot.getName();
            String beRootRowidTable = getCoRowidTable(coRoot);
            for (ReposSubjectAreaDataObject sa : subjectAreas) {
                String saName = sa.getName();
                // Trimmed like the base object's rowid in getCoRowidTable, so padding on either
                // side does not break the equals comparison.
                String saRootRowidTable = sa.getRowidTable().trim();
                if (sa.getActiveInd()
                    && saName.equals(beName)
                    && saRootRowidTable.equals(beRootRowidTable)) {
                    subjectAreasForCO.add(sa);
                }
            }
        } catch (DataAccessException | ReposException e) {
            throw new RuntimeException(e);
        }

        return subjectAreasForCO;
    }

    /**
     * Resolves the hub base object through the repository metadata for this database's ORS id and
     * returns its trimmed rowid.
     */
    private String getCoRowidTable(CORoot coRoot) throws ReposException {
        String boName = coRoot.getHubObject();

        String orsId = database.getDatabaseId();
        MrmRepository repos = MetaDataUtils.getMrmRepository(orsId);
        MrmBaseObject bo = repos.findBaseObjectByName(boName);

        return bo.getRowid().trim();
    }

    /**
     * Counts match rows where rowidObject appears on either side of a pair and the row has a task
     * or an interaction id, so any result above zero means the record is already part of an
     * assignment. The id is formatted by MetaDataUtils and bound twice, once per placeholder.
     */
    long getExistingTasks(String boName, String rowidObject) {
        //check if match records are already assigned to a task
        try {
            ConnectionData connectionData = database.getConnection();
            try (Connection connection = connectionData.getDatabaseConnection()) {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT COUNT(1) ");
                sql.append("FROM ").append(boName).append(TableType.MATCHED.getTableSuffix()).append(" ");
                sql.append("WHERE ( ROWID_OBJECT_MATCHED = ? OR ROWID_OBJECT = ? ) ");
                sql.append("AND ( ROWID_TASK IS NOT NULL OR INTERACTION_ID IS NOT NULL ) ");
                List<Object> args = new ArrayList<>();
                args.add(MetaDataUtils.getFormatedRowidObject(rowidObject));
                args.add(MetaDataUtils.getFormatedRowidObject(rowidObject));
                Deala deala = new Deala(connection, MetaDataUtils.getMrmRepository(connectionData));
                return deala.queryLong(sql.toString(), args.toArray());
            } catch (Exception e) {
                // Rethrowing here lets try-with-resources close the connection before the outer
                // catch wraps the error. Every exception, checked or not, reaches the caller as
                // RuntimeException.
                throw e;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A narrower check than the two-argument overload: only the exact pair counts, and only when
     * ROWID_TASK is set, so an interaction id alone does not count. The placeholders take the
     * matched id first, then the object id.
     */
    long getExistingTasks(String boName, String rowidObject, String rowidObjectMatched) {
        //check if match records are already assigned to a task
        try {
            ConnectionData connectionData = database.getConnection();
            try (Connection connection = connectionData.getDatabaseConnection()) {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT COUNT(1) ");
                sql.append("FROM ").append(boName).append(TableType.MATCHED.getTableSuffix()).append(" ");
                sql.append("WHERE  ROWID_OBJECT_MATCHED = ? AND ROWID_OBJECT = ? ");
                sql.append("AND ROWID_TASK IS NOT NULL  ");
                List<Object> args = new ArrayList<>();
                args.add(MetaDataUtils.getFormatedRowidObject(rowidObjectMatched));
                args.add(MetaDataUtils.getFormatedRowidObject(rowidObject));
                Deala deala = new Deala(connection, MetaDataUtils.getMrmRepository(connectionData));
                return deala.queryLong(sql.toString(), args.toArray());
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lists the source rowids matched to tgtId under ruleId that have neither a task nor an
     * interaction id, that is, the pairs still free to assign. Each value is trimmed, and with no
     * such rows the list is empty.
     */
    List<String> getSourceIds(String boName, String tgtId, String ruleId) {
        //get list of all sourceIds corresponding to a targetId for a given matchRule
        try {
            ConnectionData connectionData = database.getConnection();
            try (Connection connection = connectionData.getDatabaseConnection()) {
                StringBuilder sql = new StringBuilder();
                sql.append("SELECT ROWID_OBJECT ");
                sql.append("FROM ").append(boName).append(TableType.MATCHED.getTableSuffix()).append(" ");
                sql.append("WHERE ROWID_OBJECT_MATCHED = ? ");
                sql.append("AND ROWID_MATCH_RULE = ? ");
                sql.append("AND ROWID_TASK IS NULL ");
                sql.append("AND INTERACTION_ID IS NULL ");
                List<Object> args = new ArrayList<>();
                args.add(MetaDataUtils.getFormatedRowidObject(tgtId));
                args.add(MetaDataUtils.getFormatedRowidObject(ruleId));
                Deala deala = new Deala(connection, MetaDataUtils.getMrmRepository(connectionData));
                List<Row> rows = deala.query(null, sql.toString(), args.toArray());
                List<String> sourceRowids = new ArrayList<String>();
                for (Row row : rows) {
                    sourceRowids.add(row.getString("ROWID_OBJECT").trim());
                }
                return sourceRowids;
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
