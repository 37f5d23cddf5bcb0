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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <P> ReposAuditApiRequestDataAccessObject class.</P>
 *
 * <P> Data access fields:
 * <dl class="definition">
 * <dt>ROWID_AUDIT</dt><dd>The unique identifier.</dd>
 * <dt>CREATE_DATE</dt><dd>The created on date.</dd>
 * <dt>CREATOR</dt><dd>The created by user id.</dd>
 * <dt>LAST_UPDATE_DATE</dt><dd>The last updated by date.</dd>
 * <dt>UPDATED_BY</dt><dd>The last updated by user id.</dd>
 * <dt>ROWID_SYSTEM</dt><dd>An reference to a system.</dd>
 * <dt>API_NAME</dt><dd>The Api name for audit.</dd>
 * <dt>XML_IND</dt><dd>XML indicator.</dd>
 * </dl></P>
 *
 * <P> Public methods:
 * <dl class="definition">
 * <dt>equals</dt><dd>Standard method of comparison between two objects, this method allows instances to be compared.</dd>
 * <dt>setToInitialValues</dt><dd>Will reset the instance that this method is called on to any initial values.</dd>
 * <dt>forceExisting</dt><dd>Setting the data status to existing, even if it isn't (used by external methods to force status).</dd>
 * <dt>toXml</dt><dd>XML conversion is not supported; always returns null.</dd>
 * <dt>fromXml</dt><dd>Method to load the properties of this data object from an XML representation.</dd>
 * <dt>commit</dt><dd>Method to cause the data object to create, update or delete itself from your chosen data store.</dd>
 * <dt>populate</dt><dd>Method to set the values of this data object from your chosen data store.</dd>
 * <dt>writeExternal</dt><dd>Standard Java serialisation method to write the data of this object to a serialised object.</dd>
 * <dt>readExternal</dt><dd>Standard Java method to read the data of this object from a serialised object.</dd>
 * </dl></P>
 *
 * <P> Constructors:
 * <dl class="definition">
 * <dt>ReposAuditApiRequestDataAccessObject</dt><dd>Default constructor, which calls the super class constructor.</dd>
 * <dt>ReposAuditApiRequestDataAccessObject</dt><dd>Important constructor -- sets the Primary Key value.</dd>
 * </dl></P>
 *
 */
