package com.quanotro.mrm.cleanse.beans;

import java.io.Serializable;

/**
 * Bean for one input or output parameter of a cleanse function. The sequence number gives its
 * position among the function's inputs or outputs.
 */
public class FunctionParameter extends ObjectBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String rowid;
    private String name, description, typeCode;
    /**
     * Zero until set.
     */
    private int sequenceNumber;

    /** Creates an empty instance. */
    public FunctionParameter()
    {
    }

    /** Returns the rowid. */
    public String getRowid()
    {
        return this.rowid;
    }

    /** Sets the rowid. */
    public void setRowid(String rowid)
    {
        this.rowid = rowid;
    }

    /** Returns the name. */
    public String getName()
    {
        return this.name;
    }

    /**
     * Name, description, type code and sequence number mark the bean dirty; the rowid does not.
     */
    public void setName(String name)
    {
        this.name = name;
        // Any call marks the bean dirty, even one that sets the value it already has.
        setDirty(true);
    }

    /** Returns the description. */
    public String getDescription()
    {
        return this.description;
    }

    /** Sets the description. */
    public void setDescription(String description)
    {
        this.description = description;
        setDirty(true);
    }

    /**
     * The type code of the parameter, e.g. "string" or "integer".
     */
    public String getTypeCode()
    {
        return this.typeCode;
    }

    /** Sets the type code. */
    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
        setDirty(true);
    }

    /** Returns the sequence number. */
    public int getSequenceNumber()
    {
        return this.sequenceNumber;
    }

    /** Sets the sequence number. */
    public void setSequenceNumber(int sequenceNumber)
    {
        // Position among the function's inputs or outputs.
        this.sequenceNumber = sequenceNumber;
        setDirty(true);
    }
}
