/*
 * Wraps one key-constraint data object together with a list of its constraint-column rows, and
 * answers questions about the constraint: its type, its indicator flags and which table columns it
 * covers. The column list starts empty and is filled by callers through the live list returned by
 * getKeyConstraintColumns. getColumns resolves column rowids against a given table and orders the
 * result by column sequence. The rowid helpers return trimmed rowids in list order. Type codes
 * come from ConstraintType, so the string constants and getConstraintType agree.
 */
package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposKeyConstraintDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.ConstraintType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Represents an entry from C_REPOS_KEY_CONSTRAINT.
 */
public abstract class MrmKeyConstraint extends HubObject 
{
    static final long serialVersionUID = -1265208192406385077L;

    /**
     * These codes are taken from ConstraintType so that comparisons such as the one in
     * isNonUniqueIndex match the codes stored in the data object.
     */
    public static final String TYPE_PRIMARY_KEY =  ConstraintType.PRIMARY_KEY.getCode();
    public static final String TYPE_UNIQUE_KEY = ConstraintType.UNIQUE_KEY.getCode();
    public static final String TYPE_FOREIGN_KEY = ConstraintType.FOREIGN_KEY.getCode();
    public static final String TYPE_UNIQUE_INDEX = ConstraintType.UNIQUE_INDEX.getCode();
    public static final String TYPE_NONUNIQUE_INDEX = ConstraintType.NON_UNIQUE_INDEX.getCode();
    private ReposKeyConstraintDataObject keyConstraint;
    /**
     * Starts empty rather than null, and the getter hands out this same list, so callers add
     * column rows to it directly.
     */
    private List<ReposKeyConstraintColumnDataObject> keyConstraintColumns = new ArrayList<ReposKeyConstraintColumnDataObject>();


    public ReposKeyConstraintDataObject getKeyConstraint() {
        return keyConstraint;
    }

    public void setKeyConstraint(ReposKeyConstraintDataObject keyConstraint) {
        this.keyConstraint = keyConstraint;
    }

    @Override
    public DataObject getDataObject() {
        return keyConstraint;
    }
    
    @Override
    public void setDataObject(DataObject dataObject) {
        this.keyConstraint = (ReposKeyConstraintDataObject) dataObject;        
    }

    public List<ReposKeyConstraintColumnDataObject> getKeyConstraintColumns() {
        return keyConstraintColumns;
    }


    public String getConstraintTableRowId()
    {
        // Trims without a null check, unlike getRowid, which uses the null-tolerant
        // StringUtils.trim.
        return getKeyConstraint().getConstraintTableRowId().trim();
    }

    public ConstraintType getConstraintType()
    {
        return ConstraintType.mapFromConstraintTypeCode( keyConstraint.getConstraintType() );
    }

    @Override
    public String getName()
    {
        return keyConstraint.getKeyConstraintName();
    }

    @Override
    public String getRowid()
    {
        return StringUtils.trim( keyConstraint.getRowId() );
    }

    public List<MrmColumn> getColumns( MrmTable table, boolean forParent ) 
    {
        // Keying by column sequence sorts the result by sequence, whatever the list order. For
        // example, rows with sequence 2 for C2 and sequence 1 for C1 give [C1, C2]. If two rows
        // share a sequence, only the later one's column is kept.
        SortedMap<Integer, MrmColumn> result = new TreeMap<Integer, MrmColumn>();
        for( ReposKeyConstraintColumnDataObject consCol : keyConstraintColumns )
        {
            MrmColumn col = null;
            // For a parent lookup, a row that has a parent column rowid resolves that column
            // instead; rows without one fall back to their own constraint column.
            if( forParent && consCol.getParentColumnRowId() != null )
            {
                col = table.findColumnById( consCol.getParentColumnRowId() );
            }
            else
            {
                col = table.findColumnById( consCol.getConstraintColumnRowId() );
            }
            // Columns not found in the given table are left out, so the result can be shorter than
            // the column list.
            if( col != null )
            {
                result.put( consCol.getColumnSequence(), col );
            }
        }
        return new ArrayList<MrmColumn>( result.values() );
    }

