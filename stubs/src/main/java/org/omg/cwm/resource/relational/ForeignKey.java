/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a foreign key of a table. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import java.util.List;

import javax.jmi.reflect.RefObject;

import org.omg.cwm.resource.relational.enumerations.ReferentialRuleTypeEnum;

/**
 * A foreign key: its columns as features and the unique key it refers to.
 */
public interface ForeignKey extends RefObject {

    /**
     * Sets the name of the key.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the live list of the columns of the key, in order.
     *
     * @return the columns
     */
    List<Object> getFeature();

    /**
     * Returns the unique key (or primary key) that this key refers to.
     *
     * @return the referenced key, or null if not set
     */
    UniqueConstraint getUniqueKey();

    /**
     * Sets the unique key (or primary key) that this key refers to.
     *
     * @param uniqueKey the referenced key
     */
    void setUniqueKey(UniqueConstraint uniqueKey);

    /**
     * Sets what a delete of the referenced row does.
     *
     * @param deleteRule the rule
     */
    void setDeleteRule(ReferentialRuleTypeEnum deleteRule);

    /**
     * Sets what an update of the referenced key does.
     *
     * @param updateRule the rule
     */
    void setUpdateRule(ReferentialRuleTypeEnum updateRule);
}
