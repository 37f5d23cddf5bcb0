/*
 * Builds the task filters for a task listing and, when the filter carries a query, narrows the
 * tasks to records found by Smart Search. createTaskFilters converts the incoming TaskFilter. For
 * a non-empty query it calls processSearchBeFilter, which searches within the entities named by
 * the BUSINESS_ENTITY and HIERARCHIES filters and turns the hits into BusinessEntityKeys. Those
 * keys are added as a TASK_RECORD_ROWIDS filter. The sortCriteria list passed in can be modified,
 * so it must be mutable.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.AppProperties;
import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.bpm2.data.SortCriteria;
import com.valmeto.mdm.bpm2.enumeration.ParameterEnum;
import com.valmeto.mdm.bpm2.enumeration.SortOrderEnum;
import com.valmeto.mdm.bpm2.interfaces.data.ISortCriteria;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskFilter;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.sdo.task.base.TaskFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngine;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngineFactory;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class ProcessTaskFilter extends AbstractTaskService{
	
	/**
	 * Repository failures are rethrown as StepException. A query with no hits fails with SIP-55079
	 * instead of returning an unfiltered list. When a query is used and no sort was requested,
	 * tasks are sorted by creation date, newest first.
	 */
	List<ITaskFilter> createTaskFilters(StepContext stepCtx, List<ISortCriteria> sortCriteria,
			PagerWrapper pager, TaskFilter taskFilter) throws StepException {
		try {
			
			// The converted list must accept additions, because the record filter is appended to
			// it below.
			final List<ITaskFilter> taskFilters = convertTaskFilters(taskFilter, stepCtx);
			if(taskFilter != null && StringUtils.isNotEmpty( taskFilter.getQuery())){
				List<BusinessEntityKey> keys = processSearchBeFilter(taskFilter.getQuery(), pager, taskFilters,stepCtx);
				if(keys.isEmpty()){
					throw new StepException("SIP-55079", null);
				}
				ITaskFilter filter = new com.valmeto.mdm.bpm2.data.TaskFilter();
				filter.setTaskParameterEnum(ParameterEnum.TASK_RECORD_ROWIDS);
				filter.setTaskFilterValue(keys);
				taskFilters.add(filter);
				if (sortCriteria.isEmpty()) sortCriteria.add(new SortCriteria(ParameterEnum.CREATE_DATE, SortOrderEnum.DESC));
			}
			return taskFilters;
		
		} catch (ReposException e) {
			throw new StepException(e);
		}
	}
	
	
	private static PagerWrapper getPager(StepContext stepCtx, ListTasksParams params)
			throws StepException {
		// When the params carry no pager, a new Pager is created from the CS base types, so the
		// wrapper always has one.
		Pager pager = params.getPager();
		if (pager == null) {
			pager = (Pager) stepCtx.getRepository().getCsBaseTypes()
					.createObject("Pager");
		}
		return new PagerWrapper(pager);
	}
	
	
	private List<BusinessEntityKey> processSearchBeFilter(String query, PagerWrapper pager, List<ITaskFilter> taskFilters,StepContext stepContext) throws StepException{
		// Searching tasks by BE data requires Smart Search; without it the step fails instead of
		// ignoring the query.
		if(!AppPropertyAcccessor.getInstance().isSmartSearchEnabled()){
			throw new StepException("Smart Search is needed for search of task on BE data");
		}
		
		try{
			SmartSearchSearchEngine searchEs = SmartSearchSearchEngineFactory.getSearchEngine();
			SmartSearchRequest request = new SmartSearchRequest();
			request.setOrsId(stepContext.getOrsId());
			request.setQuery(query);
			// Hits are fetched in blocks of the configured size, 1000 by default, and the block
			// containing the pager's first record is requested. For example, with size 1000 and
			// first record 2500, floorDiv gives 2 and the request starts at 2001. For any first
			// record below 1000 the value is 1, and 0 is sent instead.
			int pageSize = AppProperties.getInstance().getIntProperty("cmx.task.search.records.return", 1000);
			request.setRecordsToReturn(pageSize);
			int firstrecord = pageSize * (Math.floorDiv(pager.getFirstRecord(), pageSize)) + 1;			
			request.setFirstRecord(firstrecord>1?firstrecord:0);
			// BUSINESS_ENTITY values are comma-separated CO names, added to the search scope as
			// they are.
			taskFilters.stream().filter(tfilter -> tfilter.getTaskParameterEnum().equals(ParameterEnum.BUSINESS_ENTITY)).map(tf -> tf.getTaskFilterValue()).forEach(
					record -> request.getCoNames().addAll(Arrays.asList(((String) record).split("\\,")))
			);
			// HIERARCHIES values are comma-separated hierarchy names, each mapped to its root CO
			// name. A lookup failure is rethrown unchecked, because the lambda cannot throw
			// StepException.
			taskFilters.stream().filter(tfilter -> tfilter.getTaskParameterEnum().equals(ParameterEnum.HIERARCHIES)).map(tf -> tf.getTaskFilterValue()).forEach(
					record -> {
						String [] hierarchyNames = ((String) record).split("\\,");
						List<String> coNames = Arrays.asList(hierarchyNames).stream()
						.map(
								hName -> {
									try {
										return MetaDataUtils.findRootCoNameByHierarchyName(stepContext, hName);
									} catch (IllegalArgumentException | StepException e) {
										throw new SipRuntimeException(e.getMessage());									
									}
								}).collect(Collectors.toList());
						request.getCoNames().addAll(coNames);
					});
			request.setQueryOperator("OR");
			SmartSearchResponse response = searchEs.search(request);
			List<BusinessEntityKey> keys = new ArrayList<>();
			response.getDocsPage().stream().forEach(
					searchData -> {
						// Each hit's url is split at '|': the first token and the part of the
						// second token before its first '.' form the key. For example,
						// 'Person|123.x' gives 'Person' and '123'. Hits without '|' are skipped.
						String beKey = (String) searchData.get("url");
						String [] keyTokens = beKey.split("\\|");
						if(keyTokens.length>1){
							keys.add(StepHelper.createBEKey(stepContext, keyTokens[0], StepHelper.createKey(stepContext, keyTokens[1].split("\\.")[0])));
						}
						
					});
			return keys;
		}catch(SipException ex){
			// The wrapped exception keeps the SipException's error code and message.
			throw new StepException(ex,ex.getErrorCode(), ex.getLocalizedMessage() );
		}
	}

}
