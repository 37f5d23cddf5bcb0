package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.change.sam.SamUtil;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmHierarchy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A hierarchy backed by one HM_HIERARCHY data object; code, display name and description are read
 * from and written to that object, and equality and hashing follow it.
 */
public class ReposHierarchy extends ReposHmBase
{
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(ReposHierarchy.class);

	/**
	 * The data object corresponding to this HM_HIERARCHY.
	 */
	private ReposHmHierarchyDataObject hierarchyDataObj = null;

	/** The relationship types. */
	private List relTypes = Collections.synchronizedList(new ArrayList());

	/**
	 * Constructor with new hierarchy name to create
	 */
	public ReposHierarchy(String hierName) throws DataAccessException
	{
		super();
		// The data object must exist before setCode and the other setters run, since each of them
		// writes through getReposHmHierarchyDataObject().
		this.hierarchyDataObj = (ReposHmHierarchyDataObject) new DataAccessManager().createDataObject(DataObjectType.HM_HIERARCHY);

		this.setCode(hierName);
		this.setDisplayName(hierName);
		// New hierarchies start active; delete() sets this to FALSE, and commit writes it as
		// ACTIVE_IND.
		getReposHmHierarchyDataObject().setActiveIndicator(Boolean.TRUE); // it's a valid hierarchy
	}

	/**
	 * Constructor with a single hierarchy data object
	 */
	public ReposHierarchy(ReposHmHierarchyDataObject hierarchyDataObject)
	{
		super();
		this.hierarchyDataObj = hierarchyDataObject;
	}

	/**
	 * Constructor with a hierarchy data object and the rowids of its relationship types.
	 */
	ReposHierarchy(ReposHmHierarchyDataObject hierarchyDataObject, Set relTypeRowids, Map relTypesMap)
	{
		this(hierarchyDataObject);

		// A null rowid set leaves the hierarchy with an empty, read-only list of relationship
		// types.
		if (relTypeRowids != null) {
			// Translate the sets of RelType rowids into Sets of their respective objects
			for (Iterator rtIdIt = relTypeRowids.iterator(); rtIdIt.hasNext();) {
				String relTypeId = (String) rtIdIt.next();
				Object relType = relTypesMap.get(relTypeId);
				// Rowids with no entry in relTypesMap are skipped silently, so the list can be
				// shorter than relTypeRowids.
				if (relType != null) {
					this.relTypes.add(relType);
				}
			}
		}

		// Only this constructor freezes the list; the other two leave the synchronized, modifiable
		// list in place.
		this.relTypes = Collections.unmodifiableList(this.relTypes);
	}

	/**
	 * @return the SIF metadata for this hierarchy
	 */
	MetaDataHmHierarchy sifObject()
	{
		MetaDataHmHierarchy result = new MetaDataHmHierarchy();
		// Uid uses hierarchy code
		result.setUid(QuanotroObjectType.HM_HIERARCHY.makeUid(getCode()));
		result.setName(getCode());
		result.setDescription(getDescription());
		result.setDisplayName(getDisplayName());
		result.setRowidHierarchy(getPrimaryKey());
		// Every element of relTypes is cast to ReposRelationshipType, so a map that holds other
		// types fails here with ClassCastException.
		for (Iterator rtIt = this.relTypes.iterator(); rtIt.hasNext();) {
			ReposRelationshipType relType = (ReposRelationshipType) rtIt.next();
			result.addRelType(relType.getCode());
		}
		return result;
	}

	/**
	 * @return List of ReposRelationshipType objects that belong to this hierarchy
	 */
	public List getRelationshipTypes()
	{
		return this.relTypes;
	}

