package com.quanotro.sam;

/**
 * An object that leaves a cache after a time: an idle timeout counted from its last use and a life
 * span counted from when it was added, both in milliseconds. A null value turns that limit off.
 */
public interface Expirable {

    /**
     * Returns the idle timeout in milliseconds, or null for none.
     */
    public Long getExpiration();

    /**
     * Returns the life span in milliseconds, or null for none.
     */
    public Long getLifeSpan();
}
