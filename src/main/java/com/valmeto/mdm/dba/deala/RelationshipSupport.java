/*
 * Lets an entity list its relationships and read or replace the child rows a parent row holds for
 * a child class and table. The row builders call setRows to attach the children they read.
 */
package com.valmeto.mdm.dba.deala;

import java.util.List;

public abstract class RelationshipSupport<T>
{
    public abstract Relationship[] getRelationships();

    public abstract void setRows(Row parent,
                                 Class<? extends Row> childClass,
                                 String childTableName,
                                 List<Row> rows);

    public abstract List<Row> getRows(Row parent,
                                      Class<? extends Row> childClass,
                                      String childTableName);

}
