/*
 * Builds a composite-object configuration of roots, relationships and filtered fields from
 * hierarchy-management metadata held in a repository. A subclass implements generateConfig and,
 * for each entity type, calls getCORootFromHmEntityType, which reuses a matching root or creates
 * one; it then fills each relationship element through buildCoRelationship. The COConfig read at
 * construction is the shared state: created roots are added to it, and later lookups and
 * name-uniqueness checks read it, so the order of calls decides which names get numeric suffixes.
 * Field and root names come from column and display names through getFieldName, and clashes are
 * resolved by incrementing a trailing number.
 */
package com.valmeto.mdm.cs.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DirectionElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.RelDirection;
import com.torsanor.util.StringUtil;
import com.google.common.base.CaseFormat;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COFromNode;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.COToNode;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.change.query.QueryColumnDescriptor;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.internal.validation.repository.CheckCompositeBase;
import com.quanotro.mrm.repository.internal.validation.repository.CheckEntity;
import com.quanotro.mrm.repository.introspection.ProxyHelper;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.mrm.util.HMRelationshipHelper;
import com.quanotro.mrm.util.MetadataFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Abstract base holding the repository, connection data and target config; subclasses decide which
 * entity and relationship types to convert and in what order.
 */
public abstract class Hm2COConverterBase {
	private static final Logger LOG = Logger.getLogger(Hm2COConverterBase.class);

	/**
	 * Runs of spaces, hyphens, underscores or slashes act as word separators in getFieldName, so
	 * "party-role name" splits into "party", "role" and "name".
	 */
	protected static final Pattern SPACE_REGEXP = Pattern.compile("[ \\-_/]+");
	/**
	 * Group 2 is the trailing digit run and group 1 the optional prefix ending in a non-digit, so
	 * "Field12" gives "Field" and "12", and "42" gives a null prefix and "42".
	 */
	protected static final Pattern UNIQUE_NAME_REGEXP = Pattern.compile("(.*[^\\d])?(\\d+)$");
	/**
	 * Matches three letters, five digits and a pipe, and captures the rest as the value; toLabel
	 * keeps only that value.
	 */
	protected static final Pattern I18N = Pattern.compile("[a-zA-Z]{3}\\d{5}\\|(?<value>.*)");

	private MrmRepository repository;
	private ConnectionData connectionData;
	/**
	 * Read once here; every root created by this class is added to this same object, and
	 * uniqueness checks read it, so all methods work on one shared config.
	 */
	private COConfig coConfig;

	public Hm2COConverterBase(MrmRepository repository, ConnectionData connectionData) {
		this.repository = repository;
		this.connectionData = connectionData;
		this.coConfig = this.repository.getCOConfig();
	}

	public abstract COConfig generateConfig() throws DataAccessException;

	protected MrmRepository getRepository() {
		return this.repository;
	}

	protected COConfig getCoConfig() {
		return this.coConfig;
	}

	/**
	 * The integer indicator is mapped to a RelDirection and then to the config's direction
	 * element.
	 */
	protected DirectionElement getDirectionElement(Integer directionIndicator) {
		return HMRelationshipHelper.convert(RelDirection.getInstance(directionIndicator));
	}

	/**
	 * Fills coRelationship in place: name, label, hub object, state flag, direction, optional
	 * color, hierarchy filter fields, from and to nodes, and then the put-package columns not
	 * already covered.
	 */
	protected void buildCoRelationship(CORoot fromRoot, HmRelationshipType relationshipType, CORoot toRoot,
			CORelationship<?> coRelationship) {
		HmRelationshipObject relationshipObject = this.repository
				.findHmRelationshipObjectByRelType(relationshipType);
		MrmTable relationshipTable = this.repository
				.findTableById(relationshipObject.getRelationshipObject().getRowidTable());

		String relationshipLabel = relationshipType.getRelationshipType().getDisplayName();
		//	- Convert the characters that are not allowed in names to underscores.
		//	- Convert Code from underscore to CamelCase
		String relationshipName = CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL,
				relationshipType.getName().replaceAll("[^a-zA-Z0-9_]", "_"));
		coRelationship.setName(relationshipName);
		coRelationship.setLabel(relationshipLabel);
		coRelationship.setHubObject(relationshipTable.getName());
		MrmBaseObject relationshipBO = this.repository.findBaseObjectByName(relationshipTable.getName());
		coRelationship.setStateManagementEnabled(relationshipBO.isStateEnabled());
		coRelationship.setDirection(
				getDirectionElement(relationshipType.getRelationshipType().getDirectionIndicator()));

