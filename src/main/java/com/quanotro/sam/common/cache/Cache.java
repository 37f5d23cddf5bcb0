/*
 * Contract for caches that add, remove and fetch Cacheable objects by key.
 */
package com.quanotro.sam.common.cache;

import com.quanotro.sam.Cacheable;

public interface Cache {
    public void add(Cacheable object);

    public void remove(Cacheable object);

    public Cacheable get(Object key);
}
