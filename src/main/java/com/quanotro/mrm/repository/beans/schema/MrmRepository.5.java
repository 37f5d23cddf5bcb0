package com.quanotro.mrm.repository.beans.schema;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;

public class MrmRepository implements Externalizable
{
	private RepositoryList<MrmPackage> m_packages = new RepositoryList<MrmPackage>(this);

	private RepositoryList<MrmBaseObject> m_baseObjects = new RepositoryList<MrmBaseObject>(this);

	private RepositoryList<MrmForeignKey> foreignKeys = new RepositoryList<MrmForeignKey>(this, RepositoryList.ADAPTER_NO_NAME);

	private RepositoryList<MrmCleanseLibrary> cleanseLibraries = new RepositoryList<MrmCleanseLibrary>(this);

	private RepositoryList<MrmCleanseMatchServer> cleanseMatchServers = new RepositoryList<MrmCleanseMatchServer>(this, RepositoryList.ADAPTER_INDEX_HUB_OBJECT);


	private RepositoryList<HmBlob> hmBlobs = new RepositoryList<HmBlob>(this);
	private RepositoryList<HmProfile> hmProfiles = new RepositoryList<HmProfile>(this);
	private RepositoryList<HmHierarchy> hmHierarchies = new RepositoryList<HmHierarchy>(this);

	private RepositoryList<HmEntityObject> hmEntityObjects = new RepositoryList<HmEntityObject>(this, false);
	private RepositoryList<HmEntityType> hmEntityTypes = new RepositoryList<HmEntityType>(this);
	private RepositoryList<HmRelationshipObject> hmRelationshipObjects = new RepositoryList<HmRelationshipObject>(this, false);
	private RepositoryList<HmRelationshipType> hmRelationshipTypes = new RepositoryList<HmRelationshipType>(this);
	private RepositoryList<ReposHmNodeDataObject> hmNodes = new RepositoryList<ReposHmNodeDataObject>(this, false); 
	private RepositoryList<ReposHmPackageUsageTypeDataObject> hmPackageUsageTypes = new RepositoryList<ReposHmPackageUsageTypeDataObject>(this);
	private RepositoryList<HmSandbox> hmSandboxes = new RepositoryList<HmSandbox>(this);

	private DatabaseType dbtype;

	/**
	 * Returns null for a null id. Otherwise the first base object that holds the rule set wins.
	 */
	public MrmMatchRuleSet findMatchRuleSetById(String id)
	{
		if (id == null)
		{
			return null;
		}
		// Tolerate and strip surrounding spaces
		id = id.trim();
		for (MrmBaseObject boo : m_baseObjects)
		{
			MrmMatchRuleSet ret = boo.findMatchRuleSetById(id);
			if (ret != null)
			{
				return ret;
			}
		}
		return null;
	}

	/**
	 * The id is passed on as given, without trimming, so surrounding spaces can prevent a match.
	 */
	public MrmMatchRule findMatchRuleById(String id)
	{
		for (MrmBaseObject bo : m_baseObjects)
		{
			List<MrmMatchRuleSet> mrms = bo.getMatchRuleSets();
			for (MrmMatchRuleSet mrm : mrms)
			{
				MrmMatchRule ret = mrm.findMrmMatchRuleById(id);
				if (ret != null)
				{
					return ret;
				}
			}
		}
		return null;
	}

	public MrmMatchColumn findMatchColumnById(String id)
	{
		for (MrmBaseObject bo : m_baseObjects)
		{
			MrmMatchColumn mrm = bo.findMatchColumnById(id);
			if (mrm != null)
			{
				return mrm;
			}
		}
		return null;
	}

	public MrmValidationRule findMrmValidatinRuleById(String id)
	{
		for (MrmBaseObject bo : m_baseObjects)
		{
			MrmValidationRule mrm = bo.findValidationRuleById(id);
			if (mrm != null)
			{
				return mrm;
			}
		}
		return null;
	}

	public DatabaseType getDatabaseType()
	{
		return dbtype;
	}

	public void setDatabaseType(DatabaseType dbtype)
	{
		this.dbtype = dbtype;
	}

	public MrmPackage findPackageById(String id)
	{
		return m_packages.findById(id);
	}

	public MrmPackage findPackageByName(String name)
	{
		return m_packages.findByName(name);
	}

	/**
	 * Display names are compared after trimming. The first matching package is returned.
	 */
	public MrmPackage findPackageByDisplayName(String name)
	{
		for (MrmPackage pkg : this.getPackages())
		{
			if (UberUtil.equalsTrimmed(pkg.getDisplayName(), name))
			{
				return pkg;
			}
		}
		return null;
	}

