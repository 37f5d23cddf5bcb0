/*
 * Wraps one stored hierarchy profile row and its sandboxes, and turns it into message metadata,
 * security checks, copies and commits. Static finders load profile rows through DataAccessManager
 * and wrap each one, loading that profile's sandboxes at construction. For non-administrators,
 * lists are filtered by asking SAManager which profile resources the thread's user profile holds
 * privileges on. Changes are saved in one of two ways: straight to the database through
 * DataAccessManager, or into an in-memory MrmRepository model. Either way, the package assignments
 * are synced using the relationship-type ids set beforehand through setRelTypeRowids.
 */
package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.newcleanse.QueryCriteriaByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.security.ReposSamResource;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.I18N;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.InComparison;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.metadata.MetaDataHmProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Holds the profile data object, a lazily filtered list of active sandboxes, and two id sets that
 * callers fill before committing.
 */
public class ReposHmProfile extends ReposHmBase {
    private static final Logger log = Logger.getLogger(ReposHmProfile.class);
    static final String C_REPOS_HM_PROFILE = "C_REPOS_HM_PROFILE";
    static final String ROWID_ROLE = "ROWID_ROLE";
    public static final String ROWID_HM_PROFILE = "ROWID_HM_PROFILE";
    private ReposHmProfileDataObject profileDataObject = null;
    /**
     * Stays null when the name-only constructor is used; the two-argument constructor fills it as
     * a synchronized list.
     */
    private List<ReposHmSandbox> sandboxes = null;
    /**
     * Built once by getActiveHmSandboxes and not reset anywhere shown, so later changes to
     * sandboxes are not reflected in it.
     */
    private List activeSandboxes = null;
    /**
     * Passed to syncHmPackagesForProfile by both commit methods; only replaced through
     * setRelTypeRowids.
     */
    private Set relTypeIds = new HashSet();
    /**
     * Filled only by setRowIdEntityTypes and read only through getRowIdEntityTypes.
     */
    private Set boClasses = new HashSet();

    /**
     * Creates a new, unsaved data object carrying just the name; no database read happens and
     * sandboxes stays null.
     */
    public ReposHmProfile(String name)
            throws DataAccessException {

        // Built without connection data because it is only used to create the empty data object.
        DataAccessManager manager = new DataAccessManager();
        profileDataObject = manager.createDataObject(DataObjectType.HM_PROFILE);
        getReposHmProfileDataObject().setName(name);
    }

    /**
     * Wraps an existing data object and queries its sandboxes right away, so each wrapper built
     * costs one sandbox lookup.
     */
    public ReposHmProfile(ReposHmProfileDataObject dataObject, ConnectionData connectionData)
            throws DataAccessException {
        profileDataObject = dataObject;
        sandboxes = Collections.synchronizedList(ReposHmSandbox.getHmSandboxesForProfile(connectionData, this));
    }

    public ReposHmProfileDataObject getReposHmProfileDataObject() {
        return profileDataObject;
    }

    /**
     * The uid comes from the profile name, the name doubles as the display name, and each sandbox
     * name is added in list order.
     */
    MetaDataHmProfile sifObject(ConnectionData connData)
            throws DataAccessException, ReposException {
        MetaDataHmProfile result = new MetaDataHmProfile();
        result.setUid(QuanotroObjectType.HM_PROFILE.makeUid(getName()));
        result.setName(getName());
        result.setDisplayName(getName());
        result.setDescription(getDescription());
        Iterator sandIt = sandboxes.iterator();
        while (sandIt.hasNext()) {
            ReposHmSandbox sandbox = (ReposHmSandbox) sandIt.next();
            result.addHmSandbox(sandbox.getName());
        }
        return result;
    }

    public String getName() {
        return profileDataObject.getName();
    }

    public String getDescription() {
        return profileDataObject.getDescription();
    }

    /**
     * Return a printable string for this object.
     */
    @Override
    public String toString() {
        return "ReposHmProfile: Rowid=" + getPrimaryKey() + ", Name=" + getName();
    }

