package com.torsanor.cmx.server.datalayer.repository.hierarchy;

import com.torsanor.cmx.server.admin.AdminTrustUtil;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.analyzer.DependenceAnalyzer;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 * Common base for hierarchy repository objects, with database and repository commit and delete,
 * and a list of references to other objects.
 */
public abstract class ReposHmBase implements ReposObject, Serializable, Comparable
{
	private static final Logger log = Logger.getLogger(ReposHmBase.class);

	/** References to other objects. */
	private SortedSet refInfoObjs = null;

	public abstract ReposHmBase commit(ConnectionData connData) throws SipException;

	public abstract void delete(ConnectionData connData) throws SipException;

	public abstract ReposHmBase commit(ConnectionData connData, MrmRepository repository) throws SipException;

	/**
	 * Removes the specified object and all objects that are dependent on it. Subclasses should
	 * override if additional, specialized cleanup is needed.
	 */
	public void delete(ConnectionData connectionData, MrmRepository repository) throws SipException
	{
		HubObject changedHubObject = getHubObject(repository);

		// Dependents are removed in the order sortObjectsForDelete returns, so that objects which
		// depend on others are removed first.
		List<String> toBeRemoved = repository.sortObjectsForDelete(getDependentObjects(repository, changedHubObject));
		for (String uid : toBeRemoved) {
			Object obj = null;
			try {
				// A lookup failure only logs and skips the uid, because an earlier removal in this
				// loop may already have taken the object out.
				obj = GlobalUidUtil.getObject(repository, uid);
			}
			catch (Exception e) {
				log.debug("Object identified by " + uid + " is not in repository. It may have been removed earlier.");
			}

			if (obj != null) {
				GlobalUidUtil.removeObject(obj, GlobalUidUtil.toUid(uid), repository);
			}
		}
	}

	/**
	 * @return the HubObject for this object in the given repository.
	 */
	public abstract HubObject getHubObject(MrmRepository repository);

	/**
	 * Sets data about other java objects that are referenced by this java object. This method is
	 * for internal use only.
	 */
	public void setReferences(SortedSet referenceInfoObjs)
	{
		// The set is stored as given, not copied, and removeReference changes it in place.
		this.refInfoObjs = referenceInfoObjs;
	}

	/**
	 * @return a SortedSet of all of the ReferenceInfo data objects related to this HM_BASE object.
	 */
	public SortedSet getReferences()
	{
		return this.refInfoObjs;
	}

	/**
	 * @return the ordered collection of references for the given type.
	 */
	public SortedSet getReferences(ReferenceInfo.ReferenceType referenceType)
	{
		// Passes a null set through when no references were loaded.
		return ReferenceInfo.getRefOfType(this.refInfoObjs, referenceType);
	}

	/**
	 * Removes the identified reference if it exists.
	 * 
	 * @return whether this was successful.
	 */
	public boolean removeReference(ReferenceInfo.ReferenceType referenceType, String objectRowid)
	{
		// References that were never loaded are treated as not found.
		if (this.refInfoObjs == null) {
			return false;
		}

		for (Iterator refIt = this.refInfoObjs.iterator(); refIt.hasNext();) {
			ReferenceInfo curInfo = (ReferenceInfo) refIt.next();
			if (curInfo.getReferenceType().equals(referenceType)) {
				if (curInfo.getRowidObject().equals(objectRowid)) {
					// Found the specified reference, remove it and return success
					refIt.remove();
					return true;
				}
			}
		}

		// Didn't find it, return failure
		return false;
	}

