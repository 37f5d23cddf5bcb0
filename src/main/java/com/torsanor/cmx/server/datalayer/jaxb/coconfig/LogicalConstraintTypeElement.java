/*
 * JAXB binding for the LogicalConstraintType enumeration; the XML text of each constant is its
 * name, and fromValue rejects other text with IllegalArgumentException.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "LogicalConstraintType")
@XmlEnum
public enum LogicalConstraintTypeElement {

    STATE_INTEGRITY,
    ONE_TO_ONE;

    public String value() {
        return name();
    }

    public static LogicalConstraintTypeElement fromValue(String v) {
        return valueOf(v);
    }

}
