/*
 * Binds the ExternalLink config to its own JAXB factory and, through the inherited type name, to
 * /component_config_xsd/ExternalLink.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.externallink.DataViewLayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.externallink.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=ExternalLink.
 */
public class ExternalLink extends SchemaAwareE360Config<ObjectFactory, DataViewLayoutTypeElement> {

    public ExternalLink() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<DataViewLayoutTypeElement> createElement(ObjectFactory objectFactory, DataViewLayoutTypeElement element) {
        // DataViewLayoutTypeElement here comes from the externallink package, separate from the
        // same-named classes of other configs.
        return objectFactory.createDataViewLayout(element);
    }
}