	/**
	 * A null query id gives an empty list, never null. Ids are compared after trimming.
	 */
	public List<MrmPackage> findPackagesByQueryId(String rowidQuery)
	{
		List<MrmPackage> result = new ArrayList<MrmPackage>();
		if (rowidQuery == null)
		{
			return result;
		}
		for (MrmPackage pkg : this.getPackages())
		{
			if (UberUtil.equalsTrimmed(rowidQuery, pkg.getQueryId()))
			{
				result.add(pkg);
			}
		}
		return result;
	}

	/**
	 * Collects match path components from every base object into a new list.
	 */
	public List<MrmMatchPathComponent> getMatchPathComponents()
	{
		ArrayList<MrmMatchPathComponent> list = new ArrayList<MrmMatchPathComponent>();
		for (MrmBaseObject bo : this.getBaseObjects())
		{
			list.addAll(bo.getAllMatchPathComponents());
		}
		return list;
	}

	public List<MrmCleanseMatchServer> getCleanseMatchServers()
	{
		return cleanseMatchServers;
	}

	/**
	 * Does nothing when no foreign key has this id.
	 */
	public void deleteForeignKeyById(String id)
	{
		MrmForeignKey fk = findForeignKeyById(id);
		if (fk == null)
		{
			return;
		}
		foreignKeys.remove(fk);
	}

	public MrmCleanseLibrary findCleanseLibraryByName(String name)
	{
		return cleanseLibraries.findByName(name);
	}

	public MrmCleanseLibrary findCleanseLibraryById(String id)
	{
		return cleanseLibraries.findById(id);
	}

	/**
	 * Returns null when no cleanse library has this name.
	 */
	public FunctionLibrary findFunctionLibraryByName(String name)
	{
		MrmCleanseLibrary cl = findCleanseLibraryByName(name);
		return (cl == null) ? null : cl.getFunctionLibrary();
	}

	public Function findFunctionById(String id)
	{
		MrmCleanseFunction cf = findCleanseFunctionById(id);
		return (cf == null) ? null : cf.getFunction();
	}

	/**
	 * Returns null for a null id. Otherwise it trims the id and searches each cleanse library in
	 * order, and the first hit wins.
	 */
	public MrmCleanseFunction findCleanseFunctionById(String functionId)
	{
		if (functionId == null)
		{
			return null;
		}
		// Tolerate and strip surrounding spaces
		functionId = functionId.trim();
		for (MrmCleanseLibrary cleanseLibrary : cleanseLibraries)
		{
			MrmCleanseFunction func = cleanseLibrary.findFunctionById(functionId);
			if (func != null)
			{
				return func;
			}
		}
		return null;
	}

	public MrmCleanseFunction findCleanseFunctionByName(String libname, String funcname)
	{
		MrmCleanseLibrary lib = findCleanseLibraryByName(libname);
		if (lib == null)
		{
			return null;
		}
		return lib.findFunctionByName(funcname);
	}

	public MrmCleanseFunction findCleanseFunctionByName(String name, MrmCleanseLibrary library)
	{
		if (library == null)
		{
			return null;
		}
		return library.findFunctionByName(name);
	}

	/**
	 * Looks the library up by name only, so any FunctionLibrary is resolved to the repository's
	 * cleanse library with the same name.
	 */
	public Function findFunctionByName(String name, FunctionLibrary library)
	{
		MrmCleanseLibrary cl = findCleanseLibraryByName(library.getName());
		if (cl != null)
		{
			MrmCleanseFunction f = findCleanseFunctionByName(name, cl);
			if (f != null)
			{
				return f.getFunction();
			}
		}
		return null;
	}

	public List<HmBlob> getHmBlobs()
	{
		return hmBlobs;
	}

	public List<HmEntityObject> getHmEntityObjects()
	{
		return hmEntityObjects;
	}

	public List<HmEntityType> getHmEntityTypes()
	{
		return hmEntityTypes;
	}

	public List<HmHierarchy> getHmHierarchies()
	{
		return hmHierarchies;
	}

	public List<HmProfile> getHmProfiles()
	{
		return hmProfiles;
	}

	public List<HmRelationshipObject> getHmRelationshipObjects()
	{
		return hmRelationshipObjects;
	}

