/*
 * Binds the XrefSystems configuration to its JAXB types by handing the generated ObjectFactory to
 * the parent and wrapping a root value in the factory's XrefSystems element.
 */
package com.quanotro.mrm.repository.beans.schema.e360;

import com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems.ObjectFactory;
import com.torsanor.cmx.server.datalayer.jaxb.e360.xrefsystems.XrefSystemsTypeElement;

import javax.xml.bind.JAXBElement;

public class XrefSystems extends SchemaAwareE360Config<ObjectFactory, XrefSystemsTypeElement> {

    public XrefSystems() {
        super(new ObjectFactory());
    }

    @Override
    protected JAXBElement<XrefSystemsTypeElement> createElement(ObjectFactory factory, XrefSystemsTypeElement element) {
        return factory.createXrefSystems(element);
    }
}
