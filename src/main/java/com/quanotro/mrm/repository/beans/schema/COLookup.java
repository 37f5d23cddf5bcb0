/*
 * Wraps a lookup element whose parent is a COConfig, and turns its child elements into wrapper
 * objects through the addChildElement hook of COComposite. Only ManyElement children become
 * COChildMany wrappers; any other kind is logged and not added. The global uid uses a "Lookups"
 * segment with the trimmed element name. The state-management flag is read from and written to the
 * element.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LookupElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ManyElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Represents a Lookup.
 */
public class COLookup
        extends COComposite<LookupElement, COConfig>
        implements BEObject {

    private static final Logger LOGGER = Logger.getLogger(COLookup.class);

    private static final long serialVersionUID = 4137208809424203132L;

    // constructors -------------------------------------------

    public COLookup() {
        this(new LookupElement());
    }

    public COLookup(LookupElement dataObject) {
        super(dataObject);
    }

    // methods ------------------------------------------------

    /*
     * (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.COSimple#addChildElement(java.io.Serializable)
     */
    @Override
    protected void addChildElement(Serializable o) {
        // A many-child gets a COChildMany wrapper. Its parent is set before its data object, then
        // it is appended to the inherited children list.
        if (o instanceof ManyElement) {
            COChildMany coChildMany = new COChildMany();
            coChildMany.setParent(this);
            coChildMany.setDataObject((ManyElement) o);
            children.add(coChildMany);
        }
        else {
            // Any other child kind is only logged at warn level and is left out of children.
            LOGGER.warn("Unknown child element: " + o);
        }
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
        // The name segment comes from the element, trimmed, and is empty when the name is null.
        return HubObject.appendGlobalUid(parentUid, "Lookups", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    /*
     * (non-Javadoc)
     * @see
     * com.quanotro.mrm.repository.beans.schema.BEObject#getQuanotroObjectType(com.quanotro.mrm.repository.beans.schema
     * .MrmRepository)
     */
    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_LOOKUP_OBJECT;
    }

    public boolean isStateManagementEnabled() {
        return getDataObject().isStateManagementEnabled();
    }

    public void setStateManagementEnabled(boolean stateManagement) {
        getDataObject().setStateManagementEnabled(stateManagement);
    }

}