	/**
	 * Filters to relationship objects that HmUtil reports as belonging to the master sandbox. A
	 * new list is built on each call.
	 */
	public List<HmRelationshipObject> getMasterHmRelationshipObjects()
	{
		List<HmRelationshipObject> masterHmRelObjects = new ArrayList<HmRelationshipObject>();
		for (HmRelationshipObject hmRelObject : hmRelationshipObjects)
		{
			if (HmUtil.isMasterSandboxObject(this, hmRelObject))
			{
				masterHmRelObjects.add(hmRelObject);
			}
		}
		return masterHmRelObjects;
	}

	public List<HmRelationshipType> getHmRelationshipTypes()
	{
		return hmRelationshipTypes;
	}

	/**
	 * Flattens the relationships of every relationship type into one new list, in type order.
	 */
	public List<ReposHmRelationshipDataObject> getHmRelationships()
	{
		List<ReposHmRelationshipDataObject> relationships = new ArrayList<ReposHmRelationshipDataObject>();
		for (HmRelationshipType hmRelationshipType : hmRelationshipTypes)
		{
			for (ReposHmRelationshipDataObject relationship : hmRelationshipType.getRelationships())
			{
				relationships.add(relationship);
			}
		}
		return relationships;
	}

	public List<HmPackage> getHmPackages()
	{
		return hmPackages;
	}
	
	/**
	 * A new list is built on each call, so adding to it does not change the repository.
	 */
	public List<HmPackage> getMasterHmPackages()
	{
		List<HmPackage> masterHmPackages = new ArrayList<HmPackage>();
		for (HmPackage hmPackage : hmPackages)
		{
			if (HmUtil.isMasterSandboxObject(this, hmPackage))
			{
				masterHmPackages.add(hmPackage);
			}
		}
		return masterHmPackages;
	}

	/**
	 * Maps each profile rowid to the set of sandbox rowids that have a package for it. All
	 * packages are counted, not only master ones, and a repeated sandbox is kept once.
	 */
	public Map<String, Set<String>> getHmProfileSandboxChoices()
	{
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (HmPackage hmPackage : hmPackages)
		{
			String profileId = hmPackage.getRowidHmProfile();
			Set<String> sandboxes = result.get(profileId);
			if (sandboxes == null)
			{
				sandboxes = new HashSet<String>();
				result.put(profileId, sandboxes);
			}
			sandboxes.add(hmPackage.getRowidHmSandbox());
		}
		return result;
	}

	public List<HmSandbox> getHmSandboxes()
	{
		return hmSandboxes;
	}

	public List<ReposHmNodeDataObject> getHmNodes()
	{
		return hmNodes;
	}

	/**
	 * Both rowids are trimmed and compared case-insensitively. The first match wins.
	 */
	public ReposHmPackageUsageTypeDataObject findHmPackageUsageTypeById(String id)
	{
		for (ReposHmPackageUsageTypeDataObject hmPackageUsageType : hmPackageUsageTypes)
		{
			if (hmPackageUsageType.getRowid().trim().equalsIgnoreCase(id.trim()))
			{
				return hmPackageUsageType;
			}
		}
		return null;
	}

	/**
	 * The name is compared case-insensitively but untrimmed. The first match wins.
	 */
	public ReposHmPackageUsageTypeDataObject findHmPackageUsageTypeByName(String name)
	{
		for (ReposHmPackageUsageTypeDataObject hmPackageUsageType : hmPackageUsageTypes)
		{
			if (hmPackageUsageType.getName().equalsIgnoreCase(name))
			{
				return hmPackageUsageType;
			}
		}
		return null;
	}

	/**
	 * Only master-sandbox packages are searched, and at most one column is collected per package.
	 */
	public List<HmColumnPackage> findHmPackageColumnsByColumnId(String rowidColumn)
	{
		List<HmColumnPackage> hmPackageColumns = new ArrayList<HmColumnPackage>();
		for (HmPackage hmPackage : getMasterHmPackages())
		{
			HmColumnPackage hmPackageColumn = hmPackage.findHmColumnPackageByColumnId(rowidColumn);
			if (hmPackageColumn != null)
			{
				hmPackageColumns.add(hmPackageColumn);
			}
		}
		return hmPackageColumns;
	}

