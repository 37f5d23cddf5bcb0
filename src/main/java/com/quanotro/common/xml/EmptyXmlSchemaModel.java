package com.quanotro.common.xml;

import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The schema model of no schemas at all: no type is defined, a type is only an instance of
 * itself, and no type has base types. Used where there is no XSD repository to build a model
 * from.
 */
public final class EmptyXmlSchemaModel implements XmlSchemaModel {

    /**
     * The shared instance; the model holds no state.
     */
    public static final EmptyXmlSchemaModel INSTANCE = new EmptyXmlSchemaModel();

    private EmptyXmlSchemaModel() {
    }

    /**
     * @return false, the model defines no types
     */
    @Override
    public boolean isTypeDefined(QName type) {
        return false;
    }

    /**
     * @return true only when both names are equal
     */
    @Override
    public boolean isInstanceOf(QName type, QName baseType) {
        // A null type is never an instance of anything, not even of a null base type. Since no
        // type has base types here, derivation comes down to plain equality.
        return type != null && type.equals(baseType);
    }

    /**
     * @return an empty list
     */
    @Override
    public List<QName> getBaseTypes(QName type) {
        // The shared empty list can not be changed, so callers must not add to what they get back.
        return Collections.emptyList();
    }
}
