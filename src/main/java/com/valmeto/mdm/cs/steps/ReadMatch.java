/*
 * Reads the records matched to one business entity and returns them as a page of MatchedEntity
 * objects, optionally with per-match-rule counts. read resolves the composite root for the entity
 * name and checks access to the requested key. It then either continues an earlier search by its
 * search token or starts a new matched-records request. Returned records are filtered by the same
 * access check, converted into composite objects and wrapped with their match rule and score. When
 * the match-rule facet is requested, a grouped count query on the hub object's match table adds
 * one facet to the returned pager.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.MatchToCoConverter;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.Facet;
import com.valmeto.mdm.sdo.co.base.FacetEntry;
import com.valmeto.mdm.sdo.co.base.MatchedEntity;
import com.valmeto.mdm.sdo.co.base.MatchedEntityPager;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.GetMatchedRecordsRequest;
import com.quanotro.sif.message.mrm.GetMatchedRecordsResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;

import commonj.sdo.DataObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ReadMatch extends AccessMatch {

    /**
     * Facet name served by readFacets and addFacets; ReadMatchParams.isMatchRuleFacetRequested
     * compares the requested facets string to it exactly.
     */
    public static final String MATCH_RULE = "matchRule";
    private StepContext stepContext;

    public ReadMatch(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * A pager carrying a search token continues a result set the service already holds, starting
     * at firstRecord. Without a token a new matched-records request is sent, and the token and
     * total from its response go into the returned pager, so the caller can pass the token back to
     * fetch the next page.
     */
    public MatchedEntityPager read(ReadMatchParams params) throws StepException {
        BusinessEntityKey businessEntityKey = params.getBusinessEntityKey();
        Key beKey = businessEntityKey.getKey();
        String beName = businessEntityKey.getName();

        PagerWrapper pager = getPager(stepContext, params);

        // The entity name must resolve to a composite root in the repository; otherwise the read
        // fails with SIP-50131 and the name.
        CoRoot coRoot = (CoRoot) stepContext.getRepository().getCoElement(beName);
        if (coRoot == null)
            throw new StepException("SIP-50131", beName);

        // The same access check is reused in processRecords to drop matched records the caller may
        // not see, while allowOrThrow on the requested key fails the whole read.
        AccessCheck accessCheck = accessCheck(stepContext, coRoot);
        accessCheck.allowOrThrow(beKey);

        // Stays null on the search-token path, so a follow-up page leaves the record count unset.
        Integer totalCount = null;
        Page<Record> page;
        int recordsToReturn = pager.getRecordsToReturn();
        int firstRecord = pager.getFirstRecord();
        String searchToken = pager.getSearchToken();
        List<com.quanotro.sif.message.Record> records;
        if (searchToken != null) {
            GetSearchResultsRequest getSearchResultsRequest = new GetSearchResultsRequest();
            getSearchResultsRequest.setSearchToken(searchToken);
            getSearchResultsRequest.setFirstRecord(firstRecord);
            getSearchResultsRequest.setRecordsToReturn(recordsToReturn);
            GetSearchResultsResponse getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
            records = getSearchResultsResponse.getRecords();
        } else {
            GetMatchedRecordsRequest matchedRecordsRequest = new GetMatchedRecordsRequest();
            matchedRecordsRequest.setDisablePaging(false);
            matchedRecordsRequest.setRecordsToReturn(recordsToReturn);
            matchedRecordsRequest.setReturnTotal(true);
            matchedRecordsRequest.setQuanotroObjectUid(coRoot.getHubObject().getUid().toString());
            // Record states are sent only for state-enabled hub objects; in that case
            // params.getRecordStates must be non-null, because the ArrayList constructor copies
            // it.
            if(coRoot.getHubObject().isStateEnabled()) {
                matchedRecordsRequest.setRecordStates(new ArrayList<>(params.getRecordStates()));
            }
            matchedRecordsRequest.setRecordKey(StepHelper.createRecordKey(beKey, coRoot));
            matchedRecordsRequest.setMatchRuleFilter(params.getMatchRuleFilter());

            GetMatchedRecordsResponse response = (GetMatchedRecordsResponse) stepContext.getSif().call(matchedRecordsRequest);
            records = response.getRecords();
            searchToken = response.getSearchToken();
            totalCount = response.getRecordCount();
        }

        page = new Page<>(records, totalCount, firstRecord, searchToken, recordsToReturn);
        MatchedEntityPager matchedEntityPager = processRecords(stepContext, page, coRoot, accessCheck);

        // The counts come from the database for the requested entity's rowid regardless of paging,
        // so they cover all its matches with AUTOMERGE_IND 0. They are not narrowed by the match
        // rule filter or the record states.
        if (params.isMatchRuleFacetRequested()) {
            final List<Row> rows = readFacets(stepContext, coRoot, beKey.getRowid());
            if (rows != null) {
                addFacets(stepContext, matchedEntityPager, rows);
            }
        }

        return matchedEntityPager;
    }

    /**
     * Builds a single facet named matchRule with one entry per grouped row and replaces the
     * pager's facet list with it. Each label is looked up from the row's match-rule rowid.
     */
    private void addFacets(StepContext stepContext, MatchedEntityPager matchedEntityPager, List<Row> rows) {
        final SdoTypes coBaseTypes = stepContext.getRepository().getCoBaseTypes();

        Facet facet = coBaseTypes.create(Facet.class);
        facet.setField(MATCH_RULE);

        List<FacetEntry> entries = new ArrayList<>();
        for (Row row : rows) {
            FacetEntry entry = coBaseTypes.create(FacetEntry.class);
            entry.setLabel(MatchToCoConverter.getMatchRuleLabel(stepContext.getMrmRepository(),
                    row.getString("ROWID_MATCH_RULE")));
            // The count comes back as the aliased COUNT(*) column and is parsed from its string
            // form.
            entry.setCount(Integer.parseInt(row.getString("MATCH_RULE_COUNT")));
            entries.add(entry);
        }
        facet.setEntry(entries);

        matchedEntityPager.setFacet(Collections.singletonList(facet));
    }

    /**
     * Counts match pairs per match rule in the hub object's table whose name is the uid name plus
     * _MTCH, for example C_PARTY gives C_PARTY_MTCH. A pair counts when the entity's rowid is on
     * either side and AUTOMERGE_IND is 0. The result has one row per ROWID_MATCH_RULE, with its
     * count under MATCH_RULE_COUNT.
     */
    private List<Row> readFacets(StepContext stepContext, Simple coRoot, String rowid) throws StepException {
        try {
            ReposDatabase reposDatabase = ReposDatabase.getDatabase(stepContext.getOrsId(), false);
            final ConnectionData connData = reposDatabase.getConnection();
            // The JDBC connection is closed when the query returns or fails.
            try (Connection connection = connData.getDatabaseConnection()) {
                Deala dealaInstance = new Deala(connection);

                String mtchTable = coRoot.getHubObject().getUid().getName() + "_MTCH";
                SimpleColumn countColumnAlias = new SimpleColumn("COUNT(*)");
                countColumnAlias.setAlias("MATCH_RULE_COUNT");

                SelectStatementBuilder builder = connData.createSelectStatementBuilder();
                builder.addToSelectList(new SimpleColumn("ROWID_MATCH_RULE"));
                builder.addToSelectList(countColumnAlias);
                builder.addToFromList(mtchTable);

                // The brackets keep the OR inside the AUTOMERGE_IND condition. Without them, AND
                // binds tighter and every row where the rowid appears as ROWID_OBJECT_MATCHED
                // would be counted whatever its automerge flag.
                final WhereClause where = builder.getWhereClause();
                where.addNumericComparison(new SimpleColumn("AUTOMERGE_IND"), ComparisonOperator.EQUALS, 0);
                where.addLogicalOperator(LogicalOperator.AND);
                where.addOpenBracket();
                where.addStringComparison(new SimpleColumn("ROWID_OBJECT"), ComparisonOperator.EQUALS, rowid);
                where.addLogicalOperator(LogicalOperator.OR);
                where.addStringComparison(new SimpleColumn("ROWID_OBJECT_MATCHED"), ComparisonOperator.EQUALS, rowid);
                where.addCloseBracket();
                builder.addGroupBy("ROWID_MATCH_RULE");

                String sql = builder.getSqlStatement();
                return dealaInstance.query(null, sql);
            }
        } catch (ReposException | DataAccessException | SQLException e) {
            // Repository, data-access and SQL failures all surface as one StepException.
            throw new StepException(e);
        }
    }

    /**
     * A record is kept only if its trimmed ROWID_OBJECT passes the access check, so a page can
     * hold fewer entities than the records returned. First record, search token and page size are
     * always copied from the page. The total is set only when it is known, that is on a new
     * search.
     */
    private static MatchedEntityPager processRecords(StepContext stepCtx, Page<Record> page,
                                                     CoRoot coRoot, AccessCheck accessCheck) throws StepException {
        List<MatchedEntity> dataObjects = new ArrayList<>();
        for (com.quanotro.sif.message.Record record : page.getRecords()) {
			if (accessCheck.isAllowed(record.getField("ROWID_OBJECT").getStringValue().trim())) {
				CompositeObjectBase co = convertRecord(stepCtx, true, coRoot, record);
				String matchRuleId = getMatchRuleId(record);
				String matchScore = getMatchScore(record);
				MatchedEntity matchedEntity = wrapWithMatchedEntity(stepCtx, co, matchRuleId, matchScore);
				dataObjects.add(matchedEntity);
			}
		}
        MatchedEntityPager pagerObject = createPagerObject(stepCtx, dataObjects);
        Pager pager = pagerObject;
        pager.setFirstRecord(page.getFirstRecord());
        pager.setSearchToken(page.getSearchToken());
        pager.setPageSize(page.getPageSize());
        if(page.getTotalCount() != null) {
            pager.setRecordCount(page.getTotalCount());
        }
        return pagerObject;
    }

    /**
     * Prefers the part of MATCH_RULE_UID after the first '|', so "a|b" gives "b". A value without
     * '|' is returned whole, since indexOf gives -1 and substring then starts at 0. A null or
     * empty UID falls back to MATCH_RULE.
     */
    private static String getMatchRuleId(Record record) {
        String matchRule = record.getField("MATCH_RULE").getStringValue();
        String matchRuleUid = record.getField("MATCH_RULE_UID").getStringValue();
        return !StringUtils.isEmpty(matchRuleUid) ? matchRuleUid.substring(matchRuleUid.indexOf('|') + 1) : matchRule;
    }

    /**
     * A missing score stays null; any other value becomes the String.valueOf of the object the
     * field holds.
     */
    private static String getMatchScore(Record record) {
        Object matchScore = record.getField("MATCH_SCORE").getValue();
        return matchScore == null ? null : String.valueOf(matchScore);
    }

    /**
     * The match rule is set even when null, but the score only when it is non-empty.
     */
    private static MatchedEntity wrapWithMatchedEntity(StepContext stepCtx, CompositeObjectBase convert, String matchRuleId, String matchScore) {
        SdoTypes coBaseTypes = stepCtx.getRepository().getCoBaseTypes();
        MatchedEntity matchedEntity = (MatchedEntity) coBaseTypes.createObject("MatchedEntity");
        matchedEntity.setBusinessEntity(convert);
        matchedEntity.setMatchRule(matchRuleId);
        if (StringUtils.isNotEmpty(matchScore)) {
            matchedEntity.setMatchScore(matchScore);
        }
        return matchedEntity;
    }

    /**
     * Creates the ORS-typed object and its root child, both named after the composite root. For
     * each field it copies the record value found under segment 1 of the field's column name.
     * System fields are read only when readSystemFields is true, except rowidObject, which is
     * always read. Fields absent from the record stay unset. The label is computed last because it
     * is derived from the filled root.
     */
    private static CompositeObjectBase convertRecord(StepContext stepCtx, boolean readSystemFields, CoRoot coRoot, Record record) throws StepException {
        DataObject object = stepCtx.getRepository().getCoOrsTypes().createObject(coRoot.getName());
        DataObject root = object.createDataObject(coRoot.getName());
        Iterable<Field> fields = coRoot.getFields();
        for (Field iField : fields) {
            if (!iField.isSystem() || readSystemFields || iField.getName().equals("rowidObject")) {
                com.quanotro.sif.message.Field field = record.getField(iField.getColumn().getNameSegment(1));
                if (field != null) {
                    root.set(iField.getName(), field.getValue());
                }
            }
        }
        ((BaseObject) root).setLabel(new LabelFormatter(StepHelper.getRepository(stepCtx)).getExistsLabel(coRoot, root));
        return (CompositeObjectBase) object;
    }

    private static MatchedEntityPager createPagerObject(StepContext stepCtx, List<MatchedEntity> dataObjects) {
        MatchedEntityPager pagerObject = stepCtx.getRepository().getCoBaseTypes().create(MatchedEntityPager.class);
        pagerObject.setMatchedEntity(dataObjects);
        return pagerObject;
    }

    /**
     * When no pager is given, a fresh cs base Pager is created, and its defaults then decide the
     * first record and page size.
     */
    private static PagerWrapper getPager(StepContext stepContext, ReadMatchParams params) throws StepException {
        com.valmeto.mdm.sdo.cs.base.Pager pager = params.getPager();
        if(pager == null) {
            pager = (com.valmeto.mdm.sdo.cs.base.Pager)stepContext.getRepository().getCsBaseTypes()
                    .createObject("Pager");
        }
        return new PagerWrapper(pager);
    }

    /**
     * Resolves the MRM repository through StepHelper, the same way convertRecord gets it for the
     * label formatter.
     */
    protected MrmRepository getRepository(StepContext stepContext) throws StepException {
        return StepHelper.getRepository(stepContext);
    }
}
