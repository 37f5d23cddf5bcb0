/*
 * Describes one input or output by name, field, value and null flag.
 */
package com.quanotro.mrm.repository.beans.schema;

public interface InOut
{
    public String getName();

    public String getField();

    public String getValue();

    public boolean isNullValue();
}
