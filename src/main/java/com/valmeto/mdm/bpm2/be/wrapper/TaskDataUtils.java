/*
 * Converts task data between the bpm2 BETaskData form and the older IDDTaskData form in both
 * directions, including attachments and task records, and can add cross-reference records to a
 * task. Both task converters copy plain fields, convert enums with EnumUtils.copy and use the
 * shared IDConversionUtils, keyed by orsId, to map between business entity names or nodes and
 * subject area or table UIDs. appendXREFs reads the entity's root node, finds pending
 * cross-reference paths for the task's interaction id and appends them as de-duplicated, sorted
 * BETaskRecords. bpm2AppendXREFs is the public entry point and rethrows failures as the bpm2
 * BPMAdapterException.
 */
package com.valmeto.mdm.bpm2.be.wrapper;

import com.valmeto.mdm.bpm.enumeration.PriorityEnum;
import com.valmeto.mdm.bpm.enumeration.StatusEnum;
import com.valmeto.mdm.bpm.idd.IDDApplicationContext;
import com.valmeto.mdm.bpm.idd.IDDAttachment;
import com.valmeto.mdm.bpm.idd.IDDTaskData;
import com.valmeto.mdm.bpm.interfaces.IBPMAdapter;
import com.valmeto.mdm.bpm2.BPMAdapterException;
import com.valmeto.mdm.bpm2.be.BEAttachment;
import com.valmeto.mdm.bpm2.be.BETaskData;
import com.valmeto.mdm.bpm2.be.BETaskRecord;
import com.valmeto.mdm.bpm2.interfaces.data.IAttachment;
import com.valmeto.mdm.bpm2.interfaces.data.ITaskRecord;
import com.valmeto.mdm.bpm2.interfaces.taskdef.ITaskType;
import com.valmeto.mdm.cs.server.HelperContextAware;
import com.valmeto.mdm.cs.server.IDConversionUtils;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.SdoTypes;
import com.valmeto.mdm.cs.server.invoker.SdoTypesImpl;
import com.valmeto.mdm.cs.steps.BEPath;
import com.valmeto.mdm.cs.steps.CoTaskFilterHelper;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;
import org.eclipse.persistence.sdo.helper.SDOHelperContext;

/**
 * Functionality related to the Collaborative Data Director tasks (BETaskData).
 */
public class TaskDataUtils {
	/**
	 * Orders records by business entity node, then by xref row id, both ignoring case with nulls
	 * first. The TreeSet in appendXREFs uses it, so two records whose keys match ignoring case,
	 * such as "X.XREF"/"10" and "x.xref"/"10", count as one and only the first added is kept.
	 */
	static final private Comparator<BETaskRecord> RECORD_COMPARATOR = new Comparator<BETaskRecord>() {

		@Override
		public int compare(BETaskRecord o1, BETaskRecord o2) {
			int result = nullSafeCompareTo(o1.getBusinessEntityNode(), o2.getBusinessEntityNode());
			if (result != 0) {
				return result;
			}
			return nullSafeCompareTo(o1.getXrefRowId(), o2.getXrefRowId());
		}

		// The XOR is true only when exactly one side is null, and that null side sorts first:
		// (null, "a") gives -1 and ("a", null) gives 1. Two nulls compare equal, and two non-null
		// values fall through to the case-insensitive comparison.
		private int nullSafeCompareTo(String one, String two) {
			if (((one == null) ^ (two == null))) {
				return (one == null) ? -1 : 1;
			}
			if (one == null) {
				return 0;
			}
			return one.compareToIgnoreCase(two);
		}
	};

	/*
	 * Wrapped implementation
	 */

	private IDConversionUtils idConversionUtils = IDConversionUtils.getDefault();

	/**
	 * Replaces the default IDConversionUtils; node lookup, subject area and table UID mapping in
	 * this class all go through this field.
	 */
	void setIdConversionUtils(IDConversionUtils idConversionUtils) {
		this.idConversionUtils = idConversionUtils;
	}

	/**
	 * Used only by createBETaskData to find and build the task type.
	 */
	private TaskTypeUtils taskTypeUtils = new TaskTypeUtils();

	void setTaskTypeUtils(TaskTypeUtils taskTypeUtils) {
		this.taskTypeUtils = taskTypeUtils;
	}

	/*
	 * TaskHelper
	 */

	public void bpm2AppendXREFs(BETaskData beTaskData) throws BPMAdapterException {
		// Rethrows the old adapter exception as the bpm2 one, keeping it as the cause.
		try {
			appendXREFs(beTaskData);
		} catch (com.valmeto.mdm.bpm.BPMAdapterException e) {
			throw new BPMAdapterException("Failed to add XREFs to task Data", e);
		}
	}

