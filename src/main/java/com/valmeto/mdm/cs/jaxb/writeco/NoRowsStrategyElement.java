/*
 * Choices for the identifying strategy's noRows attribute, read and written as the constant names.
 * fromValue rejects unknown text.
 */
package com.valmeto.mdm.cs.jaxb.writeco;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "NoRowsStrategy")
@XmlEnum
public enum NoRowsStrategyElement {

    CREATE,
    ERROR;

    public String value() {
        return name();
    }

    public static NoRowsStrategyElement fromValue(String v) {
        return valueOf(v);
    }

}
