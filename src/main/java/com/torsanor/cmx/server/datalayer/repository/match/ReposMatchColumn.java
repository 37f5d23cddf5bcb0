package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.ServerCache;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaInterTableMatchColumnUsingColumn;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchColumn;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTable;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchForTableColumns;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByColumnRowId;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.ReposUtil;
import com.torsanor.cmx.server.datalayer.repository.query.ReposQuery;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposMatchingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.ObjectUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Object used to represent a single match column used as part of the match rules.
 *  
 */
public class ReposMatchColumn extends ReposObjectControlAdapter implements
		ReposObject, Serializable, ConvertableDataObject {
    
	/**
	 * Constructor
	 */
	public ReposMatchColumn() {
		super();
	}

	private ReposMatchColumnDataObject matchColumnDataObject;
	private ReposMatchingTable owningTable = null;
	private List<ReposMatchColumnSourceColumn> sourceColumns = Collections.synchronizedList(new ArrayList<ReposMatchColumnSourceColumn>());
	private List<ReposMatchColumnSourceColumn> deletedSourceColumns = Collections.synchronizedList(new ArrayList<ReposMatchColumnSourceColumn>());
	
	private boolean keyWidthChanged = false;  /* set when the match key width changes, reset on commit */
    
	private static final Logger LOG = Logger.getLogger(ReposMatchColumn.class);

	private static final AtomicLong temporaryRowIdSequence = new AtomicLong(System.currentTimeMillis());

	
	/**
	 * @param dataObject The data object backing this match column.
	 */
	public ReposMatchColumn(ReposMatchColumnDataObject dataObject) {
		super();
		this.matchColumnDataObject = dataObject;
	}

	/**
	 * Sets the owning table for this match column.
	 * @param owningTable The owning table for this match column.
	 */
	private void setOwningTable(ReposMatchingTable owningTable) {
		this.owningTable = owningTable;
	}
	
	/**
	 * Deletes a source column from the match column.
	 * @param sourceColumn The source column to delete.
	 * @exception ReposException Thrown if delete operation fails.
	 */
	public void deleteSourceColumn(ReposMatchColumnSourceColumn sourceColumn) throws ReposException {
		// remove() uses equals(), so a different instance with the same primary key also counts as
		// part of this match column.
		if (sourceColumns.remove(sourceColumn)) {
			// Removed source columns are kept so the next commit can delete them from storage.
			deletedSourceColumns.add(sourceColumn);
		} else {
			throw new ReposException("Trying to delete a source column that's not part of the match column");
		}
	}
	
	/**
	 * Shifts the display order of the column.
	 * @param movementDelta Should be -1 for moving column up in the display sequence, and 1 for moving the column
	 * 			down.
	 * @exception IllegalArgumentException Thrown when the movement delta is neither -1 nor 1.
	 */
	private void moveInDisplaySequence(int movementDelta) throws ReposException {
		
			
		// Only single-step moves are allowed. Larger jumps would need more than one neighbour to
		// be swapped.
		if (movementDelta != -1 && movementDelta != 1) {
			throw new IllegalArgumentException("The movement delta for changing the display sequence is invalid.");
		}
		
		// Display sequences run from 1 to the number of match columns. Moving past either end does
		// nothing.
		if ((movementDelta == -1 && getDisplaySequence() == 1) ||
			(movementDelta == 1 && getDisplaySequence() == getOwningTable().getMatchColumns().size())) {
			return;
		}
		
		ReposMatchColumn columnToSwapWith = null;
					
		Iterator columnsIterator = getOwningTable().getMatchColumns().iterator();
		while (columnsIterator.hasNext()) {
			ReposMatchColumn matchColumn = (ReposMatchColumn) columnsIterator.next();

			// The neighbour is the column whose sequence is exactly one step away. For example,
			// moving sequence 3 down looks for 4.
			if (matchColumn.getDisplaySequence() == getDisplaySequence() + movementDelta) {
				columnToSwapWith = matchColumn;
				break;			
			}
		}
		
		// If no neighbour holds the target sequence, only this column's sequence changes.
		if (columnToSwapWith != null) {	
			columnToSwapWith.setDisplaySequence(getDisplaySequence());
		}
		setDisplaySequence(getDisplaySequence() + movementDelta);
		// The owning table's list is re-sorted so its order matches the new sequence values.
		getOwningTable().sortMatchColumnsByDisplaySequence();
	}
	


	/**
	 * Loads nested match columns for the source tables as well.
	 */
	private static List getMatchColumns(ConnectionData connectionData, QueryCriteria queryCriteria, ReposTopObject owningTopObject) throws ReposException {
		return getMatchColumns(connectionData, queryCriteria, owningTopObject, true);
	}
	
    /**
	 * Fetches the list of match columns that are contained within the given query criteria.
	 * If an owning top object is set, the owning matching table for the columns is set per that instance. 
	 * @param queryCriteria The query criteria to use to get the match columns.
	 * @param owningTopObject If present, the owning top object instance for the match columns to fetch.
     * @param setSourceMatchingTableColumns Sets the match columns for the inter-table related columns.
	 * @return The list of matching columns that match the given query criteria.
	 * @exception ReposException Thrown when fetching the match columns fails.
	 */
	private static List<ReposMatchColumn> getMatchColumns(ConnectionData connectionData, QueryCriteria queryCriteria, 
            ReposTopObject owningTopObject, boolean setSourceMatchingTableColumns) throws ReposException {
		LOG.debug("Loading match columns using query " + queryCriteria);
		
        if ( owningTopObject != null )
            LOG.debug("QQQ - getMatchColumns for object:" + owningTopObject.getPhysicalName());
        
		try {
			DataAccessManager dam = new DataAccessManager(connectionData);				

			List<ReposMatchColumnDataObject> matchColumnDataObjects = dam.loadDataObjects(DataObjectType.MATCH_COLUMN,
					queryCriteria);
			// No match columns means no source-column query is run. The empty list returned here
			// is a fresh, mutable list.
			if (matchColumnDataObjects.size() == 0)
				return new ArrayList();
			// Keys are trimmed here and at every later lookup, so stored values with trailing
			// padding still match the keys in columnMap.
			List<String> columnIds = new ArrayList<String>();
			for (ReposMatchColumnDataObject matchColumnDataObject : matchColumnDataObjects) {
				columnIds.add(matchColumnDataObject.getPrimaryKey().trim());
			}
            
            String[] ids = columnIds.toArray(new String[columnIds.size()]);

			// All source columns for every loaded match column are fetched in one query rather
			// than one query per match column.
			QueryCriteriaMatchColumn queryCriteria2 = new QueryCriteriaMatchColumn(ids);

			// Ordering by sequence lets the loop below append each source column to its match
			// column's list in display order, with no later sort.
			queryCriteria2.orderBySequence();
			List<ReposMatchColumnSourceColumnDataObject> sourceColumnDataObjects = dam.loadDataObjects(DataObjectType.MATCH_COLUMN_SOURCE_COLUMN,
					queryCriteria2);

			List<ReposMatchColumn> matchColumns = new ArrayList<ReposMatchColumn>();
			// This maps the trimmed primary key to its match column, so each source column row can
			// be attached to its parent.
			Map<String, ReposMatchColumn> columnMap = new HashMap<String, ReposMatchColumn>();
			
			for (ReposMatchColumnDataObject matchColumnDataObject : matchColumnDataObjects) {
				String matchColumnRowId = matchColumnDataObject.getPrimaryKey().trim();

				ReposMatchColumn matchColumn = new ReposMatchColumn(matchColumnDataObject);
				matchColumns.add(matchColumn);
				columnMap.put(matchColumnRowId, matchColumn);
			}

			for (ReposMatchColumnSourceColumnDataObject sourceColumnDataObject : sourceColumnDataObjects) {
				ReposMatchColumnSourceColumn sourceColumn = new ReposMatchColumnSourceColumn(sourceColumnDataObject);
				// The lookup uses the source column's trimmed match column row id, so it must use
				// the same trimming as the keys put in columnMap.
				ReposMatchColumn matchColumn = columnMap.get(sourceColumnDataObject.getMatchColumnRowId().trim());
				sourceColumn.setMatchColumn(matchColumn);
				matchColumn.sourceColumns.add(sourceColumn);
			}
			
			if (matchColumns.isEmpty() == false) {
			

				// Only the first source column of each match column is collected.
				// validateSourceColumns requires all source columns of one match column to share
				// an owning table, so one column is enough to find that table.
				List<String> sourceTableColumnIds = new ArrayList<String>();
	
				for (ReposMatchColumn matchColumn : matchColumns) {	
					List sourceColumns = matchColumn.getSourceColumns();					
					if (sourceColumns.size() > 0) {
						ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) sourceColumns.get(0);	
						sourceTableColumnIds.add(sourceColumn.getSourceColumnId().trim());					
					}
				}
				
				// This map is only built and used when no owning top object was passed. It is read
				// in the else branch further down.
				Map<String, ReposTopObject> owningTablesMap = null;
				if (owningTopObject == null) {
					
					List<String> owningTableRowIds = new ArrayList<String>();
					for (ReposMatchColumn matchColumn : matchColumns) {						
						// Owning table ids are collected for every match column, so all owning
						// tables are loaded in a single query.
						owningTableRowIds.add(matchColumn.matchColumnDataObject.getOwningTableRowId().trim());
					}
		
					String[] tableRowIds = owningTableRowIds.toArray(new String[owningTableRowIds.size()]);
					QueryCriteriaTableByRowId tablesQueryCriteria = new QueryCriteriaTableByRowId(tableRowIds);
					
					List<? extends ReposTable> owningTables = ReposTable.getTables(connectionData, tablesQueryCriteria);	
					owningTablesMap = ReposUtil.convertReposObjectListToMap(owningTables);			
				}
				
				// This stays empty when no match column has source columns, so the loop below then
				// does nothing.
				List<? extends ReposTable> sourceTables = Collections.emptyList();
						
				if ( sourceTableColumnIds.size() > 0 )
                {
                    String[] columnRowIds = sourceTableColumnIds.toArray(new String[sourceTableColumnIds.size()]);
                    QueryCriteriaTableByColumnRowId columnsCriteria = new QueryCriteriaTableByColumnRowId(columnRowIds);        
				    sourceTables = ReposTable.getTables(connectionData, columnsCriteria);
                }
				
                
                // The nested call passes false, so recursion stops after one level. The source
                // tables' own match columns do not load their source tables' match columns in
                // turn.
                if ( setSourceMatchingTableColumns )
                {
                    /* 
                     * set the match columns for the source tables for each match column 
                     */
                    for (ReposTable table: sourceTables) {
                        if (table instanceof ReposMatchingTable) {
                            ReposMatchingTable sourceMatchingTable = (ReposMatchingTable) table;
                            
                            // The query is keyed by the source matching table's parent row id,
                            // which is the base object that owns its match columns.
                            QueryCriteriaMatchForTable columnsQuery = new QueryCriteriaMatchForTable(
                                sourceMatchingTable.getParentRowId());
      
                            List<ReposMatchColumn> sourceMatchColumns = getMatchColumns(connectionData, columnsQuery, null, false);
                            sourceMatchingTable.setMatchColumns(sourceMatchColumns);
                        }
                    }
                }
				
				// Every match column gets an owning table. With a top object, all of them share
				// its matching table. Otherwise each is resolved from owningTablesMap by its own
				// owning row id.
				for (ReposMatchColumn matchColumn : matchColumns) {
					
					if ( owningTopObject != null )
					{
						matchColumn.setOwningTable(owningTopObject.getMatchingTable());						
					}
					else
					{
						String owningTableRowId = matchColumn.matchColumnDataObject.getOwningTableRowId().trim();
						ReposTopObject topObject = owningTablesMap.get( owningTableRowId );
						// The matching table is loaded before it is read, because a table fetched
						// by row id may not have one attached yet.
						topObject.loadMatchingTable(connectionData);
						matchColumn.setOwningTable(topObject.getMatchingTable());
					}
				}
			}
			return matchColumns;
		}
        catch (DataAccessException e) {
			// Data access failures are wrapped so callers only ever handle ReposException.
			throw new ReposException(e, "Couldn't load the match columns due to data access error.", LOG);
		}
	}

	/**
	 * Ensures that the list of source columns used in a match criterion are of a supported type.
	 * @param sourceColumns The source columns in question.	
	 * @exception ReposException Thrown when at least one of the source columns for the match critiera is of type that is not supported for matching,
	 * 			or when the source columns belong to different tables.
	 */
	private static void validateSourceColumns(List sourceColumns) throws ReposException {
		// Set from the first column. Every later column is compared against it.
		ReposTable sourceColumnTable = null;
		
		Iterator sourceColumnsIterator = sourceColumns.iterator();
		while (sourceColumnsIterator.hasNext()) {
			ReposColumn sourceColumn = (ReposColumn) sourceColumnsIterator.next();
			// Type is checked before the table, so an unmatchable column is reported even if its
			// table also differs.
			if (sourceColumn.isMatchableType() == false) {
				throw new ReposException("The source column " + sourceColumn.getPhysicalName() + 
										 " is not a of a matchable type.", LOG);
			}
			
			if (sourceColumnTable == null) {
				sourceColumnTable = sourceColumn.getOwningTable();
			} else {
				if (sourceColumnTable.equals(sourceColumn.getOwningTable()) == false) {
					throw new ReposException("The source column " + sourceColumn.getPhysicalName() + 
											 " has a different owning table from the others.", LOG);
				}
			}
		}
	}

	
	/**
	 * A new match column has no primary key yet, so its row id stands in as its key until commit.
	 */
	public String getPrimaryKey() {
		if (matchColumnDataObject.getPrimaryKey() == null) {
			return matchColumnDataObject.getRowId();
		} else {		
			return matchColumnDataObject.getPrimaryKey().trim();
		}
	}
	
	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() {
		// The copy shares the owning table but gets its own duplicated data object and source
		// columns. Pending deleted source columns are not carried over.
		ReposMatchColumn matchColumnCopy = new ReposMatchColumn((ReposMatchColumnDataObject) matchColumnDataObject.duplicate());
		matchColumnCopy.owningTable = owningTable;
		// The copy's list is a plain ArrayList, not the synchronized list the constructor sets up.
		matchColumnCopy.sourceColumns = new ArrayList();
		
		Iterator sourceColumnsIterator = sourceColumns.iterator();
		while (sourceColumnsIterator.hasNext()) {
			ReposMatchColumnSourceColumn column = (ReposMatchColumnSourceColumn) sourceColumnsIterator.next();
			ReposMatchColumnSourceColumn columnCopy = (ReposMatchColumnSourceColumn) column.duplicate();
			// Each copied source column points back to the copy, not to the original match column.
			columnCopy.setMatchColumn(matchColumnCopy);
			matchColumnCopy.sourceColumns.add(columnCopy);
		}
		
		return matchColumnCopy;
	}

	/**
	 * Commits the match column to the repository.
	 * @exception ReposException Thrown when committing the match critera fails.
	 */	
	public void commit(ConnectionData connectionData) throws ReposException {
		LOG.debug("Committing match column " + getPhysicalName());
        
        // A name is required before anything is written.
        if (getPhysicalName().length() == 0) {
        	throw new ReposException("Cannot commit match column without a name set.", LOG);
        }
           	
        // A match column with no source columns is rejected rather than stored empty.
        if ((sourceColumns != null) && (sourceColumns.isEmpty() == false)) {
                        
            oldCommitWarning(connectionData);            
            
            try {
                ((ConnectionDataDetails)connectionData).startSingleTransaction(); 
                try {
            
	            	boolean isNew = matchColumnDataObject.isNew();
	               	if (isNew) {
	               		// The temporary row id set in createMatchColumn is cleared before the
	               		// first commit, so it is not written as the stored key.
	               		matchColumnDataObject.setRowId(null);
	               	}
	               	
	               	DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
	               	dataAccessManager.commit(matchColumnDataObject);
	               	
	               	// After the match column is committed, its primary key is copied into each
	               	// source column, replacing the row id they were created with.
	               	if (isNew) {
	               		Iterator iterator = sourceColumns.iterator();
	               		while (iterator.hasNext()) {
	               			ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) iterator.next();
	               			sourceColumn.setMatchColumnId(matchColumnDataObject.getPrimaryKey());
	               		}
	               	}
	               	
	               	// A new match column has never stored source columns, so there is nothing to
	               	// delete and the pending deletions are just dropped.
	               	if (isNew) {
	               		deletedSourceColumns.clear();
	               	} else {
	               		// Deletions run before the current source columns are committed.
	               		Iterator iterator = deletedSourceColumns.iterator();
	               		while (iterator.hasNext()) {
	               			ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) iterator.next();
	               			sourceColumn.delete(connectionData);
	               		}
	               	}
		            	
	               	Iterator iterator = sourceColumns.iterator();
	            	while (iterator.hasNext()) {
	            		ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) iterator.next();
	                	sourceColumn.commit(connectionData);
	            	}	               	
	               	// After this, isNew() is false, so the next commit takes the update path.
	               	clearNewObjectFlag();
	               	deletedSourceColumns.clear();

                    // Key width changes are reported only until they are committed.
                    keyWidthChanged = false;
                } finally { 
                    ((ConnectionDataDetails)connectionData).endSingleTransaction();
                }
	        }
            catch (DataAccessException e) {
	       		// The message has no space before "due".
	       		throw new ReposException(e, "Problem committing match column " + getPhysicalName() + "due to data access " +
	       				                 "error", LOG);
	    	}
        } else {
        	throw new ReposException("Cannot commit match column " + getPhysicalName() + " as there are no columns set.", LOG);
        }
    }
    
    public HubObject getHubObject( final MrmRepository repository )
    {
        // The hub object is built from the current state of the data object.
        MrmMatchColumn mrmMatchColumn = (MrmMatchColumn)createMrmObject( matchColumnDataObject );
        
        if (matchColumnDataObject.isNew()) {
            // A new match column gets a generated row id as its primary key. It is added to its
            // owning base object's match columns in the repository, and its source columns are
            // pointed at that key.
            matchColumnDataObject.setPrimaryKey( ChangeUtil.generateNewRowId() );

            // The owning table must already exist in the repository, because its match column list
            // is used directly.
            MrmBaseObject mrmBaseObject = (MrmBaseObject) repository.findTableById(matchColumnDataObject.getOwningTableRowId());
            mrmBaseObject.getMatchColumns().add(mrmMatchColumn);
            
            for ( ReposMatchColumnSourceColumn sourceColumn : sourceColumns )
            {
                sourceColumn.setMatchColumnId( matchColumnDataObject.getPrimaryKey() );
            }
        }
        else
        {
            // For an existing match column the source column list is emptied, so committing the
            // current source columns rebuilds it.
            mrmMatchColumn.getMatchSourceColumns().clear();
        }


        return mrmMatchColumn;
    }

    public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {
        LOG.debug("Committing match column " + getPhysicalName());

        if (getPhysicalName().length() == 0)
        {
            throw new ReposException("Cannot commit match column without a name set.", LOG);
        }

        // Same rule as the other commit: the name and at least one source column are required.
        if ( (!(sourceColumns != null)) || (sourceColumns.isEmpty()) )
        {
	        throw new ReposException("Cannot commit match column " + getPhysicalName() + " as there are no columns set.", LOG);
        }
        
        
        // getHubObject must run first. For a new column it assigns the primary key that the source
        // columns then commit with.
        HubObject hubObject = getHubObject(repository);

        if ( !isNewObject() )
        {
            updateReposObject( repository,  hubObject );

            // Only existing match columns can have stored source columns to delete.
            for ( ReposMatchColumnSourceColumn sourceColumn : deletedSourceColumns )
            {
                sourceColumn.delete(connectionData, repository);
            }
            deletedSourceColumns.clear();
        }
        else
        {
            deletedSourceColumns.clear();
        }

        for ( ReposMatchColumnSourceColumn sourceColumn : sourceColumns )
        {
            sourceColumn.commit(connectionData, repository);
        }

        clearNewObjectFlag();

        // Resets the key width flag after the change is committed.
        keyWidthChanged = false;
    }
	
	/**
	 * Determines if the list of source columns have been modified.
	 * @return <code>true</code> if the list has changed, false otherwise.
	 */
	public boolean haveSourceColumnsChanged() {
		
		// Any pending deletion, or any source column not yet committed, counts as a change.
		if (deletedSourceColumns.size() > 0) {
			return true;
		}
		
		Iterator iterator = sourceColumns.iterator();
		while (iterator.hasNext()) {
			ReposMatchColumnSourceColumn sourceColumn = (ReposMatchColumnSourceColumn) iterator.next();
			if (sourceColumn.isNew()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Deletes the match column from the repository.
	 * @exception ReposException Thrown when deleting the match column fails.
	 */
	public void delete(ConnectionData connectionData) throws ReposException {		
		LOG.debug("Deleting match column " + getPhysicalName());


        // This runs even when the match column is new and nothing gets deleted.
        oldCommitWarning(connectionData);           
        
		try {
			// A new match column was never stored, so deleting it writes nothing.
			if (matchColumnDataObject.isNew()) {
				return;
			}
			
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            // The data object is marked deleted and then committed; the commit is what removes it.
            matchColumnDataObject.markAsDeleted();
			dataAccessManager.commit(matchColumnDataObject);
		
		} catch (DataAccessException e) {
		    throw new ReposException(e, "Problem deleting match column " + getPhysicalName() + "due to data access " +
		    	                 "error", LOG);			
		}	
	}

    public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException
    {
        // The hub object is built first so the repository delete acts on the current state.
        HubObject changedHubObject = getHubObject( repository );

        deleteReposObject( repository, changedHubObject );
    }


    /**
	 * Resets the owning table for the match column.
	 * @param owningTable The owning table to reset the match column to.
	 * @exception ReposException Thrown if resetting the owning table fails.
	 */
	public void resetOwningTable(ReposMatchingTable owningTable) throws ReposException {
		
		// The new owning table must belong to the same base object as the stored owning row id.
		// This only re-links the in-memory object and never moves the column.
		if (owningTable.getParentTable().getPrimaryKey().equals(matchColumnDataObject.getOwningTableRowId().trim()) == false) {
			throw new ReposException("Cannot reset owning table to " + owningTable.getPhysicalName() + " as it is not this column's owning table.");
		}
		this.owningTable = owningTable;
	}


	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#toXml()
	 */
	public Element toXml(Document targetDocument) {
		
		//TODO: implement this method
		return null;
	}
	
	public void fromXml(Element xmlElement) {
		
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof ReposMatchColumn) {
		    ReposMatchColumn matchColumn = (ReposMatchColumn) obj;
			// When either key is null, equality falls back to object identity.
			if ((matchColumn.getPrimaryKey() == null) || 
				(this.getPrimaryKey() == null)) {
				//if at least one of the component's primary keys are null (i.e., it's a new object), just use the satandard
				//equals check for the two - these two objects are equal only if they point to the same address block.
				return (matchColumn == this);
			} else {			
				return matchColumn.getPrimaryKey().equals(this.getPrimaryKey());
			}
		}
		return false;
	}
  
	public String getPhysicalName() {
		return matchColumnDataObject.getName();
	}
	
	/**
	 * Sets the display sequence for the match column.
	 * @param displaySequence The display sequence to set for the column.
	 */
	public void setDisplaySequence(int displaySequence) {
		matchColumnDataObject.setSequence(displaySequence);
	}
	
	public int getDisplaySequence() {
		// A missing sequence is read as 0, the value createMatchColumn sets for new columns.
		return matchColumnDataObject.getSequence() != null ? matchColumnDataObject.getSequence().intValue() : 0;
	}
	
	/**
	 * Fetches the owning table for the match column.
	 * @return The owning table for the match column.
	 */
	public ReposMatchingTable getOwningTable() {
		return owningTable;
	}
	
	public boolean isInterTableMatchColumn() {
		return matchColumnDataObject.getMatchPathComponentId() != null;
	}
	
	public List getSourceColumns() {
		// A copy is returned, so callers cannot change the internal list. Use deleteSourceColumn
		// or setSourceColumns to change it.
		return new ArrayList(sourceColumns);
	}
	
	public boolean isFuzzyColumn() {
		return BooleanUtil.isTrue(matchColumnDataObject.getFuzzyIndicator());
	}
	
	public void setFuzzyColumn(boolean flag) {
		matchColumnDataObject.setFuzzyIndicator(BooleanUtil.asInteger(flag));
	}
	
	/**
	 * Sets a new set of source columns for the match column. This replaces all existing source columns.
	 * @param newSourceColumns The source columns of the match rule.
	 * @exception ReposException Thrown when the source columns are invalid or cannot be created.
	 */
	public void setSourceColumns(List newSourceColumns) throws ReposException {
		
		// Validation runs before anything changes, so an invalid list leaves the current source
		// columns untouched.
		validateSourceColumns(newSourceColumns);
		
		boolean sourceColumnsChanged = false;
		// The comparison is by position. The same columns in a different order count as a change.
		// For example, [A,B] replaced by [B,A] is a change.
		if (sourceColumns.size() == newSourceColumns.size()) {
			Iterator columnsIterator = sourceColumns.iterator();
			Iterator newColumnsIterator = newSourceColumns.iterator();
			while (newColumnsIterator.hasNext()) {
				ReposMatchColumnSourceColumn column = (ReposMatchColumnSourceColumn) columnsIterator.next();
				ReposColumn newColumn = (ReposColumn) newColumnsIterator.next();
				if (column.getSourceColumnId().trim().equals(newColumn.getPrimaryKey().trim()) == false) {
					sourceColumnsChanged = true;
					break;
				}
			}
		} else {
			sourceColumnsChanged = true;
		}
					
		if (sourceColumnsChanged) {			
			// If there are current or earlier-deleted source columns, the first one is passed as
			// the template. Otherwise the one-argument variant builds the list.
			if ((sourceColumns.size() > 0) || (deletedSourceColumns.size() > 0)) {
				
				ReposMatchColumnSourceColumn templateColumn = null;
				if (sourceColumns.size() > 0) {
					templateColumn = sourceColumns.get(0);
				} else {
					templateColumn = deletedSourceColumns.get(0);
				}
		
				try {
					// The current source columns move to the deleted list before being replaced,
					// so the next commit removes them from storage.
					deletedSourceColumns.addAll(sourceColumns);
					sourceColumns = createSourceColumns(templateColumn, newSourceColumns);
				} catch (DataAccessException e) {
					throw new ReposException(e, "Couldn't create source columns instance due to data access error", LOG);
				}	
			} else {
				try {
					sourceColumns = createSourceColumns(newSourceColumns);
				} catch (DataAccessException e) {
					throw new ReposException(e, "Couldn't create source columns instance due to data access error", LOG);
				}				
			}
		}
	}
	
	/**
	 * Moves the match column one position earlier in the display sequence.
	 */
	public void moveUpInDisplaySequence() throws ReposException {
		moveInDisplaySequence(-1);
	}

	/**
	 * Moves the match column one position later in the display sequence.
	 */	
	public void moveDownInDisplaySequence() throws ReposException {
		moveInDisplaySequence(1);
	}
	
	public String getMatchPathComponentId() {
		return matchColumnDataObject.getMatchPathComponentId();
	}
	
    /**
     * Sets the match path component id for this column.
     * @param componentId The ID of the match path component to use for this column.
     */
    public void setMatchPathComponentId(String componentId) {
    	matchColumnDataObject.setMatchPathComponentId(componentId);
    }
    
    /**
     * @return boolean indicating whether the column is a match key or not.
     */    
    public boolean isMatchKey() {
        return BooleanUtil.isTrue(matchColumnDataObject.getMatchKeyIndicator());
    }
    
    /**
     * Sets the column as a key match column or not.
     * @param matchKey The flag to set for the column.
     */
    public void setMatchKey(boolean matchKey) {
        matchColumnDataObject.setMatchKeyIndicator(BooleanUtil.asInteger(matchKey));
    }

    /**
     * @return String with the key width of the match key
     */
    public String getMatchKeyWidth() {
        return matchColumnDataObject.getMatchKeyWidth();
    }
    
    /**
     * Sets the key width for the match column.
     * @param keyWidth The key width for the match column.
     */
    public void setMatchKeyWidth(String keyWidth) {

        String oldWidth = matchColumnDataObject.getMatchKeyWidth();

        // The flag is set only on a real change, null-safely. Setting the same width again leaves
        // it unchanged.
        if ( !ObjectUtil.equalOrBothNull(oldWidth, keyWidth) )
            keyWidthChanged = true;

        matchColumnDataObject.setMatchKeyWidth(keyWidth);
    }

    public boolean hasKeyWidthChanged()
    {
        return keyWidthChanged;
    }

    /**
     * @return indicates whether the column is the default sub-type column.
     */
    public boolean isSubTypeDefault() {
    	
    	// A missing value means the column is not the sub-type default.
    	if (matchColumnDataObject.getSubTypeColumnDefault() == null) {
    		return false;
    	} else {
    		return matchColumnDataObject.getSubTypeColumnDefault();
    	}
    }
    
    /**
     * Sets if the columns should be the default sub-type column.
     * @param subTypeDefault The flag to set for the column.
     */
    public void setSubTypeDefault(boolean subTypeDefault) {	
        matchColumnDataObject.setSubTypeColumnDefault(subTypeDefault);
    }
    
    public boolean isNew() {
    	return isNewObject();
    }
    
	/**
	 * Sorts the source columns key source column set by their display sequence.
	 */
	public void sortMatchColumnSourceColumnsByDisplaySequence() {
		
        if (sourceColumns == null) {
        	return;
        }
        
        // The comparison unboxes each display sequence, so every source column is expected to have
        // one.
        Collections.sort(sourceColumns, new Comparator() {
        
            public int compare(Object o1, Object o2) {
                
            	ReposMatchColumnSourceColumn sourceColumn1 = (ReposMatchColumnSourceColumn) o1;
            	ReposMatchColumnSourceColumn sourceColumn2 = (ReposMatchColumnSourceColumn) o2;

            	Integer seq1 = sourceColumn1.getDisplaySequence();
            	Integer seq2 = sourceColumn2.getDisplaySequence();
            	
                return seq1.compareTo(seq2);
            }
        });
	}	
    
    /**
	 * Fetches the list of match columns for the given top object, ordered by key and sequence.
	 * @param connectionData The connection data to use for fetching the match columns.
	 * @param topObject The top object to fetch the match columns for.
	 * @return The list of match columns found in the given table.
	 * @exception ReposException Thrown when loading the list of match columns fails.
	 */	
	public static List getMatchColumns(ConnectionData connectionData, ReposTopObject topObject) throws ReposException {
        
        // Results are cached per top object physical name in a cache that is turned off while
        // locked. Two top objects with the same physical name would share one entry.
        String cacheComponentName = "ReposMatchColumn.getMatchColumns";
        String cacheKey = "MATCH_COLUMNS_LIST_" + topObject.getPhysicalName();
        List cachedData = (List)ServerCache.getServerCache().get( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey );
        if ( cachedData != null )
            return cachedData;
        
		LOG.debug("Loading match columns for base object " + topObject.getPhysicalName());

        QueryCriteriaMatchForTable criteria = new QueryCriteriaMatchForTable(topObject.getPrimaryKey());
        // Key columns sort first, then columns are ordered by sequence.
        criteria.orderByKeyAndSequence();
  
		List list = getMatchColumns(connectionData, criteria, topObject);
        // Only the freshly loaded list is cached. Cache hits return that same list instance.
        ServerCache.getServerCache().autonomousPut( ServerCache.CacheType.DISABLE_WHEN_LOCK, cacheComponentName, connectionData, cacheKey, list );
        
        return list;
    }
	
    /**
	 * Fetches the list of inter-table match columns that are using the given column as a source column in the inter-table match rule.
	 * @param connectionData The connection data to use for fetching the match columns.
	 * @param column The column to fetch all the match rules using the column.
	 * @return The list of matching columns that match the given query criteria.
	 * @exception ReposException Thrown when fetching the match columns fails.
	 */
	public static List getInterTableMatchColumnsUsingColumn(ConnectionData connectionData, ReposColumn column) throws ReposException {
		
		LOG.debug("Loading inter-table match columns using the column " + column.getPhysicalName());
		
		// Owning tables are resolved per match column, because inter-table match columns can
		// belong to many base objects.
		return getMatchColumns(connectionData, new QueryCriteriaInterTableMatchColumnUsingColumn(column.getPrimaryKey()));
	}
	
	/**
	 * Fetches the list of match columns that are contained within the given query criteria.
	 * @param queryCriteria The query criteria to use to get the match columns.
	 * @return The list of matching columns that match the given query criteria.
	 * @exception ReposException Thrown when fetching the match columns fails.
	 */
	public static List getMatchColumns(ConnectionData connectionData, QueryCriteria queryCriteria) throws ReposException {
		return getMatchColumns(connectionData, queryCriteria, null);
	}
	
    /**
	 * Creates a new match column instance for adding to an existing table, and making the table for matching.
	 * @param matchColumnName The name of the match column to create.
	 * @param owningTable The owning table for the match column.
	 * @param pathComponent The path component for the match column if creating a new inter-table match column. Null if selecting a matching column local to the base table itself.
	 * @param fuzzyMatch Indicates if the match column is to be used for fuzzy matching.
	 * @param sourceColumns The source columns comprising the match column.
	 * @return The match column instance created.
	 * @exception ReposException Thrown when creating the match column fails.
	 */
	public static ReposMatchColumn createMatchColumn(String matchColumnName, ReposMatchingTable owningTable, 
												     ReposMatchPathComponent pathComponent, List sourceColumns,
												     boolean fuzzyMatch)
												     throws ReposException {	
		
		// Validation runs before any data object is created.
		validateSourceColumns(sourceColumns);
		
		ReposMatchColumn matchColumn = null;
		try {
		    ReposMatchColumnDataObject matchColumnDataObject = (new DataAccessManager()).createDataObject(
					DataObjectType.MATCH_COLUMN);
			
			matchColumnDataObject.setName(matchColumnName);
			if (pathComponent == null) {
				matchColumnDataObject.setMatchPathComponentId(null);
			} else {
				// A path component makes this an inter-table match column. The inter-table
				// indicator below is kept consistent with it.
				matchColumnDataObject.setMatchPathComponentId(pathComponent.getPrimaryKey());
			}
			matchColumnDataObject.setOwningTableRowId(owningTable.getParentTable().getPrimaryKey());
			matchColumnDataObject.setFuzzyIndicator(BooleanUtil.asInteger(fuzzyMatch));
			matchColumnDataObject.setInterTableIndicator(BooleanUtil.asInteger(pathComponent != null));
			// The next value of a sequence started at the current time in milliseconds serves as a
			// temporary row id, for example "1700000000001", so columns created in the same
			// millisecond still get distinct ids. getPrimaryKey returns it until commit clears it,
			// so source columns are first created pointing at it.
			matchColumnDataObject.setRowId(String.valueOf(temporaryRowIdSequence.incrementAndGet()));
			// Sequence 0 marks the column as not yet placed in the display sequence.
			matchColumnDataObject.setSequence(0);
			matchColumn = new ReposMatchColumn(matchColumnDataObject);
			matchColumn.flagAsNewObject();
			matchColumn.owningTable = owningTable;
			
			// This must run after the row id is set, because each source column takes
			// getPrimaryKey() as its match column row id.
			matchColumn.sourceColumns = matchColumn.createSourceColumns(sourceColumns);
		
		} catch (DataAccessException e) {
            throw new ReposException(e, "Couldn't create match column instance for " + matchColumnName +
            	                     " due to data access error", LOG);
		}
		
		return matchColumn;
	}
		
	/**
	 * Creates the source columns for the match column based on the given list of columns.
	 * @param columns The new source columns for the match column.
	 * @return The list of new source columns to use for the match column.
	 * @exception DataAccessException Thrown when creating the source columns fails.
	 */
	private List createSourceColumns(List columns) throws DataAccessException {
		
		List list = new ArrayList();
		// Source column sequences start at 1 and follow list order. Columns [A,B,C] get sequences
		// 1, 2 and 3.
		int i = 1;
		
		Iterator iterator = columns.iterator();
		while (iterator.hasNext()) {
		    ReposColumn column = (ReposColumn) iterator.next();
			
			ReposMatchColumnSourceColumnDataObject sourceColumnDataObject = new DataAccessManager().createDataObject(
						DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
							
			// For a new match column this is still the temporary row id. commit replaces it once
			// the real key exists.
			sourceColumnDataObject.setMatchColumnRowId(getPrimaryKey());
			sourceColumnDataObject.setContainedColumnRowId(column.getPrimaryKey());
			sourceColumnDataObject.setSequence(i);
			
			ReposMatchColumnSourceColumn sourceColumn = new ReposMatchColumnSourceColumn(sourceColumnDataObject);		
			sourceColumn.setMatchColumn(this);
			list.add(sourceColumn);
			i++;
		}
		return list;
	}
	
	/**
	 * Creates the source columns for the match column based on the list of replacing source colummns.
	 * @param templateColumn An existing source column of the match column; not used when building the new source columns.
	 * @param columns The new source columns for the match column.
	 * @return The list of new source columns to use for the match column.
	 * @exception DataAccessException Thrown when creating the source columns fails.
	 */
	private List createSourceColumns(ReposMatchColumnSourceColumn templateColumn, List columns) throws DataAccessException {
		
		List list = new ArrayList();
		// Numbering matches the other variant. The template column does not affect the result.
		int i = 1;
		
		Iterator iterator = columns.iterator();
		while (iterator.hasNext()) {
		    ReposColumn column = (ReposColumn) iterator.next();
			
			ReposMatchColumnSourceColumnDataObject sourceColumnDataObject = new DataAccessManager().createDataObject(
						DataObjectType.MATCH_COLUMN_SOURCE_COLUMN);
							
			sourceColumnDataObject.setMatchColumnRowId(getPrimaryKey());
			sourceColumnDataObject.setContainedColumnRowId(column.getPrimaryKey());
			sourceColumnDataObject.setSequence(i);
			
			ReposMatchColumnSourceColumn sourceColumn = new ReposMatchColumnSourceColumn(sourceColumnDataObject);		
			sourceColumn.setMatchColumn(this);
			list.add(sourceColumn);
			i++;
		}
		return list;
	}
	
    /**
	 * Deletes all the match columns belonging to the given matching table.
	 * @param connectionData The connection data to use to delete the columns.	
	 * @param matchingTable The matching table with the match columns to delete.
	 * @exception ReposException Thrown when deleting the match columns fails.
	 */
	public static void deleteMatchColumns(ConnectionData connectionData, ReposMatchingTable matchingTable) throws ReposException {
		
        try {
        
        	String[] columnRowids = new String[matchingTable.getColumns().size()];
        	
            for (int i = 0; i < matchingTable.getColumns().size(); i++) {
            
                ReposColumn column = matchingTable.getColumns().get(i);                
    			columnRowids[i] = column.getPrimaryKey();            
            }
            
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
			ReposMatchColumnBulkDelete matchColumnBulkDelete = (ReposMatchColumnBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.MATCH_COLUMN);
            
            ReposBaseObject baseObject = (ReposBaseObject) matchingTable.getParentTable();
				

            // The bulk delete removes every match column whose owning table is the matching
            // table's base object.
            matchColumnBulkDelete.setQueryCriteria(new QueryCriteriaMatchForTable(baseObject.getPrimaryKey()));
            dataAccessManager.commitBulkProcess(matchColumnBulkDelete);
        } catch (DataAccessException e) {
        	throw new ReposException(e, "Unable to delete match columns to due data access error.", LOG);
        }
	}
	
	
	/**
	 * Deletes all the inter-table match columns belonging to the given matching table.
     * The matching columns are in other base tables and belong to the parentTable given. 
	 * @param connectionData The connection data to use to delete the columns.	
	 * @param parentTable The matching table with the source columns.
	 * @param rowidMatchColumns The matching columns of the table.
	 * @exception ReposException Thrown when deleting the match columns fails.
	 */    
    public static void deleteParentInterTableMatchColumns(ConnectionData connectionData, ReposTable parentTable, String[] rowidMatchColumns) throws ReposException {
        
        // No match column row ids means there is nothing to load, delete or refresh.
        if ( rowidMatchColumns.length == 0 )
            return;
        
        try {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
            List matchColumnDataObjects = dataAccessManager.loadDataObjects(
				DataObjectType.MATCH_COLUMN,
				new QueryCriteriaMatchForTableColumns(rowidMatchColumns));
                
            HashSet matchColumns = new HashSet();
            for ( Iterator it = matchColumnDataObjects.iterator(); it.hasNext();) {
                ReposMatchColumnDataObject matchColumnDataObject = (ReposMatchColumnDataObject)it.next();                
                ReposMatchColumn matchColumn = new ReposMatchColumn(matchColumnDataObject);
				matchColumns.add(matchColumn);
            }

            // Base objects are cached by owning row id, so each is loaded once and committed once,
            // even when several of its match columns are affected.
            HashMap baseObjects = new HashMap();
            for ( Iterator it = matchColumns.iterator(); it.hasNext(); ) {
                
                ReposMatchColumn matchColumn = (ReposMatchColumn)it.next();
                String rowidBaseObject = matchColumn.matchColumnDataObject.getOwningTableRowId().trim();
                ReposBaseObject baseObject = (ReposBaseObject)baseObjects.get(rowidBaseObject);
                
                if ( baseObject == null )
                {
                    baseObject = ReposBaseObject.getBaseObject(connectionData, matchColumn.matchColumnDataObject.getOwningTableRowId().trim());
                    baseObjects.put( rowidBaseObject, baseObject );
                }
                
                // delete column
                matchColumn.setOwningTable(baseObject.getMatchingTable());
                baseObject.getMatchingTable().deleteMatchColumn(matchColumn);
            }

            // commit changes
            for ( Iterator it = baseObjects.values().iterator(); it.hasNext(); ) 
            {
                ReposBaseObject baseObject = (ReposBaseObject)it.next();
                // Deletions only take effect when each affected matching table is committed.
                baseObject.getMatchingTable().commit(connectionData);
            }

            /* refresh any packages using the table */
            List queries = ReposQuery.getQueriesUsingTable(connectionData, parentTable);
            // Packages built on queries over the parent table are refreshed after the commits, so
            // they see the removed match columns.
            for ( Iterator itq = queries.iterator(); itq.hasNext(); ) 
            {
           	  	ReposQuery query = (ReposQuery)itq.next();
           	    ReposPackage.refreshPackagesBasedOnQuery( connectionData, query );
            }

        } catch (DataAccessException e) {
        	throw new ReposException(e, "Unable to delete inter-table match columns to due data access error.", LOG);
        }
    }

	/**
	 * Updates the data length of the source columns of the inter-table match columns that use the given column.
     * The matching columns are in other base tables. 
	 * @param connectionData The connection data to use to update the columns.	
	 * @param matchColumn The match column being updated.
	 * @param actualColumn The column whose data length is propagated to the source columns.
	 * @exception ReposException Thrown when updating the match columns fails.
	 */
    public static void updateParentInterTableMatchColumns(ConnectionData connectionData, ReposMatchColumn matchColumn, ReposColumn actualColumn) throws ReposException {
        try
        {
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);

            String key = actualColumn.getPrimaryKey();
            List matchColumnDataObjects = dataAccessManager.loadDataObjects(
				DataObjectType.MATCH_COLUMN,
				new QueryCriteriaMatchForTableColumns(key));
                
            HashSet matchColumns = new HashSet();
            for ( Iterator it = matchColumnDataObjects.iterator(); it.hasNext();) {
                ReposMatchColumnDataObject matchColumnDataObject = (ReposMatchColumnDataObject)it.next();                
                ReposMatchColumn matchColumn2 = new ReposMatchColumn(matchColumnDataObject);
				matchColumns.add(matchColumn2);
            }

            HashMap baseObjects = new HashMap();
            for ( Iterator it = matchColumns.iterator(); it.hasNext(); ) {
                
                ReposMatchColumn matchColumn2 = (ReposMatchColumn)it.next();
                String rowidBaseObject = matchColumn2.matchColumnDataObject.getOwningTableRowId().trim();
                ReposBaseObject baseObject = (ReposBaseObject)baseObjects.get(rowidBaseObject);
                
                if ( baseObject == null )
                {
                    baseObject = ReposBaseObject.getBaseObject(connectionData, rowidBaseObject);
                    // Match columns are loaded once per base object, when it is first seen, so the
                    // loop below can find the stored match column by row id.
                    baseObject.getMatchingTable().loadMatchColumns(connectionData);
                    baseObjects.put( rowidBaseObject, baseObject );
                }

                // set data length of source column
                for ( Iterator itMc = baseObject.getMatchingTable().getMatchColumns().iterator(); itMc.hasNext(); )
                {
                    ReposMatchColumn mc2 = (ReposMatchColumn)itMc.next();
                    
                    /* do only change the match column with the same rowid and its source columns of the entered column */
                    if ( matchColumn2.getPrimaryKey().trim().equals(mc2.getPrimaryKey().trim() ) )
                    {
                        for ( Iterator itSc = mc2.getSourceColumns().iterator(); itSc.hasNext(); )
                        {
                            ReposColumn sourceColumn = (ReposColumn)itSc.next();

                            /*
                             * - Parent Column Row ID should never be NULL ... just an extra check!
                             * - Compare Actual Column (parent of meta data column) with the source column    
                             * - Compare Actual Column (parent of meta data column) with the meta data parent column
                             */
                            String parentRowId = sourceColumn.getMetaData().getParentColumnRowId();
                            
                            // A source column qualifies if it is the actual column itself, or if
                            // its metadata names the actual column as its parent.
                            if ( sourceColumn.getPrimaryKey().trim().equals(actualColumn.getPrimaryKey().trim()) ||
                                 ((parentRowId != null) && parentRowId.trim().equals(actualColumn.getPrimaryKey().trim())) )
                            {
                                sourceColumn.setDataLength( actualColumn.getDataLength() );    
                            }
                        }
                    }
                }
                
                matchColumn2.setOwningTable(baseObject.getMatchingTable());
            }

            // commit changes
            for ( Iterator it = baseObjects.values().iterator(); it.hasNext(); ) 
            {
                ReposBaseObject baseObject = (ReposBaseObject)it.next();
                // The new data lengths are saved only when each affected matching table is
                // committed.
                baseObject.getMatchingTable().commit(connectionData);
            }

            /* refresh any packages using the table */
            List queries = ReposQuery.getQueriesUsingTable(connectionData, actualColumn.getOwningTable());
            for ( Iterator it = queries.iterator(); it.hasNext(); ) 
            {
           	  	ReposQuery query = (ReposQuery)it.next();
           	    ReposPackage.refreshPackagesBasedOnQuery( connectionData, query );
            }

        } catch (DataAccessException e) {
        	throw new ReposException(e, "Unable to update inter-table match columns to due data access error.", LOG);
        }
    }


	
}