	/**
	 * Appends pending cross-reference records to the task's record list in place. Because
	 * everything runs inside one try block, any failure, including a null record list or a null
	 * lookup result, surfaces as the old BPMAdapterException.
	 */
	void appendXREFs(BETaskData beTaskData) throws com.valmeto.mdm.bpm.BPMAdapterException {
		try {
			// A task with two or more records is left as it is; with zero or one record the lookup
			// proceeds, and a single existing record stays in front of the appended ones.
			if (beTaskData.getTaskRecords().size() > 1) {
				return;
			}
			XmlObject<?, ?> node = idConversionUtils.beNode(beTaskData.getOrsId(), beTaskData.getBusinessEntity());
			// A null node or one that is not a CORoot fails the instanceof test, so nothing is
			// appended.
			if (node instanceof CORoot) {
				CoRoot root = new CoRootImpl((CORoot) node, MetaDataUtils.getMrmRepository(beTaskData.getOrsId()));
				// Find the correct helperContext for the implicit TK
				HelperContextAware helperContextAware = new HelperContextAware();
				// The SDO context depends on both the ORS id and its repository.
				SDOHelperContext helperContext = helperContextAware
						.getSDOHelperContext(beTaskData.getOrsId(),
								MetaDataUtils.getMrmRepository(beTaskData.getOrsId()));
				// The type factory is built from that context with a fixed namespace URI.
				SdoTypes factory = new SdoTypesImpl(helperContext, "urn:cs-base.informatica.mdm");
				// Without an interaction id no pending lookup is made and the record list is
				// unchanged.
				if (StringUtils.isNotEmpty(beTaskData.getInteractionId())) {
					// The fourth argument is passed as null; the interaction id selects which
					// pending changes are returned.
					List<BEPath> xrefPaths = CoTaskFilterHelper.findPending(factory, root, beTaskData.getOrsId(), null,
							beTaskData.getInteractionId());
					// de-duplicate and sort by (model, xref row id)
					Set<BETaskRecord> records = new TreeSet<BETaskRecord>(RECORD_COMPARATOR);
					for (BEPath xrefPath : xrefPaths) {
						BEPath.KeyModelPair modelPair = xrefPath.getLastKey();
						// Paths without a last key are skipped.
						if (modelPair != null) {
							BETaskRecord record = new BETaskRecord();
							// NB: XREF level model
							record.setBusinessEntityNode(modelPair.getModel().getFullName() + ".XREF");
							record.setRowId(modelPair.getKey().getRowid());
							record.setSourceKey(modelPair.getKey().getSourceKey());
							record.setXrefRowId(modelPair.getKey().getRowidXref());
							record.setSystemName(modelPair.getKey().getSystemName());
							records.add(record);
						}
					}
					// Records go in comparator order after any existing record, which is not
					// checked against the new ones for duplicates.
					beTaskData.getTaskRecords().addAll(records);
				}
			}
		} catch (Exception e) {
			// Any exception, checked or runtime, is wrapped with this message.
			throw new com.valmeto.mdm.bpm.BPMAdapterException("fail to xref to pending record", e);
		}
	}

	/**
	 * Builds the old task form from a BETaskData. When orsId is null, the subject area UID and
	 * task records are not set at all, because both lookups need the ORS id.
	 */
	IDDTaskData createIDDTaskData(BETaskData beTaskData) {
		String orsId = beTaskData.getOrsId();
		ITaskType taskType = beTaskData.getTaskType();
		IDDTaskData iddTaskData = new IDDTaskData();

		iddTaskData.setComments(beTaskData.getComments());
		iddTaskData.setCreateDate(beTaskData.getCreateDate());
		iddTaskData.setCreator(beTaskData.getCreator());
		iddTaskData.setDueDate(beTaskData.getDueDate());
		iddTaskData.setInteractionId(beTaskData.getInteractionId());
		iddTaskData.setLastUpdateDate(beTaskData.getLastUpdateDate());
		iddTaskData.setOrsId(orsId);
		iddTaskData.setOwner(beTaskData.getOwner());
		iddTaskData.setPriority(EnumUtils.copy(PriorityEnum.class, beTaskData.getPriority()));
		iddTaskData.setProcessId(beTaskData.getProcessId());
		iddTaskData.setStatus(EnumUtils.copy(StatusEnum.class, beTaskData.getStatus()));

		if (null != orsId) {
			// Resolves the subject area from the task's business entity and reads its UID straight
			// away, so the lookup must find one.
			iddTaskData.setSubjectAreaUid(idConversionUtils.getSubjectArea(orsId, beTaskData.getBusinessEntity()).getUid());
			iddTaskData.setTaskRecords(createMDMTaskRecords(orsId, beTaskData.getTaskRecords()));
		}
		iddTaskData.setTaskId(beTaskData.getTaskId());
		// Only the type's name is carried over; a missing type gives a null name.
		iddTaskData.setTaskType(taskType != null ? taskType.getName() : null);
		iddTaskData.setTitle(beTaskData.getTitle());
		iddTaskData.setUpdatedBy(beTaskData.getUpdatedBy());
		// Attachments are always converted; a null list becomes an empty one.
		iddTaskData.setAttachments(createIDDAttachments(beTaskData.getAttachments()));

		return iddTaskData;
	}

