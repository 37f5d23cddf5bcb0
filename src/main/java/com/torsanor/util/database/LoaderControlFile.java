package com.torsanor.util.database;

/**
 * This interface defines an abstract file used for specifying a table load.
 */

public interface LoaderControlFile
  {

  /** 
   * Add a column to the file.
   * @param name String name of the column.
   * @param type DataType of the column.
   * @param maxCharacterLength int length of the column when type is character based
   */
  public void addColumn(String name, DataType type, int maxCharacterLength);


  } //interface LoaderControlFile
