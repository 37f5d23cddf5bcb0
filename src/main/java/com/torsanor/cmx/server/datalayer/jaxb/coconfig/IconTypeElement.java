/*
 * JAXB binding for the IconType enumeration of four constants; value() and fromValue convert by
 * exact, case-sensitive constant name.
 */
package com.torsanor.cmx.server.datalayer.jaxb.coconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "IconType")
@XmlEnum
public enum IconTypeElement {

    HM,
    EXTERNAL,
    IMAGE,
    FIELD;

    public String value() {
        return name();
    }

    public static IconTypeElement fromValue(String v) {
        return valueOf(v);
    }

}
