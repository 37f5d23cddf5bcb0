/*
 * Checks row-level access by running a one-row search. For each rowid it asks the
 * SqlSecurityFilter built in the constructor for a filter clause, prefixes a ROWID_OBJECT
 * condition, and sends the result as a SearchQueryRequest through the step context's SIF. An empty
 * result means the row falls outside the filter, so access is denied. validate turns a denial into
 * a SecurityFilterException and stops at the first denied rowid. The includePending flag shapes
 * both the filter built by the factory and the record states that are searched.
 */
package com.valmeto.mdm.cs.securityfilter.validator.sql;

import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.SecurityFilterException;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SecurityFilterSqlValidator {

  private static final Logger LOG = Logger.getLogger(SecurityFilterSqlValidator.class);

  /**
   * The filter is asked to emit this marker in place of bind variables; createSearchQueryRequest
   * counts the markers and swaps each one for "?".
   */
  private static final String BIND_VARIABLE_PLACEHOLDER = "#BIND#VAR#";

  private final StepContext stepContext;

  private final SqlSecurityFilter sqlSecurityFilter;

  private final boolean includePending;

  public SecurityFilterSqlValidator(StepContext stepContext, Simple simple) {
    this(stepContext, simple, false);
  }

  public SecurityFilterSqlValidator(StepContext stepContext, Simple simple, boolean includePendingBo) {
    this.stepContext = stepContext;
    this.includePending = includePendingBo;
    // The int array depends on the flag, {0, 1} when pending records are included and {1}
    // otherwise, and is passed unchanged to the factory.
    this.sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(
        stepContext, simple, includePendingBo ? new int[] {0, 1} : new int[] {1});
  }

  public void validate(SecurityFilterDataCollector securityFilterDataCollector) {
    Objects.requireNonNull(securityFilterDataCollector);

    LOG.debug(String.format("validate: %s", securityFilterDataCollector.getCollectedSimpleData()));

    for (SecurityFilterDataCollector.SimpleData simpleData : securityFilterDataCollector.getCollectedSimpleData()) {
      validate(simpleData.getSimple(), simpleData.getRowids());
    }
  }

  public void validate(Simple simple, Set<String> rowidSet) {
    Objects.requireNonNull(rowidSet);

    for (String rowid : rowidSet) {
      validate(simple, rowid);
    }
  }

  public void validate(Simple simple, String rowid) {
    LOG.debug(String.format("simple: %s rowid: %s", simple.getFullName(), rowid));

    if (accessDenied(simple, rowid)) {
      throw SecurityFilterException.userIsNotAllowedToAccessData();
    }
  }

  public boolean accessDenied(Simple simple, String rowid) {
    Objects.requireNonNull(simple);
    Objects.requireNonNull(rowid);

    // When there is no filter for this Simple, the row counts as accessible and no query runs.
    Optional<String> filter = sqlSecurityFilter.getFilter(simple, BIND_VARIABLE_PLACEHOLDER);
    if (filter.isPresent()) {
      SearchQueryRequest searchQueryRequest = createSearchQueryRequest(simple, filter.get(), rowid);

      SearchQueryResponse searchQueryResponse = executeSearchQuery(searchQueryRequest);

      // Only whether any record came back matters; the returned records are not inspected.
      if (searchQueryResponse.getRecords().isEmpty()) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  private SearchQueryRequest createSearchQueryRequest(Simple simple, String filter, String rowid) {
    int noOfBindVariables = StringUtils.countMatches(filter, BIND_VARIABLE_PLACEHOLDER);
    // one more bind variable for the ROWID_OBJECT condition prepended below
    noOfBindVariables++;
    String filterCriteriaWithBindVariables = filter.replaceAll(BIND_VARIABLE_PLACEHOLDER, "?");
    List<Parameter> filterParameters = createFilterParameters(noOfBindVariables, rowid);

    LOG.debug(String.format("Filter criteria: %s", filterCriteriaWithBindVariables));

    // The ROWID_OBJECT condition is prepended, so the first "?" takes the rowid. For example, a
    // filter with two placeholders yields three "?" and three parameters.
    filterCriteriaWithBindVariables = simple.getHubObject().getUid().getName() + ".ROWID_OBJECT = ? AND "
        + filterCriteriaWithBindVariables;

    SearchQueryRequest searchQueryRequest = new SearchQueryRequest();
    searchQueryRequest.setQuanotroObjectUid(simple.getHubObject().getUid().toString());
    // One record is enough to show access, so the search asks for at most one, with paging off.
    searchQueryRequest.setRecordsToReturn(1);
    searchQueryRequest.setDisablePaging(true);
    searchQueryRequest.setFilterCriteria(filterCriteriaWithBindVariables);
    searchQueryRequest.setFilterParameters((ArrayList<Parameter>) filterParameters);
    // Without the flag the request sets no record states, so the search keeps its default.
    if (includePending) {
      searchQueryRequest.setRecordStates(
          new ArrayList<>(Arrays.asList(HubStateIndicator.ACTIVE, HubStateIndicator.PENDING)));
    }
    return searchQueryRequest;
  }

  private List<Parameter> createFilterParameters(int noOfBindVariables, String rowid) {
    List<Parameter> filterParameters = new ArrayList<>();
    for (int i = 0; i < noOfBindVariables; i++) {
      Parameter parameter = new Parameter();
      // Every parameter gets the same rowid, including those filling the filter's own
      // placeholders. The rowid is right-padded with spaces to 14 characters: "123" becomes "123"
      // followed by 11 spaces, and a value of 14 or more characters is left as is.
      parameter.setStringValue(StringUtils.rightPad(rowid, 14));
      filterParameters.add(parameter);
    }
    return filterParameters;
  }

  private SearchQueryResponse executeSearchQuery(SearchQueryRequest searchQueryRequest) {
    try {
      // A StepException from the SIF call is rethrown unchecked, so accessDenied and the validate
      // methods need no throws clause.
      return (SearchQueryResponse) stepContext.getSif().call(searchQueryRequest);
    } catch (StepException e) {
      throw new SipRuntimeException("", "", "", e);
    }
  }

}
