/*
 * Builds and checks fuzzy match search requests for a composite object. createSearchQueryRequest
 * groups the value of each fuzzy filter into one Record per hub object table and turns date and
 * timestamp values into the matcher's date format. It then sets include-pending, match type,
 * optional match rule set, match columns and paging on a SearchMatchRequest. validateRequest runs
 * apart from it: every filtered field must be readable, every mandatory field of the chosen rule
 * set template must be supplied, and, when match columns are given, the mandatory match columns
 * must be among them.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.util.database.DataType;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.FuzzyFilter;
import com.valmeto.mdm.sdo.cs.base.FuzzyFilterList;
import com.valmeto.mdm.searchquery.LocalSearchQuerySAMHelper;
import com.valmeto.mdm.searchquery.SearchQueryMetaRepository;
import com.valmeto.mdm.searchquery.SearchQueryMetaRepositoryImpl;
import com.valmeto.mdm.searchquery.SearchQueryMetadata;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.MatchType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.SearchMatchRequest;
import com.quanotro.sif.message.mrm.SearchRequestBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * The base list helper declares createSearchQueryRequest, which this class supplies for match
 * parameters; validateRequest is public and does not depend on it.
 */
class MatchCOHelper extends AbstractListCOHelper<MatchCOParams> {

    /**
     * Target pattern for DATE and TIMESTAMP values: year/month/day plus 24-hour time, so a
     * date-only input comes out with a 00:00:00 time part.
     */
    public static final String SSA_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private static final Logger log = Logger.getLogger(MatchCOHelper.class.getName());

