/*
 * JAXB binding for the IconName enumeration; the XML text of each constant is its name, and
 * fromValue throws IllegalArgumentException for any other text.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "IconName")
@XmlEnum
public enum IconNameElement {

    ENTITY,
    RECORD;

    public String value() {
        return name();
    }

    public static IconNameElement fromValue(String v) {
        return valueOf(v);
    }

}
