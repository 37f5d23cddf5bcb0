/*
 * Wraps one container element within a Layout and owns the Component wrappers for its component
 * entries. Setting the data object builds those wrappers and gives any unnamed component a
 * generated name, written back into its element, so name lookups and global UIDs have a value to
 * use. addComponent and removeComponent keep the wrapper list and the element's component list in
 * step.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ComponentTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ContainerTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class Container extends XmlObject<ContainerTypeElement, Layout> {

    private List<Component> components = new ArrayList<>();

    public Container() {
        this(new ContainerTypeElement());
    }

    public Container(ContainerTypeElement dataObject) {
        super(dataObject);
    }

    @Override
    public String getName() {
        // The container id serves as the name, so the UID segment below is built from it.
        return getDataObject().getContainerId();
    }

    // accessors

    public List<Component> getComponents() {
        return components;
    }

    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        final String[] parentUid = getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Containers", StringUtils.trimToEmpty(getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_COMPONENTCONTAINER_CONTAINER;
    }

    @Override
    public void setDataObject(ContainerTypeElement dataObject) {
        super.setDataObject(dataObject);
        // Counts, within this call, how often each candidate name has been generated, so repeated
        // candidates get a numeric suffix.
        Map<String, Integer> nameCache = new HashMap<>();

        // Initialize "children" paths
        final List<ComponentTypeElement> componentTypeElements = dataObject.getComponent();
        for (ComponentTypeElement componentTypeElement : componentTypeElements) {
            Component component = createComponent(componentTypeElement);
            if (StringUtils.isBlank(component.getName())) {
                // Name wasn't provided. Generate it now
                String type = component.getDataObject().getType();
                String configuration = component.getDataObject().getConfiguration();
                String candidate = type == null ? "component" : type;
                if (configuration != null) {
                    candidate = candidate + '_' + configuration;
                }
                candidate = candidate.toLowerCase();
                // Example: three unnamed components of type Form with configuration Main all give
                // form_main; the first finds no count and stays form_main, the second finds 1 and
                // becomes form_main1, the third finds 2 and becomes form_main2.
                Integer n = nameCache.get(candidate);
                if (n == null) {
                    nameCache.put(candidate, 1); // for second, it should be 1 but not 0
                } else {
                    nameCache.put(candidate, n + 1);
                    candidate = candidate + n;
                }
                // Storing the name in the element makes it part of the data that is later
                // marshalled.
                component.getDataObject().setName(candidate);
            }
            components.add(component);
        }
    }

    private Component createComponent(ComponentTypeElement componentTypeElement) {
        final Component component = new Component();
        component.setParent(this);
        component.setDataObject(componentTypeElement);
        return component;
    }

    /**
     * Each successful add reparents the component and appends its element, so the generated XML
     * includes it.
     */
    public void addComponent(Component component) {
        if (components.add(component)) {
            component.setParent(this);
            getDataObject().getComponent().add(component.getDataObject());
        }
    }

    public void removeComponent(Component component) {
        if (components.remove(component)) {
            component.setParent(null);
            getDataObject().getComponent().remove(component.getDataObject());
        }
    }

    /**
     * Compares the given or generated name exactly, case included.
     */
    public Optional<Component> findComponentByName(String name) {
        return components.stream().filter(f -> StringUtils.equals(f.getName(), name)).findAny();
    }

    @Override
    public Collection<Object> getChildObjects() {
        return Collections.unmodifiableCollection(components);
    }
}
