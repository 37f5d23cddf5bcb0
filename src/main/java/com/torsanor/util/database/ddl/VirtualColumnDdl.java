/*
 * Describes a computed column whose DDL is the column name followed by an AS expression, with DB2
 * also getting a GENERATED ALWAYS clause. The modify DDL is the same text as the create DDL, and
 * the default value comes from the inherited generator.
 */
package com.torsanor.util.database.ddl;

import com.torsanor.util.AppProperties;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.common.SipRuntimeException;

public class VirtualColumnDdl extends ColumnDdl
{
    private String functionString = null;

    public VirtualColumnDdl(String columnName, String functionString)
    {
        super(columnName, null, 0, false);
        this.functionString = functionString;

        // Construction fails with SIP-10341 when the case.insensitive.search property is false or
        // absent and the loaded properties file name contains "cmxserver".
        if (AppProperties.getInstance().getBooleanProperty("case.insensitive.search", false) == false && AppProperties.getInstance().getPropertiesFileName().contains("cmxserver"))
        {

            throw new SipRuntimeException("SIP-10341");

        }

    }

    public String getFunctionString()
    {
        return functionString;
    }

    public void setFunctionString(String functionString)
    {
        this.functionString = functionString;
    }

    @Override
    public String getDdl(DatabaseType databaseType)
    {    

    	String generatedStr = "";
    	String columnDdl = "";
     		
		if ( (databaseType.isSameDatabase(DatabaseType.DB2)) )
		{
			generatedStr =  " GENERATED ALWAYS  ";
		}

    	// For column X and function UPPER(NAME), DB2 gives "X GENERATED ALWAYS   AS (UPPER(NAME))"
    	// and other databases give "X AS (UPPER(NAME))".
    	columnDdl =  getColumnName() + generatedStr + " AS (" + functionString + ")";
 
        return columnDdl;
    }

    @Override
    public String getModifyDdl(DatabaseType databaseType)
    {
        return getDdl(databaseType);
    }

    @Override
    public String getDefaultValueForDdl(DatabaseType dbtype)
    {
        return generateDefaultValueForDdl(dbtype);
    }
}
