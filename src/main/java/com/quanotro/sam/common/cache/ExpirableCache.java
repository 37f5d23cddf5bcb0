package com.quanotro.sam.common.cache;

import com.quanotro.sam.Cacheable;
import com.quanotro.sam.Expirable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/** 
 * A cache that can only handle objects that are cacheable and also implement {@link Expirable}.  Contains methods to clean
 * up the cache.
 */
public class ExpirableCache implements Cache {
    Properties properties = new Properties();

    Map cache = Collections.synchronizedMap(new HashMap());

    public ExpirableCache() {
    }

    /** 
     * Add a {@link Cacheable} object to the cache.  The {@link Cacheable} must also implement {@link Expirable}.
     */
    public void add(Cacheable object) {
        // Objects reporting themselves as not cacheable are rejected with an exception rather than
        // ignored.
        if (!object.isCacheable()) {
            throw new UnsupportedOperationException();
        } else {
            synchronized (cache) {
                // Replaces any existing entry with the same key and starts both expiry clocks
                // afresh from now.
                cache.put(object.getCacheKey(), new CacheableExpirableContainer(object));
            }
        }
    }

    /** 
     * Remove a particular object from the cache.
     */
    public void remove(Cacheable object) {
        if (!object.isCacheable()) {
            throw new UnsupportedOperationException();
        } else {
            synchronized (cache) {
                cache.remove(object.getCacheKey());
            }
        }
    }

    /** 
     * Get an object out of the cache, with a specified key.
     */
    public Cacheable get(Object key) {
        // Returns null when no entry exists for the key or the entry has expired (cleanExpired
        // removes expired entries later).
        Cacheable returnValue = null;

        CacheableExpirableContainer container;
        synchronized (cache) {
            container = (CacheableExpirableContainer) cache.get(key);
        }

        if (container != null && !container.expired()) {
            returnValue = (Cacheable) container.get();
        }

        return returnValue;
    }

    /** 
     * Set the properties of the cache.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /** 
     * Get the properties of the cache.
     */
    public Properties getProperties() {
        return this.properties;
    }

    /** 
     * Refresh the base time (i.e. mark the time used for performing expiration)
     * @see #cleanExpired()
     */
    public void refresh(Cacheable object) {
        // Reads outside the synchronized block; throws NullPointerException if the object's key is
        // not currently cached.
        CacheableExpirableContainer container = (CacheableExpirableContainer) cache.get(object.getCacheKey());
        container.setNewBaseTime();
    }

    /** 
     * Remove all objects that have expired.
     */
    synchronized void cleanExpired() {
        Set keySet = cache.keySet();

        // strategy: for each key, get the corresponding wrapper container, and check if it is Expired.
        // If it is, remove the key from the map.
        synchronized (cache) {
            Iterator iter = keySet.iterator();

            while (iter.hasNext()) {
                Object key = iter.next();
                CacheableExpirableContainer expirable = (CacheableExpirableContainer) cache.get(key);

                if (expirable.expired()) {
                    // Removing through the iterator is the only way to drop entries mid-iteration
                    // without ConcurrentModificationException.
                    iter.remove();
                }
            }
        }
    }

    /** 
     * Thin wrapper around the {@link Expirable} that keeps the base times used to decide
     * when the cached object expires.
     */
    public static class CacheableExpirableContainer implements Cacheable {
        private Expirable object = null;
        /**
         * Fixed at construction and measured against getLifeSpan, so this limit counts from when
         * the object was added and is never reset by refresh.
         */
        private Long lifeBaseTime = System.currentTimeMillis();
        /**
         * Reset by setNewBaseTime and measured against getExpiration, giving an idle timeout that
         * refresh extends.
         */
        private Long baseTime = System.currentTimeMillis();

         public CacheableExpirableContainer(Object object) {
            Object temp = (Cacheable) object;
            this.object = (Expirable) object;
        }

        public Object getCacheKey() {
            return ((Cacheable) object).getCacheKey();
        }

        public Boolean isCacheable() {
            return ((Cacheable) object).isCacheable();
        }

        public void setCacheKey(Object cacheKey) {
        }

        public void setCacheable(Boolean cacheable) {
        }

        public boolean expired() {
            if (object != null) {
                
                long currentTime = System.currentTimeMillis(); 

                // Expired when either limit is passed; a null limit disables that check. Example:
                // expiration 1000 with base time 5000 expires once the clock passes 6000.
                if(((object.getExpiration() != null) && (currentTime > object.getExpiration().longValue() + getBaseTime().longValue())) ||
                    ((object.getLifeSpan() != null) && (currentTime > object.getLifeSpan().longValue() + getLifeBaseTime().longValue())))
                {
                    return true;
                }
            }

            // With no wrapped object, or both limits null, an entry never expires.
            return false;
        }

        public Long getBaseTime() {
            return baseTime;
        }

        public void setBaseTime(Long baseTime) {
            this.baseTime = baseTime;
        }

        public void setNewBaseTime() {
            setBaseTime(System.currentTimeMillis());
        }

        public Expirable get() {
            return object;
        }

        public void set(Object object) {
            Object temp = (Cacheable) object;
            this.object = (Expirable) object;
        }

        public Long getLifeBaseTime() {
            return lifeBaseTime;
        }

        public void setLifeBaseTime(Long lifeBaseTime) {
            this.lifeBaseTime = lifeBaseTime;
        }
    }

}
