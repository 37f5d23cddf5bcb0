/*
 * Wraps an icon element whose parent is a CORoot. Its global uid is the root's uid plus an "Icons"
 * segment and the icon name, and that name is taken as the string form of the element's name
 * value.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconElement;
import com.quanotro.sif.message.QuanotroObjectType;

import org.apache.commons.lang.StringUtils;

/**
 * COIcon.
 */
public class COIcon
        extends XmlObject<IconElement, CORoot>
{

    private static final long serialVersionUID = 1L;

    public COIcon() {
        this(new IconElement());
    }

    public COIcon(IconElement dataObject) {
        super(dataObject);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository
     * )
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Icons", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_ICON;
    }

    @Override
    public String getName() {
        // The element's name must be set, because value() is called on it directly and a null name
        // throws NullPointerException.
        return getDataObject().getName().value();
    }
}
