/*
 * Maps AttachmentRelevancy XML values to constants whose names are exactly the XML strings.
 */
package com.torsanor.cmx.server.datalayer.jaxb.taskconfig;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "AttachmentRelevancy")
@XmlEnum
public enum AttachmentRelevancyElement {

    NEVER,
    OPTIONAL,
    MANDATORY;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for unknown or differently cased text, and
     * NullPointerException for null.
     */
    public static AttachmentRelevancyElement fromValue(String v) {
        return valueOf(v);
    }

}
