/*
 * A lookup filter entry of a reference-one. Its name is the element's field value, and that name
 * is used to find the matching field on the object the reference points to. Its global uid is the
 * reference's uid plus a "Lookup Filters" segment.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.LookupFilterElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Lookup filter of a reference-one field.
 */
public class COLookupFilter
        extends AbstractFilterable<LookupFilterElement, COReferenceOne> {

    private static final long serialVersionUID = 1L;

    public COLookupFilter() {
        this(new LookupFilterElement());

    }

    public COLookupFilter(LookupFilterElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getField();
    }

    @Override
    public COField getCoField() {
        // Walks parent, then the referenced object, then the field found by this filter's name.
        // Each step that yields null ends in null, so a filter with no parent or no matching field
        // returns null rather than throwing.
        return Optional.ofNullable(getParent())
                .map(COReference::getReferencedObject)
                .map(o -> o.findCoField(getName()))
                .orElse(null);
    }

    /* (non-Javadoc)
     * @see com.quanotro.mrm.repository.beans.schema.BEObject#getGlobalUid(com.quanotro.mrm.repository.beans.schema.MrmRepository)
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // A parent must be set for the uid prefix; a null field value gives an empty segment.
        return HubObject.appendGlobalUid(parentUid, "Lookup Filters", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_LOOKUP_FILTER;
    }

}
