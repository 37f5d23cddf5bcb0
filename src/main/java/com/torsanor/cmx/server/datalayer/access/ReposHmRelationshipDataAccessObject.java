/*
 * Maps one row of the C_REPOS_HM_RELATIONSHIP table to in-memory fields, loading them from a JDBC
 * ResultSet in populate, from DOM attributes in fromXml or from a stream in readExternal, and
 * writing changes back in commit. The data status kept by the superclass decides what commit does:
 * NEW inserts, CHANGED updates, DELETED deletes, EXISTING writes nothing and NULL is rejected.
 * Column setters mark the object changed only when the value really differs, and each load path
 * ends by marking it existing. The key is held twice, in the superclass and in mRowid, and
 * setPrimaryKey and setRowid each update both. writeExternal and readExternal must keep the same
 * field order.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Besides the table's own data object interface, the class implements Externalizable for stream
 * copies, DataAccessObjectForDatabase for populate and commit, and ConvertableDataObject for the
 * XML methods.
 */
public class ReposHmRelationshipDataAccessObject extends DataAccessObject
   implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmRelationshipDataObject
{
   /**
    * Used for debug traces of commit and also handed to DataAccessException, which receives it
    * when a commit fails.
    */
   private static Logger log = Logger.getLogger(ReposHmRelationshipDataAccessObject.class);

   /**
    * Value of the ROWID_HM_RELATIONSHIP column, which is also the primary key; it is kept in step
    * with the superclass key by setPrimaryKey and setRowid.
    */
   private String mRowid = null;
   private String mRowidRelationshipObject = null;
   private String mRowidHierarchy = null;
   private String mRowidRelType = null;
   /**
    * Filled only by populate and readExternal; there is no setter, and commit never writes the
    * CREATE_DATE column.
    */
   private java.sql.Timestamp mCreateDate = null;
   private String mCreator = null;
   /**
    * Overwritten with the current time on each insert or update commit; there is no public setter.
    */
   private java.sql.Timestamp mLastUpdateDate = null;
   private String mUpdatedBy = null;

   /**
    * These names serve at once as ResultSet column labels in populate, XML attribute names in
    * fromXml and column names in the SQL builders, so each one must match the table exactly.
    */
   public static final String ROWID_HM_RELATIONSHIP = "ROWID_HM_RELATIONSHIP";
   public static final String ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";
   public static final String ROWID_HIERARCHY = "ROWID_HIERARCHY";
   public static final String ROWID_REL_TYPE = "ROWID_REL_TYPE";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";

   /**
    * Table name
    **/
   public static final String C_REPOS_HM_RELATIONSHIP = "C_REPOS_HM_RELATIONSHIP";

   /**
    * Every column starts unset except mCreator, which holds "CMX" until a NEW commit replaces it
    * with the modifying user.
    */
   public ReposHmRelationshipDataAccessObject(DataObjectType dataObjectType)
   {
      super(dataObjectType);

      mRowid = null;
      mRowidRelationshipObject = null;
      mRowidHierarchy = null;
      mRowidRelType = null;
      mCreateDate = null;
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
   }

   /**
    * The id goes through setPrimaryKey, which sets both the superclass key and mRowid but does not
    * call markAsChanged.
    */
   public ReposHmRelationshipDataAccessObject(DataObjectType dataObjectType, String id)
   {
      this(dataObjectType);
      setPrimaryKey(id);
   }

   /**
    * Constructs a data object for C_REPOS_HM_RELATIONSHIP
    */
   public ReposHmRelationshipDataAccessObject()
   {
      this(DataObjectType.HM_RELATIONSHIP);
   }

   /**
    * Used when only the primary key is available.
    */
   public ReposHmRelationshipDataAccessObject(String id)
   {
      this(DataObjectType.HM_RELATIONSHIP, id);
   }


