/*
 * Wraps a JAXB FieldElement as a field of a composite object, exposing its name, column, type,
 * URI, label and flags. getMetadata merges these values with the physical column found through the
 * parent's hub object, plus any filter settings, into a BEFieldMeta. A list of MetaDefaultValue
 * wrappers mirrors the element's default-value list; setDataObject rebuilds it, and the add and
 * remove methods keep both lists in step.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DefaultValueElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FieldElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.FilterOperatorElement;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.valmeto.mdm.cs.steps.meta.HmFieldInfo;
import com.valmeto.mdm.cs.steps.meta.SimpleFieldInfo;
import com.valmeto.mdm.cs.util.FieldFiltersHelperBase;
import com.quanotro.common.xml.sdo.SDOSimpleTypeFactory;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class COField
    extends AbstractFilterable<FieldElement, COSimple<?, ?>>
    implements BEField, DefaultValueHolder {

    private static final long serialVersionUID = 4937465509795340646L;

    /**
     * Mirrors getDataObject().getDefaultValue() one to one; it is rebuilt whenever setDataObject
     * runs.
     */
    private List<MetaDefaultValue> defaultValues = new ArrayList<MetaDefaultValue>();
    
    public COField() {
        this(new FieldElement());
    }
    
    public COField(FieldElement dataObject) {
        super(dataObject);
    }
    
    @Override
    public String getName() {
        return getDataObject().getName();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // Extends the parent's identifier with "Fields" and the trimmed field name; a null name
        // becomes an empty segment.
        return HubObject.appendGlobalUid(parentUid, "Fields", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_FIELD;
    }

    public String getColumnName() {
        return getDataObject().getColumn();
    }
    
    public String getType() {
        return getDataObject().getType();
    }
    
    public String getUri() {
        return getDataObject().getUri();
    }

    public MrmColumn getColumn(MrmRepository repository) {
        // The parent must be a COSimple. The result is null when either the hub object or the
        // named column is not found.
        MrmBaseObject hubObject = ((COSimple<?, ?>) getParent()).findHubObject(repository);
        return hubObject != null ? hubObject.findColumnByName(getDataObject().getColumn()) : null;
    }
    
    public void setName(String name) {
        getDataObject().setName(name);
    }
    
    public void setColumn(String column) {
        getDataObject().setColumn(column);
    }
    
    public void setType(String type) {
        getDataObject().setType(type);
    }
    
    public void setUri(String uri) {
        getDataObject().setUri(uri);
    }
    
    public static QName convertType(DataType dataType) {
    	// Character types map to STRING, DATE and TIMESTAMP both map to DATE, INT maps to INTEGER
    	// and NUMBER maps to DECIMAL. Every other DataType falls back to STRING.
    	switch (dataType) {
    	case CHAR:
    	case NCHAR:
    	case NVARCHAR:
    	case VARCHAR:
    		return SDOSimpleTypeFactory.STRING;
    	case DATE:
    	case TIMESTAMP:
    		return SDOSimpleTypeFactory.DATE;
    	case INT:
    		return SDOSimpleTypeFactory.INTEGER;
    	case NUMBER:
    		return SDOSimpleTypeFactory.DECIMAL;	
    	default:
    		return SDOSimpleTypeFactory.STRING;	
    	}
    }

    @Override
    public String getLabel() {
    	return getDataObject().getLabel();
    }
	
    public void setLabel(String label) {
        getDataObject().setLabel(label);
    }
    
	@Override
	public BEFieldMeta getMetadata(MrmRepository mrmRepository) {
		BEFieldMeta beFieldMeta = new BEFieldMeta();
		// A blank label falls back to the field name.
		beFieldMeta.setLabel(StringUtils.isBlank(getLabel()) ? getName() : getLabel());
        MrmColumn mrmColumn = getColumn(mrmRepository);
		boolean explicitType = StringUtils.isNotBlank(getType());
		// An explicit type takes precedence over the column's type; when no URI is set, the
		// namespace defaults to "commonj.sdo".
		if (explicitType) {
			beFieldMeta.setXmlType(new QName(getUri() != null ? getUri() : "commonj.sdo",
					getType()));
        }
        // Without a resolvable column, a field with no explicit type gets no XML type, and it is
        // marked as neither system nor putable.
        if (mrmColumn != null) {
        	if (!explicitType) {
            	DataType dataType = mrmColumn.getDataType();
				beFieldMeta.setXmlType(convertType(dataType));
        	}
            beFieldMeta.setLength(mrmColumn.getColumn().getDataLength());
            beFieldMeta.setFractionDigits(mrmColumn.getColumn().getDataScale());
            beFieldMeta.setTotalDigits(getDataPrecision(mrmColumn));
            beFieldMeta.setUidColumn(mrmColumn.getQuanotroObjectUid(mrmRepository));
            beFieldMeta.setSystem(mrmColumn.isSystemColumn(mrmRepository));
            beFieldMeta.setPutable(mrmColumn.isPutable());
            beFieldMeta.setTrust(mrmColumn.isTrusEnabled());
            beFieldMeta.setApplyNullValues(BooleanUtil.isTrue(mrmColumn.getColumn().getMergeUpdateNullAllowIndicator()));
        } else {
			beFieldMeta.setSystem(false);
            beFieldMeta.setPutable(false);
        }
        beFieldMeta.setReadOnly(isReadOnly());
        beFieldMeta.setRequired(isRequired());
        if (getFilterOperator() != null) {
            // The same formatted filter values become allowed values for IN and forbidden values
            // for NOT_IN; any other operator sets neither.
            if (FilterOperatorElement.IN.equals(getFilterOperator())) {
                beFieldMeta.setAllowedValues(getAllowedValues());
            } else if (FilterOperatorElement.NOT_IN.equals(getFilterOperator())) {
                beFieldMeta.setForbiddenValues(getAllowedValues());
            }
        }
        beFieldMeta.setDisplayFormat(getDisplayFormat());
        beFieldMeta.setFilterable(true);
        beFieldMeta.setSortable(true);
        // The HmFieldInfo lookup wins when it is non-null. orElse takes a value rather than a
        // supplier, so the SimpleFieldInfo fallback is built on every call.
        beFieldMeta.setLookupInfo(Optional.ofNullable(new HmFieldInfo(mrmRepository, this).getLookupInfo())
            .orElse(new SimpleFieldInfo(this).getLookupInfo()));
		return beFieldMeta;
	}
	
	private List<String> getAllowedValues() {
		// Each value is passed through formatDate and the resulting strings are sorted in natural
		// string order, so "10" comes before "9".
		return getFilterValues().stream().map(FieldFiltersHelperBase::formatDate).sorted().collect(Collectors.toList());
	}
	
	private Integer getDataPrecision(MrmColumn mrmColumn) {
		// INT columns report 0 total digits; every other type uses the column's stored precision.
		switch (mrmColumn.getDataType()) {
		case INT:
			return 0;
		default:
			return mrmColumn.getColumn().getDataPrecision();
		}
	}
	
    public Boolean isReadOnly() {
        return getDataObject().isReadOnly();
    }

    public String getDisplayFormat() {
        return getDataObject().getDisplayFormat();
    }
    
    public Boolean isRequired() {
        return getDataObject().isRequired();
    }

    public void setReadonly(Boolean readOnly) {
        getDataObject().setReadOnly(readOnly);
    }
    
    public void setRequired(Boolean required) {
        getDataObject().setRequired(required);
    }
    
    /**
     * Old wrappers are detached and dropped, so the bean list matches the new element's list.
     */
    @Override
    public void setDataObject(FieldElement dataObject) {
        // The superclass is updated first so that the new element is in place before its default
        // values are wrapped.
        super.setDataObject(dataObject);
        List<DefaultValueElement> defaultValueElements = dataObject.getDefaultValue();
        // The previous wrappers' parent links are cleared before the list is emptied.
        for (MetaDefaultValue oldDefaultValue : defaultValues) {
            oldDefaultValue.setParent(null);
        }
        defaultValues.clear();
        for (DefaultValueElement defaultValueElement : defaultValueElements) {
            defaultValues.add(createDefaultValue(defaultValueElement));
        }
    }
    
    private MetaDefaultValue createDefaultValue(DefaultValueElement defaultValueElement) {
        MetaDefaultValue defaultValue = new MetaDefaultValue();
        defaultValue.setParent(this);
        defaultValue.setDataObject(defaultValueElement);
        return defaultValue;
    }
    
    @Override
    public void addDefaultValue(MetaDefaultValue defaultValue) {
        // ArrayList.add always returns true, so the body runs on every call, including for a value
        // that was already added.
        if (defaultValues.add(defaultValue)) {
            defaultValue.setParent(this);
            getDataObject().getDefaultValue().add(defaultValue.getDataObject());
        }
    }

    @Override
    public void removeDefaultValue(MetaDefaultValue defaultValue) {
        // Removal matches by equals and removes only the first occurrence; the element is taken
        // out of the JAXB list only when the wrapper was found.
        if (defaultValues.remove(defaultValue)) {
            defaultValue.setParent(null);
            getDataObject().getDefaultValue().remove(defaultValue.getDataObject());
        }
    }

    @Override
    public List<MetaDefaultValue> getDefaultValues() {
        // Returns the live internal list; changing it directly does not update the JAXB element.
        return defaultValues;
    }

    @Override
    public Collection<Object> getChildObjects() {
        // A copy, so callers cannot change the default-value list through it.
        List<Object> objects = new ArrayList<>();
        objects.addAll(defaultValues);
        return objects;
    }

    @Override
    public COField getCoField() {
        return this;
    }
}
