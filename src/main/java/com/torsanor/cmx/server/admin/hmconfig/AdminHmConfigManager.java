/*
 * Declares the remote EJB contract an administrative client uses to read and change
 * hierarchy-management configuration: blobs, objects, profiles, packages, sandboxes, references,
 * and the creation of entity and relationship objects from tables and constraints. Every method
 * takes a ConnectionData first and declares only SipException. Several methods return raw List,
 * Set or SortedSet, so the contract does not fix element types and callers must cast what they
 * receive.
 */
package com.torsanor.cmx.server.admin.hmconfig;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmBase;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmProfile;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmSandbox;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.hierarchy.config.BlobAddRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobAddResponse;
import com.torsanor.cmx.server.hierarchy.config.BlobRequest;
import com.torsanor.cmx.server.hierarchy.config.BlobResponse;
import com.torsanor.cmx.server.hierarchy.config.CheckCommonHmPkgRequest;
import com.torsanor.cmx.server.hierarchy.config.HmObjectType;
import com.torsanor.cmx.server.hierarchy.config.HmPackageCommitRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetRequest;
import com.torsanor.cmx.server.hierarchy.config.HmPackageGetResponse;
import com.torsanor.cmx.server.hierarchy.config.RBORequest;
import com.torsanor.cmx.server.hierarchy.config.RBOResponse;
import com.torsanor.cmx.server.hierarchy.config.RevertBORequest;
import com.quanotro.common.SipException;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.ejb.Remote;

/**
 * Remote EJB semantics pass arguments and results by value, so every parameter and return type has
 * to be serializable. Changes the bean makes to an argument object reach the caller only through a
 * return value.
 */
@Remote
public interface AdminHmConfigManager {
	public BlobResponse getHmBlobs(ConnectionData connectionData, BlobRequest blobRequest) throws SipException;

	public BlobAddResponse addBlob(ConnectionData connectionData, BlobAddRequest addBlobRequest) throws SipException;

	/**
	 * This overload and the one taking ReposHmBase share a name. The compiler picks between them
	 * by the static type of the argument, so a blob data object declared as a broader type may
	 * bind to neither.
	 */
	public void deleteObject(ConnectionData connectionData, ReposHmBlobDataObject dataObject) throws SipException;

	/**
	 * This name differs from getHmObjects only in letter case. Java treats them as separate
	 * methods: this one is request/response based, while getHmObjects returns a raw List.
	 */
	public RBOResponse getHMObjects(ConnectionData connectionData, RBORequest rboRequest) throws SipException;

	/**
	 * This form adds a classRowid argument next to the object type. The two-argument overload
	 * below takes the type alone.
	 */
	public List getHmObjects(ConnectionData connectionData, HmObjectType hmClassType, String classRowid) throws SipException;

	public List getHmObjects(ConnectionData connectionData, HmObjectType hmType) throws SipException;

	public SortedSet getAllHmProfiles(ConnectionData connectionData, boolean loadAll) throws SipException;

	public HmPackageGetResponse getHmPackageInfo(ConnectionData connectionData, HmPackageGetRequest getRequest) throws SipException;

	public SortedSet loadReferences(ConnectionData connectionData, ReposHmBase hmObject) throws SipException;

	public ReposHmBase commitObject(ConnectionData connectionData, ReposHmBase hmObject) throws SipException;

	/**
	 * This overload is chosen for ReposHmBase arguments; the blob overload above handles
	 * ReposHmBlobDataObject.
	 */
	public void deleteObject(ConnectionData connectionData, ReposHmBase hmObject) throws SipException;

	public void deleteMasterSandboxHmPackages(ConnectionData connectionData, ReposHmProfile profile, ReposHmClass hmClass) throws SipException;

	public Set checkCommonHmPackageColumns(ConnectionData connectionData, CheckCommonHmPkgRequest commonValuesRequest) throws SipException;

	public void commitHmPackages(ConnectionData connectionData, HmPackageCommitRequest commitRequest) throws SipException;

	public ReposHmProfile createCopy(ConnectionData connectionData, ReposHmProfile hmProfile, String newProfileName) throws SipException;

	public List getForeignKeyRowids(ConnectionData connectionData, ReposTable table, HmObjectType objectType) throws SipException;

	public void revertHmObject(ConnectionData connectionData, RevertBORequest rvrtRequest) throws SipException;

	public ReposHmSandbox getMasterSandbox(ConnectionData connectionData) throws SipException;

	public List getRelationshipObjectsInSandbox(ConnectionData connectionData, String merDimensionRowid) throws SipException;

	public void setHmIndicator(ConnectionData connectionData, ReposTable table) throws SipException;

	/**
	 * ConstraintInfo arrives as a serialized copy. Its equality ignores the attached key
	 * constraint, system flag and sequence, which matters if the bean places these objects in
	 * sets.
	 */
	public void createConvertEntityBo(ConnectionData connectionData, ReposTable table, ConstraintInfo fkConstraintinfo,
			boolean createDimension) throws SipException;

	/**
	 * Four ConstraintInfo arguments are passed in a fixed positional order (from, to, fromLink,
	 * toLink). Swapping two of them still compiles, so check the order at every call site.
	 */
	public void createConvertRelationshipBo(ConnectionData connectionData, ReposTable table, ConstraintInfo fromInfo,
			ConstraintInfo toInfo, ConstraintInfo fromLinkInfo, ConstraintInfo toLinkInfo, boolean createDimension) throws SipException;

	/**
	 * parentColumns and childColumns are raw Sets, so element type and pairing order are not
	 * enforced by the signature.
	 */
	public void createForeignKeyRelationship(ConnectionData connectionData, ReposTable table, Set parentColumns,
			Set childColumns) throws SipException;

	public List getHMRelationshipObjects(ConnectionData connectionData) throws SipException;

}
