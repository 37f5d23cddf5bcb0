/*
 * Wraps a section element within a Row and mirrors its field elements as Field wrappers parented
 * to this section. setDataObject builds the fields in element order. The add and remove methods
 * keep the wrapper list and the element's field list in step. The global uid extends the row's uid
 * with a Sections segment and the section's name.
 */
package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.FieldTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.SectionTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class Section extends XmlObject<SectionTypeElement, Row> {

    private List<Field> fields = new ArrayList<Field>();

    public Section() {
        this(new SectionTypeElement());
    }

    public Section(SectionTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = this.getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Sections", StringUtils.trimToEmpty(this.getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_ROOTCO_SECTION;
    }

    /**
     * Appends without clearing the list. Fields get no generated names here, because a field's
     * name is its co value.
     */
    @Override
    public void setDataObject(SectionTypeElement dataObject) {
        super.setDataObject(dataObject);
        List<FieldTypeElement> fieldTypeElements = dataObject.getField();
        for (FieldTypeElement fieldTypeElement : fieldTypeElements) {
            fields.add(createField(fieldTypeElement));
        }
    }

    private Field createField(FieldTypeElement fieldTypeElement) {
        Field field = new Field();
        field.setParent(this);
        field.setDataObject(fieldTypeElement);
        return field;
    }

    /**
     * ArrayList.add always returns true, so both the field wrapper and its element are always
     * appended, duplicates included.
     */
    public void addField(Field field) {
        if (fields.add(field)) {
            field.setParent(this);
            getDataObject().getField().add(field.getDataObject());
        }
    }

    /**
     * remove matches by equals; an unknown field leaves the section and its element unchanged.
     */
    public void removeField(Field field) {
        if (fields.remove(field)) {
            field.setParent(null);
            getDataObject().getField().remove(field.getDataObject());
        }
    }

    /**
     * Matches on the co value through Field.getName. The match is null-safe, and findAny may pick
     * any of several matches.
     */
    public Optional<Field> findFieldByName(String name) {
        return fields.stream().filter(f -> StringUtils.equals(f.getName(), name)).findAny();
    }

    /**
     * A read-only, live view of the fields.
     */
    @Override
    public Collection<Object> getChildObjects() {
        return Collections.unmodifiableCollection(fields);
    }
}
