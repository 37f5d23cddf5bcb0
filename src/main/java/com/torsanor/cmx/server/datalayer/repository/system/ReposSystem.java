package com.torsanor.cmx.server.datalayer.repository.system;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSystemDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaColumn;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.trust.ReposSystemColumnTrust;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a <code>system</code> entry in the database.
 */
public class ReposSystem 
   extends ReposObjectControlAdapter implements ReposObject, ConvertableDataObject, Comparable {

   /**
    * This is the namespace for the one ServerCache component that holds System objects.
    */
   private static final String REPOS_SYSTEM_SYSTEM_BY_PKEY_COMPONENT = "ReposSystem.systemByPkey";
   /**
    * This is the namespace for the second ServerCache component that holds System objects.
    */
   private static final String REPOS_SYSTEM_SYSTEM_BY_NAME_COMPONENT = "ReposSystem.systemByName";
   
   private static final ReadWriteLock SYSTEMS_LOCK = new ReentrantReadWriteLock(false);
   
   /**
    * Wrapped data layer object.
    */
   private ReposSystemDataObject systemDataObject;
   
   /**
    * This List contains the columns which are currently attached to the system.  Note
    * that while the <code>trust</code> information for this reference is stored in the database,
    * it's a ManyToMany relationship, so it doesn't really make sense to expose the relationship table.
    */
   private List attachedColumns = null;
   /**
    * Logging instance.
    */
   private static final Logger LOG = Logger.getLogger(ReposSystem.class);
   
   /**
    * Empty-arg constructor.
    */
   public ReposSystem() {
      // Does nothing.
   }
   
   /**
    * Constructor that accepts a ReposSystemDataObject.
    */
   public ReposSystem(ReposSystemDataObject sysObject) {
      systemDataObject = sysObject;
      storeCurrentNameAsOriginalName();
   }

   /**
    * This method will store the current name as the original name.
    */
   private void storeCurrentNameAsOriginalName() {
      // The stored original name is what commit compares against to decide whether a rename needs
      // a uniqueness check.
      setProperty("original_name", getName());
   }
   
   /**
    * This method will commit any column trust info for this System.
    *
    * @param repository The MrmRepository.
    */
   private void handleAttachedColumns(MrmRepository repository)
           throws ReposException
   {
      if (attachedColumns == null) {
         // If no info, there's nothing to update.
         return;
      }
      // Only columns carrying the "ReposSystem.attached" marker are touched; columns with no
      // marker are left as they are. Matching "true" here ignores case, unlike the
      // connection-based overload, which requires exactly "true".
      for (ReposColumn column:(List<ReposColumn>)attachedColumns) {
         String propertyValue = column.getProperty(
            "ReposSystem.attached");
         if (propertyValue != null) {
            if (Boolean.TRUE.toString().equalsIgnoreCase(propertyValue)) {
               HubObject mrmColumn = column.getHubObject(repository);
               // New columns are not updated here; only columns that already exist have their hub
               // object refreshed in the repository.
               if (!column.isNew()) {
                  updateReposObject(repository, mrmColumn);
               }
            }
            else {
               // Detached: clear the system trust settings for the column.
               repository.deleteSysColumnTrustsForColumn(column.getPrimaryKey());
            }
         }
      }
   }

   /**
    * This method will commit any column trust info for this System.
    *
    * @param conn The ConnectionData.
    */
   private void handleAttachedColumns(ConnectionData conn)
      throws ReposException {
      if (attachedColumns == null) {
         // If no info, there's nothing to update.
         return;
      }
      ReposColumn nextAtt;
      // Loop through all of the attached columns.
      Iterator iter = attachedColumns.iterator();
      while (iter.hasNext()) {
         nextAtt = (ReposColumn)iter.next();
         String propertyValue = nextAtt.getProperty(
            "ReposSystem.attached");
         if (propertyValue != null) {
            // Any marker other than exactly "true" (including "TRUE") is treated as detached and
            // deletes the trust settings.
            if (propertyValue.equals("true")) {
               ReposSystemColumnTrust obj = ReposSystemColumnTrust.createTrustSettingsObject(this, nextAtt);
               obj.commit(conn);
            }
            else {
               ReposSystemColumnTrust.deleteTrustSettings(conn, nextAtt, this);
            }
         }
      }
   }

   /**
    * This method will take a List of ReposColumn objects (constructed by some other means)
    * and a List of ReposSystemColumnTrust entries.  It will store the ReposColumns which
    * have a System attached to them for which a ReposSystemColumnTrust entry exists.
    *
    * @param columns The List containing ReposColumns which may be protected.
    * @param trusts The List of System trust information.
    */
   private void setAttachedColumns(List columns, List trusts) {
      attachedColumns = Collections.synchronizedList(new ArrayList());
      // Each trust entry for this system adds at most one column, the first whose primary key
      // matches; trust entries for other systems are skipped. The list is rebuilt on every call,
      // so earlier attachments are discarded.
      Iterator trustIterator = trusts.iterator();
      while (trustIterator.hasNext()) {
         ReposSystemColumnTrust nextTrustEntry = (ReposSystemColumnTrust)trustIterator.next();
         // Check whether the rowid's match.
         if (nextTrustEntry.getSystemRowId().equals(getPrimaryKey())) {
            // Match.  Now, find the appropriate column.
            Iterator colIterator = columns.iterator();
            while (colIterator.hasNext()) {
               ReposColumn nextCol = (ReposColumn)colIterator.next();
               if (nextTrustEntry.getAttachedColumnRowId().equals(nextCol.getPrimaryKey())) {
                  // There's a match.
                  attachedColumns.add(nextCol);
                  break;
               }
            }
         }
      }
   }
   
   /**
    * Returns the trimmed system row id.
    */
   public String getPrimaryKey() {
      return systemDataObject.getPrimaryKey().trim();
   }
   
   /**
    * This method will return a "deep copy" of this ReposSystem.  The copy entails
    * cloning the wrapped data object and the List of attached columns.  Additionally,
    * the status of the original object will be preserved.
    * 
    * @return The duplicate ReposSystem object.
    */
   public ReposObject duplicate() {
      // First, copy the individual properties.
      ReposSystem duplicate = new ReposSystem(
         (ReposSystemDataObject)systemDataObject.duplicate());
      // Now, copy the set of attached columns.  (Note that these are ReposColumn objects
      // and will therefore undergo their own deep copy operation.)
      if (attachedColumns != null) {
         ReposColumn nextAttachedColumn;
         // The attached columns are duplicated one by one, so changes to the copy's columns do not
         // reach this system's columns.
         duplicate.attachedColumns = Collections.synchronizedList(new ArrayList());
         Iterator iterator = attachedColumns.iterator();
         while (iterator.hasNext()) {
            // Clone another column and append it to the duplicate's
            // attached columns List.
            nextAttachedColumn = (ReposColumn)iterator.next();
            duplicate.attachedColumns.add(nextAttachedColumn.duplicate());
         }
      }
      // Replicate the status of this ReposObject in the duplicate.
      duplicateControlAdapterState(this, duplicate);
      // And return the owned instance.
      return duplicate;
   }
   
   /**
    * This method will commit the entity's changes to the database.
    */
   public void commit(ConnectionData conn)
      throws ReposException {
      LOG.debug("Commiting system: " + getName());
      oldCommitWarning(conn);
      // Verify that the name is not blank.
      if (getName().length() == 0) {
         throw new ReposException("The system's name cannot be blank.");
      }
      // Verify that uniqueness restraints are not being violated.
      if (systemDataObject.isNew() && ReposSystem.doesSystemWithNameExist(conn, getName())) {
         throw new ReposException("This new system already exists.  It cannot be committed.");
      }
      else if (systemDataObject.hasChanged()
         && !getProperty("original_name").equals(getName())
         && ReposSystem.doesSystemWithNameExist(conn, getName(), this)) {
         throw new ReposException("This renamed system conflicts with the name of an existing"
            + "system.  It cannot be committed.");
      }
      try {
         DataAccessManager mgr = new DataAccessManager(conn);
         mgr.commit(systemDataObject);
         // Trust rows are written after the system row so that they refer to a committed system.
         handleAttachedColumns(conn);
         // Now that the commit has been successful, change the cached state of the original name.
         storeCurrentNameAsOriginalName();
      }
      catch (DataAccessException dae) {
         throw new ReposException(dae,
            "Couldn't commit the system due to a data access error");
      }
   }
   
   public void commit(ConnectionData conn, MrmRepository repository)
           throws ReposException
   {
      // Replace any existing system with the same id.
      MrmSystem oldObj = repository.findSystemById(systemDataObject.getPrimaryKey());
      if (oldObj != null) {
         // Removing the old entry first keeps a single MrmSystem per id in the repository's system
         // list after the add below.
         repository.getSystems().remove(oldObj);
      }
      // Build the MrmSystem for this system.
      MrmSystem system = (MrmSystem)getHubObject(repository);
      // Link the system to the repository.
      repository.getSystems().add(system);
      // Update the object if it already existed.
      if (!systemDataObject.isNew()) {
         updateReposObject(repository, system);
      }
      handleAttachedColumns(repository);
   }

   /**
    * Gets the MrmSystem reflecting the state of this ReposSystem.
    * @param repository The MrmRepository in which to find the object.
    * @return The MrmObjectImpl for this system.
    */
   public HubObject getHubObject(MrmRepository repository) {
      HubObject hubObject;
      // A new system has its primary key reset from the current name, so a new system renamed
      // before this call gets a key from its latest name.
      if (systemDataObject.isNew()) {
         // New systems get a primary key derived from the name.
         systemDataObject.setPrimaryKey(deriveSystemPkey(systemDataObject.getName()));
         hubObject = createMrmObject(systemDataObject);
      } else {
         hubObject = createMrmObject(systemDataObject);
      }
      return hubObject;
   }

   /**
    * This method will delete the system from the database.
    * @param conn       The <code>ConnectionData</code> to use.
    * @throws ReposException Thrown in the event this System cannot be deleted.
    *    This occurs if the System is the default system or if the
    *    database raises an error when the delete is attempted.
    */
   public void delete(ConnectionData conn)
      throws ReposException {
      oldCommitWarning(conn);
      try {
         // The default-system check comes before the delete is marked, so the data object is left
         // unchanged when the delete is refused.
         if (isDefaultSystem()) {
            throw new ReposException("The default system cannot be deleted.");
         }
         DataAccessManager mgr = new DataAccessManager(conn);
         systemDataObject.markAsDeleted();
         mgr.commit(systemDataObject);
      }
      catch (DataAccessException dae) {
         throw new ReposException(dae,
            "Couldn't commit the system due to a data access error");
      }
   }
   
   /**
    * Not yet implemented.
    */
   public Element toXml(Document doc) {
      return null;
   }
   
   /**
    * Not yet implemented.
    */
   public void fromXml(Element elem) {
   }
   
   /**
    * Equality uses only the trimmed primary key, while compareTo orders by name; two systems with
    * different names but the same key are equal yet not ordered as equal.
    */
   public boolean equals(Object o) {
      if (o instanceof ReposSystem) {
         ReposSystem sys = (ReposSystem)o;
         return sys.getPrimaryKey().equals(this.getPrimaryKey());
      } else {
         return false;
      }
   }
   
   /**
    * Returns system name.
    * 
    * @return A java.lang.String with the ReposSystem's name.
    */
   public String getName() {
      return systemDataObject.getName();
   }
   
   /**
    * Modifies system name.
    * @param name The system's new name.
    */
   public void setName(String name) {
      systemDataObject.setName(name);
   }
   
   /**
    * Returns the system's description.
    * 
    * @return The system's description. 
    */
   public String getDescription() {
      return systemDataObject.getDescription();
   }
   
   /**
    * Modifies the system's description.
    * 
    * @param description The system's description.
    */
   public void setDescription(String description) {
      systemDataObject.setDescription(description);
   }
   
   /**
    * Returns the system's SMOS indicator.
    * 
    * @return 'true' if the indicator is set, otherwise 'false'.
    */
   public boolean getSmosInd() {
      return BooleanUtil.isTrue(systemDataObject.getSmosIndicator());
   }
   
   /**
    * Sets the system's SMOS indicator.
    * @param smosFlag 'true' to set the indicator, otherwise 'false'.
    */
   public void setSmosInd(boolean smosFlag) {
      systemDataObject.setSmosIndicator(BooleanUtil.asInteger(smosFlag));
   }
   
   /**
    * Indicates (true/false) whether this system is the default system.
    *
    * @return 'true' if it is the default system, otherwise 'false'.
    */
   public boolean isDefaultSystem() {
      return BooleanUtil.isTrue(systemDataObject.getDefaultSystemIndicator());
   }
   
   /**
    * Note that this retrieves only the columns that are actually 'attached'
    * to the system; if the system has other protected columns, but the
    * protection isn't active, those will not be returned by this call.
    *
    * @return The protected (checked) attached columns.
    */
   public List getAttachedColumns() {
      if (attachedColumns == null) {
         // Null means no attachment info has been loaded, which differs from an empty list.
         return null;
      }
      // Add the "active" attached columns to a new list.
      List newAttachedColumns = new ArrayList();
      ReposColumn nextCol;
      Iterator iter = attachedColumns.iterator();
      while (iter.hasNext()) {
         nextCol = (ReposColumn)iter.next();
         String propertyValue = nextCol.getProperty(
            "ReposSystem.attached");
         // A column with no marker counts as attached, covering columns loaded from the database,
         // which carry no marker; only an explicit "false" hides a column.
         if (propertyValue == null ||
            (propertyValue != null && propertyValue.equals("true"))) {
            newAttachedColumns.add(nextCol);
         }
      }
      return newAttachedColumns;
   }
   
   /**
    * Indicates if this object is caching information on which columns
    * are currently attached.
    *
    * @return 'true' if the object is caching this information, otherwise 'false'.
    */
   public boolean hasAttachedColumnInfo() {
      return attachedColumns != null;
   }
   
   /**
    * Loads attached columns from the database.  See the note for getAttachedColumns().
    */
   public void loadAttachedColumns(ConnectionData conn)
      throws ReposException {
      // The criteria restrict columns to this system's key and join the trust table, so only
      // columns with trust rows for this system are loaded, ordered by column name.
      QueryCriteriaColumn qcc = new QueryCriteriaColumn(
         null, getPrimaryKey());
      qcc.joinOnSystemColumnTrustTable();
      qcc.orderByColumnName();
      attachedColumns = ReposColumn.getColumns(conn, qcc, null);
   }
   
   /**
    * Attaches a protected column to the system.
    * 
    * @param column Protected column to be attached to the system.
    */
   public void attachColumn(ReposColumn column) {
      // Only columns with trust enabled may be attached or detached; others raise
      // IllegalArgumentException before the list is touched.
      if (!column.isTrustEnabled()) {
         throw new IllegalArgumentException("The column "
            + column.getPhysicalName() + " doesn't have trust enabled.");
      }
      if (attachedColumns == null) {
         attachedColumns = Collections.synchronizedList(new ArrayList());
      }
      // Set the column's property indicating that it is now attached to the system.
      column.setProperty("ReposSystem.attached", "true");
      // Check to see if the column has already been added.
      boolean alreadyAttached = false;
      ReposColumn nextAttached;
      Iterator iter = attachedColumns.iterator();
      while (iter.hasNext()) {
         nextAttached = (ReposColumn)iter.next();
         if (nextAttached.equals(column)) {
            alreadyAttached = true;
         }
      }
      // Add it if not already attached.
      if (!alreadyAttached) {
         attachedColumns.add(column);
      }
   }
   
   /**
    * Detaches protected column from the system.
    * 
    * @param column The protected column to remove from the system.
    */
   public void detachColumn(ReposColumn column) {
      if (!column.isTrustEnabled()) {
         throw new IllegalArgumentException("The column "
            + column.getPhysicalName() + " doesn't have trust enabled.");
      }   
      if (attachedColumns == null) {
         // No columns are attached.  Nothing to do.
         return;
      }
      // Find the column and mark it as detached.
      ReposColumn nextAttached;
      Iterator iter = attachedColumns.iterator();
      while (iter.hasNext()) {
         nextAttached = (ReposColumn)iter.next();
         // Detaching leaves the column in the list with marker "false", so a later commit can
         // delete its trust settings; a column that was never attached is ignored.
         if (nextAttached.equals(column)) {
            // The column stays in the list; "false" means detached.
            nextAttached.setProperty("ReposSystem.attached",
               "false");
            break;
         }
      }
   }
   
   /**
    * This method will accept a List of ReposTable objects.  It will then
    * look through each of the columns in each table and set an indicator as to which
    * of the columns in the table are protected via the attachColumn and detachColumn methods.
    *
    * It is the callers responsibility to have previously loaded the column trust information
    * in order for this method to function properly.  An illegal state exception will be
    * thrown if this is not done beforehand.
    *
    * @param tableData A List containing ReposTable objects.
    * @exception IllegalStateException If the ReposSystem object does not have any cached
    *    column trust information.
    */
   public void indicateAttachedTableColumnInfo(List tableData) {
      // Without loaded attachment info there is no way to tell attached from unattached, so this
      // fails rather than marking every column as unattached.
      if (!hasAttachedColumnInfo()) {
         throw new IllegalStateException("The system " + getName()
            + " doesn't have any attached column info.");
      }
      ReposTable nextTable;
      ReposColumn nextColumn;
      ReposColumn nextAttachedColumn;
      
      // Iterate through the list of table data.
      Iterator iter = tableData.iterator();
      while (iter.hasNext()) {
         nextTable = (ReposTable)iter.next();
         List columns = nextTable.getColumns();
         // Compare each of the table's columns with the attached columns.
         Iterator colIter = columns.iterator();
         while (colIter.hasNext()) {
            nextColumn = (ReposColumn)colIter.next();
            // Initially, assume that the column isn't attached and adjust it if it is.
            boolean isAttached = false;
            // Detached columns still sit in the list, so a column marked "false" is skipped here.
            Iterator attacheds = attachedColumns.iterator();
            while (attacheds.hasNext()) {
               nextAttachedColumn = (ReposColumn)attacheds.next();
               if (nextAttachedColumn.equals(nextColumn)
                  && !"false".equals(nextAttachedColumn.getProperty("ReposSystem.attached"))) {
                  // The column is attached to this System.  Indicate as much.
                  isAttached = true;
                  break;
               }
            }
            // Every column of every table gets an explicit "isAttached" of "true" or "false",
            // overwriting any earlier value.
            nextColumn.setProperty("isAttached",
               String.valueOf(isAttached));
         }
      }
   }
   
   private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock(true);
   /**
    * This method load all of the systems defined within this schema via the cache to
    * obtain the information.
    */
   public static List<ReposSystem> getAllSystems(ConnectionData conn)
           throws ReposException
   {
      
      String namespace = REPOS_SYSTEM_SYSTEM_BY_PKEY_COMPONENT;
      String key = "systemList";
      ServerCache cache = ServerCache.getServerCache();

      List<ReposSystem> systems = null;
      // Check to see if the list of systems is already in the cache.
      rwl.readLock().lock();
      try {
         systems = (List<ReposSystem>)cache.get(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                                namespace, conn, key);
      } finally {
         rwl.readLock().unlock();
      }

      // If not, then load the systems from the database again.
      if (systems == null) {
         try {
            // Load the systems from the database because they aren't cached.
            DataAccessManager mgr = new DataAccessManager(conn);
            List<ReposSystemDataObject> systemDataList =
               mgr.loadDataObjects(DataObjectType.SYSTEM);
            // Throw an exception if no systems can be located.
            if (systemDataList.isEmpty()) {
               throw new ReposException("Retrieved empty list of " +
                                        "DataObjectType.SYSTEM from database " +
                                        conn.getDatabaseId() + ". Expected " +
                                        "at least one element.");
            }

            // Create systems from the data objects.
            systems = new ArrayList<ReposSystem>();
            for (ReposSystemDataObject systemData : systemDataList) {
                systems.add(new ReposSystem(systemData));
            }

            //put the system list to the cache
            if (cache.isDatabaseCacheEnabled(conn)) {
               rwl.writeLock().lock();
               try {
                 cache.autonomousPut(ServerCache.CacheType.DISABLE_WHEN_LOCK,
                                     namespace, conn, key, systems);
                } finally {
                   rwl.writeLock().unlock();
                }
            }
         } catch (DataAccessException dae) {
            throw new ReposException(dae,
               "Couldn't load the system information due to data access error.",
               LOG, conn.getDatabaseId());
         }
      }
      // A fresh list is returned so callers can change it without altering the cached list; the
      // ReposSystem objects themselves are shared with the cache.
      return new ArrayList<ReposSystem>(systems);
   }
   
   /**
    * Retrieves {@link ReposSystem} instance by its system name.
    * <p>
    * The system is first looked up in the cache's name index; if it is not found
    * there, all systems of the repository database are loaded and searched.
    * 
    * @param conn the ConnectionData.
    * @param name the system name.
    * @return {@link ReposSystem} if it was found with specified name
    * otherwise <code>null</code> is returned.
    */
   public static ReposSystem getSystem(ConnectionData conn, String name) throws ReposException {
      final ServerCache cache = ServerCache.getServerCache();
      SYSTEMS_LOCK.readLock().lock();
      try {
         // The name index is keyed by the exact name, so lookups here are case-sensitive, unlike
         // doesSystemWithNameExist.
         final ReposSystem system = (ReposSystem) cache.get(ServerCache.CacheType.REPOS_OBJECTS,
                                                            REPOS_SYSTEM_SYSTEM_BY_NAME_COMPONENT,
                                                            conn.getDatabaseId(), name);
         if (system != null) {
            return system;
         }
      } finally {
         SYSTEMS_LOCK.readLock().unlock();
      }

      // if there is no index entry then searching is done over all systems
      // specific for repository database
      final List<ReposSystem> systems = loadReposSystems(conn, cache);
      return searchSystemByName(name, systems);
   }

   /**
    * Returns the first system with the given name, or null if it cannot be found.
    */
   private static ReposSystem searchSystemByName(final String systemName, Iterable<ReposSystem> systems) {
      // This search is case-sensitive and returns the first match in load order.
      for (ReposSystem system : systems) {
        if (system.getName().equals(systemName)) {
           return system;
        }
     }
     return null;
   }

   private static List<ReposSystem> loadReposSystems(ConnectionData conn, ServerCache cache)
           throws ReposException
   {
      // Load the systems from the database because they aren't cached.
      try {
         List<ReposSystem> systems = createReposSystems(getReposSystemDataObjects(conn));
         cacheSystems(conn, cache, systems);
         return systems;
      } catch (DataAccessException dae) {
        throw new ReposException(
              dae, "Couldn't load the system information due to data access error.", conn.getDatabaseId());
      }
   }

   private static void cacheSystems(ConnectionData conn, ServerCache cache, Iterable<ReposSystem> systems) {
      if (cache.isDatabaseCacheEnabled(conn)) {
         SYSTEMS_LOCK.writeLock().lock();
         try {
            for (ReposSystem system : systems) {
               cacheSystem(conn.getDatabaseId(), system);
            }
         } finally {
            SYSTEMS_LOCK.writeLock().unlock();
         }
      }
   }

   private static List<ReposSystem> createReposSystems(Iterable<ReposSystemDataObject> systemDataObjects) {
      // Create systems from the data objects.
      List<ReposSystem> systems = new ArrayList<ReposSystem>();
      for (ReposSystemDataObject systemData : systemDataObjects) {
          systems.add(new ReposSystem(systemData));
      }

      return systems;
   }

   private static List<ReposSystemDataObject> getReposSystemDataObjects(ConnectionData conn)
           throws DataAccessException, ReposException
   {
      DataAccessManager mgr = new DataAccessManager(conn);
      List<ReposSystemDataObject> systemDataList =
         mgr.loadDataObjects(DataObjectType.SYSTEM);

      // Throw an exception if no systems can be located.
      if (systemDataList.isEmpty()) {
         throw new ReposException("Retrieved empty list of " +
                                  "DataObjectType.SYSTEM from database " +
                                  conn.getDatabaseId() + ". Expected " +
                                  "at least one element.");
      }
      return systemDataList;
   }

   private static void cacheSystem(String databaseId, ReposSystem system) {
      ServerCache cache = ServerCache.getServerCache();
      // Each system is stored under both its trimmed primary key and its name, so both indexes
      // point to the same object.
      cache.autonomousPut(ServerCache.CacheType.REPOS_OBJECTS,
              REPOS_SYSTEM_SYSTEM_BY_PKEY_COMPONENT, databaseId, system.getPrimaryKey().trim(), system);
      cache.autonomousPut(ServerCache.CacheType.REPOS_OBJECTS,
              REPOS_SYSTEM_SYSTEM_BY_NAME_COMPONENT, databaseId, system.getName(), system);
   }
   
   /**
    * This method will request all of the systems defined in the repository and 
    * the associated column information for each system, stored in the 
    * repository.  Note that only the attached columns will be 
    * present.  If the column is not protected for the System, it will not 
    * appear in the list.
    * 
    * @param conn The ConnectionData.
    * @return The List ReposSystem objects.
    */
   public static List getAllSystemsWithAttachedColumns(ConnectionData conn)
      throws ReposException {
      // Load the system information.
      List systems = getAllSystems(conn);
      
      // Load the column information.  Include additional join information
      // to get the corresponding columns 
      QueryCriteriaColumn qcc = new QueryCriteriaColumn();
      qcc.joinOnSystemColumnTrustTable();
      qcc.orderByColumnName();
      // Columns and trust entries for all systems are loaded once and then matched per system,
      // rather than querying once per system.
      List attachedColumns = ReposColumn.getColumns(conn, qcc, null);
      
      // Load the system trust information so that
      // the appropriate columns can be indicated as attached.
      List trusts = 
         ReposSystemColumnTrust.getAllSystemColumnTrustEntries(conn);
      ReposSystem nextSystem;
      Iterator iter = systems.iterator();
      while (iter.hasNext()) {
         nextSystem = (ReposSystem)iter.next();
         nextSystem.setAttachedColumns(attachedColumns, trusts);
      }
      return systems;
   }
   
   /**
    * Get a system instance for a given system.
    *
    * @param conn            The ConnectionData.
    * @param systemKey The system's unique code.
    * @return The ReposSystem instance within the specified environment,
    *    <code>null</code> if one cannot be found.
    */
   public static ReposSystem getSystemByKey(ConnectionData conn, String systemKey)
          throws ReposException {
     return getSystemViaRowId(conn, systemKey);
   }
   
   /**
    * Get a system instance for a given system via its row-id.
    *
    * @param conn            The ConnectionData.
    * @param systemRowId The system's primary key.
    * @return The ReposSystem instance within the specified environment,
    *    <code>null</code> if one cannot be found.
    */
   public static ReposSystem getSystemViaRowId(ConnectionData conn,
      String systemRowId) throws ReposException {
      List allSystems = ReposSystem.getAllSystems(conn);
      ReposSystem nextSystem;
      Iterator iter = allSystems.iterator();
      while (iter.hasNext()) {
         nextSystem = (ReposSystem)iter.next();
         // Both sides are trimmed, so padded row ids still match.
         if (nextSystem.getPrimaryKey().trim().equals(systemRowId.trim())) {
            return nextSystem;
         }
      }
      // Didn't find anything.
      return null;
   }
   
   /**
    * Get the default system for the environment specified by conn.
    *
    * @param conn         The ConnectionData.
    * @return The system whose default system indicator is set.  Null if one cannot be found.
    */
   public static ReposSystem getDefaultSystem(ConnectionData conn) throws ReposException {
      List allSystems = ReposSystem.getAllSystems(conn);
      ReposSystem nextSystem;
      Iterator iter = allSystems.iterator();
      while (iter.hasNext()) {
         nextSystem = (ReposSystem)iter.next();
         // Only the first system with the default indicator set is returned if more than one is
         // set.
         if (nextSystem.isDefaultSystem()) {
            return nextSystem;
         }
      }
      // Didn't find anything.
      return null;
   }
   
   /**
    * Create a new ReposSystem entity.
    * 
    * @param systemName The new system's name.
    * @param description The System description / display name.
    */
   public static ReposSystem createNewSystem(String systemName, String description)
          throws ReposException {
     try {
       DataAccessManager mgr = new DataAccessManager();
       ReposSystemDataObject sysDataObject =
            mgr.createDataObject(
               DataObjectType.SYSTEM);
       sysDataObject.setName(systemName);
       sysDataObject.setDescription(description);
       // While the system itself doesn't have an actual row id, 
       // we "fake" it by deriving one from the system name.
       sysDataObject.setPrimaryKey(deriveSystemPkey(systemName));
       return new ReposSystem(sysDataObject);
     }
     catch (DataAccessException dae) {
       throw new ReposException(dae,
         "Couldn't create new system due to data access error.", LOG);
     }
   }
   
   /**
    * This method will determine whether a system with the specified name already exists
    * in the database.  Developers should use this method to check for the (potential)
    * existence of a system.  This method will effectively use the cache to obtain
    * the System information.
    *
    * @param conn The ConnectionData.
    * @param systemName The name of the system to check.
    */
   public static boolean doesSystemWithNameExist(ConnectionData conn, String systemName)
      throws ReposException {
      return doesSystemWithNameExist(conn, systemName, null);
   }

   /**
    * This method is just like the public version except that it allows you to specify a
    * current system.  This is useful in the case of an update, where a system will
    * potentially end up with the same name as itself.
    *
    * @param conn The ConnectionData.
    * @param systemName The name of the system to check.
    * @param curSys The current system.
    */
   private static boolean doesSystemWithNameExist(ConnectionData conn,
      String systemName, ReposSystem curSys)
      throws ReposException {
      List<ReposSystem> allSystems = ReposSystem.getAllSystems(conn);
      for (ReposSystem nextSystem : allSystems) {
         // Skipping the system being checked by primary key lets a rename that keeps the same
         // derived key not clash with itself.
         if (curSys != null && curSys.getPrimaryKey().equals(nextSystem.getPrimaryKey())) {
            continue;
         }
         // Check both the derived row id and the (case-insensitive) name.
         if (nextSystem.getPrimaryKey().equals(
            deriveSystemPkey(systemName)) ||
            nextSystem.getName().equalsIgnoreCase(systemName)) {
            return true;
         }
      }
      return false;
   }
   
   /**
    * Does nothing.
    */
   public static void initialize() {
   }

   /**
    * Allows comparison for ordering in lists.
    */
   public int compareTo(Object obj) {
      if (obj instanceof ReposSystem) {
         ReposSystem toCompare = (ReposSystem)obj;
         // Objects that are not ReposSystem compare as equal (0) instead of raising an exception,
         // so mixed lists sort without error.
         return getName().compareTo(toCompare.getName());
      } else {
         return 0;
      }
   }

   /**
    * @return The primary key derived from the system name.
    */
   private static String deriveSystemPkey(String systemName) {
      // The primary key is just up to 14 characters of the name, in upper case.
      String retval = null;
      // The key is the first 14 characters upper-cased, so "accountingSystemEast" becomes
      // "ACCOUNTINGSYST"; names shorter than 14 are only upper-cased. Two names sharing their
      // first 14 characters, or differing only in case, derive the same key, which is why the name
      // check also compares derived keys.
      if (systemName.length() < 14) {
         retval = systemName.toUpperCase();
      } else {
         retval = systemName.substring(0, 14).toUpperCase();
      }

      return retval;
   }

  public ReposSystemDataObject getSystemDataObject() {
	return systemDataObject;
  }
}
