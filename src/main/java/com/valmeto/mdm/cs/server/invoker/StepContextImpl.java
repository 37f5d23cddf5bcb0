/*
 * Holds one user's request context: ORS id, MRM repository, user profile and admin flag, and
 * answers authorization questions through the SAManager from getSamManger. An administrator
 * short-circuits every check to "allowed" except getResourcePrivileges, which always queries SAM.
 * The repository and helper context sit behind suppliers: fixed values in one constructor,
 * memoized lazy loads from a Future in the other. hasAnyOfPrivilege caches, per user key and SAM
 * resource row id, the full set of privileges SAM grants. Connection data, HTTP request, locale,
 * trusted user, repository and invoker are set after construction through independent setters.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.CollectionUtil;
import com.quanotro.common.util.Mapper;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.UserProfile;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import commonj.sdo.helper.HelperContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;
import org.springframework.context.i18n.LocaleContextHolder;

public class StepContextImpl implements StepContext {

	/**
	 * Logger.
	 */
	private static final Logger LOGGER = Logger.getLogger(StepContextImpl.class);

	/**
	 * The time waited to get the helper context.
	 */
	public static final int MAX_WAIT_TIMEOUT = 30;

	/**
	 * Supplier of the repository for the given user/step. See the overridden {@link #getRepository()} method.
	 */
	private Supplier<Repository> repository;
	/**
	 * The Sif invoking this step.
	 */
	private final Sif sif;
	/**
	 * The ors id
	 */
	private final String orsId;
	/**
	 * The mrm repository associated with this user
	 */
	private final MrmRepository mrmRepository;
	/**
	 * This is a cache of all rights by user
	 * for this repository.
	 */
	private Map<String, Map<String, Set<PrivilegeType>>> allRights =
			new HashMap<>();
	/**
	 * The user profile associated with this session.
	 */
	private UserProfile userProfile;
	/**
	 * whether the user is an admin
	 */
	private boolean administrator;
	/**
	 * The original invoker.
	 */
	private Invoker invoker;
	/**
	 * The connection data used to connect to this datalayer.
	 */
	private ConnectionData connectionData;

	/**
	 * Helper context supplier. It is lazy loaded.
	 */
	private Supplier<HelperContext> helperContext;

	/**
	 * HttpServletRequest
	 */
	private HttpServletRequest request;

	/**
	 * The user's locale
	 */
	private Locale locale;

	/**
	 * The name of the trusted partner
	 */
	private String trustedUser;

	/**
	 * The time this context was created.
	 */
	private final Date requestDate;

	/**
	 * With a ready helper context, the repository is built eagerly here, or is null when
	 * mrmRepository is null, and both suppliers just return these fixed values.
	 */
	public StepContextImpl(HelperContext helperContext, Sif sif,
			String orsId, MrmRepository mrmRepository,
			UserProfile userProfile, boolean administrator) {
		this(sif, orsId, mrmRepository, userProfile, administrator);
		this.helperContext = () -> helperContext;
		Repository repos = (mrmRepository != null) ? new RepositoryImpl(mrmRepository, helperContext) : null;
		this.repository = () -> repos;
	}

	/**
	 * Shared by both public constructors, which must each assign helperContext and repository,
	 * since those stay null here. It creates a default InvokerImpl bound to this context and
	 * stamps requestDate at construction.
	 */
	private StepContextImpl(Sif sif, String orsId, MrmRepository mrmRepository,
			UserProfile userProfile, boolean administrator) {
		this.sif = sif;
		this.orsId = orsId;
		this.mrmRepository = mrmRepository;
		this.userProfile = userProfile;
		this.administrator = administrator;
		this.invoker = new InvokerImpl(this);
		this.requestDate = new Date();
	}

	public StepContextImpl(Future<SDOHelperContext> helperContext,
			Sif sif, String orsId, MrmRepository mrmRepository,
			UserProfile userProfile, boolean administrator) {
		this(sif, orsId, mrmRepository, userProfile, administrator);
		// Memoized, so only the first getHelperContext call waits, for up to MAX_WAIT_TIMEOUT
		// minutes (30). Guava's memoize does not cache a thrown exception, so a failed or
		// timed-out wait is retried on the next call.
		this.helperContext = Suppliers.memoize(() -> {
			try {
				return helperContext.get(MAX_WAIT_TIMEOUT, TimeUnit.MINUTES);
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				LOGGER.error(e.getLocalizedMessage(), e);
				throw new SipRuntimeException("SIP-09069",
						e.getLocalizedMessage(), e.getLocalizedMessage(), e, false);
			}
		});
		// This uses the Future's untimed get, so it waits as long as the future takes.
		// TimeoutException therefore cannot occur here, and this wait is independent of the helper
		// supplier above.
		this.repository = Suppliers.memoize(() -> {
			try {
				return (mrmRepository != null)
						? new RepositoryImpl(mrmRepository, helperContext.get())
						: null;
			} catch (InterruptedException | ExecutionException e) {
				LOGGER.error(e.getLocalizedMessage(), e);
				throw new SipRuntimeException("SIP-09069",
						e.getLocalizedMessage(), e.getLocalizedMessage(), e, false);
			}
		});
	}

	/**
	 * Replaces the InvokerImpl created in the constructor.
	 */
	public void setInvoker(Invoker invoker) {
		this.invoker = invoker;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.UserContext#getUserProfile()
	 */
	@Override
	public UserProfile getUserProfile() {
		return userProfile;
	}

	@Override
	public List<String> getRoleNames() {
		// A non-null list is returned as an unmodifiable view, and a null list from the profile
		// becomes an empty list.
		List<String> userRoleNames = userProfile.getUserRoleNames();
		return (userRoleNames != null)
				? Collections.unmodifiableList(userRoleNames)
						: Collections.emptyList();
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.StepContext#getRepository()
	 */
	@Override
	public Repository getRepository() {
		// With the Future constructor, the first call may block and may throw SipRuntimeException,
		// and later calls return the memoized repository.
		return repository.get();
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.StepContext#getSif()
	 */
	@Override
	public Sif getSif() {
		return sif;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.StepContext#getOrsId()
	 */
	@Override
	public String getOrsId() {
		return orsId;
	}

	/**
	 * Returns a key for the uname and user orsId.
	 * @return
	 */
	protected String getUserKey() {
		// Outer key of allRights, so a user named u1 on ORS ors1 gets "u1:ors1".
		return getUsername() + ":" + orsId;
	}

	@Override
	public String getUsername() {
		return userProfile.getUsername();
	}

	@Override
	public boolean isAdministrator() {
		return administrator;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.UserContext#hasPrivilege(com.quanotro.mrm.repository.beans.schema.COSimple,
	 *      com.quanotro.sif.message.PrivilegeType)
	 */
	@Override
	public boolean hasPrivilege(COSimple coSimple, PrivilegeType privilegeType) {
		if (administrator) {
			return true;
		}

		// Resolves the CO's hub object and its uid, then reuses hasAllPrivileges with a
		// one-element uid list and a one-element privilege set.
		MrmBaseObject hubObject = coSimple.findHubObject(mrmRepository);
		String hubUid = hubObject.getQuanotroUid(mrmRepository);
		List<String> hubUidList = Arrays.asList(hubUid);
		Set<PrivilegeType> privilegeTypeSet = new HashSet<>();
		Collections.addAll(privilegeTypeSet, privilegeType);
		return hasAllPrivileges(hubUidList, privilegeTypeSet);
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.StepContext#hasPrivilege(com.quanotro.mrm.repository.beans.schema.BEField,
	 *      com.quanotro.sif.message.PrivilegeType)
	 */
	@Override
	public boolean hasPrivilege(BEField beField, PrivilegeType privilegeType) {
		// we need only have one right on the API, not on all fields returned from the API
		if (administrator) {
			return true;
		}
		// Checks the field's uid column through hasAnyOfPrivilege, so the answer comes from the
		// per-user rights cache.
		BEFieldMeta fieldMetadata = beField.getMetadata(mrmRepository);
		Set<PrivilegeType> privilegeTypeSet = new HashSet<>();
		Collections.addAll(privilegeTypeSet, privilegeType);
		return hasAnyOfPrivilege(fieldMetadata.getUidColumn(), privilegeTypeSet);
	}

	/**
	 * Checks to see that the user has this right for every uid
	 */
	@Override
	public boolean hasAllPrivileges(Collection<String> uids, Set<PrivilegeType> privilegeTypes) {
		if (administrator) {
			return true;
		}

		// convert uids to a list of resources that we can send
		// to samManager.isAccessAllowed
		List<SecureResource> secureResources = CollectionUtil.mapToList(uids,
				new Mapper<String, SecureResource>() {
					@Override
					public SecureResource map(String uid) {
						// Each uid is qualified with orsId so it matches the resource uids used as
						// keys in SAM's decision map.
						return new SecureResource(
								SAManager.SamUtilities.makeResourceUid(orsId, uid));
					}
				});

		// for each privilege type, check that each resource has it
		for (PrivilegeType privilegeType : privilegeTypes) {
			// false results are not codified in resulting map
			Map<String, AuthorizationDecision> decisionMap =
					getSamManger().isAccessAllowed(secureResources, privilegeType, userProfile);
			// A missing key counts as denied, and the first denied resource ends the check with
			// false. For example, with uids {a, b} and privileges {READ, UPDATE}, b lacking UPDATE
			// returns false. Empty uids or an empty privilege set returns true.
			for (SecureResource secureResource : secureResources) {
				String resourceUid = secureResource.getResourceUid();
				// disjunction to guard against nulls
				if (!decisionMap.containsKey(resourceUid) ||
						!decisionMap.get(resourceUid).isAllowed()) {
					return false;
				}
			}
		}

		// all uids have all rights
		return true;
	}

	@Override
	public boolean hasAnyOfPrivilege(String uid, Set<PrivilegeType> privs) {
		if (administrator) {
			return true;
		}
		// A uid with no SAM resource is treated as allowed.
		MrmSamResource samResouce = mrmRepository.findSamResourceByUid(uid);
		if (samResouce == null) {
			return true; //allow it, then
		}

		String key = getUserKey();
		// Per-user map of SAM resource row id to granted privileges, created on the user's first
		// lookup.
		Map<String, Set<PrivilegeType>> rights =
				allRights.computeIfAbsent(key, k -> new HashMap<>());

		Set<PrivilegeType> hasPrivs = getRightsForResource(uid, samResouce, rights);
		// The copy keeps retainAll from shrinking the cached set. The result is true when any
		// requested privilege is granted, and an empty privs set gives false.
		Set<PrivilegeType> hasPrivsCopy = new HashSet<>(hasPrivs);
		hasPrivsCopy.retainAll(privs);
		return !hasPrivsCopy.isEmpty();
	}

	/**
	 * This exists to make it package private for direct testing.
	 * @param uid
	 * @param samResouce
	 * @param rights
	 * @return
	 */
	Set<PrivilegeType> getRightsForResource(
			String uid, MrmSamResource samResouce,
			Map<String, Set<PrivilegeType>> rights) {

		// The cache key is the row id of the resource's data object, which must be a
		// ReposSamResourceDataObject or the cast throws.
		String samResourceId =
				ReposSamResourceDataObject.class.cast(samResouce.getDataObject()).getRowId();

		Set<PrivilegeType> hasPrivs = rights.get(samResourceId);
		// On a cache miss, the set is stored before SAM is queried. A failure partway leaves the
		// partly filled set cached for later calls with the same key.
		if (hasPrivs == null) {
			hasPrivs = new HashSet<>();
			rights.put(samResourceId, hasPrivs);

			SAManager samManager = getSamManger();
			SecureResource secureResource =
					samManager.getSecureResourceForColumnOrRootObjectUid(mrmRepository, uid, orsId);
			List<SecureResource> secureResourceList =
					Collections.singletonList(secureResource);

			// false results are not codified in resulting map
			for (Object privO : PrivilegeType.getAllPrivileges()) {
				// getAllPrivileges yields untyped elements, so each one is cast. There is one SAM
				// call per privilege type, each on the single resource.
				PrivilegeType priv = (PrivilegeType) privO;
				Map<?, ?> authDecisions = samManager.isAccessAllowed(
						secureResourceList, priv, userProfile);
				AuthorizationDecision decision =
						(AuthorizationDecision) authDecisions.get(secureResource.getResourceUid());
				// SAM omits denied resources from its map, so only a present, allowed decision
				// adds the privilege.
				if (decision != null && decision.isAllowed()) {
					hasPrivs.add(priv);
				}
			}
		}
		return hasPrivs;
	}

	@Override
	public Set<PrivilegeType> getResourcePrivileges(SecureResource secureResource) {
		// Same per-privilege loop as getRightsForResource, but with no cache and no administrator
		// shortcut, so SAM is always queried.
		SAManager samManager = getSamManger();
		List<SecureResource> secureResourceList =
				Collections.singletonList(secureResource);
		Set<PrivilegeType> hasPrivs = new HashSet<>();

		// false results are not codified in resulting map
		for (Object privO : PrivilegeType.getAllPrivileges()) {
			PrivilegeType priv = (PrivilegeType) privO;
			Map<?, ?> authDecisions = samManager.isAccessAllowed(
					secureResourceList, priv, userProfile);
			AuthorizationDecision decision =
					(AuthorizationDecision) authDecisions.get(secureResource.getResourceUid());
			if (decision != null && decision.isAllowed()) {
				hasPrivs.add(priv);
			}
		}
		return hasPrivs;
	}

	/**
	 * Overridable for tests
	 * @return
	 */
	public SAManager getSamManger() {
		// Every SAM query in this class goes through this method, so an override redirects all of
		// them.
		return SAManager.getInstance();
	}

	/**
	 * Return the original invoker.
	 * @return
	 */
	@Override
	public Invoker getInvoker() {
		return invoker;
	}

	@Override
	public MrmRepository getMrmRepository() {
		return mrmRepository;
	}

	protected SecureResource createSecurityResource(String tableName, QuanotroObjectType type) {
		// The table name is turned into a uid specific to the object type, then qualified with
		// orsId.
		return new SecureResource(SAManager.SamUtilities.makeResourceUid(orsId, type.makeUid(tableName)));
	}

	@Override
	public Map<String, AuthorizationDecision> getAuthorizationDecisionsForBO(String boTableName, PrivilegeType privilegeType) {
		// The list holds four object-level resources for the table (base object, xref history,
		// xref, history) plus one resource per column, all checked in a single call.
		List<SecureResource> resources = new ArrayList<>();
		resources.add(createSecurityResource(boTableName, QuanotroObjectType.BASE_OBJECT));
		resources.add(createSecurityResource(boTableName, QuanotroObjectType.XREF_HISTORY));
		resources.add(createSecurityResource(boTableName, QuanotroObjectType.XREF));
		resources.add(createSecurityResource(boTableName, QuanotroObjectType.HISTORY));
		// Now add all the columns..
		MrmTable table = mrmRepository.findTableByName(boTableName);
		for (MrmColumn column : table.getColumns()) {
			SecureResource columnSecRes = createSecurityResource(boTableName, column);
			resources.add(columnSecRes);
		}
		return getAuthorizationDecisions(resources, privilegeType);
	}

	SecureResource createSecurityResource(String boTableName, MrmColumn column) {
		// A column resource carries the base object's resource uid as its second argument,
		// alongside its own column uid.
		String tableUid = SAManager.SamUtilities.makeResourceUid(orsId, QuanotroObjectType.BASE_OBJECT.makeUid(boTableName));
		String columnUid = SAManager.SamUtilities.makeResourceUid(orsId, QuanotroObjectType.COLUMN.makeUid(boTableName, column.getName()));
		return new SecureResource(columnUid, tableUid);
	}

	@Override
	public Map<String, AuthorizationDecision> getAuthorizationDecisions(List<SecureResource> resourceList, PrivilegeType privilegeType) {
		// Administrators get a synthesized allow decision for every resource uid, SAM is not
		// consulted, and privilegeType is ignored.
		if (administrator) {
			// we return a map that allows every resource
			Map<String, AuthorizationDecision> map = new HashMap<>();
			for (SecureResource res : resourceList) {
				String resourceUid = res.getResourceUid();
				map.put(resourceUid, new AuthorizationDecision(resourceUid, true));
			}
			return map;
		}
		// Denied resources may be absent from the returned map.
		return getSamManger().isAccessAllowed(resourceList, privilegeType, userProfile);
	}

	@Override
	public AuthorizationDecision getAuthorizationDecision(SecureResource resource, PrivilegeType privilegeType) {
		Map<String, AuthorizationDecision> map = getAuthorizationDecisions(Collections.singletonList(resource), privilegeType);
		// Returns null when the decision map has no entry for this resource, which is how SAM
		// reports a denial.
		return map.get(resource.getResourceUid());
	}

	/**
	 * Return the connection data.
	 * @return
	 */
	@Override
	public ConnectionData getConnectionData() {
		return connectionData;
	}

	public void setConnectionData(ConnectionData connectionData) {
		this.connectionData = connectionData;
	}

	public void setHttpRequest(HttpServletRequest request) {
		this.request = request;
	}

	@Override
	public HttpServletRequest getHttpRequest() {
		return this.request;
	}

	@Override
	public Locale getLocale() {
		// An explicitly set locale wins; otherwise Spring's LocaleContextHolder locale for the
		// current thread is used.
		return Optional.ofNullable(this.locale).orElse(LocaleContextHolder.getLocale());
	}

	@Override
	public HelperContext getHelperContext() {
		// With the Future constructor, this may block on the first call and throw
		// SipRuntimeException.
		return helperContext.get();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setRepository(Repository repository) {
		// Replaces the supplier, so any pending lazy repository load is never run.
		this.repository = () -> repository;
	}

	@Override
	public Date getRequestDate() {
		return requestDate;
	}

	@Override
	public String getTrustedUser() {
		return this.trustedUser;
	}

	public void setTrustedUser(String trustedUser) {
		this.trustedUser = trustedUser;
	}

}
