/*
 * Sends composite service calls through a local EJB, looked up by name when each client is built.
 * A process request goes through the inherited security-payload step, is wrapped for the EJB and
 * comes back as a wrapper that is unwrapped into a data object. Schema loading is passed straight
 * to the EJB.
 */
package com.valmeto.mdm.cs.client;

import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.valmeto.mdm.cs.api.ejb.CompositeServiceLocalEjb;
import com.quanotro.common.xml.XmlSchemaList;

import commonj.sdo.DataObject;

import java.util.Properties;

/**
 * Client for Composite Service using the local EJB. 
 */
public class LocalEjbCompositeServiceClient extends CompositeServiceClient
{
  /**
   * Field initializers run after the superclass constructor, so every new client does its own
   * lookup.
   */
  private final CompositeServiceLocalEjb ejb = LocalEjbLookupFactory.getEjbLookup().lookup(
  "CompositeServiceLocalEjbBean", CompositeServiceLocalEjb.class);

  public LocalEjbCompositeServiceClient(Properties config)
  {
    super(config);
  }

  
  @Override
  protected DataObject doProcess(CallContext ctx, DataObject request) throws CompositeServiceException 
  {
    // Runs before wrapping so that any change this inherited method makes to the request is in
    // what the EJB receives.
    setEncryptedSecurityPayload(ctx, request);
    DataObjectWrapper dow = new DataObjectWrapper(null, request);
    DataObjectWrapper output =  ejb.process(ctx, dow);
    return output.getDataObject(null);
  }

  @Override
  protected XmlSchemaList doLoadSchemas(CallContext ctx) throws CompositeServiceException
  {
    return ejb.loadSchemas(ctx);
  }

 
}
