/*
 * Serves repository administration: listing and loading repositories, validating a repository's
 * metadata and storing the results, comparing repositories, validating or applying change lists,
 * removing objects, and deriving a per-database state from the latest validation. Large objects
 * travel in parts through maps kept in ServerCache per connection data. Outgoing objects are
 * serialized under a numeric label and read back part by part through getObjectArray, while
 * incoming objects are built up by storeObjectChunk and deserialized once by getObject.
 * Long-running calls register a progress object under the caller's request id in a static map,
 * which the progress getters poll and which is cleared when the call ends. getDatabaseState
 * combines the newest stored validation result with the database's last release date, and
 * applyChangeList uses that state to refuse unsuitable targets.
 */
package com.quanotro.mrm.repository.ejbs;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.admin.AdminLock;
import com.torsanor.cmx.server.admin.LockHelper;
import com.torsanor.cmx.server.admin.LockInformation;
import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposDatabaseDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidMsgDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposMetValidResultDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaMetValidMessageForResult;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaCompound;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.I18N;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.valmeto.mdm.datasource.ConnectionDataHolderFactory;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.platform.ConnectionDataHolder;
import com.valmeto.mdm.platform.PlatformServiceClient;
import com.quanotro.common.db.DBUtil;
import com.quanotro.mrm.cleanse.dbadapters.LibraryAdapter;
import com.quanotro.mrm.jdbcmd.beans.SchemaMetaData;
import com.quanotro.mrm.jdbcmd.dbadapter.MetaDataLoader;
import com.quanotro.mrm.jdbcmd.dbadapter.ProgressStatus;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.validation.DomainValidation;
import com.quanotro.mrm.repository.beans.validation.ErrorLevel;
import com.quanotro.mrm.repository.beans.validation.MetValidationResult;
import com.quanotro.mrm.repository.beans.validation.ValidationError;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.ChangeListRunner;
import com.quanotro.mrm.repository.change.CwmExecutionResult;
import com.quanotro.mrm.repository.change.ExecutionResult;
import com.quanotro.mrm.repository.cwm.CwmChangelistConversion;
import com.quanotro.mrm.repository.cwm.MdrUtil;
import com.quanotro.mrm.repository.cwm.ligthweightbeans.Repository;
import com.quanotro.mrm.repository.internal.validation.ValidationUtil;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.loader.SchemaMetaDataLoader;
import com.quanotro.mrm.repository.message.MessageUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionContext;
import com.quanotro.mrm.repository.runtime.changes.MetTransactionUtil;
import com.quanotro.mrm.repository.runtime.validation.ValidationExecution;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.mrm.util.DomainValidationProvider;
import com.quanotro.sif.message.ValidationCheck;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.netbeans.jmi.cwm.extrelational.ExtRelationalPackage;

/**
 * Implementation of the AdminRepositoryInternal interface.
 *
 */
