package com.torsanor.cmx.server.datalayer.repository.batch;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.Paging;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposJobControlMetricDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.QueryCriteriaByDate;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaJobItem;
import com.torsanor.cmx.server.datalayer.access.queries.batch.QueryCriteriaTableObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRejectTable;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.object.ReposDatabaseObjectType;
import com.torsanor.cmx.server.datalayer.repository.object.ReposTableObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.collection.OrderedHashMap;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposJobItem extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject {

    // The "physical" job item
    private ReposJobControlDataObject jobItemDataObject;
    // Metrics reported for this job item
    private List<ReposJobMetric> jobItemMetrics;
    // The type of object that this represents en-route
    private ReposDatabaseObjectType jobTableObjectType;

    private static final Logger LOG = Logger.getLogger(ReposJobItem.class);

    /** Constructor for an empty object. */
	public ReposJobItem() {
		this.jobItemMetrics = Collections.synchronizedList(new LinkedList());
		this.jobTableObjectType = null;
	}

    /** Constructor that receives a physical job item.
	 * @param historyItemDataObject Physical object.
	 */
	public ReposJobItem(ReposJobControlDataObject historyItemDataObject) {
		this.jobItemMetrics = Collections.synchronizedList(new LinkedList());
		this.jobItemDataObject = historyItemDataObject;
		// The type lookup uses the cache filled by
		// ReposDatabaseObjectType.getDatabaseObjectTypes(connectionData); an unfilled cache or
		// unknown id leaves the type null.
		this.jobTableObjectType = ReposDatabaseObjectType.getDatabaseObjectTypes().get(getDatabaseObjectTypeId());
		// The physical object is assumed to be a metric data object; only rows carrying a metric
		// type code become metrics.
		if(((ReposJobControlMetricDataObject) this.jobItemDataObject).getJobMetricTypeCode() != null){
			addJobItemMetric((ReposJobControlMetricDataObject) this.jobItemDataObject);
		}
	}

    /** Retrieves the physical object.
	 * @return Physical object.
	 */
	public ReposJobControlDataObject getJobItemDataObject() {
		return this.jobItemDataObject;
	}

    /** Getter for the primary key.
	 * @return Primary key.
	 */
	public String getPrimaryKey() {
		return this.jobItemDataObject.getPrimaryKey().trim();
	}

    /** Force a commit of the job item.
	 * @param connectionData The connection data to the database.
	 * @throws com.torsanor.cmx.server.datalayer.repository.ReposException if something goes wrong committing the object.
	 */
	public void commit(ConnectionData connectionData) throws ReposException {
		LOG.debug("Committing job item");
		oldCommitWarning(connectionData);
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			dataAccessManager.commit(this.jobItemDataObject);
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10385", null, null, e);
		}
	}

    /** Marks the object for deletion and forces a commit.
	 * @param connectionData The connection data to the database.
	 * @throws ReposException if something goes wrong deleting the object.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
		oldCommitWarning(connectionData);
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			this.jobItemDataObject.markAsDeleted();
			dataAccessManager.commit(this.jobItemDataObject);
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10386", null, null, e);
		}
	}

    /** Creates a duplicate of this object.
	 * @return Duplicated object.
	 */
	public ReposObject duplicate() {
		return new ReposJobItem((ReposJobControlDataObject) this.jobItemDataObject.duplicate());
	}

    /** Not implemented.
	 * @param xmlElement Starting xml element.
	 */
	public void fromXml(Element xmlElement) {
	}

    /** Not implemented.
	 * @param targetDocument Owner document of the root xml element.
	 * @return Always null.
	 */
	public Element toXml(Document targetDocument) {
		return null;
	}

    // Add the metric to the list
	private void addJobItemMetric(ReposJobControlMetricDataObject jobItemMetricDataObject) {
		this.jobItemMetrics.add(new ReposJobMetric(jobItemMetricDataObject));
	}

    /** Overrides instance equality by looking at primary key.
	 * @param obj Object to compare to.
	 * @return True if there is equality.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof ReposJobItem){
			// Equality compares trimmed primary keys; hashCode is not overridden, so hash-based
			// collections do not follow this equality.
			return ((ReposJobItem) obj).getPrimaryKey().equals(getPrimaryKey());
		}
		else{
			return false;
		}
	}

    /** Retrieves the current metrics.
	 * @return Copy of the list of metrics.
	 */
	public List<ReposJobMetric> getMetrics() {
		// Callers get a copy, so adding to or removing from it does not change this item's
		// metrics.
		return new LinkedList<ReposJobMetric>(this.jobItemMetrics);
	}

    /** Getter.
	 * @return Owning system name.
	 */
	public String getSystemName() {
		return this.jobItemDataObject.getSystemName();
	}

    /** Getter.
	 * @return Return code.
	 */
	public Integer getReturnCode() {
		return this.jobItemDataObject.getReturnCode();
	}

    /** Getter.
	 * @return Display name of owning table object.
	 */
	public String getOwningTableDisplayName() {
		return this.jobItemDataObject.getOwningTableDisplayName();
	}

    /** Getter.
	 * @return Primary key of owning table object.
	 */
	public String getOwningTableRowId() {
		return this.jobItemDataObject.getOwningTableRowId();
	}

    /** Getter.
	 * @return Status message.
	 */
	public String getStatusMessage() {
		return this.jobItemDataObject.getStatusMessage();
	}

    /** Getter.
	 * @return Description of object.
	 */
	public String getObjectDescription() {
		return this.jobItemDataObject.getObjectDescription();
	}

    /** Getter.
	 * @return Start run date/time.
	 */
	public Date getStartRunDateTime() {
		return this.jobItemDataObject.getStartRunDateTime();
	}

    /** Getter.
	 * @return End run date/time.
	 */
	public Date getEndRunDateTime() {
		return this.jobItemDataObject.getEndRunDateTime();
	}

    /** Getter.
	 * @return Run status.
	 */
	public JobRunStatus getRunStatus() {
		return JobRunStatus.mapFromStatusId(this.jobItemDataObject.getRunStatus());
	}

    /** Mark as incomplete and change status to incomplete. Cannot be committed this way.
	 * @see #markAsIncomplete(ConnectionData)
	 */
	// Mark as incomplete, but do not commit
	public void markAsIncomplete() {
		this.jobItemDataObject.setRunStatus(JobRunStatus.INCOMPLETE.getId());
		this.jobItemDataObject.setStatusMessage("Incomplete");
	}

	/** Mark as incomplete, change the status to incomplete, and force a commit.
	 * @param connectionData The connection data to the database.
	 * @throws ReposException if something goes wrong committing.
	 */
	public void markAsIncomplete(ConnectionData connectionData) throws ReposException {
		// Only a job still in PROCESSING is marked incomplete; any other status returns without
		// touching the database.
		if(!getRunStatus().equals(JobRunStatus.PROCESSING)){
			return;
		}
		try {
			((ConnectionDataDetails) connectionData).startSingleTransaction();
			try {
				// Reloading first keeps the commit from overwriting fields changed elsewhere since
				// this object was loaded.
				this.refresh(connectionData);
				this.markAsIncomplete();
				this.commit(connectionData);
				Connection connection = connectionData.getDatabaseConnection();
				String sql = "DELETE FROM C_REPOS_APPLIED_LOCK WHERE (C_REPOS_APPLIED_LOCK.JOB_TYPE_STR = 'B') AND (C_REPOS_APPLIED_LOCK.LOCK_GROUP_STR = ?)";
				PreparedStatement statement = connection.prepareStatement(sql);
				statement.setString(1, getPrimaryKey());
				LOG.debug("Cleaning locks sql: " + statement + " parameter: " + getPrimaryKey());
				statement.executeUpdate();
				statement.close();
			}
			catch (SQLException exc) {
				throw new ReposException("SIP-10388", null, null, exc);
			}
			finally {
				((ConnectionDataDetails) connectionData).endSingleTransaction();
			}
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10387", null, null, e);
		}
	}

    /** Getter.
	 * @return Database object type id (type code plus function type code).
	 */
	public String getDatabaseObjectTypeId() {
		String functionTypeCode = "";
		String objectTypeCode = "";
		if(this.jobItemDataObject.getObjectTypeCode() != null){
			objectTypeCode = this.jobItemDataObject.getObjectTypeCode().trim();
		}
		else{
			LOG.error("ObjectTypeCode is null, job owning name=" + getOwningTableDisplayName() + " objectID=" + getPrimaryKey());
		}
		if(this.jobItemDataObject.getObjectFunctionTypeCode() != null){
			functionTypeCode = this.jobItemDataObject.getObjectFunctionTypeCode().trim();
		}
		else{
			LOG.error("ObjectFunctionTypeCode is null, job owning name=" + getOwningTableDisplayName() + " objectID=" + getPrimaryKey());
		}
		// Missing parts are logged and replaced by empty strings, so a null type code still yields
		// an id, e.g. function "L" alone gives "L".
		return objectTypeCode + functionTypeCode;
	}

    /** Getter.
	 * @return Database object type.
	 */
	public ReposDatabaseObjectType getTableObjectType() {
		return this.jobTableObjectType;
	}

    /** Getter.
	 * @return Primary key of object en-route.
	 */
	public String getTableObjectRowId() {
		if(this.jobItemDataObject.getTableObjectRowId() == null){
			return null;
		}
		return this.jobItemDataObject.getTableObjectRowId().trim();
	}

    // If the table object row id is null, then replace it with an id denoting the type.
	public void generateStandInTableObjectRowId() {
		if(getTableObjectRowId() == null) {
			this.jobItemDataObject.setTableObjectRowId("STAND-IN-ROWID" + getDatabaseObjectTypeId());
		}
	}

    /** Retrieves the type code plus the function type code.
	 * @return Id.
	 */
	public String getTypeId() {
		// Unlike getDatabaseObjectTypeId, null codes here are not guarded and fail on trim.
		return this.jobItemDataObject.getObjectTypeCode().trim() + this.jobItemDataObject.getObjectFunctionTypeCode().trim();
	}

    /** Determines the number of reject records for the job item.
	 * @param connectionData The connection data to the database.
	 * @return Number.
	 * @throws ReposException if something goes wrong during the operation.
	 */
	public int getNumberOfRejectRecords(ConnectionData connectionData) throws ReposException {
		LOG.debug("Determining number of reject records for job item from " + getObjectDescription());
		try {
			DataAccessManager dam = new DataAccessManager(connectionData);
			String rejectTableName = this.getRejectTableName(connectionData);
			if(rejectTableName == null){
				// This table does not actually exist
				return 0;
			}
			QueryCriteriaRejectTable queryCriteria = new QueryCriteriaRejectTable(rejectTableName, this.jobItemDataObject.getPrimaryKey());
			int numOfRejectRecords = dam.getRowCount(DataObjectType.OBJECT, queryCriteria);
			LOG.debug("Number of reject records: " + numOfRejectRecords);
			return numOfRejectRecords;
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10389", null, null, e);
		}
	}

    /** Getter for table object from a holding list.
	 * @param tableObjects List to search with me.
	 * @return Object en-route.
	 */
	public ReposTableObject identifyTableObject(List tableObjects) {
		return identifyTableObject(ReposUtil.convertReposObjectListToMap(tableObjects));
	}

    /** Getter for table object from a holding map.
	 * @param tableObjects Map to search with me.
	 * @return Object en-route.
	 */
	public ReposTableObject identifyTableObject(Map tableObjects) {
		// An object not found in the map is wrapped in a new table object built from this job
		// item, so the result is never null.
		ReposTableObject tableObject = (ReposTableObject) tableObjects.get(this.jobItemDataObject.getTableObjectRowId().trim());
		if(tableObject == null){
			return new ReposTableObject(this);
		}
		return tableObject;
	}

    /** Retrieves reject records for the job item.
	 * @param connectionData The connection data to the database.
	 * @param paging The paging information, or null if you want all.
	 * @return List of reject records.
	 * @throws ReposException if something goes wrong retrieving the records.
	 */
	public List getRejectRecords(ConnectionData connectionData, Paging paging) throws ReposException {
		LOG.debug("Getting reject records for job item from " + getObjectDescription());
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			String rejectTableName = this.getRejectTableName(connectionData);
			if(rejectTableName == null){
				// Unlike the count, listing records for a missing reject table is an error.
				throw new ReposException("SIP-10390", new Object[] {
						getOwningTableDisplayName()
					}, null, null);
			}
			QueryCriteriaRejectTable queryReject = new QueryCriteriaRejectTable(rejectTableName, this.jobItemDataObject.getPrimaryKey());
			if(paging != null){
				paging.setRangeInQueryCriteria(queryReject);
			}
			return dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryReject);
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10391", null, null, e);
		}
	}

    // Refreshes the object
	/** Reloads, which basically refreshes the information in the object.
	 * @param connectionData The connection data to the database.
	 * @throws ReposException if something goes wrong refreshing the object.
	 */
	public void refresh(ConnectionData connectionData) throws ReposException {
		LOG.debug("Refreshing job item information");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaJobItem queryCriteria = new QueryCriteriaJobItem(this.getPrimaryKey());
			List<ReposJobControlDataObject> jobItemData = dataAccessManager.loadDataObjects(DataObjectType.JOB_CONTROL, queryCriteria);
			// The query returns one row per metric of this job item, all sharing the job fields,
			// so the first row supplies the job data; an empty result throws
			// IndexOutOfBoundsException here instead of a ReposException.
			this.jobItemDataObject = jobItemData.get(0);
			Iterator<ReposJobControlDataObject> jobItemDataIterator = jobItemData.iterator();
			// The metric list is rebuilt from scratch on each refresh and, unlike the
			// constructors, is not wrapped in a synchronized list, so concurrent readers after a
			// refresh see an unsynchronized list.
			this.jobItemMetrics = new LinkedList<ReposJobMetric>();
			while(jobItemDataIterator.hasNext()){
				// Every row is cast to the metric subtype, including the first, so each returned
				// row, even one without a metric type code, becomes a metric entry here.
				ReposJobControlMetricDataObject metricDataObject = (ReposJobControlMetricDataObject) jobItemDataIterator.next();
				this.addJobItemMetric(metricDataObject);
			}
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10392", null, null, e);
		}
	}

    /** Determines the name of the reject table associated with this job item.
	 * @param connectionData The connection data to the database.
	 * @return reject table name (physical) or null if it does not exist
	 * @throws ReposException if something goes wrong determining the name.
	 */
	public String getRejectTableName(ConnectionData connectionData) throws ReposException {
		String ownerTableId = null;
		// If this is a link table, then need to pull from the table object
		if(jobItemDataObject.getObjectFunctionTypeCode().equals("L")) {
			String rowId = jobItemDataObject.getTableObjectRowId();
			String parameter = ReposTableObject.getPublicTableObject(connectionData, rowId).getParameter();
			ownerTableId = parameter.substring(0,parameter.indexOf(','));
		}
		else {
			ownerTableId = jobItemDataObject.getOwningTableRowId();
		}
		ReposTable owningTable = ReposTable.getTableByRowId(connectionData, ownerTableId);
		String rejectTableName = null;
		if(owningTable != null){ // owning table may be unknown
			rejectTableName = owningTable.getPhysicalName()+TableType.REJECT.getTableSuffix();
			// A null result means either the owning table is unknown or its reject table is not
			// physically present; callers treat both the same way.
			if(!ReposTable.doesTableWithPhysicalNameExist(connectionData, rejectTableName)){
				// This table does not actually exist
				rejectTableName = null;
			}
		}
		return rejectTableName;
	}

    /** Retrieves all columns for the reject table, in order.
	 * @param connectionData The connection data to the database.
	 * @return List of all columns.
	 * @throws ReposException if something goes wrong retrieving the columns.
	 */
	public List<ReposColumn> getRejectTableColumns(ConnectionData connectionData) throws ReposException {
		// Throws NullPointerException-like failure paths when no reject table exists, since the
		// null name is passed straight to the table lookup.
		return ReposTable.getTableByName(connectionData, this.getRejectTableName(connectionData)).getColumns();
	}

    private static List<ReposJobItem> getJobItems(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {
		LOG.debug("Getting job item information");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			List metricTypes = dataAccessManager.loadDataObjects(DataObjectType.JOB_CONTROL, queryCriteria);
			// Both lookups are called for their side effect of filling the static caches that the
			// ReposJobItem and ReposJobMetric constructors read without a connection; removing
			// them would leave types unresolved.
			ReposJobMetricType.getMetricTypes(connectionData); // trigger caching
			ReposDatabaseObjectType.getDatabaseObjectTypes(connectionData);  // trigger caching
			ReposJobItem jobItem;
			// Rows arrive one per metric, so several rows share a row id; keying by the trimmed
			// row id folds them into one job item, and the ordered map keeps the first-seen order
			// of the query's sort.
			Map<String, ReposJobItem> historyItems = new OrderedHashMap();
			for (Iterator jobItemDataIterator = metricTypes.iterator(); jobItemDataIterator.hasNext(); ) {
				ReposJobControlDataObject jobItemDataObject = 
					((ReposJobControlDataObject) jobItemDataIterator.next());
				jobItem = historyItems.get(jobItemDataObject.getRowId().trim());
				if(jobItem == null){
					// The first row for a row id builds the item, and its constructor adds that
					// row's metric; later rows with the same id only add their metric.
					historyItems.put(jobItemDataObject.getRowId().trim(), new ReposJobItem(jobItemDataObject));
				}
				else{
					jobItem.addJobItemMetric((ReposJobControlMetricDataObject) jobItemDataObject);
				}
			}
			return new LinkedList<ReposJobItem>(historyItems.values());
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10393", null, null, e);
		}
	}

    /** Gets all job items.
	 * @param connectionData The connection data to the database.
	 * @return List of all.
	 * @throws ReposException if something goes wrong retrieving the items.
	 */
	public static List getJobItems(ConnectionData connectionData) throws ReposException {
		QueryCriteriaTableObject tableObjectQuery = new QueryCriteriaTableObject();
		tableObjectQuery.sortJobMetrics();
		return ReposJobItem.getJobItems(connectionData, tableObjectQuery);
	}

    /** Gets all job items associated with a particular object.
	 * @param connectionData The connection data to the database.
	 * @param tableObject Object used to get job items.
	 * @return List of all job items.
	 * @throws ReposException if something goes wrong retrieving items.
	 */
	public static List<ReposJobItem> getJobItemsForTableObject(ConnectionData connectionData, ReposTableObject tableObject) throws ReposException {
		QueryCriteriaTableObject tableObjectQuery = new QueryCriteriaTableObject(tableObject.getPrimaryKey());
		tableObjectQuery.sortJobMetrics();
		return ReposJobItem.getJobItems(connectionData, tableObjectQuery);
	}

	/** Obtains the number of job items.
	 * @param connectionData The connection data to the database.
	 * @return Count
	 * @throws ReposException if something goes wrong retrieving the count.
	 */
	public static int numOfJobItems(ConnectionData connectionData) throws ReposException {
		LOG.debug("Getting job item count");
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The second argument is passed through to the row count unchanged.
			return dataAccessManager.getRowCount(DataObjectType.JOB_CONTROL, 1);
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10394", null, null, e);
		}
	}

	/** Deletes all job items for a certain date/time.
	 * @param connectionData The connection data to the database.
	 * @param dateOfJobItems Date/time to use.
	 * @throws ReposException if something goes wrong deleting the items.
	 */
	public static void deleteJobItems(ConnectionData connectionData, Date dateOfJobItems) throws ReposException {
		try {
			DataAccessManager dam = new DataAccessManager(connectionData);
			// Items are matched on the START_RUN_DATE column against the given date.
			QueryCriteriaByDate queryCriteria = new QueryCriteriaByDate("START_RUN_DATE", dateOfJobItems);
			DataObjectBulkProcess bulkDelete = dam.createDataObjectBulkDelete(DataObjectType.JOB_CONTROL, queryCriteria);
			dam.commitBulkProcess(bulkDelete);
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10395", new Object[] {
					dateOfJobItems
				}, null, e);
		}
	}

    /** Deletes the corresponding job items for a particular table object.
	 * @param connectionData The connection data to the database.
	 * @param tableObject Object to use for deletion.
	 * @throws ReposException if something goes wrong deleting the items.
	 */
	public static void deleteJobItems(ConnectionData connectionData, ReposTableObject tableObject) throws ReposException {
		try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			QueryCriteriaTableObject queryCriteria = new QueryCriteriaTableObject(tableObject.getPrimaryKey());
			DataObjectBulkProcess bulkDelete = dataAccessManager.createDataObjectBulkDelete(DataObjectType.JOB_CONTROL, queryCriteria);
			dataAccessManager.commitBulkProcess(bulkDelete);
		}
		catch (DataAccessException e) {
			throw new ReposException("SIP-10396", new Object[] {
					tableObject.getPrimaryKey()
				}, null, e);
		}
	}
}