	/**
	 * @return true if this hierarchy has relationship types
	 */
	boolean hasRelationshipTypes()
	{
		// The list is never null, so an empty list is the only case that returns false.
		if (this.getRelationshipTypes().isEmpty()) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * @return boolean telling whether this hierarchy has the specified ReposRelationshipType
	 */
	public boolean hasRelationshipType(ReposRelationshipType relType)
	{
		return this.getRelationshipTypes().contains(relType);
	}

	/**
	 * @return Map of hm_relationship_type_col's from hm_relationship_type indexed by RowIDs of
	 *         HM_RELATIONSHIP_TYPE
	 */
	private Map getRelTypesMap()
	{
		return ReposRelationshipType.getRelTypesMap(this.getRelationshipTypes());
	}

	/**
	 * @return Map of Map of Map of BOClass objects linked to relationship types and defined for
	 *         hierarchy (indexed by relationship type code, BoType, hierarchy level)
	 */
	private Map getBoClassesMap()
	{
		return ReposRelationshipType.getBoClassesMap(this.getRelationshipTypes());
	}

	/**
	 * @return this hierarchy's RowID
	 */
	@Override
	public String getPrimaryKey()
	{
		// The primarykey to ReposHierarchy is the hierarchy's rowid
		return hierarchyDataObj.getPrimaryKey();
	}

	/**
	 * Set this hierarchy's code
	 */
	public void setCode(String hierCode)
	{
		this.getReposHmHierarchyDataObject().setCode(hierCode);
	}

	public void setDisplayName(String dispName)
	{
		this.getReposHmHierarchyDataObject().setDisplayName(dispName);
	}

	public void setDescription(String description)
	{
		this.getReposHmHierarchyDataObject().setDescription(description);
	}

	/**
	 * @param hierarchies
	 *            The hierarchies to find.
	 * @return Map of hm_relationship_type_col's indexed by table rowids for HM_RELATIONSHIP_TYPE
	 */
	public static Map getRelTypeMap(Collection hierarchies)
	{
		// A null collection gives the shared immutable empty map, while an empty collection gives
		// a new HashMap; callers must not add to the result without checking which they got.
		if (hierarchies == null) {
			return Collections.EMPTY_MAP;
		}

		Map tempMap = new HashMap();
		for (Iterator hIt = hierarchies.iterator(); hIt.hasNext();) {
			ReposHierarchy curHier = (ReposHierarchy) hIt.next();
			// putAll lets a later hierarchy overwrite a rowid key that an earlier one also
			// contributed.
			tempMap.putAll(curHier.getRelTypesMap());
		}

		return tempMap;
	}

	/**
	 * @return collection of relationship types assigned to a collection of hierarchies
	 */
	public static Set getRelTypes(Collection hierarchies)
	{
		// Both null and empty give the immutable empty set.
		if (hierarchies == null || hierarchies.isEmpty()) {
			return Collections.EMPTY_SET;
		}

		Set relTypes = new HashSet();
		for (Iterator hierIt = hierarchies.iterator(); hierIt.hasNext();) {
			ReposHierarchy curHier = (ReposHierarchy) hierIt.next();
			// The HashSet merges relationship types shared by several hierarchies, so the size can
			// be smaller than the sum of the lists.
			relTypes.addAll(curHier.getRelationshipTypes());
		}

		return relTypes;
	}

	/**
	 * @return Map of Map of Map of ReposBoClass objects valid as origin/terminus of edges on the
	 *         hierarchy. Map is indexed by RowID of the ReposRelationshipType, the RowID of the
	 *         validBoClass in the postion of interest (validBoClass1/2) and the RowID of objects
	 *         that link to them (validBoClass2/1).
	 */
	public static Map getBoClassesMap(Collection hierarchies)
	{
		if (hierarchies == null) {
			return Collections.EMPTY_MAP;
		}

		Map tempMap = new HashMap();
		for (Iterator hIt = hierarchies.iterator(); hIt.hasNext();) {
			ReposHierarchy curHier = (ReposHierarchy) hIt.next();
			// A shared rowid key keeps only the nested map of the last hierarchy that has it;
			// inner maps are not merged.
			tempMap.putAll(curHier.getBoClassesMap());
		}

		return tempMap;
	}

	/**
	 * @return String array of codes for a collection of hierarchies
	 */
	public static String[] getHierarchyCodes(Collection hierarchies)
	{
		if (hierarchies == null || hierarchies.isEmpty()) {
			return (new String[] {});
		}

		String[] result = new String[hierarchies.size()];
		int index = 0;
		for (Iterator hierIt = hierarchies.iterator(); hierIt.hasNext();) {
			// Codes come out in the collection's iteration order, which is undefined for a
			// HashSet.
			result[index] = ((ReposHierarchy) hierIt.next()).getCode();
			index++;
		}

		return result;
	}

	/**
	 * @return String concatenation of the object's rowid, code and displayname
	 */
	@Override
	public String toString()
	{
		return "Hierarchy: Rowid=" + this.getPrimaryKey() + ", Code=" + getCode() + ", Name=" + getDisplayName();
	}

	/**
	 * @return true if two ReposHierarchy objects are equal
	 */
	@Override
	public boolean equals(Object that)
	{
		// Equality is that of the data objects, while hashCode uses only the primary key; the two
		// agree only while equal data objects share a rowid.
		if (that == null || (!(that instanceof ReposHierarchy))) {
			return false;
		}
		else {
			return this.getReposHmHierarchyDataObject().equals(((ReposHierarchy) that).getReposHmHierarchyDataObject());
		}
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// Throws NullPointerException if the data object has no primary key yet.
		return this.getPrimaryKey().hashCode();
	}

	/**
	 * @return the comparison of the two Hierarchy objects
	 */
	@Override
	public int compareTo(Object that)
	{
		ReposHierarchy tempObj = (ReposHierarchy) that;
		// Ordering is by display name, which is inconsistent with equals: two hierarchies with the
		// same display name compare as 0 and a sorted set keeps only one of them. A null display
		// name throws.
		return this.getDisplayName().compareTo(tempObj.getDisplayName());
	}

	public ReposHmHierarchyDataObject getReposHmHierarchyDataObject()
	{
		return hierarchyDataObj;
	}

	/**
	 * Loads hierarchy data objects, using the server cache when it is enabled.
	 * 
	 * @param connData
	 *            database connection data
	 * @param uids
	 *            collection to check with.
	 * @return a map of data objects with the hierarchy uid as key, and the data object as value.
	 */
	public static Map<String, ReposHmHierarchyDataObject> getHmHierarchyDataObjects(ConnectionData connData,
			Collection<String> uids) throws DataAccessException
	{
		Map<String, ReposHmHierarchyDataObject> result = new HashMap<String, ReposHmHierarchyDataObject>();
		if (uids == null || uids.isEmpty()) {
			return result;
		}

		final String CACHE_COMP_NAME = "ReposHierarchy.HierarchyDataObjects"; //$NON-NLS-1$

		// A working copy that also drops duplicate uids; the caller's collection is never changed.
		Collection<String> dupUids = new HashSet<String>(uids);

		if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData)) {
			Collection<String> hierarchyNamesFound = new HashSet<String>();
			for (String hierarchyName : dupUids) {
				// The cache lookup uses the uid from the input, and the put below uses a uid
				// rebuilt from the code, so the two only match while the input uids are in that
				// form.
				ReposHmHierarchyDataObject hierarchyType = (ReposHmHierarchyDataObject) ServerCache.getServerCache().get(
					ServerCache.CacheType.DATA_OBJECTS, CACHE_COMP_NAME, connData, hierarchyName);
				if (hierarchyType != null) {
					String key = QuanotroObjectType.HM_HIERARCHY.makeUid(hierarchyType.getCode());
					result.put(key, hierarchyType);
					hierarchyNamesFound.add(hierarchyName);
				}
			}
			// Only uids missing from the cache go on to the database query.
			dupUids.removeAll(hierarchyNamesFound);
			// If every uid was cached, the database is not queried at all.
			if (dupUids.isEmpty()) {
				return result;
			}
		}

