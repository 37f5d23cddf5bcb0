/*
 * Delete strategy types. The constant names are the XML values, so renaming one changes the
 * accepted attribute text.
 */
package com.valmeto.mdm.cs.jaxb.writeco;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "DeleteStrategyType")
@XmlEnum
public enum DeleteStrategyTypeElement {

    DISASSOCIATE,
    SOFT_DELETE,
    DELETE_PARENT;

    public String value() {
        return name();
    }

    /**
     * Unknown text throws IllegalArgumentException.
     */
    public static DeleteStrategyTypeElement fromValue(String v) {
        return valueOf(v);
    }

}
