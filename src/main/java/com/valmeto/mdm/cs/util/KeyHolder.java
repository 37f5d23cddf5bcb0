/*
 * Gives a Key value equality over rowid, rowidXref, sourceKey, systemName and gbid, with accessors
 * that read through to the wrapped key. equals and hashCode use the same fields, with gbid
 * compared as a collection regardless of order.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.sdo.cs.base.Key;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class KeyHolder {

    private final Key key;
    
    public Key getKey()
    {
        return key;
    }

    public KeyHolder(Key key) {
        this.key = key;
    }

    public String getRowid() {
        return key.getRowid();
    }

    public String getSystemName() {
        return key.getSystemName();
    }

    public String getSourceKey() {
        return key.getSourceKey();
    }

    public String getRowidXref() {
        return key.getRowidXref();
    }

    public List<?> getGbid() {
        return key.getGbid();
    }
    
    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. gbid is compared without regard to order
        // and hashed as a set, so equal keys whose gbid order differs hash the same.
        return Objects.hash(getRowid(),getRowidXref(),getSourceKey(),getSystemName(),
                getGbid() == null ? null : new HashSet<Object>(getGbid()));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        KeyHolder other = (KeyHolder) obj;
        
        // Each field must be null in both or set in both before values are compared; this also
        // keeps isEqualCollection from receiving a null gbid from the other side.
        if (bothAreNullsOrNot(getRowid(), other.getRowid()) && 
            bothAreNullsOrNot(getRowidXref(),other.getRowidXref()) &&
            bothAreNullsOrNot(getSourceKey(),other.getSourceKey()) &&
            bothAreNullsOrNot(getSystemName(), other.getSystemName()) &&
            bothAreNullsOrNot(getGbid(), other.getGbid())) {
            
            // isEqualCollection counts each element, so [a, b] equals [b, a] but [a, a, b] does
            // not equal [a, b], although those two hash alike.
            return (StringUtils.equals(getRowid(), other.getRowid()) &&
                    StringUtils.equals(getRowidXref(),other.getRowidXref()) &&
                    StringUtils.equals(getSourceKey(),other.getSourceKey()) &&
                    StringUtils.equals(getSystemName(), other.getSystemName()) &&
                    ((getGbid() == null) || CollectionUtils.isEqualCollection(getGbid(), other.getGbid())));
                 
        } else {
            return false;
        }
        
    }
    
    
    /**
     * Checks nullness only, not values; equals relies on it to reject pairs where just one side is
     * null.
     */
    boolean bothAreNullsOrNot(Object o1, Object o2) {
        return (o1 == null && o2 == null) || (o1 != null && o2 != null);
    }

    @Override
    public String toString() {
        // A null gbid prints as gbid=null; otherwise its elements are joined with commas.
        return "KeyHolder [rowid=" +  getRowid() + ", systemName=" + getSystemName() + ", sourceKey=" + getSourceKey()
                + ", rowidXref=" + getRowidXref() + ", gbid=" + StringUtils.join(getGbid(), ',') + "]";
    }
    
}
