/*
 * Wraps a view-configuration field element as a repository bean and derives its business-entity
 * field metadata. The element holds the stored state: the simple getters and setters read and
 * write it. setDataObject builds a MetaDependsOn bean and one MetaDefaultValue bean per
 * default-value element, and the add, remove and set methods keep those beans, their parent links
 * and the element's lists in step. getMetadata caches a BEFieldMeta that combines the matching CO
 * item's metadata with overrides from the element, and rebuilds it when the repository reports the
 * cache stale. The parent is expected to be a ViewNode, which owns the field order.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DefaultValueElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DependsOnElement;
import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewFieldElement;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.cs.steps.CoFilterSortParser;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.ViewTransformUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * View Field definition
 * 
 */
public class ViewField extends XmlObject<ViewFieldElement, ViewNode<?, ?>>
        implements BEField, DefaultValueHolder {

    private static final long serialVersionUID = -2746744143964886344L;
    /**
     * Bean for the element's dependsOn child; null when the element has none.
     */
    private MetaDependsOn dependsOn;
    /**
     * Beans for the element's defaultValue children, kept in the same order as the element's own
     * list.
     */
    private List<MetaDefaultValue> defaultValues;
    /**
     * Metadata cache for getMetadata; being transient, it is null after deserialization and is
     * rebuilt on first use.
     */
    private transient BEFieldMeta beFieldMeta;
    
    {
        // Initial state: no dependsOn bean, an empty default-value list and no cached metadata.
        dependsOn = null;
        defaultValues = new ArrayList<MetaDefaultValue>();
        beFieldMeta = null;
    }

    public ViewField() {
        // Starts from a fresh, empty element.
        this(new ViewFieldElement());
    }

    public ViewField(ViewFieldElement dataObject) {
        super(dataObject);
    }

    @Override
    public void setDataObject(ViewFieldElement dataObject) {
        super.setDataObject(dataObject);

        // dependsOn child
        DependsOnElement dependsOnElement = dataObject.getDependsOn();
        
        // A missing dependsOn element yields a null bean. setDependsOn detaches any previous bean
        // and writes the new bean's element back, so the element ends with the same child it
        // started with.
        MetaDependsOn metaDependsOn;
        if (dependsOnElement == null) {
            metaDependsOn = null;
        } else {
            metaDependsOn = new MetaDependsOn();
            metaDependsOn.setDataObject(dependsOnElement);
        }
        setDependsOn(metaDependsOn);
        
        // defaultValue children
        List<DefaultValueElement> defaultValueElements = dataObject.getDefaultValue();
        // Old beans are detached and dropped, so the bean list matches the new element's list.
        for (MetaDefaultValue oldDefaultValue : defaultValues) {
            oldDefaultValue.setParent(null);
        }
        defaultValues.clear();
        for (DefaultValueElement defaultValueElement : defaultValueElements) {
            defaultValues.add(createDefaultValue(defaultValueElement));
        }
    }

    /**
     * Builds a default-value bean parented to this field and bound to the given element.
     */
    private MetaDefaultValue createDefaultValue(DefaultValueElement defaultValueElement) {
        MetaDefaultValue defaultValue = new MetaDefaultValue();
        defaultValue.setParent(this);
        defaultValue.setDataObject(defaultValueElement);
        return defaultValue;
    }

    @Override
    public void addDefaultValue(MetaDefaultValue defaultValue) {
        // The element list is appended only when the bean list accepted the value, so both lists
        // grow together and keep the same order.
        if (defaultValues.add(defaultValue)) {
            defaultValue.setParent(this);
            this.getDataObject().getDefaultValue().add(defaultValue.getDataObject());
        }
    }

    @Override
    public void removeDefaultValue(MetaDefaultValue defaultValue) {
        // The element list changes only if the bean was in this field's list; removing an unknown
        // bean changes nothing.
        if (defaultValues.remove(defaultValue)) {
            defaultValue.setParent(null);
            this.getDataObject().getDefaultValue().remove(defaultValue.getDataObject());
        }
    }

    @Override
    public List<MetaDefaultValue> getDefaultValues() {
        // Returns the live internal list; changes made through it skip the parent and element
        // updates done by addDefaultValue and removeDefaultValue.
        return defaultValues;
    }


    @Override
    public Collection<Object> getChildObjects() {
        // Returns a new list holding only the default-value beans; the dependsOn bean is not
        // included.
        List<Object> objects = new ArrayList<Object>();
        objects.addAll(defaultValues);
        return objects;
    }

    @Override
    public String getName() {
        return this.getDataObject().getName();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        // Casts the parent to ViewNode, so the field must be attached. The uid is the parent's uid
        // extended with Fields and the trimmed name, and a null name becomes empty.
        String[] parentUid = ((ViewNode<?, ?>) this.getParent()).getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Fields", StringUtils.trimToEmpty(this.getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.VIEW_FIELD;
    }

    /**
     * setName definition
     * 
     * @param name
     */
    public void setName(String name) {
        this.getDataObject().setName(name);
    }

    /**
     * getType definition
     * 
     * @return String returned
     */
    public String getType() {
        return this.getDataObject().getType();
    }

    /**
     * setType definition
     */
    public void setType(String type) {
        this.getDataObject().setType(type);
    }

    /**
     * getUri definition
     * 
     * @return String returned
     */
    public String getUri() {
        return this.getDataObject().getUri();
    }

    /**
     * setUri definition
     */
    public void setUri(String uri) {
        this.getDataObject().setUri(uri);
    }

    /**
     * getLabel definition
     * 
     * @return String returned
     */
    @Override
    public String getLabel() {
        return this.getDataObject().getLabel();
    }

    /**
     * setLabel definition
     */
    public void setLabel(String label) {
        this.getDataObject().setLabel(label);
    }

    /**
     * getLength definition
     * 
     * @return Integer returned
     */
    public java.lang.Integer getLength() {
        return this.getDataObject().getLength();
    }

    /**
     * setLength definition
     */
    public void setLength(java.lang.Integer length) {
        this.getDataObject().setLength(length);
    }

    /**
     * getFractionDigits definition
     * 
     * @return a Integer returned
     */
    public java.lang.Integer getFractionDigits() {
        return this.getDataObject().getFractionDigits();
    }

    /**
     * setFractionDigits definition
     */
    public void setFractionDigits(java.lang.Integer fractionDigits) {
        this.getDataObject().setFractionDigits(fractionDigits);
    }

    /**
     * getTotalDigits definition
     * 
     * @return a Integer returned
     */
    public java.lang.Integer getTotalDigits() {
        return this.getDataObject().getTotalDigits();
    }

    /**
     * setTotalDigits definition
     */
    public void setTotalDigits(java.lang.Integer totalDigits) {
        this.getDataObject().setTotalDigits(totalDigits);
    }

    /**
     * isReadOnly definition
     * 
     * @return a boolean returned
     */
    public boolean isReadOnly() {
        // A readOnly attribute absent from the element counts as false.
        return (Boolean) ObjectUtils.defaultIfNull(this.getDataObject().isReadOnly(), Boolean.FALSE);
    }

    public void setReadOnly(boolean readOnly) {
        this.getDataObject().setReadOnly(readOnly);
    }

    /**
     * isRequired definition
     * 
     * @return a boolean returned
     */
    public boolean isRequired() {
        // A required attribute absent from the element counts as false.
        return (Boolean) ObjectUtils.defaultIfNull(this.getDataObject().isRequired(), Boolean.FALSE);
    }

    /**
     * setRequired definition
     */
    public void setRequired(boolean required) {
        this.getDataObject().setRequired(required);
    }
    
    /**
     * Returns the first non-null argument, or false when all are null or none are given; for
     * example (null, TRUE) gives true and (FALSE, TRUE) gives false.
     */
    private static boolean firstNotNullBoolean(Boolean... values) {
        for (Boolean value : values) {
            if (value != null)
                return value;
        }
        return false;
    }

    @Override
    public BEFieldMeta getMetadata(MrmRepository mrmRepository) {
        // Rebuilds when nothing is cached, including after deserialization, or when isUpToDate
        // reports the cache stale, then records the repository version through updateVersion.
        if (beFieldMeta == null || !isUpToDate(mrmRepository)) {
            beFieldMeta = buildBeFieldMeta(mrmRepository);
            updateVersion(mrmRepository);
        }
        return beFieldMeta;
    }

    private BEFieldMeta buildBeFieldMeta(MrmRepository mrmRepository) {
        BEFieldMeta beFieldMeta = new BEFieldMeta();
        /* 
         * 1. derive mandatory attributes: xmlType, label
         * 2. for all other attributes we derive them from CO field
         * 3. override/set attributes from ViewField meta data
         */
        {
            QName xmlType = null;
            String label = null;

            // The CO item this field maps to decides which of the three branches below supplies
            // the base metadata; null means the field exists only in the view.
            XmlObject<?, ?> coItem = ViewTransformUtil.findCOItemForViewField(mrmRepository, this);
            // Co-managed column-mapped field
            if (coItem instanceof COConstrained) {
                final COConstrained coConstrained = (COConstrained) coItem;
                // COReference is also BENode
                if (coConstrained instanceof BENode) {
                    label = ((BENode) coConstrained).getLabel();
                }
                if (coConstrained instanceof COReferenceOne) {
                    COReferenceOne coReferenceOne = (COReferenceOne) coConstrained;
                    // lookup info
                    final MetaDependsOn metaDependsOn = coReferenceOne.getDependsOn();
                    if (metaDependsOn != null) {
                        String coPath = metaDependsOn.getTarget();
                        String viewPath = ViewTransformUtil.findViewPathForCOPath(mrmRepository,
                            (ViewRoot) COUtil.getBEObject(this), coPath);
                        beFieldMeta.setDependsOn(viewPath);
                    }
                    // This is the fallback used below when the element has no explicit required
                    // flag; other constrained items fall back to the fresh meta's own default.
                    beFieldMeta.setRequired(coReferenceOne.isRequired());
                }
                // The lookup factory supplies the xml type and lookup info; the view's explicit
                // readOnly wins, otherwise the lookup info's flag applies.
                LookupInfoFactory lookupInfoFactory = new LookupInfoFactory(mrmRepository);
                xmlType = lookupInfoFactory.getFieldXmlType(coConstrained);
                beFieldMeta.setLookupInfo(lookupInfoFactory.buildLookupInfo(coConstrained));
                beFieldMeta.setReadOnly(firstNotNullBoolean(getDataObject().isReadOnly(), beFieldMeta.getLookupInfo().isReadOnly()));
                beFieldMeta.setRequired(firstNotNullBoolean(getDataObject().isRequired(), beFieldMeta.isRequired()));
                beFieldMeta.setSystem(false);
                beFieldMeta.setUidColumn(beFieldMeta.getLookupInfo().getUidKeyColumn());

                // The lookup's uid key column must resolve to an MrmColumn. Its trust setting and
                // its merge null-allow indicator become the trust and apply-null flags, and fields
                // in this branch are always filterable.
                MrmColumn mrmColumn = (MrmColumn) mrmRepository
                    .findObjectByQuanotroObjectUid(beFieldMeta.getLookupInfo().getUidKeyColumn());
                beFieldMeta.setTrust(mrmColumn.isTrusEnabled());
                beFieldMeta.setApplyNullValues(BooleanUtil.isTrue(mrmColumn.getColumn().getMergeUpdateNullAllowIndicator()));
                beFieldMeta.setFilterable(true);
                beFieldMeta.setDisplayFormat(null); // Column-mapped fields do not support format
            } else
            // copied from CO Field - get metadata from CO Field including xml type
            if (coItem instanceof COField) { 
                // A plain CO field supplies almost everything from its own metadata; the view
                // element's readOnly, required and display format override it when set.
                BEField coField = (COField) coItem;
                BEFieldMeta coFieldMeta = coField.getMetadata(mrmRepository);
                xmlType = coFieldMeta.getXmlType();
                label = coField.getLabel();
                // thorough metadata dump
                beFieldMeta.setLength(coFieldMeta.getLength());
                beFieldMeta.setFractionDigits(coFieldMeta.getFractionDigits());
                beFieldMeta.setTotalDigits(coFieldMeta.getTotalDigits());
                beFieldMeta.setReadOnly(firstNotNullBoolean(getDataObject().isReadOnly(), coFieldMeta.isReadOnly()));
                beFieldMeta.setRequired(firstNotNullBoolean(getDataObject().isRequired(), coFieldMeta.isRequired()));
                beFieldMeta.setSystem(coFieldMeta.isSystem());
                beFieldMeta.setUidColumn(coFieldMeta.getUidColumn());
                beFieldMeta.setAllowedValues(coFieldMeta.getAllowedValues());
                beFieldMeta.setForbiddenValues(coFieldMeta.getForbiddenValues());
                beFieldMeta.setTrust(coFieldMeta.isTrust());
                beFieldMeta.setApplyNullValues(coFieldMeta.isApplyNullValues());
                beFieldMeta.setFilterable((coFieldMeta.isFilterable()));
                beFieldMeta.setDisplayFormat(getDataObject().getDisplayFormat() == null ?
                    coFieldMeta.getDisplayFormat() : getDataObject().getDisplayFormat());

                LookupInfo lookupInfo = coFieldMeta.getLookupInfo();
                beFieldMeta.setLookupInfo(lookupInfo);

            } else 
            if (coItem == null) {
                //view-only typeRef case
                if (StringUtils.equals("urn:co-ors.informatica.mdm", getUri()) && StringUtils.isNotBlank(getType())) {
                    // Strips a trailing .Lookup to get the CO path, e.g. type Person.Gender.Lookup
                    // gives path Person.Gender; a type without that suffix is used as is.
                    String path = getType().replaceAll("\\.Lookup$",""); 
                    XmlObject<?, ?> node = COUtil.getNode(mrmRepository.getCOConfig(), path);
                    // Lookup metadata is set only for a simple CO node backed by a hub object;
                    // otherwise this branch sets only readOnly.
                    if (node instanceof COSimple) {
                        COSimple<?, ?> coSimple = (COSimple<?, ?>) node;
                        MrmBaseObject hubObject = coSimple.findHubObject(mrmRepository);
                        if (hubObject != null) {
                            String idField = null;
                            String labelField = null;
                            String uidKeyColumn = null;
                            // A field with a unique column becomes the id field and supplies the
                            // uid key column; every other field becomes the label field. When
                            // several qualify, the last one wins.
                            for (COField coField : coSimple.getCoFields()) {
                                MrmColumn column = coField.getColumn(mrmRepository);
                                if (column != null && column.isUnique()) {
                                    idField = coField.getName();
                                    uidKeyColumn = column.getQuanotroObjectUid(mrmRepository);
                                } else {
                                    labelField = coField.getName();
                                }
                            }
                            // With no non-unique field, the id field doubles as the label.
                            if (labelField == null) {
                                labelField = idField;
                            }
                            beFieldMeta.setXmlType(new QName(getUri(), getType()));
                            beFieldMeta.setLookupInfo(new LookupInfo(path, idField, labelField, uidKeyColumn));
                            beFieldMeta.setRequired(getDataObject().isRequired());
                            beFieldMeta.setSystem(false);
                            beFieldMeta.setUidColumn(beFieldMeta.getLookupInfo().getUidKeyColumn());
                        }
                    }
                }
                // since node is outside of CO, base it on ViewField metadata.
                beFieldMeta.setReadOnly(getDataObject().isReadOnly());
            }
            // If ViewField field overrides xml type, based on ViewField metadata
            if (StringUtils.isNotBlank(getType()) || xmlType == null) {
                // With no type and nothing derived, the defaults give String in commonj.sdo; a
                // blank uri with type Decimal gives Decimal in commonj.sdo.
                xmlType = new QName(StringUtils.defaultIfEmpty(getUri(), "commonj.sdo"),
                    StringUtils.defaultIfEmpty(getType(), "String"));
            }
            beFieldMeta.setXmlType(xmlType);
            // If ViewField overrides number field length, based on ViewField metadata
            if (getLength() != null) {
                beFieldMeta.setLength(getLength());
            }
            if (getFractionDigits() != null) {
                beFieldMeta.setFractionDigits(getFractionDigits());
            }
            if (getTotalDigits() != null) {
                beFieldMeta.setTotalDigits(getTotalDigits());
            }
            // If ViewField overrides label, base it on ViewField label, or CO additional info label, or
            // ViewField name.
            if (StringUtils.isNotBlank(getLabel())) {
                label = getLabel();
            } else if (StringUtils.isBlank(label)) {
                // The name is used only when neither the view nor the CO item gave a non-blank
                // label.
                label = getName();
            }
            beFieldMeta.setLabel(label);
            
            if (coItem != null) {
                // Sortability is judged against the C2V group that targets the parent view node;
                // with no group or no source path the sortable flag is left unset.
                AbstractCVGroup<?, ?> c2vGroup = ViewTransformUtil.getC2VGroupForTarget(mrmRepository, (ViewNode<?, ?>) getParent());
                if (c2vGroup != null) {
                    String groupSourcePath = c2vGroup.getSourcePath(mrmRepository);
                    if (groupSourcePath != null) {
                        // Path of the CO node that holds the mapped item, compared with the
                        // group's source path.
                        String nodeSourcePath = COUtil.buildPath((XmlObject<?, ?>) coItem.getParent());
                        if (StringUtils.equals(groupSourcePath, nodeSourcePath)) {
                            // A field that sits directly on the group's source node is sortable.
                            beFieldMeta.setSortable(true);
                        } else if (!groupSourcePath.contains("[") && groupSourcePath.length() < nodeSourcePath.length()){
                            // group paths containing [ are not checked for sort order
                            List<CoFilterSortParser.SortItem> sortItems = new CoFilterSortParser().getSortOrderForOneField(mrmRepository, false, groupSourcePath, nodeSourcePath, coItem.getName());
                            // A field on a deeper node is sortable only when the sort-order parser
                            // finds sort items for it between the group path and the node path.
                            // Differing paths that are not longer than the group path leave the
                            // flag unset.
                            beFieldMeta.setSortable(!sortItems.isEmpty());
                        }
                    }
                }
            }
        }
        return beFieldMeta;
    }

    
    /**
     * Moves this field within its parent's list: it is removed at its current position and
     * reinserted at index, which counts against the shortened list. With fields a, b, c, moving a
     * to 2 gives b, c, a. Nothing happens when the field is detached, not found, or already in
     * place.
     */
    public void setIndex(int index) {
        ViewNode<?, ?> coContainer = (ViewNode<?, ?>) getParent();
        if (coContainer != null) {
            int current = getIndex();
            if (current > -1 && current != index) {
                coContainer.removeViewField(current);
                coContainer.addViewField(index, this);
            }
        }
    }

    private int getIndex() {
        // Returns -1 when detached.
        return getParent() != null ? ((ViewNode<?, ?>) getParent()).indexOfField(this) : -1;
    }
    
    public MetaDependsOn getDependsOn() {
        return dependsOn;
    }

    public void setDependsOn(MetaDependsOn dependsOn) {
        // First null out this object's relationship with the existing dependsOn.
        if (this.dependsOn != null) {
            this.dependsOn.setParent(null);
        }
        // The element's child is cleared even when the new bean is null, so a null argument also
        // removes dependsOn from the element.
        this.getDataObject().setDependsOn(null);
        // Second update this object's relationship with the new dependsOn.
        this.dependsOn = dependsOn;
        if (this.dependsOn != null) {
            this.dependsOn.setParent(this);
             this.getDataObject().setDependsOn(this.dependsOn.getDataObject());
        }
    }

}
