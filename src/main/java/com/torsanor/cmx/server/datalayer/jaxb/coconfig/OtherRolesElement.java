/*
 * Binds the empty OtherRoles type in the meta-configuration namespace. It has no fields, so its
 * only information is whether RoleSetElement's otherRoles reference is null or not.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OtherRoles", namespace = "http://www.valmeto.com/mdm/meta-configuration")
public class OtherRolesElement
        implements Serializable {

    private static final long serialVersionUID = 1L;

}
