/*
 * Role set for one default value, whose name and value are read straight from its data element;
 * its uid sits under the parent's uid in a "Default Values" segment.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.DefaultValueElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

public class MetaDefaultValue extends AbstractRoleSet<DefaultValueElement, XmlObject<?, ?>> {
    private static final long serialVersionUID = 1L;

    public MetaDefaultValue() {
        this(new DefaultValueElement());
    }

    public MetaDefaultValue(DefaultValueElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        @SuppressWarnings("unchecked")
        String[] parentUid = ((XmlObject<?, XmlObject<?, ?>>)getParent()).getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Default Values", 
                StringUtils.trimToEmpty(getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_DEFAULT_VALUE;
    }

    public String getValue() {
        return getDataObject().getValue();
    }
}
