package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposMatchColumnSourceColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMatchColumnSourceColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A match column source column.
 */
public class ReposMatchColumnSourceColumn extends ReposObjectControlAdapter implements 
                              ReposObject, Serializable, ConvertableDataObject {

	/** The source column data object associated with this class. */
	private ReposMatchColumnSourceColumnDataObject sourceColumnDataObject;

	/** The match column this source column resides in. */
	private ReposMatchColumn matchColumn = null;

  private static Category log = Category.getInstance(ReposMatchColumnSourceColumn.class);

	/**
	 * Constructor.
	 */
	public ReposMatchColumnSourceColumn() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param sourceColumnDataObject The source column data object for the source
	 * column to be associated with this object.
	 */
	public ReposMatchColumnSourceColumn(
			ReposMatchColumnSourceColumnDataObject sourceColumnDataObject) { 
		super();
		this.sourceColumnDataObject = sourceColumnDataObject;
	}

	/**
	 * Returns the match column this source column resides in.
	 * 
	 * @return The match column this source column resides in.
	 */
	public ReposMatchColumn getMatchColumn() {
		return matchColumn;
	}

	/**
	 * Sets the match column this source column resides in.
	 * 
	 * @param matchColumn The match column this source column resides in.
	 */
	public void setMatchColumn(ReposMatchColumn matchColumn) {
		this.matchColumn = matchColumn;
	}

	/**
	 * Returns the source column row id this object encapsulates, i.e. the
	 * contained table column row id.
	 * 
	 * @return The source column row id.
	 */
	public String getSourceColumnId() {
	    return sourceColumnDataObject.getContainedColumnRowId();
	}

	/**
	 * Sets the source column row id the source column must reference, i.e. the
	 * contained table column row id.
	 * 
	 * @param columnId The new source column row id.
	 */
	public void setSourceColumnId(String columnId)
  {
    sourceColumnDataObject.setContainedColumnRowId(columnId);
  }
	
	/**
	 * Returns true if the underlying source column data object is new.
	 */
	public boolean isNew() {
		return sourceColumnDataObject.isNew();
	}
	
	public void setMatchColumnId(String matchColumnId)
	{
	  sourceColumnDataObject.setMatchColumnRowId(matchColumnId);
	}

	private void moveInDisplaySequence(int movementDelta)
	  throws ReposException
	{
	  if(movementDelta != -1 && movementDelta != 1)
	  {
	    throw new IllegalArgumentException("The movement delta for changing the display sequence is invalid.");      
	  }
	  
	  // Moving up from position 1, or down from the last position, is a silent no-op. Sequences
	  // are 1-based and expected to run from 1 to the number of source columns. A null matchColumn
	  // throws NullPointerException.
	  if((movementDelta == -1 && getDisplaySequence() == 1) ||
	     (movementDelta == 1 && getDisplaySequence() == matchColumn.getSourceColumns().size()))
	  {
	    return;
	  }
	  
	  //the order is changed in memory only, nothing is committed here.

	  ReposMatchColumnSourceColumn columnToSwapWith = null;
	  for(Iterator columnsIterator = matchColumn.getSourceColumns().iterator(); columnsIterator.hasNext(); )
	  {
	    // This local name shadows the matchColumn field. Inside the loop it refers to a sibling
	    // source column.
	    ReposMatchColumnSourceColumn matchColumn = (ReposMatchColumnSourceColumn) columnsIterator.next();
	    if(matchColumn.getDisplaySequence() == getDisplaySequence() + movementDelta)
	    {
	      columnToSwapWith = matchColumn;
	      break;
	    }
	  }
	  
	  // If no sibling holds the target sequence, this column still moves, and two columns could
	  // then share a sequence or leave a gap.
	  if(columnToSwapWith != null)
	  {
	    // The sibling takes this column's old sequence before this column changes its own. Doing
	    // it in the other order would make both columns read the new value.
	    columnToSwapWith.setDisplaySequence(getDisplaySequence());
	  }
	  setDisplaySequence(getDisplaySequence() + movementDelta);

    //make sure the source columns are sorted this way too.
    matchColumn.sortMatchColumnSourceColumnsByDisplaySequence();
	}

	/**
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
	 */
	public String getPrimaryKey() {
		// new source columns have no primary key yet, so use the contained column row id
		if (sourceColumnDataObject.getPrimaryKey() == null) {
	        // An unsaved source column falls back to its contained column row id as its key. This
	        // can be null if that id has not been set.
	        return sourceColumnDataObject.getContainedColumnRowId();
		} else {
	        return sourceColumnDataObject.getPrimaryKey().trim();
		}
	}

	/**
	 * Duplicate this column source column to return a new column source column
	 * representing the same data.
	 * 
	 * @return The duplicate column source column.
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
	 */
	public ReposObject duplicate() 
    {
		ReposMatchColumnSourceColumn dupe = new ReposMatchColumnSourceColumn(
                    (ReposMatchColumnSourceColumnDataObject) sourceColumnDataObject.duplicate());
        dupe.matchColumn = this.matchColumn;
		return dupe;
	}

	/**
	 * Commits this source column to the Hub.
	 * 
	 * @param connectionData The connection to commit this object via.
	 * @throws ReposException Thrown if the commit fails.
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void commit(ConnectionData connectionData) throws ReposException
	{
	    // The commit runs in a single transaction. The transaction is always ended in the finally
	    // block, even when the commit throws.
	    oldCommitWarning(connectionData);
	    
		try 
		{
        	((ConnectionDataDetails)connectionData).startSingleTransaction();
        	
        	try
        	{
      			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      	
            dataAccessManager.commit(sourceColumnDataObject);
        	}
        	finally
        	{
            ((ConnectionDataDetails)connectionData).endSingleTransaction();
        	}
		} 
		catch (DataAccessException e) 
		{    	
			// matchColumn must be set, or building this message throws NullPointerException and
			// hides the original error.
			throw new ReposException(e, "Problem committing source columns for match column " + matchColumn.getPhysicalName() + "due to data access error", log);
		}
	}
	
	/**
	 * Converts the repository object in this class to the MRM equivalent
	 */
	public MrmMatchColumnSourceColumn getMrmObject(MrmRepository repository) {
		MrmMatchColumnSourceColumn mrmMatchColumnSourceColumn = new MrmMatchColumnSourceColumn();
		mrmMatchColumnSourceColumn.setMatchSourceColumn(sourceColumnDataObject);
		
		if(sourceColumnDataObject.isNew()) {
    		// we need to add the new column to the repository's tree so that they are made persistent when the base
    		// object is committed.
    		MrmMatchColumn mrmMatchColumn = repository.findMatchColumnById(
                    sourceColumnDataObject.getMatchColumnRowId());

    		mrmMatchColumn.getMatchSourceColumns().add(mrmMatchColumnSourceColumn);		
		}
		return mrmMatchColumnSourceColumn;
	}
	
  	/*
  	 * Used when doing a commit via the repository
  	 */
  	public void commit(ConnectionData connectionData, MrmRepository repository) 
	  		throws ReposException {

  		// For a new source column this call appends it to the match column in the repository tree.
  		// For an existing one its result is unused.
  		getMrmObject(repository);
		
  		if (!isNew()) {
  			
  			// Existing entries are matched by contained column row id, not by primary key. Every
  			// entry with that id has its data replaced.
  			MrmMatchColumn mrmMatchColumn = repository.findMatchColumnById(sourceColumnDataObject.getMatchColumnRowId());

  			for (Iterator scIterator = mrmMatchColumn.getMatchSourceColumns().iterator(); scIterator.hasNext();) {
  				
  				MrmMatchColumnSourceColumn mrmSourceColumn = (MrmMatchColumnSourceColumn)scIterator.next();
  				// if we have found the source column - make sure we replace the sourceColumn value with the latest one
  				// as we have made it persistent
  				if (mrmSourceColumn.getColumnRowid().equals(sourceColumnDataObject.getContainedColumnRowId())) {
  					// Replace the matchColumnSourceColumn object with the one we have updated.
  					mrmSourceColumn.setMatchSourceColumn(sourceColumnDataObject);
  				}
  			}
  		}
  	}

	/**
	 * Deletes this column from the column table of the Hub.
	 * 
	 * @param connectionData The connection to delete this object via.
	 * @throws ReposException Thrown if the delete fails.
	 * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public void delete(ConnectionData connectionData) throws ReposException {
	    oldCommitWarning(connectionData);
	    
		try 
		{
      //don't attempt to delete a new source column!
		    if(sourceColumnDataObject.isNew())
		    {
		      return;
		    }
		    
			DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
  	
			sourceColumnDataObject.markAsDeleted();
	        dataAccessManager.commit(sourceColumnDataObject);
		} 
		catch (DataAccessException e) 
		{
			throw new ReposException(e, "Problem deleting source columns for match column " + matchColumn.getPhysicalName() + "due to data access error", log);
		}
	}
	
	public void delete(ConnectionData connectionData, MrmRepository repository) 
    	throws ReposException {

		// For a new source column this first appends it to the tree, and then the loop below
		// removes it again.
		getMrmObject(repository);
		MrmMatchColumn mrmMatchColumn = repository.findMatchColumnById(sourceColumnDataObject.getMatchColumnRowId());

		// The entry is removed through the iterator so the list can be changed safely during
		// iteration. Every entry with the same contained column row id is removed.
		for (Iterator scIterator = mrmMatchColumn.getMatchSourceColumns().iterator(); scIterator.hasNext();) {
			
			MrmMatchColumnSourceColumn mrmSourceColumn = (MrmMatchColumnSourceColumn)scIterator.next();
			if (mrmSourceColumn.getColumnRowid().equals(sourceColumnDataObject.getContainedColumnRowId())) {
				// Remove the matchColumnSourceColumn object from the column
				scIterator.remove();
			}
		}		
	}
	
    /**
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
     */
    public Element toXml(Document targetDocument) {
      return null;
    }
  
    /**
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
     */
    public void fromXml(Element xmlElement) {
      
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
    	if(obj instanceof ReposMatchColumnSourceColumn) {
    	  ReposMatchColumnSourceColumn matchColumn = (ReposMatchColumnSourceColumn)obj;
    	  if(matchColumn.getPrimaryKey() == null || getPrimaryKey() == null) {
    		// When either key is null, only the same instance counts as equal.
    		return (matchColumn == this); //if keys == null, return (obj == this)
          }
          else {
            return matchColumn.getPrimaryKey().equals(getPrimaryKey());
          }
    	  
    	}
    	else {
    		return false;  
    	}
    }
    
    public void setDisplaySequence(int displaySequence)
    {
      sourceColumnDataObject.setSequence(displaySequence);
    }
    
    public int getDisplaySequence()
    {
      return sourceColumnDataObject.getSequence();
    }
    
    public void moveUpInDisplaySequence()
      throws ReposException
    {
      moveInDisplaySequence(-1);
    }
    
    public void moveDownInDisplaySequence()
      throws ReposException
    {
      moveInDisplaySequence(1);
    }
}