		this.getColorFromHmRelationshipType(relationshipType).ifPresent(coRelationship::setColor);

		// Returns the relationship-type and hierarchy columns that were turned into filter fields,
		// or an empty list when the table is not a hierarchy table or the relationship is
		// foreign-key based.
		List<MrmColumn> hmColumns = addHMFields(coRelationship, relationshipTable, relationshipType);

		// Foreign keys are resolved in the order the relationship object lists them, because the
		// node constraints below pick them by position.
		List<MrmForeignKey> foreignKeys = relationshipObject.getRelObjectFks().stream().map(
				input -> this.repository.findForeignKeyById(input.getRowidKeyConstraint()))
				.collect(Collectors.toList());
		COFromNode fromNode = new COFromNode();
		COToNode coToNode = new COToNode();

		// For a foreign-key relationship the roots are swapped and only the to node gets a
		// constraint, taken from the first key; otherwise the first key constrains the from node
		// and the second the to node, so that branch needs at least two keys.
		if (relationshipObject.isFKRelationship()) {
			fromNode.setObject(toRoot.getName());
			coToNode.setObject(fromRoot.getName());
			coToNode.setConstraint(foreignKeys.get(0).getQuanotroObjectName(this.repository));
		} else {
			fromNode.setObject(fromRoot.getName());
			fromNode.setConstraint(foreignKeys.get(0).getQuanotroObjectName(this.repository));

			coToNode.setObject(toRoot.getName());
			coToNode.setConstraint(foreignKeys.get(1).getQuanotroObjectName(this.repository));
		}

		coRelationship.setFrom(fromNode);
		coRelationship.setTo(coToNode);

		// Collects the columns already represented (the hierarchy filter columns and the first
		// constrained column of each foreign key) so the put-package loop does not add them a
		// second time.
		Set<String> addedColumns = new HashSet<>();
		hmColumns.stream().map(MrmColumn::getName).forEach(addedColumns::add);
		foreignKeys.stream().map(input -> this.repository
						.findColumnById(input.getFirstColumn().getConstraintColumnRowId()))
				.map(MrmColumn::getName).forEach(addedColumns::add);

