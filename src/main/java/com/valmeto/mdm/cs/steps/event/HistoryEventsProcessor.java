package com.valmeto.mdm.cs.steps.event;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.history.provider.ListHistoryEventsProvider;
import com.valmeto.mdm.sdo.co.base.HistoryEvent;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.EffectivePeriod;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class process history events according to CO filter
 * Main functions:
 * <br/> 1. {@link #buildAdjastedFilter(CoFilterNode)} - builds adjusted filter for CO structure, which keeps
 * only the paths with history events.
 * <br/> 2. {@link #getUserName()} and {@link #getChangesTypes()} - are available after filter was built.
 * <br/> 3. {@link #getListHistoryEvents(Simple, CoFilterNode)} - processes one filter
 */
public class HistoryEventsProcessor {

	private static final Logger LOG = Logger.getLogger(HistoryEventsProcessor.class);
	private ListHistoryEventsProvider.ProviderFactory factory = new ListHistoryEventsProvider.ProviderFactory();
	/**
	 * Number of milliseconds to shift CO start and end date from history record.
	 */
	private static final int HISTORY_DATE_SHIFT = 1000;
	/**
	 * Max size of history events list of single CO element.
	 */
	private static final int EVENTS_LIST_MAX_SIZE = 100;
	private final StepContext stepContext;
	private final Repository repository;
	private final EffectivePeriod effectivePeriod;
	private final Map<String, BeEvent> besEvents = new HashMap<String, BeEvent>();
	private Set<String> changes = new HashSet<String>();
	private Set<String> userNames = new HashSet<String>();

	private static class BeEvent {
		private Simple simple;
		private List<HistoryEvent> events;

		BeEvent(Simple simple, List<HistoryEvent> events) {
			this.simple = simple;
			this.events = events != null ? events : new ArrayList<HistoryEvent>();
		}

		public Simple getSimple() {
			return simple;
		}

		public List<HistoryEvent> getEvents() {
			return events;
		}
	}

	public HistoryEventsProcessor(StepContext stepContext, Date historyDate) {
		this.stepContext = stepContext;
		this.repository = stepContext.getRepository();
		effectivePeriod = (EffectivePeriod) repository.getCsBaseTypes().create(EffectivePeriod.class.getSimpleName());
		// The period spans one second either side of the event, e.g. event at 12:00:00.500 gives
		// 11:59:59.500 to 12:00:01.500.
		effectivePeriod.setStartDate(new Date(historyDate.getTime() - HISTORY_DATE_SHIFT));
		effectivePeriod.setEndDate(new Date(historyDate.getTime() + HISTORY_DATE_SHIFT));
	}

	/**
	 * Obtains history events for each co element and builds a copy of the input filter with only the nodes
	 * that have events.
	 * 
	 */
	public CoFilterNode buildAdjastedFilter(CoFilterNode coFilterNode) throws StepException {
		// Cleared so a repeated call does not mix in events from an earlier build; userNames is
		// not cleared and keeps users from earlier calls.
		besEvents.clear();
		changes.clear();
		CoFilterNode copy =
				(CoFilterNode) stepContext.getRepository().getHelperContext().getCopyHelper()
						.copy((DataObject) coFilterNode);
		// The traversal must run first, since transformFilterNode relies on the keys it puts into
		// besEvents.
		traverseFilterNode(copy);
		transformFilterNode(copy);
		return copy;
	}

	/**
	 * User name involved in built filter.
	 * 
	 */
	public String getUserName() {
		// With several users, which one is returned is unspecified because the names are kept in a
		// HashSet; with none, an empty string is returned.
		return userNames.isEmpty() ? "" : userNames.iterator().next();
	}

	/**
	 * Returns changes types from history events processed by the last {@link #buildAdjastedFilter(CoFilterNode)}
	 * call.
	 * 
	 */
	public List<String> getChangesTypes() {
		return new ArrayList<String>(changes);
	}

	/**
	 * Collects distinct changes types of the given history events.
	 */
	public List<String> getChangesTypes(List<HistoryEvent> events) throws StepException {
		Set<String> changeTypes = new HashSet<String>();
		for (HistoryEvent hEvent : events) {
			List changeType = hEvent.getChangeType();
			if (changeType != null) {
				changeTypes.addAll(changeType);
			}
		}
		return new ArrayList<String>(changeTypes);
	}

	/**
	 * Return a full path of the node. If includeRowid is true then rowids of nodes are returned.
	 * 
	 */
	private List<String> getFullPath(CoFilterNode current, boolean includeRowid) {
		List<String> path = new ArrayList<String>();
		// The path is built from the root down, e.g. ["Person:1", "Address:7"] when rowids are
		// included.
		path.add(getName(current, includeRowid));
		while (current != null) {
			DataObject container = ((DataObject) current).getContainer();
			if (container != null && container instanceof CoFilterNode) {
				current = (CoFilterNode) container;
				path.add(0, getName(current, includeRowid));
			} else {
				break;
			}
		}
		return path;
	}

	private String getName(CoFilterNode current, boolean includeRowid) {
		// Rowids make keys unique per record, so sibling records of the same element type are kept
		// apart.
		return includeRowid ? current.getName() + ":" + current.getKey().getRowid() : current.getName();
	}

	private void processEvent(BeEvent event) {
		for (HistoryEvent hEvent : event.events) {
			List<String> changeTypes = hEvent.getChangeType();
			if (changeTypes != null) {
				changes.addAll(changeTypes);
			}
			userNames.add(hEvent.getUser());
		}
	}

	private static boolean hasChangedXrefs(BeEvent event) {
		for (HistoryEvent hEvent : event.events) {
			List<String> changeTypes = hEvent.getChangeType();
			if (changeTypes != null && changeTypes.contains(ChangeType.XREF.name())) {
				return true;
			}
		}
		return false;
	}

	void transformFilterNode(CoFilterNode coFilterNode)
			throws StepException {

		// The key must be built the same way as in traverseFilterNode, with rowids, or lookups in
		// besEvents miss.
		String nodeKey = CoSdoTypeHelper.getPathAsString(getFullPath(coFilterNode, true));
		BeEvent event = besEvents.get(nodeKey);
		if (event != null) {
			processEvent(event);
		}
		List<CoFilterNode> nodes = coFilterNode.getObject();
		if (nodes != null) {
			for (Iterator<CoFilterNode> itr = nodes.iterator(); itr.hasNext(); ) {
				CoFilterNode childNode = itr.next();
				String key = CoSdoTypeHelper.getPathAsString(getFullPath(childNode, true));
				// Child nodes without events in themselves or below them are removed, pruning the
				// filter to changed paths.
				if (besEvents.containsKey(key)) {
					transformFilterNode(childNode);
				} else {
					itr.remove();
				}
			}
		}
		// The XREF content is requested so cross-reference changes of this node show up in the
		// read result.
		if (event != null && hasChangedXrefs(event) && !coFilterNode.getContentMetadata().contains("XREF")) {
			coFilterNode.getContentMetadata().add("XREF");
		}
	}

	/**
	 * Filter can have inner structure, so we need a recursive call.
	 * 
	 */
	boolean traverseFilterNode(CoFilterNode coFilterNode) throws StepException {
		// Without rowids, the path names the CO element type used for the repository lookup.
		List<String> path = getFullPath(coFilterNode, false);
		//check inner nodes of the object
		List<CoFilterNode> nodes = coFilterNode.getObject();
		boolean hasHistoryEvents = false;
		if (nodes != null) {
			for (CoFilterNode node : nodes) {
				// Children are visited first, so a parent is kept whenever any descendant has
				// events, even if it has none itself.
				hasHistoryEvents |= traverseFilterNode(node);
			}
		}
		String pathAsString = CoSdoTypeHelper.getPathAsString(path);
		Simple simple = (Simple) repository.getCoElement(pathAsString);
		//copy of the node without children, so events are requested for this node only
		CoFilterNode filterNode =
				(CoFilterNode) stepContext.getRepository().getHelperContext().getCopyHelper()
						.copy((DataObject) coFilterNode);
		((DataObject) filterNode).unset("object");

		List<HistoryEvent> events = getListHistoryEvents(simple, filterNode);
		// A node with no events of its own is still stored when a child has events; its event list
		// may then be empty or null, and a null list is stored as an empty one.
		hasHistoryEvents |= events != null && !events.isEmpty();
		if (hasHistoryEvents) {
			List<String> pathAndRowids = getFullPath(coFilterNode, true);
			String key = CoSdoTypeHelper.getPathAsString(pathAndRowids);
			hasHistoryEvents = true;
			besEvents.put(key, new BeEvent(simple, events));
		}
		return hasHistoryEvents;
	}

	/**
	 * Processes one filter of one element. At most {@link #EVENTS_LIST_MAX_SIZE} events are returned.
	 * 
	 */
	public List<HistoryEvent> getListHistoryEvents(Simple simple, CoFilterNode coFilterNode)
			throws StepException {
		BusinessEntityKey beKey = (BusinessEntityKey) repository.getCsBaseTypes().create(BusinessEntityKey
				.class.getSimpleName());
		Key copy = (Key) stepContext.getRepository().getHelperContext().getCopyHelper()
				.copy((DataObject) coFilterNode.getKey());
		beKey.setKey(copy);
		beKey.setName(coFilterNode.getName());
		try {
			ListHistoryEventsProvider provider = factory.create(stepContext.getOrsId(), stepContext);
			provider.setBeKey(beKey);
			// All change types are requested so nothing is filtered out before the caller sees it.
			provider.setChangeTypes(EnumSet.allOf(ChangeType.class));
			provider.setHistoryPeriod(effectivePeriod);
			PagerWrapper pager =
					new PagerWrapper((Pager) repository.getCsBaseTypes().create(Pager.class.getSimpleName()),
							EVENTS_LIST_MAX_SIZE);
			provider.setPager(pager);

			return provider.getHistoryEvents(simple, coFilterNode).getEvent();
		} catch (DataAccessException | ReposException e) {
			LOG.error(e.getMessage(), e);
			throw new StepException(e);
		}
	}
}
