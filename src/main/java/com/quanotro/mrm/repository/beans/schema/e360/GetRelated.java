/*
 * Binds the GetRelated config to its JAXB factory; the inherited type name selects
 * /component_config_xsd/GetRelated.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.getrelated.GetRelatedTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.getrelated.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=GetRelated.
 */
public class GetRelated extends SchemaAwareE360Config<ObjectFactory, GetRelatedTypeElement> {

    public GetRelated() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<GetRelatedTypeElement> createElement(ObjectFactory objectFactory, GetRelatedTypeElement element) {
        // The root element name matches the type, so createGetRelated does the wrapping.
        return objectFactory.createGetRelated(element);
    }
}