		// A null entry appears when a package column has no same-named column in the package
		// query; such entries are skipped, and convertField with null values gives a field without
		// a filter.
		for (MrmColumn column : getRelationshipPutPackageColumns(relationshipType)) {
			if (column != null && !addedColumns.contains(column.getName())) {
				COField coField = convertField(column, null);
				add(coRelationship, coField);
			}
		}
	}

	/**
	 * Creates a root on the base object behind the entity type's table, with a name unique across
	 * the whole config and a single IN filter field that selects this one entity type.
	 */
	protected CORoot createCORootFromHmEntityType(HmEntityType hmEntityType) {
		HmEntityObject hmEntityObject = this.repository.findHmEntityObjectByEntityType(hmEntityType);
		MrmTable hmEntityTable = this.repository.findTableById(hmEntityObject.getRowidTable());
		MrmBaseObject entityBo = this.repository.findBaseObjectByName(hmEntityTable.getName());

		CORoot coRoot = new CORoot();
		coRoot.setStateManagementEnabled(entityBo.isStateEnabled());
		coRoot.setHubObject(entityBo.getName());
		// The name is made unique against every root, lookup, relationship and hierarchy name; if
		// "Person" is taken it becomes "Person1", and if that is also taken, "Person2".
		coRoot.setName(getUniqueName(toRootName(hmEntityType.getName()), getAllCOConfigNames()));
		coRoot.setLabel(toLabel(hmEntityType.getEntityType().getDisplayName()));

		String rowidKeyConstraint = hmEntityObject.getRowidKeyConstraint();
		MrmForeignKey mrmForeignKey = this.repository.findForeignKeyById(rowidKeyConstraint);
		// The filter field uses the first key column of the entity object's key constraint.
		MrmColumn mrmColumn = this.repository.findColumnById(mrmForeignKey.getKeyColumnRowids().get(0));
		COField filterField = new COField();
		filterField.setName(toFieldName(mrmColumn));
		filterField.setColumn(mrmColumn.getName());
		filterField.setLabel(toLabel(mrmColumn.getColumn().getDisplayName()));
		filterField.setFilterOperator(FilterOperatorElement.IN);
		// A ROWID_OBJECT column is filtered by the type's rowid and any other column by its code;
		// findCORootFromHmEntityType applies the same rule, so a root created here is found again
		// on the next lookup.
		if (mrmColumn.getName().equals("ROWID_OBJECT")) {
			filterField.setFilterValues(Collections.singletonList(hmEntityType.getRowid()));
		}
		else {
			filterField.setFilterValues(Collections.singletonList(hmEntityType.getCode()));
		}

		coRoot.addCoField(filterField);
		coRoot.getLabelFormat().setNoFieldsFormat("{label}");
		coRoot.getLabelFormat().setTaskFormat("{label}");
		coRoot.getLabelFormat().setExistsFormat("{label}");
		coRoot.getLabelFormat().setNewFormat("New {label}");
		// Adding the root to the shared config makes it visible to later lookups and to later
		// uniqueness checks.
		coConfig.addCoRoot(coRoot);
		return coRoot;
	}

	/**
	 * Parses the type's settings string as properties and reads the "Color" key; the first two
	 * characters of the value are replaced by "#", so "ab123456" becomes "#123456", and a missing
	 * key gives an empty Optional.
	 */
	private Optional<String> getColorFromHmRelationshipType(HmRelationshipType relationshipType) {
		Properties props = StringUtil.propertiesFromString(relationshipType.getRelationshipType().getSettings());
		String color = props.getProperty("Color");
		if (color == null) {
			return Optional.empty();
		}
		color = "#" + color.substring(2);
		return Optional.of(color);
	}

	/**
	 * Returns false without adding when the field's column is a value and its name is a key in the
	 * system-field map (each tested on its own, not as one entry), or when an equal field already
	 * exists; otherwise it adds the field under a unique name and returns true.
	 */
	private boolean add(COSimple<?, ?> coSimple, COField fieldElement) {
        Map<String, String> boSystemFields = CoSdoTypeHelper.getBoSystemFields();
        if (boSystemFields.containsValue(fieldElement.getColumnName())
                && boSystemFields.containsKey(fieldElement.getName())) {
            return false;
        }
        if (!fieldExists(fieldElement, coSimple)) {
            addFieldUniqueNamed(coSimple, fieldElement);
            return true;
        } else {
            return false;
        }
    }

	/**
	 * For a hierarchy relationship table that is not foreign-key based, adds two filter fields:
	 * the relationship-type column limited to this type, and the hierarchy column limited to every
	 * hierarchy the type appears in.
	 */
	private List<MrmColumn> addHMFields(COSimple<?, ?> rel, MrmTable relTable, HmRelationshipType hmRelationshipType) {
		if (relTable != null && relTable.isHmTable()) {
			HmRelationshipObject hmRelationshipObject = this.repository
					.findHmRelationshipObjectByTableName(relTable.getName());

			if (hmRelationshipObject != null && !hmRelationshipObject.isFKRelationship()) {
				MrmForeignKey relTypeForeignKey = this.repository
						.findForeignKeyById(hmRelationshipObject.getRowidFkRelType());
				MrmColumn relTypeColumn = this.repository.findColumnById(
						relTypeForeignKey.getFirstColumn().getConstraintColumnRowId());

				MrmForeignKey hierarchyForeignKey = this.repository
						.findForeignKeyById(hmRelationshipObject.getRowidFkHierarchy());
				MrmColumn hierarchyColumn = this.repository.findColumnById(
						hierarchyForeignKey.getFirstColumn().getConstraintColumnRowId());

				Collection<String> relTypeColumnValues = new HashSet<>();
				Collection<String> hierarchyColumnValues = new HashSet<>();

				boolean relTypeForeignKeyOnRowid = ProxyHelper
						.isFkToRowid(relTypeForeignKey, relTypeColumn.getName(), this.repository);
				boolean hierarchyForeignKeyOnRowid = ProxyHelper.isFkToRowid(hierarchyForeignKey,
						hierarchyColumn.getName(), this.repository);

				// The stored value depends on where the key points: the trimmed rowid when it
				// references the rowid, otherwise the code.
				relTypeColumnValues.add(relTypeForeignKeyOnRowid
						? hmRelationshipType.getRowid().trim()
						: hmRelationshipType.getCode());

				List<ReposHmRelationshipDataObject> relationships = hmRelationshipType.getRelationships();
				// The values are collected in a set, so a type used twice in the same hierarchy
				// contributes one filter value.
				for (ReposHmRelationshipDataObject relationship : relationships) {
					if (hierarchyForeignKeyOnRowid) {
						hierarchyColumnValues.add(relationship.getRowidHierarchy().trim());
					}
					else {
						HmHierarchy hmHierarchy = this.repository
								.findHmHierarchyById(relationship.getRowidHierarchy());
						hierarchyColumnValues.add(hmHierarchy.getCode());
					}
				}

				COField relTypeField = convertField(relTypeColumn, relTypeColumnValues);
				COField hierarchyTypeField = convertField(hierarchyColumn, hierarchyColumnValues);
				add(rel, relTypeField);
				add(rel, hierarchyTypeField);

				// Both columns are returned even when add declined them, because the caller uses
				// the list only to exclude columns from the put-package pass.
				List<MrmColumn> resultColumns = new ArrayList<>();
				resultColumns.add(relTypeColumn);
				resultColumns.add(hierarchyColumn);
				return resultColumns;
			}
		}

		return Collections.emptyList();
	}

	/**
	 * Looks in the sandbox named "Master" for the first package whose usage type is put, and maps
	 * each of its columns by name to the column of the parent package's query; with no put package
	 * the list is empty.
	 */
	private List<MrmColumn> getRelationshipPutPackageColumns(HmRelationshipType relationshipType) {
		HmSandbox hmSandbox = this.repository.findHmSandboxByName("Master");
		List<HmPackage> packages = this.repository
				.getHmPackagesForRelationshipType(hmSandbox, relationshipType);

		Optional<HmPackage> putPackage = packages.stream().filter(
				input -> HmUsageTypePackages.PKG_USG_TYPE_PUT.getUsageTypeRowid()
						.equals(input.getRowidHmPkgUsageType())).findFirst();

		return putPackage.map(input -> {
			MrmPackage mrmPackage = input.getParentPackage(this.repository);
			MrmQuery query = this.repository.findQueryById(mrmPackage.getQueryId());
			Map<String, MrmColumn> queryColumns = getQueryColumns(query);
			List<MrmColumn> result = new ArrayList<>();
			for (HmColumnPackage columnPackage: input.getPackageColumns()) {
				MrmColumn columnById = this.repository
						.findColumnById(columnPackage.getColumnRowid());
				// The lookup key is the repository column name, so a column whose query alias
				// differs yields null here.
				result.add(queryColumns.get(columnById.getName()));
			}
			return result;
		}).orElse(Collections.emptyList());
	}

	/**
	 * Keys each query column by its select alias, or its name when there is no alias; if two
	 * descriptors share a key, the later one replaces the earlier.
	 */
	public Map<String, MrmColumn> getQueryColumns(MrmQuery query) {
		List<QueryColumnDescriptor> descriptors = QueryUtil.getQueryColumnDescriptors(
				(AbstractConnectionData) connectionData, repository, query.getSqlString());
		Map<String, MrmColumn> result = new HashMap<>(descriptors.size());
		for (QueryColumnDescriptor descriptor: descriptors) {
			result.put(descriptor.getSelectColumn().getAliasOrName(), descriptor.getMrmColumn());
		}
		return result;
	}

	/**
	 * Returns the relationship types that have at least one relationship in a hierarchy whose code
	 * equals hmHierarchyName, in repository order; the break keeps each type from being listed
	 * twice.
	 */
	protected List<HmRelationshipType> findHmRelationshipTypes(String hmHierarchyName) {
		List<HmRelationshipType> result = new ArrayList<>();
		List<HmRelationshipType> relationshipTypes = this.repository.getHmRelationshipTypes();
		for (HmRelationshipType hmRelationshipType : relationshipTypes) {
			for (ReposHmRelationshipDataObject relationship: hmRelationshipType.getRelationships()) {
				HmHierarchy hmHierarchy = this.repository.findHmHierarchyById(relationship.getRowidHierarchy());
				if (hmHierarchyName.equals(hmHierarchy.getCode())) {
					result.add(hmRelationshipType);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reuses an existing root whose filter matches the entity type code (or rowid on a ROWID_OBJECT
	 * column) before creating one, so
	 * repeated calls do not add duplicate roots.
	 */
	protected CORoot getCORootFromHmEntityType(HmEntityType hmEntityType) {
		return findCORootFromHmEntityType(hmEntityType)
				.orElseGet(() -> createCORootFromHmEntityType(hmEntityType));
	}

	/**
	 * Scans roots in config order, considers only roots whose hub object is a hierarchy entity
	 * table, and returns the first one with a single-value filter equal to this type's code or
	 * rowid.
	 */
	private Optional<CORoot> findCORootFromHmEntityType(HmEntityType hmEntityType) {
		String code = hmEntityType.getCode();
		MetadataFinder finder = new MetadataFinder(this.repository);
		for (CORoot coRoot: this.coConfig.getCoRoots()) {
			MrmBaseObject bo = coRoot.findHubObject(this.repository);
			HmEntityObject hmEntityObject = this.repository.findHmEntityObjectByTableName(bo.getName());
			if (hmEntityObject != null) {
				List<COField> fieldsWithFilters = finder.findFieldsWithFilters(hmEntityObject, coRoot);
				for (COField field : fieldsWithFilters) {
					// Only a filter holding exactly this one code (the rowid on a ROWID_OBJECT
					// column) counts as a match; a filter listing several codes belongs to a
					// broader root and is passed over.
					String value = "ROWID_OBJECT".equals(field.getColumnName())
							? hmEntityType.getRowid() : code;
					if (field.getFilterValues().size() == 1 &&
							field.getFilterValues().contains(value)) {
						LOG.debug(String.format("Returning the first CORoot [%s] that has a filter that matches the HmEntityType code [%s]",
								coRoot.getName(), code));
						return Optional.of(coRoot);
					}
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * Converts to field-name form first, so separators, pipe prefixes and reserved words are
	 * handled, and then applies UberUtil's upper-camel conversion.
	 */
	protected String toRootName(String name) {
		return UberUtil.toUpperCamelCase(toFieldName(name));
	}

	protected String toFieldName(MrmColumn mrmColumn) {
		return toFieldName(mrmColumn.getColumn().getColumnName());
	}

	/**
	 * Throws IllegalStateException when the converted name does not match
	 * CheckCompositeBase.NAME_PATTERN, and never returns a non-matching name.
	 */
	protected String toFieldName(String name) {
		String fieldName = getFieldName(name);
		if (CheckCompositeBase.NAME_PATTERN.matcher(fieldName).matches()) {
			return fieldName;
		} else {
			throw new IllegalStateException("Cannot generate filed name from '" + name + "'");
		}
	}

	/**
	 * Strips the prefix from values shaped like the I18N pattern, so "abc12345|Full Name" gives
	 * "Full Name"; any other string is returned unchanged.
	 */
	protected String toLabel(String displayName) {
		Matcher matcher = I18N.matcher(displayName);
		return matcher.matches() ? matcher.group("value") : displayName;
	}

	/**
	 * A composite's child names are included so that a new field cannot take a name already used
	 * by a child.
	 */
	protected Set<String> getAllNames(COSimple<?, ?> co) {
		Set<String> names = new HashSet<>(getFieldNames(co));
		if (co instanceof COComposite) {
			names.addAll(getChildNames((COComposite<?, ?>) co));
		}
		return names;
	}

	private Set<String> getChildNames(COComposite<?, ?> parent) {
		Set<String> childNames = new HashSet<>();
		for (XmlObject<?, ?> coChild : parent.getChildren()) {
			childNames.add(coChild.getName());
		}
		return childNames;
	}

	/**
	 * Adds one to a trailing number or appends "1": "Field12" becomes "Field13", "Field09" becomes
	 * "Field10", "Field" becomes "Field1", and "42" becomes "43".
	 */
	private String incrementName(String name) {
		Matcher m = UNIQUE_NAME_REGEXP.matcher(name);
		if (m.matches()) {
			String base = m.group(1) == null ? "" : m.group(1);
			return base + (Integer.parseInt(m.group(2)) + 1);
		} else {
			return name + 1;
		}
	}

	/**
	 * A field counts as existing only when both the column name and the filter match, so one
	 * column may appear several times with different filters.
	 */
	private boolean fieldExists(COField sample, COSimple<?, ?> coSimple) {
		for (COField coField : coSimple.getCoFields()) {
			if (coField.getColumnName().equals(sample.getColumnName()) && isFieldFilterSimilar(coField, sample)) {
				return true;
			}
		}
		return false;
	}

	private Set<String> getFieldNames(COSimple<?, ?> co) {
		Set<String> fieldNames = new HashSet<>();
		for (COField coField : co.getCoFields()) {
			fieldNames.add(coField.getName());
		}
		return fieldNames;
	}

	private Set<String> getAllCOConfigNames() {
		Set<String> names = new HashSet<>();
		this.coConfig.getCoRoots().forEach(coRoot -> names.add(coRoot.getName()));
		this.coConfig.getCoLookups().forEach(coLookup -> names.add(coLookup.getName()));
		this.coConfig.getAllCoRelationships()
				.forEach(coRelationship -> names.add(coRelationship.getName()));
		this.coConfig.getCoHierarchies().forEach(coHierarchy -> names.add(coHierarchy.getName()));
		return names;
	}

	/**
	 * Increments until the name is free, so with "Item" and "Item1" taken, "Item" becomes "Item2";
	 * the set itself is not updated.
	 */
	protected String getUniqueName(String targetName, Set<String> existentNames) {
		while (existentNames.contains(targetName)) {
			targetName = incrementName(targetName);
		}
		return targetName;
	}

	/**
	 * Renames the given field object in place before adding it, against the field and child names
	 * present at the start of the call.
	 */
	private void addFieldUniqueNamed(COSimple<?, ?> co, COField field) {
		Set<String> names = getAllNames(co);
		while (names.contains(field.getName())) {
			field.setName(incrementName(field.getName()));
		}
		co.addCoField(field);
	}

	/**
	 * Null values give a plain field with no filter; any collection, even an empty one, gives an
	 * IN filter holding those values.
	 */
	private COField convertField(MrmColumn mrmColumn, Collection<String> values) {
		ReposColumnDataObject column = mrmColumn.getColumn();
		COField fieldElement = new COField();
		fieldElement.setName(toFieldName(mrmColumn));
		fieldElement.setLabel(toLabel(column.getDisplayName()));
		fieldElement.setColumn(column.getColumnName());
		if (values != null) {
			fieldElement.setFilterOperator(FilterOperatorElement.IN);
			fieldElement.setFilterValues(values);
		}
		return fieldElement;
	}

	/**
	 * Similar means both filters are absent, or both are present with the same operator and the
	 * same values in any order; one absent and one present never match, so {A,B} matches {B,A} but
	 * not {A}.
	 */
	private boolean isFieldFilterSimilar(COField coField, COField sample) {
		// if both operators are null then we consider this as 'fields are similar'
		if (coField.getFilterOperator() == null && sample.getFilterOperator() == null) {
			return true;
		} else if (coField.getFilterOperator() != null && sample.getFilterOperator() != null) {
			if (coField.getFilterOperator() == sample.getFilterOperator()
					&& CollectionUtils.disjunction(coField.getFilterValues(), sample.getFilterValues())
					.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops everything up to the first pipe unless the pipe comes first, lowercases, splits on
	 * separators and capitalizes every word but the first, so "abc12345|Party Role" gives
	 * "partyRole".
	 */
	private String getFieldName(String name) {
		int i = name.indexOf("|");
		if (i > 0) {
			name = name.substring(i + 1);
		}
		String[] split = SPACE_REGEXP.split(name.toLowerCase());
		StringBuilder builder = new StringBuilder();
		for (String s : split) {
			char[] chars = s.toCharArray();
			chars[0] = (builder.length() == 0 ? Character.toLowerCase(chars[0]) : Character.toUpperCase(
					chars[0]));
			builder.append(chars);
		}
		return avoidReservedWords(builder.toString(), "fld");
	}

	/**
	 * A reserved name is prefixed and capitalized, so with prefix "fld" a reserved "name" would
	 * become "fldName"; other names pass through unchanged.
	 */
	private String avoidReservedWords(String name, String prefix) {
		if (CheckEntity.isReservedWord(name)) {
			name = prefix + StringUtils.capitalize(name);
		}
		return name;
	}

}
