/*
 * Binds the Application config to its JAXB object factory; the inherited type name Application
 * also selects the schema /component_config_xsd/Application.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.application.ApplicationTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.application.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=Application.
 */
public class Application extends SchemaAwareE360Config<ObjectFactory, ApplicationTypeElement> {

    public Application() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<ApplicationTypeElement> createElement(ObjectFactory objectFactory, ApplicationTypeElement element) {
        // Wraps the root so write marshals it as the factory's application element.
        return objectFactory.createApplication(element);
    }
}
