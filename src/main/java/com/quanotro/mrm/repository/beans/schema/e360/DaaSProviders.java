/*
 * Binds the DaaSProviders config to its JAXB factory; the inherited type name selects
 * /component_config_xsd/DaaSProviders.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders.DaasConfigTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.daasproviders.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=DaaSProviders.
 */
public class DaaSProviders extends SchemaAwareE360Config<ObjectFactory, DaasConfigTypeElement> {

    public DaaSProviders() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<DaasConfigTypeElement> createElement(ObjectFactory objectFactory, DaasConfigTypeElement element) {
        // The root element is named DaasConfig rather than after the type, so the factory's
        // createDaasConfig wraps it.
        return objectFactory.createDaasConfig(element);
    }
}
