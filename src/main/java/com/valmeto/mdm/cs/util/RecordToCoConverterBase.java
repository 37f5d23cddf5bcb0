/*
 * Converts a record's named fields into a data object of the entity's XML type, either a new
 * object or one supplied through setApplyTo. The projection comes from the filter node's
 * comma-separated field list, and record fields are matched to entity fields by column name. Each
 * field is filtered by the subclass's shouldBeAdded, converted to its property type and written.
 * After that the subclass's extraProcessing runs, then the label and icon link are set. Subclasses
 * also supply the system field names used for columns the entity does not declare. Setters change
 * this instance and return it, and the settings persist across convert calls.
 */
package com.valmeto.mdm.cs.util;

import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.steps.BesDataHelper;
import com.valmeto.mdm.cs.steps.LabelFormatter;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.Root;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.MatchPathField;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

abstract class RecordToCoConverterBase implements RecordTypedToCoConverter {
    /**
     * Splits the filter node's field list; each name is trimmed afterwards.
     */
    private static final Pattern COMMA = Pattern.compile(",");
    protected final Repository repository;
    protected final boolean convertSystemFields;
    protected final Simple simple;
    /**
     * Empty by default, so createDataObject() makes an object of the entity's own XML type name.
     */
    protected String typePostFix = "";
    protected DataObject applyTo;

    protected CoFilterNode coFilterNode;
    protected final boolean isComposite;
    /**
     * Empty by default, and setHsiFilter ignores null, so this field is never null.
     */
    protected Set<HubStateIndicator> hsiFilter = Collections.emptySet();
    public static final Set<String> SYSTEM_ROWID_NAMES = Sets.newHashSet("ROWID_SYSTEM", "LAST_ROWID_SYSTEM");

    @Override
    public RecordToCoConverterBase suppressLinks(boolean suppressLinks) {
        this.suppressLinks = suppressLinks;
        return this;
    }

    @Override
    public RecordToCoConverterBase skipLabels(boolean skipLabels) {
        this.skipLabels = skipLabels;
        return this;
    }

    protected boolean suppressLinks = false;
    protected boolean skipLabels = false;

    /**
     * isComposite is fixed here, and getAllFileds and getOneChildrenToSet cast simple to Composite
     * whenever it is true.
     */
    protected RecordToCoConverterBase(Repository repository, boolean convertSystemFields, Simple simple) {
        this.repository = repository;
        this.convertSystemFields = convertSystemFields;
        this.simple = simple;
        this.isComposite = simple instanceof Composite;
    }

    /**
     * Returns an empty set when there is no filter node or its field list is blank;
     * getOneChildrenToSet treats empty as no projection. Each comma-separated name is trimmed and
     * kept only if it is a field or child name or a system column name, e.g. "A, B" with A a field
     * and B unknown gives {A}.
     */
    @Override
    public Set<String> getProjectedFields() {
        if (coFilterNode == null) {
            return Collections.emptySet();
        }
        String fields = coFilterNode.getFields();
        if (StringUtils.isNotBlank(fields)) {
            String[] fieldsBe = COMMA.split(fields);
            Set<String> fieldsToCheck = new HashSet<>();
            Collection<String> allFields = getAllFileds().keySet();
            for (String filedBe : fieldsBe) {
                String name = filedBe.trim();
                if (allFields.contains(name) || DataLoaderHelper.getSystemColumnName(name) != null) {
                    fieldsToCheck.add(name);
                }
            }
            return Collections.unmodifiableSet(fieldsToCheck);
        }
        return Collections.emptySet();
    }

    /**
     * Maps each projected name to a column name; an empty projection gives an empty set.
     */
    public Set<String> getProjectedColumns() {
        Set<String> projectedFields = getProjectedFields();
        if (projectedFields.isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> projectedColumns = new HashSet<>(projectedFields.size());
        Map<String, Field> allFields = getAllFileds();
        for (String field : projectedFields) {
            // Segment 1 of the column uid is taken as the column name; projected names that are
            // not in getAllFileds are known system columns and are resolved by name.
            Field coField = allFields.get(field);
            projectedColumns.add(coField != null ? coField.getColumn().getNameSegment(1)
                    : DataLoaderHelper.getSystemColumnName(field));
        }
        return Collections.unmodifiableSet(projectedColumns);
    }

    /**
     * Rebuilt on every call from the entity's fields by name, plus, for a composite, one synthetic
     * field per child named after the child. The child's parent column is used when the child's
     * parent table is this entity's hub object, otherwise its child column. A child named like a
     * field replaces that field.
     */
    public Map<String, Field> getAllFileds() {
        Map<String, Field> allFields = new HashMap<>();
        for (Field field : simple.getFields()) {
            allFields.put(field.getName(), field);
        }
        if (isComposite) {
            Composite composite = (Composite) simple;
            for (Constrained constrained : composite.getChildren()) {
                String name = constrained.getName();
                QuanotroUID childUid;
                if (constrained.getParentTable().equals(simple.getHubObject().getUid())) {
                    childUid = constrained.getParentColumn();
                } else {
                    childUid = constrained.getChildColumn();
                }
                allFields.put(name, createField(name, childUid));
            }
        }
        return Collections.unmodifiableMap(allFields);
    }

    private Field createField(String name, QuanotroUID childUid) {
        return createField(name, childUid, false, false);
    }

    /**
     * Synthetic field with no filter; the two-argument overload makes it non-system and not
     * putable.
     */
    private Field createField(final String name, final QuanotroUID childUid, final boolean system, final boolean putable) {
        return new Field() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public QuanotroUID getColumn() {
                return childUid;
            }

            @Override
            public Filter getFilter() {
                return null;
            }

            @Override
            public boolean isSystem() {
                return system;
            }

            @Override
            public boolean isPutable() {
                return putable;
            }
        };
    }

