/*
 * Reads lookup settings for a staging table's columns, turns a foreign key's parent column plus
 * any configured lookup column into one of ten integer codes, and packs a fetched parent row into
 * an FkLookUpResult. getLookupConfig builds the map, keyed by staging column name, that
 * getRelationAndLookUpCombinationId reads. All members are static, and no state is kept between
 * calls.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.dba.deala.Row;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.HashMap;
import java.util.Map;

public class LookupUtil
{
    public static final String HM_REL_FAILED = "HM$REL$FAILED";
    
    /**
     * Codes 1 to 4 are used when the foreign key's parent column is ROWID_OBJECT, and UNDEFINED
     * means the column has no lookup entry.
     */
    public static final int REL_ON_BO_LOOKUP_UNDEFINED = 1;
    public static final int REL_ON_BO_LOOKUP_PKEY_SRC_OBJECT = 2;
    public static final int REL_ON_BO_LOOKUP_ROWID_OBJECT = 3;
    public static final int REL_ON_BO_LOOKUP_UNIQUE_KEY = 4;

    /**
     * Codes 5 to 7 are used when the parent column is ROWID_XREF.
     */
    public static final int REL_ON_XREF_LOOKUP_UNDEFINED = 5;
    public static final int REL_ON_XREF_LOOKUP_ROWID_XREF = 6;
    public static final int REL_ON_XREF_LOOKUP_PKEY_SRC_OBJECT = 7;
    
    /**
     * Codes 8 to 10 are used for any other parent column.
     */
    public static final int REL_ON_UK_LOOKUP_UNDEFINED = 8;
    public static final int REL_ON_UK_LOOKUP_PKEY_SRC_OBJECT = 9;
    public static final int REL_ON_UK_LOOKUP_UNIQUE_KEY = 10;
    
    /**
     * Returns an empty map for a null table or a table whose type id is not the staging id, so
     * callers never receive null.
     */
    public static Map<String, ColumnLookupInfo>  getLookupConfig(MrmRepository repos, MrmTable table) {
    	 
    	Map<String, ColumnLookupInfo> lookups = new HashMap<>();
        if (table == null || table.getTableType() != TableType.STAGING.getId()) {
        	return lookups;
        }
        for (MrmColumn col : table.getColumns()) {
        	if (col.hasLookupColumn()) {
        		MrmColumn lookupCol = null;
        		// The lookup column is resolved through the rowid stored on the staging column,
        		// and its own table supplies the lookup table name.
        		lookupCol = repos.findColumnById(col.getColumn().getLookupColumnRowId());
        		ColumnLookupInfo lu = new ColumnLookupInfo();
        		lu.m_luTable = repos.findTableById(lookupCol.getTableId()).getName();
        		lu.m_luColumn = lookupCol.getName();
        		lu.m_luSystem = col.getColumn().getLookupSystemRowId();
        		// The allow-null-foreign-key setting is reduced to a plain boolean through
        		// BooleanUtil.isTrue.
        		lu.m_isNullOnFkAllowed = BooleanUtil.isTrue(col.getColumn().getLookupAllowNullForeignKey());
        		lookups.put(col.getName(), lu);
        	}
        }
		return lookups;
    }
    
    /**
     * Example: a parent ROWID_OBJECT with lookup column PKEY_SRC_OBJECT gives 2, and with any
     * other non-rowid lookup column gives 4. A parent ROWID_XREF with a lookup column other than
     * ROWID_XREF or PKEY_SRC_OBJECT throws Error.
     */
    public static int getRelationAndLookUpCombinationId(MrmColumn column, ForeignKey fk, Map<String, ColumnLookupInfo> lookups)
    {
    	// Combines the relationship parent column with the configured lookup column
    	int  combinationId;
    	ColumnLookupInfo lookup = lookups.get(column.getName());
    	// With no lookup entry for the column, only the parent column name decides between the
    	// three UNDEFINED codes.
    	if (lookup == null)
    	{
    		if ("ROWID_OBJECT".equals(fk.getParentColumnName()))
    			combinationId = REL_ON_BO_LOOKUP_UNDEFINED;
    		else if ("ROWID_XREF".equals(fk.getParentColumnName()))
    			combinationId =  REL_ON_XREF_LOOKUP_UNDEFINED;
    		else
    			combinationId = REL_ON_UK_LOOKUP_UNDEFINED;   			
    	}
    	else
    	{
    		String luColumn = lookup.m_luColumn;
    		if ("ROWID_OBJECT".equals(fk.getParentColumnName()))
    		{
    			if ("ROWID_OBJECT".equals(luColumn))
    				combinationId =  REL_ON_BO_LOOKUP_ROWID_OBJECT;
    			else if ("PKEY_SRC_OBJECT".equals(luColumn))
    				combinationId =  REL_ON_BO_LOOKUP_PKEY_SRC_OBJECT;
    			else
    				combinationId =  REL_ON_BO_LOOKUP_UNIQUE_KEY;
    		}
    		else if ("ROWID_XREF".equals(fk.getParentColumnName()))
    		{
    			if ("ROWID_XREF".equals(luColumn))
    				combinationId = REL_ON_XREF_LOOKUP_ROWID_XREF;
    			else if ("PKEY_SRC_OBJECT".equals(luColumn))
    				combinationId = REL_ON_XREF_LOOKUP_PKEY_SRC_OBJECT;
    			else
    				throw new Error();
    		}
    		else
    		{
    			// Example: a parent column such as a unique key gives 9 for lookup column
    			// PKEY_SRC_OBJECT and 10 for any other lookup column.
    			if ("PKEY_SRC_OBJECT".equals(luColumn))
    				combinationId = REL_ON_UK_LOOKUP_PKEY_SRC_OBJECT;
    			else
    				combinationId = REL_ON_UK_LOOKUP_UNIQUE_KEY;
    		}
    	}
    	return combinationId;
    }
    
    
    /**
     * Reads the parent column value and HUB_STATE_IND from the looked-up row, then derives the
     * xref-side value.
     */
    public static FkLookUpResult createFkLookUpResult(Row lookupRow, MrmColumn column, ForeignKey fk, Object inputValue)
    {
    	String parentBoColumnName = fk.getParentColumnName();
    	
    	Object parentBoValue = lookupRow.get(parentBoColumnName);
    	Integer parentHsiValue = lookupRow.getInteger("HUB_STATE_IND");
        Object parentXrefValue;
        // The else-if chain below belongs to the outer else despite its indentation. For a
        // ROWID_OBJECT parent, the xref value is read from the row column that the foreign key
        // names. Otherwise it is the input value, then the parent value, and null if both are
        // missing.
        if ("ROWID_OBJECT".equals(parentBoColumnName))
        	parentXrefValue = lookupRow.get(fk.getParentXrefColumnName());
        else
            if (inputValue != null)
                parentXrefValue = inputValue;
        else if (parentBoValue != null)
                parentXrefValue = parentBoValue;
            else
                parentXrefValue =  null;
   
        return new FkLookUpResult (column, inputValue, parentBoValue, parentXrefValue, parentHsiValue);
    }
}
