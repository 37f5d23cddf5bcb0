package com.valmeto.mdm.cs.server.invoker;

/**
 * CO Child element representation.
 */
public interface Child extends Constrained, Composite {
}
