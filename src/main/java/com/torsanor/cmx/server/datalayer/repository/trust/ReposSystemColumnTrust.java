package com.torsanor.cmx.server.datalayer.repository.trust;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSysColTrustDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.access.queries.trust.QueryCriteriaOtsSettingsFromDefaultSystem;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposXO;
import com.torsanor.util.NumUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.collection.OrderedHashMap;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a repository object for accessing trust information
 * for each column contained in each system.
 */
public class ReposSystemColumnTrust extends ReposObjectControlAdapter 
                                 implements ReposObject, Serializable, 
                                            ConvertableDataObject {
    // pseudo trust settings object cached when no trust settings exist
    private static final ReposSystemColumnTrust NO_TRUST;
    
    // the data object that manages all database caching and concurrency
    private ReposSysColTrustDataObject trustDataObject;
    
    // the column to which these trust settings correspond; only available if
    // retrieved by the lookup methods below
    private ReposColumn trustedColumn = null;

    // the system to which the trust settings correspond
    private ReposSystem system = null;
    
    // private reference for the log file
    private static final Logger LOG;
    private static final long serialVersionUID = 1L;
    
    /**
     * Static initializer.
     */
    static {
        // This data object is never committed. Its ids are set to "NO_TRUST" only so that equals()
        // can recognise the marker when it is read back from the server cache.
        ReposSysColTrustDataAccessObject reposSystemColumnTrustDo = 
            new ReposSysColTrustDataAccessObject();
        reposSystemColumnTrustDo.setPrimaryKey("NO_TRUST");
        reposSystemColumnTrustDo.setColumnRowId("NO_TRUST");
        reposSystemColumnTrustDo.setSystemRowId("NO_TRUST");
        // The marker is built before LOG is assigned, so the constructor it calls must not log
        // anything.
        NO_TRUST = new ReposSystemColumnTrust(reposSystemColumnTrustDo);
        
        LOG = Logger.getLogger(ReposSystemColumnTrust.class);
    }

    /**
     * Creates an empty instance.
     */
    public ReposSystemColumnTrust() { }
    
    /**
     * Creates a trust settings object wrapping the data access object param.
     * 
     * @param trustDataObject       The underlying data access object.
     */
    public ReposSystemColumnTrust(ReposSysColTrustDataObject trustDataObject) {
        // Every instance except the no-argument one must wrap a data object, because every
        // accessor dereferences it. The no-argument constructor leaves it null, so accessors fail
        // until one is set.
        if(trustDataObject == null) {
            throw new RuntimeException("null data object");
        }
        this.trustDataObject = trustDataObject;
    }
    
    /**
     * Creates a trust settings object wrapping the data access object param.
     * 
     * @param trustDataObject       	Data access object.
     * @param trustedColumn 		The parent column for which these trust
     * 					settings are related.
     */
    public ReposSystemColumnTrust(ReposSysColTrustDataObject trustDataObject,
            ReposColumn trustedColumn) {
        if(trustDataObject == null) {
            throw new RuntimeException("null data object");
        }
 
        this.trustDataObject = trustDataObject;
        this.trustedColumn = trustedColumn;
    }

    /**
     * Creates a trust settings object wrapping the data access object param.
     * 
     * @param trustDataObject       Data access object.
     * @param trustedColumn			The parent column for which these trust
     * 								settings are related.
     * @param system				The system which these settings are related.
     */
    public ReposSystemColumnTrust(ReposSysColTrustDataObject trustDataObject,
            ReposColumn trustedColumn, ReposSystem system) {
        if(trustDataObject == null) {
            throw new RuntimeException("null data object");
        }
 
        // populate the member variables
        this.trustDataObject = trustDataObject;
        this.trustedColumn = trustedColumn;
        this.system = system;
    }
    
    /**
     * Sets the system for which these trust settings correspond.
     * 
     * @param system The system for which these trust setting correspond.
     */
    private void setSystem(ReposSystem system) {
        this.system = system;
    }
    
    /**
     * Returns the primary key of the underlying data object.
     */
    public String getPrimaryKey() {
        // Stored keys may be padded, so they are trimmed for comparison with other row ids.
        return trustDataObject.getPrimaryKey().trim();
    }
    
    /**
     * Commits the trust changes to the database.
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObject
     *         #commit(com.torsanor.cmx.server.datalayer.ConnectionData)
     * @throws ReposException 	If the values in the object are incorrect.
     */
    public void commit(ConnectionData connectionData) throws ReposException {
        LOG.debug("Commiting system column trust");
        oldCommitWarning(connectionData);
        
        // ensure the trust levels are correct
        if(getTrust() < getMinimumTrust()) {
            throw new ReposException("The trust value is lower than the " +
                "minimum trust value.", LOG);
        }
        
        // ensure the maximum time units is not zero
        if(getMaximumTimeUnits() == 0) {
            throw new ReposException("The maximum time units is zero.", LOG);
        }
        
        try {
            // create a data access manager and commit the data object
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            dataAccessManager.commit(trustDataObject);
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Couldn't commit trust settings due " + 
                "to data access error", LOG);
        }
    }

    /**
     * This override prevents the deletion of the system column trust as it
     * can not be deleted independently.
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter
     *         #delete(com.torsanor.cmx.server.datalayer.ConnectionData)
     */    
    public void delete(ConnectionData connectionData) throws ReposException {
        // Trust rows are removed only through the static deleteTrustSettings methods.
        throw new UnsupportedOperationException("This object cannot be " +
            "deleted.");
    }
    
    /**
     * This override doesn't duplicate this object, and the same object is 
     * returned.
     * <p>
     * WARNING: After using this method, don't modify the object that was
     *          passed in.
     * 
     * @see com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter
     *         #duplicate()
     */    
    public ReposObject duplicate() {
        // no duplicate as same object
        return this;
    }
    
    /**
     * There is no need to convert to XML.
     * 
     * @see ConvertableDataObject
     *          #toXml(org.w3c.dom.Document)
     */
    public Element toXml(Document targetDocument) {
        return null;   // not used
    }

    /**
     * There is no need at this time to create from XML.
     * 
     * @see ConvertableDataObject
     *          #fromXml(org.w3c.dom.Element)
     */
    public void fromXml(Element xmlElement) {
    }
    
    /**
     * Returns true if both system and column objects match.
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // quick check of the type
        if(!(obj instanceof ReposSystemColumnTrust)) {
            return false;
        }
        ReposSystemColumnTrust trustSettings = 
            (ReposSystemColumnTrust)obj;
        // Equality is decided by the trimmed column and system row ids alone, and trust values are
        // ignored. hashCode is not overridden, so equal objects can hash differently in hash-based
        // collections.
        return trustDataObject.getColumnRowId().trim()
            .equals(trustSettings.getMetaData().getColumnRowId().trim()) &&
            trustDataObject.getSystemRowId().trim()
               .equals(trustSettings.getMetaData().getSystemRowId().trim());
    }
    
    /**
     * Returns a representation of trust settings.
     * @return the string representation
     */
    public String toString() {
        StringBuilder stringRep = new StringBuilder();
        stringRep.append("Trust = ");
        stringRep.append(getTrust());
        stringRep.append("; Min Trust = ");
        stringRep.append(getMinimumTrust());
        stringRep.append("; Time Unit = ");
        stringRep.append(getTimeUnit().getDisplayName());
        stringRep.append("; Max Time Units = ");
        stringRep.append(getMaximumTimeUnits());
        stringRep.append("; Graph Type = ");
        stringRep.append(getGraphType().getDisplayName());
        return stringRep.toString();
    }
    
    /**
     * Returns the trust settings as a single encoded string.
     * @return the encoded string
     */
    public String getAsEncodedString() {
        // start with the trust value
        StringBuilder encodedString = new StringBuilder();
        // The encoding is fixed width, built from trust (3 digits), minimum trust (3), the time
        // unit number, the graph type prefixed with "0", and maximum time units (4). For example,
        // trust 80, minimum 20, time unit number 3, graph type 1 and 12 units give "080020" + "3"
        // + "01" + "0012". This assumes trust and minimum trust stay within 3 digits, graph type
        // within 1 digit and maximum time units within 4 digits; wider values lengthen the string
        // and shift every later field.
        encodedString.append(StringUtil.frontPad(
            String.valueOf(trustDataObject.getTrust()), 3, '0'));

        // add the minimum trust to the string
        encodedString.append(StringUtil.frontPad(
            String.valueOf(trustDataObject.getMinimumTrust()), 3, '0'));

        // add the time units to the string
        encodedString.append(TrustTimeUnit.
            mapFromTimeUnitRepresentation(trustDataObject.getTimeUnit()).
            getNumber());

        // add the graph type to the string, prefixed with a 0
        encodedString.append("0").append(trustDataObject.getGraphType());
        
        // add the maximum time units
        encodedString.append(StringUtil.frontPad(
            String.valueOf(trustDataObject.getMaximumTimeUnits()), 4, '0'));
        
        // debugging
        LOG.debug("Encoded string: " + encodedString);
        
        // return the encoded value
        return encodedString.toString();
    }
    
    /**
     * Sets the trust percentage value as an integer.
     * @param trustPercentage The trust value.
     */
    public void setTrust(int trustPercentage) {
        trustDataObject.setTrust(trustPercentage);
    }
    
    /**
     * Returns the trust as an integer percentage value.
     * @return the trust percentage
     */
    public int getTrust() {
        // The trust value goes through NumUtil.intValue, while minimum trust and maximum time
        // units are returned directly.
        return NumUtil.intValue(trustDataObject.getTrust());
    }

    /**
     * Sets the minimum trust percentage value as an integer.
     * @param minimumTrustPercentage The minimum trust value.
     */
    public void setMinimumTrust(int minimumTrustPercentage) {
        trustDataObject.setMinimumTrust(minimumTrustPercentage);
    }
    
    /**
     * Returns the minimum trust as an integer percentage value.
     * @return the minimum trust percentage
     */
    public int getMinimumTrust() {
        return trustDataObject.getMinimumTrust();
    }

    /**
     * Sets the time unit when trust decays.
     * @param timeUnit 	The time unit when trust decays.
     */
    public void setTimeUnit(TrustTimeUnit timeUnit) {
        trustDataObject.setTimeUnit(timeUnit.getRepresentation());
    }
    
    /**
     * Returns the time unit when trust decays.
     * @return  the time unit.
     */
    public TrustTimeUnit getTimeUnit() {
        return TrustTimeUnit.mapFromTimeUnitRepresentation(
            trustDataObject.getTimeUnit());
    }

    /**
     * Sets the graph type.
     * @param graphType The graph type.
     */
    public void setGraphType(TrustGraphType graphType) {
        trustDataObject.setGraphType(graphType.getNumber());
    }

    /**
     * Sets the graph type from the integer.
     * @param graphType The graph type number.
     */
    public void setGraphType(int graphType) {
        trustDataObject.setGraphType(graphType);
    }
    
    /**
     * Returns the graph type used in calculating the trust.
     * @return the graph type used in calculating the trust
     */
    public TrustGraphType getGraphType() {
        return TrustGraphType.mapFromGraphTypeNumber(
            trustDataObject.getGraphType());
    }

    /**
     * Sets the maximum number of time units before the trust setting should
     * decay.
     * @param maxTimeUnits  The maximum number of time units.
     */
    public void setMaximumTimeUnits(int maxTimeUnits) {
        trustDataObject.setMaximumTimeUnits(maxTimeUnits);
    }
    
    /**
     * Returns the maximum number of time units before the trust setting
     * should decay.
     * @return the maximum time units
     */
    public int getMaximumTimeUnits() {
        return trustDataObject.getMaximumTimeUnits();
    }

    /**
     * Returns the actual data object used to commit these settings to the
     * database.
     * <p>
     * <b>WARNING: Do not use unless you know what you're doing.</b>
     * 
     * @return  the underlying data access object.
     */
    public ReposSysColTrustDataObject getMetaData() {
        return trustDataObject;
    }
    
    /**
     * Returns the column row id for which these trust settings apply.
     * @return the column row id
     */
    public String getAttachedColumnRowId() {
        return trustDataObject.getColumnRowId().trim();
    }

    /**
     * Returns the column for which these trust settings apply.
     * <p>
     * It is only set by the lookup methods below.
     * 
     * @return the column
     */
    public ReposColumn getAttachedColumn() {
        return trustedColumn;
    }
    
    /**
     * Returns the system row id for which these trust settings apply.
     * @return the system row id
     */
    public String getSystemRowId() {
        return trustDataObject.getSystemRowId().trim();
    }
    
    /**
     * Returns the system which these trust settings are related.
     * <p>
     * It is only set by the getTrustSettings methods below.
     * 
     * @return the system
     */
    public ReposSystem getSystem() {
        return system;
    }

    /**
     * Returns all trust settings.
     *
     * @param connectionData 	Connection information.
     * @return the list of all column trust settings
     * @throws ReposException 	If the objects couldn't be gotten due to 
     *                      	connection or mapping error.
     */
    public static List getAllSystemColumnTrustEntries(
            ConnectionData connectionData) throws ReposException {
        LOG.debug("Getting all column trust settings");
        
        try {
            // create a data access object and call for all trust settings
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            List<ReposSysColTrustDataObject> trustDataObjectEntries = 
                dataAccessManager.loadDataObjects(DataObjectType.SYS_COL_TRUST);
            
            // loop through and create the list
            List<ReposSystemColumnTrust> trustSettings = 
                new ArrayList<ReposSystemColumnTrust>(
                    trustDataObjectEntries.size());
            for(ReposSysColTrustDataObject trustDataObject : 
                    trustDataObjectEntries) {
                // These objects have neither a column nor a system attached.
                trustSettings.add(new ReposSystemColumnTrust(trustDataObject));
            }
            return trustSettings;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Couldn't get system column trust " +
                "entries due to data access error", LOG);
        }
    }

    /**
     * Multiple column version of the method below; gets the default system
     * trust settings for each column.
     * <p>
     * All columns must belong to the owning table of the first column.
     *
     * @param connectionData        	Connection information.
     * @param columns               	List of columns for which to get OTS 
     * 					settings.
     * @throws ReposException 	If the object couldn't be gotten.
     * @return the column trust information; entries are null for columns
     *         without trust settings
     */
    public static ReposSystemColumnTrust[] getTrustSettingsFromDefaultSystem(
            ConnectionData connectionData, ReposColumn columns[]) 
        throws ReposException {
        
        // The physical name of the first column's table is used for every query, so all columns
        // must belong to that table. An empty array throws ArrayIndexOutOfBoundsException here.
        ReposTable sourceTable = columns[0].getOwningTable();
        
        try {
            // create a data access object and call for a specific trust setting
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            
            ReposSystemColumnTrust array[] = 
                new ReposSystemColumnTrust[columns.length];
            // Each column costs up to two queries, and no results are cached, unlike the
            // single-column variant below.
            for(int i = 0; i < columns.length; i++) {
                // get the base object, if there is a parent use that
                ReposSysColTrustDataObject trustDataObject = null;
                String columnKey = columns[i].getPrimaryKey();
                if(columnKey != null) {
                    QueryCriteriaOtsSettingsFromDefaultSystem query = 
                        new QueryCriteriaOtsSettingsFromDefaultSystem(
                            sourceTable.getPhysicalName(), columnKey);
                    trustDataObject = dataAccessManager.loadDataObject(
                        DataObjectType.SYS_COL_TRUST, query);
                }
                
                // if nothing found get it from the parent, if available
                if(trustDataObject == null && 
                        columns[i].getMetaData() != null) {
                    // get the trust setting for the parent object
                    columnKey = columns[i].getMetaData().getParentColumnRowId();
                    QueryCriteriaOtsSettingsFromDefaultSystem query = 
                        new QueryCriteriaOtsSettingsFromDefaultSystem(
                        sourceTable.getPhysicalName(), columnKey);
                    trustDataObject = dataAccessManager.loadDataObject(
                        DataObjectType.SYS_COL_TRUST, query);
                }
                
                // if this is null, we have no setting to this column
                if(trustDataObject != null) {
                    array[i] = new ReposSystemColumnTrust(trustDataObject);
                }
            }
            
            // return whatever was got, entries without trust stay null
            return array;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "There were problems getting the OTS " +
                "settings due to data access error", LOG);
        }
    }
    
    /**
     * Gets the default trust settings for the specified column.
     * 
     * @see ServerCache
     * @param connectionData        	Connection information.
     * @param column               	The column for which OTS settings 
     * 					should be retrieved.
     * @throws ReposException 		If the object couldn't be gotten.
     * @return the column trust information, or null if there is none
     */
    public static ReposSystemColumnTrust getTrustSettingsFromDefaultSystem(
            ConnectionData connectionData, ReposColumn column) 
        throws ReposException {
        
        // check within the cache
        String cacheComponentName = "ReposSystemColumnTrust." + 
            "getTrustSettingsFromDefaultSystem";
        // Caching is keyed by the column's primary key alone, since the default system is implied
        // by the component name.
        String cacheKey = column.getPrimaryKey();
        Object cachedData = ServerCache.getServerCache().get(
            ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, connectionData,
            cacheKey);
        if(cachedData != null) {
            // NO_TRUST is a cached marker for "no settings exist", so a miss is remembered without
            // another query. The check relies on equals(), which compares the trimmed column and
            // system row ids, so any cached entry whose ids are both "NO_TRUST" also maps to null.
            // Any other cached object is returned as the shared instance, and changes to it are
            // seen by every later caller.
            return (cachedData.equals(NO_TRUST) ? null : 
                (ReposSystemColumnTrust)cachedData);
        }
        
        ReposTable sourceTable = column.getOwningTable();
        LOG.debug("Getting trust settings from default system for \"" +
            sourceTable.getPhysicalName() + "\" and column \"" + 
            column.getPhysicalName() + "\"");
        
        try {
            // create a data access object and call for a specific trust setting
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            
            // get the base object, if there is a parent use that
            ReposSysColTrustDataObject trustDataObject = null;
            String columnKey = column.getPrimaryKey();
            if(columnKey != null) {
                QueryCriteriaOtsSettingsFromDefaultSystem query = 
                    new QueryCriteriaOtsSettingsFromDefaultSystem(
                        sourceTable.getPhysicalName(), columnKey);
                trustDataObject = dataAccessManager.loadDataObject(
                        DataObjectType.SYS_COL_TRUST, query);
            }
                
            // if nothing found get it from the parent, if available
            if(trustDataObject == null && column.getMetaData() != null) {
                // get the trust setting for the parent object
                columnKey = column.getMetaData().getParentColumnRowId();
                QueryCriteriaOtsSettingsFromDefaultSystem queryCriteria = 
                    new QueryCriteriaOtsSettingsFromDefaultSystem(
                    sourceTable.getPhysicalName(), columnKey);
                trustDataObject = dataAccessManager.loadDataObject(
                    DataObjectType.SYS_COL_TRUST, queryCriteria);
            }
            
            // if this is null, we have no setting to this column
            if(trustDataObject == null) {
                ServerCache.getServerCache().autonomousPut(
                    ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, 
                    connectionData, cacheKey, NO_TRUST);
                return null;
            }

            ReposSystemColumnTrust trust;
            trust = new ReposSystemColumnTrust(trustDataObject, column);
            ServerCache.getServerCache().autonomousPut(
                ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, connectionData, 
                cacheKey, trust);
            
            // return the trust settings
            return trust;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "There were problems getting the OTS " +
                "settings due to data access error", LOG);
        }
    }

    /**
     * Creates a system column trust settings object.
     * 
     * @param system     	The system.
     * @param column       	The column for which to create trust settings.
     * @throws ReposException 	If the object couldn't be created.
     * @return the trust object
     */
    public static ReposSystemColumnTrust createTrustSettingsObject(
            ReposSystem system, ReposColumn column) throws ReposException {
        LOG.debug("Creating trust settings for column " + 
            column.getPhysicalName() + " in system " + system.getName());
        
        // check that the column is trust enabled
        if(!column.isTrustEnabled()) {
            throw new ReposException("The column " + 
                column.getPhysicalName() + " doesn't have trust enabled", LOG);
        }
        
        // ensure a primary key exists for the column and system
        if(column.getPrimaryKey() == null) {
            throw new ReposException("The column " + 
                column.getPhysicalName() + " doesn't yet have a primary key.", 
                LOG);
        }
        if(system.getPrimaryKey() == null) {
            throw new ReposException("The system " + system.getName() + 
                " doesn't yet have a primary key.", LOG);
        }

        try {
            // create the data access object
            ReposSysColTrustDataObject trustDataObject = 
                (new DataAccessManager()).createDataObject(
                    DataObjectType.SYS_COL_TRUST);
            // Initial values are applied before the ids are linked, so the defaults cannot
            // overwrite the column and system keys. The object is not persisted until commit is
            // called.
            trustDataObject.setToInitialValues();
            
            // set the column and system row ids for proper linking to the
            // other objects
            trustDataObject.setColumnRowId(column.getPrimaryKey());
            trustDataObject.setSystemRowId(system.getPrimaryKey());
            
            // create the base object to wrap the DO
            return new ReposSystemColumnTrust(trustDataObject);
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Couldn't create the trust settings " +
                "object.", LOG);
        }
    }
    
    /**
     * Deletes the trust settings for the supplied column for all systems.
     * 
     * @param connectionData  Connection information.
     * @param column    The column for which to delete trust settings.
     * @throws ReposException 	Thrown if there is a connection or data layer
     *                      	issue.
     */
    public static void deleteTrustSettings(ConnectionData connectionData, 
            ReposColumn column) throws ReposException {
        LOG.debug("Deleting trust settings for column " + 
            column.getPhysicalName());
        
        try {
            // create the data access manager
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            
            // create the bulk delete using the manager
            ReposSysColTrustBulkDelete bulkDelete = 
                (ReposSysColTrustBulkDelete)dataAccessManager.
                    createDataObjectBulkDelete(DataObjectType.SYS_COL_TRUST);
            
            // set the column for deletion
            bulkDelete.setQueryCriteria(
                new QueryCriteriaColumn(column.getPrimaryKey()));
            dataAccessManager.commitBulkProcess(bulkDelete);
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to delete OTS settings for " +
                column.getPhysicalName() + " due to data access error.", LOG);
        }
    }

    /**
     * Deletes the trust settings for the supplied column for the supplied
     * system.
     *
     * @param connectionData  Connection information.
     * @param column    The column for which to delete trust settings.
     * @param system    The system to which column is related.
     * @throws ReposException 	Thrown if there is a connection or data layer
     *                      	issue.
     */
    public static void deleteTrustSettings(ConnectionData connectionData, 
            ReposColumn column, ReposSystem system) throws ReposException {
        LOG.debug("Deleting trust settings for column " + 
            column.getPhysicalName() + " and system " + system.getName());
        
        // Unlike the all-systems delete above, this variant warns on the old commit path.
        oldCommitWarning(connectionData);
        try {
            // create the data access manager
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            
            // create the bulk delete using the manager
            ReposSysColTrustBulkDelete bulkDelete = 
                (ReposSysColTrustBulkDelete)dataAccessManager.
                    createDataObjectBulkDelete(DataObjectType.SYS_COL_TRUST);
            
            // set the column for deletion
            bulkDelete.setQueryCriteria(new QueryCriteriaColumn(
                column.getPrimaryKey(), system.getPrimaryKey()));
            dataAccessManager.commitBulkProcess(bulkDelete);
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to delete OTS settings for " +
                column.getPhysicalName() + " due to data access error.", LOG);
        }
    }

    /**
     * Returns trust setting for the specified system and column.
     * 
     * @see ServerCache
     * @param connectionData  Connection information.
     * @param column    The column for which to retrieve trust settings.
     * @param system    The system for which trust settings are related.
     * @throws ReposException 		Thrown if there is a connection or data 
     * 					layer issue.
     * @return the trust object, or null if there is none
     */
    public static ReposSystemColumnTrust getTrustSettings(
            ConnectionData connectionData, ReposColumn column, 
            ReposSystem system) throws ReposException {
        // check within the cache
        String cacheComponentName = 
            "ReposSystemColumnTrust.getTrustSettings";
        // The cache key joins the system name and the column key, for example "SYS1:COL9". Two
        // systems with the same name would therefore share entries, and a renamed system misses
        // its old entries.
        String cacheKey = system.getName() + ":" + column.getPrimaryKey();
        Object cachedData = ServerCache.getServerCache().get(
            ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, connectionData,
            cacheKey);
        if(cachedData != null) {
            // A cached NO_TRUST marker means an earlier lookup found no row for this system and
            // column, so null is returned without touching the database.
            return (cachedData.equals(NO_TRUST) ? null : 
                (ReposSystemColumnTrust)cachedData);
        }
        
        LOG.debug("Getting trust settings for column " + 
            column.getPhysicalName() + " in system " + system.getName());

        // check that the column is trust enabled
        if(!column.isTrustEnabled()) {
            throw new ReposException("The column " + 
                column.getPhysicalName() + " doesn't have trust enabled", LOG);
        }
        
        try {
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);

            // try and get this exact entry first
            QueryCriteriaColumn queryCriteria = 
                new QueryCriteriaColumn(
                    column.getPrimaryKey(), system.getPrimaryKey());
            ReposSysColTrustDataObject trustSettings = 
                dataAccessManager.loadDataObject(
                    DataObjectType.SYS_COL_TRUST, queryCriteria);
            
            // if there was no trust policy for the column, then check the 
            // parent if one exists
            if(trustSettings == null && column.getMetaData() != null) {
                // change the query criteria to the ultimate parent
                queryCriteria = new QueryCriteriaColumn(
                    column.getUltimateParentColumn(connectionData).getPrimaryKey(), 
                    system.getPrimaryKey());
                trustSettings = dataAccessManager.loadDataObject(
                    DataObjectType.SYS_COL_TRUST, queryCriteria);
            }

            // if no row found, cache that there is no setting
            if(trustSettings == null) {
                ServerCache.getServerCache().autonomousPut(
                    ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, 
                    connectionData, cacheKey, NO_TRUST);
                return null;
            }

            ReposSystemColumnTrust trust;
            trust = new ReposSystemColumnTrust(trustSettings, 
                column, system);
            ServerCache.getServerCache().autonomousPut(
                ServerCache.CacheType.REPOS_OBJECTS, cacheComponentName, 
                connectionData, cacheKey, trust);
            return trust;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to get trust settings for " +
                column.getPhysicalName() + " due to data access error.", LOG);
        }
    }

    /**
     * Returns the trust settings for a column for all systems.
     * 
     * @param connectionData    Connection information.
     * @param column            The column to which trust settings will be 
     * retrieved.
     * @throws ReposException 		Thrown if there is a connection or data 
     * layer issue.
     * @return the list of all trust settings for the specified column
     */
    public static List<ReposSystemColumnTrust> getTrustSettings(
            ConnectionData connectionData, ReposColumn column) 
        throws ReposException {
        LOG.debug("Getting trust settings for column " + 
            column.getPhysicalName() + " in all systems.");

        // check that the column is trust enabled
        if(!column.isTrustEnabled()) {
            throw new ReposException("The column " + 
                column.getPhysicalName() + " doesn't have trust enabled", LOG);
        }
        
        try {
            // using the query string build a criteria
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            QueryCriteriaColumn query = 
                new QueryCriteriaColumn(column.getPrimaryKey());

            // get all entries for the column
            List<ReposSysColTrustDataObject> trustDataObjects = 
                dataAccessManager.loadDataObjects(
                    DataObjectType.SYS_COL_TRUST, query);
            
            // create the trust settings list and populate with the column
            List<ReposSystemColumnTrust> trustSettings = 
                new ArrayList<ReposSystemColumnTrust>(trustDataObjects.size());
            for(ReposSysColTrustDataObject trustSettingsDataObject : 
                    trustDataObjects) {
                trustSettings.add(new ReposSystemColumnTrust(
                    trustSettingsDataObject, column));
            }
            
            // populate the system information for each object
            List<ReposSystem> allSystems = ReposSystem.getAllSystems(
                connectionData);
            Map<String, ReposSystem> systems = 
                ReposUtil.convertReposObjectListToMap(allSystems);
            // A system whose row id is missing from the map leaves getSystem() returning null.
            // This relies on the map being keyed by the same trimmed row id that getSystemRowId
            // returns.
            for(ReposSystemColumnTrust systemColumnTrust : trustSettings) {
                systemColumnTrust.setSystem(
                    systems.get(systemColumnTrust.getSystemRowId()));
            }
            
            return trustSettings;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to get trust settings for " +
                column.getPhysicalName() + " due to data access error.", LOG);
        }
    }
    
    /**
     * Returns the column trust settings for all columns defined in the base
     * object.
     * 
     * @param connectionData    Connection information.
     * @param baseObject        The base object to which the child columns 
     * 				are related and for which trust settings are 
     * 					required.
     * @param system            The system for which the trust settings were
     * 					retrieved for. This is set so the returned 
     * 					trust settings object has its system set and 
     * 					avoids DB querying.
     * @throws ReposException 		Thrown if there is a connection or data 
     * 					layer issue.
     * @return the list of all column trust objects for the parent base object
     */
    public static List getTrustSettings(
            ConnectionData connectionData, ReposBaseObject baseObject, 
            ReposSystem system) throws ReposException {
        
        // check that the object is trust enabled; exit early
        if(!baseObject.isTrustEnabled()) {
            throw new ReposException("Cannot get trust settings for column " +
                "as \"" + baseObject.getPhysicalName() + "\" is not trusted");
        }
        LOG.debug("Getting the trust setting for table " + 
            baseObject.getPhysicalName());
        
        try {
            // create a data access object and call for all trust settings for
            // the children of this base object
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            // One query loads every row for this system whose column key is in the array, instead
            // of issuing one query per column.
            String[] arrayOfReposObjectKeys = ReposUtil.getArrayOfReposObjectKeys(
                baseObject.getColumns());
            QueryCriteriaColumn query = new QueryCriteriaColumn(
                system.getPrimaryKey(), arrayOfReposObjectKeys);
            List<ReposSysColTrustDataObject> trustDataObjects = 
                dataAccessManager.loadDataObjects(
                    DataObjectType.SYS_COL_TRUST, query);
            
            // loop through and create the list
            LOG.debug("Building trust settings objects.");
            List<ReposSystemColumnTrust> trustSettings = 
                new ArrayList<ReposSystemColumnTrust>(trustDataObjects.size());
            
            // convert the source column list to the map for lookup efficiency
            Map<String, ReposColumn> columnsMap = 
                ReposUtil.convertReposObjectListToMap(
                    baseObject.getColumns());
            
            // convert the relevant data objects
            for(ReposSysColTrustDataObject trustSettingsDataObject : 
                    trustDataObjects) {
                // get the repos column, which may be null if not in the map;
                // set the system here to avoid DB connections
                ReposColumn reposColumn = columnsMap.get(
                    trustSettingsDataObject.getColumnRowId().trim());
                trustSettings.add(new ReposSystemColumnTrust(
                    trustSettingsDataObject, reposColumn, system));
            }
            return trustSettings;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to get trust settings for " +
                "\"" + baseObject.getPhysicalName() + "\" due to data access " +
                "error.", LOG);
        }
    }
    
    /**
     * Returns the column trust settings for all columns defined in the XO
     * object.
     * 
     * @param connectionData    Connection information.
     * @param xoObject          The table to which the child columns are 
     * 							related and for which trust settings are 
     * 							required.
     * @param system            The system for which the trust settings were
     * 							retrieved for. This is set so the returned 
     * 							trust settings object has its system set and 
     * 							avoids DB querying.
     * @throws ReposException 		Thrown if there is a connection or data 
     * 							layer issue.
     * @return the list of all column trust objects for the parent object
     */
    public static List getTrustSettings(
            ConnectionData connectionData, ReposXO xoObject, 
            ReposSystem system) throws ReposException {
        
        // check that the object is trust enabled
        if(!xoObject.isTrustEnabled()) {
            throw new ReposException("Cannot get trust settings for column " +
                "as \"" + xoObject.getPhysicalName() + "\" is not trusted");
        }
        LOG.debug("Getting the trust setting for table " + 
            xoObject.getPhysicalName());
        
        try {
            // create a data access object and call for all trust settings
            DataAccessManager dataAccessManager = 
                new DataAccessManager(connectionData);
            String[] arrayOfReposObjectKeys = ReposUtil.getArrayOfReposObjectKeys(
                xoObject.getColumns());
            QueryCriteriaColumn query = new QueryCriteriaColumn(
                system.getPrimaryKey(), arrayOfReposObjectKeys);
            List<ReposSysColTrustDataObject> trustDataObjects = 
                dataAccessManager.loadDataObjects(
                    DataObjectType.SYS_COL_TRUST, query);
            
            // loop through and create the list
            LOG.debug("Building trust settings objects.");
            List<ReposSystemColumnTrust> trustSettings = 
                new ArrayList<ReposSystemColumnTrust>(trustDataObjects.size());
            
            // convert the source column list to the map for lookup efficiency
            Map<String, ReposColumn> columnsMap = 
                ReposUtil.convertReposObjectListToMap(
                    xoObject.getColumns());
            
            // convert the relevant data objects
            for(ReposSysColTrustDataObject trustSettingsDataObject : 
                    trustDataObjects) {
                // get the repos column, which may be null if not in the map
                ReposColumn column = 
                    columnsMap.get(trustSettingsDataObject.getColumnRowId().trim());
                trustSettings.add(new ReposSystemColumnTrust(
                    trustSettingsDataObject, column, system));
            }
            return trustSettings;
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to get trust settings for " +
                "\"" + xoObject.getPhysicalName() + "\" due to data access " +
                    "error.", LOG);
        }
    }
    
    /**
     * Commits all trust settings as a single transaction.
     *
     * @param connectionData  	Connection information.
     * @param trusts            The list of trust settings to all systems.
     * @throws ReposException 	If the trust settings cannot be committed to the 
     *                      	database.
     */
    public static void commitTrustSettings(
            ConnectionData connectionData, 
            List<ReposSystemColumnTrust> trusts) throws ReposException {

        oldCommitWarning(connectionData);
        try {
            // run all commits in a single transaction
            ((ConnectionDataDetails)connectionData).startSingleTransaction();
            try {
                for(ReposSystemColumnTrust trust : trusts) {
                    trust.commit(connectionData);
                }
            }
            finally {
                ((ConnectionDataDetails)connectionData).
                    endSingleTransaction();
            }
        }
        catch(DataAccessException e) {
            throw new ReposException(e, "Unable to commit trust settings due " +
                "to data access error.", LOG);
        }
        catch(ReposException e) {
            // errors from the individual commits are passed on to the caller
            throw e;
        }
    }

    /**
     * Commits the trust settings to the supplied repository.
     * 
     * @param connectionData      Connection information.
     * @param repository		mrm Repository.
     * @throws ReposException	Thrown if there is an error committing the object.
     */
    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException {
    	HubObject hubObject = getHubObject(repository);
    	// New objects are only added to the repository's system column trust list by getHubObject,
    	// and they are not updated here. Only existing rows go through updateReposObject.
    	if(!isNewObject()) {
			updateReposObject(repository, hubObject);
		}    	
    }
    
    /**
     * Creates the hub object to be flushed by the quanotro repository. 
     * 			
     * @param repository	mrm Repository.
     * @return the hub object.
     */
	public HubObject getHubObject(MrmRepository repository) {
		
		MrmSystemColumnTrust hubObject;
		if(isNewObject()) {
			// A new object gets a freshly generated row id before it is converted, so the hub
			// object and this data object share that key. Calling this twice on a new object would
			// generate a second id and add a second entry.
			trustDataObject.setPrimaryKey(ChangeUtil.generateNewRowId()); 
			hubObject= (MrmSystemColumnTrust) createMrmObject(trustDataObject);
    		repository.getSysColumnTrust().add(hubObject);

		}
		else {		
			hubObject = (MrmSystemColumnTrust) createMrmObject(trustDataObject);
		}

		return hubObject;
	}
    
	/**
	 * Converts a list of trust settings to a map keyed by column row id.
	 * 
	 * @param trustSettings		The trust settings.
	 * @return the map keyed by row id
	 */
	public static Map createTrustSettingsMapKeyedByColumnRowId(
	        List<ReposSystemColumnTrust> trustSettings) {
	    Map mapOfTrustSettings = new OrderedHashMap();
	    for(ReposSystemColumnTrust systemColumnTrust : trustSettings) {
	        // A later entry with the same trimmed column row id replaces an earlier one. The
	        // iteration order follows the first insertion of each key.
	        mapOfTrustSettings.put(
	            systemColumnTrust.getMetaData().getColumnRowId().trim(), 
	            systemColumnTrust);
	    }
	    return mapOfTrustSettings;
	}
}
