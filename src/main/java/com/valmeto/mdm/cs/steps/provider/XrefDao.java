/*
 * Loads the cross-reference (xref) rows of the records under one simple node and groups them by
 * parent record. getIds first works out parent-to-child rowid pairs. The root node gets one fixed
 * pair; any other node needs a database query. load then fetches xref and control rows for all
 * child ids through a DataLoader, whose options come from the request params. When only
 * contributors are wanted, it runs a trust calculation to mark which xrefs contribute. Each
 * child's xref set is filed under every parent of that child. All four setters must be called
 * before load.
 */
package com.valmeto.mdm.cs.steps.provider;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.SelectStatemenentBuilderAndBindsHolder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableTable;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.valmeto.mdm.api.CtlOtsAwareBvtProcessor;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataDecision;
import com.valmeto.mdm.cs.util.DataLoadAndShowDecision;
import com.valmeto.mdm.cs.util.DataLoader;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.sif.message.HubStateIndicator;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;

public class XrefDao {

    private static final Logger LOGGER = Logger.getLogger(XrefDao.class);
    /**
     * Column names read back from each query row in getIds; PARENT is the name of the extra select
     * column added there.
     */
    protected static final String PARENT = "PARENT";
    protected static final String ROWID_OBJECT = "ROWID_OBJECT";

    /**
     * Collaborators injected through the setters below; connectionData is used only by getIds when
     * the node is not the root.
     */
    private ConnectionData connectionData;
    private MrmRepository mrmRepository;
    private GetSourceSystemProviderParams params;
    private StepContext stepContext;

    public void setConnectionData(ConnectionData connectionData) {
        this.connectionData = connectionData;
    }

    public void setMrmRepository(MrmRepository mrmRepository) {
        this.mrmRepository = mrmRepository;
    }

    public void setParams(GetSourceSystemProviderParams params) {
        this.params = params;
    }