public class AdminRepositoryInternalImpl
    implements AdminRepositoryInternal 
{	
	/**
	 * Logging facility
	 */
	private static final Logger LOG = Logger.getLogger(AdminRepositoryInternalImpl.class);
	
	/**
	 * Comparator to sort met validation results
	 */
	public static final Comparator<MetValidationResult> MET_VALID_RESULT_COMPARATOR =
		new Comparator<MetValidationResult>()
	  {
      // Orders results by the create date of their data objects. The -1 factor reverses the
      // natural order, so a later result sorts before an earlier one and getValidationHistory
      // returns the newest first. Both data objects and both dates must be non-null, or the call
      // throws NullPointerException.
      public int compare(
      		final MetValidationResult resA,
          final MetValidationResult resB)
      {
        final int factor = -1; // extra multiplier to reverse order, use factor=1 to get normal order
        final ReposMetValidResultDataObject o1 = resA.getDao();
        final ReposMetValidResultDataObject o2 = resB.getDao();
        
        final Date d1 = o1.getCreateDate();
        final Date d2 = o2.getCreateDate();
        
        return factor * d1.compareTo(d2);
      }
	  };
  
  /**
   * Shared by all instances and keyed by client request id. The value is a ProgressStatus during
   * validateMetaData, a ChangeListGenerator during comparisons, or a ChangeListRunner during
   * change list validation and execution. Each entry is put at the start of such a call and
   * removed in its finally block, so polling finds it only while the call runs.
   */
  private static final Hashtable<String, Object> progressMap = new Hashtable<String, Object>();

  /**
   * Loads the MrmRepository for a connection and is reused by most methods here;
   * getDependentObjects builds its own loader instead.
   */
  private RepositoryLoader repositoryLoader = new RepositoryLoader();

  /**
   * Maximum number of bytes to be returned by getObjectArray()
   * Default is set to 9MB
   */
  private static final int MAX_SEND_SIZE = 9000000;

  /**
   * Maximum number of bytes to be returned by getObjectArray()
   * Default is 9MB
   */
  private int maxSendSize = MAX_SEND_SIZE;

  /**
   * Constructor
   */
  public AdminRepositoryInternalImpl()
  {
	  // The property overrides the 9,000,000-byte default for the size of each part that
	  // getObjectArray hands out.
	  maxSendSize = AppProperties.getInstance().getIntProperty("cmx.server.met.max_send_size",MAX_SEND_SIZE);
	  LOG.info("MET message chunk size is "+maxSendSize);
	  try
	  {
	    // Registers the domain validation messages for the default locale. Any failure is only
	    // logged, so construction still succeeds if the messages cannot be loaded.
	    MessageUtil.addValidationMessages(getDomainMessages(Locale.getDefault()));
	  }
	  catch (Exception e)
	  {
	    LOG.warn(e.getLocalizedMessage(), e);
	  }
  }
	
  /**
   * {@inheritDoc} 
   */
  public List<ReposDatabaseDataObject> getRepositories(ConnectionData connectionData)
      throws DataAccessException, ReposException 
  {		
    try
    {
			// Loads every database data object, and the loop below drops the master databases.
			final DataAccessManager dam = new DataAccessManager(connectionData);
			List<ReposDatabaseDataObject> list = dam.loadDataObjects(DataObjectType.DATABASE);
			
			// We have to filter the master databases
			List<ReposDatabaseDataObject> result = new ArrayList<ReposDatabaseDataObject>();
			
			for ( ReposDatabaseDataObject dao : list )
			{
			  // Keeps a database whenever its master indicator is not true, so a null indicator
			  // counts as not master.
			  if( !BooleanUtil.isTrue(dao.getMasterDatabaseIndicator()) )
			  {
			    result.add(dao);
			  }
			}
		
			return result;
    }
    catch (DataAccessException exc)
    {
    	// Data access errors are logged and rethrown unchanged, while other runtime errors are
    	// wrapped in ReposException below, the same split used across this class.
    	LOG.error("", exc);
      throw exc;
    }
    catch (RuntimeException e)
    {
    	LOG.error("", e);
      throw new ReposException(e, "Couldn't get repositories due to unknown error.");
    }
  }
  
  /**
   * {@inheritDoc} 
   */
  public ConnectionData getRepositoryConnection(ConnectionData masterConnectionData, String repositoryId) throws ReposException 
  {
    try {
      // Looks the database up by its id and returns that database's own connection data.
      ReposDatabase database = ReposDatabase.getDatabase(repositoryId);
      return database.getConnection();
    } catch (ReposException exc) {
	    LOG.error(exc.getLocalizedMessage(), exc);
      throw exc;
    } catch (RuntimeException exc) {
	    LOG.error(exc.getLocalizedMessage(), exc);
      throw new ReposException(exc, "Couldn't get repository connection due to unknown error.");
    }
  }

  
  /**
   * {@inheritDoc} 
   */
  public MrmRepository getRepository(ConnectionData connectionData) throws ReposException 
  {
    try 
    {
      // A ReposException passes through after logging, and an unexpected runtime error becomes a
      // ReposException with a fixed message.
      return repositoryLoader.loadRepository(connectionData);
    } catch (ReposException exc) {
      LOG.error("failed to load repository", exc);
      throw exc;
    } catch (RuntimeException exc) {
      LOG.error("failed to load repository", exc);
      throw new ReposException(exc, "Couldn't get repository due to unknown error.");
    }
  }

  
  /**
   * Store an object into a map.
   * @param cd a ConnectionData
   * @param o the object to be stored into the map
   */
  private Long putSerializedObjectInMap(ConnectionData cd,
                                        Object o) throws ReposException
  {
    // A null object yields a null label, and nothing is cached.
    if(o == null)
      return null;

    // The label map lives in ServerCache under the LabelHashMap key for this connection data.
    // getObjectArray reads the same key, so it must be called with connection data that maps to
    // the same cache entry.
    ServerCache serverCache = ServerCache.getServerCache();
    Object obj = serverCache.get(ServerCache.CacheType.ALWAYS_ENABLE,
                                 "AdminRepositoryImpl", cd, "LabelHashMap");
    ConcurrentHashMap<Long, byte[]> serializedByteMap = (ConcurrentHashMap<Long, byte[]>)obj;

    // The map is created on first use and put into the cache, so later calls with the same
    // connection data add to it.
    if(serializedByteMap == null)
    {
      serializedByteMap = new ConcurrentHashMap<Long, byte[]>(10);
      serverCache.autonomousPut(ServerCache.CacheType.ALWAYS_ENABLE,
                     "AdminRepositoryImpl", cd, "LabelHashMap", serializedByteMap);
    }

    // The whole object graph is written with Java serialization, so every object it reaches must
    // be Serializable; an IOException becomes a ReposException.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
    try 
    {   
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      oos.flush();
    } 
    catch (IOException e) 
    {
      LOG.error("Error trying to convert Object to a byte buffer", e);
      throw new ReposException(e, "Error trying to convert Object to a byte buffer.");
    }

    byte[] serializedBytes = baos.toByteArray();

    // The current System.nanoTime value becomes the label. The caller gets it back as the handle
    // for fetching the bytes.
    Long label = Long.valueOf(System.nanoTime());
    serializedByteMap.put(label, serializedBytes);

    return label;
  }

  /** 
   * {@inheritDoc}
   */
  public Long getRepositoryLabel(ConnectionData connectionData) throws ReposException 
  {
    try 
    {
      // Instead of returning the repository, only the label of its serialized bytes is returned,
      // so the client can pull a large repository in parts of at most maxSendSize bytes through
      // getObjectArray.
      final MrmRepository repository = repositoryLoader.loadRepository(connectionData);
      return putSerializedObjectInMap(connectionData, repository);
    } 
    catch (ReposException exc) 
    {
      LOG.error("failed to load repository", exc);
      throw exc;
    } 
    catch (RuntimeException exc) 
    {
      LOG.error("failed to load repository", exc);
      throw new ReposException(exc, "Couldn't get repository due to unknown error.");
    }
  }

  /** 
   * {@inheritDoc}
   */
  public boolean storeObjectChunk(ConnectionData connectionData,
      String label, byte[] serializedBytes, int chunkId) throws ReposException 
  {
    boolean ok=false;

    try 
    {
      // A null or empty chunk is accepted as success and changes nothing.
      if(serializedBytes == null || serializedBytes.length <=0 )
      {
        ok = true;
      }
      else
      {
        ServerCache serverCache = ServerCache.getServerCache();
        // Incoming chunks go into a separate ObjectChunks map for this connection data, keyed by
        // the caller's string label. getObject later reads the assembled bytes and removes them.
        Object obj = serverCache.get(ServerCache.CacheType.ALWAYS_ENABLE,
                                     "AdminRepositoryImpl", connectionData, "ObjectChunks");
        ConcurrentHashMap<String, byte[]> serializedByteMap = (ConcurrentHashMap<String, byte[]>)obj;

        if(serializedByteMap == null)
        {
          serializedByteMap = new ConcurrentHashMap<String, byte[]>(10);
          serverCache.autonomousPut(ServerCache.CacheType.ALWAYS_ENABLE,
                       "AdminRepositoryImpl", connectionData, "ObjectChunks", serializedByteMap);
        }

        // Chunks are appended in the order the calls arrive, and the chunkId only matters for the
        // first one. For example, a 3-byte chunk 0 followed by a 2-byte chunk 1 leaves one 5-byte
        // array under the label.
        byte []storedBytes = serializedByteMap.get(label);
        byte []newStoredBytes = null;

        if(storedBytes != null)
        {
        	newStoredBytes = new byte[storedBytes.length+serializedBytes.length];
        	System.arraycopy(storedBytes, 0, newStoredBytes, 0, storedBytes.length);
        	System.arraycopy(serializedBytes, 0, newStoredBytes, storedBytes.length, serializedBytes.length);
        	serializedByteMap.put(label, newStoredBytes);
        	ok = true;
        }
        else if( chunkId==0 )
        {
          // A label with no bytes yet can only be started by chunk 0. Any other id then leaves ok
          // false and stores nothing.
          serializedByteMap.put(label, serializedBytes);
          ok = true;
        }
      }
    } 
    catch (RuntimeException exc) 
    {
      LOG.error("failed to store object chunk", exc);
      throw new ReposException(exc, "Couldn't store a transmitted object chunk in map due to unknown error.");
    }
    
    // False tells the caller the chunk was not stored, which happens only when a non-zero chunk
    // arrives for an unknown label.
    return ok;
  }

  /**
   * {@inheritDoc} 
   */
  public AdminRepositoryDataTransfer getObjectArray(ConnectionData cd, Long label, int part) throws ReposException 
  {
	  LOG.debug("Label "+label+" part "+part);
    byte[] serializedBytes = null;
    AdminRepositoryDataTransfer dataTransfer = new AdminRepositoryDataTransfer();
    
    try 
    {
      ServerCache serverCache = ServerCache.getServerCache();
      Object obj = serverCache.get(ServerCache.CacheType.ALWAYS_ENABLE,
                        "AdminRepositoryImpl", cd, "LabelHashMap");
      ConcurrentHashMap<Long, byte[]> serializedByteMap = (ConcurrentHashMap<Long, byte[]>)obj;
      // Found stays true unless the map or the label is missing. The end-of-data reply is also
      // marked found, but it carries no data.
      dataTransfer.setFound(true);
      if(serializedByteMap == null)
      {
    	    LOG.debug("Nothing found in serializedByteMap");
    	    dataTransfer.setFound(false);
    	    return dataTransfer;
      }
      serializedBytes = serializedByteMap.get(label);
      if(serializedBytes == null)
      {
    	    LOG.debug("Nothing found in serializedByteMap");
    	    dataTransfer.setFound(false);
    	    return dataTransfer;      	  
      }
      
      int bufferSize = serializedBytes.length;
      
      // Part n starts at byte n times maxSendSize. With the 9,000,000 default and a
      // 20,000,000-byte entry, parts 0 and 1 return 9,000,000 bytes each and part 2 returns the
      // last 2,000,000. Part 3 would start at 27,000,000, which is beyond the end.
      int pointer=part*maxSendSize;
      // Past the end, the entry is removed, so the request for the part after the last also frees
      // the cached bytes; a later request for that label then reports not found. When the start
      // equals the length exactly, this branch is not taken and a zero-length part is returned,
      // with the entry kept.
      if( pointer > bufferSize )
      {
    	LOG.debug("End of data found null returned");
    	serializedByteMap.remove(label);
    	dataTransfer.setFound(true);
    	return dataTransfer;
      }
      
      // Counts the bytes left from the start of this part, capped at maxSendSize for every part
      // except the last.
      int remaining=bufferSize-part*maxSendSize;
      if( remaining>=maxSendSize )
      	remaining=maxSendSize;
      
      byte []sendArray = new byte[remaining];
	  System.arraycopy(serializedBytes, pointer, sendArray, 0, remaining);
      
	  dataTransfer.setData(sendArray);
	  LOG.debug("Returned a chunk of data");
	  return dataTransfer;	  
    } 
    catch (RuntimeException exc) 
    {
      LOG.error("failed to load repository", exc);
      throw new ReposException(exc, "Couldn't get repository due to unknown error.");
    }
  }
  /**
   * {@inheritDoc} 
   */
  public SchemaMetaData getSchemaMetaData(ConnectionData connectionData)
      throws DataAccessException, ReposException 
  {
    try
    {
      // Passes a null ProgressStatus, so no progress is reported.
      return getSchemaMetaData(connectionData, null);
    }
    catch (RuntimeException ex)
    {
      LOG.error(ex.getLocalizedMessage(), ex);
      throw new ReposException(ex, "Couldn't get schema metadata due to unknown error.");
    }
  }

  /**
   * Package-visible overload that validateMetaData uses to pass a progress status to the database
   * adapter's metadata loader while it reads the schema.
   */
  SchemaMetaData getSchemaMetaData(ConnectionData connectionData, ProgressStatus progressStatus)
      throws DataAccessException, ReposException 
  {
    // The connection data must be an AbstractConnectionData, which supplies and later ends the
    // JDBC connection.
    AbstractConnectionData abstractConnectionData = (AbstractConnectionData) connectionData;
    Connection connection = null;
    
    try
    {			
      connection = abstractConnectionData.getDatabaseConnection();
      
      return connectionData.getDatabaseAdapter().getMetadataLoader().
          getSchemaMetaData(connection, abstractConnectionData.getDatabaseName(), progressStatus);
    }
    catch (SQLException exc)
    {
    	LOG.error("Database exception loading jdbc metadata: " + exc.getMessage(), exc);
      // An SQLException is reduced to a DataAccessException that carries only its message text.
      throw new DataAccessException("Database exception loading jdbc metadata: " + exc.getMessage());
    }
    catch (RuntimeException ex)
    {
    	LOG.error("", ex);
      throw new ReposException(ex, "Couldn't get schema metadata due to unknown error.");
    }
    finally
    {
      try 
      {
        // Runs on every path and receives whatever connection was obtained, possibly null.
        // Failures here are only logged, so they never replace the result or the original
        // exception.
        abstractConnectionData.endDatabaseConnection(connection);
      } 
      catch (Exception logged) 
      {
        LOG.warn(logged.getLocalizedMessage(), logged);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public ReposMetValidResultDataObject validateOrs(ConnectionData connd, 
      final Set<ValidationCheck> checks, final String requestId) throws ReposException, DataAccessException 
  {
    // A null repository makes validateMetaData load the repository from the database. The counted
    // result and its messages are always saved.
    final List<ValidationError> list = validateMetaData(connd, null, checks, requestId);
    
    return populateReposResult(connd, list, checks, true);
  }
  
  public ReposMetValidResultDataObject validateOrsInMemory(ConnectionData connd, 
      MrmRepository mrmRepository, final Set<ValidationCheck> checks, final String requestId) throws ReposException, DataAccessException
  {
    // Clears the XSD repository on the caller's own object before validation, so the passed
    // repository is changed.
    mrmRepository.setXsdRepository(null);
    final List<ValidationError> list = validateMetaData(connd, mrmRepository, checks, requestId);
    
    return populateReposResult(connd, list, checks, true);
  }
  
  /**
   * Used by both validate entry points. It counts the errors, stamps the schema version read from
   * the database, and optionally commits the result and its messages.
   */
  private ReposMetValidResultDataObject populateReposResult(ConnectionData connd, final List<ValidationError> list, 
      Set<ValidationCheck> checks, boolean isToSaveInDb)
  throws ReposException, DataAccessException
  {
    final ReposMetValidResultDataObject reposResult = populateReposResult(list, checks);
    
    reposResult.setDatabaseVersion(getSchemaVersion(connd));
    // A null list gives an empty array, so a result with no messages is still saved.
    final ValidationError []errors = new ValidationError[list!=null?list.size():0];
    if( list!=null )
    	list.toArray(errors);
    
    if( isToSaveInDb )
    	saveValidationResult(connd, reposResult, errors);
	
    return reposResult;    
  }
  
  public ReposMetValidResultDataObject populateReposResult(List<ValidationError> list, 
    Set<ValidationCheck> checks) throws ReposException, DataAccessException
  {
	  // Counts errors per level. Levels outside these five, such as the domain levels, are not
	  // counted here; they are read back later from stored messages by getErrorsByLevel.
	  int nInfo = 0;
	  int nWarning = 0;
	  int nError = 0;
	  int nCritical = 0;
	  int nFatalError = 0;
	  if( list!=null )
	  {
	      for( ValidationError error: list )
	      {
	    	  if( error.getLevel() == ErrorLevel.FATAL_ERROR )
	    		  nFatalError++;
	    	  else if( error.getLevel() == ErrorLevel.CRITICAL_ERROR )
	    		  nCritical++;
	    	  else if( error.getLevel() == ErrorLevel.ERROR )
	    		  nError++;
	    	  else if( error.getLevel() == ErrorLevel.WARNING )
	    		  nWarning++;
	    	  else if( error.getLevel() == ErrorLevel.INFORMATION )
	    		  nInfo++;
	      }
	  }
	  
	  // A new data access object carrying the counts, the current time as create date, zero
	  // duration and admin as creator.
	  final ReposMetValidResultDataObject reposResult = new ReposMetValidResultDataAccessObject();
	  reposResult.setDuration(0);
	  reposResult.setCreateDate(new Timestamp(new Date().getTime()));
	  reposResult.setNFatal(nFatalError);
	  reposResult.setNCritical(nCritical);
	  reposResult.setNError(nError);
	  reposResult.setNWarning(nWarning);
	  reposResult.setNInfo(nInfo);
	  // Any non-null checks set, even an empty one, marks the validation as partial, and
	  // getDatabaseState returns 3 for a partial result.
	  reposResult.setPartialValidationInd(checks != null);
	  reposResult.setCreator("admin");		  
	  
	  return reposResult;
  }
  
  /**
   * {@inheritDoc}
   */
  public List<ValidationError> validateMetaData(ConnectionData connectionData, 
      MrmRepository repository, final Set<ValidationCheck> checks, final String requestId) throws ReposException, DataAccessException  
  {
    // With a request id, a ProgressStatus is registered so getValidationProgress can report the
    // step. It reads 0 while the schema loads, then 50, 60, 70, 80, 90 and 100, each with a
    // matching message key.
    ProgressStatus progressStatus=null;
    if( requestId!=null )
    {
      progressStatus = new ProgressStatus();
      progressStatus.setProgressPercentage(0);
      progressStatus.setMessageKey("met_load_database_schema");
      progressMap.put(requestId, progressStatus);
    }
    try
    {
      List<ValidationError> errors = new ArrayList<ValidationError>();
			
      // Reads the live JDBC schema and passes the progress status on to the metadata loader.
      SchemaMetaData metaData = getSchemaMetaData(connectionData, progressStatus);
      
      if( progressStatus!=null )
      {
        progressStatus.setProgressPercentage(50);
        progressStatus.setMessageKey("met_load_xml_schema");
      }
      // Loads the schema decree; validateSystem then receives both the decree and the live
      // metadata.
      final SchemaMetaData decree = SchemaMetaDataLoader.loadSchemaDecree(false);
      
      if( progressStatus!=null )
      {
        progressStatus.setProgressPercentage(60);
        progressStatus.setMessageKey("met_load_validating_system");
      }      
      // One execution, created for the connection's database adapter, serves both the system
      // checks and the repository checks.
      final ValidationExecution validationExecution = ValidationExecution.createPopulatedExecution(connectionData.getDatabaseAdapter());
			
      errors.addAll( validationExecution.validateSystem(decree, metaData, checks) );
      
      if( progressStatus!=null )
      {
        progressStatus.setProgressPercentage(70);
        progressStatus.setMessageKey("met_load_repository");
      }
      
      // The repository is loaded only when the caller did not pass one. A load failure does not
      // stop validation; it adds one error with id SIP-PV-10000 and an empty checklet id, and
      // leaves the repository null, so the repository checks are skipped.
      if( repository==null )
      {
        try
        {
          repository = repositoryLoader.loadRepository(connectionData, true, false, true, true);
          if( progressStatus!=null )
          {
            progressStatus.setProgressPercentage(80);
            progressStatus.setMessageKey("met_load_validate_repository");
          }
        }
        catch( Exception x )
        {
          LOG.error(x.getMessage(), x);
          
          ValidationError error = new ValidationError();
          error.setCheckletId("");
          error.setErrorId("SIP-PV-10000");
          
          errors.add(error);
        }
      }
      
      if( repository!=null )
      {
        final List<ValidationError> result = validationExecution.validateRepository(repository, metaData, checks);
        errors.addAll(result);
      }
      
      // Domain validation runs whenever the service reports it is available, even when the
      // repository is null.
      final DomainValidationService domainValidatonService = new DomainValidationService(connectionData, repository);

      if (domainValidatonService.available())
      {
        if( progressStatus!=null )
        {
          progressStatus.setProgressPercentage(90);
          progressStatus.setMessageKey("met_load_validate_domain");
        }

        final Collection<ValidationError> domainErrors = domainValidatonService.getDomainErrors();
        errors.addAll(domainErrors);
      }
      
      
      
      // Errors from every stage are sorted by level before they are returned.
      ValidationError.sortByLevel(errors);
      
      if( progressStatus!=null )
      {
        progressStatus.setProgressPercentage(100);
        progressStatus.setMessageKey("met_load_validation_complete");
      }
      
      
      return errors;
		
    } 
    catch (RuntimeException ex)
    {
    	LOG.error("", ex);
      throw new ReposException(ex, I18N.string("ors_validation_unknown_error"));
    }
    finally
    {
      // Because the entry is removed in finally, progress disappears after completion, whether the
      // call succeeded or failed.
      if( requestId!=null )
      {
        progressMap.remove(requestId);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public Map<String, String> getDomainMessages(Locale locale)
  {
    // Copies every key of the domain bundle into a new map. With no bundle, an immutable empty map
    // is returned.
    final ResourceBundle bundle = getDomainMessagesResourceBundle(locale);
    
    if (bundle == null)
      return Collections.emptyMap();
    
    Map<String, String> messages = new HashMap<String, String>();
    
    for (String key : bundle.keySet())
    {
      messages.put(key, bundle.getString(key));
    } 
      
    return messages;
  }

  @Override
  public ResourceBundle getDomainMessagesResourceBundle(final Locale locale)
  {
      // Returns the domain validation's bundle for the locale, or null when the provider has no
      // domain validation.
      final DomainValidationProvider provider = DomainValidationProvider.getInstance();
      
      return provider.domainValidation().map(new Function<DomainValidation, ResourceBundle>() {

		@Override
		public ResourceBundle apply(DomainValidation util) {
			return util.getMessagesBundle(locale);
		}    	  
      }).orElse(null);
  }
  
  /**
   * {@inheritDoc}
   */
  public ChangeList compareRepositories(ConnectionData sourceConnectionData, ConnectionData targetConnectionData, final String requestId) throws ReposException 
  {
      ChangeList cl;
      try {
          // Both repositories load before the generator is registered, so progress can only be
          // polled during change list generation.
          MrmRepository sourceRepository = getRepository(sourceConnectionData);
          MrmRepository targetRepository = getRepository(targetConnectionData);
          
          ChangeListGenerator comparator = new ChangeListGenerator();
          
          // Registering the generator lets getComparatorExecutionProgress read its status while
          // generateChangeList runs.
          if( requestId!=null )
              progressMap.put(requestId, comparator);
          
          cl = comparator.generateChangeList(sourceRepository, targetRepository);
      } catch (RuntimeException ex) {
          LOG.error("", ex);
          throw new ReposException(ex, I18N.string("ors_validation_cannot_compare_errorCouldn't"));
      } finally {                
          if( requestId!=null )
              progressMap.remove(requestId);
      }
      
      return cl;
  }

  
  /**
   * {@inheritDoc}
   */
  public Long getCompareRepositoriesLabel(ConnectionData sourceConnectionData, ConnectionData targetConnectionData, final String requestId) throws ReposException 
  {
      Long label;
      try {
          MrmRepository sourceRepository = getRepository(sourceConnectionData);
          MrmRepository targetRepository = getRepository(targetConnectionData);

          ChangeListGenerator comparator = new ChangeListGenerator();

          if( requestId!=null )
              progressMap.put(requestId, comparator);

          ChangeList cl = comparator.generateChangeList(sourceRepository, targetRepository);

          // Caches the serialized change list under the source connection data. The client must
          // therefore fetch its parts through getObjectArray with that same connection data.
          label = putSerializedObjectInMap(sourceConnectionData, cl);
      } 
      catch (RuntimeException ex)
      {
        String msg = I18N.string("ors_validation_cannot_compare_errorCouldn't");
        LOG.error(msg +" : " + ex.getLocalizedMessage(), ex);
        throw new ReposException(ex, msg);
      } 
      finally
      {                
          if( requestId!=null )
              progressMap.remove(requestId);
      }
      
      return label;
  }
  
  /**
   * {@inheritDoc}
   */
  public ExecutionResult validateChangeList(ConnectionData connectionData, final ChangeList changeList,
      boolean validateDataIntegrity, final String requestId) throws ReposException 
  {
		
    ExecutionResult result;
			
    try 
    {
      MrmRepository repository = getRepository(connectionData);
			
      ChangeListRunner runner = new ChangeListRunner();
      
      // Registering the runner first lets getChangeListExecutionProgress poll it during
      // validation.
      if( requestId!=null )
          progressMap.put(requestId, runner);	
			
      // Only validates and never executes. The connection data must be an AbstractConnectionData
      // for the runner.
      result = runner.validateChangeList((AbstractConnectionData) connectionData, repository, changeList.getChanges(), validateDataIntegrity);
		
    } 
    catch (RuntimeException ex) 
    {
      String msg = I18N.string("ors_validation_exec_compare_error");
      LOG.error(msg + " : " + ex.getLocalizedMessage(), ex);
      throw new ReposException(ex, msg);
    } finally {
      if( requestId!=null )
          progressMap.remove(requestId);
    }
		
    return result;
  }

  
  /**
   * {@inheritDoc}
   */
  public ExecutionResult validateStoredChangeList(ConnectionData connectionData, String label, 
      boolean validateDataIntegrity, final String requestId) throws ReposException 
  {
    ExecutionResult result=null;
    try
    {
      // getObject deserializes the uploaded change list and removes it from the chunk map, so a
      // stored list can be used only once. A missing label returns null rather than throwing.
      ChangeList changeList = (ChangeList) getObject(connectionData, label);
      if( changeList==null )
        return null;
      
      MrmRepository repository = getRepository(connectionData);
      
      ChangeListRunner runner = new ChangeListRunner();

      if( requestId!=null )
          progressMap.put(requestId, runner);  
      
      result = runner.validateChangeList((AbstractConnectionData) connectionData, repository, changeList.getChanges(),  validateDataIntegrity);      
    }
    catch (RuntimeException ex)
    {
        String msg = I18N.string("ors_validation_exec_compare_error");
        LOG.error(msg + ":" + ex.getLocalizedMessage(), ex);
        throw new ReposException(ex, msg);
    }
    finally
    {
        if( requestId!=null )
            progressMap.remove(requestId);
    }    
    
    return result;
  }
 
     /**
   * {@inheritDoc}
   */
  public ExecutionResult applyChangeList(AdminLock lock, RepositoryLoggingEjb repositoryLoggingEjb, final String username,
                                         ConnectionData connectionData,
                                         ChangeList changeList, String rollbackStrategy,
                                         boolean validateDataIntegrity, String requestId) throws ReposException
   {
 
     ExecutionResult result;
     // A fixed client address and a millisecond console id identify this call's lock, and
     // releaseLock later gets the same pair.
     String clientIp = "127.0.0.1";
     String consoleId = String.valueOf(System.currentTimeMillis());
     
     try
     {
       // The target's state comes from its latest validation. Unless the change list is in debug
       // mode, only states 0, 1 and 4 may be targets; any other state returns an ExecutionResult
       // with the general.invalid_database error instead of throwing.
       int state = getDatabaseState(connectionData);
       if( !changeList.m_debug && !canBeTargetForImport(state))
       {
         ChangeError error = new ChangeError();
         error.setErrorId("general.invalid_database");
         result = new ExecutionResult();
         result.getErrors().add(error);
         return result;        
       }
       else if ( changeList.isLockRequired() )
       {
         // When a lock is required, a database in production mode that is not in transition is
         // refused with the inProduction error.
         ReposDatabase database = ReposDatabase.getDatabaseById(connectionData.getDatabaseId());
         boolean inProduction = BooleanUtil.isTrue(database.getProductionModeIndicator());
         boolean inTransition = BooleanUtil.isTrue(database.getInTransitionMode());
         
         if( inProduction && !inTransition )
         {
           ChangeError error = new ChangeError();
           error.setActionId("general");
           error.setErrorId("inProduction");
           error.setSourceActionId(null);
           error.setSourceActionIndex(-1);
           result = new ExecutionResult();
           result.getErrors().add(error);        
           return result;
         }          
         
         //set a major global write lock for the whole transaction
         // Timeout in 1 day
         LockInformation information = lock.acquireLock(connectionData, clientIp, consoleId, 86400000L, true);
         // A non-null LockInformation is taken as failure to get the write lock. The holder's full
         // name and client address go back as parameters of the noWriteLock error.
         if (information != null)
         {
           ChangeError error = new ChangeError();
           error.setActionId("general");
           error.setErrorId("noWriteLock");
           error.setSourceActionId(null);
           error.setSourceActionIndex(-1);
           error.getParameters().add(information.getUser().getFullName());
           error.getParameters().add(information.getClientIp());
           result = new ExecutionResult();
           result.getErrors().add(error);
           return result;
         }
       }
       try
       {
         //first, perform a simple checkup before doing the actual change
         MrmRepository repository = getRepository(connectionData);
        
         ChangeListRunner runner = new ChangeListRunner();
         
         if( requestId!=null )
             progressMap.put(requestId, runner);
         
         // Every change is first validated against the current repository. Execution happens only
         // if this validation succeeds; otherwise the validation result is returned.
         result = runner.validateChangeList((AbstractConnectionData) connectionData, repository, changeList.getChanges(), validateDataIntegrity);
                 
         if (result.isSuccess())
         {
           //now we know that the operations are syntactically valid. Do a real execution.
           repository = getRepository(connectionData);
           
           // The repository is reloaded before execution and passed to the runner together with
           // the rollback strategy and the logging bean.
           result = runner.execute(username, (AbstractConnectionData) connectionData, repository, changeList.getChanges(),
                                    rollbackStrategy, repositoryLoggingEjb, true, 
                                    null, true);
           
           long putStartTime = System.currentTimeMillis();
           if( LOG.isDebugEnabled())
               LOG.debug("Met repository put in cache started");
           // After execution the repository is loaded again to refresh the cached copy, and the
           // time this takes is logged at debug level.
           repositoryLoader.loadRepository(connectionData, true, false, false, false);
           if( LOG.isDebugEnabled())
               LOG.debug("Met repository put in cache done is "+(System.currentTimeMillis()-putStartTime)+" ms");
           
         }
         return result;         
       }
       finally
       {
         // Runs on every exit from the inner block, including its early return, and releases with
         // the same client address and console id used to acquire.
         if (lock != null)
         {
           lock.releaseLock(connectionData, clientIp, consoleId);
         }
         
         if( requestId!=null )
             progressMap.remove(requestId);
       }
     }
     catch (RuntimeException e)
     {
       // Only runtime errors are wrapped here; a ReposException from the steps above passes
       // through unchanged.
       LOG.error(e.getLocalizedMessage(), e);
       throw new ReposException(e, "Couldn't execute apply changelist due to unknown error.");
     }
   }
  
  public static boolean canBeTargetForImport(int state)
  {
    // These match getDatabaseState: 0 for a clean validation, 1 for warnings only, and 4 for
    // domain errors with no other errors.
    return state==0 || state==1 || state == 4;
  }

  /**
   * {@inheritDoc}
   */
  public ExecutionResult applyChangeList(RepositoryLoggingEjb repositoryLoggingEjb, final String user,
                                         ConnectionData connd, ChangeList cl)
      throws ReposException
  {
    // Executes directly with FULL_ROLLBACK, without the state check, lock, progress entry or prior
    // validation that the full overload performs.
    ChangeListRunner runner = new ChangeListRunner();
    MrmRepository repository = getRepository(connd);
    return runner.execute(user, (AbstractConnectionData) connd, repository, cl.getChanges(), "FULL_ROLLBACK",
                             repositoryLoggingEjb, false, null, true);
  }
 
  /**
   * {@inheritDoc}
   */
  public ExecutionResult applyStoredChangeList(AdminLock lock, RepositoryLoggingEjb repositoryLoggingEjb, final String username,
                                               ConnectionData cd, String changeListId,
                                               String rollbackStrategy, boolean validateDataIntegrity,
                                               String requestId) throws ReposException
  {
    try
    {
      // As in validateStoredChangeList, getObject consumes the stored list, and a missing label
      // returns null.
      ChangeList changeList = (ChangeList) getObject(cd, changeListId);
      if( changeList==null )
        return null;
     
      return applyChangeList(lock, repositoryLoggingEjb, username, cd, changeList, rollbackStrategy,
                             validateDataIntegrity, requestId);
    }
    catch (RuntimeException e)
    {
    	LOG.error("", e);
      throw new ReposException(e, "Couldn't execute apply changelist due to unknown error.");
    }
  }

  /**
   * Rebuilds an object uploaded through storeObjectChunk. It returns null when no map or no bytes
   * exist for the label.
   */
  private Object getObject(ConnectionData cd, String label) throws ReposException
  {
    Object obj = ServerCache.getServerCache().get(ServerCache.CacheType.ALWAYS_ENABLE,
                                "AdminRepositoryImpl", cd, "ObjectChunks");
    ConcurrentHashMap<String, byte[]> serializedByteMap = (ConcurrentHashMap<String, byte[]>)obj;

    if(serializedByteMap == null)
      return null;

    byte[] serializedBytes = serializedByteMap.get(label);
    if(serializedBytes == null)
      return null;

    ByteArrayInputStream bais = new ByteArrayInputStream(serializedBytes);
    ObjectInputStream ois = null;

    Object newObj = null;
    try
    {
      // resolveClass is overridden so each class descriptor in the stream must pass isAllowedClass
      // before it is loaded. Any other class fails with InvalidClassException, which is reported
      // as a ReposException.
      ois = new ObjectInputStream(bais)
      {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          if (!isAllowedClass(desc.getName()))
            throw new InvalidClassException(desc.getName(), "Class not allowed for deserialization");
          return super.resolveClass(desc);
        }
      };
      newObj = ois.readObject();
    }
    catch (IOException e)
    {
      LOG.error("Cound not create object buffer: ioexception", e);
      throw new ReposException(e, "Cound not create object buffer");
    }
    catch (ClassNotFoundException e)
    {
      LOG.error("Class not found: this should not happen", e);
      throw new ReposException(e, "Class not found: this should not happen");
    }

    // The entry is removed only after a successful read, so the bytes stay under the label when
    // deserialization fails.
    serializedByteMap.remove(label);
    return newObj;
  }

  private static boolean isAllowedClass(String name)
  {
    String n = name;
    while (n.startsWith("["))
      n = n.substring(1);
    if (n.length() == 1)
      return true; // primitive array component
    if (n.startsWith("L") && n.endsWith(";"))
      n = n.substring(1, n.length() - 1);
    return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.sql.")
        || n.startsWith("java.math.") || n.startsWith("com.quanotro.") || n.startsWith("com.torsanor.")
        || n.startsWith("com.valmeto.");
  }

  /**
   * {@inheritDoc}
   */
  public String getSchemaVersion(ConnectionData conndata)
      throws ReposException, DataAccessException
  {
    AbstractConnectionData abstractConnectionData = (AbstractConnectionData) conndata;
    Connection connection = null;
    
    try
    {
      connection = abstractConnectionData.getDatabaseConnection();
      
      // Reads the version through MetaDataLoader on a connection that is ended in finally;
      // failures to end it are only logged.
      return MetaDataLoader.getSchemaVersion(connection);
    }
    catch(SQLException exc)
    {
    	LOG.error("Database exception loading jdbc metadata: " + exc.getMessage(), exc);
      throw new DataAccessException("Database exception loading jdbc metadata: " + exc.getMessage());
    }
    catch (RuntimeException e)
    {
    	LOG.error(e.getLocalizedMessage(), e);
      throw new ReposException(e, "Couldn't get all tables due to unknown error.");
    }
    finally
    {
      try 
      {
        abstractConnectionData.endDatabaseConnection(connection);
      } 
      catch (Exception logged) 
      {
        LOG.warn(logged.getLocalizedMessage(), logged);
      }
    }    
  }

  public ProgressStatus getValidationProgress(String requestId)
  {
    if( requestId!=null )
    {
      Object progressObject = progressMap.get(requestId);
      // Returns the entry only while validateMetaData runs for this id. A runner or generator
      // registered under the same id gives null.
      if( progressObject instanceof ProgressStatus )
      {
        return (ProgressStatus)progressMap.get(requestId);        
      }
      else
        return null;
    }
    else
      return null;
  }
  
  public MetValidationResult[] getValidationHistory(ConnectionData conndata) throws ReposException, DataAccessException
  {
	  try
	  {	    
		  final DataAccessManager dam = new DataAccessManager(conndata);
	    // Each stored result gets two extra row counts, for domain errors and domain warnings,
	    // because populateReposResult never counts them.
	    final List<ReposMetValidResultDataObject> list = dam.loadDataObjects(DataObjectType.MET_VALID_RESULT);
	    
	    final MetValidationResult[] results = new MetValidationResult[list.size()];
	    
	    for( int i=0; i<list.size(); i++ )
	    {
	    	final ReposMetValidResultDataObject result = list.get(i);
	    	final int domainErrors = getErrorsByLevel(conndata, result.getRowId(), ErrorLevel.DOMAIN_ERROR);
	    	final int domainWarnings = getErrorsByLevel(conndata, result.getRowId(), ErrorLevel.DOMAIN_WARNING);

	    	results[i] = new MetValidationResult( result, domainErrors, domainWarnings );
	    }
	    
	    // Sorts with MET_VALID_RESULT_COMPARATOR, newest first; every result needs a non-null
	    // create date.
	    Arrays.sort(results, MET_VALID_RESULT_COMPARATOR);
	    return results;
	  }
	  catch( RuntimeException e )
	  {
	  	LOG.error(e.getLocalizedMessage(), e);
	    throw new ReposException(e, "Couldn't get validation history due to unknown error.");
	  }	  
	  catch( DataAccessException e )
	  {
		LOG.error(e.getLocalizedMessage(), e);
	    throw e;
	  }
  }
  
  public boolean hasDomainErrors(ConnectionData conndata, String resultId) throws DataAccessException, ReposException
  {
    Statement stmt = null;
    ResultSet rs = null;
    Connection connection = null;
    
    try
    {
      DataAccessManager dam = new DataAccessManager(conndata);
     
      // Matches this result's messages whose ERROR_LEVEL equals the ordinal of DOMAIN_ERROR. The
      // record range of one keeps the load to a single row, since only existence matters.
      QueryCriteriaCompound crit = new QueryCriteriaCompound(LogicalOperator.AND,
                           new QueryCriteriaMetValidMessageForResult(resultId),
                           new QueryCriteriaSimple("ERROR_LEVEL", 
                               ComparisonOperator.EQUALS, ErrorLevel.DOMAIN_ERROR.ordinal()));
      crit.setRecordRange(1, 1);
      
      final List<ReposMetValidMsgDataObject> reposMessages = dam.loadDataObjects(DataObjectType.MET_VALID_MSG, crit);
      
      // True as soon as one matching message exists.
      return !reposMessages.isEmpty();
    }
    catch (DataAccessException e)
    {
      LOG.error(e.getLocalizedMessage(), e);
      throw e;
    }
    catch (RuntimeException e)
    {
      LOG.error(e.getLocalizedMessage(), e);
      throw new ReposException(e, "Couldn't get validation messages due to unknown error.");
    }
    finally
    {
      DBUtil.closeQuietly(connection, stmt, rs);
    }
  }
  
  public int getErrorsByLevel(ConnectionData conndata, String resultId, ErrorLevel errorLevel) throws DataAccessException, ReposException
  {
  	Statement stmt=null;
  	ResultSet rs=null;
  	Connection connection = null;
  	
  	try
  	{
  	  final DataAccessManager dam = new DataAccessManager(conndata); 		
  	 
  	  final QueryCriteriaCompound crit = new QueryCriteriaCompound(LogicalOperator.AND,
  	    new QueryCriteriaMetValidMessageForResult(resultId),
  	    new QueryCriteriaSimple("ERROR_LEVEL", ComparisonOperator.EQUALS, errorLevel.ordinal()));
  	  // Counts rows instead of loading them. The level is matched by enum ordinal, so the stored
  	  // values depend on the order of the ErrorLevel constants.
  	  return dam.getRowCount(DataObjectType.MET_VALID_MSG, crit);
  	}
  	catch( DataAccessException e )
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw e;
  	}
  	catch (RuntimeException e)
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw new ReposException(e, "Couldn't get validation messages due to unknown error.");
  	}
  	finally
  	{
  	  DBUtil.closeQuietly(connection, stmt, rs);
  	}
  }
  
  public ValidationError[] getValidationMessages(ConnectionData conndata, String resultId) throws ReposException, DataAccessException
  {
  	Statement stmt=null;
  	ResultSet rs=null;
  	Connection connection = null;
  	
  	try
  	{
  	  final List<ValidationError> list = new ArrayList<ValidationError>();
  	  final DataAccessManager dam = new DataAccessManager(conndata);
  	  
  	  final QueryCriteria criteria  = new QueryCriteriaMetValidMessageForResult(resultId);
  		final List<ReposMetValidMsgDataObject> reposMessages = dam.loadDataObjects(DataObjectType.MET_VALID_MSG, criteria);
  	
  	  for( ReposMetValidMsgDataObject i: reposMessages )
  	  {
  	    // Each stored message becomes a ValidationError, and its stored parameter text is split
  	    // back into a list.
  	    final ValidationError error = new ValidationError(i);
  	    // Convert parameters to List
  	    final String parametersText = error.getDataObject().getParameters();
  	    
  		// A split limit of -1 keeps empty and trailing tokens, so a~~b gives three parameters: a,
  		// an empty string and b. Messages with null text get no parameters.
  		if( parametersText!=null )
  		{
  		  // Split leaving empty tokens
  		  String []parameters = parametersText.split("\\~", -1);
  		  error.getParameters().addAll(Arrays.asList(parameters));
  		}  		
  		list.add(error);
  	  }
  	
  	  // Sorting by the seq that toDataObject wrote restores the original order of the errors.
  	  ValidationError.sortBySequence(list);
  	
  	  final ValidationError []errors = new ValidationError[list.size()]; 	
  	  list.toArray(errors);

    	return errors;
  	}
  	catch ( DataAccessException e )
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw e;
  	}	
  	catch (RuntimeException e)
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw new ReposException(e, "Couldn't get validation messages due to unknown error.");
  	}
  	finally
  	{
  	  DBUtil.closeQuietly(connection, stmt, rs);
  	}
  }
  
  public void saveValidationResult(ConnectionData conndata, ReposMetValidResultDataObject result, ValidationError []errors) throws ReposException, DataAccessException
  {
  	try
  	{
  	  final DataAccessManager dam = new DataAccessManager(conndata);
  		
  	  // The result is committed before its messages are built, since each message takes the
  	  // result's primary key.
  	  dam.commit(result);
      final ReposMetValidMsgDataObject messages[] = toDataObject(result, errors);
      dam.commit(messages);     	  
  	}
  	catch( DataAccessException e )
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  		throw e;
  	}
  	catch (RuntimeException e)
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw new ReposException(e, "Couldn't save validation result due to unknown error.");
  	}	
  }
  
  public boolean deleteValidationResult(ConnectionData conndata, String resultId) throws ReposException, DataAccessException
  {
  	try
  	{
  	  final DataAccessManager dam = new DataAccessManager(conndata);
  	  
  	  QueryCriteriaByRowId criteria = new QueryCriteriaByRowId(
  	    "ROWID_MET_VALID_RESULT", resultId);
  	  // Returns false when no result has this row id.
  	  final ReposMetValidResultDataObject result = dam.loadDataObject(DataObjectType.MET_VALID_RESULT, criteria);
  	
  	  if( result==null )
  	    return false;
  	
  	  criteria = new QueryCriteriaByRowId(
  	    "ROWID_MET_VALID_RESULT", resultId);
  	  // Matching messages are deleted one commit at a time, and the result itself is deleted last.
  	  final List<ReposMetValidMsgDataObject> list = dam.loadDataObjects(DataObjectType.MET_VALID_MSG, criteria);
  	  for( ReposMetValidMsgDataObject msg: list )
  	  {
  	    msg.markAsDeleted();
  	    dam.commit(msg);
  	  }
  	
  	  result.markAsDeleted();
  	  dam.commit(result);
  	
  	  return true;
  	}
  	catch( DataAccessException e )
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw e;
  	}	
  	catch (RuntimeException e)
  	{
  	  LOG.error(e.getLocalizedMessage(), e);
  	  throw new ReposException(e, "Couldn't get all tables due to unknown error.");
  	}   
  }
  
  ReposMetValidMsgDataObject []toDataObject(ReposMetValidResultDataObject result, ValidationError []errors)
  {
  	// Reuses each error's own data object and sets its primary key from the result, its text from
  	// MessageUtil, and its parameters joined with tilde. Its seq is the array index, so
  	// getValidationMessages can restore the order. The errors array must not be null.
  	final ReposMetValidMsgDataObject []messages = new ReposMetValidMsgDataAccessObject[errors.length];
  
  	for( int i=0; i<errors.length; i++ )
  	{
  	  final ValidationError error = errors[i];
  	  final ReposMetValidMsgDataObject message = error.getDataObject();
  	  message.setPrimaryKey(result.getPrimaryKey());
  	  message.setMessage(MessageUtil.getValidationMessage(error));
  		message.setParameters(ValidationUtil.toString(error.getParameters(), '~'));
  		message.setSeq(i);
  	
  		messages[i]=message;
  	}
  
  	return messages;
  }
  
  

  public ReposMetValidResultDataObject[] getLatestResults(ConnectionData []conns) throws ReposException
  {
    try
    {
      // One entry per connection, in the same order. An entry is null when the connection has no
      // usable result.
      final ReposMetValidResultDataObject results[] = new ReposMetValidResultDataObject[conns.length];
      
      for( int i=0; i<results.length; i++ )
      {
        results[i] = getLatestMetValidationResult(conns[i]);
      }
      
      return results;
    }
    catch( RuntimeException e )
    {
    	LOG.error(e.getLocalizedMessage(), e);
      throw new ReposException(e, "Couldn't get get latest results due to unknown error.");
    }
  }
  
  private ReposMetValidResultDataObject getLatestMetValidationResult(ConnectionData connd) 
  { 
    // Master databases and connections without a URL have no result and give null.
    boolean hasConnectionUrl = connd.getConnectionUrl() != null && connd.getConnectionUrl().length() > 0;
    if (connd.connectedToMasterDatabase() || !hasConnectionUrl ) 
    {
      return null; 
    } 
    else 
    { 
      final DataAccessManager dam = new DataAccessManager(connd);
      try 
      {
        final List<ReposMetValidResultDataObject> list = dam.loadDataObjects(DataObjectType.MET_VALID_RESULT);
        
        ReposMetValidResultDataObject latest = null;
        
        // Keeps the first result and replaces it only with a strictly later create date. A result
        // with a null date never replaces another, and a null-dated first result is never
        // replaced.
        for( ReposMetValidResultDataObject result: list )
        {
          if( latest==null )
          {
            latest = result;
            
            continue;
          }
          
          if( result.getCreateDate()!=null && latest.getCreateDate()!=null )
          {
            if( result.getCreateDate().after(latest.getCreateDate()) )
            {
              latest = result;
            }
          }
        }
        
        return latest;
      } 
      catch (DataAccessException e) 
      {
        // A data access failure is logged and treated as no result, which getDatabaseState turns
        // into 3.
        LOG.error(e.getLocalizedMessage(), e);
        return null;
      } 
    } 
  }
  
  public MetValidationResult[] getLatestMetValidationResult(ConnectionData []conns) throws ReposException 
  {
    final ReposMetValidResultDataObject daos[] = getLatestResults(conns);
    final MetValidationResult result[] = new MetValidationResult[conns.length];
    for( int i=0; i<conns.length; i++ )
    {
    	if( daos[i]==null ) 
    	{
    		result[i]=null;
    	}
    	else 
    	{
    		try
    		{
    			// Adds the domain error and warning counts. A failure to count sets only this
    			// entry to null, leaving the others as they are.
    			final int domainErrors = getErrorsByLevel(conns[i], daos[i].getRowId(), ErrorLevel.DOMAIN_ERROR);
    			final int domainWarnings = getErrorsByLevel(conns[i], daos[i].getRowId(), ErrorLevel.DOMAIN_WARNING);
    			result[i] = new MetValidationResult( daos[i], domainErrors, domainWarnings );
    		}
    		catch( DataAccessException e )
    		{
    		  LOG.error(e.getLocalizedMessage(), e);
    			result[i]=null;
    		}
    	}
    }
  
    return result;
  }
  
  public Object[] getChangeListExecutionProgress(String requestId)
  {
    if( requestId!=null )
    {
      Object progressObject = progressMap.get(requestId);
      // Returns progress only when the id maps to a ChangeListRunner, that is, during change list
      // validation or execution.
      if( progressObject instanceof ChangeListRunner )
      {
        ChangeListRunner runner = (ChangeListRunner)progressObject;
        return runner.getProgress();        
      }
      else
        return null;
    }
    else
      return null;
  }
  public Object[] getComparatorExecutionProgress(String requestId)
  {
      if( requestId!=null )
      {
          Object progressObject = progressMap.get(requestId);
          // Only ChangeListGenerator entries, registered during compareRepositories or
          // getCompareRepositoriesLabel, report a status.
          if( progressObject instanceof ChangeListGenerator )
          {
              ChangeListGenerator generator = (ChangeListGenerator)progressObject;
              return generator.getStatus();
          }
            
          else
              return null;
      }
      else
          return null;
  }
  
  public Date[] getLatestReleaseDates(ConnectionData []conns) 
  {
    Date []releaseDates=new Date[conns.length];
    for( int index=0; index<conns.length; index++ )
    {
      ConnectionData curConn=conns[index];
      
      boolean hasConnectionUrl = curConn.getConnectionUrl() != null && curConn.getConnectionUrl().length() > 0;
      // Master databases, connections without a URL and any query failure leave a null entry,
      // which getDatabaseState turns into 3.
      if (curConn.connectedToMasterDatabase() || !hasConnectionUrl ) 
      {
      } 
      else 
      { 
        try
        {
          // The connection is closed by try-with-resources after the single LAST_CHANGE_DATE value
          // is read from C_REPOS_DB_RELEASE.
          try (Connection conn = curConn.getDatabaseConnection()) {
            Deala deala = new Deala(conn);
            Timestamp ts= deala.queryTimestamp("SELECT LAST_CHANGE_DATE FROM C_REPOS_DB_RELEASE");
            releaseDates[index] = new Date(ts.getTime());
          }
        }
        catch( Exception e )
        {
          LOG.error("Error getting C_REPOS_DB_RELEASE.LAST_CHANGE_DATE from "+curConn.getDatabaseId(), e);
        }
      }
    }
      
    return releaseDates;
  }

  @Override
  public Timestamp getNow(final ConnectionData connectionData)
  {
    // Null connection data fails at once with IllegalArgumentException. Database errors are logged
    // and give null.
    Validate.notNull(connectionData);
    
    try (final Connection connection = connectionData.getDatabaseConnection())
    {
      return LockHelper.getNow(connectionData, connection);
    }
    catch (DataAccessException | SQLException e)
    {
      LOG.error("Error getting C_REPOS_DB_RELEASE.LAST_CHANGE_DATE from " + connectionData.getDatabaseId(), e);
    }
    
    return null;
  }

  public Map<GlobalId, Boolean> getDependentObjects(ConnectionData connectionData,
      final Object sourceObject, final String type) throws ReposException {
    
    RepositoryLoader loader = new RepositoryLoader();
    MrmRepository repos = loader.loadRepository(connectionData);
    
    // Maps the source row id and type to a global id and asks DependenceAnalyzer for everything
    // that depends on that one id.
    GlobalId gUid = repos.getGlobalIdByRowid(sourceObject, type);
    
    Set<GlobalId> set = new HashSet<GlobalId>();
    set.add(gUid);
    
    DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
    List<GlobalId> list = analyzer.findDependents(set);
    
    Map<GlobalId, Boolean> map = new HashMap<GlobalId, Boolean>();
    for (GlobalId gId : list) {
        Object obj = GlobalUidUtil.getObject(repos, gId);
        boolean isSystem = ChangeUtil.isSystemObject(repos, obj);
        // For foreign keys, the key constraint's system indicator replaces the result of the
        // general system-object check.
        if (obj instanceof MrmForeignKey) {
            MrmForeignKey fk = (MrmForeignKey)obj;
            isSystem = BooleanUtil.isTrue(fk.getKeyConstraint().getSystemIndicator());
        }
        
        map.put(gId, Boolean.valueOf(isSystem));
    }
    
    return map;
  }
  
  public ExecutionResult removeObjects(ConnectionData connectionData,
      final List<GlobalId> globalIds) throws ReposException
  {
    HashSet<String> platformStagingTables = new HashSet<String>();
    String stagingBoName = null ;
    MetTransactionContext metTransactionContext=null;

    try {
      // Start transaction
      metTransactionContext = MetTransactionUtil.startMetTransaction(connectionData);
      
      if( !metTransactionContext.getExecutionResult().getErrors().isEmpty() )
        throw new ReposException("ERROR ");
      
      MrmRepository repos = metTransactionContext.getSourceRepository();
      
      
      List<String> uids = new ArrayList<String>();
      for (GlobalId gUid : globalIds) 
      {
        uids.add(gUid.toString());
      }
      
      // The repository orders the ids for deletion before any object is removed.
      List<String> toBeRemoved = repos.sortObjectsForDelete(uids);
      
      for (String uid : toBeRemoved) 
      {
        Object obj = GlobalUidUtil.getObject(repos, uid);
        
        if( obj!=null )
        {
          GlobalUidUtil.removeObject(obj, GlobalUidUtil.toUid(uid), repos);
        }
        else
        {
          // An id no longer in the repository is logged and skipped rather than failing the call.
          LOG.warn("Object identified by " + uid + " not in repository. May be it was removed earlier.");
        }
        
        // Removing a staging table column also updates the physical staging table: the matching
        // column is deleted and the function parameters are resynced. A missing object fails the
        // instanceof test and is skipped here.
        if ((uid.contains("Staging Tables") && obj instanceof MrmColumn)) {
          String tableId = ((MrmColumn) obj).getTableId();
          ReposStagingTable table = (ReposStagingTable) ReposTable.getTableByRowId(connectionData, tableId);
          // For DI staging tables, the physical name is collected and the parent table's name is
          // kept for deletePlatformArtifacts. When several such tables are involved, only the last
          // parent name is kept.
          if(table.isDiStaging()){
            platformStagingTables.add(table.getPhysicalName());
            stagingBoName = ReposTable.getTableByRowId(connectionData, table.getParentRowId()).getPhysicalName();
          }

            List<ReposColumn> columns = table.getColumns();
            for (ReposColumn reposColumn : columns) {
              // Matches the column by its trimmed row id against each column's trimmed primary
              // key, and deletes only the first match.
              if(reposColumn.getPrimaryKey().trim().equals(((MrmColumn)obj).getRowid().trim())){
                table.deleteColumnWhenFieldRemovedFromBo(reposColumn);
                break;
              }
          }
          try{
            LibraryAdapter.syncFuncParamsToStagingTable(connectionData, table, repos);
          }
          catch (DataAccessException e) {
            // Wrapping the error as a ReposException makes the catch below roll back the
            // transaction.
            throw new ReposException(e, "Cannot remove a column from staging table");
          }
        }
      }
      
      // Errors reported after commit become a ReposException listing every change error message,
      // which also leads to the rollback call below.
      MetTransactionUtil.commitMetTransaction(metTransactionContext);
      
      if( metTransactionContext.getExecutionResult().hasErrors() )
      {
        String messages = MessageUtil.getAllChangeErrorMessages(metTransactionContext.getExecutionResult());
        throw new ReposException(I18N.string("sm_error_removing_objects")+"\n"+messages);
      }
      
      // Platform artifacts are removed only after the transaction has completed without errors.
      deletePlatformArtifacts(connectionData, repos, stagingBoName, platformStagingTables);
    }
    catch( ReposException e )
    {
      // On any ReposException above, including errors found after commit, a started transaction is
      // rolled back before the exception is rethrown.
      if( metTransactionContext != null )
      {
        metTransactionContext.rollbackTransaction();
      }
      
      LOG.error(e.getLocalizedMessage(), e);
      throw e;
    }

    return metTransactionContext.getExecutionResult();
  }

  private void deletePlatformArtifacts(ConnectionData connectionData,
      MrmRepository repos, String stagingBoName,
      HashSet<String> platformStagingTables) {
    try{
      String mrmUrl = repos.getReposSettings().getDbRelease().getMrsUrl();
      // Nothing is sent unless a DI staging table was touched and the release has a URL. The
      // service receives the parent table name, the tables to delete and that URL.
      if(platformStagingTables.isEmpty() || StringUtil.isEmpty(mrmUrl)) return;
      
      HashMap<String, Object> params = new HashMap<String, Object>();
      params.put("TableName", stagingBoName);
      params.put("TableNamesToDelete", platformStagingTables);
      params.put("MRS_URL", mrmUrl);
      
      ConnectionDataHolder holder = ConnectionDataHolderFactory
          .createConnectionInfoHolder(connectionData);

      PlatformServiceClient client = new PlatformServiceClient();
      client.getPlatformService().deletePlatformsArtifacts(holder, params);
      
    }
    catch (Exception e) {
      // Failures are only logged, so the objects stay removed even when platform cleanup fails.
      LOG.warn(e.getLocalizedMessage(),e);
    }
  }

  public boolean isDatabaseValid(ConnectionData connd) throws ReposException
  {
    int state = getDatabaseState(connd);
    // Only states 0 and 1 count as valid, whereas canBeTargetForImport also accepts 4.
    return state==0 || state==1;
  }
  
  public int[] getDatabaseStates(String []rowidDatabases) throws DataAccessException, ReposException
  {
    // A null array gives an empty array. Otherwise the states come back in the same order as the
    // row ids.
    if( rowidDatabases==null )
      return new int[0];

    final int []states = new int[rowidDatabases.length];

    for( int i=0; i<rowidDatabases.length; i++ )
    {
      states[i] = getDatabaseState(rowidDatabases[i]);
    }

    return states;  
  }
  
  public int getDatabaseState(ConnectionData connd) throws ReposException 
  {
    // Returns 3 whenever the state cannot be derived: no result, a partial validation, no release
    // date, or a release newer than the validation.
    final ReposMetValidResultDataObject[] results = getLatestResults(new ConnectionData[] {connd});

    if( results == null )
      return 3;
    if( results.length==0 )
      return 3;
    
    if( results[0]==null )
      return 3;
    if( BooleanUtil.isTrue(results[0].getPartialValidationInd()) )
      return 3;
    
    final ReposMetValidResultDataObject result = results[0];
    final Date dateValidation = result.getCreateDate();

    final Date[] datesLatestRelease = getLatestReleaseDates(new ConnectionData[] {connd});
    
    if( datesLatestRelease == null )
      return 3;
    if( datesLatestRelease.length==0)
      return 3;
    
    if( datesLatestRelease[0]==null )
      return 3;
    final Date dateLatestRelease = datesLatestRelease[0];
    
    // A release after the validation date means the stored result no longer describes the schema.
    if( dateLatestRelease.after(dateValidation) )
      return 3;
    
    // Any critical, fatal or ordinary error gives 2, and this is checked before domain errors.
    if( result.getNCritical().intValue()>0 || result.getNFatal().intValue()>0 || result.getNError().intValue()>0 ) 
      return 2;
    
    try 
    {
      // Domain errors, read from the stored messages, give 4, while a failed lookup gives 3.
      if( hasDomainErrors(connd, result.getRowId()) )
      {
        return 4;
      }
    }
    catch (DataAccessException e)
    {
      LOG.error(e.getLocalizedMessage(), e);
      
      return 3;
    }
    
    // Otherwise, warnings give 1 and a result with none gives 0.
    if( result.getNWarning().intValue()>0 ) 
      return 1;
    else
      return 0;
  }
  
  public String cwmToChangeList( Repository repository ) throws ReposException
  {
    StringWriter sw = new StringWriter();
    
    try 
    {
      // Builds a change list from the CWM repository and writes it as XML; any failure becomes a
      // ReposException.
      MetManagerXmlUtil.toXml( sw , CwmChangelistConversion.buildChangelist(repository) );
    } 
    catch( Exception e ) 
    {
      throw new ReposException( e , "Error building changelist xml");
    }
    
    return sw.toString();
  }
  
  public String toCwm(ConnectionData connectionData, List<String> tableIDs) throws ReposException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();    
    MdrUtil mdrUtil = null;
    try
    {
      // Inside one MDR transaction, a temporary extent named userCwm is created, filled with the
      // given tables, written to the buffer as XMI and then removed. The transaction is ended in
      // finally, even on failure.
      mdrUtil = new MdrUtil();
      mdrUtil.beginTransaction();
      String extentName = "userCwm";
      mdrUtil.createCWMExtent(extentName);
      ExtRelationalPackage extent = (ExtRelationalPackage)mdrUtil.getExtent(extentName);
      CwmChangelistConversion.populatePackage(connectionData, tableIDs, extent);
      
      mdrUtil.writeXMI(baos, extentName);
      
      // Clean up
      mdrUtil.removeExtent(extentName);
    }
    catch( Exception e )
    {
      e.printStackTrace();
      LOG.error("Error converting to CWM", e);
      throw new ReposException(e, "Error parsing CWM");
    }
    finally
    {
      if( mdrUtil!=null )
      {
        mdrUtil.endTransaction();
      }
    }
    // Turns the XMI bytes into a string using the platform's default charset.
    return baos.toString();
  }

  public CwmExecutionResult applyChangeList(AdminLock lock, RepositoryLoggingEjb repositoryLoggingEjb, final String username,
                                            ConnectionData connectionData,
                                            Repository repository, String rollbackStrategy, String requestId) throws ReposException
  {
    try
    {
      // Converts the CWM repository into a change list and applies it through the full
      // applyChangeList without data integrity validation. The result also carries the change
      // list.
      final ChangeList changeList = CwmChangelistConversion.buildChangelist(repository);
      return new CwmExecutionResult(applyChangeList(lock, repositoryLoggingEjb, username, connectionData, changeList, rollbackStrategy, false, requestId), changeList);
    }
    catch( Exception e )
    {
      // Any exception, including a ReposException from the apply step, is wrapped with the
      // cwm_error_changelist message.
      throw new ReposException(e, I18N.string("cwm_error_changelist"));
    }
  }
  
  int getDatabaseState(String rowidDatabase) throws ReposException 
  {
    // Resolves the database by row id and computes the state from its own connection data, which
    // first passes through ReposUser.createBogusUserIfUserEmpty.
    final ReposDatabase db=ReposDatabase.getDatabase(rowidDatabase);
    ConnectionData connd = db.getConnection();
    
    connd = ReposUser.createBogusUserIfUserEmpty(connd);
  
    return getDatabaseState(connd);
  }
  
  @SuppressWarnings("unchecked")
  public Properties getCmxServer() 
  {
    Properties props = new Properties();
    
    // Copies every application property into a new Properties object, one key at a time.
    Enumeration<Object> keys = (Enumeration<Object>)AppProperties.getInstance().keys();
    while( keys.hasMoreElements() )
    {
      String key = (String)keys.nextElement();
      props.put(key, AppProperties.getInstance().getProperty(key));
    }
    
    return props;
  }
  
  public String getBusinessEntityNode(ConnectionData connd, String businessEntityName, String tableUid)
  {
    // This and the next three lookups delegate to the default IDConversionUtils, scoped by the
    // connection's database id.
    return IDConversionUtils.getDefault().getBusinessEntityNode( connd.getDatabaseId(), businessEntityName, tableUid);
  }
  
  public String getTableUid( ConnectionData connd, String businessEntityNode )
  {
    return IDConversionUtils.getDefault().getTableUid( connd.getDatabaseId(), businessEntityNode );
  }
  
  public String getBusinessEntity( ConnectionData connd, String subjectAreaUid )
  {
    return IDConversionUtils.getDefault().getBusinessEntity( connd.getDatabaseId(), subjectAreaUid );
  }
  
  public String getSubjectAreaUid( ConnectionData connd, String businessEntityName )
  {
    return IDConversionUtils.getDefault().getSubjectAreaUid( connd.getDatabaseId(), businessEntityName );
  }
  
  public ChangeList getOriginalDomainChangeList( ConnectionData connd ) throws ReposException, DataAccessException
  {
    MrmRepository repository = repositoryLoader.loadRepository(connd);

    // Loads the repository and asks a domain validation service built on it for its original
    // domain change list.
    final DomainValidationService dvs = new DomainValidationService( connd, repository );
    
    return dvs.getOriginalDomainChangeList();
  }
}
