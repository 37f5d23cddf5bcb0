/*
 * Stand-in for the CWM metamodel repository's interfaces, which can't be had here:
 * a column of a table or view. Only the calls the project makes are declared.
 */
package org.omg.cwm.resource.relational;

import javax.jmi.reflect.RefObject;

import org.omg.cwm.objectmodel.core.Expression;
import org.omg.cwm.resource.relational.enumerations.NullableTypeEnum;

/**
 * A column of a table or view.
 */
public interface Column extends RefObject {

    /**
     * Returns the name of the column.
     *
     * @return the name
     */
    String getName();

    /**
     * Sets the name of the column.
     *
     * @param name the name
     */
    void setName(String name);

    /**
     * Returns the SQL type of the column.
     *
     * @return the type
     */
    SqlsimpleType getType();

    /**
     * Sets the SQL type of the column.
     *
     * @param type the type
     */
    void setType(SqlsimpleType type);

    /**
     * Returns the length of the column.
     *
     * @return the length, or null if not set
     */
    Integer getLength();

    /**
     * Sets the length of the column.
     *
     * @param length the length, or null
     */
    void setLength(Integer length);

    /**
     * Returns the precision of the column.
     *
     * @return the precision, or null if not set
     */
    Integer getPrecision();

    /**
     * Sets the precision of the column.
     *
     * @param precision the precision, or null
     */
    void setPrecision(Integer precision);

    /**
     * Returns the scale of the column.
     *
     * @return the scale, or null if not set
     */
    Integer getScale();

    /**
     * Sets the scale of the column.
     *
     * @param scale the scale, or null
     */
    void setScale(Integer scale);

    /**
     * Returns whether the column takes nulls.
     *
     * @return the nullability, or null if not set
     */
    NullableTypeEnum getIsNullable();

    /**
     * Sets whether the column takes nulls.
     *
     * @param isNullable the nullability
     */
    void setIsNullable(NullableTypeEnum isNullable);

    /**
     * Sets the default value of the column.
     *
     * @param initialValue the default value expression
     */
    void setInitialValue(Expression initialValue);

    /**
     * Returns the table or view whose features hold this column.
     *
     * @return the owner, or null if none
     */
    Object getOwner();
}