		// Data Obj types are loaded by HIERARCHY_CODE, so get a list of names from uids.
		List<String> hierarchyNames = QuanotroObjectType.getQuanotroObjectNames(dupUids, QuanotroObjectType.HM_HIERARCHY);
		// The query matches by HIERARCHY_CODE, so the uids are first turned back into plain names.
		QueryCriteria qc = new QueryCriteriaSimple(new InComparison("HIERARCHY_CODE", hierarchyNames, true));
		List<ReposHmHierarchyDataObject> hierarchyTypes = new DataAccessManager(connData).loadDataObjects(
			DataObjectType.HM_HIERARCHY, qc);

		// Uids with no matching row are simply absent from the map; no error is raised.
		for (ReposHmHierarchyDataObject hierarchyType : hierarchyTypes) {
			String key = QuanotroObjectType.HM_HIERARCHY.makeUid(hierarchyType.getCode());
			// Only rows that came from the database reach this point, so putting them in the cache
			// does not overwrite a cached entry.
			if (ServerCache.getServerCache().isDatabaseCacheEnabled(connData)) {
				// Add it to the cache if it is being used
				// We would only reach this code if the hierarchy was NOT already cached.
				ServerCache.getServerCache().autonomousPut(ServerCache.CacheType.DATA_OBJECTS, CACHE_COMP_NAME, connData, key,
					hierarchyType);
			}
			result.put(key, hierarchyType);
		}

