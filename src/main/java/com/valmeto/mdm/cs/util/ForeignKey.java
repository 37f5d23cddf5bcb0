/*
 * Value object for one foreign key link, split from a relationship name into parent and child
 * tables and columns. equals and hashCode both cover all four parts, so instances act as keys in
 * hash-based maps and sets.
 */
package com.valmeto.mdm.cs.util;

import com.quanotro.sif.message.QuanotroObjectType;

import java.util.Objects;

public class ForeignKey {

    private String parentTable;
    private String parentColumn;
    private String childTable;
    private String childColumn;

    public ForeignKey(String relationship) {
      // The parsed array is read by position: elements 0 and 2 give the child and parent tables,
      // and elements 1 and 3 are column-name arrays. Only the first entry of each column array is
      // kept, so a multi-column key records its first column only.
      Object[] s = QuanotroObjectType.parseRelationshipName(relationship);
      this.parentTable = s[2].toString();
      this.parentColumn = ((String[])s[3])[0].toString();
      this.childTable = s[0].toString();
      this.childColumn = ((String[])s[1])[0].toString();
    }

    public String getParentTable() {
      return parentTable;
    }

    public String getParentColumn() {
      return parentColumn;
    }

    public String getChildTable() {
      return childTable;
    }

    public String getChildColumn() {
      return childColumn;
    }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ForeignKey that = (ForeignKey) o;
    // Objects.equals makes two null parts compare equal instead of throwing.
    return Objects.equals(parentTable, that.parentTable) &&
            Objects.equals(parentColumn, that.parentColumn) &&
            Objects.equals(childTable, that.childTable) &&
            Objects.equals(childColumn, that.childColumn);
  }

  @Override
  public int hashCode() {
    return Objects.hash(parentTable, parentColumn, childTable, childColumn);
  }
}
