/*
 * Axis handler that copies one class loader, stored statically and shared by every instance, onto
 * each message context it is invoked with.
 */
package com.quanotro.sif.axis;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

public class SifRequestHandler extends BasicHandler
{

  private static ClassLoader classLoader = null;
  

  public SifRequestHandler() {
  }
  
  public static void setClassLoader(ClassLoader cl) {
  	classLoader = cl;
  }

  public void invoke(MessageContext msgContext) throws AxisFault
  {
    // Until setClassLoader is called, the context keeps its own loader.
    if (classLoader != null)
      msgContext.setClassLoader(classLoader);
  }

}