    public MatchCOHelper(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    SearchRequestBase createSearchQueryRequest(MatchCOParams params, Simple simple, CoFilterNode coFilterNode, PagerWrapper pager) throws StepException {
        // Precondition: simple must be a SimpleImpl, or the cast throws ClassCastException.
        COSimple<?, ?> coSimple = ((SimpleImpl) simple).getDelegate();
        FuzzyFilterList fuzzyFilterList = params.getFuzzyFilterList();

        // Keyed by hub object table name, so filters on fields from the same table share one
        // Record; a HashMap gives the records no fixed order.
        Map<String, Record> map = new HashMap<>();
        for (FuzzyFilter fuzzyFilter : (List<FuzzyFilter>) fuzzyFilterList.getFilterItem()) {
            // verify field belongs to this simple
            COField coField = (COField) COUtil.getNode(coSimple, fuzzyFilter.getField());
            // A filter naming a field outside this simple fails the whole request with SIP-50216
            // before any request is built.
            if (coField == null)
                throw new SipRuntimeException("SIP-50216", new Object[]{fuzzyFilter.getField(), simple.getFullName()}, "Field not found");

            // one record per hub object, keyed by its table name
            String hubObject = ((COSimple) coField.getParent()).getHubObject();
            Record record = map.get(hubObject);
            if (record == null) {
                record = new Record();
                record.setQuanotroObjectUid(QuanotroObjectType.BASE_OBJECT.makeUid(hubObject));
                map.put(hubObject, record);
            }

            // The value goes through preProcessValue first, so date columns hold the reformatted
            // text, not the caller's input.
            record.setField(new Field(coField.getColumnName(), preProcessValue(coField, fuzzyFilter.getValue())));
        }

        SearchMatchRequest searchMatchRequest = new SearchMatchRequest();
        searchMatchRequest.setRecordsToMatch(new ArrayList<>(map.values()));

        // The request targets the simple's own hub object, even when grouped records belong to
        // other tables.
        HubObject hubObject = simple.getHubObject();
        searchMatchRequest.setQuanotroObjectUid(hubObject.getUid().toString());
        searchMatchRequest.setIncludePending(isIncludePending(coFilterNode, hubObject));
        searchMatchRequest.setMatchType(getMatchType(params));

        String matchRuleSet = params.getMatchRuleSet();
        // A null or blank rule set leaves the rule set uid unset; otherwise the uid is built from
        // the hub object name plus the rule set name.
        if (!StringUtils.isBlank(matchRuleSet)) {
            String matchRuleSetUid = QuanotroObjectType.MATCH_RULE_SET.makeUid(hubObject.getUid().getName(), matchRuleSet);
            searchMatchRequest.setMatchRuleSetUid(matchRuleSetUid);
        }
        // A null column list counts as empty, so no match column uids are added.
        Collection<String> matchColumns = Optional.ofNullable(params.getMatchColumns()).orElse(Collections.emptyList());
        for (String matchColumn : matchColumns) {
            searchMatchRequest.addMatchColumnUid(matchColumn);
        }

        searchMatchRequest.setRecordsToReturn(pager.getRecordsToReturn());
        searchMatchRequest.setReturnTotal(pager.isReturnTotal());

        return searchMatchRequest;
    }

    /**
     * Returns null or blank input unchanged without reading the repository; only DATE and
     * TIMESTAMP columns are rewritten, and other types pass through as given.
     */
    private String preProcessValue(COField coField, String value) throws StepException {
        if (StringUtils.isNotBlank(value)) {
            MrmColumn mrmColumn = coField.getColumn(StepHelper.getMrmRepository(stepContext.getRepository()));
            DataType columnDataType = mrmColumn.getDataType();
            // SimpleDateFormat keeps mutable state, so a new one is made on each call rather than
            // shared.
            SimpleDateFormat SSAFormat = new SimpleDateFormat(SSA_DATE_FORMAT);

            try {
                if (columnDataType == DataType.DATE) {
                    Calendar calendar = DatatypeConverter.parseDate(value);
                    value = SSAFormat.format(calendar.getTime());
                }

                if (columnDataType == DataType.TIMESTAMP) {
                    Calendar calendar = DatatypeConverter.parseDateTime(value);
                    value = SSAFormat.format(calendar.getTime());
                }
            } catch (IllegalArgumentException e) {
                // The error reports the original input, because value is reassigned only after a
                // successful parse.
                throw new SipRuntimeException("SIP-50273", new Object[]{value, coField.getName()}, "Invalid value for date field");
            }
        }
        return value;
    }

    /**
     * True only when the hub object has state management enabled and the filter's record states
     * list PENDING; a null state list gives false.
     */
    private static boolean isIncludePending(CoFilterNode coFilterNode, HubObject hubObject) {
        // ignore if state management is disabled
        List<String> recordState = coFilterNode.getRecordState();
        return hubObject.isStateEnabled() &&
                recordState != null &&
                recordState.contains(HubStateIndicator.PENDING.getName());
    }

    public void validateRequest(MatchCOParams params, CoRoot coRoot) throws StepException {
        String beName = coRoot.getName();
        // A blank rule set is looked up as the template named NONE.
        String matchRuleSet = StringUtils.isBlank(params.getMatchRuleSet()) ? "NONE" : params.getMatchRuleSet();

        Set<String> readableFieldNames = new LocalSearchQuerySAMHelper(stepContext).getReadableFieldNames(beName);

        SearchQueryMetaRepository queryMetaRepository = new SearchQueryMetaRepositoryImpl(stepContext.getMrmRepository());
        SearchQueryMetadata searchQueryMetadata = queryMetaRepository.queryTemplate(beName, matchRuleSet);
        Collection<String> mandatoryFieldNames = searchQueryMetadata.getMandatoryFieldNames();
        Collection<String> matchableFieldNames = searchQueryMetadata.getAllFieldNames();
        Collection<String> mandatoryMatchCols = searchQueryMetadata.getMandatoryMatchColumns();

        if (log.isDebugEnabled()) {
            log.debug("readableFieldNames: " + readableFieldNames);
            log.debug("mandatoryFieldNames: " + mandatoryFieldNames);
            log.debug("matchableFieldNames: " + matchableFieldNames);
            log.debug("mandatoryMatchCols: " + mandatoryMatchCols);
        }

        List<FuzzyFilter> fuzzyFilters = params.getFuzzyFilterList().getFilterItem();
        Iterator<FuzzyFilter> itr = fuzzyFilters.iterator();

        while (itr.hasNext()) {
            FuzzyFilter fuzzyFilter = itr.next();
            String fuzzyField = fuzzyFilter.getField();

            if (!readableFieldNames.contains(fuzzyField))
                throw new SipRuntimeException("SIP-50250", fuzzyField, "Non-readable field(s) in request");

            // Each supplied field is struck from the mandatory collection in place, so what
            // remains is missing; mandatory {A,B} with a filter on A leaves {B} and throws
            // SIP-50023.
            mandatoryFieldNames.remove(fuzzyField);
        }

        log.debug("mandatoryFieldNames still needed: " + mandatoryFieldNames);

        if (!mandatoryFieldNames.isEmpty())
            throw new SipRuntimeException("SIP-50023", mandatoryFieldNames, "Required field is not provided.");

        Collection<String> fuzzyMatchColsList = params.getMatchColumns();

        if (log.isDebugEnabled()) {
            log.debug("params.getMatchColumns(): " + params.getMatchColumns());
            log.debug("params.getMatchRuleSet(): " + params.getMatchRuleSet());
            log.debug("params.getMatchType(): " + params.getMatchType());
            log.debug("params.getFuzzyFilterList(): " + params.getFuzzyFilterList());
        }

        // Mandatory match columns are checked only when the caller passes match columns; with none
        // given, this check is skipped.
        if (fuzzyMatchColsList != null && !fuzzyMatchColsList.isEmpty()) {
            for (String matchCol : fuzzyMatchColsList) {
                mandatoryMatchCols.remove(matchCol);
            }
            log.debug("mandatoryMatchCols still needed: " + mandatoryMatchCols);

            if (!mandatoryMatchCols.isEmpty())
                throw new SipRuntimeException("SIP-50307", mandatoryMatchCols.toArray(), "Required match column is not provided.");
        }
    }

    private MatchType getMatchType(MatchCOParams params) throws StepException {
        // An unknown type name makes MatchType.valueOf throw IllegalArgumentException.
        MatchType matchType = params.getMatchType() == null ? null : MatchType.valueOf(params.getMatchType());
        String matchRuleSet = params.getMatchRuleSet();

        // An explicit type wins; otherwise a null rule set gives NONE and any other value gives
        // BOTH, including an empty string, since only null is tested.
        if (matchType == null) {
            matchType = matchRuleSet == null ? MatchType.NONE : MatchType.BOTH;
        }

        return matchType;
    }
}
