package com.quanotro.mrm.repository.beans.schema;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.DataType;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents a record from the C_REPOS_MATCH_COLUMN table.
 */
public class MrmMatchColumn extends HubObject 
{   
    ReposMatchColumnDataObject matchColumn;
    List<MrmMatchColumnSourceColumn> matchSourceColumns = new ArrayList<MrmMatchColumnSourceColumn>();
    
    /**
     * Assumed byte length for any source column that is not a string type when sizing the match
     * column.
     */
    private static final int NON_STRING_TYPE_MAX_LENGTH = 50;


    /**
     * Sort the match column list in the order we'd like to have fields
     * listed in mtip (match key columns followed by match columns, sorted by
     * sequence within each grouping). Modifies the input list.
     */
    public static void sortForMtip( List<MrmMatchColumn> matchCols ) 
    {
        if( matchCols == null ) 
        {
            return;
        }

        // A descending indicator comparison puts match keys first, provided the key indicator
        // orders true above false, and a null indicator or sequence throws here.
        Collections.sort( matchCols, new Comparator<MrmMatchColumn>() 
        {
            @Override
            public int compare( MrmMatchColumn obj0, MrmMatchColumn obj1 ) 
            {
                // keys have to be first
                int comp = obj1.matchColumn.getMatchKeyIndicator().compareTo( obj0.matchColumn.getMatchKeyIndicator() );
                if( comp == 0 ) 
                {
                    comp = obj0.matchColumn.getSequence().compareTo( obj1.matchColumn.getSequence() );
                }

                return comp;
            }
        });
    }

    public ReposMatchColumnDataObject getMatchColumn() {
        return matchColumn;
    }

    public void setMatchColumn(ReposMatchColumnDataObject matchColumn) {
        this.matchColumn = matchColumn;
    }

    @Override
    public DataObject getDataObject() {
        return matchColumn;
    }
    
    @Override
    public void setDataObject(DataObject dataObject) {
        this.matchColumn = (ReposMatchColumnDataObject) dataObject;
    }

    public boolean isFuzzy() {
        return BooleanUtil.isTrue( matchColumn.getFuzzyIndicator() );
    }

    public boolean isMatchKey() {
        return BooleanUtil.isTrue( matchColumn.getMatchKeyIndicator() );
    }

    @Override
    public String getName() {
        String name = matchColumn.getName();
        return name == null ? null : name.trim();
    }

    @Override
    public String[] getGlobalUid( MrmRepository repository ) {
        // Returns null when the owning table yields no uid path.
        String[] parentPath = getGlobalUid( repository, repository.findTableById( getOwningTableId() ) );
        if( parentPath == null )
            return null;

        return appendGlobalUid( parentPath, "Match/Merge Setup", "Match Columns", getName() );
    }

    @Override
    public QuanotroObjectType getQuanotroObjectType(MrmRepository repository){
        return QuanotroObjectType.MATCH_COLUMN;
    }
    
    @Override
    public String getQuanotroObjectName( MrmRepository repository )
    {
        return QuanotroObjectType.makeQuanotroObjectName( findTableById(repository, getOwningTableId()).getName(), getName() );
    }


    @Override
    public String getRowid() {
        return matchColumn.getRowId().trim();
    }

    public boolean isInterTable() {
        return BooleanUtil.isTrue( matchColumn.getInterTableIndicator() );
    }

    public String getOwningTableId() {
        String id = matchColumn.getOwningTableRowId();
        id = ( id != null ? id.trim() : null );
        return id;
    }

    public List<MrmMatchColumnSourceColumn> getMatchSourceColumns() {
        return matchSourceColumns;
    }

    public String getPathComponentId() {
        String id = matchColumn.getMatchPathComponentId();
        return id != null ? id.trim() : null;
    }

    @Override
    protected void attach( MrmRepository repos ) {
        // noop
    }

    public List<MrmColumn> getBaseColumns( MrmRepository repos ) {
        List<MrmColumn> baseColumns = new ArrayList<MrmColumn>();
        for( MrmMatchColumnSourceColumn sourceColumn : getMatchSourceColumns() ) {
            // Source columns not found yield null entries in the list, so its size always equals
            // the number of source columns.
            baseColumns.add( repos.findColumnById( sourceColumn.getColumnRowid() ) );
        }
        return baseColumns;
    }

    @Override
    protected void detach()
    {
        // noop
    }

    /**
     * Return the maximum length of this match column.  The max length is the smaller value of the calculated
     * match column size and 4000.
     * 
     * @param repos repository
     * @return length of match column
     */
    public int getMaximumMatchColumnSize( MrmRepository repos ) {
        // The returned size is capped at 4000, so 30 source bytes stays 30 and 5000 becomes 4000.
        int quanotroSchemaLimit = 4000;

        int matchColumnLength = calculateMatchColumnSize( repos );

        int databaseSchemaLimit = matchColumnLength;

        // return the smaller of the two values...
        return (databaseSchemaLimit < quanotroSchemaLimit) ? databaseSchemaLimit : quanotroSchemaLimit;
    }

    public int calculateMatchColumnSize( MrmRepository repos ) {
        // we need 1 byte for each of the constant values that separates each of the dropped file fields.    
        int matchColumnLength = getMatchSourceColumns().size();

        for( MrmMatchColumnSourceColumn sourceColumn : getMatchSourceColumns() ) {
            // find the column
            MrmColumn boColumn = repos.findColumnById( sourceColumn.getColumnRowid());
            DataType columnType = boColumn.getDataType();

            if( columnType.isString() ) {
                // if the column is a string type, then add the data length
                matchColumnLength += boColumn.getColumn().getDataLength().intValue();
            }
            else {
                // if the column is non-varchar, then add the predefined max length
                matchColumnLength += NON_STRING_TYPE_MAX_LENGTH;
            }
        }

        return matchColumnLength;
    }

   
    /**
     * Use the larger of this match column's calculated length and the length of the corresponding EMI column.
     * 
     * @return emi match column length
     */
    public int calculateEmiColumnSize( MrmRepository repos, String boName ) {
        // The column name is upper-cased for the lookup in the external match input table named by
        // the base object name plus its suffix.
        String columnName = getName().toUpperCase();

        final MrmColumn reposEmiColumn = repos
                .findColumnByName( boName + TableType.EXTERNAL_MATCH_INPUT.getTableSuffix(), columnName );

        // use the larger of the emi column and calculated column size
        int columnLength = Math.max( calculateMatchColumnSize( repos ), //
                reposEmiColumn.getColumn().getDataLength().intValue() );

        return columnLength;
    }
}
