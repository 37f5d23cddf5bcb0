package com.valmeto.mdm.api.put;

import com.quanotro.mrm.repository.beans.schema.MrmColumn;

import java.io.Serializable;

/**
 * The container for the look up results.
 */
public class FkLookUpResult implements Serializable {

    /**
     * Current FK Column
     */
    private final MrmColumn m_column;

    /**
     * FK value which was passed in the incoming request
     */
    private final Object m_incomingFkValue;

    /**
     * FK value in the Base Object
     */
    private final Object m_fkBoValue;

    /**
     * FK value in the Cross Reference
     */
    private final Object m_fkXrefValue;

    /**
     * Parent Hub state indicator
     */
    private final Integer m_fkHubStateInd;

    /**
     * Indicate whether all information about look up is not null.
     */
    private final boolean m_hasCompleteLookUpInfo;

    public MrmColumn getColumn() {
        return m_column;
    }

    public Object getIncomingFkValue() {
        return m_incomingFkValue;
    }

    public Object getFkBoValue() {
        return m_fkBoValue;
    }

    public Object getFkXrefValue() {
        return m_fkXrefValue;
    }

    public Integer getParentHubStateInd() {
        return m_fkHubStateInd;
    }

    public boolean hasCompleteLookUpInfo() {
        return m_hasCompleteLookUpInfo;
    }

    public FkLookUpResult(MrmColumn aColumn, Object aIncomingFkValue, Object aFkBoValue, Object aFkXrefValue,
            Integer aFkHubStateInd) {
        m_column = aColumn;
        m_incomingFkValue = aIncomingFkValue;
        m_fkBoValue = aFkBoValue;
        m_fkXrefValue = aFkXrefValue;
        m_fkHubStateInd = aFkHubStateInd;
        // This is true only when the column, incoming value, base object value, xref value and hub
        // state are all non-null; a single null makes the lookup info incomplete.
        m_hasCompleteLookUpInfo = aColumn == null 
                || aIncomingFkValue == null 
                || aFkBoValue == null 
                || aFkXrefValue == null 
                || aFkHubStateInd == null ? false : true;
    }

}
