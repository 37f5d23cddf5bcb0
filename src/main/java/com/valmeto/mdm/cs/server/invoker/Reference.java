package com.valmeto.mdm.cs.server.invoker;

/**
 * CO Reference element representation.
 */
public interface Reference extends Constrained {

    /**
     * Element that this reference points to.
     */
    Simple getReferenced();

}
