/*
 * Decides, field by field, whether an SDO property is kept when the SDO is projected. The
 * constructor derives the record type from the SDO's type (BO, XREF, HISTORY, BVT or TRUST) and
 * resolves the matching Entity. shouldBeAdded then checks required fields, system fields and the
 * requested projection set. It builds name maps of the entity's attributes and sub-entities the
 * first time it needs them. getProjectionFieldsSet turns a comma-separated projection string into
 * the set that shouldBeAdded expects.
 */
package com.valmeto.mdm.cs.steps;

import com.google.common.collect.ImmutableMap;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Attribute;
import com.valmeto.mdm.cs.server.invoker.AttributeMetaDataImpl;
import com.valmeto.mdm.cs.server.invoker.Entity;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ProjectionCOChecker {
	/**
	 * Names ending with this suffix are always required, so child rowid fields survive any
	 * projection.
	 */
	private static final String VIEW_CHILD_ROWID_OBJECT_POSTFIX = "_rowidObject";
	private static final Pattern COMMA = Pattern.compile(",");

	/**
	 * Maps the required XREF property to its column name; only the key set is used in this class.
	 */
	public static final Map<String, String> REQUIRED_XREF_FIELDS = ImmutableMap.<String, String>builder()
			.put("rowidXref", "ROWID_XREF")
			.build();

	private final boolean convertSystemFields;
	private Entity entity;
	private RecordType recordType = RecordType.BO;
	private MrmRepository mrmRepository;
	
	// filled once in init() and reused afterwards
	private Map<String, Attribute> allFields = null;
	private Map<String, Entity> childNodes = null;

	private final StepContext stepContext;

	public enum RecordType {
		BO(StringUtils.EMPTY),
		XREF(".XREF"),
		HISTORY(".HISTORY"),
		BVT(".BVT"),
		TRUST(".TRUST"),
		MATCH(".MATCH")
		;

		private final String suffix;

		private RecordType(String suffix) {
			this.suffix = suffix;
		}

		/**
		 * A blank or null suffix means BO, and an unknown suffix throws IllegalArgumentException
		 * carrying the suffix. For example, '.XREF' gives XREF.
		 */
		public static RecordType getTypeBySuffix(String suffix) {
			if (StringUtils.isBlank(suffix)) {
				return RecordType.BO;
			}
			for (RecordType type : values()) {
				if (suffix.equals(type.suffix)) {
					return type;
				}
			}

			throw new IllegalArgumentException(suffix);
		}
	}

	/**
	 * BVT, TRUST and MATCH have no entry, so the lookup returns null, which isRequired treats as
	 * having no required fields.
	 */
	public static Map<RecordType, Set<String>> REQUIRED_SYSTEM_FIELDS = Collections.unmodifiableMap(new HashMap<ProjectionCOChecker.RecordType, Set<String>>() {

		private static final long serialVersionUID = 2998200693420499747L;

		{
			put(RecordType.BO, Collections.singleton("rowidObject"));
			put(RecordType.XREF, Collections.unmodifiableSet(REQUIRED_XREF_FIELDS.keySet()));
			put(RecordType.HISTORY, Collections.<String> emptySet());
		}
	});

	/**
	 * Record type and entity are fixed here. A null entity is accepted, but any call that reaches
	 * init then throws SIP-50123.
	 */
	public ProjectionCOChecker(
			StepContext stepContext,
			boolean convertSystemFields,
			DataObject sdo) throws StepException {
		this.convertSystemFields = convertSystemFields;
		this.stepContext = stepContext;

		recordType = getRecordType(sdo);

		this.entity = CoSdoTypeHelper.getEntity(stepContext, sdo, recordType);
	}

	/**
	 * Reached only after the required and system-field shortcuts in shouldBeAdded. The maps are
	 * built once and reused by later calls.
	 */
	private void init() throws StepException {
		if (!canBeProjected()) {
			throw new StepException("SIP-50123", null);
		}

		if (mrmRepository == null) {
			mrmRepository = getRepository();
		}
		
		if (allFields == null) {
			Map<String, Attribute> fields = new HashMap<String, Attribute>();
			for (Attribute beField : entity.getAttributes()) {
				fields.put(beField.getName(), beField);
			}
			allFields = Collections.unmodifiableMap(fields);
			
			Map<String, Entity> nodes = new HashMap<String, Entity>();
			for (Entity node : entity.getSubEntities()) {
				nodes.put(node.getName(), node);
			}
			childNodes = Collections.unmodifiableMap(nodes);
		}
	}

	private MrmRepository getRepository() throws StepException {
		if (mrmRepository == null) {
			mrmRepository = StepHelper.getRepository(stepContext);
		}
		return mrmRepository;
	}

	/**
	 * For BVT, TRUST and MATCH the set is empty, so system status for them comes only from
	 * attribute metadata or the system column name.
	 */
	private Set<String> getSystemFields(){
		switch (recordType) {
			case BO:
				return CoSdoTypeHelper.getBoSystemFields().keySet();
			case XREF:
				return CoSdoTypeHelper.getXrefSystemFields().keySet();
			case HISTORY:
				return CoSdoTypeHelper.getHistorySystemFields().keySet();
				default:
					return Collections.emptySet();
		}
	}
	/**
	 * Checks run in this order. Required fields are always kept. With convertSystemFields on, a
	 * name matching a system field is kept. A shadow property is judged by its parent's name. A
	 * non-attribute name is kept if it is a child node the projection allows; an empty projection
	 * allows all. Finally, a non-empty projection decides by membership, and an empty one keeps
	 * only non-system fields.
	 */
	public boolean shouldBeAdded(String inputFieldName, Set<String> projection) throws StepException {
		String fieldName = inputFieldName;
		
		if (isRequired(inputFieldName)) {
			// required fields are added whatever the projection says
			return true;
		}
		
		boolean isBeSystemField = false;
		Set<String> beSystemFields = getSystemFields();
		for (String beSystemField : beSystemFields) {
			// For a system field named S, both 'S' and 'Child_S' match.
			if (fieldName.equals(beSystemField) || fieldName.endsWith("_" + beSystemField)) {
				isBeSystemField = true;
				break;
			}
		}
		if (convertSystemFields && isBeSystemField) {
			// we should pass that field down to the output
			return true;
		}

		if (DataLoaderHelper.isShadowProperty(fieldName)) {
			fieldName = DataLoaderHelper.getParentProperyName(inputFieldName);
		}

		init();
		Attribute beField = allFields.get(fieldName);

		boolean system = false;

		if (beField == null) {
			// probably that's a child node?
			if (childNodes.containsKey(fieldName) && (projection.isEmpty() || projection.contains(fieldName))) {
				return true;
			}
			
			system = isBeSystemField || StringUtils.isNotBlank(DataLoaderHelper.getSystemColumnName(fieldName));
		} else {
			AttributeMetaDataImpl meta = (AttributeMetaDataImpl) beField.getMetadata();
			// For known attributes only the repository metadata decides system status; the
			// name-based match above is ignored.
			system = meta.getBeField().getMetadata(getRepository()).isSystem();
		}

		if (convertSystemFields && system) {
			return true;
		}

		if (!projection.isEmpty()) {
			// Membership is tested with the resolved name, so a shadow property passes when its
			// parent is listed.
			return projection.contains(fieldName);
		}

		return !system;
	}

	/**
	 * Required names are rowidObject for BO and rowidXref for XREF, with none for HISTORY. Any
	 * name ending in '_rowidObject' is required for every record type.
	 */
	public boolean isRequired(String inputFieldName) {
		// REQUIRED SYSTEM FIELDS
		final Set<String> required = REQUIRED_SYSTEM_FIELDS.get(recordType);
		if (required != null &&	required.contains(inputFieldName)) {
			return true;
		}

		// WARN! Fake rowidObject fields are also required
		if(inputFieldName.endsWith(VIEW_CHILD_ROWID_OBJECT_POSTFIX)){			
			return true;
		}
		
		return false;
	}

	public static Set<String> getProjectionFieldsSet(String projection) {
		if (StringUtils.isBlank(projection)) {
			return Collections.emptySet();
		}

		// Parts are trimmed and duplicates collapse, so ' a, b ,a' gives {a, b}. An empty part
		// between two commas adds an empty name.
		String[] fieldsBe = COMMA.split(projection);
		Set<String> fieldsToCheck = new HashSet<String>();
		for (String fieldBe : fieldsBe) {
			String name = fieldBe.trim();
			
			fieldsToCheck.add(name);
		}

		return Collections.unmodifiableSet(fieldsToCheck);
	}

	/**
	 * Lets a caller supply the repository before init or getRepository would fetch it from the
	 * step context.
	 */
	void setMrmRepository(MrmRepository mrmRepository) {
		this.mrmRepository = mrmRepository;
	}

	public static RecordType getRecordType(DataObject sdo) {
		RecordType recordType = RecordType.BO;
		final Type sdoType = sdo.getType();
		// History is checked first, then XREF, BVT and TRUST. Any other type maps to BO, so MATCH
		// is never returned here.
		if (CoSdoTypeHelper.isHistoryType(sdoType)) {
			recordType = RecordType.HISTORY;
		} else if(CoSdoTypeHelper.isXrefType(sdoType)) {
			recordType = RecordType.XREF;
		} else if(CoSdoTypeHelper.isBvtType(sdoType)) {
			recordType = RecordType.BVT;
		} else if(CoSdoTypeHelper.isTrustType(sdoType)) {
			recordType = RecordType.TRUST;
		}
		return recordType;
	}

	public RecordType getRecordType() {
		return recordType;
	}

	/**
	 * Returns this for chaining. The entity resolved in the constructor is not reloaded for the
	 * new type.
	 */
	public ProjectionCOChecker setRecordType(RecordType recordType) {
		this.recordType = recordType;
		return this;
	}

	public boolean canBeProjected() {
		return entity != null;
	}

}
