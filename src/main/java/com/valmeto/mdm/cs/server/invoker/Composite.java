package com.valmeto.mdm.cs.server.invoker;

import java.util.Collection;

/**
 * CO Simple element with children.
 */
public interface Composite extends Simple {

    /**
     * Child and reference elements of this composite.
     */
    Collection<Constrained> getChildren();

    /**
     * Returns null when no child has this name.
     */
    Constrained findChild(String name);

}
