/*
 * Computes the aggregate effective period for a base object record, optionally widened by records
 * reached through match path components. For the main record and for each requested join,
 * buildStatement creates a query that selects PERIOD_START_DATE and PERIOD_END_DATE from a
 * cross-reference table. The xref rows are limited to those whose ROWID_OBJECT comes from a
 * subquery tied to the record's rowid, and to the requested hub states. Each query is queued as a
 * retrieveAggregateDates job in one MultiThreadUtil batch, and every job feeds the dates it reads
 * into the shared AggregatePeriodCalculator. After the batch is drained, the calculator derives
 * the period for the effective date, and that period is returned. The request, the response, the
 * join map and the calculator are instance fields shared by process, buildStatement and the jobs.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.valmeto.mdm.common.multiThread.MultiThreadUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.JoinObjectType;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetAggregatePeriodRequest;
import com.quanotro.sif.message.mrm.GetAggregatePeriodResponse;
import com.quanotro.sif.server.AggregatePeriodCalculator;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GetAggregatePeriodProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(GetAggregatePeriodProcessor.class);

    /**
     * Assigned first in process. validateRequest and buildStatement read it, so both must run
     * after that assignment.
     */
    private GetAggregatePeriodRequest getAggregatePeriodRequest;

    private GetAggregatePeriodResponse getAggregatePeriodResponse = new GetAggregatePeriodResponse();

    /**
     * buildStatement fills this map for each join, keyed by the join's object uid. process reads
     * the entry right after building that join's statement, so the get there depends on this put.
     */
    private Map<String, ReposMatchPathComponent> joinMap = new HashMap<>();

    /**
     * Collects the start and end dates from every retrieveAggregateDates job of the batch.
     * calcPeriod reads it only after the batch has been drained.
     */
    private AggregatePeriodCalculator aggregatePeriodCalculator = new AggregatePeriodCalculator();

    @Override
    public QuanotroResponse process(QuanotroRequest request) {
        this.getAggregatePeriodRequest = (GetAggregatePeriodRequest) request;
        try {
            // Validation runs before any SQL is built, so an unsupported object type or a join uid
            // that is not a match path component fails without touching the database.
            validateRequest();
            ReposBaseObject mainBo = this.table().baseObject();
            // The record key is resolved to the main record's rowid, which each statement compares
            // against ROWID_OBJECT of the main base object.
            String rowid = this.getRowid(mainBo, this.getAggregatePeriodRequest.getRecordKey());

            com.quanotro.sql.beans.SelectStatement statement = buildStatement(mainBo, rowid, null);
            String sql = SearchProcessorAdaptor.getQueryStringFromStatement(this.connectionData, statement)
                    .toString();
            log.debug("Main BO sql: " + sql);
            // The first job is queued with no batch id and returns one. Every join job below is
            // added to that same batch. The job method is named by a string, so it must keep the
            // name and the (String, String) parameters of retrieveAggregateDates.
            int batchId = MultiThreadUtil.executeJob(null, this, "retrieveAggregateDates",
                    new Object[] { sql, mainBo.getPrimaryKey() }, false);
            Iterator joinIt = this.getAggregatePeriodRequest.getJoins().iterator();

            while (joinIt.hasNext()) {
                JoinObjectType join = (JoinObjectType) joinIt.next();
                // Each join gets its own statement. buildStatement also records the join's match
                // path component in joinMap, which the next call relies on.
                statement = this.buildStatement(mainBo, rowid, join);
                sql = SearchProcessorAdaptor.getQueryStringFromStatement(this.connectionData, statement)
                        .toString();
                log.debug("Join " + join.getQuanotroObjectUid() + " sql: " + sql);
                // Passing the boxed batchId adds this job to the batch created for the main
                // record. The component's child table id is passed as the second argument.
                MultiThreadUtil.executeJob(Integer.valueOf(batchId), this, "retrieveAggregateDates",
                        new Object[] { sql, this.joinMap.get(join.getQuanotroObjectUid()).getChildTableId() }, false);
            }

            // wait until every queued query of the batch has been consumed
            while (MultiThreadUtil.isBatchUnconsumed(batchId)) {
                MultiThreadUtil.getResult(batchId);
            }
            // The batch is cancelled only after every queued result has been taken. By then all
            // dates have reached the calculator before calcPeriod runs.
            MultiThreadUtil.cancelBatch(batchId);

            Date effectiveDate = this.getAggregatePeriodRequest.getEffectiveDate();
            // A missing effective date means the current moment is used.
            if (effectiveDate == null) {
                effectiveDate = new Date();
            }
            EffectivePeriod effectivePeriod = this.calcPeriod(effectiveDate);

            this.getAggregatePeriodResponse.setAggregatePeriodStartDate(effectivePeriod.getStartDate());
            this.getAggregatePeriodResponse.setAggregatePeriodEndDate(effectivePeriod.getEndDate());
            return this.getAggregatePeriodResponse;
        } catch (SipRuntimeException sre) {
            throw sre;
        } catch (Exception e) {
                throw new SipRuntimeException("SIP-14392", null, this.table(), e).appendContext(request);
        }
    }

    /**
     * An IllegalArgumentException from the calculator is reported as SIP-14395 for this table,
     * with the request as context.
     */
    private EffectivePeriod calcPeriod(Date effectiveDate) {
        try {
            return this.aggregatePeriodCalculator.calcPeriod(effectiveDate);
        } catch (IllegalArgumentException ex) {
            throw new SipRuntimeException("SIP-14395", null, this.table(), ex).appendContext(this.request);
        }
    }

    /**
     * Runs as a batch job. It opens its own database connection, executes the SQL, and adds every
     * row's start and end timestamps to the shared calculator as getTimestamp returns them, nulls
     * included. The nested blocks close the result set, then the statement, then the connection,
     * in that order. Any failure is rethrown as SIP-14392.
     */
    public void retrieveAggregateDates(String sql, String boRowid) {
        try {
            Connection connection = this.getConnectionData().getDatabaseConnection();
            Throwable connectionError = null;

            try {
                Statement stmt = connection.createStatement();
                Throwable statementError = null;

                try {
                    ResultSet rs = stmt.executeQuery(sql);
                    Throwable resultSetError;

                    resultSetError = null;

                    try {
                        while (rs.next()) {
                            // These column labels must match the two columns selected by
                            // buildStatement.
                            Timestamp startDate = rs.getTimestamp("PERIOD_START_DATE");
                            this.aggregatePeriodCalculator.addStartDate(startDate);
                            Timestamp endDate = rs.getTimestamp("PERIOD_END_DATE");
                            this.aggregatePeriodCalculator.addEndDate(endDate);
                        }
                    } catch (Throwable e) {
                        resultSetError = e;
                        throw e;
                    } finally {
                            if (rs != null) {
                                // When the body has failed, a failure while closing is attached to
                                // the first error as a suppressed exception instead of replacing
                                // it. When the body succeeded, a failing close propagates.
                                if (resultSetError != null) {
                                    try {
                                            rs.close();
                                    } catch (Throwable closeError) {
                                            resultSetError.addSuppressed(closeError);
                                    }
                                } else {
                                    rs.close();
                                }
                            }
                    }
                } catch (Throwable e) {
                    statementError = e;
                    throw e;
                } finally {
                            if (stmt != null) {
                                if (statementError != null) {
                                    try {
                                            stmt.close();
                                    } catch (Throwable closeError) {
                                            statementError.addSuppressed(closeError);
                                    }
                                } else {
                                    stmt.close();
                                }
                            }
                }
            } catch (Throwable e) {
                connectionError = e;
                throw e;
            } finally {
                    if (connection != null) {
                        if (connectionError != null) {
                            try {
                                    connection.close();
                            } catch (Throwable closeError) {
                                    connectionError.addSuppressed(closeError);
                            }
                        } else {
                            connection.close();
                        }
                    }
            }
        } catch (Exception e) {
                throw new SipRuntimeException("SIP-14392", null, this.table(), e).appendContext(this.request);
        }
    }

    /**
     * Builds the outer query over an xref table and an inner subquery that supplies its
     * ROWID_OBJECT values. Without a join, the inner query selects the main base object's
     * ROWID_OBJECT for the given rowid, and the xref table is the base object's name plus _XREF.
     * For example, base object C_ORDER gives C_ORDER_XREF. With a join, the match path is added to
     * the inner query, the component's ROWID_OBJECT is selected, the xref table is found from the
     * component's table, and the join's filter fields become extra conditions.
     */
    private SelectStatement buildStatement(ReposBaseObject mainBo, String rowid, JoinObjectType joinObject) {
        // The alias equals the physical name, so every column reference to the main base object
        // uses its physical table name.
        String mainBoAlias = mainBo.getPhysicalName();
        com.quanotro.sql.beans.SelectStatement inStatement = new com.quanotro.sql.beans.SelectStatement();
        inStatement.getTables().add(new com.quanotro.sql.beans.Table(mainBo.getPhysicalName(), mainBoAlias));
        com.quanotro.sql.beans.Condition mainBoRowidCondition = new com.quanotro.sql.beans.Comparison(
                new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.ColumnReference(mainBoAlias, "ROWID_OBJECT")),
                new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.Literal(rowid)), 1);
        inStatement.addCondition(mainBoRowidCondition);
        String xrefTableName = null;
        if (joinObject != null) {
            List<String> pathComponentsAddedToSql = new ArrayList<>();
            String mpcName = QuanotroObjectType.getQuanotroObjectName(joinObject.getQuanotroObjectUid());
            ReposMatchPathComponent reposMPC = this.checkIfMPCExists(mpcName);
            this.joinMap.put(joinObject.getQuanotroObjectUid(), reposMPC);

            try {
                // Both ids are trimmed before comparing. If the component's owning table has the
                // base object itself as its parent, the base object's matching table adds the
                // path. Otherwise the owning table adds it, after loading its match path
                // components if needed, and is given the base object as the root.
                if (reposMPC.getOwningTable().getParentRowId().trim()
                        .equals(this.table().baseObject().getPrimaryKey().trim())) {
                    this.table().baseObject().getMatchingTable().updateWithMtipSql(this.getConnectionData(),
                            inStatement, reposMPC, null, mainBoAlias, pathComponentsAddedToSql);
                } else {
                    ReposMatchingTable owningTable = reposMPC.getOwningTable();
                    if (!owningTable.isMatchPathComponentsLoaded()) {
                        owningTable.loadMatchPathComponents(this.getConnectionData());
                    }

                    reposMPC.getOwningTable().updateWithMtipSql(this.getConnectionData(), inStatement, reposMPC,
                            this.table().baseObject(), mainBoAlias, pathComponentsAddedToSql);
                }
            } catch (ReposException e) {
                // The repository failure is wrapped with the operation name and the request.
                throw new SipRuntimeException("SIP-14147", "GetAggregatePeriod", this.request, e);
            }

            // The selected column uses the component name as its table alias. This relies on
            // updateWithMtipSql having added a table under that alias.
            inStatement.getColumns().add(new com.quanotro.sql.beans.SelectColumn(
                    new com.quanotro.sql.beans.ColumnReference(reposMPC.getName(), "ROWID_OBJECT")));
            // The physical table behind the component's alias gives the xref table name. If no
            // table has that alias, xrefTableName stays null.
            Iterator selTableIt = inStatement.getAllTables().iterator();

            while (selTableIt.hasNext()) {
                com.quanotro.sql.beans.Table selTable = (com.quanotro.sql.beans.Table) selTableIt.next();
                if (selTable.getAlias().equals(reposMPC.getName())) {
                    xrefTableName = selTable.getTableName() + "_XREF";
                    break;
                }
            }

            // Only String, BigDecimal, BigInteger and Date values become conditions, and values of
            // other types are skipped. BigDecimal is read as a double, and BigInteger is read
            // through getBigDecimalValue as a long.
            Iterator fieldIt = joinObject.getFilterFields().iterator();

            while (fieldIt.hasNext()) {
                Field field = (Field) fieldIt.next();
                com.quanotro.sql.beans.Value value = null;
                if (field.getValue() instanceof String) {
                    value = new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.Literal((String) field.getValue()));
                } else if (field.getValue() instanceof BigDecimal) {
                    value = new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.Literal(field.getBigDecimalValue().doubleValue()));
                } else if (field.getValue() instanceof BigInteger) {
                    value = new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.Literal(field.getBigDecimalValue().longValue()));
                } else if (field.getValue() instanceof Date) {
                    com.quanotro.sql.beans.Function toDate = new com.quanotro.sql.beans.Function();
                    toDate.setName("TO_DATE");
                    // A date is compared through TO_DATE. The text produced by sdfDateTime must
                    // follow the DD-MM-YYYY HH24:MI:SS mask given next.
                    toDate.getParameters().add(new FunctionParameter(new com.quanotro.sql.beans.Literal(this.sdfDateTime.format(field.getDateValue()))));
                    toDate.getParameters().add(new FunctionParameter(new com.quanotro.sql.beans.Literal("DD-MM-YYYY HH24:MI:SS")));
                    value = new com.quanotro.sql.beans.Value(toDate);
                }

                if (value != null) {
                    // A field name with a dot is read as table.column: "ADDR.CITY" gives table
                    // ADDR and column CITY. A name with no dot, such as "CITY", is qualified by
                    // the component name. Only the first two parts of the split are used.
                    String[] fieldSplit = field.getName().split("\\.");
                    String tableName = fieldSplit.length > 1 ? fieldSplit[0] : reposMPC.getName();
                    String columnName = fieldSplit.length > 1 ? fieldSplit[1] : fieldSplit[0];
                    com.quanotro.sql.beans.Condition condition = new com.quanotro.sql.beans.Comparison(
                            new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.ColumnReference(tableName, columnName)), value, 1);
                    inStatement.addCondition(condition);
                }
            }
        } else {
            inStatement.getColumns().add(new SelectColumn(
                    new com.quanotro.sql.beans.ColumnReference(mainBoAlias, "ROWID_OBJECT")));
            xrefTableName = mainBoAlias + "_XREF";
        }

        com.quanotro.sql.beans.SelectStatement statement = new com.quanotro.sql.beans.SelectStatement();
        statement.getTables().add(new com.quanotro.sql.beans.Table(xrefTableName));
        statement.getColumns().add(new SelectColumn(new com.quanotro.sql.beans.ColumnReference(xrefTableName, "PERIOD_START_DATE")));
        statement.getColumns().add(new SelectColumn(new com.quanotro.sql.beans.ColumnReference(xrefTableName, "PERIOD_END_DATE")));
        com.quanotro.sql.beans.Condition xrefRowidCondition = new InSubQuery(
                new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.ColumnReference(xrefTableName, "ROWID_OBJECT")),
                inStatement);
        statement.addCondition(xrefRowidCondition);
        List<Literal> hsiInList = new ArrayList<>();
        // An empty list of record states means only active rows are read. Otherwise each requested
        // hub state becomes one entry of the IN list on HUB_STATE_IND.
        if (this.getAggregatePeriodRequest.getRecordStates().isEmpty()) {
            hsiInList.add(new com.quanotro.sql.beans.Literal(HubStateIndicator.ACTIVE.getValue()));
        } else {
            Iterator hsiIt = this.getAggregatePeriodRequest.getRecordStates().iterator();

            while (hsiIt.hasNext()) {
                HubStateIndicator hsi = (HubStateIndicator) hsiIt.next();
                hsiInList.add(new com.quanotro.sql.beans.Literal(hsi.getValue()));
            }
        }

        com.quanotro.sql.beans.InList hubstateFilter = new InList(hsiInList);
        hubstateFilter.setValue(new com.quanotro.sql.beans.Value(new com.quanotro.sql.beans.ColumnReference(xrefTableName, "HUB_STATE_IND")));
        statement.addCondition(hubstateFilter);
        return statement;
    }

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * For a package, the parent table must be a base object. Any other table must itself be a base
     * object. After that, every join uid must resolve to the match path component object type.
     */
    private void validateRequest() throws SipException {
        if (this.table().isPackage()) {
            if (!this.table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14140",
                        (Object) new String[] { this.table().parentPackage().getPhysicalName(),
                                this.table().parentTable().getType().toString() },
                        (Object) null);
            }
        } else if (!this.table().isBaseObject()) {
            throw SipRuntimeException.createNotExternalized(
                    "QuanotroObjectType not supported for this operation: "
                            + this.getAggregatePeriodRequest.getQuanotroObjectUid(), this.table(),
                    null);
        }

        Iterator joinIt = this.getAggregatePeriodRequest.getJoins().iterator();

        while (joinIt.hasNext()) {
            JoinObjectType join = (JoinObjectType) joinIt.next();
            this.validateJoinUid(join.getQuanotroObjectUid());
        }

    }

    private void validateJoinUid(String uid) {
        QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(uid);

        if (!QuanotroObjectType.MATCH_PATH_COMPONENT.equals(objectType)) {
            throw new SipRuntimeException("SIP-14322", (Object) uid, (Object) null);
        }
    }

    /**
     * Looks for the component by name in the base object's matching table first, loading the table
     * and its components if needed. If it is not found there, the repository is searched by name.
     * A component from the repository is accepted only if the base object is its parent at some
     * level. Otherwise SIP-14312 is thrown.
     */
    protected ReposMatchPathComponent checkIfMPCExists(String mpcName) {
        ReposBaseObject bo = this.table().baseObject();

        try {
            ReposMatchPathComponent reposMPC = null;

            bo.loadMatchingTable(this.getConnectionData());
            ReposMatchingTable matchingTable = bo.getMatchingTable();

            if (!matchingTable.isMatchPathComponentsLoaded()) {
                matchingTable.loadMatchPathComponents(this.getConnectionData());
            }

            reposMPC = matchingTable.findMatchPathComponentByName(mpcName);
                if (reposMPC == null) {
                    reposMPC = ReposMatchPathComponent.getMatchPathComponentByName(this.connectionData, mpcName);
                    log.debug("Repos mpc null : " + (reposMPC == null));
                    if (reposMPC != null) {
                        log.debug(" isRootBaseObjectParentOfMatchPath : " + this.isRootBaseObjectParentOfMatchPath(reposMPC));
                    }

                    if (reposMPC == null || !isRootBaseObjectParentOfMatchPath(reposMPC)) {
                        throw new SipRuntimeException("SIP-14312", (Object) new String[] { mpcName, bo.getPhysicalName() },
                                (Object) null);
                    }
                }

            return reposMPC;
        } catch (ReposException re) {
            // Repository errors while loading or looking up the component are reported as
            // SIP-14147 with the base object's physical name.
            throw new SipRuntimeException("SIP-14147", "Get Aggregate Period", bo.getPhysicalName(), re);
        }
    }

    /**
     * Walks up the chain of parent components. It returns true as soon as a component that has a
     * parent component also has a parent table id equal to the base object's primary key. It
     * returns false on reaching a component with no parent component, without checking that
     * component's parent table. For example, in a chain C to B to A where A has no parent, the
     * parent tables of C and then B are checked, and reaching A yields false.
     */
    private boolean isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent reposMPC) throws ReposException {
        log.debug("isRootBaseObjectParentOfMatchPath mpc: " + reposMPC.getName());
        if (reposMPC.getParentComponentId() != null) {
                if (reposMPC.getParentTableId().trim().equals(this.table().baseObject().getPrimaryKey().trim())) {
                return true;
            } else {
                    // The parent component is loaded by id from the repository on each step of the
                    // recursion.
                    return isRootBaseObjectParentOfMatchPath(ReposMatchPathComponent
                            .getMatchPathComponentById(this.connectionData, reposMPC.getParentComponentId()));
            }
        } else {
            return false;
            }
    }
}
