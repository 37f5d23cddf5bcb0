/*
 * Value object naming one base object row, by rowid and table name, as a post-unmerge response.
 * Equality and hash code use both fields and allow nulls, so two instances for the same row and
 * table are equal and collapse into one in a set. toString returns text built once in the
 * constructor.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.userexit.PostUnmergeResponse;

class PostUnmergeResponseImpl implements PostUnmergeResponse {

    private String rowidObject;
    private String boTableName;
    private String key;

    public PostUnmergeResponseImpl(String rowidObject, String boTableName) {
        super();
        this.rowidObject = rowidObject;
        this.boTableName = boTableName;
        // No method reassigns the fields, so this cached text stays current.
        key = "PostUnmergeResponseImpl [rowidObject=" + rowidObject + ", boTableName=" + boTableName + "]";
    }

    public String getBoTableName() {
        return boTableName;
    }

    public String getRowidObject() {
        return rowidObject;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field is folded in with factor 31, and a null field adds 0, which matches the null
        // checks in equals.
        result = prime * result + ((boTableName == null) ? 0 : boTableName.hashCode());
        result = prime * result + ((rowidObject == null) ? 0 : rowidObject.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Classes must match exactly, so a subclass instance never equals this one.
        if (getClass() != obj.getClass()) {
            return false;
        }
        PostUnmergeResponseImpl other = (PostUnmergeResponseImpl) obj;
        if (boTableName == null) {
            if (other.boTableName != null) {
                return false;
            }
        } else if (!boTableName.equals(other.boTableName)) {
            return false;
        }
        if (rowidObject == null) {
            if (other.rowidObject != null) {
                return false;
            }
        } else if (!rowidObject.equals(other.rowidObject)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return key;
    }

}