    public void setStepContext(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * Loads xrefs for parent simple nodes grouped by them
     */
    public Table<String, String, Set<Xref>> load(Simple simple, CoFilterNode filterNode)
            throws DataAccessException, StepException {
        // The parent/child map comes first because its child ids decide which records the loader
        // fetches.
        ParenChildRefHolder rowIds = getIds(simple);

        HubObject hubObject = simple.getHubObject();
        String boName = hubObject.getUid().getName();
        // The base object found by the hub object's name supplies the columns and xref table that
        // the trust calculation uses.
        MrmBaseObject bo = mrmRepository.findBaseObjectByName(boName);

        DataLoader dataLoader = new DataLoader(stepContext);
        List<String> options = getDataDecisionOptions();

        DataDecision decision = new DataLoadAndShowDecision(stepContext, boName).setOptions(options);
        dataLoader.setCoFilterNode(filterNode).setDataDecision(decision);

        // The result is keyed by table type (row) and rowIdObject (column); the ids are copied
        // into a set, so a child listed under several parents is loaded once.
        Table<TableType, String, List<? extends Row>> data = dataLoader.loadData(bo, Sets.newHashSet(rowIds.getChildrenRowids()));
        ImmutableTable.Builder<String, String, Set<Xref>> resultBuilder = new ImmutableTable.Builder<>();

        // Only ids the loader actually returned are visited, so a child with no loaded data gets
        // no cell in the result.
        for (String rowIdObject : data.columnKeySet()) {
            List<XrefRow> xrefRows = (List<XrefRow>) data.get(TableType.XREF, rowIdObject);
            List<CtlRow> ctlRows = (List<CtlRow>) data.get(TableType.CONTROL, rowIdObject);

            // Winners are indexed by xref rowid string so that the membership test below is a map
            // lookup; when contributorsOnly is false the list is empty and every xref ends up with
            // contribute=false.
            List<TrustWinner> winners = calculateWinners(bo, xrefRows, ctlRows);
            ImmutableListMultimap<String, TrustWinner> winnerMap = Multimaps.index(winners, new Function<TrustWinner, String>() {
                @Override
                public String apply(TrustWinner input) {
                    return input.getXref().getRowidXref().toString();
                }
            });

            // Find xref for given rowIdObject
            ImmutableSet.Builder<Xref> xrefBuilder = new ImmutableSet.Builder<>();
            for (XrefRow xrefRow : xrefRows) {
                String xrefRowId = xrefRow.getRowidXref().toString();
                // For example, with contributorsOnly set and winners for xrefs A and C out of A,
                // B, C, B is skipped and A and C are kept as contributing; without the flag all
                // three are kept, each marked non-contributing.
                boolean contribute = winnerMap.containsKey(xrefRowId);

                // propagate non-contributor xref to caller if the output is not bounded
                if (!contribute && params.isContributorsOnly()) {
                    continue;
                }
                Timestamp srcLUD = xrefRow.getSourceLastUpdateDate();
                xrefBuilder.add(new Xref(xrefRowId, xrefRow.getRowidSystem(), srcLUD, contribute));
            }

            // A child under two parents puts the same set under both rows. For the root node the
            // single row key is "ROOT" with the root rowid as column. Each (parent, child) cell is
            // put once, since parents come from a set and the column keys are distinct.
            for (String parentRowid : rowIds.getParentRowids(rowIdObject)) {
                resultBuilder.put(parentRowid, rowIdObject, xrefBuilder.build());
            }
        }

        return resultBuilder.build();
    }

    /**
     * BVT based calculation
     */
    private List<TrustWinner> calculateWinners(MrmBaseObject bo, List<XrefRow> xrefRows, List<CtlRow> ctlRows) {
        // Default when contributors are not requested; the caller then finds no winners at all.
        List<TrustWinner> winners = ListUtils.EMPTY_LIST;
        if (params.isContributorsOnly()) {
            // Trust settings are gathered for the non-system columns only, and the same column
            // list drives the null-updatable set below.
            Map<String, MrmSystemColumnTrust> trustSettingsForColumns = MetaDataUtils.getTrustSettingsForColumns(mrmRepository, bo.getNonSystemColumns());
            DefaultBvtProcessor bvt = new CtlOtsAwareBvtProcessor(trustSettingsForColumns, bo, bo.getXrefTable(), false, ctlRows);

            // Collects the columns whose merge-update-null-allow indicator is true; the processor
            // is told about them before winners are computed.
            Set<String> nullUpdatableColumnList = new HashSet<>();
            for (MrmColumn mrmColumn : bo.getNonSystemColumns()) {
                if (BooleanUtil.isTrue(mrmColumn.getColumn().getMergeUpdateNullAllowIndicator())) {
                    nullUpdatableColumnList.add(mrmColumn.getName());
                }
            }
            bvt.setNullUpdatableColumns(nullUpdatableColumnList, xrefRows);
            winners = bvt.calculateTrustWinners(xrefRows, null);
        }
        return winners;
    }

    /**
     * Turns the request into loader options: contributorsOnly yields just "CONTRIBUTING_XREF"
     * whatever the states are. Otherwise each ACTIVE, PENDING or DELETED state adds its own option
     * in the set's iteration order, and other states add nothing. For example {ACTIVE, DELETED}
     * gives "XREF" and "DELETED_XREF", and an empty set gives an empty list.
     */
    private List<String> getDataDecisionOptions() {
        List<String> result = new ArrayList<>();
        if (params.isContributorsOnly()) {
            result.add("CONTRIBUTING_XREF");
        } else {
            Set<HubStateIndicator> recordStates = params.getRecordStates();
            for (HubStateIndicator recordState : recordStates) {
                //bring all the required filtering options
                if (HubStateIndicator.ACTIVE.equals(recordState)) {
                    result.add("XREF");
                } else if (HubStateIndicator.PENDING.equals(recordState)) {
                    result.add("PENDING_XREF");
                } else if (HubStateIndicator.DELETED.equals(recordState)) {
                    result.add("DELETED_XREF");
                }
            }
        }
        return result;
    }

    /**
     * Immutable value sent back per xref: its rowid, source system id, source last update date,
     * and whether it won any trust column.
     */
    static class Xref {

        final String xrefRowId;
        final String systemId;
        final Date srcLUD;
        final boolean contribute;

        /**
         * Shorthand that marks the xref as contributing.
         */
        public Xref(String xrefRowId, String systemId, Date srcLUD) {
            this(xrefRowId, systemId, srcLUD, true);
        }

        public Xref(String xrefRowId, String systemId, Date srcLUD, boolean contribute) {
            this.xrefRowId = xrefRowId;
            this.systemId = systemId;
            this.srcLUD = srcLUD;
            this.contribute = contribute;
        }

        /**
         * Equality covers all four fields, so the ImmutableSet built in load collapses only fully
         * identical entries.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            Xref xref = (Xref) o;
            return contribute == xref.contribute &&
                    Objects.equals(xrefRowId, xref.xrefRowId) &&
                    Objects.equals(systemId, xref.systemId) &&
                    Objects.equals(srcLUD, xref.srcLUD);
        }

        @Override
        public int hashCode() {
            return Objects.hash(xrefRowId, systemId, srcLUD, contribute);
        }
    }

    /**
     * Holds the parent : children rowId relations
     */
    private static class ParenChildRefHolder {

        /**
         * Keyed by parent rowid, each value holding that parent's child rowids.
         */
        private Map<String, Set<String>> childrenToParents = new HashMap<>();

        /**
         * Creates the child set for a new parent on first use, then adds the child; duplicates are
         * absorbed by the set, and returning this allows chained calls.
         */
        ParenChildRefHolder addRel(String parentRowid, String childRowid) {
            Set<String> cIds = childrenToParents.get(parentRowid);
            if (cIds == null) {
                cIds = new HashSet<>();
                childrenToParents.put(parentRowid, cIds);
            }
            cIds.add(childRowid);
            return this;
        }

        /** parent rowids for a given rowIdObject, if the given RowsIdObject is not a child record, the returned set is empty */
        Set<String> getParentRowids(String childRowid) {
            // Linear scan over all parents, so a child attached to several parents returns every
            // one of them.
            Set<String> parents = new HashSet<>();
            for (Map.Entry<String, Set<String>> entry : childrenToParents.entrySet()) {
                if (entry.getValue().contains(childRowid)) {
                    parents.add(entry.getKey());
                }
            }
            return parents;
        }

        /** Children rowids of the given parent */
        Set<String> getChildrenRowids(String parentRowid) {
            return Collections.unmodifiableSet(childrenToParents.get(parentRowid));
        }

        /** All the children, parent ids excluded */
        Set<String> getChildrenRowids() {
            // Union of every parent's children; a parent id appears only if it is also recorded as
            // some parent's child.
            Set<String> children = new HashSet<>();
            for (Set<String> child : childrenToParents.values()) {
                children.addAll(child);
            }
            return children;
        }
    }

    private ParenChildRefHolder getIds(Simple simple) throws DataAccessException {

        //if the simple node is the root node we just return root id.
        if (params.getRoot().getName().equals(simple.getName())) {
            return new ParenChildRefHolder().addRel("ROOT", params.getRootRowId());
        }

        //otherwise we execute the query
        COSimple delegate = ((SimpleImpl) simple).getDelegate();
        // The subquery is restricted to records reachable from the root rowid.
        SelectStatemenentBuilderAndBindsHolder query = DataLoaderHelper.getFilterInSubQuery(delegate, connectionData, params.getRootRowId());
        // Adds the column the loop reads back as PARENT beside ROWID_OBJECT.
        query.getBuilder().addToSelectList(new SimpleColumn("s1", ROWID_OBJECT, PARENT));
        String sql = query.getBuilder().getSqlStatement();

        // Try-with-resources closes the connection whether the query succeeds or throws.
        try (Connection connection = connectionData.getDatabaseConnection()) {
            Deala deala = new Deala(connection);
            //create the deala helper for running the query and execute it
            LOGGER.debug("Executing query => " + sql);

            ParenChildRefHolder holder = new ParenChildRefHolder();
            List<Row> rows = deala.typedQuery(null, Row.class, sql, query.getArgs());

            for (Row row : rows) {
                // Both ids are trimmed before storage so surrounding whitespace never splits one
                // id into two map keys.
                String rowIdObject = row.getString(ROWID_OBJECT).trim();
                String parenRowIdObject = row.getString(PARENT).trim();

                holder.addRel(parenRowIdObject, rowIdObject);
            }

            return holder;
        } catch (SQLException e) {
            // SQL failures are rethrown as the data-layer exception that load declares.
            throw new DataAccessException(e, e.getLocalizedMessage());
        }
    }

}