	/**
	 * Returns an empty list unless the package's parent table exists and is flagged for HM. Only
	 * master-sandbox packages whose parent package rowid equals rowidPackage, after trimming, are
	 * collected.
	 */
	public List<HmPackage> findHmPackagesByPackageId(String rowidPackage)
	{
		List<HmPackage> hmPackages = new ArrayList<HmPackage>();
		MrmPackage mrmPackage = this.findPackageById(rowidPackage);
		String rowidParentTable = mrmPackage.getParentId();
		MrmTable parentTable = this.findTableById(rowidParentTable);
		if (parentTable != null)
		{
			if (BooleanUtil.isTrue(parentTable.getTable().getHmIndicator()))
			{
				for (HmPackage hmPackage : getMasterHmPackages())
				{
					MrmPackage parentPackage = hmPackage.getParentPackage(this);
					if (parentPackage != null)
					{
						if (parentPackage.getRowid().trim().equals(rowidPackage.trim()))
						{
							hmPackages.add(hmPackage);
						}
					}
				}
			}
		}
		return hmPackages;
	}

	/**
	 * Trims the id before lookup, so ids padded with spaces still match. A null id stays null.
	 */
	public HmPackage findHmPackageById(String id)
	{
		// Tolerate and strip surrounding spaces
		id = StringUtils.trim(id);
		return hmPackages.findById(id);
	}

	/**
	 * Resolves a name of the form "profile|sandbox|Entity-or-Relationship|typeName|usageTypeName"
	 * by turning each part's name into its rowid, then using the composite-key lookup. Any part
	 * that does not resolve gives null.
	 */
	public HmPackage findHmPackageByQuanotroObjectName(String name)
	{
		// StringUtils.split drops empty tokens, so "a||b|c|d|e" yields five parts, not six, and is
		// read as if the empty part were absent.
		String[] components = StringUtils.split(name, '|');
		// This doesn't look like one of the composite ids
		if (components.length != 5)
		{
			return null;
		}
		String nameProfile = components[0];
		String nameSandbox = components[1];
		String entRel = components[2];
		String nameTypeCode = components[3];
		String nameUsageType = components[4];

		HmProfile hmProfile = findHmProfilesByName(nameProfile);
		if (hmProfile == null)
		{
			return null;
		}
		HmSandbox hmSandbox = findHmSandboxByName(nameSandbox);
		if (hmSandbox == null)
		{
			return null;
		}
		String rowidTypeCode = null;
		// Only the exact, case-sensitive words "Entity" and "Relationship" are accepted. Any other
		// word leaves rowidTypeCode null, which returns null below.
		if (entRel.equals("Entity"))
		{
			HmEntityType hmEntityType = findHmEntityTypeByName(nameTypeCode);
			if (hmEntityType == null)
			{
				return null;
			}
			rowidTypeCode = hmEntityType.getRowid();
		}
		else if (entRel.equals("Relationship"))
		{

			HmRelationshipType hmRelType = findHmRelationshipTypeByName(nameTypeCode);
			if (hmRelType == null)
			{
				return null;
			}
			rowidTypeCode = hmRelType.getRowid();
		}
		if (rowidTypeCode == null)
		{
			return null;
		}
		ReposHmPackageUsageTypeDataObject hmPackageUsageType = findHmPackageUsageTypeByName(nameUsageType);
		if (hmPackageUsageType == null)
		{
			return null;
		}
		return findHmPackageById(hmProfile.getRowid(), hmSandbox.getRowid(), entRel, rowidTypeCode,
			StringUtils.trim(hmPackageUsageType.getRowid()));
	}

	/**
	 * When both nameEntityType and nameRelType are given, the entity type wins and nameRelType is
	 * ignored. When neither is given, the result is null.
	 */
	public HmPackage findHmPackageByName(String nameProfile, String nameSandbox, String nameEntityType,
		String nameRelType, String namePackage)
	{
		HmProfile hmProfile = findHmProfilesByName(nameProfile);
		if (hmProfile == null)
		{
			return null;
		}
		HmSandbox hmSandbox = findHmSandboxByName(nameSandbox);
		if (hmSandbox == null)
		{
			return null;
		}
		String rowidTypeCode = null;
		String entRel;
		if (nameEntityType != null)
		{
			entRel = "Entity";
			HmEntityType hmEntityType = findHmEntityTypeByName(nameEntityType);
			if (hmEntityType == null)
			{
				return null;
			}
			rowidTypeCode = hmEntityType.getRowid();
		}
		else if (nameRelType != null)
		{
			entRel = "Relationship";
			HmRelationshipType hmRelType = findHmRelationshipTypeByName(nameRelType);
			if (hmRelType == null)
			{
				return null;
			}
			rowidTypeCode = hmRelType.getRowid();
		}
		else
		{
			return null;
		}
		if (rowidTypeCode == null)
		{
			return null;
		}
		ReposHmPackageUsageTypeDataObject hmPackageUsageType = findHmPackageUsageTypeByName(namePackage);
		if (hmPackageUsageType == null)
		{
			return null;
		}
		return findHmPackageById(hmProfile.getRowid(), hmSandbox.getRowid(), entRel, rowidTypeCode,
			StringUtils.trim(hmPackageUsageType.getRowid()));
	}