		return result;
	}

	/**
	 * @return true if the specified combination is valid for the hierarchy.
	 */
	public boolean isValidCombination(String rowidRelType, String rowidBoClass1, String rowidBoClass2)
	{
		// Check for valid entity object combinations of the specified relationship type
		Iterator relTypeIt = this.getRelationshipTypes().iterator();
		// Only the first relationship type with the matching rowid is checked, and an unknown
		// rowid gives false.
		while (relTypeIt.hasNext()) {
			ReposRelationshipType curRelType = (ReposRelationshipType) relTypeIt.next();
			if (curRelType.getPrimaryKey().equals(rowidRelType)) {
				return curRelType.isValidCombination(rowidBoClass1, rowidBoClass2);
			}
		}
		return false;
	}

	/**
	 * Commits a Hierarchy to the database.
	 */
	@Override
	public ReposHmBase commit(ConnectionData connData) throws SipException
	{
		log.debug("Committing " + this.toString());

		// Each entry below is {column, null, new value} for the putRecord call in commitRbo.
		ReposPackage pkg = ReposPackage.getPackageByNameParentLoaded(connData, "PKG_RBO_HIERARCHY");

		List colUpdates = new ArrayList();

		// HIERARCHY_CODE
		colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("HIERARCHY_CODE"), null, getCode() });

		// DISPLAY_NAME
		colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("DISPLAY_NAME"), null, getDisplayName() });

		// HIERARCHY_DESC
		colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("HIERARCHY_DESC"), null, getDescription() });

		// Set these cols to unused fields
		// REL_ROWID_TABLE
		colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("REL_ROWID_TABLE"), null, "NOT USED" });

		// STATUS_CODE
		colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("STATUS_CODE"), null, "NOT USED" });

		// ACTIVE_IND
		colUpdates.add(new Object[] { pkg.getColumnByPhysicalName("ACTIVE_IND"), null,
				BooleanUtil.asInteger(this.getReposHmHierarchyDataObject().getActiveIndicator().booleanValue()) });

		// Also bumps the master sandbox's last change date.
		commitRbo(connData, pkg, this.getReposHmHierarchyDataObject(), this, colUpdates);

		// Re-load the committed hierarchy from the DB
		DataObject dataObj = new DataAccessManager(connData).loadDataObject(DataObjectType.HM_HIERARCHY,
				new QueryCriteriaSimple("HIERARCHY_CODE", ComparisonOperator.EQUALS, getCode()));
		if (dataObj == null) {
			throw new DataAccessException("Unable to load Hierarchy from the database: " + this.toString());
		}

		// Returns a fresh object with no relationship types; this instance keeps its old state and
		// is not updated.
		ReposHierarchy newHier = new ReposHierarchy((ReposHmHierarchyDataObject) dataObj);

		// Load the references of the re-loaded hierarchy
		newHier.setReferences(ReferenceInfo.loadReferences(connData, newHier));

		return newHier;
	}

	/**
	 * Inactivate a Hierarchy in the database.
	 */
	@Override
	public void delete(ConnectionData connData) throws SipException
	{
		log.debug("Inactivating " + this.toString());

		// The prefix makes the code unique, so a new hierarchy can reuse the old code after this
		// one is inactivated.
		ReposObjectControlAdapter.oldCommitWarning(connData);
		// Create unique string to prepend to hierarchy code
		String delPrefix = this.getDeletePrefix();

		// Add delete prefix and set the active indicator to false
		this.setCode(delPrefix + this.getCode());
		// Both code and display name are changed on this instance before the commit, and they stay
		// prefixed even if the commit fails.
		this.setDisplayName(delPrefix + this.getDisplayName());
		this.getReposHmHierarchyDataObject().setActiveIndicator(Boolean.FALSE);
		// The commit's return value is dropped; the data object here keeps whatever primary key it
		// had before.
		this.commit(connData);

		// Now delete all HM_RELATIONSHIPS of this hierarchy
		ReposRelationshipType.deleteHmRelationshipsForHierarchy(connData, this.getPrimaryKey());
	}

	@Override
	public HubObject getHubObject(MrmRepository repository)
	{
		ReposHmHierarchyDataObject hierarchyDo = this.getReposHmHierarchyDataObject();

		// Create the HM_HIERARCHY bean
		HmHierarchy hmHierarchyObject = (HmHierarchy) ReposObjectControlAdapter.createMrmObject(hierarchyDo);

		// The rowid is generated before the bean is added to the repository; this method also
		// changes state when called on a new object.
		if (hierarchyDo.isNew()) {
			// Generate a rowid for the new hierarchy
			hierarchyDo.setPrimaryKey(ChangeUtil.generateNewRowId());

			// Add the new one to the repository
			repository.getHmHierarchies().add(hmHierarchyObject);
		}

		return hmHierarchyObject;
	}

	/**
	 * Commits a Hierarchy to the repository.
	 */
	@Override
	public ReposHmBase commit(ConnectionData connData, MrmRepository repository) throws SipException
	{
		log.debug("Committing " + this.toString());
		MrmSamResource samResource;

		ReposHmHierarchyDataObject hierarchyDo = this.getReposHmHierarchyDataObject();

		HubObject hubObject = this.getHubObject(repository);
		// The update path runs only for existing hierarchies. getHubObject has already added new
		// ones, and with a new rowid as a side effect.
		if (!hierarchyDo.isNew() && ReposObjectControlAdapter.updateReposObject(repository, hubObject) == null) {
			// Update the existing hierarchy's data object directly
			HmHierarchy hmHierarchy = repository.findHmHierarchyById(hierarchyDo.getPrimaryKey());
			// The old uid must be read before setDataObject, because the uid comes from the code
			// and the code may be about to change.
			String oldSuperianUID = hmHierarchy.getQuanotroObjectUid(repository);
			hmHierarchy.setDataObject(hubObject.getDataObject());

			//now reset the sam resource
			samResource = repository.findSamResourceByUid(oldSuperianUID);
			// The SAM resource is replaced, not edited, so it follows the new uid; a hierarchy
			// that had none gets none.
			if(samResource != null){
				SamUtil.removeSamResource(repository, null, samResource);
				samResource = SamUtil.createResource(repository, ChangeUtil.generateNewRowId(),
					ChangeUtil.generateNewRowId(), hubObject);
				repository.store(samResource);
			}
		}

		if (hierarchyDo.isNew()) {
			// Mark this ReposHmHierarchyDataObject as an 'existing' row
			hierarchyDo.forceExisting();
		}

		return this;
	}

	@Override
	public void delete(ConnectionData connData, MrmRepository repository) throws SipException
	{
		super.delete(connData, repository);
	}

	public String getCode()
	{
		return getReposHmHierarchyDataObject().getCode();
	}

	public String getDisplayName()
	{
		return getReposHmHierarchyDataObject().getDisplayName();
	}

	public String getDescription()
	{
		// Never returns null; a missing description becomes "".
		return getReposHmHierarchyDataObject().getDescription() == null ? "" : getReposHmHierarchyDataObject().getDescription();
	}
}
