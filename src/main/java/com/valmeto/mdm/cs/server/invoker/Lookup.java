package com.valmeto.mdm.cs.server.invoker;

/**
 * CO Lookup element representation.
 */
public interface Lookup extends Composite {
}
