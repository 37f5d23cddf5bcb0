package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposKeyMatchDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.cmx.server.datalayer.access.queries.table.QueryCriteriaTableByRowId;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.cmx.server.datalayer.repository.system.ReposSystem;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTopObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmPrimaryKeyMatchRule;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class allows for the management of base table key match rules.
 * By "key match" we mean that a match rule in Hub that defines which (if
 * any) system this system can match with by key.
 */
public class ReposKeyMatchRule extends ReposObjectControlAdapter implements 
                        ReposObject, Serializable, ConvertableDataObject
{
  /** The serial version id. */
  private static final long serialVersionUID = 1;

  /** The internal data holder. */
  private ReposKeyMatchDataObject keyMatchDataObject;
  
  /** The cached parent table object for this table object.*/
  private ReposTopObject owningTable = null;

  /** The cached system one for this system as defined by the system one in the key match rule data object.*/ 
  private ReposSystem systemOne = null;

  /** The cached system two for this system as defined by the system two in the key match rule data object.*/  
  private ReposSystem systemTwo = null;
  
  private static Category log = Logger.getLogger(ReposKeyMatchRule.class);

  /**
   * Constructor.
   */
  public ReposKeyMatchRule()
  {
    super();
  }
  
  /**
   * Constructor.
   * 
   * @param keyMatchRuleDataObject The key match rule data object.
   */
  public ReposKeyMatchRule(ReposKeyMatchDataObject keyMatchRuleDataObject)
  {
    super();
    this.keyMatchDataObject = keyMatchRuleDataObject;
  }

  /**
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getPrimaryKey()
   */
  public String getPrimaryKey()
  {
    // a new key match rule data object does not have a primary key until it is
    // saved, however, we need some case to keep it unique
    if (keyMatchDataObject.getPrimaryKey() == null)
    {
      // Until the rule is saved the key is "new" followed by both trimmed system row ids, so two
      // unsaved rules for the same pair of systems get the same key and compare equal. A null
      // system row id here throws NullPointerException.
      return "new" + keyMatchDataObject.getSystemOneRowId().trim() +
             keyMatchDataObject.getSystemTwoRowId().trim();
    }
    else
    {
      // A saved rule's key joins the trimmed primary key with both trimmed system row ids. Because
      // the format differs from the unsaved one, equals does not match the same rule before and
      // after it is saved.
      return keyMatchDataObject.getPrimaryKey().trim() + 
             keyMatchDataObject.getSystemOneRowId().trim() +
             keyMatchDataObject.getSystemTwoRowId().trim();
    }
  }

  /**
   * Duplicates the key match rule returning it as a new object.
   * @return A duplicate of this object.
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#duplicate()
   */
  public ReposObject duplicate()
  {
    // Only the data object is duplicated; the owning table and both systems are shared with the
    // original, not copied.
    ReposKeyMatchRule dupe = new ReposKeyMatchRule((ReposKeyMatchDataObject)keyMatchDataObject.duplicate());
    dupe.owningTable = this.owningTable;
    dupe.systemOne = this.systemOne;
    dupe.systemTwo = this.systemTwo;
    return dupe;
  }

  /**
   * Commits this key match rule to the Hub.
   * @param connectionData The connection that this object is to be committed via.
   * @throws ReposException Thrown if the commit could not be performed.
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#commit(com.torsanor.cmx.server.datalayer.ConnectionData)
   */
  public void commit(ConnectionData connectionData) throws ReposException
  {
    log.debug("Committing key match rule");
    oldCommitWarning(connectionData);
    
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      dataAccessManager.commit(keyMatchDataObject);
    }
    catch (DataAccessException e)
    {
      throw new ReposException("Unable to commit key match rule due to data access exception.", log);
    }
  }

  /**
   * Returns the corresponding Hub object for this repository object.
   * 
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#getHubObject(com.quanotro.mrm.repository.beans.schema.MrmRepository)
   */
  public HubObject getHubObject(MrmRepository repository)
  {
    // A new rule is attached to its parent table's list in the repository tree as a side effect.
    // Calling this twice for an unsaved rule adds it to the list twice.
    MrmPrimaryKeyMatchRule mrmKeyMatchRule = (MrmPrimaryKeyMatchRule) createMrmObject(keyMatchDataObject);

    if(keyMatchDataObject.isNew())
    {
      //new key match rule: we need to add it to the parent table's tree in case they amend other child objects
      //or decide to commit the underlying table via the mrm repository class directly.
      MrmBaseObject mrmBaseObject = (MrmBaseObject) repository.findTableById(keyMatchDataObject.getTableRowId());
      // This throws NullPointerException if the repository has no table whose id matches the
      // rule's table row id.
      mrmBaseObject.getPrimaryKeyMatchRules().add(mrmKeyMatchRule);  
    }
    
    return mrmKeyMatchRule;
  }
	
  /**
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter#commit(com.torsanor.cmx.server.datalayer.ConnectionData, com.quanotro.mrm.repository.beans.schema.MrmRepository)
   */
  public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
  {
    log.debug("Committing key match rule");
    
    // This is called for its side effect too: a new rule is put into the parent table's tree here
    // and is not updated separately.
    HubObject hubObject = getHubObject(repository);
    
    if(!isNewObject())
    {
      updateReposObject(repository, hubObject);
    }
  }
  
  /**
   * Deletes this key match object from the Hub.
   * @param connectionData The connection that this object is to be committed via.
   * @throws ReposException Thrown if the commit could not be performed.
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObject#delete(com.torsanor.cmx.server.datalayer.ConnectionData)
   */
  public void delete(ConnectionData connectionData) throws ReposException
  {
    log.debug("Deleting key match rule");
    
    oldCommitWarning(connectionData);
    
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
  
      // Delete goes through the same commit path as a save; the deleted mark is what makes the
      // commit remove the row. The mark stays set even if the commit fails.
      keyMatchDataObject.markAsDeleted();
      dataAccessManager.commit(keyMatchDataObject);
    }
    catch (DataAccessException e)
    {
      throw new ReposException("Unable to delete key match rule due to data access exception.", log);
    }
  }
  
  /**
   * @see com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter#delete(com.torsanor.cmx.server.datalayer.ConnectionData, com.quanotro.mrm.repository.beans.schema.MrmRepository)
   */
  public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException
  {
    // Calling this for an unsaved rule first adds it to the table's tree and then deletes it.
    HubObject changedHubObject = getHubObject(repository);
    deleteReposObject(repository, changedHubObject);
  }
  
  /**
   * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
   */
  public Element toXml(Document targetDocument)
  {
    return null;
  }

  /**
   * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
   */
  public void fromXml(Element xmlElement)
  {
    
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if(obj instanceof ReposKeyMatchRule)
    {
      ReposKeyMatchRule keyMatchRule = (ReposKeyMatchRule)obj;
      
      // Equality rests only on getPrimaryKey, which reads both system row ids. Those must not be
      // null, and obj must not be null-keyed. hashCode is not overridden to match.
      return keyMatchRule.getPrimaryKey().equals(getPrimaryKey());
  	}
    else
    {
      return false;  
    }
  }
  
  /**
   * Gets the table object that this key match rule belongs to.
   * @return The owning table object of this key match rule.
   */
  public ReposTopObject getOwningTable()
  {
    return owningTable;
  }
  
  public void setOwningTable(ReposTopObject baseObject)
  {
    this.owningTable = baseObject;
  }
  
  /**
   * Returns the first system that this key match rule contains. The order in which systems
   * one and two is arbitrary.
   * @return The first system in the key match rule.
   */
  public ReposSystem getSystemOne()
  {
    return systemOne;
  }

  /**
   * Returns the second system that this key match rule contains. The order in which systems
   * one and two is arbitrary.
   * @return The second system in the key match rule.
   */
  public ReposSystem getSystemTwo()
  {
    return systemTwo;
  }

  /**
   * Returns true if this key match rule has the auto merge flag set to true i.e. 1.
   * @return True if the key match rule has auto merge enabled, otherwise false.
   */
  public boolean isAutoMergeEnabled()
  {
    // Only the value 1 counts as enabled. A null indicator throws NullPointerException.
    return keyMatchDataObject.getAutoMergeIndicator().intValue() == 1;
  }
  
  /**
   * Enables or disables auto merge for this key match rule according to the parameter.
   * @param enable True to enable auto merge for this key match rule, otherwise false to
   * disable it.
   */
  public void enableAutoMerge(boolean enable)
  {
    keyMatchDataObject.setAutoMergeIndicator(enable ? new Integer(1) : new Integer(0));
  }

  /**
   * Static method to load all the key match rules for a table object.
   * @param connectionData The connection to perform the load via.
   * @param baseObject The base object that the key match rules belong to.
   * @return A list of all the key match rules which belong to the table object.
   * @throws ReposException Thrown if the load of key match rules fails.
   */
  public static List getKeyMatchRules(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException
  {
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      
      // The rules are filtered on the owning table's primary key.
      List keyMatchDataObjects = dataAccessManager.loadDataObjects(DataObjectType.KEY_MATCH,
                                             new QueryCriteriaTableByRowId(baseObject.getPrimaryKey()));
      List keyMatchRules = new LinkedList();
      
      for(Iterator keyMatchDataObjectsIterator = keyMatchDataObjects.iterator(); keyMatchDataObjectsIterator.hasNext();)
      {
        ReposKeyMatchDataObject keyMatchDataObject = (ReposKeyMatchDataObject) keyMatchDataObjectsIterator.next();
  
        ReposKeyMatchRule keyMatchRule = new ReposKeyMatchRule(keyMatchDataObject);
        
        //set the table and system references to save subsequent lookups.
        keyMatchRule.owningTable = baseObject;
        // The system row ids are trimmed before lookup, matching the trimming in getPrimaryKey.
        // Each rule costs two system lookups.
        keyMatchRule.systemOne = ReposSystem.getSystemViaRowId(connectionData, keyMatchDataObject.getSystemOneRowId().trim());
        keyMatchRule.systemTwo = ReposSystem.getSystemViaRowId(connectionData, keyMatchDataObject.getSystemTwoRowId().trim());
  
        keyMatchRules.add(keyMatchRule);
      }
      return keyMatchRules;
    }
    catch (DataAccessException e)
    {
      throw new ReposException(e, "Unable to load key match rules to due data access error.", log);
    }
  }
  
  public static ReposKeyMatchRule createKeyMatchRule(ReposTopObject baseObject,
                                                     ReposSystem systemOne,
                                                     ReposSystem systemTwo) throws ReposException
 {
   try
   {
     // The data object is created here without a connection, so the rule exists only in memory
     // until commit is called. The owning table is not cached on the rule, so getOwningTable
     // returns null for it.
     DataAccessManager dataAccessManager = new DataAccessManager();
   
     ReposKeyMatchDataObject keyMatchDataObject = dataAccessManager.createDataObject(DataObjectType.KEY_MATCH);
     keyMatchDataObject.setTableRowId(baseObject.getPrimaryKey());
     keyMatchDataObject.setSystemOneRowId(systemOne.getPrimaryKey());
     keyMatchDataObject.setSystemTwoRowId(systemTwo.getPrimaryKey());
       
     ReposKeyMatchRule rule = new ReposKeyMatchRule(keyMatchDataObject);
     rule.systemOne = systemOne;
     rule.systemTwo = systemTwo;
     return rule;
   }
   catch (DataAccessException e)
   {
     throw new ReposException(e, "Unable to create key match rule data object.", log);
   }
 }
  
  /**
   * Static method to delete all the key match rules that are associated with a given table.
   * @param connectionData A connection to commit the delete via.
   * @param baseObject The base table object to delete all the key match rules for.
   * @throws ReposException Thrown if the deletion of key match rules fails.
   */
  public static void deleteKeyMatchRules(ConnectionData connectionData, ReposTopObject baseObject) throws ReposException
  {
    try
    {
      DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
      
      ReposKeyMatchBulkDelete keyMatchBulkDelete = (ReposKeyMatchBulkDelete) dataAccessManager.createDataObjectBulkDelete(DataObjectType.KEY_MATCH);
      // Every key match rule whose ROWID_TABLE equals the table's primary key is removed in one
      // bulk operation. The cached rule objects are left unchanged.
      keyMatchBulkDelete.setQueryCriteria(new QueryCriteriaSimple("ROWID_TABLE", ComparisonOperator.EQUALS, baseObject.getPrimaryKey()));
      dataAccessManager.commitBulkProcess(keyMatchBulkDelete);
    }
    catch (DataAccessException e)
    {
      throw new ReposException(e, "Unable to delete key match rules to due data access error.", log);
    }
  } 
}
