/*
 * Value object naming one key constraint by parent table, parent column and constrained child
 * column. It also carries a system flag, an optional sequence and an optionally attached
 * ReposKeyConstraint. Equality and hashing use only the three names, so instances differing in
 * flag, sequence or attached constraint count as duplicates in hashed collections.
 * getConstraintInfo builds one from a ReposKeyConstraint, and getConstraintColNames reduces a
 * collection of them to their distinct child column names.
 */
package com.torsanor.cmx.server.admin.hmconfig;

import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ConstraintInfo
    implements Serializable
{
    /**
     * Deserialization rejects streams whose serialVersionUID differs from this value, so keep it
     * fixed while the field layout stays compatible.
     */
    private static final long serialVersionUID = -7435270836314662839L;
    private String pTable = null;
    private String pCol = null;
    private String cCol = null;
    /**
     * Defaults to false through the three-argument constructor and through getConstraintInfo.
     */
    private boolean systemConstraint;
    /**
     * Null unless the five-argument constructor supplies it; it plays no part in equals or
     * hashCode.
     */
    private Integer sequence = null;

    /**
     * No constructor sets this field, getConstraintInfo included; only setKeyConstraint assigns
     * it.
     */
    private ReposKeyConstraint keyConstraintObject = null;

    /**
     * Each shorter constructor delegates to the five-argument one, filling in false and null.
     */
    public ConstraintInfo(String parentTableName, String parentColName, String constraintColName){
        this(parentTableName, parentColName, constraintColName, false, null);
    }

    public ConstraintInfo(String parentTableName, String parentColName, String constraintColName,
        boolean systemConstraint)
    {
        this(parentTableName, parentColName, constraintColName, systemConstraint, null);
    }

    public ConstraintInfo(String parentTableName, String parentColName, String constraintColName,
        boolean systemConstraint, Integer sequence)
    {
        pTable = parentTableName;
        pCol = parentColName;
        cCol = constraintColName;
        this.systemConstraint = systemConstraint;
        this.sequence = sequence;
    }

    /**
     * Reads index 0 of both column lists, so a multi-column key is reduced to its first column
     * pair, and an empty list fails at get(0). The source constraint is not attached to the
     * result, and the result gets flag false and sequence null.
     */
    public static ConstraintInfo getConstraintInfo(ReposKeyConstraint keyCons){
        ReposColumn childCol = keyCons.getConstraintColumns().get(0);
        ReposColumn parentCol = keyCons.getParentColumns().get(0);
        ReposTable parentTable = keyCons.getParentTable();

        return new ConstraintInfo(parentTable.getPhysicalName(), parentCol.getPhysicalName(), childCol.getPhysicalName());
    }
    
    public String getParentTableName(){
        return pTable;
    }

    public String getParentColName(){
        return pCol;
    }
    public String getConstraintColName(){
        return cCol;
    }

    public void setKeyConstraint(ReposKeyConstraint keyConstraint){
        this.keyConstraintObject = keyConstraint;
    }

    public ReposKeyConstraint getKeyConstraint(){
        return keyConstraintObject;
    }

    public boolean isSystemConstraint(){
        return systemConstraint;
    }

    public Integer getSequence(){
        return sequence;
    }

    /**
     * Sums the three name hashes, with null counting as 0, consistent with equals. Field order is
     * lost in the sum: pCol "A" with cCol "B" hashes the same as pCol "B" with cCol "A", and
     * equals then tells the two apart.
     */
    public int hashCode(){
        int pt = this.pTable!=null?this.pTable.hashCode():0;
        int pc = this.pCol!=null?this.pCol.hashCode():0;
        int cc = this.cCol!=null?this.cCol.hashCode():0;

        return pt + pc + cc;
    }

    public boolean equals(Object that)
    {
        // instanceof is false for null, so equals(null) returns false. Inside, StringUtils.equals
        // treats two nulls as equal.
        if (that instanceof ConstraintInfo){
            ConstraintInfo other = (ConstraintInfo) that;
            return StringUtils.equals(this.cCol,other.cCol) && StringUtils.equals(this.pCol,other.pCol) &&
                                StringUtils.equals(this.pTable,other.pTable);
        }
        return false;
    }

    /**
     * Every element must be a ConstraintInfo, otherwise the cast throws ClassCastException. The
     * HashSet drops duplicates and order, and an empty input gives an empty set.
     */
    public static Collection getConstraintColNames(Collection constraints){
        Set result = new HashSet();
        for (Iterator consIt=constraints.iterator(); consIt.hasNext();){
            ConstraintInfo curCons = (ConstraintInfo)consIt.next();
            result.add(curCons.getConstraintColName());
        }

        return result;
    }

}
