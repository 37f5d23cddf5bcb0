package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.AppProperties;
import com.torsanor.util.StringUtil;
import com.torsanor.util.base64.Base64;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.UpdateStatementBuilder;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object implementation for data whose schema is not known in advance.
 * 
 * <p>
 * It keeps track of the column names and types so it can be used outside the life cycle
 * of database connections.
 * </p>
 * 
 */
public class ObjectDataAccessObject extends DataAccessObject implements
		DataAccessObjectForDatabase, ObjectDataObject, ConvertableDataObject 
{
	/**
	 * Map of columnName keys to the value of the column.
	 */	
	private Map columnData = new HashMap();
	/**
	 * The list of column names in the object corresponding to the indeces of both
	 * <code>columnData</code> and <code>columnTypes</code>
	 */
	private String[] columnNames;

	/**
	 * The list of JDBC data types of the column in the object corresponding to the indeces of both
	 * <code>columnData</code> and <code>columnTypes</code>
	 */
	private int columnTypes[] = null;

	/**
	 * The name of the column which is the primary key to this object.  This must be one of the columns in the database
	 * and is also contained in <code>columenNames</code>.
	 */
    private String primaryKeyColumnName = null;    
    
    /*
     * The name of the table we are working with.
     */
    private String table = null;
    
    /*
     * if true, the creator column will be set to the modifying user on commit
     */
    private boolean setCreator = false;

    /*
     * Logger for errors and debugging
     */
    private static Category log = Category.getInstance(ObjectDataAccessObject.class);
    
    /**
     * The format used by the XML document generation. 
     */
    private SimpleDateFormat xmlDateFormat = null;
    
    /**
     * The property key for the date format used in the XML document.
     */
    private static String dateFormatKey = "com.torsanor.cmx.server.api.DATE_FORMAT";
    
	/**
	 * Creates object of this data object type.
	 * @param type The data object type of this object.
	 */
	ObjectDataAccessObject(DataObjectType type) {
		
		super(type);
		
	}

	/**
	 * Creates the data object with the given primary key.
	 * 
	 * @param type The data object type of this object.
	 * @param rowId
	 */
	ObjectDataAccessObject(DataObjectType type, String rowId) {
		
		super(type);
		
		this.setPrimaryKey(rowId);
		
	}

	/**
	 * Creates the data object with the given set of columns and primary key.The columnNames and columnTypes array must correspond.
	 * 
	 * @param type The data object type of this object.
	 * @param primaryKeyColumnName
	 * @param columnNames
	 * @param columnTypes
	 */	
    public ObjectDataAccessObject(DataObjectType type, String primaryKeyColumnName, String columnNames[], int[] columnTypes) {
     
        this(type);
        
        this.primaryKeyColumnName = primaryKeyColumnName;
        
        this.columnNames = columnNames;
        
        this.columnTypes = columnTypes;
        
    }
    
    /**
     * Creates an initial object with no data.
     */
    public ObjectDataAccessObject(){
        
        
    }

	/**
	 * Creates a replica of this object.
	 * @return An object which is the duplicate of this object.
	 */
	public Object duplicate() {

		try {

			return this.clone();

		} catch (CloneNotSupportedException e) {

			throw new SipRuntimeException("SIP-10301",null, this, e);

		}

	}

	/**
	 * Duplicates the object so that the column data map is no longer shared.
	 */
	public ObjectDataObject duplicateDeep() {
	    
		ObjectDataAccessObject newObj = (ObjectDataAccessObject) this.duplicate();
		newObj.columnData	= new HashMap(this.columnData);
	    
		return newObj;
		
	}

	/**
	 * Does nothing for this object.
	 */
	public void setToInitialValues() {
	}

	/**
	 * Gets the full primary key that uniquely identifies this object.
	 * This is the same as getPrimaryKey() for this class.
	 * @return The primary key for this data object.
	 */
	public String getFullPrimaryKey() {

		return this.getPrimaryKey();

	}

	/**
	 * Commits this object to the database.
	 * 
	 * @param connectionData The connection data information of the datbase being connected to.
	 * @param connection The connection to the database.
	 * @exception SQLException Unable to commit to the database because of some other error.
	 */
	public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
	
	    // An unchanged object needs no SQL and returns immediately. A NULL object has no data and
	    // cannot be written.
	    if(getDataStatus() == DataStatus.EXISTING)
	    {
	        // no action, data not changed
	        return;
	    }
	    
	    if(getDataStatus() == DataStatus.NULL)
        {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);	            
        }
	    
		String newRowId = null;
		
		if(getDataStatus().equals(DataStatus.NEW))
		{
			if(newRowId==null || newRowId.length()==0)
			{						
				// A new row id is only generated for NEW objects, before any SQL runs.
				newRowId = this.generateNewRowId(connectionData, connection);
			}	
		}


		Statement statement = connection.createStatement();
		
		try
		{
		
			if (getDataStatus() == DataStatus.NEW) 
			{
                // CREATOR is set before the column list is built, so it is included in the insert.
                // setColumnObject appends the column if it is missing.
                if(this.setCreator)
                    this.setColumnObject("CREATOR", this.getModifyingUser());

                if(this.doesColumnExist(this.primaryKeyColumnName))
                    this.columnData.put(this.primaryKeyColumnName, newRowId);
                    
				InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
				insertStatement.setTableToInsertInto(this.table);
				
				// First set all the columns
				for (int i = 0; i < this.columnNames.length; i++) 
				{					
					String columnName = this.columnNames[i];
					
					insertStatement.addToColumnList(columnName);
					insertStatement.addToValueList(this.columnData.get(columnName));
					
				}
				
				String sqlString = insertStatement.getSqlStatement();
               
				statement.executeUpdate(sqlString);

				// The object becomes EXISTING only after the insert succeeds. If the insert
				// throws, the status stays NEW.
				this.setPrimaryKey(newRowId);
                markAsExisting();
                
			} 
			else if (getDataStatus().equals(DataStatus.DELETED)) 
			{
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(this.table);

				// The row is deleted by its primary key. After markAsNull, another commit throws.
				deleteStatement.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(primaryKeyColumnName), 
						ComparisonOperator.EQUALS, getPrimaryKey());
				
				statement.executeUpdate(deleteStatement.getSqlStatement());
				
                markAsNull();
				
			}
			else if (getDataStatus() == DataStatus.CHANGED)
			{
                if(this.setCreator)
                    this.setColumnObject("CREATOR", this.getModifyingUser());

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(table);
				
                for (int i = 0; i < this.columnNames.length; i++) 
				{
				    String columnName = this.columnNames[i];
				    
				    Object data = this.columnData.get(columnName);
				    
				    // A null value becomes SET col = NULL. Values of any type not listed below
				    // are left out of the SET list.
				    if(data == null)
				    {
				        updateStatement.addValueToSetToNull(columnName);
				    }
				    else if(data instanceof String)
				    {
                        updateStatement.addValueToSet(columnName, (String)data);
				    }
				    else if(data instanceof Date)
				    {
                        updateStatement.addValueToSet(columnName, (Date)data);
				    }
				    else if(data instanceof Integer)
				    {
                        updateStatement.addValueToSet(columnName, ((Integer)data).intValue());
				    }
				    else if(data instanceof Long)
				    {
                        updateStatement.addValueToSet(columnName, ((Long)data).longValue());
				    }
                    else if(data instanceof Float)
                    {
                        updateStatement.addValueToSet(columnName, ((Float)data).floatValue());
                    }
                    else if(data instanceof Double)
                    {
                        updateStatement.addValueToSet(columnName, ((Double)data).doubleValue());
                    }
                    else if(data instanceof BigDecimal)
                    {
                        updateStatement.addValueToSet(columnName, (BigDecimal)data);
                    }

				}
				
				// Find the object to set the values in                		
				updateStatement.getWhereClause().addStringPrimaryKeyComparison(new SimpleColumn(getPrimaryKeyColumn()), 
						ComparisonOperator.EQUALS , (String) this.getColumnObject(this.getPrimaryKeyColumn()));				
				statement.executeUpdate(updateStatement.getSqlStatement());
				
				markAsExisting();			
				
			}
		}
		finally
		{
			// A close failure is only logged, so an exception from the SQL above is not masked.
			try
            {
				statement.close();
            }
			catch(SQLException e)
            {
                log.warn("Failure when trying to close statement during commit",e);
            }
		}
	}
	
	  /**
     * The the data into the data objects from the current row in the result set. This method is called by the director
     * during the process of populating all of the objects.  Once this method returns the data access object must be ready to be used.
     * The result set must not be cycled backwards.  This method is getting the data corresponding to it in the in the
     * order it is in in the <code>resultSet</code>.
     * 
     * <p>
     * This method must not modify the cursor position of the result set.
     * </p>
     * 
     * 
     * @param data The result set to be scrolled through.
     * @exception SQLException A failure in the data access layer occured.
     */
    public void populate(ResultSet data) throws SQLException {
        ResultSetMetaData  meta = null;

        // JDBC columns are 1-based while columnNames and columnTypes are 0-based, hence i-1. The
        // result set columns must be in the same order as columnNames.
        for (int i = 1; i <= this.columnNames.length; i++) 
        {
            Object value = data.getObject(i);
            

            // SQL NULLs are stored as null without conversion.
            if(value!=null)
            {
                switch (this.columnTypes[i-1]) {
                    
                    /** 
                     * java.sql.Types.VARBINARY
                     */
                    case Types.VARBINARY:
                        value = data.getString(i);
                        break;
                        
                    // BINARY values are kept as strings with a 0x prefix.
                    case Types.BINARY:
                        value = "0x" + data.getString(i);
                        break;        
                    /** 
                     * java.sql.Types.NUMERIC
                     */                    
                    case Types.NUMERIC:
                        // The metadata is fetched once, at the first non-null NUMERIC value, and
                        // reused for later columns.
                        if(meta==null){
                           meta = data.getMetaData();
                        }
                        
                        int scale     = meta.getScale(i);
                        int precision = meta.getPrecision(i);
                        // The value is rescaled to the declared column scale; for example, 12.5 in
                        // a scale-3 column becomes 12.500. setScale without rounding throws
                        // ArithmeticException if shrinking the scale would drop digits.
                        if(scale>=0 && precision>0){
                           BigDecimal  bd= (BigDecimal)value;
                           if(scale!=bd.scale()){
                              value = bd.setScale(scale);
                           }
                        }
        
                        break;
                        
                    case Types.DATE:
                        // DATE columns are read as timestamps so the time of day is kept.
                        value = data.getTimestamp(i);
                        break;
                    case Types.BLOB:
                    	Blob blob = data.getBlob(i);
                    	// The limit is Integer.MAX_VALUE / 2, which is 1073741823 bytes. Larger
                    	// BLOBs throw instead of being read.
                    	if (blob.length() > Integer.MAX_VALUE / 2) {
                    		throw SipRuntimeException.createNotExternalized("Error, value too large. Column " 
                    				+ getPrimaryKeyColumn() + " (" + getPrimaryKey()
                    				+ ") can't return a BLOB greater than 1gb. length=" + blob.length(),
                    				this,
                    				null);
                    	}
                    	byte[] bytes = blob.getBytes(1, (int)blob.length());
                    	// BLOBs are stored as Base64 text, which is about 4/3 the size of the raw
                    	// bytes.
                    	value = Base64.encodeBytes(bytes);
                    	break;
                    case Types.CLOB:
                    	value = data.getString(i);
                    	break;
                   default:
                     
                        // Other types are kept as returned by getObject.
                        break;
                }
               
            }
            
            
            // Every column gets a map entry, even when the value is null. This lets
            // getColumnObject tell a null value apart from a missing column.
            this.columnData.put(this.columnNames[i - 1], value);
        }

        // Set the primary key from the primary key column.
        try
        {            
            Object pk = columnData.get(primaryKeyColumnName);
            
            // A non-String key value, such as a number, leaves the primary key null.
            if(pk instanceof String)
            {
                this.setPrimaryKey((String)pk);
            }
            else
            {
                setPrimaryKey(null);
            }
        }
        catch (Exception e)
        {
            ObjectDataAccessObject.log.warn("Failed trying to set the primary key automatically.", e);
            
            setPrimaryKey(null);
        }

		// Loaded data counts as unchanged, so a commit right after populate does nothing.
		this.markAsExisting();  
    }

	/**
	 * Creates the xml data descriptor for this data object.  This allow the object to reconstruct itself outside
	 * of a connection.
	 * 
	 * @return The descriptor of the data for the xlm.
	 */
	public Element toXml(Document targetDocument) {

		
		// create the element for xml
		Element xmlElement = targetDocument.createElement("DATA");
		
	    // The date pattern is read lazily from the internal properties, once per object.
	    if( this.xmlDateFormat == null ){
          String  ludFormat = AppProperties.getInstance( "internal" ).getProperty( dateFormatKey );
            this.xmlDateFormat = new SimpleDateFormat( ludFormat );
        }
		
		for (int count = 0; count != this.columnNames.length; count++) 
		{
			Object columnValue = this.columnData.get(this.columnNames[count]);
			if (columnValue == null) {
				// A null value is written as an empty element marked null="true", so it is not
				// confused with an empty string.
				Element e = DOMUtil.appendChild(xmlElement, this.columnNames[count],"");
				e.setAttribute("null","true");
			} else {
				// Only columns typed DATE use the pattern. The guards cover objects built without
				// types or with fewer types than names.
				if( this.columnTypes != null && this.columnTypes.length > count && this.columnTypes[count] == java.sql.Types.DATE ){
					// format the date with the configured pattern
					
					DOMUtil.appendChild(xmlElement, this.columnNames[count], this.xmlDateFormat.format( columnValue ) );
				}else{
					DOMUtil.appendChild(xmlElement, this.columnNames[count], columnValue.toString());
				}               
			}
		}
		
		return xmlElement;
	}

	/**
	 * Recreates an object from the element of the xml file.  This will only occur for objects where the state for
	 * the metadata is unknown.
	 * 
	 * @param xmlElement
	 */
	public void fromXml(Element xmlElement) {
				
		
		Element[] children = DOMUtil.getChildren(xmlElement);

		// Columns come from the element's children, as toXml writes them, in document order. A
		// child marked null="true" holds a null value. columnTypes is not rebuilt here.
		this.columnNames = new String[children.length];

		for (int i = 0; i < children.length; i++) 
		{
			this.columnNames[i] = children[i].getNodeName();
            
            String data = "true".equals(children[i].getAttribute("null")) ? null : DOMUtil.getText(children[i]); 

            this.columnData.put(this.columnNames[i], data == null ? null : StringUtil.parse(data));
			
			// Guess at the primary key here: a column whose name starts with ROWID.
			if (columnNames[i].startsWith("ROWID")) 
            {
                // set the primary key name
                this.primaryKeyColumnName = this.columnNames[i];

                // this will automatically set the primary key field in this object
				this.setPrimaryKey(data);
            } 

		}
		
	}
	    
    /**
     * Gets the name of the column in this object that is the primary key.
     * @return The name of the column that is the primary key.
     */
    public String getPrimaryKeyColumn()
    {
        return this.primaryKeyColumnName;
    }

    /**
     * Sets the name of the column in this object that is the primary key.
     * @param columnName The name of the column that is the primary key.
     * @exception DataAccessException There is no column with that name.
     */
    public void setPrimaryKeyColumn(String columnName) throws DataAccessException
    {
        // The key column must already exist. Its current value becomes the primary key only when
        // it is non-null.
        if(!doesColumnExist(columnName))
			throw new DataAccessException("There is no column with the name " + columnName, log);
        
        this.primaryKeyColumnName = columnName;
        
		Object object = this.getColumnObject(columnName);

		// This object may have a null primary key.
		if (object != null) {
            
            this.setPrimaryKey(object.toString());

		}
        
    }    

	/**
	 * Gets the value of the named column as an object.
	 * 
	 * @param columnName The name of the column whose value is to be retrieved.
	 * @return The column contents as an object.
	 * @exception DataAccessException The column name does not exist.
	 */
	public Object getColumnObject(String columnName) throws DataAccessException {
		
		// A stored null is returned as null. Only a name that is absent from columnNames throws.
		Object data = this.columnData.get(columnName);

		// A null value is only an error if the column does not exist at all.
		if (data == null && (!doesColumnExist(columnName))){
			throw new DataAccessException("There is no column with the name " + columnName, log);
        }
		return data;
	}

	/**
	 * Gets the value of the column as an object. This indexed version is provided in case
	 * two colums share the same name.
	 * 
	 * @param columnIndex The column corresponding to the requested data.
	 * @return The data in the columns specified.
	 * @exception DataAccessException The column index does not exist.
	 */
	public Object getColumnObject(int columnIndex) throws DataAccessException {
		// Column indexes are 1-based, matching JDBC: valid values run from 1 to getNumOfColumns().
		if(columnIndex<1 || columnIndex > columnNames.length)
			throw new DataAccessException("There is no column with the index " + columnIndex, log);
		return this.columnData.get(columnNames[columnIndex-1]);
	}

	/**
	 * Gets the name of the column. This is mostly useful when
	 * the query has defined unnamed columns such as when it is defined by an
	 * expression.
	 * 
	 * @param columnIndex The index of the column in the table whose name is desired.
	 * @return The name of the column.
	 * @exception DataAccessException The columnIndex does not represent a real column on this table.
	 */
	public String getColumnName(int columnIndex) throws DataAccessException {
		if(columnIndex<1 || columnIndex > columnNames.length)
			throw new DataAccessException("There is no column with the index " + columnIndex, log);
		return columnNames[columnIndex-1];
	}

	/**
	 * Gets the index of the column. This is mostly useful when
	 * the query has defined unnamed columns such as when it is defined by an
	 * expression.
	 * @param columnName The name of the column.
	 * @return The index of the column in the table.
	 * @exception DataAccessException The column name does not exist.
	 */
	public int getColumnIndex(String columnName) throws DataAccessException {

		// Returns the 1-based index of the first match, so with duplicate names the later ones are
		// never found.
		for (int i = 0; i < columnNames.length; i++) 
		{
			if (this.columnNames[i].equals(columnName))
			{
				return i + 1;
            }
		}

		throw new DataAccessException("There is no column with the name " + columnName, log);
	}

	/**
	 * Get the number of columns that exist.
	 * 
	 * @return The total number of columns that exist in the table.
	 */
	public int getNumOfColumns() {
		
		return columnNames.length;
		
	}

	/**
	 * Checks to see if a column exists in this table with the name given.
	 * @param columnName The name of the column to check for.
	 * @return True if a column with that name exists.
	 */
	public boolean doesColumnExist(String columnName) {

		for (int i = 0; i < columnNames.length; i++) {
			if (this.columnNames[i].equals(columnName))
				return true;
		}

		return false;
	}

	/**
	 * Set the table that this object represents.
	 * @param table
	 */
	public void setTable(String table) {
		this.table = table;		
	}
	
	/**
	 * Set if the the creator should be set for this particular object.
	 * 
	 * @param setCreator
	 */
	public void setCreator(boolean setCreator) {
		this.setCreator = setCreator;
	}
	
	/**
	 * Sets the data content of this object with the given column.
	 * 
	 * @param columnName The name of the column to set.
	 * @param columnData The data to set.
	 */
	public void setColumnObject(String columnName,Object columnData)
	{
		// Allows setColumnObject to be used on an object built with no columns at all.
		if (this.columnNames == null)
		{
			this.columnNames = new String[0];
        }
		
		boolean columnExists = this.doesColumnExist(columnName);

		if (!columnExists) 
		{
			String[] currentColumnNames = this.columnNames;
			// A new name is appended at the end of the column order. The array is copied each time
			// a column is added.
			this.columnNames = new String[currentColumnNames.length + 1];
			System.arraycopy(currentColumnNames, 0, columnNames, 0, currentColumnNames.length);
			columnNames[currentColumnNames.length] = columnName;
		}

		this.columnData.put(columnName, columnData);
		
		// Any set, even of an identical value, marks the object CHANGED so the next commit writes
		// it.
		this.markAsChanged();
	}
	
	/**
	 * Sorts the columns by the list provided. Any columns that are missing from the list will be placed at the end in their original order.
	 * Any columns listed in the sort list that aren't in this object will be ignored.
     * @see com.torsanor.cmx.server.datalayer.access.ObjectDataObject#sortColumns(java.util.List)
	 */
	public void sortColumns(List columnNamesInDesiredOrder)
	{
		// start with the current columns and consume them
		List currentColumnList = new LinkedList();
		// For example, columns [A, B, C] sorted by [C, X, A] become [C, A, B]. X is ignored, and B
		// keeps its place after the listed columns.
		for (int i = 0; i < columnNames.length; i++) 
		{
			String columnName= columnNames[i];
			currentColumnList.add(columnName);
		}
		
		List newColumnList = new LinkedList();
		Iterator columnNamesInOrderIterator = columnNamesInDesiredOrder.iterator();
		while(columnNamesInOrderIterator.hasNext())
		{						
			String columnName = (String) columnNamesInOrderIterator.next();
			if(currentColumnList.contains(columnName))
			{
				newColumnList.add(columnName);
				// Removing a name here stops a repeated name in the sort list from being added
				// twice.
				currentColumnList.remove(columnName);
			}
		}
		
	
		Iterator currentColumnListIterator = currentColumnList.iterator();
		while(currentColumnListIterator.hasNext())
		{						
			String columnName = (String) currentColumnListIterator.next();
			newColumnList.add(columnName);
		}

		// Only the name order changes. columnTypes is not reordered.
		this.columnNames = (String[]) newColumnList.toArray(new String[0]);
	}
	
	
    
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The write order must match readExternal exactly: names, types, one value per name, key
		// column, table, then the creator flag.
		super.writeExternal(out);
		
		// Write out the column names
		out.writeObject(this.columnNames);
		// Write out the column types
		out.writeObject(this.columnTypes);
		
		// Values are written in column-name order, one per name, including nulls.
		for(int i=0;i<this.columnNames.length;i++){
			out.writeObject(this.columnData.get(this.columnNames[i]));
		}

		out.writeObject(this.primaryKeyColumnName);
		
		out.writeObject(table);
		
        out.writeBoolean(setCreator);		
	}

	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
		
		// read in the column names
		this.columnNames = (String[])in.readObject();
		// read in the column types
		this.columnTypes = (int[])in.readObject();
		
		// read in the column data
		for(int i=0; i < this.columnNames.length; i++){
			// Values are read back against the names just read. Map entries already present are
			// not cleared first.
			this.columnData.put(columnNames[i], in.readObject());
		}
		
		// read in the primary key column name
		this.primaryKeyColumnName = (String)in.readObject();
		
		// read in the table name
		this.table = (String)in.readObject();

        // read in the boolean flag
        this.setCreator = in.readBoolean();
	}

	/**
	 * Gets the value of the column whose name matches the given name case-insensitively.
	 * 
	 * @param columnName - the column name in any case.
	 * @return The data object that represents the column.
	 * @exception DataAccessException Unable to find the column name case-insensitively.
	 */
	public Object getColumnObjectIgnoreCase(String columnName) throws DataAccessException {

		for ( int i = 0; i < columnNames.length; i++ )
	    {           
	       if ( columnNames[i].equalsIgnoreCase( columnName ) )
	       {
	            return getColumnObject( columnNames[i] );
	       }
	    } 	
		throw new DataAccessException("There is no column with the name " + columnName, log);
   }

}
