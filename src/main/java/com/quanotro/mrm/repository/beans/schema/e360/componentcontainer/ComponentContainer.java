/*
 * Models a component-container configuration: a root element holding layout entries, each wrapped
 * in a Layout parented to this container. Before the parent class unmarshals the bytes, their
 * type-specific namespace is rewritten to a ComponentContainer namespace, and after marshalling it
 * is rewritten back. This lets every subtype share one schema and one JAXB context. loadConfig,
 * addLayout and removeLayout keep the layouts list and the root element's layout list in step.
 */
package com.quanotro.mrm.repository.beans.schema.e360.componentcontainer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ComponentContainerTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.LayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ObjectFactory;
import com.quanotro.mrm.repository.beans.schema.e360.XmlComponentInstance;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

public class ComponentContainer extends XmlComponentInstance<ComponentContainerTypeElement> {

    private static final long serialVersionUID = -1;

    private ComponentContainerTypeElement containerElement = new ComponentContainerTypeElement();

    private List<Layout> layouts = new ArrayList<>();

    /**
     * Built once when the class loads; a JAXBException at that point becomes an
     * IllegalStateException during class initialisation, so no instance can be created.
     */
    public final static transient JAXBContext JAXB_CONTEXT;

    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            throw new IllegalStateException(e);
        }
    }

    protected ComponentContainer(String componentType) {
        super(componentType, JAXB_CONTEXT);
    }

    public List<Layout> getLayouts() {
        return layouts;
    }

    @Override
    public Collection<Object> getChildObjects() {
        return Collections.unmodifiableCollection(layouts);
    }

    /**
     * A non-null root replaces the held element and rebuilds the layout wrappers in document
     * order; null installs a fresh empty element.
     */
    @Override
    public void loadConfig(ComponentContainerTypeElement rootElement) {
        if (rootElement != null) {
            containerElement = rootElement;
            layouts.clear();

            List<LayoutTypeElement> layoutTypeElements = containerElement.getLayout();
            for (LayoutTypeElement layoutTypeElement : layoutTypeElements) {
                layouts.add(createLayout(layoutTypeElement));
            }
        } else {
            containerElement = new ComponentContainerTypeElement();
        }
    }

    @Override
    protected void loadConfig(byte[] data) {
        // The namespace is rewritten before the parent unmarshals, so JAXB and the schema receive
        // XML already in the ComponentContainer namespace.
        super.loadConfig(toComponentContainerNs(data, getTypeName()));
    }

    @Override
	protected byte[] generateConfig(JAXBElement<ComponentContainerTypeElement> rootElement) throws DataAccessException {
		return fromComponentContainerNs(super.generateConfig(rootElement), getTypeName());
	}


	/**
	 * Decodes as UTF-8 and rewrites using a regular expression with escaped dots; with typeName
	 * ExtraPages, a namespace ending in /mdm/ExtraPages becomes one ending in
	 * /mdm/ComponentContainer.
	 */
	public static byte[] toComponentContainerNs(final byte[] data, final String typeName) {
		String xml = new String(data, StandardCharsets.UTF_8);
		xml = xml.replaceAll(
				"http://www\\.informatica\\.com/mdm/" + typeName,
				"http://www.valmeto.com/mdm/ComponentContainer");
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Rewrites the namespace back, so the stored bytes carry the type-specific namespace, for
	 * example one ending in /mdm/ContainerCoView for that type name.
	 */
	public static byte[] fromComponentContainerNs(final byte[] bytes, final String typeName) {
		String xml = new String(bytes, StandardCharsets.UTF_8);
		xml = xml.replaceAll(
				"http://www\\.informatica\\.com/mdm/ComponentContainer",
				"http://www.valmeto.com/mdm/" + typeName);
		return xml.getBytes(StandardCharsets.UTF_8);
	}

	@Override
    protected JAXBElement<ComponentContainerTypeElement> createJaxbElement() {
        return new ObjectFactory().createComponentContainer(containerElement);
    }

    @Override
    protected String getSchemaPath() {
        return "/component_config_xsd/ComponentContainer.xsd";
    }

    private Layout createLayout(LayoutTypeElement layoutTypeElement) {
        final Layout layout = new Layout();
        layout.setParent(this);
        layout.setDataObject(layoutTypeElement);
        return layout;
    }

    /**
     * ArrayList.add returns true, so each call reparents the layout and appends its element to the
     * root element's list.
     */
    public void addLayout(Layout layout) {
        if (layouts.add(layout)) {
            layout.setParent(this);
            containerElement.getLayout().add(layout.getDataObject());
        }
    }

    /**
     * Only a layout actually held here is detached and removed from the root element's list.
     */
    public void removeLayout(Layout layout) {
        if (layouts.remove(layout)) {
            layout.setParent(null);
            containerElement.getLayout().remove(layout.getDataObject());
        }
    }

    public ComponentContainerTypeElement getContainerElement() {
        return containerElement;
    }

    public Optional<Layout> findLayoutByName(String name) {
        return layouts.stream().filter(r -> StringUtils.equals(r.getDataObject().getName(), name)).findAny();
    }

    public Optional<Layout> findLayoutById(String name) {
        return layouts.stream().filter(r -> StringUtils.equals(r.getDataObject().getId(), name)).findAny();
    }

    /**
     * Ids are searched before names, so a layout whose id equals the argument is chosen over one
     * whose name does.
     */
    public Optional<Layout> findLayoutByIdOrName(String idOrName) {
        final Optional<Layout> layout = findLayoutById(idOrName);
        return layout.isPresent() ? layout : findLayoutByName(idOrName);
    }
}