public class ReposAuditApiRequestDataAccessObject extends DataAccessObject implements Externalizable,
                                             DataAccessObjectForDatabase,
                                             ConvertableDataObject,
                                             Cloneable,
                                             ReposAuditApiRequestDataObject {
   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Standard attributes
    ***/
   //Standard log method.
   private static Logger log = Logger.getLogger(ReposAuditApiRequestDataAccessObject.class);

   //Primary key attributes.
   private String     mRowidAudit;

   //Data attributes (private version).
   private Timestamp      mCreateDate;
   /**
    * The creator defaults to "CMX" for a new object. forceExisting clears it, and fromXml restores
    * it when the CREATOR attribute is missing.
    */
   private String       mCreator;
   private Timestamp      mLastUpdateDate;
   private String       mUpdatedBy;
   private String       mRowidSystem;
   private String       mApiName;
   private Boolean        mXmlIndicator;

   /**
    * These names serve both as SQL column names in commit and populate and as XML attribute names
    * in fromXml. Renaming one changes both the database mapping and the XML format.
    */
   public static final String ROWID_AUDIT = "ROWID_AUDIT";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
   public static final String API_NAME = "API_NAME";
   public static final String XML_IND = "XML_IND";
   public static final String C_REPOS_AUDIT_API_REQUEST = "C_REPOS_AUDIT_API_REQUEST";

   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Initialising the data property values
    ***/
   /**
    * <P>Constructor, which calls superclass constructor.  Sets all variables to null,
    * except the creator, which defaults to "CMX".</P>
    */
   public ReposAuditApiRequestDataAccessObject(DataObjectType type) {
      super(type);

      mRowidAudit = null;
      mCreateDate = null;
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
      mRowidSystem = null;
      mApiName = null;
      mXmlIndicator = null;
   }

   /**
    * <P>Constructor, which calls superclass constructor.
    * A primary key value is specified in this constructor.</P>
    *
    * @param xrowidaudit The primary key.
    */
   public ReposAuditApiRequestDataAccessObject(DataObjectType type, String xrowidaudit) {

      //Fall back to default constructor.
      this(type);

      //Alter the Primary Key value from the default derived in the above default constructor.
      setPrimaryKey(xrowidaudit);

   }

   /**
    * <P>Constructor - alternate default constructor, which uses the AUDIT_API_REQUEST data object type.</P>
    * This constructor does not use a primary key value to construct.
    */
   public ReposAuditApiRequestDataAccessObject() {

      //Fall back to default constructor.
      this(DataObjectType.AUDIT_API_REQUEST);

   }

   /**
    * <P>Constructor - alternate constructor, which uses the AUDIT_API_REQUEST data object type.</P>
    * This constructor associates the resulting object with a particular primary key value.
    *
    * @param xrowidaudit The primary key.
    */
   public ReposAuditApiRequestDataAccessObject(String xrowidaudit) {

      //Fall back to default constructor.
      this(DataObjectType.AUDIT_API_REQUEST, xrowidaudit);

   }

   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Default methods
    ***/
   /**
    * <P>Standard method of comparison between two objects, this method allows
    * instances of this class to be compared using their contents, not just
    * their references.</P>
    *
    * @param xobj Object with which to compare this object.
    * @return boolean Boolean.TRUE when the objects are equal.  false otherwise.
    */
   public boolean equals(Object xobj) {
      // Equality rests only on the primary key. If either side has no key yet, only the same
      // instance counts as equal, so two unsaved objects with identical fields are still
      // different.
      if (xobj instanceof ReposAuditApiRequestDataAccessObject) {
         ReposAuditApiRequestDataAccessObject xdataobject = (ReposAuditApiRequestDataAccessObject) xobj;
         if ((xdataobject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
            return (xdataobject == this);
         } else {
            return xdataobject.getFullPrimaryKey().equals(getFullPrimaryKey());
         }
      }

      return false;
   }

   /**
    * <P>Will reset the instance that this method is called on to any initial values.
    * Only fields that are currently null are set to their (null) initial value.</P>
    */
   public void setToInitialValues(){

      if (mRowidAudit == null)
         mRowidAudit = null;
      if (mCreateDate == null)
         mCreateDate = null;
      if (mCreator == null)
         mCreator = null;
      if (mLastUpdateDate == null)
         mLastUpdateDate = null;
      if (mUpdatedBy == null)
         mUpdatedBy = null;
      if (mRowidSystem == null)
         mRowidSystem = null;
      if (mApiName == null)
         mApiName = null;
      if (mXmlIndicator == null)
         mXmlIndicator = null;

   }

   /**
    * <P>Setting the data status to existing, even if it isn't.
    * The creator is cleared.</P>
    */
   public void forceExisting() {
      // The "CMX" creator default is cleared, so a forced existing object carries no creator that
      // was never loaded.
      super.forceExisting();
      mCreator = null;
   }

   /**
    * <P>Returns the full primary key of this table, which is the primary key itself.</P>
    *
    * @return The primary key.
    */
   public String getFullPrimaryKey() {
      String	xkey;

      xkey = getPrimaryKey();
      return xkey;
   }

   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Methods for supporting XML, needed by ConvertableDataObject.
    ***/
   /**
    * <P>Conversion of this data object to XML is not supported.</P>
    *
    * @param xdoc The Document into which the new node would be inserted.
    * @return Always null.
    */
   public Element toXml(Document xdoc) {
      return null;
   }

   /**
    * <P>Method to load the properties of this data object from an XML representation.</P>
    *
    * @param xel The element containing the XML representation of this data object.
    */
   public void fromXml(Element xel)
   {
      String   xattribute;

      // The DOM returns an empty string, not null, for an absent attribute. A zero length
      // therefore means the attribute was missing.
      xattribute = xel.getAttribute(ROWID_AUDIT);
      if (xattribute.length() > 0) {
         mRowidAudit = xattribute;
      }
      else {
         mRowidAudit =null;
      }

      xattribute = xel.getAttribute(CREATE_DATE);
      if (xattribute.length() > 0) {
         mCreateDate = null;
      }
      else {
         mCreateDate = null;
      }

      xattribute = xel.getAttribute(CREATOR);
      if (xattribute.length() > 0) {
         mCreator = xattribute;
      }
      else {
         // A missing CREATOR attribute falls back to the same "CMX" default the constructor sets.
         mCreator = "CMX";
      }

      xattribute = xel.getAttribute(LAST_UPDATE_DATE);
      if (xattribute.length() > 0) {
         mLastUpdateDate = null;
      }
      else {
         mLastUpdateDate = null;
      }

      xattribute = xel.getAttribute(UPDATED_BY);
      if (xattribute.length() > 0) {
         mUpdatedBy = xattribute;
      }
      else {
         mUpdatedBy =null;
      }

      xattribute = xel.getAttribute(ROWID_SYSTEM);
      if (xattribute.length() > 0) {
         mRowidSystem = xattribute;
      }
      else {
         mRowidSystem =null;
      }

      xattribute = xel.getAttribute(API_NAME);
      if (xattribute.length() > 0) {
         mApiName = xattribute;
      }
      else {
         mApiName =null;
      }

      xattribute = xel.getAttribute(XML_IND);
      if (xattribute.length() > 0) {
         mXmlIndicator = null;
      }
      else {
         mXmlIndicator = null;
      }

      super.setPrimaryKey(mRowidAudit);

      //We created this item from existing data, so set the flag accordingly
      markAsExisting();
   }

   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Other methods required by the DataAccessObjectForDatabase interface.
    ***/
   /**
    * <P>Method to cause the data object to create, update or delete itself
    * from your chosen data store.</P>
    *
    * @param connection A database {@link Connection} to use to commit the data to the database.
    * @throws SQLException When there is an error executing the given SQL query.
    * @throws DataAccessException When there is an exception raised by the database operation or database-specific issue.
    */
   public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
      PreparedStatement ps;

      String query = null;

      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
      // Only NEW, DELETED and CHANGED reach the database. EXISTING returns without any SQL, and
      // NULL has no data, so it is rejected with an exception.
      if ( getDataStatus().equals(DataStatus.EXISTING) ) {
         //If the data status is EXISTING, then no change has been made,
         //so there is nothing to commit to the database
         log.debug("Hasn't changed, so doesn't need committing.");
         return;
      } else if ( getDataStatus().equals(DataStatus.NULL) ) {
         throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
      }

      //The object will need a primary key - if it is defined as to be generated auto-magically then generate it now.
      if ( (getDataStatus().equals(DataStatus.NEW)) )
      {
         // A key is generated only for a NEW object. That happens when the key is null, or when it
         // is empty and keyType is 1. Any other non-null key is inserted as given.
         if ((mRowidAudit == null) || 
         	 (((this.keyType == 1) && (mRowidAudit.toString().equals("")) )))
         {
		   // setPrimaryKey keeps the superclass key and mRowidAudit in step, so the insert below
		   // binds the generated value.
		   setPrimaryKey(generateNewRowId(connectionData, connection));
         }
      }

      Statement statement = null;
      try {
            // The timestamp is taken once before the branch, so an insert and an update both write
            // the same commit time into LAST_UPDATE_DATE.
            mLastUpdateDate = new Timestamp((new Date()).getTime());

         //If the data status is NEW, we need to create a new database record
         if ( getDataStatus().equals(DataStatus.NEW) ) {
            //Insert the audit API request based on the data found
			mCreator = this.getModifyingUser();
			// On insert, both creator and updater come from the modifying user. This replaces the
			// "CMX" default and any value set earlier.
			mUpdatedBy = this.getModifyingUser();
            InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
            insertStatement.setTableToInsertInto("C_REPOS_AUDIT_API_REQUEST");

            // Empty strings become null here, which leaves those columns out of the insert
            // entirely rather than storing "".
            if ((mRowidAudit != null) && (mRowidAudit.equals("")))
               mRowidAudit = null;
            if ((mCreator != null) && (mCreator.equals("")))
               mCreator = null;
            if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
               mUpdatedBy = null;
            if ((mRowidSystem != null) && (mRowidSystem.equals("")))
               mRowidSystem = null;
            if ((mApiName != null) && (mApiName.equals("")))
               mApiName = null;

            //Only non-null columns are inserted
            if ( mRowidAudit != null ) {
               // Columns are added only when non-null. This order must match the binding order
               // below exactly, because positions are counted with xcolpos. For example, if only
               // ROWID_AUDIT, CREATOR and LAST_UPDATE_DATE are set, they bind at 1, 2 and 3.
               insertStatement.addToColumnList(ROWID_AUDIT);
            }

            if ( mCreator != null ) {
               insertStatement.addToColumnList(CREATOR);
            }

            if ( mLastUpdateDate != null ) {
               insertStatement.addToColumnList(LAST_UPDATE_DATE);
            }

            if ( mUpdatedBy != null ) {
               insertStatement.addToColumnList(UPDATED_BY);
            }

            if ( mRowidSystem != null ) {
               insertStatement.addToColumnList(ROWID_SYSTEM);
            }

            if ( mApiName != null ) {
               insertStatement.addToColumnList(API_NAME);
            }

            if ( mXmlIndicator != null ) {
               insertStatement.addToColumnList(XML_IND);
            }

            ps = insertStatement.getPreparedStatement(connection);
            query = insertStatement.getPreparedStatementQuery();
            statement = ps;

            int  count;
            int  xcolpos;
   
            logObjectValues();
         
            //Let's go insert this record in the database
            xcolpos = 1;
            // The binding follows the same null tests and order as the column list above. Changing
            // one without the other shifts every later parameter.
            if ( mRowidAudit != null ) {
               ps.setString(xcolpos++ ,mRowidAudit);
            }

            if ( mCreator != null ) {
               ps.setString(xcolpos++ ,mCreator);
            }

            if ( mLastUpdateDate != null ) {
               ps.setTimestamp(xcolpos++ ,mLastUpdateDate);
            }

            if ( mUpdatedBy != null ) {
               ps.setString(xcolpos++ ,mUpdatedBy);
            }

            if ( mRowidSystem != null ) {
               ps.setString(xcolpos++ ,mRowidSystem);
            }

            if ( mApiName != null ) {
               ps.setString(xcolpos++ ,mApiName);
            }

            if ( mXmlIndicator != null ) {
               // XML_IND is stored as an integer, 1 for TRUE and 0 for FALSE, and populate reads
               // it back the same way.
               ps.setInt(xcolpos++ ,(mXmlIndicator.booleanValue())?1:0);
            }

            // On success the superclass key is resynced from mRowidAudit and the object becomes
            // EXISTING. If no row is inserted, an exception is thrown and the status stays NEW.
            count = ps.executeUpdate();
            if (count > 0) {
               super.setPrimaryKey(mRowidAudit.toString());
               markAsExisting();
            } else {
                  throw new DataAccessException("dataObject insert failed: count = " + count, log);
            }
         } else if ( getDataStatus().equals(DataStatus.DELETED) ) {
            //Delete the audit API request based on the data found
            DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
            deleteStatement.setTableToDeleteFrom("C_REPOS_AUDIT_API_REQUEST");

            // The single placeholder is bound below with the padded key.
            StringBuffer xwherecomponent = new StringBuffer("ROWID_AUDIT = ?");

            deleteStatement.getWhereClause().setClause(xwherecomponent.toString());

            ps = deleteStatement.getPreparedStatement(connection);
            query = deleteStatement.getPreparedStatementQuery();
            statement = ps;
   
            int  count;
            int  xcolpos;
   
            logObjectValues();
         
            //Let's go delete this record from the database
            xcolpos = 1;
            ps.setString(xcolpos++ ,padString(mRowidAudit,14));

            count = ps.executeUpdate();
            // A delete that matches no row is only logged. The object is still marked null
            // afterwards.
            if (count <= 0) {
               log.error("dataObject delete failed: count = " + count);
            }

            //The data has been deleted -- no need to keep the fields
            markAsNull();
         } else if ( getDataStatus().equals(DataStatus.CHANGED) ) {
            //Update the record based on the data found
            if ((mRowidAudit != null) && (mRowidAudit.equals("")))
               mRowidAudit = null;
            if ((mCreator != null) && (mCreator.equals("")))
               mCreator = null;
            if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
               mUpdatedBy = null;
            if ((mRowidSystem != null) && (mRowidSystem.equals("")))
               mRowidSystem = null;
            if ((mApiName != null) && (mApiName.equals("")))
               mApiName = null;
            // The creator is cleared, so CREATOR never appears in an update column list and the
            // stored creator is kept.
            mCreator = null;
            mUpdatedBy = this.getModifyingUser();
            UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
            updateStatement.setTableToUpdate("C_REPOS_AUDIT_API_REQUEST");

            StringBuffer xwherecomponent = new StringBuffer("ROWID_AUDIT = ?");

            // The WHERE placeholder comes after all SET placeholders, so its key is bound last.
            updateStatement.getWhereClause().setClause(xwherecomponent.toString());

            // SET columns are added only when non-null. Their order must match the bindings below.
            // With every field but CREATOR set, there are six SET values, and the key binds at
            // position 7.
            if ( mRowidAudit != null ) {
               updateStatement.addColumn(ROWID_AUDIT);
            }

            if ( mCreator != null ) {
               updateStatement.addColumn(CREATOR);
            }

            if ( mLastUpdateDate != null ) {
               updateStatement.addColumn(LAST_UPDATE_DATE);
            }

            if ( mUpdatedBy != null ) {
               updateStatement.addColumn(UPDATED_BY);
            }

            if ( mRowidSystem != null ) {
               updateStatement.addColumn(ROWID_SYSTEM);
            }

            if ( mApiName != null ) {
               updateStatement.addColumn(API_NAME);
            }

            if ( mXmlIndicator != null ) {
               updateStatement.addColumn(XML_IND);
            }

            ps = updateStatement.getPreparedStatement(connection);
            query = updateStatement.getPreparedStatementQuery();
            statement = ps;

            int  count;
            int  xcolpos;
   
            logObjectValues();
         
            //Let's go update this record in the database
            xcolpos = 1;
            // The bindings mirror the column list above one-for-one, with the same null tests in
            // the same order.
            if ( mRowidAudit != null ) {
               ps.setString(xcolpos++ ,mRowidAudit);
            }

            if ( mCreator != null ) {
               ps.setString(xcolpos++ ,mCreator);
            }

            if ( mLastUpdateDate != null ) {
               ps.setTimestamp(xcolpos++ ,mLastUpdateDate);
            }

            if ( mUpdatedBy != null ) {
               ps.setString(xcolpos++ ,mUpdatedBy);
            }

            if ( mRowidSystem != null ) {
               ps.setString(xcolpos++ ,mRowidSystem);
            }

            if ( mApiName != null ) {
               ps.setString(xcolpos++ ,mApiName);
            }

            if ( mXmlIndicator != null ) {
               ps.setInt(xcolpos++ ,(mXmlIndicator.booleanValue())?1:0);
            }

            // The key for the WHERE clause binds after the last SET value, at whatever position
            // xcolpos has reached.
            ps.setString(xcolpos++ ,padString(mRowidAudit,14));

            count = ps.executeUpdate();
            // Zero updated rows throws, so the object stays CHANGED and can be committed again.
            if (count > 0) {
               //Everything has been updated to the database correctly
               markAsExisting();
            } else {
               throw new DataAccessException("dataObject update failed: count = " + count, log);
            }
         }
      } catch (SQLException e) {
         // Any SQLException is wrapped with the query text. query is still null if the failure
         // happened before a statement was built.
         throw new DataAccessException("SIP-05001", null, query, e);
      } finally {
         // The statement is closed whichever branch ran. A close failure is only logged, so it
         // does not hide an exception already thrown.
         try {
            if (statement != null) {
               statement.close();
            }
         } catch ( SQLException e ) {
            //We'll note the fact that we couldn't close the statement, but not raise an error.
            log.warn("Failure when trying to close statement during commit", e);
         }
      }
   }

   /**
    * <P>Method to set the values of this data object from your chosen data store.
    * The ResultSet passed into this method will contain all the columns for the
    * dataObject as part of the SQL query for this dataObject.  Therefore, do not
    * select individual columns.
    * Place the value of the columns of your dataObject into the local variables herein.</P>
    *
    * @param rs A database query result set ready to use to populate the data object.
    * @throws SQLException When there is an error extracting values from the provided result set.
    * @throws DataAccessException When there is an exception raised by the database operation or database-specific issue.
    */
   public void populate(ResultSet rs) throws SQLException, DataAccessException {
      // Every column is read by name, so the result set must contain all of them, as the
      // director's select of all columns provides.
      mRowidAudit = rs.getString("ROWID_AUDIT").trim();
      if (rs.wasNull())
      {
         mRowidAudit = null;
      }
      mCreateDate = rs.getTimestamp("CREATE_DATE");
      if (rs.wasNull())
      {
         mCreateDate = null;
      }
      mCreator = rs.getString("CREATOR");
      if (rs.wasNull())
      {
         mCreator = null;
      }
      mLastUpdateDate = rs.getTimestamp("LAST_UPDATE_DATE");
      if (rs.wasNull())
      {
         mLastUpdateDate = null;
      }
      mUpdatedBy = rs.getString("UPDATED_BY");
      if (rs.wasNull())
      {
         mUpdatedBy = null;
      }
      mRowidSystem = rs.getString("ROWID_SYSTEM");
      if (rs.wasNull())
      {
         mRowidSystem = null;
      }
      mApiName = rs.getString("API_NAME");
      if (rs.wasNull())
      {
         mApiName = null;
      }
      // getInt returns 0 for SQL NULL. wasNull is what separates a null indicator from FALSE.
      mXmlIndicator = rs.getInt("XML_IND")!=0;
      if (rs.wasNull())
      {
         mXmlIndicator = null;
      }

      // Empty strings from the database are normalised to null, the same as before a commit.
      if ((mRowidAudit != null) && (mRowidAudit.equals("")))
         mRowidAudit = null;
      if ((mCreator != null) && (mCreator.equals("")))
         mCreator = null;
      if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
         mUpdatedBy = null;
      if ((mRowidSystem != null) && (mRowidSystem.equals("")))
         mRowidSystem = null;
      if ((mApiName != null) && (mApiName.equals("")))
         mApiName = null;
      //If the values were set at first, then since they have been successfully loaded we can call the data object as existing and valid
      setPrimaryKey(mRowidAudit.toString());
      // The object is marked existing after loading, so an immediate commit issues no SQL until a
      // setter changes a field.
      markAsExisting();
      clearOldStatus();
   }

   /**
    * <P>Takes a Blob, reads it into a byte array, which gets returned.</P>
    *
    * @param xblob Blob input source.
    * @return Byte array representing the Blob.
    */
   private byte[] byteArray(Blob xblob) throws SQLException
   {
      if (xblob == null)
      {
         return null;
      }

      // Blob positions start at 1. The length is cast to int, so the whole content is returned as
      // one array.
      return xblob.getBytes(1, (int)xblob.length());

   }

   /**
    * <P>Sets the primary key (as specified by the DataObject interface).  This method
    * is used to set the primary key in those instances where it is important to set
    * the key externally.</P>
    *
    * @param id The primary key to use for this object.
    */
   public void setPrimaryKey(String id) {
      // This keeps the superclass key and mRowidAudit identical. Code elsewhere in this class
      // reads either one.
      super.setPrimaryKey(id);
      mRowidAudit = id;
   }

   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Methods for supporting Serializable and Externalisable.
    ***    If the class implements either Serializable or Externalisable, then these
    ***    methods should be defined.
    ***    These methods are the standard Java methods for writing and reading
    ***    objects.  If we support the Externalisable interface, then these methods
    ***    are required, aswell as having a public no-argument constructor.
    ***/
   /**
    * <P>Standard Java serialisation method to write the data of this object to a serialised object.</P>
    *
    * @param out The serialised object into which to write the data of this object.
    * @throws IOException When the serialised stream cannot be written to.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      // The superclass state is written first. The field order here must match readExternal
      // exactly, since the stream carries no names.
      super.writeExternal(out);
      out.writeObject(mRowidAudit);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
      out.writeObject(mRowidSystem);
      out.writeObject(mApiName);
      // A nullable Boolean takes one or two bytes. Null is written as 0, and a value is written as
      // 1 followed by 1 or 0. For example, TRUE gives the bytes 1,1 and FALSE gives 1,0.
      if (mXmlIndicator == null)
      {
         out.writeByte(0);
      }
      else
      {
         out.writeByte(1);
         out.writeByte((mXmlIndicator.booleanValue())? 1 : 0);
      }
   }

   /**
    * <P>Standard Java method to read the data of this object from a serialised object.</P>
    *
    * @param in The serialised object from which to read the data.
    * @throws IOException When the serialised stream cannot be read from.
    * @throws ClassNotFoundException When there is no way to instantiate the object specified in the serialized data source.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      mRowidAudit = (String) in.readObject();
      mCreateDate = (Timestamp) in.readObject();
      mCreator = (String) in.readObject();
      mLastUpdateDate = (Timestamp) in.readObject();
      mUpdatedBy = (String) in.readObject();
      mRowidSystem = (String) in.readObject();
      mApiName = (String) in.readObject();
      // The presence byte is read first. The value byte follows only when it was written, keeping
      // the stream aligned.
      if (in.readByte() == 1)
      {
         mXmlIndicator = ((in.readByte() != 0)?Boolean.TRUE:Boolean.FALSE);
      }
      else
      {
         mXmlIndicator = null;
      }
   }

   /*****************************************************************************************************************
    *****************************************************************************************************************
    *** Methods for accessing the private fields of this class.
    ***/
   /**
    * Property accessor:  Get, ROWID_AUDIT
    * <P>Accesses the field "ROWID_AUDIT".  The short description of this field is:
	* The unique identifier.</P>
         *
    * @return The{@link String}  representing the field "ROWID_AUDIT".
    */
   public String getRowidAudit() {
	   return mRowidAudit;
   }

   /**
    * Property accessor:  Set, ROWID_AUDIT
    * <P>Mutates the field "ROWID_AUDIT".  The short description of this field is:
	* The unique identifier.</P>
    *
    * @param xrowidaudit The {@link String} representing the field "ROWID_AUDIT".
    */
   public void setRowidAudit(String xrowidaudit) {
      // Setting an equal value, including null over null, returns early, so an EXISTING object is
      // not marked changed.
      if (xrowidaudit == mRowidAudit ||
           (xrowidaudit != null && xrowidaudit.equals(mRowidAudit)))
      {
         return;
      }

	   // The field is assigned before markAsChanged, so the status change follows the value.
	   mRowidAudit = xrowidaudit;
      //If we are currently EXISTING, switch to CHANGED
      markAsChanged();
      super.setPrimaryKey(String.valueOf(xrowidaudit));
   }

   /**
    * Property accessor:  Get, CREATE_DATE
    * <P>Accesses the "Create date" field, "CREATE_DATE".  The short description of this field is:
	* The created on date.</P>
         *
    * @return The{@link Timestamp}  representing the field "CREATE_DATE".
    */
   public Timestamp getCreateDate() {
	   return mCreateDate;
   }

   /**
    * Property accessor:  Get, CREATOR
    * <P>Accesses the "Create by" field, "CREATOR".  The short description of this field is:
	* The created by user id.</P>
         *
    * @return The{@link String}  representing the field "CREATOR".
    */
   public String getCreator() {
	   return mCreator;
   }

   /**
    * Property accessor:  Set, CREATOR
    * <P>Mutates the "Create by" field, "CREATOR".  The short description of this field is:
	* The created by user id.</P>
    *
    * @param xcreator The {@link String} representing the field "CREATOR".
    */
   public void setCreator(String xcreator) {
      // As with the other setters, an unchanged value leaves the data status alone.
      if (xcreator == mCreator ||
           (xcreator != null && xcreator.equals(mCreator)))
      {
         return;
      }

	   mCreator = xcreator;
      //If we are currently EXISTING, switch to CHANGED
      markAsChanged();
   }

   /**
    * Property accessor:  Get, LAST_UPDATE_DATE
    * <P>Accesses the "Last Update Date" field, "LAST_UPDATE_DATE".  The short description of this field is:
	* The last updated by date.</P>
         *
    * @return The{@link Timestamp}  representing the field "LAST_UPDATE_DATE".
    */
   public Timestamp getLastUpdateDate() {
	   return mLastUpdateDate;
   }

   /**
    * Property accessor:  Get, UPDATED_BY
    * <P>Accesses the "Last Updated By" field, "UPDATED_BY".  The short description of this field is:
	* The last updated by user id.</P>
         *
    * @return The{@link String}  representing the field "UPDATED_BY".
    */
   public String getUpdatedBy() {
	   return mUpdatedBy;
   }

   /**
    * Property accessor:  Get, ROWID_SYSTEM
    * <P>Accesses the "System ID" field, "ROWID_SYSTEM".  The short description of this field is:
	* An reference to a system.</P>
         *
    * @return The{@link String}  representing the field "ROWID_SYSTEM".
    */
   public String getRowidSystem() {
	   return mRowidSystem;
   }

   /**
    * Property accessor:  Set, ROWID_SYSTEM
    * <P>Mutates the "System ID" field, "ROWID_SYSTEM".  The short description of this field is:
	* An reference to a system.</P>
    *
    * @param xrowidsystem The {@link String} representing the field "ROWID_SYSTEM".
    */
   public void setRowidSystem(String xrowidsystem) {
      if (xrowidsystem == mRowidSystem ||
           (xrowidsystem != null && xrowidsystem.equals(mRowidSystem)))
      {
         return;
      }

	   mRowidSystem = xrowidsystem;
      //If we are currently EXISTING, switch to CHANGED
      markAsChanged();
   }

   /**
    * Property accessor:  Get, API_NAME
    * <P>Accesses the "API Name for audit" field, "API_NAME".  The short description of this field is:
	* The Api name for audit.</P>
         *
    * @return The{@link String}  representing the field "API_NAME".
    */
   public String getApiName() {
	   return mApiName;
   }

   /**
    * Property accessor:  Set, API_NAME
    * <P>Mutates the "API Name for audit" field, "API_NAME".  The short description of this field is:
	* The Api name for audit.</P>
    *
    * @param xapiname The {@link String} representing the field "API_NAME".
    */
   public void setApiName(String xapiname) {
      if (xapiname == mApiName ||
           (xapiname != null && xapiname.equals(mApiName)))
      {
         return;
      }

	   mApiName = xapiname;
      //If we are currently EXISTING, switch to CHANGED
      markAsChanged();
   }

   /**
    * Property accessor:  Get, XML_IND
    * <P>Accesses the "XML Indicator" field, "XML_IND".  The short description of this field is:
	* XML indicator.</P>
         *
    * @return The{@link Boolean}  representing the field "XML_IND".
    */
   public Boolean getXmlIndicator() {
	   return mXmlIndicator;
   }

   /**
    * Property accessor:  Set, XML_IND
    * <P>Mutates the "XML Indicator" field, "XML_IND".  The short description of this field is:
	* XML indicator.</P>
    *
    * @param xxmlind The {@link Boolean} representing the field "XML_IND".
    */
   public void setXmlIndicator(Boolean xxmlind) {
      // Boolean.equals compares values, so TRUE over TRUE counts as no change even across
      // different instances.
      if (xxmlind == mXmlIndicator ||
           (xxmlind != null && xxmlind.equals(mXmlIndicator)))
      {
         return;
      }

	   mXmlIndicator = xxmlind;
      //If we are currently EXISTING, switch to CHANGED
      markAsChanged();
   }

   /**
    * <P>This method outputs the data to the logging debug stream for the member variables.</P>
    */
   private void logObjectValues()
   {
      /* ONLY USED FOR DEBUGGING PROCESSES */
      if(log.isDebugEnabled())
      {
         // The values are built only when debug logging is on. CREATE_DATE is not included in this
         // output.
         StringBuffer	sb = new StringBuffer();
         sb.append("C_REPOS_AUDIT_API_REQUEST");
         sb.append("[ ");
         sb.append(ROWID_AUDIT + "=");
         if (mRowidAudit == null)
            sb.append("null");
         else
            sb.append(mRowidAudit.toString());
         sb.append(' ');
         sb.append(CREATOR + "=");
         if (mCreator == null)
            sb.append("null");
         else
            sb.append(mCreator.toString());
         sb.append(' ');
         sb.append(LAST_UPDATE_DATE + "=");
         if (mLastUpdateDate == null)
            sb.append("null");
         else
            sb.append(mLastUpdateDate.toString());
         sb.append(' ');
         sb.append(UPDATED_BY + "=");
         if (mUpdatedBy == null)
            sb.append("null");
         else
            sb.append(mUpdatedBy.toString());
         sb.append(' ');
         sb.append(ROWID_SYSTEM + "=");
         if (mRowidSystem == null)
            sb.append("null");
         else
            sb.append(mRowidSystem.toString());
         sb.append(' ');
         sb.append(API_NAME + "=");
         if (mApiName == null)
            sb.append("null");
         else
            sb.append(mApiName.toString());
         sb.append(' ');
         sb.append(XML_IND + "=");
         if (mXmlIndicator == null)
            sb.append("null");
         else
            sb.append(mXmlIndicator.toString());
         sb.append(' ');
         sb.append("]");
         log.debug(sb.toString());
      }
   }
}
