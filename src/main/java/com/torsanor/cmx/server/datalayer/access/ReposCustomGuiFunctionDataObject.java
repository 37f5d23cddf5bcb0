package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface called ReposCustomGuiFunctionDataObject.
 */
public interface ReposCustomGuiFunctionDataObject extends DataObject
{
  /**
   * Override the setPrimaryKey method to make it public.
   * @param id The Primary Key value
   */ 
  void setPrimaryKey (String id);

  /**
   * Get the value of the column defined in the overriding subclass. This is a column with length 14.
   * @return the value of the functionId
   */
  String getFunctionId ();

  /**
   * Set the value of the column defined in the overriding subclass. This is a column with length 14.
   * @param functionId The new value of functionId
   */
  void setFunctionId (String functionId);

  /**
   * Get the value of the column defined in the overriding subclass.
   * @return the value of the type
   */
  String getType ();

  /**
   * Set the value of the column defined in the overriding subclass.
   * @param type The new value of type
   */
  void setType (String type);

  /**
   * Get the value of the column defined in the overriding subclass.
   * @return the value of the name
   */
  String getName ();

  /**
   * Set the value of the column defined in the overriding subclass.
   * @param name The new value of name
   */
  void setName (String name);

  /**
   * Get the value of the column defined in the overriding subclass.
   * @return the value of the description
   */
  String getDescription ();

  /**
   * Set the value of the column defined in the overriding subclass.
   * @param description The new value of description
   */
  void setDescription (String description);

  /**
   * Get the value of the column defined in the overriding subclass.
   * @return the value of the className
   */
  String getClassName ();

  /**
   * Set the value of the column defined in the overriding subclass.
   * @param className The new value of className
   */
  void setClassName (String className);

  /**
   * Get the value of the column defined in the overriding subclass.
   * @return the value of the jarFile
   */
  byte [] getJarFile ();

  /**
   * Set the value of the column defined in the overriding subclass.
   * @param jarFile The new value of jarFile
   */
  void setJarFile (byte [] jarFile);

}
