package com.valmeto.mdm.cs.api.ejb;

import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.quanotro.common.xml.XmlSchemaList;

import javax.ejb.Local;

@Local
public interface CompositeServiceLocalEjb
{

  /**
   * Load schemas.
   *
   * @param ctx the call context
   * @return the xml schema list
   * @throws CompositeServiceException the composite service exception
   */
  public XmlSchemaList loadSchemas(CallContext ctx) throws CompositeServiceException;

  /**
   * Both the request and the result travel wrapped in DataObjectWrapper, not as bare data objects.
   */
  public DataObjectWrapper process(CallContext ctx, DataObjectWrapper input) throws CompositeServiceException;


}
