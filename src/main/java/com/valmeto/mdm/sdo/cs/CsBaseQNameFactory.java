/*
 * Builds XML qualified names for request, response, key and path types in a fixed namespace, one
 * new QName per getter call. The public constants hold the local names, and the private getQName
 * attaches the namespace URI.
 */
package com.valmeto.mdm.sdo.cs;

import javax.xml.namespace.QName;

public class CsBaseQNameFactory {

    public static final String CS_REQUEST_TYPE = "CsRequest";
    public static final String CS_RESPONSE_TYPE = "CsResponse";
    public static final String CS_KEY_TYPE = "Key";
    public static final String BUSINESS_ENTITY_KEY_TYPE = "BusinessEntityKey";
    public static final String BUSINESS_ENTITY_PATH_TYPE = "BusinessEntityPath";

    public QName getCsRequestType() {
        return getQName(CS_REQUEST_TYPE);
    }

    public QName getCsResponseType() {
        return getQName(CS_RESPONSE_TYPE);
    }

    public QName getCsKeyType() {
        return getQName(CS_KEY_TYPE);
    }

    public QName getBusinessEntityPathType() {
        return getQName(BUSINESS_ENTITY_PATH_TYPE);
    }

    /**
     * The namespace URI is a literal, so every QName this class returns uses it, regardless of any
     * schema loaded at run time.
     */
    private static QName getQName(String typeName) {
        return new QName("urn:cs-base.informatica.mdm", typeName);
    }
}
