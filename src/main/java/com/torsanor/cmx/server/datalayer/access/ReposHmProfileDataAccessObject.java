/*
 * Maps one row of the C_REPOS_HM_PROFILE table onto seven fields and writes changes back through
 * commit. Rows arrive through populate from a JDBC ResultSet or through fromXml from element
 * attributes. Both paths end by setting the primary key and marking the object existing. Setters
 * record a change only when the value really differs, and commit then picks insert, delete or
 * update from the data status kept in the superclass, generating a row id first for a new object
 * that has none. setPrimaryKey and setRowid keep the superclass key and mRowid in step, and
 * writeExternal and readExternal must handle the fields in the same order.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Access object for the <code>HmProfile</code> data object.
 */
public class ReposHmProfileDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmProfileDataObject {
    /**
     * One logger is shared by all instances; commit and logObjectValues only build their debug
     * text when debug logging is on.
     */
    private static Logger log = Logger.getLogger(ReposHmProfileDataAccessObject.class);

    /**
     * Each field holds the value of the column named by the matching constant below; mRowid also
     * mirrors the primary key held in the superclass.
     */
    private String mRowid= null;
    private String mName= null;
    private String mDescription= null;
    private Timestamp mCreateDate= null;
    private String mCreator= null;
    private Timestamp mLastUpdateDate= null;
    private String mUpdatedBy= null;

    // column name constants
    public static final String ROWID_HM_PROFILE = "ROWID_HM_PROFILE";
    public static final String HM_PROFILE_NAME = "HM_PROFILE_NAME";
    public static final String HM_PROFILE_DESC = "HM_PROFILE_DESC";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     * Table name used as the target of every insert, delete and update built in commit, and in the
     * director's select and getTableName.
     */
    public static final String C_REPOS_HM_PROFILE = "C_REPOS_HM_PROFILE";


    /**
     * Constructor.  Set to initial values
     */
    public ReposHmProfileDataAccessObject(DataObjectType objectType) {
        super(objectType);
        this.mRowid= null;
        this.mName= null;
        this.mDescription= null;
        this.mCreateDate= null;
        // Creator starts as "CMX" on a fresh object, but commit replaces it with the modifying
        // user before inserting a new row.
        this.mCreator= "CMX";
        this.mLastUpdateDate= null;
        this.mUpdatedBy= null;
    } // end constructor


    /**
     * setPrimaryKey also copies the key into mRowid, so an object built with key "42" returns "42"
     * from getRowid.
     */
    public ReposHmProfileDataAccessObject(DataObjectType objectType, String primaryKeyString) {
        this(objectType);
        this.setPrimaryKey(primaryKeyString);
    } // end constructor (with id)


	/**
	 * A public no-argument constructor is required for Externalizable, because readExternal is
	 * called on an instance built this way.
	 */
	public ReposHmProfileDataAccessObject() {
		this(DataObjectType.HM_PROFILE);
	}
	public ReposHmProfileDataAccessObject(String primaryKey) {
		this(DataObjectType.HM_PROFILE, primaryKey);
	}
	@Override
    public boolean equals(Object obj) {
        if (obj instanceof ReposHmProfileDataAccessObject) {
            ReposHmProfileDataAccessObject dataObject = (ReposHmProfileDataAccessObject) obj;
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return dataObject == this;
            } else {
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        } else {
            return false;
        }
    } // end equals



    /**
     * DANGER: set all values to the defined initial values. USE WITH CAUTION.
     */
    public void setToInitialValues() {
        if (this.mRowid == null) {
            this.mRowid= null;
        }
        if (this.mName == null) {
            this.mName= null;
        }
        if (this.mDescription == null) {
            this.mDescription= null;
        }
        if (this.mCreateDate == null) {
            this.mCreateDate= null;
        }
        if (this.mCreator == null) {
            this.mCreator= null;
        }
        if (this.mLastUpdateDate == null) {
            this.mLastUpdateDate= null;
        }
        if (this.mUpdatedBy == null) {
            this.mUpdatedBy= null;
        }
    } // end method setToInitialValues

