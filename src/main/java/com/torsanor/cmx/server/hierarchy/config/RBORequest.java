package com.torsanor.cmx.server.hierarchy.config;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;

import java.io.Serializable;

/**
 * This header wraps requests for getting inactive Rbo objects.  Of course, the client
 * has the ability to retrieve all records as well.
 */
public class RBORequest extends SipRequest
  {

  /**
   * Defines what Type of Request to Process.  
   */
  public static class RBORequestType implements Serializable
    {
    private String typeDesc = null;
    
    /**
     * Request all of the active objects for the type of objects indicated
     */
    public static final RBORequestType TYPE_ACTIVE_ONLY = new RBORequestType("Active Only");
    
    
    /**
     * Request all of the inactive objects for the type of objects indicated
     */
    public static final RBORequestType TYPE_INACTIVE_ONLY = new RBORequestType("Inactive Only");
    
    
    /**
     * Request all of the objects for the type of objects indicated
     */
    public static final RBORequestType TYPE_ALL_RECORDS = new RBORequestType("All Records");
    
    
    private RBORequestType(String typeDescription)
      {
      this.typeDesc = typeDescription;
      }
    
    
    /**
     * Equality compares only the description, so instances created by deserialization still match
     * the constants. hashCode is not overridden.
     */
    public boolean equals(Object that)
      {
      if ((that == null) || (!(that instanceof RBORequestType)))
        {
        return false;
        }
      
      return this.typeDesc.equals(((RBORequestType)that).typeDesc);
      }


    
    
    public String toString()
      {
      return typeDesc;
      }
    }

  private RBORequestType reqType = null;
  private DataObjectType objType = null;
  
  /**
   * Creates a request for the given request type and object type.  
   */
  public RBORequest(RBORequestType requestType, DataObjectType objectType)
    {
    this.reqType = requestType;
    this.objType = objectType;
    }
  
  /**
   * Returns whether the response should only contain the active objects
   */
  boolean wantsActiveOnly()
    {
    // The constant is the receiver of equals, so a null request type gives false instead of an
    // exception.
    return RBORequestType.TYPE_ACTIVE_ONLY.equals(reqType);
    }
  
  /**
   * Returns whether the response should only contain the inactive objects
   */
  boolean wantsInactiveOnly()
    {
    return RBORequestType.TYPE_INACTIVE_ONLY.equals(reqType);
    }
  
  /**
   * Returns whether the response should contain all of the records
   */
  boolean wantsAllRecords()
    {
    return RBORequestType.TYPE_ALL_RECORDS.equals(reqType);
    }


  /**
   * Returns the type of objects requested.
   */  
  DataObjectType getObjectType()
    {
    return objType;
    }
  
  
  public String toString()
    {
    StringBuffer result = new StringBuffer("RBORequest: ");
    // Throws a NullPointerException if either type was null.
    result.append("Objects Requested=").append(objType.toString()).
      append(", Request Type=").append(reqType.toString());
    
    return result.toString();
    }

  }
