/*
 * Reads cross-reference rows for a base object table. loadXrefsKeysToPromote selects the PENDING
 * xref rows of the given rowids and interaction id and turns each one into a RecordKey holding
 * both the object and xref rowids. loadXrefs fetches xref rows by their xref rowids. Each query
 * opens a connection from the inherited connection data and closes it with try-with-resources.
 * Repository, SQL and data access failures are rethrown as StepException.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.RecordKey;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.Validate;

class XrefDataProvider extends BaseDataProvider {
    /**
     * The inherited getSql fills %1$s with the table name and %2$s and %3$s from the rowid and
     * state counts. Binds must follow the order of the markers: interaction id first, then rowids,
     * then hub states.
     */
    static final String XREFS_IDS_LOAD =
            "SELECT "
                    + "ROWID_XREF, "
                    + "ROWID_OBJECT, "
                    + "PKEY_SRC_OBJECT, "
                    + "ROWID_SYSTEM, "
                    + "PUT_UPDATE_MERGE_IND, "
                    + "ORIG_ROWID_OBJECT "
                    + "FROM %1$s_XREF x "
                    + "WHERE "
                    + "INTERACTION_ID = ? AND "
                    + "ROWID_OBJECT IN (%2$s) AND "
                    + "HUB_STATE_IND IN (%3$s)";

    public XrefDataProvider(StepContext stepContext) {
        super(stepContext);
    }

    public List<RecordKey> loadXrefsKeysToPromote(String boTableName, Collection<String> rowids, long interactionId)
            throws StepException {
        // Commons Validate throws IllegalArgumentException for a null or empty name or collection.
        Validate.notEmpty(boTableName);
        Validate.notEmpty(rowids);

        try {
            // The LinkedHashSet drops duplicate rowids but keeps their order, so the IN list is
            // sized from the same set that supplies the binds.
            List<Row> xrefIds = loadXrefsIdsByInteractionId(boTableName, new LinkedHashSet<>(rowids), interactionId,
                    Collections.singleton(HubStateIndicator.PENDING.getValue()));
            return FluentIterable.from(xrefIds).transform(new Function<Row, RecordKey>() {
                @Override
                public RecordKey apply(Row input) {
                    // The object rowid is passed through the formatting helper, while the xref
                    // rowid is converted to text and trimmed of surrounding spaces.
                    RecordKey key = RecordKey.rowid(MetaDataUtils.getFormatedRowidObject(input.getString(
                            "ROWID_OBJECT")));
                    key.setRowidXref(input.get("ROWID_XREF").toString().trim());
                    return key;
                }
            }).toList();
        } catch (ReposException | SQLException | DataAccessException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }

    private List<Row> loadXrefsIdsByInteractionId(String tableName, Set<String> rowids, long
            interactionId, Set<Integer> hsi)
            throws ReposException, SQLException, DataAccessException {
        Validate.notEmpty(tableName);
        Validate.notEmpty(rowids);
        Validate.notEmpty(hsi);

        // The connection is closed once the query returns or throws.
        try (Connection connection = getConnectionData().getDatabaseConnection()) {
            return getDeala(connection).query(
                    null,
                    getSql(tableName, rowids.size(), hsi.size()),
                    prepareBinds(rowids, interactionId, hsi));
        }
    }

    private String getSql(String tableName, int rowidCount, int hsiCount) {
        Validate.notEmpty(tableName);
        return getSql(XREFS_IDS_LOAD, tableName, rowidCount, hsiCount);
    }

    public List<XrefRow> loadXrefs(String boTableName, Collection<Long> rowidXrefs) throws StepException {
        // An empty id list returns at once, without opening a connection.
        if (rowidXrefs.isEmpty()) {
            return Collections.emptyList();
        }

        try (Connection connection = getConnectionData().getDatabaseConnection()) {
            return BaseObjectQueries.findXrefsByRowidXrefs(
                    null,
                    getDeala(connection),
                    boTableName + TableType.XREF.getTableSuffix(),
                    rowidXrefs.toArray(new Long[rowidXrefs.size()]));
        } catch (ReposException | SQLException | DataAccessException e) {
            throw new StepException(e, e.getLocalizedMessage());
        }
    }
}