    @Override
    public RecordTypedToCoConverter setApplyTo(DataObject applyTo) {
        this.applyTo = applyTo;
        return this;
    }

    @Override
    public RecordTypedToCoConverter setCoFilterNode(CoFilterNode coFilterNode) {
        this.coFilterNode = coFilterNode;
        return this;
    }

    /**
     * Fields are copied before extraProcessing, and the label is computed last so it reflects the
     * converted values. The icon link is added only here, not in the two-argument convert.
     */
    @Override
    public DataObject convert(Record record) throws StepException {
        DataObject object = createDataObject();
        Set<String> projection = getProjectedFields();
        convertFields(record, object, projection);
        extraProcessing(record, projection, object);
        addLabels(object);
        if (!suppressLinks) {
            addIconLink(object);
        }
        return object;
    }

    /**
     * Writes into the given object regardless of applyTo and never adds an icon link, whatever
     * suppressLinks says.
     */
    public DataObject convert(DataObject object, Record record) throws StepException {
        Set<String> projection = getProjectedFields();
        convertFields(record, object, projection);
        extraProcessing(record, projection, object);
        addLabels(object);
        return object;
    }

    protected abstract void extraProcessing(Record record, Set<String> projection, DataObject object);

    /**
     * Only BaseObject instances get a label. It is computed from the entity and the converted
     * object and written only when it differs from the current one.
     */
    protected void addLabels(DataObject object) throws StepException {
        if (object instanceof BaseObject) {
            BaseObject baseObject = (BaseObject) object;
            String oldLabel = baseObject.getLabel();
            String newLabel = new LabelFormatter(StepHelper.getMrmRepository(repository)).getExistsLabel(simple,
                    object);
            if (!Objects.equals(oldLabel, newLabel)) {
                baseObject.setLabel(newLabel);
            }
        }
    }

    /**
     * Only Root objects get a link, and then simple must be a CoRootImpl or the cast throws
     * ClassCastException. A link child with href and rel icon is created only when an icon path is
     * found.
     */
    protected void addIconLink(DataObject object) {
        if (object instanceof Root) {
            MrmRepository mrmRepository = repository.getMrmRepository();
            IconLinkHelper iconLinkHelper = new IconLinkHelper(mrmRepository, ((CoRootImpl) simple).getDelegate());
            Optional<String> path = iconLinkHelper.getIconPath(object);
            if (path.isPresent()) {
                DataObject link = object.createDataObject("link");
                link.setString("href", path.get());
                link.setString("rel", "icon");
            }
        }
    }

