/*
 * Wraps a layout element of a component container and mirrors its containers, security roles and
 * capabilities as Container, Role and Capability wrappers whose parent is this layout.
 * setDataObject builds the wrappers from the element's lists. The add and remove methods then keep
 * each wrapper list and the matching element list in step, so changes made through them show up in
 * the element too. Identity values such as the global uid and the object name ask the parent
 * ComponentContainer first and extend its result.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.BusinessEntityTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.CapabilityTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ContainerTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.LayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.SecurityRoleTypeElement;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.apache.commons.collections.collection.CompositeCollection;
import org.apache.commons.lang.StringUtils;

public class Layout extends XmlObject<LayoutTypeElement, ComponentContainer> {

    /**
     * Wrapper lists, each kept in the same order as the matching list of the element; the getters
     * return the lists themselves, so edits made directly on them do not reach the element.
     */
    private List<Role> roles = new ArrayList<Role>();
    private List<Capability> capabilities = new ArrayList<Capability>();
    private List<Container> containers = new ArrayList<Container>();

    public Layout() {
        this(new LayoutTypeElement());
    }

    public Layout(LayoutTypeElement dataObject) {
        super(dataObject);
    }

    /**
     * The layout's name is taken from the element's id.
     */
    @Override
    public String getName() {
        return getDataObject().getId();
    }

    public List<Container> getContainers() {
        return containers;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public List<Capability> getCapabilities() {
        return capabilities;
    }

    /**
     * Needs a parent: the parent's uid is fetched first, then the segment Layouts and the trimmed
     * name are added through HubObject.appendGlobalUid, with a null name becoming an empty string.
     */
    @Override
    public String[] getGlobalUid(MrmRepository repository) {
        String[] parentUid = this.getParent().getGlobalUid(repository);
        return HubObject.appendGlobalUid(parentUid, "Layouts", StringUtils.trimToEmpty(this.getName()));
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository) {
        return QuanotroObjectType.E360_COMPONENTCONTAINER_LAYOUT;
    }

    /**
     * Combines the parent container's object name with this layout's name through
     * makeQuanotroObjectName.
     */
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
     * Runs the element's container, security role and capability lists through the create helpers
     * and appends the results; the wrapper lists are not cleared first, so wrappers already
     * present stay ahead of the new ones.
     */
    @Override
    public void setDataObject(LayoutTypeElement dataObject){
    	super.setDataObject(dataObject);
    	List<ContainerTypeElement> containerTypeElements = dataObject.getContainer();
        for (ContainerTypeElement containerTypeElement : containerTypeElements) {
        	containers.add(createContainer(containerTypeElement));
        }
        
        List<SecurityRoleTypeElement> securityRoleTypeElements = dataObject.getSecurityRole();
        for (SecurityRoleTypeElement securityRoleTypeElement : securityRoleTypeElements) {
        	roles.add(createRole(securityRoleTypeElement));
        }
        
        List<CapabilityTypeElement> capabilityTypeElements = dataObject.getCapability();
        for (CapabilityTypeElement capabilityTypeElement : capabilityTypeElements) {
        	capabilities.add(createCapability(capabilityTypeElement));
        }
    }
    
    /**
     * Each create helper links the new wrapper to this layout and hands it its element, but does
     * not add that element to this layout's element lists, since it was read from there.
     */
    private Capability createCapability(CapabilityTypeElement capabilityTypeElement) {
    	Capability capability = new Capability();
    	capability.setParent(this);
    	capability.setDataObject(capabilityTypeElement);
    	return capability;
    }

    private Role createRole(SecurityRoleTypeElement securityRoleTypeElement) {
       Role role = new Role();
       role.setParent(this);
       role.setDataObject(securityRoleTypeElement);
       return role;
    }
    
    private Container createContainer(ContainerTypeElement containerTypeElement) {
    	Container container = new Container();
    	container.setParent(this);
    	container.setDataObject(containerTypeElement);
    	return container;
    }
    
    /**
     * ArrayList.add always returns true, so the wrapper and its element are always appended;
     * adding the same container twice leaves it twice in both lists.
     */
    public void addContainer(Container container) {
        if (containers.add(container)) {
        	container.setParent(this);
        	getDataObject().getContainer().add(container.getDataObject());
        }
    }

    /**
     * remove matches by equals and drops only the first match; only then is the parent cleared and
     * the element removed from the layout's list, so an unknown container changes nothing.
     */
    public void removeContainer(Container container) {
        if (containers.remove(container)) {
            container.setParent(null);
            getDataObject().getContainer().remove(container.getDataObject());
        }
    }
    
    public void addCapability(Capability capability) {
        if (capabilities.add(capability)) {
        	capability.setParent(this);
        	getDataObject().getCapability().add(capability.getDataObject());
        }
    }

    public void removeCapability(Capability capability) {
        if (capabilities.remove(capability)) {
        	capability.setParent(null);
            getDataObject().getCapability().remove(capability.getDataObject());
        }
    }
    
    public void addRole(Role role) {
        if (roles.add(role)) {
        	role.setParent(this);
        	getDataObject().getSecurityRole().add(role.getDataObject());
        }
    }

    public void removeRole(Role role) {
        if (roles.remove(role)) {
        	role.setParent(null);
            getDataObject().getSecurityRole().remove(role.getDataObject());
        }
    }

    /**
     * StringUtils.equals is null-safe, so a null name matches a container whose name is null; with
     * several matches findAny may return any of them. The role and capability lookups below work
     * the same way.
     */
    public Optional<Container> findContainerByName(String name) {
		return containers.stream().filter(s -> StringUtils.equals(s.getName(), name)).findAny();
	}

    public Optional<Role> findRoleByName(String name) {
		return roles.stream().filter(s -> StringUtils.equals(s.getName(), name)).findAny();
	}

    public Optional<Capability> findCapabilityByName(String name) {
		return capabilities.stream().filter(s -> StringUtils.equals(s.getName(), name)).findAny();
	}
    
    /**
     * Returns a CompositeCollection view over the three live lists: capabilities first, then
     * containers, then roles. Later changes to the lists show through it.
     */
    @Override
    public Collection<Object> getChildObjects() {
    	return new CompositeCollection(new Collection[] {capabilities, containers, roles});
    }

    /**
     * Empty when the element has no business entity or that entity has no view; otherwise gives
     * the entity's view value.
     */
    public Optional<String> getViewName() {
        return Optional.ofNullable(getDataObject().getBusinessEntity()).map(BusinessEntityTypeElement::getView);
    }

	
}
