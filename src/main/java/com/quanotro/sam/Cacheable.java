package com.quanotro.sam;

/**
 * An object that can be kept in a SAM cache under its cache key.
 */
public interface Cacheable {

    /**
     * Returns the key under which the object is cached.
     */
    public Object getCacheKey();

    /**
     * Sets the key under which the object is cached.
     */
    public void setCacheKey(Object cacheKey);

    /**
     * Returns whether the object may be cached; null counts as not cacheable.
     */
    public Boolean isCacheable();

    /**
     * Sets whether the object may be cached.
     */
    public void setCacheable(Boolean cacheable);
}
