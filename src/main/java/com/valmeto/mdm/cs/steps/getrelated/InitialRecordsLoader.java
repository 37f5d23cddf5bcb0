/*
 * Loads the starting records of a get-related step from the row ids and business entity name in
 * the parameters. A single row id is read directly by key and may be active, pending or deleted.
 * Any other count goes through a CO query limited to active records, with a page size equal to the
 * number of ids.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.QueryCO;
import com.valmeto.mdm.cs.steps.QueryCOParams;
import com.valmeto.mdm.cs.steps.ReadCORecordProvider;
import com.valmeto.mdm.cs.steps.RecordProvider;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class InitialRecordsLoader {
	private final StepContext stepContext;

	public InitialRecordsLoader(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public List<IRecordStorage> load(GetRelatedParams parameters) throws StepException {
		CoRoot coRoot = StepHelper.resolveBeName(stepContext.getRepository(), parameters.getBeName());
		// Only a set of exactly one id takes the key read; an empty set goes to search, giving
		// "rowidObject IN []" and a page size of zero.
		if (parameters.getRowIds().size() == 1) {
			return Collections.singletonList(loadOne(coRoot, parameters.getRowIds().iterator().next()));
		} else {
			return search(parameters, coRoot);
		}
	}

	private List<IRecordStorage> search(GetRelatedParams buildParameters, CoRoot coRoot) throws StepException {
		Set<String> rowid = buildParameters.getRowIds();
		CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), coRoot.getName());
		coFilterNode.setRecordState(Arrays.asList(HubStateIndicator.ACTIVE.getName()));
		// Each id is trimmed and given a trailing comma, and chop removes the last comma: {"12 ",
		// "34"} becomes "rowidObject IN [12,34]", in the set's iteration order.
		String filter = "rowidObject IN [" +
			StringUtils.chop(rowid.stream().map(s -> s.trim() + ",").collect(Collectors.joining())) +
			"]";
		coFilterNode.setFilter(filter);

		QueryCOParams params = new QueryCOParams();
		params.setEffectiveDate(buildParameters.getEffectiveDate());
		params.setReadSystemFields(buildParameters.isReadSystemFields());
		CoFilter coFilter = stepContext.getRepository().getCoBaseTypes().create(CoFilter.class);
		coFilter.setObject(coFilterNode);
		params.setCoFilter(coFilter);

		// One page from record 1 sized to the id count is enough to return every match, and no
		// total count is requested.
		Pager pager = (Pager) stepContext.getHelperContext().getDataFactory().create(Pager.class);
		pager.setFirstRecord(1);
		pager.setRecordsToReturn(rowid.size());
		pager.setReturnTotal(false);
		coFilterNode.setPager(pager);
		// Records are copied into a new ArrayList so the caller receives its own mutable list.
		return new ArrayList<>(new QueryCO(stepContext).query(params).getRecords());
	}

	private IRecordStorage loadOne(CoRoot coRoot, String rowid) throws StepException {
		Key beKey = StepHelper.createKey(stepContext, rowid);
		RecordProvider recordProvider = new ReadCORecordProvider(stepContext);
		CoFilterNode coFilterNode = CoFilterHelper.createEmptyFilter(stepContext.getRepository(), coRoot.getName());
		// Unlike search, the single-id read also accepts pending and deleted records.
		coFilterNode.setRecordState(Arrays.asList(HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName(), HubStateIndicator.DELETED.getName()));
		coFilterNode.setKey(beKey);
		return recordProvider.readOne(coFilterNode);
	}
}
