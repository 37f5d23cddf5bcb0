/*
 * A row that keeps its columns in insertion order and serializes only its column map and table
 * name. Equality and hash code use just those two values.
 */
package com.valmeto.mdm.dba.deala;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class SeedRow extends Row implements Externalizable {


    private static final long serialVersionUID = 196384346071999609L;

    public SeedRow() {
        m_fields = new LinkedHashMap<String, Object>();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // State, filters and lock value are not written. Deserialization runs the public
        // constructor, so a restored row comes back as NEW.
        out.writeObject(m_fields);
        out.writeObject(m_tableName);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        m_fields = (Map<String, Object>) in.readObject();
        m_tableName = (String) in.readObject();
    }

    @Override
    public boolean equals(Object obj) {
        // State is ignored, so a NEW row and a DIRTY row with the same columns and table are
        // equal.
        if (!(obj instanceof SeedRow))
            return false;
        if (this == obj)
            return true;
        SeedRow other = (SeedRow)obj;
        return new EqualsBuilder().append(m_fields, other.m_fields).append(m_tableName, other.m_tableName).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(m_fields).append(m_tableName).toHashCode();
    }

}
