package com.quanotro.common.xml.wsdl;

import java.util.List;

import javax.wsdl.extensions.ElementExtensible;

/**
 * Static helpers for WSDL definitions read with WSDL4J.
 */
public final class WSDLUtils {

    private WSDLUtils() {
    }

    /**
     * Returns the first extensibility element of a WSDL element that is of the given type, e.g.
     * the soap:operation of a binding operation.
     *
     * @param element the WSDL element, e.g. a binding operation
     * @param type the type of the extensibility element, e.g. SOAPOperation
     * @return the extensibility element, or null when the element has none of that type
     */
    public static <T> T find(ElementExtensible element, Class<T> type) {
        // A null list is treated like an empty one.
        List<?> extensibilityElements = element.getExtensibilityElements();
        if (extensibilityElements != null) {
            for (Object extensibilityElement : extensibilityElements) {
                // isInstance also matches subclasses and implementations, so the first assignable
                // element in list order wins; null entries never match.
                if (type.isInstance(extensibilityElement)) {
                    return type.cast(extensibilityElement);
                }
            }
        }
        return null;
    }
}
