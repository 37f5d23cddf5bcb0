package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentFiltersForMatchPathComponents;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForChildTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentForTable;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Repository representation for a match path component
 */

public class ReposMatchPathComponent extends ReposObjectControlAdapter
	implements ReposObject, Serializable, ConvertableDataObject {

	private ReposMatchPathComponentDataObject matchPathComponentDataObject;
	private ReposMatchingTable owningTable = null;
	private List<ReposMatchPathComponentFilter> matchPathComponentFilters = Collections.synchronizedList(new ArrayList<ReposMatchPathComponentFilter>());
	private List<ReposMatchPathComponentFilter> deletedMatchPathComponentFilters = Collections.synchronizedList(new ArrayList<ReposMatchPathComponentFilter>());

	private List<ReposMatchPathComponent> childMatchPathComponents = Collections.synchronizedList(new ArrayList<ReposMatchPathComponent>());
	private List<ReposMatchPathComponent> deletedChildMatchPathComponents = Collections.synchronizedList(new ArrayList<ReposMatchPathComponent>());

	private static Category log = Category.getInstance(ReposMatchPathComponent.class);

	private static final AtomicLong temporaryRowIdSequence = new AtomicLong(System.currentTimeMillis());

	/**
	 * Create a new match path component without actually 
	 * creating the data objects
	 */
	public ReposMatchPathComponent() {
		super();
	}

	/**
	 * Create a new match path component with an already
	 * loaded match path component data object
	 *
	 * @param dataObject
	 */
	private ReposMatchPathComponent(ReposMatchPathComponentDataObject dataObject) {
		super();
		matchPathComponentDataObject = dataObject;
	}

	/**
	 * Create a new match path component data object (but don't commit it)
	 *
	 * @param matchingTable
	 * @throws DataAccessException
	 */
	private static ReposMatchPathComponentDataObject createMatchPathComponentDataObject(ReposMatchingTable matchingTable) throws DataAccessException {
		ReposMatchPathComponentDataObject matchPathComponentDataObject = new DataAccessManager().createDataObject(DataObjectType.MATCH_PATH_COMPONENT);
		matchPathComponentDataObject.setToInitialValues();
		matchPathComponentDataObject.setOwningTableRowId(matchingTable.getParentTable().getPrimaryKey());
		// The timestamp only serves as a temporary key through getPrimaryKey until the first
		// commit; commit clears it before insert. Each component takes the next value of a shared
		// sequence, so components created in the same millisecond still get distinct keys.
		matchPathComponentDataObject.setMatchPathComponentRowId(String.valueOf(temporaryRowIdSequence.incrementAndGet())); // not really used ..
		return matchPathComponentDataObject;
	}

	public ReposMatchPathComponentDataObject getMetaData() {
		return matchPathComponentDataObject;
	}

	@Override
	public String getPrimaryKey() {
		// Before the first commit there is no stored primary key, so the temporary row id stands
		// in for identity in equals and in the deletion lookups.
		if (matchPathComponentDataObject.getPrimaryKey() == null) {
			return matchPathComponentDataObject.getMatchPathComponentRowId();
		}
		return getMetaData().getPrimaryKey();
	}

	public String getName() {
		return getMetaData().getName();
	}

	public void setName(final String name) {
		getMetaData().setName(name);
	}

	public String getDisplayName() {
		return getMetaData().getDisplayName();
	}

	public void setDisplayName(final String name) {
		getMetaData().setDisplayName(name);
	}

	public String getParentComponentId() {
		return getMetaData().getParentComponentRowId();
	}

	public void setParentComponentId(final String parentComponentId) {
		getMetaData().setParentComponentRowId(parentComponentId);
	}

	public String getChildTableId() {
		return getMetaData().getChildTableRowId();
	}

	public void setChildTableId(final String childTableRowId) {
		getMetaData().setChildTableRowId(childTableRowId);
	}

	public String getParentTableId() {
		return getMetaData().getParentTableRowId();
	}

	public void setParentTableId(final String parentTableRowId) {
		getMetaData().setParentTableRowId(parentTableRowId);
	}

	public String getForeignKeyId() {
		return getMetaData().getForeignKeyConstraintRowId();
	}

	public void setForeignKeyId(final String foreignKeyId) {
		getMetaData().setForeignKeyConstraintRowId(foreignKeyId);
	}

	public boolean isCheckForMissingChildren() {
		return BooleanUtil.isTrue(getMetaData().getCheckForMissingChildrenIndicator());
	}

	public void setCheckForMissingChildren(final boolean b) {
		getMetaData().setCheckForMissingChildrenIndicator(BooleanUtil.asInteger(b));
	}

	public String getMtipId() {
		return getMetaData().getMtipRowId();
	}

	public void setMtipId(final String mtipId) {
		getMetaData().setMtipRowId(mtipId);
	}

	public List getChildComponents() {
		return childMatchPathComponents;
	}

	public ReposMatchingTable getOwningTable() {
		return owningTable;
	}

	public void setOwningTable(final ReposMatchingTable owningTable) throws ReposException {
		// The owning table is accepted only if its parent table's primary key equals the stored
		// owning-table row id after trimming; the stored id is trimmed but the table key is not,
		// so trailing padding on the stored value is tolerated and any other mismatch raises
		// ReposException.
		if (!owningTable.getParentTable().getPrimaryKey().equals(getMetaData().getOwningTableRowId().trim())) {
			throw new ReposException("Cannot reset owning table to " + owningTable.getPhysicalName() + " as it is not this match path component's owning table.");
		}
		this.owningTable = owningTable;
	}

	public void setMatchPathComponentFilters(final List filters) {
		matchPathComponentFilters = filters;
	}

	@Override
	public ReposObject duplicate() {
		ReposMatchPathComponent matchPathComponentCopy = new ReposMatchPathComponent();
		matchPathComponentCopy.matchPathComponentDataObject = (ReposMatchPathComponentDataObject) matchPathComponentDataObject.duplicate();
		matchPathComponentCopy.owningTable = owningTable;

		// Filter copies are repointed at the copy; child copies are built by a recursive
		// duplicate, and the owning table is shared, not copied.
		Iterator componentFilterIterator = matchPathComponentFilters.iterator();
		while (componentFilterIterator.hasNext()) {
			ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter) componentFilterIterator.next();
			ReposMatchPathComponentFilter matchPathComponentFilterCopy = (ReposMatchPathComponentFilter) matchPathComponentFilter.duplicate();
			matchPathComponentFilterCopy.setMatchPathComponent(matchPathComponentCopy);
			matchPathComponentCopy.matchPathComponentFilters.add(matchPathComponentFilterCopy);
		}

		Iterator childComponentIterator = childMatchPathComponents.iterator();
		while (childComponentIterator.hasNext()) {
			ReposMatchPathComponent childMatchPathComponent = (ReposMatchPathComponent) childComponentIterator.next();
			ReposMatchPathComponent childMatchPathComponentCopy = (ReposMatchPathComponent) childMatchPathComponent.duplicate();
			matchPathComponentCopy.childMatchPathComponents.add(childMatchPathComponentCopy);
		}

		return matchPathComponentCopy;
	}

	/**
	 * Commit this match path component.
	 *
	 *  @param connectionData connection data
	 */
	@Override
	public void commit(final ConnectionData connectionData) throws ReposException {
		log.debug("Committing match path component");
		oldCommitWarning(connectionData);
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			try {
				// For a new component the stored row id is cleared before the first commit so the
				// data layer assigns the real key. That key is then pushed into each filter and
				// child before they commit, so this component must be committed before any of
				// them.
				if (isNewObject()) {
					matchPathComponentDataObject.setMatchPathComponentRowId(null);
					dataAccessManager.commit(matchPathComponentDataObject);
					String pathComponentRowId = matchPathComponentDataObject.getPrimaryKey();
					Iterator matchPathComponentFilterIterator = matchPathComponentFilters.iterator();
					while (matchPathComponentFilterIterator.hasNext()) {
						// Each filter gets the key that was just generated, so it is linked to the
						// committed row.
						ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter) matchPathComponentFilterIterator.next();
						matchPathComponentFilter.getMetaData().setMatchPathComponentRowId(pathComponentRowId);
						matchPathComponentFilter.commit(connectionData);
					}
					Iterator childComponentIterator = childMatchPathComponents.iterator();
					while (childComponentIterator.hasNext()) {
						ReposMatchPathComponent childComponent = (ReposMatchPathComponent) childComponentIterator.next();
						childComponent.getMetaData().setParentComponentRowId(pathComponentRowId);
						childComponent.commit(connectionData);
					}
					clearNewObjectFlag();
				} else {
					dataAccessManager.commit(matchPathComponentDataObject);
					Iterator matchPathComponentFilterIterator = deletedMatchPathComponentFilters.iterator();
					while (matchPathComponentFilterIterator.hasNext()) {
						ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter) matchPathComponentFilterIterator.next();
						matchPathComponentFilter.delete(connectionData);
					}
					matchPathComponentFilterIterator = matchPathComponentFilters.iterator();
					while (matchPathComponentFilterIterator.hasNext()) {
						ReposMatchPathComponentFilter matchPathComponentFilter = (ReposMatchPathComponentFilter) matchPathComponentFilterIterator.next();
						matchPathComponentFilter.commit(connectionData);
					}
					Iterator childComponentIterator = deletedChildMatchPathComponents.iterator();
					while (childComponentIterator.hasNext()) {
						ReposMatchPathComponent childComponent = (ReposMatchPathComponent) childComponentIterator.next();
						childComponent.delete(connectionData);
					}
					childComponentIterator = childMatchPathComponents.iterator();
					while (childComponentIterator.hasNext()) {
						ReposMatchPathComponent childComponent = (ReposMatchPathComponent) childComponentIterator.next();
						childComponent.commit(connectionData);
					}
				}
			}
			finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
			// The deleted lists are cleared only after the transaction has ended without a
			// DataAccessException, so a failed commit keeps them for a retry.
			deletedMatchPathComponentFilters.clear();
			deletedChildMatchPathComponents.clear();
		}
		catch (DataAccessException e) {
			throw new ReposException(e, "Unable to commit match rule due to data access exception.", log);
		}
	}

	@Override
	public HubObject getHubObject(MrmRepository repository) {
		MrmMatchPathComponent mrmMpc = (MrmMatchPathComponent) createMrmObject(matchPathComponentDataObject);
		
		// A new component gets a generated ROWID before filters and children are handled, because
		// they copy that id as their owning or parent id. The id must be set before this component
		// is placed under its parent, which is found by id.
		if (matchPathComponentDataObject.isNew()) {
			// Need to add to an MBO or this component 
			
			// Generate a ROWID
			matchPathComponentDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
			
			// For each filter, set its MPC ROWID
			for (ReposMatchPathComponentFilter filter: matchPathComponentFilters) {
				filter.getMetaData().setMatchPathComponentRowId(matchPathComponentDataObject.getPrimaryKey());
			}
			
			// For each child MPC, set its parent MPC ROWID
			for (ReposMatchPathComponent mpc: childMatchPathComponents) {
				mpc.setParentComponentId(matchPathComponentDataObject.getPrimaryKey());
			}

			// Finding the appropriate MBO (table) to add this component to as a root MPC or as a child of another MPC
			MrmBaseObject mrmBaseObject = (MrmBaseObject)repository.findTableById(matchPathComponentDataObject.getOwningTableRowId());
			// A null parent row id marks a root component, added straight to the base object.
			// Otherwise the parent must already be present in the base object's tree, so parents
			// have to be converted before their children.
			if (matchPathComponentDataObject.getParentComponentRowId() == null) {
				// Root MPC
				mrmBaseObject.getMatchPathComponents().add(mrmMpc);
			} else {
				MrmMatchPathComponent parentMpc = mrmBaseObject.findMatchPathComponentById(matchPathComponentDataObject.getParentComponentRowId());
				parentMpc.getChildComponents().add(mrmMpc);
			}
		} else {
			// Clear the lists of child components and filters
			mrmMpc.getChildComponents().clear();
			mrmMpc.getFilters().clear();
		}
		
		return mrmMpc;
	}

	@Override
	public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
		log.debug("Committing match path component");
		
		// Get the appropriate HubObject
		HubObject hubObject = getHubObject(repository);
		
		// Only an existing component is updated and has its removed filters and children deleted;
		// a new one was already placed in the repository by getHubObject. Filters and children are
		// committed after that, so they can see this component's id.
		if (!isNewObject()) {
			// Do an update on the BVT
			updateReposObject(repository, hubObject);
			
			// Delete any filters or child components that have been removed from this component
			for (ReposMatchPathComponentFilter filter: deletedMatchPathComponentFilters) {
				filter.delete(connectionData, repository);
			}
			for (ReposMatchPathComponent mpc: deletedChildMatchPathComponents) {
				mpc.delete(connectionData, repository);
			}
		}
		
		// Commit all filters and child MPCs
		for (ReposMatchPathComponentFilter filter: matchPathComponentFilters) {
			filter.commit(connectionData, repository);
		}
		for (ReposMatchPathComponent mpc: childMatchPathComponents) {
			mpc.commit(connectionData, repository);
		}
		
		clearNewObjectFlag();
		deletedMatchPathComponentFilters.clear();
		deletedChildMatchPathComponents.clear();
	}

	/**
	 * Delete this match path component
	 *
	 * @param connectionData connectionData
	 * @throws ReposException
	 */
	@Override
	public void delete(final ConnectionData connectionData) throws ReposException {
		log.debug("Deleting match path component");
		oldCommitWarning(connectionData);
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			matchPathComponentDataObject.markAsDeleted();
			dataAccessManager.commit(matchPathComponentDataObject);
		} catch (DataAccessException e) {
			throw new ReposException("Unable to delete match rule due to data access exception.", log);
		}

	}

	@Override
	public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException {
		HubObject changedHubObject = getHubObject(repository);
		deleteReposObject(repository, changedHubObject);
	}

	/**
	 * Export to XML (not supported, always returns null)
	 *   @param targetDocument
	 *   @return null
	 */
	@Override
	public Element toXml(final Document targetDocument) {
		return null;
	}

	/**
	 * Import from XML (not supported, does nothing)
	 */
	@Override
	public void fromXml(final Element xmlElement) {
	}

	/**
	 * Compare this match path component to the given object
	 *
	 * @param obj - object to compare to
	 * @return true if the components are the same
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ReposMatchPathComponent) {
			ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent) obj;
			// Two components with keys compare by key; if either key is null only the same
			// instance is equal. hashCode is not overridden here.
			if (matchPathComponent.getPrimaryKey() != null && getPrimaryKey() != null) {
				return matchPathComponent.getPrimaryKey().equals(getPrimaryKey());
			} else {
				return matchPathComponent == this;
			}
		} else {
			return false;
		}
	}

	public List<ReposMatchPathComponentFilter> getMatchPathComponentFilters() {
		return matchPathComponentFilters;
	}

	/**
	 * Create a filter for this match path component
	 *
	 * @return the newly created filter
	 *
	 * @throws ReposException
	 */
	public ReposMatchPathComponentFilter addMatchPathComponentFilter() throws ReposException {
		try {
			ReposMatchPathComponentFilter component = ReposMatchPathComponentFilter.createMatchPathComponentFilter(this);
			matchPathComponentFilters.add(component);
			return component;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to add a match rule component due data access error.", log);
		}
	}

	/**
	 * Delete the given match path component filter
	 *
	 * @param filter The filter to delete
	 */
	public void deleteMatchPathComponentFilter(final ReposMatchPathComponentFilter filter) {
		Iterator iterator = matchPathComponentFilters.iterator();
		while (iterator.hasNext()) {
			ReposMatchPathComponentFilter filter2 = (ReposMatchPathComponentFilter) iterator.next();
			// Every filter whose trimmed column id matches is removed, so duplicates on one column
			// all go. Each removed filter is kept for deletion at the next commit.
			if (filter2.getColumnId().trim().equals(filter.getColumnId().trim())) {
				iterator.remove();
				deletedMatchPathComponentFilters.add(filter2);
			}
		}
	}

	/**
	 * Delete the given match path component
	 *
	 * @param component The component to delete
	 */
	public void deleteChildMatchPathComponent(final ReposMatchPathComponent component) {
		Iterator iterator = childMatchPathComponents.iterator();
		while (iterator.hasNext()) {
			ReposMatchPathComponent component2 = (ReposMatchPathComponent) iterator.next();
			// Children are matched by trimmed primary key, so an uncommitted child is matched by
			// its temporary id. Every match is moved to the deleted list.
			if (component.getPrimaryKey().trim().equals(component2.getPrimaryKey().trim())) {
				iterator.remove();
				deletedChildMatchPathComponents.add(component2);
			}
		}
	}

	/**
	 * Does this component have a filter on the given column
	 *
	 * @param columnId The column to test
	 * @return true if that column is filtered
	 */
	public boolean hasFilterOnColumn(final String columnId) {
		return findMatchPathComponentFilterByColumnId(columnId) != null;
	}

	/**
	 * Fetch the match path component filter for the given column
	 *
	 * @param columnId The column to test
	 * @return the component filter if one exists; null otherwise
	 */
	public ReposMatchPathComponentFilter findMatchPathComponentFilterByColumnId(final String columnId) {
		ReposMatchPathComponentFilter result = null;
		String trimmedColumnId = columnId.trim();

		Iterator iterator = matchPathComponentFilters.iterator();
		while (iterator.hasNext()) {
			ReposMatchPathComponentFilter filter = (ReposMatchPathComponentFilter) iterator.next();
			// The loop does not stop at the first match, so when several filters share a column
			// the last one is returned.
			if (trimmedColumnId.equals(filter.getColumnId().trim())) {
				result = filter;
			}
		}
		return result;
	}

	/**
	 * Get all match rules that are in the given base object (table)
	 *
	 * @param connectionData connection data
	 * @param baseObject table's base object
	 *
	 * @return A 1-level list of match path components (no paths)
	 * @throws ReposException
	 */
	public static List getFlatMatchPathComponentList(final ConnectionData connectionData, final ReposBaseObject baseObject) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaMatchForTable queryCriteria = new QueryCriteriaMatchForTable(baseObject.getPrimaryKey());
			List matchPathComponentDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);
			// The map is keyed by primary key, so rows with the same key collapse into one entry,
			// which keeps its first position and holds the last of those objects.
			Map matchPathComponents = new OrderedHashMap();
			Iterator matchPathComponentDataObjectsIterator = matchPathComponentDataObjects.iterator();
			while (matchPathComponentDataObjectsIterator.hasNext()) {
				ReposMatchPathComponentDataObject matchPathComponentDataObject = (ReposMatchPathComponentDataObject) matchPathComponentDataObjectsIterator.next();
				ReposMatchPathComponent matchPathComponent = new ReposMatchPathComponent();
				// Loaded rows already exist in storage, so the new-object flag is cleared and a
				// later commit updates instead of inserting.
				matchPathComponent.clearNewObjectFlag();
				matchPathComponent.matchPathComponentDataObject = matchPathComponentDataObject;
				matchPathComponents.put(matchPathComponent.getPrimaryKey(), matchPathComponent);
			}
			return new ArrayList(matchPathComponents.values());
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get match rules to due data access error.", log);
		}
	}

	/**
	 * Get all the root component for a given table
	 *
	 * @param connectionData connection data
	 * @param topObject this is just the top repository object for the table. this is used treated like a
	 * generic "base object", since only match path information sits off MBO
	 *
	 * @return list of match path components
	 * @throws ReposException
	 */
	public static List getMatchPathComponents(final ConnectionData connectionData, final ReposTopObject topObject) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaMatchPathComponentForTable queryCriteria = new QueryCriteriaMatchPathComponentForTable(topObject.getPrimaryKey());
			List matchPathComponentDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);

			List list = new ArrayList();

			Map componentMap = new HashMap();
			List childList = new ArrayList();

			Iterator matchPathComponentDataObjectsIterator = matchPathComponentDataObjects.iterator();
			while (matchPathComponentDataObjectsIterator.hasNext()) {
				ReposMatchPathComponentDataObject matchPathComponentDataObject = (ReposMatchPathComponentDataObject) matchPathComponentDataObjectsIterator.next();
				ReposMatchPathComponent matchPathComponent = new ReposMatchPathComponent();
				matchPathComponent.matchPathComponentDataObject = matchPathComponentDataObject;
				matchPathComponent.owningTable = topObject.getMatchingTable();
				if (matchPathComponentDataObject.getParentComponentRowId() == null) {
					list.add(matchPathComponent);
				} else {
					childList.add(matchPathComponent);
				}
                // Keys are trimmed here and when parents are looked up below, so a padded parent
                // row id still resolves to its parent.
                componentMap.put(matchPathComponent.getPrimaryKey().trim(), matchPathComponent);
			}

			// Children are linked only after every row is in the map, so a child row may come back
			// from the query before its parent. A parent row id that names no loaded component
			// leaves parentComponent null, and the add then throws NullPointerException.
			for (int i = 0; i < childList.size(); i++) {
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) childList.get(i);
				ReposMatchPathComponent parentComponent = (ReposMatchPathComponent) componentMap.get(pathComponent.getParentComponentId().trim());

				parentComponent.getChildComponents().add(pathComponent);
			}

			// Only roots are passed in; getFlatList walks each root's children, so filters are
			// loaded for every component in the tree with one query.
			if (list.size() > 0) {
				loadMatchPathComponentFilters(connectionData, list);
			}

			return list;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get match paths to due data access error.", log);
		}
	}

	/**
	 * Get the match path components of all tables who have a foreign key to the
	 * given base object (table)
	 *
	 * @param connectionData connection data
	 * @param baseObject table that has foreign key relationships
	 *
	 * @return list of match path components DOs based on foreign keys on this table
	 * @throws ReposException
	 */
	public static List getMatchPathComponentsDOForChildTable(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaMatchPathComponentForChildTable queryCriteria = new QueryCriteriaMatchPathComponentForChildTable(baseObject.getPrimaryKey());
			return dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT, queryCriteria);
		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get match paths to due data access error.", log);
		}
	}

	/**
	 * Get the match path components of all tables who have a foreign key to the
	 * given base object (table)
	 *
	 *
	 * @param connectionData
	 * @param baseObject table that has foreign key relationships
	 * @return list of match path components based on foreign keys on this table
	 * @throws ReposException
	 */
	public static List<ReposMatchPathComponent> getMatchPathComponentsForChildTable(ConnectionData connectionData, ReposBaseObject baseObject) throws ReposException {
		List<ReposMatchPathComponent> result = new ArrayList<ReposMatchPathComponent>();

		List<ReposMatchPathComponentDataObject> doList = getMatchPathComponentsDOForChildTable(connectionData, baseObject);
		for (ReposMatchPathComponentDataObject reposMatchPathComponentDataObject : doList) {
			ReposMatchPathComponent component = new ReposMatchPathComponent(reposMatchPathComponentDataObject);
			component.setOwningTable(ReposBaseObject.getBaseObject(connectionData, reposMatchPathComponentDataObject.getOwningTableRowId()).getMatchingTable());
			component.setMatchPathComponentFilters(ReposMatchPathComponentFilter.getMatchPathComponentFilters(connectionData, component));
			result.add(component);
		}

		return result;
	}

	/**
	 * Get the match rule with a given name
	 *
	 * @param connectionData
	 * @param name The name to find
	 * @return The match path component
	 * @throws ReposException
	 */
	public static ReposMatchPathComponent getMatchPathComponentByName(final ConnectionData connectionData, final String name) throws ReposException {
		log.debug("Getting match path information with name " + name);
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposMatchPathComponentDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.MATCH_PATH_COMPONENT, new QueryCriteriaSimple("MATCH_PATH_COMPONENT_NAME", ComparisonOperator.EQUALS, name));
			if (dataObject == null) {
				return null;
			}
			ReposMatchPathComponent component = new ReposMatchPathComponent(dataObject);
			component.setOwningTable(ReposBaseObject.getBaseObject(connectionData, dataObject.getOwningTableRowId()).getMatchingTable());
			component.setMatchPathComponentFilters(ReposMatchPathComponentFilter.getMatchPathComponentFilters(connectionData, component));
			return component;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't load the match path component information due to data access error.", log);
		}

	}

	/**
	 * Get the match rule with a given id
	 *
	 * @param connectionData
	 * @param componentId The id to find
	 * @return The match path component
	 * @throws ReposException
	 */
	public static ReposMatchPathComponent getMatchPathComponentById(final ConnectionData connectionData, final String componentId) throws ReposException {
		log.debug("Getting match path information with id " + componentId);
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposMatchPathComponentDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.MATCH_PATH_COMPONENT, new QueryCriteriaSimple("ROWID_MATCH_PATH_COMPONENT", ComparisonOperator.EQUALS, componentId));
			if (dataObject == null) {
				return null;
			}
			ReposMatchPathComponent component = new ReposMatchPathComponent(dataObject);
			component.setOwningTable(ReposBaseObject.getBaseObject(connectionData, dataObject.getOwningTableRowId()).getMatchingTable());
			component.setMatchPathComponentFilters(ReposMatchPathComponentFilter.getMatchPathComponentFilters(connectionData, component));
			return component;
		} catch (DataAccessException e) {
			throw new ReposException(e, "Couldn't load the match path component information due to data access error.", log);
		}

	}

	/**
	 * Load match rule filters for the given list of match rules
	 *
	 * @param connectionData
	 * @param list The components to load the filters for
	 * @throws ReposException
	 */
	public static void loadMatchPathComponentFilters(final ConnectionData connectionData, final List list) throws ReposException {
		if (list.size() == 0) {
			return;
		}
		try {
			List flatList = getFlatList(list);
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			Map componentMap = new HashMap();
			// Each component's filter list is replaced with a fresh list before the query, so
			// reloading never duplicates filters. The list is a plain ArrayList, not the
			// synchronized one built at construction.
			String[] rowIds = new String[flatList.size()];
			for (int i = 0; i < flatList.size(); i++) {
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent)flatList.get(i);
				rowIds[i] = pathComponent.getPrimaryKey();
				componentMap.put(pathComponent.getPrimaryKey().trim(), pathComponent);
				pathComponent.matchPathComponentFilters = new ArrayList();
			}

			QueryCriteriaMatchPathComponentFiltersForMatchPathComponents queryCriteria = new QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(rowIds);
			List matchPathComponentFilterDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER, queryCriteria);

			Iterator iterator = matchPathComponentFilterDataObjects.iterator();
			while (iterator.hasNext()) {
				ReposMatchPathComponentFilterDataObject pathComponentFilterDataObject = (ReposMatchPathComponentFilterDataObject) iterator.next();
				String componentId = pathComponentFilterDataObject.getMatchPathComponentRowId().trim();
				// A filter row whose component id is not among the loaded components gives a null
				// component and a NullPointerException on add.
				ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) componentMap.get(componentId);

				ReposMatchPathComponentFilter pathComponentFilter = new ReposMatchPathComponentFilter(pathComponentFilterDataObject);
				pathComponentFilter.setMatchPathComponent(pathComponent);
				pathComponent.matchPathComponentFilters.add(pathComponentFilter);
			}

		} catch (DataAccessException e) {
			throw new ReposException(e, "Unable to get match path components to due data access error.", log);
		}
	}

	/**
	 * Flatten the list of rules to change tree-based list to a 1-d list
	 *
	 * @param components
	 * @return 1-d list of match rules
	 */
	private static List getFlatList(final List components) {
		List list = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			ReposMatchPathComponent component = (ReposMatchPathComponent) components.get(i);
			// The order is depth-first pre-order: each parent comes before its descendants.
			list.add(component);
			list.addAll(getFlatList(component.getChildComponents()));
		}
		return list;
	}

    /**
     * Create a new match path component.
     *
     * @param owningTable base object of owning table
     *
     * @return new component (already flagged as new for commit)
     */
    public static ReposMatchPathComponent createMatchPathComponent(ReposMatchingTable owningTable) throws ReposException {
        try {
            ReposMatchPathComponent matchPathComponent = new ReposMatchPathComponent();
            matchPathComponent.owningTable = owningTable;
            matchPathComponent.flagAsNewObject();
            matchPathComponent.matchPathComponentDataObject = createMatchPathComponentDataObject(owningTable);
            return matchPathComponent;
        } catch (DataAccessException e) {
            throw new ReposException("Unable to create match rule due to problem creating data objects.", log);
        }
    }

	/**
	 * Delete the given list of match rules
	 *
	 * @param connectionData connection data
	 * @param matchPathComponents match rules to delete
	 *
	 * @throws ReposException
	 */
	public static void deleteMatchPathComponents(final ConnectionData connectionData, final List matchPathComponents) throws ReposException {
		if (matchPathComponents == null || matchPathComponents.isEmpty()) {
			return;
		}
		try {
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try {
				Iterator matchPathComponentsIterator = matchPathComponents.iterator();
				while (matchPathComponentsIterator.hasNext()) {
					ReposMatchPathComponent matchPathComponent = (ReposMatchPathComponent) matchPathComponentsIterator.next();
					matchPathComponent.delete(connectionData);
				}
			} finally {
				((ConnectionDataDetails)connectionData).endSingleTransaction();
			}
		}
		catch (DataAccessException e) {
			throw new ReposException("Unable to commit match rules due to data access error.", log);
		}
	}

	/**
	 * Commit the given list of match rules
	 *
	 * @param connectionData connection data
	 * @param matchPathComponents match rules to commit
	 *
	 * @throws ReposException
	 */
	public static void commitMatchPathComponents(final ConnectionData connectionData, final List matchPathComponents) throws ReposException {
		if (matchPathComponents == null || matchPathComponents.isEmpty()) {
			return;
		}
		try {
			((ConnectionDataDetails)connectionData).startSingleTransaction();
			try {
				Iterator matchPathComponentsIterator = matchPathComponents.iterator();
				while (matchPathComponentsIterator.hasNext()) {
					ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) matchPathComponentsIterator.next();
					pathComponent.commit(connectionData);
				}
			} finally {
				((ConnectionDataDetails)connectionData).endSingleTransaction();
			}
		}
		catch (DataAccessException e) {
			throw new ReposException("Unable to commit match rules due to data access error.", log);
		}
	}
	
	/**
	 * Commit the given list of match rules
	 *
	 * @param connectionData connection data
	 * @param matchPathComponents List of match path components to commit
	 * @param repository repository to commit to
	 *
	 * @throws ReposException
	 */
	public static void commitMatchPathComponents(final ConnectionData connectionData,
												 final List matchPathComponents,
												 final MrmRepository repository) throws ReposException {
		if ((matchPathComponents == null) || matchPathComponents.isEmpty()) {
			return;
		}
		
		Iterator matchPathComponentsIterator = matchPathComponents.iterator();
		while (matchPathComponentsIterator.hasNext()) {
			ReposMatchPathComponent pathComponent = (ReposMatchPathComponent) matchPathComponentsIterator.next();
			pathComponent.commit(connectionData, repository);
		}		
	}
	
	public boolean isRootComponent() {
		// This requires an owning table with a root path component; otherwise it throws
		// NullPointerException.
		return getPrimaryKey().equals(owningTable.getRootPathComponent().getPrimaryKey());
	}
}
