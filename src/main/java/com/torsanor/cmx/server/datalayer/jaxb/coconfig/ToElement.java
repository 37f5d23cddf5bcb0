/*
 * Binds the XML type named To to ReferenceOneElement's structure, adding no fields of its own.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "To")
public class ToElement
    extends ReferenceOneElement
    implements Serializable
{
	
    /**
     * Declared explicitly so Java serialization does not derive one from the class shape.
     */
    private final static long serialVersionUID = 1L;

}
