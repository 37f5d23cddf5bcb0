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
* Represents a row in the <b>C_REPOS_MET_VALID_RESULT</b> table.
* 
* All setter methods do not change the data unless the new data is different
* from the old.  setter methods only actively change the data in memory, not
* in the actual database.
*/
public class ReposMetValidResultDataAccessObject extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase,
         ConvertableDataObject, Cloneable, ReposMetValidResultDataObject
{
	static private Logger log =
		Logger.getLogger(ReposMetValidResultDataAccessObject.class);

	/**
	 * Instantiates a new data object in the default state
	 */
	public ReposMetValidResultDataAccessObject(DataObjectType type) {
		super(type);
		mRowId = null;
		mDatabaseVersion = null;
		mDuration = null;
		mNFatal = null;
		mNCritical = null;
		mNError = null;
		mNWarning = null;
		mNInfo = null;
		mPartialValidationInd = null;
		// The create date defaults to the current time.
		mCreateDate = new Timestamp(new Date().getTime());
		mCreator = null;
	}

	/**
	 * Instantiates a new data object based on the data in the
	 * parameters.
	 * 
	 * @param ROWID_MET_VALID_RESULT
	 */
	public ReposMetValidResultDataAccessObject(DataObjectType type,
						   String ROWID_MET_VALID_RESULT) {
      // Goes through the overridden setPrimaryKey, so the row id field is set together with the
      // base key.
      this(type);

      setPrimaryKey(ROWID_MET_VALID_RESULT);

   }
   
   /**
    * Instantiates a new data object of type MET_VALID_RESULT.
    */
   public ReposMetValidResultDataAccessObject() {
      this(DataObjectType.MET_VALID_RESULT);
   }
   
   /**
    *  Intantiates a new data object based on the data in
    *  the parameter.
    */
   public ReposMetValidResultDataAccessObject(String primaryKey) {
      this(DataObjectType.MET_VALID_RESULT, primaryKey);
   }

   /**
    * Objects without a primary key are equal only to themselves; once both have keys, equality is
    * decided by the full key alone, so two objects with different column values but the same key
    * are equal.
    */
   public boolean equals(Object obj) {
      if (obj instanceof ReposMetValidResultDataAccessObject) {
	 ReposMetValidResultDataAccessObject dataObject =
		   (ReposMetValidResultDataAccessObject) obj;
	 if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
	    return (dataObject == this);
	 } else {
	    return (dataObject.getFullPrimaryKey().equals(
		    getFullPrimaryKey()));
	 }
      } else {
	 return false;
      }
   }
   
   /**
    * Initializes all columns in this data object to default initial values.
    *
    * Sets all of the columns that can have initial values back, essentially.
    * Columns that already have a value are left alone, so the function
    * is idempotent.
    */
   public void setToInitialValues() {
      if (mRowId == null) {
	      mRowId = null;
      }
      if (mDatabaseVersion == null) {
	      mDatabaseVersion = null;
      }
      if (mDuration == null) {
	      mDuration = Integer.valueOf(0);
      }
      if (mNFatal == null) {
	      mNFatal = Integer.valueOf(0);
      }
      if (mNCritical == null) {
	      mNCritical = Integer.valueOf(0);
      }
      if (mNError == null) {
	      mNError = Integer.valueOf(0);
      }
      if (mNWarning == null) {
	      mNWarning = Integer.valueOf(0);
      }
      if (mNInfo == null) {
	      mNInfo = Integer.valueOf(0);
      }
      if (mPartialValidationInd == null) {
	      mPartialValidationInd = null;
      }
      if (mCreateDate == null) {
	      mCreateDate = null;
      }
      if (mCreator == null) {
	      mCreator = null;
      }
   }

   /**
    * Returns the full primary key for this data object.
    * @return <code>String</code> containing the full primary key.
    */
   public String getFullPrimaryKey() {
      String fullKey = null;
      fullKey = getPrimaryKey();
      return fullKey;
   }
   public Element toXml(Document targetDocument) {
      return null;
   }
   public void fromXml(Element xmlElement) {
      String xmlColumnData = null;

      // DOM getAttribute returns an empty string for an absent attribute, so an empty or missing
      // attribute maps to null here.
      xmlColumnData = xmlElement.getAttribute(ROWID_MET_VALID_RESULT);
      if (xmlColumnData.length() > 0) {
	      mRowId = xmlColumnData;
      } else {
	      mRowId = null;
      }

      xmlColumnData = xmlElement.getAttribute(DATABASE_VERSION);
      if (xmlColumnData.length() > 0) {
	      mDatabaseVersion = xmlColumnData;
      } else {
	      mDatabaseVersion = null;
      }

      xmlColumnData = xmlElement.getAttribute(DURATION_SECONDS);
      if (xmlColumnData.length() > 0) {
	      mDuration = Integer.valueOf(xmlColumnData);
      } else {
	      mDuration = null;
      }

      xmlColumnData = xmlElement.getAttribute(NFATAL);
      if (xmlColumnData.length() > 0) {
	      mNFatal = Integer.valueOf(xmlColumnData);
      } else {
	      mNFatal = null;
      }

      xmlColumnData = xmlElement.getAttribute(NCRITICAL);
      if (xmlColumnData.length() > 0) {
	      mNCritical = Integer.valueOf(xmlColumnData);
      } else {
	      mNCritical = null;
      }

      xmlColumnData = xmlElement.getAttribute(NERROR);
      if (xmlColumnData.length() > 0) {
	      mNError = Integer.valueOf(xmlColumnData);
      } else {
	      mNError = null;
      }

      xmlColumnData = xmlElement.getAttribute(NWARNING);
      if (xmlColumnData.length() > 0) {
	      mNWarning = Integer.valueOf(xmlColumnData);
      } else {
	      mNWarning = null;
      }

      xmlColumnData = xmlElement.getAttribute(NINFO);
      if (xmlColumnData.length() > 0) {
	      mNInfo = Integer.valueOf(xmlColumnData);
      } else {
	      mNInfo = null;
      }

      xmlColumnData = xmlElement.getAttribute(PARTIAL_VALIDATION_IND);
      if (xmlColumnData.length() > 0) {
	      mPartialValidationInd = Boolean.valueOf(xmlColumnData);
      } else {
	      mPartialValidationInd = null;
      }

      xmlColumnData = xmlElement.getAttribute(CREATE_DATE);
      // A non-empty create date attribute is parsed into the field, while an absent one is
      // filled with the current time.
      if (xmlColumnData.length() > 0) {
	      mCreateDate = Timestamp.valueOf(xmlColumnData);
      } else {
	// A missing create date defaults to the current time.
	      mCreateDate = new Timestamp(new Date().getTime());
      }

      xmlColumnData = xmlElement.getAttribute(CREATOR);
      if (xmlColumnData.length() > 0) {
	      mCreator = xmlColumnData;
      } else {
	      mCreator = null;
      }


      // A missing ROWID_MET_VALID_RESULT leaves the primary key null. The object is marked EXISTING
      // after loading from XML, so a following commit issues no statement until a setter changes
      // something.
      super.setPrimaryKey(mRowId);
      markAsExisting();
   }

   /**
    * Writes the pending insert, delete or update of this data object
    * to the database.
    */
   public void commit(ConnectionData connectionData, Connection connection)
		   throws SQLException, DataAccessException {
     log.debug("Executing commit (current status = "
	       + getDataStatus() + ") on "
	       + getDataAccessObjectDescription());
      // EXISTING means nothing changed since the last load or commit, so no statement is issued.
      // NULL means there is no data to write, and that is an error.
      if (getDataStatus().equals(DataStatus.EXISTING)) {
	 log.debug("Hasn't changed, so doesn't need committing.");
	 return;
      } else if (getDataStatus().equals(DataStatus.NULL)) {
	 throw new DataAccessException(
	     "This data object has no valid data.  It cannot be commited: "
		 + getDataAccessObjectDescription(), log);
      } else if ((getDataStatus().equals(DataStatus.NEW))
	 && ((mRowId == null)
	      || (keyType == 1
		  && mRowId.toString().equals("")))) {
	 setPrimaryKey(generateNewRowId(connectionData, connection));
      }
      PreparedStatement pstmt = null;
      String statement = null;
      try {
	 if (getDataStatus().equals(DataStatus.NEW)) {
	    InsertStatementBuilder iStatementBuilder = getBuilderFactory()
                    .createInsertStatementBuilder();
	    iStatementBuilder.setTableToInsertInto("C_REPOS_MET_VALID_RESULT");
              //  Convert all zero length strings to null, so they
              //  cannot and will not be inserted into the database.
              if (mRowId != null && mRowId.equals(""))
                  mRowId = null;
              if (mDatabaseVersion != null && mDatabaseVersion.equals(""))
                  mDatabaseVersion = null;
              if (mCreator != null && mCreator.equals(""))
                  mCreator = null;

	    // Only non-null fields become columns, so a null field takes whatever default the table
	    // gives it instead of an explicit NULL.
	    if (mRowId != null) {
		    iStatementBuilder.
			    addToColumnList("ROWID_MET_VALID_RESULT");
	    }
	    if (mDatabaseVersion != null) {
		    iStatementBuilder.
			    addToColumnList("DATABASE_VERSION");
	    }
	    if (mDuration != null) {
		    iStatementBuilder.
			    addToColumnList("DURATION_SECONDS");
	    }
	    if (mNFatal != null) {
		    iStatementBuilder.
			    addToColumnList("NFATAL");
	    }
	    if (mNCritical != null) {
		    iStatementBuilder.
			    addToColumnList("NCRITICAL");
	    }
	    if (mNError != null) {
		    iStatementBuilder.
			    addToColumnList("NERROR");
	    }
            if (mNWarning != null) {
                iStatementBuilder.
                    addToColumnList("NWARNING");
            }
            if (mNInfo != null) {
                iStatementBuilder.
                    addToColumnList("NINFO");
            }
            if (mPartialValidationInd != null) {
                iStatementBuilder.
                    addToColumnList("PARTIAL_VALIDATION_IND");
            }
            if (mCreateDate != null) {
                iStatementBuilder.
                    addToColumnList("CREATE_DATE");
            }
            if (mCreator != null) {
                iStatementBuilder.
                    addToColumnList("CREATOR");
            }

	    pstmt =
		iStatementBuilder.getPreparedStatement(connection);
	    statement = iStatementBuilder.getPreparedStatementQuery();

	    int argIndex = 1;
	    // Bind order below must follow the column order above exactly. Each non-null field adds
	    // one column and one placeholder, so skipping a column in one list but not the other
	    // shifts every later parameter index.
	    logObjectValues();

	    if (mRowId != null) {
		    pstmt.setString(argIndex++, mRowId);
	    }
	    if (mDatabaseVersion != null) {
		    pstmt.setString(argIndex++, mDatabaseVersion);
	    }
	    if (mDuration != null) {
		    pstmt.setInt(argIndex++, mDuration.intValue());
	    }
	    if (mNFatal != null) {
		    pstmt.setInt(argIndex++, mNFatal.intValue());
	    }
	    if (mNCritical != null) {
		    pstmt.setInt(argIndex++, mNCritical.intValue());
	    }
	    if (mNError != null) {
		    pstmt.setInt(argIndex++, mNError.intValue());
	    }
            if (mNWarning != null) {
                pstmt.setInt(argIndex++, mNWarning.intValue());
            }
            if (mNInfo != null) {
                pstmt.setInt(argIndex++, mNInfo.intValue());
            }
            if (mPartialValidationInd != null) {
                pstmt.setInt(argIndex++, mPartialValidationInd.
                    booleanValue() ? 1 : 0);
            }
            if (mCreateDate != null) {
                pstmt.setTimestamp(argIndex++, mCreateDate);
            }
            if (mCreator != null) {
                pstmt.setString(argIndex++, mCreator);
            }

	    int count = pstmt.executeUpdate();
	    // A count of zero rows is treated as failure for inserts and updates. Deletes only log it,
	    // see below.
	    if (count <= 0) {
	       throw new DataAccessException(
		       "dataObject insert failed: count = " + count, log);
	    }
	    // After a successful insert the base key is brought in line with the row id and the status
	    // becomes EXISTING, so a second commit does nothing.
	    super.setPrimaryKey(mRowId.toString());
	    markAsExisting();
	 } else if (getDataStatus().equals(DataStatus.DELETED)) {
	    DeleteStatementBuilder dStatementBuilder = getBuilderFactory()
                    .createDeleteStatementBuilder();
	    dStatementBuilder.setTableToDeleteFrom("C_REPOS_MET_VALID_RESULT");
	    StringBuffer whereClause = new StringBuffer(
		    ROWID_MET_VALID_RESULT
			    + " = ?");
	    dStatementBuilder.getWhereClause().setClause(whereClause.toString());

	    pstmt =
		 dStatementBuilder.getPreparedStatement(connection);
	    statement = dStatementBuilder.getPreparedStatementQuery();

       	    int argIndex = 1;
	    logObjectValues();
	    // The delete binds a single parameter, the row id passed through padString with width 14,
	    // to the one placeholder in the WHERE clause.
	    pstmt.setString(argIndex++, padString(mRowId, 14));
		       
	    int count = pstmt.executeUpdate();
	    // A delete that matches no row is logged but not thrown, and the object is still marked
	    // NULL, so later commits on it will throw.
	    if (count <= 0) {
	       log.error("dataObject delete failed: count = " + count);
	    }
	    markAsNull();
	 } else if (getDataStatus().equals(DataStatus.CHANGED)) {
              //  Convert all zero length strings to null, so they
              //  cannot and will not be inserted into the database.
              if (mRowId != null && mRowId.equals(""))
                  mRowId = null;
              if (mDatabaseVersion != null && mDatabaseVersion.equals(""))
                  mDatabaseVersion = null;
              if (mCreator != null && mCreator.equals(""))
                  mCreator = null;

	    UpdateStatementBuilder uStatementBuilder = getBuilderFactory()
                    .createUpdateStatementBuilder();
	    uStatementBuilder.setTableToUpdate("C_REPOS_MET_VALID_RESULT");
	    StringBuffer whereClause = new StringBuffer(
		    ROWID_MET_VALID_RESULT
			    + " = ?");
	    uStatementBuilder.getWhereClause().setClause(whereClause.toString());

	    // Only non-null fields appear in the SET list, so setting a field to null leaves the
	    // stored value unchanged rather than clearing it.
	    if (mRowId != null) {
		    uStatementBuilder.
			    addColumn("ROWID_MET_VALID_RESULT");
	    }
	    if (mDatabaseVersion != null) {
		    uStatementBuilder.
			    addColumn("DATABASE_VERSION");
	    }
	    if (mDuration != null) {
		    uStatementBuilder.
			    addColumn("DURATION_SECONDS");
	    }
	    if (mNFatal != null) {
		    uStatementBuilder.
			    addColumn("NFATAL");
	    }
	    if (mNCritical != null) {
		    uStatementBuilder.
			    addColumn("NCRITICAL");
	    }
	    if (mNError != null) {
		    uStatementBuilder.
			    addColumn("NERROR");
	    }
            if (mNWarning != null) {
                uStatementBuilder.
                    addColumn("NWARNING");
            }
            if (mNInfo != null) {
                uStatementBuilder.
                    addColumn("NINFO");
            }
            if (mPartialValidationInd != null) {
                uStatementBuilder.
                    addColumn("PARTIAL_VALIDATION_IND");
            }
            if (mCreateDate != null) {
                uStatementBuilder.
                    addColumn("CREATE_DATE");
            }
            if (mCreator != null) {
                uStatementBuilder.
                    addColumn("CREATOR");
            }

	    pstmt =
		 uStatementBuilder.getPreparedStatement(connection);
	    statement = uStatementBuilder.getPreparedStatementQuery();

	    int argIndex = 1;
	    logObjectValues();

	    if (mRowId != null) {
		    pstmt.setString(argIndex++, mRowId);
	    }
	    if (mDatabaseVersion != null) {
		    pstmt.setString(argIndex++, mDatabaseVersion);
	    }
	    if (mDuration != null) {
		    pstmt.setInt(argIndex++, mDuration.intValue());
	    }
	    if (mNFatal != null) {
		    pstmt.setInt(argIndex++, mNFatal.intValue());
	    }
	    if (mNCritical != null) {
		    pstmt.setInt(argIndex++, mNCritical.intValue());
	    }
	    if (mNError != null) {
		    pstmt.setInt(argIndex++, mNError.intValue());
	    }
            if (mNWarning != null) {
                pstmt.setInt(argIndex++, mNWarning.intValue());
            }
            if (mNInfo != null) {
                pstmt.setInt(argIndex++, mNInfo.intValue());
            }
            if (mPartialValidationInd != null) {
                pstmt.setInt(argIndex++, mPartialValidationInd.
                    booleanValue() ? 1 : 0);
            }
            if (mCreateDate != null) {
                pstmt.setTimestamp(argIndex++, mCreateDate);
            }
            if (mCreator != null) {
                pstmt.setString(argIndex++, mCreator);
            }

	    // The WHERE placeholder comes after every SET placeholder, so its index is one past the
	    // last bound column. For example, with all eleven fields set it is parameter 12.
	    pstmt.setString(argIndex++, padString(mRowId, 14));
		       
	    int count = pstmt.executeUpdate();
	    if (count <= 0) {
	       throw new DataAccessException(
		       "dataObject update failed: count = " + count, log);
	    }
	    markAsExisting();
	 }
      } catch (SQLException exception) {
	 // The SQL text is attached to the wrapped exception for diagnosis. It is still null if the
	 // failure happened before a statement was built.
	 DataAccessException ex = new DataAccessException(
                 "SIP-05001", null, statement, exception);
         throw ex;
      } finally {
         // The statement is closed on every path. A failure to close is only logged, so it never
         // hides the original exception.
         try { if (pstmt != null) { pstmt.close(); } }
         catch (SQLException closeError) { log.warn(
            "Failure when trying to close statement during commit",
             closeError); }
      }
   }

   /**
    * Resets the <code>DataAccessObject</code> based on the data 
    * provided in the row.
    * @param data <code>ResultSet</code> containing data with the row position
    * currently set correctly.
    *
    * @exception SQLException Standard SQLException from <code>JDBC</code>
    */
   public void populate(ResultSet data) throws
	   java.sql.SQLException, DataAccessException {
      // Each wasNull check must come right after its own get call, because wasNull reports only on
      // the most recently read column.
      mRowId = data.getString(ROWID_MET_VALID_RESULT).trim();
      if (data.wasNull()) {
	 mRowId = null;
      }
      mDatabaseVersion = data.getString(DATABASE_VERSION);
      if (data.wasNull()) {
	 mDatabaseVersion = null;
      }
      // getInt returns 0 for SQL NULL, so without the wasNull check a NULL count would be read as
      // a real 0.
      mDuration = Integer.valueOf(data.getInt(DURATION_SECONDS));
      if (data.wasNull()) {
	 mDuration = null;
      }
      mNFatal = Integer.valueOf(data.getInt(NFATAL));
      if (data.wasNull()) {
	 mNFatal = null;
      }
      mNCritical = Integer.valueOf(data.getInt(NCRITICAL));
      if (data.wasNull()) {
	 mNCritical = null;
      }
      mNError = Integer.valueOf(data.getInt(NERROR));
      if (data.wasNull()) {
	 mNError = null;
      }
      mNWarning = Integer.valueOf(data.getInt(NWARNING));
      if (data.wasNull()) {
	 mNWarning = null;
      }
      mNInfo = Integer.valueOf(data.getInt(NINFO));
      if (data.wasNull()) {
	 mNInfo = null;
      }
      // Any non-zero stored value reads as true. Writes store only 1 or 0.
      mPartialValidationInd = Boolean.valueOf(data.getInt(PARTIAL_VALIDATION_IND) != 0);
      if (data.wasNull()) {
	 mPartialValidationInd = null;
      }
      mCreateDate = data.getTimestamp(CREATE_DATE);
      if (data.wasNull()) {
	 mCreateDate = null;
      }
      mCreator = data.getString(CREATOR);
      if (data.wasNull()) {
	 mCreator = null;
      }

      //  Convert all zero length strings to null.
      if (mRowId != null && mRowId.equals(""))
          mRowId = null;
      if (mDatabaseVersion != null && mDatabaseVersion.equals(""))
          mDatabaseVersion = null;
      if (mCreator != null && mCreator.equals(""))
          mCreator = null;

      // Loading resets the key, marks the object EXISTING and clears the previous status, so a
      // freshly populated object commits as nothing to do.
      setPrimaryKey(mRowId.toString());
      markAsExisting();
      clearOldStatus();
   }

   private byte[]  byteArray(Blob b) throws SQLException {
       if (b == null) { return null; }
       // Blob positions start at 1. The length is cast to int, so contents beyond
       // Integer.MAX_VALUE bytes cannot be returned by this call.
       return b.getBytes(1, (int) b.length());
   }

   /**
    * Sets the primary key, which is also the row id of this data object.
    *
    * @param primaryKey <code>String</code> containing the primary key.
    */
   public void setPrimaryKey(String primaryKey) {
      super.setPrimaryKey(primaryKey);
      mRowId = primaryKey;
   }

   /**
    * Field order and the 0/1 presence bytes must match readExternal exactly. Each nullable number
    * is written as a presence byte followed by an int only when present.
    */
   public void writeExternal(java.io.ObjectOutput out)
           throws IOException {
      super.writeExternal(out);
      out.writeObject(mRowId);
      out.writeObject(mDatabaseVersion);
      if (mDuration == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 out.writeInt(mDuration.intValue());
      }
      if (mNFatal == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 out.writeInt(mNFatal.intValue());
      }
      if (mNCritical == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 out.writeInt(mNCritical.intValue());
      }
      if (mNError == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 out.writeInt(mNError.intValue());
      }
      if (mNWarning == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 out.writeInt(mNWarning.intValue());
      }
      if (mNInfo == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 out.writeInt(mNInfo.intValue());
      }
      if (mPartialValidationInd == null) {
	 out.writeByte(0);
      } else {
	 out.writeByte(1);
	 // The boolean is written as a byte, 1 for true and 0 for false, after its presence byte.
	 out.writeByte(mPartialValidationInd.booleanValue()
		       ? 1 : 0);
      }
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
   }

   /**
    * Reads fields in the same order writeExternal wrote them. Any presence byte other than 1 is
    * read as null, and then no value follows it.
    */
   public void readExternal(java.io.ObjectInput in)
           throws IOException, ClassNotFoundException {
      super.readExternal(in);
      mRowId = (String) in.readObject();
      mDatabaseVersion = (String) in.readObject();
      byte indicator = in.readByte();
      mDuration = (indicator == 1
		      ? Integer.valueOf(in.readInt()) : null);
      indicator = in.readByte();
      mNFatal = (indicator == 1
		      ? Integer.valueOf(in.readInt()) : null);
      indicator = in.readByte();
      mNCritical = (indicator == 1
		      ? Integer.valueOf(in.readInt()) : null);
      indicator = in.readByte();
      mNError = (indicator == 1
		      ? Integer.valueOf(in.readInt()) : null);
      indicator = in.readByte();
      mNWarning = (indicator == 1
		      ? Integer.valueOf(in.readInt()) : null);
      indicator = in.readByte();
      mNInfo = (indicator == 1
		      ? Integer.valueOf(in.readInt()) : null);
      indicator = in.readByte();
      mPartialValidationInd = (indicator == 1
		      ? Boolean.valueOf(in.readByte() != 0) : null);
      mCreateDate = (Timestamp) in.readObject();
      mCreator = (String) in.readObject();
   }

   /**
    * Method to access column ROWID_MET_VALID_RESULT.
    *
    * Purpose : The row id and primary key of the validation result.
    *
    * @return mRowId.
    */
   public String getRowId() {
      return mRowId;
   }
   /**
    * Method to set column ROWID_MET_VALID_RESULT.
    *
    * Purpose : The row id and primary key of the validation result.
    *
    * @param value for insertion into or
    * updating column mRowId.  Can be null if desired.
    */
   public void setRowId(String value) {
      // A null value also gets past this check when the current row id is non-null. String.valueOf
      // then gives the base key the text "null" instead of a null reference.
      if (value != mRowId
	  && (value == null || !value.equals(mRowId))) {
	 mRowId = value;
	 markAsChanged();
	 super.setPrimaryKey(String.valueOf(value));
      }
   }

   /**
    * Method to access column DATABASE_VERSION.
    *
    * Purpose : The version number of the validated metadata database.
    *
    * @return mDatabaseVersion.
    */
   public String getDatabaseVersion() {
      return mDatabaseVersion;
   }
   /**
    * Method to set column DATABASE_VERSION.
    *
    * Purpose : The version number of the validated metadata database.
    *
    * @param value for insertion into or
    * updating column mDatabaseVersion.  Can be null if desired.
    */
   public void setDatabaseVersion(String value) {
      // The identity check covers the case where both values are null or the same object. equals
      // then catches equal values that are different objects, so markAsChanged runs only on a real
      // change.
      if (value != mDatabaseVersion
	  && (value == null || !value.equals(mDatabaseVersion))) {
	 mDatabaseVersion = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column DURATION_SECONDS.
    *
    * Purpose : Number of seconds that this metadata validation took to run.
    *
    * @return mDuration.
    */
   public Integer getDuration() {
      return mDuration;
   }
   /**
    * Method to set column DURATION_SECONDS.
    *
    * Purpose : Number of seconds that this metadata validation took to run.
    *
    * @param value for insertion into or
    * updating column mDuration.  Can be null if desired.
    */
   public void setDuration(Integer value) {
      // A setter called with the value already held leaves the status untouched, so it does not
      // force an UPDATE.
      if (value != mDuration
	  && (value == null || !value.equals(mDuration))) {
	 mDuration = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column NFATAL.
    *
    * Purpose : The number of FATAL errors in the validation.
    *
    * @return mNFatal.
    */
   public Integer getNFatal() {
      return mNFatal;
   }
   /**
    * Method to set column NFATAL.
    *
    * Purpose : The number of FATAL errors in the validation.
    *
    * @param value for insertion into or
    * updating column mNFatal.  Can be null if desired.
    */
   public void setNFatal(Integer value) {
      if (value != mNFatal
	  && (value == null || !value.equals(mNFatal))) {
	 mNFatal = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column NCRITICAL.
    *
    * Purpose : The number of CRITICAL errors in the validation.
    *
    * @return mNCritical.
    */
   public Integer getNCritical() {
      return mNCritical;
   }
   /**
    * Method to set column NCRITICAL.
    *
    * Purpose : The number of CRITICAL errors in the validation.
    *
    * @param value for insertion into or
    * updating column mNCritical.  Can be null if desired.
    */
   public void setNCritical(Integer value) {
      if (value != mNCritical
	  && (value == null || !value.equals(mNCritical))) {
	 mNCritical = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column NERROR.
    *
    * Purpose : The number of ERROR-level errors in the validation.
    *
    * @return mNError.
    */
   public Integer getNError() {
      return mNError;
   }
   /**
    * Method to set column NERROR.
    *
    * Purpose : The number of ERROR-level errors in the validation.
    *
    * @param value for insertion into or
    * updating column mNError.  Can be null if desired.
    */
   public void setNError(Integer value) {
      if (value != mNError
	  && (value == null || !value.equals(mNError))) {
	 mNError = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column NWARNING.
    *
    * Purpose : The number of WARNING errors in the validation.
    *
    * @return mNWarning.
    */
   public Integer getNWarning() {
      return mNWarning;
   }
   /**
    * Method to set column NWARNING.
    *
    * Purpose : The number of WARNING errors in the validation.
    *
    * @param value for insertion into or
    * updating column mNWarning.  Can be null if desired.
    */
   public void setNWarning(Integer value) {
      if (value != mNWarning
	  && (value == null || !value.equals(mNWarning))) {
	 mNWarning = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column NINFO.
    *
    * Purpose : The number of INFO errors in the validation.
    *
    * @return mNInfo.
    */
   public Integer getNInfo() {
      return mNInfo;
   }
   /**
    * Method to set column NINFO.
    *
    * Purpose : The number of INFO errors in the validation.
    *
    * @param value for insertion into or
    * updating column mNInfo.  Can be null if desired.
    */
   public void setNInfo(Integer value) {
      if (value != mNInfo
	  && (value == null || !value.equals(mNInfo))) {
	 mNInfo = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column PARTIAL_VALIDATION_IND.
    *
    * Purpose : An indicator whether the validation was partial.
    *
    * @return mPartialValidationInd.
    */
   public Boolean getPartialValidationInd() {
      return mPartialValidationInd;
   }
   /**
    * Method to set column PARTIAL_VALIDATION_IND.
    *
    * Purpose : An indicator whether the validation was partial.
    *
    * @param value for insertion into or
    * updating column mPartialValidationInd.  Can be null if desired.
    */
   public void setPartialValidationInd(Boolean value) {
      if (value != mPartialValidationInd
	  && (value == null || !value.equals(mPartialValidationInd))) {
	 mPartialValidationInd = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column CREATE_DATE.
    *
    * Purpose : The date and time the validation was started
    *
    * @return mCreateDate.
    */
   public Timestamp getCreateDate() {
      return mCreateDate;
   }
   /**
    * Method to set column CREATE_DATE.
    *
    * Purpose : The date and time the validation was started
    *
    * @param value for insertion into or
    * updating column mCreateDate.  Can be null if desired.
    */
   public void setCreateDate(Timestamp value) {
      if (value != mCreateDate
	  && (value == null || !value.equals(mCreateDate))) {
	 mCreateDate = value;
	 markAsChanged();
      }
   }

   /**
    * Method to access column CREATOR.
    *
    * Purpose : The username of the user who ran the validation.
    *
    * @return mCreator.
    */
   public String getCreator() {
      return mCreator;
   }
   /**
    * Method to set column CREATOR.
    *
    * Purpose : The username of the user who ran the validation.
    *
    * @param value for insertion into or
    * updating column mCreator.  Can be null if desired.
    */
   public void setCreator(String value) {
      if (value != mCreator
	  && (value == null || !value.equals(mCreator))) {
	 mCreator = value;
	 markAsChanged();
      }
   }

   /*
   ** This logs all of the values in the object.
   */
   private void logObjectValues() {
      // The message is built only when debug logging is on, which avoids the string work on every
      // commit otherwise.
      if (log.isDebugEnabled()) {
	 StringBuffer sb = new StringBuffer();
	 sb.append(C_REPOS_MET_VALID_RESULT);
	 sb.append("[ ");
	 sb.append(ROWID_MET_VALID_RESULT);
	 sb.append('=');
	 if (mRowId == null) {
	    sb.append("null");
	 } else {
	    sb.append(mRowId.toString());
	 }
	 sb.append(' ');
	 sb.append(DATABASE_VERSION);
	 sb.append('=');
	 if (mDatabaseVersion == null) {
	    sb.append("null");
	 } else {
	    sb.append(mDatabaseVersion.toString());
	 }
	 sb.append(' ');
	 sb.append(DURATION_SECONDS);
	 sb.append('=');
	 if (mDuration == null) {
	    sb.append("null");
	 } else {
	    sb.append(mDuration.toString());
	 }
	 sb.append(' ');
	 sb.append(NFATAL);
	 sb.append('=');
	 if (mNFatal == null) {
	    sb.append("null");
	 } else {
	    sb.append(mNFatal.toString());
	 }
	 sb.append(' ');
	 sb.append(NCRITICAL);
	 sb.append('=');
	 if (mNCritical == null) {
	    sb.append("null");
	 } else {
	    sb.append(mNCritical.toString());
	 }
	 sb.append(' ');
	 sb.append(NERROR);
	 sb.append('=');
	 if (mNError == null) {
	    sb.append("null");
	 } else {
	    sb.append(mNError.toString());
	 }
	 sb.append(' ');
	 sb.append(NWARNING);
	 sb.append('=');
	 if (mNWarning == null) {
	    sb.append("null");
	 } else {
	    sb.append(mNWarning.toString());
	 }
	 sb.append(' ');
	 sb.append(NINFO);
	 sb.append('=');
	 if (mNInfo == null) {
	    sb.append("null");
	 } else {
	    sb.append(mNInfo.toString());
	 }
	 sb.append(' ');
	 sb.append(PARTIAL_VALIDATION_IND);
	 sb.append('=');
	 if (mPartialValidationInd == null) {
	    sb.append("null");
	 } else {
	    sb.append(mPartialValidationInd.toString());
	 }
	 sb.append(' ');
	 sb.append(CREATE_DATE);
	 sb.append('=');
	 if (mCreateDate == null) {
	    sb.append("null");
	 } else {
	    sb.append(mCreateDate.toString());
	 }
	 sb.append(' ');
	 sb.append(CREATOR);
	 sb.append('=');
	 if (mCreator == null) {
	    sb.append("null");
	 } else {
	    sb.append(mCreator.toString());
	 }
	 sb.append(' ');
	 sb.append("]");
	 log.debug(sb.toString());
      }
   }



   private String mRowId;

   private String mDatabaseVersion;

   private Integer mDuration;

   private Integer mNFatal;

   private Integer mNCritical;

   private Integer mNError;

   private Integer mNWarning;

   private Integer mNInfo;

   /**
    * Stored in the database as an integer, 1 for true and 0 for false.
    */
   private Boolean mPartialValidationInd;

   private Timestamp mCreateDate;

   private String mCreator;
   
      
  /**
   * Column name for ROWID_MET_VALID_RESULT.  Short description:
   * The row id and primary key of the validation result
   */
   public static final String ROWID_MET_VALID_RESULT = "ROWID_MET_VALID_RESULT";

      
  /**
   * Column name for DATABASE_VERSION.  Short description: The version
   * number of the validated metadata database
   */
   public static final String DATABASE_VERSION = "DATABASE_VERSION";

      
  /**
   * Column name for DURATION_SECONDS.  Short description: Number of
   * seconds that this metadata validation took to run
   */
   public static final String DURATION_SECONDS = "DURATION_SECONDS";

      
  /**
   * Column name for NFATAL.  Short description: The number of FATAL
   * errors in the validation
   */
   public static final String NFATAL = "NFATAL";

      
  /**
   * Column name for NCRITICAL.  Short description: The number of CRITICAL
   * errors in the validation
   */
   public static final String NCRITICAL = "NCRITICAL";

      
  /**
   * Column name for NERROR.  Short description: The number of ERROR
   * errors in the validation
   */
   public static final String NERROR = "NERROR";

      
  /**
   * Column name for NWARNING.  Short description: The number of
   * WARNING errors in the validation
   */
   public static final String NWARNING = "NWARNING";

      
  /**
   * Column name for NINFO.  Short description: The number of INFO
   * errors in the validation
   */
   public static final String NINFO = "NINFO";

      
  /**
   * Column name for PARTIAL_VALIDATION_IND.  Short description: An
   * indicator whether the validation was partial
   */
   public static final String PARTIAL_VALIDATION_IND =
     "PARTIAL_VALIDATION_IND";

      
  /**
   * Column name for CREATE_DATE.  Short description: The date and time
   * the validation was started
   */
   public static final String CREATE_DATE = "CREATE_DATE";

      
  /**
   * Column name for CREATOR.  Short description: The username of the
   * user who ran the validation
   */
   public static final String CREATOR = "CREATOR";

	
  /**
   * Table name for C_REPOS_MET_VALID_RESULT.
   */
   public static final String C_REPOS_MET_VALID_RESULT = "C_REPOS_MET_VALID_RESULT";
}
