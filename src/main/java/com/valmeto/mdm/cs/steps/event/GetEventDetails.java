/*
 * Builds a HistoryEntity for one history event of a business entity. The event id is parsed as a
 * timestamp, which drives both the history-event lookup and the reads of the entity just before
 * and just after that instant. A supplied non-default filter is tried first. If it finds no
 * events, a full filter is built and pruned by HistoryEventsProcessor to the paths that have
 * events, and the change types and user come from that processor. The chosen filter and date go to
 * GetEventDetailsProvider, whose result becomes the entity's business entity.
 */
package com.valmeto.mdm.cs.steps.event;

import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.CoFilterHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.HistoryEntity;
import com.valmeto.mdm.sdo.co.base.HistoryEvent;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;

import commonj.sdo.DataObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Details of a single history event
 * 
 */
public class GetEventDetails {

	private static final Logger LOG = Logger.getLogger(GetEventDetails.class);

	public static final String HISTORY_EVENT_ID = "eventId";
	public static final String CO_FILTER = "coFilter";
	public static final String HISTORY_ENTITY = "HistoryEntity";
	public static final String BUSINESS_ENTITY_KEY = "businessEntityKey";

	/**
	 * Set only by the one-argument constructor; getHistoryEntity needs it non-null.
	 */
	private StepContext stepContext;

	@Deprecated
	public GetEventDetails() {
	}

	public GetEventDetails(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public HistoryEntity getHistoryEntity(BusinessEntityKey beKey, String historyEventId, CoFilter coFilter,
			CoFilter originalFilter)
			throws StepException {

		return getHistoryEntity(stepContext, beKey, historyEventId, coFilter, originalFilter);
	}

	private HistoryEntity getHistoryEntity(
			StepContext stepContext, BusinessEntityKey beKey,
			String historyEventId, CoFilter coFilter,
			CoFilter originalFilter) throws StepException {

		Repository repository = stepContext.getRepository();
		String coRootName = beKey.getName();
		Simple simple = (Simple) stepContext.getRepository().getCoElement(coRootName);
		// The event id must be a timestamp such as 2000-01-01T12:30:00.000+0000; any other text
		// ends in a StepException.
		Date historyDate = getHistoryDate(historyEventId);
		HistoryEventsProcessor historyEventsProcessor = new HistoryEventsProcessor(stepContext, historyDate);
		List<String> changeTypes = null;
		String userName = null;
		boolean buildFilter = true;
		// A filter counts as set only when it is non-null and its root node has child nodes or a
		// non-zero depth.
		boolean isFilterSet = coFilter != null && !isDefault(coFilter);
		// The caller's filter is used only if the original filter is absent or also non-default;
		// otherwise the adjusted filter is always built.
		if (isFilterSet && (originalFilter == null || !isDefault(originalFilter))) {
			CoFilterNode filterNode = coFilter.getObject();
			List<HistoryEvent> events = historyEventsProcessor.getListHistoryEvents(simple, filterNode);
			if (!events.isEmpty()) {
				changeTypes = historyEventsProcessor.getChangesTypes(events);
				// The user is taken from the first event returned; the change types merge all
				// events.
				userName = events.get(0).getUser();
				buildFilter = false;
			}
		}
		// Reached when no usable filter was supplied or the supplied one matched no events.
		if (buildFilter) {
			coFilter = getAdjastedFilter(stepContext, beKey, simple, historyEventsProcessor);
			// These getters read state filled by buildAdjastedFilter, so they must come after
			// getAdjastedFilter.
			changeTypes = historyEventsProcessor.getChangesTypes();
			userName = historyEventsProcessor.getUserName();
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Invoked with beKey %s historyEventId %s, coFilter %s", beKey, historyEventId,
					coFilter));
		}
		GetEventDetailsProvider provider = new GetEventDetailsProvider()
				.setBeKey(beKey)
				.setCoFilter(coFilter)
				.setHistoryDate(historyDate)
				.setRepository(repository)
				.setStepContext(stepContext);
		HistoryEntity historyEntity = prepareResponse(provider, changeTypes);
		// When the adjusted filter was built and no user was found, this is an empty string.
		historyEntity.setUser(userName);
		historyEntity.setEventDate(historyDate);
		historyEntity.setEventId(historyEventId);
		return historyEntity;
	}

	private CoFilter getAdjastedFilter(StepContext stepContext, BusinessEntityKey beKey, Simple simple,
			HistoryEventsProcessor historyEventsProcessor) throws StepException {

		// Deleted records are included so that removed child records can still be matched to their
		// history events.
		List<String> recordStates = Arrays.asList(
				HubStateIndicator.ACTIVE.getName(), HubStateIndicator.PENDING.getName(),
				HubStateIndicator.DELETED.getName());
		List<BEPath> paths = CoFilterHelper.buildFullPath(stepContext, simple, beKey);
		CoFilter filterFull = CoFilterHelper.buildFilter(stepContext, paths, recordStates);
		CoFilterNode filterNode = historyEventsProcessor.buildAdjastedFilter(filterFull.getObject());
		// Writes the pruned filter node as XML to the debug log.
		dump((DataObject) filterNode, stepContext.getRepository());
		CoFilter adjastedFilter =
				(CoFilter) stepContext.getRepository().getCsBaseTypes().create(CoFilter.class.getSimpleName());
		adjastedFilter.setObject(filterNode);
		return adjastedFilter;
	}

	void dump(DataObject sdo, Repository repository) {
		LOG.debug(repository.getHelperContext().getXMLHelper().save(sdo, sdo.getType().getURI(), sdo.getType().getName()));
	}

	/**
	 * True for a root node with no child nodes and depth 0, for example a filter naming only the
	 * root element.
	 */
	private boolean isDefault(CoFilter coFilter) {
		CoFilterNode rootNode = coFilter.getObject();
		return rootNode.getObject().isEmpty() && rootNode.getDepth() == 0;
	}

	private HistoryEntity prepareResponse(GetEventDetailsProvider provider, List<String> changeTypes)
			throws StepException {

		HistoryEntity historyEntity =
				(HistoryEntity) provider.getRepository().getCoBaseTypes().create(HistoryEntity.class.getSimpleName());
		// getData reads the entity one millisecond before and one millisecond after the history
		// date and returns the later state with its change summary.
		CompositeObjectBase be = (CompositeObjectBase) provider.getData();
		historyEntity.setBusinessEntity(be);
		historyEntity.setChangeType(changeTypes);
		return historyEntity;
	}

	Date getHistoryDate(String historyEventId) throws StepException {
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(historyEventId);
		} catch (ParseException e) {
			LOG.error(e.getLocalizedMessage(), e);
			throw new StepException(e);
		}
	}
}
