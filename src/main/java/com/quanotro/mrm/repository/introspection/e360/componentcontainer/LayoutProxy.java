/*
 * Adapts a wrapped Layout's data object to eleven named properties: seven plain fields, two stored
 * on a nested business-entity element and two on a nested label element. Reads never create
 * anything, so a missing nested element makes its properties read as null. Writes to nested
 * properties go through ensureLabel or ensureBusinessEntity, which attach a new element on first
 * use, so any such write, even of null, leaves the element in place. labelColumns is converted
 * between the label's column list and a ValueList of strings. Unknown names raise PropertyNotFound
 * tagged "ComponentContainerLayout", the label createDataObjectDef also registers.
 */
package com.quanotro.mrm.repository.introspection.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.BusinessEntityTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ColumnTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.LabelTypeElement;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.Value;
import com.quanotro.mrm.repository.beans.schema.ValueList;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.Layout;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.MrmPropertyAccess;
import com.quanotro.mrm.repository.introspection.MrmPropertyDescriptor;
import com.quanotro.mrm.repository.introspection.PropertyNotFound;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutProxy implements MrmPropertyAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private static final String NAME = "name";
    /**
     * Both business-entity properties live on one nested element, so writing either one also
     * creates the holder for the other.
     */
    private static final String BUSINESS_ENTITY_STATE = "businessEntityState";
    private static final String BUSINESS_ENTITY_VIEW = "businessEntityView";
    private static final String ID = "id";
    private static final String DESCRIPTION = "description";
    private static final String ICON = "icon";
    private static final String LABEL_FORMAT = "labelFormat";
    /**
     * The only list-valued property; it travels as a ValueList whose entries carry column uids.
     */
    private static final String LABEL_COLUMNS = "labelColumns";
    private static final String ORDER = "order";
    private static final String TEMPLATE = "template";
    private static final String TITLE = "title";

    /**
     * Wrapped bean; the nested label and business-entity elements hang off its data object and are
     * created lazily by the ensure helpers.
     */
    private Layout layout;

    public LayoutProxy() {
        this.layout = new Layout();
    }


    public LayoutProxy(Layout layout) {
        this.layout = layout;
    }


    public Layout getLayout() {
        return layout;
    }

    @Override
    public Object getProperty(MrmPropertyDescriptor propDef, MrmRepository repos) throws PropertyNotFound {
        switch (propDef.getName()) {
            case ID: {
                return getLayout().getDataObject().getId();
            }
            case NAME: {
                return getLayout().getDataObject().getName();
            }
            case BUSINESS_ENTITY_STATE: {
                BusinessEntityTypeElement businessEntity = getLayout().getDataObject().getBusinessEntity();
                // Guarded because the nested element may be absent; this read does not create it.
                return businessEntity != null ? businessEntity.getEntityState() : null;
            }
            case BUSINESS_ENTITY_VIEW: {
                BusinessEntityTypeElement businessEntity = getLayout().getDataObject().getBusinessEntity();
                return businessEntity != null ? businessEntity.getView() : null;
            }
            case DESCRIPTION: {
                return getLayout().getDataObject().getDescription();
            }
            case ICON: {
                return getLayout().getDataObject().getIcon();
            }
            case LABEL_FORMAT: {
                LabelTypeElement label = getLayout().getDataObject().getLabel();
                return label != null ? label.getExistsFormat() : null;
            }
            case LABEL_COLUMNS: {
                LabelTypeElement label = getLayout().getDataObject().getLabel();

                // Stays empty unless a label exists and has columns.
                final List<Value> values = new ArrayList<>();
                if (label != null) {
                    // Each column contributes its uid wrapped in a Value, in list order; columns
                    // with uids c1 and c2 give two Values, c1 then c2.
                    label.getColumn().stream().map(ColumnTypeElement::getColumnUid)
                            .map(Value::new)
                            .forEach(values::add);
                }
                // An absent label and a label with no columns both read as null, never as an empty
                // ValueList, so a caller cannot tell the two apart.
                return label != null && values.isEmpty() == false ? new ValueList(values) : null;
            }
            case ORDER: {
                return getLayout().getDataObject().getOrder();
            }
            case TEMPLATE: {
                return getLayout().getDataObject().getTemplate();
            }
            case TITLE: {
                return getLayout().getDataObject().getTitle();
            }
            default:
                throw new PropertyNotFound("ComponentContainerLayout", propDef.getName());
        }
    }

    @Override
    public void setProperty(MrmPropertyDescriptor propDef, Object val, MrmRepository repos) throws MrmIntrospectionException {
        switch (propDef.getName()) {
            case ID: {
                getLayout().getDataObject().setId((String) val);
                break;
            }
            case NAME: {
                getLayout().getDataObject().setName((String) val);
                break;
            }
            case BUSINESS_ENTITY_STATE: {
                // Creates the business-entity element first if the data object has none.
                ensureBusinessEntity().setEntityState((String) val);
                break;
            }
            case BUSINESS_ENTITY_VIEW: {
                ensureBusinessEntity().setView((String) val);
                break;
            }
            case DESCRIPTION: {
                getLayout().getDataObject().setDescription((String) val);
                break;
            }
            case ICON: {
                getLayout().getDataObject().setIcon((String) val);
                break;
            }
            case LABEL_FORMAT: {
                ensureLabel().setExistsFormat((String) val);
                break;
            }
            case LABEL_COLUMNS: {
                // The label is created even when val is null, and its columns are cleared before
                // refilling, so a write replaces the whole list rather than appending to it.
                LabelTypeElement label = ensureLabel();
                label.getColumn().clear();
                // A null value leaves the label with no columns, which getProperty then reports as
                // null.
                if (val != null) {
                    ValueList valueList = (ValueList) val;
                    // Each entry's string value becomes one new column with that uid; a ValueList
                    // holding "a" and "b" yields two columns, "a" then "b". A value of any other
                    // type fails the ValueList cast.
                    valueList.getListValues().stream().map(Value::getStringValue).map(s -> {
                        ColumnTypeElement columnTypeElement = new ColumnTypeElement();
                        columnTypeElement.setColumnUid(s);
                        return columnTypeElement;
                    }).forEach(c -> label.getColumn().add(c));

                }
                break;
            }
            case ORDER: {
                // The one numeric property: the cast requires an Integer, so a Long, for example,
                // fails with ClassCastException, while null passes.
                getLayout().getDataObject().setOrder((Integer) val);
                break;
            }
            case TEMPLATE: {
                getLayout().getDataObject().setTemplate((String) val);
                break;
            }
            case TITLE: {
                getLayout().getDataObject().setTitle((String) val);
                break;
            }
            default:
                throw new PropertyNotFound("ComponentContainerLayout", propDef.getName());
        }
    }

    /**
     * Returns the existing label, or attaches a new empty one to the data object so that the
     * caller's changes land on the element the layout holds.
     */
    private LabelTypeElement ensureLabel() {
        LabelTypeElement label = getLayout().getDataObject().getLabel();
        if (label == null) {
            label = new LabelTypeElement();
            getLayout().getDataObject().setLabel(label);
        }
        return label;
    }

    /**
     * Same create-on-demand pattern as ensureLabel, for the business-entity element.
     */
    private BusinessEntityTypeElement ensureBusinessEntity() {
        BusinessEntityTypeElement businessEntity = getLayout().getDataObject().getBusinessEntity();
        if (businessEntity == null) {
            businessEntity = new BusinessEntityTypeElement();
            getLayout().getDataObject().setBusinessEntity(businessEntity);
        }
        return businessEntity;
    }

    /**
     * Types here match the setter casts: ValueList for labelColumns, Integer for order and String
     * for the rest.
     */
    private static MrmPropertyDescriptor[] getComponentContainerLayoutProperties() {
        return new MrmPropertyDescriptor[] {
                MrmIntrospector.createVirtualProperty(NAME, String.class),
                MrmIntrospector.createVirtualProperty(BUSINESS_ENTITY_STATE, String.class),
                MrmIntrospector.createVirtualProperty(BUSINESS_ENTITY_VIEW, String.class),
                MrmIntrospector.createVirtualProperty(ID, String.class),
                MrmIntrospector.createVirtualProperty(DESCRIPTION, String.class),
                MrmIntrospector.createVirtualProperty(ICON, String.class),
                MrmIntrospector.createVirtualProperty(LABEL_FORMAT, String.class),
                MrmIntrospector.createVirtualProperty(LABEL_COLUMNS, ValueList.class),
                MrmIntrospector.createVirtualProperty(ORDER, Integer.class),
                MrmIntrospector.createVirtualProperty(TEMPLATE, String.class),
                MrmIntrospector.createVirtualProperty(TITLE, String.class)
        };
    }


    /**
     * Registers this proxy class under the same label that its PropertyNotFound errors use.
     */
    public static MrmIntrospector.DataObjectDef createDataObjectDef() {
        return new MrmIntrospector.DataObjectDef(LayoutProxy.class, "ComponentContainerLayout", getComponentContainerLayoutProperties());
    }
}
