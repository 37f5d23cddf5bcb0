/*
 * Binds the GetOneHop config to its own JAXB factory and, through the inherited type name, to
 * /component_config_xsd/GetOneHop.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop.DataViewLayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.getonehop.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=GetOneHop.
 */
public class GetOneHop extends SchemaAwareE360Config<ObjectFactory, DataViewLayoutTypeElement> {

    public GetOneHop() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<DataViewLayoutTypeElement> createElement(ObjectFactory objectFactory, DataViewLayoutTypeElement element) {
        // The root type comes from the getonehop package, distinct from other configs'
        // DataViewLayoutTypeElement.
        return objectFactory.createDataViewLayout(element);
    }
}
