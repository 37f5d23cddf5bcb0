/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * what a foreign key does when its referenced row changes. Only the literals the project uses are
 * present.
 */
package org.omg.cwm.resource.relational.enumerations;

import java.io.Serializable;

/**
 * What a foreign key does when the referenced row is deleted or its key updated. Literals are
 * single instances, compared with ==, and print as their names.
 */
public final class ReferentialRuleTypeEnum implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The change is carried on to the referring rows. */
    public static final ReferentialRuleTypeEnum IMPORTED_KEY_CASCADE = new ReferentialRuleTypeEnum(
            "importedKeyCascade");

    /** Nothing is done to the referring rows. */
    public static final ReferentialRuleTypeEnum IMPORTED_KEY_NO_ACTION = new ReferentialRuleTypeEnum(
            "importedKeyNoAction");

    private final String literalName;

    private ReferentialRuleTypeEnum(String literalName) {
        this.literalName = literalName;
    }

    /**
     * Returns the literal's name, e.g. importedKeyCascade.
     */
    @Override
    public String toString() {
        return literalName;
    }

    /**
     * Keeps the literals single after deserialization.
     */
    private Object readResolve() {
        return IMPORTED_KEY_CASCADE.literalName.equals(literalName) ? IMPORTED_KEY_CASCADE : IMPORTED_KEY_NO_ACTION;
    }
}
