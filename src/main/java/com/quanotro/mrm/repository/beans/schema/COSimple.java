package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldFilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.NodeFilterElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.SimpleElement;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

/**
 * Wraps a SimpleElement along with its fields and field and node filters, keeping each wrapper
 * list in step with its list on the element.
 */
public abstract class COSimple<ELEMENT extends SimpleElement, PARENT extends ObjectContainer>
    extends XmlObject<ELEMENT, PARENT>
    implements BENode {

    private static final long serialVersionUID = 7867619594925251280L;
    private List<COField> coFields = new ArrayList<>();
    private List<MetaFieldFilter> fieldFilters = new ArrayList<>();
    private List<MetaNodeFilter> nodeFilters = new ArrayList<>();

    /**
     * @param dataObject dataObject
     */
    protected COSimple(ELEMENT dataObject) {
        super(dataObject);
    }

    @Override
    public void setDataObject(ELEMENT dataObject) {
        // The three lists are appended to, not cleared, so setting a data object twice duplicates
        // fields and filters.
        super.setDataObject(dataObject);

        List<FieldElement> fieldElements = dataObject.getField();
        for (FieldElement fieldElement : fieldElements) {
            this.coFields.add(createCoField(fieldElement));
        }

        List<FieldFilterElement> FieldFilterElements = dataObject.getFieldFilter();
        for (FieldFilterElement fieldFilterElement : FieldFilterElements) {
            this.fieldFilters.add(createDataFilter(fieldFilterElement));
        }

        List<NodeFilterElement> nodeFilterElements = dataObject.getNodeFilter();
        for (NodeFilterElement nodeFilterElement : nodeFilterElements) {
            this.nodeFilters.add(createNodeFilter(nodeFilterElement));
        }
    }

    /**
     * Create and return a new data filter out of the given data-filter element.
     * 
     * @param fieldFilterElement
     * @return a field filter based on the data object provided
     */
    private MetaFieldFilter createDataFilter(FieldFilterElement fieldFilterElement) {
        MetaFieldFilter dataFilter = new MetaFieldFilter();
        dataFilter.setParent(this);
        dataFilter.setDataObject(fieldFilterElement);
        return dataFilter;
    }

    public List<MetaFieldFilter> getFieldFilters() {
        return this.fieldFilters;
    }

    /**
     * @param fieldFilterName field filter name
     * @return metaFieldFilter
     */
    public MetaFieldFilter findFieldFilterByName(String fieldFilterName) {
        // First match wins; a null name matches only a filter whose name is null.
        for (MetaFieldFilter fieldFilter : this.fieldFilters) {
            if (StringUtils.equals(fieldFilterName, fieldFilter.getName())) {
                return fieldFilter;
            }
        }
        return null;
    }

    /**
     * @param fieldFilterName field filter name
     * @return metaNodeFilter
     */
    public MetaNodeFilter findNodeFilterByName(String fieldFilterName) {
        for (MetaNodeFilter nodeFilter : this.nodeFilters) {
            if (StringUtils.equals(fieldFilterName, nodeFilter.getName())) {
                return nodeFilter;
            }
        }
        return null;
    }

    /**
     * @param dataFilter to set
     */
    public void addFieldFilter(MetaFieldFilter dataFilter) {
        // The underlying element is changed only when the wrapper list changed, which keeps the
        // two lists matched one to one.
        if (this.fieldFilters.add(dataFilter)) {
            dataFilter.setParent(this);
            getDataObject().getFieldFilter().add(dataFilter.getDataObject());
        }
    }

    /**
     * @param dataFilter to remove
     */
    public void removeFieldFilter(MetaFieldFilter dataFilter) {
        if (this.fieldFilters.remove(dataFilter)) {
            dataFilter.setParent(null);
            getDataObject().getFieldFilter().remove(dataFilter.getDataObject());
        }
    }

    /**
     * Create and return a new node filter out of the given node-filter element.
     * 
     * @param nodeFilterElement data object required to create node filter
     * @return a meta node filter based on the data object provided
     */
    private MetaNodeFilter createNodeFilter(NodeFilterElement nodeFilterElement) {
        MetaNodeFilter dataFilter = new MetaNodeFilter();
        dataFilter.setParent(this);
        dataFilter.setDataObject(nodeFilterElement);
        return dataFilter;
    }

    /**
     * @return node filters
     */
    public List<MetaNodeFilter> getNodeFilters() {
        return this.nodeFilters;
    }

    /**
     * @param dataFilter filter to add
     */
    public void addNodeFilter(MetaNodeFilter dataFilter) {
        if (this.nodeFilters.add(dataFilter)) {
            dataFilter.setParent(this);
            getDataObject().getNodeFilter().add(dataFilter.getDataObject());
        }
    }

    /**
     * @param dataFilter filter to remove
     */
    public void removeNodeFilter(MetaNodeFilter dataFilter) {
        if (this.nodeFilters.remove(dataFilter)) {
            dataFilter.setParent(null);
            getDataObject().getNodeFilter().remove(dataFilter.getDataObject());
        }
    }

    /**
     * Create and return a new field out of the given field element.
     * 
     * @param fieldElement field data object required to create field
     * @return a field based on the data object provided
     */
    private COField createCoField(FieldElement fieldElement) {
        COField coField = new COField();
        coField.setParent(this);
        coField.setDataObject(fieldElement);
        // Repeated filter values are removed at load time, before the field is exposed.
        coField.removeDuplicatesFromFilter();
        return coField;
    }

    /**
     * @param coField to add
     */
    public void addCoField(COField coField) {
        if (this.coFields.add(coField)) {
            coField.setParent(this);
            getDataObject().getField().add(coField.getDataObject());
        }
    }

    /**
     * @param coField to remove
     */
    public void removeCoField(COField coField) {
        if (this.coFields.remove(coField)) {
            coField.setParent(null);
            getDataObject().getField().remove(coField.getDataObject());
        }
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public void setName(String value) {
        getDataObject().setName(value);
    }

    public List<COField> getCoFields() {
        return this.coFields;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Collection<Object> getChildObjects() {
        // Built on each call: system fields are made afresh every time, so the view holds new
        // system field objects each time.
        return new CompositeCollection(new Collection<?>[] {getCoAndSystemFields(), getFieldFilters(), getNodeFilters()});
    }

    public MrmBaseObject findHubObject(MrmRepository repository) {
        return repository.findBaseObjectByName(getDataObject().getHubObject());
    }

    public void setHubObject(String value) {
        getDataObject().setHubObject(value);
    }

    public String getHubObject() {
        return getDataObject().getHubObject();
    }

    public String getDescription() {
        return getDataObject().getDescription();
    }

    public void setDescription(String value) {
        getDataObject().setDescription(value);
    }

    /**
     * @return a map of column names and filter values.
     * @deprecated Use getFiltersOnColumns
     */
    @Deprecated
    public Map<String, List<String>> getColumnFilters() {
        // The map is keyed by column, so for two fields on one column the later one wins; a field
        // with no filter maps to null.
        Map<String, List<String>> map = new HashMap<>();
        for (COField coField : this.coFields) {
            FieldElement fieldElement = coField.getDataObject();
            map.put(fieldElement.getColumn(), fieldElement.getFilter() == null ? null : fieldElement
                    .getFilter()
                    .getValue());
        }
        return map;
    }

    /**
     * @return a map of column name and list of filters
     */
    public Map<String, List<FilterElement>> getFiltersOnColumns() {
        // group all filters by column name
        Map<String, List<FilterElement>> filters = this.coFields.stream()
                .filter(f -> f.getFilterOperator() != null)
                .collect(Collectors.groupingBy(COField::getColumnName,
                        Collectors.mapping(f -> f.getDataObject().getFilter(),
                                Collectors.toList())));
        return Collections.unmodifiableMap(filters);
    }

    /**
     * Return a collection of all the field that map to the given column name
     * 
     * @param columnName The column name to look in
     * @return Co field in a collection that satify the criteria, empty list if none are found
     */
    public Collection<COField> findCoFieldsByColumnName(String columnName) {
        return this.findCoFieldsByColumnName(columnName, false);
    }

    /**
     * Return any one field that maps to the column
     * 
     * @param columnName The column name to look in
     * @return {@link COField} the co field mapped , empty optional if not found
     */
    public Optional<COField> findCoFieldByColumnName(String columnName) {
        return this.findCoFieldsByColumnName(columnName, false).stream().findFirst();
    }

    /**
     * Return a collection of all the field that map to the given column name
     * 
     * @param columnName The column name to look in
     * @param includeSystemFields true if we want to search system fields
     * @return Collection of Co field that map to the given column name
     */
    public Collection<COField> findCoFieldsByColumnName(String columnName, boolean includeSystemFields) {
        Collection<COField> fields = new ArrayList<>();
        // Columns are matched without regard to case; system fields are searched only when asked
        // for.
        for (COField coField : includeSystemFields ? getCoAndSystemFields() : this.coFields) {
            if (StringUtils.equalsIgnoreCase(columnName, coField.getDataObject().getColumn())) {
                fields.add(coField);
            }
        }
        return fields;
    }

    /**
     * Names are matched exactly, and only configured fields are searched, never system fields.
     */
    public COField findCoField(String fieldName) {
        for (COField coField : this.coFields) {
            if (StringUtils.equals(fieldName, coField.getName())) {
                return coField;
            }
        }
        return null;
    }

    @Override
    public boolean isMany() {
        return false;
    }

    @Override
    public String getLabel() {
        return getDataObject().getLabel();
    }

    public void setLabel(String label) {
        getDataObject().setLabel(label);
    }

    /**
     * Combine the columned fields and system fields
     * 
     * @return a list of fields in coFields and system field list
     */
    public List<COField> getCoAndSystemFields() {
        List<COField> fields = new ArrayList<>();
        Collection<String> fieldNames = new HashSet<>();
        for (COField coField : this.coFields) {
            fieldNames.add(coField.getName());
            fields.add(coField);
        }
        // The shared system field map is copied before any names are removed from it; otherwise
        // the removal would change it for every caller.
        Map<String, String> boSystemFields = new HashMap<>(CoSdoTypeHelper.getBoSystemFields());
        // A configured field whose name matches a system field hides that system field, so no name
        // shows up twice.
        boSystemFields.keySet().removeAll(fieldNames);
        for (Map.Entry<String, String> entry : boSystemFields.entrySet()) {
            // System fields are built without a data object element and are not added to coFields,
            // so they never reach the stored XML.
            COField systemField = new COField();
            systemField.setName(entry.getKey());
            systemField.setColumn(entry.getValue());
            systemField.setParent(this);
            systemField.setLabel(CoSdoTypeHelper.getSystemColumnDisplayName(entry.getKey()));
            fields.add(systemField);
        }
        return fields;
    }

    @Override
    public List<? extends BEField> getFields(MrmRepository mrmRepository) {
        return getCoAndSystemFields();
    }

    @Override
    public List<? extends BENode> getChildNodes() {
        return Collections.emptyList();
    }

    @Override
    public BENode getParentNode() {
        PARENT parent = getParent();
        // A parent that is not a BENode, such as a root container, is reported as no parent node.
        return parent instanceof BENode ? (BENode) parent : null;
    }

    public String getLabelExistsFormat() {
        return getLabelFormat().getExistsFormat();
    }

    public String getLabelNewFormat() {
        return getLabelFormat().getNewFormat();
    }

    public String getLabelTaskFormat() {
        return getLabelFormat().getTaskFormat();
    }

    public String getLabelNoFieldsFormat() {
        return getLabelFormat().getNoFieldsFormat();
    }

    /**
     * Returned LabelFormat cannot be null: if null returned from data object it creates a new instance of
     * LabelFormat
     * 
     * @return always non null LabelFormat
     */
    public SimpleElement.LabelFormat getLabelFormat() {
        // The new LabelFormat is not stored on the element, so changes made to it are lost; each
        // of the four format getters above depends on this never being null.
        SimpleElement.LabelFormat labelFormat = getDataObject().getLabelFormat();
        return labelFormat != null ? labelFormat : new SimpleElement.LabelFormat();
    }

    /**
     * @return true if there are security filters
     */
    public boolean hasSecurityFilters() {
        // Having any field filter or any node filter is enough.
        return !this.fieldFilters.isEmpty() || !this.nodeFilters.isEmpty();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getName() + " (" + getHubObject() + ")";
    }

}
