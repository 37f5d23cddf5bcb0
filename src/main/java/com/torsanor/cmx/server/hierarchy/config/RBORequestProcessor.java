/*
 * Answers an RBO request by loading every data object of the requested type and wrapping each in
 * its repository object: BO class, hierarchy or relationship type. Each wrapped object is added to
 * the response when its active indicator matches the requested filter. The response is created
 * once in the constructor and returned by process, so every call to process adds into the same
 * sorted set, where objects that compare equal collapse to one.
 */
package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Processes requests for RBO objects and returns the active, inactive, or all
 * objects requested.
 */
public class RBORequestProcessor
  {
  
  private static final Logger log = Logger.getLogger(RBORequestProcessor.class);
  
  private ConnectionData connData = null;
  private RBORequest request = null;
  private RBOResponse response = null;
  
  /**
   * This object constructs the processor and starts processing when process is called.
   */
  public RBORequestProcessor(ConnectionData connectionData, RBORequest rboRequest)
    {
    this.request = rboRequest;
    this.connData = connectionData;
    this.response = new RBOResponse();
    }
  
  /**
   * Process the result requiring the current connection and request information from
   * the user
   * @throws DataAccessException 
   */
  public RBOResponse process() throws DataAccessException
    {
    log.debug("Loading RBO Objects");
    DataAccessManager dataAccessManager = new DataAccessManager(connData);
    // Every object of the requested type is loaded; filtering by active state happens in memory
    // below, not in the query.
    List dataObjs = dataAccessManager.loadDataObjects(this.request.getObjectType());
    Iterator objIt = dataObjs.iterator();
    while(objIt.hasNext())
      {
      DataObject curObj = (DataObject)objIt.next();
      // Held as Comparable because RBOResponse stores objects in a TreeSet.
      Comparable saveObj = null;
      Boolean activeInd = null;
      if (curObj instanceof ReposHmBoClassDataObject)
        {
        saveObj = new ReposBoClass(connData, (ReposHmBoClassDataObject)curObj);
        activeInd = ((ReposHmBoClassDataObject)curObj).getActiveIndicator();
        }
      else if (curObj instanceof ReposHmHierarchyDataObject)
        {
        saveObj = new ReposHierarchy((ReposHmHierarchyDataObject)curObj);
        activeInd = ((ReposHmHierarchyDataObject)curObj).getActiveIndicator();
        }
      else if (curObj instanceof ReposHmRelationshipTypeDataObject)
        {
        saveObj = new ReposRelationshipType((ReposHmRelationshipTypeDataObject)curObj, connData);
        activeInd = ((ReposHmRelationshipTypeDataObject)curObj).getActiveIndicator();
        }
      else
        {
        // Any other data object type aborts the whole load with IllegalArgumentException; objects
        // already added stay in the response.
        throw new IllegalArgumentException("Request contains invalid value for Object Type. " + 
            this.request.toString());
        }
      
      // Boolean.TRUE.equals and Boolean.FALSE.equals treat a null indicator as neither active nor
      // inactive, so such an object appears only for all-records requests. For example, an
      // indicator of FALSE with an active-only request is skipped. A request type matching none of
      // the three adds nothing.
      if (this.request.wantsAllRecords())
        {
        this.response.add(saveObj);
        }
      else if (this.request.wantsActiveOnly() && Boolean.TRUE.equals(activeInd))
        {
        this.response.add(saveObj);
        }
      else if (this.request.wantsInactiveOnly() && Boolean.FALSE.equals(activeInd))
        {
        this.response.add(saveObj);
        }
      }
    return this.response;
    }
  }
