package com.valmeto.mdm.cs.server.invoker;

/**
 * CO Root element representation.
 */
public interface CoRoot extends Composite {
}
