/*
 * Binds the RootCo config to its own JAXB factory and, through the inherited type name, to
 * /component_config_xsd/RootCo.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.DataViewLayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.rootco.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=RootCo.
 */
public class RootCo extends SchemaAwareE360Config<ObjectFactory, DataViewLayoutTypeElement> {

    public RootCo() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<DataViewLayoutTypeElement> createElement(ObjectFactory objectFactory, DataViewLayoutTypeElement element) {
        // The root type comes from the rootco package, distinct from other configs'
        // DataViewLayoutTypeElement.
        return objectFactory.createDataViewLayout(element);
    }
}
