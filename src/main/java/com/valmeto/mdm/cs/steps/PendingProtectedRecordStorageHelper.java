/*
 * Sets a boolean PENDING_PROTECTED field on each storage's BO record. The field is true when the
 * object's cross-reference table has a pending row with the same ROWID_OBJECT and an interaction
 * id: any non-null one, or, when an id is given, a different one. A single Deala, opened per call
 * and closed by try-with-resources, serves every storage in the list. Storages with no BO record
 * are skipped. Each condition is built with the connection's SQL builder and passed without its
 * WHERE keyword.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.QuanotroObjectType;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PendingProtectedRecordStorageHelper
{
    private StepContext stepContext;
    private static final Logger LOGGER = Logger.getLogger(PendingProtectedRecordStorageHelper.class);

    public PendingProtectedRecordStorageHelper(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }

    public void addPendingProtected(List<IRecordStorage> recordStorages) throws DataAccessException
    {
        // With no interaction id, any pending xref row that has a non-null interaction id sets the
        // flag.
        addPendingProtected(recordStorages, null);
    }

    public void addPendingProtected(List<IRecordStorage> recordStorages, String interactionId) throws DataAccessException
    {
        try (Deala deala = new Deala(stepContext.getConnectionData().getDatabaseConnection())) {
            SqlBuilderFactory sqlBuilderFactory = stepContext.getConnectionData().getSqlBuilderFactory();
            for (IRecordStorage recordStorage : recordStorages) {
                if (recordStorage.getBoRecord() == null) {
                    continue;
                }

                String condition = buildCondition(sqlBuilderFactory, recordStorage, interactionId);

                // The cross-reference table name is the object name with "_XREF" appended.
                String xrefTable = QuanotroObjectType.getQuanotroObjectName(recordStorage.getBoRecord()
                        .getQuanotroObjectUid()) + "_XREF";
                recordStorage
                        .getBoRecord()
                        .setField(
                                new Field("PENDING_PROTECTED", Boolean.valueOf(verifyPendingProtected(deala,
                                        xrefTable, condition))));
            }
        }
        catch (SQLException e) {
            // SQL failures are logged and then rethrown as DataAccessException, the only checked
            // exception this method declares.
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

    private boolean verifyPendingProtected(Deala deala, String table, String condition) throws SQLException
    {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format("Verifying pendingProtected attribute from table '%s' with condition '%s'",
                    table, condition));
        }
        // Only existence matters: any first matching row makes the flag true, and no row makes it
        // false.
        return Optional.ofNullable(deala.queryTopFirstRow(null, Row.class, table, condition)).isPresent();
    }

    private String buildCondition(SqlBuilderFactory sqlBuilderFactory, IRecordStorage recordStorage,
            String interactionId)
    {
        // The BO record must carry a ROWID_OBJECT field. Its value is formatted by MetaDataUtils
        // before it is compared.
        String rowidObject =
                MetaDataUtils.getFormatedRowidObject(recordStorage.getBoRecord().getField("ROWID_OBJECT")
                        .getStringValue());
        WhereClause whereClause = sqlBuilderFactory.createWhereClause();
        whereClause.addStringComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS,
                rowidObject);
        whereClause.addLogicalOperator(LogicalOperator.AND);
        whereClause.addNumericComparison(new SimpleColumn("HUB_STATE_IND"), ComparisonOperator.EQUALS,
                Integer.valueOf(HubStateIndicator.PENDING.getValue()));
        whereClause.addLogicalOperator(LogicalOperator.AND);
        if (interactionId == null) {
            whereClause.addIsNotNull(new SimpleColumn("INTERACTION_ID"));
        }
        else {
            // interactionId must be numeric. A non-numeric value makes BigDecimal throw
            // NumberFormatException, which the SQLException handler does not catch.
            whereClause.addNumericComparison(new SimpleColumn("INTERACTION_ID"), ComparisonOperator.NOT_EQUALS,
                    new BigDecimal(interactionId));
        }
        // Strips the WHERE keyword and trims, so only the predicate reaches queryTopFirstRow as
        // its condition.
        return StringUtils.remove(whereClause.getWhereClause(), "WHERE").trim();
    }
}