	/**
	 * Builds the composite key "profile|sandbox|entRel|typeCode|usageType" and looks it up as a
	 * package name, so HM packages are named by this key. For example, profile P1, sandbox S1,
	 * "Entity", type T1 and usage U1 give "P1|S1|Entity|T1|U1". The parts are joined as given,
	 * with no trimming here, so callers pass trimmed rowids.
	 */
	public HmPackage findHmPackageById(String rowidProfile, String rowidSandbox, String entRel, String rowidTypeCode,
		String rowidUsageType)
	{
		String key = StringUtils.join(
			new Object[]
			{
				rowidProfile, "|", rowidSandbox, "|", entRel, "|", rowidTypeCode, "|", rowidUsageType
			});
		return hmPackages.findByName(key);
	}

	/**
	 * Packages with no BO class rowid are skipped, so only entity-type packages are returned.
	 * Profile, sandbox and type rowids are compared trimmed and case-insensitively.
	 */
	public List<HmPackage> getHmPackagesForEntityType(HmProfile profile, HmSandbox hmSandbox, HmEntityType entityType)
	{
		List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
		for (HmPackage hmPackage : hmPackages)
		{
			if (hmPackage.getHmPackage().getRowidBoClass() != null)
			{
				if (hmPackage.getHmPackage().getRowidHmProfile().trim().equalsIgnoreCase(profile.getRowid().trim())
					&& hmPackage.getHmPackage().getRowidHmSandbox().trim().equalsIgnoreCase(hmSandbox.getRowid().trim())
					&& hmPackage.getHmPackage().getRowidBoClass().trim().equalsIgnoreCase(entityType.getRowid().trim()))
				{

					entityTypePackages.add(hmPackage);
				}
			}
		}
		return entityTypePackages;
	}

	/**
	 * Keeps only the foreign keys that HmUtil classifies as HM keys.
	 */
	public List<MrmForeignKey> getHmForeignKeys()
	{
		List<MrmForeignKey> hmForeignKeys = new ArrayList<MrmForeignKey>();
		for (MrmForeignKey foreignKey : foreignKeys)
		{
			if (HmUtil.isHmForeignKey(this, foreignKey))
			{
				hmForeignKeys.add(foreignKey);
			}
		}
		return hmForeignKeys;
	}
	
	/**
	 * Same as the three-argument form, but the profile is not checked, so packages from every
	 * profile in the sandbox are returned.
	 */
	public List<HmPackage> getHmPackagesForEntityType(HmSandbox hmSandbox, HmEntityType entityType)
	{
		List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
		for (HmPackage hmPackage : hmPackages)
		{
			if (hmPackage.getHmPackage().getRowidBoClass() != null)
			{
				if (hmPackage.getHmPackage().getRowidHmSandbox().trim()
					.equalsIgnoreCase(hmSandbox.getRowid().trim())
					&& hmPackage.getHmPackage().getRowidBoClass().trim().equalsIgnoreCase(entityType.getRowid().trim()))
				{

					entityTypePackages.add(hmPackage);
				}
			}
		}
		return entityTypePackages;
	}

	/**
	 * Unlike the entity-type variants, this comparison is case-sensitive and trims only the
	 * package-side values. The profile, sandbox and type rowids must therefore already be trimmed
	 * to match.
	 */
	public List<HmPackage> getHmPackagesForRelationshipType(HmProfile profile, HmSandbox hmSandbox,
		HmRelationshipType relationshipType)
	{
		List<HmPackage> entityTypePackages = new ArrayList<HmPackage>();
		String rowidProfile = profile.getRowid();
		String rowidSandbox = hmSandbox.getRowid();
		String rowidRelType = relationshipType.getRowid();
		for (HmPackage hmPackage : hmPackages)
		{
			if (hmPackage.getHmPackage().getRowidRelationshipType() != null)
			{
				if (hmPackage.getHmPackage().getRowidHmProfile().trim().equals(rowidProfile)
					&& hmPackage.getHmPackage().getRowidHmSandbox().trim().equals(rowidSandbox)
					&& hmPackage.getHmPackage().getRowidRelationshipType().trim().equals(rowidRelType))
				{

					entityTypePackages.add(hmPackage);
				}
			}
		}
		return entityTypePackages;
	}
}