    /**
	 * Mark that the underlying data has been updated and is 'existing' data,
	 * and clear the creator.
	 */
	@Override
    public void forceExisting() {
		super.forceExisting();
        this.mCreator = null;
	} 


    /**
     * Return the full ("extended") primary key.
     */
    public String getFullPrimaryKey() {
		// The table has a single key column, so the full key is the same as the plain key.
		return this.getPrimaryKey();
    } // end method getFullPrimaryKey




    public Element toXml(Document doc) {
        //***TBD
        return null;
    }

    public void fromXml(Element dataObjectElement) {
        // DOM getAttribute returns an empty string for a missing attribute, so each length test
        // maps an absent or blank attribute to null.
        String temp = dataObjectElement.getAttribute( ROWID_HM_PROFILE );
        if (temp.length() > 0) {
            this.mRowid= temp;
        } else {
            this.mRowid= null;
        }
        temp = dataObjectElement.getAttribute(HM_PROFILE_NAME);
        if (temp.length() > 0) {
            this.mName= temp;
        } else {
           this.mName= null;
        }
        temp = dataObjectElement.getAttribute(HM_PROFILE_DESC);
        if (temp.length() > 0) {
            this.mDescription= temp;
        } else {
           this.mDescription= null;
        }
        temp = dataObjectElement.getAttribute(CREATE_DATE);
        if (temp.length() > 0) {
            this.mCreateDate= null;
        } else {
           this.mCreateDate= null;
        }
        // A missing CREATOR attribute falls back to "CMX", the same default the constructor uses.
        temp = dataObjectElement.getAttribute(CREATOR);
        if (temp.length() > 0) {
            this.mCreator= temp;
        } else {
           this.mCreator= "CMX";
        }
        temp = dataObjectElement.getAttribute(LAST_UPDATE_DATE);
        if (temp.length() > 0) {
           this.mLastUpdateDate=  null;
        } else {
            this.mLastUpdateDate= null;
        }
        temp = dataObjectElement.getAttribute(UPDATED_BY);
        if (temp.length() > 0) {
            this.mUpdatedBy= temp;
        } else {
           this.mUpdatedBy= null;
        }

        // The element must carry a non-empty ROWID_HM_PROFILE attribute; otherwise mRowid is null
        // and the toString call throws a NullPointerException.
        super.setPrimaryKey(this.mRowid.toString());
        // Once marked existing, the object is skipped by a later commit until a setter marks it
        // changed.
        this.markAsExisting();

    }
    
