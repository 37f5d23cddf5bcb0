/*
 * Wraps a row element of a RootCo and mirrors its section elements as Section wrappers parented to
 * this row. setDataObject builds the sections and names any blank-named one after its position.
 * addSection and removeSection keep the wrapper list and the element's section list in step. The
 * object name, parent uid and global uid all extend those of the parent RootCo.
 */
package com.quanotro.mrm.repository.beans.schema.e360.rootco;

import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.RowTypeElement;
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

public class Row extends XmlObject<RowTypeElement, RootCo> {

    /**
     * When built by setDataObject, this list follows the order of the element's section list; the
     * getter returns the list itself.
     */
    private List<Section> sections = new ArrayList<Section>();

    public Row() {
        this(new RowTypeElement());
    }

    public Row(RowTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        return getDataObject().getName();
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Needs a parent; a null name gives an empty last segment through trimToEmpty.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = this.getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Rows", StringUtils.trimToEmpty(this.getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_ROOTCO_ROW;
    }

    @Override
    public String getQuanotroObjectName(MrmRepository repository) {
        String parentObjectName = getParent().getQuanotroObjectName(repository);
        return QuanotroObjectType.makeQuanotroObjectName(parentObjectName, getName());
    }

    @Override
    public String getParentQuanotroObjectUid(MrmRepository repository) {
        return getParent().getQuanotroObjectUid(repository);
    }

    /**
     * Called from RootCo.createRow before RootCo assigns any generated row name, so the sections
     * are built first; it appends to the list without clearing it.
     */
    @Override
    public void setDataObject(RowTypeElement dataObject) {
        super.setDataObject(dataObject);
        List<SectionTypeElement> sectionTypeElements = dataObject.getSection();
        for (SectionTypeElement sectionTypeElement : sectionTypeElements) {
            Section section = createSection(sectionTypeElement);
            // indexOf gives the position of the first equal element, made 1-based: a blank-named
            // third section becomes section3. The name is written into the section element itself.
            if (StringUtils.isBlank(section.getName())) {
                int i = sectionTypeElements.indexOf(sectionTypeElement) + 1;
                section.getDataObject().setName("section" + i);
            }
            sections.add(section);
        }
    }

    private Section createSection(SectionTypeElement sectionTypeElement) {
        Section section = new Section();
        section.setParent(this);
        section.setDataObject(sectionTypeElement);
        return section;
    }

    /**
     * add always appends. The element also goes into the row's section list, so the change becomes
     * part of the row element.
     */
    public void addSection(Section section) {
        if (sections.add(section)) {
            section.setParent(this);
            getDataObject().getSection().add(section.getDataObject());
        }
    }

    /**
     * Only a section found by equals is unlinked and has its element removed; for any other
     * section both lists stay unchanged.
     */
    public void removeSection(Section section) {
        if (sections.remove(section)) {
            section.setParent(null);
            getDataObject().getSection().remove(section.getDataObject());
        }
    }

    public Optional<Section> findSectionByName(String name) {
        return sections.stream().filter(s -> StringUtils.equals(s.getName(), name)).findAny();
    }

    /**
     * Gives an empty Optional when the row element has no co value.
     */
    public Optional<String> getCo() {
        return Optional.ofNullable(getDataObject().getCo());
    }

    /**
     * A read-only, live view of the sections.
     */
    @Override
    public Collection<Object> getChildObjects() {
        return Collections.unmodifiableCollection(sections);
    }
}
