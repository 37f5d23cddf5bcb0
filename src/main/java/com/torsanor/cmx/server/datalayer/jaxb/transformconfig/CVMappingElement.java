/*
 * Common base for the five mapping kinds; it adds no fields beyond the inherited transformations,
 * groups and name, and @XmlSeeAlso makes JAXB bind those subclasses whenever this class is bound.
 */
package com.torsanor.cmx.server.datalayer.jaxb.transformconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CVMapping")
@XmlSeeAlso({
    CO2ViewElement.class,
    View2COElement.class,
    CO2COElement.class,
    XML2BEElement.class,
    BE2XMLElement.class
})
public class CVMappingElement
    extends AbstractCVGroupElement
    implements Serializable
{

    private final static long serialVersionUID = 1L;

}
