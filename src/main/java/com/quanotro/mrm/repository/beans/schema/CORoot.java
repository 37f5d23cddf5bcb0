/*
 * Wraps the root object element of a configuration and exposes its state-management flag, colour
 * and icons. Icons live in two lists: COIcon wrappers in coIcons, and raw elements in the data
 * object's icon list. setDataObject builds wrappers from the element, and addCoIcon and
 * removeCoIcon change both lists together so they stay matched. The default icon prefers a record
 * icon over an entity icon. The global id extends the parent configuration's id with "Objects" and
 * the trimmed name, and the child objects are the inherited children followed by the icons.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.CoRootElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconNameElement;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class CORoot extends COComposite<CoRootElement, COConfig> implements BEObject {

    private static final long serialVersionUID = 1631542429349161722L;
    /**
     * Holds one wrapper per icon element. The add and remove methods keep it in step with
     * getDataObject().getIcon(), but getCoIcons returns this list itself, so edits made through
     * that list do not reach the element.
     */
    private final List<COIcon> coIcons = new ArrayList<>();

    public CORoot() {
        this(new CoRootElement());
    }

    public CORoot(CoRootElement dataObject) {
        super(dataObject);
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = getParent().getGlobalUid(repository);
        // trimToEmpty turns a null name into the empty string, so the id is still built for an
        // unnamed root.
        return HubObject.appendGlobalUid(parentUid, "Objects", StringUtils.trimToEmpty(getDataObject().getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.CO_ROOT_OBJECT;
    }

    public boolean isStateManagementEnabled() {
        return getDataObject().isStateManagementEnabled();
    }

    public void setStateManagementEnabled(boolean stateManagement) {
        getDataObject().setStateManagementEnabled(stateManagement);
    }

    public String getColor() {
        return getDataObject().getColor();
    }

    public void setColor(String value) {
        getDataObject().setColor(value);
    }

    public List<COIcon> getCoIcons() {
        return coIcons;
    }

    /**
     * @return find default icon based on priority
     */
    public Optional<COIcon> getDefaultIcon() {
        // Order is Record, then Entity
        Optional<COIcon> recordIcon = getRecordIcon();
        // When both a record icon and an entity icon exist, the record icon wins. The entity icon
        // is looked up only when no record icon is found.
        if (getRecordIcon().isPresent()) {
            return recordIcon;
        }
        return getEntityIcon();
    }

    /**
     * @return RecordIcon if present
     */
    public Optional<COIcon> getRecordIcon() {
        return getCoIcons().stream()
                .filter(i -> i.getDataObject().getName() == IconNameElement.RECORD)
                .findFirst();

    }

    /**
     * @return EntityIcon if present
     */
    public Optional<COIcon> getEntityIcon() {
        return getCoIcons().stream()
                .filter(i -> i.getDataObject().getName() == IconNameElement.ENTITY)
                .findFirst();

    }

    @Override
    public void setDataObject(CoRootElement dataObject) {
        super.setDataObject(dataObject);
        List<IconElement> iconElements = dataObject.getIcon();
        // Each icon element becomes a wrapper parented to this root. The wrappers are appended to
        // coIcons rather than replacing what it already holds.
        for (IconElement iconElement : iconElements) {
            coIcons.add(createCoIcon(iconElement));
        }
    }

    /**
     * Create and return a new co-icon out of the given icon element.
     * 
     * @param iconElement
     * @return an icon based on the data object provided
     */
    private COIcon createCoIcon(IconElement iconElement) {
        COIcon coIcon = new COIcon();
        coIcon.setParent(this);
        coIcon.setDataObject(iconElement);
        return coIcon;
    }

    /**
     * @param coIcon to set
     */
    public void addCoIcon(COIcon coIcon) {
        // The wrapper is parented, and its element is added to the data object, only when the list
        // accepts it. This keeps both lists matched.
        if (this.coIcons.add(coIcon)) {
            coIcon.setParent(this);
            getDataObject().getIcon().add(coIcon.getDataObject());
        }
    }

    /**
     * @param coIcon to remove
     */
    public void removeCoIcon(COIcon coIcon) {
        // An icon that is not in the list is ignored. A removed wrapper is detached from this
        // root, and its element is dropped from the data object.
        if (this.coIcons.remove(coIcon)) {
            coIcon.setParent(null);
            getDataObject().getIcon().remove(coIcon.getDataObject());
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Collection<Object> getChildObjects() {
        // Returns a live view over the inherited children followed by the icons. Nothing is
        // copied, so later changes to either list show through.
        return new CompositeCollection(new Collection<?>[] {super.getChildObjects(), getCoIcons()});
    }

}