    /**
     * Chooses the SQL from the data status: NEW inserts, DELETED deletes, CHANGED updates,
     * EXISTING does nothing, and NULL is rejected. On success the status moves to EXISTING, or to
     * NULL after a delete.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        if (log.isDebugEnabled())  {
            log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());
        }

        // An unchanged object returns before any statement is built, so committing the same object
        // twice costs no SQL.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            if (log.isDebugEnabled())  {
                log.debug("Hasn't changed, so doesn't need committing.");
            }
            return;
        } else if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
        }

        // If new object and no value is set for the key, then generate the key value:
        if (this.getDataStatus().equals(DataStatus.NEW)  &&  (this.mRowid== null || (this.keyType == 1  &&  this.mRowid.toString().equals("")))) {
            // A key is generated when the row id is null, or when keyType is 1 and the row id is
            // empty. setPrimaryKey also writes it into mRowid, so the insert below includes the
            // key column.
            this.setPrimaryKey(this.generateNewRowId(connectionData, connection));
        }

        // Whichever statement a branch builds is stored here so that the finally block can close
        // it; query keeps the SQL text for the error message.
        Statement  preparedStatement= null;
        String query= null;

        try {
            // The timestamp is taken once, before the branch, so it becomes the LAST_UPDATE_DATE
            // of an insert or an update; the delete branch does not use it.
            this.mLastUpdateDate= new Timestamp(new Date().getTime());


            if (this.getDataStatus().equals(DataStatus.NEW)) {
                // A new row records the modifying user as both creator and updater, replacing any
                // default such as "CMX".
                this.mCreator= this.getModifyingUser();
                this.mUpdatedBy= this.getModifyingUser();
                InsertStatementBuilder query1= this.getBuilderFactory().createInsertStatementBuilder();
                query1.setTableToInsertInto(C_REPOS_HM_PROFILE);
                
                // Adjust the indicator values, if necessary:
                if (this.mRowid != null  && this.mRowid.equals(""))
                    this.mRowid= null;
                // Blank strings become null before the column list is built, so a value of ""
                // counts as absent and that column is left out of the insert.
                if (this.mName != null  && this.mName.equals(""))
                    this.mName= null;
                if (this.mDescription != null  && this.mDescription.equals(""))
                    this.mDescription= null;
                if (this.mCreator != null  && this.mCreator.equals(""))
                    this.mCreator= null;
                if (this.mUpdatedBy != null  && this.mUpdatedBy.equals(""))
                    this.mUpdatedBy= null;
                
                // Create the query to do the insert
                if ( this.mRowid != null) {
                query1.addToColumnList(ROWID_HM_PROFILE);
                }
                if ( this.mName != null) {
                query1.addToColumnList(HM_PROFILE_NAME);
                }
                if ( this.mDescription != null) {
                query1.addToColumnList(HM_PROFILE_DESC);
                }
                if ( this.mCreator != null) {
                query1.addToColumnList(CREATOR);
                }
                if ( this.mLastUpdateDate != null) {
                query1.addToColumnList(LAST_UPDATE_DATE);
                }
                if ( this.mUpdatedBy != null) {
                query1.addToColumnList(UPDATED_BY);
                }
                // Columns were added only for non-null fields, so the binds below must use the
                // same null tests in the same order. Example: with name null and the other fields
                // set, the columns are ROWID, DESC, CREATOR, LAST_UPDATE_DATE and UPDATED_BY, and
                // the description binds to placeholder 2.
                PreparedStatement insertStatement= query1.getPreparedStatement(connection);
                query= query1.getPreparedStatementQuery();
                preparedStatement= insertStatement;
                
                // JDBC placeholders are numbered from 1, and col advances once for each column
                // actually bound.
                int col= 1;
                if (log.isDebugEnabled()) logObjectValues();
	

                if (this.mRowid != null)
                    insertStatement.setString(col++, this.mRowid);

                if (this.mName != null)
                    insertStatement.setString(col++, this.mName);

                if (this.mDescription != null)
                    insertStatement.setString(col++, this.mDescription);

                if (this.mCreator != null)
                    insertStatement.setString(col++, this.mCreator);

                if (this.mLastUpdateDate != null)
                    insertStatement.setTimestamp(col++, this.mLastUpdateDate);

                if (this.mUpdatedBy != null)
                    insertStatement.setString(col++, this.mUpdatedBy);

                int count= insertStatement.executeUpdate();
                
                // If no row was inserted, an exception is thrown and the status stays NEW, so a
                // later commit will try the insert again.
                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                // mRowid is non-null here because a key was either supplied or generated above.
                super.setPrimaryKey(this.mRowid.toString());
                this.markAsExisting();

            } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                // Deletes the single row whose key equals this object's row id.
                DeleteStatementBuilder query2= this.getBuilderFactory().createDeleteStatementBuilder();
                query2.setTableToDeleteFrom(C_REPOS_HM_PROFILE);

                StringBuffer  keyClause= new StringBuffer(ROWID_HM_PROFILE);
                keyClause.append(" = ?");
                query2.getWhereClause().setClause(keyClause.toString());
                PreparedStatement deleteStatement=  query2.getPreparedStatement(connection);
                query= query2.getPreparedStatementQuery();
                preparedStatement= deleteStatement;
                
                int col= 1;
                if (log.isDebugEnabled()) logObjectValues();
	

                // The key value passes through padString with length 14, the same call used in the
                // update's where clause, while populate trims the key it reads.
                deleteStatement.setString(col++, padString(this.mRowid, 14));

                int count= deleteStatement.executeUpdate();

                // Unlike insert and update, a delete that removes no row only logs an error and
                // does not throw.
                if (count <= 0) {
                    log.error("dataObject delete failed: count = " + count);
                }

                // After markAsNull, a later commit throws instead of deleting again.
                this.markAsNull();

            } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                // Adjust the indicator values, if necessary:
                if (this.mRowid != null  && this.mRowid.equals(""))
                    this.mRowid= null;
                // The same blank-to-null rule as the insert, so "" is treated as absent here too.
                if (this.mName != null  && this.mName.equals(""))
                    this.mName= null;
                if (this.mDescription != null  && this.mDescription.equals(""))
                    this.mDescription= null;
                if (this.mCreator != null  && this.mCreator.equals(""))
                    this.mCreator= null;
                if (this.mUpdatedBy != null  && this.mUpdatedBy.equals(""))
                    this.mUpdatedBy= null;

        // Clearing the creator keeps the CREATOR column out of the update, so the stored creator
        // never changes after the insert.
        this.mCreator= null;
                
                this.mUpdatedBy= this.getModifyingUser();
                UpdateStatementBuilder query3= this.getBuilderFactory().createUpdateStatementBuilder();
                query3.setTableToUpdate(C_REPOS_HM_PROFILE);

                StringBuffer  keyClause= new StringBuffer(ROWID_HM_PROFILE);
                keyClause.append(" = ?");
                query3.getWhereClause().setClause(keyClause.toString());

                // Create the query to do the update
                if ( this.mRowid != null) {
                // The key column is written back with its own value, because mRowid is always
                // non-null here.
                query3.addColumn(ROWID_HM_PROFILE);
                }
                if ( this.mName != null) {
                query3.addColumn(HM_PROFILE_NAME);
                }
                // Description is added whether or not it is null, so setting it to null clears the
                // stored value. Other null fields are skipped and keep their stored values.
                if ( this.mDescription != null) {
                query3.addColumn(HM_PROFILE_DESC);
                } else {
                	query3.addColumn(HM_PROFILE_DESC);
                }
                if ( this.mCreator != null) {
                query3.addColumn(CREATOR);
                }
                if ( this.mLastUpdateDate != null) {
                query3.addColumn(LAST_UPDATE_DATE);
                }
                if ( this.mUpdatedBy != null) {
                query3.addColumn(UPDATED_BY);
                }
                PreparedStatement updateStatement=  query3.getPreparedStatement(connection);
                query= query3.getPreparedStatementQuery();
                preparedStatement= updateStatement;
                
                int col= 1;
                if (log.isDebugEnabled()) logObjectValues();
	

                if (this.mRowid != null)
                    updateStatement.setString(col++, this.mRowid);

                if (this.mName != null)
                    updateStatement.setString(col++, this.mName);

                // A null description still takes a placeholder, bound as SQL NULL of VARCHAR type,
                // so the column count and the bind count stay equal.
                if (this.mDescription != null)
                    updateStatement.setString(col++, this.mDescription);
                else updateStatement.setNull(col++, java.sql.Types.VARCHAR);

                if (this.mCreator != null)
                    updateStatement.setString(col++, this.mCreator);

                if (this.mLastUpdateDate != null)
                    updateStatement.setTimestamp(col++, this.mLastUpdateDate);

                if (this.mUpdatedBy != null)
                    updateStatement.setString(col++, this.mUpdatedBy);

                // Fill in the values for the "where" clause:
                updateStatement.setString(col++, padString(this.mRowid, 14));

                int count= updateStatement.executeUpdate();

                // If no row matched the key, an exception is thrown and the status stays CHANGED.
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }

                this.markAsExisting();
            }

        } catch (SQLException sqle) {
            // Any SQLException from building, binding or executing is wrapped with the SQL text.
            // query is still null if the failure came before a statement was built.
            throw new DataAccessException("SIP-05001", null, query, sqle);
        } finally {
            // A failure to close is only logged, so it cannot replace an exception already thrown
            // from the try block.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException sqle) {
                // Doesn't effect anything else, so just warn:
                log.warn("Failure when trying to close statement during commit", sqle);
            }
        }
    } // end method commit



    /**
     * Populate the data object with data from the current row of the
       read-only <code>ResultSet</code> references. All columns of the result
       set are assumed to have been fully prepared by
       <code>prepareQuery()</code>.
     */
    public void populate(ResultSet results) throws SQLException, DataAccessException {
        //***** ROWID_HM_PROFILE
        this.mRowid = results.getString("ROWID_HM_PROFILE").trim();
        // The row id is trimmed as it is read, which removes padding a fixed-width key column may
        // carry.
        if(results.wasNull())
            this.mRowid = null;

        //***** HM_PROFILE_NAME
        this.mName = results.getString("HM_PROFILE_NAME");
        // wasNull refers only to the column read last, so each check must directly follow its own
        // getter.
        if(results.wasNull())
            this.mName = null;

        //***** HM_PROFILE_DESC
        this.mDescription = results.getString("HM_PROFILE_DESC");
        if(results.wasNull())
            this.mDescription = null;

        //***** CREATE_DATE
        this.mCreateDate = results.getTimestamp("CREATE_DATE");
        if(results.wasNull())
            this.mCreateDate = null;

        //***** CREATOR
        this.mCreator = results.getString("CREATOR");
        if(results.wasNull())
            this.mCreator = null;

        //***** LAST_UPDATE_DATE
        this.mLastUpdateDate = results.getTimestamp("LAST_UPDATE_DATE");
        if(results.wasNull())
            this.mLastUpdateDate = null;

        //***** UPDATED_BY
        this.mUpdatedBy = results.getString("UPDATED_BY");
        if(results.wasNull())
            this.mUpdatedBy = null;

        // Adjust the indicator values, if necessary:
        if (this.mRowid != null  && this.mRowid.equals(""))
            this.mRowid= null;
        // Blank strings are loaded as null, the same way commit treats them, so an unchanged
        // loaded object writes no empty values.
        if (this.mName != null  && this.mName.equals(""))
            this.mName= null;
        if (this.mDescription != null  && this.mDescription.equals(""))
            this.mDescription= null;
        if (this.mCreator != null  && this.mCreator.equals(""))
            this.mCreator= null;
        if (this.mUpdatedBy != null  && this.mUpdatedBy.equals(""))
            this.mUpdatedBy= null;

        // The row must have a non-empty key here, since toString is called on mRowid;
        // setPrimaryKey then stores it back into mRowid.
        this.setPrimaryKey(this.mRowid.toString());

        this.markAsExisting();
        // Clearing the old status after markAsExisting leaves the freshly loaded object with no
        // pending change.
        super.clearOldStatus();
    } // end method populate

