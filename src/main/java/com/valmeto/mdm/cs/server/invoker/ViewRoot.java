/*
 * Top-level view that additionally reports the name of its CO root.
 */
package com.valmeto.mdm.cs.server.invoker;

public interface ViewRoot extends View {

	String getCoRootName();
}