   /**
    * Tests to see if another ReposHmRelationshipDataObject is the same as this ReposHmRelationshipDataObject.
    * Two ReposHmRelationshipDataObjects are the same if they have the same primary key
    */
   public boolean equals(Object objectToTestAgainst)
   {
      // Only instances of this same class can be equal; any other type, including other
      // implementations of the interface, gives false.
      if (objectToTestAgainst instanceof ReposHmRelationshipDataAccessObject)
      {
         ReposHmRelationshipDataAccessObject dataObject = (ReposHmRelationshipDataAccessObject)objectToTestAgainst;
         // If either side has no key yet, only the very same instance counts as equal, so two
         // fresh unsaved objects never match each other.
         if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null)
         {
            return dataObject == this;
         }
         else
         {
            // With keys on both sides, only the key is compared: two objects with key "A" are
            // equal even if every other column differs.
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
         }
      }
      return false;
   }

   public void setToInitialValues()
   {
      if (mRowid == null)
      {
         mRowid = null;
      }

      if (mRowidRelationshipObject == null)
      {
         mRowidRelationshipObject = null;
      }

      if (mRowidHierarchy == null)
      {
         mRowidHierarchy = null;
      }

      if (mRowidRelType == null)
      {
         mRowidRelType = null;
      }

      if (mCreateDate == null)
      {
         mCreateDate = null;
      }

      if (mCreator == null)
      {
         mCreator = null;
      }

      if (mLastUpdateDate == null)
      {
         mLastUpdateDate = null;
      }

      if (mUpdatedBy == null)
      {
         mUpdatedBy = null;
      }
   }

   /**
    * After the superclass step, mCreator is cleared, which drops the "CMX" default set by the
    * constructor from the in-memory values.
    */
   public void forceExisting()
   {
      super.forceExisting();
      mCreator = null;
   }

   /**
    * Get the complete primary key.
    * For simple keys, it is the same as the primary key.
    */
   public String getFullPrimaryKey()
   {
      // The key is a single column, so equals compares through this method and sees the same value
      // as getPrimaryKey.
      return getPrimaryKey();
   }


   /**
    * XML output is not supported for this data object; always returns null.
    */
   public Element toXml(org.w3c.dom.Document targetDocument)
   {
      return null;
   }


   /**
    * Sets the data object values from the attributes of the given DOM element.
    */
   public void fromXml(Element xmlElement)
   {

      // Each attribute is read with getAttribute, which returns an empty string when the attribute
      // is absent, so an absent or empty attribute is stored as null.
      String columnData;

      // The ROWID_HM_RELATIONSHIP attribute must be present and non-empty, because the key step at
      // the end calls toString on mRowid.
      columnData = xmlElement.getAttribute(ROWID_HM_RELATIONSHIP);
      if (columnData.length() > 0)
      {
         mRowid = columnData;
      } else
      {
         mRowid = null;
      }

      columnData = xmlElement.getAttribute(ROWID_RELATIONSHIP_OBJECT);
      if (columnData.length() > 0)
      {
         mRowidRelationshipObject = columnData;
      } else
      {
         mRowidRelationshipObject = null;
      }

      columnData = xmlElement.getAttribute(ROWID_HIERARCHY);
      if (columnData.length() > 0)
      {
         mRowidHierarchy = columnData;
      } else
      {
         mRowidHierarchy = null;
      }

      columnData = xmlElement.getAttribute(ROWID_REL_TYPE);
      if (columnData.length() > 0)
      {
         mRowidRelType = columnData;
      } else
      {
         mRowidRelType = null;
      }

      columnData = xmlElement.getAttribute(CREATE_DATE);
      if (columnData.length() > 0)
      {
         mCreateDate = null;
      } else
      {
         mCreateDate = null;
      }

      // An absent or empty CREATOR attribute falls back to "CMX", the same default the constructor
      // uses.
      columnData = xmlElement.getAttribute(CREATOR);
      if (columnData.length() > 0)
      {
         mCreator = columnData;
      } else
      {
         mCreator = "CMX";
      }

      columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
      if (columnData.length() > 0)
      {
         mLastUpdateDate = null;
      } else
      {
         mLastUpdateDate = null;
      }

      columnData = xmlElement.getAttribute(UPDATED_BY);
      if (columnData.length() > 0)
      {
         mUpdatedBy = columnData;
      } else
      {
         mUpdatedBy = null;
      }

      //Set the primary key so that hashing works
      super.setPrimaryKey(mRowid.toString());
      // Marking as existing means a later commit writes nothing for this object until a setter
      // marks it changed.
      markAsExisting();
   }

   /**
    * Writes to the database all the changes that have been made to the data object.
    */
   public void commit(ConnectionData connectionData, Connection connection)
      throws SQLException, DataAccessException
   {
      // The status is read several times below; every branch depends on it, and each path that
      // finishes without error moves it to EXISTING or NULL.
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

      // An unchanged object needs no statement, so the method returns without opening one.
      if (getDataStatus().equals(DataStatus.EXISTING))
      {
         log.debug("Hasn't changed, so doesn't need committing.");
      } else if (getDataStatus().equals(DataStatus.NULL))
      {
         // A NULL object, for example one already deleted and committed, cannot be written and
         // fails at once.
         throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
      } else
      {
         //Check to see if the primary key needs to be generated
         if (getDataStatus().equals(DataStatus.NEW)
            && ((mRowid == null)
            || (keyType == 1
            && mRowid.toString().equals(""))))
         {
            // A key is generated only for a NEW object that has none, or whose key is the empty
            // string while keyType is 1; it is stored with setPrimaryKey so mRowid and the
            // superclass key both hold it before the INSERT is built.
            setPrimaryKey(generateNewRowId(connectionData, connection));
         }

         PreparedStatement statement = null;
         String query = null;

         try
         {
            // The time is taken once before branching, so the same client-side value is bound for
            // LAST_UPDATE_DATE on an insert or an update; on a delete it is set but not written.
            mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());

            if (getDataStatus().equals(DataStatus.NEW))
            {
               // On insert, the creator and updater both become the modifying user, replacing the
               // "CMX" default and any value set through setCreator.
               mCreator = getModifyingUser();
               mUpdatedBy = getModifyingUser();

               InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();
               insertStatementBuilder.setTableToInsertInto(C_REPOS_HM_RELATIONSHIP);

               // Empty strings are turned into null so that their columns are left out of the
               // INSERT in the same way as unset ones.
               if ( mRowid != null &&  mRowid.equals(""))
               {
                  mRowid = null;
               }
               if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals(""))
               {
                  mRowidRelationshipObject = null;
               }
               if (mRowidHierarchy != null && mRowidHierarchy.equals(""))
               {
                  mRowidHierarchy = null;
               }
               if (mRowidRelType != null && mRowidRelType.equals(""))
               {
                  mRowidRelType = null;
               }
               if (mCreator != null && mCreator.equals(""))
               {
                  mCreator = null;
               }
               if (mUpdatedBy != null && mUpdatedBy.equals(""))
               {
                  mUpdatedBy = null;
               }

               // Only non-null fields join the column list, and the binding block further down
               // must test the same fields in the same order; if it does not, parameter indexes
               // shift. For example, with only mRowid, mRowidHierarchy, mLastUpdateDate and
               // mUpdatedBy set, they bind to indexes 1 to 4.
               if ( mRowid != null)
               {
                  insertStatementBuilder.addToColumnList(ROWID_HM_RELATIONSHIP);
               }
               if (mRowidRelationshipObject != null)
               {
                  insertStatementBuilder.addToColumnList(ROWID_RELATIONSHIP_OBJECT);
               }
               if (mRowidHierarchy != null)
               {
                  insertStatementBuilder.addToColumnList(ROWID_HIERARCHY);
               }
               if (mRowidRelType != null)
               {
                  insertStatementBuilder.addToColumnList(ROWID_REL_TYPE);
               }
               if (mCreator != null)
               {
                  insertStatementBuilder.addToColumnList(CREATOR);
               }
               if (mLastUpdateDate != null)
               {
                  insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
               }
               if (mUpdatedBy != null)
               {
                  insertStatementBuilder.addToColumnList(UPDATED_BY);
               }
               // The statement is prepared only after the column list is complete, because the
               // builder derives the placeholders from it.
               statement = insertStatementBuilder.getPreparedStatement(connection);
               query = insertStatementBuilder.getPreparedStatementQuery();

               // JDBC parameter indexes start at 1, and each bind below moves the counter on by
               // one.
               int columnIndex = 1;

               // Logged after normalization, so the trace shows the values actually being bound.
               logObjectValues();

               if ( mRowid != null)
               {
                  statement.setString(columnIndex++,  mRowid);
               }
               if (mRowidRelationshipObject != null)
               {
                  statement.setString(columnIndex++, mRowidRelationshipObject);
               }
               if (mRowidHierarchy != null)
               {
                  statement.setString(columnIndex++, mRowidHierarchy);
               }
               if (mRowidRelType != null)
               {
                  statement.setString(columnIndex++, mRowidRelType);
               }
               if (mCreator != null)
               {
                  statement.setString(columnIndex++, mCreator);
               }
               if (mLastUpdateDate != null)
               {
                  statement.setTimestamp(columnIndex++, mLastUpdateDate);
               }
               if (mUpdatedBy != null)
               {
                  statement.setString(columnIndex++, mUpdatedBy);
               }

               // An insert that reports no row raises an exception; the statement is still closed
               // in the finally block.
               int rowCount = statement.executeUpdate();
               if (rowCount <= 0)
               {
                  throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
               }

               //Set the primary key so that hashing and sets works
               super.setPrimaryKey(mRowid.toString());
               // Only a successful insert moves the object to EXISTING, so a failure leaves it NEW
               // and a retry inserts again.
               markAsExisting();

            } else if (getDataStatus().equals(DataStatus.DELETED))
            {

               // Rows are deleted by key alone; the other fields play no part.
               DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();

               deleteStatementBuilder.setTableToDeleteFrom(C_REPOS_HM_RELATIONSHIP);

               StringBuffer whereClause = new StringBuffer();
               whereClause.append(ROWID_HM_RELATIONSHIP);
               whereClause.append(" = ?");
               deleteStatementBuilder.getWhereClause().setClause(whereClause.toString());

               statement = deleteStatementBuilder.getPreparedStatement(connection);
               query = deleteStatementBuilder.getPreparedStatementQuery();

               int columnIndex = 1;

               logObjectValues();

               // The key is bound through padString(mRowid, 14), the same call used for the
               // UPDATE's WHERE parameter, and not as the raw value.
               statement.setString(columnIndex++, padString(mRowid, 14));

               // Unlike insert and update, a delete that matches no row only logs an error and
               // does not throw, so the object still becomes NULL.
               int rowCount = statement.executeUpdate();
               if (rowCount <= 0)
               {
                  log.error("dataObject delete failed: count = " + rowCount);
               }

               // After deletion the object is NULL, so a further commit fails with an exception.
               markAsNull();

            } else if (getDataStatus().equals(DataStatus.CHANGED))
            {

               // The same empty-to-null rule as on insert applies, so these columns drop out of
               // the SET list.
               if ( mRowid != null &&  mRowid.equals(""))
               {
                  mRowid = null;
               }
               if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals(""))
               {
                  mRowidRelationshipObject = null;
               }
               if (mRowidHierarchy != null && mRowidHierarchy.equals(""))
               {
                  mRowidHierarchy = null;
               }
               if (mRowidRelType != null && mRowidRelType.equals(""))
               {
                  mRowidRelType = null;
               }
               if (mCreator != null && mCreator.equals(""))
               {
                  mCreator = null;
               }
               if (mUpdatedBy != null && mUpdatedBy.equals(""))
               {
                  mUpdatedBy = null;
               }

               // Clearing mCreator keeps CREATOR out of the SET list, so the stored creator is
               // never overwritten by an update, while the updater becomes the modifying user.
               mCreator = null;
               mUpdatedBy = getModifyingUser();

               {
                  UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();

                  updateStatementBuilder.setTableToUpdate(C_REPOS_HM_RELATIONSHIP);

                  // The single WHERE placeholder is bound last, after all SET values.
                  StringBuffer whereClause = new StringBuffer();
                  whereClause.append(ROWID_HM_RELATIONSHIP);
                  whereClause.append(" = ?");
                  updateStatementBuilder.getWhereClause().setClause(whereClause.toString());

                  // Null fields are skipped, so an update cannot set a column to NULL: setting a
                  // field to null or "" leaves the stored value unchanged. A non-null key is also
                  // written back into its own column.
                  if ( mRowid != null)
                  {
                     updateStatementBuilder.addColumn(ROWID_HM_RELATIONSHIP);
                  }
                  if (mRowidRelationshipObject != null)
                  {
                     updateStatementBuilder.addColumn(ROWID_RELATIONSHIP_OBJECT);
                  }
                  if (mRowidHierarchy != null)
                  {
                     updateStatementBuilder.addColumn(ROWID_HIERARCHY);
                  }
                  if (mRowidRelType != null)
                  {
                     updateStatementBuilder.addColumn(ROWID_REL_TYPE);
                  }
                  if (mCreator != null)
                  {
                     updateStatementBuilder.addColumn(CREATOR);
                  }
                  if (mLastUpdateDate != null)
                  {
                     updateStatementBuilder.addColumn(LAST_UPDATE_DATE);
                  }
                  if (mUpdatedBy != null)
                  {
                     updateStatementBuilder.addColumn(UPDATED_BY);
                  }

                  // As with insert, the statement is prepared only after the SET list is final,
                  // and the binding block must follow the same field order.
                  statement = updateStatementBuilder.getPreparedStatement(connection);
                  query = updateStatementBuilder.getPreparedStatementQuery();

                  int columnIndex = 1;

                  logObjectValues();

                  if ( mRowid != null)
                  {
                     statement.setString(columnIndex++,  mRowid);
                  }
                  if (mRowidRelationshipObject != null)
                  {
                     statement.setString(columnIndex++, mRowidRelationshipObject);
                  }
                  if (mRowidHierarchy != null)
                  {
                     statement.setString(columnIndex++, mRowidHierarchy);
                  }
                  if (mRowidRelType != null)
                  {
                     statement.setString(columnIndex++, mRowidRelType);
                  }
                  if (mCreator != null)
                  {
                     statement.setString(columnIndex++, mCreator);
                  }
                  if (mLastUpdateDate != null)
                  {
                     statement.setTimestamp(columnIndex++, mLastUpdateDate);
                  }
                  if (mUpdatedBy != null)
                  {
                     statement.setString(columnIndex++, mUpdatedBy);
                  }

                  // The WHERE parameter takes the index after the last SET value: with
                  // ROWID_HM_RELATIONSHIP, ROWID_HIERARCHY, LAST_UPDATE_DATE and UPDATED_BY set,
                  // they bind to 1 to 4 and the key to 5.
                  statement.setString(columnIndex++,  padString(mRowid,14)  );

                  // A zero row count means no row had this key, and it is reported as a failure.
                  int rowCount = statement.executeUpdate();
                  if (rowCount <= 0)
                  {
                     throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                  }
               }

               // Only reached after a successful update, so a failure leaves the object CHANGED
               // and open to another commit.
               markAsExisting();
            }
         }
         catch (SQLException sqe)
         {
            // SQL failures from building, binding or executing are rethrown as DataAccessException
            // with the code string, the query text if it was built by then (otherwise null), and
            // the original exception as cause.
            throw new DataAccessException("SIP-05001", null, query, sqe);
         }
         finally
         {
            // Any failure to close is only logged, so it cannot replace the result or the
            // exception of the statement itself.
            try
            {
               if (statement != null)
               {
                  statement.close();
               }
            }
            catch (SQLException sqe)
            {
               log.warn("Failure when trying to close statement during commit", sqe);
            }
         }
      }
   }

   /**
    * Retrieves the data object from a result set of a query or stored procedure.
    * It is normally called by the populate method of a DataObjectDirector class.
    *
    * @param data  the result set that contains the rows representing the component data objects.
    */
   public void populate(ResultSet data)
      throws SQLException, DataAccessException
   {

      // The key column must not be SQL NULL in the row, because trim is called before the wasNull
      // check; trimming removes surrounding spaces from the stored key.
      mRowid = data.getString(ROWID_HM_RELATIONSHIP); mRowid = mRowid.trim();
      // wasNull reports on the most recent getter call, so each check must follow its own get
      // directly.
      if (data.wasNull())
      {
         mRowid = null;
      }

      mRowidRelationshipObject = data.getString(ROWID_RELATIONSHIP_OBJECT);
      if (data.wasNull())
      {
         mRowidRelationshipObject = null;
      }

      mRowidHierarchy = data.getString(ROWID_HIERARCHY);
      if (data.wasNull())
      {
         mRowidHierarchy = null;
      }

      mRowidRelType = data.getString(ROWID_REL_TYPE);
      if (data.wasNull())
      {
         mRowidRelType = null;
      }

      // This is the only database read of CREATE_DATE; commit never writes it back.
      mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull())
      {
         mCreateDate = null;
      }

      mCreator = data.getString(CREATOR);
      if (data.wasNull())
      {
         mCreator = null;
      }

      mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
      if (data.wasNull())
      {
         mLastUpdateDate = null;
      }

      mUpdatedBy = data.getString(UPDATED_BY);
      if (data.wasNull())
      {
         mUpdatedBy = null;
      }

      // Empty strings from the row are turned into null, the same rule commit applies, so an empty
      // column and a NULL column look alike in memory.
      if ( ( mRowid != null) && ( mRowid.equals("")))
         mRowid = null;
      if ( (mRowidRelationshipObject != null) && ( mRowidRelationshipObject.equals("")))
         mRowidRelationshipObject = null;
      if ( (mRowidHierarchy != null) && ( mRowidHierarchy.equals("")))
         mRowidHierarchy = null;
      if ( (mRowidRelType != null) && ( mRowidRelType.equals("")))
         mRowidRelType = null;
      if ( ( mCreator != null) && ( mCreator.equals("")))
         mCreator = null;
      if ( (mUpdatedBy != null) && ( mUpdatedBy.equals("")))
         mUpdatedBy = null;


      //Set the primary key so that hashing works
      setPrimaryKey(mRowid.toString());
      // The row just read is taken as matching the database, so a commit straight after populate
      // writes nothing.
      markAsExisting();

      clearOldStatus();
   }

   private byte[] byteArray(Blob binaryObject)
      throws SQLException
   {
      if (binaryObject == null)
      {
         return null;
      } else
      {
         return binaryObject.getBytes(1, (int)binaryObject.length());
         }
   }

   /**
    * Sets the primary key for this data object.
    * The primary key also needs to be set directly using the setXxxx method for the column that makes up the primary key.
    *
    * @param value the new primary key
    */
   public void setPrimaryKey(String value)
   {
      // Unlike setRowid, this does not mark the object changed, so it can set a key during
      // construction or loading without making the object need a commit.
      super.setPrimaryKey(value);
      mRowid = value;
   }


   // **********************************************************************
   //               Implementation of Externalizable interface
   // **********************************************************************

   /**
    * Write the data object.
    * @param out  the stream to write to
    * @exception IOException if there is a problem writing to the stream
    */
   public void writeExternal(ObjectOutput out)
      throws IOException
   {

      // The superclass state is written first, then the eight fields, and readExternal must read
      // them in exactly this order and with these types.
      super.writeExternal(out);
      out.writeObject(mRowid);
      out.writeObject(mRowidRelationshipObject);
      out.writeObject(mRowidHierarchy);
      out.writeObject(mRowidRelType);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
   }

   /**
    * Read the data object.
    * @param in  the stream to read from
    * @exception IOException if there is a problem reading to the stream
    * @exception ClassNotFoundException if the class of objects could not be found
    */
   public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException
   {

      // The reads mirror writeExternal field by field; a change to one method's order needs the
      // same change in the other.
      super.readExternal(in);
      mRowid = (String)in.readObject();
      mRowidRelationshipObject = (String)in.readObject();
      mRowidHierarchy = (String)in.readObject();
      mRowidRelType = (String)in.readObject();
      mCreateDate = (java.sql.Timestamp)in.readObject();
      mCreator = (String)in.readObject();
      mLastUpdateDate = (java.sql.Timestamp)in.readObject();
      mUpdatedBy = (String)in.readObject();
   }


   // **********************************************************************
   //                      Column Accessor Methods
   // **********************************************************************

   /**
    * Get the ROWID_HM_RELATIONSHIP column
    *
    * @return     the value currently in the ROWID_HM_RELATIONSHIP column
    */
   public String getRowid()
   {
      return mRowid;
   }

   /**
    * Set the ROWID_HM_RELATIONSHIP column
    *
    * @param value  the value to use for the ROWID_HM_RELATIONSHIP column
    */
   public void setRowid(String value)
   {
      // Nothing happens when the new value is the same reference or an equal string, so setting
      // "A" over "A" leaves the status unchanged; a real change stores the value and marks the
      // object changed.
      if (value != mRowid && (value == null || !value.equals(mRowid)))
      {
         mRowid = value;
         markAsChanged();

         // String.valueOf turns a null value into the text "null", so clearing the key leaves
         // mRowid null while the superclass key holds "null".
         super.setPrimaryKey(String.valueOf(value));
      }
   }

   /**
    * Get the ROWID_RELATIONSHIP_OBJECT column
    *
    * @return     the value currently in the ROWID_RELATIONSHIP_OBJECT column
    */
   public String getRowidRelationshipObject()
   {
      return mRowidRelationshipObject;
   }

   /**
    * Set the ROWID_RELATIONSHIP_OBJECT column
    *
    * @param value  the value to use for the ROWID_RELATIONSHIP_OBJECT column
    */
   public void setRowidRelationshipObject(String value)
   {
      // The same change test as in setRowid applies, but this column is not part of the key, so
      // only the field and the status change.
      if (value != mRowidRelationshipObject && (value == null || !value.equals(mRowidRelationshipObject)))
      {
         mRowidRelationshipObject = value;
         markAsChanged();
      }
   }

   /**
    * Get the ROWID_HIERARCHY column
    *
    * @return     the value currently in the ROWID_HIERARCHY column
    */
   public String getRowidHierarchy()
   {
      return mRowidHierarchy;
   }

   /**
    * Set the ROWID_HIERARCHY column
    *
    * @param value  the value to use for the ROWID_HIERARCHY column
    */
   public void setRowidHierarchy(String value)
   {
      if (value != mRowidHierarchy && (value == null || !value.equals(mRowidHierarchy)))
      {
         mRowidHierarchy = value;
         markAsChanged();
      }
   }

   /**
    * Get the ROWID_REL_TYPE column
    *
    * @return     the value currently in the ROWID_REL_TYPE column
    */
   public String getRowidRelType()
   {
      return mRowidRelType;
   }

   /**
    * Set the ROWID_REL_TYPE column
    *
    * @param value  the value to use for the ROWID_REL_TYPE column
    */
   public void setRowidRelType(String value)
   {
      if (value != mRowidRelType && (value == null || !value.equals(mRowidRelType)))
      {
         mRowidRelType = value;
         markAsChanged();
      }
   }

   /**
    * Get the CREATE_DATE column
    *
    * @return     the value currently in the CREATE_DATE column
    */
   public java.sql.Timestamp getCreateDate()
   {
      return mCreateDate;
   }

   /**
    * Get the CREATOR column
    *
    * @return     the value currently in the CREATOR column
    */
   public String getCreator()
   {
      return mCreator;
   }

   /**
    * Set the CREATOR column
    *
    * @param value  the value to use for the CREATOR column
    */
   public void setCreator(String value)
   {
      // A value set here is replaced by the modifying user when a NEW object is committed and
      // cleared before a CHANGED one is written, so commit never stores it.
      if (value != mCreator && (value == null || !value.equals(mCreator)))
      {
         mCreator = value;
         markAsChanged();
      }
   }

   /**
    * Get the LAST_UPDATE_DATE column
    *
    * @return     the value currently in the LAST_UPDATE_DATE column
    */
   public java.sql.Timestamp getLastUpdateDate()
   {
      // There is no setter for this column; commit fills it with the current time.
      return mLastUpdateDate;
   }

   /**
    * Get the UPDATED_BY column
    *
    * @return     the value currently in the UPDATED_BY column
    */
   public String getUpdatedBy()
   {
      // There is no setter for this column; commit fills it with the modifying user on insert and
      // on update.
      return mUpdatedBy;
   }


   /**
    * The string is built only when debug logging is on, so the call costs little otherwise;
    * CREATE_DATE is left out because commit never binds it.
    */
   private void logObjectValues()
   {

      if (log.isDebugEnabled())
      {
         StringBuffer sb = new StringBuffer();
         sb.append(C_REPOS_HM_RELATIONSHIP);
         sb.append("[ ");
         sb.append("ROWID_HM_RELATIONSHIP=");
         if (mRowid == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mRowid.toString());
         }
         sb.append(' ');
         sb.append("ROWID_RELATIONSHIP_OBJECT=");
         if (mRowidRelationshipObject == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mRowidRelationshipObject.toString());
         }
         sb.append(' ');
         sb.append("ROWID_HIERARCHY=");
         if (mRowidHierarchy == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mRowidHierarchy.toString());
         }
         sb.append(' ');
         sb.append("ROWID_REL_TYPE=");
         if (mRowidRelType == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mRowidRelType.toString());
         }
         sb.append(' ');
         sb.append("CREATOR=");
         if (mCreator == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mCreator.toString());
         }
         sb.append(' ');
         sb.append("LAST_UPDATE_DATE=");
         if (mLastUpdateDate == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mLastUpdateDate.toString());
         }
         sb.append(' ');
         sb.append("UPDATED_BY=");
         if (mUpdatedBy == null)
         {
            sb.append("null");
         } else
         {
            sb.append(mUpdatedBy.toString());
         }
         sb.append(' ');
         sb.append("]");
         log.debug(sb.toString());
      }
   }
}