    /**
     * Each record value is converted to the property's type and written only when it differs from
     * the current value, an unset property counting as null. Any failure, such as a conversion
     * error, is rethrown as a RuntimeException and stops the remaining fields.
     */
    protected void convertFields(Record record, DataObject object, Set<String> projection) {
        DataHelper dataHelper = repository.getHelperContext().getDataHelper();

        for (Map.Entry<String, com.quanotro.sif.message.Field> entry : getFieldsToSet(record, projection).entrySet()) {
            try {
                Property prop = object.getType().getProperty(entry.getKey());
                Object newValue = BesDataHelper.toPropertyValue(dataHelper, prop, entry.getValue().getValue());
                Object oldValue = object.isSet(prop) ? object.get(prop) : null;

                if (!Objects.equals(newValue, oldValue)) {
                    object.set(prop, newValue);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected Map<String, com.quanotro.sif.message.Field> getFieldsToSet(Record record, Set<String> projection) {
        Map<String, com.quanotro.sif.message.Field> fieldsToSet = new HashMap<>();
        // Indexes entity fields by column name, taken as segment 1 of the column uid. Several
        // fields can share one column, so each key holds a list.
        Map<String, List<Field>> index = new HashMap<>();
        simple.getFields().stream().forEach(f -> {
            String key = f.getColumn().getNameSegment(1);
            index.computeIfAbsent(key, k -> new ArrayList<>()).add(f);
        });

        // Takes the object type and parent name (segment 0) from whichever field HashMap order
        // yields first. This throws NoSuchElementException for an entity with no fields, and the
        // synthetic uids built below use that field's type and parent.
        Field aField = index.values().iterator().next().get(0);
        QuanotroObjectType type = aField.getColumn().getType();
        String parentName = aField.getColumn().getNameSegment(0);
        Map<String, String> systemFieldsByColumnName = getFiledsByColumnName();
        for (com.quanotro.sif.message.Field recordField : record.getFields()) {
            String fieldName = recordField.getName();
            // Match path fields never become properties.
            if (recordField instanceof MatchPathField) {
                continue;
            }
            if (!index.containsKey(fieldName)) {
                // Names that are not entity columns are looked up in the inverted system map. With
                // a system map {"F" -> "C"}, record field C becomes a system field named F, and a
                // name found in neither map is skipped.
                String columnName = systemFieldsByColumnName.get(fieldName);
                if (columnName == null) {
                    continue;
                }
                Field coField = createField(columnName, createUid(type, parentName, columnName), true, false);
                if (shouldBeAdded(coField, projection)) {
                    fieldsToSet.put(coField.getName(), recordField);
                }
                continue;
            }
            // Every entity field mapped to this column is offered to shouldBeAdded. A later record
            // field with the same target name overwrites an earlier one.
            for (Field coField : index.get(fieldName)) {
                if (shouldBeAdded(coField, projection)) {
                    fieldsToSet.put(coField.getName(), recordField);
                }
            }
        }
        return fieldsToSet;
    }

    protected abstract Map<String, String> getSystemFieldsNames();

    // Inverts the system field map: column name -> field name
    private Map<String, String> getFiledsByColumnName() {
        // If two system names map to the same column, only one survives: whichever the iteration
        // reaches last.
        Map<String, String> filedsByColumnName = new HashMap<>();
        for (Map.Entry<String, String> entry : getSystemFieldsNames().entrySet()) {
            filedsByColumnName.put(entry.getValue(), entry.getKey());
        }
        return filedsByColumnName;
    }

    private QuanotroUID createUid(QuanotroObjectType type, String parentName, String objectName) {
        String name = QuanotroObjectType.makeQuanotroObjectName(parentName, objectName);
        return new QuanotroUID(type, name);
    }

    /**
     * The suffix is appended only when non-empty, null counting as empty, e.g. type Foo with
     * suffix _X creates Foo_X.
     */
    public DataObject createDataObject(String typePostFix) {
        String typeName = simple.getXmlType().getLocalPart();
        return repository.getCoOrsTypes()
                .createObject(typeName + (StringUtils.isNotEmpty(typePostFix) ? typePostFix : ""));
    }

    /**
     * applyTo wins when set and is never cleared by convert, so later conversions keep writing
     * into that same object until setApplyTo(null).
     */
    protected DataObject createDataObject() {
        final DataObject object;
        if (applyTo != null) {
            object = applyTo;
        } else {
            object = createDataObject(typePostFix);
        }
        return object;
    }

    abstract boolean shouldBeAdded(Field field, Set<String> projection);

    protected void setFieldsForOneChildren(DataObject object, Record record, Composite composite,
                                           Set<String> projection) {
        DataHelper dataHelper = repository.getHelperContext().getDataHelper();

        // Unlike convertFields, every value is set without comparing it with the current one, and
        // exceptions propagate unwrapped.
        for (Map.Entry<String, com.quanotro.sif.message.Field> entry : getOneChildrenToSet(record, projection)
                .entrySet()) {
            Property prop = object.getType().getProperty(entry.getKey());
            Object value = BesDataHelper.toPropertyValue(dataHelper, prop, entry.getValue().getValue());
            object.set(prop, value);
        }
    }

    /**
     * Empty for a non-composite. For each single-valued child, the record field named after
     * segment 1 of the child column is taken and keyed by the child's name. It is used only when
     * present and when the projection is empty or names the child.
     */
    protected Map<String, com.quanotro.sif.message.Field> getOneChildrenToSet(Record record, Set<String> projection) {
        if (!isComposite) {
            return Collections.emptyMap();
        }
        Composite composite = (Composite) simple;

        Map<String, com.quanotro.sif.message.Field> oneChildrenToSet = new HashMap<>();
        for (Constrained child : composite.getChildren()) {
            if (!child.isMany()) {
                String fieldName = child.getChildColumn().getNameSegment(1);
                com.quanotro.sif.message.Field recordField = record.getField(fieldName);
                if (recordField != null && (projection.isEmpty() || projection.contains(child.getName()))) {
                    oneChildrenToSet.put(child.getName(), recordField);
                }
            }
        }
        return oneChildrenToSet;
    }

    /**
     * Read-only view of the set held now; setHsiFilter stores the caller's set by reference.
     */
    public Set<HubStateIndicator> getHsiFilter() {
        return Collections.unmodifiableSet(hsiFilter);
    }

    @Override
    public RecordTypedToCoConverter setHsiFilter(Set<HubStateIndicator> hsiFilter) {
        // A null argument keeps the previous filter.
        if (hsiFilter != null) {
            this.hsiFilter = hsiFilter;
        }
        return this;
    }

}
