package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.util.NumUtil;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DataTypeNotFoundException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.dialect.Dialect;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds one row of JDBC column metadata, keyed by the result set's own column labels such as
 * COLUMN_NAME, TYPE_NAME and COLUMN_SIZE.
 */
public class ColumnMetaData implements Serializable
{
	/**
	 * DB2 types whose COLUMN_SIZE the constructor halves before storing it.
	 */
	private static final Set<String> DB2_DOUBLED_SIZE_TYPES = new HashSet<String>();
	static
	{
		Collections.addAll(DB2_DOUBLED_SIZE_TYPES, new String[] { "GRAPHIC", "VARGRAPHIC", "NCHAR", "NVARCHAR" });
	}


	private DatabaseType m_databaseType = null;
	private Map<String, Object> m_details = new HashMap<String, Object>();

	/**
	 * Reads the current row of columnResultSet, so the caller must have moved the cursor onto a
	 * row first; values are stored as returned, apart from two adjustments.
	 */
	ColumnMetaData( DatabaseType databaseType, ResultSet columnResultSet ) throws SQLException
	{
		m_databaseType = databaseType;
		
		int metaDataColumnCount = columnResultSet.getMetaData().getColumnCount();
		
		for ( int i = 1; i <= metaDataColumnCount; ++i )
		{
			String name = columnResultSet.getMetaData().getColumnName( i );
			Object value = columnResultSet.getObject( i );
			
			// The default is normalised, and the dialect's date function is mapped to
			// CURRENT_TIMESTAMP so that callers see one spelling on every database.
			if ( "COLUMN_DEF".equals( name ) && value != null )
			{
				value = DataLayerUtil.getCleanDefaultString( value.toString() );
				
				if ( Dialect.getDialect( databaseType ).getDateDbFunction().equalsIgnoreCase( value.toString() ) )
				{
					value = "CURRENT_TIMESTAMP";
				}
			}
			
			// For these DB2 types the reported size is divided by two, so a reported 20 is stored
			// as 10; a null TYPE_NAME or a null size throws here.
			if ( databaseType.isSameDatabase( DatabaseType.DB2 ) && "COLUMN_SIZE".equals( name ) && DB2_DOUBLED_SIZE_TYPES.contains( columnResultSet.getString( "TYPE_NAME" ).toUpperCase() ) )
			{
				value = ( (Number) value ).intValue() / 2;
			}
			
			m_details.put( name, value );
		}
	}

	/**
	 * This is the name of the column, as defined within the database.
	 * 
	 * @return Name of the column
	 */
	public String getColumnName()
	{
		return (String) m_details.get( "COLUMN_NAME" );
	}

	/**
	 * Returns true if the column allows nulls ("YES").
	 * Returns false otherwise, including when it is unknown.
	 * 
	 * @return True if the column is nullable, false if it is not
	 */
	public boolean isNullable()
	{
		// Throws NullPointerException when IS_NULLABLE is null; an empty value or "NO" gives
		// false.
		return ( (String) m_details.get( "IS_NULLABLE" ) ).equals( "YES" );
	}

	/**
	 * Returns the actual database-specific data type name
	 * 
	 * @return Database specific data type name
	 */
	public String getSpecificDataTypeName()
	{
		return (String) ( m_details.get( "TYPE_NAME" ) );
	}

	/**
	 * Returns the generic database data type (matching to one of the DataType enum values)
	 * 
	 * @return Database data type
	 */
	public DataType getDataType() throws DataTypeNotFoundException
	{
		// Uses the halved DB2 size, and zero wherever size or digits were null.
		return DataType.mapFromPhysicalDataTypeName( m_databaseType, getSpecificDataTypeName(), getSize(), getDecimalDigitCount() );
	}

	/**
	 * The size of the column, in database units; for example, a CHAR declared as CHAR(10) would return the value 10.
	 * On DB2, the reported size of double-byte types (GRAPHIC, VARGRAPHIC, NCHAR, NVARCHAR) is halved.
	 * 
	 * @return Size of the column
	 */
	public int getSize()
	{
		// A null size is returned as 0, so an unknown size cannot be told apart from a real zero.
		Object object = m_details.get( "COLUMN_SIZE" );
		String string = null;
		
		if ( object != null )
		{
			string = object.toString();
		}
		
		if ( string == null )
		{
			// How can we safely record a NULL size? Zero seems to be safe, but if that's not the case we might want to use -1
			// instead (which could be an issue for CIS/VC-CF).
			
			// How can we differentiate between a field size being unknown and one being zero?
			return 0;
		}
		
		return NumUtil.intValue( string );
	}

	/**
	 * The number of decimal digits in the column, if it is a numeric type
	 * 
	 * @return Number of decimal digits
	 */
	public int getDecimalDigitCount()
	{
		Object object = m_details.get( "DECIMAL_DIGITS" );
		String string = null;
		
		if ( object != null )
		{
			string = object.toString();
		}
		
		if ( string == null )
		{
			// How can we safely record a NULL size? Zero seems to be safe, but if that's not the case we might want to use -1
			// instead (which could be an issue for CIS/VC-CF).
			
			// How can we differentiate between a field size being unknown and one being zero?
			return 0;
		}
		
		return NumUtil.intValue( string );
	}

	/**
	 * The default value for the column
	 * 
	 * @return Default value for this column
	 */
	public String getDefaultValue() throws DataTypeNotFoundException
	{
		Object defaultValue = m_details.get( "COLUMN_DEF" );
		
		if ( defaultValue != null )
		{
			return defaultValue.toString();
		}
		
		return null;
	}

	/**
	 * Checks whether the column is created by CIS or not. This is done by comparing the column prefix "V_" and VIRTUAL column
	 * default value being a LOWER function.
	 * 
	 * @return boolean
	 */
	public boolean isCISVirtualColumn() throws DataTypeNotFoundException
	{
		// Both conditions are needed: the column name must start with "V_" and its default must
		// start with "LOWER(", matched without regard to case.
		return ( getColumnName() != null ) && getColumnName().startsWith( "V_" ) && ( getDefaultValue() != null ) && getDefaultValue().toUpperCase().startsWith( "LOWER(" );
	}
}
