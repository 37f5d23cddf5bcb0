/*
 * Serves several container config types with one class: each instance carries its own type name
 * but validates against the single ComponentContainer.xsd. read passes the raw bytes and type name
 * through the componentcontainer helper toComponentContainerNs before parsing. write passes the
 * marshalled bytes through fromComponentContainerNs.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ComponentContainerTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.componentcontainer.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * Component container config; the type name is given per instance and all instances share one schema.
 */
public class ComponentContainer extends SchemaAwareE360Config<ObjectFactory, ComponentContainerTypeElement> {

    /**
     * Serves as the registry key and goes to both helpers; E360ConfigFactory creates instances for
     * ContainerCoView, StartPage and ExtraPages.
     */
    private final String typeName;

    public ComponentContainer(String typeName) {
        super(new ObjectFactory());
        this.typeName = typeName;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    protected String getSchemaPath() {
        // Fixed, unlike the base default, which would derive a file name such as StartPage.xsd
        // from the type name.
        return "/component_config_xsd/ComponentContainer.xsd";
    }

    @Override
    protected JAXBElement<ComponentContainerTypeElement> createElement(ObjectFactory objectFactory, ComponentContainerTypeElement element) {
        return objectFactory.createComponentContainer(element);
    }

    @Override
    public Result<ComponentContainerTypeElement> read(byte[] data) {
        // Conversion runs before super.read, so schema validation sees the converted bytes.
        return super.read(com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer.toComponentContainerNs(data,
                typeName));
    }

    @Override
    public byte[] write(ComponentContainerTypeElement rootElement) throws DataAccessException {
        // The helper gets bytes that super.write has already marshalled and validated.
        return com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer.fromComponentContainerNs(super.write(rootElement),
                typeName);
    }
}
