package com.valmeto.mdm.batchserver;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Holds one capacity-map entry as XML attributes for JAXB.
 */
class MapElements {
    @XmlAttribute
    public String m_key;
    @XmlAttribute
    public Integer m_value;

    @SuppressWarnings("unused")
    private MapElements() {
        // used in unmarshaling, so need to be defined even if not used directly
    }

    public MapElements(String key, Integer value) {
        this.m_key = key;
        this.m_value = value;
    }
}
