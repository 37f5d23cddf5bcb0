/*
 * Changes the hub state of all pending records under one business entity and returns a data object
 * that carries only the entity's rowid. It loads the ORS repository metadata, gets the pending
 * paths from CoFilterHelper, and orders them. It then turns each distinct pending record's pending
 * XREF rows into record keys and sends one subclass-built request per key through the step
 * context's SIF. mrmRepository is instance state: it is assigned at the start of execute and read
 * later by translateRowidSystemToSystemName in the same call.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.co.base.Root;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroRequest;

import commonj.sdo.DataObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public abstract class AbstractSetHubStateCO {

    /**
     * Primary-key column name, used both in the base object query and when reading its result.
     */
    public static final String ROWID_OBJECT = "ROWID_OBJECT";

    /**
     * Assigned by setMrmRepository at the start of every execute call. Used only to turn
     * ROWID_SYSTEM values into system names.
     */
    private MrmRepository mrmRepository;

    private CoFilterHelper coFilterHelper = new CoFilterHelper();

    /**
     * The steps run in a fixed order. The repository must be loaded before createSifRequests,
     * because system-name translation reads it. All requests are built before any is sent, so a
     * StepException while querying XREFs means nothing is sent at all.
     */
    protected DataObject execute(StepContext stepContext, BusinessEntityKey beKey, String interactionId,
            Date effectiveDate)
            throws StepException {

        // The date is normalised once here, so the path search and every XREF filter below see the
        // same value.
        effectiveDate = VersioningUtil.truncateEffectiveDate(effectiveDate);
        setMrmRepository(stepContext.getOrsId());

        List<BEPath> bePaths = findBEPaths(stepContext, beKey, interactionId, effectiveDate);

        List<BEPath> sortedBePaths = sortPaths(bePaths);

        List<QuanotroRequest> sifRequests = createSifRequests(stepContext, sortedBePaths, interactionId, effectiveDate);

        executeSifs(stepContext, sifRequests);

        return createDataObject(stepContext, beKey);
    }

    /**
     * When true, sortPaths reverses its finished list, so longer (deeper) paths are handled before
     * shorter ones.
     */
    protected abstract boolean sortForDelete();

    /**
     * Orders paths root-first, then moves each single-valued constrained child in front of its
     * parent. For example, sorted input [A, A.b (one-to-one child of A), A.c (many child)] becomes
     * [A.b, A, A.c]: A is appended, A.b is inserted at A's index 0, and A.c is appended. For
     * delete, this is reversed to [A.c, A, A.b].
     */
    private List<BEPath> sortPaths(List<BEPath> bePaths) {

        // The comparator looks only at key counts, and Collections.sort is stable, so paths of
        // equal depth keep the order that findPending returned.
        Collections.sort(bePaths, new BEPathComparator());

        List<BEPath> sortedBePaths = new ArrayList<>();
        for (BEPath bePath : bePaths) {
            Simple model = bePath.getLastKey().getModel();
            // Only non-many Constrained models are repositioned. Many children and the root are
            // appended in depth order.
            if (model instanceof Constrained && (!((Constrained) model).isMany())) {
                Composite parent = ((Constrained) model).getParent();
                int index = -1;
                for (int i = 0; i < sortedBePaths.size(); i++) {
                    // This searches the output list built so far, so the index found is the
                    // parent's position within that list.
                    BEPath path = sortedBePaths.get(i);
                    // The parent is matched by model full name. If several output paths end at
                    // that model, the first one found wins.
                    if (path.getLastKey().getModel().getFullName().equals(parent.getFullName())) {
                        index = i;
                        break;
                    }
                }
                // If the parent path is not in the output yet (for example, it is not pending),
                // the child is simply appended.
                if (index > -1) {
                    sortedBePaths.add(index, bePath);
                } else {
                    sortedBePaths.add(bePath);
                }
            } else {
                sortedBePaths.add(bePath);
            }
        }
        if (sortForDelete()) {
            Collections.reverse(sortedBePaths);
        }
        return sortedBePaths;
    }

    private void setMrmRepository(String orsId) throws StepException {
        try {
            mrmRepository = MetaDataUtils.getMrmRepository(orsId);
        } catch (ReposException e) {
            throw new StepException(e);
        }
    }

    /**
     * The cast assumes the repository element registered under the entity name is a CoRoot. The
     * actual search for pending paths is done by coFilterHelper.
     */
    private List<BEPath> findBEPaths(StepContext stepContext, BusinessEntityKey beKey, String interactionId,
            Date effectiveDate)
            throws StepException {
        String orsId = stepContext.getOrsId();
        String beName = beKey.getName();
        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beName);
        return coFilterHelper.findPending(stepContext, coRoot, orsId, beKey, interactionId, effectiveDate);
    }

    /**
     * Creates requests once per distinct pending record. Example: a base object that is pending
     * and has XREFs X1 (merge indicator set) and X2 (indicator null) yields one request, for X2.
     * If the base object is not pending, both XREFs yield requests. A record with no pending XREFs
     * yields none.
     */
    private List<QuanotroRequest> createSifRequests(StepContext stepContext, List<BEPath> bePaths,
            String interactionId, Date effectiveDate) throws StepException {
        List<QuanotroRequest> sifRequests = new ArrayList<>();
        List<String> uidRowidKeys = new ArrayList<>();
        for (BEPath bePath : bePaths) {
            BEPath.KeyModelPair pendingRecordKey = bePath.getLastKey();
            HubObject hubObject = pendingRecordKey.getModel().getHubObject();
            String uid = hubObject.getUid().toString();
            String rowid = pendingRecordKey.getKey().getRowid();
            // The key combines the hub object uid with the rowid. This way, the same record
            // reached through several paths is handled once, while equal rowids in different
            // objects are still handled separately.
            String uidRowidKey = uid + "." + rowid;
            if (uidRowidKeys.contains(uidRowidKey)) {
                continue;
            }
            uidRowidKeys.add(uidRowidKey);
            List<Row> pendingXrefs = findPendingXrefs(stepContext, hubObject, rowid, interactionId, effectiveDate);

            // if the base object is pending and there are several XREFs, keep only one of them:
            // the first one without PUT_UPDATE_MERGE_IND, otherwise the first one
            Optional boPending = isBoPending(stepContext, hubObject, rowid, interactionId);

            Row xref = null;
            // With zero or one XREF, or when the base object is not pending, xref stays null and
            // every pending XREF row is used.
            if (pendingXrefs.size() > 1 && boPending.isPresent()) {
                xref = pendingXrefs.stream().
                        filter(row -> row.get("PUT_UPDATE_MERGE_IND") == null)
                        .findFirst()
                        .orElseGet(() -> pendingXrefs.get(0)); // cannot be NullPointer
            }

            // The chosen row is wrapped in a one-element list, so createRecordKeys handles both
            // cases the same way.
            List<RecordKey> recordKeys = createRecordKeys(hubObject, xref != null ? Arrays.asList(xref) : pendingXrefs);
            for (RecordKey recordKey : recordKeys) {
                QuanotroRequest sifRequest = createSifRequest(interactionId, uid, recordKey);
                sifRequests.add(sifRequest);
            }
        }
        return sifRequests;
    }

    /**
     * Looks up the base object row with this rowid and HUB_STATE_IND 0 in the table named by the
     * hub object uid. It returns that row's rowid if one is found, otherwise empty. Repository,
     * data-access and SQL failures are all rethrown as StepException.
     */
    protected Optional<String> isBoPending(StepContext stepContext, HubObject hubObject, String rowid,
            String interactionId) throws StepException {
        ConnectionData connData = null;
        try {
            final ReposDatabase reposDatabase = ReposDatabase.getDatabase(stepContext.getOrsId(), false);
            connData = reposDatabase.getConnection();

            StringBuilder select = new StringBuilder();
            select.append("Select ")
                    .append(ROWID_OBJECT)
                    .append(" from ")
                    .append(hubObject.getUid().getName())
                    .append(" where ")
                    .append(ROWID_OBJECT).append(" = ?")
                    .append(" and  HUB_STATE_IND = 0 ");

            final String sql = select.toString();
            // The connection, statement and result set are all closed by try-with-resources,
            // including on the early return.
            try (final Connection connection = connData.getDatabaseConnection();
                 final PreparedStatement ps2 = connection.prepareStatement(sql)) {
                // The rowid is padded with StringUtil.padRowid before binding, just as in the XREF
                // query, so both queries compare the same form.
                ps2.setObject(1, StringUtil.padRowid(rowid));
                try (final ResultSet rs2 = ps2.executeQuery()) {
                    if (rs2.next()) {
                        return Optional.of(rs2.getString(ROWID_OBJECT));
                    }
                }
            } catch (SQLException | DataAccessException e) {
                throw new StepException(e);
            }
        } catch (ReposException e) {
            throw new StepException(e);
        }
        return Optional.empty();
    }

    /**
     * Reads the rows of the hub object's _XREF table that share the rowid, have HUB_STATE_IND 0
     * and carry this interaction id. It selects the columns later used to build record keys and to
     * pick one XREF.
     */
    private List<Row> findPendingXrefs(StepContext stepContext, HubObject hubObject, String rowid,
            Object interactionId,
            Date effectiveDate) throws StepException {
        try {
            final ReposDatabase reposDatabase = ReposDatabase.getDatabase(stepContext.getOrsId(), false);
            final ConnectionData connData = reposDatabase.getConnection();
            try (final Connection connection = connData.getDatabaseConnection()) {
                final Deala deala = new Deala(connection);
                StringBuilder select = new StringBuilder();
                select.append("SELECT ROWID_SYSTEM, PKEY_SRC_OBJECT, PERIOD_START_DATE, PERIOD_END_DATE ")
                        .append(", PUT_UPDATE_MERGE_IND ")
                        .append("FROM ")
                        .append(hubObject.getUid().getName())
                        .append("_XREF ")
                        .append("WHERE ROWID_OBJECT = ? ")
                        .append("AND HUB_STATE_IND = ? ")
                        .append("AND INTERACTION_ID = ? ");
                // This condition must match the one below it: the added date filter takes the
                // effective timestamp twice, and the binding only supplies those two values when
                // the filter was appended.
                if (effectiveDate != null && hubObject.isVersionEnabled()) {
                    select.append("AND ")
                            .append(com.quanotro.common.vers.VersioningUtil.getEffectiveDateSqlFilter(""));
                }
                final String sql = select.toString();
                if (effectiveDate != null && hubObject.isVersionEnabled()) {
                    final Timestamp ts = new Timestamp(effectiveDate.getTime());
                    return deala.query(null, sql, StringUtil.padRowid(rowid), Integer.valueOf(0), interactionId, ts, ts);
                } else {
                    return deala.query(null, sql, StringUtil.padRowid(rowid), Integer.valueOf(0), interactionId);
                }
            }
        } catch (ReposException | DataAccessException | SQLException e) {
            throw new StepException(e);
        }
    }

    /**
     * Builds one RecordKey per XREF row. Period start and end dates are copied only for
     * version-enabled hub objects. An empty row list gives an empty key list.
     */
    private List<RecordKey> createRecordKeys(HubObject hubObject, List<Row> pendingXrefs) throws StepException {
        List<RecordKey> recordKeys = new ArrayList<>();
        for (Row pendingXref : pendingXrefs) {
            RecordKey recordKey = new RecordKey();
            recordKey.setSystemName(translateRowidSystemToSystemName(pendingXref));
            recordKey.setSourceKey(pendingXref.getString("PKEY_SRC_OBJECT"));
            if (hubObject.isVersionEnabled()) {
                recordKey.setPeriodStartDate((Date) pendingXref.get("PERIOD_START_DATE"));
                recordKey.setPeriodEndDate((Date) pendingXref.get("PERIOD_END_DATE"));
            }
            recordKeys.add(recordKey);
        }
        return recordKeys;
    }

    /**
     * Resolves the row's ROWID_SYSTEM through the repository loaded in execute and returns that
     * system's name.
     */
    private String translateRowidSystemToSystemName(Row pendingXref) throws StepException {
        MrmSystem system = mrmRepository.findSystemById(pendingXref.getString("ROWID_SYSTEM"));
        return system.getSystem().getName();
    }

    /**
     * Subclasses decide which hub-state operation the request performs for one record key.
     */
    protected abstract QuanotroRequest createSifRequest(String interactionId, String uid, RecordKey recordKey)
    ;

    /**
     * Requests are sent one at a time in sorted-path order. An exception from a call propagates
     * and the remaining requests are not sent.
     */
    private void executeSifs(StepContext stepContext, List<QuanotroRequest> sifRequests)
            throws StepException {

        for (QuanotroRequest sifRequest : sifRequests) {
            stepContext.getSif().call(sifRequest);
        }
    }

    /**
     * Creates the step's result: a new object of the entity type whose root holds only the rowid
     * taken from the entity key.
     */
    private DataObject createDataObject(StepContext stepContext, BusinessEntityKey beKey) {
        String beName = beKey.getName();
        DataObject dataObject = stepContext.getRepository().getCoOrsTypes().createObject(beName);
        Root root = (Root) dataObject.createDataObject(beName);
        root.setRowidObject(StepHelper.createRecordKey(beKey.getKey()).getRowid());
        return dataObject;
    }

    /**
     * Orders paths by key count only, so shorter paths sort first.
     */
    private static class BEPathComparator implements Comparator<BEPath> {
        @Override
        public int compare(BEPath o1, BEPath o2) {
            return Integer.valueOf(o1.getKeys().size()).compareTo(Integer.valueOf(o2.getKeys().size()));
        }
    }

}
