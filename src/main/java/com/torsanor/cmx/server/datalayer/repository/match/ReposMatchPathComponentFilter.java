package com.torsanor.cmx.server.datalayer.repository.match;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposMatchPathComponentFilterDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.match.QueryCriteriaMatchPathComponentFiltersForMatchPathComponents;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposObject;
import com.torsanor.cmx.server.datalayer.repository.ReposObjectControlAdapter;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.schema.HubObject;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponent;
import com.quanotro.mrm.repository.beans.schema.MrmMatchPathComponentFilter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposMatchPathComponentFilter extends ReposObjectControlAdapter implements ReposObject, Serializable, ConvertableDataObject
{

   private static long nextId = System.currentTimeMillis();
   private ReposMatchPathComponentFilterDataObject matchPathComponentFilterDataObject;
   private ReposMatchPathComponent matchPathComponent;

   private static Category log = Category.getInstance(ReposMatchPathComponentFilter.class);

   /* POJI-related Methods */
   
   public ReposMatchPathComponentFilter()
   {
      // nothing here
   }
   
   ReposMatchPathComponentFilter(ReposMatchPathComponentFilterDataObject dataObject)
   {
      this.matchPathComponentFilterDataObject = dataObject;
   }
   
   protected ReposMatchPathComponentFilterDataObject getMetaData()
   {
      return this.matchPathComponentFilterDataObject;
   }
   
   public String getPrimaryKey()
   {
      String primaryKey = getMetaData().getPrimaryKey();
      // A filter whose own key is still null falls back to its match path component's row id, so
      // unsaved filters of the same component share this key and compare equal in equals.
      if (primaryKey == null)
         return getMetaData().getMatchPathComponentRowId();
      else
         return primaryKey;
   }
   
   /**
    * The copy shares the same match path component object, while the data object is duplicated
    * through its own duplicate method.
    */
   public ReposObject duplicate()
   {
      ReposMatchPathComponentFilter matchPathComponentFilterCopy = new ReposMatchPathComponentFilter();
      matchPathComponentFilterCopy.matchPathComponent = this.matchPathComponent;
      matchPathComponentFilterCopy.matchPathComponentFilterDataObject = 
         (ReposMatchPathComponentFilterDataObject)this.matchPathComponentFilterDataObject.duplicate();
      return matchPathComponentFilterCopy;
   }
   

   /* Business Methods */

   /**
    * Commits this object to the database.
    */
   public void commit(ConnectionData connectionData) throws ReposException
   {
      log.debug("Committing match path component filter");
      oldCommitWarning(connectionData);
      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         // Only the new-object branch clears the new flag after committing; both branches commit
         // the same data object.
         if (isNewObject())
         {
            System.err.println("saving new filter '" + this.matchPathComponentFilterDataObject.getPrimaryKey() + "'");
            dataAccessManager.commit(this.matchPathComponentFilterDataObject);
            clearNewObjectFlag();
         }
         else
            dataAccessManager.commit(this.matchPathComponentFilterDataObject);
      }
      catch (DataAccessException e)
      {
         // The exception says "match rule component", but this wraps failures from committing a
         // filter.
         throw new ReposException(e, "Unable to commit match rule component due to data access exception.", log);
      }
   }


   public HubObject getHubObject(MrmRepository repository)
   {
      // Create a Hub Match Path Component Filter
      MrmMatchPathComponentFilter mrmMpcFilter = (MrmMatchPathComponentFilter)createMrmObject(matchPathComponentFilterDataObject);
      
      // Assign the new filter to the match path component it belongs to
      // and add it to the list hanging off of the match path component
      if (isNew())
      {
         MrmMatchPathComponent mrmMpc = repository.findMatchPathComponentById(matchPathComponentFilterDataObject.getMatchPathComponentRowId());
         mrmMpc.getFilters().add(mrmMpcFilter);
      }

      return mrmMpcFilter;
   }
   
   
   /**
    * This keeps changes in the in-memory hub repository and does not use connectionData. A new
    * object is only attached by getHubObject and is not passed to updateReposObject.
    */
   public void commit(ConnectionData connectionData, MrmRepository repository) throws ReposException
   {
      log.debug("Committing match path component filter");

      // Create Match Path Component Filter
      HubObject hubObject = getHubObject(repository);

      // Update an existing Match Path Component Filter
      if (!isNewObject())
         updateReposObject(repository, hubObject);
   }
   

   /**
    * Deletes this object from the database.
    */
   public void delete(ConnectionData connectionData) throws ReposException
   {
      log.debug("Deleting match rule");
      oldCommitWarning(connectionData);
      try
      {
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         // The row is marked as deleted and then committed, so the delete goes through the same
         // commit path as a save.
         this.matchPathComponentFilterDataObject.markAsDeleted();
         dataAccessManager.commit(this.matchPathComponentFilterDataObject);
      }
      catch(DataAccessException e)
      {
         // The cause is not chained here, unlike in the commit path, so only the message reaches
         // the caller.
         throw new ReposException("Unable to delete match rule due to data access exception.", log);
      }

   }


   /**
    * getHubObject also attaches a new filter to its component before the delete, so deleting an
    * unsaved filter adds it to the list first.
    */
   public void delete(ConnectionData connectionData, MrmRepository repository) throws ReposException
   {
      // Update the hub object and delete it
      HubObject changedHubObject = getHubObject(repository);
      deleteReposObject(repository, changedHubObject);
   }

   
   public Element toXml(Document targetDocument)
   {
      // XML conversion is not supported for filters: this always returns null and fromXml does
      // nothing.
      return null;
   }

   
   public void fromXml(Element xmlElement)
   {
      
   }
   
   public boolean equals(Object obj)
   {
      if (obj instanceof ReposMatchPathComponentFilter)
      {
         ReposMatchPathComponentFilter matchRule = (ReposMatchPathComponentFilter) obj;
         // Filters with keys are compared by key. When either key is null, only the same instance
         // counts as equal. hashCode is not overridden, so equal filters may still hash
         // differently.
         if ((matchRule.getPrimaryKey() != null) && (getPrimaryKey() != null))
            return matchRule.getPrimaryKey().equals(getPrimaryKey());
         return (matchRule == this);
      }
      return false;
   }
   
   /**
    * @return Returns the matchPathComponent.
    */
   public ReposMatchPathComponent getMatchPathComponent()
   {
      return matchPathComponent;
   }

   
   /**
    * @param matchPathComponent The matchPathComponent to set.
    */
   public void setMatchPathComponent(ReposMatchPathComponent matchPathComponent)
   {
      this.matchPathComponent = matchPathComponent;
   }

   
   /**
    * Get the match path component filters columnId
    * @return the match path component filters columnId
    */
   public String getColumnId()
   {
      return getMetaData().getColumnRowId();
   }

   
   /**
    * Set the match path component filters columnId
    * @param columnId a columnId
    */
   public void setColumnId(String columnId)
   {
      getMetaData().setColumnRowId(columnId);
   }

   
   /**
    * Get the match path component filters value
    * @return the match path component filters value
    */
   public String getValue()
   {
      return getMetaData().getValue();
   }

   
   /**
    * Set the match path component filters value
    * @param value a value
    */
   public void setValue(String value)
   {
      getMetaData().setValue(value);
   }

   
   /**
    * Get the match path component filter's not-in indicator
    * @return the match path component filter's not-in indicator
    */
   public boolean isNotIn()
   {
      // The stored indicator is read through BooleanUtil.isTrue, so any value it does not treat as
      // true reads as false.
      return BooleanUtil.isTrue(getMetaData().getNotInIndicator());
   }

   
   /**
    * Set the match path component filter's not-in indicator
    * @param b a not-in indicator
    */
   public void setNotIn(boolean b)
   {
      getMetaData().setNotInIndicator(b);
   }

   
   public boolean isNew()
   {
      return this.matchPathComponentFilterDataObject.isNew();
   }

   /**
    * Creates a new matchPathComponentFilter for the given match path component
    */
   public static ReposMatchPathComponentFilter createMatchPathComponentFilter(ReposMatchPathComponent matchPathComponent) throws DataAccessException
   {
      // The data object's key is generated from the component's key, and its row id points back at
      // that component, so getPrimaryKey has a non-null fallback.
      DataAccessManager dataAccessManager = new DataAccessManager();
      ReposMatchPathComponentFilterDataObject dataObject = 
         dataAccessManager.createDataObject(DataObjectType.MATCH_PATH_COMPONENT_FILTER, matchPathComponent.getPrimaryKey());
      dataObject.setMatchPathComponentRowId(matchPathComponent.getPrimaryKey());
      ReposMatchPathComponentFilter filter = new ReposMatchPathComponentFilter(dataObject);
      // The new flag makes the next commit(ConnectionData) take the insert branch, which clears
      // the flag.
      filter.flagAsNewObject();
      filter.setMatchPathComponent(matchPathComponent);
      return filter;
   }

   /**
    * Gets all of the ReposMatchPathComponentFilter objects for a passed in match 
    * path component from the database and returns them.
    * @param connectionData - information about the connection to the database
    * @param matchPathComponent - the match path component for which to retrieve filters
    * @return List of filters for the match path component
    * @throws ReposException
    */
   public static List<ReposMatchPathComponentFilter> getMatchPathComponentFilters(ConnectionData connectionData, ReposMatchPathComponent matchPathComponent) throws ReposException
   {
      List<ReposMatchPathComponentFilter> filterList = new ArrayList<ReposMatchPathComponentFilter>();
      try
      {
         QueryCriteriaMatchPathComponentFiltersForMatchPathComponents queryCriteria = new QueryCriteriaMatchPathComponentFiltersForMatchPathComponents(matchPathComponent.getPrimaryKey());
         DataAccessManager dataAccessManager = new DataAccessManager(connectionData);
         List<ReposMatchPathComponentFilterDataObject> matchPathComponentFilterDataObjects = dataAccessManager.loadDataObjects(DataObjectType.MATCH_PATH_COMPONENT_FILTER, queryCriteria);
         // If the load returns null, the result is an empty list rather than null. Each filter is
         // linked to the passed component without reloading it.
         if (matchPathComponentFilterDataObjects != null)
         {
            for (ReposMatchPathComponentFilterDataObject pathComponentFilterDataObject : matchPathComponentFilterDataObjects)
            {
               ReposMatchPathComponentFilter pathComponentFilter = new ReposMatchPathComponentFilter(pathComponentFilterDataObject);
               pathComponentFilter.setMatchPathComponent(matchPathComponent);
               filterList.add(pathComponentFilter);
            }
         }
      }
      catch (DataAccessException e)
      {
         throw new ReposException(e, "Unable to get match path components to due data access error.", log);
      }
      return filterList;
   }
}