    public boolean isCascadeUnmergeEnabled() {
        Boolean b = keyConstraint.getCascadeUnmergeOnParentIndicator();
        // A null indicator counts as disabled.
        return b == null ? false : b.booleanValue();
    }

    public String[] getGlobalUid(MrmRepository repository, String objectType) 
    {
        MrmTable table = repository.findTableById( this.getConstraintTableRowId() );
        // Starts from the uid path of the table found through the trimmed constraint table rowid,
        // then appends objectType and this constraint's object name.
        String[] parentUid = getGlobalUid( repository, table );
        return appendGlobalUid( parentUid, objectType, QuanotroObjectType.getQuanotroObjectName(getQuanotroObjectUid(repository)) );
    }

    public ReposKeyConstraintColumnDataObject getFirstColumn()
    {
        // Returns null instead of throwing when there are no rows. "First" means first in list
        // order, not lowest sequence.
        if( keyConstraintColumns == null || keyConstraintColumns.isEmpty() ) 
            return null;
        return keyConstraintColumns.get( 0 );
    }

    public boolean isEnforced() {
        // BooleanUtil decides how the stored indicator maps to true; the other flag getters below
        // work the same way.
        return BooleanUtil.isTrue( getKeyConstraint().getEnforcedIndicator());
    }

    public boolean isIndexOnFk() {
        return BooleanUtil.isTrue( getKeyConstraint().getIndexOnFkIndicator() );
    }

    public boolean isNonUniqueIndex() {
        return TYPE_NONUNIQUE_INDEX.equals( getConstraintType().getCode() );
    }
    
    public boolean isSystem() {
        return BooleanUtil.isTrue( getKeyConstraint().getSystemIndicator() );
    }

    /**
     * Retrieve the list of rowids for columns used by this index.
     */
    public List<String> getKeyColumnRowids(){
        ArrayList<String> rowids = new ArrayList<String>();
        for (ReposKeyConstraintColumnDataObject i : getKeyConstraintColumns()){
            // StringUtils.trim passes a null rowid through as null instead of failing.
            rowids.add(StringUtils.trim( i.getConstraintColumnRowId()));
        }
        return rowids;
    }
    
    /**
     * Retrieve the list of parent column rowids from the delegate constraint columns.
     */
    public List<String> getParentColumnRowids() {
        ArrayList<String> rowids = new ArrayList<String>();
        for (ReposKeyConstraintColumnDataObject i : getKeyConstraintColumns()) {
            // A row without a parent column yields a null entry, so positions stay aligned with
            // getKeyColumnRowids.
            rowids.add(StringUtils.trim( i.getParentColumnRowId()));
        }
        return rowids;
    }
 
    /**
     * Get the column rowid of the parent column for the given child rowid.
     */
    public String getParentColumnRowidForConstraintColId(String constraintColId) {
        // Returns the trimmed parent rowid of the first row whose trimmed column rowid equals the
        // argument. A match with no parent yields null, and no match yields an empty string. The
        // argument itself is not trimmed, so it must be passed without padding.
        String rowid = ""; //$NON-NLS-1$
        for (ReposKeyConstraintColumnDataObject i : getKeyConstraintColumns()){
            if (i.getConstraintColumnRowId().trim().equals(constraintColId) ){
                return StringUtils.trim( i.getParentColumnRowId());
            }
        }
        return rowid;
    }
    
    @Override
    protected void attach( MrmRepository repos ) {
        //noop
    }

    @Override
    protected void detach() {
        //noop        
    }

	
	public String getEnforcedMethod() {
		// Trims only when a value is present; null stays null.
		return keyConstraint.getEnforcedMethod() == null ? null : keyConstraint.getEnforcedMethod().trim();
	}
}
