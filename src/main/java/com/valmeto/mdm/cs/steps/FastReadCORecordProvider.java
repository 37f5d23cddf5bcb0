/*
 * Serves the child records of a composite object page by page, reading every child of one type at
 * once where it can. On the first page of a child type, one capped search fetches all children
 * under the root record, groups them by the child-to-parent column value and caches them, so later
 * parents of the same type are served from memory. A page token of MULTI makes the next page run a
 * real paged server search, and any other token continues a server-side search. rootRowId is used
 * by the bulk search, so the constructor or readOne must set it before children are read.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.SelectStatemenentBuilderAndBindsHolder;
import com.valmeto.mdm.cs.securityfilter.sql.util.SqlSecurityFilterUtil;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FastReadCORecordProvider extends ReadCORecordProvider
{
   /**
    * Page token returned after a page served from the cache; passing it back sends the next page
    * through a real server search instead of the cache.
    */
   public static final String MULTI = "multi";

   public FastReadCORecordProvider(StepContext stepContext, ReadCOParams params)
   {
      super(stepContext, params);
      // When the root record was preloaded, its ROWID_OBJECT is taken now, because readOne may
      // never run to supply it.
      if (params.getPreLoaded() != null)
      {
         rootRowId = params.getPreLoaded().getBoRecord().getField("ROWID_OBJECT").getStringValue();
      }
   }

   @Override
   public IRecordStorage readOne(CoFilterNode filterNode) throws StepException
   {
      IRecordStorage recordStorage = super.readOne(filterNode);
      // Only the first root read sets rootRowId; later reads keep the first value, so every cached
      // child search stays tied to that root.
      if (rootRowId == null && recordStorage != null)
      {
         Record boRecord = recordStorage.getBoRecord();
         rootRowId = boRecord.getField("ROWID_OBJECT").getStringValue();
      }
      return recordStorage;
   }

   @Override
   protected Page<IRecordStorage> readMany(Constrained constrained, Simple child, CoFilterNode childFilterNode, StringBuilder builder, String cName, String pValue) throws StepException
   {
      // The pager's search token picks one of three paths below: null for a first page, MULTI for
      // a page after a cached one, anything else for a server token.
      PagerWrapper pager = CoFilterHelper.getPager(stepContext, childFilterNode, params.getDefaultPageSize());
      String searchToken = pager.getSearchToken();
      int recordsToReturn = pager.getRecordsToReturn();
      List<IRecordStorage> children = null;
      Integer totalCount = null;
      List<Record> records = null;
      // One-based start of the page; it stays 1 on the cached path, which always serves the start
      // of a parent's children.
      int firstRecord = 1;
      List<HubStateIndicator> stateIndicators = getHubStates(childFilterNode);

      if (searchToken == null)
      {
         String fullName = child.getFullName();
         // Cache key is the child's full name, so all parents that share a child type reuse one
         // bulk search.
         Map<String, List<Record>> allChildRecords = recordCache.get(fullName);
         if (allChildRecords == null)
         {
            allChildRecords = new LinkedHashMap<String, List<Record>>();

            SearchQueryRequest searchQueryRequest = readAllSearchQueryRequest(child, stateIndicators);
            addExtraParametersForSearchRequest(stepContext, child, childFilterNode, searchQueryRequest);
            SearchQueryResponse searchQueryResponse = (SearchQueryResponse) stepContext.getSif().call(searchQueryRequest);

            List<Record> allRecords = searchQueryResponse.getRecords();
            // Groups every fetched child under its cName value, keeping the order of the response;
            // the map is later read with the parent's pValue.
            for (Record allRecord : allRecords)
            {
               Field cField = allRecord.getField(cName);
               String cValue = valueOf(cField);
               List<Record> recordsForParent = allChildRecords.get(cValue);
               if (recordsForParent == null)
               {
                  recordsForParent = new ArrayList<Record>();
                  allChildRecords.put(cValue, recordsForParent);
               }
               recordsForParent.add(allRecord);
            }
            recordCache.put(fullName, allChildRecords);

            // Example: a count of 25 with 25 rows read stores true, while a count of 12000 with
            // only 10000 rows read (the maxChildRecords cap) stores false.
            Integer recordCount = searchQueryResponse.getRecordCount();
            // A total is trusted only if the server reported a count and every counted row was
            // read; otherwise totals are withheld for this child type.
            allRead.put(fullName, recordCount != null && allRecords.size() >= recordCount);
         }

         records = allChildRecords.get(pValue);
         // A parent with no children gets an empty page rather than null.
         if (records == null)
         {
            records = Collections.emptyList();
         }

         Boolean aBoolean = allRead.get(fullName);
         // The total is the size of this parent's full cached group, computed before the group is
         // cut to page size.
         if (pager.isReturnTotal() && aBoolean != null && aBoolean)
         {
            totalCount = records.size();
         }

         // Example: 30 cached children with 10 records to return gives the first 10, and the MULTI
         // token sends the next request to the server.
         if (records.size() > pager.getRecordsToReturn())
         {
            records = records.subList(0, pager.getRecordsToReturn());
         }

         // Copies the rows so the page does not share storage with the cached list or its subList
         // view.
         records = new ArrayList<Record>(records);

         searchToken = MULTI;
      }
      else if (MULTI.equals(searchToken))
      {
         // A fresh search for this parent only, built from the pager and the caller's builder,
         // then read through its new token.
         SearchQueryRequest searchQueryRequest = createSearchQueryRequest(child, builder, pValue, stateIndicators, pager, recordsToReturn);
         addExtraParametersForSearchRequest(stepContext, child, childFilterNode, searchQueryRequest);
         SearchQueryResponse searchQueryResponse = (SearchQueryResponse) stepContext.getSif().call(searchQueryRequest);
         GetSearchResultsRequest getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager, searchQueryResponse.getSearchToken(), recordsToReturn);

         searchToken = searchQueryResponse.getSearchToken();
         GetSearchResultsResponse getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
         records = getSearchResultsResponse.getRecords();
         // Unlike the cached path, the server paths report the pager's own start position.
         firstRecord = pager.getFirstRecord();

         totalCount = searchQueryResponse.getRecordCount();
      }
      else
      {
         GetSearchResultsRequest getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager, searchToken, recordsToReturn);
         GetSearchResultsResponse getSearchResultsResponse;
         try
         {
            getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
         }
         catch (StepException e)
         {
            // on this error code, run the search again to get a new search token
            if (!"SIP-14152".equals(e.getErrorCode()))
            {
               throw e;
            }

            SearchQueryRequest searchQueryRequest = createSearchQueryRequest(child, builder, pValue, stateIndicators, pager, recordsToReturn);
            addExtraParametersForSearchRequest(stepContext, child, childFilterNode, searchQueryRequest);
            SearchQueryResponse searchQueryResponse = (SearchQueryResponse) stepContext.getSif().call(searchQueryRequest);
            getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager, searchQueryResponse.getSearchToken(), recordsToReturn);

            searchToken = searchQueryResponse.getSearchToken();
            getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
         }
         records = getSearchResultsResponse.getRecords();
         firstRecord = pager.getFirstRecord();
      }

      // Children are built from whichever record list the chosen path produced, with the pager's
      // default page size.
      children = getChildren(child, stateIndicators, records, childFilterNode, pager.getDefaultPageSize());
      return new Page<IRecordStorage>(children, totalCount, firstRecord, searchToken, recordsToReturn);
   }

   /**
    * Builds one search for every child of the current root: rows of the child object whose
    * ROWID_OBJECT is in a subquery derived from rootRowId, then adds data security filtering,
    * record states and effective date when the object supports them.
    */
   private SearchQueryRequest readAllSearchQueryRequest(Simple child, List<HubStateIndicator> stateIndicators) throws StepException
   {
      COSimple<?,?> coSimple = ((SimpleImpl)child).getDelegate();
      HubObject hubObject = child.getHubObject();
      String rowidObjectColumn = hubObject.getUid().getName() + ".ROWID_OBJECT";

      SelectStatemenentBuilderAndBindsHolder filter = DataLoaderHelper.getFilterInSubQuery(coSimple, getConnectionData(stepContext.getOrsId()), rootRowId);
      // Embeds the subquery SQL in an IN clause; its bind values travel separately as filter
      // parameters.
      String filterCriteria = rowidObjectColumn + " IN (" + filter.getBuilder().getSqlStatement() + ")";

      SearchQueryRequest searchQueryRequest = new SearchQueryRequest();
      searchQueryRequest.setQuanotroObjectUid(hubObject.getUid().toString());
      searchQueryRequest.setFilterCriteria(filterCriteria);
      searchQueryRequest.setFilterParameters((ArrayList) filter.getParameters());

      SqlSecurityFilterUtil.addDataSecurityFilterToSearchRequestFilterCriteria(sqlSecurityFilter, child, rowidObjectColumn, searchQueryRequest);

      if (hubObject.isStateEnabled())
      {
         searchQueryRequest.setRecordStates(new ArrayList<HubStateIndicator>(stateIndicators));
      }
      if (hubObject.isVersionEnabled())
      {
         searchQueryRequest.setEffectiveDate(params.getEffectiveDate());
      }

      // The cap here is what the allRead check compares against the reported total.
      searchQueryRequest.setRecordsToReturn(maxChildRecords);
      // Asks for the total so the allRead check has a count to compare.
      searchQueryRequest.setReturnTotal(true);

      return searchQueryRequest;
   }

   /**
    * Opens a connection to the repository database with the given id, wrapping a repository
    * failure in a StepException.
    */
   ConnectionData getConnectionData(String orsId) throws StepException
   {
      try
      {
         return ReposDatabase.getDatabaseById(orsId, false).getConnection();
      }
      catch (ReposException e)
      {
         throw new StepException(e);
      }

   }

   /**
    * Per child type full name, a map from the child-to-parent value to that parent's children;
    * entries are never removed.
    */
   private Map<String, Map<String, List<Record>>> recordCache = new LinkedHashMap<String, Map<String, List<Record>>>();
   /**
    * Per child type full name, whether the bulk search read every row the server counted.
    */
   private Map<String, Boolean> allRead = new HashMap<String, Boolean>();
   private String rootRowId;
   /**
    * Most rows one bulk child search may return.
    */
   private int maxChildRecords = 10000;
}