	/** 
     *	Get bytes as a byte[]
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        // A null blob gives null; otherwise the whole blob is copied, reading from position 1 as
        // JDBC numbers blob bytes.
        if (blob == null)
            return null;
        else
			return blob.getBytes(1, (int) blob.length());
    } // end 

    /** {@inheritDoc}
	 * 
	 */
	public void setPrimaryKey(String s) {
		// Keeps mRowid equal to the superclass key. Unlike setRowid, it does not mark the object
		// changed.
		super.setPrimaryKey(s);
        this.mRowid = s;
	}

    public void writeExternal(ObjectOutput out) throws IOException {
        // The superclass state is written first and then the seven fields; readExternal must read
        // them in exactly this order.
        super.writeExternal(out);
		out.writeObject(this.mRowid);
		out.writeObject(this.mName);
		out.writeObject(this.mDescription);
		out.writeObject(this.mCreateDate);
		out.writeObject(this.mCreator);
		out.writeObject(this.mLastUpdateDate);
		out.writeObject(this.mUpdatedBy);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
		// Each cast assumes the write order in writeExternal, so adding a field means changing
		// both methods at the same place.
		this.mRowid = (String) in.readObject();
		this.mName = (String) in.readObject();
		this.mDescription = (String) in.readObject();
		this.mCreateDate = (Timestamp) in.readObject();
		this.mCreator = (String) in.readObject();
		this.mLastUpdateDate = (Timestamp) in.readObject();
		this.mUpdatedBy = (String) in.readObject();
    }

//**** ROWID_HM_PROFILE
    public String getRowid() {
        return this.mRowid;
    }
    public void setRowid(String rowid) {
        // A value that is the same reference or equal to the current one is ignored, so calling
        // setRowid("7") twice marks the object changed once. A null rowid sets the superclass key
        // to the text "null".
        if (rowid != this.mRowid  &&  (rowid == null  ||  !rowid.equals(this.mRowid))) {
                this.mRowid = rowid;
                this.markAsChanged();

                super.setPrimaryKey(String.valueOf(rowid));
        }
    }

//**** HM_PROFILE_NAME
    public String getName() {
        return this.mName;
    }
    public void setName(String name) {
        // Same guard as setRowid: only a real change marks the object changed.
        if (name != this.mName  &&  (name == null  ||  !name.equals(this.mName))) {
                this.mName = name;
                this.markAsChanged();
        }
    }

//**** HM_PROFILE_DESC
    public String getDescription() {
        return this.mDescription;
    }
    public void setDescription(String description) {
        // Same guard. A description set to null is written as SQL NULL by the update branch of
        // commit.
        if (description != this.mDescription  &&  (description == null  ||  !description.equals(this.mDescription))) {
                this.mDescription = description;
                this.markAsChanged();
        }
    }

//**** CREATE_DATE
    public Timestamp getCreateDate() {
        // There is no setter; the value comes only from populate or readExternal, and commit never
        // writes this column.
        return this.mCreateDate;
    }

//**** CREATOR
    public String getCreator() {
        return this.mCreator;
    }
    public void setCreator(String creator) {
        if (creator != this.mCreator  &&  (creator == null  ||  !creator.equals(this.mCreator))) {
                // Same guard as the other setters; the update branch of commit clears this field,
                // so a changed creator is never sent to the database.
                this.mCreator = creator;
                this.markAsChanged();
        }
    }

//**** LAST_UPDATE_DATE
    public Timestamp getLastUpdateDate() {
        // Set by commit to the time of the last insert or update; there is no setter.
        return this.mLastUpdateDate;
    }

//**** UPDATED_BY
    public String getUpdatedBy() {
        return this.mUpdatedBy;
    }

