package com.torsanor.cmx.server.datalayer.repository.query;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposQueryGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaOrderByQueryGroupName;
import com.torsanor.cmx.server.datalayer.access.queries.query.QueryCriteriaQueryGroupByName;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the query group repository object.
 * All database access such as CRUD operations or SQL operations are done via
 * this class.
 * 
 * Note: we should update this class so that the load of the queries for the 
 * group happens only when required.
 */
public class ReposQueryGroup
	extends ReposObjectControlAdapter
	implements ReposObject, Serializable, ConvertableDataObject {

	private ReposQueryGroupDataObject queryGroupDataObject;
	/**
	 * This list is synchronized because hasQueries fills it through
	 * ReposQuery.loadQueriesIntoGroups while other callers may read it.
	 */
	private List queries =
		Collections.synchronizedList(new LinkedList());
	private static final String SYSTEM_GROUP = "!!MRMQueryGroup";
	private static Category log =
		Category.getInstance(ReposQueryGroup.class);
	
	/**
	 * Constructor.
	 */
	public ReposQueryGroup() {
		super();
	}

	/**
	 * Constructor.
	 * @param queryGroupDataObject ReposQueryGroupDataObject
	 */
	public ReposQueryGroup(ReposQueryGroupDataObject queryGroupDataObject) {
		super();
		this.queryGroupDataObject = queryGroupDataObject;
	}

	/**
	 * Adds a query to our internal list
	 * @param query Query
	 */
	void addQuery(ReposQuery query) {
		queries.add(query);
	}
	/**
	 * Returns the value of the primary key.
	 * @return String
	 */
	@Override
	public String getPrimaryKey() {
		// This throws if the group was built with the no-argument constructor and no data object
		// was set. The same holds for every accessor below.
		return queryGroupDataObject.getPrimaryKey().trim();
	}
	/**
	 * Returns a new copy of the current instance which is not associated with
	 * repository but has the same underlieing data. 
	 * @return Object
	 */
	@Override
	public ReposObject duplicate() {
		// The copy shares no query list; its queries start empty.
		return new ReposQueryGroup(
			(ReposQueryGroupDataObject) queryGroupDataObject.duplicate());
	}

	/**
	 * Returns a flag which indicates if group is a system group.
	 * @return boolean
	 */
	public boolean isSystem() {
		return MrmQueryGroup.isSystemGroupName(getGroupName());
	}
	
	
	/**
	 * Commits the group directly to the repository
	 * @param connectionData ConnectionData 
	 * @throws ReposException 
	 */
	@Override
	public void commit(ConnectionData connectionData)
		throws ReposException 
	{
		log.debug("Commiting query group definition "
			+ "\"" + getGroupName() +  "\"");

		// This runs before the database write, so any warning comes first even if the commit then
		// fails.
		oldCommitWarning(connectionData);
		
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);			
			dataAccessManager.commit(queryGroupDataObject);
		} catch (DataAccessException e) {
			// The message says delete, but this path is a commit.
			throw new ReposException(
				e, "Failed to delete query group definition due to data access error",
				log);
		}
	}
	
	/**
	 * Commits the group definition to the MRM repository.
	 * If the object definition currently exists in the repository, then the key value 
	 * in the MRM object is used to update the object in question.  
	 * Otherwise the object is added to the repository as new.
	 * @param connectionData ConnectionData 
	 * @param mrmRepository MrmRepository
	 * @throws ReposException 
	 */
	@Override
	public void commit(ConnectionData connectionData, MrmRepository mrmRepository) 
		throws ReposException
	{
		HubObject hubObject = getHubObject(mrmRepository);

		// A new group is only registered by getHubObject, which sets its key and adds it to the
		// repository. Only existing groups get the extra update step.
		if (!queryGroupDataObject.isNew())
		{
			updateReposObject(mrmRepository, hubObject);
		}
	}
	
	/**
	 * Gets the hub object definition representing the query group.
	 * The hub object returned should be considered to contains the information than
	 * was just committed to the database.  
	 * If the query group is new then the key value is generated and set.
	 * If the repository does not contain the query group, then this method will return null.
	 * @param mrmRepository MrmRepository The repository object to use to create or look up the
	 * object
	 * @return HubObject
	 */
	@Override
	public HubObject getHubObject(MrmRepository mrmRepository) {
		HubObject hubObject = null;
		if (queryGroupDataObject.isNew()) 
		{
			// The key is assigned while building the hub object, so calling this twice on a new
			// group adds two entries with different keys.
			queryGroupDataObject.setPrimaryKey(ChangeUtil.generateNewRowId());
			hubObject = (MrmQueryGroup) createMrmObject(queryGroupDataObject);
			mrmRepository.getQueryGroups().add((MrmQueryGroup) hubObject);
		} 
		else 
		{
			MrmQueryGroup mrmQueryGroup =
				mrmRepository.findQueryGroupById(
					queryGroupDataObject.getPrimaryKey());
			if (mrmQueryGroup != null) 
			{
				// The old entry is removed and rebuilt from current data, but its query list is
				// copied across so queries are not lost when the group is replaced.
				mrmRepository.deleteQueryGroup(mrmQueryGroup);
				hubObject = createMrmObject(queryGroupDataObject);
				((MrmQueryGroup) hubObject).getQueries().addAll(
					mrmQueryGroup.getQueries());
				mrmRepository.getQueryGroups().add((MrmQueryGroup) hubObject);
			}
		}
		
		return hubObject;
	}

	
	/**
	 * Deletes the query group
	 * @param connectionData ConnectionData 
	 * @throws ReposException 
	 */
	@Override
	public void delete(ConnectionData connectionData)
		throws ReposException 
	{
		log.debug("Deleting query group definition "
			+ "\"" + getGroupName() +  "\"");
		
		oldCommitWarning(connectionData);

		try {			
			// The object is only marked as deleted; the commit through the data access manager
			// applies the removal.
			queryGroupDataObject.markAsDeleted();
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);						
			dataAccessManager.commit(queryGroupDataObject);
		} catch (DataAccessException e) {
			throw new ReposException(
				e, "Failed to delete query group definition due to data access error",
				log);
		}
	}
	
	@Override
	public Element toXml(Document targetDocument) {
		return null;
	}

	@Override
	public void fromXml(Element xmlElement) {
	}

	/**
	 * Flag which indicates if this query group is equal to the one passed as an
	 * argument.
	 * @param obj Object The object to compare with this query group
	 * @return boolean
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ReposQueryGroup) {
			ReposQueryGroup queryGroup = (ReposQueryGroup) obj;
			// Equality depends only on the trimmed primary key, so two groups with the same key
			// are equal whatever their names. hashCode is not overridden in this class.
			return (queryGroup.getPrimaryKey()
				.equals(this.getPrimaryKey()));
		}
		return false;
	}
	/**
	 * Returns the query group's name.
	 * @return String
	 */
	public String getGroupName() {
		return queryGroupDataObject.getGroupName();
	}

	/**
	 * Sets the query group name.
	 * @param groupName String
	 */
	public void setGroupName(String groupName) {
		queryGroupDataObject.setGroupName(groupName);
	}

	/**
	 * Returns the group description.
	 * @return String
	 */
	public String getDescription() {
		return queryGroupDataObject.getDescription();
	}

	/**
	 * Sets the group description.
	 * @param description String
	 */	
	public void setDescription(String description) {
		queryGroupDataObject.setDescription(description);
	}

	/**
	 * Returns a list of queries currently in this query group
	 * @return List
	 */
	public List getQueries() {
		// A copy is returned, so callers cannot change the internal list. Queries are added only
		// through addQuery.
		return new LinkedList(this.queries);
	}	

	/**
	 * Returns true if there are queries for the query group.
	 * @param connData ConnectionData
	 * @return boolean
	 * @throws ReposException
	 */
	public boolean hasQueries(ConnectionData connData) throws ReposException
	{
		List grps = new ArrayList();
		grps.add(this);
		// The return value reflects whatever queries the load places in this group's list. Calling
		// this more than once may append the same queries again.
		ReposQuery.loadQueriesIntoGroups(connData, grps, false);
		return !this.queries.isEmpty();
	}
	
	
	/**
	 * Gets all query groups (excluding queries)
	 * @return List
	 */
	public static	List getQueryGroups(ConnectionData connectionData ) 
		throws ReposException 
	{
		log.debug("Loading query group definitions");

		try {

			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);							
			List queryGroups =				
				dataAccessManager.loadDataObjects(DataObjectType.QUERY_GROUP, 
				  new QueryCriteriaOrderByQueryGroupName());
			List queryGroupObjects = new LinkedList();
			ReposQueryGroup queryGroupObject = null;
			ReposQueryGroupDataObject  queryGroupDataObject = null;
			for (
				Iterator queryGroupIterator = queryGroups.iterator();
				queryGroupIterator.hasNext();
			) 
			{
				queryGroupDataObject = (ReposQueryGroupDataObject) queryGroupIterator.next();
				queryGroupObject = new ReposQueryGroup(queryGroupDataObject);
				queryGroupObjects.add(queryGroupObject);
			}
			return queryGroupObjects;
		} catch (DataAccessException e) {
			throw new ReposException(e, 
				"Couldn't load the query group definition information due to data access error.",				 
				log);
		}


	}

	/**
	 * Gets a query group by its name
	 * If the query group is not found, then null is returned.
	 * @param queryGroupName String
	 * @return ReposQueryGroup
	 */	
	public static ReposQueryGroup getQueryGroupByName(ConnectionData connData
			, String queryGroupName) throws ReposException
	{
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connData);							
			List queryGroups =				
				dataAccessManager.loadDataObjects(DataObjectType.QUERY_GROUP, 
				  new QueryCriteriaQueryGroupByName(queryGroupName));
			// No match gives null rather than an exception. If several groups share the name, only
			// the first row is used.
			if (queryGroups == null || queryGroups.isEmpty()) { return null; }
			return new ReposQueryGroup((ReposQueryGroupDataObject)queryGroups.get(0));
		}
		catch (DataAccessException exc)
		{
			throw new ReposException(exc
				, "Data access error while loading query group " + queryGroupName, log);
		}
	}
	
	/**
	 * Only logs a debug message; always returns null.
	 * @return List
	 * @throws ReposException
	 */
	public static List getMessageQueueServersWithQueues() throws ReposException
	{
		log.debug("Loading query group definitions with queues");
		return null;
	}

	/**
	 * Creates a new query group repository object
	 * @return ReposQueryGroup
	 */
	public static ReposQueryGroup createQueryGroup(String groupName, String description) throws ReposException	
	{
		try {
			// This uses the no-argument manager, so the object is created in memory only. The
			// caller must commit it to store it.
			DataAccessManager dataAccessManager = new DataAccessManager();
			ReposQueryGroup reposQueryGroup = new ReposQueryGroup(
				dataAccessManager.createDataObject(DataObjectType.QUERY_GROUP));
			reposQueryGroup.setGroupName(groupName);
			reposQueryGroup.setDescription(description);

			return reposQueryGroup;
		} catch (DataAccessException e) {
			throw new ReposException(e, 
				"Couldn't create new query group repository instance", log);
		}

					
	}	

	/**
	 * Quick check to see if the query group with this name exists
	 * @param connectionData ConnectionData
	 * @param queryGroupName String
	 * @return boolean
	 */
	public static boolean doesQueryGroupWithNameExist(
		ConnectionData connectionData
		, String queryGroupName) throws ReposException
	{
		log.debug("Checking if query group \"" + queryGroupName + "\" exists.");
		try {
			DataAccessManager dam = new DataAccessManager(connectionData);
			// This counts rows matching the name without loading them. Any count above zero means
			// the group exists.
			return dam.getRowCount(DataObjectType.QUERY_GROUP, 
				new QueryCriteriaQueryGroupByName(queryGroupName)) > 0;
		} 
		catch (DataAccessException exc)
		{
			throw new ReposException(exc
				, "There was a problem determining if query group "
					+ "\"" + queryGroupName + "\" exists.", log);
		}
	}	

	/**
	 * Gets the system query group if it exists.  If it doesn't, then it is created.
	 * @param connectionData ConnectionData
	 * @throws ReposException
	 */
	public static ReposQueryGroup getSystemQueryGroup(ConnectionData connectionData)
		throws ReposException
	{
		ReposQueryGroup sysGrp = 
			getQueryGroupByName(connectionData, SYSTEM_GROUP);
		// Lookup and creation are not atomic, so two concurrent callers can each create a system
		// group.
		if (sysGrp != null) { return sysGrp; }
		// create a new one
		ReposQueryGroup group = 
			createQueryGroup(SYSTEM_GROUP, "The System Group");
		group.commit(connectionData);
		return group;
	}

	
}
