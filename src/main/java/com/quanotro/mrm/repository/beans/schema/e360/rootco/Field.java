/*
 * Wraps a field element inside a Section. Its co value serves both as its name and, through getCo,
 * as an optional value. Its global uid extends the section's uid with a Fields segment.
 */
package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.FieldTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class Field extends XmlObject<FieldTypeElement, Section> {
    public Field() {
        this(new FieldTypeElement());
    }

    public Field(FieldTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getCo();
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = this.getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Fields", StringUtils.trimToEmpty(this.getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_ROOTCO_FIELD;
    }

    /**
     * Holds the same value as getName, but a missing co gives an empty Optional instead of null.
     */
    public Optional<String> getCo() {
        return Optional.ofNullable(getDataObject().getCo());
    }

}
