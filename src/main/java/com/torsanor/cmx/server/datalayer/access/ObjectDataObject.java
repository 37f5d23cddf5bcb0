package com.torsanor.cmx.server.datalayer.access;

import java.util.List;

/**
 *  An ObjectDataObject is a {@link DataObject} with only one table, so the
 *  class does not need to say what table a column is in
 *
 */
public interface ObjectDataObject extends DataObject
{
  /**
   *  Each Verb should update the field corresponding to the object's primary key
   *
   *  @param  columnName  The column that should be used as a "primary key" for this object.
   *                      The primary key merely identifies the ROWID of the record that
   *                      should be used for selecting/updating/deleting operations and is
   *                      not used in insertions.
   */
  public void setPrimaryKeyColumn(String columnName) throws DataAccessException;
  /**
   * Returns the column name given to setPrimaryKeyColumn; it names the column used to pick the row
   * for select, update and delete.
   */
  public String getPrimaryKeyColumn();

  public Object getColumnObject(String colName) throws DataAccessException;
  /**
   * Positional form of the lookup; getColumnName and getColumnIndex map between positions and
   * names.
   */
  public Object getColumnObject(int col) throws DataAccessException;

  public String getColumnName(int colNum) throws DataAccessException;
  public int getColumnIndex(String colName) throws DataAccessException;
  /**
   * Column count, and so the bound for positions passed to the index-based accessors.
   */
  public int getNumOfColumns();

  /**
   * Unlike the getters, this lookup declares no DataAccessException, so it can be used to test
   * before fetching.
   */
  public boolean doesColumnExist(String colName);

  public void setTable(String tblName);
  public void setCreator(boolean isCreator);

  public void setColumnObject(String columnName, Object value);

  /**
   * Sort columns (field names) by position.
   *
   * @param inputList List of column field names
   */
  public void sortColumns(List inputList);

  /**
   * Returns a new ObjectDataObject of the same type that callers can change apart from this one.
   */
  public ObjectDataObject duplicateDeep();
  
  /**
   *  Returns the given column's Object value using case-insensitive lookup of the column.
   *
   * @param colName String
   * @return Object
   * @throws DataAccessException
   */
  public Object getColumnObjectIgnoreCase( String colName) throws DataAccessException;
  
}
