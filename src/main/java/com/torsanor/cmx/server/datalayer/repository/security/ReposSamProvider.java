/*
 * Wraps one stored SAM provider record, together with its name/value property map, as a repository
 * object that can be read, changed and committed. Instances come from the public constructor for
 * new providers, or from the static getProviders queries, which wrap each loaded record and fill
 * its property map from the same access manager. commit replaces the stored properties wholesale:
 * it deletes every property row under the provider's key, writes the provider, and then reinserts
 * the current map. The static helpers also look providers up by row id, commit a list of
 * providers, and store or remove provider file blobs.
 */
package com.torsanor.cmx.server.datalayer.repository.security;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataSourceConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectBulkProcess;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.DataStatus;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderFileBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderFileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamProviderPropertyDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaAllSamProviders;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamProviderProperties;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamProviderRecordByType;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReposSamProvider  extends ReposObjectControlAdapter implements Serializable, ReposObject 
{
	private static final long serialVersionUID = 1L;
	/**
	 * Type code values; getTypeCode upper-cases what is stored, so these compare correctly against
	 * codes that were saved in lower or mixed case.
	 */
	public static final String USER_PROFILE_PROVIDER = "USER_PROFILE_PROVIDER";
	public static final String AUTHENTICATION_PROVIDER = "AUTHENTICATION_PROVIDER";
	public static final String JAAS_LOGIN_MODULE = "JAAS_LOGIN_MODULE";
	public static final String AUTHORIZATION_PROVIDER = "AUTHORIZATION_PROVIDER";
	public static final String CERTIFICATE_PROVIDER = "CERTIFICATE_PROVIDER";
	
	/**
	 * Backing record that every accessor reads and writes; the file accessors further down require
	 * it to be a ReposSamProviderFileDataObject.
	 */
	private ReposSamProviderDataObject samProviderDataObject;
	/**
	 * Stays null until loadProperties or setProperties assigns it; saveProperties writes nothing
	 * while it is null.
	 */
	private Map<String, String> providerProperties;
	
	private static final Logger LOG = Logger.getLogger(ReposUser.class);
	
	/**
	 * Starts from the data object's initial values and then overrides name, description and type
	 * code, and sets enabled to 1; the type code is stored as given, not upper-cased.
	 */
	public ReposSamProvider(String name, String typeCode, String description) throws ReposException
	{
		try
		{
			DataAccessManager dam = new DataAccessManager();
			samProviderDataObject = dam.createDataObject(DataObjectType.SAM_PROVIDER);
			samProviderDataObject.setToInitialValues();
			samProviderDataObject.setName(name);
			samProviderDataObject.setDescription(description);
			samProviderDataObject.setTypeCode(typeCode);
			samProviderDataObject.setEnabled(1);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't instantiate data object for SAM Provider", LOG);
		}
	}
	
	/**
	 * Leaves samProviderDataObject null, so no accessor can be used until a data object is
	 * assigned.
	 */
	public ReposSamProvider()
	{
	}
	
	private ReposSamProvider(ReposSamProviderDataObject samProviderDataObject)
	{
		this.samProviderDataObject = samProviderDataObject;
	}
	
	/**
	 * Backs duplicate(); the record is copied through its own duplicate(), but the property map is
	 * not carried over and stays null in the copy.
	 */
	private ReposSamProvider(ReposSamProvider that)
	{
		samProviderDataObject = (ReposSamProviderDataObject)that.samProviderDataObject.duplicate();
	}
	
	public String getPrimaryKey()
	{
		// Keys may come back space-padded, so they are trimmed here; every key comparison in this
		// class goes through this trimmed value.
		return samProviderDataObject.getPrimaryKey() == null? null:samProviderDataObject.getPrimaryKey().trim();
	}
	
	public void commit(ConnectionData connectionData) throws ReposException
	{
		oldCommitWarning(connectionData);
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			// The deleted status is captured before any write, so that saveProperties is skipped
			// and the removed provider does not get fresh property rows.
			boolean deleting = samProviderDataObject.getDataStatus().equals(DataStatus.DELETED);
			// Old rows are always removed first, and then the whole current map is inserted. With
			// a null map the stored properties are cleared and nothing is written back.
			deleteProperties(dataAccessManager);
			dataAccessManager.commit(samProviderDataObject);
			if (!deleting)
			{
				saveProperties(dataAccessManager);
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't commit user due to data access error", LOG);
		}
	}

	/**
	 * Only the provider record is marked and committed; unlike commit on a deleted provider, this
	 * method does not remove the property rows.
	 */
	public void delete(ConnectionData connectionData) throws ReposException
	{
		oldCommitWarning(connectionData);
		try
		{
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			samProviderDataObject.markAsDeleted();
			dataAccessManager.commit(samProviderDataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't commit user due to data access error", LOG);
		}
	}

	public ReposObject duplicate()
	{
		return new ReposSamProvider(this);
	}
	
	public boolean equals(Object obj) 
	{
        if(obj instanceof ReposSamProvider) 
        {
            ReposSamProvider that = (ReposSamProvider)obj;
            // Unsaved providers have no key, so identity falls back to the name: two new providers
            // both named "A" are equal. hashCode uses the same fallback on its own key.
            if (this.getPrimaryKey() == null || that.getPrimaryKey() == null)
            {
            	return this.getName().equals(that.getName());
            }
            return (this.getPrimaryKey().equals(that.getPrimaryKey()));
        } 
        else 
        {
            return false;
        }
    }
	
	public int hashCode()
	{
		return (getPrimaryKey() == null? getName().hashCode():getPrimaryKey().hashCode());
	}
	
	public String getName()
	{
		return samProviderDataObject.getName();
	}
	public void setName(String name)
	{
		samProviderDataObject.setName(name);
	}
	public int getSequence() 
	{
		return samProviderDataObject.getSeq();
	}
	public void setSequence(int seq) 
	{
		samProviderDataObject.setSeq(seq);
	}
	public boolean isEnabled()
	{
		// Enabled and internal are stored as integer flags and converted through BooleanUtil in
		// both directions.
		return BooleanUtil.isTrue(samProviderDataObject.getEnabled());
	}
	public void setEnabled(boolean setEnabled)
	{
		samProviderDataObject.setEnabled(BooleanUtil.asInteger(setEnabled));
	}
	
	public void setInternal(boolean setInternal)
	{
		samProviderDataObject.setInternal(BooleanUtil.asInteger(setInternal));
	}
	
	public boolean isInternal()
	{
		return BooleanUtil.isTrue(samProviderDataObject.getInternal());
	}
	
	public String getTypeCode()
	{
		return samProviderDataObject.getTypeCode().toUpperCase();
	}
	
	public void setTypeCode(String type)
	{
		samProviderDataObject.setTypeCode(type.toUpperCase());
	}
	
	public String getFactoryClassName()
	{
		return samProviderDataObject.getFactoryClassName();
	}
	
	public void setFactoryClassName(String className)
	{
		samProviderDataObject.setFactoryClassName(className);
	}

	public String getDescription() 
	{
		return samProviderDataObject.getDescription();
	}

	public void setDescription(String description) 
	{
		samProviderDataObject.setDescription(description);
	}

	public String getFileName()
	{
		// This cast throws ClassCastException unless the wrapped record is the file subtype; the
		// same holds for every file accessor below.
		return ((ReposSamProviderFileDataObject)samProviderDataObject).getFileName();
	}

	public void setFileName(String fileName)
	{
		((ReposSamProviderFileDataObject)samProviderDataObject).setFileName(fileName);
	}

	public String getFileDescription() 
	{
		return ((ReposSamProviderFileDataObject)samProviderDataObject).getFileDesc();
	}

	public void setFileDescription(String fileDescription)
	{
		((ReposSamProviderFileDataObject)samProviderDataObject).setFileDesc(fileDescription);
	}

	public byte[] getFileData() 
	{
		return ((ReposSamProviderFileDataObject)samProviderDataObject).getFileData();
	}

	public void setFileData(byte[] fileData)
	{
		((ReposSamProviderFileDataObject)samProviderDataObject).setFileData(fileData);		
	}
	
	private Map loadProperties(DataAccessManager dam) throws DataAccessException
	{
		// One query per provider, selecting the property rows that belong to its trimmed primary
		// key.
		List<ReposSamProviderPropertyDataObject> properties = dam.loadDataObjects(
				DataObjectType.SAM_PROVIDER_PROPERTY,
				new QueryCriteriaSamProviderProperties(getPrimaryKey()));
		// A fresh map replaces the field, so earlier edits to the old map are dropped. If two rows
		// share a name, the one read last wins.
		providerProperties = new HashMap<String,String>();
		for (ReposSamProviderPropertyDataObject property : properties)
		{
			String key = property.getName();
			String value = property.getValue();
			providerProperties.put(key, value);
		}
		return providerProperties;
	}
	
	public void setProperties(Map<String,String> properties) throws ReposException
	{
		// The caller's map is kept as given, so later changes to it are still picked up by the
		// next commit; getProperties hands back the same instance.
		providerProperties = properties;
	}
	
	public Map<String,String> getProperties()
	{
		return providerProperties;
	}
	
	private void deleteProperties(DataAccessManager dam) throws DataAccessException
	{
		DataObjectBulkProcess bulkDelete = dam.createDataObjectBulkDelete(DataObjectType.SAM_PROVIDER_PROPERTY,
		new QueryCriteriaSamProviderProperties(getPrimaryKey()));
		dam.commitBulkProcess(bulkDelete);
	}
	
	private void saveProperties(DataAccessManager dataAccessManager) throws ReposException
	{
		if (providerProperties == null)
		{
			return;
		}
		try
		{
			for (String key : providerProperties.keySet())
			{
				// This manager is used only to create the property object; the insert itself runs
				// through the caller's manager and its connection.
				DataAccessManager dam = new DataAccessManager();
				ReposSamProviderPropertyDataObject propertyDataObject = dam.createDataObject(DataObjectType.SAM_PROVIDER_PROPERTY, getPrimaryKey());
				propertyDataObject.setName(key);
				propertyDataObject.setValue(providerProperties.get(key));
				// An insert is forced because deleteProperties has already removed every row with
				// this key, so there is nothing left to update.
				propertyDataObject.forceInsert();
				dataAccessManager.commit(propertyDataObject);
			}
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't load user console settings due to data access error");
		}
	}
	
	public boolean isDeleteable()
	{
		// True only for internal JAAS login modules whose key is neither INT_LOGIN_MOD nor
		// INT_SLOGIN_MOD; a non-internal provider is never deleteable here.
		return  isInternal() && getTypeCode().equals(JAAS_LOGIN_MODULE) && !isInternalLoginModule() && !isInternalQuanotroLoginModule();
	}
	
	public boolean isDisableable()
	{
		// Every non-internal provider can be disabled. Among internal ones, only INT_SAUTNZP and
		// JAAS login modules other than INT_LOGIN_MOD can. For example, an internal
		// AUTHENTICATION_PROVIDER with any other key yields false.
		return !isInternal() || isInternalAuthProvider() ||   (getTypeCode().equals(JAAS_LOGIN_MODULE) && !isInternalLoginModule());
	}
	
	private boolean isInternalLoginModule()
	{
		return getPrimaryKey() != null && getPrimaryKey().trim().equals("INT_LOGIN_MOD");
	}
	
	private boolean isInternalQuanotroLoginModule()
	{
		return getPrimaryKey() != null && getPrimaryKey().trim().equals("INT_SLOGIN_MOD");
	}
	
	private boolean isInternalAuthProvider()
	{
		return getPrimaryKey() != null && getPrimaryKey().trim().equals("INT_SAUTNZP");
	}
	
	public static List<ReposSamProvider> getProviders() throws ReposException
	{
		return getProviders(new QueryCriteriaAllSamProviders());
	}
	
	public static ReposSamProvider getSamProviderByRowid(String rowid) throws ReposException
	{
		// Loads every provider, with its properties, and then scans them in order. The stored row
		// id is trimmed but the argument is not, so a padded argument never matches. Returns null
		// when nothing matches.
		List<ReposSamProvider> list = getProviders();
		ReposSamProvider reposSamProvider = null;
		for (ReposSamProvider provider : list)
		{
			if (provider.getSamProviderDataObject().getRowId().trim().equals(rowid))
			{
				reposSamProvider = provider;
				break;
			}
		}
		return reposSamProvider;
	}
	
	public static List<ReposSamProvider> getProviders(String typeCode) throws ReposException
	{
		// The type code goes into the query unchanged, with no upper-casing applied.
		LOG.debug("Getting all providers with certain code "+ typeCode);
		return getProviders(new QueryCriteriaSamProviderRecordByType(typeCode));
	}
	
	private static List<ReposSamProvider> getProviders(QueryCriteria queryCriteria) throws ReposException
	{
		try
		{
			ConnectionData connectionData = DataSourceConnectionData.createMasterDatabaseConnection();
			// The master connection is passed through ReposUser.createBogusUserIfUserEmpty before
			// any load, and the resulting manager serves both the provider query and each
			// provider's property query.
			connectionData = ReposUser.createBogusUserIfUserEmpty(connectionData);
			DataAccessManager dam = new DataAccessManager(connectionData);
			List<ReposSamProviderDataObject> samProviderDataObjects = dam.loadDataObjects(DataObjectType.SAM_PROVIDER, queryCriteria);
			// The list keeps the order in which loadDataObjects returns the records.
			List<ReposSamProvider> providers = new ArrayList<ReposSamProvider>(samProviderDataObjects.size());
			for (ReposSamProviderDataObject samProviderDataObject : samProviderDataObjects)
			{
				ReposSamProvider provider = new ReposSamProvider(samProviderDataObject);
				provider.loadProperties(dam);
				providers.add(provider);
			}
			return providers;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't get users due to data access error.", LOG);
		}
	}
	
	public static boolean doesProviderExist(String providerName) throws ReposException
	{
		try
		{
			DataAccessManager dam = new DataAccessManager(DataSourceConnectionData.createMasterDatabaseConnection());
			// Despite the parameter name, the value is matched against the ROWID_SAM_PROVIDER
			// column; a null result means no such row, and the method then returns false.
			ReposSamProviderDataObject provider = dam.loadDataObject(
					DataObjectType.SAM_PROVIDER,
					new QueryCriteriaSimple("ROWID_SAM_PROVIDER", ComparisonOperator.EQUALS, providerName));
			return provider != null;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "Couldn't check for SAM provider name due to data access error.", LOG);
		}
	}

	public ReposSamProviderDataObject getSamProviderDataObject()
	{
		return samProviderDataObject;
	}
	
	public static void saveSamProviders(ConnectionData connectionData, List<ReposSamProvider> providers) throws ReposException
	{
		// Commits run one after another on the same connection data; an exception from one
		// provider ends the loop and leaves the later providers uncommitted.
		for (ReposSamProvider reposSamProvider : providers)
		{
			reposSamProvider.commit(connectionData);
		}
	}
	
	public static String saveSamProviderFile(ConnectionData connectionData, DataObject dataObject) throws ReposException
	{
		String rowid = null;
		try
		{
			DataAccessManager dam = new DataAccessManager(connectionData);
			dam.commit(dataObject);
			/* commit does not return the rowid, but it sets the rowid of a new file on the data object
			 * itself; a lookup by the file name could answer another stored file of the same name.
			 */
			rowid = dataObject.getPrimaryKey();
			return rowid;
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "data access when commit provider file");
		}
	}

	public static void removeSamProviderFileByRowid(ConnectionData connectionData, String rowid) throws ReposException
	{
		try
		{
			DataAccessManager dam = new DataAccessManager(connectionData);
			// The blob record is found by its file row id, trimmed first, and is then marked
			// deleted and committed through the same manager.
			ReposSamProviderFileBlobDataObject dataObject = dam.loadDataObject(
					DataObjectType.SAM_PROVIDER_FILE_BLOB,
					new QueryCriteriaSimple("ROWID_SAM_PROVIDER_FILE",
							ComparisonOperator.EQUALS,
							rowid.trim()));
			dataObject.markAsDeleted();
			dam.commit(dataObject);
		}
		catch (DataAccessException e)
		{
			throw new ReposException(e, "data access when commit provider file");
		}
	}
}