	/**
	 * Sets the display value of the identified reference if it exists.
	 * 
	 * @return whether this was successful.
	 */
	public boolean setReferenceDisplayValue(ReferenceInfo.ReferenceType referenceType, String objectRowid, String displayVal)
	{
		ReferenceInfo refInfo = this.getReferenceInfo(referenceType, objectRowid);
		if (refInfo != null) {
			refInfo.setDisplayValue(displayVal);
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Gets the reference info associated with this id.
	 * 
	 * @return the specified reference info or null if it not found.
	 */
	public ReferenceInfo getReferenceInfo(ReferenceInfo.ReferenceType referenceType, String objectRowid)
	{
		if (this.refInfoObjs == null) {
			return null;
		}

		for (Iterator refIt = this.refInfoObjs.iterator(); refIt.hasNext();) {
			ReferenceInfo curInfo = (ReferenceInfo) refIt.next();
			if (curInfo.getReferenceType().equals(referenceType)) {
				if (curInfo.getRowidObject().equals(objectRowid)) {
					// Found the specified reference, return it
					return curInfo;
				}
			}
		}

		// Didn't find it, return null
		return null;
	}

	/**
	 * @return delete prefix of "Deleted at (a long integer)ms".
	 */
	protected String getDeletePrefix()
	{
		// Create unique string to prepend to hierarchy code
		return "Deleted at " + System.currentTimeMillis() + "ms ";
	}

	/**
	 * Updates an RBO record in the repository. Records the lastChangeDate in the master sandbox.
	 * If the dataObject is new, generates a new rowid and uses it as the source key. Otherwise
	 * uses its rowid as that for the table.
	 */
	protected static void commitRbo(ConnectionData connData, ReposPackage reposPackage, DataObject dataObject, Object objectLog,
			List columnUpdates) throws SipException
	{
		String rowid = null;
		String keyType = null;
		// New objects get a fresh rowid, which is passed as a SOURCE key; existing rows are
		// addressed by their ROWID.
		if (dataObject.isNew()) {
			rowid = Data.generateNewRowId(connData);
			keyType = "SOURCE";
		}
		else {
			rowid = dataObject.getPrimaryKey();
			keyType = "ROWID";
		}

		// Commit to the database
		String[] results = AdminTrustUtil.putRecord(connData, reposPackage, rowid, columnUpdates, null, keyType, false, null,
				null, null);
		// The second element of putRecord's result holds an error message; null means success.
		if (results[1] != null) {
			throw new DataAccessException("Error commiting " + objectLog + ". Message = " + results[1]);
		}

		// The repository was changed, update the lastChangeDate
		updateLastChangeDate(connData);
	}

	/**
	 * Updates the Last Change Date in the database by doing a trivial update to the Master
	 * Sandbox.
	 */
	private static void updateLastChangeDate(ConnectionData connData) throws DataAccessException
	{
		// Get the master sandbox and update it so it has a new lastChangeDate
		ReposHmSandbox sandbox = null;
		try {
			sandbox = ReposHmSandbox.getMasterSandbox(connData);
		}
		catch (DataAccessException ex) {
			// A failure here only logs and does not undo the record that was already committed.
			log.error("Error getting Sandbox used to update LAST_CHANGE_DATE", ex);
			return;
		}
		if (sandbox == null) {
			log.error("Unable to get Sandbox used to update LAST_CHANGE_DATE.");
			return;
		}
		// The update is forced even though nothing changed, because the commit only has to touch
		// the sandbox so that its last change date is refreshed.
		sandbox.getReposHmSandboxDataObject().forceUpdate();
		sandbox.commit(connData);
	}

	/**
	 * @return a list of all the Quanotro UIDs of objects that depend upon the specified HUBObject.
	 */
	protected List<String> getDependentObjects(MrmRepository repos, HubObject hubObject)
	{
		GlobalId globalId = new GlobalId(GlobalUidUtil.getUid(repos, hubObject));

		Set<GlobalId> set = new HashSet<GlobalId>();
		set.add(globalId);

		DependenceAnalyzer analyzer = new DependenceAnalyzer(repos);
		// The result includes only what the analyzer reports; the delete loop uses it as given.
		List<GlobalId> list = analyzer.findDependents(set);

		List<String> uids = new ArrayList<String>();
		for (GlobalId gUid : list) {
			String uid = gUid.toString();
			uids.add(uid);
		}

		return uids;
	}
}
