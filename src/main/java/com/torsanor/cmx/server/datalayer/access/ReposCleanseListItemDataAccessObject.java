package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ReposCleanseListItemDataAccessObject is a data object corresponding
 * to database table C_REPOS_CL_CLIST_ITEM.
 */

public class ReposCleanseListItemDataAccessObject  extends DataAccessObject
 implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
 ReposCleanseListItemDataObject {

	/**
	 * Log4j logger.
	 */
	private static Logger log = Logger.getLogger(ReposCleanseListItemDataAccessObject.class);

	/**
	 * Value of column ROWID_CL_FUNCTION.
	 */

	private String mMatchListRowId = null;	

	/**
	 * Value of column MATCH_STRING.
	 */

	private String mMatchString = null;	

	/**
	 * Match string of the stored row, used to locate it on update.
	 */
	private String mStoredMatchString = null;

	/**
	 * Value of column OUTPUT_STRING.
	 */

	private String mOutputString = null;	

	/**
	 * Value of column EXPRESSION_STYLE_STR.
	 */

	private String mExpressionStyle = null;	

	/**
	 * Value of column SEQ.
	 */

	private Double mSequence = null;	

	/**
	 * Value of column CREATE_DATE.
	 */

	private Timestamp mCreateDate = null;	

	/**
	 * Value of column CREATOR.
	 */

	private String mCreator = null;	

	/**
	 * Value of column LAST_UPDATE_DATE.
	 */

	private Timestamp mLastUpdateDate = null;	

	/**
	 * Value of column UPDATED_BY.
	 */

	private String mUpdatedBy = null;	

	/**
	 * Constant holding name of ROWID_CL_FUNCTION column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";

	/**
	 * Constant holding name of MATCH_STRING column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String MATCH_STRING = "MATCH_STRING";

	/**
	 * Constant holding name of OUTPUT_STRING column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String OUTPUT_STRING = "OUTPUT_STRING";

	/**
	 * Constant holding name of EXPRESSION_STYLE_STR column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String EXPRESSION_STYLE_STR = "EXPRESSION_STYLE_STR";

	/**
	 * Constant holding name of SEQ column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String SEQ = "SEQ";

	/**
	 * Constant holding name of CREATE_DATE column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String CREATE_DATE = "CREATE_DATE";

	/**
	 * Constant holding name of CREATOR column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String CREATOR = "CREATOR";

	/**
	 * Constant holding name of LAST_UPDATE_DATE column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

	/**
	 * Constant holding name of UPDATED_BY column in database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String UPDATED_BY = "UPDATED_BY";

	/**
	 * Constant holding name of database table C_REPOS_CL_CLIST_ITEM.
	 */

	public final static String C_REPOS_CL_CLIST_ITEM = "C_REPOS_CL_CLIST_ITEM";


	/**
	 * Constructor which requires the data object type (based on the table).
	 */
	public ReposCleanseListItemDataAccessObject(DataObjectType dot) {

		super(dot);

		mMatchListRowId = null;

		mMatchString = null;

		mOutputString = null;

		// New objects default to expression style "E" and creator "CMX". fromXml applies the same
		// defaults for empty attributes.
		mExpressionStyle = "E";

		mSequence = null;

		mCreateDate = null;

		mCreator = "CMX";

		mLastUpdateDate = null;

		mUpdatedBy = null;

	}


	/**
	 * Constructor which requires the data object type (based on the table)
	 * and the primary key.
	 */
	public ReposCleanseListItemDataAccessObject(DataObjectType dot, String primaryKey) {

		this(dot);

		setPrimaryKey(primaryKey);

	}

	public ReposCleanseListItemDataAccessObject() {
		this(DataObjectType.CLEANSE_LIST_ITEM);
	}


	public ReposCleanseListItemDataAccessObject(String primaryKey) {
		this(DataObjectType.CLEANSE_LIST_ITEM, primaryKey);
	}

	/**
	 * Tests if two data access objects are equal.
	 * @param comparisonObject the object to test this one against
	 * @return true if this object is equal to the object passed in
	 */

	public boolean equals(Object comparisonObject) {

		if (comparisonObject instanceof ReposCleanseListItemDataAccessObject) {

			ReposCleanseListItemDataAccessObject returnedDO = (ReposCleanseListItemDataAccessObject) comparisonObject;
			// Two objects that both have a key are equal when the row id plus match string match.
			// If either key is missing, only the same instance is equal.
			if (returnedDO.getPrimaryKey() != null && getPrimaryKey() != null) {
				return returnedDO.getFullPrimaryKey().equals(getFullPrimaryKey());
			} else {
				return (returnedDO == this);
			}

		} else {

			return false;

		}

	}


	public void setToInitialValues() {


		if (mMatchListRowId == null) {


			mMatchListRowId = null;

		}	


		if (mMatchString == null) {


			mMatchString = null;

		}	


		if (mOutputString == null) {


			mOutputString = null;

		}	


		if (mExpressionStyle == null) {


			mExpressionStyle = null;

		}	


		if (mSequence == null) {


			// Of all the fields, only the sequence gets a non-null initial value, 0.0. The others
			// stay null.
			mSequence = 0.0;

		}	


		if (mCreateDate == null) {


			mCreateDate = null;

		}	


		if (mCreator == null) {


			mCreator = null;

		}	


		if (mLastUpdateDate == null) {


			mLastUpdateDate = null;

		}	


		if (mUpdatedBy == null) {


			mUpdatedBy = null;

		}	

	}


	/**
	 * Forces the existing status and clears the creator so that it is
	 * left out of later updates.
	 */

	public void forceExisting() {

		super.forceExisting();

		// With the creator null, CREATOR is left out of any later update.
		mCreator = null; // indicate that it should remain unchanged
	}


	/**
	 * Returns the primary key followed by the match string, which together
	 * identify the row.
	 **/
	public String getFullPrimaryKey() {
		// Example: key "ABC" with match string "X" gives "ABCX". A null match string is appended
		// as the text "null", giving "ABCnull".
		String s = getPrimaryKey();
		s = s+ mMatchString;
		return s;
	}

	/**
	 * Serializing this data object to xml is not supported; always returns null.
	 */
	public Element toXml(Document document) {
		return null;
	}

	/**
	 * Reads the column values of this data object from the attributes
	 * of an xml element.
	 * Missing or empty attributes give null (or the default value).
	 */
	public void fromXml(Element element) {
		String value;
		value = element.getAttribute(ROWID_CL_FUNCTION);
		// For a missing attribute, getAttribute returns an empty string rather than null, so a
		// length check covers both the missing and the empty case.
		if (value.length() > 0) {
			mMatchListRowId = value;
		} else {
			mMatchListRowId = null;
		}

		value = element.getAttribute(MATCH_STRING);
		if (value.length() > 0) {
			mMatchString = value;
		} else {
			mMatchString = null;
		}

		value = element.getAttribute(OUTPUT_STRING);
		if (value.length() > 0) {
			mOutputString = value;
		} else {
			mOutputString = null;
		}

		value = element.getAttribute(EXPRESSION_STYLE_STR);
		if (value.length() > 0) {
			mExpressionStyle = value;
		} else {
			mExpressionStyle = "E";
		}

		value = element.getAttribute(SEQ);
		if (value.length() > 0) {
			mSequence = null;
		} else {
			mSequence = null;
		}

		value = element.getAttribute(CREATE_DATE);
		if (value.length() > 0) {
			mCreateDate = null;
		} else {
			mCreateDate = null;
		}

		value = element.getAttribute(CREATOR);
		if (value.length() > 0) {
			mCreator = value;
		} else {
			mCreator = "CMX";
		}

		value = element.getAttribute(LAST_UPDATE_DATE);
		if (value.length() > 0) {
			mLastUpdateDate = null;
		} else {
			mLastUpdateDate = null;
		}

		value = element.getAttribute(UPDATED_BY);
		if (value.length() > 0) {
			mUpdatedBy = value;
		} else {
			mUpdatedBy = null;
		}

		mStoredMatchString = mMatchString;
		// This sets the objects primary key when fromXml is called.
		super.setPrimaryKey(mMatchListRowId.toString());
		// Since this data object corresponds directly to a database record, it
		// should never have a "new" status.
		markAsExisting();
	}

	/**
	 * Writes the pending insert, delete or update of this object to the database,
	 * depending on its status.
	 * @param connectionData the connection data used for generating a new row id
	 * @param con the database connection
	 * @exception SQLException from query
	 * @exception DataAccessException DAC error
	 */
	public void commit(ConnectionData connectionData, Connection con) throws SQLException, DataAccessException {

		// The current status decides whether this commit inserts, deletes, updates or does
		// nothing.
		log.debug("Executing commit (current status = " + getDataStatus() + ") on "+getDataAccessObjectDescription());

		// The operation performed on the database depends on the object's status.
		if (getDataStatus().equals(DataStatus.EXISTING)) {

			// No need to commit, since its data hasn't changed
			log.debug("Hasn't changed, so doesn't need committing.");
			// Unchanged objects issue no SQL at all.
			return;	
		} else if (getDataStatus().equals(DataStatus.NULL)) {

			// This data object doesn't has any valid data, so it has no business
			// doing any commits!

			throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+this.getDataAccessObjectDescription(), log);

		} 

		// A new row gets a generated row id when it has none, or when keyType is 1 and the id is
		// an empty string. Any other status keeps its existing id.
		if (getDataStatus().equals(DataStatus.NEW) && (mMatchListRowId == null || (keyType == 1  && mMatchListRowId.toString().equals("")))) {

			// The overridden setPrimaryKey also stores the key in mMatchListRowId, so the
			// generated id becomes the ROWID_CL_FUNCTION value that is inserted below.
			setPrimaryKey(generateNewRowId(connectionData, con));

		}

		Statement st = null;
		java.lang.String insQuery = null;
try{

		// Needed for audit trail fields.
		mLastUpdateDate = new Timestamp(new Date().getTime());

		if (getDataStatus().equals(DataStatus.NEW)) {

			// On insert, both audit user columns take the modifying user, replacing the default
			// "CMX" creator.
			mCreator =  getModifyingUser();

			mUpdatedBy =  getModifyingUser();


			InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
			insertStatement.setTableToInsertInto(C_REPOS_CL_CLIST_ITEM);



			// Empty strings are turned into null so that the column is left out of the insert
			// entirely rather than written as an empty value.
			if (mMatchListRowId != null && mMatchListRowId.equals("")) {
				mMatchListRowId = null;
			}


			if (mMatchString != null && mMatchString.equals("")) {
				mMatchString = null;
			}


			if (mOutputString != null && mOutputString.equals("")) {
				mOutputString = null;
			}


			if (mExpressionStyle != null && mExpressionStyle.equals("")) {
				mExpressionStyle = null;
			}


			if (mCreator != null && mCreator.equals("")) {
				mCreator = null;
			}


			if (mUpdatedBy != null && mUpdatedBy.equals("")) {
				mUpdatedBy = null;
			}


			// Add to the insert statement only the relevant columns
			if (mMatchListRowId != null) {
				insertStatement.addToColumnList(ROWID_CL_FUNCTION);
			}

			if (mMatchString != null) {
				insertStatement.addToColumnList(MATCH_STRING);
			}

			if (mOutputString != null) {
				insertStatement.addToColumnList(OUTPUT_STRING);
			}

			if (mExpressionStyle != null) {
				insertStatement.addToColumnList(EXPRESSION_STYLE_STR);
			}

			if (mSequence != null) {
				insertStatement.addToColumnList(SEQ);
			}

			if (mCreator != null) {
				insertStatement.addToColumnList(CREATOR);
			}

			if (mLastUpdateDate != null) {
				insertStatement.addToColumnList(LAST_UPDATE_DATE);
			}

			if (mUpdatedBy != null) {
				insertStatement.addToColumnList(UPDATED_BY);
			}

			PreparedStatement ps = insertStatement.getPreparedStatement(con);
			insQuery = insertStatement.getPreparedStatementQuery();
			st = ps;

			// JDBC parameter indexes start at 1.
			int curCount = 1; // for java.sql.PreparedStatement.setX() start counter
			logObjectValues();


			// Parameters are bound under the same null checks, in the same order, as the columns
			// added above. If a column is added or reordered in one list but not the other, every
			// later value binds to the wrong placeholder.
			if (mMatchListRowId != null) {
				ps.setString(curCount++,mMatchListRowId);
			}


			if (mMatchString != null) {
				ps.setString(curCount++,mMatchString);
			}


			if (mOutputString != null) {
				ps.setString(curCount++,mOutputString);
			}


			if (mExpressionStyle != null) {
				ps.setString(curCount++,mExpressionStyle);
			}


			if (mSequence != null) {
				ps.setDouble(curCount++,mSequence.doubleValue());
			}


			if (mCreator != null) {
				ps.setString(curCount++,mCreator);
			}


			if (mLastUpdateDate != null) {
				ps.setTimestamp(curCount++,mLastUpdateDate);
			}


			if (mUpdatedBy != null) {
				ps.setString(curCount++,mUpdatedBy);
			}

			int count = ps.executeUpdate();
			if (count <= 0) {
				throw new DataAccessException("dataObject insert failed: count = "+count, log);
			}

			mStoredMatchString = mMatchString;
			// The key is reset from the stored row id, and the object becomes EXISTING so that a
			// repeated commit does nothing.
			super.setPrimaryKey(mMatchListRowId.toString());
			// Since this data object corresponds directly to a database record, it
			// should never have a "new" status.
			markAsExisting();

		} else if (getDataStatus().equals(DataStatus.DELETED)) {

			// Do delete
			DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

			deleteStatement.setTableToDeleteFrom(C_REPOS_CL_CLIST_ITEM);

			StringBuffer sb = new StringBuffer(ROWID_CL_FUNCTION+" = ?");

			sb.append(" AND "+MATCH_STRING+" = ?");
			deleteStatement.getWhereClause().setClause(sb.toString());
			PreparedStatement ps = deleteStatement.getPreparedStatement(con);
			insQuery = deleteStatement.getPreparedStatementQuery();
			st = ps;

			int curCount = 1; // for java.sql.PreparedStatement.setX() start counter
			logObjectValues();
			// The row id is padded to 14 characters before comparison, while populate trims the
			// value it reads. The key used here is the unpadded form.
			ps.setString(curCount++, padString(mMatchListRowId, 14));
			ps.setString(curCount++, mMatchString);
			int count = ps.executeUpdate();
			// A delete that touches no rows is only logged, and the object still becomes NULL. A
			// failed insert or update, by contrast, throws.
			if (count <= 0) {
				log.error("dataObject delete failed: count = " + count);
			}

			// After a delete the object holds no valid data, and a further commit throws.
			markAsNull();

		} else if (getDataStatus().equals(DataStatus.CHANGED)) {

			// Do update only if one of the fields has been changed

			if (mMatchListRowId != null && mMatchListRowId.equals("")) {
				mMatchListRowId = null;
			}


			if (mMatchString != null && mMatchString.equals("")) {
				mMatchString = null;
			}


			if (mOutputString != null && mOutputString.equals("")) {
				mOutputString = null;
			}


			if (mExpressionStyle != null && mExpressionStyle.equals("")) {
				mExpressionStyle = null;
			}


			if (mCreator != null && mCreator.equals("")) {
				mCreator = null;
			}


			if (mUpdatedBy != null && mUpdatedBy.equals("")) {
				mUpdatedBy = null;
			}

			// Clearing the creator keeps CREATOR out of the SET list, so the stored creator is
			// never overwritten by an update.
			mCreator = null; // left out of the update so it remains unchanged

			mUpdatedBy =  getModifyingUser();


			UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
			updateStatement.setTableToUpdate(C_REPOS_CL_CLIST_ITEM);
			StringBuffer sb = new StringBuffer(ROWID_CL_FUNCTION+" = ?");

			sb.append(" AND "+MATCH_STRING+" = ?");
			updateStatement.getWhereClause().setClause(sb.toString());


			if (mMatchListRowId != null) {
				updateStatement.addColumn(ROWID_CL_FUNCTION);
			}

			if (mMatchString != null) {
				updateStatement.addColumn(MATCH_STRING);
			}

			// OUTPUT_STRING is always part of the update, so a null output string clears the
			// stored value. Other null columns are simply left out and keep their stored values.
			if (mOutputString != null) {
				updateStatement.addColumn(OUTPUT_STRING);
			} else {
				updateStatement.addColumn(OUTPUT_STRING);
			}

			if (mExpressionStyle != null) {
				updateStatement.addColumn(EXPRESSION_STYLE_STR);
			}

			if (mSequence != null) {
				updateStatement.addColumn(SEQ);
			}

			if (mCreator != null) {
				updateStatement.addColumn(CREATOR);
			}

			if (mLastUpdateDate != null) {
				updateStatement.addColumn(LAST_UPDATE_DATE);
			}

			if (mUpdatedBy != null) {
				updateStatement.addColumn(UPDATED_BY);
			}


			PreparedStatement ps = updateStatement.getPreparedStatement(con);
			insQuery = updateStatement.getPreparedStatementQuery();
			st = ps;

			int curCount = 1; // for java.sql.PreparedStatement.setX() start counter
			logObjectValues();


			// Binding order must match the addColumn calls above. The two WHERE parameters come
			// after all SET values.
			if (mMatchListRowId != null) {
				ps.setString(curCount++,mMatchListRowId);
			}


			if (mMatchString != null) {
				ps.setString(curCount++,mMatchString);
			}


			if (mOutputString != null) {
				ps.setString(curCount++,mOutputString);
			} else {
				// This keeps the placeholder count matching the column added unconditionally
				// above.
				ps.setNull(curCount++,Types.VARCHAR);
			}


			if (mExpressionStyle != null) {
				ps.setString(curCount++,mExpressionStyle);
			}


			if (mSequence != null) {
				ps.setDouble(curCount++,mSequence.doubleValue());
			}


			if (mCreator != null) {
				ps.setString(curCount++,mCreator);
			}


			if (mLastUpdateDate != null) {
				ps.setTimestamp(curCount++,mLastUpdateDate);
			}


			if (mUpdatedBy != null) {
				ps.setString(curCount++,mUpdatedBy);
			}


			// The WHERE clause uses the padded row id plus the stored match string. Both columns together
			// identify the row.
			ps.setString(curCount++, padString(mMatchListRowId, 14));
			ps.setString(curCount++, mStoredMatchString != null ? mStoredMatchString : mMatchString);
			int count = ps.executeUpdate();
			if (count <= 0) {
				throw new DataAccessException("dataObject update failed: count = "+count, log);
			}
			mStoredMatchString = mMatchString;
			markAsExisting();

		}
} catch (SQLException e) {
	// Any SQL failure is rethrown with the text of the prepared query to aid diagnosis.
	throw new DataAccessException("SIP-05001", null, insQuery, e);
} finally {
	try {
		// The statement is closed on every path. A failure to close is only logged so that it does
		// not hide the original exception.
		if (st != null ) { st.close(); }
	} catch (SQLException expt){
		log.warn("Failure when trying to close statement during commit", expt);
	}
}

	}

	/**
	 * Operation done after each fetch from the database.
	 * @param data the query result set
	 * @exception SQLException from query
	 * @exception DataAccessException DAC error
	 */
	public void populate(ResultSet data) 
	throws SQLException, DataAccessException {

		mMatchListRowId = data.getString(ROWID_CL_FUNCTION);
		// The trim removes the padding applied when the row id is used in WHERE clauses.
		mMatchListRowId = mMatchListRowId.trim();
		if (data.wasNull()) {
			mMatchListRowId = null;
		}


		mMatchString = data.getString(MATCH_STRING);
		if (data.wasNull()) {
			mMatchString = null;
		}


		mOutputString = data.getString(OUTPUT_STRING);
		if (data.wasNull()) {
			mOutputString = null;
		}


		mExpressionStyle = data.getString(EXPRESSION_STYLE_STR);
		if (data.wasNull()) {
			mExpressionStyle = null;
		}


		// getDouble returns 0 for an SQL NULL, so the wasNull check right after it is what tells a
		// real zero apart from a missing value.
		mSequence = new Double(data.getDouble(SEQ));
		if (data.wasNull()) {
			mSequence = null;
		}


		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull()) {
			mCreateDate = null;
		}


		mCreator = data.getString(CREATOR);
		if (data.wasNull()) {
			mCreator = null;
		}


		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull()) {
			mLastUpdateDate = null;
		}


		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull()) {
			mUpdatedBy = null;
		}


		// Empty strings read from the database are normalised to null, the same way commit treats
		// them.
		if (mMatchListRowId != null && mMatchListRowId.equals("")) {
			mMatchListRowId = null;
		}


		if (mMatchString != null && mMatchString.equals("")) {
			mMatchString = null;
		}


		if (mOutputString != null && mOutputString.equals("")) {
			mOutputString = null;
		}


		if (mExpressionStyle != null && mExpressionStyle.equals("")) {
			mExpressionStyle = null;
		}


		if (mCreator != null && mCreator.equals("")) {
			mCreator = null;
		}


		if (mUpdatedBy != null && mUpdatedBy.equals("")) {
			mUpdatedBy = null;
		}

		mStoredMatchString = mMatchString;
		// Setting the key also refreshes mMatchListRowId through the override below.
		setPrimaryKey(mMatchListRowId.toString());
		// Since this data object corresponds directly to a database record, it
		// should never have a "new" status.
		markAsExisting();

		// This follows markAsExisting so that a freshly fetched object carries no earlier status.
		clearOldStatus();

	}


	private byte[] byteArray(Blob b)  throws SQLException {
		if (b == null) return null;
		// Blob positions start at 1, so this reads the whole value from its first byte.
		return b.getBytes(1L, (int) b.length());
	}

	/**
	 * The primary key and ROWID_CL_FUNCTION are kept as the same value. Changing one through this
	 * method always changes the other.
	 */
	public void setPrimaryKey(String key) {

		super.setPrimaryKey(key);
		mMatchListRowId = key;
	}

	public void writeExternal(java.io.ObjectOutput out)
	throws java.io.IOException {

		// Superclass state is written first, and readExternal reads it back first in the same way.
		super.writeExternal(out);

		out.writeObject(mMatchListRowId);

		out.writeObject(mMatchString);

		out.writeObject(mOutputString);

		out.writeObject(mExpressionStyle);

		// A leading flag byte records whether a sequence follows: 0 for null, 1 followed by the
		// double. readExternal depends on exactly this layout.
		if (mSequence == null) {
			out.writeByte(0);
		} else {
			out.writeByte(1);

			out.writeDouble(mSequence.doubleValue());

		}

		out.writeObject(mCreateDate);

		out.writeObject(mCreator);

		out.writeObject(mLastUpdateDate);

		out.writeObject(mUpdatedBy);

	}

	public void readExternal(java.io.ObjectInput in)
	throws java.io.IOException, ClassNotFoundException {

		super.readExternal(in);

		// Values are read in the same order they were written by writeExternal
		mMatchListRowId = (java.lang.String) in.readObject();

		mMatchString = (java.lang.String) in.readObject();

		mOutputString = (java.lang.String) in.readObject();

		mExpressionStyle = (java.lang.String) in.readObject();


		// This must mirror writeExternal. Reading the double without checking the flag would shift
		// every later field.
		byte nullFlag;
		nullFlag = in.readByte();
		if (nullFlag == 1) {
			mSequence = new Double(in.readDouble());
		} else {
			mSequence = null;
		}
		mCreateDate = (java.sql.Timestamp) in.readObject();

		mCreator = (java.lang.String) in.readObject();

		mLastUpdateDate = (java.sql.Timestamp) in.readObject();

		mUpdatedBy = (java.lang.String) in.readObject();

	}


	/**
	 * Getter for property matchListRowId.
	 *
	 * <p>Field <i>Match String List Row Id</i> corresponds to column ROWID_CL_FUNCTION
	 * @return matchListRowId property value
	 */

	public java.lang.String getMatchListRowId() {

		return mMatchListRowId;
	}


	/**
	 * Setter for property matchListRowId.
	 *
	 * <p>Field <i>Match String List Row Id</i> corresponds to column ROWID_CL_FUNCTION
	 * @param matchListRowId property new value
	 */

	public void setMatchListRowId(java.lang.String matchListRowId) {
		// Setting an equal value, including null over null, leaves the status untouched, so no
		// needless update is issued.
		if (matchListRowId == mMatchListRowId || (matchListRowId != null && matchListRowId.equals(mMatchListRowId))) {
			// Field hasn't changed, do nothing
		} else {
			mMatchListRowId = matchListRowId;

			markAsChanged();
			// String.valueOf turns a null id into the text "null", which then becomes the primary
			// key.
			super.setPrimaryKey(String.valueOf(matchListRowId));
		}
	}



	/**
	 * Getter for property matchString.
	 *
	 * <p>Field <i>Match String</i> corresponds to column MATCH_STRING
	 * @return matchString property value
	 */

	public java.lang.String getMatchString() {

		return mMatchString;
	}


	/**
	 * Setter for property matchString.
	 *
	 * <p>Field <i>Match String</i> corresponds to column MATCH_STRING
	 * @param matchString property new value
	 */

	public void setMatchString(java.lang.String matchString) {
		if (matchString == mMatchString || (matchString != null && matchString.equals(mMatchString))) {
			// Field hasn't changed, do nothing
		} else {
			mMatchString = matchString;

			markAsChanged();
		}
	}



	/**
	 * Getter for property outputString.
	 *
	 * <p>Field <i>Output String</i> corresponds to column OUTPUT_STRING
	 * @return outputString property value
	 */

	public java.lang.String getOutputString() {

		return mOutputString;
	}


	/**
	 * Setter for property outputString.
	 *
	 * <p>Field <i>Output String</i> corresponds to column OUTPUT_STRING
	 * @param outputString property new value
	 */

	public void setOutputString(java.lang.String outputString) {
		if (outputString == mOutputString || (outputString != null && outputString.equals(mOutputString))) {
			// Field hasn't changed, do nothing
		} else {
			mOutputString = outputString;

			markAsChanged();
		}
	}



	/**
	 * Getter for property expressionStyle.
	 *
	 * <p>Field <i>Expression Style </i> corresponds to column EXPRESSION_STYLE_STR
	 * @return expressionStyle property value
	 */

	public java.lang.String getExpressionStyle() {

		return mExpressionStyle;
	}


	/**
	 * Setter for property expressionStyle.
	 *
	 * <p>Field <i>Expression Style </i> corresponds to column EXPRESSION_STYLE_STR
	 * @param expressionStyle property new value
	 */

	public void setExpressionStyle(java.lang.String expressionStyle) {
		if (expressionStyle == mExpressionStyle || (expressionStyle != null && expressionStyle.equals(mExpressionStyle))) {
			// Field hasn't changed, do nothing
		} else {
			mExpressionStyle = expressionStyle;

			markAsChanged();
		}
	}



	/**
	 * Getter for property sequence.
	 *
	 * <p>Field <i>Sequence</i> corresponds to column SEQ
	 * @return sequence property value
	 */

	public java.lang.Double getSequence() {

		return mSequence;
	}


	/**
	 * Setter for property sequence.
	 *
	 * <p>Field <i>Sequence</i> corresponds to column SEQ
	 * @param sequence property new value
	 */

	public void setSequence(java.lang.Double sequence) {
		if (sequence == mSequence || (sequence != null && sequence.equals(mSequence))) {
			// Field hasn't changed, do nothing
		} else {
			mSequence = sequence;

			markAsChanged();
		}
	}



	/**
	 * Getter for property createDate.
	 *
	 * <p>Field <i>Create Date</i> corresponds to column CREATE_DATE
	 * @return createDate property value
	 */

	public java.sql.Timestamp getCreateDate() {

		return mCreateDate;
	}



	/**
	 * Getter for property creator.
	 *
	 * <p>Field <i>Creator</i> corresponds to column CREATOR
	 * @return creator property value
	 */

	public java.lang.String getCreator() {

		return mCreator;
	}


	/**
	 * Setter for property creator.
	 *
	 * <p>Field <i>Creator</i> corresponds to column CREATOR
	 * @param creator property new value
	 */

	public void setCreator(java.lang.String creator) {
		if (creator == mCreator || (creator != null && creator.equals(mCreator))) {
			// Field hasn't changed, do nothing
		} else {
			mCreator = creator;

			markAsChanged();
		}
	}



	/**
	 * Getter for property lastUpdateDate.
	 *
	 * <p>Field <i>Last Update</i> corresponds to column LAST_UPDATE_DATE
	 * @return lastUpdateDate property value
	 */

	public java.sql.Timestamp getLastUpdateDate() {

		return mLastUpdateDate;
	}



	/**
	 * Getter for property updatedBy.
	 *
	 * <p>Field <i>Updated By</i> corresponds to column UPDATED_BY
	 * @return updatedBy property value
	 */

	public java.lang.String getUpdatedBy() {

		return mUpdatedBy;
	}




	/**
	 * Field debug information.
	 */
	private void logObjectValues() {

		// The message is only built when debug logging is on, so each commit avoids the string
		// work otherwise.
		if (log.isDebugEnabled()) {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_CL_CLIST_ITEM); // table name
			sb.append("[ ");

			sb.append(ROWID_CL_FUNCTION);
			sb.append("=");

			if (mMatchListRowId == null) {
				sb.append("null");
			} else {
				sb.append(mMatchListRowId.toString());
			}
			sb.append(" ");

			sb.append(MATCH_STRING);
			sb.append("=");

			if (mMatchString == null) {
				sb.append("null");
			} else {
				sb.append(mMatchString.toString());
			}
			sb.append(" ");

			sb.append(OUTPUT_STRING);
			sb.append("=");

			if (mOutputString == null) {
				sb.append("null");
			} else {
				sb.append(mOutputString.toString());
			}
			sb.append(" ");

			sb.append(EXPRESSION_STYLE_STR);
			sb.append("=");

			if (mExpressionStyle == null) {
				sb.append("null");
			} else {
				sb.append(mExpressionStyle.toString());
			}
			sb.append(" ");

			sb.append(SEQ);
			sb.append("=");

			if (mSequence == null) {
				sb.append("null");
			} else {
				sb.append(mSequence.toString());
			}
			sb.append(" ");

			sb.append(CREATOR);
			sb.append("=");

			if (mCreator == null) {
				sb.append("null");
			} else {
				sb.append(mCreator.toString());
			}
			sb.append(" ");

			sb.append(LAST_UPDATE_DATE);
			sb.append("=");

			if (mLastUpdateDate == null) {
				sb.append("null");
			} else {
				sb.append(mLastUpdateDate.toString());
			}
			sb.append(" ");

			sb.append(UPDATED_BY);
			sb.append("=");

			if (mUpdatedBy == null) {
				sb.append("null");
			} else {
				sb.append(mUpdatedBy.toString());
			}
			sb.append(" ");
			sb.append("]");
			log.debug(sb.toString());
		}
	}
}