    /**
     * Equality based on the underlying data objects of these two profiles.
     */
    @Override
    public boolean equals(Object that) {
        // Delegates to the data objects' equality, while hashCode hashes only the primary key;
        // keep the two consistent when changing either.
        if (that != null && (that instanceof ReposHmProfile)) {
            return getReposHmProfileDataObject().equals(((ReposHmProfile) that).getReposHmProfileDataObject());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getPrimaryKey().hashCode();
    }

    /**
     * @see Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(Object that) {
        // Orders profiles by name only and casts blindly, so a non-profile argument throws
        // ClassCastException. The TreeSet in getAllHmProfiles uses this ordering, so two profiles
        // with the same name keep only one.
        ReposHmProfile tempObj = (ReposHmProfile) that;
        return this.getName().compareTo(tempObj.getName());
    }

    @Override
    public String getPrimaryKey() {
        return profileDataObject.getPrimaryKey();
    }

    public List<ReposHmSandbox> getHmSandboxes() {
        return sandboxes;
    }

    /**
     * Both lists null gives true, and exactly one null gives false. Otherwise the sizes must
     * match, this list must contain every sandbox of the other, and the master sandboxes must be
     * equal; order is ignored.
     */
    public boolean hasSameSandboxes(ReposHmProfile that)
            throws SipException {
        if (this.sandboxes == null && that.sandboxes == null) {
            return true;
        }

        if (this.sandboxes != null && that.sandboxes != null) {
            // compare sandboxes
            if (this.sandboxes.size() != that.sandboxes.size()) {
                return false;
            }

            if (!this.sandboxes.containsAll(that.sandboxes)) {
                return false;
            }

            // compare master sandbox
            if (!this.getMasterSandbox().equals(that.getMasterSandbox())) {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * The first call filters the sandboxes by isActive and caches the result; every later call
     * returns that same list.
     */
    public List getActiveHmSandboxes() {
        if (this.activeSandboxes == null) {
            // Sized to the full sandbox count because at most all of them can be active.
            this.activeSandboxes = Collections.synchronizedList(new ArrayList(this.sandboxes.size()));

            Iterator it = this.sandboxes.iterator();
            while (it.hasNext()) {
                ReposHmSandbox sandbox = (ReposHmSandbox) it.next();
                if (sandbox.isActive()) {
                    this.activeSandboxes.add(sandbox);
                }
            }
        }
        return this.activeSandboxes;
    }

    /**
     * Returns the first sandbox in list order whose isMaster is true, scanning the list that the
     * two-argument constructor loaded.
     */
    public ReposHmSandbox getMasterSandbox()
            throws SipException {
        Iterator sbIt = getHmSandboxes().iterator();
        while (sbIt.hasNext()) {
            ReposHmSandbox curSb = (ReposHmSandbox) sbIt.next();
            if (curSb.isMaster()) {
                return curSb;
            }
        }
        // Raised with the profile name as the message argument when no sandbox is marked master.
        throw new SipException("SIP-15111", (Object) getName(), (Object) null, (Throwable) null);
    }

    /**
     * Returns flag indicating whether the user specified by {@code connectionData} has access to this profile or not.
     *
     * @param connectionData the current connection data containing the user.
     * @return {@code true} if the user has access to this profile, {@code false} otherwise.
     * @throws ReposException if there are problems accessing profile associated with the user.
     */
    public boolean userHasAccess(ConnectionData connectionData)
            throws ReposException {
        ReposUser user = connectionData.getConnectedUser();
        // Administrators skip the resource lookup entirely.
        if (user.isAdministrator()) {
            return true;
        }
        // Reuses the list filter on a one-element list: an empty result means the user holds no
        // privilege on this profile's resource.
        List profiles = Collections.singletonList(this);
        profiles = extractSecuredResources(connectionData, profiles);
        if (profiles.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Produces a <code>ReposHmProfile</code> instance for the hierarchy when
     * given the name of the given profile.
     *
     * @param connectionData The connection to use for <code>DataAccessManager</code>.
     * @param profileName    The name of the <code>ReposHmProfile</code> instance
     * to be created.
     * @return The profile; a <code>SipRuntimeException</code> is thrown if no profile
     * with the given name exists.
     */
    public static ReposHmProfile getHmProfileByName(ConnectionData connectionData, String profileName) {
        // A name with no row and a failed load both surface as SIP-15001; only the second carries
        // the cause, so callers see an unchecked exception either way.
        try {
            DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            ReposHmProfileDataObject profileDO =
                        dataAccessManager.loadDataObject(DataObjectType.HM_PROFILE,
                                                                                    new QueryCriteriaSimple("HM_PROFILE_NAME", ComparisonOperator.EQUALS, profileName));

            if (profileDO == null) {
                throw new SipRuntimeException("SIP-15001", (Object) profileName, (Object) null);
            }
            return new ReposHmProfile(profileDO, connectionData);

        } catch (DataAccessException e) {
            throw new SipRuntimeException("SIP-15001", profileName, null, e);
        }
    }

    /**
     * A null criteria loads every profile row. A null or empty result returns an immutable empty
     * list; otherwise each row is wrapped, which also loads its sandboxes.
     */
    private static List<ReposHmProfile> getHmProfiles(ConnectionData connectionData, QueryCriteria queryCriteria)
            throws DataAccessException {
        DataAccessManager dbManager = new DataAccessManager(connectionData);
        List<ReposHmProfileDataObject> dataObjs = null;
        if (queryCriteria == null) {
            dataObjs = dbManager.loadDataObjects(DataObjectType.HM_PROFILE);
        } else {
            dataObjs = dbManager.loadDataObjects(DataObjectType.HM_PROFILE, queryCriteria);
        }
        if (dataObjs == null || dataObjs.isEmpty()) {
            // This list is immutable, so callers that add to the returned list must copy it first.
            return Collections.emptyList();
        }
        List<ReposHmProfile> profiles = new ArrayList<ReposHmProfile>();
        for (ReposHmProfileDataObject dataObj : dataObjs) {
            profiles.add(new ReposHmProfile(dataObj, connectionData));
        }
        return profiles;
    }

    /**
     * Returns list of profiles registered for the specified ORS.
     *
     * @param connectionData connection data to access database.
     * @return list of {@link ReposHmProfile} objects.
     * @throws DataAccessException thrown if there is a problem accessing the database.
     */
    public static List<ReposHmProfile> getHmProfiles(ConnectionData connectionData)
            throws DataAccessException {
        // Passes QueryCriteriaProfiles, unlike getAllHmProfiles, which passes null and loads every
        // profile row.
        return getHmProfiles(connectionData, new QueryCriteriaProfiles());
    }

    /**
     * Returns list of profiles accessible to the user within the ORS provided.
     */
    public static List getHmProfilesForUser(ConnectionData connectionData)
            throws DataAccessException {
        ReposUser user = connectionData.getConnectedUser();
        // Loads the same list an administrator gets, then filters it for everyone else.
        List profiles = getHmProfiles(connectionData);
        if (user.isAdministrator()) {
            return profiles;
        } else {
            return extractSecuredResources(connectionData, profiles);
        }
    }

    /**
     * The result keeps the input order and contains only profiles whose resource uid maps to a
     * non-empty privilege list for the thread-local user profile. The connection's user is not
     * consulted here.
     */
    private static List extractSecuredResources(ConnectionData connectionData, List unsecuredResources) {
        List resourceList = buildUidList(connectionData, unsecuredResources);
        ArrayList securedResources = new ArrayList();
        // The SAManager call returns a map from resource uid to privilege list, looked up per uid
        // below.
        Map resourcePrivilegesMap =
                    SAManager.SamUtilities.getUserResources(SAManager.getThreadLocalUserProfile(), resourceList, null, true);
        //check access for each resource
        Iterator unsecuredUidIter = resourceList.iterator();
        Iterator unsecuredIter = unsecuredResources.iterator();
        // The two iterators advance in step, so each uid pairs with the profile at the same index.
        // This relies on buildUidList returning exactly one entry per profile, in order.
        while (unsecuredUidIter.hasNext() && unsecuredIter.hasNext()) {

            String uid = ((SecureResource) unsecuredUidIter.next()).getResourceUid();
            ReposHmProfile hmProfile = (ReposHmProfile) unsecuredIter.next();

            List resourcePrivilegesList = (List) resourcePrivilegesMap.get(uid);

            // A uid missing from the map and a uid with an empty list both mean no access, so the
            // profile is dropped.
            if (resourcePrivilegesList != null && (!resourcePrivilegesList.isEmpty())) {
                securedResources.add(hmProfile);
            }
        }
        return securedResources;
    }

    /**
     * Each resource uid combines the connection's database id with the profile's object uid built
     * from its name.
     */
    private static List buildUidList(ConnectionData connectionData, List unsecuredResources) {
        ArrayList resourceList = new ArrayList();

        Iterator iter = unsecuredResources.iterator();
        while (iter.hasNext()) {
            ReposHmProfile hmProfile = (ReposHmProfile) iter.next();
            resourceList.add(new SecureResource(SAManager.SamUtilities.makeResourceUid(connectionData.getDatabaseId(),
                                                                                       QuanotroObjectType.HM_PROFILE.makeUid(hmProfile.getName()))));
        }
        return resourceList;
    }

    /**
     * Turns the uid back into a name, loads by name, then converts to metadata; an unknown name
     * ends in the SipRuntimeException from getHmProfileByName.
     */
    public static MetaDataHmProfile getHmProfileByUid(ConnectionData connData, String profileUid)
            throws DataAccessException, ReposException {
        return getHmProfileByName(connData, QuanotroObjectType.getQuanotroObjectName(profileUid, QuanotroObjectType.HM_PROFILE)).sifObject(connData);
    }

    /**
     * Null or empty uids return an empty, mutable map without querying. Otherwise one IN query on
     * the names runs, and uids with no matching row are simply absent from the map.
     */
    public static Map<String, ReposHmProfileDataObject> getHmProfileDataObjects(ConnectionData connData, Collection<String> uids)
            throws DataAccessException {
        Map<String, ReposHmProfileDataObject> result = new HashMap<String, ReposHmProfileDataObject>();
        if (uids == null || uids.isEmpty()) {
            return result;
        }

        List<String> profNames = QuanotroObjectType.getQuanotroObjectNames(uids, QuanotroObjectType.HM_PROFILE);
        QueryCriteria qc = new QueryCriteriaSimple(new InComparison("HM_PROFILE_NAME", profNames, true));
        List<ReposHmProfileDataObject> profs = new DataAccessManager(connData).loadDataObjects(DataObjectType.HM_PROFILE, qc);
        for (ReposHmProfileDataObject prof : profs) {
            // The key is rebuilt from the stored name, so it matches the requested uid only when
            // the name round-trips through makeUid unchanged.
            result.put(QuanotroObjectType.HM_PROFILE.makeUid(prof.getName()), prof);
        }
        return result;
    }

    /**
     * @return SortedSet of all hierarchy profiles set in the project defined by
     * the <code>connData</code>
     */
    public static SortedSet getAllHmProfiles(ConnectionData connData, boolean loadReferences)
            throws DataAccessException {
        // The null criteria loads every profile row; with loadReferences set, each profile also
        // gets its references loaded, one lookup per profile.
        List profiles = getHmProfiles(connData, (QueryCriteria) null);
        if (loadReferences) {
            Iterator profIt = profiles.iterator();
            while (profIt.hasNext()) {
                ReposHmProfile curProfile = (ReposHmProfile) profIt.next();
                curProfile.setReferences(ReferenceInfo.loadReferences(connData, curProfile));
            }
        }

        // The TreeSet sorts by compareTo, that is by name, and keeps one of any profiles sharing a
        // name.
        return new TreeSet(profiles);
    }

    public static List getHmProfiles(ConnectionData connData, ReposHmSandbox sandbox)
            throws DataAccessException {
        // The profile filter is left entirely to QueryCriteriaProfilesForSandbox.
        return getHmProfiles(connData, new QueryCriteriaProfilesForSandbox(sandbox));
    }

    // create new profile and copy of all the hierarchy packages and all of their
    // assignments in the master sandbox
    public ReposHmProfile createCopy(ConnectionData connData, String newName)
            throws DataAccessException {
        // The new row is committed before the packages are copied, because the copy needs the row
        // id the commit assigns. The description is the localized "copy_of" text, a space, and
        // this profile's name.
        DataAccessManager manager = new DataAccessManager(connData);
        ReposHmProfileDataObject newProfileDO = manager.createDataObject(DataObjectType.HM_PROFILE);
        newProfileDO.setName(newName);
        newProfileDO.setDescription(I18N.string("copy_of") + " " + getName());
        manager.commit(newProfileDO);

        // Packages are copied from the connection's master sandbox, found through the static
        // sandbox lookup rather than this profile's getMasterSandbox.
        ReposHmSandbox masterSbox = ReposHmSandbox.getMasterSandbox(connData);

        // create package copy
        ReposHmPackage.copyHmPackages(manager, this, masterSbox, newProfileDO.getRowid());
        // Re-wrapping loads the new profile's sandboxes before its references are attached.
        ReposHmProfile newProfile = new ReposHmProfile(newProfileDO, connData);
        newProfile.setReferences(ReferenceInfo.loadReferences(connData, newProfile));
        return newProfile;
    }

    @Override
    public ReposHmBase commit(ConnectionData connectionData) throws SipException {
        log.debug("Committing " + this.toString());

        DataAccessManager manager = new DataAccessManager(connectionData);

        ReposHmProfileDataAccessObject oldProfile = null;

        // The stored row is read before committing so the old name is still available. Reading it
        // afterward would return the new name, and the SAM resource would not be renamed.
        if (!getReposHmProfileDataObject().isNew()) {
            oldProfile = (ReposHmProfileDataAccessObject) manager.loadDataObject(DataObjectType.HM_PROFILE, new QueryCriteriaByRowId(ROWID_HM_PROFILE,
                                                                                                                                    getReposHmProfileDataObject().getRowid()));
        }

        manager.commit(getReposHmProfileDataObject());

        if (oldProfile != null) {
            // Runs for every existing profile, even when the name did not change; new profiles
            // have no SAM resource to rename.
            ReposSamResource.renameSamResource(connectionData,
                                               QuanotroObjectType.HM_PROFILE, oldProfile.getName(), getReposHmProfileDataObject().getName());
        }
        // sync the package assignments of this profile
        ReposHmPackage.syncHmPackagesForProfile(connectionData, this, this.relTypeIds);

        // Returns a fresh wrapper with reloaded sandboxes and references; this instance's cached
        // lists are not refreshed.
        ReposHmProfile newProfile = new ReposHmProfile(getReposHmProfileDataObject(), connectionData);
        newProfile.setReferences(ReferenceInfo.loadReferences(connectionData, newProfile));
        return newProfile;
    }

    /**
     * Replaces the whole set, and null leaves it empty; being a set, duplicate ids collapse into
     * one.
     */
    public void setRelTypeRowids(Collection relTypeRowids) {
        this.relTypeIds.clear();

        if (relTypeRowids != null) {
            this.relTypeIds.addAll(relTypeRowids);
        }
    }

    @Override
    public void delete(ConnectionData connectionData)
            throws SipException {
        log.debug("Deleting " + this.toString());

        DataAccessManager manager = new DataAccessManager(connectionData);
        // Called before the delete is marked and committed.
        ReposObjectControlAdapter.oldCommitWarning(connectionData);

        // mark it for deletion and commit
        getReposHmProfileDataObject().markAsDeleted();
        manager.commit(getReposHmProfileDataObject());
    }

    /**
     * Only a new data object gets a generated primary key and has its hub object added to the
     * repository's profile list. For an existing profile, the object is returned without being
     * added.
     */
    @Override
    public HubObject getHubObject(MrmRepository repository) {
        ReposHmProfileDataObject profileDo = this.getReposHmProfileDataObject();

        HmProfile hmProfileObject = (HmProfile) ReposObjectControlAdapter.createMrmObject(profileDo);

        if (profileDo.isNew()) {
            profileDo.setPrimaryKey(ChangeUtil.generateNewRowId());
            repository.getHmProfiles().add(hmProfileObject);
        }
        return hmProfileObject;
    }

    /**
     * An existing profile with an unchanged name is updated in place. A renamed one has its old
     * repository entry removed and its package data objects deleted, then the new hub object is
     * added. New profiles were already added by getHubObject.
     */
    @Override
    public ReposHmBase commit(ConnectionData connData, MrmRepository repository)
            throws SipException {

        log.debug("Committing " + this.toString());

        ReposHmProfileDataObject profileDo = this.getReposHmProfileDataObject();
        HmProfile hubObject = (HmProfile) this.getHubObject(repository);
        if (!profileDo.isNew()) {
            // Looked up by primary key, so the entry is found even when the name has changed.
            HmProfile oldProfile = repository.findHmProfileById(getPrimaryKey());
            if (oldProfile.getName().equals(profileDo.getName())) {
                ReposObjectControlAdapter.updateReposObject(repository, hubObject);
            } else {
                repository.getHmProfiles().remove(oldProfile);
                ReposHmPackage.deleteHmPackageDataObjects(connData, this, repository);
                repository.getHmProfiles().add(hubObject);
            }
        }
        // sync the package assignments of this profile
        ReposHmPackage.syncHmPackagesForProfile(connData, this, this.relTypeIds, repository);

        // After this, a later getHubObject or commit treats the profile as existing, so it is not
        // added again or given another row id.
        if (profileDo.isNew()) {
            profileDo.forceExisting();
        }

        return this;
    }

    @Override
    public void delete(ConnectionData connectionData, MrmRepository repository)
            throws SipException {
        // Adds nothing to the base class's repository delete.
        super.delete(connectionData, repository);
    }

    /**
     * Works only on the in-memory repository: the duplicate gets a freshly generated key, the new
     * name and a "copy_of" description. Unlike the database variant, it returns nothing and loads
     * no references.
     */
    public void createCopy(ConnectionData connData, String newProfileName, MrmRepository repository)
            throws DataAccessException {

        ReposHmProfileDataObject profileCopyDO = ((ReposHmProfileDataObject) getReposHmProfileDataObject().duplicateAsNew());

        // The key is set before the hub object is built and before packages are copied, so both
        // see the copy's key.
        profileCopyDO.setPrimaryKey(ChangeUtil.generateNewRowId());
        profileCopyDO.setName(newProfileName);
        profileCopyDO.setDescription(I18N.string("copy_of") + " " + getName());

        HmProfile newProfile = (HmProfile) ReposObjectControlAdapter.createMrmObject(profileCopyDO);
        repository.getHmProfiles().add(newProfile);
        ReposHmPackage.copyHmPackages(this, "1", profileCopyDO.getRowid(), repository);
    }

    /**
     * Returns the live set, so changes made through it affect the next commit's package sync.
     */
    public Set getRelTypeIds() {
        return this.relTypeIds;
    }

    /**
     * Same replace semantics as setRelTypeRowids: the set is cleared first, and null leaves it
     * empty.
     */
    public void setRowIdEntityTypes(Collection boclasses) {
        this.boClasses.clear();

        if (boclasses != null) {
            this.boClasses.addAll(boclasses);
        }

    }

    /**
     * Returns the live set rather than a copy.
     */
    public Set getRowIdEntityTypes() {
        return this.boClasses;
    }

}