	/**
	 * A null input returns the immutable Collections.emptyList(), so callers must not add to the
	 * result; otherwise a new list keeps the input order. A null element fails inside
	 * createIDDAttachment.
	 */
	public List<com.valmeto.mdm.bpm.interfaces.data.IAttachment> createIDDAttachments(
			List<IAttachment> beAttachments) {
		if (beAttachments == null)
			return Collections.emptyList();

		List<com.valmeto.mdm.bpm.interfaces.data.IAttachment> iddAttachments = new ArrayList<com.valmeto.mdm.bpm.interfaces.data.IAttachment>();
		for (IAttachment beAttachment : beAttachments) {
			IDDAttachment iddAttachment = createIDDAttachment(beAttachment);
			iddAttachments.add(iddAttachment);
		}

		return iddAttachments;
	}

	/**
	 * Copies the six attachment fields one by one. Unlike createBEAttachment there is no null
	 * check, so a null argument throws a NullPointerException.
	 */
	public IDDAttachment createIDDAttachment(IAttachment beAttachment) {
		IDDAttachment iddAttachment = new IDDAttachment();

		iddAttachment.setId(beAttachment.getId());
		iddAttachment.setName(beAttachment.getName());
		iddAttachment.setContentType(beAttachment.getContentType());
		iddAttachment.setData(beAttachment.getData());
		iddAttachment.setCreateDate(beAttachment.getCreateDate());
		iddAttachment.setCreator(beAttachment.getCreator());

		return iddAttachment;
	}

	/**
	 * Reverse of createIDDTaskData. The adapter and the detailed flag are only passed on to
	 * taskTypeUtils when building the task type.
	 */
	BETaskData createBETaskData(IDDApplicationContext iddContext, IDDTaskData iddTaskData, IBPMAdapter adapter,
			boolean detailed) throws com.valmeto.mdm.bpm.BPMAdapterException {

		String orsId = iddTaskData.getOrsId();
		BETaskData beTaskData = new BETaskData();

		beTaskData.setComments(iddTaskData.getComments());
		beTaskData.setAttachments(createBEAttachments(iddTaskData.getAttachments()));
		beTaskData.setCreateDate(iddTaskData.getCreateDate());
		beTaskData.setCreator(iddTaskData.getCreator());
		beTaskData.setDueDate(iddTaskData.getDueDate());
		beTaskData.setInteractionId(iddTaskData.getInteractionId());
		beTaskData.setLastUpdateDate(iddTaskData.getLastUpdateDate());
		beTaskData.setOrsId(orsId);
		beTaskData.setOwner(iddTaskData.getOwner());
		beTaskData.setPriority(
				EnumUtils.copy(com.valmeto.mdm.bpm2.enumeration.PriorityEnum.class, iddTaskData.getPriority()));
		beTaskData.setProcessId(iddTaskData.getProcessId());
		beTaskData
				.setStatus(EnumUtils.copy(com.valmeto.mdm.bpm2.enumeration.StatusEnum.class, iddTaskData.getStatus()));
		beTaskData.setTaskId(iddTaskData.getTaskId());
		beTaskData.setTitle(iddTaskData.getTitle());
		beTaskData.setUpdatedBy(iddTaskData.getUpdatedBy());

		// The business entity is resolved only when a subject area UID exists; otherwise it stays
		// null and the records below get no business entity node.
		String subjectAreaUid = iddTaskData.getSubjectAreaUid();
		String businessEntity = null;
		if (subjectAreaUid != null) {
			businessEntity = idConversionUtils.getBusinessEntity(orsId, iddTaskData.getSubjectAreaUid());
			beTaskData.setBusinessEntity(businessEntity);
		}
		// Records are converted after the business entity is known, because each record's node is
		// derived from it.
		beTaskData.setTaskRecords(createBETaskRecords(orsId, businessEntity, iddTaskData.getTaskRecords()));
		// The type is picked by name from the context's update task types and then converted.
		beTaskData.setTaskType(taskTypeUtils.createBETaskType(
				taskTypeUtils.getIDDTaskTypeByName(iddContext.getUpdateTaskTypes(), iddTaskData.getTaskType()), adapter,
				detailed));

		return beTaskData;
	}

