package com.quanotro.common.xml;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A view of a set of XML schemas that answers questions about their types: whether a type is
 * defined and which types it derives from.
 */
public interface XmlSchemaModel {

    /**
     * @param type the qualified type name
     * @return true when the schemas define the type
     */
    boolean isTypeDefined(QName type);

    /**
     * Tells whether a type is the given base type or derives from it, directly or through other
     * types.
     *
     * @param type the qualified name of the type to check
     * @param baseType the qualified name of the base type
     * @return true when type is baseType or derives from it
     */
    boolean isInstanceOf(QName type, QName baseType);

    /**
     * Returns the types a type derives from, nearest first.
     *
     * @param type the qualified type name
     * @return the base types; empty when the type has none or is unknown
     */
    List<QName> getBaseTypes(QName type);
}
