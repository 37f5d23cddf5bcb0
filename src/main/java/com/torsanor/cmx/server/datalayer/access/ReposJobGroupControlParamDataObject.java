package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * The ReposJobGroupControlParamDataObject interface gives access to the
 * columns of a job group control parameter row.
 */
public interface ReposJobGroupControlParamDataObject
    extends DataObject {
  /**
   * Setting the primary key on an implementation also sets its rowid column, so both always carry
   * the same value.
   */
  public void setPrimaryKey( String primaryKey );
  public String getRowid(  );
  public void setRowid( String value );
  public String getRowidGroupControl(  );
  public void setRowidGroupControl( String value );
  public String getName(  );
  public void setName( String value );
  public String getValue(  );
  public void setValue( String value );
  public Timestamp getCreateDate(  );
  public String getCreator(  );
  public void setCreator( String value );
  public Timestamp getLastUpdateDate(  );
  public String getUpdatedBy(  );
}