	/**
	 * Same contract as createIDDAttachments: null gives an immutable empty list, and a null
	 * element is rejected by createBEAttachment with an IllegalArgumentException.
	 */
	public List<IAttachment> createBEAttachments(
			List<com.valmeto.mdm.bpm.interfaces.data.IAttachment> iddAttachments) {
		if (iddAttachments == null)
			return Collections.emptyList();

		List<IAttachment> beAttachments = new ArrayList<IAttachment>();
		for (com.valmeto.mdm.bpm.interfaces.data.IAttachment iddAttachment : iddAttachments) {
			BEAttachment beAttachment = createBEAttachment(iddAttachment);
			beAttachments.add(beAttachment);
		}

		return beAttachments;
	}

	public BEAttachment createBEAttachment(com.valmeto.mdm.bpm.interfaces.data.IAttachment iddAttachment) {
		// A null attachment is rejected here, with the parameter name as the message.
		if (iddAttachment == null)
			throw new IllegalArgumentException("iddAttachment");

		BEAttachment beAttachment = new BEAttachment();
		beAttachment.setId(iddAttachment.getId());
		beAttachment.setName(iddAttachment.getName());
		beAttachment.setContentType(iddAttachment.getContentType());
		beAttachment.setCreator(iddAttachment.getCreator());
		beAttachment.setCreateDate(iddAttachment.getCreateDate());
		beAttachment.setData(iddAttachment.getData());

		return beAttachment;
	}

	/*
	 * Admin BETaskData
	 */

	private List<com.valmeto.mdm.bpm.interfaces.data.ITaskRecord> createMDMTaskRecords(String orsId,
			List<ITaskRecord> beTaskRecords) {
		// A null list maps to null, not to an empty list, so the caller's null is passed through.
		if (beTaskRecords != null) {
			List<com.valmeto.mdm.bpm.interfaces.data.ITaskRecord> mdmTaskRecords = new ArrayList<com.valmeto.mdm.bpm.interfaces.data.ITaskRecord>(
					beTaskRecords.size());

			for (ITaskRecord newTaskRecord : beTaskRecords) {
				// Every record must be a BETaskRecord, or the cast throws a ClassCastException.
				BETaskRecord beTaskRecord = (BETaskRecord) newTaskRecord;
				com.valmeto.mdm.bpm.idd.MDMTaskRecord mdmTaskRecord = new com.valmeto.mdm.bpm.idd.MDMTaskRecord();

				mdmTaskRecord.setRowId(beTaskRecord.getRowId());
				mdmTaskRecord.setSourceKey(beTaskRecord.getSourceKey());
				mdmTaskRecord.setSystemName(beTaskRecord.getSystemName());
				// The table UID is looked up from the record's business entity node within the
				// ORS.
				mdmTaskRecord.setTableUid(idConversionUtils.getTableUid(orsId, beTaskRecord.getBusinessEntityNode()));
				mdmTaskRecord.setXrefRowId(beTaskRecord.getXrefRowId());

				mdmTaskRecords.add(mdmTaskRecord);
			}

			return mdmTaskRecords;
		} else {
			return null;
		}
	}

	/**
	 * Mirror of createMDMTaskRecords: null in gives null out, and each element must be an
	 * MDMTaskRecord.
	 */
	private List<ITaskRecord> createBETaskRecords(String orsId, String businessEntity,
			List<com.valmeto.mdm.bpm.interfaces.data.ITaskRecord> mdmTaskRecords) {
		if (mdmTaskRecords != null) {
			List<ITaskRecord> beTaskRecords = new ArrayList<ITaskRecord>(mdmTaskRecords.size());

			for (com.valmeto.mdm.bpm.interfaces.data.ITaskRecord oldTaskRecord : mdmTaskRecords) {
				com.valmeto.mdm.bpm.idd.MDMTaskRecord mdmTaskRecord = (com.valmeto.mdm.bpm.idd.MDMTaskRecord) oldTaskRecord;
				BETaskRecord beTaskRecord = new BETaskRecord();

				// With no business entity the node stays unset, since the node lookup needs the
				// entity name as well as the table UID.
				if (businessEntity != null) {
					beTaskRecord.setBusinessEntityNode(
							idConversionUtils.getBusinessEntityNode(orsId, businessEntity, mdmTaskRecord.getTableUid()));
				}
				beTaskRecord.setRowId(mdmTaskRecord.getRowId());
				beTaskRecord.setSourceKey(mdmTaskRecord.getSourceKey());
				beTaskRecord.setSystemName(mdmTaskRecord.getSystemName());
				beTaskRecord.setXrefRowId(mdmTaskRecord.getXrefRowId());

				beTaskRecords.add(beTaskRecord);
			}

			return beTaskRecords;
		} else {
			return null;
		}
	}
}
