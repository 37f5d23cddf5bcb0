/*
 * Binds OtherValues in the meta-configuration namespace as a RoleSetElement subtype with nothing
 * added, so it carries only the inherited role list and otherRoles marker.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherValues", namespace = "http://www.valmeto.com/mdm/meta-configuration")
public class OtherValuesElement
        extends RoleSetElement
        implements Serializable {

    private static final long serialVersionUID = 1L;

}
