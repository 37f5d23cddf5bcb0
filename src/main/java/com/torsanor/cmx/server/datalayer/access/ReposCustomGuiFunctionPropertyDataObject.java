/*
 * Declares the accessors for a custom GUI function property's id, name and value, plus setting its
 * primary key.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposCustomGuiFunctionPropertyDataObject extends DataObject {

 public void setPrimaryKey (String primaryKey);

 public String getFunctionId() ;

 public void setFunctionId(String functionId) ;

 public String getName() ;

 public void setName(String name) ;

 public String getValue() ;

 public void setValue(String value) ;

}