    /**
     * Log the object values
     */
    private void logObjectValues() {
        // Checked again so that the buffer is only built when debug logging is on; the create date
        // is not included in the output.
        if (log.isDebugEnabled()) {
            StringBuffer stringBuffer= new StringBuffer();
            stringBuffer.append(C_REPOS_HM_PROFILE);
	        stringBuffer.append("[ ");
        stringBuffer.append("ROWID_HM_PROFILE=");
        if (this.mRowid == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.mRowid.toString());
        }
        stringBuffer.append(' ');
        stringBuffer.append("HM_PROFILE_NAME=");
        if (this.mName == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.mName.toString());
        }
        stringBuffer.append(' ');
        stringBuffer.append("HM_PROFILE_DESC=");
        if (this.mDescription == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.mDescription.toString());
        }
        stringBuffer.append(' ');
        stringBuffer.append("CREATOR=");
        if (this.mCreator == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.mCreator.toString());
        }
        stringBuffer.append(' ');
        stringBuffer.append("LAST_UPDATE_DATE=");
        if (this.mLastUpdateDate == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.mLastUpdateDate.toString());
        }
        stringBuffer.append(' ');
        stringBuffer.append("UPDATED_BY=");
        if (this.mUpdatedBy == null) {
            stringBuffer.append("null");
        } else {
            stringBuffer.append(this.mUpdatedBy.toString());
        }
        stringBuffer.append(' ');
            stringBuffer.append("]");
            log.debug(stringBuffer.toString());
        }
    }
} // end class definition
