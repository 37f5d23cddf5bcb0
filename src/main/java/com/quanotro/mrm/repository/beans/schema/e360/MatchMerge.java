/*
 * Binds the MatchMerge config to its own JAXB factory and, through the inherited type name, to
 * /component_config_xsd/MatchMerge.xsd.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge.DataViewLayoutTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.e360.matchmerge.ObjectFactory;

import javax.xml.bind.JAXBElement;

/**
 * REPOS_E360_CONFIG.TYPENAME=MatchMerge.
 */
public class MatchMerge extends SchemaAwareE360Config<ObjectFactory, DataViewLayoutTypeElement> {

    public MatchMerge() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<DataViewLayoutTypeElement> createElement(ObjectFactory objectFactory, DataViewLayoutTypeElement element) {
        // The root type comes from the matchmerge package, distinct from other configs'
        // DataViewLayoutTypeElement.
        return objectFactory.createDataViewLayout(element);
    }
}
